/*
 * Static helpers for app and device information, MD5 hex hashing, manifest meta-data lookup,
 * drawing two text lines onto a resource image, saving a bitmap as a PNG in the public DCIM
 * folder, and a blocking ping check. Most methods catch their own exceptions and return a
 * fallback, such as 0, a default name, an empty string or null, instead of throwing.
 * drawTextToBitmap hands its finished bitmap to saveBitmap and returns that method's result.
 */
package com.ralvenor.platform.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.ralvenor.platform.application.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class SystemUtil {

    /**
     * Returns 0 if the package lookup throws.
     */
    public static int getAppVersionCode() {
        int versionCode = 0;
        try {
            Context context = MyApplication.getAppContext();
            versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e("LYG-VersionInfo", "Exception", e);
        }
        return versionCode;
    }

    /**
     * Falls back to "1.0.0" only when the lookup throws; if a successful lookup has no
     * versionName, null is returned.
     */
    public static String getAppVersionName() {
        String versionName = "1.0.0";
        try {
            Context context = MyApplication.getAppContext();
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("LYG-VersionInfo", "Exception", e);
        }
        return versionName;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        // Only plain space characters are removed, so "A B C" becomes "ABC".
        return Build.MODEL.replaceAll(" ", "");
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Returns the text between the first and second colon of the first line containing Hardware,
     * with leading spaces kept: "Hardware : X" gives " X". Returns null when no line matches, when
     * nothing follows the colon (split drops trailing empty parts), or on IOException.
     */
    public static String getCpuName() {
        String cpuInfoPath = "/proc/cpuinfo";
        String line;
        String[] fields;
        try {
            FileReader fr = new FileReader(cpuInfoPath);
            BufferedReader reader = new BufferedReader(fr);
            while ((line = reader.readLine()) != null) {
                if (line.contains("Hardware")) {
                    fields = line.split(":");
                    if (fields.length == 1) {
                        return null;
                    }
                    return fields[1];
                }
            }

            reader.close();

        } catch (IOException e) {
        }

        return null;

    }


    public static String getAndroidId(Context context){
        // A null or empty setting is normalized to an empty string.
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = "";
        }
        return androidId;
    }

    /**
     * Hex-encodes the 16-byte MD5 of text, taken in the platform default charset, as 32 lowercase
     * characters. Each byte is masked to 0-255 and zero-padded, so 0x0a becomes "0a" rather than
     * "a". If MD5 is unavailable, the current time in milliseconds is returned instead of a hash.
     */
    public static String toMD5(String text) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return String.valueOf(System.currentTimeMillis());
        }

        byte[] digests = digest.digest(text.getBytes());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digests.length; i++) {
            int num = digests[i] & 0xff;
            String hex = Integer.toHexString(num);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * 获取manifest中<meta-data>标注的内容
     */
    public static String getId(Context context, String flag) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a missing key into the text "null" and a number or boolean into
            // its string form; an empty string comes back only when the package itself is not
            // found.
            return String.valueOf(appInfo.metaData.get(flag));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取CPS_ID
     */
    public static String getCpsId(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Same lookup as getId, with a fixed key.
            return String.valueOf(appInfo.metaData.get("CPS_ID"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Text size and positions are in dp and are multiplied by density. At density 3, the text is
     * 60 px, the name is drawn with its baseline starting at (360, 480), and the code at (360,
     * 720). Returns the saved file path, or null if saving fails.
     */
    public static String drawTextToBitmap(Context context, int gResId, String name, String code) {

        Resources resources = context.getResources();
        float scale = resources.getDisplayMetrics().density;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, gResId);

        android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
        // set default bitmap config if none  设置位图的颜色变化是默认的位图
        if(bitmapConfig == null) {
            bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable, so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);
        // new antialised Paint    抗锯齿画笔
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 文字颜色
        paint.setColor(Color.BLACK);
        // text size in pixels   文字像素大小
        paint.setTextSize((int) (20 * scale));
        paint.setDither(true); // 获取跟清晰的图像采样
        paint.setFilterBitmap(true); // 过滤一些

        // 设置水印文字
        Rect rect = new Rect();
        paint.getTextBounds(name, 0, name.length(), rect);
        int x = 120;
        int y = 160;
        canvas.drawText(name, x * scale, y * scale, paint);

        // 设置水印文字(卡号)
        paint.getTextBounds(code, 0, code.length(), rect);
        x = 120;
        y = 240;
        canvas.drawText(code, x * scale, y * scale, paint);

        return saveBitmap(bitmap);
    }

    public static String saveBitmap(Bitmap bitmap) {
        Random random = new Random();
        // The file name is the current time in milliseconds followed directly by a random number
        // from 0 to 999 and .png, which lowers the chance that two saves in the same millisecond
        // collide.
        String path = String.format("%s%s%d%d%s",Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(),
                File.separator,System.currentTimeMillis(),random.nextInt(1000),".png");

        File file = new File(path);
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

        } catch (IOException e) {
            // An IO failure yields null rather than a path.
            return null;
        }
        return path;
    }

    /**
     * Single-method listener that receives the path of a saved image.
     */
    public interface IImgSaveLisener {
        void savePath(String path);
    }

    /**
     * Runs the system ping command three times with a 100-second deadline against a fixed external
     * host, blocking the calling thread in waitFor until the process exits. Only exit status 0
     * returns true. The result text is used only for the log line in finally.
     */
    public static final boolean ping() {
        String result = null;
        try {
            String ip = "www.baidu.com";// ping 的地址，可以换成任何一种可靠的外网
            Process p = Runtime.getRuntime().exec("ping -c 3 -w 100 "+ip);// ping网址3次
            // ping的状态
            int status = p.waitFor();
            if (status == 0) {
                result = "success";
                return true;
            } else {
                result = "failed";
            }
        } catch (IOException e) {
            result = "IOException";
        } catch (InterruptedException e) {
            result = "InterruptedException";
        } finally {
            Log.d("----result---", "result = "+ result);
        }
        return false;

    }

}
