/*
 * Opens a customer-service page for the signed-in user. The caller's JSON supplies "sdk_params"
 * and an optional "ext", which are sent with the user id and token through WjxModel. A successful
 * reply carries the page URL in act_param.H5Url and a "method" and "portrait" that choose how the
 * page is shown. Failures are reported by toast.
 */
package com.ralvenor.channel.ralvenor.module.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvenor.channel.ralvenor.base.config.GameConfig;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.callback.TzCallback;
import com.ralvenor.channel.ralvenor.module.Global;
import com.ralvenor.channel.ralvenor.module.common.model.WjxModel;
import com.ralvenor.common.juhesdk.activity.WebViewActivity;
import com.ralvenor.channel.ralvenor.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenCustomerService {

    /**
     * Each call builds a new, stateless instance; nothing is shared between calls.
     */
    public static OpenCustomerService getInstance() {
        return new OpenCustomerService();
    }

    /**
     * Throws JSONException if response is not valid JSON, before any request is sent.
     */
    public void gotoWebView(Context context, String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        String sdk_params = json.optString("sdk_params", "");
        String ext = json.optString("ext", "");
        // A missing or empty "sdk_params" ends the call silently, with no request and no message.
        if (TextUtils.isEmpty(sdk_params)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Global.getInstance().getUserID());
        params.put("user_token", Global.getInstance().getToken());
        params.put("param", sdk_params);
        // "ext" is sent only when present and non-empty, so the request never carries an empty
        // ext.
        if (!TextUtils.isEmpty(ext)) {
            params.put("ext", ext);
        }

        new WjxModel(params, new TzCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData result) {
                try {
                    // Errors while parsing the reply are caught below and only printed, so the
                    // user sees nothing.
                    JSONObject jsonObject = new JSONObject(result.getData());
                    JSONObject actParam = jsonObject.optJSONObject("act_param");
                    if (actParam == null) {
                        return;
                    }
                    String h5Url = actParam.optString("H5Url");
                    if (TextUtils.isEmpty(h5Url)) {
                        return;
                    }
                    // Identity parameters are appended to any query the URL already has. For
                    // example, a URL ending in "?a=1" keeps a=1, then gains platform=android,
                    // user_token, user_id, channel_id and app_id, each encoded by Uri.Builder.
                    Uri.Builder url_builer = Uri.parse(h5Url).buildUpon();
                    url_builer.appendQueryParameter("platform", "android");
                    url_builer.appendQueryParameter("user_token", Global.getInstance().getToken());
                    url_builer.appendQueryParameter("user_id", Global.getInstance().getUserID());
                    url_builer.appendQueryParameter("channel_id", GameConfig.getInstance().getChannelId());
                    url_builer.appendQueryParameter("app_id", GameConfig.getInstance().getAppId());
                    String h5_url = url_builer.toString();
                    String method = jsonObject.optString("method", "");
                    // When "portrait" is absent it defaults to 1, which selects WebViewActivity
                    // below.
                    int portrait = jsonObject.optInt("portrait", 1);
                    if (method.equals("webview")) {
                        Intent intent = null;
                        // Portrait 1 passes the URL under "m_url" to WebViewActivity. Any other
                        // value uses ProtocolActivity, which takes "url", a title and a hidetitle
                        // flag.
                        if (portrait == 1) {
                            intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("m_url", h5_url);
                        } else {
                            intent = new Intent(context, ProtocolActivity.class);
                            intent.putExtra("url", h5_url);
                            intent.putExtra("title", "客服");
                            intent.putExtra("hidetitle", true);
                        }
                        context.startActivity(intent);
                    } else {
                        // Any method other than "webview" hands the H5Url as received, without the
                        // appended query parameters, to whatever app handles ACTION_VIEW.
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(h5Url);
                        intent.setData(content_url);
                        context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // The server's message is shown as is through ToastUtils.
                ToastUtils.showToast(context, msg, true);
            }
        }).executeTask();
    }
}
