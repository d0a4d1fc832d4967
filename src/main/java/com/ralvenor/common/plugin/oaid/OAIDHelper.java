/*
 * Gets the device OAID through the mdid SDK after its certificate is installed, and reports the
 * outcome to an OAIDListener. getOAID records a start time and asks OaIdPemCheckUtils to set up
 * the certificate. Only when that succeeds does getOAID02 initialise the SDK, whose result arrives
 * either through the IIdentifierListener or, for codes logged as failures, through a direct
 * onSupport call with a newly built supplier. onSupport records the end time, logs the elapsed
 * milliseconds and checks the value with OaIdUtil before calling onSuccess or onFail.
 */
package com.ralvenor.common.plugin.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OAIDHelper {
    private static final String TAG = "OAIDHelper";

    /**
     * Shared by all calls: a new getOAID overwrites the start time, so overlapping requests report
     * timings against the latest start.
     */
    public static long startTimeNanos = 0L;
    public static long endTimeNanos = 0L;

    public static void getOAID(final Context ctx, final OAIDListener listener) {
        startTimeNanos = System.nanoTime();
        OaIdPemCheckUtils.initPem(ctx, new OaIdPemCheckUtils.CSPemCheckResult() {
            @Override
            public void pemIsValid(boolean isValid) {
                if (isValid) {
                    Log.i(TAG, "pem is valid");
                    getOAID02(ctx, listener);
                } else {
                    Log.w(TAG, "pem is not valid");
                    listener.onFail("pem is not valid");
                }
            }
        });
    }


    private static void getOAID02(Context ctx, final OAIDListener listener) {
        //获取结果码
        int errCode = 0;
        try {
            // An Error thrown by InitSdk is caught below, reported through onFail, and ends the
            // method; otherwise the returned code decides whether this method answers the listener
            // itself.
            errCode = MdidSdkHelper.InitSdk(ctx, false, /* isGlobalVersion */
                    true, /* needIsSupported */
                    true, /* needSupplier */
                    true, /* needLog */
                    new IIdentifierListener() {
                        @Override
                        public void onSupport(IdSupplier supplier) {
                            OAIDHelper.onSupport(supplier, listener);
                        }
                    });
        } catch (Error ex) {
            ex.printStackTrace();
            listener.onFail("sdk init error: " + ex);
            return;
        }
        // For the codes logged below as failures, onSupport is called at once with this new
        // IdSupplierImpl so the listener still gets an answer; for the codes logged as delayed or
        // ok, and for unknown codes, nothing is called here and the result is left to the
        // IIdentifierListener.
        IdSupplierImpl _supplier = new IdSupplierImpl();
        //同步返回的不支持
        if (errCode == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            onSupport(_supplier, listener);
        } else if (errCode == 1008612) {
            Log.w(TAG, "device not supported");
            onSupport(_supplier, listener);

        } else if (errCode == 1008613) {
            Log.w(TAG, "failed to load config file");

            onSupport(_supplier, listener);
        } else if (errCode == 1008611) {
            Log.w(TAG, "manufacturer not supported");

            onSupport(_supplier, listener);
        } else if (errCode == 1008615) {
            Log.w(TAG, "sdk call error");
            onSupport(_supplier, listener);
        } else if (errCode == 1008614) {
            Log.i(TAG, "result delay (async)");
        } else if (errCode == 1008610) {
            Log.i(TAG, "result ok (sync)");
        } else {
            Log.w(TAG, "getDeviceIds: unknown code: " + errCode);
        }
    }

    public static void onSupport(IdSupplier _supplier, OAIDListener listener) {
        // A null supplier ends in onFail before any timing is taken.
        if (_supplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            listener.onFail("supplier is null");
            return;
        }
        endTimeNanos = System.nanoTime();//结束时间
        String oaid = _supplier.getOAID();
        // Converts nanoseconds to milliseconds: a difference of 250,000,000 ns gives 250.0 ms.
        float durationMs = (endTimeNanos - startTimeNanos) / 1000000.0f;

        Log.d(TAG, "OAID: " + oaid);
        Log.d(TAG, "Time Consume: " + durationMs + "ms");
        if (OaIdUtil.isValidOaid(oaid)) {
            listener.onSuccess(oaid);
        } else {
            listener.onFail("oaid is empty");
        }
    }

    /**
     * Reads the asset line by line and rebuilds it with a newline after every line, including the
     * last; an IOException yields an empty string.
     */
    public static String loadPemFromAssetFile(Context ctx, String pemName) {
        try {
            InputStream is = ctx.getAssets().open(pemName);
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            for (String line; (line = in.readLine()) != null; ) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }

}
