/*
 * Traces a twelve-pointed burst as 24 straight edges whose vertices alternate between outer tips
 * and inner notches. Each vertex is a fraction of width and height, so the outline stretches with
 * the box.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class Burst extends ComputedShapeBase {
    @Override
    final Shape createShape() {
        Shape s = null;
        GeneralPath p = new GeneralPath();
        p.moveTo(0 * width,.496f * height);
        p.lineTo(.135f * width,.597f * height);
        p.lineTo(.062f * width,.75f * height);
        p.lineTo(.233f * width,.763f * height);
        p.lineTo(.247f * width,.937f * height);
        p.lineTo(.4f * width,.861f * height);
        p.lineTo(.501f * width,1 * height);
        p.lineTo(.595f * width,.861f * height);
        p.lineTo(.752f * width,.93f * height);
        p.lineTo(.766f * width,.767f * height);
        p.lineTo(.937f * width,.746f * height);
        p.lineTo(.864f * width,.597f * height);
        p.lineTo(1 * width,.5f * height);
        p.lineTo(.864f * width,.402f * height);
        p.lineTo(.933f * width,.25f * height);
        p.lineTo(.77f * width,.232f * height);
        p.lineTo(.752f * width,.065f * height);
        p.lineTo(.599f * width,.135f * height);
        p.lineTo(.501f * width,0 * height);
        p.lineTo(.404f * width,.131f * height);
        p.lineTo(.25f * width,.065f * height);
        p.lineTo(.233f * width,.232f * height);
        p.lineTo(.066f * width,.246f * height);
        p.lineTo(.135f * width,.402f * height);
        // The last edge returns to the starting vertex instead of calling closePath, and the path
        // then goes through ShapeUtil.normalize before it is returned.
        p.lineTo(0 * width,.496f * height);
        s = ShapeUtil.normalize(p);
        return s;
    }

    /**
     * Four fixed ratios; getRatios hands back this same shared array on every call, so changing an
     * element changes it for all instances.
     */
    final static double[] handles = {0.144, 0.15, 0.712, 0.7};
    @Override
    public final double[] getRatios() { return handles; } 
}
