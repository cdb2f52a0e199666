package com.melrolin.poja;

/**
 * Adds nothing to Node2; subclasses read their own data in readBody.
 */
public class ExtendedRecord extends Node2 {
}
