package com.ralvenor.common.juhesdk.module.login;

import android.app.Activity;
import android.content.Context;

import com.ralvenor.common.juhesdk.GameSdk;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.juhesdk.base.config.LogAction;
import com.ralvenor.common.juhesdk.base.http.api.TZHttpManager;
import com.ralvenor.common.juhesdk.callback.TzCallback;
import com.ralvenor.common.juhesdk.module.Global;
import com.ralvenor.common.juhesdk.module.login.model.GetUserInfoModel;
import com.ralvenor.common.juhesdk.module.login.model.JuheLoginModel;
import com.ralvenor.common.juhesdk.utils.ToastUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; the constructor is private, so getInstance is the only way to obtain it.
 */
public class JuheLoginManager {

    public static JuheLoginManager getInstance(){
        return JuheLoginManager.LazyHolder.INSTANCE;
    }

    /**
     * The JVM builds INSTANCE once, on the first getInstance call, and class initialisation makes
     * that thread-safe without locking.
     */
    private static class LazyHolder {
        private static final JuheLoginManager INSTANCE = new JuheLoginManager();
    }

    private JuheLoginManager(){
    }

    public void login(HashMap<String, String> mapParams, TzCallback<ResponseData> callback) {
        JuheLoginModel model = new JuheLoginModel(mapParams, callback);
        model.executeTask();
    }

    /**
     * loginResponseData is what gets passed to onLoginResult, not the user-info response fetched
     * here.
     */
    public void getUserInfo(final ResponseData loginResponseData) {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("user_id", Global.getInstance().getUserID());
        mapParams.put("token", Global.getInstance().getToken());
        TZHttpManager.getInstance().sdkLog(GameSdk.getInstance().getContext(), LogAction.USER_INFO_REQUEST, mapParams.toString());
        GetUserInfoModel model = new GetUserInfoModel(mapParams, new TzCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData responseData) {
                TZHttpManager.getInstance().sdkLog(GameSdk.getInstance().getContext(), LogAction.USER_INFO_REQUEST_SUCCESS, responseData.getData());
                try {
                    JSONObject userInfo = new JSONObject(responseData.getData());
                    String userId = userInfo.optString("user_id");
                    String nick = userInfo.optString("nick");
                    int reg_sdk_id = userInfo.optInt("reg_sdk_id");
                    int real_auth=userInfo.optInt("real_auth");
                    // Global is filled in before branching, so the addiction report in ServiceTask
                    // sees the user id, real_auth and the logged-in flag even while the real-name
                    // dialog is still open.
                    Global.getInstance().setUserID(userId);
                    Global.getInstance().setNick(nick);
                    Global.getInstance().setRegSdkId(reg_sdk_id);
                    Global.getInstance().setReal_auth(real_auth);
                    Global.getInstance().setIsLogin(true);

                    // With the addiction check off, login is reported at once and no addiction
                    // task is started.
                    if (Global.getInstance().getPreventionAddiction() == 0) {
                        //未开启实名认证
                        GameSdk.getInstance().getTZGameGlobalListener().onLoginResult(1, loginResponseData.getData());
                        return;
                    }else {
                        //开启实名认证
                        if (real_auth == 0) {
                            //未实名
                            RealNameDialog realNameDialog = new RealNameDialog(GameSdk.getInstance().getActivity());
                            // The login result is not reported in this branch; it goes into the
                            // dialog's bundle, which must be filled before show.
                            realNameDialog.getBundle().putString(SDKCommon.LOGIN_RESULT, loginResponseData.getData());
                            realNameDialog.showRealNameAuthLayout();
                            realNameDialog.show();
                        }else {
                            //已实名
                            GameSdk.getInstance().getTZGameGlobalListener().onLoginResult(1, loginResponseData.getData());
                            //开始定时上报防沉迷
                            AddictionManager.getInstance().startAddictionTask(GameSdk.getInstance().getActivity());
                        }
                    }

                } catch (JSONException e) {
                    // Only the JSONObject constructor can throw here, since the opt calls return
                    // defaults, so Global is still unchanged when we log out.
                    e.printStackTrace();
                    TZGamePlatform.getInstance().logout(GameSdk.getInstance().getActivity());
                }
            }

            // A failed user-info request logs the error, shows it as a toast and logs the user
            // out.
            @Override
            public void onFail(int code, String error) {
                TZHttpManager.getInstance().sdkLog(GameSdk.getInstance().getContext(), LogAction.USER_INFO_REQUEST_FAIL, error);
                ToastUtils.showToast(GameSdk.getInstance().getActivity(), error, true);
                TZGamePlatform.getInstance().logout(GameSdk.getInstance().getActivity());
            }
        });
        model.executeTask();
    }

    public void showAddictionRemind(Context context, JSONObject data){
        // context must be an Activity; anything else throws ClassCastException.
        RealNameDialog realNameDialog = new RealNameDialog((Activity) context);
        realNameDialog.showAddictionRemindLayout(data);
        realNameDialog.show();
    }
}
