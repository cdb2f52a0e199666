/*
 * Defines the keys under which character-level styling is stored in Swing attribute sets, and
 * TextAttributes wraps them in typed setters and getters. Each constant is its own instance, and
 * the TextAttributes superclass does not override equals, so lookups match only the very same key
 * object. Implementing AttributeSet.CharacterAttribute marks these keys as character attributes
 * for the Swing text package.
 */
package com.melrolin.text;

import javax.swing.text.AttributeSet;

/**
 *  Attribute keys for character specific attributes. 
 *  
 */
public class CharacterAttributeKey extends TextAttributes implements AttributeSet.CharacterAttribute {
    public final static Object ANIMATED_IMAGE_ICONS = new CharacterAttributeKey("AnimatedImageIcons");
    public final static Object ANIMATED_IMAGE_ICONS_ID = new CharacterAttributeKey("AnimatedImageIconsID");
    public final static Object ANIMATED_DELAYS = new CharacterAttributeKey("AnimatedDelays");
    public final static Object IMAGE_REFERENCE = new CharacterAttributeKey("ImageReference");
    public final static Object SHADOW = new CharacterAttributeKey("shadow");
    public final static Object SHADOW_OFFSET = new CharacterAttributeKey("shadowOffset");
    public final static Object EMBOSS = new CharacterAttributeKey("emboss");
    public final static Object BULLET = new CharacterAttributeKey("bullet");
    public final static Object BULLET_INDENT = new CharacterAttributeKey("bulletIndent");
    public final static Object EMBOSS_OFFSET_A = new CharacterAttributeKey("embossOffsetA");
    public final static Object EMBOSS_OFFSET_B = new CharacterAttributeKey("embossOffsetB");
    public final static Object VAR_SUPER_SCRIPT = new CharacterAttributeKey("varSuperScript");
    /**
     * Holds a concrete Font. FontStyleContext.getFont takes its face, and toAttributedString uses
     * it in place of the family, size and style attributes.
     */
    public final static Object FONT = new CharacterAttributeKey("font");
    public final static Object OUTLINE_THICKNESS = new CharacterAttributeKey("outlineThickness");
    public final static Object OUTLINE_DASH = new CharacterAttributeKey("outlineDash");
    public final static Object OUTLINE_CAP = new CharacterAttributeKey("outlineCap");
    public final static Object OUTLINE_JOIN = new CharacterAttributeKey("outlineJoin");
    public final static Object SHAPE_ACTION = new CharacterAttributeKey("shapeAction");
    /**
     * TextAttributes.isHidden reads this key and treats an absent value as false.
     */
    public final static Object HIDDEN = new CharacterAttributeKey("hidden");

    /**
     * The constructor is package-private, so only this package creates keys; ColorAttributeKey
     * builds several of its constants with it.
     */
    CharacterAttributeKey(String s) {
        super(s);
    }
}
