package com.melrolin.poja;

/**
 * Adds nothing to RecordNode; subclasses read their own data in readBody.
 */
public class ExtendedRecord extends RecordNode {
}
