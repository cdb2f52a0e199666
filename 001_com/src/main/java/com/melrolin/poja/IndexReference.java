package com.melrolin.poja;

import com.melrolin.misc.RecordStream;

public class IndexReference extends ExtendedRecord
{
	private int referencedIndex = 0;

	@Override
	public final int parseBody( RecordStream recordStream )
	{
		// Reads a 16-bit index, then skips the rest of the body.
		referencedIndex = StreamUtil.readUnsignedShort( recordStream );
		StreamUtil.seek( recordStream, header.getSize() - 2 );
		// Passes the index and an "idx" key up to an ancestor for later records to use.
		dispatchToAncestor( PropertyKeys.class, PropertyKeys.lastReadSlideIdKey, new Integer( referencedIndex ) );
		dispatchToAncestor( PropertyKeys.class, PropertyKeys.lastReadIndexKey, "idx" + this.getRecordSize() );
		return header.getSize() + 8;
	}
}
