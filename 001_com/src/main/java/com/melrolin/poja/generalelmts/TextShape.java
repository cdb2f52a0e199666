/*
 * Holds the paragraphs of a shape's text and its box settings (insets, column count, wrapping,
 * auto-fit, opacity), and turns them into a RichTextSource made of parallel per-paragraph and
 * per-run arrays. Formatting is resolved in layers, with later layers overriding earlier ones:
 * layout bindings, then the master body for placeholders or the paragraph's own lookup for
 * absolute shapes, then the cloned shape's level list, then this shape's lists, then the item's
 * own properties. Each box setter raises a flag, so inheritFrom copies only values never set
 * locally. Resolving needs Slide and PresetShape ancestors, and most single-value accessors read
 * the first run of the first paragraph.
 */
package com.melrolin.poja.generalelmts;

import com.melrolin.poja.ConversionOptions;
import com.melrolin.poja.RichTextSource;
import com.melrolin.util.DrawingMlUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

/*
 * Defines a shape that contains text.
 */

public class TextShape extends PresentationElement implements TextStyled {
	private static final Logger LOG = Logger.getLogger(TextShape.class);

	/**
	 * Stays null until the first addParagraph. renderText then returns an empty result, but the
	 * first-run accessors require at least one paragraph with one run.
	 */
	private ArrayList paragraphs= null;
	private ParagraphList levelProps= null;
	/**
	 * Each flag turns true whenever its setter runs, even with a value equal to the default, and
	 * from then on inheritFrom keeps the local value.
	 */
	private boolean insetLeftSet= false;
	private boolean insetRightSet= false;
	private boolean insetTopSet= false;
	private boolean insetBottomSet= false;
	private boolean columnCountSet= false;
	private boolean wrapTextSet= false;
	private boolean autoFitSet= false;
	private boolean opacitySet= false;
	private float insetLeft= DrawingMlUtils.defaultHorizontalInset();
	private float insetRight= DrawingMlUtils.defaultHorizontalInset();
	private float insetTop= DrawingMlUtils.defaultVerticalInset();
	private float insetBottom= DrawingMlUtils.defaultVerticalInset();
	private int columnCount= 0;
	private boolean wrapText= true;
	private boolean autoFit= false;
	/**
	 * Opacity has a set flag like the others, but inheritFrom never copies it.
	 */
	private int opacity= 136;

	/**
	 * The list is created lazily, and the paragraph gets this shape as its parent.
	 */
	public final void addParagraph(TextParagraph paragraph) {
		if (paragraphs == null)
			paragraphs= new ArrayList();
		paragraphs.add(paragraph);
		paragraph.setParent(this);
	}

	public final boolean isAutoFit() {
		return this.autoFit;
	}

	public final void setAutoFit(boolean autoFit) {
		this.autoFit= autoFit;
		this.autoFitSet= true;
	}

	public final ParagraphList getLevelProps() {
		return levelProps;
	}

	/**
	 * levelProps must not be null, because it is given this shape as parent right away.
	 */
	public final void setLevelProps(ParagraphList levelProps) {
		this.levelProps= levelProps;
		levelProps.setParent(this);
	}

	public final float getInsetBottom() {
		return insetBottom;
	}

	public final void setInsetBottom(float insetBottom) {
		this.insetBottom= insetBottom;
		insetBottomSet= true;
	}

	public final float getInsetLeft() {
		return insetLeft;
	}

	public final void setInsetLeft(float insetLeft) {
		this.insetLeft= insetLeft;
		insetLeftSet= true;
	}

	public final float getInsetRight() {
		return insetRight;
	}

	public final void setInsetRight(float insetRight) {
		this.insetRight= insetRight;
		insetRightSet= true;
	}

	public final float getInsetTop() {
		return insetTop;
	}

	public final void setInsetTop(float insetTop) {
		this.insetTop= insetTop;
		insetTopSet= true;
	}

	public final int getColumnCount() {
		return columnCount;
	}

