/*
 * Reads channel data embedded in the installed APK and exposes it through static accessors.
 * getExtra and getChannel run loadExtras once, guarded by the shared initialized flag. loadExtras
 * fills the shared extras array from ID-value pairs in the APK signing block, looked up by three
 * fixed IDs. When the first two slots come back empty, it falls back to a UTF-8 comment trailer at
 * the end of the file. getChannel parses the chosen extra as a JSON object and returns its
 * hume_channel_id entry.
 */
package com.bytedance.ads.convert.hume.readapk;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ads.convert.flat.comment.ApkEocdUtil;
import com.bytedance.ads.convert.flat.signing.ApkSigningBlockUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hume android SDK 工具类，包括获取渠道信息的方法
 */
public class HumeSDK {

    /**
     * Slots follow the indexes in loadExtras: 0 default extra, 1 channel-id extra, 2 short value;
     * the initial slots are null, and loadExtras replaces the array as a whole.
     */
    public static String[] extras = new String[3];
    /**
     * Set only after loadExtras returns; the check and set are not synchronized, so concurrent
     * first calls can each run loadExtras.
     */
    public static volatile boolean initialized = false;

    public static String getExtra(Context context) {
        if (!initialized) {
            loadExtras(context);
            initialized = true;
        }

        // Slot 0 takes priority over slot 1; when both are null or empty the result is an empty
        // string, never null.
        if (!TextUtils.isEmpty(extras[0])) {
            return extras[0];
        }

        if (!TextUtils.isEmpty(extras[1])) {
            return extras[1];
        }
        return "";
    }

    public static String getChannel(Context context) {
        if (!initialized) {
            loadExtras(context);
            initialized = true;
        }

        // getExtra never returns null, so trim is called on a string.
        String extra = getExtra(context).trim();
        Map<String, String> map = null;
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject json = new JSONObject(extra);

                // Each top-level key is copied into a string map; any parse failure leaves map
                // null and the method returns an empty string.
                Iterator iterator = json.keys();
                Map<String, String> parsed = new HashMap<>();
                String key;
                String value;
                while (iterator.hasNext()) {
                    key = iterator.next().toString();
                    value = json.getString(key);
                    parsed.put(key, value);
                }
                map = parsed;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (map != null && map.size() > 0) {
            // Returns null when the object has no hume_channel_id key.
            return map.get("hume_channel_id");
        } else {
            return "";
        }
    }

