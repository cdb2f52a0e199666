/* Stand-in for a Jimi decoder factory (see com.sun.jimi.core.JimiReader). */
package com.sun.jimi.core.decoder.pcx;

import com.sun.jimi.core.JimiDecoderFactory;

public class PCXDecoderFactory implements JimiDecoderFactory {
}
