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

/**
 * JaiImageDecoder is a utility class to try and decode an
 * image from a byte array into a BufferedImage by using JAI.
 * See the description of the {@link #decode(int, byte[])}
 * method for more details.
 */
public class JaiImageDecoder {

  /**
   * This method uses JAI to decode an image into 
   * the BufferedImage class and returns it.  This returns
   * a null object if the image type is not handled.
   * 
   * @param imageType the input image type code
   * @param in the encoded image bytes
   * @return the image decoded as BufferedImage; null if
   * not decoded
   */
  public static final BufferedImage decode(int imageType, byte[] in) {

      RenderedOp dst_bi = null; // return value

      ByteArraySeekableStream byteArraySeekableStream = null;

      // Any failure opening the stream leaves it null, and decode then returns null.
      try {
        byteArraySeekableStream = 
          new ByteArraySeekableStream(in);
      } catch (Exception e) {
        byteArraySeekableStream = null;
     }

      // decode with the JAI operator matching the image type
      if (byteArraySeekableStream != null) {
          // Type codes are offset by 64 before matching; a code with no case below yields null.
          switch (imageType - 64) {
          case 0x42: // FPX
            dst_bi = FPXDescriptor.create(byteArraySeekableStream, null, null);
            break;
          case 0x40: // BMP
              dst_bi = BMPDescriptor.create(byteArraySeekableStream, null);
              break;
          case 0x4E: // GIF
              dst_bi = GIFDescriptor.create(byteArraySeekableStream,null);
              break;
          case 0x05: // JPEG
              dst_bi = JPEGDescriptor.create(byteArraySeekableStream,null);
              break;
          case 0x06: // PNG
              dst_bi = PNGDescriptor.create(byteArraySeekableStream,null, null);
              break;
          case 0x41: // TIFF
              // The Integer 0 selects the first page of the TIFF.
              dst_bi = TIFFDescriptor.create(byteArraySeekableStream, null, new Integer(0),  null);
              break;
          case 0x43: // PNM
              dst_bi = PNMDescriptor.create(byteArraySeekableStream,null);
            break;
          default:
            break;
          }
      }

      if (dst_bi == null) {
          return null;
      } else {
          // Decoding is done here; the descriptor calls above only build the operation.
          return dst_bi.getAsBufferedImage();
      }

  }

}
