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
     * Reads as many int values from the stream as the header count gives.
     * </p>
     *
     * @param stream
     *            The stream the values are read from.
     * @return The value count plus 8.
     * @see com.melrolin.poja.StreamUtil#readInt(ChainedInputStream)
     */
    @Override
    public final int readBody(ChainedInputStream stream) {
        int count;
        // The header count fixes the array length; a count of zero leaves an empty array and reads
        // nothing.
        this.values = new int[count = header.getLength()];

        for (int index = 0; index < count; index++) {
            this.values[index] = DataReader.readIntLe(stream);
        }

        // The returned value is the count plus 8, not the number of bytes read; for a count of 3
        // it returns 11.
        return count + 8;
    }
}
