package com.melrolin.poja;

import java.awt.Color;

import com.melrolin.misc.ChainedInputStream;

/**
 * The color scheme atom (record type 2032): eight colors of four bytes. The scheme with instance
 * 1 is the one in use by the slide it belongs to.
 */
public class ColorTable extends ShapeLeaf {

    private final ColorAtom[] colors = new ColorAtom[8];

    @Override
    public final int readBody(ChainedInputStream in) {
        for (int i = 0; i < colors.length; i++) {
            colors[i] = new ColorAtom(in);
        }
        // Only instance 1 directly under a Slide becomes that slide's scheme. Other schemes are
        // read but not registered.
        if (getInstance() == 1 && getParent() instanceof Slide) {
            ((Slide) getParent()).setColorScheme(this);
        }
        return getLength() + 8;
    }

    public final Color getColor(int index) {
        // An out-of-range or unread index gives null instead of throwing.
        if (index < 0 || index >= colors.length || colors[index] == null) {
            return null;
        }
        ColorAtom c = colors[index];
        return new Color(c.getRed(), c.getGreen(), c.getBlue());
    }
}
