/*
 * Holds a text frame's raw text together with parallel style arrays and turns them into a Swing
 * styled document for rendering. Character runs are keyed by fontOffsets, and the color, size,
 * family and flag arrays share their index. Paragraphs are keyed by paragraphStarts, and the
 * indent, alignment, spacing, level and bullet arrays share that index. buildDocument inserts the
 * paragraphs, then layers run styles, highlight ranges, per-character font substitution and
 * finally bullet labels on top. Placeholder substitution rewrites "{!name!}" tokens and shifts run
 * starts, paragraph starts, animation ranges and two caller counters by each length change.
 */
package com.melrolin.poja;

import com.melrolin.ImpImage;
import com.melrolin.poja.generalelmts.anim.AnimEffect;
import com.melrolin.slides.SlideOptions;
import com.melrolin.slides.BulletStyle;
import com.melrolin.slides.TickMark;
import com.melrolin.slides.Colored;
import com.melrolin.text.FlaggedTabStop;
import com.melrolin.text.FallbackFont;
import com.melrolin.text.TextAttributes;
import com.melrolin.text.StyledTextDocument;
import com.melrolin.text.FontStyleContext;
import com.melrolin.util.MiscUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

public class RichTextLayout {

	/**
	 * Runs carrying an index, a count and language codes; lookupFontName uses them only when a run
	 * or fallback family is missing.
	 */
	private CharRunInfo[] styleRuns=null;
	private String text=null;
	private float x=0;
	private float y=0;
	private float width=-1;
	private float height=-1;
	private int[] redValues=null;
	private int[] greenValues=null;
	private int[] blueValues=null;
	/**
	 * Start offset of each character run, in ascending order; the color, size, family, flag and
	 * small-caps arrays are read at the same index.
	 */
	private int[] fontOffsets=null;
	private int[] fontSizes=null;
	private String[] fontFamilies=null;
	private int[] styleFlags=null;
	private String[] symbolFamilies=null;
	private String[] altFamilies=null;
	/**
	 * Start offset of each paragraph, in ascending order; indents, alignments, levels, spacing and
	 * figures are read at the same index.
	 */
	private int[] paragraphStarts=null;
	private int[] rightIndents=null;
	private int[] alignments=null;
	private int[] levels=null;
	private float[] spaceAbove=null;
	private float[] spaceBelow=null;
	private int[] leftIndents=null;
	private float[] lineSpacings=null;
	private BulletStyle[] figures=null;
	/**
	 * One tab list shared by every paragraph; buildDocument converts it for each paragraph and
	 * adds a bullet stop where needed.
	 */
	private TickMark[] tabStops=null;
	private int[] smallCapsFlags=null;
	private boolean split=false;
	private float leftMargin;
	private float rightMargin;
	private float topMargin;
	private float bottomMargin;
	private int textAnchor;
	private boolean wrapText;
	private int maxWidth;
	private boolean rounded=false;
	private double scale=0.0;
	private float paragraphSpacing;
	private float firstLineSpacing;
	private Color backgroundColor;
	private int firstLineIndent;
	/**
	 * Entries of type AnimEffect have their end index and end offset moved when placeholders
	 * change the text length.
	 */
	private SlideOptions[]animations=null;
	private boolean sizeOverride=false;
	private String caption=null;
	private String subtitle=null;
	/**
	 * Each entry marks a character range from getWeight (inclusive) to getAlpha (exclusive),
	 * merged over the run styles in buildDocument.
	 */
	private Colored[] highlights=null;

	/**
	 * Reports only the geometry, margin and wrap settings; text and style arrays are left out.
	 */
	public final String toString() {
		String s="";
		s+="x= "+x+", ";
		s+="y= "+y+", ";
		s+="w= "+width+", ";
		s+="h= "+height+", ";
		s+="split= "+split+", ";
		s+="leftMargin= "+leftMargin+", ";
		s+="rightMargin= "+rightMargin+", ";
		s+="topMargin= "+topMargin+", ";
		s+="bottomMargin= "+bottomMargin+", ";
		s+="textAnchor= "+textAnchor+", ";
		s+="wrapText= "+wrapText+", ";
		s+="maxWidth= "+maxWidth;

		return s;
	}

	public RichTextLayout(String txt) {
		this.text = txt;
	}

	// Fields are self-explanatory
	public final String getText(){return this.text;}
	public final float getX(){return this.x;}
	public final float getY(){return this.y;}
	public final float getWidth2(){return this.width;}
	public final float getHeight2(){return this.height;}
	public final int[] getFontOffsets() {return this.fontOffsets;}
	public final int[] getRedValues() {return this.redValues;}
	public final int[] getGreenValues() {return this.greenValues;}
	public final int[] getBlueValues() {return this.blueValues;}
	public final String[] getFontFamilies() {return this.fontFamilies;}
	public final String[] getSymbolFamilies() {return this.symbolFamilies;}
	public final String[] getAltFamilies() {return this.altFamilies;}
	public final int[] getFontSizes() {return this.fontSizes;}

	public final int[] getStyleFlags() {return this.styleFlags;}
	public final int[] getSmallCapsFlags() {return this.smallCapsFlags;}

	public final int[] getParagraphStarts() {return this.paragraphStarts;}
	public final int[] getRightIndents() {return this.rightIndents;}
	public final int[] getLeftIndents() {return this.leftIndents;}
	public final int[] getAlignments() {return this.alignments;}
	public final int[] getLevels() {return this.levels;}

