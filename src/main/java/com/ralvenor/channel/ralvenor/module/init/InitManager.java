/*
 * Validates the app and channel IDs, optionally asks for runtime permissions, then fetches the SDK
 * init config from the server and hands the response to InitHandler. Control runs init, then
 * permissionRequest, then initSDK, then either InitHandler.handleInitRsp or callback.onFail, with
 * an sdkLog event recorded at each step. When the permission dialog is shown, the host Activity
 * must forward its permission results through permissionResult so the request can complete.
 */
package com.ralvenor.channel.ralvenor.module.init;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ralvenor.channel.ralvenor.base.config.GameConfig;
import com.ralvenor.channel.ralvenor.base.config.SDKDataConfig;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.channel.ralvenor.base.config.LogAction;
import com.ralvenor.channel.ralvenor.base.http.api.TZHttpManager;
import com.ralvenor.channel.ralvenor.callback.TzCallback;
import com.ralvenor.channel.ralvenor.module.common.PermissionManager;
import com.ralvenor.channel.ralvenor.module.init.model.InitModel;

import java.util.HashMap;

public class InitManager {

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily and once, guarded by JVM class initialisation.
     */
    private static class LazyHolder {
        private static final InitManager INSTANCE = new InitManager();
    }

    public static InitManager getInstance() {
        return InitManager.LazyHolder.INSTANCE;
    }

    private InitManager() {
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either missing ID fails at once with code 0
     * and no request is made.
     */
    public void init(Context context, HashMap<String, Object> params, TzCallback<String> callback) {
        if (TextUtils.isEmpty(GameConfig.getInstance().getAppId())) {
            callback.onFail(0, "AppID为空");
            return;
        }
        if (TextUtils.isEmpty(GameConfig.getInstance().getChannelId())) {
            callback.onFail(0, "ChannelID为空");
            return;
        }
        permissionRequest(context, callback);
    }

    private void permissionRequest(final Context context, final TzCallback<String> callback) {
        TZHttpManager.getInstance().sdkLog(context, LogAction.SDK_INIT_START, "");
        // On Android 10 and above the permission step is skipped entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            initSDK(context, callback);
            return;
        }
        // The stored flag is set only when permission is granted, so after a denial the prompt is
        // shown again on the next init.
        boolean permissionResult = SDKDataConfig.getIsPermissionResult(context);
        if (permissionResult) {
            initSDK(context, callback);
            return;
        }
        TZHttpManager.getInstance().sdkLog(context, LogAction.SHOW_PERMISSION_REQUEST, "");
        // Reaching here requires context to be an Activity, because it is cast for the permission
        // request.
        PermissionManager.getInstance().onRequestRunPermission((Activity) context, new TzCallback<String>() {
            @Override
            public void onSuccess(String s) {
                SDKDataConfig.setIsPermissionResult(context, true);
                TZHttpManager.getInstance().sdkLog(context, LogAction.PERMISSION_AGREE, s);
                initSDK(context, callback);
            }

            @Override
            public void onFail(int i, String s) {
                TZHttpManager.getInstance().sdkLog(context, LogAction.PERMISSION_DSAGREE, s);
                initSDK(context, callback);
            }
        });
    }

    /**
     * Call this from the host Activity's onRequestPermissionsResult, or the pending permission
     * callback above never fires.
     */
    public void permissionResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    private void initSDK(final Context context, final TzCallback<String> callback) {
        TZHttpManager.getInstance().sdkLog(context, LogAction.INIT_CONFIG, "");
        HashMap<String, String> sdkInitParams = new HashMap<>();
        new InitModel(sdkInitParams, new TzCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData responseData) {
                TZHttpManager.getInstance().sdkLog(context, LogAction.INIT_CONFIG_SUCCESS, "");
                InitHandler.handleInitRsp(responseData, callback);
            }

            @Override
            public void onFail(int code, String msg) {
                // The failure is reported to the caller before the failure log is sent.
                callback.onFail(code, msg);
                TZHttpManager.getInstance().sdkLog(context, LogAction.INIT_CONFIG_FAIL, msg);
            }
        }).executeTask();
    }
}
