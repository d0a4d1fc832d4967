package com.ralvenor.common.base.view;

import com.ralvenor.common.base.http.ResponseData;

public interface IView {

    /**
     * 显示加载
     */
    void showLoading();

    /**
     * 取消加载
     */
    void dismissLoading();

    /**
     * presenter操作成功
     *
     * @param action action
     * @param data   数据
     */
    void onPresentSuccess(int action, ResponseData data);

    /**
     * presenter操作失败
     *
     * @param action    活动
     * @param errorData 数据
     */
    void onPresentError(int action, String errorData);
}
