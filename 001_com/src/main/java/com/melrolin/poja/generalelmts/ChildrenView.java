/*
 * Declares two accessors: one returning an Iterator, one a List.
 */
package com.melrolin.poja.generalelmts;

import java.util.Iterator;
import java.util.List;

public interface ChildrenView {

	Iterator iterator();

	List list();
}
