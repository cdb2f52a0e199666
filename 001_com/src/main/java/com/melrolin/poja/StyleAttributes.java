package com.melrolin.poja;

import com.melrolin.misc.RecordStream;

/**
 * Fields set to -1 mean the value was absent from the stream; getters return that -1 unchanged.
 */
class StyleAttributes {

	int kind;
	int level;
	int order = 0;
	int flags;
	float width = -1, height = -1;
	float opacity = -1;
	int tabStop = -1;
	int extent;
	int spacing = -1;
	boolean enabled = true;
	int startIndex = -1;
	int endIndex = -1;
	int fillColor = -1;
	Color2 shadow = null;
	int padding = 0;
	int depth = 0;

	public StyleAttributes(int kind, int extent, int level) {
		this.kind = kind;
		this.extent = extent;
		this.level = level;
	}

	public StyleAttributes(RecordStream y, int kind, TextBlockLayout layout) {
		this.kind = kind;
		this.extent = StreamUtil.readCountedInt(y, layout);
		this.level = StreamUtil.readCountedShort(y, layout);
		flags = StreamUtil.readCountedInt(y, layout);
		// Optional fields follow in fixed bit order 0-3, 7, 4, 6, 5, 11, 12, 13, 14, 17/19, 16.
		// Changing this order misreads every field after it.
		if (flags > 0) {
			enabled = !StreamUtil.isBitSet(flags, 0);
			if (StreamUtil.isBitSet(flags, 0) || StreamUtil.isBitSet(flags, 1)
					|| StreamUtil.isBitSet(flags, 2) || StreamUtil.isBitSet(flags, 3)) {
				// Any of bits 0-3 triggers a single spacing value, not one value per bit.
				spacing = StreamUtil.readCountedShort(y, layout);
			}
			if (StreamUtil.isBitSet(flags, 7)) {
				startIndex = StreamUtil.readCountedShort(y, layout);
			}
			if (StreamUtil.isBitSet(flags, 4)) {
				endIndex = StreamUtil.readCountedShort(y, layout);
			}
			if (StreamUtil.isBitSet(flags, 6)) {
				fillColor = StreamUtil.readCountedShort(y, layout);
			}
			if (StreamUtil.isBitSet(flags, 5)) {
				// Color2 reads from y directly, so the layout counter is advanced by 4 bytes by
				// hand.
				shadow = new Color2(y);
				layout.advance(4);
			}
			if (StreamUtil.isBitSet(flags, 11)) {
				tabStop = StreamUtil.readCountedShort(y, layout);
			}
			if (StreamUtil.isBitSet(flags, 12)) {
				opacity = StreamUtil.readCountedShort(y, layout);
			}
			if (StreamUtil.isBitSet(flags, 13)) {
				height = StreamUtil.readCountedShort(y, layout);
			}
			if (StreamUtil.isBitSet(flags, 14)) {
				width = StreamUtil.readCountedShort(y, layout);
			}
			// Bits 17 and 19 share one padding value.
			if (StreamUtil.isBitSet(flags, 17) || StreamUtil.isBitSet(flags, 19)) {
				padding = StreamUtil.readCountedShort(y, layout);
			}
			if (StreamUtil.isBitSet(flags, 16)) {
				depth = StreamUtil.readCountedShort(y, layout);
			}

			// shifts through the flag bits that are not handled above
			int i = flags & ~0xb78ff;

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

	public final Color2 getShadowColor() {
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
