package com.melrolin.poja.generalelmts.anim;

import com.melrolin.poja.generalelmts.ColorChoice;
import com.melrolin.poja.generalelmts.PresentationView;

import java.awt.Color;

/**
 * A colour change of a .pptx effect (p:animClr): the effect's colour becomes the end colour, else
 * the start colour, else the by-offset as RGB; the effect builds its colour steps from it
 * (AnimEffect.buildEffect).
 */
public class ColorAnimation extends AnimationBase {
    /**
     * Given as an int array; it is used only when neither the end nor the start colour yields a
     * colour.
     */
    private int[] colorRgb;
    private ColorChoice startColor;
    private ColorChoice endColor;

    public ColorAnimation() {
    }

    public final void setColorRgb(int[] rgb) {
        this.colorRgb = rgb;
    }

    public final void setStartColor(ColorChoice color) {
        this.startColor = color;
        if(color != null) {
            color.setParent(this);
        }
    }

    public final void setEndColor(ColorChoice color) {
        this.endColor = color;
        if(color != null) {
            color.setParent(this);
        }
    }

    @Override
    public final void render(PresentationView view) {
        this.prepare((AnimEffect)this.getParent());
    }

    @Override
    public final void prepare(AnimEffect effect) {
        // The end colour takes precedence over the start colour. A choice whose getColor is null
        // falls through to the by-offset RGB, and then also sets a solid fill.
        ColorChoice choice = this.endColor != null ? this.endColor : this.startColor;
        Color color = choice != null ? choice.getColor() : null;
        if(color != null) {
            effect.setColor(color.getRed(), color.getGreen(), color.getBlue());
            effect.setFillSolid(true);
        } else if(this.colorRgb != null) {
            effect.setColor(this.colorRgb);
            effect.setFillSolid(true);
        }
        // The speed is set even when no colour was found.
        effect.setSpeed(startTime + this.getPriority());
    }
}