	public final float[] getSpaceAbove() {return this.spaceAbove;}
	public final float[] getSpaceBelow() {return this.spaceBelow;}
	public final float[] getLineSpacings() {return this.lineSpacings;}
	public final BulletStyle[] getFigures() {return this.figures;}
	public final TickMark[] getTabStops() {return this.tabStops;}

	public final float getLeftMargin(){return this.leftMargin;}
	public final float getRightMargin(){return this.rightMargin;}
	public final float getTopMargin(){return this.topMargin;}
	public final float getBottomMargin(){return this.bottomMargin;}
	public final int getTextAnchor(){return this.textAnchor;}
	public final boolean isWrapText(){return this.wrapText;}
	public final double getScale() {return this.scale;}
	public final float getParagraphSpacing(){return this.paragraphSpacing;}
	public final float getFirstLineSpacing(){return this.firstLineSpacing;}
	public final Color getBackgroundColor(){return this.backgroundColor;}
	public final SlideOptions[] getAnimations() {return this.animations;}
	public final boolean isSizeOverride() {return this.sizeOverride;}

	public final void setText(String s) {this.text=s;}
	public final void setX(float x) {this.x=x;}
	public final void setY(float y) {this.y=y;}
	public final void setWidth(float w) {this.width=w;}
	public final void setHeight(float h) {this.height=h;}
	public final void setFontOffsets(int[]fontOffsets) {this.fontOffsets=fontOffsets;}
	public final void setRedValues(int[]redValues) {this.redValues=redValues;}
	public final void setGreenValues(int[]greenValues) {this.greenValues=greenValues;}
	public final void setBlueValues(int[]blueValues) {this.blueValues=blueValues;}
	public final void setFontFamilies(String[]fontFamilies) {this.fontFamilies=fontFamilies;}
	public final void setSymbolFamilies(String[]symbolFamilies) {this.symbolFamilies=symbolFamilies;}
	public final void setAltFamilies(String[]altFamilies) {this.altFamilies=altFamilies;}
	public final void setFontSizes(int[]fontSizes) {this.fontSizes=fontSizes;}

	public final void setStyleFlags(int[]styleFlags) {this.styleFlags=styleFlags;}
	public final void setSmallCapsFlags(int[]smallCapsFlags) {this.smallCapsFlags=smallCapsFlags;}

	public final void setParagraphStarts(int[]paragraphStarts) {this.paragraphStarts=paragraphStarts;}
	public final void setRightIndents(int[]rightIndents) {this.rightIndents=rightIndents;}
	public final void setLeftIndents(int[]leftIndents) {this.leftIndents=leftIndents;}
	public final void setAlignments(int[]alignments) {this.alignments=alignments;}
	public final void setLevels(int[]levels) {this.levels=levels;}

	public final void setSpaceAbove(float[]spaceAbove) {this.spaceAbove=spaceAbove;}
	public final void setSpaceBelow(float[]spaceBelow) {this.spaceBelow=spaceBelow;}
	public final void setLineSpacings(float[]lineSpacings) {this.lineSpacings=lineSpacings;}
	public final void setFigures(BulletStyle[]figures) {this.figures=figures;}
	public final void setTabStops(TickMark[]ts) {this.tabStops=ts;}

	public final String getFontName(int offset) {
		return lookupFontName(offset,1);
	}
	// Extension to deal with fonts that don't display
	public final String getFallbackFontName(int offset) {
		return lookupFontName(offset,2);
	}

	/**
	 * Walks every style run that contains offset without stopping, so a later matching run
	 * overrides an earlier one. which==1 reads languages[0]; any other value reads languages[1],
	 * then languages[2] when that is zero. A zero code leaves the name untouched, so the result is
	 * null when no run matches or every match has zero.
	 */
	public final String lookupFontName(int offset,int which) {
		String name=null;
		if(this.styleRuns!=null) {
			for(int i=0;i<this.styleRuns.length;i++) {
				if(offset>=this.styleRuns[i].index && offset<(this.styleRuns[i].index+this.styleRuns[i].count)) {
					int num;
					if(which==1) {
						num=this.styleRuns[i].languages[0];
					} else {
						num=this.styleRuns[i].languages[1];
						if(num==0) {
							num=this.styleRuns[i].languages[2];
						}
					}
					if (num!=0) name=FontNames.getFontNameForCharset(num);
				}
			}
		}
		return name;
	}
	public final void setLeftMargin(float f){this.leftMargin=f;}
	public final void setRightMargin(float f){this.rightMargin=f;}
	public final void setTopMargin(float f){this.topMargin=f;}
	public final void setBottomMargin(float f){this.bottomMargin=f;}
	public final void setTextAnchor(int i){this.textAnchor=i;}
	public final void setWrapText(boolean b){this.wrapText=b;}
	public final void setMaxWidth(int i){this.maxWidth=i;}
	public final void setScale(double d) {this.scale=d;}
	public final void setParagraphSpacing(float f){this.paragraphSpacing=f;}
	public final void setFirstLineSpacing(float f){this.firstLineSpacing=f;}
	public final void setBackgroundColor(Color c){this.backgroundColor=c;}
	public final void setAnimations(SlideOptions[] a) {this.animations=a;}
	public final void setFirstLineIndent(int i) {this.firstLineIndent=i;}
	public final void setSizeOverride(boolean b){this.sizeOverride=b;}

