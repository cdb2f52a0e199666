/*
 * Reads a record body as single-byte characters and appends them to the text buffer.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class TextRecord extends TextElement {

    @Override
    public final int readBody(ChainedInputStream input) {
        int size=header.getLength();
        for (int i=0; i<size; i++) {
            // The mask maps each byte to 0 to 255, so every char has the same code as its byte.
            char c=(char)(DataReader.readByteValue(input)&0xff);
            getTextBuffer().append(c);
        }
        return size+8;

    }

   @Override
   public final void dump() {
      super.dump();
   }
}
