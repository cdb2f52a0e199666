package com.melrolin.poja;

/**
 * The value of a named binary tag (record type 5003), the data that follows the tag name in a
 * NamedValueRecord: its records are read as children (in a slide's PowerPoint 10 tag, the timing
 * root, record 61764).
 */
public class ParamValueRecord extends ParentRecord {
}
