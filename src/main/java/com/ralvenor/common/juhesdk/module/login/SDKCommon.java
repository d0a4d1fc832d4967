package com.ralvenor.common.juhesdk.module.login;

public class SDKCommon {

    public static final String LOGIN_RESULT = "login_result";
}
