/*
 * Reads a little-endian record body holding a position and a format style, then labels the record
 * with the current date formatted in that style for the default locale.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

import java.util.Date;
import java.util.Locale;

public class DateAtom extends AbstractHeaderSizeReader {
    private int formatStyle;

    @Override
    public final int readBody(ChainedInputStream s) {
        position = DataReader.readIntLe(s);
        formatStyle = DataReader.readShortLe(s);
        // The last three shorts are read only to move the stream past them.
        DataReader.readShortLe(s);
        DataReader.readShortLe(s);
        DataReader.readShortLe(s);
        return header.getLength() + 8;
    }

    public final int getFormatStyle() {
        return formatStyle;
    }

    @Override
    public final String getLabel() {
        return DateFormatter.formatDate(
                new Date(), getFormatStyle(), Locale.getDefault());
    }

}
