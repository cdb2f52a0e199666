package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

/* Base class for property headers: a format id and a word of flags. */
public class HeadersFootersAtom extends ShapeLeaf
{
	/**
	 * Sign-extended from 16 bits, so values above 0x7FFF come out negative.
	 */
	int formatId;
	int flags;

    public HeadersFootersAtom()
    {
        super();
    }
    
    // Reads the format id and the flags from the stream
    @Override
    public final int readBody(ChainedInputStream rdr) {
		// The format id is read signed and the flags unsigned, both little-endian.
		formatId = DataReader.readShortLe(rdr);
		// Holds 0 to 65535, so the bit tests below see only the stored word.
		flags = DataReader.readUnsignedShortLe(rdr);
		if (!(getParent() instanceof HeadersFootersContainer)) {
		}
		// Reports the header size plus 8 as the bytes consumed, independent of what was read.
		return getLength() + 8;
	}

	/**
	 * Each accessor tests a single bit: 1, 2, 4 for the user date, 8, and 32 for the footer shown.
	 */
	public final boolean isFlag0() { return (flags & 1) != 0; }

	public final boolean isFlag1() { return (flags & 2) != 0; }
	/**
	 * HeadersFootersContainer.getDateText returns the date string only when this bit is set.
	 */
	public final boolean isUserDate() { return (flags & 4) != 0; }
	public final boolean isFlag3() { return (flags & 8) != 0; }

	/**
	 * Bit 16 (flag 4) has no accessor.
	 */
	public final boolean isFooterShown() { return (flags & 32) != 0; }

	// This returns the format ID of this property header
	public final int getFormatId() { return formatId; }

	// This is a diagnostic function that prints out some properties of the
	// object
	@Override
	public final void dump() {
		String s = Integer.toBinaryString(flags);
		// Left-pads with zeros to six digits, e.g. flags 5 prints as 000101; wider values print in
		// full.
		while (s.length() < 6) {
			s = "0" + s;
		}
		System.out.println("m_FormatId= " + formatId);
		System.out.println("m_Flags   = " + s);
	}
}
