package com.melrolin.poja;

/**
 * A group record that adds nothing to ParentRecord.
 */
public class BaseRecord extends ParentRecord
{
}
