/*
 * Provides a persistent per-install uuid and a device id, both cached in the SharedPreferences
 * file named by PREFS_NAME. getDeviceId checks Global's in-memory value first, then the stored
 * value, then a fresh source chosen by Android version. Any new id is copied into both caches.
 * Empty results are never stored, so a later call tries again.
 */
package com.ralvenor.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.util.Random;

public class SDKEquipment {
	private static SDKEquipment sdkEquipment;

	public static SDKEquipment getInstance() {
		if (sdkEquipment == null) {
			synchronized (SDKEquipment.class) {
				if (sdkEquipment == null) {
					sdkEquipment = new SDKEquipment();
				}
			}
		}
		return sdkEquipment;
	}
	
	public static final String PREFS_NAME = "PreferencesTZPlatform";

	/**
	 * 生成并保存uuid
	 *
	 * @param context 上下文
	 * @return uuid
	 */
	public String getUuid(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// The first call stores two random letters followed by the current millisecond time, e.g.
		// "Qb" plus those digits; later calls return the stored value unchanged.
		String uuid = preferences.getString("uuid", null);
		SharedPreferences.Editor editor = preferences.edit();
		if (TextUtils.isEmpty(uuid)) {
			uuid = randomChar(2) + System.currentTimeMillis();
			editor.putString("uuid", uuid);
			editor.commit();
		}
		return uuid;
	}

	public String getDeviceId(Context context) {
		if (!TextUtils.isEmpty(Global.getInstance().getDeviceId()) && !Global.getInstance().getDeviceId().equals("")) {
			return Global.getInstance().getDeviceId();
		}

		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String saveDeviceId = preferences.getString("deviceId", null);  //获取暂存
		SharedPreferences.Editor editor = preferences.edit();
		if (!TextUtils.isEmpty(saveDeviceId) && !saveDeviceId.equals("")) {
			Global.getInstance().setDeviceId(saveDeviceId);
			return Global.getInstance().getDeviceId();
		}
		String deviceId = "";
		// Android 10 (Q) and later use the OAID, and only when Global reports it as supported;
		// older versions read the telephony device id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			if (Global.getInstance().isSupportOaid() && !Global.getInstance().getOaid().equals("00000000-0000-0000-0000-000000000000")) {
				editor.putString("deviceId", Global.getInstance().getOaid());
				editor.commit();
				Global.getInstance().setDeviceId(Global.getInstance().getOaid());
				return Global.getInstance().getDeviceId();
			} else {
				// Returns empty without caching when OAID is unsupported.
				return "";
			}
		} else {
			// Without READ_PHONE_STATE the telephony id is not read, and an empty string is
			// returned.
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				return "";
			} else {
				TelephonyManager tm = getTelephonyManager(context);
				if (tm == null || tm.getDeviceId() == null) {
					return "";
				}
				deviceId = tm.getDeviceId();
			}
		}
		// 存储值
		editor.putString("deviceId", deviceId);
		editor.commit();
		Global.getInstance().setDeviceId(deviceId);
		return Global.getInstance().getDeviceId();
	}

	/**
	 * 获取TelephonyManager实例
	 *
	 * @return TelephonyManager实例
	 */
	public TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 生产指定长度的随机字母串
	 *
	 * @param len 生产字符串长度
	 * @return 随机字母串
	 */
	public String randomChar(int len) {
		Random random = new Random();
		String result = "";
		for (int i = 0; i < len; i++) {
			int charCode = 0;
			// Each character picks a base of 65 or 97 by coin flip and adds 0 to 25, so it is an
			// ASCII upper- or lower-case letter; e.g. 97 + 3 gives 'd'.
			charCode = (random.nextInt(2) % 2 == 0 ? 65 : 97);
			charCode += random.nextInt(26);
			char ch = (char) charCode;
			result += ch;
		}
		return result;
	}


}
