/*
 * Closes any Closeable quietly: null is ignored, and an IOException is printed but never rethrown.
 */
package com.ralvenor.common.juhesdk.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * IO 关闭等工具类
 */
public class IoUtil {

    /**
     * 关闭输入流或输出流
     *
     * @param stream
     */
    public static void closeStream(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