	/**
	 * Sets only geometry, margins, anchor and wrapping; scale, spacing and all style arrays keep
	 * their values.
	 */
	public final void setAll(float x,
			      float y,
			      float width,
			      float height,
			      float leftMargin,
			      float rightMargin,
			      float topMargin,
			      float bottomMargin,
			      int textAnchor,
			      boolean wrapText,
			      int maxWidth) {
		this.x=x;
		this.y=y;
		this.width=width;
		this.height=height;
		this.leftMargin=leftMargin;
		this.rightMargin=rightMargin;
		this.topMargin=topMargin;
		this.bottomMargin=bottomMargin;
		this.textAnchor=textAnchor;
		this.wrapText=wrapText;
		this.maxWidth=maxWidth;
	}

	public final StyledTextDocument toDocument(float scale) {
		return buildDocument(this, scale);
	}

	/**
	 * Builds the document in four ordered passes: paragraphs with their styles, run and highlight
	 * attributes, per-character font substitution, then bullet labels. Every pass before the
	 * bullets works on offsets that equal source text offsets, because bullet text is the only
	 * thing inserted that is not in the source.
	 */
	public static final StyledTextDocument buildDocument(final RichTextLayout srcTxt, float scale) {

		StyledTextDocument doc = new StyledTextDocument(new FontStyleContext());
		Style defaultStyle = doc.getStyle("default");
		try {
			// A null paragraphStarts array throws NullPointerException here; every other
			// per-paragraph array must be at least as long.
			int[] ps = srcTxt.getParagraphStarts();
			// A paragraph whose start lies at or past the text end gets no style. With ascending
			// starts those are all trailing, so list position equals paragraph index for every
			// paragraph the bullet pass reads.
			List paraStyles = new ArrayList(ps.length);
			String docTxt = srcTxt.getText();
			for (int i = 0; i < ps.length; i++) {
				int pstart = ps[i];
				if (pstart < docTxt.length()) {
					Style paraStyle = doc.addStyle(null, defaultStyle);
					paraStyles.add(paraStyle);
					StyleConstants.setTabSet(paraStyle, toTabSet(srcTxt.getTabStops()));
					// The first line is placed at the right-indent value and the remaining lines
					// at the left indent. Example: left 40, right 10, scale 0.5 gives left indent
					// 20 and first-line indent -15, so the first line starts at 5.
					StyleConstants.setFirstLineIndent(paraStyle,
							scale * (srcTxt.getRightIndents()[i] - srcTxt.getLeftIndents()[i]));
					StyleConstants.setLeftIndent(paraStyle, scale * srcTxt.getLeftIndents()[i]);
					StyleConstants.setAlignment(paraStyle, srcTxt.getAlignments()[i]);
					// The first paragraph never gets space above.
					if (i >= 1) {
						float f = srcTxt.getSpaceAbove()[i];
						// values from 64200 up are stored as 65536 minus eight times the amount
						if (f >= 64200) {
							// Example: 65456 becomes (65536-65456)/8 = 10. Smaller values are kept
							// as they are and tagged with unit code 2 instead.
							f = (65536 - f) / 8;
						} else {
							TextAttributes.setSpaceAboveUnit(paraStyle, 2);
						}
						StyleConstants.setSpaceAbove(paraStyle, f * scale);
					}
					// Space below is decoded the same way as space above but applies to every
					// paragraph, the first one included.
					float f = srcTxt.getSpaceBelow()[i];
					if (f >= 64200) {
						f = (65536 - f) / 8;
					} else {
						TextAttributes.setSpaceBelowUnit(paraStyle, 2);
					}
					StyleConstants.setSpaceBelow(paraStyle, f * scale);
					// Encoded line spacing is decoded and scaled with unit 1, e.g. 65376 gives
					// 20*scale. Any other value stays unscaled with unit 2.
					int lst = 2;
					f = srcTxt.getLineSpacings()[i];
					if (f >= 64200) {
						f = (65536 - f) / 8 * scale;
						lst = 1;
					}
					StyleConstants.setLineSpacing(paraStyle, f);
					TextAttributes.setLineSpacingUnit(paraStyle, lst);
					TextAttributes.setLineSpacingType(paraStyle, 1);
					TextAttributes.setLineHeightDefinition(paraStyle, 3);
					TextAttributes.setLineHeightFontRatio(paraStyle, 1.2f);
					String psTxt = null;
					int pend;
					// The paragraph ends at the next start, or at the text end for the last one,
					// and is clamped to the text length.
					if (i < ps.length - 1) pend = ps[i + 1];
					else pend = docTxt.length();
					if (pend > docTxt.length()) pend = docTxt.length(); // defensive programmer at work
					if(pstart<=pend) {
						psTxt = docTxt.substring(pstart, pend);
					}
					if (psTxt != null) {
						// Inserting just before the document's end mark appends the paragraph, so
						// document offsets keep matching source offsets.
						doc.insertString(doc.getEndPosition().getOffset() - 1, psTxt, paraStyle);
						// The attribute length uses the unclamped next start. Replace=true makes
						// this paragraph's style the only paragraph attributes on the range.
						doc.setParagraphAttributes(pstart, (i < ps.length - 1 ? ps[i + 1] : docTxt.length()) - pstart, paraStyle, true);
					}
				}
			}

			// Snapshot of the text before bullets are inserted; the substitution and bullet passes
			// index into it with source offsets.
			String tmp = doc.getText(0, doc.getLength());
			int[] fontOffsets=srcTxt.getFontOffsets();
			// Each run style replaces the character attributes from its own offset up to the next
			// run's offset.
			for (int i = 0; i < fontOffsets.length; i++) {
				int offset = fontOffsets[i];
				Style fontStyle = doc.addStyle(null, defaultStyle);
				String ff = srcTxt.getFontFamilies()[i];
				// A missing family falls back to the style-run lookup and then to a fixed default
				// family.
				if (ff == null) {
					ff = srcTxt.getFontName(offset);
					if (ff == null) ff = "Times New Roman";
				}
				StyleConstants.setFontFamily(fontStyle,ff);
				// A nonzero small-caps flag shrinks the size to two thirds, truncated. Example: 24
				// becomes 15, and with scale 1.5 rounds to 23 points.
				int srcSz=srcTxt.getSmallCapsFlags()[i]!=0?(int)(srcTxt.getFontSizes()[i]*0.666666):srcTxt.getFontSizes()[i];
				int szPt = Math.round(scale*srcSz);
				StyleConstants.setFontSize(fontStyle,szPt);
				StyleConstants.setForeground(fontStyle,new Color(srcTxt.getRedValues()[i],srcTxt.getGreenValues()[i],srcTxt.getBlueValues()[i]));
				StyleConstants.setBackground(fontStyle,srcTxt.getBackgroundColor());
				// Style bits: 1 bold, 2 italic, 4 underline, 0x10 shadow, 0x200 emboss.
				StyleConstants.setBold(fontStyle,(srcTxt.getStyleFlags()[i]&1)==1);
				StyleConstants.setItalic(fontStyle,(srcTxt.getStyleFlags()[i]&2)==2);
				StyleConstants.setUnderline(fontStyle,(srcTxt.getStyleFlags()[i]&4)==4);
				TextAttributes.setShadow(fontStyle,(srcTxt.getStyleFlags()[i]&0x10)==0x10);  // extension
				TextAttributes.setEmboss(fontStyle,(srcTxt.getStyleFlags()[i]&0x200)==0x200); // extension
				TextAttributes.setVarSuperScript(fontStyle,srcTxt.getSmallCapsFlags()[i]);
				Color bg=srcTxt.getBackgroundColor();
				Color fg=StyleConstants.getForeground(fontStyle);
				// Shadow color depends on how light the background and text are. A missing or
				// near-white background (all channels above 239) gives light gray. A near-black
				// background gives white, or dark gray when the text is near white. Any other
				// background gives white under near-black text and black otherwise.
				if(TextAttributes.isShadow(fontStyle)) {
					Color shadow;
					if(bg==null) {
						shadow=Color.lightGray;
					} else if(bg.getRed()>239&&bg.getGreen()>239&&bg.getBlue()>239) {
						shadow=Color.lightGray;
					} else if(bg.getRed()<16&&bg.getGreen()<16&&bg.getBlue()<16){
						if(fg==null) {
							shadow=Color.white;
						} else if(fg.getRed()>239&&fg.getGreen()>239&&fg.getBlue()>239) {
							shadow=Color.darkGray;
						} else {
							shadow=Color.white;
						}
					} else {
						if(fg==null) {
							shadow=Color.lightGray;
						} else if(fg.getRed()<16&&fg.getGreen()<16&&fg.getBlue()<16) {
							shadow=Color.white;
						} else {
							shadow=Color.black;
						}
					}
					TextAttributes.setShadowColor(fontStyle,shadow);
					// Shadow offset grows with font size: a 24-point run is offset by 1.0 in both
					// axes, a 48-point run by 2.0.
					double fg1sz=((double)StyleConstants.getFontSize(fontStyle))/24.;
					TextAttributes.setShadowOffset(fontStyle,new Point2D.Double(fg1sz,fg1sz));
				}
                // Emboss is applied only when a background color is set, because both emboss
                // colors are derived from it.
                if(TextAttributes.isEmboss(fontStyle)&&bg!=null) {
                    int r=bg.getRed();int g=bg.getGreen();int b=bg.getBlue();
                    // Darker color A scales each channel by 153/255, so 200 becomes 120.
                    r=r*0x99/0xff;g=g*0x99/0xff;b=b*0x99/0xff;
                    TextAttributes.setEmbossColorA(fontStyle,new Color(r,g,b));
                    r=bg.getRed();g=bg.getGreen();b=bg.getBlue();
                    // Lighter color B moves each channel toward 255, keeping 102/255 of the gap,
                    // so 200 becomes 255 - 55*102/255 = 233.
                    r=0xff-(0xff-r)*0x66/0xff;g=0xff-(0xff-g)*0x66/0xff;b=0xff-(0xff-b)*0x66/0xff;
                    TextAttributes.setEmbossColorB(fontStyle,new Color(r,g,b));
                    TextAttributes.setEmbossOffsetA(fontStyle,new Point2D.Double(1.,1.));
                    TextAttributes.setEmbossOffsetB(fontStyle,new Point2D.Double(-1.,-1.));
                 }

				int length;
				// The last run reaches to the document's end.
				if (i < fontOffsets.length - 1) length = fontOffsets[i + 1] - offset;
				else length = doc.getLength() - offset;
				doc.setCharacterAttributes(offset, length, fontStyle, true);
			}

			Colored[] tmpHlts=srcTxt.getHighlights();
			if(tmpHlts!=null) {
				for(int i=0;i<tmpHlts.length;i++) {
					// A highlight is skipped when its start is negative or its end is not
					// positive. It merges with replace=false, so run fonts and sizes survive while
					// underline and color are overridden.
					if(tmpHlts[i].getWeight()>=0&&tmpHlts[i].getAlpha()>0) {
						SimpleAttributeSet as=new SimpleAttributeSet();
						TextAttributes.setShapeAction(as,tmpHlts[i]);
						if(tmpHlts[i].isEnabled()) StyleConstants.setUnderline(as,true);
						if(tmpHlts[i].getColor()!=null) StyleConstants.setForeground(as,tmpHlts[i].getColor());
						doc.setCharacterAttributes(tmpHlts[i].getWeight(),tmpHlts[i].getAlpha()-tmpHlts[i].getWeight(),as,false);
					}
				}
			}

			// Runs backwards over the snapshot, checking characters at 127 and above for display.
			// Characters in the 0xF000 to 0xF8FF private-use range skip the check and take their
			// run's symbol family instead.
			for (int i = tmp.length() - 1; i >= 0; i--) {
				char c = tmp.charAt(i);
				if (c >= 127 && (c < 0xF000 || c > 0xF8ff)) {
					int f = 0;
					// Finds the last run whose offset is at most i. With offsets {0,10,25} and
					// i=12 the loop stops at f=1.
					while (f + 1 < fontOffsets.length && i >= fontOffsets[f + 1]) {
						f++;
					}
					String newff = srcTxt.getFontFamilies()[f];
					// When the run family is null, the style-run name is used only if the run's
					// alternate family is also null.
					if (newff == null) {
						f = 0;
						while (f + 1 < fontOffsets.length && i >= fontOffsets[f + 1]) {
							f++;
						}
						if (srcTxt.getAltFamilies()[f] == null) newff = srcTxt.getFontName(i);
					}
					Font fnt = FallbackFont.resolve(newff, Font.PLAIN, 10);
					// Tries three candidates in turn: the run's alternate family, then the
					// style-run fallback name, then a fixed family. If the chosen font still
					// cannot draw the character, the fixed family is applied regardless. Only the
					// family changes, with replace=false, so size and color stay.
					if (!fnt.canDisplay(c)) {
						f = 0;
						while (f + 1 < fontOffsets.length && i >= fontOffsets[f + 1]) {
							f++;
						}
						newff = srcTxt.getAltFamilies()[f];
						if (newff == null) {
							newff = srcTxt.getFallbackFontName(i);
						}
						if (newff == null) newff = "MS PGothic";
						fnt = FallbackFont.resolve(newff, Font.PLAIN, 10);
						if (!fnt.canDisplay(c)) {
							Style fontStyle = doc.addStyle(null, null);
							StyleConstants.setFontFamily(fontStyle, "MS PGothic");
							doc.setCharacterAttributes(i, 1, fontStyle, false);
						} else {
							Style fontStyle = doc.addStyle(null, null);
							StyleConstants.setFontFamily(fontStyle, newff);
							doc.setCharacterAttributes(i, 1, fontStyle, false);
						}
					}
				}
				if (c >= 0xF000 && c <= 0xF8ff) {
					int f = 0;
					while (f + 1 < fontOffsets.length && i >= fontOffsets[f + 1]) {
						f++;
					}
					Style fontStyle = doc.addStyle(null, null);
					StyleConstants.setFontFamily(fontStyle, srcTxt.getSymbolFamilies()[f]);
					doc.setCharacterAttributes(i, 1, fontStyle, false);
				}
			}

			// Bullet labels copy bold, italic, shadow and emboss from the document's first
			// character, whatever their own paragraph uses.
			AttributeSet refAttrs = doc.getCharacterElement(0).getAttributes();

			int[] cs = srcTxt.getParagraphStarts();
			BulletStyle lastFig = null;
			int paraNumber = 0;

			// Paragraphs are walked from last to first, so inserting a label at cs[i] never shifts
			// a paragraph start that is still to be processed.
			for (int i = cs.length - 1; i >= 0; i--) {
				BulletStyle b = srcTxt.getFigures()[i];
				// A paragraph without a bullet clears lastFig, forcing a fresh count for the next
				// bulleted paragraph above it.
				if (b == null) {lastFig = null; continue;}
				if(cs[i]>=tmp.length()) {continue;}
				char c = tmp.charAt(cs[i]);
				// Paragraphs past the text end or starting with a line break get no label and
				// leave lastFig and paraNumber unchanged.
				if (c == '\r' || c == '\n') {continue;}
				String bs = null;
				int level = srcTxt.getLevels()[i];
				int leftIndent=srcTxt.getLeftIndents()[i];
				int rightIndent=srcTxt.getRightIndents()[i];
				int li=leftIndent;
				boolean append=false;
				// A pattern bullet counts its position only when it differs from the bullet just
				// handled below it. Otherwise paraNumber keeps counting down from the previous
				// label.
				if (b.isPatternKind() && b != lastFig) {
					boolean restart = false;
					int count = 0;
					int k = 0;
					int ii = i - 1;
					int l=i;
					// Walks upward through earlier paragraphs. A nonempty paragraph at the same
					// level with an equal bullet extends the run and absorbs the deeper or empty
					// paragraphs skipped since the last match. A same-level paragraph with another
					// bullet or none stops the walk, as does any shallower level.
					while (!restart && ii >= 0) {
						if (srcTxt.getLevels()[ii] == level&&cs[ii+1]-cs[ii]>1) { // screen out empties
							if(srcTxt.getFigures()[ii]==null||(srcTxt.getFigures()[ii]!=b&&!srcTxt.getFigures()[ii].equals(b))) {
								restart=true;
							} else {
								l=ii;
								count+=k;
								k=0;
							}
						} else {
							if (srcTxt.getLevels()[ii] < level) {
								restart = true;
							} else {
								k++;
							}
						}
						ii--;
					}
					// Example: paragraphs 0 to 3 at one level with equal bullets, and paragraph 1
					// deeper. From i=3, l ends at 0 and count is 1, giving 3-0-1 = 2 earlier
					// items.
					paraNumber = i - l-count;
				}
				bs = b.getLabel(paraNumber);
				String nbs=new Character('\ue009').toString();
				bs+=nbs;
				// The paragraph above, if it continues the same bullet run, gets the next lower
				// number.
				paraNumber--;
				// Image bullets ignore the computed label and use a bullet character plus the
				// marker.
				if(b.isImageKind()) {
					bs=(new String("\u2022"))+nbs;
				}

				// Image bullet width follows the image's aspect ratio. Example: indent 20, scale 1
				// gives height 15, and a 40x20 image gives w = 30.
				double sc=0.75*scale*b.getIndent();
				int w=0;
				if(b.isImageKind()) {
					int htmp=b.getImages()[0].getHeight(null);
					int wtmp=b.getImages()[0].getWidth(null);
					w=(int)Math.round(sc*wtmp/htmp);
				}
				// The bullet tab sits at the larger of the two indents after adding w to the
				// smaller one. The append flag records whether the left indent was the larger, and
				// it becomes the bullet-indent attribute.
				if(leftIndent>rightIndent) {
					append=true;
					leftIndent=Math.max(leftIndent,rightIndent+w);
				} else {
					append=false;
					leftIndent=Math.max(rightIndent,leftIndent+w);
				}
				FlaggedTabStop r=new FlaggedTabStop(leftIndent,0,true);
				Style rstyle = (Style) paraStyles.get(i);
				// The label takes the paragraph's own style so it belongs to that paragraph before
				// the tab set is rebuilt.
				doc.insertString(cs[i],bs,rstyle);
				Element pe=doc.getParagraphElement(cs[i]);
				if(pe!=null) {
					// Changes the shared paragraph style object in place, then reapplies it to the
					// whole paragraph element.
					StyleConstants.setTabSet(rstyle,toTabSet(srcTxt.getTabStops(),r));
					doc.setParagraphAttributes(pe.getStartOffset(),pe.getEndOffset()-pe.getStartOffset(),rstyle,true);
				}
				Style tmpStyle=doc.addStyle(null,defaultStyle);
				if(append) {
					TextAttributes.setBulletIndent(tmpStyle,true);
				} else {
					TextAttributes.setBulletIndent(tmpStyle,false);
				}
				if(b.isImageKind()) {
					StyleConstants.setFontFamily(tmpStyle,b.getFontName());
					StyleConstants.setFontSize(tmpStyle,Math.round(scale*b.getIndent()));
					Image[] img=b.getImages();
					int[]wh=b.getImageSizes();
					int gam=b.getImageIndex();
					TextAttributes.setAnimatedImages(tmpStyle,img);
					TextAttributes.setAnimatedImageId(tmpStyle,new Integer(gam));
					if(wh!=null) {
						TextAttributes.setAnimatedDelays(tmpStyle,wh);
					}
				} else {
					StyleConstants.setFontFamily(tmpStyle,b.getFontName());
					StyleConstants.setFontSize(tmpStyle,Math.round(scale*b.getIndent()));
					StyleConstants.setForeground(tmpStyle,b.getColor());
					StyleConstants.setItalic(tmpStyle,StyleConstants.isItalic(refAttrs));
					StyleConstants.setBold(tmpStyle,StyleConstants.isBold(refAttrs));
					if(TextAttributes.isShadow(refAttrs)) {
						TextAttributes.setShadow(tmpStyle,true);
						TextAttributes.setShadowColor(tmpStyle,TextAttributes.getShadowColor(refAttrs));
						TextAttributes.setShadowOffset(tmpStyle,TextAttributes.getShadowOffset(refAttrs));
					} else if(TextAttributes.isEmboss(refAttrs)) {
						TextAttributes.setEmboss(tmpStyle,true);
						TextAttributes.setEmbossColorA(tmpStyle,TextAttributes.getEmbossColorA(refAttrs));
						TextAttributes.setEmbossColorB(tmpStyle,TextAttributes.getEmbossColorB(refAttrs));
						TextAttributes.setEmbossOffsetA(tmpStyle,TextAttributes.getEmbossOffsetA(refAttrs));
						TextAttributes.setEmbossOffsetB(tmpStyle,TextAttributes.getEmbossOffsetB(refAttrs));
					}
				}
				TextAttributes.setBullet(tmpStyle,true);
				// Bullet attributes merge over exactly the inserted label range, leaving the
				// paragraph text as it was.
				doc.setCharacterAttributes(cs[i],bs.length(),tmpStyle,false);

				lastFig = b;
			}
		} catch (BadLocationException e) {
		}

		// A BadLocationException in any pass stops the remaining steps, and the document built so
		// far is returned.
		return doc;
	}

