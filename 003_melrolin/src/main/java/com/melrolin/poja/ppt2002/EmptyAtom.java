package com.melrolin.poja.ppt2002;

import com.melrolin.poja.ShapeLeaf;

/**
 * An animation record whose content is not used (record 61751 under a path animation): its body
 * is skipped.
 */
public class EmptyAtom extends ShapeLeaf {
}
