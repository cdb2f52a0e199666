/*
 * Parses a fixed-layout record body: two single bytes, a 16-byte identifier, then little-endian
 * fields, some kept and some read only to advance the stream, then three trailing bytes. Once
 * parsed, it hands the first byte, dataOffset and tag to the container's getOrCreateShape when
 * that container is a DocumentContainer. dump prints the stored fields to standard output.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

/**
 * Implementation of the Unique Identifier record.
 */
public class BlipStoreEntry
        extends ShapeLeaf
{
    /**
     * Read the Unique Identifier record.
     *
     * @param dis data stream
     *
     * @return bytes read
     */
    @Override
    public final int readBody(ChainedInputStream dis)
    {
        btWin32 = DataReader.readByteValue(dis);

        btMacOS = DataReader.readByteValue(dis);

        for (int i = 0; i < 16; ++i)
        {
            rgbUid[i] = DataReader.readByteValue(dis);
        }

        // Read only to advance the stream; each read consumes bytes, so the order of these calls
        // must match the record layout.
        DataReader.readUnsignedShortLe(dis);

        tag = DataReader.readIntLe(dis);
        DataReader.readIntLe(dis);
        dataOffset = DataReader.readIntLe(dis);
        DataReader.readByteValue(dis);

        nameLength = DataReader.readByteValue(dis);
        reserved2 = DataReader.readByteValue(dis);
        reserved3 = DataReader.readByteValue(dis);

        // With any other container type, the fields are still read but no shape is requested.
        ParentRecord parent = getContainer();

        // Did we find the bridge?
        if (parent instanceof DocumentContainer)
        {
            byte win32 = btWin32;
            ((DocumentContainer) parent).getOrCreateShape(win32, dataOffset, tag);
        }

        // Same length-plus-8 result as FontNameRecord.readBody; for example, a length of 36
        // returns 44.
        return getLength() + 8;
    }

    /**
     * Dump the record fields.
     */
    @Override
    public final void dump()
    {
        System.out.println("m_btWin32 " + btWin32);
        System.out.println("m_btMacOS " + btMacOS);
        for (int i = 0; i < 16; ++i)
        {
            System.out.println("m_rgbUid[" + i + "] " + rgbUid[i]);
        }

        System.out.println("m_tag " + btMacOS);
        System.out.println("m_size " + btMacOS);
        System.out.println("m_cRef " + btMacOS);
        System.out.println("m_foDelay " + btMacOS);

        System.out.println("m_usage " + btMacOS);
        System.out.println("m_cbName " + nameLength);
        System.out.println("m_unused2 " + reserved2);
        System.out.println("m_unused3 " + reserved3);
    }

    private byte btWin32;

    private byte btMacOS;

    /**
     * The 16 unique id bytes
     */
    private byte[] rgbUid = new byte[16];

    private int tag;

    private int dataOffset;

    private byte nameLength;
    private byte reserved2;
    private byte reserved3;
}
