/*
 * Shows a payment web page in a dialog and then polls the server until the order it reports is
 * paid. The constructor builds a URL from the pay address in Global plus user, app and device
 * query parameters, and loads it in a WebView with the PayJsObj bridge attached. The page drives
 * the flow through the bridge. webViewReady sends orderInfo back into the page, and payResponse
 * may launch a WeChat or Alipay intent before starting orderCheck. orderCheck retries every 3
 * seconds, sharing the state counter across retries. On a paid status it logs the order, notifies
 * the global listener through onPayResult, resets the counter and dismisses.
 */
package com.ralvenor.common.juhesdk.module.pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.api.TZHttpManager;
import com.ralvenor.common.base.http.client.TZHttpClient;
import com.ralvenor.common.channel.dialog.ProgressDialog;
import com.ralvenor.common.juhesdk.GameSdk;
import com.ralvenor.common.juhesdk.base.view.BaseDialog;
import com.ralvenor.common.juhesdk.module.Global;
import com.ralvenor.channel.ralvenor.module.webview.SdkWebCallback;
import com.ralvenor.channel.ralvenor.module.webview.SdkWebViewClient;
import com.ralvenor.common.utils.DeviceUtils;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.juhesdk.utils.ToastUtils;
import com.ralvenor.common.utils.LayoutUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 ** 聚合支付页
 */
public class PayDialog extends BaseDialog {

    private View mRootView;
    private WebView mWebView;
    private ProgressDialog mProgressDialog;

    private String orderInfo;

    /**
     * orderCheck returns early once this exceeds 40 and increments it on each query, so counts 0
     * through 40 give at most 41 queries. It is only reset to 0 after a paid status, so it is
     * shared by every poll chain this dialog starts.
     */
    private int state = 0;// 订单查询次数

    public PayDialog(Activity ctx,String orderInfo) {
        super(ctx);
        this.orderInfo = orderInfo;

        // The layout and view ids are looked up by resource name at run time, and the view is
        // inflated without a parent.
        mRootView = LayoutInflater.from(tzContext).inflate(LayoutUtil.getIdByName("tzjh_pay_layout","layout",tzContext),null);
        setContentView(mRootView);

        mWebView =  mRootView.findViewById(LayoutUtil.getIdByName("pay_webview","id",tzContext));
        // initWebView also starts loading, so the bridge and client are set before loadUrl runs.
        // loadCallback is already assigned because field initializers run before the constructor
        // body.
        initWebView(mWebView);
    }

    private void initWebView(WebView webView){

        WebSettings setting = webView.getSettings();

        setting.setJavaScriptEnabled(true);//允许加载 JavaScript
        setting.setSupportZoom(false);//不允许放大缩小
        setting.setDomStorageEnabled(true);

        webView.setLayerType(View.LAYER_TYPE_NONE, null);//不使用额外的图层

        // @JavascriptInterface methods are called on a WebView background thread, not the UI
        // thread. This is why onCallback posts its script to the view.
        webView.addJavascriptInterface(new PayJsObj(), "WebViewJavascriptBridge");
        //设置自定的WebViewClient
        webView.setWebViewClient(new SdkWebViewClient(getContext(),loadCallback));

        String payUrl = Global.getInstance().getPayUrl();

        Uri.Builder urlBuilder = Uri.parse(payUrl).buildUpon();

        // 添加查询参数（键值对）
        urlBuilder.appendQueryParameter("v", String.valueOf(System.currentTimeMillis())); // 强制刷新链接
        urlBuilder.appendQueryParameter("client_type", "android");
        urlBuilder.appendQueryParameter("client_only", DeviceUtils.getUUID(getOwnerActivity().getApplicationContext()));
        urlBuilder.appendQueryParameter("user_id", Global.getInstance().getUserID());
        urlBuilder.appendQueryParameter("app_id", SDKDataConfig.getTzAppid(getContext()));
        urlBuilder.appendQueryParameter("token", Global.getInstance().getToken());
        urlBuilder.appendQueryParameter("phone_model", DeviceUtils.getModel());
        urlBuilder.appendQueryParameter("system_version", DeviceUtils.getOSversion());
        urlBuilder.appendQueryParameter("phone_brand", DeviceUtils.getBrand());
        urlBuilder.appendQueryParameter("mac_address", DeviceUtils.getMacAddress());
        urlBuilder.appendQueryParameter("wifi_flag", "");
        urlBuilder.appendQueryParameter("package_name", DeviceUtils.getApkPackageName(getOwnerActivity().getApplicationContext()));
        urlBuilder.appendQueryParameter("app_version_code", DeviceUtils.getVersionName(getOwnerActivity().getApplicationContext()));
        urlBuilder.appendQueryParameter("channel_id", SDKDataConfig.getTzChannelid(getContext()));
        urlBuilder.appendQueryParameter("platform", "android");

        // 获取最终拼接好的URL
        String finalUrl = urlBuilder.toString();

        LogUtils.d("-----加载链接支付链接："+finalUrl);
        // The timestamp parameter makes each built URL differ, so a cached copy of an earlier page
        // is not reused.
        mWebView.loadUrl(finalUrl);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
    }

