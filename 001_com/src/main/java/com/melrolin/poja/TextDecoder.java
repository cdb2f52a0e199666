/*
 * Decodes a record body into text by skipping a leading int and reading little-endian 16-bit
 * character codes. It keeps characters up to the first zero code and drops code 39 wherever it
 * appears.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class TextDecoder extends ExtendedRecord {

	private StringBuffer append;

	@Override
	public final int readBody(ChainedInputStream y) {

		append = new StringBuffer();

		int length = header.getLength() - 4;
		DataReader.readIntLe(y);
		boolean done = false;
		// Reading continues to the end of the body even after the zero, so the stream ends at the
		// record's end. Characters after the zero are not kept.
		while (length > 0) {
			int ch = DataReader.readShortLe(y);
			System.out.println((char) ch);
			length -= 2;
			if (!done && ch != 39) {
				if (ch == 0) {
					done = true;
				} else {
					append.append((char) ch);
				}
			}
		}

		// Reports the body length plus 8 as the total size.
		return header.getLength() + 8;
	}

	public final String getText() {
		return append.toString();
	}
}