	public final void setColumnCount(int columnCount) {
		this.columnCount= columnCount;
		columnCountSet= true;
	}

	public final boolean isWrapText() {
		return wrapText;
	}

	public final void setWrapText(boolean wrapText) {
		this.wrapText= wrapText;
		wrapTextSet= true;
	}

	public final int getOpacity() {
		return opacity;
	}

	public final void setOpacity(int opacity) {
		this.opacity= opacity;
		opacitySet= true;
	}

	/**
	 * Copies go through the setters, so each inherited value also raises its flag, and a later
	 * call with a different parent changes nothing already filled. For example, if only insetLeft
	 * was set locally, the other three insets, columns, auto-fit and wrap all come from parent.
	 */
	public final void inheritFrom(TextShape parent) {
		if (!columnCountSet)
			setColumnCount(parent.getColumnCount());
		if (!insetLeftSet)
			setInsetLeft(parent.getInsetLeft());
		if (!insetRightSet)
			setInsetRight(parent.getInsetRight());
		if (!insetTopSet)
			setInsetTop(parent.getInsetTop());
		if (!insetBottomSet)
			setInsetBottom(parent.getInsetBottom());
		if (!autoFitSet)
			setAutoFit(parent.isAutoFit());
		if (!wrapTextSet)
			setWrapText(parent.isWrapText());
	}

