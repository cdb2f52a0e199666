package com.melrolin.poja.generalelmts;

import java.awt.Color;

import com.melrolin.slides.FillPaint;

public class FillStyle
{

    /**
     * Fully opaque white until the constructor replaces these values.
     */
    private float alpha = 1.0f;
    private Color color = Color.WHITE;
    private FillPaint gradient = null;
    private boolean transparent;
    /**
     * Enabled unless cleared through setEnabledFlag; the constructor does not change it.
     */
    private boolean enabledFlag = true;

    /**
     * Constructs a new <code>FillStyle</code> object.
     * 
     * @param color
     * @param gradient
     * @param alpha
     */
    public FillStyle(Color color, FillPaint gradient, float alpha)
    {
        this.color = color;
        this.gradient = gradient;
        this.alpha = alpha;
    }

    /**
     * @return the alpha
     */
    public final float getAlpha()
    {
        return alpha;
    }

    /**
     * @param alpha
     *            the alpha to set
     */
    public final void setAlpha(float alpha)
    {
        this.alpha = alpha;
    }

    /**
     * @return the color
     */
    public final Color getColor()
    {
        return color;
    }

    /**
     * @param color
     *            the color to set
     */
    public final void setColor(Color color)
    {
        this.color = color;
    }

    /**
     * @return the gradient
     */
    public final FillPaint getGradient()
    {
        return gradient;
    }

    /**
     * @param gradient
     *            the gradient to set
     */
    public final void setGradient(FillPaint gradient)
    {
        this.gradient = gradient;
    }

    /**
     * @param transparent
     */
    public final void setTransparent(boolean transparent)
    {
        this.transparent = transparent;
    }

    /**
     * @return if the color is transparent
     */
    public final boolean isTransparent()
    {
        return transparent;
    }

    /**
     * @param enabledFlag
     */
    public final void setEnabledFlag(boolean enabledFlag)
    {
        this.enabledFlag = enabledFlag;

    }

    public final boolean isEnabled()
    {
        return enabledFlag;
    }
}
