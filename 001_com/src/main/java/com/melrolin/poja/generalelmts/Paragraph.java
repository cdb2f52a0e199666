package com.melrolin.poja.generalelmts;

import java.awt.Color;

import org.apache.log4j.Logger;

/**
 * <p>
 * The properties of a paragraph, including its bullet settings. Each setter
 * records that its property was set, so that {@link #copyFrom(Paragraph)}
 * only copies the properties that were set explicitly.
 * </p>
 */
public class Paragraph extends TreeNode2 implements Cloneable {

	private static final Logger logger = Logger.getLogger(Paragraph.class);

	/**
	 * Flags recording which properties were set explicitly.
	 */
	private boolean levelSet = false;

	private boolean firstLineIndentSet = false;

	private boolean alignmentSet = false;

	private boolean spaceAfterSet = false;

	private boolean spaceBeforeSet = false;

	private boolean indentSet = false;

	private boolean rightMarginSet = false;

	private boolean leftMarginSet = false;

	private boolean startAtSet = false;

	/**
	 * This flag records that the font size was set; copyFrom reads it to decide whether to copy
	 * the font size.
	 */
	private boolean alignment2 = false;

	/**
	 * This flag records that the tab stop was set; copyFrom reads it to decide whether to copy the
	 * tab stop.
	 */
	private boolean level = false;

	private boolean lineSpacingSet = false;

	private boolean leftIndentSet = false;

	private boolean bulletSizeSet = false;

	private boolean bulletScaleSet = false;

	private boolean bulletSymbolSet = false;

	private boolean bulletFontSet = false;

	private boolean bulletTextSet = false;

	private boolean bulletColorSet = false;

	private boolean bulletPictureSet = false;

	private boolean noBulletSet = false;

	private boolean bulletEnabledSet = false;

	private boolean autoIndentSet = false;

	private boolean followTextColorSet = false;

	private int level2 = 0;

	private int firstLineIndent;

	private int alignment;

	private int spaceAfter;

	private int spaceBefore;

	private int indent;

	private int rightMargin;

	private int leftMargin;

	private int startAt;

	private int fontSize;

	private int lineSpacing;

	private int tabStop;

	private int leftIndent;

	private int bulletSize;

	private int bulletScale;

	private String bulletText;

	private String bulletSymbol;

	private com.melrolin.slides.TickMark[] tabStops;

	private TypefaceName bulletFont;

	private ColorElement bulletColor;

	private PictureRef bulletPicture;

	private boolean noBullet;

	private boolean bulletEnabled;

	private boolean autoIndent;

	private boolean followTextColor;

	private TextRunProperties bulletStyle;

	/**
	 * Create a Paragraph.
	 */
	public Paragraph() {
		// A value of -100 marks a property that is unset. The same value is tested in
		// setLeftIndent, setBulletSize and buildBulletRun.
		this.firstLineIndent = -100;
		this.alignment = -100;
		this.spaceAfter = -100;
		this.spaceBefore = -100;
		this.indent = -100;
		this.rightMargin = -100;
		this.leftMargin = -100;
		this.startAt = -100;
		this.fontSize = -100;
		this.lineSpacing = -100;
		this.tabStop = -100;
		this.leftIndent = -100;
		this.bulletSize = -100;
		// The bullet scale starts at 1, not -100, so an unset scale still acts as a plain factor.
		this.bulletScale = 1;
		this.bulletText = null;
		this.bulletSymbol = null;
		this.tabStops = null;
		this.bulletFont = null;
		this.bulletColor = null;
		this.bulletPicture = null;
		this.noBullet = false;
		this.bulletEnabled = true;
		this.autoIndent = true;
		this.followTextColor = true;
		this.bulletStyle = null;
	}

