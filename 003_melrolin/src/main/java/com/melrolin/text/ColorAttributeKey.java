/*
 * Declares the fill, paint, outline, shadow and emboss colour keys for text. Only SHADOW_COLOR and
 * the two emboss colours are ColorAttributeKey instances carrying the ColorAttribute marker.
 * FILL_TYPE, FILL_PAINT, OUTLINE_COLOR and OUTLINE_FILL_PAINT are CharacterAttributeKey instances.
 */
package com.melrolin.text;

import javax.swing.text.AttributeSet;

/**
 *  Color/Pattern/Fill type attribute keys for Text. 
 *  
 */
public class ColorAttributeKey extends TextAttributes implements AttributeSet.ColorAttribute, AttributeSet.CharacterAttribute {
    public final static Object FILL_TYPE = new CharacterAttributeKey("fillType");
    public final static Object FILL_PAINT = new CharacterAttributeKey("FillPaint");
    public final static Object SHADOW_COLOR = new ColorAttributeKey("shadowColor");
    public final static Object OUTLINE_COLOR = new CharacterAttributeKey("outlineColor");
    public final static Object OUTLINE_FILL_PAINT = new CharacterAttributeKey("outlineFillPaint");
    public final static Object EMBOSS_COLOR_A = new ColorAttributeKey("embossColorA");
    public final static Object EMBOSS_COLOR_B = new ColorAttributeKey("embossColorB");

    /**
     * The constructor is private, so the three constants built with it are the only instances of
     * this class.
     */
    private ColorAttributeKey(String s) {
        super(s);
    }
}
