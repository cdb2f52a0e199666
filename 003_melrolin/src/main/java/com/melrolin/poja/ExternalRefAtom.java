/*
 * Reads a 64-bit position from the record body. The position goes to the SoundRecord returned by
 * findRecord, or else to a GroupElement parent, and the stream then seeks to the position plus the
 * body length.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class ExternalRefAtom extends ShapeLeaf
{

	private long position;

	@Override
	public final int readBody(ChainedInputStream in)
	{
		final int length = getLength();
		position = DataReader.readLongRaw(in);
		ParentRecord parentRecord = findRecord(SoundRecord.class);
		if (parentRecord instanceof SoundRecord)
		{
			SoundRecord soundRecord = (SoundRecord) parentRecord;
			soundRecord.setDataPosition(position);
		}
		else if (parentRecord() instanceof GroupElement)
		{
			// the 4.0 reader's sound record keeps the position as its timestamp
			((GroupElement) parentRecord()).setTimestamp(position);
		}
		DataReader.seek(in, position + length);
		// The returned count adds the 8 header bytes to the body length.
		return length + 8;
	}


	@Override
	public final void dump()
    {
    }

}
