/*
 * Reads a record body as a run of entries, each a little-endian word packing an id and a count,
 * followed by that many ints. The three Vectors are filled in step, so index i of ids, counts and
 * payloads describes one entry.
 */
package com.melrolin.poja;

import java.util.Vector;

import com.melrolin.misc.ChainedInputStream;

public class OffsetTableV4 extends ExtendedRecord {
    private Vector counts;
    private Vector ids;
    private Vector payloads;

    public OffsetTableV4() {
        super();
        counts = new Vector(5, 1);
        ids = new Vector(5,1);
        payloads = new Vector(5, 1);
    }

    public final Vector getCounts() {
        // Vector.clone is shallow, so callers get a new list but share the stored Integer objects
        // and int arrays.
        return (Vector)counts.clone();
    }

    public final Vector getIds() {
        return (Vector)ids.clone();
    }

    public final Vector getPayloads() {
        return (Vector)payloads.clone();
    }

    @Override
    public final int readBody(ChainedInputStream s) {
        int remain = getLength();
        while (remain > 0) {
            // low 20 bits hold the id, the rest the number of following ints
            int array = DataReader.readIntLe(s);
            remain -= 4;
            int id = array & 0xFFFFF;
            int count = array >> 20;
            // The arithmetic shift keeps the sign, so a word with its top bit set gives a negative
            // count, which is clamped to 0. A count above the bytes left is cut to remain/4; for
            // example, 3 ints declared with 8 bytes left become 2.
            count = Math.max(0, Math.min(count, remain / 4));

            ids.add(new Integer(id));
            counts.add(new Integer(count));

            int[] data = new int[count];
            payloads.add(data);
            for (int i = 0; i < count; i++, remain -= 4) {
                data[i] = DataReader.readIntLe(s);
            }
        }
        // The result is header.getLength() + 8, however many bytes the loop actually read.
        return header.getLength() + 8;
    }
}
