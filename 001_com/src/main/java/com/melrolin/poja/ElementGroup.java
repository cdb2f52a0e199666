package com.melrolin.poja;

/**
 * Group record with no behaviour beyond GroupRecord.
 */
public class ElementGroup extends GroupRecord
{

}
