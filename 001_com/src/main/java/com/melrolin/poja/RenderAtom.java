package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class RenderAtom extends ExtendedRecord {
    private int[] values = new int[3];
    private int styleId;
    private int styleSize;
    private int styleFlags;

    @Override
    public final int readBody(ChainedInputStream s) {
        int size = header.getLength();
        values[0] = DataReader.readIntLe(s);
        values[1] = DataReader.readIntLe(s);
        values[2] = DataReader.readIntLe(s);
        styleId = DataReader.readIntLe(s);
        styleSize = DataReader.readIntLe(s);
        styleFlags = DataReader.readIntLe(s);
        ParentRecord parentGroup = parentRecord();

        // Versions 2 to 6, or a main master parent, take the class path; only other
        // records read the three display bits.
        final boolean classOk = parentGroup instanceof MainMasterV4 || (values[0] >= 0x0002 && values[0] <= 0x0006);
        boolean showEvenNotAnimated = false;
        boolean toClear = false;
        boolean showBefore = false;

        if (!classOk) {
            showEvenNotAnimated = DataReader.testBit(styleFlags, 0);
            toClear = DataReader.testBit(styleFlags, 1);
            showBefore = DataReader.testBit(styleFlags, 2);
        }

        ((SlideV4)parentGroup).setGroupIndex(styleId);
        ((SlideV4)parentGroup).setFlags(classOk,
                showEvenNotAnimated,
                toClear,
                showBefore);
        ((SlideV4)parentGroup).computeIndex();
        // Only class records register their parent group as a slide; the parent must be a SlideV4
        // and the sibling a PptFileContainer, or the casts throw.
        if (classOk) {
            ((PptFileContainer)container).putSlide(
                    ((SlideV4)parentGroup).getSlideId(),
                    (SlideV4)parentGroup);
        }

        // Six ints are read but 8 past the header is returned.
        return size + 8;
    }

    final int getVersion() {
        return values[0];
    }
}
