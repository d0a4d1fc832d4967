package com.ralvenor.common.base.model;

import com.ralvenor.common.base.http.ResponseData;

/**
 * model接口
 */
public interface IModel {
    /**
     * 执行任务
     */
    void executeTask();

    /**
     * 成功
     *
     * @param data 数据
     */
    void onTaskSuccess(ResponseData data);

    /**
     * 任务失败
     *
     * @param msg msg
     */
    void onTaskFail(String msg);
}
