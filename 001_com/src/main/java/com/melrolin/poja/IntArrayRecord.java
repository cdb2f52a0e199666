package com.melrolin.poja;

import com.melrolin.misc.RecordStream;

public class IntArrayRecord extends ExtendedRecord
{

    public IntArrayRecord()
    {
    }

    @Override
    public final int parseBody(RecordStream recordstream)
    {
        int i = headerSizes.getValue();
        values = new int[i];
        for(int j = 0; j < i; j++)
            values[j] = StreamUtil.readByte(recordstream);

        return i + 8;
    }

    private int values[];
}
