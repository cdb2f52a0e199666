package com.melrolin.poja;

/**
 * Group record with no behaviour beyond GroupRecord.
 */
public class ContainerElement extends GroupRecord
{
}
