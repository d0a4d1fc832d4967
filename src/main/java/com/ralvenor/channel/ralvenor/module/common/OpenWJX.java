/*
 * Opens a questionnaire page for the signed-in user. The caller's "sdk_params" is sent with the
 * user id and token through WjxModel. The reply's act_param.H5Url, shown unchanged, is opened in
 * an in-app web view or an outside viewer. The reply's "method" and "portrait" make that choice,
 * and a failed request shows its message as a toast.
 */
package com.ralvenor.channel.ralvenor.module.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.callback.TzCallback;
import com.ralvenor.channel.ralvenor.module.Global;
import com.ralvenor.channel.ralvenor.module.common.model.WjxModel;
import com.ralvenor.common.juhesdk.activity.WebViewActivity;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.channel.ralvenor.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenWJX {

    /**
     * Returns a new, stateless instance on every call.
     */
    public static OpenWJX getInstance() {
        return new OpenWJX();
    }

    /**
     * Throws JSONException if response cannot be parsed, before any request is made.
     */
    public void gotoWebView(Context context, String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        String sdk_params = json.optString("sdk_params", "");
        // Without a non-empty "sdk_params", returns silently with no request.
        if (TextUtils.isEmpty(sdk_params)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Global.getInstance().getUserID());
        params.put("user_token", Global.getInstance().getToken());
        params.put("param", sdk_params);
        // Unlike the customer-service flow, no "ext" is sent and the page URL gets no extra query
        // parameters.
        new WjxModel(params, new TzCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.getData());
                    JSONObject actParam = jsonObject.optJSONObject("act_param");
                    if (actParam == null) {
                        return;
                    }
                    String h5Url = actParam.optString("H5Url");
                    if (TextUtils.isEmpty(h5Url)) {
                        return;
                    }
                    // The page title comes from act_param.wjx_name, with a fixed fallback when
                    // that field is missing.
                    String wxjTitle = actParam.optString("wjx_name", "问卷星");
                    String method = jsonObject.optString("method", "");
                    // An absent "portrait" counts as 1.
                    int portrait = jsonObject.optInt("portrait", 1);
                    if (method.equals("webview")) {
                        Intent intent = null;
                        // Portrait 1 passes the URL as "m_url" to WebViewActivity, which gets no
                        // title. Other values pass "url" and the title to ProtocolActivity.
                        if (portrait == 1) {
                            intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("m_url", h5Url);
                        } else {
                            intent = new Intent(context, ProtocolActivity.class);
                            intent.putExtra("url", h5Url);
                            intent.putExtra("title", wxjTitle);
                        }
                        context.startActivity(intent);
                    } else {
                        // Any method other than "webview" opens the URL in the app that handles
                        // ACTION_VIEW.
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(h5Url);
                        intent.setData(content_url);
                        context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, so nothing opens and the user gets no
                    // message.
                    LogUtils.e(e.getMessage());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showToast(context, msg, true);
            }
        }).executeTask();
    }
}
