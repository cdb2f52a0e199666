/*
 * Record whose body is a run of unsigned bytes, one per unit of the header length, each widened
 * into an int array element.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class IntArrayRecord extends ExtendedRecord
{

    public IntArrayRecord()
    {
    }

    @Override
    public final int readBody(ChainedInputStream recordstream)
    {
        int i = header.getLength();
        values = new int[i];
        for(int j = 0; j < i; j++)
            values[j] = DataReader.readUnsignedByte(recordstream);

        // Reports the consumed size as body length plus 8, so a header length of 5 returns 13.
        return i + 8;
    }

    private int values[];
}
