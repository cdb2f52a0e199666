/*
 * Reads a record whose body starts with a 16-bit little-endian index, skips the rest of the body,
 * and publishes that index and an "idx" + instance key to a PersistKeys ancestor.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class IndexReference extends ExtendedRecord
{
	private int referencedIndex = 0;

	@Override
	public final int readBody( ChainedInputStream recordStream )
	{
		referencedIndex = DataReader.readUnsignedShortLe( recordStream );
		DataReader.skipBytes( recordStream, header.getLength() - 2 );
		putInAncestor( PersistKeys.class, PersistKeys.lastReadSlideIdKey, new Integer( referencedIndex ) );
		putInAncestor( PersistKeys.class, PersistKeys.lastReadIndexKey, "idx" + this.getRecordInstance() );
		return header.getLength() + 8;
	}
}