	/**
	 * Maps tick values 0 to 3 to left, center, right and decimal alignment; any other value makes
	 * a default stop. When r is given, it goes in before the first stop at or beyond its position,
	 * so sorted input stays sorted.
	 */
	private static TabSet toTabSet(TickMark[] tstops,TabStop r) {
		List l=new ArrayList(tstops.length);
		for (int i = 0; i < tstops.length; i++) {
			switch (tstops[i].getValue()) {
			case 0:
				l.add(new TabStop(tstops[i].location(),TabStop.ALIGN_LEFT,0));
				break;
			case 1:
				l.add(new TabStop(tstops[i].location(),TabStop.ALIGN_CENTER,0));
				break;
			case 2:
				l.add(new TabStop(tstops[i].location(),TabStop.ALIGN_RIGHT,0));
				break;
			case 3:
				l.add(new TabStop(tstops[i].location(),TabStop.ALIGN_DECIMAL,0));
				break;
			default:
				l.add(new TabStop(tstops[i].location()));
			}
		}
		if(r!=null) {
			float rp=r.getPosition();
			int i=0;
			while(i<l.size()&&rp>((TabStop)l.get(i)).getPosition()) {
				i++;
			}
			if(i>=l.size()) i=l.size();
			l.add(i, r);
		}
		TabStop[] tmps=new TabStop[l.size()];
		for(int i=0;i<l.size();i++) {
			tmps[i]=(TabStop)l.get(i);
		}
		return new TabSet(tmps);
	}

