package com.ralvenor.common.base.presenter;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.view.IView;

/**
 * 接口
 */
public interface IPresenter {

    /**
     * 绑定view
     *
     * @param iView iView
     */
    void attachView(IView iView);

    /**
     * 是否已绑定view
     *
     * @return 是否已经绑定了
     */
    boolean isViewAttached();

    /**
     * model请求成功 成功
     *
     * @param data 数据
     */
    void onModelSuccess(ResponseData data);

    /**
     * model请求失败
     *
     * @param msg msg
     */
    void onModelFail(String msg);
}
