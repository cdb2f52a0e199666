package com.melrolin.util;

import com.sun.jimi.core.JimiDecoderFactory;
import com.sun.jimi.core.JimiImageFactory;
import com.sun.jimi.core.JimiReader;

import java.io.InputStream;

/**
 * JimiReader built from a given image factory and decoder factory.
 */
class JimiReaderAdapter extends JimiReader {

  /**
   * Makes the JimiReader constructor reachable from this package.
   */
  JimiReaderAdapter(JimiImageFactory factory, JimiDecoderFactory decoder, 
                      InputStream inputStream) {
    super(factory, decoder, inputStream);
  }

}
