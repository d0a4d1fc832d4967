/*
 * Downloads a URL into a local file with resume support through one shared OkHttpClient.
 * downloadFile first makes sure the file exists and asks the server for the full size with a HEAD
 * request. It compares that size to the bytes already on disk, then requests only the missing tail
 * with a Range header and appends it to the file. Every outcome, success or failure, is reported
 * as a DownloadInfo carrying a flag and a message rather than by throwing.
 */
package com.ralvenor.common.utils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

/**
 * 文件下载类
 */
public class FileDownloadManager {
    private OkHttpClient client;

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily and thread-safely by JVM class initialisation.
     */
    private static class LazyHolder {
        private static final FileDownloadManager INSTANCE = new FileDownloadManager();
    }

    public static FileDownloadManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private FileDownloadManager() {
        // Connect, write and read each time out after 10 seconds; a stalled body read fails the
        // download with the IOException message.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Immutable result: the flag says whether the file is complete, and the text gives the reason
     * or a status.
     */
    public static class DownloadInfo {
        private final boolean state;
        private final String msg;

        public DownloadInfo(boolean state, String msg){
            this.state = state;
            this.msg = msg;
        }
        public boolean isDownloadSuccess() {
            return state;
        }

        public String getMsg() {
            return msg;
        }
    }

    /**
     * 下载文件，支持断点续传
     *
     * @param url      文件的下载url
     * @param filePath 文件存放路径
     * @return DownloadInfo
     * @throws Exception 异常
     */
    public DownloadInfo downloadFile(String url, File filePath) throws Exception {
        if (!filePath.exists()) {
            try {
                // Missing parent directories are created first; a newly created empty file later
                // yields a Range of bytes=0-.
                if (!filePath.getParentFile().exists() && !filePath.getParentFile().mkdirs()) {
                    return new DownloadInfo(false, "创建父文件目录失败");
                }
                boolean newFile = filePath.createNewFile();
                if (!newFile) {
                    return new DownloadInfo(false, "创建文件失败");
                }
            } catch (IOException e) {
                LogUtils.e(e.getMessage());
                return new DownloadInfo(false, "创建文件失败");
            }
        }

        long contentLength;
        Request headRequest = new Request.Builder().url(url).head().build();
        try (Response headResponse = client.newCall(headRequest).execute()) {
            // Any status other than 200 ends the download with the server's reason phrase.
            if (headResponse.code() != HttpURLConnection.HTTP_OK) {
                return new DownloadInfo(false, headResponse.message());
            }
            // A missing Content-Length header makes parseLong receive null and throw
            // NumberFormatException, which is reported as a size lookup failure.
            contentLength = Long.parseLong(headResponse.header("Content-Length"));
        } catch (IOException | NumberFormatException e) {
            return new DownloadInfo(false, "获取下载文件大小失败");
        }

        LogUtils.d("已下载：" + filePath.length() + " 总大小：" + contentLength);

        // Example: 4096 bytes on disk and a Content-Length of 10000 skip both branches and resume.
        // A local file of 12000 bytes is deleted and recreated empty, so the download starts again
        // from zero.
        if (filePath.length() == contentLength) {
            return new DownloadInfo(true, "文件已下载");
        } else if (filePath.length() > contentLength) {//异常情况，已下载的文件大于目标文件
            try {
                boolean delete = filePath.delete();
                if (!delete) {
                    return new DownloadInfo(false, "文件删除失败");
                }
                boolean newFile = filePath.createNewFile();
                if (!newFile) {
                    return new DownloadInfo(false, "创建文件失败");
                }
            } catch (IOException e) {
                return new DownloadInfo(false, e.getMessage());
            }
        }
        long downloadedLength = filePath.length();
        // The open-ended range asks for everything from the current local length to the end, e.g.
        // bytes=4096- for the case above.
        Request getRequest = new Request.Builder()
                .url(url)
                .addHeader("Range", "bytes=" + downloadedLength + "-")
                .build();
        Response getResponse;
        try {
            getResponse = client.newCall(getRequest).execute();

        } catch (IOException e) {
            return new DownloadInfo(false, e.getMessage());
        }
        // Only 206 Partial Content is appended. A server that ignores Range and answers 200 falls
        // through to the failure result, so a full body is never appended onto existing bytes.
        if (getResponse.code() == HttpURLConnection.HTTP_PARTIAL) {

            InputStream is = null;
            FileOutputStream fileWriter = null;
            try {
                is = getResponse.body().byteStream();
                // Append mode keeps the bytes already on disk; the body is copied in 1 KB chunks
                // until the stream ends.
                fileWriter = new FileOutputStream(filePath, true);
                int len;
                byte[] buffer = new byte[1024];
                while ((len = is.read(buffer)) > 0) {
                    fileWriter.write(buffer, 0, len);
                }
                return new DownloadInfo(true, "download success ");
            } catch (IOException e) {
                LogUtils.e(e.getMessage());
                return new DownloadInfo(false, e.getMessage());
            } finally {
                // Both streams are closed on every path through the copy, whether it succeeds or
                // throws an IOException.
                IoUtil.closeStream(fileWriter);
                IoUtil.closeStream(is);
            }
        }
        getResponse.close();
        return new DownloadInfo(false, getResponse.message());
    }
}