	private static TabSet toTabSet(TickMark[] tstops) {
		return toTabSet(tstops,null);
	}

	/**
	 * Builds a palette from image bullets' pixel colors and from the color of each non-image
	 * bullet that is not vertical. Bullet colors are deduplicated through the set.
	 */
	public final IndexColorModel buildPalette() {
		BulletStyle[] figs=getFigures();
        Set allColors = new HashSet();
		for(int i=0;i<figs.length;i++) {
			BulletStyle f=figs[i];
			if(f==null) {continue;}
			if(f.isImageKind()) {
				Color[]cTmp=MiscUtils.getPixelColors(f.getImages()[0],1000);
				if(cTmp!=null) {
					for(int j=0;j<cTmp.length;j++) {
						allColors.add(cTmp[j]);
					}
				}
			} else if(!f.isVertical()){
				allColors.add(f.getColor());
			}
		}

		int[]imgColors=new int[allColors.size()];
		Iterator colorIter=allColors.iterator();
		for(int i=0;i<imgColors.length&&colorIter.hasNext();i++) {
			Color c=(Color)colorIter.next();
			imgColors[i]=(0xff<<24)|(c.getRed()<<16)|(c.getGreen()<<8)|c.getBlue();
		}
		int im=imgColors.length;

		int[] fontReds=getRedValues();
		int[] fontGreens=getGreenValues();
		int[] fontBlues=getBlueValues();
		// Layout: slot 0 stays 0, then one opaque entry per run color, then the bullet colors,
		// then light gray, black and white in the last three slots. Example: 3 runs and 2 bullet
		// colors give 9 entries.
		int[]tot=new int[fontReds.length+im+1+3];
		tot[0]=0;
		for(int i=0;i<fontReds.length;i++) {
			tot[i+1]=(0xff<<24)|(fontReds[i]<<16)|(fontGreens[i]<<8)|fontBlues[i];
		}
		System.arraycopy(imgColors,0,tot,fontReds.length+1,im);
		tot[tot.length-1]=0xff<<24|Color.white.getRGB();
		tot[tot.length-2]=0xff<<24|Color.black.getRGB();
		tot[tot.length-3]=0xff<<24|Color.lightGray.getRGB();
		IndexColorModel p=ImpImage.paletteGet(tot,256,-1);

		return p;
	}

