/*
 * Registers itself on the root PptFileContainer before its children are read, and maps persist
 * references, boxed as Integer, to RecordNode entries.
 */
package com.melrolin.poja;

import java.util.Hashtable;

import com.melrolin.misc.ChainedInputStream;

public class KeyedObjectStore extends ParentRecord
{
	Hashtable records = new Hashtable(5);

	@Override
	public final int readBody(ChainedInputStream stream)
	{
		((PptFileContainer) getRootRecord()).setListenerSettings(this);
		return super.readBody(stream);
	}

	public final RecordNode getRecord(int persistRef)
	{
		// Gives null for a reference that was never put.
		return (RecordNode)records.get(new Integer(persistRef));
	}

	public final void putRecord(int persistRef, RecordNode record)
	{
		records.put(new Integer(persistRef), record);
	}
}