    public class PayJsObj{
        @JavascriptInterface
        public void webViewReady(String shid) {
            LogUtils.noDebug("[WebviewBase] webViewReady");
            // Passes the order data to the page's window.FunctionsObj.openPay once the page
            // signals it is ready. The shid argument is not used.
            onCallback("openPay",orderInfo);
        }

        @JavascriptInterface
        public void close(final String data) {
            LogUtils.noDebug("[WebviewBase] close");
            dismiss();
        }

        @JavascriptInterface
        public void payResponse(String pay_param) {
            // Expects {"param":{"type":..,"data":{"pf_order_id":..,"pay_param":{..}}}}. If param,
            // data or pay_param is missing, it logs and returns without polling.
            LogUtils.noDebug("[WebviewBase] 遍历订单 " + pay_param);
            String url = "";
            try {
                JSONObject jsonObject = new JSONObject(pay_param);
                JSONObject paramJson = jsonObject.optJSONObject("param");
                if (paramJson == null) {
                    LogUtils.e("paramJson is null");
                    return;
                } else {
                    String type = paramJson.optString("type", "");
                    JSONObject dataJson = paramJson.optJSONObject("data");
                    if (dataJson == null) {
                        LogUtils.e("data is null");
                        return;
                    } else {
                        String pf_order_id = dataJson.optString("pf_order_id");
                        JSONObject payData = dataJson.optJSONObject("pay_param");
                        if (payData == null) {
                            LogUtils.e("payData is null");
                            return;
                        }
                        // use_shot defaults to 1 when absent. Any other value skips launching a
                        // payment app, but polling still starts.
                        int shot = payData.optInt("use_shot", 1);

                        if (shot == 1) {
                            // weixin reads "url" and alipay reads "andurl". Any other type leaves
                            // url empty, which gotoPay ignores. Example: type "alipay" with no
                            // use_shot gives shot 1, url from andurl, gotoPay(url), then
                            // orderCheck.
                            if (type.equals("weixin")) {
                                url = payData.optString("url", "");
                            } else if (type.equals("alipay")) {
                                url = payData.optString("andurl", "");
                            }
                            gotoPay(url);
                        }
                        orderCheck(pf_order_id);
                    }
                }
            } catch (JSONException e) {
                LogUtils.e("JSON解析异常: " + e.getMessage());
            }
        }
    }

