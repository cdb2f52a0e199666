package com.melrolin.poja;

import com.melrolin.misc.RecordStream;

public class IntArrayRecord extends ExtendedRecord {
    private int data[];
    public IntArrayRecord() {
        super();
    }
    @Override
    public final int parseBody(RecordStream s) {
        int entries = header.getLength();
        data = new int[entries];
        for (int i = 0; i < entries; i++) {
            data[i] =  RecordReader.readByte(s);
        }
        return 8 + entries;
    }
}
