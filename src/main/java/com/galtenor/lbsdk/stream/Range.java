package com.galtenor.lbsdk.stream;

public class Range {
    private long end;
    private long start;

    public Range(long j, long j2) {
        this.start = j;
        this.end = j2;
    }

    public long getStart() {
        return this.start;
    }

    public long getEnd() {
        return this.end;
    }
}
