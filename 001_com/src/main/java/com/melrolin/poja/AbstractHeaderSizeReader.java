package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public abstract class AbstractHeaderSizeReader extends ExtendedRecord
{
	protected int length2;

	@Override
	public int readBody( ChainedInputStream s )
	{
		// Subclasses that override this must still set length2 from the stream, because getLength2
		// returns whatever is stored here.
		length2 = DataReader.readIntLe( s );
		// The count returned is fixed at the header size plus 8, whatever length was read.
		return header.getLength() + 8;
	}

	public final int getLength2() { return length2; }

	public abstract String getLabel();

}
