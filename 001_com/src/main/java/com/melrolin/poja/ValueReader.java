/*
 * Reads a record body made of fixed fields, keeps only one int value from it, and skips any
 * trailing bytes.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class ValueReader extends ExtendedRecord {

	private int value;

	@Override
	public final int readBody(ChainedInputStream y) {
		// The fixed part is 4+4+4+2+4+1+1 = 20 bytes, and only the third int is kept.
		DataReader.readIntLe(y);
		DataReader.readIntLe(y);
		value = DataReader.readIntLe(y);
		DataReader.readShortLe(y);
		DataReader.readIntLe(y);
		DataReader.readUnsignedByte(y);
		DataReader.readUnsignedByte(y);
		int length = header.getLength();

		// Bytes beyond the first 20 are skipped, so the stream ends at the record's end. For
		// example, a 28-byte body skips 8 bytes.
		if (length > 20) {
			DataReader.skipBytes(y, length - 20);
		}

		return header.getLength() + 8;
	}

	public final int getValue() {
		return value;
	}

}
