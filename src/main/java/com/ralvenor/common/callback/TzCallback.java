/*
 * Generic result callback that gives a typed value on success, or a code and message on failure.
 */
package com.ralvenor.common.callback;

public interface TzCallback<T> {

    void onSuccess(T value);

    void onFail(int code, String error);

}
