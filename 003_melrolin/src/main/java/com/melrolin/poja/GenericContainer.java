/*
 * Adds nothing to ParentRecord, so its body is read, dumped and written as a list of child
 * records.
 */
package com.melrolin.poja;

public class GenericContainer extends ParentRecord {}
