package com.melrolin.poja;

/**
 * A PlaceholderItem is a ParentRecord.
 */
public class PlaceholderItem extends ParentRecord {

}
