package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class ExternalRefAtom extends ShapeLeaf
{

	private long position;

	@Override
	public final int readBody(ChainedInputStream in)
	{
		// The size is taken before reading so the seek can be computed from it.
		final int length = getLength();
		position = DataReader.readLongRaw(in);
		ParentRecord parentRecord = findRecord(SoundRecord.class);
		if (parentRecord instanceof SoundRecord)
		{
			SoundRecord soundRecord = (SoundRecord) parentRecord;
			// Only a SoundRecord ancestor receives the position; any other result is ignored.
			soundRecord.setStartPosition(position);
		}
		// Skips to the stored position plus the record size, not to the end of this record.
		DataReader.seek(in, position + length);
		// The 8 covers the record header.
		return length + 8;
	}


	@Override
	public final void dump()
    {
    }

}
