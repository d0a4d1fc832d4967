package com.ralvenor.common.base.http;

public class ResponseData {
    private int status;
    private String msg;
    private String data;
    private String sdk;

    public ResponseData(int status, String msg, String data, String sdk) {
        this.status = status;
        this.msg = msg;
        this.data = data;
        this.sdk = sdk;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    public String getSdk() {
        return sdk;
    }
}
