/*
 * Serves selected WebView resources from an asset copy, a disk cache or the network, and reports
 * page errors and finished loads to a listener. The constructor sets up the shared CacheManager
 * disk cache. shouldInterceptRequest first checks ResSave, the cache-enabled flag and the cache
 * handle. It then tries an asset copy, then a DiskLruCache entry whose metadata must match the key
 * and the body length, and otherwise calls fetchAndCacheNetworkResource, which writes the body and
 * the metadata through one editor before answering. Disk-cache hits and network fetches both build
 * their response through createWebResourceResponse.
 */
package com.ralvenor.tzlibrary.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.ralvenor.tzlibrary.View.IMyBridgeWebViewListener;
import com.ralvenor.tzlibrary.utils.CacheUtils;
import com.ralvenor.tzlibrary.utils.FileFilter;
import com.ralvenor.tzlibrary.utils.IoUtil;
import com.ralvenor.tzlibrary.utils.ResSave;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.internal.cache.DiskLruCache;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomWebViewClient  extends BridgeWebViewClient {
    /**
     * Receives error descriptions and finished URLs; it is called without a null check, so a null
     * listener fails at the first load callback.
     */
    private final IMyBridgeWebViewListener iMyBridgeWebViewListener;
    private final Context context;

    // 构造函数，自定义处理逻辑
    public CustomWebViewClient(Context context, BridgeWebView webView, IMyBridgeWebViewListener iMyBridgeWebViewListener) {
        super(webView);
        this.context = context;
        this.iMyBridgeWebViewListener = iMyBridgeWebViewListener;
        // Runs before any interception can happen; if CacheManager.diskLruCache is still null
        // afterwards, shouldInterceptRequest falls back to default loading.
        CacheManager.getInstance().initDiskLruCache(context);
    }

    // 开始加载页面时的回调
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // 检查是否是主文档请求的错误
        String[] split = request.getUrl().toString().split("\\?");
        if(split.length!=2)
            return;
        if(!split[0].endsWith("html"))
            return ;
        String description = error.getDescription().toString();
        iMyBridgeWebViewListener.loadErrorListener(description);

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Unlike the request-based overload above, this callback forwards every error without the
        // html and query filter.
        iMyBridgeWebViewListener.loadErrorListener(description);
    }

    // 页面加载完成时的回调
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        iMyBridgeWebViewListener.loadFinish(url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        super.onReceivedSslError(view, handler, error); // 证书错误时取消加载
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // URLs that ResSave rejects skip every cache step and get the WebView's default loading.
        boolean isSave = ResSave.isSave(request.getUrl());
        Logger("加载资源--->"+request.getUrl().toString()+" isSave:"+isSave);
        if(!isSave) {
            return super.shouldInterceptRequest(view, request);
        }
        if (!CacheManager.getInstance().isCacheEnabled()) {
            Logger("缓存已禁用，直接从网络加载: " + url);
            return super.shouldInterceptRequest(view, request);
        }
        if(CacheManager.diskLruCache == null)
            return super.shouldInterceptRequest(view, request);
        try {
            // An asset copy takes priority over the disk cache; a null asset response falls
            // through to the disk lookup.
            if(CacheUtils.hasAssetsCache(context, request.getUrl())){
                WebResourceResponse response = CacheUtils.loadFromAssetsCache(context, request);
                if(response != null){
                    return response;
                }
            }
            String cacheKey = CacheUtils.getCacheKey(url);
            // Entry 0 of a snapshot holds the body bytes and entry 1 holds the JSON metadata, as
            // written by fetchAndCacheNetworkResource.
            DiskLruCache.Snapshot snapshot = CacheManager.diskLruCache.get(cacheKey);
            if (null != snapshot && !CacheManager.diskLruCache.isClosed()) {

                try {
                    BufferedSource buffer = Okio.buffer(snapshot.getSource(1));
                    String fileMetadataJson = buffer.readUtf8();
                    buffer.close();
                    JSONObject jsonObject = new JSONObject(fileMetadataJson);
                    String fileMd5 = jsonObject.getString("md5");
                    int fileLength = jsonObject.getInt("length");
                    // For example, metadata saying length 1024 next to a 1000-byte body fails this
                    // check, so the entry is deleted and the URL is fetched again below.
                    if (fileMd5.equals(cacheKey) && fileLength == snapshot.getLength(0)) {
                        Logger("本地文件校验通过，使用本地文件缓存: " + url);
                        // The body is read from the "<key>.0" file in the cache directory, not
                        // from the snapshot's source. snapshot.close() in the finally block closes
                        // that source, while this file stream stays readable after the response is
                        // returned.
                        File file = new File(CacheManager.diskLruCache.getDirectory(), cacheKey+".0");
                        Source fileSource = Okio.source(file);
                        BufferedSource fileBuffer = Okio.buffer(fileSource);
                        InputStream fileStream = fileBuffer.inputStream();
                        CacheManager.getInstance().recordCacheHit(cacheKey);

                        return createWebResourceResponse(fileStream, FileFilter.getMimeType(url));
                    } else {

                        Logger("本地文件校验失败，删除本地文件： " + url);
                        CacheManager.getInstance().deleteCacheByUrl(url);
                    }
                } catch (IOException e) {
                    // An IOException is only logged, and the entry is kept; control goes on to the
                    // network fetch below.
                    e.printStackTrace();

                } catch (JSONException je) {

                    Logger("缓存元数据损坏，删除缓存： " + url);
                    CacheManager.getInstance().deleteCacheByUrl(url);
                } finally {
                    // Runs on every path, including the return of a cache hit, so the snapshot is
                    // always released.
                    snapshot.close();
                }
            }
            // Reached on a cache miss, a failed check, a read error or corrupt metadata.
            WebResourceResponse response = fetchAndCacheNetworkResource(url);
            if (null != response) {
                Logger("网络请求: " + url);
                return response;
            }
            // The network fetch gave null (non-200 status, null bytes or an exception), so default
            // loading takes over.
            return super.shouldInterceptRequest(view, request);
        } catch (Exception e) {
            e.printStackTrace();
            return super.shouldInterceptRequest(view, request);
        }
    }

    private WebResourceResponse fetchAndCacheNetworkResource(String url) {
        try {
            // 从网络获取资源
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Turns off the connection's own HTTP cache, so the bytes that get stored come from
            // the server.
            connection.setUseCaches(false);
            // Sets only a 5000 ms connect timeout; no read timeout is set.
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                byte[] bytes = IoUtil.readStream(inputStream);
                inputStream.close();

                if (bytes == null) return null;

                // 缓存资源
                String cacheKey = CacheUtils.getCacheKey(url);
                // edit returns null while the key is already being edited; the bytes are then
                // still returned but not cached.
                DiskLruCache.Editor editor = CacheManager.diskLruCache.edit(cacheKey);
                if (editor != null) {
                    try {
                        BufferedSink sink = Okio.buffer(editor.newSink(0));
                        sink.write(bytes);
                        sink.close();

                        JSONObject cacheItem = new JSONObject();
                        cacheItem.put("md5", cacheKey);
                        cacheItem.put("length", bytes.length);
                        cacheItem.put("url", url);
                        cacheItem.put("cache_time", CacheManager.getCurrentTime());
                        cacheItem.put("header", getHeadersAsJson(connection));

                        BufferedSink metaSink = Okio.buffer(editor.newSink(1));
                        metaSink.writeUtf8(cacheItem.toString());
                        metaSink.close();

                        // Commits only after both the body and the metadata are written; any
                        // exception aborts, so a half-written entry is not published.
                        editor.commit();
                    } catch (Exception e) {
                        editor.abort();
                    }
                }

                // 返回网络响应
                String contentType = connection.getContentType();
                // Falls back to a MIME type from the URL when the server sends no Content-Type.
                if(contentType == null || contentType.isEmpty()){
                    contentType = FileFilter.getMimeType(url) ;
                }
                return createWebResourceResponse(new ByteArrayInputStream(bytes), contentType);
            }
            // Non-200 responses end here and return null, so the caller falls back to default
            // loading.
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


        /**
         * 创建WebResourceResponse，统一处理响应头
         */
        private WebResourceResponse createWebResourceResponse(InputStream inputStream, String contentType) {
            // 提取mimeType和encoding（避免contentType为null或分割异常）
            String mimeType = contentType;
            String encoding = null;
            if (contentType != null && contentType.contains(";")) {
                String[] parts = contentType.split(";");
                // For "text/css; charset=GBK", mimeType becomes "text/css" and encoding becomes
                // "GBK", because substring(8) skips "charset=". A value without ';' stays whole as
                // the MIME type, with encoding null.
                mimeType = parts[0].trim();

                // 提取charset参数
                for (int i = 1; i < parts.length; i++) {
                    String part = parts[i].trim();
                    if (part.startsWith("charset=")) {
                        encoding = part.substring(8).trim();
                        break;
                    }
                }
            }

            // 对JS/CSS等文本资源默认设置UTF-8编码
            if (encoding == null && FileFilter.isTextResource(mimeType)) {
                // Applies only when no charset was parsed and FileFilter classes the MIME type as
                // text.
                encoding = "utf-8";
            }

        // 构建响应头
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Control-Allow-Headers", "X-Requested-With, Content-Type, Authorization");
        headers.put("Access-Control-Allow-Methods", "PUT,POST,GET,DELETE,OPTIONS");
        // Every response built here allows any origin, so scripts on the page can read these
        // resources across origins.
        headers.put("Access-Control-Allow-Origin", "*");

        Logger("返回资源 mimeType=" + mimeType + ", encoding=" + encoding);
        // The status is fixed at 200 "ok" for cache hits and network fetches alike.
        return new WebResourceResponse(
                mimeType,
                encoding,
                200,
                "ok",
                headers,
                inputStream
        );
    }


    private void Logger(String str) {
        Log.i("TZ", str);
    }
    private JSONObject getHeadersAsJson(HttpURLConnection connection) {
        try {
            JSONObject jsonHeaders = new JSONObject();
            Map<String, List<String>> headerFields = connection.getHeaderFields();

            for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                String headerName = entry.getKey();
                List<String> headerValues = entry.getValue();

                // 处理null key（例如状态行）
                if (headerName == null) {
                    // HttpURLConnection reports the status line under a null key; JSONObject.put
                    // would throw on a null name, so the key is stored as the string "null".
                    headerName = "null";
                }

                // 将值列表转换为JSON数组
                JSONArray jsonValues = new JSONArray(headerValues);
                jsonHeaders.put(headerName, jsonValues);
            }

            return jsonHeaders;
        } catch (Exception e) {
            e.printStackTrace();
            // A failure here leaves the metadata with an empty header object instead of aborting
            // the cache write.
            return new JSONObject(); // 返回空JSON对象表示解析失败
        }
    }
}