	/**
	 * Create an instance of Paragraph with default values.
	 */
	public static final Paragraph create() {
		Paragraph paragraph = new Paragraph();
		paragraph.level2 = 0;
		paragraph.firstLineIndent = 0;
		paragraph.alignment = 0;
		paragraph.spaceAfter = 0;
		paragraph.spaceBefore = 0;
		paragraph.indent = 0;
		// This character literal has the value 100, so the default left margin is 100.
		paragraph.leftMargin = '\u0064';
		paragraph.lineSpacing = 0;
		paragraph.fontSize = 0;
		paragraph.tabStops = null;
		paragraph.bulletSymbol = null;
		return paragraph;
	}

	/**
	 * Finds the paragraph of the given level in the layout slide's title,
	 * body or other style list, chosen by the placeholder type of the
	 * enclosing shape.
	 *
	 * @param paragraphLevel
	 *            the level of the paragraph desired
	 * @return the paragraph found, or null.
	 */
	public final Paragraph findParagraph(int paragraphLevel) {
		Paragraph found = null;
		// This assumes both a Slide and a PresetShape ancestor exist; without either one the
		// call throws a NullPointerException.
		// The master's own styles serve its shapes: getSlideMaster() is the master of a slide or layout.
		Slide slide = (Slide) this.findAncestor(Slide.class);
		SlideMaster layoutSlide = (slide instanceof SlideMaster) ? (SlideMaster) slide : slide.getSlideMaster();
		PresetShape shape = (PresetShape) this.findAncestor(PresetShape.class);
		ParagraphList styles = layoutSlide.getOtherStyle();

		String type;
		// A null placeholder type keeps the other-style list. "title" and "ctrTitle" select the
		// title style, ignoring case. "body", ignoring case, or exactly "subTitle" selects the
		// body style.
		if ((type = shape.getText()) != null) {
			if (!type.equalsIgnoreCase("title") && !type.equalsIgnoreCase("ctrTitle")) {
				if (type.equalsIgnoreCase("body") || type.equals("subTitle")) {
					styles = layoutSlide.getBodyStyle();
				}
			} else {
				styles = layoutSlide.getTitleStyle();
			}
		}

		if (styles != null) {
			found = styles.findByLevel(paragraphLevel);
		}

		return found;
	}

	/**
	 * <p>
	 * Returns the text alignment property of the paragraph.
	 * </p>
	 *
	 * @return the alignment property.
	 */
	public final int getAlignment() {
		return this.alignment;
	}

	/**
	 * <p>
	 * Sets the line alignment property of the paragraph.
	 * </p>
	 * <p>
	 * The allowed values are:
	 * </p>
	 * <ul>
	 * <li>0 The line is always left aligned.</li>
	 * <li>1 The line is always center aligned.</li>
	 * <li>2 The line is always right aligned.</li>
	 * <li>3 The line is always justify.</li>
	 * </ul>
	 * Any other value is replaced by 0.
	 *
	 * @param value
	 *            the alignment.
	 */
	public final void setAlignment(int value) {
		// Values outside 0 to 3 are replaced by 0, so the stored alignment always stays in that
		// range.
		if (value != 0 && value != 2 && value != 1 && value != 3) {
			value = 0;
		}

		this.alignment = value;
		this.alignmentSet = true;
	}

	/**
	 * <p>
	 * Sets the level of the paragraph. Values outside 0 to 8 are replaced by 0.
	 * </p>
	 *
	 * @param value
	 *            (in) of type int .
	 */
	public final void setLevel(int value) {
		if (value < 0 || value > 8) {
			value = 0;
		}

		this.level2 = value;
		this.levelSet = true;
	}

	/**
	 * <p>
	 * Returns the level of the paragraph
	 * </p>
	 *
	 * @return A int representing the level of the paragraph.
	 */
	public final int getLevel() {
		return this.level2;
	}

	/**
	 * <p>
	 * Gets the indent of the paragraph.
	 * </p>
	 *
	 * @return an int repersenting the indent
	 */
	public final int getIndent() {
		return this.indent;
	}