	public final String getCaption() {
		return this.caption;
	}

	public final String getSubtitle() {
		return this.subtitle;
	}

	public final void setCaption(String c) {
		this.caption=c;
	}

	public final void setSubtitle(String c) {
		this.subtitle=c;
	}

    public final void setRounded(boolean b) {
        this.rounded=b;
    }

    public final boolean isRounded() {
        return this.rounded;
    }

	public final void setHighlights(Colored[] i) {
		this.highlights=i;
	}

	public final Colored[] getHighlights() {
		return this.highlights;
	}

    /**
     * Substitution is done only when the container carries a properties map.
     */
    public final void substitute(int [] counts,PptFileContainer fc) {
        if(fc.properties!=null) {
            substituteWith(fc.properties,counts);
        }
    }

    public final void substituteWith(Map filenames,int [] counts) {
        Object[]tmp=findPlaceholders();
        if(tmp!=null) {
            ParsedEntry[] placeholders=new ParsedEntry[tmp.length];
            for(int i=0;i<tmp.length;i++) {
                placeholders[i]=(ParsedEntry)tmp[i];
            }
            applyPlaceholders(placeholders,filenames,counts);
        }
    }

    private Object[] findPlaceholders() {
		return parsePlaceholders(text);
    }

	/**
	 * Finds non-overlapping "{!name!}" tokens from left to right. index is the position of '{' and
	 * size is the position of the closing '}', inclusive. Example: "a{!x!}b" gives index 1, size 5
	 * and name "x". An unterminated token ends the scan, and null is returned when nothing is
	 * found.
	 */
	private static Object[] parsePlaceholders(String txt) {
		ArrayList al=new ArrayList();
		int i=0;
		while(i<txt.length()) {
			int start=txt.indexOf("{!",i);
			if(start==-1) break;
			int end=txt.indexOf("!}",start+"{!".length());
			if(end==-1) break;
			i=end+"!}".length();
			ParsedEntry tmp=new ParsedEntry();
			tmp.index=start;
			tmp.size=end+"!}".length()-1; // to the final position
			tmp.name=txt.substring(start+"{!".length(),end);
			al.add(tmp);
		}
		if(al.size()!=0) return al.toArray();
		return null;
	}

