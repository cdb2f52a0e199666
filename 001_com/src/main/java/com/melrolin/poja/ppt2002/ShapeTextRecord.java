package com.melrolin.poja.ppt2002;

/**
 * Adds no members; child handling comes from the base ParentRecord.
 */
public class ShapeTextRecord extends com.melrolin.poja.ParentRecord {
}