	/**
	 * First fills unset box settings from the layout title binding's body shape. Paragraph entries
	 * and run entries are then filled in one pass; runs are indexed in reading order across all
	 * paragraphs, so run k of paragraph 2 follows every run of paragraph 1.
	 */
	public final RichTextSource renderText(PresentationView builder) {
		RichTextSource richText= new RichTextSource("");
		Slide slide= (Slide) findAncestorOfType(Slide.class);
		Theme theme= slide.findLayoutStyle();
		ShapeBinding layoutBinding= theme.getTitleBinding();
		if (layoutBinding != null) {
			TextShape containerShape= layoutBinding.getBody();
			if (containerShape != null)
				inheritFrom(containerShape); //set this shape attributes from layout
		}

		// With no paragraphs only the inherited settings change, and none of the array setters run
		// on the result.
		if (paragraphs == null)
			return richText;
		int paragraphCount= paragraphs.size();
		int[] paragraphStarts= new int[paragraphCount];
		int[] leftMargins= new int[paragraphCount];
		int[] rightMargins= new int[paragraphCount];
		int[] align= new int[paragraphCount];
		int[] levels= new int[paragraphCount];
		float[] spaceAbove= new float[paragraphCount];
		float[] spaceBelow= new float[paragraphCount];
		float[] lineSpacing= new float[paragraphCount];
		com.melrolin.slides.BulletStyle[] bullets= new com.melrolin.slides.BulletStyle[paragraphCount];
		// The run counts are summed first so every per-run array can be sized once; styleIdx then
		// walks these arrays continuously across paragraphs.
		int runCount= 0;
		for (Iterator it= paragraphs.iterator(); it.hasNext(); runCount+= ((TextParagraph) it.next()).getRunCount())
			;
		int[] fontOffsets= new int[runCount];
		int[] styles= new int[runCount];
		int[] sizes= new int[runCount];
		String[] faces= new String[runCount];
		int[] redValues= new int[runCount];
		int[] greenValues= new int[runCount];
		int[] blueValues= new int[runCount];
		int[] capsOption= new int[runCount];
		com.melrolin.slides.Colored[] selections= new com.melrolin.slides.Colored[runCount];
		Object buf= null;
		String text= "";
		int lastIndex= 0;
		int indent= 0;
		int styleIdx= 0;
		for (int p= 0; p < paragraphCount; p++) {
			// Seed values for the bullet of a paragraph that has no runs; otherwise the first
			// run's color and size replace them.
			Color paraLightTone= Color.BLACK;
			int paraDarkTone= 18;
			TextParagraph paragraph= (TextParagraph) paragraphs.get(p);
			// The resolved properties are stored back on the paragraph, so the next resolve starts
			// from them as the paragraph's own props.
			Paragraph wrapper= resolveParagraphProperties(paragraph);
			paragraph.setParagraphProps(wrapper);
			ArrayList runs= paragraph.getRuns();
			boolean firstRun= true;
			for (Iterator it= runs.iterator(); it.hasNext();) {
				TextRun run= (TextRun) it.next();
				String content= run.getText();
				TextRunProperties runProps= resolveRunProperties(wrapper, run);
				// The run's style is replaced by the fully merged one. The first-run accessors
				// below read getStyle, so after rendering they see merged values, and a later
				// resolve merges this result again as the run's overrides.
				run.setStyle(runProps);
				if (runProps.getUnderlineType() != 0)
					content= content.toUpperCase();
				// A run starts at the text length before it is appended. For example, after
				// paragraph "Hi" and its "\r", the next run starts at 3.
				fontOffsets[styleIdx]= lastIndex;
				if (content != null)
					text= text.concat(content);
				lastIndex= text.length();
				styles[styleIdx]= runProps.getStyleBits();
				// The font size is the run's spacing field (what the reader stores sz in, default 18).
				sizes[styleIdx]= runProps.getSpacing();
				faces[styleIdx]= runProps.getFont().getTypeface();
				// A highlight is rendered into the builder; without one, a blank ColoredElement
				// with z-order 0 still fills the slot, so no entry of selections is null.
				ColoredElement node= runProps.getHighlight();
				if (node != null)
					node.render(builder);
				else {
					node= new ColoredElement();
					node.setZOrder(0);
				}
				// Width/height record the run's start and end positions in the concatenated text;
				// content must be non-null here or length() throws even though the concat above
				// allows null.
				node.setWidth(text.length() - content.length());
				node.setHeight(text.length());
				selections[styleIdx]= node;
				Color color= runProps.getColor().getContent().getColor();
				if (firstRun) {
					firstRun= false;
					paraLightTone= color;
					paraDarkTone= sizes[styleIdx];
				}
				redValues[styleIdx]= color.getRed();
				greenValues[styleIdx]= color.getGreen();
				// styleIdx advances only here, after every per-run array has its entry for this
				// run.
				blueValues[styleIdx++]= color.getBlue();
			}

			// Each paragraph ends with "\r", which is counted in later offsets. For "Hi" and "Yo"
			// the text becomes "Hi\rYo\r" with paragraph starts 0 and 3.
			text= text.concat("\r");
			paragraphStarts[p]= indent;
			// The left indent is spaceAfter, and the right edge adds firstLineIndent to it; for
			// example 10 and 5 give 10 and 15.
			leftMargins[p]= wrapper.getSpaceAfter();
			rightMargins[p]= wrapper.getSpaceAfter() + wrapper.getFirstLineIndent();
			align[p]= wrapper.getAlignment();
			// All three spacing values follow one rule: a factor of -100 takes a direct value from
			// the wrapper, and any other factor f becomes 65536 - 8*f. For example, f = 100 gives
			// 64736.
			int spaceFactor= wrapper.getStartAt();
			if (spaceFactor == -100)
				spaceAbove[p]= wrapper.getFontSize();
			else
				spaceAbove[p]= 65536 - spaceFactor * 8;
			spaceFactor= wrapper.getTabStop();
			if (spaceFactor == -100)
				spaceBelow[p]= wrapper.getLineSpacing();
			else
				spaceBelow[p]= 65536 - spaceFactor * 8;
			spaceFactor= wrapper.getRightMargin();
			if (spaceFactor == -100)
				lineSpacing[p]= wrapper.getLeftMargin();
			else
				lineSpacing[p]= 65536 - spaceFactor * 8;
			// Built from the first run's color and size, or from the seeds above when the
			// paragraph has no runs.
			bullets[p]= wrapper.buildBulletRun(paraLightTone, paraDarkTone, builder);
			levels[p]= 0;
			indent= text.length();
		}

		richText.setParagraphStarts(paragraphStarts);
		richText.setLeftIndents(leftMargins);
		richText.setRightEdges(rightMargins);
		richText.setAlignments(align);
		richText.setBulletLevels(levels);
		richText.setSpaceBelow(spaceBelow);
		richText.setSpaceAbove(spaceAbove);
		richText.setLineSpacing(lineSpacing);
		richText.setColor(Color.WHITE);
		richText.setText(text);
		richText.setRunStarts(fontOffsets);
		richText.setFontNames(faces);
		richText.setFontSizes(sizes);
		richText.setReds(redValues);
		richText.setBlues(blueValues);
		richText.setGreens(greenValues);
		richText.setStyleFlags(styles);
		richText.setBullets(bullets);
		richText.setSuperScripts(capsOption);
		richText.setRightMargin(getInsetRight());
		richText.setLeftMargin(getInsetLeft());
		richText.setTopMargin(getInsetTop());
		richText.setBottomMargin(getInsetBottom());
		// The column count is handed over as the text anchor.
		richText.setTextAnchor(getColumnCount());
		richText.setWrapText(isWrapText());
		richText.setColoredRanges(selections);
		// Seven fixed stops at 0, 72, 144, ... 432, each with option 0, whatever the paragraphs
		// contain.
		com.melrolin.slides.TickMark[] tabs= new com.melrolin.slides.TickMark[7];
		int op= 0;
		for (int i= 0; i < 7; i++)
			tabs[i]= new com.melrolin.slides.TickMark(i * 72, op);

		richText.setTabStops(tabs);
		return richText;
	}

