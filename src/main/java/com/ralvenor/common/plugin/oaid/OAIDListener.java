/*
 * Callback interface: onSuccess receives the oaid value, onFail an error description.
 */
package com.ralvenor.common.plugin.oaid;

public interface OAIDListener {
    void onSuccess(String oaid);
    void onFail(String errorInfo);
}
