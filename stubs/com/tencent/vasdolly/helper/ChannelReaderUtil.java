/*
 * Stand-in for VasDolly's channel reader (com.tencent.vasdolly.helper.ChannelReaderUtil), which is not
 * served from Maven Central. It reads the channel from the installed apk's APK Signing Block.
 */
package com.tencent.vasdolly.helper;

import android.content.Context;

import com.bytedance.ads.convert.flat.signing.ApkSigningBlockUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

public class ChannelReaderUtil {

    /** This replacement's id-value id: its value is the channel, UTF-8. */
    public static final int CHANNEL_BLOCK_ID = 0x7a686e31;

    /** @return the channel written in the installed apk's signing block, or null when none */
    public static String getChannel(Context context) {
        String apkPath = context.getApplicationInfo().sourceDir;
        if (apkPath == null) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apkPath, "r")) {
            FileChannel channel = file.getChannel();
            ByteBuffer block = ApkSigningBlockUtils.findApkSigningBlock(channel).first;
            ByteBuffer value = ApkSigningBlockUtils.findIdValues(block).get(CHANNEL_BLOCK_ID);
            if (value == null) {
                return null;
            }
            return new String(value.array(), value.arrayOffset() + value.position(), value.remaining(),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
