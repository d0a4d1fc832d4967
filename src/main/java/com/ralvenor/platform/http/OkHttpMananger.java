/*
 * Wraps one shared OkHttp client for asynchronous GET, POST and file-upload calls, and delivers
 * each outcome to ResultCallback hooks on the main thread. A call runs onBefore on the caller's
 * thread and is then enqueued on OkHttp. Its outcome goes to uiSuccess, uiFailure or uiResponse,
 * which post to a main-looper Handler, so the hooks run in the order they were posted. For the
 * standard reply shape, onSuccess is posted first, followed by either onResponse with the decoded
 * result or onFailure, and onAfter follows each posted hook. The singleton holds the client, the
 * Gson instance and the Handler.
 */
package com.ralvenor.platform.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.ralvenor.platform.dialog.ProgressDialog;
import com.ralvenor.platform.utils.ToastUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpMananger {

    /**
     * Per-request hooks plus flags that doRequest reads on the network thread; subclass it with a
     * concrete type argument so that type records what the reply's result member is decoded into.
     */
    public abstract   static class ResultCallback<T> {

        private ProgressDialog progressDialog;
        private   boolean isShowLoading = true;
        private  boolean isShowErrorToast = true;
        private String loadingMsg;
        /**
         * When isHaveResult is false, doRequest never reads the body and reports success with an
         * empty JSONObject. When isResultRule is false, the whole parsed body goes to onSuccess
         * with status true, and onResponse is never called.
         */
        private boolean isHaveResult = true;
        private boolean isResultRule = true;

        public   void setShowLoading(boolean showLoading) {
            isShowLoading = showLoading;
        }

        public   void setShowError(boolean showError) {
            isShowErrorToast = showError;
        }

        public  void setloadingMsg(String msg) {
            this.loadingMsg = msg;
        }

        public void setHaveResult(boolean isHaveResult) {
            this.isHaveResult = isHaveResult;
        }

        public  void setResultRule(boolean isResultRule) {
            this.isResultRule = isResultRule;
        }

        /**
         * Creates a dialog only when isShowLoading is set; onAfter closes only a dialog this
         * callback opened, so hiding the loader needs no extra state.
         */
        public void onBefore() {
            if(isShowLoading) {
                progressDialog = new ProgressDialog();
                progressDialog.setMessage(loadingMsg);
                progressDialog.show();
            }
        };
        public void onAfter() {
            if(progressDialog != null) {
                progressDialog.close();
            }
        };
        public  void onFailure(String msg) {

        };

        public  void onSuccess(boolean status, String bodyString, JSONObject bodyObject) {

        }

        public  void onResponse(T tResult) {

        }

        /**
         * Set once in the constructor; doRequest compares it with JSONObject.class to choose
         * between passing the raw result object and decoding it with Gson.
         */
        public Type type;

        public ResultCallback()
        {
            type = getSuperclassTypeParameter(getClass());
        }

        /**
         * Reads the first type argument of the runtime class's direct generic superclass, so new
         * ResultCallback<User>(){} yields User. A class whose direct superclass is a plain,
         * non-parameterized class, such as a raw anonymous ResultCallback, yields String.class.
         */
        static Type getSuperclassTypeParameter(Class<?> subclass)
        {
            Type superclass = subclass.getGenericSuperclass();
            if (superclass instanceof Class)
            {
                return String.class;
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }
    }

    private static final String TAG = OkHttpMananger.class.getSimpleName();

    private  static final MediaType JSON  = MediaType.parse("application/json; charset=utf-8");
    private static volatile OkHttpMananger mInstance;
    private OkHttpClient client;
    private Handler handler = null;
    private Gson gson;


    /**
     * Double-checked locking: the unlocked check avoids synchronizing once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each building
     * a client.
     */
    public static OkHttpMananger getInstance()
    {
        if(mInstance == null)
        {
            synchronized (OkHttpMananger.class)
            {
                if(mInstance == null)
                {
                    mInstance = new OkHttpMananger();
                }
            }
        }
        return mInstance;
    }

    private OkHttpMananger()
    {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        gson = new Gson();
        // Bound to the main looper, so every posted hook runs on the UI thread whatever thread
        // OkHttp calls back on.
        handler = new Handler(Looper.getMainLooper());
    }

    public static void httpGet(String url,ResultCallback callback){
        Request request = new Request.Builder().url(url).build();
        doRequest(request,callback);
    }


    /**
     * callback may be null; in that case no dialog is shown, and a received response is simply
     * closed.
     */
    private static void doRequest(final Request request, final ResultCallback callback)
    {
        if(callback !=null) {
            callback.onBefore();
        }
        getInstance().client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Known exception texts are replaced with short user messages by substring match;
                // any other message, including null, passes through unchanged.
                String excMsg = e.getMessage();
                if (!TextUtils.isEmpty(excMsg)) {
                    if (excMsg.contains("No address associated with hostname")) {
                        excMsg = "网络异常,请检查网络!";
                    } else if (excMsg.contains("after 10000ms")) {
                        excMsg = "网络异常,连接超时！";
                    } else if (excMsg.contains("Failed to connect")) {
                        excMsg = "网络连接失败！";
                    }
                }
                uiFailure(callback,excMsg);

            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {

                if(callback == null) { response.close(); return; }
                if(response.code() == 200) {
                    try{
                        // The body is never read on this path, so closing the response here is
                        // what releases the connection.
                        if(!callback.isHaveResult) {
                            response.close();
                            uiSuccess(callback, true,"",new JSONObject());
                            return;
                        }

                        // string() reads the entire body and closes it, so this path needs no
                        // explicit close; it can be called only once.
                        String body = response.body().string();

                        Log.d(TAG,"doRequest onResponse body = " + body);

                        JSONObject jsonObject = new JSONObject(body);
                        if(!callback.isResultRule) {
                            uiSuccess(callback, true,"",jsonObject);
                            return;
                        }

                        // IsSuccess defaults to false when missing, and Description defaults to
                        // empty. Example: {"IsSuccess":true,"Description":"ok","result":{...}}
                        // posts onSuccess(true, "ok", whole object) and then onResponse with the
                        // decoded result.
                        boolean status = jsonObject.optBoolean("IsSuccess",false);
                        String bodyString = jsonObject.optString("Description","");
                        uiSuccess(callback,status,bodyString,jsonObject);
                        if(status) {
                            // A JSONObject-typed callback gets the result member as it is, or null
                            // if it is absent or not an object; any other type gets the member's
                            // string form decoded by Gson into type.
                            if(callback.type == JSONObject.class){
                                uiResponse(callback,jsonObject.optJSONObject("result"));
                            }else {
                                Object result = getInstance().gson.fromJson(jsonObject.optString("result",""), callback.type);
                                uiResponse(callback,result);
                            }
                        }else {
                            // With IsSuccess false, onFailure receives Description, after
                            // onSuccess has already been posted with status false.
                            uiFailure(callback,bodyString);
                        }
                    }catch (Exception e) {
                        // JSON and Gson parse errors land here, so a malformed body becomes
                        // onFailure carrying the exception message.
                        e.printStackTrace();
                        uiFailure(callback,e.getMessage());
                    }

                }else {
                    response.close();
                    // Any status other than 200, including other 2xx codes, is a failure that
                    // carries the numeric code.
                    uiFailure(callback,"访问服务器出错: " + response.code());
                }
            }
        });
    }

    /**
     * Each ui helper posts one hook followed by onAfter in a single Runnable, so the dialog closes
     * right after that hook; the null check allows a null callback.
     */
    private static void uiSuccess(final ResultCallback callback, final boolean status, final String bodyString, final JSONObject bodyObject) {
        getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null)
                {
                    callback.onSuccess(status,bodyString,bodyObject);
                    callback.onAfter();
                }
            }
        });
    }

    private static void uiFailure(final ResultCallback callback, final String msg) {
        getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null)
                {
                    callback.onFailure(msg);
                    callback.onAfter();
                }
            }
        });
    }

    private static void uiResponse(final ResultCallback callback, final Object response)
    {
        getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null)
                {
                    callback.onResponse(response);
                    callback.onAfter();
                }
            }
        });
    }


    /**
     * A String becomes a body with the JSON media type. Any other object must already be a
     * RequestBody, or the cast throws ClassCastException.
     */
    public static void httpPost(String url, Object request, final ResultCallback callback) {

        RequestBody requestBodyPost = null;
        if(request instanceof String) {
            requestBodyPost = FormBody.create(JSON,(String)request);
            Log.d(TAG,"httpPost requestBodyPost = " + request);
        }else {
            requestBodyPost = (RequestBody)request;
        }

        final Request newRequest = new Request.Builder()
                .url(url)
                .post(requestBodyPost)
                .build();

        doRequest(newRequest,callback);
    }

    /**
     * Builds a JSON string of the form fields (still URL-encoded) plus a url entry set to model,
     * which overwrites any form field also named url. Non-form bodies contribute only url. On
     * JSONException the stack trace is printed and the partial object is returned.
     */
    private static String setRequestLog(Request request ,String model) {

        JSONObject object = new JSONObject();
        try {
            if(request.body() instanceof  FormBody){
                FormBody body = (FormBody) request.body();
                for (int i = 0; i < body.size(); i++) {
                    object.put(body.encodedName(i),body.encodedValue(i));
                }
            }
            object.put("url",model);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();

    }


    /**
     * Unlike doRequest, this calls onBefore on the callback directly, and it expects a different
     * reply shape built from status, code and content.
     */
    public static void httpUpLoadFile(String url, RequestBody requestBody, final ResultCallback callback) {
        callback.onBefore();

        final Request newRequest = new Request.Builder().url(url).post(requestBody).build();
        getInstance().client.newCall(newRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Every failure path in this call reports the same fixed upload-failed text rather
                // than the exception message.
                uiFailure(callback,"上传失败！");
            }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    if(response.code() == 200) {
                        try{

                            String body = response.body().string();

                            Log.d(TAG,"httpUpLoadFile onResponse body = " + body);

                            JSONObject jsonObject = new JSONObject(body);
                            // status defaults to false and code to an empty string, and code is
                            // what onSuccess receives as its message.
                            boolean status = jsonObject.optBoolean("status",false);
                            String msg = jsonObject.optString("code","");
                            uiSuccess(callback,status,msg,jsonObject);
                            // When status is false, only onSuccess is posted. When it is true, an
                            // empty content path becomes onFailure; otherwise a success toast is
                            // shown and onResponse receives the path string.
                            if(status) {
                                String path = jsonObject.optString("content","");
                                if(TextUtils.isEmpty(path)) {
                                    uiFailure(callback,"上传失败！");
                                }else {
                                    ToastUtils.show("上传成功！");
                                    uiResponse(callback,path);
                                }
                            }

                        }catch (Exception e) {
                            e.printStackTrace();
                            uiFailure(callback,"上传失败！");
                        }

                    }else {
                        response.close();
                        uiFailure(callback,"上传失败！");
                    }
                }
            });
        }
}
