package com.melrolin.v400;

import java.io.InputStream;

/**
 * Positions are byte offsets in an int, so streams are limited to under 2 GB.
 */
public interface ImIstream {
    /** Returns true if opened successfully */
    boolean open(String path);
    /** Returns true if opened successfully */
    boolean open(InputStream in);
    /**
     * Zero means no minimum rate; see the implementing class.
     */
    void ensureBuffered(int bytesPerSecond);
    void seek(int position);
    int getPosition();
    int read();
    int read(byte[] buffer, int off, int len);
    void close();
}
