/*
 * Turns connectivity change broadcasts into a network label and forwards it, with a connected
 * flag, to an optional listener. onReceive stamps each broadcast with a second-resolution time. It
 * drops the broadcast if that stamp equals one stored for an earlier event, classifies the active
 * network through getNetWorkState, records the stamp and calls sendNetStatus. The timestamp fields
 * are static, so duplicate filtering is shared by every receiver instance in the process.
 */
package com.ralvenor.common.juhesdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ralvenor.common.juhesdk.callback.SDKNetListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 网络变化广播监听
 */
public class NetChangeReceiver extends BroadcastReceiver {

    private static String TAG = "tz-sdk";

    private SDKNetListener webListener;

    /**
     * Timestamps of earlier handled broadcasts, in the numeric form returned by getTime; 0 means
     * none has been recorded yet.
     */
    private static long WIFI_TIME = 0;           // wifi广播时间

    private static long ETHERNET_TIME = 0;

    private static long NONE_TIME = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Any other action is reported as not connected, with the label "none".
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // 获取当前时间
            long time = getTime();

            // 如果这些等于上次广播的时间戳，这意味着这种情况我们已经检查过了
            if (time == WIFI_TIME || time == ETHERNET_TIME || time == NONE_TIME) {
                return;
            }

            String netWorkState = getNetWorkState(context);
            // 如果连接着WiFi
            if (netWorkState.equals("wifi")) {
                WIFI_TIME = time;
                sendNetStatus(true, "wifi");
            } else if (netWorkState.equals("5G")) {
                ETHERNET_TIME = time;
                sendNetStatus(true, "5G");
            } else if (netWorkState.equals("4G")) {
                NONE_TIME = time;
                sendNetStatus(true, "4G");
            } else if (netWorkState.equals("3G")) {
                NONE_TIME = time;
                sendNetStatus(true, "3G");
            } else if (netWorkState.equals("2G")) {
                NONE_TIME = time;
                sendNetStatus(true, "2G");
            } else if (netWorkState.equals("unknown")) {
                sendNetStatus(false, "unknown");
            } else if (netWorkState.equals("none")) {
                sendNetStatus(false, "none");
            }
        } else {
            sendNetStatus(false, "none");
        }
    }


    /**
     * 获取时间戳(yyyyMMddhhmmss 如：20161027115530)
     * @return
     */
    public long getTime(){
        // The date fields are concatenated into one number, so two calls within the same second
        // return equal values, which the duplicate check in onReceive relies on.
        SimpleDateFormat format =  new SimpleDateFormat("yyyyMMddhhmmss");
        Date date = new Date();
        return Long.valueOf(format.format(date));
    }


    /**
     * 获取当前活动网络类型
     */
    public static String getNetWorkState(Context context) {
        //得到连接管理器对象
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取网络信息
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        //如果网络信息不为空要进行判断类型
        if (networkInfo == null) {
            // No active network yields "none" before any type check.
            return "none";
        }
        int type = networkInfo.getType();
        // Stays the result for any type other than wifi or mobile, such as ethernet.
        String state = "unknown";


        if (type == ConnectivityManager.TYPE_WIFI) {
            state = "wifi";

        } else if (type == ConnectivityManager.TYPE_MOBILE) {
//            连接的移动网络（上面根据type类型判断）
            int networkType = networkInfo.getSubtype();
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (networkType == TelephonyManager.NETWORK_TYPE_NR && !manager.isNetworkRoaming()) {
                state = "5G";
            } else if (networkType == TelephonyManager.NETWORK_TYPE_LTE && !manager.isNetworkRoaming()) {
                state = "4G";
            } else if (networkType == TelephonyManager.NETWORK_TYPE_UMTS || networkType == TelephonyManager.NETWORK_TYPE_HSDPA || networkType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !manager.isNetworkRoaming()) {
                state = "3G";
            } else if (networkType == TelephonyManager.NETWORK_TYPE_EDGE || networkType == TelephonyManager.NETWORK_TYPE_GPRS || networkType == TelephonyManager.NETWORK_TYPE_CDMA && !manager.isNetworkRoaming()) {
                state = "2G";
            }
        }


        return state;
    }

    private void sendNetStatus(boolean open, String netType) {
        // Events are dropped silently until setListener supplies a listener.
        if(webListener == null) return;
        webListener.sendNetStatus(open, netType);
    }

    public void setListener(SDKNetListener netListener){
        this.webListener = netListener;
    }
}
