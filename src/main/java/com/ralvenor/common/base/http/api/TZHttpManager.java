/*
 * Builds the SDK's request parameter maps and sends them to the endpoints in TZApiUrl through the
 * TZHttpClient singleton. Callers reach it through getInstance, a lazily created singleton. Most
 * calls go through postRequest (async, callback) or syncPostRequest (returns a ResponseData). Both
 * check the context and network first and fill in default headers when none are given. Parameters
 * usually pass through addCommonParams, which delegates to BaseHttpUtils. Click logs share one
 * process-wide startUpId, created on the first sdkLog call.
 */
package com.ralvenor.common.base.http.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.base.http.BaseHttpUtils;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.client.TZHttpClient;
import com.ralvenor.common.utils.DeviceUtils;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.MacAddressUtil;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.io.IOException;
import java.util.HashMap;

/**
 * description:http请求方法
 */
public class TZHttpManager {

  private TZHttpManager() {
  }

  /**
   * The holder class is loaded on the first call, so the instance is created then and reused
   * afterwards.
   */
  public static TZHttpManager getInstance() {
    return LazyHolder.INSTANCE;
  }

  private static class LazyHolder {
    private static final TZHttpManager INSTANCE = new TZHttpManager();
  }

  /**
   * Static and shared by every sdkLog call; it stays empty until the first log, then keeps the
   * same value for the rest of the process.
   */
  private static String startUpId = "";

  public void sdkLog(Context mContext, int buttonId, String ext) {
    sdkLog(mContext, buttonId, ext, null);
  }

  /**
   * Adds a timestamp, the startUpId, user and app identifiers to the given button id and ext. It
   * then posts the map asynchronously; the outcome is only logged.
   */
  public void sdkLog(final Context mContext, final int buttonId, String ext, HashMap<String, String> extParam) {
    final long currentTime = System.currentTimeMillis();
    if (TextUtils.isEmpty(startUpId)) {
      // The id is an MD5 of the current time, seven random characters, the package name, app id
      // and channel id. The random part keeps two launches in the same millisecond from colliding.
      startUpId = DeviceUtils.md5("" + currentTime + SDKUtils.randomChar(7)
              + mContext.getPackageName()
              + SDKDataConfig.getTzAppid(mContext)
              + SDKDataConfig.getTzChannelid(mContext));
    }
    // Integer division turns milliseconds into whole seconds. For example, 1234567 ms gives
    // click_time "1234" while click_time_ms keeps "1234567".
    String clickTime = "" + currentTime / 1000;
    HashMap<String, String> data = new HashMap<String, String>();
    data.put("button_id", buttonId + "");
    data.put("click_time", clickTime);
    data.put("click_time_ms", String.valueOf(currentTime));
    data.put("start_up_id", startUpId);
    data.put("ext", ext);
    data.put("user_id", TZGamePlatform.getInstance().getUserId());
    data.put("role_id", "0");
    data.put("app_id", SDKDataConfig.getTzAppid(mContext));
    data.put("channel_id", SDKDataConfig.getTzChannelid(mContext));
    data.put("uuid", DeviceUtils.getUUID(mContext));
    data.put("imei", DeviceUtils.getUUID(mContext));
    data.put("platform", "android");
    data.put("ad_id", "");
    data.put("system", "");
    sdlLogRequest(mContext, data, new TZHttpClient.OpenCallBack() {

      @Override
      public void onSuccess(ResponseData responseData) {
        if (responseData.getStatus() == 200) {
          LogUtils.noDebug("sdk log : " + buttonId);
        } else {
          LogUtils.noDebug("sdk log : " + responseData.getStatus() + "：" + buttonId);
        }
      }

      @Override
      public void onFail(int code, String msg) {
        LogUtils.noDebug("sdk log : fail:" + msg);
      }
    });
  }

  /**
   * Adds the common parameters here, then hands the map to the three-argument postRequest.
   */
  private void sdlLogRequest(final Context context, HashMap<String, String> params, TZHttpClient.OpenCallBack callBack) {
    postRequest(context, SDKUtils.getSDKURL(context) + TZApiUrl.SDK_LOG, addCommonParams(context, params), callBack);
  }

