package com.melrolin.poja;

/**
 * Group record with no behaviour beyond ParentRecord.
 */
public class DrawingRecordV4 extends ParentRecord
{

}
