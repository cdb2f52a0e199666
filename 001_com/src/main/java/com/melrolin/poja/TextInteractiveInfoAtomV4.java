package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class TextInteractiveInfoAtomV4 extends ExtendedRecord
{
	private int width;
	private int height;

	private InteractiveInfoAtomV4 container;

	@Override
	public final int readBody(ChainedInputStream is)
	{
		// Returns the declared body size plus 8 header bytes, whatever the two 4-byte reads
		// consumed.
		int size = header.getLength();
		width = DataReader.readIntLe(is);
		height = DataReader.readIntLe(is);
		return size + 8;
	}

	/**
	 * Links both ways, so the container must be non-null.
	 */
	public final void setContainer(InteractiveInfoAtomV4 container)
	{
		this.container = container;
		container.setFrameHeader(this);
	}

	public final InteractiveInfoAtomV4 getShapeElement()
	{
		return container;
	}

	final int getWidth()
	{
		return width;
	}

	final int getHeight()
	{
		return height;
	}

	final boolean isEmpty()
	{
		return getRecordInstance() == 0;
	}

}
