/*
 * Reads a record whose body starts with character-run content parsed by CharRunInfo, keeps any
 * leftover body bytes, and hands the content to the root container as its current run.
 */
package com.melrolin.poja;

import java.util.Arrays;

public class WrappedRecord extends ShapeLeaf {
    private int[] trailingBytes;
    private CharRunInfo content;

    @Override
    public final int readBody(com.melrolin.misc.ChainedInputStream input) {
        this.content = new CharRunInfo(0, 0);
        // readFlags returns how many body bytes it consumed, and this record is passed to it as
        // the owner.
        int contentLength = this.content.readFlags(input, this, null);
        int length = this.header.getLength();
        // Keep any bytes the content did not consume.
        if (length > contentLength) {
            // Example: a header length of 30 with 22 bytes consumed reads the remaining 8 into
            // trailingBytes.
            this.trailingBytes = readBytes(input, length - contentLength);
        }
        // A PptFileContainer root receives the content as its current edit. Any other root is cast
        // to DocumentContainer, so a root of another type throws ClassCastException.
        if (this.content != null && getRoot() instanceof PptFileContainer) {
            ((PptFileContainer) getRoot()).setCurrentEdit(this.content); // the 001 reader's root
        } else if (this.content != null) {
            ((DocumentContainer) getRoot()).setCurrentCharRun(this.content);
        }
        return length + 8;
    }

    private static int[] readBytes(com.melrolin.misc.ChainedInputStream input, int count) {
        // Grows from at most 1024 slots by doubling, capped at count, so for example 2500 bytes go
        // 1024, 2048, 2500. A negative count yields an empty array.
        int[] bytes = new int[Math.max(0, Math.min(count, 1024))];
        for (int i = 0; i < count; i++) {
            if (i == bytes.length) {
                bytes = Arrays.copyOf(bytes, (int) Math.min((long) count, bytes.length * 2L));
            }
            bytes[i] = DataReader.readByteValue(input);
        }
        return bytes;
    }

    @Override
    public final void dump() {
        if (this.content != null) {
            // Prints nothing when readBody has not yet run, because content is still null then.
            this.content.printState();
        }
    }
}
