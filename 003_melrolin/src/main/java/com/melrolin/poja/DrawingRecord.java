/*
 * Declares a record type that adds nothing to ParentRecord.
 */
package com.melrolin.poja;

public class DrawingRecord extends ParentRecord {
}
