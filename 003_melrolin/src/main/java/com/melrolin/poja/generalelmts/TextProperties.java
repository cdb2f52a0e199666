/*
 * Holds paragraph and bullet formatting for presentation text, where every value has a matching
 * flag saying whether it was given. Integer values start at -100 to mark them as not given.
 * mergeFrom fills in only the values this object lacks, so merging nearer sources first lets them
 * win, while copyFrom overwrites with whatever the source gave. findPlaceholder locates the
 * inherited formatting a master defines for the enclosing placeholder shape. buildFrame turns the
 * merged result into a BulletStyle for drawing, or null when there is nothing to draw.
 */
package com.melrolin.poja.generalelmts;

import java.awt.Color;
import java.awt.Image;

import org.apache.log4j.Logger;

import com.melrolin.slides.BulletStyle;
import com.melrolin.slides.TickMark;

public class TextProperties extends TreeElement implements Cloneable {

    private static final Logger log;
    /**
     * Each ...Set flag records whether the matching value was given. The value setters never raise
     * these flags, so whoever fills a value must also call the flag setter, or mergeFrom and
     * copyFrom will not pass the value on.
     */
    private boolean kindSet;
    private boolean alignmentSet;
    private boolean spaceBeforeSet;
    private boolean spaceAfterSet;
    private boolean lineCountSet;
    private boolean columnsSet;
    private boolean textSet;
    private boolean fontNameSet;
    private boolean outlineSet;
    private boolean lineSpacingSet;
    private boolean weightSet;
    private boolean sizeSet;
    private boolean indentLevelSet;
    private boolean marginLeftSet;
    private boolean fontScaleSet;
    private boolean tabStopSet;
    private boolean marginBottomSet;
    private boolean marginRightSet;
    private boolean marginTopSet;
    private boolean tickMarksSet;
    private boolean pictureSet;
    private boolean redSet;
    private boolean blueSet;
    private boolean greenSet;
    private boolean loggerSet;
    /**
     * Integer values use -100 for not given, written by the constructor; createDefault replaces
     * several of them with real values.
     */
    private int size;
    private int alignment;
    private int spaceBefore;
    private int spaceAfter;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private int marginLeft;
    private int indentLevel;
    private int tabStop;
    private int fontScale;
    private int lineCount;
    private int columns;
    private int weight;
    private String fontName;
    /**
     * Held by reference: setTickMarks, mergeFrom and copyFrom store the caller's array, not a
     * copy.
     */
    private TickMark tickMarks[];
    /**
     * buildFrame reads the bullet typeface from this and falls back to Arial when it is null.
     */
    private TypefaceName lineSpacing;
    private String text;
    /**
     * Bullet color choice, used by buildFrame only while blue is false.
     */
    private ColorChoice outline;
    /**
     * Picture bullet; when present, buildFrame draws an image instead of a character.
     */
    private PictureRef picture;
    /**
     * While true, hasContent is false and buildFrame returns null. Setting text, font name,
     * picture or outline clears it.
     */
    private boolean logger;
    private boolean green;
    /**
     * While true, buildFrame keeps the size passed in. setLineCount and setColumns clear it for
     * any value other than -100.
     */
    private boolean red;
    /**
     * While true, buildFrame uses the color passed in instead of the outline; setOutline clears
     * it. It is also passed to BulletStyle as the last argument.
     */
    private boolean blue;
    private boolean defaultRunPropertiesSet;
    private boolean eastAsianLineBreak;
    /**
     * Default run properties, merged or copied recursively by mergeFrom and copyFrom.
     */
    private RunProperties shapeProperties;
    private boolean pending;
    private boolean dirty;

