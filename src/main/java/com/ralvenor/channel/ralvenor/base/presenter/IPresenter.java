package com.ralvenor.channel.ralvenor.base.presenter;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.base.view.IView;

/**
 * 描述： Presenter 的接口规范
 */
public interface IPresenter {

    /**
     * 关联 View 到 Presenter 中
     *
     * @param view 需要关联的 view
     */
    void attachView(IView view);

    /**
     * View 是否处于关联状态
     *
     * @return true 处于关联状态
     */
    boolean isViewAttached();

    /**
     * Model 执行 task 成功
     *
     * @param data 请求返回的数据
     */
    void onModelSuccess(ResponseData data);


    void onModelFail(String error);
}
