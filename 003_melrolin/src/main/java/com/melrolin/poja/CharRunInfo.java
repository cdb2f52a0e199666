/*
 * Holds the per-run character settings of a text run: its index and count, a first flag value and
 * three language slots. readFlags reads a flag word and the optional values it announces, starting
 * from the previous run's settings so that omitted values carry over. Each language value read is
 * sent to the slots chosen by LocaleCharWidths.getCharWidth.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class CharRunInfo
{
	public CharRunInfo(int index, int count)
	{
		this.index = index;
		this.count = count;
 		languages = new int[3];
 		languageNames = new String[3]; 
		// defaults 
		//
		languages[0] = 0x400;
		languages[1] = 0x0;
		languages[2] = 0x0;
		firstFlagValue = 1;
	}
	
	/**
	 * Returns the bytes consumed: 4 for the flag word plus 2 for each set bit whose value is read
	 * or skipped without an exception; for flags 0x5 it reads the first flag value, then one
	 * language value, and returns 8.
	 */
	public final int readFlags(ChainedInputStream ci, RecordNode container, CharRunInfo previous)
	{
		int bytesRead = 4;		
		// read flags.
		//
		int flags = DataReader.readIntCounted(ci, container);
		// start from the values of the previous run;
		// the flags that are present override them.
		// note, flags may be omitted 
		//
		if (previous != null)
		{
			// With a null previous run the constructor defaults stay in force.
			languages[0] = previous.languages[0];
			languages[1] = previous.languages[1];
			languages[2] = previous.languages[2];
			firstFlagValue = previous.firstFlagValue;
		}
		// branch to proper flag handler
		//
		int mask = 1;
		// The mask walks the bits from lowest to highest, and each handled bit is cleared, so the
		// loop ends once no set bits remain; mask becoming 0 after 32 shifts also bounds it.
		while (flags != 0 && mask != 0)
		{
			int set = 0;
			switch (flags & mask)
			{
				case 0:
					break;
				case 1:
					firstFlagValue = DataReader.readUnsignedShortCounted(ci, container);
					bytesRead += 2;
					break;
				case 2:
					set = DataReader.readUnsignedShortCounted(ci, container);
					bytesRead += 2;
					break;
				case 4:
					set = DataReader.readUnsignedShortCounted(ci, container);
					bytesRead += 2;
					break;
				default:
					// any other flag carries a 2 byte value
					// that is skipped
					try
					{
						ci.skip(2L);
						bytesRead += 2;
					}
					catch (Exception e)
					{}
			}
			flags &= ~mask;
			mask <<= 1;
			// A language value of 0 changes no slot; otherwise each of the low three bits of the
			// width code picks a slot, so one value can fill several.
			if (set != 0)
			{
				int val = LocaleCharWidths.getCharWidth(set);
				if ((val & 1) != 0)
				{
					languages[0] = set;
				}
				if ((val & 2) != 0)
				{
					languages[1] = set;
				}
				if ((val & 4) != 0)
				{
					languages[2] = set;
				}
		   	}
		}
		return bytesRead;
	}
	
public final void printState()
{
	System.out.println(("- Char Index: " + index));
	System.out.println(("- Char Count: " + count));	
	System.out.println(("- Donot Know: " + firstFlagValue));
	System.out.println(("- LATIN Language: " + languages[0]));	
	System.out.println(("- ASIAN Language: " + languages[1]));	
	System.out.println(("- COMPLEX Language: " + languages[2]));	
}

	/**
	 * Returns the fallback font for a character and uses no run state.
	 */
	public final static String charClass(char c)
	{
		return FontFallback.findFontForChar(c);
	}
	
	int index;
	int count;
	int[] languages;
 	String[] languageNames;
	int firstFlagValue;
}
