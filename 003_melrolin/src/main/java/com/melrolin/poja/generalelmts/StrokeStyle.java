package com.melrolin.poja.generalelmts;

import java.awt.BasicStroke;
import java.awt.Color;

/**
 * 
 * stroke line styles.
 * 
 * 
 */
public class StrokeStyle
{

    private Color color = Color.WHITE;
    private int width = 0;
    /**
     * Zero when built with the width-only constructor.
     */
    private float alpha = 0;
    private int shadowOffsetX = 0;
    private int scaleX = 1;
    private int scaleY = 1;
    private int shadowOffsetY = 0;
    private int originX;
    private int originY = 1;
    private int stretch = 1;
    private float[] dashPattern = null;
    private int cap = BasicStroke.CAP_BUTT;
    private int joinType;

    /**
     * Constructs a new <code>StrokeStyle</code> object.
     * 
     * @param color
     * @param width
     * @param alpha
     */
    public StrokeStyle(Color color, int width, float alpha)
    {
        this.color = color;
        this.setWidth(width);
        this.alpha = alpha;
    }

    /**
     * Constructs a new <code>StrokeStyle</code> object with a color of white
     * and given width
     * 
     * @param width
     */
    public StrokeStyle(int width)
    {
        this.setWidth(width);
    }

    /**
     * @return stroke color.
     */
    public final Color getColor()
    {
        return color;
    }

    /**
     * @return the width
     */
    public final int getWidth()
    {
        return width;
    }

    /**
     * Sets the width of the border.
     * 
     * @param width
     *            the width to set
     */
    public final void setWidth(int width)
    {
        // Widths of zero or less are clamped to 1, so the stored width is always at least 1.
        this.width = width > 0 ? width : 1;
    }

    /**
     * @return the alpha
     */
    public final float getAlpha()
    {
        return alpha;
    }

    /**
     * @return the shadowOffset
     */
    public final int getShadowOffsetX()
    {
        return shadowOffsetX;
    }

    /**
     * @param shadowOffset
     *            the shadowOffset to set
     */
    public final void setShadowOffsetX(int shadowOffset)
    {
        this.shadowOffsetX = shadowOffset;
    }

    /**
     * @param scaleX
     *            the scaleX to set
     */
    public final void setScaleX(int scaleX)
    {
        this.scaleX = scaleX;
    }

    /**
     * @return scale on x axis.
     */
    public final int getScaleX()
    {
        return scaleX;
    }

    /**
     * @param scaleY
     *            the scaleY to set
     */
    public final void setScaleY(int scaleY)
    {
        this.scaleY = scaleY;
    }

    /**
     * @return scale on y axis.
     */
    public final int getScaleY()
    {
        return scaleY;
    }

    /**
     * @param originX
     *            the originX to set
     */
    public final void setOriginX(int originX)
    {
        this.originX = originX;
    }

    /**
     * @return the originX
     */
    public final int getOriginX()
    {
        return originX;
    }

    /**
     * @param originY
     *            the originY to set
     */
    public final void setOriginY(int originY)
    {
        this.originY = originY;
    }

    /**
     * @return the originY
     */
    public final int getOriginY()
    {
        return originY;
    }

    /**
     * @param stretch
     *            the stretch to set
     */
    public final void setStretch(int stretch)
    {
        this.stretch = stretch;
    }

    /**
     * @return the stretch
     */
    public final int getStretch()
    {
        return stretch;
    }

    /**
     * @param cap
     *            the cap to set
     */
    public final void setCap(int cap)
    {
        this.cap = cap;
    }

    /**
     * @return the cap
     */
    public final int getCap()
    {
        return cap;
    }

    /**
     * @return the dashPattern
     */
    public final float[] getDashPattern()
    {
        return dashPattern;
    }

    /**
     * @param dashPattern
     *            the dashPattern to set
     */
    public final void setDashPattern(float[] dashPattern)
    {
        this.dashPattern = dashPattern;
    }

    /**
     * @return the joinType
     */
    public final int getJoinType()
    {
        return joinType;
    }

    /**
     * @param joinType
     *            the joinType to set
     */
    public final void setJoinType(String joinType)
    {
        // Throws on null. Unknown names fall back to a round join.
        if (joinType.equalsIgnoreCase("round"))
        {
            this.joinType = BasicStroke.JOIN_ROUND;
        }
        else if (joinType.equalsIgnoreCase("miter"))
        {
            this.joinType = BasicStroke.JOIN_MITER;
        }
        else if (joinType.equalsIgnoreCase("bevel"))
        {
            this.joinType = BasicStroke.JOIN_BEVEL;
        }
        else
        {
            this.joinType = BasicStroke.JOIN_ROUND;
        }
    }

    /**
     * @return true has shadow.
     */
    public final boolean hasShadow()
    {
        return shadowOffsetX != 0 || shadowOffsetY != 0;
    }


    /**
     * Line ends (arrowheads) at the start (top) and end (bottom) of an open outline: type (0 for
     * none), width and length index, as the shape outlines cut them out of the line.
     */
    private int[] cutouts = new int[6];

    public final void setCutouts(int[] lineEnds)
    {
        System.arraycopy(lineEnds, 0, cutouts, 0, Math.min(6, lineEnds.length));
    }

    public final int getTopCutoutType() { return cutouts[0]; }

    public final int getTopCutoutWidth() { return cutouts[1]; }

    public final int getTopCutoutLength() { return cutouts[2]; }

    public final int getBottomCutoutType() { return cutouts[3]; }

    public final int getBottomCutoutWidth() { return cutouts[4]; }

    public final int getBottomCutoutLength() { return cutouts[5]; }

    /**
     * @return the line width in points as a float.
     */
    public final float getLineWidth() { return width; }

    /**
     * @return true when either end of the line has a line end to cut out.
     */
    public final boolean hasCutouts() { return cutouts[0] > 0 || cutouts[3] > 0; }
}
