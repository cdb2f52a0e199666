package com.melrolin.poja;

/**
 * Group record with no behaviour beyond GroupRecord.
 */
public class RootGroup extends GroupRecord
{

}