	/**
	 * Performs the same replacement on a plain string without touching any offsets. Tokens whose
	 * name maps to nothing or to an empty string stay in the text. Example: x mapped to "HELLO"
	 * turns "a{!x!}b" into "aHELLOb".
	 */
	public static final String substituteText(String s,Map filenames) {
		StringBuffer sb=new StringBuffer("");
        Object[]tmp=parsePlaceholders(s);
        if(tmp!=null) {
            ParsedEntry[] placeholders=new ParsedEntry[tmp.length];
            for(int i=0;i<tmp.length;i++) {
                placeholders[i]=(ParsedEntry)tmp[i];
            }
			int start=0;
			for(int i=0;i<placeholders.length;i++) {
				String name=(String)filenames.get(placeholders[i].name);
				if(name!=null&&name.length()!=0) {
					sb.append(s.substring(start,placeholders[i].index));
					sb.append(name);
					start=placeholders[i].size+1;
				}
			}
            sb.append(s.substring(start,s.length()));
			return sb.toString();
		}
		return s;
	}

    /**
     * This method has the responsibility of fixing up the text,
     * paragraph starts, font offsets, etc
     * @param placeholders an array given indexes to where the placeholders
     * are in the text, sorted by index
     * @param filenames a mapping from placeholder name to replacement text
     * @param counts two text offsets, shifted by the change in length before them
    **/
    private void applyPlaceholders(ParsedEntry[]placeholders,Map filenames,int[]counts) {
        int start=0;
        StringBuffer sb=new StringBuffer("");
        // Works on copies so that every shift is tested against the original field offsets. Those
        // fields are replaced only after all placeholders are handled.
        int[]tmpOffsets=new int[fontOffsets.length];
        for(int i=0;i<tmpOffsets.length;i++) {
            tmpOffsets[i]=fontOffsets[i];
        }
        int[] tmpStarts=new int[paragraphStarts.length];
        for(int i=0;i<tmpStarts.length;i++) {
            tmpStarts[i]=paragraphStarts[i];
        }
        int[] frames=null;
        if(animations!=null&&animations.length!=0) {
            // First half holds the end-index change for each animation, second half the end-offset
            // change; all start at zero.
            frames=new int[animations.length*2];
            for(int i=0;i<frames.length;i++) {
                frames[i]=0;
            }
        }
        int[]total=new int[counts.length];
        for(int i=0;i<placeholders.length;i++) {
            String name=(String)filenames.get(placeholders[i].name);
            if(name!=null&&name.length()!=0) {
                sb.append(text.substring(start,placeholders[i].index));
                sb.append(name);
                start=placeholders[i].size+1;
                // Replacement length minus token length. Example: "{!x!}" (5 chars) replaced by
                // "Hi" gives -3.
                int delta=(name.length()-(placeholders[i].size+1-placeholders[i].index));
                //adjust everything from here to end:
                shiftOffsets(tmpStarts,tmpOffsets,placeholders[i].size,delta);
                if(frames!=null) addFontCounts(frames,placeholders[i].size,delta);
                shiftCounter(total,counts,placeholders[i].size,delta);
            }
        }
        sb.append(text.substring(start,text.length()));

        if(frames!=null) {
            for(int i=0;i<animations.length;i++) {
                if(frames[i]!=0||frames[animations.length+i]!=0) {
                    if(animations[i] instanceof AnimEffect) {
                        AnimEffect a=(AnimEffect)animations[i];
                        // The end offset moves by both halves, because a change before the end
                        // index also lies before the end offset.
                        a.setEndIndex(a.getEndIndex()+frames[i]);
                        a.setEndOffset(a.getEndOffset()+frames[i]+frames[animations.length+i]);
                    }
                }
            }
        }

        // counts[0] takes only changes before it. counts[1] takes changes before either limit, and
        // Integer.MAX_VALUE is left unchanged as an open end.
        counts[0]+=total[0];
        if(counts[1]!=Integer.MAX_VALUE)
            counts[1]+=total[0]+total[1];

        fontOffsets=tmpOffsets;
        paragraphStarts=tmpStarts;
        text=sb.toString();
    }

