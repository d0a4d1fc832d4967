/*
 * Contract for a model that runs a task and receives its success data or failure message.
 */
package com.ralvenor.common.juhesdk.base.model;

import com.ralvenor.common.base.http.ResponseData;

public interface IModel {

    void executeTask ();

    void onTaskSuccess (ResponseData responseData);

    void onTaskFail (String failMsg);

}
