/*
 * Decodes image bytes with Java Advanced Imaging. The bytes go into a seekable stream, the
 * encoding code minus 64 selects a format descriptor, and the resulting operation is rendered to a
 * BufferedImage. A stream that cannot be built, or a code with no case, gives null.
 */
package com.melrolin.util;

import com.sun.media.jai.codec.ByteArraySeekableStream;

import java.awt.image.BufferedImage;

import javax.media.jai.RenderedOp;
import javax.media.jai.operator.BMPDescriptor;
import javax.media.jai.operator.FPXDescriptor;
import javax.media.jai.operator.GIFDescriptor;
import javax.media.jai.operator.JPEGDescriptor;
import javax.media.jai.operator.PNGDescriptor;
import javax.media.jai.operator.PNMDescriptor;
import javax.media.jai.operator.TIFFDescriptor;

public class JaiImageDecoder {

  public final static BufferedImage decode(int encoding, byte [] data) {
    RenderedOp retVal = null;
    ByteArraySeekableStream stream = null;
    try {
      stream = new ByteArraySeekableStream(data);
    } catch(Exception ex) {}
    if(stream != null) {
      switch(encoding - 64) {
        case 65:
          // The Integer 0 is the page argument, so only the first TIFF page is read.
          retVal = TIFFDescriptor.create(stream, null, new Integer(0), null); break;
        case 5:
          retVal = JPEGDescriptor.create(stream, null); break;
        case 78:
          retVal = GIFDescriptor.create(stream, null); break;
        case 64:
          retVal = BMPDescriptor.create(stream, null); break;
        case 66:
          retVal = FPXDescriptor.create(stream, null, null); break;
        case 67:
          retVal = PNMDescriptor.create(stream, null); break;
        case 6:
          retVal = PNGDescriptor.create(stream, null, null); break;
      }
    }
    if(retVal == null) {
      return null;
    }
    return retVal.getAsBufferedImage();
  }

}
