package com.melrolin.poja;

/**
 * A group record type made for record type 2005; it adds nothing to ParentRecord.
 */
public class ContainerRecord extends ParentRecord {
}