    /** 跳转第三方支付 */
    public void gotoPay(String url){
        // Only these scheme prefixes are opened, and "alipay" also covers "alipays:". If no
        // installed app handles the intent, the ActivityNotFoundException is dropped.
        if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    // 通过 window.FunctionsObj 回调 JS
    private void onCallback(final String method, final String params) {
        // Backslashes are escaped before quotes, so the backslash added for a quote is not
        // doubled. Example: it's becomes it\'s. A null params is concatenated as the text null, so
        // the page receives 'null'. The script runs from a post because evaluateJavascript must be
        // called on the UI thread.
        if (mWebView == null) return;

        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // 转义参数，避免破坏 JS 单引号字符串
                String safeParams = params == null ? null : params.replace("\\", "\\\\").replace("'", "\\'");
                String execJs = "window.FunctionsObj." + method + "('" + safeParams + "');";
                LogUtils.w("js callback : " + execJs);
                mWebView.evaluateJavascript(execJs, null);
            }
        });
    }

    private SdkWebCallback loadCallback = new SdkWebCallback() {
        @Override
        public void loadStart(String url) {
            if (mProgressDialog == null) {
                // The progress dialog is created once, on the first page start, and reused for
                // later loads.
                mProgressDialog = new ProgressDialog(getOwnerActivity());
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }

        @Override
        public void loading(int process) {

        }

        @Override
        public void loadFinish() {
            try {
                // If no load has started, mProgressDialog is null here and the
                // NullPointerException is caught and printed.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void loadError(String message) {
            try {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Because the toast is in finally, the error message still shows if the dismiss
                // throws.
                ToastUtils.showToast(getContext(),message,true);
            }
        }
    };

    private void orderCheck(String pf_order_id){
        if (state > 40) {
            return;
        }

        state++;

        // A new query only starts from a delayed main-thread post or a new payResponse. Once the
        // limit is reached, polling stops silently.
        TZHttpManager.getInstance().orderCheck(getContext(), pf_order_id, new TZHttpClient.OpenCallBack() {
            @Override
            public void onFail(int status, String message) {
                LogUtils.noDebug("onFail----->" + status + "-----------------" + message);
                // A request failure retries the same order after 3 seconds, and each retry counts
                // toward the limit.
                Handler mainHandler = new Handler(Looper.getMainLooper()); // 关键：创建主线程 Handler
                // 延迟 3 秒重新查询订单
                mainHandler.postDelayed(() -> {
                    orderCheck(pf_order_id);
                }, 3000); // 延迟 3000 毫秒（3 秒）
            }

            @Override
            public void onSuccess(ResponseData responseData) {
                LogUtils.noDebug("responseData.getData()----->" + responseData.getData());
                // A response status other than 200 is treated like a pending order and retried.
                if (responseData.getStatus() == 200) {
                    try {
                        JSONObject resData = new JSONObject(responseData.getData());
                        // A status above 0 counts as paid. A missing or 0 status takes the retry
                        // branch below, and price is read as an int.
                        int status = resData.optInt("status", 0);
                        int amount = resData.optInt("price", 0);
                        int reportAmount = resData.optInt("is_report", 0);

                        if (status > 0) {
                            // 执行上报逻辑
                            Log.v("juheSdk", "进行上报:" + amount + "元");

                            // The server's order_id is used when present, otherwise the local
                            // pf_order_id. The body is parsed again so the logged copy carries
                            // that id, and it is sent to sdkLog with code 3200.
                            String orderId = resData.optString("order_id", pf_order_id);
                            JSONObject dataJson = new JSONObject(responseData.getData());
                            dataJson.put("order_id", orderId);

                            String dataJsonStr = dataJson.toString();
                            TZHttpManager.getInstance().sdkLog(getContext(), 3200, dataJsonStr);

                            // When is_report is 1, the listener gets JSON instead of "success".
                            // Example: {"status":1,"price":6,"is_report":1,"order_id":"A"} leads
                            // to onPayResult(1, {"price":6,"isTzAdReport":true,"orderId":"A"}).
                            if (reportAmount == 1) {
                                JSONObject adJson = new JSONObject();
                                adJson.put("price", amount);
                                adJson.put("isTzAdReport", true);
                                adJson.put("orderId", orderId);
                                if (GameSdk.getInstance().getTZGameGlobalListener() != null){
                                    GameSdk.getInstance().getTZGameGlobalListener().onPayResult(1,adJson.toString());
                                }
                            } else {
                                if (GameSdk.getInstance().getTZGameGlobalListener() != null){
                                    GameSdk.getInstance().getTZGameGlobalListener().onPayResult(1,"success");
                                }
                            }

                            // 重置状态
                            state = 0;

                            // 关闭弹窗
                            if (isShowing()){
                                // Dismissing here also detaches the page, so no later bridge calls
                                // arrive from this dialog.
                                dismiss();
                            }


                        } else {
                            // Pending status: query the same order again after 3 seconds. A body
                            // that fails JSON parsing lands in the empty catch and ends polling
                            // without a retry.
                            Handler mainHandler = new Handler(Looper.getMainLooper()); // 关键：创建主线程 Handler
                            // 延迟 3 秒重新查询订单
                            mainHandler.postDelayed(() -> {
                                orderCheck(pf_order_id);
                            }, 3000); // 延迟 3000 毫秒（3 秒）
                        }
                    } catch (JSONException e) {
                    }
                } else {
                    Handler mainHandler = new Handler(Looper.getMainLooper()); // 关键：创建主线程 Handler
                    // 延迟 3 秒重新查询订单
                    mainHandler.postDelayed(() -> {
                        orderCheck(pf_order_id);
                    }, 3000); // 延迟 3000 毫秒（3 秒）
                }
            }
        });
    }


}