  /**
   * Collects device identifiers, the user agent, phone model and OS data into one report. Fields
   * with no value on this platform, such as idfa and ip, are sent as empty strings.
   */
  public void ttRequest(final Context mContext) {
    HashMap<String, String> params = new HashMap<>();
    params.put("imei", DeviceUtils.getIMEI(mContext));
    params.put("idfa", "");
    params.put("android_id", DeviceUtils.getAndroidId(mContext));
    params.put("game_id", SDKDataConfig.getTzAppid(mContext));
    params.put("channel_id", SDKDataConfig.getTzChannelid(mContext));
    params.put("uuid", DeviceUtils.getUUID(mContext));
    params.put("mac", MacAddressUtil.getMAC(mContext));
    params.put("ip", "");
    params.put("ua", System.getProperty("http.agent"));
    params.put("phone_model", DeviceUtils.getModel());
    params.put("phone_brand", DeviceUtils.getBrand());
    params.put("phone_version", DeviceUtils.getOSversion());
    params.put("app_version_name", DeviceUtils.getVersionName(mContext));
    params.put("os", String.valueOf(0));
    params.put("oaid", SDKDataConfig.getOaid(mContext));
    params.put("oaid_two", SDKDataConfig.getOaidTwo(mContext));
    params.put("yd_token", "");

    LogUtils.noDebug("tt : " + params.toString());

    postRequest(mContext, SDKUtils.getSDKURL(mContext) + TZApiUrl.SDK_LOG_TT, params, new TZHttpClient.OpenCallBack() {

      @Override
      public void onSuccess(ResponseData responseData) {
        // A successful report is followed by a click log with button id 986, carrying the response
        // data or an empty string when the response is null.
        TZHttpManager.getInstance().sdkLog(mContext, 986, responseData != null ? responseData.getData() : "");
      }

      @Override
      public void onFail(int code, String msg) {

      }
    });
  }


