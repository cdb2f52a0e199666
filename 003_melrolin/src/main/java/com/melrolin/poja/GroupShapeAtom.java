package com.melrolin.poja;

/**
 * The group shape record (type 61449): the coordinate frame of a group, which the child anchors
 * of its shapes are given in. Read like a child anchor.
 */
public class GroupShapeAtom extends RectangleAtom {

    /**
     * X1 and Y1 are the left and top of the frame read like a child anchor.
     */
    public final int getX1() {
        return getLeft();
    }

    public final int getY1() {
        return getTop();
    }
}
