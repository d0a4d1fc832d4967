/*
 * Routes every game-facing SDK call through one lazily created singleton to a channel
 * implementation, which ChannelUtils resolves and this class caches. The lifecycle and permission
 * hooks are plain relays: each returns early when no channel is found and catches what the channel
 * throws. init must run first, from the main activity. It records the activity, the application
 * context and the game listener, runs the platform init request, and then either shows a
 * forced-update dialog or initializes the channel with a wrapping listener. That wrapper turns a
 * channel login into a platform login (jhLogin), and pay places a platform order before handing
 * the server's reply to the channel. Methods without an Activity parameter use the stored
 * mActivity and do nothing, or return a default, until onCreate or init has stored it.
 */
package com.ralvenor.common.juhesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralvenor.common.api.ChannelApi;
import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.common.juhesdk.base.config.LogAction;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.juhesdk.base.http.api.TZHttpManager;
import com.ralvenor.common.juhesdk.base.http.client.TZHttpClient;
import com.ralvenor.common.juhesdk.callback.TzCallback;
import com.ralvenor.common.juhesdk.dialog.ApkUpdateDialog;
import com.ralvenor.common.juhesdk.module.Global;
import com.ralvenor.common.juhesdk.module.common.OpenCustomerService;
import com.ralvenor.common.juhesdk.module.common.OpenWJX;
import com.ralvenor.common.juhesdk.module.init.InitHandler;
import com.ralvenor.common.juhesdk.module.init.model.InitModel;
import com.ralvenor.common.juhesdk.module.login.AddictionManager;
import com.ralvenor.common.juhesdk.module.login.JuheLoginManager;
import com.ralvenor.common.juhesdk.module.login.RealNameDialog;
import com.ralvenor.common.juhesdk.module.pay.model.JuhePayModel;
import com.ralvenor.common.utils.AppUtils;
import com.ralvenor.common.juhesdk.utils.ToastUtils;
import com.ralvenor.common.utils.ChannelUtils;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.MetadataHelper;
import com.ralvenor.common.utils.SDKUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏聚合入口类
 */
public class GameSdk implements ChannelApi {

    /**
     * Filled by init and handed to GlobalParamCache, with the keys tzAppId, tzChannelId,
     * tzChannelName, tzOnline and context; because the map is reused, a second init overwrites the
     * same keys.
     */
    private final HashMap<String, Object> initArgs = new HashMap<>();

    /**
     * Wraps the application context rather than an activity and is set only once, by whichever of
     * onCreate or init runs first; getContext dereferences it, so it must not be called before one
     * of them.
     */
    private WeakReference<Context> contextWeakReference;
    /**
     * Holds the first activity passed to onCreate or init; later calls keep the original, and
     * every method without an activity argument checks it for null before using it.
     */
    private Activity mActivity;
    /**
     * Replaced on every init call; channel callbacks and platform results are relayed to whatever
     * listener is stored here at the time they arrive.
     */
    private TZGameGlobalListener tzGameGlobalListener;
    /**
     * Cached channel, null until a getChannel call succeeds.
     */
    private ChannelApi channel;

