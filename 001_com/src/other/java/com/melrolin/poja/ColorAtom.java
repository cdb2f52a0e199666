/*
 * Colour entry that either names a palette index or carries an explicit red, green and blue value.
 * It can be read from a record stream as four bytes or built directly. Index 254 selects the
 * stored RGB, and any other index is resolved through a slide's getColor. The two-argument form
 * can instead use the slide's parent group palette for non-top-level slides. toString reports the
 * index in hex together with the RGB colour.
 */
package com.melrolin.poja;

import com.melrolin.misc.RecordStream;
import java.awt.Color;

class ColorAtom
{

    /**
     * Reads red, green, blue and index, in that order.
     */
    public ColorAtom(RecordStream recordstream)
    {
        red = StreamUtil.readByte(recordstream);
        green = StreamUtil.readByte(recordstream);
        blue = StreamUtil.readByte(recordstream);
        index = StreamUtil.readByte(recordstream);
    }

    public ColorAtom(int i, int j, int k, int l)
    {
        red = i;
        green = j;
        blue = k;
        index = l;
    }

    public final int getIndex()
    {
        return index;
    }

    public final int getRed()
    {
        return red;
    }

    public final int getGreen()
    {
        return green;
    }

    public final int getBlue()
    {
        return blue;
    }

    // Index 254 marks an explicit RGB value instead of a palette entry
    public final Color toColor(SlideV4 grouptag)
    {
        Object obj = null;
        Object obj1;
        if(index != 254)
        {
            obj1 = grouptag.getColor(getIndex());
        } else
        {
            obj1 = new Color(red, green, blue);
        }
        return ((Color) (obj1));
    }

    /**
     * Applies only to non-null palette indices. When the flag is set and the slide is not
     * top-level, the colour comes from the parent group rather than the slide. Top-level slides
     * ignore the flag.
     */
    public final Color toColor(SlideV4 grouptag, boolean flag)
    {
        Object obj = null;
        Object obj1;
        if(getIndex() != 254)
        {
            if(!grouptag.isTopLevel())
            {
                if(!flag)
                    obj1 = grouptag.getColor(getIndex());
                else
                    obj1 = grouptag.findParentGroup().getColor(getIndex());
            } else
            {
                obj1 = grouptag.getColor(getIndex());
            }
        } else
        {
            obj1 = new Color(red, green, blue);
        }
        return ((Color) (obj1));
    }

    /**
     * Builds the colour from the stored components whatever the index is.
     */
    private Color rgbColor()
    {
        return new Color(getRed(), getGreen(), getBlue());
    }

    @Override
    public final String toString()
    {
        return "PPTGRColorAtom: index=  0x" + Integer.toHexString(getIndex()) + ", " + rgbColor();
    }

    int red;
    int green;
    int blue;
    int index;
}
