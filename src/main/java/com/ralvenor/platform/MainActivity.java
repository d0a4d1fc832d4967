/*
 * Hosts an H5 game in a bridge web view and connects it to the TZGamePlatform SDK. onCreate starts
 * the platform, and the init callback reads app_info.login_url from the platform config and has
 * loadWebUrl open it with device and channel query parameters. The page sends JSON messages to
 * DataListener, which dispatches on their action field to login, pay, role reporting, cache
 * control, clipboard and exit handling. Login results go back to the page by running the
 * JavaScript function named in the message's callbackFunName. Load errors either show a retry
 * panel or, for denied network access, start a one-second timer that reloads the page once a ping
 * succeeds.
 */
package com.ralvenor.platform;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.base.http.api.TZHttpManager;
import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.common.utils.DeviceUtils;
import com.ralvenor.platform.application.MyApplication;
import com.ralvenor.platform.config.LogAction;
import com.ralvenor.platform.utils.ISBangs;
import com.ralvenor.platform.utils.SystemUtil;
import com.ralvenor.platform.utils.ToastUtils;
import com.ralvenor.tzlibrary.View.IMyBridgeWebViewListener;
import com.ralvenor.tzlibrary.utils.CacheUtils;
import com.ralvenor.tzlibrary.webview.CacheManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends WebviewExtend implements IMyBridgeWebViewListener, SystemUtil.IImgSaveLisener {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Non-null only while polling after an access-denied load error; cancelled and cleared when a
     * ping succeeds or the activity is destroyed.
     */
    private Timer timer;

    /**
     * Base game URL from the init callback; empty until init succeeds, and static, so it is kept
     * across instances.
     */
    private static String GAME_URL = "";

    /**
     * JavaScript function name given by the page in gameLogin or gameLoginNoCache; doLogin calls
     * it with the login reply.
     */
    private String loginCallbackFunName;
    /**
     * Last successful login payload from the SDK; lets a later gameLogin be answered without a new
     * SDK login, and is cleared on logout.
     */
    private String loginResultMsg = "";

    private RelativeLayout errorShow;
    /**
     * Non-empty only while an access-denied error is pending; loadFinish keeps the splash visible
     * as long as it is set.
     */
    private String loadErrorMsg;

    private FrameLayout webSplash;

    @Override
    public void initViews() {
        // Publishes this activity as the application's current context.
        MyApplication.curContext = this;

        webSplash = findViewById(R.id.web_splash);
        myWebview = findViewById(R.id.webview);
        errorShow = findViewById(R.id.web_error_ll);
        loadIng = findViewById(R.id.loading);

        // The error panel starts hidden; INVISIBLE keeps its space in the layout.
        errorShow.setVisibility(View.INVISIBLE);

        myWebview.setiMyBridgeWebViewListener(this);
        myWebview.getSettings().setJavaScriptEnabled(true);

        // Tapping the error text brings the splash back, hides the panel and reloads the current
        // page.
        findViewById(R.id.web_error_text).setOnClickListener(v -> {
            webSplash.setVisibility(View.VISIBLE);
            errorShow.setVisibility(View.INVISIBLE);
            myWebview.reload();
        });
    }

    /**
     * Bound to the main looper because the web view must be driven from the main thread; on each
     * timer tick it pings, and on success clears the pending error, stops the timer and reloads.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (SystemUtil.ping()) {
                loadErrorMsg = "";
                if(timer != null){
                    timer.cancel();
                    timer = null;
                }
                myWebview.reload();
            }
        }
    };


    /**
     * Runs on the timer thread and only posts a message to handler; it is invoked through fresh
     * wrapper tasks, because one TimerTask instance cannot be scheduled a second time.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            Message message = handler.obtainMessage();
            message.what = 1;
            message.obj = "";
            message.sendToTarget();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TZHttpManager.getInstance().sdkLog(MainActivity.this, LogAction.TZ_H5_SDK_INIT, "");

        CacheUtils.getAssetsFileList(this);

        // The notch height arrives through a callback; until it fires, notch_height is 0, and that
        // is the value loadWebUrl and doLogin send.
        ISBangs.nochHeight(MainActivity.this, new ISBangs.IBangInterface() {
            @Override
            public void changeHeight(int height) {
                notch_height = height;
            }
        });

        // The platform receives onCreate before init, matching the lifecycle forwarding in
        // BaseActivity.
        TZGamePlatform.getInstance().onCreate(this, savedInstanceState);
        TZGamePlatform.getInstance().init(this, null, new TZGameGlobalListener() {
            @Override
            public void onInitResult(int state, String msg) {
                Log.d(TAG, "onInitResult state=" + state + ", msg=" + msg);

                try {
                    String yxCfg = TZGamePlatform.getInstance().getYxCfg();
                    JSONObject configData = new JSONObject(yxCfg);
                    Log.d(TAG, "onInitResult cfg: " + configData);

                    JSONObject configObj = new JSONObject(yxCfg);
                    // If app_info is absent, optJSONObject returns null and the resulting
                    // exception is caught below, so loadWebUrl is not reached.
                    GAME_URL = configObj.optJSONObject("app_info").optString("login_url");
                    Log.d(TAG, "onInitResult GAME_URL: " + GAME_URL);

                    // true makes the splash visible while the first page loads.
                    loadWebUrl(true);
                } catch (Exception e) {
                    Log.e(TAG, "onInitResult error = " + e.getMessage());
                }
            }

            @Override
            public void onLoginResult(int state, String msg) {
                Log.d(TAG, "onLoginResult state=" + state);

                // Only state 1 counts as success; the payload is sent to the page and also kept
                // for later gameLogin requests.
                if (state == 1) {
                    doLogin(msg);
                    loginResultMsg = msg;
                }
            }

            @Override
            public void onPayResult(int code, String msg) {
                Log.d(TAG, "onPayResult code=" + code + ", msg=" + msg);
                try {
                    // The pay result text is parsed as JSON and its msg field is toasted; text
                    // that does not parse is dropped without a message.
                    JSONObject data = new JSONObject(msg);
                    ToastUtils.show(data.optString("msg"));
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onLogOut() {
                Log.d(TAG, "onLogOut");
                // Clearing the stored login makes the next gameLogin run the SDK login again; the
                // page is reloaded without the splash.
                loginResultMsg = "";
                loadWebUrl(false);
            }

            @Override
            public void doExitGame() {
                Log.d(TAG, "doExitGame");
                MainActivity.this.finish();
                // Calling System.exit after finish ends the whole process, not only this activity.
                System.exit(0);
            }
        });
    }

    /**
     * Builds the login reply for the page: app and channel ids and uuid, login_data copied from
     * the SDK result (user_id, token, is_new), device info, and the config's app_info and
     * channel_info blocks. The system bars are hidden at the end even if building the reply fails.
     */
    private void doLogin(String msg) {
        try {
            JSONObject data = new JSONObject(msg);
            JSONObject dataObj = new JSONObject();

            dataObj.put("app_id", SDKDataConfig.getTzAppid(MainActivity.this));
            dataObj.put("channel_id", SDKDataConfig.getTzChannelid(MainActivity.this));
            dataObj.put("uuid", DeviceUtils.getUUID(MainActivity.this));

            JSONObject loginData = new JSONObject();
            loginData.put("user_id", data.optString("user_id"));
            loginData.put("token", data.optString("token"));
            loginData.put("is_new", data.optInt("is_new"));
            dataObj.put("login_data", loginData);

            JSONObject systemInfo = new JSONObject();
            systemInfo.put("phone_model", SystemUtil.getSystemModel());
            systemInfo.put("system_version", SystemUtil.getSystemVersion());
            systemInfo.put("phone_brand", SystemUtil.getDeviceBrand());
            String cpuName = SystemUtil.getCpuName();
            if (TextUtils.isEmpty(cpuName)) {
                systemInfo.put("phone_cpu", "");
            } else {
                // Spaces are stripped from the CPU name; a null or empty name is sent as an empty
                // string.
                systemInfo.put("phone_cpu", cpuName.replaceAll(" ", ""));
            }
            systemInfo.put("notch_height", notch_height);
            // bottom_height is sent as a fixed 0, the same value loadWebUrl puts in the URL.
            systemInfo.put("bottom_height", 0);

            dataObj.put("system_info", systemInfo);

            //应用信息
            String yxCfg = TZGamePlatform.getInstance().getYxCfg();
            JSONObject configData = new JSONObject(yxCfg);
            dataObj.put("app_info", configData.optJSONObject("app_info"));
            Log.d(TAG, "onLoginResult app_info: " + configData.optJSONObject("app_info"));

            //渠道信息
            dataObj.put("channel_info", configData.optJSONObject("channel_info"));
            Log.d(TAG, "onLoginResult channel_info: " + configData.optJSONObject("channel_info"));

            // quote turns the JSON text into a JavaScript string literal, e.g. {"a":1} becomes
            // "{\"a\":1}", so the page function receives a string it has to parse itself.
            String callBackJB = JSONObject.quote(dataObj.toString());
            // Runs in the page as callbackName("..."); loadUrl with a javascript: scheme executes
            // the script in the current document.
            myWebview.loadUrl("javascript:" + loginCallbackFunName + "(" + callBackJB + ")");
            Log.d(TAG, "onLoginResult callBackJB sent");

            TZHttpManager.getInstance().sdkLog(MainActivity.this, LogAction.TZ_H5_SDK_LOGIN_CALLBACK, callBackJB);
        } catch (JSONException e) {
            Log.e(TAG, "onLoginResult error = " + e.getMessage());
        }

        hideBottomUIMenu();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void loadErrorListener(String error) {
        // Disconnected or aborted loads show the retry panel, returning early if it is already
        // visible. An access-denied load records the error and starts polling after one second,
        // then every second, with at most one timer at a time. For any other error loadErrorMsg
        // stays empty, so loadFinish hides the splash.
        loadErrorMsg = "";
        if (!TextUtils.isEmpty(error)) {
                if (error.equals("net::ERR_INTERNET_DISCONNECTED") || error.equals("net::ERR_CONNECTION_ABORTED")) {
                    if (errorShow.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    errorShow.setVisibility(View.VISIBLE);
                }
            }
            if (error.equals("net::ERR_NETWORK_ACCESS_DENIED")) {
                loadErrorMsg = error;
                if (timer == null) {
                    timer = new Timer();
                    // A new wrapper TimerTask is created for each schedule and delegates to task.
                    timer.schedule(new TimerTask() { public void run() { task.run(); } }, 1000, 1000);
                }
        }
    }

    @Override
    public void loadFinish(String url) {
        Log.d(TAG, "loadFinish url = " + url);
        // The splash stays up while an access-denied error is pending; once a load finishes
        // without one, the splash is removed from the layout.
        if (TextUtils.isEmpty(loadErrorMsg)) {
            webSplash.setVisibility(View.GONE);
        }
    }

    @Override
    public void DataListener(String res) {
        Log.d(TAG, "DataListener data = " + res);
        try {
            JSONObject data = new JSONObject(res);
            String action = data.optString("action", "");
            String actionData = data.optString("data", "");
            JSONObject actionDataJson = data.optJSONObject("data");
            switch (action) {
                case "gameLogin":       //登录
                    TZHttpManager.getInstance().sdkLog(MainActivity.this, LogAction.TZ_H5_SDK_LISTENER_GAME_LOGIN, "");
                    loginCallbackFunName = data.optString("callbackFunName", "");
                    // A stored login result is replayed at once; otherwise the SDK login flow runs
                    // and onLoginResult answers later.
                    if (!TextUtils.isEmpty(loginResultMsg)) {
                        doLogin(loginResultMsg);
                    } else {
                        TZGamePlatform.getInstance().login(MainActivity.this);
                    }
                    break;
                case "switch2ServerChosePage":      //切换服务器
                    TZHttpManager.getInstance().sdkLog(MainActivity.this, LogAction.TZ_H5_SDK_LISTENER_SWITCH_SERVER, "");
                    loadWebUrl(false);
                    break;
                case "pay":     //支付
                    // A pay request within 500 ms of the previous one is dropped; the web view
                    // serves as the view that holds the timestamp tag.
                    if (isFastMultiClick(myWebview)) {
                        Log.d(TAG, "拦截重复点击支付");
                        return;
                    }
                    TZHttpManager.getInstance().sdkLog(MainActivity.this, LogAction.TZ_H5_SDK_LISTENER_PAY, "");
                    if (!TextUtils.isEmpty(actionData)) {
                        TZGamePlatform.getInstance().pay(MainActivity.this, actionData);
                    } else {
                        Log.e(TAG, "DataListener " + action + " params is empty");
                    }
                    break;
                case "reportData":
                    Log.d(TAG, "DataListener reportData = " + actionData);
                    break;
                case "reportRoleInfo":  //角色上报
                    TZHttpManager.getInstance().sdkLog(MainActivity.this, LogAction.TZ_H5_SDK_LISTENER_REPORT_ROLE_INFO, "");
                    if (actionDataJson != null) {
                        // is_reg 1 reports role creation and 0 reports entering the game; a
                        // missing is_reg reads as 0, and any other value reports nothing.
                        if (actionDataJson.optInt("is_reg") == 1) {
                            TZGamePlatform.getInstance().createRole(getRoleInfo(actionDataJson));
                        } else if (actionDataJson.optInt("is_reg") == 0){
                            TZGamePlatform.getInstance().enterGame(getRoleInfo(actionDataJson));
                        }
                    }
                    break;
                case "roleUpgrade":  //角色升级
                    TZHttpManager.getInstance().sdkLog(MainActivity.this, LogAction.TZ_H5_SDK_LISTENER_ROLE_UPGRADE, "");
                    if (actionDataJson != null) {
                        TZGamePlatform.getInstance().roleUpGrade(getRoleInfo(actionDataJson));
                    }
                    break;
                case "openCustomer":   //打开客服
                    TZHttpManager.getInstance().sdkLog(MainActivity.this, LogAction.TZ_H5_SDK_LISTENER_OPEN_CUSTOMER, "");
                    if (!TextUtils.isEmpty(actionData)) {
                        TZGamePlatform.getInstance().tzEvent(actionData);
                    } else {
                        Log.e(TAG, "DataListener " + action + " params is empty");
                    }
                    break;
                case "openWJX":   //问卷网
                    TZHttpManager.getInstance().sdkLog(MainActivity.this, LogAction.TZ_H5_SDK_LISTENER_OPEN_WJX, "");
                    if (!TextUtils.isEmpty(actionData)) {
                        TZGamePlatform.getInstance().tzEvent(actionData);
                    } else {
                        Log.e(TAG, "DataListener " + action + " params is empty");
                    }
                    break;
                case "tzEvent":
                    TZHttpManager.getInstance().sdkLog(MainActivity.this, LogAction.TZ_H5_SDK_LISTENER_TZ_EVENT, "");
                    if (!TextUtils.isEmpty(actionData)) {
                        TZGamePlatform.getInstance().tzEvent(actionData);
                    } else {
                        Log.e(TAG, "DataListener " + action + " params is empty");
                    }
                    break;
                case "switchAccount":  //游戏切换账号
                    TZHttpManager.getInstance().sdkLog(MainActivity.this, LogAction.TZ_H5_SDK_LISTENER_SWITCH_ACCOUNT, "");
                    TZGamePlatform.getInstance().logout(MainActivity.this);
                    break;
                case "exitLogin":  //游戏退出登录返回
                    TZHttpManager.getInstance().sdkLog(MainActivity.this, LogAction.TZ_H5_SDK_LISTENER_EXIT_LOGIN, "");
                    MainActivity.this.finish();
                    break;
                case "actionCopy":
                    TZHttpManager.getInstance().sdkLog(MainActivity.this, LogAction.TZ_H5_SDK_LISTENER_ACTION_COPY, "");
                    if (!TextUtils.isEmpty(actionData)) {
                        saveDataToClip(actionData);
                    } else {
                        Log.e(TAG, "DataListener " + action + " params is empty");
                    }
                    break;
                case "deleteFileCache":
                    TZHttpManager.getInstance().sdkLog(MainActivity.this, LogAction.TZ_H5_SDK_LISTENER_DELETE_FILE_CACHE, "");
                    // 删除所有缓存并禁用缓存
                    CacheManager.getInstance().deleteAllCache();
                    CacheManager.getInstance().setCacheEnabled(false);
                    break;
                case "deleteAllCache":
                    TZHttpManager.getInstance().sdkLog(MainActivity.this, LogAction.TZ_H5_SDK_LISTENER_DELETE_ALL_CACHE, "");
                    // 删除所有缓存
                    CacheManager.getInstance().deleteAllCache();
                    break;
                case "deleteCacheByUrl":
                    TZHttpManager.getInstance().sdkLog(MainActivity.this, LogAction.TZ_H5_SDK_LISTENER_DELETE_CACHE_BY_URL, "");
                    if (actionDataJson != null && !TextUtils.isEmpty(actionDataJson.optString("url"))) {
                        // 删除指定URL的缓存
                        boolean success = CacheManager.getInstance().deleteCacheByUrl(actionDataJson.optString("url"));
                        Log.d(TAG, "删除指定URL缓存: " + actionData + ", 结果: " + success);
                    } else {
                        Log.e(TAG, "DataListener " + action + " params is empty");
                    }
                    break;
                case "disableCache":
                    TZHttpManager.getInstance().sdkLog(MainActivity.this, LogAction.TZ_H5_SDK_LISTENER_CACHE_DISABLE, "");
                    // 禁用缓存功能
                    CacheManager.getInstance().setCacheEnabled(false);
                    Log.d(TAG, "缓存已禁用");
                    break;
                case "gameLoginNoCache":
                    TZHttpManager.getInstance().sdkLog(MainActivity.this, LogAction.TZ_H5_SDK_LISTENER_GAME_LOGIN_NO_CACHE, "");
                    // Unlike gameLogin, this always starts the SDK login and ignores any stored
                    // login result.
                    loginCallbackFunName = data.optString("callbackFunName", "");
                    TZGamePlatform.getInstance().login(MainActivity.this);
                    break;
                case "showRefundPage":
                    TZHttpManager.getInstance().sdkLog(MainActivity.this, LogAction.TZ_H5_SDK_LISTENER_SHOW_REFUND_PAGE, "");
                    TZGamePlatform.getInstance().showRefundPage(MainActivity.this);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the page's field names to the SDK's: role_nick becomes role_name and level becomes
     * role_level. Each value is copied as a string, and a missing field becomes an empty string.
     */
    private Map<String, Object> getRoleInfo(JSONObject dataObj) {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", dataObj.optString("user_id"));
        param.put("server_id", dataObj.optString("server_id"));
        param.put("server_name", dataObj.optString("server_name"));
        param.put("role_id", dataObj.optString("role_id"));
        param.put("role_name", dataObj.optString("role_nick"));
        param.put("role_level", dataObj.optString("level"));
        param.put("vip_level", dataObj.optString("vip_level"));
        param.put("create_role_time", dataObj.optString("create_role_time"));
        param.put("has_gold", dataObj.optString("has_gold"));
        return param;
    }

    /**
     * Places the text on the clipboard as plain text under a fixed label.
     */
    protected void saveDataToClip(String data) {
        ClipboardManager aCmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData aClipData = ClipData.newPlainText("Label", data);
        aCmb.setPrimaryClip(aClipData);
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        // 确保所有缓存数据都被写入存储
        CacheManager.getInstance().flushAllHitCountsAsync();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        // The timer and any queued handler messages are cleared first, so no reload can reach the
        // web view after it is torn down.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        destroyWebView();
        // Ends the process once cleanup is done.
        System.exit(0);
    }

    /**
     * Left empty so the back action does nothing by itself; leaving the game goes through the
     * dialog in BaseActivity.onKeyDown.
     */
    @Override
    public void onBackPressed() {
        // 禁用返回键功能
    }

    /**
     * Resets the pending error, then appends query parameters to GAME_URL: v holds the current
     * time in milliseconds, which gives every load a different URL, followed by platform, ids,
     * notch and bottom heights, uuid, phone model, system version and CPU name. isFirst only
     * decides whether the splash is shown.
     */
    private void loadWebUrl(boolean isFirst) {
        loadErrorMsg = "";

        Uri.Builder builder = Uri.parse(GAME_URL).buildUpon();
        //时间戳
        long timestamp = System.currentTimeMillis();
        builder.appendQueryParameter("v", String.valueOf(timestamp));

        builder.appendQueryParameter("platform", "android");
        builder.appendQueryParameter("app_id", SDKDataConfig.getTzAppid(this));
        builder.appendQueryParameter("channel_id", SDKDataConfig.getTzChannelid(this));
        builder.appendQueryParameter("notch_height", String.valueOf(notch_height));
        builder.appendQueryParameter("bottom_height", "0");
        builder.appendQueryParameter("uuid", DeviceUtils.getUUID(this));
        builder.appendQueryParameter("phone_model", SystemUtil.getSystemModel());
        builder.appendQueryParameter("sys_ver", SystemUtil.getSystemVersion());
        builder.appendQueryParameter("tz_kefu_qq", "onLine");
        String cpuName = SystemUtil.getCpuName();
        if (TextUtils.isEmpty(cpuName)) {
            builder.appendQueryParameter("cpu_name", "");
        } else {
            // Spaces are removed from the CPU name before it is added, the same as in doLogin.
            builder.appendQueryParameter("cpu_name", cpuName.replaceAll(" ", ""));
        }

        String webUrl = builder.toString();
        Log.d(TAG, "loadWebUrl webUrl = " + webUrl);
        if (isFirst) {
            webSplash.setVisibility(View.VISIBLE);
        }
        myWebview.loadUrl(webUrl);
        TZHttpManager.getInstance().sdkLog(MainActivity.this, LogAction.TZ_H5_SDK_LOAD_URL, "");
    }

    /**
     * Clears history and cache, navigates to about:blank, frees memory and pauses timers, then
     * drops the static reference; pauseTimers applies to all web views in the process.
     */
    public void destroyWebView() {
        Log.d(TAG, "destroyWebView");
        if (myWebview != null) {
            Log.d(TAG, "clear webview");
            myWebview.clearHistory();
            myWebview.clearCache(true);
            myWebview.loadUrl("about:blank");
            myWebview.freeMemory();
            myWebview.pauseTimers();
            myWebview = null;
        }
    }

    @Override
    public void savePath(String path) {
        // Empty paths are ignored; otherwise the media scanner is asked to index the saved
        // screenshot file so it appears in the gallery, and a toast confirms it.
        if (TextUtils.isEmpty(path)) return;
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        ToastUtils.showSafely("账号密码已截屏保存到相册!");
    }
}
