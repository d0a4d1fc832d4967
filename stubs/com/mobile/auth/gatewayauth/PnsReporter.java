/*
 * Stand-in for the Alibaba one-click phone auth SDK (com.mobile.auth.gatewayauth), which is not in this build.
 * Only the members the app calls; written from the callers.
 */
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    public void setLoggerEnable(boolean enable) {
    }
}
