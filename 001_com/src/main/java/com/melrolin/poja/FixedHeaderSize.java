package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

/**
  * A record of a fixed size 8 bytes.
  *
 */
public class FixedHeaderSize extends ExtendedRecord {

    @Override
    public final int readBody(ChainedInputStream rs) {
        // The body is always counted as 8 bytes, and nothing is read.
        return(8);
    }

}
