package com.melrolin.poja;

/**
 * The string atom (type 4026): 16-bit characters, read like CharArrayRecord; the record
 * instance tells what the string holds.
 */
public class StringAtom extends CharArrayRecord {

    public final int getTextType() {
        // The record instance is returned as the text type; the characters themselves are read by
        // CharArrayRecord.
        return getInstance();
    }
}
