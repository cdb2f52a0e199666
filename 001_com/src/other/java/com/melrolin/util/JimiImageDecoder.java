package com.melrolin.util;

import com.sun.jimi.core.JimiDecoderFactory;
import com.sun.jimi.core.MemoryJimiImageFactory;
import com.sun.jimi.core.decoder.bmp.BMPDecoderFactory;
import com.sun.jimi.core.decoder.cur.CURDecoderFactory;
import com.sun.jimi.core.decoder.gif.GIFDecoderFactory;
import com.sun.jimi.core.decoder.ico.ICODecoderFactory;
import com.sun.jimi.core.decoder.pcx.PCXDecoderFactory;
import com.sun.jimi.core.decoder.pict.PICTDecoderFactory;
import com.sun.jimi.core.decoder.png.PNGDecoderFactory;
import com.sun.jimi.core.decoder.psd.PSDDecoderFactory;
import com.sun.jimi.core.decoder.tga.TGADecoderFactory;
import com.sun.jimi.core.decoder.tiff.TIFDecoderFactory;
import com.sun.jimi.core.decoder.xbm.XBMDecoderFactory;
import com.sun.jimi.core.decoder.xpm.XPMDecoderFactory;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.ByteArrayInputStream;

/**
 * JimiImageDecoder is a utility class to try and decode an
 * image from a byte array into a BufferedImage by using Jimi.
 * See the description of the {@link #decode(int, byte[])}
 * method for more details.
 */
public class JimiImageDecoder {

  /**
   * This method uses Jimi to decode an image into 
   * the BufferedImage class and returns it.  This returns
   * a null object if Jimi was unable to do the decoding
   * 
   * @param imageType the input image type code
   * @param in the encoded image bytes
   * @return the image decoded as BufferedImage; null if
   * not decoded
   */
  public static final BufferedImage decode(int imageType, byte[] in) {
  
      BufferedImage dst_bi = null; // return value

    ByteArrayInputStream byteArrayInputStream = 
      new ByteArrayInputStream(in);
    
    if (byteArrayInputStream != null) {
      Image src = null;
          MemoryJimiImageFactory factory = new MemoryJimiImageFactory();
          JimiDecoderFactory dFactory = null;
          // Type codes are offset by 64 before matching; a code with no case below yields null.
          switch (imageType - 64) {
          case 0x04: // PICT
              dFactory = new PICTDecoderFactory();
              break;
          case 0x06: // PNG
              dFactory = new PNGDecoderFactory();
              break;
          case 0x40: // BMP
              dFactory = new BMPDecoderFactory();
              break;
          case 0x41: // TIFF
              dFactory = new TIFDecoderFactory();
              break;
          case 0x46: // PSD
              dFactory = new PSDDecoderFactory();
              break;
          case 0x47: // TGA
              dFactory = new TGADecoderFactory();
              break;
          case 0x48: // ICO
              dFactory = new ICODecoderFactory();
              break;
          case 0x49: // CUR
              dFactory = new CURDecoderFactory();
              break;
          case 0x4B: // PCX
              dFactory = new PCXDecoderFactory();
              break;
          case 0x4C: // XBM
              dFactory = new XBMDecoderFactory();
              break;
          case 0x4D: // XPM
              dFactory = new XPMDecoderFactory();
              break;
          case 0x4E: // GIF
              dFactory = new GIFDecoderFactory();
              break;
          default:
              break;
          }

          if (dFactory != null) {
              try {
                  JimiReaderAdapter reader = new JimiReaderAdapter(factory,dFactory,byteArrayInputStream);
                  // Blocking mode makes getImage wait until decoding ends.
                  reader.setBlocking(true);
                  src = reader.getImage();
              } catch (Exception e) {
                  e.printStackTrace();
                  src = null;
              }
          }
          // Images with zero or unknown size are not copied, and the method returns null.
          if (src != null && src.getHeight(null) > 0 && src.getWidth(null) > 0) {
              // Drawing into an ARGB image keeps any transparency of the source.
              dst_bi = new BufferedImage(src.getWidth(null), src.getHeight(null),
                      BufferedImage.TYPE_INT_ARGB);

              Graphics2D big = dst_bi.createGraphics();
              // drawImage returns false while the source is not ready yet, so retry until drawn,
              // unless the source reports an error or abort
              while(!big.drawImage(src, 0, 0, null)) {
                  int status = Toolkit.getDefaultToolkit().checkImage(src, -1, -1, null);
                  if ((status & (ImageObserver.ERROR | ImageObserver.ABORT)) != 0) {
                      dst_bi = null;
                      break;
                  }
                  try {
                      Thread.sleep(10);
                 } catch(Exception e) {
                      e.printStackTrace();
                  }
              }
              if (dst_bi != null) {
                  dst_bi.flush();
              }
          }
          if (src != null && (src.getHeight(null) <= 0 || src.getWidth(null) <= 0)) {
              System.out.println("imgType=" + (imageType - 64));
          }
    }
    
    return dst_bi;
  }

}