    /**
     * Holder idiom: INSTANCE is built when LazyHolder is first loaded, and the JVM's class
     * initialization makes that happen once even across threads.
     */
    public static GameSdk getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final GameSdk INSTANCE = new GameSdk();
    }

    public Context getContext() {
        return contextWeakReference.get();
    }

    public Activity getActivity() {
        return mActivity;
    }

    public TZGameGlobalListener getTZGameGlobalListener() {
        return tzGameGlobalListener;
    }

    /**
     * Resolves the channel only while the cache is empty. If ChannelUtils returns null the error
     * is logged and the field stays null, so the next call tries again. This is why every caller
     * re-checks for null.
     */
    private ChannelApi getChannel(Context context) {
        if (channel == null) {
            channel = ChannelUtils.getChannelApi(context);
            if (channel == null) {
                LogUtils.e("channel not config or channel config error");
            }
        }
        return channel;
    }

    /***************************************生命周期以及权限相关****************************************/

    /**
     * 工程的Application中需要调用此方法
     */
    @Override
    public void applicationOnCreate(Context context) {
        // No context or no configured channel means the call is silently skipped; the second
        // getChannel call below returns the cached object.
        if (context == null || getChannel(context) == null) {
            return;
        }
        LogUtils.d("JuheSdk applicationOnCreate is called");
        // Exceptions from the channel are printed and swallowed, so a failing channel callback
        // does not propagate into the host Application.
        try {
            getChannel(context).applicationOnCreate(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 工程的Application中需要调用此方法
     */
    @Override
    public void attachBaseContext(Application application, Context context) {
        // The channel is looked up with the application object, while context is only null-checked
        // and passed through unchanged.
        if (context == null || getChannel(application) == null) {
            return;
        }
        LogUtils.d("JuheSdk attachBaseContext is called");
        try {
            getChannel(application).attachBaseContext(application, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        if (context == null || getChannel(context) == null) {
            return;
        }
        LogUtils.d("JuheSdk onConfigurationChanged is called");
        try {
            getChannel(context).onConfigurationChanged(context, newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate(Context context) {
        if (context == null || getChannel(context) == null) {
            return;
        }
        LogUtils.d("JuheSdk onTerminate is called");
        try {
            getChannel(context).onTerminate(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory(Context context) {
        if (context == null || getChannel(context) == null) {
            return;
        }
        LogUtils.d("JuheSdk onLowMemory is called");
        try {
            getChannel(context).onLowMemory(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTrimMemory(Context context, int level) {
        // level is forwarded unchanged; only the channel interprets it.
        if (context == null || getChannel(context) == null) {
            return;
        }
        LogUtils.d("JuheSdk onTrimMemory is called");
        try {
            getChannel(context).onTrimMemory(context, level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应在主activity的onCreate方法中执行
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Unlike the other hooks there is no early return. If no channel is configured, the
        // NullPointerException from the call below is caught by the catch block, so onCreate still
        // records the activity and context.
        LogUtils.d("JuheSdk onCreate is called");
        // Only the first activity is kept; this check and the next one are repeated in init so
        // either entry point can come first.
        if (mActivity == null) {
            mActivity = activity;
        }
        if (contextWeakReference == null) {
            contextWeakReference = new WeakReference<>(activity.getApplicationContext());
        }

        try {
            getChannel(activity).onCreate(activity, savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart(Activity activity) {
        // The activity hooks check only the channel, not mActivity, because the activity arrives
        // as an argument.
        if (getChannel(activity) == null) {
            return;
        }
        LogUtils.d("JuheSdk onStart is called");
        try {
            getChannel(activity).onStart(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onRestart(Activity activity) {
        if (getChannel(activity) == null) {
            return;
        }
        LogUtils.d("JuheSdk onRestart is called");
        try {
            getChannel(activity).onRestart(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume(Activity activity) {
        if (getChannel(activity) == null) {
            return;
        }
        LogUtils.d("JuheSdk onResume is called");
        try {
            getChannel(activity).onResume(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onPause(Activity activity) {
        if (getChannel(activity) == null) {
            return;
        }
        LogUtils.d("JuheSdk onPause is called");
        try {
            getChannel(activity).onPause(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (getChannel(activity) == null) {
            return;
        }
        LogUtils.d("JuheSdk onStop is called");
        try {
            getChannel(activity).onStop(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (getChannel(activity) == null) {
            return;
        }
        LogUtils.d("JuheSdk onDestroy is called");
        try {
            getChannel(activity).onDestroy(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应在主activity的onNewIntent方法中执行
     *
     * @param intent
     */
    @Override
    public void onNewIntent(Intent intent) {
        // There is no activity parameter here, so the lookup uses mActivity and the intent is
        // dropped if neither onCreate nor init has run.
        if (mActivity == null || getChannel(mActivity) == null) {
            return;
        }
        LogUtils.d("JuheSdk onNewIntent is called");
        try {
            getChannel(mActivity).onNewIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 此方法需在主activity的onActivityResult方法中执行
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same guard as onNewIntent; the request and result codes are passed through untouched.
        if (mActivity == null || getChannel(mActivity) == null) {
            return;
        }
        LogUtils.d("JuheSdk onActivityResult is called");
        try {
            getChannel(mActivity).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 此方法需在主activity的onRequestPermissionsResult方法中执行
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mActivity == null || getChannel(mActivity) == null) {
            return;
        }
        LogUtils.d("JuheSdk onRequestPermissionsResult is called");
        try {
            getChannel(mActivity).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***************************************生命周期以及权限相关end****************************************/


    /***************************************用户登录,登出****************************************/
    /**
     * SDK初始化接口必须在Activity中调用
     *
     * @param activity
     * @param tzGameGlobalListener
     */
    @Override
    public void init(Activity activity, HashMap<String, Object> map, TZGameGlobalListener tzGameGlobalListener) {

        LogUtils.d("com.ralvenor.common.juhesdk.GameSdk init is called");

        // Same one-time capture as onCreate, so init also works when onCreate was not routed
        // through this class.
        if (mActivity == null) {
            mActivity = activity;
        }
        if (contextWeakReference == null) {
            contextWeakReference = new WeakReference<>(activity.getApplicationContext());
        }

        // Stored before the network check so that the later asynchronous callbacks, which use the
        // field, report to this listener.
        this.tzGameGlobalListener = tzGameGlobalListener;


        // Without a network the game receives failure code 0 at once, and neither the global
        // params nor the server request are touched.
        if (!SDKUtils.isNetworkAvailable(activity)) {
            tzGameGlobalListener.onInitResult(0, "当前无网络，请检查网络后重试！");
            return;
        }

        // These values are pushed into GlobalParamCache. Its channel name is read again later by
        // the login wrapper and by pay.
        initArgs.put("tzAppId", SDKDataConfig.getTzAppid(activity));
        initArgs.put("tzChannelId", SDKDataConfig.getTzChannelid(activity));
        initArgs.put("tzChannelName", MetadataHelper.getChannelName(activity));
        initArgs.put("tzOnline", SDKDataConfig.getTzOnline(activity));
        initArgs.put("context", activity.getApplicationContext());
        GlobalParamCache.getInstance().init(initArgs);

        // Init is two-staged: the server response first goes through InitHandler.handleInitRsp,
        // and only its success leads on. A failure at either stage reports 0 with the message to
        // the stored listener.
        InitModel initModel = new InitModel(new HashMap<>(), new TzCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData responseData) {
                LogUtils.d("聚合SDK初始化成功");

                InitHandler.handleInitRsp(responseData, new TzCallback<String>() {

                    @Override
                    public void onSuccess(String data) {
                        // 处理强制更新逻辑
                        if (Global.getInstance().isMustUpdate()) {
                            // On a forced update, only the update dialog is shown and channelInit
                            // is not called, so the game receives no init result on this path.
                            String downloadUrl = Global.getInstance().getMustUpdateUrl();
                            String description = Global.getInstance().getMustUpdateMsg();
                            ApkUpdateDialog updateDialog = new ApkUpdateDialog(activity, description, downloadUrl);
                            updateDialog.show();
                        } else {
                            // The channel is initialized only after the platform init succeeded
                            // and no forced update is required; the game's own map is passed
                            // through.
                            channelInit(activity, map);
                        }

                    }

                    @Override
                    public void onFail(int status, String msg) {
                        LogUtils.e("聚合SDK初始化失败");
                        GameSdk.this.tzGameGlobalListener.onInitResult(0, msg);
                    }
                });

            }
            @Override
            public void onFail(int status, String msg) {
                LogUtils.e("聚合SDK初始化失败");
                GameSdk.this.tzGameGlobalListener.onInitResult(0, msg);
            }
        });
        // Starts the request; the outcome arrives only through the callbacks above.
        initModel.executeTask();

    }


    /**
     * channel init
     * 具体渠道sdk初始化
     */
    private void channelInit(Activity activity,HashMap<String, Object> map) {
        LogUtils.d("JuheSdk channelInit is called");

        try {
            // Each stage is recorded with sdkLog: the start here, and success or failure inside
            // the wrapper callbacks.
            TZHttpManager.getInstance().sdkLog(activity, LogAction.JH_CHANNEL_INIT, "");
            // The wrapper forwards the init, pay and exit callbacks with logging, reroutes login
            // through the platform login, and clears platform state before passing a logout on to
            // the game.
            getChannel(activity).init(activity, map, new TZGameGlobalListener() {
                @Override
                public void onInitResult(int result, String msg) {
                    LogUtils.d("聚合SDK渠道sdk回调 -- onInitResult");
                    if (tzGameGlobalListener != null) {
                        tzGameGlobalListener.onInitResult(result, msg);
                        // Only result 1 is logged as success; any other value is logged as a
                        // failure, yet it is still forwarded unchanged above.
                        if (result == 1)
                            TZHttpManager.getInstance().sdkLog(activity, LogAction.JH_CHANNEL_INIT_SUCCESS, msg);
                        else
                            TZHttpManager.getInstance().sdkLog(activity, LogAction.JH_CHANNEL_INIT_FAIL, msg);
                    }
                }

                /**
                 * 渠道登录结果回调
                 */
                @Override
                public void onLoginResult(int code, String msg) {
                    LogUtils.d("聚合SDK渠道sdk回调 -- onLoginResult： " + msg);
                    if (tzGameGlobalListener != null) {
                        // Code 0 is forwarded as-is. Any other code means msg must be a JSON
                        // object with uid, token and ext.
                        if (code == 0) { // 登陆失败
                            tzGameGlobalListener.onLoginResult(code, msg);
                            TZHttpManager.getInstance().sdkLog(activity, LogAction.JH_CHANNEL_LOGIN_FAIL, msg);
                            return;
                        }

                        JSONObject data;
                        try {
                            // A login message that cannot be parsed is reported to the game as
                            // failure code 0, with the exception text.
                            data = new JSONObject(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tzGameGlobalListener.onLoginResult(0, e.getMessage());
                            TZHttpManager.getInstance().sdkLog(activity, LogAction.JH_CHANNEL_LOGIN_FAIL, e.getMessage());
                            return;
                        }

                        String channelName = GlobalParamCache.getInstance().getChannelName();
                        // Channel names starting with "ralvenor" put the channel uid and token
                        // into Global before the platform login; jhLogin overwrites both on
                        // success.
                        if (channelName.startsWith("ralvenor")) {
                            Global.getInstance().setUserID(data.optString("uid"));
                            Global.getInstance().setToken(data.optString("token"));
                        }

                        // This mapping runs after the prefix check above, so "tianzongtest" does
                        // not set Global early; it is only reported to the platform as "ralvenor",
                        // as pay also does.
                        if ("tianzongtest".equals(channelName)){
                            channelName = "ralvenor";
                        }

                        // Shadows the outer map parameter. For msg {"uid":"42","token":"t"} it
                        // sends sdk=channelName, uid=42, token=t and ext="", since optString
                        // returns "" for a missing key.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("sdk", channelName);
                        map.put("uid", data.optString("uid"));
                        map.put("token", data.optString("token"));
                        map.put("ext", data.optString("ext"));

                        // This handler never calls onLoginResult on the success path; what the
                        // game sees next depends on jhLogin's callbacks.
                        jhLogin(activity, map);

                        // Logged right after jhLogin is started, so it records the channel's
                        // success whatever the platform returns.
                        TZHttpManager.getInstance().sdkLog(activity, LogAction.JH_CHANNEL_LOGIN_SUCCESS, msg);
                    }
                }

                @Override
                public void onPayResult(int result, String msg) {
                    LogUtils.d("聚合SDK渠道sdk回调 -- onPayResult");
                    if (tzGameGlobalListener != null) {
                        tzGameGlobalListener.onPayResult(result, msg);
                        if (result == 1) {
                            TZHttpManager.getInstance().sdkLog(activity, LogAction.JH_CHANNEL_PAY_SUCCESS, msg);
                        } else {
                            TZHttpManager.getInstance().sdkLog(activity, LogAction.JH_CHANNEL_PAY_FAIL, msg);
                        }
                    }
                }

                @Override
                public void onLogOut() {
                    LogUtils.d("聚合SDK渠道sdk回调 -- onLogOut");
                    if (tzGameGlobalListener != null) {
                        // Platform login state is cleared by juheLogout before the game's onLogOut
                        // runs, so the game sees an empty uid and token when handling the logout.
                        Global.getInstance().setIsLogin(false);
                        // 渠道注销后，清除聚合登录信息并通知游戏方
                        juheLogout();

                        tzGameGlobalListener.onLogOut();
                    }
                }

                @Override
                public void doExitGame() {
                    LogUtils.d("聚合SDK渠道sdk回调 -- doExitGame");
                    if (tzGameGlobalListener != null) {
                        tzGameGlobalListener.doExitGame();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // An exception thrown while starting channel init, including a missing channel, is
            // reported to the game as init failure code 0.
            tzGameGlobalListener.onInitResult(0, e.getMessage());
        }


    }

    /**
     * 登录接口
     *
     * @param activity
     */
    @Override
    public void login(Activity activity) {
        // The channel login call below has no try block, so anything it throws reaches the caller.
        if (getChannel(activity) == null) {
            return;
        }
        LogUtils.d("JuheSdk login is called");
        TZHttpManager.getInstance().sdkLog(activity, LogAction.JH_CHANNEL_LOGIN, "");
        getChannel(activity).login(activity);
    }

    /**
     * Expects the sdk, uid, token and ext entries built by the login wrapper; the whole map is
     * written to the log with toString.
     */
    public void jhLogin(Activity activity, HashMap<String, String> jhLoginArgs) {
        LogUtils.d("JuheSdk jhLogin is called");
        TZHttpManager.getInstance().sdkLog(activity, LogAction.JH_LOGIN, jhLoginArgs != null ? jhLoginArgs.toString() : "");
        JuheLoginManager.getInstance().login(jhLoginArgs, new TzCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData responseData) {
                TZHttpManager.getInstance().sdkLog(activity, LogAction.JH_LOGIN_SUCCESS, responseData.getData());
                try {
                    JSONObject object = new JSONObject(responseData.getData());
                    // user_id is read as a number and turned into text, so a missing value becomes
                    // "0". For example {"user_id":1001,"token":"abc"} stores uid "1001" and token
                    // "abc".
                    String uid = String.valueOf(object.optLong("user_id"));
                    String token = object.optString("token");
                    //将登录信息设置到全局变量中
                    Global.getInstance().setUserID(uid);
                    Global.getInstance().setToken(token);

                    //保存聚合 uid
                    com.ralvenor.common.juhesdk.base.config.SDKDataConfig.setTzGameAccountId(activity, uid);

                    // 获取用户信息
                    JuheLoginManager.getInstance().getUserInfo(responseData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 向渠道回调登陆结果
                JSONObject callbackData = new JSONObject();
                try {
                    callbackData.put("code", "0");
                    callbackData.put("data", responseData.getData());
                    callbackData.put("msg", responseData.getMsg());

                    reportLoginResult(callbackData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int status, String msg) {
                TZHttpManager.getInstance().sdkLog(activity, LogAction.JH_LOGIN_FAIL, msg);
                // 聚合错误码为 -3007 ，或者是 -3016 的是需要实名的情况
                try{
                    JSONObject object = new JSONObject(msg);
                    int errorCode = object.optInt("status");
                    String errMsg = object.optString("msg");

                    if(errorCode == -3007 || errorCode == -3016){
                        RealNameDialog realNameDialog = new RealNameDialog(activity);
                        realNameDialog.showAddictionRemindLayout(object);
                        realNameDialog.show();
                    }else{
                        ToastUtils.showToast(activity, errMsg, true);

                        GameSdk.this.logout(activity);
                        GameSdk.this.tzGameGlobalListener.onLoginResult(0, msg);
                    }
                }catch (JSONException e){
                    GameSdk.this.tzGameGlobalListener.onLoginResult(0, msg);
                }

                // 向渠道回调登陆失败
                JSONObject callbackData = new JSONObject();
                try {
                    // msg is parsed again for the channel report; if it is not JSON, the channel
                    // is not told about the failure.
                    JSONObject object = new JSONObject(msg);
                    callbackData.put("code", "-1");
                    callbackData.put("data", object.optString("data"));
                    callbackData.put("msg", object.optString("msg"));

                    reportLoginResult(callbackData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上报登录结果
     * 用于通知渠道登录结果
     *
     * @param result
     */
    @Override
    public void reportLoginResult(String result) {
        // Needs mActivity for the channel lookup; before onCreate or init the result is dropped.
        if (mActivity == null || getChannel(mActivity) == null) {
            return;
        }
        try {
            getChannel(mActivity).reportLoginResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 渠道注销
     * logout不是游戏退出接口，是通知渠道账号注销，并清除聚合登录信息
     *
     * @param activity
     */
    @Override
    public void logout(Activity activity) {
        // With no channel the call returns before juheLogout, so platform state stays untouched in
        // that case.
        if (getChannel(activity) == null) {
            return;
        }
        LogUtils.d("JuheSdk logout is called");
        try {
            getChannel(activity).logout(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the channel's logout threw, because that exception is caught above.
        juheLogout();
    }

    /**
     * Resets uid and token to empty strings, clears the login flag and stops the anti-addiction
     * timer. Both the game-initiated logout and the channel's onLogOut callback use it.
     */
    private void juheLogout() {
        Global.getInstance().setUserID("");
        Global.getInstance().setToken("");
        Global.getInstance().setIsLogin(false);

        // 关闭防沉迷时长计时器
        AddictionManager.getInstance().stopAddictionTask();
    }

    /***************************************用户登录,登出end****************************************/


    /***************************************支付****************************************/

    @Override
    public void pay(Activity activity, String orderInfo) {
        // orderInfo must be a JSON object; on a parse error the game gets onPayResult code 0 with
        // the exception text.
        if (getChannel(activity) == null) {
            return;
        }
        LogUtils.d("JuheSdk pay is called");
        JSONObject orderObject;
        try {
            orderObject = new JSONObject(orderInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            tzGameGlobalListener.onPayResult(0, e.getMessage());
            return;
        }

        // 调用聚合下单
        HashMap<String, String> juhePayArgs = new HashMap<>();

        // Same name mapping as in the login wrapper, so the platform sees one sdk value for both
        // flows.
        String channelName = GlobalParamCache.getInstance().getChannelName();
        if ("tianzongtest".equals(channelName)){
            channelName = "ralvenor";
        }
        juhePayArgs.put("sdk", channelName);
        // The user id and token come from Global: whatever the last platform login set, or empty
        // strings after juheLogout.
        juhePayArgs.put("user_id", Global.getInstance().getUserID());
        juhePayArgs.put("ext", "");

        // The field is read directly; the getChannel check at the top has already filled it.
        // channel_ext is sent only when the channel returns non-empty text.
        String channelExt = channel.createOrder(activity);
        if (!TextUtils.isEmpty(channelExt)) {
            juhePayArgs.put("channel_ext", channelExt);
        }
        // Numeric fields go through optInt or optLong and then into text, so a missing or
        // non-numeric value is sent as "0"; a price of "600" or 600 is sent as "600".
        juhePayArgs.put("price", String.valueOf(orderObject.optInt("price")));
        juhePayArgs.put("order_id", orderObject.optString("order_id"));
        juhePayArgs.put("goods_name", orderObject.optString("goods_name"));
        juhePayArgs.put("goods_desc", orderObject.optString("goods_desc"));
        juhePayArgs.put("goods_id", String.valueOf(orderObject.optLong("goods_id")));
        juhePayArgs.put("server_id", String.valueOf(orderObject.optInt("server_id")));
        juhePayArgs.put("server_name",  orderObject.optString("server_name"));
        juhePayArgs.put("buy_num", String.valueOf(orderObject.optInt("buy_num")));
        juhePayArgs.put("role_id",  orderObject.optString("role_id"));
        juhePayArgs.put("role_name",  orderObject.optString("role_name"));
        juhePayArgs.put("notify_url", orderObject.optString("notify_url"));
        juhePayArgs.put("extra", orderObject.optString("extra"));
        juhePayArgs.put("sign", orderObject.optString("sign"));
        juhePayArgs.put("fv", String.valueOf(orderObject.optLong("fv")));

        // The game's onlineSecond field is sent under the platform's online_time key, and "0" is
        // used when it is absent.
        juhePayArgs.put("online_time", String.valueOf(orderObject.optLong("onlineSecond", 0))); // 在线时长，单位：秒
        juhePayArgs.put("level", String.valueOf(orderObject.optInt("level")));
        juhePayArgs.put("token", Global.getInstance().getToken());

        TZHttpManager.getInstance().sdkLog(activity, LogAction.JH_PAY, juhePayArgs.toString());
        // Payment has two phases: the platform order is placed first, and only its success passes
        // the server's data text to the channel's pay. The channel's outcome then returns through
        // the wrapper's onPayResult set up in channelInit.
        JuhePayModel model = new JuhePayModel(juhePayArgs, new TzCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData responseData) {
                LogUtils.d("平台下单成功");
                // 平台下单成功，拉起渠道支付
                try {
                    TZHttpManager.getInstance().sdkLog(activity, LogAction.JH_PAY_SUCCESS, responseData.getData());
                    LogUtils.d("JuheSdk channelPay is called");

                    TZHttpManager.getInstance().sdkLog(activity, LogAction.JH_CHANNEL_PAY, responseData.getData());
                    // Exceptions from the channel are only printed, so in that case the game
                    // receives no pay result from this path.
                    getChannel(activity).pay(activity, responseData.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int status, String msg) {
                LogUtils.e("平台下单失败：" + msg);
                // A JSON failure body shows its msg text as a toast and passes the full body to
                // the game; a body that is not JSON yields the exception message instead.
                try{
                    JSONObject object = new JSONObject(msg);
                    int errorCode = object.optInt("status");
                    String errMsg = object.optString("msg");

                    ToastUtils.showToast(activity, errMsg, true);

                    GameSdk.this.tzGameGlobalListener.onPayResult(0, msg);

                    TZHttpManager.getInstance().sdkLog(activity, LogAction.JH_PAY_FAIL, msg);
                }catch (JSONException e){
                    GameSdk.this.tzGameGlobalListener.onPayResult(0, e.getMessage());

                    TZHttpManager.getInstance().sdkLog(activity, LogAction.JH_PAY_FAIL, e.getMessage());
                }

            }
        });
        model.executeTask();

    }

    /***************************************支付end****************************************/


    /***************************************角色相关****************************************/

    @Override
    public void createRole(Map<String, Object> submitData) {
        // Role creation is uploaded to the platform with action "create" before the channel is
        // told; enterGame below uploads nothing.
        if (mActivity == null || getChannel(mActivity) == null) {
            return;
        }
        LogUtils.d("JuheSdk createRole is called");
        updateRoleInfo("create", submitData);
        try {
            getChannel(mActivity).createRole(submitData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void enterGame(Map<String, Object> submitData) {
        if (mActivity == null || getChannel(mActivity) == null) {
            return;
        }
        LogUtils.d("JuheSdk enterGame is called");
        try {
            getChannel(mActivity).enterGame(submitData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void roleUpGrade(Map<String, Object> submitData) {
        if (mActivity == null || getChannel(mActivity) == null) {
            return;
        }
        LogUtils.d("JuheSdk roleUpGrade is called");
        // Level changes are uploaded with action "up_level" before the channel call.
        updateRoleInfo("up_level", submitData);

        try {
            getChannel(mActivity).roleUpGrade(submitData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Copies role_name into role_nick and role_level into level, and always sends fight_value as
     * empty. A failed upload is ignored, and success is logged only for status 200. It uses
     * mActivity, which both callers have already checked.
     */
    private void updateRoleInfo(String action, Map<String, Object> map){
        HashMap<String, String> roleInfo = AppUtils.convertToStringMap(map);
        roleInfo.put("role_nick", roleInfo.get("role_name"));
        roleInfo.put("level", roleInfo.get("role_level"));
        roleInfo.put("vip_level", roleInfo.get("vip_level"));
        roleInfo.put("fight_value", "");


        TZHttpManager.getInstance().uploadRoleInfo(mActivity.getApplicationContext(), roleInfo, new TZHttpClient.OpenCallBack() {
            @Override
            public void onSuccess(ResponseData responseData) {
                if (responseData.getStatus() == 200) {
                    LogUtils.noDebug("[Platform] --->upLoadRoleInfo " + action + " success");
                }
            }

            @Override
            public void onFail(int status, String msg) {

            }
        });
    }

    /***************************************角色相关end****************************************/



    /**
     * 是否有自己的退出界面
     *
     * @return 是否有退出框
     */
    @Override
    public boolean hasExitGameDialog() {
        // Returns false until an activity and a channel are both available, so callers fall back
        // to their own exit handling.
        if (mActivity == null || getChannel(mActivity) == null) {
            return false;
        }
        return getChannel(mActivity).hasExitGameDialog();
    }

    /**
     * 退出游戏，显示渠道的退出框
     *
     * @param context
     */
    @Override
    public void showExitGameDialog(Activity context) {
        // As with login, the channel call is not wrapped in try, so its exceptions reach the
        // caller.
        if (getChannel(context) == null) {
            return;
        }
        getChannel(context).showExitGameDialog(context);
    }


    /**
     * SDK事件接口，由游戏触发
     * 根据 sdk_action 打开问卷星或客服
     */
    @Override
    public void tzEvent(String info) {
        if (mActivity == null || getChannel(mActivity) == null) {
            return;
        }
        try {
            // sdk_action selects the action, and a missing value becomes "", which matches
            // nothing. For example {"sdk_action":"openKeFu"} goes to openCustomerService. Text
            // that is not JSON is printed and ignored.
            JSONObject data = new JSONObject(info);
            String sdkAction = data.optString("sdk_action", "");
            if (sdkAction.equals("openWJX")) {
                LogUtils.i("打开问卷星：" + info);
                OpenWJX.getInstance().gotoWebView(mActivity, info);
            }

            if (sdkAction.equals("openKeFu") || sdkAction.equals("openCustomer")) {
                LogUtils.i("打开客服：" + info);
                openCustomerService(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取渠道配置 channel_info 中的参数
     */
    @Override
    public String getValue(String info) {
        if (mActivity == null || getChannel(mActivity) == null) {
            return "";
        }
        // Reads the full config text from Global and returns channel_info's entry for the key. For
        // {"channel_info":{"k":"v"}}, getValue("k") returns "v". A missing object, a missing key
        // or unparsable text all give "".
        String yxCfg = Global.getInstance().getAllConfig();

        try {
            JSONObject object = new JSONObject(yxCfg);
            JSONObject channelInfo = object.optJSONObject("channel_info");
            if (channelInfo == null) {
                return "";
            }

            return channelInfo.optString(info, "");

        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * 获取全部配置
     */
    @Override
    public String getYxCfg() {
        if (mActivity == null || getChannel(mActivity) == null) {
            return "";
        }
        // Returns the same config text that getValue parses, but only once an activity and a
        // channel are available.
        return Global.getInstance().getAllConfig();
    }

    /**
     * 实名认证成功后，通知渠道sdk
     */
    @Override
    public void realNameSuccess() {
        if (mActivity == null || getChannel(mActivity) == null) {
            return;
        }
        try {
            // Channel exceptions are printed so that finishing real-name verification does not
            // fail in the caller.
            getChannel(mActivity).realNameSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开客服系统
     * 渠道自带客服时打开渠道客服，否则打开网页客服
     *
     * @param info 游戏传入的参数
     */
    @Override
    public void openCustomerService(String info) {

        if (mActivity == null || getChannel(mActivity) == null) {
            return;
        }
        // The channel's own customer service is used only when the metadata value is exactly
        // "true"; any other value opens the web-view customer service with the same info.
        if (AppUtils.getMetaInfo(mActivity.getApplicationContext(), "TZ_CHANNEL_HAS_CUSTOMER_SERVICE").equals("true")) {
            try {
                getChannel(mActivity).openCustomerService(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                OpenCustomerService.getInstance().gotoWebView(mActivity, info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 退款页面
     * 打开渠道的退款页面
     */
    @Override
    public void showRefundPage(Activity context) {
        if (getChannel(context) == null) {
            return;
        }
        try {
            // The refund page is entirely the channel's; exceptions are printed and nothing is
            // reported back.
            getChannel(context).showRefundPage(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
