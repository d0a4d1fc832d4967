package com.galtenor.lbsdk.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import com.galtenor.lbsdk.ProcessUtil;
import com.galtenor.lbsdk.service.ServiceStarter;

import java.util.List;

/**
 * 不经过 LifeCycleHelper, 直接向 ActivityManager 查询
 */
public class BaseUtil {

    public static void startService(Intent intent, Context context) {
        new ServiceStarter().start(context, intent);
    }

    private static ComponentName getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        return tasks.get(0).topActivity;
    }

    public static String getTopActivityName(Context context) {
        ComponentName top = getTopActivity(context);
        return top != null ? top.getClassName() : null;
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager.RunningAppProcessInfo info = ProcessUtil.getProcessInfo(context);
        return info != null && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public static boolean isAppOnTop(Context context) {
        ComponentName top = getTopActivity(context);
        return top != null && context.getPackageName().equals(top.getPackageName());
    }
}
