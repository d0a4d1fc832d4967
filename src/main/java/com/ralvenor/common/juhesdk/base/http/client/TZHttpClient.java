/*
 * Sends asynchronous HTTP GET and form-encoded POST requests through one shared OkHttpClient and
 * reports each outcome to an OpenCallBack. getInstance returns the lazily created singleton whose
 * constructor builds the client; get and post then build a Request and enqueue it. A transport
 * error, an unreadable body or an empty body becomes onFail with code 40000, while any other body
 * is parsed by BaseHttpUtils.responseData and passed to onSuccess. Callbacks run on OkHttp's
 * dispatcher threads, not on the caller's thread.
 */
package com.ralvenor.common.juhesdk.base.http.client;

import android.content.Context;
import android.text.TextUtils;

import com.ralvenor.common.juhesdk.GlobalParamCache;
import com.ralvenor.common.juhesdk.base.http.BaseHttpUtils;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.utils.DeviceUtils;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.juhesdk.utils.SDKUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TZHttpClient {

	private TZHttpClient(){
		// Connect, write and read each time out after 10 seconds, and a timeout reaches the
		// callback through onFailure.
		client = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(10, TimeUnit.SECONDS)
				.readTimeout(10, TimeUnit.SECONDS)
				.build();
	}

	/**
	 * The holder class is loaded only on the first getInstance call, so the client is built once,
	 * on demand, and class initialization keeps that single construction thread-safe.
	 */
	private static class LazyHolder {
		private static final TZHttpClient INSTANCE = new TZHttpClient();
	}

	public static TZHttpClient getInstance() {
		return LazyHolder.INSTANCE;
	}

	private static OkHttpClient client;

	public void get(final Context context, final String url,
					Map<String, String> map, final OpenCallBack callback) {
		String fullUrl = url + "?" + BaseHttpUtils.getRequestParamsToString(map);
		LogUtils.w("[Get request]: > " + fullUrl);

		// Every GET carries the device UUID and the app and channel ids from GlobalParamCache as
		// headers.
		Request request = new Request.Builder().url(fullUrl)
				.addHeader("uuid", DeviceUtils.getUUID(context))
				.addHeader("app_id", GlobalParamCache.getInstance().getAppId())
				.addHeader("channel_id", GlobalParamCache.getInstance().getChannelId())
				.build();

		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				LogUtils.w("[Get response]: > " + e.getMessage());
				if (callback != null) {
					callback.onFail(40000, "Server request failed");
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String responseStr;
				try {
					// The HTTP status code is not examined here, so only the body text decides
					// between onSuccess and onFail. Reading the body can throw, and that case goes
					// through onFailure so it reports the same 40000 code.
					responseStr = response.body().string();
				} catch (IOException e) {
					onFailure(call, e);
					return;
				}
				LogUtils.w("[Get response]: > " + url + "\n   " + SDKUtils.encodingtoStr(responseStr));
				if (TextUtils.isEmpty(responseStr)) {
					if (callback != null) {
						callback.onFail(40000, "Server request failed");
					}
				} else if (callback != null) {
					callback.onSuccess(BaseHttpUtils.responseData(responseStr));
				}
			}
		});
	}

	public void post(final String url, Map<String, String> map,
					 Map<String, String> headerMap, final OpenCallBack callback) {
		FormBody.Builder builder = new FormBody.Builder();
		// map must be non-null because its entries are iterated directly; a null value is sent as
		// an empty string so the key is still present.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (entry.getValue() != null) {
				builder.add(entry.getKey(), entry.getValue());
			} else builder.add(entry.getKey(), "");
		}

		LogUtils.w("[Post request]: > " + url + "?\n" +
				"    " + BaseHttpUtils.getRequestParamsToString(map));

		FormBody requestBody = builder.build();
		Request.Builder requestBuilder =
				new Request.Builder().url(url).post(requestBody);
		// headerMap may be null, and unlike get no device or app headers are added here, so
		// callers supply any headers they need.
		if (headerMap != null) {
			for (Map.Entry<String, String> entry : headerMap.entrySet()) {
				requestBuilder.addHeader(entry.getKey(), entry.getValue());
			}
		}
		Request request = requestBuilder.build();

		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				LogUtils.w("[Post response]: > " + e.getMessage());
				callback.onFail(40000, "Server request failed");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String responseStr;
				try {
					responseStr = response.body().string();
				} catch (IOException e) {
					onFailure(call, e);
					return;
				}

				LogUtils.w("[Post response]: > " + url + "\n   " + SDKUtils.encodingtoStr(responseStr));
				LogUtils.printJson(SDKUtils.encodingtoStr(responseStr), url);

				if (TextUtils.isEmpty(responseStr)) {
					callback.onFail(40000, "Server request failed");
				} else {
					callback.onSuccess(BaseHttpUtils.responseData(responseStr));
				}
			}

		});
	}

	/**
	 * Receives the result of one request; every failure path in this class reports code 40000 with
	 * the same fixed message.
	 */
	public interface OpenCallBack {

		void onSuccess(ResponseData result);

		void onFail(int code, String message);

	}

}
