package com.ralvenor.tzlibrary.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FileFilter {

    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("html", "text/html");
        MIME_TYPES.put("htm", "text/html");
        MIME_TYPES.put("js", "application/javascript");
        MIME_TYPES.put("css", "text/css");
        MIME_TYPES.put("json", "application/json");
        MIME_TYPES.put("atlas", "text/plain");
        MIME_TYPES.put("txt", "text/plain");
        MIME_TYPES.put("xml", "text/xml");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("webp", "image/webp");
        MIME_TYPES.put("svg", "image/svg+xml");
        MIME_TYPES.put("ico", "image/x-icon");
        MIME_TYPES.put("mp3", "audio/mpeg");
        MIME_TYPES.put("ogg", "audio/ogg");
        MIME_TYPES.put("wav", "audio/wav");
        MIME_TYPES.put("m4a", "audio/mp4");
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("ttf", "font/ttf");
        MIME_TYPES.put("otf", "font/otf");
        MIME_TYPES.put("woff", "font/woff");
        MIME_TYPES.put("woff2", "font/woff2");
        MIME_TYPES.put("wasm", "application/wasm");
    }

    /**
     * url路径的扩展名(小写)，没有时为""
     */
    static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = path.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        String file = path.substring(path.lastIndexOf('/', end - 1) + 1, end);
        int dot = file.lastIndexOf('.');
        return dot < 0 ? "" : file.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * 按扩展名取mimeType，未知为application/octet-stream
     */
    public static String getMimeType(String url) {
        String mimeType = MIME_TYPES.get(getExtension(url));
        return mimeType == null ? "application/octet-stream" : mimeType;
    }

    /**
     * 文本类资源(text、js、css、json)
     */
    public static boolean isTextResource(String mimeType) {
        if (mimeType == null) {
            return false;
        }
        return mimeType.startsWith("text/") || mimeType.contains("javascript") || mimeType.contains("json");
    }
}