  /**
   * Synchronous order check: the result comes back as the return value, and default headers are
   * used because null is passed.
   */
  public ResponseData orderCheck(Context context, String pf_order_id) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("pf_order_id", pf_order_id);
    return syncPostRequest(context, SDKUtils.getSDKURL(context) + TZApiUrl.SDK_CHECK_ORDER
            , addCommonParams(context, params), null);
  }

  /**
   * Asynchronous order check that issues a GET with only pf_order_id. It skips addCommonParams and
   * the context and network checks that postRequest performs.
   */
  public void orderCheck(Context context, String pf_order_id, TZHttpClient.OpenCallBack openCallBack) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("pf_order_id", pf_order_id);
    TZHttpClient.getInstance().get(context, SDKUtils.getSDKURL(context) + TZApiUrl.SDK_CHECK_ORDER,
            params, openCallBack);
  }

  public ResponseData reOrder(Context context, HashMap<String, String> params) {
    return syncPostRequest(context, SDKUtils.getSDKURL(context) + TZApiUrl.SDK_REORDER,
            addCommonParams(context, params), null);
  }

  public ResponseData gameAuthCallback(Context context, String extra_json, String user_choose) {
    HashMap<String, String> params = new HashMap<String, String>();
    // The app id sent here comes from the app_id key of config.json, read through
    // SDKUtils.getConfigValue.
    params.put("dy_app_id", SDKUtils.getConfigValue(context, "config.json", "app_id"));
    params.put("user_id", TZGamePlatform.getInstance().getUserId());
    params.put("token", TZGamePlatform.getInstance().getToken());
    params.put("extra_json", extra_json);
    params.put("user_choose", user_choose);
    return syncPostRequest(context, SDKUtils.getSDKURL(context) + TZApiUrl.SDK_GAME_AUTH_CALLBACK,
            addCommonParams(context, params), null);
  }

  /**
   * @param actionId 操作id，-1不传
   * @param actionKey 自定义字段
   * @param extParam 额外参数
   */
  public void sdkReportAction(final Context context, int actionId, String actionKey,
                              HashMap<String, String> extParam) {
    // Kept in seconds and used for both action_time and report_time, so the two values are always
    // equal.
    String currentTime = "" + System.currentTimeMillis() / 1000;
    HashMap<String, String> data;
    if (extParam == null) {
      data = new HashMap<>();
    } else {
      // Copies extParam into a new map so the caller's map is left unchanged. The keys put below
      // overwrite any same-named keys from extParam.
      data = new HashMap<>(extParam);
    }
    data.put("uuid", DeviceUtils.getUUID(context));
    data.put("app_id", SDKDataConfig.getTzAppid(context));
    data.put("channel_id", SDKDataConfig.getTzChannelid(context));
    // A value of -1 leaves action_id out of the map entirely.
    if (actionId != -1) {
      data.put("action_id", actionId + "");
    }
    data.put("action_time", currentTime);
    data.put("report_time", currentTime);
    data.put("account_id", TZGamePlatform.getInstance().getUserId());
    data.put("action_key", actionKey);
    postRequest(context, SDKUtils.getSDKURL(context) + TZApiUrl.SDK_REPORT_ACTION, data,
            new TZHttpClient.OpenCallBack() {

              @Override
              public void onSuccess(ResponseData responseData) {

              }

              @Override
              public void onFail(int code, String msg) {
                LogUtils.noDebug("sdkReportAction : fail:" + msg);
              }
            });
  }

  /**
   * 同步请求
   */
  public ResponseData syncPostRequest(Context context, String url, HashMap<String, String> params,
      HashMap<String, String> headers) {
    // Both early returns give status -1 with a message and make no network call.
    if (context == null) {
      return new ResponseData(-1, "context为空", "", "");
    }

    if (!SDKUtils.isNetworkAvailable(context)) {
      return new ResponseData(-1, "当前无网络，请检查网络后重试！", "", "");
    }

    // Default headers apply only when headers is null. A caller-supplied map is used as given,
    // without uuid, app_id or channel_id added.
    if (headers == null) {
      headers = new HashMap<>();
      headers.put("accept", "*/*");
      headers.put("connection", "Keep-Alive");
      headers.put("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
      headers.put("uuid", DeviceUtils.getUUID(context));
      headers.put("app_id", SDKDataConfig.getTzAppid(context));
      headers.put("channel_id", SDKDataConfig.getTzChannelid(context));
    }

    return TZHttpClient.getInstance().syncPost(url, params, headers);
  }


  /**
   * 异步请求
   */
  public void postRequest(Context context, String url, HashMap<String, String> params,
      final TZHttpClient.OpenCallBack callBack) {
    // Adds the common parameters and passes null headers, so the five-argument overload fills in
    // the default headers.
    postRequest(context, url, addCommonParams(context, params), null, callBack);

  }


  /**
   * 异步请求
   */
  public void postRequest(Context context, String url, HashMap<String, String> params, HashMap<String, String> headers,
                          final TZHttpClient.OpenCallBack callBack) {
    // With no context the request is dropped and the callback is never invoked.
    if (context == null) {
      LogUtils.noDebug("context为空");
      return;
    }

    if (!SDKUtils.isNetworkAvailable(context)) {
      if (callBack != null) {
        // No network is reported through onFail with code -100001 and no request is made.
        callBack.onFail(-100001, "当前无网络，请检查网络后重试！");
      }
      return;
    }

    if (headers == null) {
      headers = new HashMap<>();
      headers.put("accept", "*/*");
      headers.put("connection", "Keep-Alive");
      headers.put("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
      headers.put("uuid", DeviceUtils.getUUID(context));
      headers.put("app_id", SDKDataConfig.getTzAppid(context));
      headers.put("channel_id", SDKDataConfig.getTzChannelid(context));
    }

    // The wrapping callback forwards both outcomes and lets callers pass a null callBack.
    TZHttpClient.getInstance().post(url, params, headers, new TZHttpClient.OpenCallBack() {
      @Override
      public void onFail(int status, String data) {
        if (callBack != null)
          callBack.onFail(status, data);
      }

      @Override
      public void onSuccess(ResponseData data) {
        if (callBack != null)
          callBack.onSuccess(data);
      }

    });
  }

  /**
   * Returns the map built by BaseHttpUtils.addCommonParams. If that throws IOException, the stack
   * trace is printed and null is returned, and callers pass that null on as the request
   * parameters.
   */
  private HashMap<String, String> addCommonParams(Context context, HashMap<String, String> params) {
    HashMap<String, String> data = null;
    try {
      data = BaseHttpUtils.addCommonParams(context, params);
    } catch (IOException e) {
      e.printStackTrace();
    }

    return data;
  }
}
