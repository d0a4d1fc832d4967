package com.galtenor.lbsdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtil {

    /**
     * 当前进程名, 找不到时返回null
     */
    public static String getProcessName(Context context) {
        ActivityManager.RunningAppProcessInfo info = getProcessInfo(context);
        return info != null ? info.processName : null;
    }

    /**
     * 当前进程信息, 找不到时返回null
     */
    public static ActivityManager.RunningAppProcessInfo getProcessInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return info;
                }
            }
        }
        return null;
    }
}
