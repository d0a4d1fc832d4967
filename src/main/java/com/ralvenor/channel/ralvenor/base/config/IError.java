/*
 * Numeric error codes grouped by area: 1xxxx client, 2xxxx login, 3xxxx payment, 40000 timeout,
 * 50000 server interface.
 */
package com.ralvenor.channel.ralvenor.base.config;

/**
 * 接口相关的错误码定义
 */
public interface IError {

    /**
     * 客户端异常
     */
    int ACTIVITY_IS_NULL = 10001;
    int PARAMS_IS_NULL = 10002;
    int NOT_INITIALIZED = 10003;

    /**
     * 登陆接口异常
     */
    int LOGIN_FAIL = 20001;
    int LOGIN_CANCEL = 20002;

    /**
     * 支付接口异常
     */
    int PAY_FAIL = 30001;
    int PAY_CANCEL = 30002;

    /**
     * 网络异常
     */

    int TIME_OUT = 40000;//网络请求超时(网络异常)

    int NET_ERROR = 50000;//请求服务器接口错误
}
