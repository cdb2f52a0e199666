/*
 * Reads a record body whose first four bytes are a little-endian int, kept for getValue.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class ValueRecord extends ExtendedRecord
{
	private int value;

	@Override
	public final int readBody( ChainedInputStream recordStream )
	{
		value = DataReader.readIntLe( recordStream );
		return header.getLength() + 8;
	}

	public final int getValue()
	{
		return value;
	}
}
