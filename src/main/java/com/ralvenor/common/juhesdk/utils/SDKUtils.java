/*
 * Static helpers used across the SDK: conversion between string maps and JSON, reading properties
 * and JSON text from the app's assets, screen orientation and network checks, a digest of the
 * app's signing certificate, unit conversion, random letters, relative time text and digit
 * masking. getSDKURL goes through getAssetsConfig and readPropertites and picks the online or test
 * key from GlobalParamCache. getRawSignatureStr chains getRawSignature, getSignValidString and
 * toHexString. The class keeps no state of its own.
 */
package com.ralvenor.common.juhesdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvenor.common.juhesdk.GlobalParamCache;
import com.ralvenor.common.juhesdk.base.config.SDKBaseConstant;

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
     * Returns null, not an empty object, for a null or empty map; a put that throws is printed and
     * the loop moves on to the next key.
     */
    public static JSONObject mapToJson(HashMap<String,String> map) {
        if (map==null||map.isEmpty()) {

            return null;
        }
        Iterator<String> keys=map.keySet().iterator();

        JSONObject result=new JSONObject();

        while (keys.hasNext()) {

            try{
                String key=keys.next();
                result.put(key, map.get(key));
            }catch(JSONException e){
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Every value is turned into text with toString, so nested objects and arrays come back as
     * JSON text and numbers as decimal strings; malformed input prints the exception and returns
     * an empty map.
     */
    public static HashMap<String, String> JsonToHashMap(String json){
        HashMap<String,String> result=new HashMap<String,String>();
        try {
            JSONObject jsonObject=new JSONObject(json);
            Iterator<String> keys=jsonObject.keys();
            while(keys.hasNext()){
                String key=String.valueOf(keys.next()).toString();
                String value=jsonObject.get(key).toString();
                result.put(key, value);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(result);
        return result;

    }

    public static Properties readPropertites(Context context, String filePath) {
        Properties pp = null;
        // try-with-resources closes the stream; a missing file or read error gives null rather
        // than an empty Properties.
        try (InputStream input = context.getResources().getAssets().open(filePath)) {
            pp = new Properties();
            pp.load(input);
        } catch (IOException e) {
            pp = null;
        }
        return pp;
    }

    /**
     * 是否竖屏
     */
    public static boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static String encodingtoStr(String input) {
        // 将字符串中的 Unicode 转义序列逐个替换为对应字符
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher matcher = pattern.matcher(input);
        char ch;
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            input = input.replace(matcher.group(1), ch + "");
        }
        return input;
    }

/**
 * Uses the application context and reports false when there is no connectivity service or no
 * active network.
 */
public static boolean isNetworkAvailable (Context context) {
    Context ctx = context.getApplicationContext();
    ConnectivityManager connectivityManager = (ConnectivityManager) ctx
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager == null) {
        return false;
    } else {
        // 获取NetworkInfo对象
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        } else {
            return false;
        }
    }

}

    /**
     * 获取 filename.properties 配置参数
     *
     * @param ctx
     * @param filename
     * @param key
     * @return
     */
    public static String getAssetsConfig(Context ctx, String filename, String key) {
        Properties properties = readPropertites(ctx, filename);
        if (properties == null) {
            // A missing or unreadable file gives an empty string, while a missing key gives null.
            return "";
        }
        return properties.getProperty(key);
    }

    /**
     * 获取 json
     *
     * @param context
     * @param filename
     * @return
     */
    public static String getAssetsJson(Context context, String filename) {
        // Lines are joined without separators, so line breaks in the asset are lost; any failure
        // returns an empty string, and the reader is closed in every case.
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        AssetManager asset = context.getAssets();
        String result = "";
        try {
            reader = new BufferedReader(new InputStreamReader(asset.open(filename)));
            String line = "";
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            builder.delete(0, builder.length());
            return result;
        } catch (Throwable e) {
            return result;
        } finally {
            IoUtil.closeStream(reader);
        }
        result = builder.toString().trim();
        return result;
    }

    public static Intent getLaunchAppIntent(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getLaunchIntentForPackage(packageName);
    }

    private static boolean isSpace(String s) {
        if (s == null)
            return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i)))
                return false;
        }
        return true;
    }

    public static String getRawSignatureStr(Context context) {
        try {
            // Only the first signature entry is hashed; any failure, including a null array from
            // getRawSignature, is printed and gives null.
            Signature[] signatures = getRawSignature(context, context.getPackageName());
            String str = getSignValidString(signatures[0].toByteArray());
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    public static Signature[] getRawSignature(Context context, String packageName) {
        // A null or empty package name and an unknown package both give null.
        if ((packageName == null) || (packageName.length() == 0)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        if (packageInfo == null) {
            return null;
        }
        return packageInfo.signatures;
    }

    private static String getSignValidString(byte[] paramArrayOfByte)
            throws NoSuchAlgorithmException {
        // MD5 over the certificate bytes, which toHexString renders as 32 lowercase hex digits.
        MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
        localMessageDigest.update(paramArrayOfByte);
        String paramArrayOfByteStr = toHexString(localMessageDigest.digest());
        return paramArrayOfByteStr;
    }

    private static String toHexString(byte[] paramArrayOfByte) {
        if (paramArrayOfByte == null) {
            return null;
        }
        StringBuilder localStringBuilder = new StringBuilder(
                2 * paramArrayOfByte.length);
        for (int i = 0;; i++) {
            if (i >= paramArrayOfByte.length) {
                return localStringBuilder.toString();
            }
            // Each byte is masked to 0..255 and padded to two digits, so 0x0A becomes "0a" and -1
            // becomes "ff".
            int j = 0xFF & paramArrayOfByte[i];
            String str = Integer.toString(j, 16);
            if (str.length() == 1) {
                str = "0" + str;
            }
            localStringBuilder.append(str);
        }
    }

    /**
     * 获取SDK Url
     */
    public static String getSDKURL(Context context) {
        //根据控制参数读取测试或者正式
        if(GlobalParamCache.getInstance().isOnline()) {
            // Both keys are read from the same properties asset; online mode picks sdk_url and any
            // other mode picks sdk_url_test.
            return getAssetsConfig(context, SDKBaseConstant.SDKURL_CONFIG, "sdk_url");
        }
        return getAssetsConfig(context, SDKBaseConstant.SDKURL_CONFIG, "sdk_url_test");
    }

    /**
     * 判断是否为数字
     *
     * @param str
     * @return
     */
    public static boolean checkStrIsNum(String str) {

        // Accepts an optional minus sign and an optional fraction with digits on both sides of the
        // point: "-12.5" matches, while "12." and "+3" do not.
        Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        if (!pattern.matcher(str).matches()) {

            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取当前项目TargetSdk 版本
     */
    public static int getTargetSDKvertion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * 读取控制参数的值 获取是否 debug
     */
    public static boolean getIsDebug(Context context) {
        // Debug is simply the inverse of online mode; the context argument is not used.
        return !GlobalParamCache.getInstance().isOnline();
    }

    /**
     * 获取 assets /tzsdk/info/permission_config.json 数据选项
     */
    public static String getPermissionConfig(Context context) {
        return getAssetsJson(context, "tzsdk/info/permission_config.json");
    }

    /**
     * 将px值转换为sp值，保证文字大小不变
     *
     * @param pxValue
     * @return
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 30 px at
        // scaledDensity 2 gives 15.
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding: 11 dp at density 1.5 is 16.5, plus 0.5 gives 17.0, which becomes 17.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String randomChar(int len) {
        Random random = new Random();
        String val = "";

        for (int i = 0; i < len; i++) {
            // Each character picks the uppercase base 65 ('A') or the lowercase base 97 ('a') with
            // equal odds and adds 0..25, so the output holds only ASCII letters; a len of 0 or
            // less returns "".
            int num = random.nextInt(2) % 2 == 0 ? 65 : 97;
            val += (char) (num + random.nextInt(26));
        }

        return val;
    }

    /**
     * 检测是否包含汉字
     */
    public static boolean stringHasChinese(String content) {
        // The range U+4E00 to U+9FA5 covers the common CJK unified ideographs; a single match is
        // enough to return true.
        Matcher m = Pattern.compile("[\u4E00-\u9FA5]").matcher(content);
        if (m.find()) {
            //找到匹配字符
            return true;
        }
        return false;
    }

    public static String friendlyTime(long mmtime){
        // 换算成秒的时间差
        long time=(System.currentTimeMillis()/1000)-(mmtime/1000);

        if(time>=0&&time<60){  //1分钟内
            return "1分内";
        }else if(time>=60&&time<3600){     //X分钟前
            return (time/60)+"分钟前";
        }else if(time>=3600&&time<=86400){    //X小时前
            return (time/3600)+"小时前";
        }else if (time>=86400) {     //X天前
            return (time/86400)+"天前";
        }
        // Reached only when the difference is negative, meaning mmtime lies in the future.
        return null;

    }

    /**
     *  正则脱敏
     * @param phoneStr
     * @return
     */
    public static String maskNumbers(String phoneStr) {
        // 判断是否为手机号码
        if (phoneStr.length() >= 10 && phoneStr.matches("\\d+")) {
            StringBuilder maskedNumber = new StringBuilder(phoneStr);

            // Keeps the first three and last four digits, so 12345678901 becomes 123****8901;
            // strings shorter than 10 characters or containing non-digits come back unchanged.
            for (int i = 3; i < phoneStr.length() - 4; i++) {
                maskedNumber.setCharAt(i, '*');
            }

            return maskedNumber.toString();
        } else {
            // 返回原字符串
            return phoneStr;
        }
    }


}
