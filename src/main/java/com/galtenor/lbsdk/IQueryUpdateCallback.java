package com.galtenor.lbsdk;

public interface IQueryUpdateCallback {
    void onUpdateResult(int result);
}
