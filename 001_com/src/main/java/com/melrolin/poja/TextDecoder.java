package com.melrolin.poja;

import com.melrolin.misc.RecordStream;

public class TextDecoder extends ExtendedRecord {

	private StringBuffer append;

	@Override
	public final int parseBody(RecordStream y) {

		append = new StringBuffer();

		// The first 4 body bytes are skipped; the rest are read as 2-byte characters.
		int length = headerSizes.getLength() - 4;
		StreamUtil.readInt(y);
		boolean done = false;
		while (length > 0) {
			int ch = StreamUtil.readShort(y);
			System.out.println((char) ch);
			length -= 2;
			// Code 39 (apostrophe) is dropped; after the first 0, the remaining characters are
			// still read but discarded.
			if (!done && ch != 39) {
				if (ch == 0) {
					done = true;
				} else {
					append.append((char) ch);
				}
			}
		}

		return headerSizes.getLength() + 8;
	}

	public final String getText() {
		return append.toString();
	}
}
