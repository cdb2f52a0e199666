/*
 * Holds the outline settings of a shape: widths, dash type, caps, joins, line ends, color name and
 * an optional effect and pattern. The initial field values double as "not set" markers, which
 * inheritFrom relies on to fill gaps from another line style, such as one taken from a layout or
 * theme. buildDashArray turns the dash type of a given style into a float dash pattern. clone
 * gives the copy its own effect, while the pattern stays shared between original and copy.
 */
package com.melrolin.poja.generalelmts;

import com.melrolin.poja.DataReader;

/**
 * Defines various line fill properties and implements various line styles
 * 
 * 
 */
public class LineStyle extends PresentationElement implements Cloneable
{

    /**
     * Optional effect color; setEffect makes this style its parent, and clone gives each copy its
     * own clone of it.
     */
    private ColorChoice effect = null;
    private GradientFill pattern = null;
    /**
     * These initial values (lineWidth 1, dashType -1, styleId -1, compound 0, cap 1, join 1,
     * miterLimit 0, headEnd 1, tailEnd 1, colorName "", weight 0) are the "unset" markers tested
     * in inheritFrom, so changing one changes what counts as inherited.
     */
    private long lineWidth = 1;
    private int dashType = -1;
    private int styleId = -1;
    private int compound = 0;
    private int cap = 1;
    private int join = 1;
    private int miterLimit = 0;
    private int headEnd = 1;
    private int tailEnd = 1;
    private String colorName = "";
    private boolean enabled = true;
    private int weight;
    private boolean fixed;

    /**
     * 
     * Creates an empty <code>LineStyle</code> instance.
     * 
     */
    public LineStyle()
    {

    }

    /**
     * Takes over every value of the given line style that is still at its
     * default in this one.
     * 
     * @param srcLine
     */
    public final void inheritFrom(LineStyle srcLine)
    {
        // Each check compares a field with its initial value, so a value set explicitly to that
        // same value is still overwritten; for example, cap set to 1 here and 2 in srcLine ends as
        // 2. A null srcLine throws as soon as any field is still at its marker.
        if (this.getStyleId() == -1)
        {
            this.setStyleId(srcLine.getStyleId());

        }
        // The source effect object is taken over without cloning, and setEffect re-parents it to
        // this style, so both styles then point to one ColorChoice whose parent is this one.
        if (this.getEffect() == null && srcLine.getEffect() != null)
        {
            this.setEffect(srcLine.getEffect());
        }
        if (this.getDashType() == -1)
        {
            this.setDashType(srcLine.getDashType());
        }
        if (this.getCap() == 1)
        {
            this.setCap(srcLine.getCap());
        }
        if (this.getCompound() == 0)
        {
            this.setCompound(srcLine.getCompound());
        }
        if (this.getJoin() == 1)
        {
            this.setJoin(srcLine.getJoin());
        }
        if (this.getWeight() == 0)
        {
            this.setWeight(srcLine.getWeight());
        }
        if (this.getHeadEnd() == 1)
        {
            this.setHeadEnd(srcLine.getHeadEnd());
        }
        if (this.getMiterLimit() == 0)
        {
            this.setMiterLimit(srcLine.getMiterLimit());
        }
        if (this.getTailEnd() == 1)
        {
            this.setTailEnd(srcLine.getTailEnd());
        }
        // The width is the scale factor for buildDashArray, so inheriting it also changes the dash
        // lengths.
        if (this.getLineWidth() == 1)
        {
            this.setLineWidth(srcLine.getLineWidth());
        }
        if ("".equals(this.getColorName()))
        {
            this.setColorName(srcLine.getColorName());
        }
        // Runs after the effect step, so a style that gained an effect above keeps its own enabled
        // flag; a disabled style is never switched back on here.
        if (this.isEnabled() && this.getEffect() == null)
        {
            this.setEnabled(srcLine.isEnabled());
        }
    }

    /**
     * @return line style Id.
     */
    public final int getStyleId()
    {
        return styleId;
    }

    /**
     * @param a2
     */
    public final void setStyleId(int a2)
    {
        styleId = a2;
    }

    /**
     * @return Dash type of line.
     */
    public final int getDashType()
    {
        return dashType;
    }

    /**
     * @param sdash
     */
    public final void setDashType(int sdash)
    {
        this.dashType = sdash;
    }

    /**
     * @return line width.
     */
    public final long getLineWidth()
    {
        return lineWidth;
    }

    /**
     * @param lineWidth
     */
    public final void setLineWidth(long lineWidth)
    {
        this.lineWidth = lineWidth;
    }

    /**
     * @return the compound
     */
    public final int getCompound()
    {
        return compound;
    }

    /**
     * @param compound
     *            the compound to set
     */
    public final void setCompound(int compound)
    {
        this.compound = compound;
    }

    /**
     * @return cap
     */
    public final int getCap()
    {
        return cap;
    }

    /**
     * @param cp
     */
    public final void setCap(int cp)
    {
        this.cap = cp;
    }

    /**
     * @return join
     */
    public final int getJoin()
    {
        return join;
    }

    /**
     * @param join
     */
    public final void setJoin(int join)
    {
        this.join = join;
    }

    /**
     * @return headend
     */
    public final int getHeadEnd()
    {
        return headEnd;
    }

