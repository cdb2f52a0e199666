package com.melrolin.poja;

/**
 * This class has no members of its own and takes all of its behaviour from ParentRecord.
 */
public class PojaDefaults extends ParentRecord
{
}
