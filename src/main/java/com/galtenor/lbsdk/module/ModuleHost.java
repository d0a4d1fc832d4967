/*
 * Lets modules look up sibling modules by name and reach the Android context.
 */
package com.galtenor.lbsdk.module;

import android.content.Context;

public interface ModuleHost {
    Module getModule(String name);
    Context getContext();
}
