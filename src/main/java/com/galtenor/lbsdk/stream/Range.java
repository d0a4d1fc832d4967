/*
 * Holds a long start and end exactly as given; the constructor does not check their order.
 */
package com.galtenor.lbsdk.stream;

public class Range {
    private long end;
    private long start;

    public Range(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return this.start;
    }

    public long getEnd() {
        return this.end;
    }
}
