package com.melrolin.poja.generalelmts;

import java.awt.Color;

/**
 * Class to represent TextProperties. Text properties are a set of attributes that determine how a piece of text
 * should appear.
 */
public class RunProperties extends TreeElement implements Cloneable {
    /**
     * Each flag records that the matching value was given explicitly, so mergeFrom copies the
     * value only where this side is unset and the other side is set.
     */
    private boolean latinFontSet = false;
    private boolean asciiFontSet = false;
    private boolean eastAsiaFontSet = false;
    private boolean symbolFontSet = false;
    private boolean boldSet = false;
    private boolean italicSet = false;
    private boolean spacingSet = false;
    private boolean fontSizeSet = false;
    private boolean underlineSet = false;
    private boolean bodyPropertiesSet = false;
    private boolean baselineSet = false;
    private boolean fontFamilySet = false;
    private boolean colorElementSet = false;
    private boolean elementDataSet = false;
    private boolean gradientSet = false;
    private boolean lineStyleSet = false;
    private boolean fillSet = false;
    private boolean alignmentSet = false;
    private boolean cloneableObjectSet = false;
    private boolean capsSet = false;
    private boolean smallCapsSet = false;
    private boolean kerningSet = false;
    private boolean languageSet = false;

    /**
     * Only 0, 1 and 2 are kept here, since setAlignment ignores any other value.
     */
    private int alignment = 0;
    private String fontFamily = null;
    private String underline = null;
    private TypefaceName latinFont = null;
    private TypefaceName asciiFont = null;
    private TypefaceName eastAsiaFont = null;
    private TypefaceName symbolFont = null;
    private boolean bold = false;
    private boolean italic = false;
    private boolean autoFit = false;
    /**
     * A fresh instance starts at size 18, the same size createDefault sets, so an unset font size
     * still reads as 18.
     */
    private int fontSize = 18;
    private int baseline = 0;
    private int spacing = 0;
    private ElementData elementData = null;
    private CloneableObject cloneableObject = null;
    private ContentHolder fill = null;
    private GradientFill gradient = null;
    private ImageElement bodyProperties = null;
    private LineStyle lineStyle = null;
    private ColoredElement colorElement = null;
    /**
     * -1 marks no fill kind; setElementData sets it to 0, setGradient sets it to the gradient
     * tint, and a cleared fill puts it back to -1.
     */
    private int fillKind = -1;
    private boolean dirty = false;
    /**
     * When set, mergeFrom and copyFrom skip copying the fill from this instance and pass the
     * cleared state on instead.
     */
    private boolean cleared = false;
    private String label = null;

    public RunProperties() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final RunProperties clone() throws CloneNotSupportedException {
        // A shallow copy, so fonts, fill, gradient and the other attached objects stay shared with
        // the source.
        return (RunProperties) super.clone();
    }

    /**
     * Returns the latin font to be used
     *
     * @return latin font as {@link TypefaceName}
     */
    public final TypefaceName getLatinFont() {
        return latinFont;
    }

    /**
     * Sets a latin font
     *
     * @param typeface {@link TypefaceName} value of latin font name
     */
    public final void setLatinFont(TypefaceName typeface) {
        this.latinFont = typeface;
        // A null typeface throws here after the field has already been assigned, so the object is
        // left holding null.
        latinFont.setParent(this);
    }

    /**
     * Set a flag for a latin font
     *
     * @param value boolean value whether a latin font is set
     */
    public final void setLatinFontSet(boolean value) {
        this.latinFontSet = value;
    }

    /**
     * Returns the Ascii Font to be used
     *
     * @return ascii font as {@link TypefaceName}
     */
    public final TypefaceName getAsciiFont() {
        return asciiFont;
    }

    /**
     * Sets a Ascii Font
     *
     * @param typeface {@link TypefaceName}
     */
    public final void setAsciiFont(TypefaceName typeface) {
        this.asciiFont = typeface;
        asciiFont.setParent(this);
    }