    /**
     * Looks up inherited placeholder formatting of the given type. The placeholder type picks
     * which list is searched, with duration timing as the default. Throws if there is no
     * Slide or SlideShape ancestor, or if no SlideMaster can be found.
     */
    public final TextProperties findPlaceholder(int type)
    {
        TextProperties placeholderProps = null;
        Slide elem = (Slide)findAncestorOfType(com.melrolin.poja.generalelmts.Slide.class);
        SlideMaster e = elem.getSlideMaster();
        SlideShape shape = (SlideShape)findAncestorOfType(com.melrolin.poja.generalelmts.SlideShape.class);
        Slide conChoice = null;
        PropertyList list = null;
        // A SlideMaster has no master of its own, so when the lookup gives null and the enclosing
        // slide is itself a master, that slide supplies the lists.
        if (e == null && (elem instanceof SlideMaster))
            e = (SlideMaster)elem;
        list = e.getDurationTiming();
        // The shape's description names the placeholder type. title and ctrTitle, matched ignoring
        // case, select the end timing list. body, matched ignoring case, subTitle with this exact
        // case, or an empty type on a shape where isPlaceholder2 is true, select the start timing
        // list. A null description keeps the duration timing list.
        String placeholderType = shape.getDescription();
        if (placeholderType != null)
            if (placeholderType.equalsIgnoreCase("title") || placeholderType.equalsIgnoreCase("ctrTitle"))
                list = e.getEndTiming();
            else
            // a placeholder without a type (obj, the content placeholder) takes the body style too
            if (placeholderType.equalsIgnoreCase("body") || placeholderType.equals("subTitle")
                    || (placeholderType.equals("") && shape.isPlaceholder2()))
                list = e.getStartTiming();
        // A master without the chosen list gives null rather than an exception.
        if (list != null)
            placeholderProps = list.findProperty(type);
        return placeholderProps;
    }

    /**
     * Builds a base formatting with concrete values in place of most -100 markers: zero for kind,
     * size, alignment, spacing, the top and left margins, font scale and indent level, 100 for the
     * bottom margin, and a single tick mark at (0, 0). No Set flag is raised, so mergeFrom and
     * copyFrom take nothing from the result. marginRight, tabStop, lineCount and columns stay at
     * -100, which keeps red true.
     */
    public static final TextProperties createDefault()
    {
        TextProperties formatting = new TextProperties();
        formatting.kind = 0;
        formatting.size = 0;
        formatting.alignment = 0;
        formatting.spaceBefore = 0;
        formatting.spaceAfter = 0;
        formatting.marginTop = 0;
        formatting.marginBottom = 100;
        formatting.marginLeft = 0;
        formatting.fontScale = 0;
        formatting.indentLevel = 0;
        formatting.tickMarks = (new TickMark[] {
            new TickMark(0, 0)
        });
        formatting.fontName = null;
        return formatting;
    }

    public final int getAlignment()
    {
        return alignment;
    }

    public final void setAlignment(int alignment)
    {
        // Only 0 to 4 are kept; anything else, such as -100, becomes 0. The constructor writes the
        // field directly, so a fresh object still reports -100.
        if (alignment != 0 && alignment != 2 && alignment != 1 && alignment != 3 && alignment != 4)
            alignment = 0;
        this.alignment = alignment;
    }

    public final void setAlignmentSet(boolean alignmentSet)
    {
        this.alignmentSet = alignmentSet;
    }

    public final void setKind(int kind)
    {
        // Values outside 0 to 8, such as 9 or -1, become 0.
        if (kind < 0 || kind > 8)
            kind = 0;
        this.kind = kind;
    }

    public final void setKindSet(boolean kindSet)
    {
        this.kindSet = kindSet;
    }

    public final int getKind()
    {
        return kind;
    }

    public final int getMarginTop()
    {
        return marginTop;
    }

    public final void setMarginTop(int marginTop)
    {
        this.marginTop = marginTop;
    }

    public final void setMarginTopSet(boolean b)
    {
        marginTopSet = b;
    }

    public final int getMarginBottom()
    {
        return marginBottom;
    }

    public final void setMarginBottom(int marginBottom)
    {
        this.marginBottom = marginBottom;
    }

    public final void setMarginBottomSet(boolean marginBottomSet)
    {
        this.marginBottomSet = marginBottomSet;
    }

    public final int getMarginRight()
    {
        return marginRight;
    }

    public final void setMarginRight(int marginRight)
    {
        this.marginRight = marginRight;
    }

    public final void setMarginRightSet(boolean marginRightSet)
    {
        this.marginRightSet = marginRightSet;
    }

