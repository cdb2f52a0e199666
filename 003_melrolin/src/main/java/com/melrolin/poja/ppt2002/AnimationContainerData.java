/*
 * Marker leaf record type that adds nothing to ShapeLeaf.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.poja.ShapeLeaf;

public class AnimationContainerData extends ShapeLeaf {

}
