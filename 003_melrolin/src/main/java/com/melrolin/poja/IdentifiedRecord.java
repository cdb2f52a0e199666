/*
 * Reads a record body that carries an id in its third 32-bit field. It discards the other fixed
 * fields and skips any extra body bytes.
 */
package com.melrolin.poja;

public class IdentifiedRecord extends ShapeLeaf {
    private int id;

    @Override
    public final int readBody(com.melrolin.misc.ChainedInputStream input) {
        DataReader.readIntLe(input);
        DataReader.readIntLe(input);
        // Only this third field is kept; the reads around it serve only to advance the stream.
        this.id = DataReader.readIntLe(input);
        DataReader.readUnsignedShortLe(input);
        DataReader.readIntLe(input);
        DataReader.readByteValue(input);
        DataReader.readByteValue(input);
        int length = this.header.getLength();
        // Skip whatever follows the 20 bytes read above.
        if (length > 20) {
            // Example: a header length of 28 skips 28 - 20 = 8 bytes, while a length of 20 or less
            // skips nothing.
            DataReader.skipBytes(input, length - 20);
        }
        return this.header.getLength() + 8;
    }

    @Override
    public final void dump() {}

    public final int getId() {
        return this.id;
    }
}
