package com.galtenor.lbsdk.stream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PaddedFileInputStream extends FileInputStream {
    private long length;
    private long originalLength;
    private int padLength;
    private boolean padPending;
    private long position = 0;

    public PaddedFileInputStream(String str) throws FileNotFoundException {
        super(str);
        long length2 = new File(str).length();
        this.length = length2;
        this.padPending = false;
        this.originalLength = length2;
    }

    public PaddedFileInputStream(File file) throws FileNotFoundException {
        super(file);
        long length2 = file.length();
        this.length = length2;
        this.padPending = false;
        this.originalLength = length2;
    }

    // Padding is only served when the readable length was cut below the file's real length
    public void setPadding(int i) {
        if (this.length < this.originalLength) {
            this.padPending = true;
            this.padLength = i;
            return;
        }
        this.padPending = false;
    }

    public void setLength(long j) {
        if (j > 0) {
            this.length = j;
        }
    }

    @Override
    public int read() throws IOException {
        byte[] bArr = {0};
        if (read(bArr, 0, 1) != -1) {
            return bArr[0] & 255;
        }
        return -1;
    }

    @Override
    public int read(byte[] bArr) throws IOException {
        return read(bArr, 0, bArr.length);
    }

    @Override
    public int read(byte[] bArr, int i, int i2) throws IOException {
        int min = (int) Math.min(i2, this.length - this.position);
        if (min <= 0) {
            if (!this.padPending) {
                return -1;
            }
            // Once the limit is reached, hand out padLength zero bytes, as many per read as requested
            int pad = Math.min(i2, this.padLength);
            for (int i4 = 0; i4 < pad; i4++) {
                bArr[i + i4] = 0;
            }
            this.padLength -= pad;
            this.padPending = this.padLength > 0;
            return pad;
        }
        int read = super.read(bArr, i, min);
        if (read > 0) {
            this.position += (long) read;
        }
        return read;
    }

    @Override
    public long skip(long j) throws IOException {
        long skip = super.skip(j);
        if (skip > 0) {
            this.position += skip;
        }
        return skip;
    }
}
