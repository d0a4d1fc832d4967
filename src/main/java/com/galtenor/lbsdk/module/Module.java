/*
 * Contract a module implements: creation, attaching to a host, starting and destruction.
 */
package com.galtenor.lbsdk.module;

public interface Module {

    void create();

    void attach(ModuleHost context);

    void start();

    void destroy();

}
