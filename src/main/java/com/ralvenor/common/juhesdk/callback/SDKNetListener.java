/*
 * Single callback for network connectivity changes, with a message.
 */
package com.ralvenor.common.juhesdk.callback;

public interface SDKNetListener {

    /**
     * 网络状态监听，有网可以使用，无网提示网络异常
     */
    void sendNetStatus(boolean isConnected, String message);
}