    public final int getSpaceBefore()
    {
        return spaceBefore;
    }

    public final void setSpaceBefore(int spaceBefore)
    {
        this.spaceBefore = spaceBefore;
    }

    public final void setSpaceBeforeSet(boolean spaceBeforeSet)
    {
        this.spaceBeforeSet = spaceBeforeSet;
    }

    public final int getSize()
    {
        return size;
    }

    public final void setSize(int size)
    {
        this.size = size;
    }

    public final void setSizeSet(boolean sizeSet)
    {
        this.sizeSet = sizeSet;
    }

    public final int getSpaceAfter()
    {
        return spaceAfter;
    }

    public final void setSpaceAfter(int spaceAfter)
    {
        this.spaceAfter = spaceAfter;
    }

    public final void setSpaceAfterSet(boolean z)
    {
        spaceAfterSet = z;
    }

    public final int getLineCount()
    {
        return lineCount;
    }

    public final void setLineCount(int lineCount)
    {
        this.lineCount = lineCount;
        // Any value other than -100 clears red, so buildFrame then scales the size by this
        // percentage; setting -100 later does not set red again.
        if (lineCount != -100)
            red = false;
    }

    public final void setLineCountSet(boolean lineCountSet)
    {
        this.lineCountSet = lineCountSet;
    }

    public final int getColumns()
    {
        return columns;
    }

    public final void setColumns(int columns)
    {
        this.columns = columns;
        // Same rule as setLineCount: a real value clears red, and buildFrame uses columns directly
        // as the bullet size when lineCount is -100.
        if (columns != -100)
            red = false;
    }

    public final void setColumnsSet(boolean columnsSet)
    {
        this.columnsSet = columnsSet;
    }

    public final int getWeight()
    {
        return weight;
    }

    public final void setWeight(int weight)
    {
        this.weight = weight;
    }

    public final void setWeightSet(boolean weightSet)
    {
        this.weightSet = weightSet;
    }

    public final int getMarginLeft()
    {
        return marginLeft;
    }

    public final void setMarginLeft(int marginLeft)
    {
        this.marginLeft = marginLeft;
    }

    public final void setMarginLeftSet(boolean marginLeftSet)
    {
        this.marginLeftSet = marginLeftSet;
    }

    public final int getIndentLevel()
    {
        return indentLevel;
    }

    public final void setIndentLevel(int indentLevel)
    {
        this.indentLevel = indentLevel;
    }

    public final void setIndentLevelSet(boolean b)
    {
        indentLevelSet = b;
    }

    public final int getFontScale()
    {
        return fontScale;
    }

    public final void setFontScale(int fontScale)
    {
        this.fontScale = fontScale;
    }

    public final void setFontScaleSet(boolean fontScaleSet)
    {
        this.fontScaleSet = fontScaleSet;
    }

    public final int getTabStop()
    {
        return tabStop;
    }

    public final void setTabStop(int tabStop)
    {
        this.tabStop = tabStop;
    }

    public final void setTabStopSet(boolean tabStopSet)
    {
        this.tabStopSet = tabStopSet;
    }

    public final TickMark[] getTickMarks()
    {
        return tickMarks;
    }

    public final void setTickMarks(TickMark tickMarks[])
    {
        this.tickMarks = tickMarks;
    }

    public final void setTickMarksSet(boolean tickMarksSet)
    {
        this.tickMarksSet = tickMarksSet;
    }

    public final void setRedSet(boolean redSet)
    {
        this.redSet = redSet;
    }

    public final void setPictureSet(boolean pictureSet)
    {
        this.pictureSet = pictureSet;
    }

    public final PictureRef getPicture()
    {
        return picture;
    }

