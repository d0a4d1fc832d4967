/*
 * Contract for a presenter that binds to a view and receives a model's success data or failure
 * message.
 */
package com.ralvenor.common.juhesdk.base.presenter;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.juhesdk.base.view.IView;

public interface IPresenter {

    void attachView (IView iView);

    boolean isViewAttached ();

    void onModelSuccess (ResponseData responseData);

    void onModelFail (String failMsg);
}
