package com.ralvenor.common.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ralvenor.channel.ralvenor.module.GameSDKDataConfig;
import com.ralvenor.common.base.config.SDKDataConfig;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class AppUtils {

    public static boolean isWxInstall(Context context) {
        return isInstall(context, "com.tencent.mm");
    }

    public static boolean isZFBInstall(Context context) {
        return isInstall(context, "com.eg.android.AlipayGphone");
    }

    /**
     * Any failure counts as not installed, including a package that is not found. From API 30 the
     * answer also depends on the app's declared package visibility.
     */
    private static boolean isInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Android 8.0 透明Activity设置方向会崩溃，onCreate之前把方向改为未指定
     */
    public static void fixAndroid8OrientationCrash(Activity activity) {
        // The workaround runs only on API 26. Every other version returns at once.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            return;
        }
        try {
            // mActivityInfo is a hidden framework field. If it cannot be read, the error is logged
            // and the activity keeps its declared orientation.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            LogUtils.e("fixAndroid8OrientationCrash error: " + e.getMessage());
        }
    }

    public static String getMetaInfo(Context context, String name) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none. The exception that causes is
            // caught, and the method returns "" just as for an absent key. Non-string values pass
            // through String.valueOf, so 123 becomes "123".
            Object value = appInfo.metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            LogUtils.e("getMetaInfo error: " + e.getMessage());
        }
        return "";
    }

    public static HashMap<String, String> convertToStringMap(Map<String, Object> map) {
        HashMap<String, String> result = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // A null value becomes "" rather than "null". A null map gives an empty map.
                result.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        return result;
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copyStirng(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static String getTzAppid(Context context) {
        return SDKDataConfig.getTzAppid(context);
    }

    /**
     * 协议勾选框：按界面记住勾选状态及勾选时间
     */
    public static void setAgreementCheckBox(final Context context, CheckBox checkBox, final String key) {
        // The stored state is applied before the listener is attached, so restoring it does not
        // rewrite the stored time.
        checkBox.setChecked(GameSDKDataConfig.getIsAgreement(context, key));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GameSDKDataConfig.setIsAgreement(context, key, isChecked);
                // The time is written on every change, unchecking included.
                GameSDKDataConfig.setAgreementTime(context, key, System.currentTimeMillis());
            }
        });
    }
}