	/**
	 * Starts from fresh defaults and merges layers in order. The layout list is used unless the
	 * parent shape's text contains "title" in any case, then the layout body's level list, then
	 * the master body list for placeholders; absolute shapes use the wrapper's findParagraph
	 * instead. The cloned shape's list follows, then the shape style's font and color, the
	 * paragraph's bullet style and the run's own style. The absolute branch needs a non-null
	 * wrapper.
	 */
	private TextRunProperties resolveRunProperties(Paragraph wrapper, TextRun run) {
		int level= 0;
		if (wrapper != null)
			level= wrapper.getLevel();
		TextRunProperties baseRunProps= TextRunProperties.defaultStyle(); //get defaults
		baseRunProps.setParent(run);

		Slide slide= (Slide) findAncestorOfType(Slide.class);
		Theme theme= slide.findLayoutStyle();
		PresetShape parentShape= (PresetShape) findAncestorOfType(PresetShape.class);
		ShapeBinding layoutBinding= theme.getTitleBinding();
		if (!parentShape.isAbsolute()) {
			if (layoutBinding != null) {
				String name= parentShape.getText();
				// A text such as "Title 1" skips only the layout list; the body list just below
				// still applies.
				if (name.toLowerCase().indexOf("title") == -1) {
					ParagraphList list= layoutBinding.getLayout();
					Paragraph layoutPara= list != null ? list.findByLevel(level) : null; //set to layout para props
					if (layoutPara != null)
						baseRunProps.mergeFrom(layoutPara.getBulletStyle());
				}
				TextShape body= layoutBinding.getBody();
				if (body != null) {
					ParagraphList list= body.getLevelProps();
					if (list != null) {
						Paragraph bodyPara= list.findByLevel(level); //set to layout para props
						if (bodyPara != null)
							baseRunProps.mergeFrom(bodyPara.getBulletStyle());
					}
				}
			}
			if (parentShape.isPlaceholder()) { //get master info
				ShapeBinding masterBinding= theme.getBodyBinding();
				if (masterBinding != null) {
					TextShape masterBody= masterBinding.getBody();
					if (masterBody != null) {
						ParagraphList list= masterBody.getLevelProps();
						if (list != null) {
							Paragraph masterPara= list.findByLevel(level);
							if (masterPara != null)
								baseRunProps.mergeFrom(masterPara.getBulletStyle());
						}
					}
				}
			}
		} else { // scan path to find parent paragraphs to overide
			Paragraph found= wrapper.findParagraph(level);
			if (found != null)
				baseRunProps.mergeFrom(found.getBulletStyle());
		}

		PresetShape clone= parentShape.getClonedShape();
		if (clone != null) {
			TextShape body= clone.getTextShape();
			if (body != null) {
				ParagraphList list= body.getLevelProps();
				if (list != null) {
					Paragraph clonePara= list.findByLevel(level);
					if (clonePara != null) {
						TextRunProperties pr= clonePara.getBulletStyle();
						if (pr != null)
							baseRunProps.mergeFrom(pr); // apply overridden props
					}
				}
			}
		}
		// setFont and setColor replace whatever the earlier layers gave, but the paragraph and run
		// merges after this step can still change them.
		GraphicsProperties baseTemplate= parentShape.getShapeStyle().getEffect();
		if (baseTemplate != null) { // apply the shape style's font and color
			String property= baseTemplate.getLabel();
			if (property != null)
				baseRunProps.setFont(new TypefaceName(property));
			ColorChoice baseProperty= baseTemplate.getPropertiesMain();
			if (baseProperty != null) {
				ContentHolder clone1;
				clone1= new ContentHolder();
				clone1.setContent(baseProperty);
				baseRunProps.setColor(clone1);
			}
		}
		if (wrapper != null) //apply paraLevel overides
			baseRunProps.mergeFrom(wrapper.getBulletStyle());

		TextRunProperties overrides= run.getStyle();
		if (overrides != null)
			baseRunProps.mergeFrom(overrides);
		return baseRunProps;
	}

