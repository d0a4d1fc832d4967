/*
 * Callbacks a view gets for presenter results, tagged by action id, plus loading indicator
 * control.
 */
package com.ralvenor.channel.ralvenor.base.view;

import com.ralvenor.common.base.http.ResponseData;

/**
 * 描述：View的接口
 */
public interface IView {


    void onPresentSuccess(int actionId, ResponseData data);


    void onPresentError(int actionId, String error);


    void showLoading();


    void dismissLoading();
}
