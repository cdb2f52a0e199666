package com.melrolin.poja;

import java.awt.Color;

public class PaletteRecord
    extends ExtendedRecord
{
    /**
     * Always eight entries. Each entry is read as RGB from four bytes.
     */
    Color[]      colors = new Color[8];

    @Override
    public final int readBody(com.melrolin.misc.ChainedInputStream resource)
    {
        for (int i = 0; i < 8; i++)
        {
            colors[i] = new Color(DataReader.readUnsignedByte(resource),
                                  DataReader.readUnsignedByte(resource),
                                  DataReader.readUnsignedByte(resource));

            // The fourth byte of each entry is skipped.
            DataReader.readUnsignedByte(resource);
        }

        ParentRecord parent = parentRecord();
        // The loop climbs the parent chain to the nearest SlideV4 or NotesContainerV4. If neither is
        // found, it dereferences a null parent. The non-short-circuit | has the same result as ||
        // here.
        while (!(parent instanceof SlideV4 | parent instanceof NotesContainerV4))
        {
            parent = parent.parentRecord();
        }

        if (parent instanceof SlideV4)
        {
            ( (SlideV4) parent).setPalette(this);
        }

        // The length of the body plus the 8-byte record header.
        return header.getLength() + 8;
    }

    public final Color getColor(int character)
    {
        // Indices below 8 index the array directly, so a negative value throws; indices of 8 or
        // more give null.
        return (character < 8) ? colors[character] : null;
    }
}
