/*
 * Contract for a model that starts a task and receives its success or failure.
 */
package com.ralvenor.channel.ralvenor.base.model;

import com.ralvenor.common.base.http.ResponseData;

/**
 * 描述：Model接口
 */
public interface IModel {


    void executeTask();


    void onTaskSuccess(ResponseData data);


    void onTaskFail(String error);
}
