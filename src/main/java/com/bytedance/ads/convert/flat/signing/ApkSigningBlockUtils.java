package com.bytedance.ads.convert.flat.signing;

import android.util.Pair;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * APK Signing Block reader (APK Signature Scheme v2 format).
 * The block sits right before the ZIP Central Directory:
 * [uint64 size][id-value pairs: uint64 length, uint32 id, value][uint64 size]["APK Sig Block 42"],
 * where size counts every byte of the block but the first size field. All numbers are little-endian.
 */
public class ApkSigningBlockUtils {

    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_CD_OFFSET_FIELD = 16;
    private static final int EOCD_COMMENT_LENGTH_FIELD = 20;
    private static final int MAX_COMMENT_SIZE = 0xffff;

    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    private static final int APK_SIG_BLOCK_FOOTER_SIZE = 24;
    private static final int APK_SIG_BLOCK_MIN_SIZE = 32;

    /**
     * Finds the APK Signing Block of the apk.
     *
     * @return the whole block (heap buffer, little-endian) and its offset in the file
     * @throws IOException when the file is no zip or holds no APK Signing Block
     */
    public static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel channel) throws IOException {
        long centralDirOffset = findCentralDirectoryOffset(channel);
        if (centralDirOffset < APK_SIG_BLOCK_MIN_SIZE) {
            throw new IOException("No APK Signing Block: Central Directory offset " + centralDirOffset);
        }
        ByteBuffer footer = read(channel, centralDirOffset - APK_SIG_BLOCK_FOOTER_SIZE, APK_SIG_BLOCK_FOOTER_SIZE);
        if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
            throw new IOException("No APK Signing Block before Central Directory");
        }
        long sizeInFooter = footer.getLong(0);
        if (sizeInFooter < APK_SIG_BLOCK_FOOTER_SIZE || sizeInFooter > Integer.MAX_VALUE - 8) {
            throw new IOException("APK Signing Block size out of range: " + sizeInFooter);
        }
        int totalSize = (int) (sizeInFooter + 8);
        long blockOffset = centralDirOffset - totalSize;
        if (blockOffset < 0) {
            throw new IOException("APK Signing Block offset out of range: " + blockOffset);
        }
        ByteBuffer block = read(channel, blockOffset, totalSize);
        if (block.getLong(0) != sizeInFooter) {
            throw new IOException("APK Signing Block sizes in header and footer do not match");
        }
        return Pair.create(block, blockOffset);
    }

    /**
     * Reads the id-value pairs of an APK Signing Block.
     *
     * @return id to value; each value is a slice of the block's array
     * @throws IOException when a pair runs past the end of the block
     */
    public static Map<Integer, ByteBuffer> findIdValues(ByteBuffer apkSigningBlock) throws IOException {
        int pairsEnd = apkSigningBlock.capacity() - APK_SIG_BLOCK_FOOTER_SIZE;
        if (pairsEnd < 8) {
            throw new IOException("APK Signing Block too small: " + apkSigningBlock.capacity());
        }
        ByteBuffer pairs = slice(apkSigningBlock, 8, pairsEnd);
        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<>();
        while (pairs.hasRemaining()) {
            if (pairs.remaining() < 8) {
                throw new IOException("Insufficient data to read size of APK Signing Block entry");
            }
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                throw new IOException("APK Signing Block entry size out of range: " + length);
            }
            int id = pairs.getInt();
            int valueStart = pairs.position();
            int valueEnd = valueStart + (int) length - 4;
            idValues.put(id, slice(pairs, valueStart, valueEnd));
            pairs.position(valueEnd);
        }
        return idValues;
    }

    /**
     * Offset of the Central Directory, read from the End of Central Directory record
     * (found by scanning back from the end of the file over a comment of at most 65535 bytes).
     */
    private static long findCentralDirectoryOffset(FileChannel channel) throws IOException {
        long fileSize = channel.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new IOException("Not a zip file: " + fileSize + " bytes");
        }
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + MAX_COMMENT_SIZE);
        long tailOffset = fileSize - tailSize;
        ByteBuffer tail = read(channel, tailOffset, tailSize);
        for (int pos = tailSize - EOCD_MIN_SIZE; pos >= 0; pos--) {
            if (tail.getInt(pos) != EOCD_SIGNATURE) {
                continue;
            }
            int commentLength = tail.getShort(pos + EOCD_COMMENT_LENGTH_FIELD) & 0xffff;
            if (commentLength != tailSize - EOCD_MIN_SIZE - pos) {
                continue;
            }
            long centralDirOffset = tail.getInt(pos + EOCD_CD_OFFSET_FIELD) & 0xffffffffL;
            if (centralDirOffset > tailOffset + pos) {
                throw new IOException("Central Directory offset out of range: " + centralDirOffset);
            }
            return centralDirOffset;
        }
        throw new IOException("Not a zip file: no End of Central Directory record");
    }

    private static ByteBuffer read(FileChannel channel, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, offset + buffer.position()) < 0) {
                throw new EOFException("Unexpected end of file at " + (offset + buffer.position()));
            }
        }
        buffer.clear();
        return buffer;
    }

    private static ByteBuffer slice(ByteBuffer source, int start, int end) {
        ByteBuffer copy = source.duplicate();
        copy.limit(end);
        copy.position(start);
        return copy.slice().order(ByteOrder.LITTLE_ENDIAN);
    }
}
