/*
 * Sends asynchronous GET requests with query strings and form-encoded POST requests through one
 * shared OkHttp client with 10-second connect, write and read timeouts, and reports each outcome
 * through OpenCallBack. Both methods read the response body as a string on OkHttp's callback
 * thread. A transport error, a body-read error or an empty body becomes onFail with
 * IError.TIME_OUT. Any other body is parsed by BaseHttpUtils.responseData and passed to onSuccess.
 */
package com.ralvenor.channel.ralvenor.base.http.client;

import android.content.Context;
import android.text.TextUtils;

import com.ralvenor.channel.ralvenor.base.config.GameConfig;
import com.ralvenor.channel.ralvenor.base.config.IError;
import com.ralvenor.channel.ralvenor.base.http.BaseHttpUtils;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.utils.DeviceUtils;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.SDKUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * http 请求
 *
 */
public class TZHttpClient {

    /**
     * Static, but assigned only by the private constructor, which LazyHolder runs once, so it is
     * set before any instance method can reach it.
     */
    private static OkHttpClient client;

    private TZHttpClient() {
        // init okhttp client
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
        client = builder.build();
    }

    public static TZHttpClient getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, which makes construction lazy
     * and one-time without explicit locking.
     */
    private static class LazyHolder {
        private static final TZHttpClient INSTANCE = new TZHttpClient();
    }

    /**
     * Both methods are invoked from OkHttp's background thread, so implementations must switch
     * threads themselves before touching UI.
     */
    public interface OpenCallBack {
        void onFail(int statusCode, String result);

        void onSuccess(ResponseData data);
    }

    public void get(Context context, final String url, Map<String, String> map, final OpenCallBack callback) {
        // The "?" is appended without checking whether url already has a query part.
        String newUrl = url + "?" + BaseHttpUtils.getRequestParamsToString(map);
        LogUtils.w("[Get request]: > " + newUrl);
        // Only GET adds the device uuid, app id and channel id headers; post sends just the
        // headers the caller passes.
        Request request = new Request.Builder()
                .url(newUrl)
                .addHeader("uuid", DeviceUtils.getUUID(context))
                .addHeader("app_id", GameConfig.getInstance().getAppId())
                .addHeader("channel_id", GameConfig.getInstance().getChannelId())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.w("[Get response]: > " + e.getMessage());
                if (callback != null) {
                    // Callers cannot tell a network failure from an empty body, because both
                    // arrive as TIME_OUT with the same message.
                    callback.onFail(IError.TIME_OUT, "Server request failed");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    // A failed body read is routed through onFailure, so it is reported exactly
                    // like a network failure.
                    onFailure(call, e);
                    return;
                }
                LogUtils.w("[Get response]: > " + url + "\n   " + SDKUtils.encodingtoStr(result));
                if (TextUtils.isEmpty(result)) {
                    if (callback != null) {
                        callback.onFail(IError.TIME_OUT, "Server request failed");
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(BaseHttpUtils.responseData(result));
                }
            }
        });


    }


    public void post(final String url, Map<String, String> map, Map<String, String> header, final OpenCallBack callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null value is sent as an empty string, so a pair such as token=null still goes out as
        // "token=". map itself must be non-null because its entries are iterated.
        for (Map.Entry<String, String> mObj : map.entrySet()) {
            if (mObj.getValue() != null) {
                builder.add(mObj.getKey(), mObj.getValue());
            } else {
                builder.add(mObj.getKey(), "");
            }
        }
        LogUtils.w("[Post request]: > " + url + "?\n    " + BaseHttpUtils.getRequestParamsToString(map));
        FormBody formBody = builder.build();
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(formBody);
        // header may be null, in which case no extra headers are added.
        if (header != null) {
            for (Map.Entry<String, String> mObj : header.entrySet()) {
                requestBuilder.addHeader(mObj.getKey(), mObj.getValue());
            }
        }
        client.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.w("[Post response]: > " + e.getMessage());
                // Unlike get, post calls callback without a null check, so callers must always
                // supply one.
                callback.onFail(IError.TIME_OUT, "Server request failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                LogUtils.w("[Post response]: > " + url + "\n   " + SDKUtils.encodingtoStr(result));
                // The decoded body is logged a second time in JSON form, tagged with the url.
                LogUtils.printJson(SDKUtils.encodingtoStr(result), url);
                if (TextUtils.isEmpty(result)) {
                    callback.onFail(IError.TIME_OUT, "Server request failed");
                    return;
                }
                callback.onSuccess(BaseHttpUtils.responseData(result));

            }
        });
    }
}
