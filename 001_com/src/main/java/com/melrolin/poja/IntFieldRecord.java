/*
 * Reads one little-endian int as the record's body and returns the header length plus 8 as the
 * bytes consumed.
 */
package com.melrolin.poja;

public class IntFieldRecord
    extends ExtendedRecord
{
    private int value;

    @Override
    public final int readBody(com.melrolin.misc.ChainedInputStream resource)
    {
        value = DataReader.readIntLe(resource);
        return header.getLength() + 8;
    }
}
