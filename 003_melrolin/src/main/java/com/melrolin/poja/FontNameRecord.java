package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

/**
 * A font name record.
 */
public class FontNameRecord
        extends ShapeLeaf
{
    /**
     * Read a font name out of the given file.
     *
     * @param dis Data input to read from
     *
     * @return Total bytes processed
     */
    @Override
    public final int readBody(ChainedInputStream dis)
    {
        // Read the name as 16-bit characters until a zero or the record end
        int lpString = DataReader.readUnsignedShortLe(dis);
        // The record size comes from IntersectClipRectRecord, not from this record.
        int len = getLength();

        int bytesRead = 2;
        // Reads 16-bit little-endian characters; the starting count of 2 accounts for the read
        // above.
        while ((lpString != 0x00) & (bytesRead < len))
        {
            fontName.append((char) lpString);
            lpString = DataReader.readUnsignedShortLe(dis);
            bytesRead += 2;
        }

        // Gobble leftover data
        while (bytesRead < len)
        {
            DataReader.readUnsignedByte(dis);
            bytesRead++;
        }

        // notify bridge of font update
        if (getContainer() instanceof PptFileContainer) {
            // the 001 reader's root keeps the font names under the same index
            ((PptFileContainer) getContainer()).putString(getInstance(), fontName.toString());
            return len + 8;
        }
        DocumentContainer presentation =
                (DocumentContainer) getContainer();

        // The font idx
        int fontNumber = getInstance();

        // Get the font name
        String text = fontName.toString();

        // Let the bridge know about it
        presentation.setTextByIndex(fontNumber, text);

        // return total bytes read
        return len + 8;
    }

    /**
     * Dump the font name.
     */
    @Override
    public final void dump()
    {
        System.out.println("fontNumber " + getInstance());
        System.out.println("m_fontNameBuffer " + fontName);
    }

    /**
     * Font name storage
     */
    private StringBuffer fontName = new StringBuffer();
}
