/* Stand-in for a Jimi decoder factory (see com.sun.jimi.core.JimiReader). */
package com.sun.jimi.core.decoder.tga;

import com.sun.jimi.core.JimiDecoderFactory;

public class TGADecoderFactory implements JimiDecoderFactory {
}
