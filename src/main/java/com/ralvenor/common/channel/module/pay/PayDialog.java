/*
 * Shows a payment web page in a dialog and follows the order until the server reports it paid. The
 * constructor builds the page URL from the session in TGlobal plus device details, and the page
 * talks back through PayJsObj: webViewReady sends the order string to the page, payResponse may
 * open an external pay app and starts polling, and close dismisses the dialog. Polling calls the
 * order check endpoint every 3 seconds until status 1, then reports success to the cached global
 * listener and closes the dialog. loadCallback shows a progress dialog while pages load.
 */
package com.ralvenor.common.channel.module.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.client.TZHttpClient;
import com.ralvenor.common.juhesdk.base.view.BaseDialog;
import com.ralvenor.common.channel.TGlobal;
import com.ralvenor.common.channel.TestGameSdk;
import com.ralvenor.channel.ralvenor.module.webview.SdkWebCallback;
import com.ralvenor.channel.ralvenor.module.webview.SdkWebViewClient;
import com.ralvenor.common.utils.DeviceUtils;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.MacAddressUtil;
import com.ralvenor.common.utils.MetadataHelper;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.common.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDialog extends BaseDialog {

    private WebView mWebView;
    private View mRootView;
    /**
     * Counts order-check requests; polling stops once it passes 40 and is reset to 0 after a paid
     * result.
     */
    private int state = 0;
    /**
     * Order string from the caller, passed unchanged to the page's openPay function once the page
     * is ready.
     */
    private String orderInfo;
	private ProgressDialog mProgressDialog;
	
    public PayDialog(Activity ac, String orderInfo) {
        super(ac);
        this.orderInfo = orderInfo;
        mRootView = LayoutInflater.from(getContext()).inflate(
                LayoutUtil.getIdByName("tzcomm_test_pay_layout", "layout", getContext()), null);
        setContentView(mRootView);
        
        mWebView = mRootView.findViewById(LayoutUtil.getIdByName("pay_webview", "id", getContext()));
		initWebView(mWebView);
    }

    private void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);
        
        webView.setLayerType(View.LAYER_TYPE_NONE, null);

        // Page scripts reach PayJsObj under the name WebViewJavascriptBridge, which relies on
        // JavaScript being enabled above; SdkWebViewClient reports page loading to loadCallback.
        webView.addJavascriptInterface(new PayJsObj(), "WebViewJavascriptBridge");
        webView.setWebViewClient(new SdkWebViewClient(getContext(), loadCallback));
    
        // Each appendQueryParameter call encodes its value and adds it to the base pay URL taken
        // from TGlobal.
        Uri.Builder builder = Uri.parse(TGlobal.getInstance().getPayUrl()).buildUpon();
        // A current timestamp, so each load requests a distinct URL.
        builder.appendQueryParameter("v", String.valueOf(System.currentTimeMillis()));
        builder.appendQueryParameter("client_type", "android");
        builder.appendQueryParameter("client_only", DeviceUtils.getUUID(getOwnerActivity().getApplicationContext()));
        builder.appendQueryParameter("user_id", TGlobal.getInstance().getUserID());
        builder.appendQueryParameter("app_id", MetadataHelper.getMetadataByName(getOwnerActivity().getApplicationContext(), "TZ_APP_ID"));
        builder.appendQueryParameter("token", TGlobal.getInstance().getToken());
        builder.appendQueryParameter("phone_model", DeviceUtils.getModel());
        builder.appendQueryParameter("system_version", DeviceUtils.getOSversion());
        builder.appendQueryParameter("phone_brand", DeviceUtils.getBrand());
        builder.appendQueryParameter("mac_address", MacAddressUtil.getMacAddress());
        builder.appendQueryParameter("wifi_flag", "");
        builder.appendQueryParameter("package_name", DeviceUtils.getApkPackageName(getOwnerActivity().getApplicationContext()));
        builder.appendQueryParameter("app_version_code", DeviceUtils.getVersionName(getOwnerActivity().getApplicationContext()));
        String url = builder.toString();
        // The full url carries the session token, so only the base is logged
        LogUtils.d("-----加载链接支付链接："+TGlobal.getInstance().getPayUrl());
        mWebView.loadUrl(url);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
    }

    public void gotoPay(String payUrl) {
        // Only URLs with these prefixes are handed to the system as a view intent so the matching
        // app opens; any other URL is ignored.
        if (payUrl.startsWith("weixin://wap/pay?") || payUrl.startsWith("alipays:") || payUrl.startsWith("alipay")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(payUrl));
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no app installed that handles the pay scheme
            }
        }
    }

    /**
     * 调用页面中的 JS 函数，传入一个字符串参数
     */
    private void onCallback(String call, String params) {
        if (mWebView == null) return;
        // Bridge methods run off the UI thread, while evaluateJavascript must run on it, so the
        // call is posted to the WebView.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote makes params a JavaScript string literal: call openPay with
                // params {"a":1} gives window.FunctionsObj.openPay("{\"a\":1}");
                final String jscall = "window.FunctionsObj." + call + "(" + JSONObject.quote(params) + ");";
                LogUtils.w("js callback : " + jscall);
                mWebView.evaluateJavascript(jscall, null);
            }
        });
    }

    /**
     * 定时查询支付状态
     */
    private void orderCheck(final String pfOrderID) {
        // Requests run while state is 0 through 40, so at most 41 checks about 3 seconds apart,
        // roughly two minutes after the first before polling gives up.
        if (state > 40) return;
        state++;
        HashMap params = new HashMap<>();
        params.put("pf_order_id", pfOrderID);
        // GET to the SDK base URL plus /ralvenor/order/check; every outcome except a paid status
        // schedules the next check on the main thread after 3 seconds.
        TZHttpClient.getInstance().
                get(getContext(), SDKUtils.getSDKURL(getContext()) + "/ralvenor/order/check",
                        params, new TZHttpClient.OpenCallBack() {
                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                LogUtils.noDebug("onFail----->" + errorCode + "-----------------" + errorMsg);
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        orderCheck(pfOrderID);
                                    }
                                }, 3000L);
                            }

                            @Override
                            public void onSuccess(ResponseData responseData) {
                                LogUtils.noDebug("responseData.getData()----->" + responseData.getData());
                                // Only a response with status 200 has its data parsed; a missing
                                // status field counts as 0 and so as unpaid, and data that isn't
                                // valid JSON ends polling with no retry.
                                if (responseData.getStatus() == 200) {
                                    try {
                                        JSONObject json = new JSONObject(responseData.getData());
                                        int status = json.optInt("status", 0);
                                        int amount = json.optInt("amount", 0);
                                        if (status == 1) {
                                            LogUtils.noDebug("orderCheck----->支付成功:" + amount);
                                            // Success is reported with code 1 and "success"; the
                                            // counter reset lets a later order in this dialog poll
                                            // from zero again.
                                            TestGameSdk.getInstance().getCacheGlobalListener().onPayResult(1, "success");
                                            state = 0;
                                            if (isShowing()) dismiss();
                                        } else {
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    orderCheck(pfOrderID);
                                                }
                                            }, 3000L);
                                        }
                                    } catch (JSONException e) {

                                    }
                                } else {
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            orderCheck(pfOrderID);
                                        }
                                    }, 3000L);
                                }
                            }
                        });

    }

    /**
     * loadStart creates the progress dialog once and reuses it on later loads.
     */
    private SdkWebCallback loadCallback = new SdkWebCallback() {
        @Override
        public void loadStart(String text) {
        	if (mProgressDialog == null) {
        		mProgressDialog = new ProgressDialog(getContext());
    		}
    		if (!mProgressDialog.isShowing()) {
    			mProgressDialog.show();
    		}
        }

        @Override
        public void loading(int progress) {

        }

        @Override
        public void loadFinish() {
            try{
            	if (mProgressDialog.isShowing()) {
            		mProgressDialog.dismiss();
        		}
            }catch(Exception e){
            	e.printStackTrace();
            }
        }

        @Override
        public void loadError(String description) {
            try{
            	if (mProgressDialog.isShowing()) {
            		mProgressDialog.dismiss();
        		}
            }catch(Exception e){
            	e.printStackTrace();
            }finally {
            	// The error toast is shown in finally, so it appears even if closing the progress
            	// dialog throws.
            	ToastUtils.showToast(getContext(), description, true);
			}
        }
    };

    public class PayJsObj {
        @JavascriptInterface
        public void webViewReady(String params) {
            LogUtils.noDebug("[WebviewBase] webViewReady");
            // The page signals it is ready, and the dialog answers by passing the order string to
            // the page's openPay function.
            onCallback("openPay", orderInfo);
        }

        @JavascriptInterface
        public void close(String params) {
            LogUtils.noDebug("[WebviewBase] close");
            dismiss();
        }

        @JavascriptInterface
        public void payResponse(String params) {
            LogUtils.noDebug("[WebviewBase] 遍历订单 " + params);
            try {
                JSONObject json = new JSONObject(params);
                // A reply missing param or data throws JSONException, caught below so nothing
                // happens; this local orderInfo is the reply's data object and hides the dialog's
                // order string.
                JSONObject orderInfo = json.getJSONObject("param").getJSONObject("data");
                JSONObject payParam = orderInfo.optJSONObject("pay_param");
                String pfOrderId;
                // Two reply shapes: with pay_param, use_shot is an int, the app URL is andurl and
                // the id is pf_order_id; without it, use_shot is a boolean, the URL is pay_url and
                // the id is order_id.
                if (null != payParam){
                    int use_shot = payParam.optInt("use_shot", 0);
                    pfOrderId = orderInfo.optString("pf_order_id");
                    if (use_shot == 1){
                        String pay_url = payParam.optString("andurl", "");
                        gotoPay(pay_url);
                    }
                }else {
                    boolean use_shot = orderInfo.optBoolean("use_shot", false);
                    pfOrderId = orderInfo.optString("order_id");
                    if (use_shot){
                        String pay_url = orderInfo.optString("pay_url", "");
                        gotoPay(pay_url);
                    }
                }

                // Polling starts whenever an order id is present, whether or not an external app
                // was opened.
                if (!TextUtils.isEmpty(pfOrderId)){
                    orderCheck(pfOrderId);
                }
            } catch (JSONException e) {
            }
        }
    }
}
