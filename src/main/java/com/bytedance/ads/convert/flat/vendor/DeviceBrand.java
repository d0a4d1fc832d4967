/*
 * Detects the device vendor through two static checks that keep no state: isEmui reads a system
 * property by reflection on the hidden SystemProperties class, and isHonor checks the brand and
 * manufacturer strings.
 */
package com.bytedance.ads.convert.flat.vendor;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceBrand {

    public static final int NONE = 0;

    static {
        new AtomicBoolean(false);
    }

    public static boolean isEmui() {
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getDeclaredMethod("get", String.class);
            // Any non-empty value of the EMUI version property counts as EMUI; any reflection
            // failure falls through to false.
            if (!TextUtils.isEmpty((String) get.invoke(SystemProperties, "ro.build.version.emui"))) {
                return true;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

    public static boolean isHonor() {
        String brand = Build.BRAND;
        // Brand is checked before manufacturer, each as a case-insensitive prefix, so a brand like
        // "Honor Play" also matches.
        if (!TextUtils.isEmpty(brand) && brand.toLowerCase().startsWith("honor")) {
            return true;
        }

        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().startsWith("honor")) {
            return true;
        }
        if ("HONOR".equalsIgnoreCase(manufacturer)) {
            return true;
        }

        return false;
    }
}
