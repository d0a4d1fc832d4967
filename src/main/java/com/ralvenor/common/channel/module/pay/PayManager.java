/*
 * Wraps a caller's order JSON with device facts and shows it in a payment dialog. showPayDialog
 * calls buildOrderInfo to nest the order with app-install flags and network state, then passes the
 * string to PayDialog. buildOrderInfo is static, so it can be used without the lazily created
 * singleton.
 */
package com.ralvenor.common.channel.module.pay;

import android.app.Activity;
import android.content.Context;

import com.ralvenor.common.utils.AppUtils;
import com.ralvenor.common.utils.NetWorkUtils;
import com.ralvenor.common.utils.SDKUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

	public static PayManager getInstance() {
		return LazyHolder.INSTANCE;
	}

	/**
	 * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialisation
	 * makes that creation happen once.
	 */
	private static class LazyHolder {
		private static final PayManager INSTANCE = new PayManager();
	}

	private PayManager() {
		
	}
	/**
	 * 显示支付弹窗
	 */
	public void showPayDialog(Activity ac, JSONObject orderInfo) {
        String order = buildOrderInfo(ac, orderInfo);
        new PayDialog(ac, order).show();
    }
	
	/**
     * 支付参数
     */
    public static String buildOrderInfo(Context context, JSONObject order_info) {
        JSONObject product = new JSONObject();
        // On a JSONException, keys already put stay and the rest are missing, but a string is
        // still returned.
        try {
            JSONObject install = new JSONObject();
            // Install flags are encoded as 1 or 0 integers, whereas isConnected below is a
            // boolean.
            install.put("weixin", AppUtils.isWxInstall(context) ? 1 : 0);
            install.put("alipay", AppUtils.isZFBInstall(context) ? 1 : 0);
            JSONObject networkParam = new JSONObject();
            networkParam.put("isConnected", SDKUtils.isNetworkAvailable(context));
            networkParam.put("networkType", NetWorkUtils.getAPNTypeString(context));
            // A null order_info leaves out the key, since org.json's put removes a mapping whose
            // value is null.
            product.put("order_info", order_info);
            product.put("install", install);
            product.put("network", networkParam);
        } catch (JSONException e) {
        }
        return product.toString();
    }
}
