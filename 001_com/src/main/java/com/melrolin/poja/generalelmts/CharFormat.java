/*
 * Stores character formatting for a span of text as private fields, each written by its own setter
 * and, for some of them, read back by a getter. No method checks or combines values, except
 * cacheValue, which copies one field into another. Extending TreeNode2 gives a CharFormat the
 * inherited parent link and the findAncestor lookups.
 */
package com.melrolin.poja.generalelmts;

/**
 * <p>
 * Holds character format settings.
 * </p>
 *
 */
public class CharFormat extends TreeNode2 {

    /**
     * Offsets are longs, but setDepth and setLength take shorts, so a caller holding an int must
     * cast it, and values above 32767 wrap when narrowed.
     */
    private long startOffset;
    private short depth;
    private long endOffset;
    private short length;
    private String fontName;
    private String fontStyle;
    private String format;
    private Object cachedValue;
    private String label;
    private Object value;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strike;
    private boolean shadow;
    private String colorName;
    private boolean kerned;
    private boolean smallCaps;
    private boolean overline;
    /**
     * Unlike the other numeric fields, which start at 0, baseline starts at -1, so getBaseline
     * returns -1 until setBaseline is called.
     */
    private long baseline = -1L;
    private String language;
    private String charset;
    private String theme;
    private boolean autoFit;

    public final void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public final void setDepth(short depth) {
        this.depth = depth;
    }

    public final void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    /**
     * setLength only stores the short; nothing here ties it to endOffset minus startOffset.
     */
    public final void setLength(short length) {
        this.length = length;
    }

    /**
     * Font name and style are stored as given, including null, and returned unchanged by
     * getFontName and getFontStyle.
     */
    public final void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public final void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public final void setFormat(String format) {
        this.format = format;
    }

    /**
     * Copies the cached value into the value; the flag is not used.
     */
    public final void cacheValue(boolean flag) {
        // Each call replaces value with the current cachedValue reference, so a second call with
        // no change in between leaves value as it was.
        this.value = cachedValue;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setBold(boolean bold) {
        this.bold = bold;
    }

    public final void setItalic(boolean italic) {
        this.italic = italic;
    }

    public final void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public final void setStrike(boolean strike) {
        this.strike = strike;
    }

    public final void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public final void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public final void setKerned(boolean kerned) {
        this.kerned = kerned;
    }

    public final void setSmallCaps(boolean smallCaps) {
        this.smallCaps = smallCaps;
    }

    public final boolean getUnderline() {
        return this.underline;
    }

    public final String getFontName() {
        return this.fontName;
    }

    public final long getEndOffset() {
        return this.endOffset;
    }

    public final short getLength() {
        return this.length;
    }

    public final long getStartOffset() {
        return this.startOffset;
    }

    public final short getDepth() {
        return this.depth;
    }

    public final boolean getStrike() {
        return this.strike;
    }

    public final boolean getSmallCaps() {
        return this.smallCaps;
    }

    public final boolean getKerned() {
        return this.kerned;
    }

    public final String getFontStyle() {
        return this.fontStyle;
    }

    public final String getFormat() {
        return this.format;
    }

    public final void setOverline(boolean overline) {
        this.overline = overline;
    }

    public final void setBaseline(long baseline) {
        this.baseline = baseline;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final void setCharset(String charset) {
        this.charset = charset;
    }

    public final void setTheme(String theme) {
        this.theme = theme;
    }

    public final long getBaseline() {
        return this.baseline;
    }

    public final String getCharset() {
        return this.charset;
    }

    public final void setAutoFit(boolean autoFit) {
        // autoFit has no initializer, so getAutoFit returns false until this is called.
        this.autoFit = autoFit;
    }

    public final boolean getAutoFit() {
        return this.autoFit;
    }
}
