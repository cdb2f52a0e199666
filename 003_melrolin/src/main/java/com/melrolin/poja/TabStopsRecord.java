package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.slides.TickMark;

/**
 * The text ruler of a text box (record type 4006): default tab interval, tab stops, and the left
 * margin and first-line indent of up to five indent levels. Each value is present only when its
 * bit in the leading mask is set; values that are absent read as Integer.MAX_VALUE (margins,
 * indents) or -1 (tab interval), so the master style is used for them.
 */
public class TabStopsRecord extends ShapeLeaf
{
    private int defaultTabInterval = -1;
    private TickMark[] tabs = null;
    private final int[] margins = new int[5];
    private final int[] indents = new int[5];

    @Override
    public final int readBody(ChainedInputStream in)
    {
        // The position where the body starts; the seek at the end uses it to land on the record
        // end, however many mask bits were set.
        long start = DataReader.readLongValue(in);
        // Every level starts out absent, because only levels whose mask bits are set get a value
        // below.
        for (int i = 0; i < 5; i++)
        {
            margins[i] = Integer.MAX_VALUE;
            indents[i] = Integer.MAX_VALUE;
        }
        int mask = DataReader.readIntLe(in);
        // bit 1: number of levels (not kept), bit 0: default tab interval, bit 2: tab stops
        if ((mask & 2) != 0)
            DataReader.readUnsignedShortLe(in);
        if ((mask & 1) != 0)
            defaultTabInterval = DataReader.readUnsignedShortLe(in);
        if ((mask & 4) != 0)
        {
            int count = DataReader.readUnsignedShortLe(in);
            tabs = new TickMark[count];
            // Java reads the arguments left to right, so each stop is stored as its position
            // short, then the second TickMark value.
            for (int i = 0; i < count; i++)
            {
                // positions are stored divided by 8, like the master style's tab stops
                tabs[i] = new TickMark(DataReader.readUnsignedShortLe(in) / 8,
                        DataReader.readUnsignedShortLe(in));
            }
        }
        // bits 3..7: left margins of levels 1..5, bits 8..12: indents; stored margin, indent pairs
        for (int level = 0; level < 5; level++)
        {
            // For each level the margin comes before the indent. Reading all margins first would
            // put the stream out of line.
            if ((mask & (1 << (3 + level))) != 0)
                margins[level] = DataReader.readShortLe(in);
            if ((mask & (1 << (8 + level))) != 0)
                indents[level] = DataReader.readShortLe(in);
        }
        DataReader.seek(in, start + getLength());
        // Counts the 8-byte record header as well as the body.
        return getLength() + 8;
    }

    /** The left margin of the indent level, or Integer.MAX_VALUE when the ruler has none. */
    public final int getMargin(int level)
    {
        // A level outside 0..4 reads as absent instead of throwing.
        return level >= 0 && level < 5 ? margins[level] : Integer.MAX_VALUE;
    }

    /** The first-line indent of the indent level, or Integer.MAX_VALUE when the ruler has none. */
    public final int getIndent(int level)
    {
        return level >= 0 && level < 5 ? indents[level] : Integer.MAX_VALUE;
    }

    public final TickMark[] getTabs()
    {
        return tabs;
    }

    /** The default tab interval, or -1 when the ruler has none. */
    public final int getDefaultTabInterval()
    {
        return defaultTabInterval;
    }
}
