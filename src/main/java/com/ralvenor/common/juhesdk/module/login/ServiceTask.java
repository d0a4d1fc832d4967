package com.ralvenor.common.juhesdk.module.login;

import android.app.Activity;
import android.text.TextUtils;

import com.ralvenor.common.juhesdk.GlobalParamCache;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.juhesdk.callback.TzCallback;
import com.ralvenor.common.juhesdk.module.Global;
import com.ralvenor.common.juhesdk.module.login.model.AddictionModel;
import com.ralvenor.common.utils.DeviceUtils;

import java.util.HashMap;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each run sends one addiction report and then calls LinksRequest.specifyHttp with the same
 * activity.
 */
public class ServiceTask extends TimerTask {

    /**
     * Static, so it is shared by every task instance; this code only ever sets it to true.
     */
    public static boolean tenIsShow = false;
    private Activity context;

    public ServiceTask(Activity context) {
        this.context = context;
    }

    @Override
    public void run() {
        sdkAddiction(context);
        LinksRequest.getInstance().specifyHttp(context);
    }


    /**
     * 上报防沉迷
     */
    public static void sdkAddiction(final Activity context) {
        // No report is sent without a user id, with the addiction check off, when real_auth is 4,
        // or when not logged in.
        if (TextUtils.isEmpty(Global.getInstance().getUserID())) {
            return;
        }

        if (Global.getInstance().getPreventionAddiction() == 0) {
            return;
        }

        if (Global.getInstance().getReal_auth() == 4) {
            return;
        }

        if (!Global.getInstance().isLogin()) {
            return;
        }

        HashMap<String, String> mapParams = new HashMap<>();

        mapParams.put("user_id", Global.getInstance().getUserID());
        mapParams.put("token", Global.getInstance().getToken());
        mapParams.put("app_id", GlobalParamCache.getInstance().getAppId());
        mapParams.put("channel_id", GlobalParamCache.getInstance().getChannelId());
        mapParams.put("uuid", DeviceUtils.getUUID(context));

        AddictionModel addictionModel = new AddictionModel(mapParams, new TzCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData responseData) {
                try {
                    JSONObject addictionInfo = new JSONObject(responseData.getData());
                    long game_time_limit = addictionInfo.optLong("game_time_limit", 0);
                    String msg = addictionInfo.optString("msg", "");
                    int status = addictionInfo.optInt("status", 0); //防沉迷状态 status 等于1读取game_time_limit来判断是否提醒
                    // A response with an empty msg shows nothing, whatever its status.
                    if (TextUtils.isEmpty(msg)){
                        return;
                    }
                    
                    if (status == 1) {
                        // With status 1 and game_time_limit above 0, the reminder shows only while
                        // the flag is false. For example, status 1 with limit 600 shows once and
                        // sets the flag, and the next such response is skipped. Status 1 with
                        // limit 0 still shows every time.
                        if (game_time_limit > 0 && tenIsShow){
                            return;
                        }
                        tenIsShow = true;
                        JuheLoginManager.getInstance().showAddictionRemind(context, addictionInfo);
                    } else {
                        JuheLoginManager.getInstance().showAddictionRemind(context, addictionInfo);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int code, String error) {

            }
        });
        addictionModel.executeTask();
    }
}
