/*
 * Runs the SDK login flow as a lazily created singleton. login opens the dialog; cacheLoginData
 * stores the token and user id from a login response in TGlobal and saves the account as local
 * history; getUserInfo then requests user info with those stored values, and selectGameAccount
 * reports the result to the globally cached listener. getUserInfo reads the id and token that
 * cacheLoginData writes, so that call comes first for a new login.
 */
package com.ralvenor.common.channel.module.login;

import android.app.Activity;
import android.content.Context;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.channel.TGlobal;
import com.ralvenor.common.channel.TestGameSdk;
import com.ralvenor.common.channel.entity.AccountBean;
import com.ralvenor.common.channel.module.login.model.GetUserInfoModel;
import com.ralvenor.common.channel.utils.AccountUtils;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.ToastUtils;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    private LoginManager() {}
    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation makes that creation thread safe.
     */
    private static class LazyHolder {
        private static final LoginManager INSTANCE = new LoginManager();
    }

    public static LoginManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void login(final Activity context) {
        final LoginDialog loginDialog = new LoginDialog(context);
        // 若是第一次使用启动app，则显示注册界面，否则显示历史账号登录界面
        if (AccountUtils.haveAccount(context)) {
            loginDialog.showHistoryLoginLayout();
            loginDialog.show();
        } else {
            loginDialog.showRegisterLayout();
            loginDialog.show();
        }
    }

    public void cacheLoginData(Context context, HashMap<String, String> mParams, String method, ResponseData responseData) {
        // 保存用户信息，供使用调用
        try {
            JSONObject jsonObject = new JSONObject(responseData.getData());
            // getString throws when token or user_id is missing, so the catch is reached before
            // either is set in TGlobal and no account is saved; phone uses optString and becomes
            // an empty string instead.
            String token = jsonObject.getString("token");
            String userID = jsonObject.getString("user_id");
            String phone  = jsonObject.optString("phone");
            TGlobal.getInstance().setToken(token);
            TGlobal.getInstance().setUserID(userID);

            // 保存最新登录成功账号，进行本地化存储作为历史账号
            AccountBean accountBean = new AccountBean();
            accountBean.setLoginTime(System.currentTimeMillis());
            accountBean.setSdkType(method);
            accountBean.setToken(token);
            accountBean.setUserID(userID);
            // Methods that match neither this branch nor "phone" still save an account, but with
            // no user name or password.
            if (Objects.equals(method, "account") || Objects.equals(method, "account_reg")) {
                accountBean.setUserName(mParams.get("account"));
                String pass = mParams.get("password");
                accountBean.setPassword(pass);
            } else if (method.contains("phone")){
                // Fast login sends no phone parameter, so the user name comes from the number in
                // the server response.
                if (method.equals("phone") && "ali_fast_login".equals(mParams.get("login_option"))) {
                    // 本机号码登录
                    accountBean.setUserName(phone);
                } else if (method.equals("phone_psw")) {
                    // 手机号密码登录
                    accountBean.setUserName(mParams.get("phone"));
                    accountBean.setPassword(mParams.get("password"));
                } else {
                    // 常规手机登录
                    accountBean.setUserName(mParams.get("phone"));
                }
            }

            // 账号本地化存储
            AccountUtils.addAccountToFile(context, accountBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getUserInfo(final Activity activity, ResponseData responseData) {
        // The flag is set before the request is sent, so it stays true whether onSuccess or onFail
        // runs.
        TGlobal.getInstance().setIsLogin(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", TGlobal.getInstance().getUserID());
        params.put("token", TGlobal.getInstance().getToken());
        new GetUserInfoModel(params, new TzCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.getData());
                    // optString and optInt give "" and 0 when the fields are missing, and these
                    // still overwrite the stored user id and sdk id.
                    String user_id = jsonObject.optString("user_id");
                    int reg_sdk_id = jsonObject.optInt("reg_sdk_id");
                    TGlobal.getInstance().setUserID(user_id);
                    TGlobal.getInstance().setRegSdkId(reg_sdk_id);

                    // The raw response string is passed on and parsed again to read the account
                    // list.
                    selectGameAccount(activity, data.getData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String message) {
                // Failure only shows a toast; the login listener is not called on this path.
                ToastUtils.showToast(activity, message, true);
            }
        }).executeTask();
    }

    /**
     * 选取列表中第一个游戏账号，保存其id并回调登录结果
     */
    private void selectGameAccount(Activity activity, String result)  {
        try {
            JSONObject resultJsonObj = new JSONObject(result);
            // A missing list or an empty array throws here, which sends result 0 with the
            // exception message; with two accounts in the list, only the first one's id and sign
            // are used.
            JSONArray list = resultJsonObj.getJSONArray("list");
            String accountSign = list.getJSONObject(0).optString("account_sign");
            String id = list.getJSONObject(0).optString("id");

            LogUtils.d("保存游戏账号id：" + id);
            TGlobal.getInstance().setTzAccountId(id);
            JSONObject jsonStr = new JSONObject();
            jsonStr.put("ext", accountSign);
            jsonStr.put("uid", TGlobal.getInstance().getUserID());
            jsonStr.put("token", TGlobal.getInstance().getToken());
            // Success reports code 1 with a JSON string holding ext, uid and token.
            TestGameSdk.getInstance().getCacheGlobalListener().onLoginResult(1, jsonStr.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            TestGameSdk.getInstance().getCacheGlobalListener().onLoginResult(0, e.getMessage());
        }
    }
}
