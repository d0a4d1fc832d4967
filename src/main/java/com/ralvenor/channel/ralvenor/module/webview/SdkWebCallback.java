package com.ralvenor.channel.ralvenor.module.webview;

public interface SdkWebCallback {
    void loadStart(String url);

    void loading(int progress);

    void loadFinish();

    void loadError(String description);
}
