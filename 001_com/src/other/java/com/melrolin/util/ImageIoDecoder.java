/*
 * Decodes image bytes into a BufferedImage with ImageIO. A null from ImageIO.read, meaning no
 * reader fits, or any exception during reading yields null.
 */
package com.melrolin.util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

public class ImageIoDecoder {

  public static final BufferedImage decode(int imageType, byte[] in) {
  
    BufferedImage dst_bi = null; // return value
    
    ByteArrayInputStream byteArrayInputStream = 
      new ByteArrayInputStream(in);
    
    if (byteArrayInputStream != null) {
      try {
     
        dst_bi = ImageIO.read(byteArrayInputStream);
        
      } catch (Exception e) {
        dst_bi = null;
      }
    }
    
    
    return dst_bi;
  }
    
}
