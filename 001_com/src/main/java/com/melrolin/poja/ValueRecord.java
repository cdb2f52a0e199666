package com.melrolin.poja;

import com.melrolin.misc.RecordStream;

/**
 * Record whose body is one int.
 */
public class ValueRecord extends ExtendedRecord
{
	private int value;

	@Override
	public final int parseBody( RecordStream recordStream )
	{
		value = StreamUtil.readInt( recordStream );
		// Returns the body size plus the 8-byte header.
		return header.getSize() + 8;
	}

	public final int getValue()
	{
		return value;
	}
}
