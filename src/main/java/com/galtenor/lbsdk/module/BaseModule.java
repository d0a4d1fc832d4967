/*
 * Gives modules empty lifecycle hooks and keeps the host passed to attach, which getModule and
 * getContext then read; both need attach to have run first, since host is null until then.
 */
package com.galtenor.lbsdk.module;

import android.content.Context;

public abstract class BaseModule implements Module {

    private ModuleHost host;

    @SuppressWarnings("unchecked")
    public <T> T getModule(String name) {
        return (T) getHost().getModule(name);
    }

    @Override
    public void create() {

    }

    @Override
    public void attach(ModuleHost host) {
        this.host = host;
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }

    public Context getContext() {
        return host.getContext();
    }

    public ModuleHost getHost() {
        return host;
    }
}
