/*
 * Decodes an encoded image held in a byte array through ImageIO, which picks a reader from the
 * bytes themselves; returns null when no reader matches or reading throws.
 */
package com.melrolin.util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

/**
 * A wrapper exposing the capabilities of the AWT ImageIO decoders.
 */

public class ImageIoDecoder {

  public final static BufferedImage decode(int encoding, byte [] data) {
    BufferedImage retVal = null;
    ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
    if(byteIn != null) {
      try {
        retVal = ImageIO.read(byteIn);
      } catch(Exception ex) {
        retVal = null;
      }
    }
    return retVal;
  }

}
