/*
 * Stand-in for the MSA OAID SDK entry point (com.bun.miitmdid.core.MdidSdkHelper). It answers as a
 * device without OAID unless a test's own call sets one through setDeviceOaid.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    private static final int RESULT_OK_SYNC = 1008610;
    private static final int DEVICE_NOT_SUPPORTED = 1008612;
    private static final int CERT_NOT_INIT = 1008616;

    private static volatile String deviceOaid;
    private static volatile boolean certInit;

    /** Test hook: the OAID this device reports (null or empty: none). */
    public static void setDeviceOaid(String oaid) {
        deviceOaid = oaid;
    }

    /** Accepts a PEM-looking certificate text. */
    public static boolean InitCert(Context context, String pem) {
        certInit = pem != null && pem.contains("-----BEGIN ") && pem.contains("-----END ");
        return certInit;
    }

    public static int InitSdk(Context context, boolean isGlobalVersion, boolean needIsSupported,
                              boolean needSupplier, boolean needLog, IIdentifierListener listener) {
        if (!certInit) {
            return CERT_NOT_INIT;
        }
        final String oaid = deviceOaid;
        if (oaid == null || oaid.isEmpty()) {
            return DEVICE_NOT_SUPPORTED;
        }
        listener.onSupport(new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return RESULT_OK_SYNC;
    }
}