	/**
	 * <p>
	 * Sets the paragraph text indent.
	 * </p>
	 *
	 * @param value
	 *            (in) of type int.
	 */
	public final void setIndent(int value) {
		this.indent = value;
		this.indentSet = true;
	}

	/**
	 * <p>
	 * Gets the left margin of the paragraph.
	 * </p>
	 *
	 * @return n int representing the left margin.
	 */
	public final int getLeftMargin() {
		return this.leftMargin;
	}

	/**
	 * <p>
	 * Sets the paragraph left text margin.
	 * </p>
	 *
	 * @param value
	 *            (in) of type int.
	 */
	public final void setLeftMargin(int value) {
		this.leftMargin = value;
		this.leftMarginSet = true;
	}

	/**
	 * <p>
	 * Gets the right margin of the paragraph.
	 * </p>
	 *
	 * @return n int representing the right margin.
	 */
	public final int getRightMargin() {
		return this.rightMargin;
	}

	/**
	 * <p>
	 * Sets the paragraph right text margin.
	 * </p>
	 *
	 * @param value
	 *            (in) of type int.
	 */
	public final void setRightMargin(int value) {
		this.rightMargin = value;
		this.rightMarginSet = true;
	}

	/**
	 * <p>
	 * Gets the vertical space between lines.
	 * </p>
	 *
	 * @return n int representing the line spacing.
	 */
	public final int getLineSpacing() {
		return this.lineSpacing;
	}

	/**
	 * <p>
	 * Sets the vertical space between lines.
	 * </p>
	 *
	 * @param value
	 *            (in) of type int.
	 */
	public final void setLineSpacing(int value) {
		this.lineSpacing = value;
		this.lineSpacingSet = true;
	}

	/**
	 * <p>
	 * Gets the tab stops.
	 * </p>
	 *
	 * @return n int representing the tab stops.
	 */
	public final int getTabStop() {
		return this.tabStop;
	}

	/**
	 * <p>
	 * Sets the tab stops.
	 * </p>
	 *
	 * @param value
	 *            (in) of type int.
	 */
	public final void setTabStop(int value) {
		this.tabStop = value;
		// Setting the tab stop raises the flag named level, which is the flag copyFrom checks
		// before copying the tab stop.
		this.level = true;
	}

	/**
	 * <p>
	 * Gets the text font size.
	 * </p>
	 *
	 * @return n int representing the font size.
	 */
	public final int getFontSize() {
		return this.fontSize;
	}

	/**
	 * <p>
	 * Sets the text font size.
	 * </p>
	 *
	 * @param value
	 *            (in) of type int.
	 */
	public final void setFontSize(int value) {
		this.fontSize = value;
		// Setting the font size raises the flag named alignment2, which is the flag copyFrom
		// checks before copying the font size.
		this.alignment2 = true;
	}

	/**
	 * <p>
	 * Gets the start position of the paragraph.
	 * </p>
	 *
	 * @return n int representing the start position.
	 */
	public final int getStartAt() {
		return this.startAt;
	}

	/**
	 * <p>
	 * Sets the start position of the paragraph.
	 * </p>
	 *
	 * @param value
	 *            (in) of type int.
	 */
	public final void setStartAt(int value) {
		this.startAt = value;
		this.startAtSet = true;
	}

	/**
	 * <p>
	 * Sets the tabs specification of the paragraph.
	 * </p>
	 *
	 * @param tabStops
	 *            (in) of type @ref com.melrolin.slides.TabDef .
	 */
	public final void setTabStops(com.melrolin.slides.TickMark[] tabStops) {
		// No flag is raised here, so copyFrom never copies the tab stops.
		this.tabStops = tabStops;
	}

	/**
	 * <p>
	 * Gets the left text indent of the first line of the paragraph.
	 * </p>
	 *
	 * @return n int representing the first line indent.
	 */
	public final int getFirstLineIndent() {
		return this.firstLineIndent;
	}

