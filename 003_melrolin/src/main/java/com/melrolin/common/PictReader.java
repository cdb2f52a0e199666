package com.melrolin.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Rasterizes a Macintosh PICT picture to ARGB pixels of the asked size. The decoder the product
 * used (QuickTime) is not here and nothing in the JDK reads PICT, so the picture comes out as a
 * blank placeholder: white, opaque, width x height (see README: missing art).
 */
public final class PictReader {

    private PictReader() {
    }

    public static int[] read(InputStream in, int width, int height) throws IOException {
        // Only a null stream is rejected; the data itself is never read.
        if (in == null)
            throw new IOException("no PICT data");
        // A negative width or height counts as 0, giving an empty array instead of an exception.
        int[] pixels = new int[Math.max(0, width) * Math.max(0, height)];
        Arrays.fill(pixels, 0xFFFFFFFF);
        return pixels;
    }
}
