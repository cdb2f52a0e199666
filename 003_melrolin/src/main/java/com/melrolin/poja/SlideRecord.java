package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

/**
 * The slide persist atom (record type 1011): the persist reference of a slide, its flags, the
 * number of text placeholders and the slide id.
 */
public class SlideRecord extends ShapeLeaf {

    private int psrReference;
    private int flags;
    private int numberTexts;
    private int slideId;

    @Override
    public final int readBody(ChainedInputStream in) {
        // The four little-endian ints are read in file order, 16 bytes in all; reordering these
        // reads would swap the fields.
        psrReference = DataReader.readIntLe(in);
        flags = DataReader.readIntLe(in);
        numberTexts = DataReader.readIntLe(in);
        slideId = DataReader.readIntLe(in);
        // The return adds the 8-byte record header to the body length.
        return getLength() + 8;
    }

    public final int getPsrReference() {
        return psrReference;
    }

    public final int getNumberTexts() {
        return numberTexts;
    }

    public final int getSlideId() {
        return slideId;
    }

    @Override
    public final void dump() {
        System.out.println("m_psrReference " + psrReference);
        System.out.println("m_flags " + flags);
        System.out.println("m_numberTexts " + numberTexts);
        System.out.println("m_slideId " + slideId);
    }
}
