/*
 * Provides static accessors that store and read the custom text attributes under the
 * CharacterAttributeKey, ColorAttributeKey and ParagraphAttributeKey constants, and serves as the
 * base of those key classes, each instance holding a name. Setters add a boxed value to a
 * MutableAttributeSet, and getters cast the stored value back. A value must therefore be stored
 * with the wrapper type its getter casts to, or the getter throws ClassCastException. Numeric and
 * boolean getters supply defaults when a key is absent, while object getters return null.
 */
package com.melrolin.text;

import com.melrolin.slides.FillPaint;
import com.melrolin.slides.SlideHolder;
import com.melrolin.slides.TextStyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.geom.Point2D;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;

/**
 *  Convenience Methods for Text Attributes.
 */
public class TextAttributes {
    /**
     * Holds the label the key subclasses pass in at construction; nothing in this class reads it.
     */
    private String name = null;

    /**
     * The constructor is package-private, so only this package's key classes create instances.
     * Since equals is not overridden here, two keys with the same label are still different keys.
     */
    TextAttributes(String s) {
        name = s;
    }

    /**
     * Stores a concrete Font under FONT. FontStyleContext.getFont then uses its face with the
     * style and size derived from the rest of the set, and toAttributedString uses it unchanged.
     */
    public final static void setFont(MutableAttributeSet a, Font font) {
        a.addAttribute(CharacterAttributeKey.FONT, font);
    }

    /**
     * Paragraph values are stored as Integer or Float to match the casts in their getters.
     */
    public final static void setLineHeightDefinition(MutableAttributeSet attributes, int definition) {
        attributes.addAttribute(ParagraphAttributeKey.LINE_HEIGHT_DEFINITION, new Integer(definition));
    }

    public final static void setLineHeightFontRatio(MutableAttributeSet attributes, float ratio) {
        attributes.addAttribute(ParagraphAttributeKey.LINE_HEIGHT_FONT_RATIO, new Float(ratio));
    }

    public final static void setLineSpacingType(MutableAttributeSet attributes, int spacing) {
        attributes.addAttribute(ParagraphAttributeKey.LINE_SPACING_TYPE, new Integer(spacing));
    }

    public final static void setLineSpacingUnit(MutableAttributeSet attributes, int spacing) {
        attributes.addAttribute(ParagraphAttributeKey.LINE_SPACING_UNIT, new Integer(spacing));
    }

    /**
     * Flags are stored as Boolean objects; isBullet, isShadow, isEmboss and isBulletIndent cast
     * them back to Boolean.
     */
    public final static void setBullet(MutableAttributeSet attributes, boolean isBullet) {
        attributes.addAttribute(CharacterAttributeKey.BULLET, new Boolean(isBullet));
    }

    public final static void setShadow(MutableAttributeSet attributes, boolean shadow) {
        attributes.addAttribute(CharacterAttributeKey.SHADOW, new Boolean(shadow));
    }

    public final static void setShadowColor(MutableAttributeSet attributes, Color color) {
        attributes.addAttribute(ColorAttributeKey.SHADOW_COLOR, color);
    }

    /**
     * The images and the delays from setAnimatedDelays are stored under separate keys and read
     * back independently.
     */
    public final static void setAnimatedImages(MutableAttributeSet attributes, Image images[]) {
        attributes.addAttribute(CharacterAttributeKey.ANIMATED_IMAGE_ICONS, images);
    }

    public final static void setAnimatedImageId(MutableAttributeSet attributes, Integer id) {
        attributes.addAttribute(CharacterAttributeKey.ANIMATED_IMAGE_ICONS_ID, id);
    }

    public final static void setAnimatedDelays(MutableAttributeSet attributes, int delays[]) {
        attributes.addAttribute(CharacterAttributeKey.ANIMATED_DELAYS, delays);
    }

    public final static void setShadowOffset(MutableAttributeSet attributes, Point2D offset) {
        attributes.addAttribute(CharacterAttributeKey.SHADOW_OFFSET, offset);
    }