	/**
	 * <p>
	 * Sets the left text indent of the first line of the paragraph.
	 * </p>
	 *
	 * @param value
	 *            (in) of type int.
	 */
	public final void setFirstLineIndent(int value) {
		this.firstLineIndent = value;
		this.firstLineIndentSet = true;
	}

	/**
	 * <p>
	 * Gets the bullet text.
	 * </p>
	 *
	 * @return A String representing the bullet text.
	 */
	public final String getBulletText() {
		return this.bulletText;
	}

	/**
	 * <p>
	 * Sets the bullet text.
	 * </p>
	 *
	 * @param text
	 *            (in) of type String.
	 */
	public final void setBulletText(String text) {
		this.bulletText = text;
		this.bulletTextSet = true;
	}

	/**
	 * <p>
	 * Gets the bullet font.
	 * </p>
	 *
	 * @return the bullet font.
	 * @see com.melrolin.poja.generalelmts.FormulaText
	 */
	public final TypefaceName getBulletFont() {
		return this.bulletFont;
	}

	/**
	 * <p>
	 * Sets the bullet font.
	 * </p>
	 *
	 * @param font
	 *            (in) of type FormulaText.
	 */
	public final void setBulletFont(TypefaceName font) {
		this.bulletFont = font;
		// The font is linked back to this paragraph, so a null font throws a NullPointerException
		// here.
		this.bulletFont.setParent(this);
		this.bulletFontSet = true;
	}

	/**
	 * <p>
	 * Gets the bullet symbol.
	 * </p>
	 *
	 * @return A String representing the bullet symbol.
	 */
	public final String getBulletSymbol() {
		return this.bulletSymbol;
	}

	/**
	 * <p>
	 * Sets the bullet symbol.
	 * </p>
	 *
	 * @param symbol
	 *            (in) of type String.
	 */
	public final void setBulletSymbol(String symbol) {
		this.bulletSymbol = symbol;
		this.bulletSymbolSet = true;
	}

	/**
	 * <p>
	 * Checks the followTextColor.
	 * </p>
	 *
	 * @return A boolean representing the followTextColor.
	 */
	public final boolean isFollowTextColor() {
		return this.followTextColor;
	}

	/**
	 * <p>
	 * Sets the followTextColor.
	 * </p>
	 *
	 * @param value
	 *            (in) of type boolean. Indicating if the bullet follows the
	 *            text color.
	 */
	public final void setFollowTextColor(boolean value) {
		this.followTextColor = value;
		this.followTextColorSet = true;
	}

	/**
	 * <p>
	 * Checks the bulletEnabled status.
	 * </p>
	 *
	 * @return A boolean representing true when an bullet enabled is specified.
	 */
	public final boolean isBulletEnabled() {
		return this.bulletEnabled;
	}

	/**
	 * <p>
	 * Sets a bulletEnabled.
	 * </p>
	 *
	 * @param value
	 *            (in) of type boolean. Indicating if a bullet enabled is
	 *            specified.
	 */
	public final void setBulletEnabled(boolean value) {
		this.bulletEnabled = value;
		this.bulletEnabledSet = true;
	}

	/**
	 * <p>
	 * Checks the noBullet status.
	 * </p>
	 *
	 * @return A boolean representing true when an bullet is suppressed.
	 */
	public final boolean isNoBullet() {
		return this.noBullet;
	}

	/**
	 * <p>
	 * Sets the noBullet state.
	 * </p>
	 *
	 * @param value
	 *            (in) of type boolean. Indicating if a bullet is suppressed.
	 */
	public final void setNoBullet(boolean value) {
		this.noBullet = value;
		this.noBulletSet = true;
	}

	/**
	 * <p>
	 * Checks the autoIndent status.
	 * </p>
	 *
	 * @return A boolean representing true when is an automatic indentation.
	 */
	public final boolean isAutoIndent() {
		return this.autoIndent;
	}

