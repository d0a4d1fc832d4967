// Stand-in for the Lebian hot-update SDK facade (com.galtenor.lbsdk.LebianSdk), which is not
// rebuilt: no update engine runs, so there is never anything to query, download or merge.
// Written from its callers (LebianUnitySdk, LifeCycleHelper, TZGamePlatform, DeviceUtils).
// The result codes are this stand-in's own: callbacks get 0 (nothing to do), progress is 100,
// singleFileDownload refuses with -1.
package com.galtenor.lbsdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class LebianSdk {

    /** The installed host package, with its providers; never null. */
    public static PackageInfo getHostPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PROVIDERS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setPrivacyChecked(Application application) {
    }

    public static void closeDownload(Context context) {
    }

    public static void openDownload(Context context) {
    }

    public static void setResExtracting(Context context, boolean extracting) {
    }

    public static void afterUpdate() {
    }

    public static void showFirstDialog(Context context) {
    }

    public static void twiceLoad(Context context) {
    }

    public static void downloadFullRes(Context context, boolean async, IDownloadFullResCallback callback) {
        callback.onDownloadResult(0);
    }

    public static void getDownloadProportion(Context context, IDownloadProportionCallback callback) {
        callback.onDownloadProportion(100);
    }

    public static void queryUpdate(Context context, IQueryUpdateCallback callback, String arg) {
        callback.onUpdateResult(0);
    }

    public static int getDownloadStatus() {
        return IDownloadStatusCallback.STATUS_FINISH;
    }

    public static long getCurrentDlSize(Context context) {
        return 0;
    }

    public static long getTotalSize(Context context, boolean async) {
        return 0;
    }

    public static String getNewResPath(Context context) {
        return null;
    }

    public static String getResCachePath(Context context) {
        return null;
    }

    public static boolean isDownloadFinished(Context context) {
        return true;
    }

    public static boolean isSmallPkg(Context context) {
        return false;
    }

    public static boolean isTwloadFinished(Context context) {
        return true;
    }

    public static int singleFileDownload(Context context, String file) {
        return -1;
    }
}
