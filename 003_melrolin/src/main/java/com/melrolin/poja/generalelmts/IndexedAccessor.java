/*
 * Returns the object held at a given integer position.
 */
package com.melrolin.poja.generalelmts;

public interface IndexedAccessor {
    public Object getAt(int i);
}