	/**
	 * <p>
	 * Sets the auto indent status.
	 * </p>
	 *
	 * @param value
	 *            (in) of type boolean. Indicating if it is auto indent.
	 */
	public final void setAutoIndent(boolean value) {
		this.autoIndent = value;
		this.autoIndentSet = true;
	}

	/**
	 * <p>
	 * Gets the bullet color.
	 * </p>
	 *
	 * @return the bullet color.
	 * @see com.melrolin.poja.generalelmts.ColorElement
	 */
	public final ColorElement getBulletColor() {
		return this.bulletColor;
	}

	/**
	 * <p>
	 * Sets the bullet color. A non-null color also turns off following the
	 * text color.
	 * </p>
	 *
	 * @param color
	 *            (in) of type ColorElement.
	 */
	public final void setBulletColor(ColorElement color) {
		// A null color leaves the current color and the follow setting unchanged, but the color is
		// still marked as set.
		if (color != null) {
			this.bulletColor = color;
			// Giving an explicit color switches off following the text color, so a later
			// buildBulletRun uses this color.
			this.setFollowTextColor(false);
			this.bulletColor.setParent(this);
		}

		this.bulletColorSet = true;
	}

	/**
	 * <p>
	 * Gets the bullet picture
	 * </p>
	 *
	 * @return A PictureRef representing the bullet image.
	 * @see com.melrolin.poja.generalelmts.PictureRef
	 */
	public final PictureRef getBulletPicture() {
		return this.bulletPicture;
	}

	/**
	 * <p>
	 * Sets the bullet picture.
	 * </p>
	 *
	 * @param picture
	 *            the bullet image.
	 * @see com.melrolin.poja.generalelmts.PictureRef
	 */
	public final void setBulletPicture(PictureRef picture) {
		// The picture is linked back to this paragraph first, so a null picture throws before
		// anything is stored.
		picture.setParent(this);
		this.bulletPicture = picture;
		this.bulletPictureSet = true;
	}

	/**
	 * <p>
	 * Gets the relative left indent of the paragraph.
	 * </p>
	 *
	 * @return A int representing the relative left indent.
	 */
	public final int getLeftIndent() {
		return this.leftIndent;
	}

	/**
	 * <p>
	 * Sets the relative left indent of the paragraph.
	 * </p>
	 *
	 * @param value
	 *            (in) of type int.
	 */
	public final void setLeftIndent(int value) {
		this.leftIndent = value;
		// Any value other than the -100 marker turns off auto indent; passing -100 leaves auto
		// indent as it was.
		if (value != -100) {
			this.autoIndent = false;
		}

		this.leftIndentSet = true;
	}

	/**
	 * <p>
	 * Gets the relative size of bullet font.
	 * </p>
	 *
	 * @return A int representing the relative size of bullet font.
	 */
	public final int getBulletSize() {
		return this.bulletSize;
	}

	/**
	 * <p>
	 * Sets the relative size of bullet font.
	 * </p>
	 *
	 * @param value
	 *            (in) of type int.
	 */
	public final void setBulletSize(int value) {
		this.bulletSize = value;
		// As with the left indent, any value other than -100 turns off auto indent.
		if (value != -100) {
			this.autoIndent = false;
		}

		this.bulletSizeSet = true;
	}

	/**
	 * <p>
	 * Gets the scale of bullet symbol.
	 * </p>
	 *
	 * @return A in representing the relative size of bullet symbol.
	 */
	public final int getBulletScale() {
		return this.bulletScale;
	}

	/**
	 * <p>
	 * Sets the scale of bullet symbol.
	 * </p>
	 *
	 * @param value
	 *            (in) of type int.
	 */
	public final void setBulletScale(int value) {
		this.bulletScale = value;
		this.bulletScaleSet = true;
	}

	/**
	 * <p>
	 * Gets the space after the paragraph.
	 * </p>
	 *
	 * @return A int representing the space after the paragraph.
	 */
	public final int getSpaceAfter() {
		return this.spaceAfter;
	}

