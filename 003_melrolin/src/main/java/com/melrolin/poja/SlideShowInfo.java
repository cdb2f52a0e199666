/*
 * Reads slide-show settings: a pen color, a restart time, a start and end slide, 32 named-show
 * entries and a flags word. It exposes the loop, auto-advance and slide-range bits from those
 * flags. After reading, it passes the loop setting to a DocumentContainer root and registers
 * itself under DocumentContainer.documentInfoKey with any non-null root, so the root must be
 * reachable when readBody runs.
 */
package com.melrolin.poja;

public class SlideShowInfo extends ShapeLeaf {
    private ColorAtom penColor;
    private int restartTime;
    private int startSlide;
    private int endSlide;
    /**
     * Fixed at 32 entries; readBody fills every entry with one unsigned 16-bit value.
     */
    private int[] namedShow = new int[32];
    private int flags;

    @Override
    public final int readBody(com.melrolin.misc.ChainedInputStream input) {
        // ColorAtom consumes its bytes straight from input, so it must be read first to keep the
        // later fields aligned.
        this.penColor = new ColorAtom(input);
        this.restartTime = DataReader.readIntLe(input);
        this.startSlide = DataReader.readUnsignedShortLe(input);
        this.endSlide = DataReader.readUnsignedShortLe(input);

        for (int i = 0; i < 32; ++i) {
            this.namedShow[i] = DataReader.readUnsignedShortLe(input);
        }

        this.flags = DataReader.readIntLe(input);
        ParentRecord root = this.getRootRecord();
        // Only a DocumentContainer root learns the loop setting; other roots still get the
        // registration below.
        if (root instanceof DocumentContainer) {
            DocumentContainer bridge = (DocumentContainer) root;
            bridge.setPending(this.isLoopContinuously());
        }

        if (root != null) {
            // Registration happens for any non-null root, whether or not it received the loop
            // setting above.
            root.registerRecord(DocumentContainer.documentInfoKey, this);
        }

        return this.header.getLength() + 8;
    }

    @Override
    public final void dump() {
        System.out.println("m_penColor " + this.penColor.describe());
        System.out.println("m_restartTime " + this.restartTime);
        System.out.println("m_startSlide " + this.startSlide);
        System.out.println("m_endSlide " + this.endSlide);
        System.out.print("m_namedShow ");
        DataReader.printInts(this.namedShow);
        // Only bits 0 to 7 are tested below; higher bits of flags appear only in this binary
        // string.
        System.out.println("m_flags bits= " + Integer.toBinaryString(this.flags));
        System.out.println("BIT_AUTO_ADVANCE  " + DataReader.extractBit(this.flags, 0));
        System.out.println("BIT_SKIP_BUILDS  " + DataReader.extractBit(this.flags, 1));
        System.out.println("BIT_USE_SLIDE_RANGE  " + DataReader.extractBit(this.flags, 2));
        System.out.println("BIT_USE_NAMED_SHOW  " + DataReader.extractBit(this.flags, 3));
        System.out.println("BIT_BROWSE_MODE_ON  " + DataReader.extractBit(this.flags, 4));
        System.out.println("BIT_KIOSK_MODE_ON  " + DataReader.extractBit(this.flags, 5));
        System.out.println("BIT_NO_NARRATION  " + DataReader.extractBit(this.flags, 6));
        System.out.println("BIT_LOOP_CONTINUOUSLY  " + DataReader.extractBit(this.flags, 7));
    }

    private final boolean isLoopContinuously() {
        // Example: flags 0x85 sets bits 0, 2 and 7, so looping, auto-advance and slide range all
        // test true.
        return DataReader.testBit(this.flags, 7);
    }

    final boolean isAutoAdvance() {
        return DataReader.testBit(this.flags, 0);
    }

    final boolean isUseSlideRange() {
        return DataReader.testBit(this.flags, 2);
    }

    final int getStartSlide() {
        return this.startSlide;
    }

    final int getEndSlide() {
        return this.endSlide;
    }
}