    /**
     * Stores a picture bullet and makes this element its parent. With info true the picture is
     * cloned. When a SlideShape is found above the clone, the clone is rebound: its relation map
     * comes from the source picture's slide, its image key from that shape's id, its picture
     * source from the fill of the SlideShape above this element, and its image store from the
     * Presentation above this element. p must be non-null, because setParent is called on it in
     * every case.
     */
    public final void setPicture(PictureRef p, boolean info)
    {
    	boolean copy = info;
    	PictureRef pic = p;
        
        if (pic != null && copy)
        {
            Slide me = (Slide)findAncestorOfType(com.melrolin.poja.generalelmts.Slide.class);
            Slide pa = (Slide)pic.findAncestorOfType(com.melrolin.poja.generalelmts.Slide.class);
            try {
				pic = (PictureRef)pic.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
            // The lookup runs on the clone, so the clone's ancestry decides whether rebinding
            // happens; with no SlideShape found, the clone is kept as it is.
            SlideShape shape = (SlideShape)pic.findAncestorOfType(com.melrolin.poja.generalelmts.SlideShape.class);
            if (shape != null)
            {
                pic.setRelationMap(pa.getProperties());
                pic.setImageKey(shape.getId());

                pic.setPictureSource(((SlideShape)findAncestorOfType(com.melrolin.poja.generalelmts.SlideShape.class)).getFill());
                pic.setImageStore((Presentation)findAncestorOfType(com.melrolin.poja.generalelmts.Presentation.class));
            }
        }
        pic.setParent(this);
        picture = pic;
        setLogger(false);
    }

    public final void setLoggerSet(boolean loggerSet)
    {
        this.loggerSet = loggerSet;
    }

    public final void setLogger(boolean logger)
    {
        this.logger = logger;
    }

    public final String getText()
    {
        return text;
    }

    /**
     * Clears logger so hasContent can become true; textSet must be raised separately.
     */
    public final void setText(String text)
    {
        this.text = text;
        setLogger(false);
    }

    public final void setTextSet(boolean textSet)
    {
        this.textSet = textSet;
    }

    public final String getFontName()
    {
        return fontName;
    }

    public final void setFontName(String fontName)
    {
        this.fontName = fontName;
        setLogger(false);
    }

    public final void setFontNameSet(boolean fontNameSet)
    {
        this.fontNameSet = fontNameSet;
    }

    public final boolean getBlue()
    {
        return blue;
    }

    public final void setBlue(boolean blue)
    {
        this.blue = blue;
    }

    public final void setBlueSet(boolean blueSet)
    {
        this.blueSet = blueSet;
    }

    public final boolean getGreen()
    {
        return green;
    }

    public final void setGreen(boolean green)
    {
        this.green = green;
    }

    public final void setGreenSet(boolean greenSet)
    {
        this.greenSet = greenSet;
    }

    public final boolean getLogger()
    {
        return logger;
    }

    public final boolean getRed()
    {
        return red;
    }

    public final void setRed(boolean red)
    {
        this.red = red;
    }

    public final ColorChoice getOutline()
    {
        return outline;
    }

    /**
     * A null outline is ignored and leaves the old outline, blue and logger untouched. Otherwise
     * blue is cleared so buildFrame uses this outline's color, and this element becomes the
     * outline's parent so its scheme colors resolve through these ancestors.
     */
    public final void setOutline(ColorChoice outline)
    {
        if (outline != null)
        {
            this.outline = outline;
            setBlue(false);
            setLogger(false);
            outline.setParent(this);
        }
    }

    public final void setOutlineSet(boolean outlineSet)
    {
        this.outlineSet = outlineSet;
    }

    /** True when the default run properties (shapeProperties) were given by the paragraph itself. */
    public final void setDefaultRunPropertiesSet(boolean set)
    {
        this.defaultRunPropertiesSet = set;
    }

    public final void setEastAsianLineBreak(boolean eastAsianLineBreak)
    {
        this.eastAsianLineBreak = eastAsianLineBreak;
    }

    public final RunProperties getShapeProperties()
    {
        return shapeProperties;
    }

    /**
     * Must be non-null, because this element is made its parent right away.
     */
    public final void setShapeProperties(RunProperties shapeProperties)
    {
        this.shapeProperties = shapeProperties;
        this.shapeProperties.setParent(this);
    }

    public final void setLineSpacing(TypefaceName lineSpacing)
    {
        this.lineSpacing = lineSpacing;
        lineSpacing.setParent(this);
    }

    public final void setLineSpacingSet(boolean lineSpacingSet)
    {
        this.lineSpacingSet = lineSpacingSet;
    }

    public final TypefaceName getLineSpacing()
    {
        return lineSpacing;
    }

    public final void setPending(boolean pending)
    {
        this.pending = pending;
    }

    public final void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    private boolean hasContent()
    {
        // There is something to draw only when logger is false and at least one of text, font name
        // or picture is set.
        return !getLogger() && ((text != null || getFontName() != null) || picture != null);
    }

    /**
     * Returns null when hasContent is false, when a picture bullet's image cannot be resolved
     * through pw, or when the text is empty.
     */
    public final BulletStyle buildFrame(Color dictColor, int dictSize, PresentationView pw)
    {
        BulletStyle b = null;
        if (hasContent())
        {
        	int lineCount = getLineCount();
            int columns = getColumns();
            int size = dictSize;
            // While red is true, dictSize is kept. Otherwise a given lineCount is a percentage of
            // dictSize: for example, dictSize 18 and lineCount 150 give 18 * 150 / 100 = 27 in
            // integer arithmetic. When lineCount is -100, columns is used as the size directly.
            if (!getRed())
                if (lineCount != -100)
                    size = dictSize * lineCount / 100;
                else
                    size = columns;
            TypefaceName ls = getLineSpacing();
            String typeface = "Arial";
            if (ls != null)
                typeface = ls.getTypeface();
            // A picture takes priority over font name and text.
            if (getPicture() != null)
            {
                PictureRef pic = getPicture();
                Image images[] = {
                    pic.resolveImage(pw)
                };
                if (images[0] != null)
                    b = new BulletStyle(images, null, pic.getImageKey(), typeface, size);
            } else
            {
                Color color = dictColor;
                ColorChoice con = getOutline();
                boolean bullets = getBlue();
                // The outline's computed color replaces dictColor only when blue is false and an
                // outline exists; whichever color is chosen must be non-null for the getRed calls
                // below.
                if (!getBlue() && con != null)
                    color = con.getColor();
                // A font name gives a font bullet carrying the weight. Otherwise text is non-null
                // here, because hasContent was true with neither a picture nor a font name.
                if (getFontName() != null)
                    b = new BulletStyle(getFontName(), getWeight(), typeface, size, color.getRed(), color.getGreen(), color.getBlue(), bullets);
                else if (getText().length() > 0)
                {
                    // Only the first character of the text is used; an empty text gives no bullet.
                    char bulletCh = getText().charAt(0);
                    b = new BulletStyle(bulletCh, typeface, size, color.getRed(), color.getGreen(), color.getBlue(), bullets);
                }
            }
        }
        return b;
    }

    /**
     * Returns TreeElement's clone cast to this type; none of the referenced objects, such as
     * outline, picture, tickMarks or shapeProperties, is copied here.
     */
    public final TextProperties clone()
        throws CloneNotSupportedException
    {
        return (TextProperties)super.clone();
    }

    /**
     * Takes each value that promptProps gave and this object did not, and raises this object's
     * flag for it, so a later merge from a more distant source cannot replace it. Merge from the
     * nearest source first. A null argument does nothing.
     */
    public final void mergeFrom(TextProperties promptProps)
    {
        if (promptProps != null)
        {
            if (!kindSet && promptProps.kindSet)
            {
                setKind(promptProps.getKind());
                setKindSet(true);
            }
            if (!alignmentSet && promptProps.alignmentSet)
            {
                setAlignment(promptProps.getAlignment());
                setAlignmentSet(true);
            }
            if (!spaceBeforeSet && promptProps.spaceBeforeSet)
            {
                setSpaceBefore(promptProps.getSpaceBefore());
                setSpaceBeforeSet(true);
            }
            if (!spaceAfterSet && promptProps.spaceAfterSet)
            {
                setSpaceAfter(promptProps.getSpaceAfter());
                setSpaceAfterSet(true);
            }
            if (!lineCountSet && promptProps.lineCountSet)
            {
                setLineCount(promptProps.getLineCount());
                setLineCountSet(true);
            }
            if (!columnsSet && promptProps.columnsSet)
            {
                setColumns(promptProps.getColumns());
                setColumnsSet(true);
            }
            if (!textSet && promptProps.textSet)
            {
                setText(promptProps.getText());
                setTextSet(true);
            }
            if (!fontNameSet && promptProps.fontNameSet)
            {
                setFontName(promptProps.getFontName());
                setFontNameSet(true);
            }
            if (!outlineSet && promptProps.outlineSet)
            {
                setOutline(promptProps.getOutline());
                setOutlineSet(true);
            }
            if (!lineSpacingSet && promptProps.lineSpacingSet)
            {
                setLineSpacing(promptProps.getLineSpacing());
                setLineSpacingSet(true);
            }
            if (!weightSet && promptProps.weightSet)
            {
                setWeight(promptProps.getWeight());
                setWeightSet(true);
            }
            if (!sizeSet && promptProps.sizeSet)
            {
                setSize(promptProps.getSize());
                setSizeSet(true);
            }
            if (!indentLevelSet && promptProps.indentLevelSet)
            {
                setIndentLevel(promptProps.getIndentLevel());
                setIndentLevelSet(true);
            }
            if (!marginLeftSet && promptProps.marginLeftSet)
            {
                setMarginLeft(promptProps.getMarginLeft());
                setMarginLeftSet(true);
            }
            if (!fontScaleSet && promptProps.fontScaleSet)
            {
                setFontScale(promptProps.getFontScale());
                setFontScaleSet(true);
            }
            if (!tabStopSet && promptProps.tabStopSet)
            {
                setTabStop(promptProps.getTabStop());
                setTabStopSet(true);
            }
            if (!marginBottomSet && promptProps.marginBottomSet)
            {
                setMarginBottom(promptProps.getMarginBottom());
                setMarginBottomSet(true);
            }
            if (!marginRightSet && promptProps.marginRightSet)
            {
                setMarginRight(promptProps.getMarginRight());
                setMarginRightSet(true);
            }
            if (!marginTopSet && promptProps.marginTopSet)
            {
                setMarginTop(promptProps.getMarginTop());
                setMarginTopSet(true);
            }
            if (!tickMarksSet && promptProps.tickMarksSet)
            {
                setTickMarks(promptProps.getTickMarks());
                setTickMarksSet(true);
            }
            if (!pictureSet && promptProps.pictureSet)
            {
                // Inherited pictures are always cloned and rebound through setPicture with info
                // true.
                setPicture(promptProps.getPicture(), true);
                setPictureSet(true);
            }
            // red is merged after lineCount and columns, so an inherited red flag overrides the
            // clearing done by their setters. In the same way blue comes after outline, and logger
            // after text, font name, picture and outline.
            if (!redSet && promptProps.redSet)
            {
                setRed(promptProps.getRed());
                setRedSet(true);
            }
            if (!blueSet && promptProps.blueSet)
            {
                setBlue(promptProps.getBlue());
                setBlueSet(true);
            }
            if (!greenSet && promptProps.greenSet)
            {
                setGreen(promptProps.getGreen());
                setGreenSet(true);
            }
            if (!loggerSet && promptProps.loggerSet)
            {
                setLogger(promptProps.getLogger());
                setLoggerSet(true);
            }
            // shapeProperties is merged whatever the flags say: into the existing object, or as a
            // clone of the source when this has none; a failed clone leaves it null.
            if (promptProps.shapeProperties != null)
                if (shapeProperties != null)
                    shapeProperties.mergeFrom(promptProps.shapeProperties);
                else
                    try {
						shapeProperties = promptProps.shapeProperties.clone();
					} catch (CloneNotSupportedException e) {
					}
        }
    }

    /**
     * Overwrites each value that promptProps gave, whatever this object already holds, and leaves
     * this object's flags unchanged. Values copied in are therefore not passed on when this object
     * is later the source of mergeFrom or copyFrom. A null argument does nothing.
     */
    public final void copyFrom(TextProperties promptProps)
    {
        if (promptProps != null)
        {
            if (promptProps.kindSet)
                setKind(promptProps.getKind());
            if (promptProps.alignmentSet)
                setAlignment(promptProps.getAlignment());
            if (promptProps.spaceBeforeSet)
                setSpaceBefore(promptProps.getSpaceBefore());
            if (promptProps.spaceAfterSet)
                setSpaceAfter(promptProps.getSpaceAfter());
            if (promptProps.lineCountSet)
                setLineCount(promptProps.getLineCount());
            if (promptProps.columnsSet)
                setColumns(promptProps.getColumns());
            if (promptProps.textSet)
                setText(promptProps.getText());
            if (promptProps.fontNameSet)
                setFontName(promptProps.getFontName());
            if (promptProps.outlineSet)
                setOutline(promptProps.getOutline());
            if (promptProps.lineSpacingSet)
                setLineSpacing(promptProps.getLineSpacing());
            if (promptProps.weightSet)
                setWeight(promptProps.getWeight());
            if (promptProps.sizeSet)
                setSize(promptProps.getSize());
            if (promptProps.indentLevelSet)
                setIndentLevel(promptProps.getIndentLevel());
            if (promptProps.marginLeftSet)
                setMarginLeft(promptProps.getMarginLeft());
            if (promptProps.fontScaleSet)
                setFontScale(promptProps.getFontScale());
            if (promptProps.tabStopSet)
                setTabStop(promptProps.getTabStop());
            if (promptProps.marginBottomSet)
                setMarginBottom(promptProps.getMarginBottom());
            if (promptProps.marginRightSet)
                setMarginRight(promptProps.getMarginRight());
            if (promptProps.marginTopSet)
                setMarginTop(promptProps.getMarginTop());
            if (promptProps.tickMarksSet)
                setTickMarks(promptProps.getTickMarks());
            if (promptProps.pictureSet)
                setPicture(promptProps.getPicture(), true);
            if (promptProps.redSet)
                setRed(promptProps.getRed());
            if (promptProps.blueSet)
                setBlue(promptProps.getBlue());
            if (promptProps.greenSet)
                setGreen(promptProps.getGreen());
            if (promptProps.loggerSet)
                setLogger(promptProps.getLogger());
            // shapeProperties is copied into the existing object, or cloned from the source when
            // this has none.
            if (promptProps.shapeProperties != null)
                if (shapeProperties != null)
                    shapeProperties.copyFrom(promptProps.shapeProperties);
                else
                    try {
						shapeProperties = promptProps.shapeProperties.clone();
					} catch (CloneNotSupportedException e) {
					}
        }
    }

    static 
    {
        log = Logger.getLogger(com.melrolin.poja.generalelmts.TextProperties.class);
    }

    /**
     * All flags start false, and the integers start at -100 except kind at 0 and weight at 1. red,
     * green and blue start true, so buildFrame keeps the passed size and color until other values
     * are set.
     */
    public TextProperties()
    {
        kindSet = false;
        alignmentSet = false;
        spaceBeforeSet = false;
        spaceAfterSet = false;
        lineCountSet = false;
        columnsSet = false;
        textSet = false;
        fontNameSet = false;
        outlineSet = false;
        lineSpacingSet = false;
        weightSet = false;
        sizeSet = false;
        indentLevelSet = false;
        marginLeftSet = false;
        fontScaleSet = false;
        tabStopSet = false;
        marginBottomSet = false;
        marginRightSet = false;
        marginTopSet = false;
        tickMarksSet = false;
        pictureSet = false;
        redSet = false;
        blueSet = false;
        greenSet = false;
        loggerSet = false;
        kind = 0;
        size = -100;
        alignment = -100;
        spaceBefore = -100;
        spaceAfter = -100;
        marginTop = -100;
        marginRight = -100;
        marginBottom = -100;
        marginLeft = -100;
        indentLevel = -100;
        tabStop = -100;
        fontScale = -100;
        lineCount = -100;
        columns = -100;
        weight = 1;
        fontName = null;
        tickMarks = null;
        lineSpacing = null;
        text = null;
        outline = null;
        picture = null;
        logger = false;
        green = true;
        red = true;
        blue = true;
        shapeProperties = null;
    }

	/**
	 * Starts at 0; setKind keeps it within 0 to 8, while the constructor and createDefault write
	 * it directly.
	 */
	private int kind;
}