    /**
     * Sets a flag for a ascii font
     *
     * @param value boolean value whether Ascii Font is set
     */
    public final void setAsciiFontSet(boolean value) {
        this.asciiFontSet = value;
    }

    /**
     * Gets the EastAsia font to be used
     *
     * @return {@link TypefaceName}
     */
    public final TypefaceName getEastAsiaFont() {
        return eastAsiaFont;
    }

    /**
     * Sets a EastAsia Font
     *
     * @param typeface {@link TypefaceName}
     */
    public final void setEastAsiaFont(TypefaceName typeface) {
        this.eastAsiaFont = typeface;
        eastAsiaFont.setParent(this);
    }

    /**
     * Sets a EastAsia Font flag
     *
     * @param value boolean value whether EastAsia Font is set
     */
    public final void setEastAsiaFontSet(boolean value) {
        this.eastAsiaFontSet = value;
    }

    /**
     * Gets the Symbol font to be used
     *
     * @return {@link TypefaceName}
     */
    public final TypefaceName getSymbolFont() {
        return symbolFont;
    }

    /**
     * Sets a Symbol Font
     *
     * @param typeface {@link TypefaceName}
     */
    public final void setSymbolFont(TypefaceName typeface) {
        this.symbolFont = typeface;
        symbolFont.setParent(this);
    }

    public final void setSymbolFontSet(boolean value) {
        symbolFontSet = value;
    }

    /**
     * Returns a boolean value indicating whether the text is set in Bold.
     *
     * @return A booean value indicating whether the text is set in Bold.
     */
    public final boolean isBold() {
        return bold;
    }

    /**
     * Sets the bold information for the text
     *
     * @param value A boolean object whether text is set in bold or not.
     */
    public final void setBold(Boolean value) {
        // Unboxing a null Boolean throws NullPointerException; the same holds for the other boxed
        // setters.
        bold = value;
    }

    public final void setBoldSet(boolean value) {
        boldSet = value;
    }

    /**
     * Returns a boolean value indicating whether the text is set in Italics.
     *
     * @return A booean value indicating whether the text is set in Italics.
     */
    public final boolean isItalic() {
        return italic;
    }

    /**
     * Sets the italic information to be displayed
     *
     * @param value A boolean object which indicates whether to set the text in Italics.
     */
    public final void setItalic(Boolean value) {
        italic = value;
    }

    public final void setItalicSet(boolean value) {
        italicSet = value;
    }

    /**
     * Returns the type of underline used in the text.
     *
     * @return Underline type represented as String.
     */
    public final String getUnderline() {
        return underline;
    }

    /**
     * Sets the type of underline
     *
     * @param value Underline Type represented as String.
     */
    public final void setUnderline(String value) {
        // getStyleFlags treats a null underline and "none" alike, adding no underline bit for
        // either.
        underline = value;
    }

    public final void setUnderlineSet(boolean value) {
        underlineSet = value;
    }

    /**
     * Returns the BodyProperties for the text elements
     *
     * @return {@link ImageElement}
     */
    public final ImageElement getBodyProperties() {
        return bodyProperties;
    }

    /**
     * Sets the BodyProperties for the text element
     *
     * @param value {@link ImageElement}
     */
    public final void setBodyProperties(ImageElement value) {
        this.bodyProperties = value;
        this.bodyProperties.setParent(this);
    }

    public final void setBodyPropertiesSet(boolean value) {
        bodyPropertiesSet = value;
    }

    /**
     * Returns the baseline offset of the text
     *
     * @return Integer value of baseline offset
     */
    public final int getBaseline() {
        return baseline;
    }

    /**
     * Sets the baseline offset for the text
     *
     * @param value Offset for the baseline
     */
    public final void setBaseline(Integer value) {
        baseline = value;
    }

    public final void setBaselineSet(boolean value) {
        baselineSet = value;
    }

    /**
     * Returns the Font Size used to represent the text
     *
     * @return The Font size for the text.
     */
    public final int getFontSize() {
        return fontSize;
    }

