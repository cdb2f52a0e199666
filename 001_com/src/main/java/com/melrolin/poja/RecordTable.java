/*
 * Reads a 16-bit entry count, then that many entries of varying length: 2 skipped bytes, a type
 * word, zero to four extra 16-bit values chosen by that word, and 4 skipped bytes. Each entry's
 * values form a NumberingFormat, and four of its properties are stored under keys made of a
 * PptShape key, this record's instance and the entry index.
 */
package com.melrolin.poja;

import java.util.ArrayList;
import java.util.List;

import com.melrolin.misc.ChainedInputStream;

/**
 * Record that holds a list of per-paragraph bullet entries and forwards each entry's values to the
 * nearest MainMasterV4 ancestor.
 */
public class RecordTable extends ExtendedRecord
{
	private NumberingFormat[] slideLists = null;

	@Override
	public final int readBody(ChainedInputStream stream)
	{
		int length = header.getLength();
		int numEntries = DataReader.readShortLe(stream);
		slideLists = new NumberingFormat[numEntries];
		for (int entryIndex = 0; entryIndex < numEntries; entryIndex++)
		{
			List propertyValues = new ArrayList(4);
			DataReader.skipBytes(stream, 2L);
			int textType = DataReader.readShortLe(stream);
			// low byte selects an optional extra value, high byte the number of trailing values
			int typed = textType & 0xff;
			int depth = (textType & 0xff00) >> 8;
			propertyValues.add(new Integer(textType));
			// Example: type word 0x0280 has low byte 0x80, which adds one value, and high byte 2,
			// which adds one more, so the list holds three values. High bytes other than 1 to 3
			// add none.
			switch (typed)
			{
				case 0x80:
					propertyValues.add(new Integer(DataReader.readShortLe(stream)));
					break;
				default:
					break;
			}
			switch (depth)
			{
				case 0x01:
					propertyValues.add(new Integer(DataReader.readShortLe(stream)));
					propertyValues.add(new Integer(DataReader.readShortLe(stream)));
					break;
				case 0x02:
					propertyValues.add(new Integer(DataReader.readShortLe(stream)));
					break;
				case 0x03:
					propertyValues.add(new Integer(DataReader.readShortLe(stream)));
					propertyValues.add(new Integer(DataReader.readShortLe(stream)));
					propertyValues.add(new Integer(DataReader.readShortLe(stream)));
					break;
			}
			// Skipping the trailing bytes leaves the stream at the start of the next entry.
			DataReader.skipBytes(stream, 4L);
			NumberingFormat panel = new NumberingFormat(propertyValues);
			slideLists[entryIndex] = panel;
			// Entries of one record share the instance number; the index tells them apart.
			Integer size = new Integer(this.getRecordInstance());
			Integer index = new Integer(entryIndex);
			putInAncestor
			(
					MainMasterV4.class
					, new Object[] { PptShape.BULLET_TYPE_KEY, size, index }
					, new Integer(panel.getType())
			);
			putInAncestor
			(
					MainMasterV4.class
					, new Object[] { PptShape.PICTURE_BULLET_REF_KEY, size, index }
					, new Integer(panel.getLevel())
			);
			putInAncestor
			(
					MainMasterV4.class
					, new Object[] { PptShape.NUMBER_BULLET_STYLE_KEY, size, index }
					, panel.getNumberFormat()
			);
			putInAncestor
			(
					MainMasterV4.class
					, new Object[] { PptShape.NUMBER_BULLET_START_KEY, size, index }
					, new Integer(panel.getStart())
			);
		}
		return length + 8;
	}
}
