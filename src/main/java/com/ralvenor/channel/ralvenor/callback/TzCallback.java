/*
 * Generic result callback: a typed value on success, or a code and message.
 */
package com.ralvenor.channel.ralvenor.callback;

/**
 * 描述：外部的回调业务规则
 */
public interface TzCallback<T> {

    int FAILURE = 0;

    int SUCCESS = 1;


    void onSuccess(T obj);


    void onFail(int code, String msg);
}
