/*
 * Reads a fixed document-information body of six little-endian 32-bit values and one unsigned
 * 16-bit value. It keeps them for dump and for three getters, and reports its size from the header
 * rather than from the bytes it read.
 */
package com.melrolin.poja;

public class DocumentInfo extends ShapeLeaf {
    private int lastSlideId;
    private int version;
    private int offsetLastEdit;
    private int offsetPersistDirectory;
    private int documentRef;
    private int maxPersistWritten;
    private int lastViewType;

    @Override
    public final int readBody(com.melrolin.misc.ChainedInputStream input) {
        // The reads follow the body layout, so moving one shifts every later field. They consume
        // 26 bytes whatever the header length is.
        this.lastSlideId = DataReader.readIntLe(input);
        this.version = DataReader.readIntLe(input);
        this.offsetLastEdit = DataReader.readIntLe(input);
        this.offsetPersistDirectory = DataReader.readIntLe(input);
        this.documentRef = DataReader.readIntLe(input);
        this.maxPersistWritten = DataReader.readIntLe(input);
        this.lastViewType = DataReader.readUnsignedShortLe(input);
        // Returns the header length plus 8, the same addition ParentRecord.readBody makes per
        // child.
        return this.header.getLength() + 8;
    }

    @Override
    public final void dump() {
        System.out.println("m_lastSlideID " + this.lastSlideId);
        System.out.println("m_version " + this.version);
        System.out.println("m_offsetLastEdit " + this.offsetLastEdit);
        System.out.println("m_offsetPersistDirectory " + this.offsetPersistDirectory);
        System.out.println("m_documentRef " + this.documentRef);
        System.out.println("m_maxPersistWritten " + this.maxPersistWritten);
        System.out.println("m_lastViewType " + this.lastViewType);
    }

    public final int getOffsetLastEdit() {
        return this.offsetLastEdit;
    }

    public final int getOffsetPersistDirectory() {
        return this.offsetPersistDirectory;
    }

    public final int getVersion() {
        return this.version;
    }
}