	public final ArrayList getParagraphs() {
		return paragraphs;
	}

	/**
	 * The level comes from the paragraph's stored props, or 0 when it has none. This follows the
	 * same layer order as resolveRunProperties, but uses copyFrom on a new Paragraph that has this
	 * shape as its parent.
	 */
	private Paragraph resolveParagraphProperties(TextParagraph paragraphWrapper) {
		int level= 0;

		Paragraph paraProps= paragraphWrapper.getParagraphProps();
		if (paraProps != null)
			level= paraProps.getLevel();
		Paragraph wrapper= Paragraph.create();
		wrapper.setParent(this);

		PresetShape shape= (PresetShape) findAncestorOfType(PresetShape.class);
		Slide slide= (Slide) findAncestorOfType(Slide.class);
		Theme theme= slide.findLayoutStyle();

		ShapeBinding bind= theme.getTitleBinding();
		if (!shape.isAbsolute()) {
			if (bind != null) {
				String index= shape.getText();
				if (index.toLowerCase().indexOf("title") == -1) {
					ParagraphList list= bind.getLayout();
					if (list != null)
						wrapper.copyFrom(list.findByLevel(level));
				}
				TextShape body= bind.getBody();
				if (body != null) {
					ParagraphList list= body.getLevelProps();
					if (list != null)
						wrapper.copyFrom(list.findByLevel(level));
				}
			}
			if (shape.isPlaceholder()) {
				ShapeBinding master= theme.getBodyBinding();
				if (master != null) {
					TextShape text= master.getBody();
					if (text != null) {
						ParagraphList list= text.getLevelProps();
						if (list != null)
							wrapper.copyFrom(list.findByLevel(level));
					}
				}
			}
		} else {
			Paragraph selParagraph= wrapper.findParagraph(level);
			wrapper.copyFrom(selParagraph);
		}

		PresetShape clone= shape.getClonedShape();
		if (clone != null) {
			TextShape text= clone.getTextShape();
			if (text != null) {
				ParagraphList list= text.getLevelProps();
				if (list != null) {
					Paragraph mod= list.findByLevel(level);
					if (mod != null)
						wrapper.copyFrom(mod);
				}
			}
		}

		// The level is read again after the copies above because they may have changed it; a
		// shape without a list style of its own (no levelProps) adds nothing here.
		int paraLevel= wrapper.getLevel();
		if (levelProps != null)
			wrapper.copyFrom(levelProps.findByLevel(paraLevel));
		// The paragraph's own props are copied last, so they win over every list level.
		if (paraProps != null)
			wrapper.copyFrom(paraProps);
		return wrapper;
	}

