package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class CharArrayRecord extends TextElement {
    public CharArrayRecord() {
    }

    @Override
    public final int readBody(ChainedInputStream di) {
        int len = header.getLength();

        // Read the array as 16-bit values
        int value = 0;

        for (int i = 0; i < len; i += 2) {
            value = DataReader.readUnsignedShortLe(di);

            // Now append the character to the text string
            getTextBuffer().append((char) value);
        }

        return 8 + len;
    }

    @Override
    public final void dump() {
        super.dump();
    }
}
