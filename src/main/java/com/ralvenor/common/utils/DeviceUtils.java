/*
 * Collects app and device identity values for the SDK: a persisted per-install identifier, the
 * package name, label and version, build fields, telephony and settings identifiers, and the MAC
 * address through MacAddressUtil. getUUID is the only method that writes state. It stores its
 * hashed result through SDKDataConfig, so later calls return the same value; md5 serves it and any
 * other caller. Most lookups swallow failures and return an empty string, null or zero instead of
 * throwing.
 */
package com.ralvenor.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galtenor.lbsdk.LebianSdk;
import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.reflection.Clazz;

import java.security.MessageDigest;

public class DeviceUtils {
	public static String getUUID(Context context) {
		// A stored identifier wins, so a new one is built only when SDKDataConfig holds nothing or
		// an empty string.
		if (!TextUtils.isEmpty(SDKDataConfig.getTzUUID(context))) {
			return SDKDataConfig.getTzUUID(context);
		}
		StringBuilder builder = new StringBuilder();
		// The seed mixes the current time, the value of SDKUtils.randomChar(7), the package name
		// and the configured app and channel ids; md5 then turns it into a fixed-length hex
		// string.
		builder.append(System.currentTimeMillis());
		builder.append(SDKUtils.randomChar(7));
		builder.append(context.getPackageName());
		builder.append(SDKDataConfig.getTzAppid(context));
		builder.append(SDKDataConfig.getTzChannelid(context));
		String res = DeviceUtils.md5(builder.toString());
		SDKDataConfig.setTzUUID(context, res);
		return res;
	}

	public static String getApkPackageName(Context context) {
		return context.getApplicationContext().getPackageName();
	}

	public static String getAppName(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = context.getApplicationInfo();
			// On failure the error is logged and an empty label is returned, never null.
			return String.valueOf(packageManager.getApplicationLabel(applicationInfo));
		} catch (Exception e) {
			LogUtils.e(e.toString());
		}
		return "";
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getOSversion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取游戏的版本名
	 */
	public static String getVersionName(Context context) {
		// When the CLASS_LE_BIAN dependency is present, the version comes from LebianSdk's host
		// package info rather than this package's own entry.
		if (Clazz.isDependency(Clazz.Name.CLASS_LE_BIAN)) {
			// 乐变
			return LebianSdk.getHostPackageInfo(context).versionName;
		} else {
			PackageManager pManager = context.getPackageManager();
			PackageInfo packageInfo = null;
			try {
				packageInfo = pManager.getPackageInfo(context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// Returns null if the package lookup failed.
			return packageInfo == null ? null : packageInfo.versionName;
		}

	}

	/**
	 * 获取游戏的版本号
	 */
	public static int getVersionCode(Context context) {
		if (Clazz.isDependency(Clazz.Name.CLASS_LE_BIAN)) {
			// 乐变
			return LebianSdk.getHostPackageInfo(context).versionCode;
		} else {
			PackageManager pManager = context.getPackageManager();
			PackageInfo packageInfo = null;
			try {
				packageInfo = pManager.getPackageInfo(context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// Zero signals that the package lookup failed.
			return packageInfo == null ? 0 : packageInfo.versionCode;
		}

	}

	public synchronized static String md5(String string) {
		String reString = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the same text can hash differently
			// where that charset differs.
			byte[] bs = digest.digest(string.getBytes());
			StringBuilder buffer = new StringBuilder();
			for (byte b : bs) {
				int i;
				// Masking turns a signed byte such as -1 into 255 ("ff"), and single-digit values
				// get a leading zero, e.g. 10 becomes "0a", so every byte yields exactly two
				// lowercase hex digits and the 16-byte digest gives 32 characters.
				i = b & 0xff;
				if (Integer.toHexString(i).length() == 1)
					buffer.append("0").append(Integer.toHexString(i));
				else
					buffer.append(Integer.toHexString(i));
			}
			reString = buffer.toString();
		} catch (Exception e) {
			// If the digest is unavailable, the method returns an empty string.
			e.printStackTrace();
		}
		return reString;
	}

	/**
	 * 获取IMEI，获取失败返回空字符串；推荐使用SDKEquipment.getDeviceId()
	 */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = getTelephonyManager(context);
			// A null service, a null id or any exception all end in an empty string.
			if (tm != null && tm.getDeviceId() != null) {
				return tm.getDeviceId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取TelephonyManager实例
	 *
	 * @return TelephonyManager实例
	 */
	public static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getAndroidId(Context context) {
		try {
			String ANDROID_ID = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			// A null setting fails on equals; the catch turns that, like any other error, into an
			// empty string.
			if (ANDROID_ID.equals("0000000000000000")) {
				return "";
			}
			return ANDROID_ID;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getMacAddress() {
		return MacAddressUtil.getMacAddress();
	}

}