    /**
     * Sets the Font Size to be used
     *
     * @param value The font size to be used.
     */
    public final void setFontSize(Integer value) {
        fontSize = value;
    }

    public final void setFontSizeSet(boolean value) {
        fontSizeSet = value;
    }

    /**
     * Returns the font family name used
     *
     * @return Font Family Name
     */
    public final String getFontFamily() {
        return fontFamily;
    }

    /**
     * Sets the Font Family to be used
     *
     * @param value Font Family Name
     */
    public final void setFontFamily(String value) {
        fontFamily = value;
    }

    public final void setFontFamilySet(boolean value) {
        fontFamilySet = value;
    }

    /**
     * Sets the boolean value for the text autofit flag
     *
     * @param value Boolean value for the autofit flag
     */
    public final void setAutoFit(Boolean value) {
        autoFit = value;
    }

    public final void setCapsSet(boolean value) {
        capsSet = value;
    }

    /**
     * Returns the alignment style used for display.
     *
     * @return The alignment style used for display
     */
    public final int getAlignment() {
        return alignment;
    }

    /**
     * Sets the alignment style to be used.
     *
     * @param value Valid values are 0, 1 and 2; any other value is ignored.
     */
    public final void setAlignment(int value) {
        // Any other value is dropped silently, so alignment keeps its previous value.
        if (value == 0 || value == 1 || value == 2)
            alignment = value;
    }

    public final void setAlignmentSet(boolean value) {
        alignmentSet = value;
    }

    /**
     * Gets the fill for the text.
     *
     * @return fill
     */
    public final ContentHolder getFill() {
        return fill;
    }

    /**
     * Sets the fill for the text.
     *
     * @param value fill
     */
    public final void setFill(ContentHolder value) {
        // Unlike setElementData and setGradient, this leaves fillKind and the cleared flag as they
        // are.
        this.fill = value;
        this.fill.setParent(this);
    }

    public final void setFillSet(boolean value) {
        fillSet = value;
    }

    /**
     * Sets the spacing between the characters of the text.
     *
     * @param value spacing for the text.
     */
    public final void setSpacing(Integer value) {
        spacing = value;
    }

    public final void setSpacingSet(boolean value) {
        spacingSet = value;
    }

    /**
     * Returns the spacing for the text.
     *
     * @return spacing
     */
    public final int getSpacing() {
        return spacing;
    }

    /**
     * Returns the Style Flags for this set of TextProerties: java.awt.Font.BOLD, java.awt.Font.ITALIC and 4 for an
     * underline other than "none".
     *
     * @return the flags as an integer.
     */
    public final int getStyleFlags() {
        // Example: bold, italic and "single" underline give 1 + 2 + 4 = 7, while a null or "none"
        // underline adds nothing.
        int flags = 0;
        if (bold)
            flags += java.awt.Font.BOLD;
        if (italic)
            flags += java.awt.Font.ITALIC;
        String underlineName = getUnderline();
        if (underlineName != null && !underlineName.equals("none"))
            flags += 4;
        return flags;
    }

