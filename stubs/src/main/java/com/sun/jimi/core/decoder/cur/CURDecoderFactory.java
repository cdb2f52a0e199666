/* Stand-in for a Jimi decoder factory (see com.sun.jimi.core.JimiReader). */
package com.sun.jimi.core.decoder.cur;

import com.sun.jimi.core.JimiDecoderFactory;

public class CURDecoderFactory implements JimiDecoderFactory {
}