	/**
	 * Only a shape with exactly one paragraph holding one run, and no "\n" or "\r" in its text, is
	 * considered. It counts as word art when the run's style has an enabled glow or any fill or
	 * outline. When true, the index becomes 0 for a fill, the outline's type for an outline, or
	 * otherwise 14 if the resolved fill exists.
	 */
	public final boolean isWordArt() {
		boolean wordart= false;
		if ((paragraphs.size() == 1) && (((TextParagraph) paragraphs.get(0)).getRunCount() == 1)) {
			TextRun run= (TextRun) ((TextParagraph) paragraphs.get(0)).getRuns().get(0);
			String text= run.getText();
			if (!text.contains("\n") && !text.contains("\r\n") && !text.contains("\r")) {
				TextRunProperties runProps= ((TextRun) ((TextParagraph) paragraphs.get(0)).getRuns().get(0)).getStyle();
				if ((runProps.getFill() != null) || (runProps.getOutline() != null) || (runProps.getGlow() != null)) {
					if ((runProps.getGlow() != null) && (runProps.getGlow().isEnabled()))
						wordart= true;
					else if ((runProps.getFill() == null) && (runProps.getOutline() == null))
						;
					else
						wordart= true;
				}
			} else {
				TextRunProperties runProps= ((TextRun) ((TextParagraph) paragraphs.get(0)).getRuns().get(0)).getStyle();
				if ((runProps.getFill() != null) || (runProps.getOutline() != null) || (runProps.getGlow() != null))
					LOG.debug("Shape was not treated as wordart even tho it appears to have some kind of fill.");
			}
		}
		if (wordart) {
			TextRunProperties runProps= ((TextRun) ((TextParagraph) paragraphs.get(0)).getRuns().get(0)).getStyle();
			if (runProps.getFill() != null)
				setWordArtIndex(0);
			else if (runProps.getOutline() != null)
				setWordArtIndex(runProps.getOutline().getType());
			else if (getFill() != null)
				setWordArtIndex(14);
		}
		return wordart;
	}

	/**
	 * Resolves the first paragraph and run the same way renderText does, fills a missing color or
	 * font from the shape style's effect, and packs the first run's text, typeface, alignment and
	 * style flags into ConversionOptions.
	 */
	public final ConversionOptions createTextInfo() {
		String subType= "";
		String arg= "";
		String code= "";
		int count= 0;
		int point= 0;
		int chg= 0;
		boolean link= false;
		boolean shade= false;
		boolean underline= false;
		boolean perspective= false;
		int scaling= 0;
		boolean beveled= false;
		boolean emboss= false;
		boolean azimuth= false;
		boolean inclination= false;
		boolean curvature= false;
		Paragraph wrapper= resolveParagraphProperties((TextParagraph) paragraphs.get(0));
		TextRunProperties props= resolveRunProperties(wrapper, (TextRun) ((TextParagraph) paragraphs.get(0)).getRuns().get(0));
		PresetShape shape= (PresetShape) findAncestorOfType(PresetShape.class);
		if (props.getColor() == null) {
			GraphicsProperties baseTemplate= shape.getShapeStyle().getEffect();
			if (baseTemplate != null) {
				ColorChoice property= baseTemplate.getPropertiesMain();
				if (property != null) {
					ContentHolder clone;
					clone= new ContentHolder();
					clone.setContent(property);
					props.setColor(clone);
				}
			}
		}
		if (props.getFont() == null) {
			GraphicsProperties baseTemplate= shape.getShapeStyle().getEffect();
			if (baseTemplate != null) {
				String property= baseTemplate.getLabel();
				if (property != null)
					props.setFont(new TypefaceName(property));
			}
		}
		String out= ((TextRun) ((TextParagraph) paragraphs.get(0)).getRuns().get(0)).getText();
		// A font must come from some layer or from the style label by this point.
		String bullet= props.getFont().getTypeface();
		int next= wrapper.getAlignment();
		int index= props.getSpacing();
		// The character spacing (the run's size field, in hundredths) is divided by 100, and zero
		// becomes 1; e.g. 250 gives 2. Both the font size and count are then scaled by 65536.
		if (props.getSize() != 0)
			count= props.getSize() / 100;
		if (count == 0)
			count= 1;
		boolean icon= props.isBold();
		boolean type= props.isItalic();
		// Hyperlink and typeface strings count only when present and not "none" in any case;
		// underline counts only for type 2.
		if ((props.getHyperlink() != null) && (!props.getHyperlink().equalsIgnoreCase("none")))
			link= true;
		if (props.getShadow() != null)
			shade= true;
		if (props.getUnderlineType() == 2)
			underline= true;
		if ((props.getTypeface() != null) && (!props.getTypeface().equalsIgnoreCase("none")))
			perspective= true;
		boolean suggest= isAutoFit();
		// Spacing and count are both multiplied by 65536; for example, spacing 18 gives 1179648
		// and count 2 gives 131072.
		ConversionOptions info= new ConversionOptions(out, arg, bullet, next, index * 65536, count * 65536, icon, type, link, shade, underline, perspective, suggest, beveled, emboss, azimuth,
			inclination, curvature);
		return info;
	}