    /**
     * Merges the given Text Properties into this instance
     *
     * @param other TextProperties to be merged
     */
    public final void mergeFrom(RunProperties other) {
        // Each attribute is taken only when this side has not set it and the other side has; the
        // set flag is raised as well, so a second merge cannot overwrite it.
        if (other != null) {
            if (!boldSet && other.boldSet) {
                this.setBold(Boolean.valueOf(other.isBold()));
                this.setBoldSet(true);
            }
            if (!italicSet && other.italicSet) {
                setItalic(Boolean.valueOf(other.isItalic()));
                setItalicSet(true);
            }
            if (!spacingSet && other.spacingSet) {
                setSpacing(Integer.valueOf(other.getSpacing()));
                setSpacingSet(true);
            }
            if (!fontSizeSet && other.fontSizeSet) {
                setFontSize(Integer.valueOf(other.getFontSize()));
                setFontSizeSet(true);
            }

            // The other side must hold a non-null typeface whenever its flag is set, since the
            // setter calls setParent on it; the same holds for the other fonts and the color
            // element below.
            if (!latinFontSet && other.latinFontSet) {
                // The typeface object is shared, not copied, and attach makes it point at this
                // instance.
                setLatinFont(other.getLatinFont());
                setLatinFontSet(true);
            }

            if (!eastAsiaFontSet && other.eastAsiaFontSet) {
                setEastAsiaFont(other.getEastAsiaFont());
                setEastAsiaFontSet(true);
            }
            if (!asciiFontSet && other.asciiFontSet) {
                setAsciiFont(other.getAsciiFont());
                setAsciiFontSet(true);
            }
            if (!symbolFontSet && other.symbolFontSet) {
                setSymbolFont(other.getSymbolFont());
                setSymbolFontSet(true);
            }
            // The value read from the other side is always 0, 1 or 2, so setAlignment never drops
            // it here.
            if (!alignmentSet && other.alignmentSet) {
                setAlignment(other.getAlignment());
                setAlignmentSet(true);
            }

            if (!baselineSet && other.baselineSet) {
                setBaseline(Integer.valueOf(other.getBaseline()));
                setBaselineSet(true);
            }
            if (!fontFamilySet && other.fontFamilySet) {
                setFontFamily(other.getFontFamily());
                setFontFamilySet(true);
            }
            if (!underlineSet && other.underlineSet) {
                setUnderline(other.getUnderline());
                setUnderlineSet(true);
            }

            // The color element is shared rather than cloned, unlike the nested objects handled
            // inside the try block.
            if (!colorElementSet && other.colorElementSet) {
                setColorElement(other.getColorElement());
                setColorElementSet(true);
            }
            // If a clone fails, the remaining steps are skipped; attributes already merged above
            // and in this block stay merged, and the exception is only printed.
            try {
                // Nested objects are cloned so the two property sets do not share mutable state; a
                // null value is skipped even when its flag is set.
                if (!elementDataSet && other.elementDataSet && other.elementData != null) {
                    setElementData((ElementData) other.elementData.clone());
                    setElementDataSet(true);
                }

                if (!cloneableObjectSet && other.cloneableObjectSet && other.cloneableObject != null) {
                    setCloneableObject((CloneableObject) other.cloneableObject.clone());
                    setCloneableObjectSet(true);
                }

                // Either the fill is cloned, or the cleared state is passed on; a set fill on this
                // side blocks both.
                if (!fillSet) {
                    if (other.fillSet && other.fill != null && !other.isCleared()) {
                        setFill((ContentHolder) other.fill.clone());
                        setFillSet(true);
                        // This finds the text run above this instance and attaches to it the
                        // properties found above the cloned fill's content. It assumes both
                        // lookups succeed.
                        TextRun textRun = (TextRun) findAncestorOfType(TextRun.class);
                        ((RunProperties) fill.getContent().findAncestorOfType(RunProperties.class)).setParent(textRun);
                    } else if (other.cleared) {
                        // This branch runs only when the other side is cleared and has no usable
                        // fill, and only while this side has no fill set.
                        setCleared(true);
                        setFillKind(-1);
                    }
                }
                // Runs after the element data and fill steps, so when a gradient is taken its tint
                // overwrites the 0 or -1 fillKind those steps may have set.
                if (!gradientSet && other.gradientSet && other.gradient != null) {
                    setGradient((GradientFill) other.gradient.clone());
                    setGradientSet(true);
                }

                if (!bodyPropertiesSet && other.bodyPropertiesSet && other.bodyProperties != null) {
                    setBodyProperties(((ImageElement) other.bodyProperties.clone()));
                    setBodyPropertiesSet(true);
                }

                // Line style is cloned when this side has not set its own; otherwise the other
                // side's line style is merged into this side's one.
                if (!lineStyleSet && other.lineStyleSet && other.lineStyle != null) {
                    setLineStyle((LineStyle) other.lineStyle.clone());
                    setLineStyleSet(true);
                } else if (other.lineStyleSet && other.lineStyle != null) {
                    if ((other.lineStyleSet && other.lineStyle.equals(new LineStyle()))) {
                        setLineStyle((LineStyle) other.lineStyle.clone());
                        setLineStyleSet(true);
                    } else if (other.lineStyleSet && other.lineStyle != null) lineStyle.inheritFrom(other.lineStyle);
                }
            } catch (CloneNotSupportedException ex) {
                // A clone failure is printed and not rethrown, so callers cannot tell a partial
                // merge from a full one.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies the given Text Properties into this instance
     *
     * @param other Object of TextProperties instance which is to be copied.
     */
    public final void copyFrom(RunProperties other) {
        // Unlike mergeFrom, every attribute set on the other side overwrites this one, and no set
        // flag is changed here.
        if (other != null) {
            if (other.boldSet) {
                setBold(Boolean.valueOf(other.isBold()));
            }
            if (other.italicSet) {
                setItalic(Boolean.valueOf(other.isItalic()));
            }
            if (other.spacingSet) {
                setSpacing(Integer.valueOf(other.getSpacing()));
            }
            if (other.fontSizeSet) {
                setFontSize(Integer.valueOf(other.getFontSize()));
            }

            if (other.latinFontSet) {
                setLatinFont(other.getLatinFont());
            }

            if (other.eastAsiaFontSet) {
                setEastAsiaFont(other.getEastAsiaFont());
            }
            if (other.asciiFontSet) {
                setAsciiFont(other.getAsciiFont());
            }
            if (other.symbolFontSet) {
                setSymbolFont(other.getSymbolFont());
            }
            if (other.alignmentSet) {
                setAlignment(other.getAlignment());
            }

            if (other.baselineSet) {
                setBaseline(Integer.valueOf(other.getBaseline()));
            }
            if (other.fontFamilySet) {
                setFontFamily(other.getFontFamily());
            }
            if (other.underlineSet) {
                setUnderline(other.getUnderline());
            }

            if (other.colorElementSet) {
                setColorElement(other.getColorElement());
            }
            try {
                if (other.elementDataSet && other.elementData != null) {
                    setElementData((ElementData) other.elementData.clone());

                }

                if (other.cloneableObjectSet && other.cloneableObject != null) {
                    setCloneableObject((CloneableObject) other.cloneableObject.clone());
                }
                // This side's own fill flag is not consulted, and the cleared flag is only ever
                // raised here, never lowered.
                if (other.fillSet && other.fill != null && !other.isCleared()) {
                    setFill((ContentHolder) other.fill.clone());
                    TextRun textRun = (TextRun) findAncestorOfType(TextRun.class);
                    ((RunProperties) fill.getContent().findAncestorOfType(RunProperties.class)).setParent(textRun);
                } else if (other.cleared) {
                    setCleared(true);
                    setFillKind(-1);
                }
                // As in mergeFrom, the gradient step comes last among the fill-related ones, so
                // its tint decides fillKind when a gradient is copied.
                if (other.gradientSet && other.gradient != null) {
                    setGradient((GradientFill) other.gradient.clone());
                }
                if (other.bodyPropertiesSet && other.bodyProperties != null) {
                    setBodyProperties((ImageElement) other.bodyProperties.clone());
                }
                if (other.lineStyleSet && other.lineStyle != null) {
                    setLineStyle((LineStyle) other.lineStyle.clone());
                } else if (other.lineStyleSet && other.lineStyle != null) {
                    if ((other.lineStyleSet && other.lineStyle.equals(new LineStyle()))) {
                        setLineStyle((LineStyle) other.lineStyle.clone());
                    } else if (other.lineStyleSet && other.lineStyle != null) lineStyle.inheritFrom(other.lineStyle);
                }
            } catch (CloneNotSupportedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The set flags stay false, so these defaults give way to any explicitly set values during a
     * merge.
     */
    public static final RunProperties createDefault() {
        RunProperties props = new RunProperties();
        // Fields are assigned directly rather than through the setters, so setParent is never
        // called on the default fill or typefaces.
        props.spacing = 0;
        props.bold = false;
        props.alignment = 0;
        props.baseline = 0;
        ContentHolder blackFill = new ContentHolder();
        ColorChoice blackColor = new ColorChoice();
        blackColor.setColor(Color.BLACK);
        blackFill.setContent(blackColor);
        props.cleared = false;
        // The black fill goes with fill kind 14, not the -1 that means no fill.
        props.fillKind = 14;
        props.fill = blackFill;
        props.fontSize = 18;
        props.italic = false;
        props.autoFit = false;
        props.fontFamily = null;
        props.underline = null;
        props.latinFont = new TypefaceName("Arial");
        props.eastAsiaFont = new TypefaceName("Arial Unicode MS");
        props.symbolFont = new TypefaceName("WingDings");
        props.asciiFont = new TypefaceName("Arial");
        return props;
    }

    /**
     * @return the colorElement
     */
    public final ColoredElement getColorElement() {
        return colorElement;
    }

    /**
     * @param value the colorElement to set
     */
    public final void setColorElement(ColoredElement value) {
        this.colorElement = value;
        this.colorElement.setParent(this);
    }

    public final void setColorElementSet(boolean value) {
        colorElementSet = value;
    }

    /**
     * @return the elementData
     */
    public final ElementData getElementData() {
        return elementData;
    }

    /**
     * @param value the elementData to set
     */
    public final void setElementData(ElementData value) {
        // Fill kind is reset to 0 before the data is attached. This runs even if value is null,
        // which then throws.
        this.fillKind = 0;
        this.elementData = value;
        this.elementData.setParent(this);
    }

    public final void setElementDataSet(boolean value) {
        elementDataSet = value;
    }

    /**
     * Unlike the other object setters, this one does not call setParent and accepts null.
     */
    public final void setCloneableObject(CloneableObject value) {
        this.cloneableObject = value;
    }

    public final void setCloneableObjectSet(boolean value) {
        cloneableObjectSet = value;
    }

    /**
     * @param value the gradient to set; also sets the fill kind from it
     */
    public final void setGradient(GradientFill value) {
        // The fill kind takes the gradient tint, so whichever of setGradient and setElementData
        // runs last decides it.
        this.fillKind = value.getTint();
        this.gradient = value;
        this.gradient.setParent(this);
    }

    public final void setGradientSet(boolean value) {
        gradientSet = value;
    }

    /**
     * @return the gradient
     */
    public final GradientFill getGradient() {
        return gradient;
    }

    /**
     * @return the lineStyle
     */
    public final LineStyle getLineStyle() {
        return lineStyle;
    }

    /**
     * @param value the lineStyle to set
     */
    public final void setLineStyle(LineStyle value) {
        this.lineStyle = value;
        this.lineStyle.setParent(this);
    }

    public final void setLineStyleSet(boolean value) {
        lineStyleSet = value;
    }

    /**
     * @return the fillKind
     */
    public final int getFillKind() {
        return fillKind;
    }

    /**
     * @param value the fillKind to set
     */
    public final void setFillKind(int value) {
        // Any int is accepted; -1 is the value the fill-clearing branches use.
        this.fillKind = value;
    }

    public final void setSmallCapsSet(boolean value) {
        smallCapsSet = value;
    }

    /**
     * @return Returns the dirty.
     */
    public final boolean isDirty() {
        return dirty;
    }

    /**
     * @param value The dirty to set.
     */
    public final void setDirty(boolean value) {
        this.dirty = value;
    }

    public final void setKerningSet(boolean value) {
        kerningSet = value;
    }

    /**
     * @return Returns the cleared.
     */
    public final boolean isCleared() {
        return cleared;
    }

    /**
     * @param value The cleared to set.
     */
    public final void setCleared(boolean value) {
        this.cleared = value;
    }

    public final void setLanguageSet(boolean value) {
        languageSet = value;
    }

    /**
     * @return Returns the label.
     */
    public final String getLabel() {
        return label;
    }

    /**
     * @param value The label to set.
     */
    public final void setLabel(String value) {
        this.label = value;
    }
}
