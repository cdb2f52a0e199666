package com.melrolin.poja;

import com.melrolin.misc.RecordStream;

public class RenderAtom extends ExtendedRecord {
    private int[] values = new int[3];
    private int styleId;
    private int styleSize;
    private int styleFlags;

    @Override
    public final int parseBody(RecordStream s) {
        int size = header.getHeaderLength();
        values[0] = StreamUtil.readInt(s);
        values[1] = StreamUtil.readInt(s);
        values[2] = StreamUtil.readInt(s);
        styleId = StreamUtil.readInt(s);
        styleSize = StreamUtil.readInt(s);
        styleFlags = StreamUtil.readInt(s);
        GroupRecord parentGroup = parentRecord();

        // Versions 2 to 6, or a parent of the good quality type, take the class path; only other
        // records read the three display bits.
        final boolean classOk = parentGroup instanceof GoodQualityBase || (values[0] >= 0x0002 && values[0] <= 0x0006);
        boolean showEvenNotAnimated = false;
        boolean toClear = false;
        boolean showBefore = false;

        if (!classOk) {
            showEvenNotAnimated = StreamUtil.isBitSet(styleFlags, 0);
            toClear = StreamUtil.isBitSet(styleFlags, 1);
            showBefore = StreamUtil.isBitSet(styleFlags, 2);
        }

        ((GroupTag)parentGroup).setStyle(styleId);
        ((GroupTag)parentGroup).setDisplayFlags(classOk,
                showEvenNotAnimated,
                toClear,
                showBefore);
        ((GroupTag)parentGroup).update();
        // Only class records register their parent group as a slide; the parent must be a GroupTag
        // and the sibling a PptFileContainer, or the casts throw.
        if (classOk) {
            ((PptFileContainer)sibling).putSlide(
                    ((GroupTag)parentGroup).getSlideKey(),
                    (GroupTag)parentGroup);
        }

        // Six ints are read but 8 past the header is returned.
        return size + 8;
    }

    final int getVersion() {
        return values[0];
    }
}
