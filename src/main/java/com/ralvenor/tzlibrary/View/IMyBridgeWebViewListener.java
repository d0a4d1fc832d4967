package com.ralvenor.tzlibrary.View;

public interface IMyBridgeWebViewListener {

    // 页面加载出错
    void loadErrorListener(String error);

    // 页面加载完成
    void loadFinish(String url);

    // H5通过桥发来的消息
    void DataListener(String res);
}
