/*
 * Routes a game's calls to a channel SDK implementation that is loaded by reflection, and adds
 * logging, crash reporting, a device ID lookup and ad-tracking calls around it. A single instance,
 * created lazily through LazyHolder, holds the loaded ChannelApi in gameSdk; nearly every method
 * forwards to it, and most post that work to the UI thread of an Activity. applicationOnCreate
 * must run first because it sets the static appContext that logging, getUuid and the result
 * listener use. init or onCreate must run before any method that posts through the saved
 * mActivity. init wraps the caller's listener in ProxyGameGlobalListener, which stores login data,
 * fires ad events and sends status logs for init, login and pay results.
 */
package com.ralvenor.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.lbsdk.EvenTrackHelper;
import com.galtenor.lbsdk.LebianSdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.ralvenor.common.api.ChannelApi;
import com.ralvenor.common.base.config.LogAction;
import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.base.http.api.TZHttpManager;
import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.common.plugin.DyGBSdk;
import com.ralvenor.common.plugin.TzAdSdk;
import com.ralvenor.common.plugin.oaid.OAIDHelper;
import com.ralvenor.common.plugin.oaid.OAIDListener;
import com.ralvenor.common.reflection.Clazz;
import com.ralvenor.common.utils.DeviceUtils;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.MetadataHelper;
import com.ralvenor.common.utils.SDKEquipment;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.common.utils.ToastUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道SDK中转类
 */
public class TZGamePlatform implements ChannelApi {

    /**
     * Set from user_id in a successful login result by ProxyGameGlobalListener and reset to an
     * empty string by logout; null before the first login.
     */
    private String userId;
    /**
     * Set from the token field on a successful login and cleared together with userId on logout.
     */
    private String token;

    /**
     * Channel implementation obtained by reflection in the constructor; stays null if the class or
     * its static getInstance cannot be reached, and init stops early in that case.
     */
    private ChannelApi gameSdk = null;
    /**
     * Static so the nested listener can reach it; set only by applicationOnCreate, so calls that
     * log or read device data before that run get a null context.
     */
    private static Context appContext;
    /**
     * First Activity seen by init or onCreate; later calls never replace it. createRole,
     * enterGame, onNewIntent and the other methods that get no Activity argument use it to reach
     * the UI thread.
     */
    private Activity mActivity;

    // 支付点击间隔：800毫秒
    private long lastPayTime = 0;
    /**
     * Minimum gap between accepted pay calls, compared against lastPayTime, which records the time
     * of the last call that was let through.
     */
    private static final long PAY_CLICK_INTERVAL = 800;
    /**
     * Plain int with no use in this class beyond getPqm and setPqm; -1 until setPqm is called.
     */
    int pqm = -1;

    /**
     * Returns the one shared instance; the first call loads LazyHolder, which constructs it.
     */
    public static TZGamePlatform getInstance() {
        return TZGamePlatform.LazyHolder.INSTANCE;
    }

