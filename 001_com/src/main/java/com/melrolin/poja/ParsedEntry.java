/*
 * Mutable holder for a name, an index and a size, with package-private fields.
 */
package com.melrolin.poja;

class ParsedEntry {
    String name;

    int index;
    int size;
}
