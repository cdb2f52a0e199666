package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

/**
 * Reads an object id and registers the parent record under it.
 */
public class ExObjAtom extends ShapeLeaf
{

	private  int exObjId;
	private  int flags;

	@Override
	public final int readBody(ChainedInputStream in)
	{
		exObjId = DataReader.readIntLe(in);
		flags = DataReader.readUnsignedShortLe(in);
		// The reserved field is read only to keep the stream position aligned.
		DataReader.readUnsignedShortLe(in); // unused field

		// find the nearest ancestor that is a ObjectListContainer (the 4.0 reader's: a
		// KeyedObjectStore), stopping at the document
		RecordNode node = getParent();
		// The cast assumes the parent is a ParentRecord; it is done before the walk moves node.
		ParentRecord parentRecord = (ParentRecord) node;
		// The walk stops at the document, so no ObjectListContainer above it is used.
		while (node != null && ! (node instanceof ObjectListContainer) && ! (node instanceof KeyedObjectStore)
				&& node != getDocument())
		{
			node = node.getParent();
		}


		if (node instanceof ObjectListContainer)
		{
			ObjectListContainer registry = (ObjectListContainer) node;
			int id = getExObjId();
			// register the parent record under this object id
			registry.register(id, parentRecord);

		}
		else if (node instanceof KeyedObjectStore)
			((KeyedObjectStore) node).putRecord(getExObjId(), parentRecord);

		// Returns the size plus the 8-byte header.
		return getLength() + 8;
	}




	@Override
	public final void dump()
	{
		System.out.println("m_exObjId " + exObjId);
		System.out.println("m_flags " + flags);
	}



	public final int getExObjId()
	{
		return exObjId;
	}


}
