/*
 * Callbacks a presenter drives on a view: loading toggles and typed success or error results.
 */
package com.ralvenor.common.juhesdk.base.view;

import com.ralvenor.common.base.http.ResponseData;

public interface IView {

    void showLoading ();

    void dismissLoading ();

    void onPresentSuccess (int msgType, ResponseData responseData);

    void onPresentError (int errorType, String errorMsg);
}