	/**
	 * <p>
	 * Sets the spaces after the paragraph.
	 * </p>
	 *
	 * @param value
	 *            (in) of type int.
	 */
	public final void setSpaceAfter(int value) {
		this.spaceAfter = value;
		this.spaceAfterSet = true;
	}

	/**
	 * <p>
	 * Gets the space before the paragraph.
	 * </p>
	 *
	 * @return A int representing the space before the paragraph.
	 */
	public final int getSpaceBefore() {
		return this.spaceBefore;
	}

	/**
	 * <p>
	 * Sets the spaces before the paragraph.
	 * </p>
	 *
	 * @param value
	 *            (in) of type int.
	 */
	public final void setSpaceBefore(int value) {
		this.spaceBefore = value;
		this.spaceBeforeSet = true;
	}

	public final TextRunProperties getBulletStyle() {
		return this.bulletStyle;
	}

	public final void setBulletStyle(TextRunProperties style) {
		this.bulletStyle = style;
		// The style is linked back to this paragraph, so a null style throws a
		// NullPointerException here.
		this.bulletStyle.setParent(this);
	}

	/**
	 * <p>
	 * Builds the bullet of the paragraph.
	 * </p>
	 *
	 * @param textColor
	 *            the color used when the bullet follows the text color.
	 * @param textSize
	 *            the text size the bullet size is derived from.
	 * @return The bullet built, or null when the paragraph has no bullet.
	 */
	public final com.melrolin.slides.BulletStyle buildBulletRun(Color textColor, int textSize, PresentationView context) {
		com.melrolin.slides.BulletStyle bullet = null;
		int size;
		if (this.isBulleted()) {
			int relativeIndent = this.getLeftIndent();
			int absoluteSize = this.getBulletSize();
			// With auto indent on, the bullet takes the text size. With it off, a set left indent
			// is a percentage of the text size: text size 24 with indent 50 gives 12. Otherwise
			// the absolute bullet size is used, which may be -100.
			size = textSize;
			if (!this.isAutoIndent()) {
				if (relativeIndent != -100) {
					size = textSize * relativeIndent / 100;
				} else {
					size = absoluteSize;
				}
			}

			TypefaceName font = this.getBulletFont();
			// Without a bullet font, the bullet uses the font named "Arial".
			String fontName = "Arial";
			if (font != null) {
				fontName = font.getTypeface();
			}

			// A picture bullet is drawn as a U+2022 character bullet in the resolved color, so it
			// is never shown as an image.
			if (this.getBulletPicture() != null) {
				logger.warn("Picture bullet found but is currently unsupported. Substituting character bullet");
				Color color = textColor;
				ColorElement colorElement = this.getBulletColor();
				boolean follow = this.isFollowTextColor();
				// The bullet color is used only when following the text color is off and a color
				// element exists. Otherwise the text color is used.
				if (!this.isFollowTextColor() && colorElement != null) {
					color = colorElement.getColor();
				}

				// 8226 is the bullet character U+2022
				bullet = new com.melrolin.slides.BulletStyle(8226, fontName, size, color.getRed(),
						color.getGreen(), color.getBlue(), follow);
			} else {
				Color color = textColor;
				ColorElement colorElement = this.getBulletColor();
				boolean follow = this.isFollowTextColor();
				if (!this.isFollowTextColor() && colorElement != null) {
					color = colorElement.getColor();
				}

				// A bullet symbol takes priority over the bullet text. The text branch takes its
				// first character; an empty text gives no bullet.
				if (this.getBulletSymbol() != null) {
					bullet = new com.melrolin.slides.BulletStyle(getBulletSymbol(), getBulletScale(), fontName,
							size, color.getRed(), color.getGreen(),
							color.getBlue(), follow);
				} else if (this.getBulletText().length() > 0) {
					char bulletChar = this.getBulletText().charAt(0);
					bullet = new com.melrolin.slides.BulletStyle(bulletChar, fontName, size, color.getRed(),
							color.getGreen(), color.getBlue(), follow);
				}
			}
		}

		return bullet;
	}

