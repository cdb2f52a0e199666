/*
 * Parses a fixed-layout record of presentation-wide settings into fields, then passes some of them
 * on. The slide size goes to the root record when that root is a DocumentContainer or
 * PptFileContainer. The first slide number and the omit-title flag become properties under
 * PresentationExporter keys. dump prints each field to standard output.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class PresentationProperties extends ShapeLeaf {
    private int slideSizeX;
    private int slideSizeY;
    private int notesSizeX;
    private int notesSizeY;
    private int serverZoomNum;
    private int serverZoomDenom;
    private int notesMasterPersist;
    private int handoutMasterPersist;
    private int firstSlideNum;
    private int slideSizeType;
    private boolean saveWithFonts;
    private boolean omitTitlePlace;
    private boolean rightToLeft;
    private boolean showComments;

    @Override
    public final int readBody(ChainedInputStream di) {
        // The fields are read strictly in stream order: eight little-endian ints, then two
        // unsigned little-endian shorts, then four booleans, so reordering these calls shifts
        // every later value.
        slideSizeX = DataReader.readIntLe(di);
        slideSizeY = DataReader.readIntLe(di);
        notesSizeX = DataReader.readIntLe(di);
        notesSizeY = DataReader.readIntLe(di);
        serverZoomNum = DataReader.readIntLe(di);
        serverZoomDenom = DataReader.readIntLe(di);
        notesMasterPersist = DataReader.readIntLe(di);
        handoutMasterPersist = DataReader.readIntLe(di);
        firstSlideNum = DataReader.readUnsignedShortLe(di);
        slideSizeType = DataReader.readUnsignedShortLe(di);
        saveWithFonts = DataReader.readBoolean(di);
        omitTitlePlace = DataReader.readBoolean(di);
        rightToLeft = DataReader.readBoolean(di);
        showComments = DataReader.readBoolean(di);

        // Slide size reaches the bridge only when the root container is a DocumentContainer; under
        // any other root it is kept locally.
        ParentRecord cd = getRootRecord();
        // The code also passes the size to a PptFileContainer root, through setSlideSize. Any
        // other root type receives neither dimension.
        if (cd instanceof DocumentContainer) {
            ((DocumentContainer) cd).setSize(slideSizeX, slideSizeY);
        } else if (cd instanceof PptFileContainer) {
            ((PptFileContainer) cd).setSlideSize(slideSizeX, slideSizeY);
        }
        // Only these two values are published as properties; the other parsed fields are visible
        // only through dump.
        setProperty(PresentationExporter.firstSlideNumKey, new Integer(firstSlideNum));
        setProperty(PresentationExporter.omitTitlePlaceholderKey, omitTitlePlace ? Boolean.TRUE : Boolean.FALSE);

        // The result is the declared body length plus 8, the same amount SlideListWithText adds
        // per child record. It does not depend on how many bytes the reads above consumed.
        return header.getLength() + 8;
    }

    @Override
    public final void dump() {
        System.out.println("m_slideSize_x " + slideSizeX);
        System.out.println("m_slideSize_y " + slideSizeY);
        System.out.println("m_notesSize_x " + notesSizeX);
        System.out.println("m_notesSize_y " + notesSizeY);
        System.out.println("m_serverZoom_Num " + serverZoomNum);
        System.out.println("m_serverZoom_Denom " + serverZoomDenom);
        System.out.println("m_notesMasterPersist " + notesMasterPersist);
        System.out.println("m_handoutMasterPersist " + handoutMasterPersist);
        System.out.println("m_firstSlideNum " + firstSlideNum);
        System.out.println("m_slideSizeType " + slideSizeType);
        System.out.println("m_saveWithFonts " + saveWithFonts);
        System.out.println("m_omitTitlePlace " + omitTitlePlace);
        System.out.println("m_rightToLeft " + rightToLeft);
        System.out.println("m_showComments " + showComments);
    }
}
