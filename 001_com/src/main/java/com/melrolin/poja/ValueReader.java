package com.melrolin.poja;

import com.melrolin.misc.RecordStream;

public class ValueReader extends ExtendedRecord {

	private int value;

	@Override
	public final int parseBody(RecordStream y) {
		StreamUtil.readInt(y);
		StreamUtil.readInt(y);
		value = StreamUtil.readInt(y);
		StreamUtil.readShort(y);
		StreamUtil.readInt(y);
		StreamUtil.readByte(y);
		StreamUtil.readByte(y);
		int length = headerSizes.getLength();

		// The fixed fields take 20 bytes; any longer body is skipped so the stream stays aligned.
		if (length > 20) {
			StreamUtil.skipBytes(y, length - 20);
		}

		// Returns the 8-byte header plus the declared length, even when length is under 20.
		return headerSizes.getLength() + 8;
	}

	public final int getValue() {
		return value;
	}

}
