/* Stand-in for JAI's codec stream (com.sun.media.jai.codec, not to be had): bytes in memory. */
package com.sun.media.jai.codec;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ByteArraySeekableStream extends ByteArrayInputStream {
	public ByteArraySeekableStream(byte[] data) throws IOException {
		super(data);
	}

	public byte[] getBytes() {
		return buf;
	}
}