    public final static void setEmboss(MutableAttributeSet attributes, boolean emboss) {
        attributes.addAttribute(CharacterAttributeKey.EMBOSS, new Boolean(emboss));
    }

    public final static void setBulletIndent(MutableAttributeSet attributes, boolean indent) {
        attributes.addAttribute(CharacterAttributeKey.BULLET_INDENT, new Boolean(indent));
    }

    public final static void setEmbossColorA(MutableAttributeSet attributes, Color color) {
        attributes.addAttribute(ColorAttributeKey.EMBOSS_COLOR_A, color);
    }

    public final static void setEmbossColorB(MutableAttributeSet attributes, Color color) {
        attributes.addAttribute(ColorAttributeKey.EMBOSS_COLOR_B, color);
    }

    public final static void setEmbossOffsetA(MutableAttributeSet attributes, Point2D offset) {
        attributes.addAttribute(CharacterAttributeKey.EMBOSS_OFFSET_A, offset);
    }

    public final static void setEmbossOffsetB(MutableAttributeSet attributes, Point2D offset) {
        attributes.addAttribute(CharacterAttributeKey.EMBOSS_OFFSET_B, offset);
    }

    public final static void setSpaceAboveUnit(MutableAttributeSet attributes, int unit) {
        attributes.addAttribute(ParagraphAttributeKey.SPACE_ABOVE_UNIT, new Integer(unit));
    }

    public final static void setSpaceBelowUnit(MutableAttributeSet attributes, int unit) {
        attributes.addAttribute(ParagraphAttributeKey.SPACE_BELOW_UNIT, new Integer(unit));
    }

    public final static void setVarSuperScript(MutableAttributeSet attributes, int units) {
        attributes.addAttribute(CharacterAttributeKey.VAR_SUPER_SCRIPT, new Integer(units));
    }

    public final static void setShapeAction(MutableAttributeSet attributes, TextStyle ts2) {
        attributes.addAttribute(CharacterAttributeKey.SHAPE_ACTION, ts2);
    }

    public final static void setFillPaint(MutableAttributeSet attributes, FillPaint fp) {
        attributes.addAttribute(ColorAttributeKey.FILL_PAINT, fp);
    }

    /**
     * The int is autoboxed to Integer, the type getFillType casts to.
     */
    public final static void setFillType(MutableAttributeSet attributes, int fillType) {
        attributes.addAttribute(ColorAttributeKey.FILL_TYPE, fillType);
    }

    public final static void setOutlineColor(MutableAttributeSet attributes, Color color) {
        attributes.addAttribute(ColorAttributeKey.OUTLINE_COLOR, color);
    }

    public final static void setOutlineFillPaint(MutableAttributeSet attributes, FillPaint fillPaint2) {
        attributes.addAttribute(ColorAttributeKey.OUTLINE_FILL_PAINT, fillPaint2);
    }

    /**
     * The long is autoboxed to Long, which getOutlineThickness casts back. A value stored under
     * this key by any other route must also be a Long for that cast to succeed.
     */
    public final static void setOutlineThickness(MutableAttributeSet attributes, long thickness) {
        attributes.addAttribute(CharacterAttributeKey.OUTLINE_THICKNESS, thickness);
    }

    public final static void setOutlineDash(MutableAttributeSet attributes, float array[]) {
        attributes.addAttribute(CharacterAttributeKey.OUTLINE_DASH, array);
    }

    /**
     * Cap and join are autoboxed to Integer, matching getOutlineCap and getOutlineJoin.
     */
    public final static void setOutlineCap(MutableAttributeSet attributes, int cap) {
        attributes.addAttribute(CharacterAttributeKey.OUTLINE_CAP, cap);
    }

    public final static void setOutlineJoin(MutableAttributeSet attributes, int join) {
        attributes.addAttribute(CharacterAttributeKey.OUTLINE_JOIN, join);
    }

