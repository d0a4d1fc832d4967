package com.ralvenor.tzlibrary.utils;

import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ResSave {

    /**
     * 可缓存的静态资源扩展名(页面html不缓存)
     */
    private static final Set<String> SAVE_EXTENSIONS = new HashSet<>(Arrays.asList(
            "js", "css", "json", "atlas",
            "png", "jpg", "jpeg", "gif", "webp", "svg", "ico",
            "mp3", "ogg", "wav", "m4a", "mp4",
            "ttf", "otf", "woff", "woff2", "wasm"));

    /**
     * http(s)的静态资源才缓存
     */
    public static boolean isSave(Uri uri) {
        String scheme = uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return false;
        }
        return SAVE_EXTENSIONS.contains(FileFilter.getExtension(uri.getPath()));
    }
}
