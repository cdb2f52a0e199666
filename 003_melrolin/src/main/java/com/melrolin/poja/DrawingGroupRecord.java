/*
 * Declares a record type that adds nothing beyond ParentRecord.
 */
package com.melrolin.poja;

public class DrawingGroupRecord extends ParentRecord{
}
