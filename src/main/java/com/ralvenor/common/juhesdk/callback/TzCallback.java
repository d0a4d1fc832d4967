/*
 * Generic result callback: a typed value on success, a code and message on failure.
 */
package com.ralvenor.common.juhesdk.callback;

public interface TzCallback<T> {

	void onSuccess(T t);

	void onFail(int code, String message);

}