    /**
     * A placeholder whose closing position is before limits[0] counts toward the first total.
     * Otherwise one before limits[1] counts toward the second, and one past both is ignored.
     * limits keeps its original values until applyPlaceholders finishes.
     */
    private void shiftCounter(int[]counter,int[]limits,int index,int delta) {
        if(limits[0]>index) {
            counter[0]+=delta;
        } else if(limits[1]>index) {
            counter[1]+=delta;
        }
    }

    /**
     * Works like shiftCounter for each AnimEffect, using its end index and end offset as the two
     * limits; other animation types are ignored.
     */
    private void addFontCounts(int[]counter,int index,int delta) {
        if(animations==null) return;
        for(int i=0;i<animations.length;i++) {
            if(animations[i] instanceof AnimEffect) {
                AnimEffect a=(AnimEffect)animations[i];
                int r=a.getEndOffset();
                if(a.getEndIndex()>index) {
                    counter[i]+=delta;
                } else if(r>index) {
                    counter[i+animations.length]+=delta;
                }
            }
        }
    }

    /**
     * Only offsets strictly after the placeholder's closing position move. Example: a token
     * spanning 1 to 5 shifts an offset of 6 by delta but leaves 1 alone.
     */
    private void shiftOffsets(int[] paras,int[] fonts,int index,int delta) {
        for(int i=0;i<fontOffsets.length;i++) {
            if(fontOffsets[i]>index) {
                fonts[i]+=delta;
            }
        }
        for(int i=0;i<paragraphStarts.length;i++) {
            if(paragraphStarts[i]>index) {
                paras[i]+=delta;
            }
        }
    }

	/**
	 * These runs are read only by lookupFontName, for default and fallback font names.
	 */
	public final void setStyleRuns(CharRunInfo[] runs) {
		this.styleRuns=runs;
	}
}
