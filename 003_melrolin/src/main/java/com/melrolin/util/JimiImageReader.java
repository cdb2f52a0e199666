/*
 * Lets JimiImageDecoder build a JimiReader from an image factory, a chosen decoder factory and a
 * stream, passing all three straight through.
 */
package com.melrolin.util;

import com.sun.jimi.core.JimiDecoderFactory;
import com.sun.jimi.core.JimiImageFactory;
import com.sun.jimi.core.JimiReader;

import java.io.InputStream;

class JimiImageReader extends JimiReader {

  JimiImageReader(JimiImageFactory factory, JimiDecoderFactory decoderFactory, InputStream input) {
    super(factory, decoderFactory, input);
  }

}