    /**
     * Like every getter here, this reads through AttributeSet.getAttribute, which also consults
     * the set's resolving parent, so a value inherited from a style counts as present. An absent
     * join, like an absent cap, gives 0.
     */
    public final static int getOutlineJoin(AttributeSet a) {
        Integer i = (Integer) a.getAttribute(CharacterAttributeKey.OUTLINE_JOIN);
        if (i == null) {
            i = new Integer(0);
        }

        return i.intValue();
    }

    public final static int getOutlineCap(AttributeSet a) {
        Integer i = (Integer) a.getAttribute(CharacterAttributeKey.OUTLINE_CAP);
        if (i == null) {
            i = new Integer(0);
        }

        return i.intValue();
    }

    /**
     * Returns null when no dash array is set, unlike the numeric outline getters, which fall back
     * to 0.
     */
    public final static float[] getOutlineDash(AttributeSet a) {
        return (float[]) a.getAttribute(CharacterAttributeKey.OUTLINE_DASH);
    }

    /**
     * An absent thickness reads as 0.
     */
    public final static long getOutlineThickness(AttributeSet a) {
        Long thickness = (Long) a.getAttribute(CharacterAttributeKey.OUTLINE_THICKNESS);
        if (thickness == null) {
            thickness = new Long(0);
        }

        return thickness.longValue();
    }

    public final static FillPaint getOutlineFillPaint(AttributeSet a) {
        return (FillPaint) a.getAttribute(ColorAttributeKey.OUTLINE_FILL_PAINT);
    }

    public final static Color getOutlineColor(AttributeSet a) {
        return (Color) a.getAttribute(ColorAttributeKey.OUTLINE_COLOR);
    }

    /**
     * An absent fill type reads as 0.
     */
    public final static int getFillType(AttributeSet a) {
        Integer ft = (Integer) a.getAttribute(ColorAttributeKey.FILL_TYPE);
        if (ft == null) {
            ft = new Integer(0);
        }

        return ft.intValue();
    }

    public final static FillPaint getFillPaint(AttributeSet a) {
        return (FillPaint) a.getAttribute(ColorAttributeKey.FILL_PAINT);
    }

    /**
     * Returns null when FONT is absent; toAttributedString then builds a font from family, size
     * and style instead.
     */
    public final static Font getFont(AttributeSet a) {
        return (Font) a.getAttribute(CharacterAttributeKey.FONT);
    }

    public final static int getLineHeightDefinition(AttributeSet a) {
        Integer lineHeight = (Integer) a.getAttribute(ParagraphAttributeKey.LINE_HEIGHT_DEFINITION);
        // An absent definition yields 3.
        return (lineHeight != null) ? lineHeight.intValue() : 3;
    }

    public final static float getLineHeightFontRatio(AttributeSet a) {
        Float ratio = (Float) a.getAttribute(ParagraphAttributeKey.LINE_HEIGHT_FONT_RATIO);
        // An absent ratio yields 1.0.
        return (ratio != null) ? ratio.floatValue() : 1.0F;
    }

    /**
     * Line spacing type and unit both default to 1 when absent, as do the space-above and
     * space-below units.
     */
    public final static int getLineSpacingType(AttributeSet a) {
        Integer spacor = (Integer) a.getAttribute(ParagraphAttributeKey.LINE_SPACING_TYPE);
        return (spacor != null) ? spacor.intValue() : 1;
    }

    public final static int getLineSpacingUnit(AttributeSet a) {
        Integer unit = (Integer) a.getAttribute(ParagraphAttributeKey.LINE_SPACING_UNIT);
        return (unit != null) ? unit.intValue() : 1;
    }

    public final static Color getShadowColor(AttributeSet a) {
        return (Color) a.getAttribute(ColorAttributeKey.SHADOW_COLOR);
    }

    /**
     * Returns null when absent; the cast requires the stored value to be an Image[], which is what
     * setAnimatedImages stores.
     */
    public final static Image[] getAnimatedImages(AttributeSet a) {
        return (Image[]) a.getAttribute(CharacterAttributeKey.ANIMATED_IMAGE_ICONS);
    }

