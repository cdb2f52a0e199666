/*
 * Exposes a group of elements both as an iterator and as a list.
 */
package com.melrolin.poja.generalelmts;

import java.util.Iterator;
import java.util.List;

public interface ElementCollection {
    Iterator iterator();
    List asList();
}
