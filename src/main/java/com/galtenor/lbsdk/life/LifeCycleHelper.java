/*
 * Records the app's activity lifecycle changes in a ContentProvider and reads them back to answer
 * questions about what is in the foreground or on top, falling back to BaseUtil helpers when
 * recording is off. A single instance built by getInstance decides, through the static mInit flag,
 * whether the provider path is used: it is set only when the config flag DONT_USE_ACTIVITY_TASK is
 * true and the host package declares the provider. registerLifeCycle then turns each callback into
 * a TaskItem that setActivityStatus inserts under the "item" URI, while the static query methods
 * read the "item", "first" and "lbmain" URIs. Any exception on the provider path clears mInit, so
 * later calls use the BaseUtil fallbacks.
 */
package com.galtenor.lbsdk.life;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import com.galtenor.lbsdk.LebianSdk;
import com.galtenor.lbsdk.base.BaseUtil;
import com.galtenor.lbsdk.base.ConfigHelper;
import com.galtenor.lbsdk.exception.LBSdkException;
import com.galtenor.lbsdk.log.LogUtil;

import java.io.File;

public class LifeCycleHelper {
    /**
     * 创建
     */
    public static final int CREATE = 1;
    /**
     * 开始
     */
    public static final int START = 2;
    /**
     * 恢复，即显示在前台
     */
    public static final int RESUME = 3;
    /**
     * 暂停
     */
    public static final int PAUSE = 4;
    /**
     * 停止
     */
    public static final int STOP = 5;
    /**
     * 销毁
     */
    public static final int DESTROY = 6;

    /**
     * Created once by the first getInstance call; later calls return this object and ignore their
     * Context argument.
     */
    private static LifeCycleHelper instance;

    /**
     * Static so that the static query methods share the instance's decision. Code here only ever
     * sets it to false after construction, and the constructor runs once, so once cleared it stays
     * cleared for the process.
     */
    private static boolean mInit;
    /**
     * The Context from the first getInstance call, used by checkDisableLifeCycle to locate the
     * app's data directory.
     */
    private Context mContext;

    /**
     * Assigned only when mInit was true in the constructor; setActivityStatus checks mInit before
     * using it.
     */
    private ContentResolver mResolver;
    /**
     * Insert target ending in "item". It is null if URI generation failed, but that failure also
     * clears mInit, so it is not used then.
     */
    private static Uri mContentUri;
    /**
     * Read directly by the lbmain queries instead of being rebuilt, so those methods depend on the
     * constructor having run with mInit true.
     */
    private static Uri mContentUriLBMain;

    /**
     * Compared with ProviderInfo.name entries of the host package to detect whether the provider
     * is declared.
     */
    public static final String PROVIDER_NAME = "com.galtenor.lbsdk.life.LifeCycleContentProvider";
    public static final String MODULE_FIRST = "first";
    public static final String MODULE_ITEM = "item";
    public static final String MODULE_LBMAIN = "lbmain";

    /**
     * Caches the provider authority after the first successful lookup. It is read and written only
     * inside the synchronized getAuthority.
     */
    private static String sAuthority;