    public final static Integer getAnimatedImageId(AttributeSet a) {
        return (Integer) a.getAttribute(CharacterAttributeKey.ANIMATED_IMAGE_ICONS_ID);
    }

    /**
     * The value under IMAGE_REFERENCE must be a SlideHolder or this cast throws; the method
     * returns null when it is absent.
     */
    public final static SlideHolder getImageReference(AttributeSet a) {
        return (SlideHolder) a.getAttribute(CharacterAttributeKey.IMAGE_REFERENCE);
    }

    public final static int[] getAnimatedDelays(AttributeSet a) {
        return (int[]) a.getAttribute(CharacterAttributeKey.ANIMATED_DELAYS);
    }

    public final static Point2D getShadowOffset(AttributeSet a) {
        return (Point2D) a.getAttribute(CharacterAttributeKey.SHADOW_OFFSET);
    }

    public final static Color getEmbossColorA(AttributeSet a) {
        return (Color) a.getAttribute(ColorAttributeKey.EMBOSS_COLOR_A);
    }

    public final static Color getEmbossColorB(AttributeSet a) {
        return (Color) a.getAttribute(ColorAttributeKey.EMBOSS_COLOR_B);
    }

    public final static Point2D getEmbossOffsetA(AttributeSet a) {
        return (Point2D) a.getAttribute(CharacterAttributeKey.EMBOSS_OFFSET_A);
    }

    public final static Point2D getEmbossOffsetB(AttributeSet a) {
        return (Point2D) a.getAttribute(CharacterAttributeKey.EMBOSS_OFFSET_B);
    }

    public final static int getSpaceAboveUnit(AttributeSet a) {
        Integer spaceAbove = (Integer) a.getAttribute(ParagraphAttributeKey.SPACE_ABOVE_UNIT);
        return (spaceAbove != null) ? spaceAbove.intValue() : 1;
    }

    public final static int getSpaceBelowUnit(AttributeSet a) {
        Integer spaceBelow = (Integer) a.getAttribute(ParagraphAttributeKey.SPACE_BELOW_UNIT);
        return (spaceBelow != null) ? spaceBelow.intValue() : 1;
    }

    /**
     * Bullet, shadow and emboss default to false when absent.
     */
    public final static boolean isBullet(AttributeSet a) {
        Boolean bullet = (Boolean) a.getAttribute(CharacterAttributeKey.BULLET);
        return (bullet != null) ? (bullet.booleanValue()) : false;
    }

    /**
     * Unlike the other flags, bullet indent defaults to true, so only an explicit false turns it
     * off.
     */
    public final static boolean isBulletIndent(AttributeSet a) {
        Boolean indent = (Boolean) a.getAttribute(CharacterAttributeKey.BULLET_INDENT);
        return (indent != null) ? (indent.booleanValue()) : true;
    }

    public final static boolean isShadow(AttributeSet a) {
        Boolean shadow = (Boolean) a.getAttribute(CharacterAttributeKey.SHADOW);
        return (shadow != null) ? (shadow.booleanValue()) : false;
    }

    public final static boolean isEmboss(AttributeSet a) {
        Boolean emboss = (Boolean) a.getAttribute(CharacterAttributeKey.EMBOSS);
        return (emboss != null) ? (emboss.booleanValue()) : false;
    }

    /**
     * An absent value reads as 0 units.
     */
    public final static int getVarSuperScript(AttributeSet a) {
        Integer units = (Integer) a.getAttribute(CharacterAttributeKey.VAR_SUPER_SCRIPT);
        return (units != null) ? (units.intValue()) : 0;
    }

    public final static TextStyle getShapeAction(AttributeSet a) {
        return (TextStyle) a.getAttribute(CharacterAttributeKey.SHAPE_ACTION);
    }

    /** Hidden text is left out of the line measures; false when the attribute is absent. */
    public final static boolean isHidden(AttributeSet a) {
        Boolean hidden = (Boolean) a.getAttribute(CharacterAttributeKey.HIDDEN);
        return (hidden != null) ? (hidden.booleanValue()) : false;
    }
}
