package com.galtenor.lbsdk;

public interface IDownloadProportionCallback {
    void onDownloadProportion(int result);
}
