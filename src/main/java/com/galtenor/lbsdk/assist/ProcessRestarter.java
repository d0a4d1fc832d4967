/*
 * Restarts the application. It stops this app's services, sets a selfKill flag in preferences and
 * kills the other processes running under the same uid, then builds a launch intent and hands it
 * to AssistClient for delivery. Services are stopped before their processes are killed, and the
 * restart intent is sent only after the kill loop. The intent falls back from the package's
 * launcher activity to one of two package-scoped actions, chosen by a meta-data flag.
 */
package com.galtenor.lbsdk.assist;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.galtenor.lbsdk.life.LifeCycleHelper;
import com.galtenor.lbsdk.preferences.PreferencesHelper;
import com.galtenor.lbsdk.trace.TraceLog;

import java.util.List;

/**
 * 停止本应用的服务并结束其他进程, 然后重新启动应用.
 */
public class ProcessRestarter {
    private Context context;

    public ProcessRestarter(Context ctx) {
        context = ctx;
    }

    /**
     * 检查登录activity里是否有名为“lbvm_hu_entry”值为true的meta-data
     */
    private boolean hasHuEntry(Context context) {
        // The meta-data value goes through String.valueOf, so both a boolean true and the string
        // "true" match; a missing key gives "null" and a missing activity returns false.
        if (context == null)
            return false;

        ComponentName loginComponentName = new ComponentName(
            context.getPackageName(),
            "cn.jj.combplatlib.activity.JJCombPlatLibLoginActivity");

        String flagHuStr = "false";

        try {
            ActivityInfo info = context.getPackageManager()
                .getActivityInfo(loginComponentName, PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null)
                flagHuStr = String.valueOf(info.metaData.get("lbvm_hu_entry"));
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }

        if ("true".equals(flagHuStr))
            return true;

        return false;
    }

    /**
     * An error anywhere ends the loop and is only logged, so a failure partway through leaves the
     * remaining processes alive.
     */
    private void killOtherProcesses() {
        // Services are stopped and the selfKill preference is written before any process is
        // killed.
        try {
            // 先停止本应用的服务
            stopOtherServices();
            // 标志杀进程
            PreferencesHelper.putBoolean(context, "lebian_module_gameinfo", "selfKill", true);
            int myUid = Process.myUid();
            // The current pid is left out of the loop, so this process survives to send the
            // restart intent.
            int currentPid = Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo app : list) {
                // 同一个uid的才杀掉
                if (app.uid == myUid && app.pid != currentPid) {
                    TraceLog.logInfo("RestartAssister",
                        "all alive "+app.processName+", pid="+app.pid);
                    // The target process's activity stack is cleared before that process is
                    // killed.
                    LifeCycleHelper.clearActivityStack(context, app.pid);
                    // 用Process方法杀自己的进程
                    Process.killProcess(app.pid);
                }
            }
        } catch (Exception ex) {
            TraceLog.logError("RestartAssister", "", ex);
        }
    }

    /**
     * Stops services of this uid except those whose process name contains ":lebian." or ends with
     * ":lbcore" or ":lbmain"; services in those processes are left running.
     */
    private void stopOtherServices() {
        try {
            int myUid = Process.myUid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most 3000 running services.
            final List<ActivityManager.RunningServiceInfo> servicesList =
                am.getRunningServices(3000);
            for (ActivityManager.RunningServiceInfo service : servicesList) {
                if (service.uid == myUid
                    && !service.process.contains(":lebian.")
                    && !service.process.endsWith(":lbcore")
                    && !service.process.endsWith(":lbmain")) {
                    // The stop intent carries only the service's component, which is enough to
                    // target it explicitly.
                    Intent i = new Intent();
                    i.setComponent(service.service);
                    context.stopService(i);
                    TraceLog.logInfo("RestartAssister", "stop services in pid=" +
                        service.pid + ", pname=" + service.process);
                }
            }
        } catch (Exception ex) {
            TraceLog.logError("RestartAssister", "", ex);
        }
    }

    /**
     * 停止本应用的服务并结束其他进程, 然后重新启动应用
     */
    public void restart() {

        Context ctx = context;

        //结束本应用的其他进程
        killOtherProcesses();
        PackageManager packageManager = ctx.getPackageManager();

        // Null when the package has no launcher activity.
        Intent intent = packageManager.getLaunchIntentForPackage(ctx.getPackageName());
        if (intent != null) {
            //launch activity
            ComponentName cn = intent.getComponent();
            // When there is a component, a fresh intent keeps only that component and drops every
            // other field of the returned launch intent; MAIN and LAUNCHER are then set on
            // whichever intent remains.
            if (cn != null) {
                intent = new Intent();
                intent.setComponent(cn);
            }
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

        } else if (hasHuEntry(ctx)) {
            // Used only when the login activity's meta-data flag is true; otherwise a
            // package-scoped action.lebian.MAIN intent is built.
            intent = new Intent("com.galtenor.open.action.startPromptActivity");
            intent.putExtra("dialogtype", 7);
            intent.setPackage(ctx.getPackageName());
        } else {
            intent = new Intent("action.lebian.MAIN");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(ctx.getPackageName());
        }

        // NEW_TASK allows the start from a non-activity context, and CLEAR_TASK replaces any
        // existing task of the target activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The intent is not started here but delivered through the provider, and send's true or
        // false result is ignored.
        AssistClient assistClient = AssistClient.getInstance(context);
        assistClient.send(intent);
    }
}
