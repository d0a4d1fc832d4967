/*
 * Decides once, in create, whether a debug directory is used. Debugging is allowed if a
 * lebian_privacy file sits beside the cache directory, or if settings don't force a privacy check
 * with area 0 selected. It then looks for lebian/.debug under the data directory, then under a
 * /data/local/tmp path. The getters return null unless that search succeeded.
 */
package com.galtenor.lbsdk.debug;

import android.content.Context;

import com.galtenor.lbsdk.module.BaseModule;
import com.galtenor.lbsdk.util.PathUtil;
import com.galtenor.lbsdk.settings.GlobalSettings;

import java.io.File;

public class DebugDirManager extends BaseModule {
    private boolean debugReady;
    private String debugDir;
    private int privacyState; //0 未判断, 1 无隐私标记文件, 2 存在隐私标记文件

    /**
     * Builds the path from the package name alone; for example, package pkg.x gives
     * /data/local/tmp/pkg.x/files.
     */
    public static String getTmpFilesDir(Context context) {
        String base = "/data/local/tmp/" + context.getPackageName();
        return base + "/files";
    }

    /**
     * Sets debugDir only when a directory is found, so a failed search leaves the field as it was.
     */
    private boolean locateDebugDir() {
        Context context = getContext();
        String dir = PathUtil.getDataDir(context) + "/lebian/.debug";
        File file = new File(dir);
        if (file.isDirectory()) {
            debugDir = file.getAbsolutePath();
            return true;
        }
        dir = DebugDirManager.getTmpFilesDir(context) + "/lebian/.debug";
        file = new File(dir);
        boolean exists = file.isDirectory();
        if (exists) {
            debugDir = file.getAbsolutePath();
        }

        return exists;
    }

    private boolean isDebugAllowed() {
        if (hasPrivacyFlag()) {
            return true;
        }
        GlobalSettings globalSettings = (GlobalSettings) getModule("GlobalSettings");
        // Denies debugging only when a privacy check is mandatory and area 0 is selected.
        return !(globalSettings.mustCheckPrivacy() && globalSettings.getSelectedArea() == 0);
    }

    private boolean hasPrivacyFlag() {
        // The file check runs only on the first call; later calls reuse the cached state 1 or 2.
        if (privacyState == 0) {
            Context context = getContext();
            File flag = new File(context.getCacheDir().getParent(), "lebian_privacy");
            privacyState = flag.exists() ? 2 : 1;
        }

        return (2 == privacyState);
    }

    @Override
    public void create() {
        super.create();
        if (!isDebugAllowed()) {
            debugReady = false;
        } else {
            debugReady = locateDebugDir();
        }
    }

    public boolean isDebugReady() {
        return debugReady;
    }

    public String getDebugDir() {
        return debugReady ? debugDir : null;
    }

    public String getAssetsDir() {
        String debugDir = getDebugDir();
        if (debugDir == null) {
            return null;
        }

        return debugDir + "/assets";
    }

}
