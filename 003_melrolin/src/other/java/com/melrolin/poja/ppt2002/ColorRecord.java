/*
 * Reads a colour record for an animation effect and passes the resulting RGB colour to that
 * effect. A colour given as a scheme index is looked up in the colour scheme of the enclosing
 * slide; otherwise red, green and blue are read directly. The class also receives text through
 * TextValueListener and can print the colour it read.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.ParentRecord;
import com.melrolin.poja.ShapeLeaf;
import com.melrolin.poja.Slide;
import com.melrolin.poja.NotesContainer;
import com.melrolin.poja.generalelmts.anim.AnimEffect;

import java.awt.Color;

public class ColorRecord extends ShapeLeaf
    implements TextValueListener
{

    public ColorRecord(AnimEffect animeffect)
    {
        schemeIndex = 0;
        effect = animeffect;
    }

    @Override
    public final int readRecord(ChainedInputStream chainedinputstream)
    {
        // The position is taken before anything is read, and readRecord returns it plus 8.
        int i = RotationRecord.position();
        // Nine leading little-endian ints are read and discarded to reach the colour type.
        DataReader.readIntLe(chainedinputstream);
        DataReader.readIntLe(chainedinputstream);
        DataReader.readIntLe(chainedinputstream);
        DataReader.readIntLe(chainedinputstream);
        DataReader.readIntLe(chainedinputstream);
        DataReader.readIntLe(chainedinputstream);
        DataReader.readIntLe(chainedinputstream);
        DataReader.readIntLe(chainedinputstream);
        DataReader.readIntLe(chainedinputstream);
        // Each 16-bit field is followed by a discarded 16-bit value, so every field takes four
        // bytes.
        colorType = DataReader.readUnsignedShortLe(chainedinputstream);
        DataReader.readUnsignedShortLe(chainedinputstream);
        // With colour type 2 the record holds a scheme index followed by two discarded ints, and
        // the red, green and blue fields are not set.
        if(colorType == 2)
        {
            schemeIndex = DataReader.readUnsignedShortLe(chainedinputstream);
            DataReader.readUnsignedShortLe(chainedinputstream);
            DataReader.readIntLe(chainedinputstream);
            DataReader.readIntLe(chainedinputstream);
            // Walk up the parents to the owning slide or notes container
            ParentRecord parent;
            // Assumes a Slide or NotesContainer ancestor exists; getParent() must not run out
            // first.
            for(parent = getParent(); !(parent instanceof Slide | parent instanceof NotesContainer); parent = parent.getParent());
            // Under a NotesContainer the scheme index is stored, but no colour is sent to the
            // effect.
            if(parent instanceof Slide)
            {
                Color color = ((Slide)parent).getColorScheme().getColor(schemeIndex);
                effect.setColor(color.getRed(), color.getGreen(), color.getBlue());
            }
        } else
        {
            // Any other type reads the components directly, so printColor reports read values only
            // in this branch; after the scheme branch they stay 0.
            red = DataReader.readUnsignedShortLe(chainedinputstream);
            DataReader.readUnsignedShortLe(chainedinputstream);
            green = DataReader.readUnsignedShortLe(chainedinputstream);
            DataReader.readUnsignedShortLe(chainedinputstream);
            blue = DataReader.readUnsignedShortLe(chainedinputstream);
            DataReader.readUnsignedShortLe(chainedinputstream);
            effect.setColor(red, green, blue);
        }
        return i + 8;
    }

    @Override
    public final void setText(String s)
    {
        text = s;
        System.out.println(s);
    }

    @Override
    public final void printColor()
    {
        System.out.println((new StringBuilder("Color: ")).append(red).append(" ").append(green).append(" ").append(blue).toString());
    }

    @Override
    public final void onTextEnd(String s)
    {
    }

    AnimEffect effect;
    int colorType;
    int schemeIndex;
    int red;
    int green;
    int blue;
    String text;
}
