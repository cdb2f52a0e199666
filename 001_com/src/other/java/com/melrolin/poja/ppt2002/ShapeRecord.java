/*
 * A shape record type that inherits all its reading from the base extended record.
 */
package com.melrolin.poja.ppt2002;

public class ShapeRecord extends com.melrolin.poja.ExtendedRecord {
}
