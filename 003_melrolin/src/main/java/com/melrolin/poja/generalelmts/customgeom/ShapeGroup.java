/*
 * Holds an ordered list of TextShape objects plus a label, a visibility flag and two scale
 * factors. addShape appends to the list, and getShape and getShapeCount read it by position.
 */
package com.melrolin.poja.generalelmts.customgeom;

import com.melrolin.poja.generalelmts.PresentationElement;
import java.util.ArrayList;

public class ShapeGroup extends PresentationElement
{
    private ArrayList shapes = null;
    private String label = "";
    private boolean visible = true;
    /**
     * Neither scale is initialised, so both read 0.0f until set.
     */
    private float scaleX;
    private float scaleY;

    public ShapeGroup()
    {
    }

    public final float getScaleX()
    {
        return scaleX;
    }

    public final void setScaleX(float value)
    {
        scaleX = value;
    }

    public final float getScaleY()
    {
        return scaleY;
    }

    public final void setScaleY(float value)
    {
        scaleY = value;
    }

    public final boolean isVisible()
    {
        return visible;
    }

    public final void setVisible(boolean value)
    {
        visible = value;
    }

    public final String getLabel()
    {
        return label;
    }

    public final void setLabel(String value)
    {
        label = value;
    }

    /**
     * Returns null before any shape is added; after that, an index outside 0 to getShapeCount() -
     * 1 throws IndexOutOfBoundsException.
     */
    public final TextShape getShape(int index)
    {
        TextShape ret = null;

        if (shapes != null)
            ret = (TextShape)shapes.get(index);

        return ret;
    }

    public final void addShape(TextShape value)
    {
        // The list is created on the first call, which keeps getShapeCount at 0 until then.
        if (shapes == null)
            shapes = new ArrayList();

        shapes.add(value);
    }

    public final int getShapeCount()
    {
        // no shapes added yet means an empty group
        return shapes == null ? 0 : shapes.size();
    }
}
