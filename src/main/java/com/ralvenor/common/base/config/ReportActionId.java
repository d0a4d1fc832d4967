/*
 * Numeric ids for the reported actions of initialization success, registration and purchase.
 */
package com.ralvenor.common.base.config;

public class ReportActionId {
    /**
     * 初始化成功
     */
    public static final int INIT = 2;
    /**
     * 注册
     */
    public static final int REGISTER = 4;
    /**
     * 付费
     */
    public static final int PURCHASE = 10;
}
