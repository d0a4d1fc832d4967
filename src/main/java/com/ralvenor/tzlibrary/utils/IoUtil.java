package com.ralvenor.tzlibrary.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IoUtil {

    /**
     * 读出流的全部字节
     */
    public static byte[] readStream(InputStream inputStream) throws IOException {
        // Reads to end of stream 8 KB at a time. The stream is left open for the caller, and an
        // empty stream gives a zero-length array.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
