/*
 * Keeps named modules in insertion order and drives their lifecycle as their host. Subclasses
 * supply a name-to-class map through getModuleClasses; init attaches any existing modules,
 * instantiates and attaches the missing ones, then creates every module before starting any. stop
 * destroys them, and the initialized and started flags keep both calls from repeating their work.
 */
package com.galtenor.lbsdk.module;

import android.content.Context;

import com.galtenor.lbsdk.log.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ModuleManager implements ModuleHost {
    private Map<String, Module> modules;

    private boolean initialized;
    private boolean started;

    private Context context;

    /**
     * Needs an accessible no-argument constructor; on failure the exception is logged and null is
     * returned.
     */
    private Module createModule(Class<? extends Module> clazz) {
        Module module = null;
        try {
            module = clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            LogUtil.logException("ApplicationModule", e);
        }
        return module;
    }

    private void putModule(String name, Module module) {
        Map<String, Module> modules = this.modules;
        if (modules == null) {
            this.modules = modules = new LinkedHashMap<>();
        }
        modules.put(name, module);
    }

    /**
     * Creates an instance for each mapped name not already in existsModules; with a null or empty
     * map nothing is created, yet init still marks itself initialised.
     */
    private void initModules(Map<String, Module> existsModules) {
        Map<String, Class<? extends Module>> moduleName2Classes = getModuleClasses();
        int moduleClassSize = moduleName2Classes != null ? moduleName2Classes.size() : 0;

        if (moduleClassSize < 1) return;

        Module module;
        for (String name : moduleName2Classes.keySet()) {
            if (existsModules != null && existsModules.containsKey(name)) {
                continue;
            }
            Class<? extends Module> clazz = moduleName2Classes.get(name);
            module = createModule(clazz);
            putModule(name, module);
            module.attach(this);
        }
    }

    private void attachModules() {
        Map<String, Module> modules = this.modules;
        if (modules == null) return;
        Module module;
        for (String name : modules.keySet()) {
            module = modules.get(name);
            module.attach(this);
        }
    }

    @Override
    public Module getModule(String name) {
        return modules != null ? modules.get(name) : null;
    }

    protected Map<String, Class<? extends Module>> getModuleClasses() {
        return null;
    }

    /**
     * A null context keeps the previous one. initialized is never cleared, so after the first
     * call, even following stop, later calls only update the context.
     */
    public void init(Context context) {
        if (context != null) {
            this.context = context;
        }
        if (!initialized) {
            attachModules();
            initModules(modules);
            initialized = true;
            // Both passes follow the map's insertion order, which comes from iterating the
            // subclass's map.
            if (modules != null) {
                for (Module module : modules.values()) {
                    module.create();
                }
                for (Module module : modules.values()) {
                    module.start();
                }
                started = true;
            }
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void stop() {
        Map<String, Module> modules = this.modules;
        if (modules == null) return;
        // Skips destroy unless init started the modules, so stop does nothing before init or on a
        // second call.
        if (!started) return;
        for (Module module : modules.values()) {
            module.destroy();
        }
        started = false;
    }
}
