package com.melrolin.poja;

/**
 * A group record that adds nothing to GroupRecord.
 */
public class BaseRecord extends GroupRecord
{
}
