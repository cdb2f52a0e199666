package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

/**
  * Header information of a scan, read from a record stream.
  */
public class JpegScanHeader {

    public JpegScanHeader (int width, int height) {
	 // Default is normal size image with normal tables.
        this.width = width;
        this.height = height;
        quantTables = new int[3];
        tableNames = new String[3];

        // With no parent, only table 0 starts with a value; the other two start as 0.
        quantTables[0] = 1024;
        // The remaining are empty
        quantTables[1] = 0;
        quantTables[2] = 0;

        scale = 1;
    }

    /**
      * Reads the header information and returns the number of bytes
      * read from the stream.
      */
    public final int readHeader(ChainedInputStream rs, RecordNode rr,
                                JpegScanHeader theParent) {
        // Counts the 4 bytes of the mask; every field present adds 2.
        int n = 4; // what we expect to have read at the end.
        int mask = DataReader.readIntCounted(rs,rr);
        // A child scan inherits the parent's tables and scale, and fields that are present
        // override them.
        if (theParent != null) {
            // Start from the parent's values.
            quantTables[0] = theParent.quantTables[0];
            quantTables[1] = theParent.quantTables[1];
            quantTables[2] = theParent.quantTables[2];
            scale = theParent.scale;
        }
        int mask2 = 1;
        // Goes through the mask bits from low to high and stops once no set bits remain, or after
        // 32 shifts.
        while(mask!=0 && mask2!=0) {
            int theHuffman = 0;
            switch(mask & mask2) {
                case 0:
                    break;
                case 1:
                    scale = DataReader.readUnsignedShortCounted(rs,rr);
                    n+=2;
                    break;
                case 2: case 4:
                    theHuffman = DataReader.readUnsignedShortCounted(rs,rr);
                    n+=2;
                    break;
                default:
                    try {
                        // Unknown fields are skipped as 2 bytes; if the skip fails, n is not
                        // advanced.
                        rs.skip(2);
                        n+=2;
                    } catch (Exception e) {}
            }
            if (theHuffman!=0) {
                int chars = LocaleCharWidths.getCharWidth(theHuffman);
                // The width bits choose which of the three tables take the value read.
                if ((chars & 1) != 0) quantTables[0] = theHuffman;
                if ((chars & 2) != 0) quantTables[1] = theHuffman;
                if ((chars & 4) != 0) quantTables[2] = theHuffman;
            }
            mask = mask & ~mask2;
            mask2<<=1;
        }
        return(n);
    }

    public static final String encodeChar(char c) {
        return(FontNames.findFontForChar(c));
    }

    // Default values for the header.
    int width;
    int height;
    int[] quantTables;
    String[] tableNames;
    int scale;

}
