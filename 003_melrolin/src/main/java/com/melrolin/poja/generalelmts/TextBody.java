/*
 * Models the text of a shape: paragraphs of runs, an optional per-level style list, and body
 * settings such as insets, columns, wrap and auto-fit, each paired with a flag that records an
 * explicit set. render resolves every paragraph and run through layered style lookups that read
 * Slide, SlideShape and Presentation ancestors and the slide's layout theme. It then flattens the
 * text into one string plus parallel per-paragraph and per-run arrays on a RichTextSource. The
 * first paragraph's first run also answers the format queries such as fill, outline, gradient and
 * word-art detection. Because resolution walks ancestors, the body must be attached to its shape
 * and slide before render or those queries run.
 */
package com.melrolin.poja.generalelmts;

import com.melrolin.poja.ConversionOptions;
import com.melrolin.poja.RichTextSource;
import com.melrolin.poja.generalelmts.anim.AnimEffect;
import com.melrolin.slides.BulletStyle;
import com.melrolin.slides.FillPaint;
import com.melrolin.slides.Colored;
import com.melrolin.slides.TickMark;
import com.melrolin.util.DrawingMlUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class TextBody extends PresentationElement implements FormatSource {

    private static final Logger LOGGER = Logger.getLogger(TextBody.class);

    private ArrayList       paragraphs;
    private PropertyList    styles;
    /**
     * Each *Set flag records that the matching value came from its setter; inheritFrom copies a
     * value from another body only while its flag is still false.
     */
    private boolean         leftInsetSet, rightInsetSet, topInsetSet, columnsSet;
    private boolean         autoFitSet, lineSpacingSet, wrapSet, verticalAlignSet, stylesSet;
    /**
     * fontScale is a percentage applied to run font sizes in render and is not flagged, so
     * inheritFrom never copies it; a nonzero lineCount replaces the spacing-based line value of
     * every paragraph.
     */
    private int             fontScale, lineCount;
    private float           leftInset, rightInset, topInset, lineSpacing;
    private int             columns;
    private boolean         autoFit, wrap;
    private int             verticalAlign;
    /**
     * Rebuilt on every render, keyed by paragraph position with each paragraph's getTotalSize, and
     * handed to richText.
     */
    private HashMap         indexMap;
    private RichTextSource  richText;    // derived from paragraph list
    private boolean allCaps;
    /** True when the body properties have a 3D scene. */
    private boolean scene3d;
    /**
     * <p>
     * Sets the all-caps flag.
     * </p>
     *
     * @param allCapsParam the new flag value
     */
    public final void setScene3d(boolean scene3d){
        this.scene3d = scene3d;
    }

    public final void setAllCaps(boolean allCapsParam){
        this.allCaps = allCapsParam;
    }


    /**
     * <p>
     * Returns the all-caps flag.
     * </p>
     */
    public final boolean isAllCaps() {
        return allCaps;
    }

    public TextBody() {
        paragraphs = null;
        styles = null;

        // All flags start false, so each default below can still be replaced by inheritFrom.
        leftInsetSet = false;
        rightInsetSet = false;
        topInsetSet = false;
        columnsSet = false;
        autoFitSet = false;
        lineSpacingSet = false;
        wrapSet = false;
        verticalAlignSet = false;
        stylesSet = false;

        // 100 percent, so render passes font sizes through unscaled until setFontScale changes it.
        fontScale = 100;
        lineCount = 0;

        leftInset = DrawingMlUtils.defaultHorizontalInset();
        rightInset = DrawingMlUtils.defaultHorizontalInset();
        topInset = DrawingMlUtils.defaultVerticalInset();
        lineSpacing = DrawingMlUtils.defaultVerticalInset();
        columns = 0;
        autoFit = true;
        wrap = false;
        verticalAlign = 0x88;

        indexMap = null;
        richText = null;

    }

    /**
     * The list is created on the first add; a body that never gets a paragraph keeps it null,
     * which render treats as no text.
     */
    public final void addParagraph(ElementGroup paragraph) {
        if (paragraphs == null) {
            paragraphs = new ArrayList();
        }
        paragraphs.add(paragraph);
        paragraph.setParent(this);
    }

    public final boolean isWrap() {
        return wrap;
    }

    public final void setWrap(boolean b) {
        wrap = b;
        wrapSet = true;
    }

    public final PropertyList getStyles() {
        return styles;
    }

    /**
     * styleList must be non-null, because setParent is called on it; this body becomes its parent.
     */
    public final void setStyles(PropertyList styleList) {
        styles = styleList;
        styleList.setParent(this);
        stylesSet = true;
    }

    public final float getLineSpacing() {
        return lineSpacing;
    }

    public final void setLineSpacing(float f) {
        lineSpacing = f;
        lineSpacingSet = true;
    }

    public final float getLeftInset() {
        return leftInset;
    }

    public final void setLeftInset(float f) {
        leftInset = f;
        leftInsetSet = true;
    }

    public final float getRightInset() {
        return rightInset;
    }

    public final void setRightInset(float f) {
        rightInset = f;
        rightInsetSet = true;
    }

    public final float getTopInset() {
        return topInset;
    }

    public final void setTopInset(float f) {
        topInset = f;
        topInsetSet = true;
    }

    public final int getColumns() {
        return columns;
    }

    public final void setColumns(int i) {
        columns = i;
        columnsSet = true;
    }

    /** Takes the anchor (columns) of the placeholder this body belongs to, unless it has its own. */
    public final void inheritColumns(int i) {
        if (!columnsSet) {
            setColumns(i);
        }
    }

    public final boolean isAutoFit() {
        return autoFit;
    }

    public final void setAutoFit(boolean b) {
        autoFit = b;
        autoFitSet = true;
    }

    public final int getVerticalAlign() {
        return verticalAlign;
    }

    public final void setVerticalAlign(int i) {
        verticalAlign = i;
        verticalAlignSet = true;
    }

    public final boolean isVerticalAlignSet() {
        return verticalAlignSet;
    }

    public final int getFontScale() {
        return fontScale;
    }

    public final void setFontScale(int i) {
        // Values outside 0 to 100 are ignored and the previous scale stays; for example 150 leaves
        // 100 in place.
        if (0 <= i && i <= 100) {
            fontScale = i;
        }
    }

    public final void setLineCount(int i) {
        // Any value is kept; zero makes render fall back to the spacing-derived line value for
        // each paragraph.
        lineCount = i;
    }

    /**
     * Copies only settings this body has not set itself, so explicit values win. The copy goes
     * through the setters, so those settings count as set afterwards and a second call changes
     * nothing. Vertical alignment is not inherited. Styles are merged into this body's list,
     * which starts empty when the body has none (a:lstStyle is optional).
     */
    public final void inheritFrom(TextBody other) {
        if (!columnsSet) {
            setColumns(other.getColumns());
        }
        if (!leftInsetSet) {
            setLeftInset(other.getLeftInset());
        }
        if (!rightInsetSet) {
            setRightInset(other.getRightInset());
        }
        if (!topInsetSet) {
            setTopInset(other.getTopInset());
        }
        if (!lineSpacingSet) {
            setLineSpacing(other.getLineSpacing());
        }
        if (!wrapSet) {
            setWrap(other.isWrap());
        }
        if (!autoFitSet) {
            setAutoFit(other.isAutoFit());
        }

        // PropertyList.mergeFrom adds only the levels 0 to 9 this list lacks, and merges matching
        // levels only when the enclosing shape is a placeholder.
        PropertyList otherStyles = other.getStyles();
        if (otherStyles != null) {
            if (getStyles() == null) {
                // Attached through setStyles, which marks styles as set and makes this body the
                // list's parent before the merge runs.
                setStyles(new PropertyList());
            }
            getStyles().mergeFrom(otherStyles);
        }
    }

    /**
     * Rebuilds richText from scratch on each call. An empty paragraph list leaves it with empty
     * text and none of the arrays set. Needs a Slide ancestor with a layout style, or this
     * throws.
     */
    @Override
    public final void render(PresentationView view) {
        // richText is replaced before any lookup, so if the Slide or theme lookup below throws,
        // getRichText returns the empty source rather than a previous result.
        richText = new RichTextSource("");

        //if there is a layout for this text, merge the text properties
        Slide sldel = (Slide) findAncestorOfType(Slide.class);
        Theme styleItem = sldel.findLayoutStyle();
        ElementStyles elementStyles = styleItem.getSecondaryStyles();
        if (elementStyles != null && elementStyles.getTextBody() != null) {
            inheritFrom(elementStyles.getTextBody());
        }

        indexMap = new HashMap();

        if (null != paragraphs) {
            // Per-paragraph arrays are indexed by paragraph position; per-run arrays use one
            // running index across all paragraphs, so they are sized by the total run count.
            int paraCount = paragraphs.size();
            int[] pStarts = new int[paraCount];
            int[] left = new int[paraCount];
            int[] right = new int[paraCount];
            int[] align = new int[paraCount];
            int[] index = new int[paraCount];
            float[] before = new float[paraCount];
            float[] after = new float[paraCount];
            float[] line = new float[paraCount];
            BulletStyle[] bs = new BulletStyle[paraCount];

            // Each run fills exactly one slot in the loop below, so each paragraph's getRuns must
            // list as many runs as getChildCount counts.
            int runCount = 0;
            for (int i = 0, iLen=paragraphs.size(); i < iLen; i++) {
                ElementGroup para = (ElementGroup) paragraphs.get(i);
                runCount += para.getChildCount();
            }

            int[] weights = new int[runCount];
            int[] baselines = new int[runCount];
            int[] startsArray = new int[runCount];
            int[] sizes = new int[runCount];
            String[] fontNames = new String[runCount];
            String[] fontFamilies = new String[runCount];
            String[] styleNames = new String[runCount];
            String[] fallbackNames = new String[runCount];
            int[] reds = new int[runCount];
            int[] greens = new int[runCount];
            int[] blues = new int[runCount];
            // Holds the fill kind of the last run processed; this single value, not a per-run one,
            // is what setFillType receives.
            int runType = 0;
            FillPaint[] fills = new FillPaint[runCount];
            FillPaint[] lineFills = new FillPaint[runCount];
            int[] fillTypes = new int[runCount];
            Colored[] coloredElements = new Colored[runCount];
            Color[] lineColors = new Color[runCount];
            long[] lineWidths = new long[runCount];
            float[][] dashArrays = new float[runCount][];
            int[] caps = new int[runCount];
            int[] joins = new int[runCount];

            // runLine gathers all run text with a carriage return after each paragraph; iByte is
            // its length after the latest run, and paraStart is where the current paragraph
            // begins. For paragraphs "Hi" and "Yo", the text is "Hi\rYo\r", and both run starts
            // and paragraph starts are 0 and 3.
            String runLine = "";
            int iByte = 0;
            int paraStart = 0;
            int runIndex = 0;
            for (int iParaCount = 0; iParaCount < paraCount; iParaCount++) {
                // frame and iSize2 default to black and 18, and take the first run's color and
                // scaled size; they feed this paragraph's bullet, so a paragraph with no runs
                // keeps the defaults.
                Color frame = Color.BLACK;
                int iSize2 = 18;

                ElementGroup paragraph = (ElementGroup) paragraphs.get(iParaCount);
                // The resolved properties are stored back as the paragraph's layout, so a later
                // render resolves from this merged result as the paragraph's own layer.
                TextProperties paraProps = resolveParagraphProperties(paragraph);
                paragraph.setLayout(paraProps);

                ArrayList runs = paragraph.getRuns();
                boolean first = true;
                Iterator iter = runs.iterator();

                while (iter.hasNext()) {
                    TextRun run = (TextRun) iter.next();
                    String text = run.getText();
                    // The resolved set is saved onto the run; getOutline, getShapeCode, isLocked,
                    // getGradientFill and isHidden read run.getProperties directly, so they see
                    // resolved values only after a render.
                    RunProperties cProps = resolveRunProperties(paraProps, run);
                    run.setProperties(cProps);

                    // A nonzero run alignment value upper-cases the run's text before it is
                    // appended.
                    if (cProps.getAlignment() != 0) {
                        text = text.toUpperCase();
                    }

                    // The run starts where the accumulated text now ends, which already includes
                    // the returns of earlier paragraphs.
                    startsArray[runIndex] = iByte;

                    if (text != null) {
                        runLine = runLine.concat(text);
                    }
                    iByte = runLine.length();

                    weights[runIndex] = cProps.getStyleFlags();
                    baselines[runIndex] = cProps.getBaseline();
                    // The size is scaled by the body's percentage and rounded; 2400 at scale 90
                    // gives 2160, and 25 at scale 50 gives 12.5, which rounds to 13.
                    sizes[runIndex] = Math.round((cProps.getFontSize() * this.getFontScale()) / 100.0f);
                    // The four typeface slots come from the run's latin, symbol, east-Asian and
                    // ASCII fonts. Each font object must be present, and theme names are resolved
                    // through ancestors by getTypeface.
                    fontNames[runIndex] = cProps.getLatinFont().getTypeface();
                    fontFamilies[runIndex] = cProps.getSymbolFont().getTypeface();
                    styleNames[runIndex] = cProps.getEastAsiaFont().getTypeface();
                    fallbackNames[runIndex] = cProps.getAsciiFont().getTypeface();
                    fillTypes[runIndex] = cProps.getFillKind();

                    // Runs without their own colored element each get a new default instance.
                    ColoredElement element = cProps.getColorElement();
                    if (element != null) {
                        element.render(view);
                    } else {
                        element = new ColoredElement();
                        element.setZOrder(0);
                    }

                    // loc is the offset where this run's text begins and iByte where it ends; for
                    // "Yo" in the second paragraph above, they are 3 and 5. The range is stored in
                    // the element's width and height fields.
                    int loc = iByte - text.length();

                    element.setWidth(loc);
                    element.setHeight(iByte);

                    coloredElements[runIndex] = element;

                    // Every run needs a resolved fill whose content has a color; its red, green
                    // and blue parts fill this run's slots.
                    Color color = cProps.getFill().getContent().getColor();
                    GradientFill gradient = cProps.getGradient();
                    ElementData elem = cProps.getElementData();

                    if (first) {
                        frame = color;
                        iSize2 = sizes[runIndex];
                    }

                    reds[runIndex] = color.getRed();
                    greens[runIndex] = color.getGreen();
                    blues[runIndex] = color.getBlue();
                    first = false;

                    runType = cProps.getFillKind();

                    // Fill kind 14 leaves no fill, kinds 5 to 13 build a fill from the run's
                    // gradient and label, and kind 0 builds an image fill from the element data;
                    // any other kind leaves the slot null.
                    if (runType == 14) {
                        fills[runIndex] = null;
                    }
                    if (runType > 4 && runType < 14) {
                        fills[runIndex] = GradientFill.toFill(gradient, cProps.getLabel(), sldel);
                    }
                    if (runType == 0) {
                        fills[runIndex] = PictureElement.buildImage(view, elem, this);
                    }

                    // Runs without a line style keep the array defaults, which are null color,
                    // fill and dash, and zero width, cap and join.
                    LineStyle lineStyle = cProps.getLineStyle();
                    if (lineStyle != null) {
                        if (lineStyle.getEffect() != null) {
                            lineColors[runIndex] = lineStyle.getEffect().getColor();
                        }

                        if (lineStyle.getPattern() != null) {
                            lineFills[runIndex] = GradientFill.toFill(lineStyle.getPattern(), cProps.getLabel(), sldel);
                        }

                        lineWidths[runIndex] = lineStyle.getLineWidth();
                        dashArrays[runIndex] = lineStyle.buildDashArray(lineStyle);

                        caps[runIndex] = lineStyle.isSolidFill(lineStyle);
                        String name = lineStyle.getColorName();
                        // The join code is chosen from the line style's color name,
                        // case-insensitively: round gives 1, miter 0, bevel 2, and anything else
                        // 1. A null name is not checked for.
                        if (name.equalsIgnoreCase("round")) {
                            joins[runIndex] = 1;
                        } else if (name.equalsIgnoreCase("miter")) {
                            joins[runIndex] = 0;
                        } else if (name.equalsIgnoreCase("bevel")) {
                            joins[runIndex] = 2;
                        } else {
                            joins[runIndex] = 1;
                        }
                    }
                    runIndex++;
                }

                // Every paragraph, the last included, ends in a return, and that return is counted
                // before the next paragraph's start.
                runLine = runLine.concat("\r");
                pStarts[iParaCount] = paraStart;
                left[iParaCount] = paraProps.getMarginLeft();
                // The right edge is the left margin plus getKind; for example, 360 and 100 give
                // 460.
                right[iParaCount] = paraProps.getMarginLeft() + paraProps.getKind();

                align[iParaCount] = paraProps.getAlignment();

                // -100 means the spacing is given in points rather than as a percentage
                int nFactor = paraProps.getSpaceBefore();
                int nbf = 0;

                if (nFactor == -100) {
                    // Point spacing is stored as 65536 minus 8 times the points; e.g. 20 points
                    // give 65376. A percentage is passed as it is.
                    nbf = 65536 - (paraProps.getMarginTop() * 8);
                } else {
                    nbf = nFactor;
                }

                before[iParaCount] = nbf;

                nFactor = paraProps.getSpaceAfter();
                int naf=0;

                // Space after uses the same encoding as space before, but takes its points from
                // getFontScale; for example, 10 gives 65456.
                if (nFactor == -100) {
                    naf = 65536 - (paraProps.getFontScale() * 8);
                } else {
                    naf = nFactor;
                }

                after[iParaCount] = naf;

                nFactor = paraProps.getMarginBottom();
                int nls = 0;
                
                // A nonzero lineCount takes precedence: the value is getSize minus lineCount, so
                // 120 and 20 give 100. Otherwise -100 encodes getSize as points, in the same way
                // as above.
                if (lineCount != 0) {
                    nls = paraProps.getSize() - lineCount;
                } else if (nFactor == -100) {
                    nls = 65536 - (paraProps.getSize() * 8);
                } else {
                    nls = nFactor;
                }

                line[iParaCount] = nls;

                // The bullet is built from this paragraph's first-run color and size, or from
                // black and 18 when the paragraph has no runs.
                BulletStyle bsItem = paraProps.buildFrame(frame, iSize2, view);
                bs[iParaCount] = bsItem;

                index[iParaCount] = paraProps.getIndentLevel();

                paraStart = runLine.length();

                indexMap.put(iParaCount, paragraph.getTotalSize());
            }

            richText.setParagraphStarts(pStarts);
            richText.setLeftIndents(left);
            richText.setRightEdges(right);
            richText.setAlignments(align);
            richText.setBulletLevels(index);
            richText.setSpaceBelow(after);
            richText.setSpaceAbove(before);
            richText.setLineSpacing(line);
            richText.setColor(Color.WHITE);
            richText.setText(runLine);
            richText.setRunStarts(startsArray);
            richText.setFontNames(fontNames);
            richText.setSymbolFonts(fontFamilies);
            richText.setPrimaryFallbacks(styleNames);
            richText.setSecondaryFallbacks(fallbackNames);
            richText.setFontSizes(sizes);
            richText.setReds(reds);
            richText.setBlues(blues);
            richText.setGreens(greens);
            richText.setFillType(runType);
            richText.setShadows(fills);
            richText.setStyleFlags(weights);
            richText.setSuperScripts(baselines);
            richText.setBullets(bs);
            richText.setFillTypes(fillTypes);
            // Margins, anchor and wrap come from the body settings after inheritance: the bottom
            // margin takes the line spacing value, the text anchor takes the column count, and
            // wrap takes the auto-fit flag.
            richText.setRightMargin(getRightInset());
            richText.setLeftMargin(getLeftInset());
            richText.setTopMargin(getTopInset());
            richText.setBottomMargin(getLineSpacing());
            richText.setTextAnchor(getColumns());
            richText.setWrapText(isAutoFit());
            richText.setColoredRanges(coloredElements);
            richText.setOutlineColors(lineColors);
            richText.setOutlineFills(lineFills);
            richText.setOutlineThicknesses(lineWidths);
            richText.setOutlineDashes(dashArrays);
            richText.setOutlineCaps(caps);
            richText.setOutlineJoins(joins);

            // One entry is put per paragraph, so the map is empty only when the paragraph list
            // exists but holds no paragraphs.
            if (indexMap.size() > 0) {
                richText.setAttributeMap(indexMap);
            }
        }
    }

    public final RichTextSource getRichText() {
        return richText;
    }

    /**
     * Builds a run's final properties in layers, each later layer able to override earlier ones:
     * presentation relationships, layout typeface, element and layout styles, placeholder, the
     * layout shape's styles, the shape's head and tail graphics, the resolved paragraph
     * properties, and last the run's own properties. The layers read by the index of the paragraph
     * properties, 0 when those are null. Needs Slide and SlideShape ancestors.
     */
    private RunProperties resolveRunProperties(TextProperties paraProps, TextRun run) {
        int irun = 0;

        if (paraProps != null) {
            irun = paraProps.getIndentLevel();
        }

        RunProperties finalProps = RunProperties.createDefault();
        finalProps.setParent(run);
        Presentation pRel = (Presentation) findAncestorOfType(Presentation.class);
        Slide sldEl = (Slide) findAncestorOfType(Slide.class);
        Theme styleItem = sldEl.findLayoutStyle();
        SlideShape shape = (SlideShape) findAncestorOfType(SlideShape.class);
        ElementStyles elementStyles = styleItem.getSecondaryStyles();

        // When the shape reports isPlaceholder2, the presentation, secondary-style and
        // primary-style layers are all skipped.
        boolean bMergesEnabled = shape.isPlaceholder2();

        // Run styles from the presentation, if merges are disabled
        if (pRel != null && !bMergesEnabled) {
            PropertyList piRelSty = pRel.getRelationships();
            if (piRelSty != null) {
                TextProperties relProps = piRelSty.findProperty(irun);
                if (relProps != null) {
                    RunProperties extProps = relProps.getShapeProperties();
                    finalProps.copyFrom(extProps);
                }
            }
        }

        // Typeface from the layout style
        try {
            // Any exception while building the title typeface is printed and replaced by Arial, so
            // resolution continues.
            if (styleItem != null && styleItem.getTitle() != null) {
                finalProps.setLatinFont(new TypefaceName(styleItem.getTitle()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            finalProps.setLatinFont(new TypefaceName("Arial"));
        }

        // Then inherited style info, if merges are disabled
        if (!bMergesEnabled) {
            if (elementStyles != null) {
                // Shapes whose label contains "title", in any case, skip the position styles but
                // still take the template body's styles.
                String strName = shape.getLabel();
                strName = strName.toLowerCase();
                if (strName.indexOf("title") == -1) {
                    TextProperties positionProps = elementStyles.getPosition() != null ? elementStyles.getPosition().findProperty(irun) : null;
                    if (positionProps != null) {
                        RunProperties intProps = positionProps.getShapeProperties();
                        finalProps.copyFrom(intProps);
                    }
                }
                TextBody styleBody = elementStyles.getTextBody();
                if (styleBody != null) {
                    PropertyList bodyStyles = styleBody.getStyles();
                    if (bodyStyles != null) {
                        TextProperties bodyProps = bodyStyles.findProperty(irun);
                        if (bodyProps != null) {
                            RunProperties intProps = bodyProps.getShapeProperties();
                            finalProps.copyFrom(intProps);
                        }
                    }
                }
            }
            // Only shapes reporting getAlternate add the primary styles' body entry on top of the
            // secondary layers.
            if (shape.getAlternate()) {
                ElementStyles layoutStyles = styleItem.getPrimaryStyles();
                if (layoutStyles != null) {
                    TextBody layoutBody = layoutStyles.getTextBody();
                    if (layoutBody != null) {
                        PropertyList layoutBodyStyles = layoutBody.getStyles();
                        if (layoutBodyStyles != null) {
                            TextProperties layoutProps = layoutBodyStyles.findProperty(irun);
                            if (layoutProps != null) {
                                RunProperties mergeProps = layoutProps.getShapeProperties();
                                finalProps.copyFrom(mergeProps);
                            }
                        }
                    }
                }
            }
        }

        // Placeholder properties for the level override all style layers above; paraProps must be
        // non-null here.
        TextProperties placeholder = paraProps.findPlaceholder(irun);
        if (placeholder != null) {
            RunProperties placeProps = placeholder.getShapeProperties();
            finalProps.copyFrom(placeProps);
        }

        SlideShape layoutShape = (SlideShape) shape.getLayoutShape();
        if (layoutShape != null) {
            TextBody layoutShapeBody = layoutShape.getTextBody();
            if (layoutShapeBody != null) {
                PropertyList layoutShapeStyles = layoutShapeBody.getStyles();
                if (layoutShapeStyles != null) {
                    TextProperties layoutShapeProps = layoutShapeStyles.findProperty(irun);
                    if (layoutShapeProps != null) {
                        RunProperties layoutProps = layoutShapeProps.getShapeProperties();
                        if (layoutProps != null) {
                            finalProps.copyFrom(layoutProps);
                        }
                    }
                }
            }
        }

        // The geometry's effect part overrides the typeface with its label, and the fill with its
        // main color choice wrapped in a new holder.
        GraphicsProperties graphics = shape.createGeometry().getEffect();
        if (graphics != null) {
            String ref = graphics.getLabel();
            if (ref != null) {
                finalProps.setLatinFont(new TypefaceName(ref));
            }
            ColorChoice choice = graphics.getPropertiesMain();
            if (choice != null) {
                ContentHolder holder = new ContentHolder();
                holder.setContent(choice);
                finalProps.setFill(holder);
            }
        }

        // The geometry's fill part sets only the run label, taken from its main color choice's
        // scheme name, which must be present.
        graphics = shape.createGeometry().getFill();
        if (graphics != null) {
            finalProps.setLabel(graphics.getPropertiesMain().getSchemeName());
        }

        // Paragraph properties and then the run's own properties are applied last, so an explicit
        // run setting wins over every inherited layer.
        if (paraProps != null) {
            finalProps.copyFrom(paraProps.getShapeProperties());
        }

        RunProperties cProps = run.getProperties();
        if (cProps != null) {
            finalProps.copyFrom(cProps);
        }
        return finalProps;
    }

    public final ArrayList getParagraphs() {
        return paragraphs;
    }

    /**
     * Mirrors run resolution for paragraphs, starting from defaults. Unless the shape is a
     * placeholder, it first adds the position and template-body styles for shapes that are not
     * alternate, or the primary styles for alternate ones. It then adds the placeholder, the
     * layout shape's styles, this body's own styles and the paragraph's layout. The first layers
     * go through mergeFrom, the later ones through copyFrom.
     */
    private TextProperties resolveParagraphProperties(ElementGroup paragraph) {
        int irun = 0;
        TextProperties layout = paragraph.getLayout();
        if (layout != null) {
            irun = layout.getIndentLevel();
        }

        TextProperties finalProps = TextProperties.createDefault();
        finalProps.setParent(this);

        SlideShape shape = (SlideShape) findAncestorOfType(SlideShape.class);
        Slide sldEl = (Slide) findAncestorOfType(Slide.class);
        Theme styleItem = sldEl.findLayoutStyle();
        ElementStyles elementStyles = styleItem.getSecondaryStyles();

        boolean bMergesEnabled = shape.isPlaceholder2();
        boolean bAlt = shape.getAlternate();

        if (bMergesEnabled == false) {
            if (bAlt == false && elementStyles != null) {
                String strName = shape.getLabel();
                strName = strName.toLowerCase();
                // As in run resolution, a label containing "title" skips only the position styles.
                if (strName.indexOf("title") == -1) {
                    PropertyList piGraphics = elementStyles.getPosition();
                    if (piGraphics != null) {
                        TextProperties positionProps = piGraphics.findProperty(irun);
                        finalProps.mergeFrom(positionProps);
                    }
                }

                TextBody styleBody = elementStyles.getTextBody();
                if (styleBody != null) {
                    PropertyList bodyStyles = styleBody.getStyles();
                    if (bodyStyles != null) {
                        TextProperties bodyProps = bodyStyles.findProperty(irun);
                        finalProps.mergeFrom(bodyProps);
                    }
                }
            }

            if (bAlt) {
                ElementStyles layoutStyles = styleItem.getPrimaryStyles();
                if (layoutStyles != null) {
                    TextBody layoutBody = layoutStyles.getTextBody();
                    if (layoutBody != null) {
                        PropertyList layoutBodyStyles = layoutBody.getStyles();
                        if (layoutBodyStyles != null) {
                            TextProperties layoutProps = layoutBodyStyles.findProperty(irun);
                            finalProps.mergeFrom(layoutProps);
                        }
                    }
                }
            }
        }

        // The placeholder is looked up on the properties built so far.
        finalProps.mergeFrom(finalProps.findPlaceholder(irun));

        SlideShape layoutShape = (SlideShape) shape.getLayoutShape();
        if (layoutShape != null) {
            TextBody layoutShapeBody = layoutShape.getTextBody();
            if (layoutShapeBody != null) {
                PropertyList layoutShapeStyles = layoutShapeBody.getStyles();
                if (layoutShapeStyles != null) {
                    TextProperties layoutShapeProps = layoutShapeStyles.findProperty(irun);
                    if (layoutShapeProps != null) {
                        finalProps.copyFrom(layoutShapeProps);
                    }
                }
            }
        }


        // The level is read again after the layout shape layer, so this body's own styles are
        // chosen by the possibly changed level, while earlier layers used the paragraph's level.
        irun = finalProps.getIndentLevel();
        if (styles != null) {
            finalProps.copyFrom(styles.findProperty(irun));
        }

        // The paragraph's layout is applied last and wins; after a render, this is the result that
        // render stored.
        if (layout != null) {
            finalProps.copyFrom(layout);
        }
        return finalProps;
    }

    /**
     * Reports word art only for exactly one paragraph holding exactly one run whose text has no
     * line break. The resolved run must also have an enabled line style, element data or a
     * gradient. On success, it sets the first run's stored fill kind to 0 for element data, to the
     * gradient's tint, or to 14 when a content holder exists. paragraphs must be non-null.
     */
    public final boolean isWordArt() {
        boolean bArt = false;
        RunProperties runProps = null;
        if (paragraphs.size() == 1) {
            ElementGroup paragraph = (ElementGroup) paragraphs.get(0);
            if (paragraph.getChildCount() == 1) {
                ArrayList runs = paragraph.getRuns();
                TextRun run = (TextRun) runs.get(0);
                String cRun = run.getText();
                if (!cRun.contains("\n") && !cRun.contains("\r\n") && !cRun.contains("\r")) {
                    TextProperties paraProps = resolveParagraphProperties(paragraph);
                    runProps = resolveRunProperties(paraProps, run);
                    if (runProps.getElementData() != null || runProps.getGradient() != null || runProps.getLineStyle() != null) {

                        // A line style counts only when enabled, while element data or a gradient
                        // count whatever the line style.
                        if (runProps.getLineStyle() != null && runProps.getLineStyle().isEnabled()) {
                            bArt = true;
                        } else if (runProps.getElementData() != null || runProps.getGradient() != null) {
                            bArt = true;
                        }
                    }
                } else {
                    // Multi-line text is never word art; it is resolved here only to log a debug
                    // note when fill-like properties are present.
                    RunProperties multiLineProps = resolveRunProperties(resolveParagraphProperties(paragraph), run);
                    if (multiLineProps.getElementData() != null || multiLineProps.getGradient() != null || multiLineProps.getLineStyle() != null) {
                        LOGGER.debug("Shape was not treated as wordart even though it appears to have a picture or gradient fill.");
                    }
                }
            }
        }

        // setFirstRunType writes onto the first run's stored properties, which must exist at this
        // point.
        if (bArt) {
            if (runProps.getElementData() != null) {
                setFirstRunType(0);
            } else if (runProps.getGradient() != null) {
                setFirstRunType(runProps.getGradient().getTint());
            } else if (getContentHolder() != null) {
                setFirstRunType(14);
            }
        }

        return bArt;
    }

    /**
     * Builds conversion options from the first paragraph and its first run only: the text, the
     * typeface, the paragraph alignment, the size and a set of flags. Size and the fold value,
     * which is always 1 here, are multiplied by 65536, so a size of 18 becomes 1179648.
     */
    public final ConversionOptions toTextBodyProperties() {
        String text = "";
        String ps = "";
        String sFont = "";
        int align = 0;
        int iSize = 0;
        int iFold = 0;
        boolean bItal = false;
        boolean bUnder = false;
        boolean bVert = false;
        boolean bHorz = false;
        boolean bScroll = false;
        boolean bVertOver = false;
        boolean bAuto = false;
        boolean bBidi = false;
        boolean bBreak = false;
        boolean bReverse = false;
        boolean bKern = false;

        ElementGroup para = (ElementGroup) paragraphs.get(0);
        TextProperties paragraph = resolveParagraphProperties(para);
        TextRun run = (TextRun) para.getRuns().get(0);
        RunProperties cProps = resolveRunProperties(paragraph, run);

        SlideShape shape = (SlideShape) findAncestorOfType(SlideShape.class);

        // When the resolved run lacks a fill or a typeface, each is filled from the shape
        // geometry's effect part.
        if (cProps.getFill() == null) {
            GraphicsProperties graphics = shape.createGeometry().getEffect();

            if (graphics != null) {
                ColorChoice choice = graphics.getPropertiesMain();
                if (choice != null) {
                    ContentHolder fill = new ContentHolder();
                    fill.setContent(choice);
                    cProps.setFill(fill);
                }
            }
        }

        if (cProps.getLatinFont() == null) {
            GraphicsProperties graphics = shape.createGeometry().getEffect();
            if (graphics != null) {
                String ref = graphics.getLabel();
                if (ref != null) {
                    cProps.setLatinFont(new TypefaceName(ref));
                }
            }
        }

        ArrayList ral = ((ElementGroup) paragraphs.get(0)).getRuns();
        TextRun run2 = (TextRun) ral.get(0);
        text = run2.getText();

        // A typeface must exist after the fallback, as it is read unchecked.
        sFont = cProps.getLatinFont().getTypeface();

        align = paragraph.getAlignment();

        iSize = cProps.getFontSize();
        if (iFold == 0) {
            iFold = 1;
        }

        // The flags go in the positional order ConversionOptions takes: bold, italic, underline
        // other than none, body properties present, run alignment 2, and font family other than
        // none. Later come wrap and the bidi, break, reverse and kern values, which stay false.
        bItal = cProps.isBold();
        bUnder = cProps.isItalic();
        if (cProps.getUnderline() != null && !cProps.getUnderline().equalsIgnoreCase("none")) {
            bVert = true;
        }
        if (cProps.getBodyProperties() != null) {
            bHorz = true;
        }
        if (cProps.getAlignment() == 2) {
            bScroll = true;
        }
        if (cProps.getFontFamily() != null && !cProps.getFontFamily().equalsIgnoreCase("none")) {
            bVertOver = true;
        }

        bAuto = isWrap();

        return new ConversionOptions(text, ps, sFont, align, iSize * 65536, iFold * 65536, 
                                     bItal, bUnder, bVert, bHorz, bScroll,
                bVertOver, bAuto, bBidi, bBreak, bReverse, bKern, bKern);
    }

    @Override
    public final ContentHolder getContentHolder() {

        // Resolves the first run afresh on every call, so the result follows the current styles
        // rather than what render stored; it is null only when no run properties are returned.
        ContentHolder fill = null;
        RunProperties cProps = getFirstRunProperties();
        if (cProps != null) {
            fill = cProps.getFill();
        }

        return fill;
    }

    /**
     * Reads the properties stored on the first run, which render replaces with the resolved set;
     * null when that set has no line style.
     */
    public final LineStyle getOutline() {
        LineStyle styleItem = null;
        RunProperties cProps = ((TextRun) ((ElementGroup) paragraphs.get(0)).getRuns().get(0)).getProperties();

        if (cProps.getLineStyle() != null) {
            styleItem = cProps.getLineStyle();
        }

        return styleItem;
    }

    @Override
    public final int getShapeCode() {
        int value = 0;
        TextRun run = (TextRun) ((ElementGroup) paragraphs.get(0)).getRuns().get(0);
        RunProperties cProps = run.getProperties();
        // Returns the stored fill kind, which isWordArt may have changed through setFirstRunType.
        value = cProps.getFillKind();
        return value;
    }

    public final void setFirstRunType(int i) {
        TextRun run = (TextRun) ((ElementGroup) paragraphs.get(0)).getRuns().get(0);
        RunProperties cProps = run.getProperties();
        // Changes only the first run's stored properties, which must exist; the next render
        // re-resolves them and overwrites the value.
        cProps.setFillKind(i);
    }

    @Override
    public final boolean isLocked() {
        TextRun run = (TextRun) ((ElementGroup) paragraphs.get(0)).getRuns().get(0);
        RunProperties cProps = run.getProperties();
        return cProps.isCleared();
    }

    @Override
    public final ElementData getElementData() {
        return null;
    }

    @Override
    public final GradientFill getGradientFill() {
        GradientFill fnt = null;
        TextRun run = (TextRun) ((ElementGroup) paragraphs.get(0)).getRuns().get(0);
        RunProperties cProps = run.getProperties();
        fnt = cProps.getGradient();
        return fnt;
    }

    private RunProperties getFirstRunProperties() {
        // Resolves a fresh copy and applies the effect-part fill fallback used by
        // toTextBodyProperties; nothing is written back to the run.
        TextRun run = (TextRun) ((ElementGroup) paragraphs.get(0)).getRuns().get(0);
        TextProperties paraProps = resolveParagraphProperties((ElementGroup) paragraphs.get(0));
        RunProperties cProps = resolveRunProperties(paraProps, run);

        if (paraProps != null) {
            // Fall back to the shape's fill when the run has none
            SlideShape shape = (SlideShape) findAncestorOfType(SlideShape.class);
            if (cProps.getFill() == null) {
                GraphicsProperties graphics = shape.createGeometry().getEffect();
                if (graphics != null) {
                    ColorChoice choice = graphics.getPropertiesMain();
                    if (choice != null) {
                        ContentHolder fill = new ContentHolder();
                        fill.setContent(choice);
                        cProps.setFill(fill);
                    }
                }
            }
        }

        return cProps;
    }

    public final ImageElement getFirstBodyProperties() {
        ImageElement ret = null;
        // Unlike the other first-run accessors, every step is checked for null and empty, so a
        // body without paragraphs or runs gives null.
        if (paragraphs != null && paragraphs.size() > 0) {
            ElementGroup paragraph = (ElementGroup) paragraphs.get(0);
            if (paragraph != null) {
                ArrayList list = paragraph.getRuns();
                if (list != null && list.size() > 0) {
                    TextRun run = (TextRun) list.get(0);
                    if (run != null) {
                        RunProperties cProps = run.getProperties();
                        if (cProps != null) {
                            ret = cProps.getBodyProperties();
                        }
                    }
                }
            }
        }
        return ret;
    }

    public final boolean hasBodyInset() {
        boolean ret = false;

        ImageElement bodyPr = getFirstBodyProperties();
        if (bodyPr != null) {
            // Nonzero left or right insets count, but top and bottom count only when negative;
            // left 0, right 0 and top 10 give false.
            if (bodyPr.getLeftInset() != 0 || bodyPr.getRightInset() != 0 || bodyPr.getTopInset() < 0 || bodyPr.getBottomInset() < 0) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public final boolean isHidden() {
        TextRun run = (TextRun) ((ElementGroup) paragraphs.get(0)).getRuns().get(0);
        RunProperties cProps = run.getProperties();
        boolean bVal = false;

        if (cProps != null) {
            bVal = cProps.isDirty();
        }
        return bVal;
    }

    /**
     * Sets tab stops on the given layout from the first paragraph: its tick marks, or a single one
     * at 0, 0 when none exist. It also uses an interval from the tab stop, or 72 when that is not
     * positive, and an eighth of the layout width, so a width of 400 gives 50.
     */
    public final void fillLayoutSpacing(RichTextSource ee) {
        ElementGroup paragraph = (ElementGroup) paragraphs.get(0);
        TextProperties paraProps = resolveParagraphProperties(paragraph);

        TickMark[] ati = paraProps.getTickMarks();
        if (ati == null) {
            TickMark ahi = new TickMark(0, 0);
            TickMark[] aahi = new TickMark[1];
            aahi[0] = ahi;
            ati = aahi;
        }

        float f1 = ee.getWidth();

        int iSize = paraProps.getTabStop();
        if (iSize <= 0) {
            iSize = 72;
        }

        float f2 = f1 / 8.0f;

        TickMark[] allTabStops = TickMark.insertStop(ati, iSize, f2);
        ee.setTabStops(allTabStops);
    }

    @Override
    public final String toString() {
        // A rendered body prints the rich text name plus each border entry, which must be
        // AnimEffect objects; an unrendered body lists each paragraph on its own line under a
        // header.
        String text = null;
        if (richText != null) {
            text = richText.getName();
            AnimEffect[] anims = (AnimEffect[]) richText.getBorders();
            if (anims != null) {
                for (int i = 0; i < anims.length; i++) {
                    AnimEffect anim = anims[i];
                    text = text + "  " + anim.toString();
                }
            }
        } else {
            text = "[Non-Rendered TextBody]\n";
            for (int i = 0; i < paragraphs.size(); i++) {
                ElementGroup para = (ElementGroup) paragraphs.get(i);
                text = text.concat(para.toString()).concat("\n");
            }
        }
        return text;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // The paragraph list is replaced by an ArrayList clone: a new list holding the same
        // paragraph objects, whose parent is still the original body. Fields not reassigned here,
        // such as styles and indexMap, keep what super.clone produced.
        TextBody copy = (TextBody) super.clone();
        if (richText != null) {
            copy.richText = (RichTextSource) richText.clone();
        }

        if (paragraphs != null) {
            copy.paragraphs = (ArrayList) paragraphs.clone();
        }

        return copy;
    }
}
