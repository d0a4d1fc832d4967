package com.galtenor.lbsdk;

/**
 * Receives download status codes: start 1001, pause 1002, finish 1003.
 */
public interface IDownloadStatusCallback {
    int STATUS_STRAT = 1001;
    int STATUS_PAUSE = STATUS_STRAT + 1;
    int STATUS_FINISH = STATUS_STRAT + 2;

    void onDownloadStatus(int status);
}
