/*
 * Reads header.getSize() unsigned bytes into an int array, one value per byte.
 */
package com.melrolin.poja;

import com.melrolin.misc.RecordStream;

import java.util.Arrays;

public class IntArrayRecord3 extends ExtendedRecord
{
	private static final int INITIAL_CAPACITY = 4096;

	private int[] values;

	@Override
	public final int parseBody( RecordStream recordStream )
	{
		int size = header.getSize();
		// Starts at no more than 4096 slots and doubles when full, capped at size: 10000 grows
		// 4096, 8192, 10000. A negative size yields an empty array.
		int[] buffer = new int[Math.max( 0, Math.min( size, INITIAL_CAPACITY ) )];
		for ( int i = 0; i < size; i++ )
		{
			if ( i == buffer.length )
			{
				buffer = Arrays.copyOf( buffer, (int) Math.min( (long) size, buffer.length * 2L ) );
			}
			buffer[i] = StreamUtil.readUnsignedByte( recordStream );
		}
		values = buffer;
		return size + 8;
	}
}
