package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public abstract class AbstractHeaderSizeReader extends ExtendedRecord
{
	protected int position;

	@Override
	public int readBody( ChainedInputStream s )
	{
		// Subclasses that override this must still set position from the stream, because getPosition
		// returns whatever is stored here.
		position = DataReader.readIntLe( s );
		// The count returned is fixed at the header size plus 8, whatever length was read.
		return header.getLength() + 8;
	}

	public final int getPosition() { return position; }

	public abstract String getLabel();

}
