/*
 * Integer error codes for SDK failures, grouped by leading digit: 1 for a missing activity,
 * missing parameters or use before initialization, 2 for login, 3 for payment, 4 for timeout and 5
 * for network.
 */
package com.ralvenor.common.base.config;

public interface IError {
    /**
     * Activity上下文为空
     */
    int ACTIVITY_IS_NULL = 10001;
    /**
     * 传入参数为空
     */
    int PARAMS_IS_NULL = 10002;
    /**
     * SDK未初始化
     */
    int NOT_INITIALIZED = 10003;
    /**
     * 登录失败
     */
    int LOGIN_FAIL = 20001;
    /**
     * 登录取消
     */
    int LOGIN_CANCEL = 20002;
    /**
     * 支付失败
     */
    int PAY_FAIL = 30001;
    /**
     * 支付取消
     */
    int PAY_CANCEL = 30002;
    /**
     * 超时
     */
    int TIME_OUT = 40000;
    /**
     * 网络错误
     */
    int NET_ERROR = 50000;
}
