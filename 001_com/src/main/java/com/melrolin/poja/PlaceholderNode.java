package com.melrolin.poja;

/**
 * Adds no members of its own; it only gives a distinct GroupRecord type.
 */
public class PlaceholderNode extends GroupRecord {
}
