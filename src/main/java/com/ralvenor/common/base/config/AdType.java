/*
 * String codes naming two ad platforms, compared as text rather than as numbers.
 */
package com.ralvenor.common.base.config;

public class AdType {
    /**
     * 头条广告
     */
    public static final String TOUTIAO = "20";

    /**
     * 广点通广告
     */
    public static final String GDT = "4";
}
