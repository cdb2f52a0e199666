/*
 * Defines the keys for paragraph-level layout values: line height, line spacing, and space above
 * and below. They are read and written through TextAttributes, whose getters supply defaults when
 * a key is absent. Implementing AttributeSet.ParagraphAttribute marks them as paragraph attributes
 * for the Swing text package.
 */
package com.melrolin.text;

import javax.swing.text.AttributeSet;

/**
 *  Paragraph/layout attributes for Text. 
 */
public class ParagraphAttributeKey extends TextAttributes implements AttributeSet.ParagraphAttribute {
    public final static Object LINE_HEIGHT_DEFINITION = new ParagraphAttributeKey("lineHeightDefinition");
    public final static Object LINE_HEIGHT_FONT_RATIO = new ParagraphAttributeKey("lineHeightFontRatio");
    public final static Object LINE_SPACING_TYPE = new ParagraphAttributeKey("lineSpacingType");
    public final static Object LINE_SPACING_UNIT = new ParagraphAttributeKey("lineSpacingUnit");
    public final static Object SPACE_ABOVE_UNIT = new ParagraphAttributeKey("spaceAboveUnit");
    public final static Object SPACE_BELOW_UNIT = new ParagraphAttributeKey("spaceBelowUnit");

    /**
     * The constructor is private, so these six constants are the only instances.
     */
    private ParagraphAttributeKey(String s) {
        super(s);
    }
}
