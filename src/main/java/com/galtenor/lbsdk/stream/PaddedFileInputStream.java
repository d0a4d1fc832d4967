/*
 * Wraps a file stream so reads stop at a caller-set length. When that length is below the file's
 * real size, the stream can then return a given number of zero bytes before reporting end of
 * stream. setLength must come before setPadding for padding to take effect, because setPadding
 * checks the length at call time. position counts bytes read or skipped from the file and is
 * checked against the limit.
 */
package com.galtenor.lbsdk.stream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PaddedFileInputStream extends FileInputStream {
    /**
     * Readable limit; starts at the file length and setLength changes it only to a positive value.
     */
    private long length;
    private long originalLength;
    private int padLength;
    private boolean padPending;
    private long position = 0;

    public PaddedFileInputStream(String path) throws FileNotFoundException {
        super(path);
        long fileLength = new File(path).length();
        this.length = fileLength;
        this.padPending = false;
        this.originalLength = fileLength;
    }

    public PaddedFileInputStream(File file) throws FileNotFoundException {
        super(file);
        long fileLength = file.length();
        this.length = fileLength;
        this.padPending = false;
        this.originalLength = fileLength;
    }

    // Padding is only served when the readable length was cut below the file's real length
    public void setPadding(int padLength) {
        if (this.length < this.originalLength) {
            this.padPending = true;
            this.padLength = padLength;
            return;
        }
        this.padPending = false;
    }

    public void setLength(long length) {
        // Zero or negative lengths are ignored and the previous limit stays.
        if (length > 0) {
            this.length = length;
        }
    }

    @Override
    public int read() throws IOException {
        byte[] buffer = {0};
        if (read(buffer, 0, 1) != -1) {
            // Masking gives 0 to 255, so a zero padding byte returns 0 rather than end of stream.
            return buffer[0] & 255;
        }
        return -1;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        // Bytes still allowed: with length 120, position 90 and count 100 this is 30; at position
        // 120 it is 0, and padding or end of stream follows.
        int min = (int) Math.min(count, this.length - this.position);
        if (min <= 0) {
            if (!this.padPending) {
                return -1;
            }
            // Once the limit is reached, hand out padLength zero bytes, as many per read as requested
            int pad = Math.min(count, this.padLength);
            for (int i = 0; i < pad; i++) {
                buffer[offset + i] = 0;
            }
            // e.g. padLength 10 read 4 bytes at a time returns 4, 4, 2, then -1.
            this.padLength -= pad;
            this.padPending = this.padLength > 0;
            return pad;
        }
        // Partial reads pass through, and position advances only by the bytes actually returned.
        int read = super.read(buffer, offset, min);
        if (read > 0) {
            this.position += read;
        }
        return read;
    }

    @Override
    public long skip(long n) throws IOException {
        // Skips are not capped by the limit, so position can pass length; min then goes negative
        // and reads go straight to padding or end of stream.
        long skip = super.skip(n);
        if (skip > 0) {
            this.position += skip;
        }
        return skip;
    }
}
