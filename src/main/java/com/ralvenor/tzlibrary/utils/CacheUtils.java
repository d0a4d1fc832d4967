package com.ralvenor.tzlibrary.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.ralvenor.common.utils.DeviceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CacheUtils {

    /**
     * 随包H5资源目录：资源 https://host/a/b.png 对应 assets/h5/a/b.png
     */
    public static final String ASSETS_DIR = "h5";

    private static Set<String> assetsFiles;

    /**
     * 建立随包资源索引
     */
    public static void getAssetsFileList(Context context) {
        Set<String> files = new HashSet<>();
        listAssets(context.getAssets(), ASSETS_DIR, files);
        assetsFiles = Collections.synchronizedSet(files);
        Log.d("CacheUtils", "随包资源数: " + files.size());
    }

    private static void listAssets(AssetManager assetManager, String dir, Set<String> files) {
        try {
            String[] names = assetManager.list(dir);
            if (names == null) {
                return;
            }
            for (String name : names) {
                String path = dir + "/" + name;
                String[] children = assetManager.list(path);
                if (children != null && children.length > 0) {
                    listAssets(assetManager, path, files);
                } else {
                    files.add(path);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String getAssetsPath(Uri uri) {
        return ASSETS_DIR + uri.getPath();
    }

    public static boolean hasAssetsCache(Context context, Uri uri) {
        if (assetsFiles == null) {
            getAssetsFileList(context);
        }
        return uri.getPath() != null && assetsFiles.contains(getAssetsPath(uri));
    }

    /**
     * 从随包资源返回，读取失败返回null
     */
    public static WebResourceResponse loadFromAssetsCache(Context context, WebResourceRequest request) {
        try {
            InputStream inputStream = context.getAssets().open(getAssetsPath(request.getUrl()));
            String url = request.getUrl().toString();
            String mimeType = FileFilter.getMimeType(url);
            String encoding = FileFilter.isTextResource(mimeType) ? "utf-8" : null;
            Map<String, String> headers = new HashMap<>();
            headers.put("Access-Control-Allow-Origin", "*");
            Log.i("TZ", "使用随包资源: " + url);
            return new WebResourceResponse(mimeType, encoding, 200, "ok", headers, inputStream);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 缓存key：url的md5(小写十六进制)，符合DiskLruCache的key规则
     */
    public static String getCacheKey(String url) {
        return DeviceUtils.md5(url);
    }
}
