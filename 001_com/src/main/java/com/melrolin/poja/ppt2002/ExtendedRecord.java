/*
 * Gives this package a subclass of the base extended record with the same name.
 */
package com.melrolin.poja.ppt2002;

public class ExtendedRecord extends com.melrolin.poja.ExtendedRecord {
}
