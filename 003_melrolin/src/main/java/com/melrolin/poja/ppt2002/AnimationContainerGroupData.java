/*
 * Marker leaf record type with only an empty public constructor.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.poja.ShapeLeaf;

public class AnimationContainerGroupData extends ShapeLeaf {

    public AnimationContainerGroupData() {}

}
