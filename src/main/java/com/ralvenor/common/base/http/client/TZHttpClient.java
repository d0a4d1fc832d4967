/*
 * Sends GET and form-encoded POST requests through one shared OkHttpClient with 10-second connect,
 * write and read timeouts, held by a lazily created singleton. get puts the parameters in the URL
 * and adds uuid, app_id and channel_id headers taken from the device and SDK config. post and
 * syncPost send the parameters as a form body with headers supplied by the caller. The async
 * methods report through OpenCallBack on OkHttp's background callback thread, while syncPost
 * blocks and returns a ResponseData. An unreadable or empty body counts as failure: code 40000 for
 * the async calls, -1 for the sync call.
 */
package com.ralvenor.common.base.http.client;

import android.content.Context;
import android.text.TextUtils;

import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.base.http.BaseHttpUtils;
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
 * 网络请求客户端
 */
public class TZHttpClient {

  /**
   * The field is static but is assigned in the private constructor, so it exists only once
   * LazyHolder has built the instance through getInstance.
   */
  private static OkHttpClient client;

  private TZHttpClient() {
    client = new OkHttpClient.Builder()
            //设置连接超时时间
            .connectTimeout(10, TimeUnit.SECONDS)
            //设置写超时时间
            .writeTimeout(10, TimeUnit.SECONDS)
            //设置读取超时时间
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
  }

  /**
   * Holder idiom: the JVM loads LazyHolder on the first call only, and class initialization builds
   * INSTANCE once even under concurrent callers.
   */
  public static TZHttpClient getInstance() {
    return TZHttpClient.LazyHolder.INSTANCE;
  }

  private static class LazyHolder {
    private static final TZHttpClient INSTANCE = new TZHttpClient();
  }

  public interface OpenCallBack {
    /**
     * 网络请求返回
     */
    public void onSuccess(ResponseData data);

    /**
     * 请求失败
     */
    public void onFail(int code, String msg);
  }


  /**
   * get请求
   */
  public void get(final Context context, String url, Map<String, String> params, final OpenCallBack callback) {
    String param = BaseHttpUtils.getRequestParamsToString(params);
    // The "?" is appended even when the parameter string is empty, giving a URL that ends in "?".
    String urlGet = url + "?" + param;
    LogUtils.w("[Get request]: > " + urlGet);

    Request request = new Request.Builder().url(urlGet)
            .addHeader("uuid", DeviceUtils.getUUID(context))
            .addHeader("app_id", SDKDataConfig.getTzAppid(context))
            .addHeader("channel_id", SDKDataConfig.getTzChannelid(context))
            .build();

    // enqueue returns at once, and the result arrives later through the Callback below.
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        LogUtils.w("[Get response]: > " + e.getMessage());
        if (callback != null)
          callback.onFail(40000, "Server request failed");
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        String resp;
        // A failure while reading the body is sent to onFailure, so the caller sees the same 40000
        // failure as a network error.
        try {
          resp = response.body().string();
        } catch (IOException e) {
          onFailure(call, e);
          return;
        }
        LogUtils.w("[Get response]: > " + url + "\n" + "   " + SDKUtils.encodingtoStr(resp));
        // Success is decided by the body content alone, not by the HTTP status, so a non-empty
        // body is always passed to BaseHttpUtils.responseData.
        if (TextUtils.isEmpty(resp)) {
          if (callback != null)
            callback.onFail(40000, "Server request failed");
        } else {
          if (callback != null)
            callback.onSuccess(BaseHttpUtils.responseData(resp));
        }
      }
    });
  }


  /**
   * post请求-异步
   */
  public void post(final String url, final Map<String, String> params, final Map<String, String> headers, final OpenCallBack callback) {
    FormBody.Builder formBuilder = new FormBody.Builder();
    // params must be non-null, because entrySet is called on it directly. A null value is sent as
    // an empty field, so {a=null} is posted as "a=".
    for (Map.Entry<String, String> entry : params.entrySet()) {
      if (entry.getValue() != null) {
        formBuilder.add(entry.getKey(), entry.getValue());
      } else {
        formBuilder.add(entry.getKey(), "");
      }
    }

    LogUtils.w("[Post request]: > " + url + "?" + "\n    " + BaseHttpUtils.getRequestParamsToString(params));

    FormBody body = formBuilder.build();
    Request.Builder requestBuilder = new Request.Builder().url(url).post(body);

    // Headers are optional here, unlike get, which always sets its own three headers and accepts
    // none from the caller.
    if (headers != null) {
      for (Map.Entry<String, String> entry : headers.entrySet()) {
        requestBuilder.addHeader(entry.getKey(), entry.getValue());
      }
    }

    client.newCall(requestBuilder.build()).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        LogUtils.w("[Post response]: > " + e.getMessage());
        // This method does not null-check callback, unlike get, so post needs a non-null callback.
        callback.onFail(40000, "Server request failed");
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        String resp;
        try {
          resp = response.body().string();
        } catch (IOException e) {
          onFailure(call, e);
          return;
        }
        LogUtils.w("[Post response]: > " + url + "\n" + "   " + SDKUtils.encodingtoStr(resp));
        LogUtils.printJson(SDKUtils.encodingtoStr(resp), url);
        if (TextUtils.isEmpty(resp)) {
          callback.onFail(40000, "Server request failed");
        } else {
          // The parsed ResponseData goes to the caller on OkHttp's thread, so UI work must be
          // posted back to the main thread.
          callback.onSuccess(BaseHttpUtils.responseData(resp));
        }
      }
    });

  }


  /**
   * post请求-同步
   */
  public ResponseData syncPost(final String url, final Map<String, String> params, final Map<String, String> headers) {
    // Builds the form body and headers the same way as post.
    FormBody.Builder formBuilder = new FormBody.Builder();
    for (Map.Entry<String, String> entry : params.entrySet()) {
      if (entry.getValue() != null) {
        formBuilder.add(entry.getKey(), entry.getValue());
      } else {
        formBuilder.add(entry.getKey(), "");
      }
    }

    LogUtils.w("[Post request]: > " + url + "?" + "\n    " + BaseHttpUtils.getRequestParamsToString(params));

    FormBody body = formBuilder.build();
    Request.Builder requestBuilder = new Request.Builder().url(url).post(body);

    if (headers != null) {
      for (Map.Entry<String, String> entry : headers.entrySet()) {
        requestBuilder.addHeader(entry.getKey(), entry.getValue());
      }
    }

    Call call = client.newCall(requestBuilder.build());
    try {
      // execute blocks the calling thread until the response arrives or a timeout occurs, so this
      // method must not run on Android's main thread.
      Response response = call.execute();
      String resp = response.body().string();
      LogUtils.w("[Post response]: > " + url + "\n" + "   " + SDKUtils.encodingtoStr(resp));
      LogUtils.printJson(SDKUtils.encodingtoStr(resp), url);
      // An empty body returns -1 with "Server request failed". An IOException from the request or
      // from reading the body falls through to the "request fail" result below.
      if (TextUtils.isEmpty(resp)) {
        return new ResponseData(-1, "Server request failed", "", "");
      } else {
        return BaseHttpUtils.responseData(resp);
      }

    } catch (IOException e) {
      LogUtils.e(e.getMessage());
    }
    return new ResponseData(-1, "request fail", "", "");

  }

}
