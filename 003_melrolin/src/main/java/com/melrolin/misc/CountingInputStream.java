package com.melrolin.misc;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends InputStream {

    int count = 0;
    private InputStream source = null;


    public CountingInputStream(String fileName) throws FileNotFoundException{
        source = new FileInputStream(fileName);
        count = 0;
    }

    public CountingInputStream(InputStream in) {
        source = in;
        count = 0;
    }

    public final int read() throws IOException {
        int read = source.read();
        if (read >= 0) {
            count++;
        }
        return read;
    }

    public final int read(byte b[]) throws IOException {
        int read = source.read(b);
        if (read >= 0) {
            count += read;
        }
        return read;
    }

    public final int read(byte b[], int off, int len) throws IOException {
        int read = source.read(b,off,len);
        if (read >= 0) {
            count += read;
        }
        return read;
    }

    public final long skip(long len) throws IOException {
        long skipped = source.skip(len);
        if (skipped >= 0) {
            count += skipped;
        }
        return skipped;
    }

    /**
     * Get the count of how many bytes were read
     *
     * @return The number of bytes read
     */
    public final int getCount() {
        return count;
    }



}
