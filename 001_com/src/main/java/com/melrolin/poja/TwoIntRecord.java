package com.melrolin.poja;

import com.melrolin.misc.RecordStream;

public class TwoIntRecord extends ExtendedRecord
{

    public TwoIntRecord()
    {
    }

    @Override
    public final int parseBody(RecordStream recordstream)
    {
        first = StreamUtil.readShort(recordstream);
        second = StreamUtil.readShort(recordstream);
        return headerSizes.getValue() + 8;
    }

    private int first;
    private int second;
}
