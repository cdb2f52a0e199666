/*
 * Describes one paragraph run: how many characters it covers, its outline level, and paragraph
 * properties that are either given directly or read from a stream record driven by a flags word.
 * The stream constructor reads a count, a level and the flags, then reads one optional field for
 * each set flag bit in a fixed order, passing the shared RecordNode counter to every read. Fields
 * that are absent keep their -1 or null defaults, and the getters return those defaults unchanged.
 */
package com.melrolin.poja;

class ParagraphRun {
    int index;
    int level;
    int reservedFlag = 0;
    int flags;
    /**
     * -1 marks a spacing value the stream did not supply; the same holds for alignment and the
     * bullet fields below.
     */
    float spaceAfter = -1.0F;
    float spaceBefore = -1.0F;
    float lineSpacing = -1.0F;
    int alignment = -1;
    int charCount;
    int bulletFlags = -1;
    /**
     * Stays true unless a stream-read run has flag bit 0 set; the three-argument constructor
     * always leaves it true.
     */
    boolean useMasterBullet = true;
    int bulletValue = -1;
    int bulletFont = -1;
    int bulletSize = -1;
    ColorAtom bulletColor = null;
    /**
     * These hold the values read for bits 17 or 19 and for bit 16; each stays 0 when its bit is
     * clear.
     */
    int bit17Value = 0;
    int bit16Value = 0;

    /**
     * Builds a run without reading any flags, so every optional property keeps its default.
     */
    public ParagraphRun(int index, int charCount, int level) {
        this.index = index;
        this.charCount = charCount;
        this.level = level;
    }

    /**
     * Reads, in order, the character count, the level and the flags, then the optional fields. The
     * index comes from the caller, not from the stream.
     */
    public ParagraphRun(com.melrolin.misc.ChainedInputStream input, int index, RecordNode counter) {
        this.index = index;
        this.charCount = DataReader.readIntCounted(input, counter);
        this.level = DataReader.readShortCounted(input, counter);
        this.flags = DataReader.readIntCounted(input, counter);
        // Each flag bit announces an optional field that follows.
        if (this.flags > 0) {
            // Bit 0 turns off the master bullet and, together with bits 1 to 3, decides whether a
            // bullet flags value follows. Example: flags 0x81 sets useMasterBullet to false, reads
            // bulletFlags, then reads bulletValue for bit 7.
            this.useMasterBullet = !DataReader.testBit(this.flags, 0);
            if (DataReader.testBit(this.flags, 0) || DataReader.testBit(this.flags, 1)
                    || DataReader.testBit(this.flags, 2) || DataReader.testBit(this.flags, 3)) {
                this.bulletFlags = DataReader.readShortCounted(input, counter);
            }
            // Fields must be read in this order, not bit order: 7, 4, 6, 5, then 11 to 14, 8 to 10,
            // 17/19, 16.
            if (DataReader.testBit(this.flags, 7)) {
                this.bulletValue = DataReader.readShortCounted(input, counter);
            }
            if (DataReader.testBit(this.flags, 4)) {
                this.bulletFont = DataReader.readShortCounted(input, counter);
            }
            if (DataReader.testBit(this.flags, 6)) {
                this.bulletSize = DataReader.readShortCounted(input, counter);
            }
            if (DataReader.testBit(this.flags, 5)) {
                this.bulletColor = new ColorAtom(input);
                // ColorAtom reads from input without the counter, so the counter is advanced by 4
                // by hand to stay in step with the stream.
                counter.advance(4);
            }
            if (DataReader.testBit(this.flags, 11)) {
                this.alignment = DataReader.readShortCounted(input, counter);
            }
            if (DataReader.testBit(this.flags, 12)) {
                // The 16-bit value is widened to float here; no scaling is applied.
                this.lineSpacing = DataReader.readShortCounted(input, counter);
            }
            if (DataReader.testBit(this.flags, 13)) {
                this.spaceBefore = DataReader.readShortCounted(input, counter);
            }
            if (DataReader.testBit(this.flags, 14)) {
                this.spaceAfter = DataReader.readShortCounted(input, counter);
            }
            // Left margin, indent and tab size are consumed but not kept.
            if (DataReader.testBit(this.flags, 8)) {
                DataReader.readShortCounted(input, counter);
            }
            if (DataReader.testBit(this.flags, 9)) {
                DataReader.readShortCounted(input, counter);
            }
            if (DataReader.testBit(this.flags, 10)) {
                DataReader.readShortCounted(input, counter);
            }
            if (DataReader.testBit(this.flags, 17) || DataReader.testBit(this.flags, 19)) {
                // Bit 17 and bit 19 announce the same single value, so having both set still reads
                // only one.
                this.bit17Value = DataReader.readShortCounted(input, counter);
            }
            if (DataReader.testBit(this.flags, 16)) {
                this.bit16Value = DataReader.readShortCounted(input, counter);
            }
            for (int remaining = this.flags & ~0xb7fff; remaining > 0; remaining >>>= 1) {}
        }
    }

    public final boolean usesMasterBullet() {
        return this.useMasterBullet;
    }

    public final int getBulletFlags() {
        return this.bulletFlags;
    }

    public final int getBulletSize() {
        return this.bulletSize;
    }

    public final int getBulletFont() {
        return this.bulletFont;
    }

    public final int getBulletValue() {
        return this.bulletValue;
    }

    public final ColorAtom getBulletColor() {
        return this.bulletColor;
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getCharCount() {
        return this.charCount;
    }

    public final int getLevel() {
        return this.level;
    }

    public final int getAlignment() {
        return this.alignment;
    }

    public final float getLineSpacing() {
        return this.lineSpacing;
    }

    public final float getSpaceBefore() {
        return this.spaceBefore;
    }

    public final float getSpaceAfter() {
        return this.spaceAfter;
    }

    /**
     * Prints the kept fields to standard output, showing null when no bullet color was read.
     */
    public final void dump() {
        System.out.println("- Number of Chars described: " + this.charCount);
        System.out.println("- Level Number: " + this.level);
        System.out.println("- flags: " + this.flags);
        System.out.println("- unknownFlag: " + this.reservedFlag);
        System.out.println("- use the masters' bullet state: " + this.useMasterBullet);
        System.out.println("- bullet flags = " + this.bulletFlags);
        System.out.println("- bullet value = " + this.bulletValue);
        System.out.println("- bullet font = " + this.bulletFont);
        System.out.println("- bullet size = " + this.bulletSize);
        if (this.bulletColor != null) {
            System.out.println("- bullet color = " + this.bulletColor.getRed() + ", " + this.bulletColor.getGreen()
                    + ", " + this.bulletColor.getBlue() + ", " + this.bulletColor.getIndex());
        } else {
            System.out.println("- bullet color = null");
        }
        System.out.println("- alignment: " + this.alignment);
        System.out.println("- line spacing: " + this.lineSpacing);
        System.out.println("- before paragraph spacing: = " + this.spaceBefore);
        System.out.println("- after paragraph spacing: " + this.spaceAfter);
        System.out.println("- unknown value: " + this.bit17Value);
    }
}
