package com.melrolin.poja;

/**
 * Adds nothing to Record; subclasses read their own data in parseBody.
 */
public class ExtendedRecord extends Record {
}
