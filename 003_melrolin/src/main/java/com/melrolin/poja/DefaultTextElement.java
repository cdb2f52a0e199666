/*
 * Declares a ParentRecord subtype that adds no members and inherits everything unchanged.
 */
package com.melrolin.poja;

public class DefaultTextElement extends ParentRecord {
}
