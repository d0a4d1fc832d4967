package com.galtenor.lbsdk.exception;

public class LBSdkException extends RuntimeException {

    public LBSdkException(String message) {
        super(message);
    }
}
