package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

/**
 * <p>
 * A record holding an array of int values.
 * </p>
 *
 */
public class IntArrayField extends ExtendedRecord {
    private int[] values;

    /**
     * <p>
     * Reads as many int values from the stream as the header's body length holds, four bytes each.
     * </p>
     *
     * @param stream
     *            The stream the values are read from.
     * @return The body length plus 8.
     * @see com.melrolin.poja.StreamUtil#readInt(ChainedInputStream)
     */
    @Override
    public final int readBody(ChainedInputStream stream) {
        int count;
        // The header's body length in bytes fixes the array length; a length below 4 leaves an empty
        // array and reads nothing.
        this.values = new int[count = header.getLength() / 4];

        for (int index = 0; index < count; index++) {
            this.values[index] = DataReader.readIntLe(stream);
        }

        // The returned value is the body length plus the 8 header bytes.
        return header.getLength() + 8;
    }
}
