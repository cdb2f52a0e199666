/*
 * Resolves fonts the way Swing's StyleContext does, except when the set carries a FONT attribute.
 * In that case it keeps that font's face but applies the style and size the standard lookup
 * derived from the same set.
 */
package com.melrolin.text;

import java.awt.Font;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleContext;

/**
 *  Font StyleContext. Prioritizes the Font defined in the Style 
 */
public class FontStyleContext extends StyleContext {
    @Override
    public final Font getFont(AttributeSet a) {
        Font font = super.getFont(a);
        // With a null set there is nothing to look up, so the standard result is returned as is.
        if (a == null) {
            return font;
        }

        Font sfont = (Font) a.getAttribute(CharacterAttributeKey.FONT);
        if (sfont != null) {
            // For example, a stored font at 12pt plain in a set marked bold at 24pt yields that
            // face at bold 24pt.
            font = sfont.deriveFont(font.getStyle(), font.getSize());
        }

        return font;
    }
}
