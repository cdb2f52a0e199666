package com.melrolin.poja;

import com.melrolin.misc.RecordStream;

public class FileHeader extends ExtendedRecord
{
	private byte majorVersion;
	private byte minorVersion;
	private byte[] guid = new byte[16];
	private int width;
	private int height;
	private byte flags1;
	private byte flags2;
	private byte flags3;

	@Override
	public final int parseBody(RecordStream stream)
	{
		majorVersion = StreamUtil.readByte(stream);
		minorVersion = StreamUtil.readByte(stream);
		for (int i = 0; i < 16; i++)
			guid[i] = StreamUtil.readByte(stream);
		StreamUtil.readLong(stream);
		width = StreamUtil.readInt(stream);
		StreamUtil.readInt(stream);
		height = StreamUtil.readInt(stream);
		StreamUtil.readByte(stream);
		flags1 = StreamUtil.readByte(stream);
		flags2 = StreamUtil.readByte(stream);
		flags3 = StreamUtil.readByte(stream);
		GroupRecord parent = getSibling();
		// Dimensions are passed on only when the sibling is a PptFileContainer.
		if (parent instanceof PptFileContainer)
		{
			((PptFileContainer)parent).getOrCreateShape(majorVersion, height, width);
		}
		// Header length plus 8, independent of the bytes read here.
		return header.getLength() + 8;
	}
}
