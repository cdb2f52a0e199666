package com.melrolin.poja;

/**
 * A parent record without any behaviour of its own.
 */
public class ContainerRecord extends ParentRecord {

}
