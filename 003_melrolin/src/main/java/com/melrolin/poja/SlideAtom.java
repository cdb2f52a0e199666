package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

/**
 * Reads a slide id and flags; NotesContainer uses the id to find its slide.
 */
public class SlideAtom extends ShapeLeaf
{
	int slideId;
	int flags;

	@Override
	public final int readBody(ChainedInputStream in)
	{

		// The length comes from WindowHandler, not from this record.
		int len = getLength();
		slideId = DataReader.readIntLe(in);
		flags = DataReader.readIntLe(in);
		return len + 8;
	}


	public final int getSlideId()
	{
		return slideId;
	}

	@Override
	public final void dump()
	{
		System.out.println("m_slideId = " + slideId);
		System.out.println("m_flags = " + Integer.toBinaryString(flags));
	}

}
