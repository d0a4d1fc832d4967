/*
 * Full-screen entry activity that gates the game on the user agreement. If acceptance is already
 * stored, it immediately starts the activity class named in the TZ_MAIN_ACTIVITY meta-data and
 * finishes. Otherwise it requests the agreement config with the app and channel ids and shows the
 * agreement dialog on the main thread. Accepting stores the flag and continues to the game;
 * rejecting, or dismissing the network-error dialog shown when the request fails, finishes the
 * activity and exits the process. The same system UI visibility value is applied in onCreate and
 * again on every window focus change.
 */
package com.ralvenor.common.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ralvenor.common.base.config.LogAction;
import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.api.TZHttpManager;
import com.ralvenor.common.base.model.UserGuideConfigModel;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.dialog.NetErrDialog;
import com.ralvenor.common.dialog.UserGuideDialog;
import com.ralvenor.common.plugin.TzAdSdk;
import com.ralvenor.common.utils.AppUtils;
import com.ralvenor.common.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserGuideActivity extends Activity {
    /**
     * Passed to setSystemUiVisibility both in onCreate and in onWindowFocusChanged.
     */
    private final int visibility = 5894;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, ahead of any window setup.
        AppUtils.fixAndroid8OrientationCrash(this);
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(visibility);
        ActionBar actionbar = UserGuideActivity.this.getActionBar();
        if (actionbar != null) {
            actionbar.hide();
        }
        //设备是p   让view显示到耳朵区域
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.P){
            WindowManager.LayoutParams lp =  getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode=WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // A plain white, centered container stays on screen while the config loads and behind the
        // dialogs.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setGravity(Gravity.CENTER);
        setContentView(linearLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A stored acceptance skips the network request entirely.
        if (SDKDataConfig.getIsAgrreeGuide(this)) {
            userGotoGameView();
        } else {
            //获取用户协议配置
            HashMap<String, String> map = new HashMap<>();
            map.put("app_id", SDKDataConfig.getTzAppid(this));
            map.put("channel_id", SDKDataConfig.getTzChannelid(this));
            new UserGuideConfigModel(map, new TzCallback<ResponseData>() {
                @Override
                public void onSuccess(ResponseData responseData) {
                    JSONObject jsonObject = null;
                    try {
                        // The response data must be a JSON object whose config object is passed to
                        // the dialog as a string. A JSONException is swallowed, and no dialog is
                        // shown.
                        jsonObject = new JSONObject(responseData.getData());
                        String config = jsonObject.optJSONObject("config").toString();
                        // The dialog is built on the main looper no matter which thread delivers
                        // this callback.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                new UserGuideDialog(UserGuideActivity.this,config,new UserGuideDialog.onConsentListener(){
                                    @Override
                                    public void gotoGameView() {
                                        // The flag is stored before leaving, so later launches
                                        // take the shortcut in onCreate.
                                        SDKDataConfig.setIsAgrreeGuide(UserGuideActivity.this, true);
                                        UserGuideActivity.this.userGotoGameView();
                                    }

                                    /**
                                     * 拒绝用户协议后的操作
                                     */
                                    @Override
                                    public void exitGame() {
                                        // 用户不同意用户协议后，关闭app
                                        UserGuideActivity.this.userExitGame();
                                    }

                                }).show();
                                TZHttpManager.getInstance().sdkLog(UserGuideActivity.this, LogAction.OPEN_USER_GUIDE, responseData.getData());
                            }
                        });
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onFail(int statusCode, String responseString) {
                    // The stored flag is checked again; if it is set, the failure is ignored and
                    // the game opens.
                    if (SDKDataConfig.getIsAgrreeGuide(UserGuideActivity.this)) {
                        UserGuideActivity.this.userGotoGameView();
                        return;
                    }
                    TZHttpManager.getInstance().sdkLog(UserGuideActivity.this, LogAction.OPEN_USER_HTTP_FAIL, responseString);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            NetErrDialog netErrDialog=new NetErrDialog(UserGuideActivity.this);
                            netErrDialog.show();
                            // The listener is attached after show; any dismissal of the error
                            // dialog exits the app.
                            netErrDialog.setOnDismissListener(dialogInterface -> UserGuideActivity.this.userExitGame());
                        }
                    });
                }
            }).executeTask();
        }
    }

    /**
     * The target class is resolved by reflection from the manifest meta-data. If it cannot be
     * found, the error is only logged and this activity stays open on its white screen.
     */
    private void userGotoGameView() {
        String className = AppUtils.getMetaInfo(this, "TZ_MAIN_ACTIVITY");
        LogUtils.d("main activity:" + className);
        try {
            Class<?> MAIN_CLASS = Class.forName(className);
            Intent intent = new Intent(this, MAIN_CLASS);
            startActivity(intent);
            // Finishing removes this activity, so back does not return to it from the game.
            finish();
        } catch (ClassNotFoundException e) {
            LogUtils.e(e.getMessage());
        }

    }

    /**
     * finish runs before System.exit(0), which then ends the whole process.
     */
    private void userExitGame() {
        finish();
        System.exit(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //开屏广告处理
        TzAdSdk.getInstance().onLauncherResume(UserGuideActivity.this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the visibility value each time the window gains or loses focus, for example
        // after a dialog closes.
        getWindow().getDecorView().setSystemUiVisibility(visibility);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