    /**
     * @param headend
     */
    public final void setHeadEnd(int headend)
    {
        this.headEnd = headend;
    }

    /**
     * @return miterlimit
     */
    public final int getMiterLimit()
    {
        return miterLimit;
    }

    /**
     * @param miter
     */
    public final void setMiterLimit(int miter)
    {
        this.miterLimit = miter;
    }

    /**
     * @return tailend
     */
    public final int getTailEnd()
    {
        return tailEnd;
    }

    /**
     * @param tailend
     */
    public final void setTailEnd(int tailend)
    {
        this.tailEnd = tailend;
    }

    /**
     * @return Color Name
     */
    public final String getColorName()
    {
        return colorName;
    }

    /**
     * @param colorName
     */
    public final void setColorName(String colorName)
    {
        this.colorName = colorName;
    }

    /**
     * @return enabled
     */
    public final boolean isEnabled()
    {
        return enabled;
    }

    /**
     * @param ens
     */
    public final void setEnabled(boolean ens)
    {
        this.enabled = ens;
    }

    /**
     * @return line weight
     */
    public final int getWeight()
    {
        return weight;
    }

    /**
     * @param lw
     */
    public final void setWeight(int lw)
    {
        weight = lw;
    }

    /**
     * @param fxd
     *            If set to <code>true</code> indicates that this line style is
     *            fixed.
     */
    public final void setFixed(boolean fxd)
    {
        fixed = fxd;
    }

    /**
     * @return <code>true</code> if this line style is fixed.
     */
    public final boolean isFixed()
    {
        return fixed;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException
    {
        // Object.clone copies fields one to one; the effect is then replaced by its own clone,
        // while pattern still refers to the same GradientFill.
        LineStyle copy = (LineStyle) super.clone();
        if (effect != null)
        {
            copy.effect = (ColorChoice) effect.clone();
        }
        return copy;
    }

    /**
     * @return effect
     */
    public final ColorChoice getEffect()
    {
        return effect;
    }

    /**
     * @param effect
     */
    public final void setEffect(ColorChoice effect)
    {
        // A null argument throws here before the field changes; the parent is set before the field
        // is stored.
        effect.setParent(this);
        this.effect = effect;
    }

    /**
     * @return pattern
     */
    public final GradientFill getPattern()
    {
        return pattern;
    }

    /**
     * @param pattern
     */
    public final void setPattern(GradientFill pattern)
    {
        // Same order as setEffect: a null pattern throws and leaves the old one in place.
        pattern.setParent(this);
        this.pattern = pattern;
    }

    /**
     * constructs the array of float values representing the dash pattern.
     * 
     * @param stroke
     *            the LineStyle object.
     * 
     * @return float[]
     */
    public final float[] buildDashArray(LineStyle stroke)
    {
        // Reads the dash type of the stroke argument, not of this object. A null stroke, the unset
        // value -1, and any code without a case all give null; 1051 then skips scaling.
        float[] dashPattern = null;
        if (stroke != null)
        {

            int dash = stroke.getDashType();
            switch (dash)
            {
            case 0x07:
                dashPattern = new float[]
                {
                        8, 3
                };
                break;
            // Codes 0x06 and 0x01 share one base pattern, as 0x08 and 0x03 do below and 0x05 and
            // 0x02 do further down.
            case 0x06:
            case 0x01:
                dashPattern = new float[]
                {
                        4, 3
                };
                break;
            case 0x09:
                dashPattern = new float[]
                {
                        8, 3, 1, 3
                };
                break;
            case 0x08:
            case 0x03:

                dashPattern = new float[]
                {
                        4, 3, 1, 3
                };
                break;
            case 0x04:
                dashPattern = new float[]
                {
                        4, 1, 1, 1, 1, 1
                };
                break;
            case 0x0a:
                dashPattern = new float[]
                {
                        8, 3, 1, 3, 1, 3
                };
                break;
            case 0x05:
            case 0x02:
                // When the stroke's style id is 0, the pattern is built from the width and
                // returned at once, so it skips the scaling at 1053; for width 3 the result is {1,
                // 6}. Any other style id gives {1, 1}, which is then scaled.
                if (isSolidFill(stroke) == 1)
                {
                    // returned without scaling by the line width
                    return new float[]
                    {
                            1, 2 * stroke.getLineWidth()
                    };
                }
                else
                {
                    dashPattern = new float[]
                    {
                            1, 1
                    };
                }
                break;
            default:
                dashPattern = null;
                break;
            }
        }

        // dashPattern is only non-null when stroke was non-null, so the getLineWidth call here is
        // always reached with a stroke.
        if (dashPattern != null)
        {
            dashPattern = DataReader.scaleFloats(dashPattern, stroke.getLineWidth());
        }
        return dashPattern;
    }

    /**
     * @param stroke
     * @return 1 if the style id of the given line style is 0, otherwise 0
     */
    public final int isSolidFill(LineStyle stroke)
    {
        // Returns 1 or 0 rather than a boolean; a null stroke gives 0, as does any style id other
        // than 0, including the unset -1.
        int solidFill = 0;

        if (stroke != null)
        {
            if (stroke.getStyleId() == 0x0)
            {
                solidFill = 1;
            }
            else
            {
                solidFill = 0;
            }
        }
        return solidFill;
    }
}