    public static void loadExtras(Context context) {
        final int DEFAULT_EXTRA = 0;
        final int CHANNEL_ID_EXTRA = 1;
        final int VALUE_LENGTH_SHORT = 2;
        final int BUFFER_NUMBER = 3;
        // Keys into the ID-value map from the signing block, in the same order as the extras
        // slots.
        final int APK_SIGN_BLOCK_MAGIC_VALUE[] = new int[]{
                0x99666666, // DEFAULT_EXTRA
                0x71777777, // CHANNEL_ID_EXTRA
                0x71777778, // VALUE_LENGTH_SHORT
        };
        Map<Integer, ByteBuffer> value = null;
        byte[][] temps = null;
        String apkPath = null;
        try {
            apkPath = context.getApplicationInfo().sourceDir;
        } catch (Throwable ignored) {
        }
        // Without an APK path every slot becomes empty and the trailer fallback is skipped.
        if (TextUtils.isEmpty(apkPath)) {
            extras = new String[]{"", "", ""};
            return;
        }

        File sourceApk = new File(apkPath);
        RandomAccessFile randomAccessFile = null;
        FileChannel fileChannel = null;

        try {
            randomAccessFile = new RandomAccessFile(sourceApk, "r");
            fileChannel = randomAccessFile.getChannel();
            // The pair's first element holds the signing block; an IOException here leaves value
            // null.
            ByteBuffer eocdByteBuffer = ((ByteBuffer) ApkSigningBlockUtils.findApkSigningBlock(fileChannel).first);
            value = ApkSigningBlockUtils.findIdValues(eocdByteBuffer);
        } catch (IOException e) {
            // ignore
        } finally {
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        if (value != null) {
            temps = new byte[BUFFER_NUMBER][];
            ByteBuffer tempByteBuffer = null;
            for (int i = 0; i < 3; i++) {
                tempByteBuffer = value.get(APK_SIGN_BLOCK_MAGIC_VALUE[i]);

                if (tempByteBuffer != null) {
                    // Copies just the bytes between position and limit, adding arrayOffset because
                    // the buffer can view part of a larger array.
                    temps[i] = Arrays.copyOfRange(
                            tempByteBuffer.array(),
                            tempByteBuffer.arrayOffset() + tempByteBuffer.position(),
                            tempByteBuffer.arrayOffset() + tempByteBuffer.limit()
                    );
                }
            }
        }

        String[] result = null;
        if (temps != null) {
            result = new String[3];

            for (int i = 0; i < 3; i++) {
                if (temps[i] != null) {
                    try {
                        result[i] = new String(temps[i], "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        break;
                    }
                } else {
                    // IDs missing from the block become empty strings.
                    result[i] = "";
                }
            }
        }

        // If the block could not be read, the previous array is kept; on first load its slots are
        // still null, which counts as empty below.
        if (result == null) {
            result = extras;
        }
        extras = result;

        // Fallback runs only when both slot 0 and slot 1 are empty.
        if (extras.length >= 2 && TextUtils.isEmpty(extras[DEFAULT_EXTRA]) && TextUtils.isEmpty(extras[CHANNEL_ID_EXTRA])) {
            String commentResult = "";
            boolean success = true;

            // Fall back to a trailer at the end of the file: [comment][2-byte length][magic]
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(sourceApk, "r");
                long fileLength = raf.length();

                byte[] flag = new byte[ApkEocdUtil.MAGIC.length];
                // Layout reads backwards: with file length L, magic length M and comment length n,
                // the magic sits at L-M, the length at L-M-2 and the comment at L-M-2-n; for
                // example L=1000, M=16, n=10 puts the comment at 972.
                long offset = fileLength - flag.length;
                raf.seek(offset);
                raf.readFully(flag);

                if (!ApkEocdUtil.matchesMagic(flag)) {
                    success = false;
                } else {
                    offset -= 2;
                    raf.seek(offset);
                    short commentLen = ApkEocdUtil.readShort(raf);
                    // A zero or negative length, which a signed short gives for values above
                    // 32767, counts as no trailer.
                    if (commentLen <= 0) {
                        success = false;
                    } else {
                        offset -= commentLen;
                        raf.seek(offset);
                        byte[] commentBytes = new byte[commentLen];
                        raf.readFully(commentBytes);
                        commentResult = new String(commentBytes, "UTF-8");
                    }
                }
            } catch (UnsupportedEncodingException e) {
                success = false;
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                success = false;
                e.printStackTrace();
            } catch (IOException e) {
                success = false;
                e.printStackTrace();
            } catch (Exception e) {
                success = false;
                e.printStackTrace();
            } finally {
                try {
                    if (raf != null) {
                        raf.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Any failure stores an empty string in slot 0, replacing a null left there.
            if (!success) {
                commentResult = "";
            }
            extras[DEFAULT_EXTRA] = commentResult;
        }

        // Slot 2 loses two characters at each end, so "ab1234cd" becomes "1234"; four characters
        // or fewer give an empty string.
        if (extras.length >= 3 && !TextUtils.isEmpty(extras[VALUE_LENGTH_SHORT])) {
            int valueLength = extras[VALUE_LENGTH_SHORT].length();
            if (valueLength > 4) {
                extras[VALUE_LENGTH_SHORT] = extras[VALUE_LENGTH_SHORT].substring(2, valueLength - 2);
            } else {
                extras[VALUE_LENGTH_SHORT] = "";
            }
        }
    }


}
