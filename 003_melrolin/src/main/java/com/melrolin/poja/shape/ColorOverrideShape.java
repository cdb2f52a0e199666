/*
 * Changes a leader line shape so that index 0 uses the color passed in, while every other index
 * keeps the inherited choice.
 */
package com.melrolin.poja.shape;

import java.awt.Color;

public class ColorOverrideShape extends LeaderLineShape

{
    @Override
    public final  Color  colorOf(int index, Color color)
    {
        Color result = null;

        if (index == 0)
        {
            result = color;
        }
        else
        {
            result = super.colorOf(index, color);
        }

        return result;
    }
}
