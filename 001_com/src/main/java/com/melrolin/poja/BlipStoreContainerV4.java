package com.melrolin.poja;

/**
 * A group record that adds nothing to ParentRecord.
 */
public class BlipStoreContainerV4 extends ParentRecord
{
}