    /**
     * Looks up the class by name and invokes its static no-argument getInstance, so the channel
     * code needs no compile-time link. Any reflection failure is printed and leaves gameSdk null.
     */
    private TZGamePlatform() {
        // 1 创建聚合SDK工厂类
        try {
            // access static method of given object
            gameSdk = (ChannelApi) Class.forName("com.ralvenor.common.juhesdk.GameSdk").getMethod("getInstance")
                    .invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the context stored by applicationOnCreate, or null if that has not run.
     */
    public Context getAppContext() {
        return appContext;
    }


    /**
     * 2 聚合SDK---初始化
     */
    @Override
    public void init(final Activity activity, final HashMap<String, Object> map, final TZGameGlobalListener listener) {
        // Runs in a fixed order: LebianSdk hooks, the init log, Bugly, the device ID lookup and
        // saving the Activity. Then come the network and gameSdk checks, and only after both pass
        // do the channel and ad SDKs start on the UI thread.
        LogUtils.d("TZGamePlatform init is called");

        /** 初始化乐变 */
        try {
            // The LebianSdk calls run only if that class is on the classpath. Any exception inside
            // is caught and logged so it cannot stop the rest of init.
            if (Clazz.isDependency("com.galtenor.lbsdk.LebianSdk")) {
                LebianSdk.setPrivacyChecked(activity.getApplication());

                //点击乐变sdk-3100
                TZHttpManager.getInstance().sdkLog(activity, LogAction.LB_PRIVACY_CHECKED, "");

                //监听乐变sdk下载进度
                EvenTrackHelper.getInstance(activity).setUpdateEventTrack(new EvenTrackHelper.UpdateCallBack() {
                    @Override
                    public void onStart() {
                        LogUtils.d("TZGamePlatform lebian updateEvent -- onStart");
                        TZHttpManager.getInstance().sdkLog(activity, LogAction.LB_DOWNLOAD_START, "");
                    }

                    @Override
                    public void onDownloadProgress(int present) {
                        LogUtils.d("TZGamePlatform lebian updateEvent -- onDownloadProgress: " + present);
                        // Only progress values of exactly 99 and 100 send a server log, each with
                        // its own code; other values are only written to the local log, and a jump
                        // that skips 99 sends nothing for it.
                        if (present == 99) {
                            TZHttpManager.getInstance().sdkLog(activity, 3104, "");
                        } else if (present == 100) {
                            TZHttpManager.getInstance().sdkLog(activity, 3105, "");
                        }
                    }

                    @Override
                    public void onError(String err) {
                        LogUtils.e("TZGamePlatform lebian updateEvent -- onError: " + err);
                        // The error text goes to the server as the log's extra data.
                        TZHttpManager.getInstance().sdkLog(activity, LogAction.LB_ERROR, err);
                    }

                    @Override
                    public void onMergeStart() {
                        LogUtils.d("TZGamePlatform lebian updateEvent -- onMergeStart: ");
                        TZHttpManager.getInstance().sdkLog(activity, LogAction.LB_MERGE_START, "");
                    }

                    @Override
                    public void onMergeProgress(int present) {
                        LogUtils.d("TZGamePlatform lebian updateEvent -- onMergeProgress: " + present);
                    }

                    @Override
                    public void onDownloadSize(long current, long file) {
                        LogUtils.d("TZGamePlatform lebian updateEvent -- onDownloadSize: " + current + ", " + file);
                    }
                });

            } else {
                LogUtils.d("TZGamePlatform init, 乐变插件不存在");
            }
        } catch (Exception e) {
            LogUtils.e("TZGamePlatform init, 调用乐变隐私接口异常: " + e.getMessage());
        }

        //游戏SDK开始初始化-2001
        TZHttpManager.getInstance().sdkLog(activity.getApplicationContext(), LogAction.TZ_SDK_INIT, "");
        initBugly(activity.getApplicationContext());
        getOaid(activity.getApplicationContext());
        // 保存Activity实例
        if (this.mActivity == null) {
            // Kept only if no Activity was saved yet, so a second init call does not replace the
            // Activity from an earlier init or onCreate.
            this.mActivity = activity;
        }
        // The check comes after Bugly and the device ID lookup, so those still run offline; the
        // toast is the only signal here and the listener is never called.
        if (!SDKUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, "当前无网络，请检查网络后重试！", true);
            return;
        }

        // Without the reflected implementation there is nothing to forward to, so init stops here
        // after logging.
        if (gameSdk == null) {
            LogUtils.e("聚合SDK实现类（com.ralvenor.common.juhesdk.GameSdk）未实例化成功");
            return;
        }

        // The channel init runs before the two ad SDK inits in the same UI-thread task; the
        // caller's listener is wrapped so results pass through ProxyGameGlobalListener first.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.init(activity, map, new ProxyGameGlobalListener(listener));
                TzAdSdk.getInstance().init(activity);
                DyGBSdk.getInstance().init(activity);
            }
        });
    }

    /**
     * Decides whether to fetch a device ID before calling getTT. Channel huawei, or disabled
     * metadata, returns without any getTT call. A stored ID calls getTT once. Channel ralvenor
     * without a stored ID calls getTT at once and again after a successful fetch, which also
     * stores the ID. Any other channel calls getTT once without fetching.
     */
    private void getOaid(Context context) {
        //文件配置没开安全协议，不获取设备号
        if(!MetadataHelper.isEnableActive(context)){
            return;
        }

        //华为不关联oaid
        String channel = MetadataHelper.getChannelName(context);
        if ("huawei".equals(channel)) {
            return;
        }

        //已有oaid，不重复获取
        String oaid = SDKDataConfig.getOaid(context);
        if (!TextUtils.isEmpty(oaid)) {
            getTT(context);
            return;
        }

        //tianzong渠道且没有oaid，开始获取oaid
        if ("ralvenor".equals(channel)) {
            getTT(context);
            LogUtils.d("开始获取oaid");
            // The fetch is asynchronous; on failure only a log line is written and nothing is
            // stored, so a later init with the same channel fetches again.
            OAIDHelper.getOAID(context, new OAIDListener() {
                @Override
                public void onSuccess(String oaid) {
                    LogUtils.d("获取oaid成功: " + oaid);
                    SDKDataConfig.setOaid(context, oaid);
                    getTT(context);
                }

                @Override
                public void onFail(String msg) {
                    LogUtils.e("获取oaid失败：" + msg);
                }
            });
            return;
        }

        //其他渠道包启动直接向tt接口请求
        getTT(context);
    }

    private void initBugly(Context context) {
        // Bugly is set up only when the metadata supplies an app ID; the strategy tags reports
        // with the device UUID, model and stored channel ID.
        String appId = MetadataHelper.getBuglyAppId(context);
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setDeviceID(DeviceUtils.getUUID(context));
        strategy.setDeviceModel(DeviceUtils.getModel());
        strategy.setAppChannel(SDKDataConfig.getTzChannelid(context));
        LogUtils.d("初始化Bugly");
        // The false argument turns off Bugly's debug mode.
        CrashReport.initCrashReport(context, appId, false, strategy);
    }

    /**
     * Single place where ttRequest is called, shared by each branch of getOaid that reaches it.
     */
    private void getTT(Context context) {
        TZHttpManager.getInstance().ttRequest(context);
    }

    /**
     * 3 聚合SDK---登录
     */
    @Override
    public void login(final Activity activity) {
        // The login log uses appContext rather than the Activity, so it depends on
        // applicationOnCreate having run.
        TZHttpManager.getInstance().sdkLog(appContext, LogAction.TZ_SDK_LOGIN, "");
        LogUtils.d("TZGamePlatform login is called");
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The outcome arrives later through ProxyGameGlobalListener.onLoginResult, not as
                // a return value.
                gameSdk.login(activity);
            }
        });
    }

    /**
     * 4 聚合SDK---注销
     */
    @Override
    public void logout(final Activity activity) {
        LogUtils.d("TZGamePlatform logout is called");
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The stored credentials are cleared only after the channel logout call returns,
                // in the same UI-thread task; getUserId reads an empty string afterwards.
                gameSdk.logout(activity);
                TZGamePlatform.getInstance().userId = "";
                TZGamePlatform.getInstance().token = "";
            }
        });
    }

    /**
     * 5 聚合SDK---设置登录状态
     */
    public void setLoginState(boolean b) {
    }

    /**
     * 6 聚合SDK--用户信息上报-创建角色调用
     */
    @Override
    public void createRole(final Map<String, Object> map) {
        // map must be non-null because toString is called on it here. Its role_id entry is cast to
        // String for the ad SDK, so it must hold a String or be absent.
        LogUtils.d("TZGamePlatform createRole is called. map = " + map.toString());
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                gameSdk.createRole(map);
                // Pairs the userId stored at login with the role ID.
                DyGBSdk.getInstance().onRoleRegister(mActivity, getUserId(), (String) map.get("role_id"));
            }
        });
    }

    /**
     * 6 聚合SDK--用户信息上报--进入游戏调这里
     */
    @Override
    public void enterGame(final Map<String, Object> map) {
        LogUtils.d("TZGamePlatform enterGame is called. map = " + map.toString());

        // The whole map, as text, is sent as the log's extra data.
        TZHttpManager.getInstance().sdkLog(appContext, LogAction.TZ_SDK_ENTER_GAME, map.toString());

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                gameSdk.enterGame(map);
                // Uses the same userId and role_id rules as createRole.
                DyGBSdk.getInstance().onRoleLogin(mActivity, getUserId(), (String) map.get("role_id"), "0");
            }
        });

    }

    /**
     * 6 聚合SDK--用户信息上报--升级数据调这里
     */
    @Override
    public void roleUpGrade(final Map<String, Object> map) {
        // Forwards only to the channel; no server log or ad event is sent for level changes.
        LogUtils.d("TZGamePlatform roleUpGrade is called. map = " + map.toString());
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                gameSdk.roleUpGrade(map);
            }
        });
    }

    /**
     * 7 聚合SDK---支付
     */
    @Override
    public void pay(final Activity activity, final String payMsg) {
        LogUtils.d("TZGamePlatform pay is called. payMsg = " + payMsg);

        // 添加点击频率异常拦截
        long now = System.currentTimeMillis();
        // Drops a call that comes within PAY_CLICK_INTERVAL of the last accepted one. Example:
        // after a call accepted at 1000 ms, a call at 1500 ms (gap 500) is dropped and does not
        // move lastPayTime. A call at 1900 ms (gap 900) is accepted and becomes the new reference.
        // The first call passes because lastPayTime starts at 0.
        if (this.lastPayTime > 0 && (now - this.lastPayTime) < PAY_CLICK_INTERVAL) {
            LogUtils.d("TZGamePlatform pay: 点击过于频繁，忽略本次支付请求。距离上次点击间隔: " + (now - this.lastPayTime) + "ms");
            return;
        }

        // Updated before the work is posted, so the gap is measured between requests, not between
        // completed payments.
        this.lastPayTime = now;

        TZHttpManager.getInstance().sdkLog(appContext, LogAction.TZ_SDK_PAY, payMsg);

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // payMsg goes unchanged to both the channel and the ad SDK; the result comes back
                // through onPayResult.
                gameSdk.pay(activity, payMsg);
                DyGBSdk.getInstance().setPayParams(activity, payMsg);
            }
        });
    }

    /**
     * 9 聚合SDK---退出游戏回调判断
     */
    @Override
    public boolean hasExitGameDialog() {
        // Answered synchronously on the caller's thread, unlike most calls here.
        return gameSdk.hasExitGameDialog();
    }

    /**
     * 9 聚合SDK---退出游戏回调(调用游戏方函数以提示用户是否退出游戏)
     */
    @Override
    public void showExitGameDialog(final Activity activity) {
        // Posted through the saved mActivity, while the dialog itself receives the activity
        // argument.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                gameSdk.showExitGameDialog(activity);
            }
        });
    }

    /**
     * 10 聚合SDK--application的onCreate()中回调该方法
     */
    @Override
    public void applicationOnCreate(Context context) {
        // Must run before the other methods: the appContext set here feeds logging, getUuid,
        // getSplashClass and the result listener.
        appContext = context;
        gameSdk.applicationOnCreate(context);
        TzAdSdk.getInstance().appOnCreate(context);
        DyGBSdk.getInstance().appOnCreate(context);
    }

    /**
     * 聚合SDK---Activity.attachBaseContext回调该方法
     */
    @Override
    public void attachBaseContext(Application application, Context context) {
        // Only the channel SDK receives this callback; the ad SDKs are not told.
        gameSdk.attachBaseContext(application, context);
    }

    /**
     * 聚合SDK---配置变化时回调该方法
     */
    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        gameSdk.onConfigurationChanged(context, newConfig);
    }

    /**
     * 聚合SDK---销毁时回调该方法
     */
    @Override
    public void onTerminate(Context context) {
        gameSdk.onTerminate(context);
    }

    /**
     * 聚合SDK---系统内存警告时回调该方法
     */
    @Override
    public void onLowMemory(Context context) {
        gameSdk.onLowMemory(context);
    }

    /**
     * 聚合SDK---系统内存警告时回调该方法
     */
    @Override
    public void onTrimMemory(Context context, int level) {
        gameSdk.onTrimMemory(context, level);
    }

    /**
     * 聚合SDK---调用onCreate()时回调该方法
     */
    @Override
    public void onCreate(final Activity activity, final Bundle savedInstanceState) {

        // Same first-wins rule as init: whichever of init and onCreate runs first sets mActivity.
        if (this.mActivity == null) {
            this.mActivity = activity;
        }

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                gameSdk.onCreate(activity, savedInstanceState);
                TzAdSdk.getInstance().onCreate(activity);
                DyGBSdk.getInstance().onCreate(activity);
                LogUtils.d("TZGamePlatform onCreate is called");
            }
        });
    }

    /**
     * 聚合SDK---调用onStart()时回调该方法
     */
    @Override
    public void onStart(final Activity activity) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                gameSdk.onStart(activity);
                LogUtils.d("TZGamePlatform onStart is called");
            }
        });
    }

    /**
     * 聚合SDK---调用onRestart()时回调该方法
     */
    @Override
    public void onRestart(final Activity activity) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                gameSdk.onRestart(activity);
                LogUtils.d("TZGamePlatform onRestart is called");
            }
        });
    }

    /**
     * 聚合SDK---调用onResume()时回调该方法
     */
    @Override
    public void onResume(final Activity activity) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                gameSdk.onResume(activity);
                // Only the channel and TzAdSdk are told of resume and pause; DyGBSdk gets onCreate
                // but not these.
                TzAdSdk.getInstance().onResume(activity);
                LogUtils.d("TZGamePlatform onResume is called");
            }
        });
    }

    /**
     * 聚合SDK---调用onPause()时回调该方法
     */
    @Override
    public void onPause(final Activity activity) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                gameSdk.onPause(activity);
                TzAdSdk.getInstance().onPause(activity);
                LogUtils.d("TZGamePlatform onPause is called");
            }
        });
    }

    /**
     * 聚合SDK---调用onStop()时回调该方法
     */
    @Override
    public void onStop(final Activity activity) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                gameSdk.onStop(activity);
                LogUtils.d("TZGamePlatform onStop is called");
            }
        });
    }

    /**
     * 聚合SDK---调用onDestroy()时回调该方法
     */
    @Override
    public void onDestroy(final Activity activity) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                //关闭乐变监听
                if (Clazz.isDependency("com.galtenor.lbsdk.LebianSdk")) {
                    // Releases the tracker whose callback init registered, under the same
                    // dependency check so the LebianSdk classes are not touched when they are
                    // absent.
                    EvenTrackHelper.getInstance(activity).release();
                }
                gameSdk.onDestroy(activity);
                LogUtils.d("TZGamePlatform onDestroy is called");
            }
        });
    }

    /**
     * 聚合SDK---当Activity的Mode为singleInstance、singleTask才回调该方法
     */
    @Override
    public void onNewIntent(final Intent i) {
        // Uses mActivity because the callback carries only the Intent, which DyGBSdk receives
        // together with that Activity.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.onNewIntent(i);
                DyGBSdk.getInstance().onNewIntent(mActivity, i);
                LogUtils.d("TZGamePlatform onNewIntent is called");
            }
        });
    }

    /**
     * 聚合SDK---调用startActivityForResult()时回调该方法
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Needs mActivity set by init or onCreate, since no Activity arrives with the result.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                gameSdk.onActivityResult(requestCode, resultCode, data);
                LogUtils.d("TZGamePlatform onActivityResult is called");
            }
        });
    }

    /**
     * 聚合SDK---申请权限回调该方法
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                gameSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
                LogUtils.d("TZGamePlatform onRequestPermissionsResult is called");
            }
        });
    }

    /**
     * 实名通过后调用
     */
    @Override
    public void realNameSuccess() {
        // Called directly on the caller's thread, not posted.
        gameSdk.realNameSuccess();
    }

    /**
     * tzEvent
     */
    @Override
    public void tzEvent(final String param) {

        // Logged through android.util.Log with tag TZ, separately from LogUtils, before the call
        // is posted.
        Log.i("TZ", "tzEvent：" + param);
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                gameSdk.tzEvent(param);
                LogUtils.d("TZGamePlatform tzEvent is called");
            }
        });
    }

    /**
     *获取userId
     */
    public String getUserId() {
        // Returns the ID saved by the last successful login, an empty string after logout, or null
        // before any login.
        return userId;
    }

    /**
     * 获取token
     */
    public String getToken() {
        return token;
    }

    /**
     * 获取UUID
     */
    public String getUuid() {
        // Depends on appContext from applicationOnCreate.
        return DeviceUtils.getUUID(appContext);
    }

    /**
     * 返回引导界面类
     */
    public Class<?> getSplashClass() {
        // Returns the guide Activity class only for channel names starting with ralvenor; other
        // channels, or a class that cannot be loaded, give null. Example: channel ralvenor_x
        // returns the class, huawei returns null.
        String channel = MetadataHelper.getChannelName(appContext);
        if (channel.startsWith("ralvenor") && !"tianzongtest".equals(channel)) {
            try {
                return Class.forName("com.ralvenor.common.activity.UserGuideActivity");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取渠道+机子相关信息
     */
    public String getEquipment(Context context, String ChannelId) {
        String uuid = DeviceUtils.getUUID(context);
        String imei = SDKEquipment.getInstance().getDeviceId(context);
        // Builds a JSON object with keys uuid, ChannelId, Imei, phone_model and phone_ver and
        // returns its text. The caller's ChannelId is stored as given, and an empty string comes
        // back if a put fails.
        JSONObject Equipment = new JSONObject();
        try {
            Equipment.put("uuid", uuid);
            Equipment.put("ChannelId", ChannelId);
            Equipment.put("Imei", imei);
            Equipment.put("phone_model", DeviceUtils.getModel());
            Equipment.put("phone_ver", DeviceUtils.getOSversion());
            Log.i("TZ", Equipment.toString());
            return Equipment.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getValue(String param) {
        // Both config getters return whatever the channel supplies, on the caller's thread.
        return gameSdk.getValue(param);
    }

    @Override
    public String getYxCfg() {
        return gameSdk.getYxCfg();
    }

    @Override
    public void openCustomerService(String extraData) {
    }

    @Override
    public void reportLoginResult(String str) {
    }

    /**
     * 聚合SDK---退货明细
     */
    @Override
    public void showRefundPage(Activity activity) {
        // Forwarded directly without posting to the UI thread.
        gameSdk.showRefundPage(activity);
    }

    public int getPqm() {
        return pqm;
    }

    public void setPqm(int pqm) {
        this.pqm = pqm;
    }

    /**
     * 聚合SDK---单例静态内部类
     */
    private static class LazyHolder {
        /**
         * The JVM initialises this holder class once, on first access, which gives a lazily
         * created instance without explicit locking.
         */
        private static final TZGamePlatform INSTANCE = new TZGamePlatform();
    }

    /**
     * Wraps the game's listener so each result is first recorded or reported here; being static,
     * it reaches the singleton through getInstance and the static appContext.
     */
    static class ProxyGameGlobalListener implements TZGameGlobalListener {

        TZGameGlobalListener listener;

        public ProxyGameGlobalListener(TZGameGlobalListener tzgGlobalListener) {
            this.listener = tzgGlobalListener;
        }

        @Override
        public void onInitResult(int flag, String data) {
            // The game's listener is told first, then the init result is logged; flag 1 counts as
            // success and any other value as failure.
            listener.onInitResult(flag, data);

            if (flag == 1) {
                // 游戏SDK初始化成功-2002
                TZHttpManager.getInstance().sdkLog(appContext, LogAction.TZ_SDK_INIT_SUCCESS, data);
            } else {
                // 游戏SDK初始化失败-2003
                TZHttpManager.getInstance().sdkLog(appContext, LogAction.TZ_SDK_INIT_FAIL, data);
            }
        }

        @Override
        public void onLoginResult(int flag, String data) {
            // On flag 1 the user ID and token are stored before the game's listener runs, so
            // getUserId already returns them inside the game's onLoginResult.
            if (flag == 1) {
                try {
                    JSONObject object = new JSONObject(data);
                    // optString gives an empty string for a missing field, so a success without
                    // user_id stores an empty ID rather than null.
                    String userId = object.optString("user_id");
                    String token = object.optString("token");

                    TZGamePlatform.getInstance().userId = userId;
                    TZGamePlatform.getInstance().token = token;

                    // 是否是新用户
                    int userType = object.optInt("is_new");
                    TzAdSdk.getInstance().setUserUniqueID(userId);
                    if (userType == 1) {
                        TzAdSdk.getInstance().registerEvent(TZGamePlatform.getInstance().getAppContext());
                        DyGBSdk.getInstance().registerEvent(TZGamePlatform.getInstance().getAppContext(), userId);
                    } else {
                        TzAdSdk.getInstance().loginEvent(TZGamePlatform.getInstance().getAppContext());
                        DyGBSdk.getInstance().loginEvent(TZGamePlatform.getInstance().getAppContext(), userId, "0");

                        DyGBSdk.getInstance().showOAuthAlert(TZGamePlatform.getInstance().mActivity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 登陆成功-2005
                TZHttpManager.getInstance().sdkLog(appContext, LogAction.TZ_SDK_LOGIN_SUCCESS, data);
            } else {
                // 登陆失败-2006
                TZHttpManager.getInstance().sdkLog(appContext, LogAction.TZ_SDK_LOGIN_FAILURE, data);
            }

            listener.onLoginResult(flag, data);
        }

        @Override
        public void onPayResult(int flag, String data) {
            if (flag == 1) {
                try {
                    JSONObject object = new JSONObject(data);
                    // Ad pay events fire only when the success result carries isTzAdReport true;
                    // optBoolean treats a missing key as false.
                    if (object.optBoolean("isTzAdReport")) {
                        TzAdSdk.getInstance().payEvent(TZGamePlatform.getInstance().getAppContext(), data);
                        DyGBSdk.getInstance().payEvent(TZGamePlatform.getInstance().getAppContext());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TZHttpManager.getInstance().sdkLog(appContext, LogAction.TZ_SDK_PAY_SUCCESS, data);
            } else {
                TZHttpManager.getInstance().sdkLog(appContext, LogAction.TZ_SDK_PAY_FAILURE, data);
            }

            // Called last for every flag value, after the ad events and the server log.
            listener.onPayResult(flag, data);
        }

        @Override
        public void onLogOut() {
            // Passed straight through; the platform's own userId and token are cleared only by
            // logout, not here.
            listener.onLogOut();
        }

        @Override
        public void doExitGame() {
            listener.doExitGame();
        }

    }

}