	/**
	 * Uses the fully layered first-run style, so the result reflects layouts and the shape style,
	 * not only the run's own color.
	 */
	public final ContentHolder getFill() {
		ContentHolder property= null;
		TextRunProperties props= resolveFirstRunProperties();
		if (props != null)
			property= props.getColor();
		return property;
	}

	/**
	 * Reads the first run's stored style directly, without layering; after renderText that stored
	 * style is the merged one.
	 */
	public final LineStyle getEffect() {
		LineStyle property= null;
		TextRunProperties props= ((TextRun) ((TextParagraph) paragraphs.get(0)).getRuns().get(0)).getStyle();
		if (props.getGlow() != null)
			property= props.getGlow();
		return property;
	}

	public final int getRotation() {
		int index= 0;
		TextRunProperties props= ((TextRun) ((TextParagraph) paragraphs.get(0)).getRuns().get(0)).getStyle();
		index= props.getIndex();
		return index;
	}

	/**
	 * Writes into the same stored style that getRotation reads back as its index.
	 */
	public final void setWordArtIndex(int index) {
		((TextRun) ((TextParagraph) paragraphs.get(0)).getRuns().get(0)).getStyle().setIndex(index);
	}

	public final boolean isEmphasized() {
		TextRunProperties props= ((TextRun) ((TextParagraph) paragraphs.get(0)).getRuns().get(0)).getStyle();
		return props.isLocked();
	}

	public final ElementData getLine() {
		ElementData property= null;
		return property;
	}

	public final GradientFill getTextFill() {
		GradientFill property= null;
		TextRunProperties props= ((TextRun) ((TextParagraph) paragraphs.get(0)).getRuns().get(0)).getStyle();
		property= props.getOutline();
		return property;
	}

	/**
	 * Applies the same missing-color fallback from the shape style's effect that createTextInfo
	 * uses.
	 */
	private TextRunProperties resolveFirstRunProperties() {
		Paragraph parentProps= resolveParagraphProperties((TextParagraph) paragraphs.get(0));
		TextRunProperties props= resolveRunProperties(parentProps, (TextRun) ((TextParagraph) paragraphs.get(0)).getRuns().get(0));
		if (parentProps != null) {
			PresetShape shape= (PresetShape) findAncestorOfType(PresetShape.class);
			if (props.getColor() == null) {
				GraphicsProperties baseTemplate= shape.getShapeStyle().getEffect();
				if (baseTemplate != null) {
					ColorChoice property= baseTemplate.getPropertiesMain();
					if (property != null) {
						ContentHolder clone= new ContentHolder();
						clone.setContent(property);
						props.setColor(clone);
					}
				}
			}
		}
		return props;
	}
}
