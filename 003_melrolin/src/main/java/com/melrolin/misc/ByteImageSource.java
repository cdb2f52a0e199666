/*
 * AWT image source that decodes the data stream as JPEG when jpeg is set and as GIF otherwise,
 * passing this source to the decoder.
 */
package com.melrolin.misc;

import java.io.ByteArrayInputStream;
import java.net.URL;

import sun.awt.image.GifImageDecoder;
import sun.awt.image.ImageDecoder;
import sun.awt.image.JPEGImageDecoder;
import sun.awt.image.URLImageSource;

public class ByteImageSource extends URLImageSource {
    ByteArrayInputStream data;
    boolean jpeg;

    public ByteImageSource(URL url) {
	super(url);
    }

    protected final ImageDecoder getDecoder()
    {
	if (jpeg)
	    return new JPEGImageDecoder(this, data);
	else
	    return new GifImageDecoder(this, data);
    }
}
