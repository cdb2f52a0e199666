/*
 * Reads a record whose body holds two little-endian ints, begin and end, and pairs it with an
 * interactive info atom that points back at this record once it is attached.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class TextInteractiveInfoAtomV4 extends ExtendedRecord
{
	private int begin;
	private int end;

	private InteractiveInfoAtomV4 interactiveInfo;

	@Override
	public final int readBody(ChainedInputStream is)
	{
		// The size reported is the header length plus the 8 header bytes, whatever the body holds
		// beyond the two ints.
		int size = header.getLength();
		begin = DataReader.readIntLe(is);
		end = DataReader.readIntLe(is);
		return size + 8;
	}

	/**
	 * Links both ways, so the interactive info atom must be non-null.
	 */
	public final void setInteractiveInfo(InteractiveInfoAtomV4 interactiveInfo)
	{
		this.interactiveInfo = interactiveInfo;
		interactiveInfo.setActionTarget(this);
	}

	public final InteractiveInfoAtomV4 getInteractiveInfo()
	{
		return interactiveInfo;
	}

	final int getBegin()
	{
		return begin;
	}

	final int getEnd()
	{
		return end;
	}

	final boolean isEmpty()
	{
		return getRecordInstance() == 0;
	}

}
