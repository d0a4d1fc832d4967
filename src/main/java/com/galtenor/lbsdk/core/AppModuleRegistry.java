/*
 * Builds the module name-to-class table by copying the parent manager's entries, then adding five
 * more for debugging, logging, settings and networking.
 */
package com.galtenor.lbsdk.core;

import com.galtenor.lbsdk.debug.DebugDirManager;
import com.galtenor.lbsdk.log.LogModule;
import com.galtenor.lbsdk.module.Module;
import com.galtenor.lbsdk.module.ModuleManager;
import com.galtenor.lbsdk.net.NetworkClient;
import com.galtenor.lbsdk.settings.GlobalSettings;
import com.galtenor.lbsdk.settings.LocalSettings;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppModuleRegistry extends ModuleManager {

	@Override
	protected Map<String, Class<? extends Module>> getModuleClasses() {
		Map<String, Class<? extends Module>> modules = new LinkedHashMap<>();
		Map<String, Class<? extends Module>> superModules = super.getModuleClasses();
		// A null or empty parent table is skipped; the LinkedHashMap keeps parent entries first,
		// and reusing a parent key below would replace its class.
		if(superModules != null && superModules.size() > 0) {
			modules.putAll(superModules);
		}
	    modules.put("DebugModule", DebugDirManager.class);
	    modules.put("Log", LogModule.class);
	    modules.put("GlobalSettings", GlobalSettings.class);
		modules.put("LocalSetting", LocalSettings.class);
		modules.put("NetworkDriver", NetworkClient.class);
		return modules;
    }
}
