/*
 * Receives a network status flag with an accompanying message.
 */
package com.ralvenor.channel.ralvenor.callback;

public interface SDKNetListener {

    void sendNetStatus(boolean netStatus,String msg);
}
