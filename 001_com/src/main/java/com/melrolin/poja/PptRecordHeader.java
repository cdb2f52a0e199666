package com.melrolin.poja;

import com.melrolin.misc.RecordStream;

public class PptRecordHeader extends ExtendedRecord
{
	private int width;
	private int height;

	private ShapeElement container;

	@Override
	public final int parseBody(RecordStream is)
	{
		// Returns the declared body size plus 8 header bytes, whatever the two 4-byte reads
		// consumed.
		int size = header.getStyleB();
		width = StreamUtils.readInt(is);
		height = StreamUtils.readInt(is);
		return size + 8;
	}

	/**
	 * Links both ways, so the container must be non-null.
	 */
	public final void setContainer(ShapeElement container)
	{
		this.container = container;
		container.setHeader(this);
	}

	public final ShapeElement getContainer()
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
		return getRecordSize() == 0;
	}

}
