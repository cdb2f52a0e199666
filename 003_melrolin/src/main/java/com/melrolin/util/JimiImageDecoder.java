/*
 * Decodes image bytes with the Jimi library and copies the result into an ARGB BufferedImage. The
 * encoding code minus 64 picks one of twelve decoder factories, a blocking JimiImageReader yields
 * an AWT Image, and that image is drawn onto a new BufferedImage of the same size, polling until
 * drawing completes. Null is returned for an unknown code, a decoder exception, an image without
 * positive dimensions, or a failed draw.
 */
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

public class JimiImageDecoder {

  public final static BufferedImage decode(int encoding, byte [] data) {
    BufferedImage retVal = null;
    ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
    if(byteIn != null) {
      Image timg = null;
      MemoryJimiImageFactory factory = new MemoryJimiImageFactory();
      JimiDecoderFactory decoderFactory = null;

      switch(encoding - 64) {
      case 64:
        decoderFactory = new BMPDecoderFactory(); break;
      case 73:
        decoderFactory = new CURDecoderFactory(); break;
      case 78:
        decoderFactory = new GIFDecoderFactory(); break;
      case 72:
        decoderFactory = new ICODecoderFactory(); break;
      case 4:
        decoderFactory = new PICTDecoderFactory(); break;
      case 75:
        decoderFactory = new PCXDecoderFactory(); break;
      case 6:
        decoderFactory = new PNGDecoderFactory(); break;
      case 70:
        decoderFactory = new PSDDecoderFactory(); break;
      case 71:
        decoderFactory = new TGADecoderFactory(); break;
      case 65:
        decoderFactory = new TIFDecoderFactory(); break;
      case 76:
        decoderFactory = new XBMDecoderFactory(); break;
      case 77:
        decoderFactory = new XPMDecoderFactory(); break;
      }

      // A null factory means the code matched no case, so no reader is built and timg stays null.
      if (decoderFactory != null) {
        try {
          JimiImageReader in = new JimiImageReader(factory, decoderFactory, byteIn);
          // Blocking mode asks the reader to finish loading before getImage returns.
          in.setBlocking(true);
          timg = in.getImage();
        } catch (Exception e) {
          e.printStackTrace();
          timg = null;
        }
      }

      // BufferedImage rejects a zero or negative width or height, and getWidth(null) returns -1
      // while the size is still unknown, so both dimensions must be positive before converting.
      if(timg != null && timg.getHeight(null) > 0 && timg.getWidth(null) > 0) {
        // convert java.awt.Image into a java.awt.BufferedImage
        retVal = new BufferedImage(timg.getWidth(null), timg.getHeight(null),
            BufferedImage.TYPE_INT_ARGB);
        Graphics2D retValGraphics = retVal.createGraphics();

        // drawImage returns false while pixels are still loading, so this polls every 10 ms until
        // drawing completes; a load error, abort or interrupt ends the loop and null is returned.
        while(! retValGraphics.drawImage(timg, 0, 0, null)) {
          // Passing -1 for both sizes asks for the status flags of the image at its own size.
          int status = Toolkit.getDefaultToolkit().checkImage(timg, -1, -1, null);
          if((status & (ImageObserver.ERROR | ImageObserver.ABORT)) != 0) {
            retVal = null;
            break;
          }
          try {
            Thread.sleep(10);
          } catch (Exception ex) {
            ex.printStackTrace();
            Thread.currentThread().interrupt();
            retVal = null;
            break;
          }
        }
        if(retVal != null) retVal.flush();
      }
      // Logs the offset code for an image that decoded but had no usable size; such images return
      // null.
      if(timg != null && (timg.getHeight(null) <= 0 || timg.getWidth(null) <= 0)) {
        System.out.println("imgType="+(encoding-64));
      }
    }
    return retVal;
  }

}
