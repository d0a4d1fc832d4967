/*
 * Static helpers for an Android SDK: converting between maps and JSON, reading config values from
 * assets (properties files and JSON files), checking network, orientation and display cutouts,
 * hashing the app signing certificate with MD5, and formatting strings such as relative times and
 * masked numbers. getAssetsConfig builds on readPropertites, and getSDKURL and getIsDebug pick
 * values from the online flag returned by SDKDataConfig. getPermissionConfig and getConfigValue
 * read their text through getAssetsJson, and getRawSignatureStr chains getRawSignature,
 * getSignValidString and toHexString. No state is kept between calls.
 */
package com.ralvenor.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.ralvenor.common.base.config.SDKDataConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUtils {

	/**
	 * K：String V:String 类型转对象
	 * @param map
	 * @return
	 */
	public static JSONObject mapToJson(HashMap<String, String> map) {
		// A null or empty map yields null, not an empty JSONObject, so callers must check for
		// null.
		if(map == null || map.isEmpty()){
			return null;
		}
		Iterator<String> it = map.keySet().iterator();
		JSONObject json;
		json = new JSONObject();
		while (it.hasNext()) {
			try {
				String key = it.next();
				String value = map.get(key);
				// If putting one key fails, the exception is printed and the loop goes on, so the
				// remaining keys are still added.
				json.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	
	/**
	 * json字符串转换成Map对象
	 * @param jsonStr
	 * @return
	 */
	public static HashMap<String, String> JsonToHashMap(String jsonStr) {
		HashMap<String, String> data = new HashMap<String, String>();
		// 将json字符串转换成jsonObject
		JSONObject jsonObject = null;
		try {
			// Null or malformed input throws here and is caught below, so the caller gets an empty
			// map instead of an exception.
			jsonObject = new JSONObject(jsonStr);
			Iterator<String> it = jsonObject.keys();
			// 遍历jsonObject数据，添加到Map对象
			while (it.hasNext()) {
				String key = it.next();
				// Nested values are stored as their JSON text, so {"a":{"b":1}} maps "a" to the
				// string {"b":1}.
				String value = jsonObject.get(key).toString();
				data.put(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println(data);
		return data;
	}

	/**
	 * 读取资源的配置文件
	 * @param context
	 * @param path
	 * @return
	 */
	public static Properties readPropertites(Context context, String path) {
		InputStream inputStream = null;
		Properties properties = null;
		try { // 读取assets下的配置文件
			inputStream = context.getResources().getAssets().open(path);
			properties = new Properties();
			properties.load(inputStream);
		} catch (IOException e) {
			// A missing or unreadable asset returns null rather than a partly loaded Properties,
			// and the finally block still closes the stream.
			properties = null;
		} finally {
			IoUtil.closeStream(inputStream);
		}
		return properties;
	}

	public static boolean isScreenOriatationPortrait(Context context) {
		return context.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * 转码，还原字符串中的unicode转义字符
	 * 
	 * @param source
	 * @return
	 */
	public static String encodingtoStr(String source) {

		Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");

		Matcher m = pattern.matcher(source);

		while (m.find()) {

			// u后面的一串拿出来 java中的utf-8是unicode的 所以转换成对应的字符串

			char c = (char) Integer.parseInt(m.group(2), 16);
			source = source.replace(m.group(1), c + "");

		}
		return source;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			NetworkInfo ninfo = connectivity.getActiveNetworkInfo();
			// There is a network only when there is an active network and it reports itself
			// available; no active network gives false.
			if (ninfo != null && ninfo.isAvailable()) {
				return true;
			}
		}
		return false;
	}

	public static String getAssetsConfig(Context context, String path, String name) {
		Properties properties = com.ralvenor.common.utils.SDKUtils
				.readPropertites(context, path );

		// A missing or unreadable file gives "", but a missing key gives null from getProperty, so
		// callers can see either value.
		if (properties == null) {
			return "";
		}
		return properties.getProperty(name);
	}

	/**
	 * 获取assets的json串内容
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getAssetsJson(Context ctx, String fileName) {
		StringBuilder sb = new StringBuilder();
		AssetManager am = ctx.getAssets();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(
					am.open(fileName)))) {
			String next = "";
			// Lines are joined with no separator, so line breaks are dropped; JSON content still
			// parses after this.
			while (null != (next = br.readLine())) {
				sb.append(next);
			}
		} catch (IOException e) {
			// Any failure returns "" instead of partial content, which lets getConfigValue treat
			// an empty result as "no file".
			sb.delete(0, sb.length());
			return "";
		} catch (Throwable e) {
			return "";
		}
		return sb.toString().trim();
	}

	/**
	 * 返回启动app的参数
	 * @param packageName
	 * @return
	 */
	public static Intent getLaunchAppIntent(Context context, String packageName) {
		return context.getPackageManager().getLaunchIntentForPackage(
				packageName);
	}

	private static boolean isSpace(final String sign) {
		if (sign == null)
			return true;
		for (int i = 0, len = sign.length(); i < len; ++i) {
			if (!Character.isWhitespace(sign.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 返回签名文件的16进制数
	 * 
	 */
	public static String getRawSignatureStr(Context context) {

		try {
			// Only the first certificate is hashed. A null array from getRawSignature throws here,
			// is caught, and the method returns null.
			return getSignValidString(getRawSignature(context,
					context.getPackageName())[0].toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 返回签名文件
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static Signature[] getRawSignature(Context context,
			String packageName) {
		// Null or empty package names return null without asking the PackageManager.
		if ((packageName == null) || (packageName.length() == 0))
			return null;
		PackageInfo localPackageInfo;
		try {
			localPackageInfo = context.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_SIGNATURES);
			if (localPackageInfo != null) {
				return localPackageInfo.signatures;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 签名md5验证
	 * 
	 * @param bytes
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	private static String getSignValidString(byte[] bytes)
			throws NoSuchAlgorithmException {
		MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
		localMessageDigest.update(bytes);
		return toHexString(localMessageDigest.digest());
	}

	/**
	 * 返回十六进制的字符文件
	 * 
	 * @param b
	 * @return
	 */
	private static String toHexString(byte[] b) {
		if (b == null)
			return null;
		StringBuilder localStringBuilder = new StringBuilder(2 * b.length);
		// The loop has no condition; it ends only through the return once i reaches the array
		// length.
		for (int i = 0;; i++) {
			if (i >= b.length) {
				return localStringBuilder.toString();
			}
			// Masking with 0xFF turns a signed byte into 0–255, and one-digit results get a
			// leading zero, so -1 gives "ff" and 5 gives "05".
			String str = Integer.toString(0xFF & b[i], 16);
			if (str.length() == 1)
				str = "0" + str;
			localStringBuilder.append(str);
		}
	}

    public static String getSDKURL(Context ctx) {
        String isTzOnline = SDKDataConfig.getTzOnLine(ctx);
        // Only "1" selects the production key sdk_url; any other value reads sdk_url_test from the
        // same file.
        if(isTzOnline.equals("1")){
            return com.ralvenor.common.utils.SDKUtils.getAssetsConfig(ctx, "tzsdk/SDKURL_config.ini", "sdk_url");
        }else{
            return com.ralvenor.common.utils.SDKUtils.getAssetsConfig(ctx, "tzsdk/SDKURL_config.ini", "sdk_url_test");
        }
    }

    /**
     * 验证是否是数字（整数或小数）
     *
     * @param str
     * @return
     */
    public static boolean checkStrIsNum(String str) {
        // The whole string must match, so "-3.5" and "42" pass but "3.", ".5" and "+1" fail.
        String regEx = "-?[0-9]+(\\.[0-9]+)?";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.matches();
    }

	public static int getTargetSDKvertion(Context context){
		return context.getApplicationInfo().targetSdkVersion;
	}

	/**
	 * 获取当前环境是debug还是release
	 * @return
	 */
	public static boolean getIsDebug(Context context){
		String isTzOnline = SDKDataConfig.getTzOnLine(context);
		// Only "0" counts as debug; any other value, including "1", gives false.
		if(isTzOnline.equals("0")){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 获取是否显示闪屏
	 * @param context
	 * @return
	 */
	public static boolean getIsShowSplash(Context context) {
		// The string resource is looked up by name at runtime, and only the value "1" turns the
		// splash on.
		return context.getResources().getString(LayoutUtil.getIdByName("show_splash", "string", context)).equals("1");
	}

	public static String getPermissionConfig(Context ctx) {
		return getAssetsJson(ctx, "tzsdk/info/permission_config.json");
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
	 */
	public static int px2sp(Context context, float px) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before truncation rounds to the nearest sp; px 31 with scaledDensity 2 gives
		// 15.5 + 0.5 = 16.
		return (int) (px / scale + 0.5f);
	}


	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// dpValue 10 at density 2.75 gives 27.5 + 0.5 = 28 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static String randomChar(int length){
			String val = "";
			Random random = new Random();
			//参数length，表示生成几位随机字母
			for(int i = 0; i < length; i++) {
					//输出是大写字母还是小写字母
					int temp = random.nextInt(2) % 2 == 0 ? 65 : 97;
					val += (char)(temp + random.nextInt(26));
			}
			return val;
	}

	public static boolean stringHasChinese(String account){
			//先设置正则表达式
			String regEx = "[\u4e00-\u9fa5]";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(account);
			if (m.find()) {
					return true;
			}
			return false;
	}

	/**
	 * 格式转换（当时间转换几天前）
	 */
	public static String friendlyTime(long dateTime) {

			String friendlyTime = null;// 显示的时间

			// Both times are cut to whole seconds before subtracting, so dateTime must be in epoch
			// milliseconds.
			long detalTime = System.currentTimeMillis() / 1000 - dateTime / 1000;

			if (detalTime >= 0 && detalTime < 60) {
					friendlyTime = "1分内";
			} else if (detalTime >= 60 && detalTime < 3600) {
					friendlyTime = detalTime / 60 + "分钟前";
			} else if (detalTime >= 3600 && detalTime <= 3600 * 24) {
					friendlyTime = detalTime / 3600 + "小时前";
			} else if (detalTime >= 3600 * 24) {
					friendlyTime = detalTime / (3600 * 24) + "天前";
			}

			return friendlyTime;
	}

	/**
	 * 将手机号、身份证号中间的数字替换为*
	 */
	public static String maskNumbers(String phoneNumber) {
			// Only strings of at least 10 digits are masked; anything shorter or containing other
			// characters comes back unchanged.
			if (phoneNumber.length() < 10 || !phoneNumber.matches("\\d+")) {
					return phoneNumber;
			}

			StringBuilder maskedNumber = new StringBuilder(phoneNumber);
			// The first 3 and last 4 digits are kept, so "13812345678" becomes "138****5678".
			for (int i = 3; i < phoneNumber.length() - 4; i++) {
					maskedNumber.setCharAt(i, '*');
			}

			return maskedNumber.toString();
	}

    public static String getConfigValue(Context context, String fileName, String path){
        String jsonString = getAssetsJson(context, fileName);
        if(jsonString.isEmpty()){
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // A dotted path walks nested objects: "a.b.c" descends into a and b and then reads c
            // as a string.
            String[] keys = path.split("\\.");
            for (int i = 0; i < keys.length - 1; i++) {
                if (jsonObject.has(keys[i])) {
                    // If a middle key holds a non-object value, getJSONObject throws. The
                    // exception is caught and the method returns "".
                    jsonObject = jsonObject.getJSONObject(keys[i]);
                } else {
                    return "";
                }
            }
            String targetKey = keys[keys.length - 1];
            if (jsonObject.has(targetKey)) {
                return jsonObject.getString(targetKey);
            } else {
                return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

	/**
	 * 获取应用包的签名的MD5值
	 */
	public static String getAppSignatureMD5(Context context) {
			try {
					PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
									context.getPackageName(), PackageManager.GET_SIGNATURES);
					Signature[] signatures = packageInfo.signatures;
					// No signatures gives null before any hashing is done.
					if (signatures == null || signatures.length == 0) {
							return null;
					}
					MessageDigest messageDigest = MessageDigest.getInstance("MD5");
					messageDigest.update(signatures[0].toByteArray());
					byte[] digest = messageDigest.digest();
					StringBuilder stringBuilder = new StringBuilder();
					for (byte b : digest) {
							// The same zero padding as toHexString is used, so both MD5 paths
							// produce the same 32-character lowercase hex.
							String hexString = Integer.toHexString(0xFF & b);
							if (hexString.length() == 1) {
									stringBuilder.append('0');
							}
							stringBuilder.append(hexString);
					}
					return stringBuilder.toString();
			} catch (Exception e) {
					e.printStackTrace();
					return null;
			}
	}

	/**
	 * 是否刘海屏
	 */
	public static boolean hasNotchInScreen(Activity activity) {
			return getDisplayCutout(activity) != null;
	}

	/**
	 * 窗口的刘海(DisplayCutout)，Android P以下或没有时为null
	 */
	public static DisplayCutout getDisplayCutout(Activity activity) {
			// DisplayCutout only exists from API 28 (P), so older devices always report no cutout.
			if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
					return null;
			}
			// Root insets are null until the decor view is attached to a window, so calling this
			// too early (for example in onCreate) gives null.
			WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
			return insets == null ? null : insets.getDisplayCutout();
	}
}
