package com.melrolin.poja;

import java.util.Hashtable;

import com.melrolin.misc.ChainedInputStream;

/**
 * Group record that maps persist references to records.
 */
public class KeyedObjectStore extends ParentRecord
{
	Hashtable records = new Hashtable(5);

	@Override
	public final int readBody(ChainedInputStream stream)
	{
		((PptFileContainer) getRootRecord()).setListenerSettings(this);
		return super.readBody(stream);
	}

	/**
	 * Returns null for an unknown reference.
	 */
	public final Node2 getRecord(int persistRef)
	{
		return (Node2)records.get(new Integer(persistRef));
	}

	public final void putRecord(int persistRef, Node2 record)
	{
		records.put(new Integer(persistRef), record);
	}
}
