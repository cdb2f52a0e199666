/*
 * Holds character formatting for a text run, pairing each value with a has flag that records
 * whether a setter set it. Setters store the value, set the flag and reparent object values under
 * this node. mergeFrom copies over only the values flagged on another instance, so calling it in
 * turn lets later sources override earlier ones. defaultStyle builds black 10-point Arial with
 * spacing 18 but raises no flag, so merging from that result copies nothing.
 */
package com.melrolin.poja.generalelmts;

import java.awt.Color;

public class TextRunProperties extends TreeNode2 implements Cloneable {
	/**
	 * mergeFrom reads these flags on its source to decide which values to take.
	 */
	private boolean hasUnderlineType = false, hasTypeface = false, hasHyperlink = false;
	private boolean hasFont = false, hasUnusedFlag = false, hasBold = false;
	private boolean hasItalic = false, hasUnderline = false, hasSpacing = false;
	private boolean hasSize = false, hasKerning = false, hasFill = false;
	private boolean hasEffect = false, hasColor = false, hasOutline = false;
	private boolean hasShadow = false, hasGlow = false, hasHighlight = false;
	private boolean hasIndex = false, hasEnabled = false, hasLocked = false;
		
	private int		underlineType = 0;						
	private String	typeface = null, hyperlink = null;
	private TypefaceName font = null;
	private String	langTag = null;
	private boolean bold = false;
	private boolean italic = false;
	private boolean underlineFlag = false;
	private int spacing = 18;
	private int size = 0;
	private int kerning = 0;
	private ElementData fill = null;
	private CloneHelper effect = null;
	private ContentHolder color = null;
	private GradientFill	outline = null;
	private ImageElement	shadow = null;
	private LineStyle	glow = null;
	private ColoredElement	highlight = null;
	private int Index = -1;
	private boolean enabled = false;
	private boolean locked = false;
	
	@Override
	public final TextRunProperties clone() throws CloneNotSupportedException {
		return (TextRunProperties) super.clone();
	}
	
	public final TypefaceName getFont() {
		return font;
	}
	
	public final void setFont(TypefaceName f) {
		this.font = f;
		// f must be non-null, because it becomes a child of this node at once.
		this.font.setParent(this);
		hasFont = true;
	}
	
	public final boolean isBold() {
		return bold;
	}
	
	/**
	 * Unboxing makes a null argument fail before the flag is set; the other Boolean and Integer
	 * setters behave the same way.
	 */
	public final void setBold(Boolean x) {
		this.bold = x.booleanValue();
		hasBold = true;
	}

	public final boolean isItalic() {
		return italic;
	}
	
	public final void setItalic(Boolean x) {
		this.italic = x.booleanValue();
		hasItalic = true;
	}
	public final String getHyperlink() {
		return hyperlink;
	}
	public final void setHyperlink(String h) {
		this.hyperlink = h;
		hasHyperlink = true;
	}
	
	
	public final ImageElement getShadow() {
		return shadow;
	}
	public final void setShadow(ImageElement shadow) {
		this.shadow = shadow;
		this.shadow.setParent(this);
		hasShadow = true;
	}
	public final int getSize() {
		return size;
	}
	public final void setSize(Integer size) {
		this.size = size.intValue();
		hasSize = true;
	}
	
	public final int getSpacing() {
		return spacing;
	}
	public final void setSpacing(Integer spacing) {
		this.spacing = spacing.intValue();
		hasSpacing = true;
	}
	public final String getTypeface() {
		return typeface;
	}
	public final void setTypeface(String typeface) {
		this.typeface = typeface;
		hasTypeface = true;
	}
	
	public final void setUnderline(Boolean x) {
		this.underlineFlag = x.booleanValue();
		hasUnderline = true;
	}
	
	public final int getUnderlineType() {
		return underlineType;
	}
	public final void setUnderlineType(int ut) {
		// Only 0, 1 and 2 are accepted; any other value leaves both the type and its flag
		// unchanged, with no error.
		switch (ut) {
			case 0:
			case 1:
			case 2:
				this.underlineType = ut;
				hasUnderlineType = true;
				break;
		}
	}

	public final ContentHolder getColor() {
		return color;
	}
	public final void setColor(ContentHolder color) {
		this.color = color;
		this.color.setParent(this);
		hasColor = true;
	}
	public final void setKerning(Integer kerning) {
		this.kerning = kerning.intValue();
		hasKerning = true;
	}

	public final int getKerning() {
		return kerning;
	}

	/**
	 * Packs bold as 1, italic as 2 and any hyperlink other than "none" as 4; e.g. a bold run with
	 * a link gives 1 + 4 = 5, and a null link adds nothing.
	 */
	public final int getStyleBits() {
		int format = 0;
		if (bold) format += 1;
		if (italic) format += 2;
		String h = getHyperlink();
		if ((h != null) && (!h.equals("none"))) format += 4;
		
		return format;
	}

