package com.melrolin.poja;

/**
 * Group record with no behaviour beyond ParentRecord.
 */
public class DrawingGroupRecordV4 extends ParentRecord
{

}
