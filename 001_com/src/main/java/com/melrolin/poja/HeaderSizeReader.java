/*
 * Reads a record body's leading little-endian int and reports the header length plus 8.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class HeaderSizeReader extends ExtendedRecord
{
	private int length4;

	@Override
	public final int readBody( final ChainedInputStream stream )
	{
		length4 = DataReader.readIntLe( stream );
		return header.getLength() + 8;
	}

}
