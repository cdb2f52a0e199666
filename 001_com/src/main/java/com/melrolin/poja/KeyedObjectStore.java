package com.melrolin.poja;

import java.util.Hashtable;

import com.melrolin.misc.RecordStream;

/**
 * Group record that maps persist references to records.
 */
public class KeyedObjectStore extends GroupRecord
{
	Hashtable records = new Hashtable(5);

	@Override
	public final int parseBody(RecordStream stream)
	{
		((PptFileContainer) getSibling()).setListenerSettings(this);
		return super.parseBody(stream);
	}

	/**
	 * Returns null for an unknown reference.
	 */
	public final Record getRecord(int persistRef)
	{
		return (Record)records.get(new Integer(persistRef));
	}

	public final void putRecord(int persistRef, Record record)
	{
		records.put(new Integer(persistRef), record);
	}
}