	// copies only the properties that were explicitly set on trp
	public final void mergeFrom(TextRunProperties trp) {
		// A null source changes nothing. Plain values go through the setters, which also raise
		// this object's flags, so merged values are passed on by later merges from this object.
		if (trp != null) {
			if (trp.hasBold) setBold(Boolean.valueOf(trp.isBold()));
			if (trp.hasItalic) setItalic(Boolean.valueOf(trp.isItalic()));
			if (trp.hasKerning) setKerning(trp.getKerning());
			if (trp.hasSpacing) setSpacing(Integer.valueOf(trp.getSpacing()));
			if (trp.hasFont) {
				// The same font object is passed, not a clone, and setFont reparents it to this
				// node.
				setFont(trp.getFont());
			}
			if (trp.hasUnderlineType) setUnderlineType(trp.getUnderlineType());
			if (trp.hasSize) setSize(Integer.valueOf(trp.getSize()));
			if (trp.hasTypeface) setTypeface(trp.getTypeface());
			if (trp.hasHyperlink) setHyperlink(trp.getHyperlink());
		// Highlight is likewise passed without cloning and is reparented here.
		if (trp.hasHighlight) setHighlight(trp.getHighlight());
			  try {
												   
								// From here on, object values are cloned before being set, unlike
								// font and highlight above.
								if (trp.hasFill && trp.fill != null)
									setFill((ElementData)trp.fill.clone());
							if (trp.hasEffect && trp.effect != null)
									setCloneHelper((CloneHelper)trp.effect.clone());
								if (trp.hasColor && trp.color != null) {
									setColor((ContentHolder)trp.color.clone());
									// After taking the cloned color, the TextRunProperties above
									// the color's content is put under this object's enclosing
									// TextRun. This object must therefore sit under a TextRun, and
									// the content must have such an ancestor.
									TextRun tr = (TextRun) findAncestor(TextRun.class);
									TextRunProperties temptrp = (TextRunProperties) (color).getContent().findAncestorOfType(TextRunProperties.class);
									temptrp.setParent(tr);
								}
								if (trp.hasOutline && trp.outline != null)
									setOutline((GradientFill) trp.outline.clone());
								if (trp.hasShadow && trp.shadow != null)
									setShadow((ImageElement) trp.shadow.clone());
								
							    if (trp.hasGlow && trp.glow != null)
								    setGlow((LineStyle) trp.glow.clone());
	
							else if (trp.hasGlow && trp.glow != null)
								{
									if (trp.hasGlow && trp.glow.equals(new LineStyle()))
										setGlow((LineStyle) trp.glow.clone());
									else if (trp.hasGlow && trp.glow != null)
										this.glow.inheritFrom(trp.glow);
								}										
								
					}
						catch (CloneNotSupportedException e)
						{
							// A failed clone is only printed; properties merged before it stay
							// applied and the ones after it are skipped.
							e.printStackTrace();
						}

		}
	}

	/**
	 * Fields are set directly rather than through setters, so every has flag stays false and
	 * neither color nor font is reparented.
	 */
	public final static TextRunProperties defaultStyle() {
		TextRunProperties rtn = new TextRunProperties();
		  	
		rtn.kerning = 0;
		rtn.bold = false;
		rtn.underlineType = 0;
		rtn.size = 10;
		ContentHolder ce = new ContentHolder();
		ColorChoice clrElem = new ColorChoice();
		clrElem.setColor(Color.black);
		ce.setContent(clrElem);
		rtn.color = ce;
		rtn.spacing = 18;
		rtn.italic = false;
		rtn.underlineFlag = false;
		rtn.typeface = null;
		rtn.hyperlink = null;
		rtn.font = new TypefaceName("Arial");		
		return rtn;
	}
	
	public final ColoredElement getHighlight() {
		return highlight;
	}
	
	public final void setHighlight(ColoredElement highlight) {
		this.highlight = highlight;
		this.highlight.setParent(this);
		this.hasHighlight = true;
	}
	
	public final ElementData getFill() {
		return fill;
	}
	
	public final void setFill(ElementData fill) {
		// Setting a fill also resets the index to 0 without marking the index as set.
		Index = 0;
		this.fill = fill;
		this.fill.setParent(this);
		hasFill = true;
	}
	
	/**
	 * Unlike the other object setters, this one does not reparent the effect.
	 */
	public final void setCloneHelper(CloneHelper effect) {
		this.effect = effect;
		hasEffect = true;
	}
	
	public final GradientFill getOutline() {
		return outline;
	}
	
	public final void setOutline(GradientFill outline) {
		this.outline = outline;
		this.outline.setParent(this);
		hasOutline = true;
	}
	
	public final LineStyle getGlow() {
		return glow;
	}
	
	public final void setGlow(LineStyle glow) {
		this.glow = glow;
		this.glow.setParent(this);
		hasGlow = true;
	}
	
	public final int getIndex() {
		return Index;
	}
	
	public final void setIndex(int index) {
		Index = index;
		hasIndex = true;
	}
	
	public final boolean isLocked() {
		return locked;
	}
	
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
		hasEnabled = true;
	}
	
	public final void setLocked(boolean locked) {
		this.locked = locked;
		this.hasLocked = true;
	}
	
}
