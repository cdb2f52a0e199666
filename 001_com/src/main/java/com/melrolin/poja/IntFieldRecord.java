package com.melrolin.poja;

/**
 * Reads one int body; the value is kept but never read here.
 */
public class IntFieldRecord
    extends ExtendedRecord
{
    private int value;

    @Override
    public final int parseBody(com.melrolin.misc.RecordStream resource)
    {
        value = StreamUtil.readInt(resource);
        return header.getLength() + 8;
    }
}
