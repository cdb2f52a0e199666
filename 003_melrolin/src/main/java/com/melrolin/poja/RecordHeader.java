/*
 * Parses an 8-byte little-endian record header: a 16-bit word packing version and instance, a
 * 16-bit type, and a 32-bit length of the data that follows.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

/**
    |--2--|--2--|---- 4 ----|----4--- ....
       v      t    len            data
*/
public class RecordHeader
{
    public RecordHeader(ChainedInputStream in)
    {

        int packHead = DataReader.readUnsignedShortLe(in);
        // raw keeps the packed word unchanged so callers can read it whole.
        raw = packHead;
        // The low 4 bits are the version and the upper 12 the instance: 0x0123 gives version 3 and
        // instance 0x12, which is 18.
        instance = (packHead & 0xFFFFFFF0) >> 4;
        version = (packHead & 0x0000000f);
        type = DataReader.readUnsignedShortLe(in);
        length = DataReader.readIntLe(in);
    }

    public final int getRaw()
    {
        return raw;
    }


    public final int getLength()
    {
        return length;
    }

    public final int getType()
    {
        return type;
    }

    public final int getInstance()
    {
        return instance;
    }


    public final void dump()
    {
        System.out.println("Version: " + version);
        System.out.println("Instance: " + instance);
        System.out.println("Type: " + type);
        System.out.println("Length: " + length);
    }

    private int version;
    private int instance;
    private int type;
    private int length;
    private int raw;

}
