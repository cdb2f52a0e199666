package com.melrolin.ui;

import java.io.File;

/**
 * A File for an encoder output path that also records the flags, bitrate and size reported for
 * that file.
 */
public class OutputFile extends File {
    private int flags;
    private int size;
    private float bitrate;

    public OutputFile(String path, int idx, int flags, float bitrate, int size) {
        super(path);
        this.flags = flags;
        this.bitrate = bitrate;
        this.size = size;
    }
}
