/*
 * ParentRecord subtype that adds no members and inherits all behaviour unchanged.
 */
package com.melrolin.poja;

public class ProgTagsContainer extends ParentRecord {
}
