/*
 * Holds paragraph style values. They are set directly or parsed from a stream, where a flag word
 * decides which optional fields follow. Every read goes through the layout so its running byte
 * count stays in step with the stream. Optional fields that are not flagged keep their defaults:
 * -1 for the floats and most ints, 0 for padding and depth, and null for shadow.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

class StyleAttributes {

	int kind;
	int level;
	int order = 0;
	int flags;
	/**
	 * A value of -1 marks a field whose flag bit was not set.
	 */
	float width = -1, height = -1;
	float opacity = -1;
	int tabStop = -1;
	int extent;
	int spacing = -1;
	boolean enabled = true;
	int startIndex = -1;
	int endIndex = -1;
	int fillColor = -1;
	ColorAtom shadow = null;
	int padding = 0;
	int depth = 0;

	public StyleAttributes(int kind, int extent, int level) {
		this.kind = kind;
		this.extent = extent;
		this.level = level;
	}

	/**
	 * Reads extent as an int, level as a short and flags as an int, in that order, then reads the
	 * optional fields that the flags select.
	 */
	public StyleAttributes(ChainedInputStream y, int kind, TextBlockLayout layout) {
		this.kind = kind;
		this.extent = DataReader.readIntCounted(y, layout);
		this.level = DataReader.readShortCounted(y, layout);
		flags = DataReader.readIntCounted(y, layout);
		// Optional fields follow in fixed bit order 0-3, 7, 4, 6, 5, 11, 12, 13, 14, 8, 9, 10, 17/19,
		// 16.
		// Changing this order misreads every field after it.
		if (flags > 0) {
			enabled = !DataReader.testBit(flags, 0);
			// Bits 0 to 3 share a single spacing short. For example, flags 0x5 reads one short,
			// not two.
			if (DataReader.testBit(flags, 0) || DataReader.testBit(flags, 1)
					|| DataReader.testBit(flags, 2) || DataReader.testBit(flags, 3)) {
				spacing = DataReader.readShortCounted(y, layout);
			}
			if (DataReader.testBit(flags, 7)) {
				startIndex = DataReader.readShortCounted(y, layout);
			}
			if (DataReader.testBit(flags, 4)) {
				endIndex = DataReader.readShortCounted(y, layout);
			}
			if (DataReader.testBit(flags, 6)) {
				fillColor = DataReader.readShortCounted(y, layout);
			}
			if (DataReader.testBit(flags, 5)) {
				// ColorAtom reads from y directly, so the layout counter is advanced by 4 bytes by
				// hand.
				shadow = new ColorAtom(y);
				layout.advance(4);
			}
			if (DataReader.testBit(flags, 11)) {
				tabStop = DataReader.readShortCounted(y, layout);
			}
			if (DataReader.testBit(flags, 12)) {
				// Opacity, height and width are read as shorts and widened to float.
				opacity = DataReader.readShortCounted(y, layout);
			}
			if (DataReader.testBit(flags, 13)) {
				height = DataReader.readShortCounted(y, layout);
			}
			if (DataReader.testBit(flags, 14)) {
				width = DataReader.readShortCounted(y, layout);
			}
			// Left margin, indent and tab size are consumed but not kept.
			if (DataReader.testBit(flags, 8)) {
				DataReader.readShortCounted(y, layout);
			}
			if (DataReader.testBit(flags, 9)) {
				DataReader.readShortCounted(y, layout);
			}
			if (DataReader.testBit(flags, 10)) {
				DataReader.readShortCounted(y, layout);
			}
			// Either bit 17 or bit 19 causes a single padding short to be read.
			if (DataReader.testBit(flags, 17) || DataReader.testBit(flags, 19)) {
				padding = DataReader.readShortCounted(y, layout);
			}
			if (DataReader.testBit(flags, 16)) {
				depth = DataReader.readShortCounted(y, layout);
			}

			// shifts through the flag bits that are not handled above
			int i = flags & ~0xb7fff;

			while (i > 0) {

				i >>>= 1;
			}
		}
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final int getSpacing() {
		return spacing;
	}

	public final int getFillColor() {
		return fillColor;
	}

	public final int getEndIndex() {
		return endIndex;
	}

	public final int getStartIndex() {
		return startIndex;
	}

	public final int getTabStop() {
		return tabStop;
	}

	public final ColorAtom getShadowColor() {
		return shadow;
	}

	public final int getKind() {
		return kind;
	}

	public final int getExtent() {
		return extent;
	}

	public final int getLevel() {
		return level;
	}
	
	public final float getOpacity( ) {
        return opacity;
    }

	public final float getHeight( ) {
        return height;
    }

	public final float getWidth() {
        return width;
    }
}