	/**
	 * <p>
	 * Checks if the paragraph is bulleted.
	 * </p>
	 *
	 * @return A boolean with the bulleted paragraph status.
	 */
	private boolean isBulleted() {
		int unusedFlag = 0;
		boolean bulleted;
		// noBullet overrides everything else. Otherwise the paragraph is bulleted when any of the
		// bullet text, symbol or picture is non-null. The bulletEnabled flag is not consulted.
		if (this.isNoBullet()) {
			bulleted = false;
		} else {
			bulleted = ((this.bulletText != null ? true : false)
					|| this.getBulletSymbol() != null ? true : false)
					|| this.bulletPicture != null;
		}

		return bulleted;
	}

	@Override
	public final Paragraph clone() throws CloneNotSupportedException {
		return (Paragraph) super.clone();
	}

	/**
	 * Only the properties flagged as set on the source are copied, each through its setter, so
	 * this paragraph's flags rise too. A null source does nothing. Tab stops and bullet style are
	 * never copied.
	 */
	public final void copyFrom(Paragraph source) {
		if (source != null) {
			if (source.levelSet) {
				this.setLevel(source.getLevel());
			}

			if (source.alignmentSet) {
				this.setAlignment(source.getAlignment());
			}

			if (source.spaceAfterSet) {
				this.setSpaceAfter(source.getSpaceAfter());
			}

			if (source.spaceBeforeSet) {
				this.setSpaceBefore(source.getSpaceBefore());
			}

			if (source.leftIndentSet) {
				// The left indent is copied before the bullet size and auto indent, and their
				// setters can turn auto indent off. Because the source's explicit auto indent is
				// copied near the end, it wins.
				this.setLeftIndent(source.getLeftIndent());
			}

			if (source.bulletSizeSet) {
				this.setBulletSize(source.getBulletSize());
			}

			if (source.bulletTextSet) {
				this.setBulletText(source.getBulletText());
			}

			if (source.bulletSymbolSet) {
				this.setBulletSymbol(source.getBulletSymbol());
			}

			if (source.bulletColorSet) {
				// A null source color is skipped by setBulletColor, but it still marks the color
				// as set here.
				this.setBulletColor(source.getBulletColor());
			}

			if (source.bulletFontSet) {
				this.setBulletFont(source.getBulletFont());
			}

			if (source.bulletScaleSet) {
				this.setBulletScale(source.getBulletScale());
			}

			if (source.firstLineIndentSet) {
				this.setFirstLineIndent(source.getFirstLineIndent());
			}

			if (source.alignment2) {
				this.setFontSize(source.getFontSize());
			}

			if (source.startAtSet) {
				this.setStartAt(source.getStartAt());
			}

			if (source.lineSpacingSet) {
				this.setLineSpacing(source.getLineSpacing());
			}

			if (source.level) {
				this.setTabStop(source.getTabStop());
			}

			if (source.leftMarginSet) {
				this.setLeftMargin(source.getLeftMargin());
			}

			if (source.rightMarginSet) {
				this.setRightMargin(source.getRightMargin());
			}

			if (source.indentSet) {
				this.setIndent(source.getIndent());
			}

			if (source.bulletPictureSet) {
				this.setBulletPicture(source.getBulletPicture());
			}

			if (source.autoIndentSet) {
				this.setAutoIndent(source.isAutoIndent());
			}

			if (source.followTextColorSet) {
				this.setFollowTextColor(source.isFollowTextColor());
			}

			if (source.bulletEnabledSet) {
				this.setBulletEnabled(source.isBulletEnabled());
			}

			if (source.noBulletSet) {
				this.setNoBullet(source.isNoBullet());
			}
		}

	}
}
