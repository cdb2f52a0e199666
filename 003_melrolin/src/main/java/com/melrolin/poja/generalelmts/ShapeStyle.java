/*
 * Groups the fill, line and effect properties of a shape style, each parented to the style when
 * set. mergeFrom fills in only the parts this style lacks, using clones from another style, and
 * clone deep-copies all three.
 */
package com.melrolin.poja.generalelmts;

public class ShapeStyle extends TreeElement
{
    private GraphicsProperties fill = null;

    private GraphicsProperties line = null;

    private GraphicsProperties effect = null;

    /**
     * Parts already set are kept, and t must not be null. A failed clone prints its trace and
     * skips every part after it.
     */
    public final void mergeFrom(ShapeStyle t)
    {
        try
        {
            if (fill == null && t.fill != null)
            {
                setFill((GraphicsProperties) t.fill.clone());
            }

            if (line == null && t.line != null)
            {
                setLine((GraphicsProperties) t.line.clone());
            }

            if (effect == null && t.effect != null)
            {
                setEffect((GraphicsProperties) t.effect.clone());
            }
        }
        catch (CloneNotSupportedException cnse)
        {
            cnse.printStackTrace();
        }
    }

    public final GraphicsProperties getFill()
    {
        return fill;
    }

    public final void setFill(final GraphicsProperties fill)
    {
        // Needs a non-null argument, because the part is parented at once; setEffect and setLine
        // have the same rule.
        this.fill = fill;
        this.fill.setParent(this);
    }

    public final GraphicsProperties getEffect()
    {
        return effect;
    }

    public final void setEffect(final GraphicsProperties effect)
    {
        this.effect = effect;
        this.effect.setParent(this);
    }

    public final GraphicsProperties getLine()
    {
        return line;
    }

    public final void setLine(final GraphicsProperties line)
    {
        this.line = line;
        this.line.setParent(this);
    }

    @Override
    public final ShapeStyle clone() throws CloneNotSupportedException
    {
        // super.clone shares the three parts; each setter then replaces one with a clone parented
        // to the copy.
        final ShapeStyle o = (ShapeStyle) super.clone();

        if (fill != null)
        {
            o.setFill((GraphicsProperties) fill.clone());
        }

        if (effect != null)
        {
            o.setEffect((GraphicsProperties) effect.clone());
        }

        if (line != null)
        {
            o.setLine((GraphicsProperties) line.clone());
        }

        return o;
    }
}