    /**
     * The first caller's Context is kept for the life of the process.
     */
    public static LifeCycleHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LifeCycleHelper.class) {
                if (instance == null) {
                    instance = new LifeCycleHelper(context);
                }
            }
        }
        return instance;
    }

    private LifeCycleHelper(Context context) {
        mContext = context;
        // With the default of false, the provider path stays off and every query uses the BaseUtil
        // fallbacks.
        boolean dontUseTaskInfo = ConfigHelper.getBoolean(context, "DONT_USE_ACTIVITY_TASK", false);

        if (dontUseTaskInfo) {
            mInit = hasLifeCycleProvider(LebianSdk.getHostPackageInfo(context));
        } else {
            mInit = false;
        }
        // URIs are built only when enabled. generateContentUri can clear mInit again, leaving
        // mResolver assigned but unused.
        if (mInit) {
            mResolver = context.getContentResolver();
            mContentUri = generateContentUri(context, MODULE_ITEM);
            mContentUriLBMain = generateContentUri(context, MODULE_LBMAIN);
        }
    }

    /**
     * Looks for an exact class-name match among the declared providers. Null package info or an
     * empty or missing providers array gives false. Android fills the providers array only when
     * the package info was requested with provider details.
     */
    private boolean hasLifeCycleProvider(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return false;
        }
        ProviderInfo[] providers = packageInfo.providers;
        if (providers == null || providers.length == 0) {
            return false;
        }
        for (ProviderInfo info : providers) {
            if (PROVIDER_NAME.equals(info.name)) {
                LifeCycleLogger.log(TAG, "has LifeCycleProvider");
                return true;
            }
        }
        return false;
    }

    /**
     * Can only turn recording off, never on. To stop the callbacks from being registered, call it
     * before registerLifeCycle.
     */
    public void checkDisableLifeCycle() {
        // 存在disable_life_cycle文件时关闭生命周期记录
        if (mInit) {
            // The file is looked up in the parent of the cache directory, the app's data
            // directory.
            File disableFile = new File(mContext.getCacheDir().getParent(), "disable_life_cycle");
            mInit = !disableFile.exists();
        }
    }

    /**
     * Static guard so the callbacks are registered at most once per process, even if
     * registerLifeCycle is called again.
     */
    private static boolean mHasRegistered = false;

    /**
     * Each registered callback records the activity's hashCode, this process id, the class name
     * and a status constant. The constants run from CREATE=1 to DESTROY=6 in lifecycle order, and
     * the query methods rely on that order in comparisons such as status <= PAUSE.
     */
    public void registerLifeCycle(Application application) {
        if (!mInit) {
            return;
        }
        if (mHasRegistered) {
            LifeCycleLogger.log(TAG, "has Registered");
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // An activity instance is identified by its hashCode plus the pid, so the same
                // class open twice produces two separate identities.
                String activityName = activity.getComponentName().getClassName();
                int pid = Process.myPid();
                int hashCode = activity.hashCode();
                TaskItem taskItem = new TaskItem(hashCode, pid, activityName, CREATE);
                setActivityStatus(taskItem);
                LifeCycleLogger.log(TAG, "onActivityCreated: " + taskItem);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                String activityName = activity.getComponentName().getClassName();
                int pid = Process.myPid();
                int hashCode = activity.hashCode();
                TaskItem taskItem = new TaskItem(hashCode, pid, activityName, START);
                setActivityStatus(taskItem);
                LifeCycleLogger.log(TAG, "onActivityStarted: " + taskItem);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                String activityName = activity.getComponentName().getClassName();
                int pid = Process.myPid();
                int hashCode = activity.hashCode();
                TaskItem taskItem = new TaskItem(hashCode, pid, activityName, RESUME);
                setActivityStatus(taskItem);
                LifeCycleLogger.log(TAG, "onActivityResumed: " + taskItem);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                String activityName = activity.getComponentName().getClassName();
                int pid = Process.myPid();
                int hashCode = activity.hashCode();
                TaskItem taskItem = new TaskItem(hashCode, pid, activityName, PAUSE);
                setActivityStatus(taskItem);
                LifeCycleLogger.log(TAG, "onActivityPaused: " + taskItem);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                String activityName = activity.getComponentName().getClassName();
                int pid = Process.myPid();
                int hashCode = activity.hashCode();
                TaskItem taskItem = new TaskItem(hashCode, pid, activityName, STOP);
                setActivityStatus(taskItem);
                LifeCycleLogger.log(TAG, "onActivityStopped: " + taskItem);
            }

            // Saving instance state is not a status change, so nothing is recorded.
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                String activityName = activity.getComponentName().getClassName();
                int pid = Process.myPid();
                int hashCode = activity.hashCode();
                TaskItem taskItem = new TaskItem(hashCode, pid, activityName, DESTROY);
                setActivityStatus(taskItem);
                LifeCycleLogger.log(TAG, "onActivityDestroyed: " + taskItem);
            }
        });

        // Set only after registration succeeds, so a later call returns at the mHasRegistered
        // check.
        mHasRegistered = true;
    }

    private static Uri generateContentUri(Context context, String module) {
        try {
            String authority = getAuthority(context);
            String contentUri = "content://" + authority;
            return Uri.withAppendedPath(Uri.parse(contentUri), module);
        } catch (Exception e) {
            LifeCycleLogger.log(TAG, "no provider");
            mInit = false;
            return null;
        }
    }

    /**
     * Looks up LifeCycleContentProvider in this context's own package. Any lookup failure is
     * wrapped in an LBSdkException, which generateContentUri catches.
     */
    private static synchronized String getAuthority(Context context) {
        if (sAuthority != null) {
            return sAuthority;
        }

        try {
            ComponentName cn = new ComponentName(context.getPackageName(),
                    LifeCycleContentProvider.class.getName());
            PackageManager packageManager = context.getPackageManager();
            // Stores and returns the authority in one step, so later calls return at the cache
            // check.
            return sAuthority = packageManager.getProviderInfo(cn, PackageManager.MATCH_DEFAULT_ONLY).authority;
        } catch (Exception e) {
            e.printStackTrace();
            throw new LBSdkException(
                    "LifeCycleProvider should be defined in your AndroidManifest.xml");
        }
    }

    /**
     * 将Activity状态提交到ContentProvider
     */
    public void setActivityStatus(TaskItem taskItem) {
        // The keys hashcode, pid, name and status are read back by column index 0 to 3 in the
        // query methods, so the order in which the provider returns columns must match. Any
        // failure disables recording for the process.
        try {
            if (mInit) {
                ContentValues values;
                values = new ContentValues();
                values.put("hashcode", taskItem.activityHashCode);
                values.put("pid", taskItem.processId);
                values.put("name", taskItem.activityName);
                values.put("status", taskItem.status);
                mResolver.insert(mContentUri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mInit = false;
        }
    }

    private static final String TAG = "LifeCycle";

    /**
     * 获取Activity栈顶的Activity名
     */
    public static String getTopActivity(Context context) {
        // Keeps only the name of the last row, whatever its status, so the provider's row order
        // decides which activity counts as top. An empty or null cursor returns null without
        // falling back; BaseUtil is used only when disabled or on an exception.
        if (mInit) {
            try {
                Cursor query = context.getContentResolver().query(
                        generateContentUri(context, MODULE_ITEM), null, null, null, null);
                String topName = null;
                if (query != null) {
                    while (query.moveToNext()) {
                        TaskItem item = new TaskItem();
                        item.activityHashCode = query.getInt(0);
                        item.processId = query.getInt(1);
                        item.activityName = query.getString(2);
                        item.status = query.getInt(3);
                        topName = item.activityName;
                    }
                    query.close();
                }
                return topName;
            } catch (Exception e) {
                mInit = false;
                return BaseUtil.getTopActivityName(context);
            }
        }
        return BaseUtil.getTopActivityName(context);
    }

    /**
     * 是否是前台进程
     */
    public static boolean isForeground(Context context) {
        // When enabled, the result is true unless the "first" query reports 1 and no recorded
        // activity has a status of PAUSE or lower. For example, first=1 with all rows at STOP or
        // DESTROY gives false; no "first" row at all gives true.
        if (mInit) {
            return !isFirstActivityCreate(context) || getForegroundTopActivity(context) != null;
        } else {
            return BaseUtil.isAppForeground(context);
        }
    }

    /**
     * 是否已有Activity被记录
     */
    public static boolean isFirstActivityCreate(Context context) {
        // Stays 0 for a null or empty cursor or on an exception, and any value other than 1 makes
        // isForeground return true.
        int queryForegroundStatus = 0;
        try {
            Cursor first = context.getContentResolver().query(
                    generateContentUri(context, MODULE_FIRST), null, null, null, null);
            if (first != null) {
                while (first.moveToNext()) {
                    // When several rows are returned, the last one wins.
                    queryForegroundStatus = first.getInt(0);
                }
                first.close();
            }
        } catch (Exception e) {
            // This method does not check mInit itself and works only when the provider can be
            // reached.
            mInit = false;
        }
        return queryForegroundStatus == 1;
    }

    /**
     * 获取当前前台的TOP Activity
     */
    public static String getForegroundTopActivity(Context context) {
        // Returns the name of the last row whose status is CREATE, START, RESUME or PAUSE. For
        // example, rows A(RESUME) then B(STOP) give A; if every row is STOP or DESTROY, the result
        // is null.
        String topActivity = null;
        try {
            Cursor query = context.getContentResolver().query(
                    generateContentUri(context, MODULE_ITEM), null, null, null, null);
            if (query != null) {
                while (query.moveToNext()) {
                    TaskItem item = new TaskItem();
                    item.activityHashCode = query.getInt(0);
                    item.processId = query.getInt(1);
                    item.activityName = query.getString(2);
                    item.status = query.getInt(3);
                    if (item.status <= PAUSE) {  //非Destroy或stop的activity算作前台activity
                        topActivity = item.activityName;
                    }
                    LifeCycleLogger.log(TAG, "getForegroundTopActivity: " + topActivity + " status:" + item.status);
                }
                query.close();
            }
        } catch (Exception e) {
            mInit = false;
        }
        return topActivity;
    }

    /**
     * 栈顶是否有前台Activity
     */
    public static boolean isTopActivity(Context context) {
        // A non-null result from getForegroundTopActivity counts as having a foreground activity
        // on top.
        if (mInit) {
            String topActivity = getForegroundTopActivity(context);
            return topActivity != null;
        } else {
            return BaseUtil.isAppOnTop(context);
        }
    }

    /**
     * 下一章节是否有activity在最上层显示
     *
     * @param context
     * @return NextChapter是否在最上层显示
     */
    public static boolean isNextChapterOnTop(Context context) {
        // Reads column 0 of the last lbmain row. A value from 1 to 3 (CREATE, START or RESUME)
        // counts as on top, so PAUSE is excluded here even though getForegroundTopActivity
        // includes it. With no rows the value stays -1 and the result is false.
        if (mInit) {
            try {
                Cursor cursor = context.getContentResolver().query(
                        mContentUriLBMain, null, null, null, null);
                int nc = -1;
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        nc = cursor.getInt(0);
                    }
                    cursor.close();
                }
                LifeCycleLogger.log(TAG, "isNextChapterOnTop: nc:" + nc);
                return nc > 0 && nc < PAUSE;
            } catch (Exception e) {
                mInit = false;
                String topActivity = BaseUtil.getTopActivityName(context);
                // After a provider failure, the result is the same name-substring check that is
                // used when disabled.
                return topActivity != null && (topActivity.contains("com.galtenor.open.NextChapter") || topActivity.contains("com.galtenor.open.NextChapterNew"));
            }
        } else {
            String topActivity = BaseUtil.getTopActivityName(context);
            return topActivity != null && (topActivity.contains("com.galtenor.open.NextChapter") || topActivity.contains("com.galtenor.open.NextChapterNew"));
        }
    }

    /**
     * PromptActivity是否有activity在最上层显示
     *
     * @param context
     * @return PromptActivity是否在最上层显示
     */
    public static boolean isPromptOnTop(Context context) {
        // Same scheme as isNextChapterOnTop, but reads column 1 of the last lbmain row.
        if (mInit) {
            try {
                Cursor cursor = context.getContentResolver().query(
                        mContentUriLBMain, null, null, null, null);
                int p = -1;
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        p = cursor.getInt(1);
                    }
                    cursor.close();
                }
                LifeCycleLogger.log(TAG, "isPromptOnTop: p:" + p);
                return p > 0 && p < PAUSE;
            } catch (Exception e) {
                mInit = false;
                String topActivity = BaseUtil.getTopActivityName(context);
                return topActivity != null && (topActivity.contains("com.galtenor.open.PromptActivity") || topActivity.contains("com.galtenor.open.NewPromptActivity"));
            }
        } else {
            String topActivity = BaseUtil.getTopActivityName(context);
            return topActivity != null && (topActivity.contains("com.galtenor.open.PromptActivity") || topActivity.contains("com.galtenor.open.NewPromptActivity"));
        }
    }

    /**
     * Assist是否有activity在最上层显示
     *
     * @param context
     * @return Assist是否在最上层显示
     */
    public static boolean isAssistOnTop(Context context) {
        // Same scheme, reading column 2; the fallback matches only the Assist activity name.
        if (mInit) {
            try {
                Cursor cursor = context.getContentResolver().query(
                        mContentUriLBMain, null, null, null, null);
                int a = -1;
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        a = cursor.getInt(2);
                    }
                    cursor.close();
                }
                LifeCycleLogger.log(TAG, "isAssistOnTop: a:" + a);
                return a > 0 && a < PAUSE;
            } catch (Exception e) {
                mInit = false;
                String topActivity = BaseUtil.getTopActivityName(context);
                return topActivity != null && topActivity.contains("com.galtenor.open.AssistActivity");
            }
        } else {
            String topActivity = BaseUtil.getTopActivityName(context);
            return topActivity != null && topActivity.contains("com.galtenor.open.AssistActivity");
        }
    }

    /**
     * 下一章节、PromptActivity Assist是否有activity在最上层显示
     *
     * @param context
     * @return PromptActivity、Assist是否在最上层显示
     */
    public static boolean isLBMainOnTop(Context context) {
        // Uses the stricter bound, so a paused activity does not count.
        return isLBMainOnTop(context, false);
    }

    /**
     * 下一章节、PromptActivity Assist是否有activity在最上层显示
     *
     * @param context
     * @param catchAssistance 是否捕获assistance activity，true-捕获， false-不捕获
     * @return PromptActivity、Assist是否在最上层显示
     */
    public static boolean isLBMainOnTop(Context context, boolean catchAssistance) {
        // catchAssistance raises the upper bound from PAUSE to STOP, so a paused activity also
        // counts. For example, nc=4 gives false with false (4<4 fails) and true with true (4<5).
        // The fallback branches check only the NextChapter and Prompt names, not Assist.
        if (mInit) {
            try {
                Cursor cursor = context.getContentResolver().query(
                        mContentUriLBMain, null, null, null, null);
                int nc = -1;
                int p = -1;
                int a = -1;
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        nc = cursor.getInt(0);
                        p = cursor.getInt(1);
                        a = cursor.getInt(2);
                    }
                    cursor.close();
                }
                LifeCycleLogger.log(TAG, "isLBMainOnTop: nc:" + nc + " p:" + p + " a:" + a);
                return (nc > 0 && nc < (catchAssistance ? STOP : PAUSE)) || (p > 0 && p < (catchAssistance ? STOP : PAUSE)) || (a > 0 && a < (catchAssistance ? STOP : PAUSE));
            } catch (Exception e) {
                mInit = false;
                String topActivity = BaseUtil.getTopActivityName(context);
                return topActivity != null && (topActivity.contains("com.galtenor.open.NextChapter") || topActivity.contains("com.galtenor.open.NextChapterNew") || topActivity.contains("com.galtenor.open.PromptActivity") || topActivity.contains("com.galtenor.open.NewPromptActivity"));
            }
        } else {
            String topActivity = BaseUtil.getTopActivityName(context);
            return topActivity != null && (topActivity.contains("com.galtenor.open.NextChapter") || topActivity.contains("com.galtenor.open.NextChapterNew") || topActivity.contains("com.galtenor.open.PromptActivity") || topActivity.contains("com.galtenor.open.NewPromptActivity"));
        }
    }

    /**
     * 清空最新activity情况（activityStack）
     */
    public static void clearActivityStack(Context context, int pid) {
        // Does nothing when disabled. It passes an empty selection with the pid as the only
        // argument, so how rows are matched is left to the provider's delete. A failure disables
        // recording.
        if (mInit) {
            try {
                Uri contentUri = generateContentUri(context, MODULE_ITEM);
                ContentResolver resolver = context.getContentResolver();
                resolver.delete(
                        contentUri, "", new String[]{String.valueOf(pid)});
            } catch (Exception e) {
                mInit = false;
            }

        }
    }

    /**
     * Routes every log line of this class through LogUtil, so changing the output here affects all
     * lifecycle logs.
     */
    public static class LifeCycleLogger {
        public static void log(String tag, String msg) {
            LogUtil.log(tag, msg);
        }
    }
}
