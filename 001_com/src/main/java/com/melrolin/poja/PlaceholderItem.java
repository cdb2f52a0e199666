package com.melrolin.poja;

/**
 * A PlaceholderItem is a GroupRecord.
 */
public class PlaceholderItem extends GroupRecord {

}
