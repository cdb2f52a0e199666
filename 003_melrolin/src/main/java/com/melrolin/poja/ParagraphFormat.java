/*
 * Mutable holder for one paragraph's resolved formatting: bullet settings, alignment, spacing,
 * margins, font choice, size, color and vertical shift, plus an array of TickMark items. Each
 * setter and getter stores or returns the value as given, with no checks or copies. The fields are
 * also package-visible, so code in this package may read or write them directly. dump prints every
 * field except items to standard output.
 */
package com.melrolin.poja;

class ParagraphFormat {
    int bullet;
    int bulletFont;
    /**
     * Null until setBulletColor runs. dump reads its components, so calling dump while it is null
     * throws NullPointerException.
     */
    ColorAtom bulletColor;
    int bulletSize;
    int bulletFlags;
    int alignment;
    /**
     * Spacing values are doubles here, while ParagraphRun keeps the same kinds of values as
     * floats.
     */
    double lineSpacing;
    double beforeParagraphSpacing;
    double afterParagraphSpacing;
    int leftMargin;
    int indent;
    /**
     * Starts as an empty array, so getItems returns a non-null value before setItems is called.
     */
    com.melrolin.slides.TickMark[] items = new com.melrolin.slides.TickMark[0];
    int style;
    /**
     * font and fallbackFont start as null, and dump prints null for them until they are set.
     */
    String font;
    String fallbackFont;
    int fontSize;
    /**
     * Same rule as bulletColor: dump dereferences it, so it must be set before dump is called.
     */
    ColorAtom color;
    int vShift;

    /**
     * Output follows the field order, with each color printed as red, green, blue and index
     * separated by commas.
     */
    public final void dump() {
        System.out.println("m_bullet = " + this.bullet);
        System.out.println("m_bulletFont = " + this.bulletFont);
        System.out.println("m_bulletColor = " + this.bulletColor.getRed() + ", " + this.bulletColor.getGreen() + ", "
                + this.bulletColor.getBlue() + ", " + this.bulletColor.getIndex());
        System.out.println("m_bulletSize = " + this.bulletSize);
        System.out.println("m_bulletFlags = " + this.bulletFlags);
        System.out.println("m_alignment = " + this.alignment);
        System.out.println("m_lineSpacing = " + this.lineSpacing);
        System.out.println("m_beforeParagraphSpacing = " + this.beforeParagraphSpacing);
        System.out.println("m_afterParagraphSpacing = " + this.afterParagraphSpacing);
        System.out.println("m_leftMargin = " + this.leftMargin);
        System.out.println("m_indent = " + this.indent);
        System.out.println("m_style = " + this.style);
        System.out.println("m_font = " + this.font);
        System.out.println("m_fallbackFont = " + this.fallbackFont);
        System.out.println("m_fontSize = " + this.fontSize);
        System.out.println("m_color = " + this.color.getRed() + ", " + this.color.getGreen() + ", "
                + this.color.getBlue() + ", " + this.color.getIndex());
        System.out.println("m_vShift = " + this.vShift);
    }

    public final void setBullet(int bullet) {
        this.bullet = bullet;
    }

    public final void setBulletSize(int bulletSize) {
        this.bulletSize = bulletSize;
    }

    public final void setBulletFlags(int bulletFlags) {
        this.bulletFlags = bulletFlags;
    }

    public final void setBulletColor(ColorAtom bulletColor) {
        this.bulletColor = bulletColor;
    }

    public final void setBulletFont(int bulletFont) {
        this.bulletFont = bulletFont;
    }

    public final void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public final void setLineSpacing(double lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public final void setBeforeParagraphSpacing(double beforeParagraphSpacing) {
        this.beforeParagraphSpacing = beforeParagraphSpacing;
    }

    public final void setAfterParagraphSpacing(double afterParagraphSpacing) {
        this.afterParagraphSpacing = afterParagraphSpacing;
    }

    public final void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public final void setIndent(int indent) {
        this.indent = indent;
    }

    public final void setStyle(int style) {
        this.style = style;
    }

    public final void setFont(String font) {
        this.font = font;
    }

    public final void setFallbackFont(String fallbackFont) {
        this.fallbackFont = fallbackFont;
    }

    public final void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public final void setColor(ColorAtom color) {
        this.color = color;
    }

    public final void setVShift(int vShift) {
        this.vShift = vShift;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through getItems. A
     * null argument replaces the empty default with null.
     */
    public final void setItems(com.melrolin.slides.TickMark[] items) {
        this.items = items;
    }

    public final int getBullet() {
        return this.bullet;
    }

    public final int getBulletSize() {
        return this.bulletSize;
    }

    public final int getBulletFlags() {
        return this.bulletFlags;
    }

    public final int getBulletFont() {
        return this.bulletFont;
    }

    public final ColorAtom getBulletColor() {
        return this.bulletColor;
    }

    public final int getAlignment() {
        return this.alignment;
    }

    public final double getLineSpacing() {
        return this.lineSpacing;
    }

    public final double getBeforeParagraphSpacing() {
        return this.beforeParagraphSpacing;
    }

    public final double getAfterParagraphSpacing() {
        return this.afterParagraphSpacing;
    }

    public final int getLeftMargin() {
        return this.leftMargin;
    }

    public final int getIndent() {
        return this.indent;
    }

    public final int getStyle() {
        return this.style;
    }

    public final String getFont() {
        return this.font;
    }

    public final String getFallbackFont() {
        return this.fallbackFont;
    }

    public final int getFontSize() {
        return this.fontSize;
    }

    public final ColorAtom getColor() {
        return this.color;
    }

    public final int getVShift() {
        return this.vShift;
    }

    public final com.melrolin.slides.TickMark[] getItems() {
        return this.items;
    }
}
