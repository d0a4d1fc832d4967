/*
 * Stand-in for the Alibaba one-click phone auth SDK (com.mobile.auth.gatewayauth), which is not in this build.
 * Only the members the app calls; written from the callers. No carrier is reached: the environment is
 * unavailable (every check and token request fails) unless a test calls setPhoneToken(token) first;
 * then the checks pass and getLoginToken hands that token back at once, as if the user tapped login.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    private static final PhoneNumberAuthHelper INSTANCE = new PhoneNumberAuthHelper();
    private static String phoneToken;

    private TokenResultListener listener;
    private final PnsReporter reporter = new PnsReporter();

    /** Test control: the token the carrier would issue; null makes the environment unavailable. */
    public static void setPhoneToken(String token) {
        phoneToken = token;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener tokenResultListener) {
        INSTANCE.listener = tokenResultListener;
        return INSTANCE;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
    }

    public void checkEnvAvailable(int type) {
        TokenResultListener l = listener;
        if (l == null) {
            return;
        }
        if (phoneToken != null) {
            l.onTokenSuccess(ret("600000", null));
        } else {
            l.onTokenFailed(ret("600008", null));
        }
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener preLoginResultListener) {
        if (phoneToken != null) {
            preLoginResultListener.onTokenSuccess("stand-in");
        } else {
            preLoginResultListener.onTokenFailed("stand-in", ret("600008", null));
        }
    }

    public void getLoginToken(Context context, int timeout) {
        TokenResultListener l = listener;
        if (l == null) {
            return;
        }
        if (phoneToken != null) {
            l.onTokenSuccess(ret("600001", null));
            l.onTokenSuccess(ret("600000", phoneToken));
        } else {
            l.onTokenFailed(ret("600008", null));
        }
    }

    public void setAuthListener(TokenResultListener tokenResultListener) {
        listener = tokenResultListener;
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    public void prohibitUseUtdid() {
    }

    public void setAuthPageUseDayLight(boolean dayLight) {
    }

    public void closeAuthPageReturnBack(boolean close) {
    }

    public void keepAuthPageLandscapeFullSreen(boolean keep) {
    }

    public void keepAllPageHideNavigationBar() {
    }

    public void expandAuthPageCheckedScope(boolean expand) {
    }

    public void setUIClickListener(AuthUIControlClickListener clickListener) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void removePrivacyAuthRegisterViewConfig() {
    }

    public void removePrivacyRegisterXmlConfig() {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    private static String ret(String code, String token) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            if (token != null) {
                object.put("token", token);
            }
        } catch (JSONException e) {
        }
        return object.toString();
    }
}
