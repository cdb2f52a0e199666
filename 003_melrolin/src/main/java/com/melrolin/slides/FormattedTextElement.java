package com.melrolin.slides;

import com.melrolin.misc.TextGlyphEncoder;

import java.awt.geom.Point2D;

/**
 * A text element whose frame, width and line count come from a TextGlyphEncoder. Its layout inputs
 * are captured at construction.
 */
public class FormattedTextElement extends TextElement {

	/**
	 * Zero until emit or setTextWidth runs.
	 */
	private int textWidth = 0;

	/**
	 * Zero until emit or setLineCount runs.
	 */
	private int lineCount = 0;

	private float scale = 0;

	/**
	 * The caller's array is kept, not copied, so later changes to it alter this element and its
	 * equality.
	 */
	private float[] offsets = null;

	private int indent = 0;

	private int alignment = 0;
    /**
     * Create a new text element.
     * @param text
     *               the string to be drawn
     * @param point
     *               the size of the font
     * @param fontStyle
     *               the style applied to the text
     * @param lang
     *               the language code
     * @param leading
     *               the amount of space between lines
     * @param fontScale
     *               the scale applied to the font
     * @param tabOffsets
     *                  the tab offsets
     * @param indentOffset
     *                   the indentation of the text
     * @param align
     *              the alignment of text within the text box
     */
    public FormattedTextElement(String text, int point, int fontStyle, 
                 String lang, float leading, float fontScale, float[] tabOffsets, 
				 int indentOffset, int align) {
        // The remaining parameters are stored only by this class and feed emit, equality and
        // hashing.
        super(text, point, fontStyle, lang, leading);
        // Only the field keeps the raw scale; the clamp to 1.0 changes just the local parameter
        // and has no effect on the stored value.
        this.scale = fontScale;
        if (fontScale < 1.0f)
            fontScale = 1.0f;
        this.offsets = tabOffsets;
        this.indent = indentOffset;
        this.alignment = align;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isEqualTo(Element2 elm) {
        // Tab offsets are compared by reference, so two elements with equal but separate arrays
        // are not equal; a null locale or font makes the result false.
        return getClass().equals(elm.getClass()) &&
                this.text.equals( (( FormattedTextElement ) elm).text) &&
                this.locale != null &&
                this.locale.equals( (( FormattedTextElement ) elm).locale) &&
                this.font != null &&
                this.font.equals( (( FormattedTextElement ) elm).font) &&
                this.spacing == ( (FormattedTextElement) elm).spacing && this.scale ==
                ( (FormattedTextElement) elm).scale && this.offsets ==
                ( (FormattedTextElement) elm).offsets &&
                this.indent == ( (FormattedTextElement) elm).indent &&
                this.alignment == ( (FormattedTextElement) elm).alignment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int hashCode() {
        // locale must be non-null here or this throws; offsets and font are left out of the hash.
        return this.locale.hashCode() ^
                new Integer(this.style).hashCode() ^
                this.text.hashCode() ^
                new Float(this.spacing).hashCode() ^
                new Float(this.scale).hashCode() ^
                new Integer(this.indent).hashCode() ^
                new Integer(this.alignment).hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void emit() {
        // The renderer must be a TextGlyphEncoder, or this cast throws.
        TextGlyphEncoder ge = ( TextGlyphEncoder ) getRenderer();
        // The encoder returns height, width and line count in that order, and the array must hold
        // at least three values.
        int[] returnValues = ge.measureText(font.getName(), font.getStyle(),
                                            this.size, locale, spacing, scale,
                                            offsets, indent, alignment);
        // The measured height becomes the frame, so the frame follows the text after each emit.
        this.setFrame(returnValues[0]);
        this.textWidth = returnValues[1];
        this.lineCount = returnValues[2];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    final Point2D getOrigin() {
        // The origin is lifted by the line spacing so the first baseline lands inside the box.
        return new Point2D.Float(0, -(spacing));
    }

    /**
     * Set the width of the text to be rendered.
     * @param w int
     */
    protected final void setTextWidth(int w) {
        // Lets subclasses override the measured width until the next emit overwrites it.
        this.textWidth = w;
    }

    /**
     * Obtain the width of the text.
     * @return int
     */
    public final int getTextWidth() {
        // Meaningful only after emit. Before that it is 0 unless set explicitly.
        return this.textWidth;
    }

    /**
     * Set the number of text lines in the rendered text. 
     * @param lineCt int
     */
    protected final void setLineCount(int lineCt) {
        // Like setTextWidth, the next emit overwrites this value.
        this.lineCount = lineCt;
    }

}
