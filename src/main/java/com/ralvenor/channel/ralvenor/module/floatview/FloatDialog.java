/*
 * Shows a full-screen web page for the floating menu inside a dialog, using a WebView whose page
 * can call back into the app through a JavaScript bridge. The constructor builds the page URL up
 * front. onCreate builds the view tree, wires load events to a progress spinner and an error
 * toast, and loads that URL. Bridge methods let the page close the dialog, trigger logout with an
 * optional re-login, or send JSON actions. Closing from the page or with the back key brings the
 * floating view back on the owner activity.
 */
package com.ralvenor.channel.ralvenor.module.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.ralvenor.channel.ralvenor.GameSdk;
import com.ralvenor.channel.ralvenor.base.http.BaseHttpUtils;
import com.ralvenor.channel.ralvenor.base.view.BaseDialog;
import com.ralvenor.channel.ralvenor.base.view.ProgressDialog;
import com.ralvenor.channel.ralvenor.module.Global;
import com.ralvenor.channel.ralvenor.module.webview.SdkWebCallback;
import com.ralvenor.channel.ralvenor.module.webview.SdkWebChromeClient;
import com.ralvenor.channel.ralvenor.module.webview.SdkWebveiwClient;
import com.ralvenor.channel.ralvenor.module.webview.WebViewBase;
import com.ralvenor.common.utils.AppUtils;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.channel.ralvenor.utils.ToastUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：悬浮窗网页弹窗
 */

public class FloatDialog extends BaseDialog {

    /**
     * Built once in the constructor; it stays null if building throws, and onCreate loads whatever
     * it holds.
     */
    private String url;
    /**
     * Created lazily on the first load start and reused for later loads in this dialog.
     */
    private ProgressDialog mProgressDialog;
    private SdkWebCallback loadCallback = new SdkWebCallback() {
        @Override
        public void loadStart(String url) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(getOwnerActivity());
            }
            // Skips show when the spinner is already visible, so repeated load starts keep a
            // single spinner.
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }

        @Override
        public void loading(int progress) {
        }

        @Override
        public void loadFinish() {
            // Any exception while hiding the spinner is printed and not passed back to the web
            // client.
            try {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void loadError(String msg) {
            try {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Sits in finally so the error message is shown even when hiding the spinner
                // fails.
                ToastUtils.showToast(getOwnerActivity( ), msg, true);
            }
        }
    };

    public FloatDialog(Activity activity) {
        super(activity);
        try {
            url = BaseHttpUtils.buildFloatUrl(activity, Global.getInstance().getXfq_zydz());
        } catch (IOException e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout linearLayout = new LinearLayout(getContext( ));
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setBackground(null);
        linearLayout.setGravity(Gravity.CENTER);

        WebViewBase webViewSdk = new WebViewBase(getOwnerActivity( ));
        webViewSdk.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.addView(webViewSdk);

        setContentView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Registered before the page loads, so page script can reach these methods as the global
        // object named android.
        webViewSdk.addJavascriptInterface(new JiaoHu( ), "android");
        SdkWebveiwClient mWebViewClient = new SdkWebveiwClient(getContext(), loadCallback);
        // The chrome client is a shared singleton; init points it at this dialog's context and
        // load callback, replacing any earlier setup.
        SdkWebChromeClient.getInstance().init(getContext(),loadCallback);
        webViewSdk.setWebViewClient(mWebViewClient);
        webViewSdk.setWebChromeClient(SdkWebChromeClient.getInstance());
        webViewSdk.setBackgroundColor(Color.TRANSPARENT);

        // 进入后隐藏导航栏和状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        webViewSdk.loadUrl(url);
    }

    public class JiaoHu {

        /**
         * Lets the page exit: the dialog goes away first, and the floating view is shown again 100
         * ms later on the main thread, because bridge methods are invoked off the UI thread.
         */
        @JavascriptInterface
        public void close() {
            dismiss();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatViewManager.getInstance().show(getOwnerActivity( ));
                }
            }, 100);
        }

        @JavascriptInterface
        public void logOut() {
            // Does nothing unless the global state allows logout; a fresh login starts right after
            // logout only when the app id read from the activity equals the literal checked below.
            if (Global.getInstance().isCanLogout()) {
                dismiss();
                GameSdk.getTzInstance().logout(getOwnerActivity());
                String tzAppId = AppUtils.getTzAppid(getOwnerActivity());
                LogUtils.d("FloatDialog switch account, tzAppId: " + tzAppId);
                if (!TextUtils.isEmpty(tzAppId) && tzAppId.equals("888")) {
                    GameSdk.getTzInstance().login(getOwnerActivity());
                }
            }
        }

        @JavascriptInterface
        public void uniformInterface(String object) {
            LogUtils.i("uniformInterface : " + object);
            try {
                JSONObject jsonObject = new JSONObject(object);
                String action = jsonObject.optString("action");
                switch (action) {
                    case "bind_phone":
                        break;
                    case "change_bind_phone":
                        break;
                    case "modify_pwd":
                        break;
                }
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FloatViewManager.getInstance().show(getOwnerActivity());
    }
}
