/*
 * Marker leaf record type with no fields or behavior of its own.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.poja.ShapeLeaf;

public class VisibilityData extends ShapeLeaf {

}
