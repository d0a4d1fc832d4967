package com.bytedance.ads.convert.flat.comment;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Channel trailer in the ZIP End of Central Directory comment, the last bytes of the apk:
 * [comment][uint16 comment length, little-endian as every ZIP number][MAGIC].
 */
public class ApkEocdUtil {

    /** Marks a channel trailer at the very end of the file (ASCII "HUME_CHANNEL"). */
    public static final byte[] MAGIC = {'H', 'U', 'M', 'E', '_', 'C', 'H', 'A', 'N', 'N', 'E', 'L'};

    public static boolean matchesMagic(byte[] bytes) {
        return Arrays.equals(MAGIC, bytes);
    }

    /** Reads a little-endian 16-bit number at the file pointer. */
    public static short readShort(RandomAccessFile file) throws IOException {
        int low = file.readUnsignedByte();
        int high = file.readUnsignedByte();
        return (short) ((high << 8) | low);
    }
}
