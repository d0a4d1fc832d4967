package com.galtenor.lbsdk.service;

import android.content.Context;

public interface StartInterceptor {
    boolean intercept(Context context);
}
