package com.melrolin.poja;

/**
 * Adds no members of its own; it only gives a distinct ParentRecord type.
 */
public class PlaceholderNode extends ParentRecord {
}
