/*
 * Reads a fixed-layout body: two version bytes, a 16-byte identifier, a width and a height with
 * skipped fields between them, and three flag bytes. It then asks a PptFileContainer root for a
 * shape built from the major version, height and width.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class BlipStoreEntryV4 extends ExtendedRecord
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
	public final int readBody(ChainedInputStream stream)
	{
		majorVersion = DataReader.readByteValue(stream);
		minorVersion = DataReader.readByteValue(stream);
		for (int i = 0; i < 16; i++)
			guid[i] = DataReader.readByteValue(stream);
		DataReader.readUnsignedShortLe(stream);
		width = DataReader.readIntLe(stream);
		DataReader.readIntLe(stream);
		height = DataReader.readIntLe(stream);
		DataReader.readByteValue(stream);
		flags1 = DataReader.readByteValue(stream);
		flags2 = DataReader.readByteValue(stream);
		flags3 = DataReader.readByteValue(stream);
		ParentRecord parent = getRootRecord();
		// Other roots get no shape, but every field is still read so the stream position stays
		// aligned.
		if (parent instanceof PptFileContainer)
		{
			((PptFileContainer)parent).getOrCreateShape(majorVersion, height, width);
		}
		return header.getLength() + 8;
	}
}
