/*
 * Stand-in for the Alibaba one-click phone auth SDK (com.mobile.auth.gatewayauth), which is not in this build.
 * Only the members the app calls; written from the callers.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
