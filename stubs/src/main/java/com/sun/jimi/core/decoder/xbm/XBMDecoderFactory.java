/* Stand-in for a Jimi decoder factory (see com.sun.jimi.core.JimiReader). */
package com.sun.jimi.core.decoder.xbm;

import com.sun.jimi.core.JimiDecoderFactory;

public class XBMDecoderFactory implements JimiDecoderFactory {
}
