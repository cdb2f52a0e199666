/*
 * Record whose body holds two little-endian shorts. It reports the header length plus 8 as
 * consumed, not the four bytes it actually reads.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class TwoIntRecord extends ExtendedRecord
{

    public TwoIntRecord()
    {
    }

    @Override
    public final int readBody(ChainedInputStream recordstream)
    {
        first = DataReader.readShortLe(recordstream);
        second = DataReader.readShortLe(recordstream);
        return header.getLength() + 8;
    }

    private int first;
    private int second;
}
