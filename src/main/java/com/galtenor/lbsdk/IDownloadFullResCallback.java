package com.galtenor.lbsdk;

public interface IDownloadFullResCallback {
    void onDownloadResult(int result);
}
