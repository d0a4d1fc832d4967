/*
 * Fetches a questionnaire page for the current user and opens it. The input JSON string must carry
 * a non-empty sdk_params, posted through WjxModel with the user ID and token from Global; unlike
 * the customer-service flow there is no ext and no query parameters are appended to the returned
 * URL. On success act_param.H5Url is shown in an in-app activity with a title when method is
 * webview, or handed to the system otherwise, and failures show the server's message as a toast.
 */
package com.ralvenor.common.juhesdk.module.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvenor.common.juhesdk.activity.ProtocolActivity;
import com.ralvenor.common.juhesdk.activity.WebViewActivity;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.juhesdk.callback.TzCallback;
import com.ralvenor.common.juhesdk.module.Global;
import com.ralvenor.common.juhesdk.module.common.model.WjxModel;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.juhesdk.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示内嵌网页
 */
public class OpenWJX {

    /**
     * Returns a new object per call; instances hold no state.
     */
    public static OpenWJX getInstance() {
        return new OpenWJX();
    }

    /**
     * Throws JSONException if data is not a JSON object, and does nothing when sdk_params is
     * missing or empty.
     */
    public void gotoWebView(final Context context, String data) throws JSONException {
        JSONObject tmpJsonObject = new JSONObject(data);
        String sdkParams = tmpJsonObject.optString("sdk_params", "");
        if (TextUtils.isEmpty(sdkParams)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Global.getInstance().getUserID());
        params.put("user_token", Global.getInstance().getToken());
        params.put("param", sdkParams);

        WjxModel model = new WjxModel(params, new TzCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData data) {
                try {
                    JSONObject tmpJsonObject = new JSONObject(data.getData());
                    JSONObject tmpActParam = tmpJsonObject.optJSONObject("act_param");
                    if (tmpActParam == null){
                        return;
                    }
                    String url = tmpActParam.optString("H5Url");
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    // The page title falls back to the built-in questionnaire name when wjx_name
                    // is absent.
                    String name = tmpActParam.optString("wjx_name", "问卷星");
                    String method = tmpJsonObject.optString("method", "");
                    // Both values are read from the top level of the response; portrait defaults
                    // to 1 and a missing method leads to the external-view branch.
                    int portrait = tmpJsonObject.optInt("portrait", 1);

                    if (method.equals("webview")) {
                        Intent intent;
                        if (portrait == 1){
                            intent = new Intent(context, WebViewActivity.class);
                            // The URL is passed unchanged, exactly as the server returned it.
                            intent.putExtra("m_url", url);
                            intent.putExtra("show_title_bar", true);
                        }else {
                            intent = new Intent(context, ProtocolActivity.class);
                            // Any portrait value other than 1 lands here, titled with the name
                            // found above.
                            intent.putExtra("url", url);
                            intent.putExtra("title", name);
                        }
                        context.startActivity(intent);
                    }else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // The same unmodified url is handed to whichever app handles ACTION_VIEW.
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        context.startActivity(intent);
                    }

                } catch (JSONException e) {
                    // Parse errors are only logged; nothing is shown to the user.
                    LogUtils.e(e.getMessage());
                }
            }

            @Override
            public void onFail(int errCode, String errMessage) {
                // Only the message is shown; errCode is not used.
                ToastUtils.showToast(context, errMessage, true);
            }
        });
        model.executeTask();
    }
}
