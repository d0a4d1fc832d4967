/*
 * Internal error codes grouped by leading digit: argument and setup errors, then login, pay,
 * timeout and network.
 */
package com.ralvenor.common.juhesdk.base.config;

/**
 * 内部错误码
 */

public interface IError {

    int ACTIVITY_IS_NULL = 10001;
    int PARAMS_IS_NULL = 10002;
    int NOT_INITIALIZED = 10003;

    int LOGIN_FAIL = 20001;
    int LOGIN_CANCEL = 20002;

    int PAY_FAIL = 30001;
    int PAY_CANCEL = 30002;

    // timed out
    int TIME_OUT = 40000;
    // 网络错误
    int NET_ERROR = 50000;

}
