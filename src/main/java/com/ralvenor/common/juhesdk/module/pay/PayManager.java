/*
 * Shows a pay dialog for an order, feeding it one JSON string built from the caller's order data
 * plus device state. The order is stored under order_info, app install flags for weixin and alipay
 * under install, and connectivity plus network type under network. A single lazily created
 * instance serves callers, while buildOrderInfo is static and usable without it.
 */
package com.ralvenor.common.juhesdk.module.pay;

import android.app.Activity;
import android.content.Context;

import com.ralvenor.common.utils.NetWorkUtils;
import com.ralvenor.common.juhesdk.utils.SDKUtils;
import com.ralvenor.common.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
    private static class LazyHolder {
        /**
         * Created only when getInstance first touches LazyHolder, not when PayManager itself
         * loads.
         */
        private static final PayManager INSTANCE = new PayManager();
    }

    // 通过静态内部类保证线程安全
    public static PayManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    // 私有构造方法（避免外部实例化）
    private PayManager() {}

    /** 显示支付弹窗 */
    public void showPayDialog(Activity ctx, JSONObject orderInfo){
        // The dialog receives the serialized string, not the JSONObject.
        String dataStr = buildOrderInfo(ctx,orderInfo);
        PayDialog dialog = new PayDialog(ctx,dataStr);
        dialog.show();
    }

    /** 构建环境信息 */
    public static String buildOrderInfo(Context context,JSONObject orderInfo) {

        JSONObject resultObject = new JSONObject();

        try {
            /** 安装平台 */
            JSONObject installObj = new JSONObject();

            // Install flags are stored as 1 or 0 integers, whereas isConnected below stays a JSON
            // boolean.
            installObj.put("weixin", AppUtils.isWxInstall(context)?1:0);
            installObj.put("alipay", AppUtils.isZFBInstall(context)?1:0);

            /** 网络信息 */
            JSONObject networkJson = new JSONObject();
            networkJson.put("isConnected", SDKUtils.isNetworkAvailable(context));
            networkJson.put("networkType", NetWorkUtils.getAPNTypeString(context));

            resultObject.put("order_info",orderInfo);
            resultObject.put("install",installObj);
            resultObject.put("network",networkJson);

            return resultObject.toString();
        } catch (JSONException e) {
        }
        // Reached only after a JSONException, returning whatever keys were put before it, so the
        // result is never null but may lack network or install.
        return resultObject.toString();
    }


}
