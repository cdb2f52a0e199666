package com.melrolin.poja;

import com.melrolin.ImpImage;
import com.melrolin.poja.generalelmts.anim.AnimEffect;
import com.melrolin.slides.BulletStyle;
import com.melrolin.slides.Colored;
import com.melrolin.slides.FillPaint;
import com.melrolin.slides.SlideOptions;
import com.melrolin.slides.ThemeProperties;
import com.melrolin.slides.TickMark;
import com.melrolin.text.FlaggedTabStop;
import com.melrolin.text.FallbackFont;
import com.melrolin.text.FontStyleContext;
import com.melrolin.text.StyledTextDocument;
import com.melrolin.text.TextAttributes;
import com.melrolin.util.MiscUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.HashMap;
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

/**
 * This is source for the text elements in the slide.
 *
 */
public class RichTextSource implements ThemeProperties, Cloneable
{
    private CharRunInfo[] charRuns=null;
    private String text=null;
    private float originX=0, originY=0, width=-1, height=-1;
    private int[] reds=null, greens=null, blues=null;	
    private int[] runStarts=null;
    private int[] fontSizes=null;
    private String[] fontNames=null;
    private int[] styleFlags=null;
    private String[] symbolFonts=null;
    private String[] primaryFallbacks=null;
    private String[] secondaryFallbacks=null;
    private int[] paragraphStarts=null;
    private int[] rightEdges=null; 
    private int[] alignments=null;
    private int[] bulletLevels=null;
    private float[] spaceBelow=null; 
    private float[] spaceAbove=null;
    private int[] leftIndents=null;
    private float[] lineSpacing=null; 
    private BulletStyle[] bullets=null; 
    private TickMark[] tabStops=null;
    private int[] superScripts=null;

	
    private com.melrolin.slides.FillPaint[] shadows=null;

    private boolean split=false; 
    private float leftMargin, rightMargin, topMargin, bottomMargin; 
    private int textAnchor;
    private boolean wrapText;
    private int maxWidth;
    private boolean italic=false; 
    private double scale=0.0;
    private float opacity, spread;
    private Color color; // Background color
    private SlideOptions []borders=null;
    private int fillType;
    private boolean underlined=false; 
    private String fontName=null, family=null;
    private Colored[] coloredRanges=null;


	private HashMap styles = null;
	private HashMap attributeMap;



	private Color []outlineColors;
	private FillPaint []outlineFills;
	private long []outlineThicknesses;
	private float [][]outlineDashes;
	private int []outlineCaps;
	private int []outlineJoins;



	public final String toString(){
        String buf="";
        buf +="x= "+originX+", ";
        buf +="y= "+originY+", ";
        buf +="w= "+width+", ";
        buf +="h= "+height+", ";
        buf +="split= "+split+", ";
        buf +="leftMargin= "+leftMargin+", ";
        buf +="rightMargin= "+rightMargin+", ";
        buf +="topMargin= "+topMargin+", ";
        buf +="bottomMargin= "+bottomMargin+", ";
        buf +="textAnchor= "+textAnchor+", ";
        buf +="wrapText= "+wrapText+", ";
        buf +="maxWidth= "+maxWidth;
		return buf;
    }


    /**
     * @param text Text to initialize the source with
     */
public RichTextSource(String text){
        this.text=text;
    }
    


	public final HashMap getStyles() {
		return this.styles;
	}

	public final void setStyles(HashMap hashMap) {
		this.styles = hashMap;
	}



    /**
     * @return Text string of the element
     */
public final String getName(){
	return text;
}


    /**
     * @return X-position of the text
     */
public final float getX(){
	return this.originX;
}
    /**
     * @return Y-position of the text
     */
public final float getY(){
	return this.originY;
}
    /**
     * @return Width of the text
     */
public final float getWidth(){
	return this.width;
}
    /**
     * @return Height of the text
     */
public final float getHeight(){
	return this.height;
}
    /**
     * @return Start offsets of character runs 
     */
public final int[] getColors(){
	return runStarts;
}
    /**
     * @return Red values of SRGB text color of character runs 
     */
public final int[] getSizes(){
	return reds;
}

    /**
     * @return Green values of SRGB text color of character runs 
     */
public final int[] getAlphas(){
	return greens;
}
    /**
     * @return Blue values of SRGB text color of character runs 
     */
public final int[] getOffsets(){
	return blues;
}

    /**
     * @return Font names of character runs 
     */
public final String[] getLabels(){
	return fontNames;
}

    /**
     * @return Symbol font names of character runs 
     */
public final String[] getHints(){
	return symbolFonts;
}
    /**
     * @return Primary fallback font names of character runs 
     */
public final String[] getKeys(){
	return primaryFallbacks;
}
    /**
     * @return Secondary fallback font names of character runs 
     */
public final String[] getLocales(){
	return secondaryFallbacks;
}

    /**
     * @return Font sizes of character runs 
     */
public final int[] getMargins(){
	return fontSizes;
}

    /**
     * @return Style flags of character runs 
     */
public final int[] getPaddings(){
	return styleFlags;
}


    /**
     * @return Superscript flags of character runs 
     */
public final int[] getOutlines(){
	return superScripts;
}

    /**
     * @return Paragraph position array
     */
public final int[] getPositions(){
	return paragraphStarts;
}
    /**
     * @return First-line positions of paragraphs
     */
public final int[] getSpans(){
	return rightEdges;
}
    /**
     * @return Left indents of paragraphs
     */
public final int[] getLeftIndents(){
	return leftIndents;
}
    /**
     * @return Text-alignments of paragraphs
     */
public final int[] getTints(){
	return alignments;
}
    /**
     * @return Bullet levels of paragraphs
     */
public final int[] getUnits(){
	return bulletLevels;
}
    /**
     * @return Spacing above paragraphs
     */
public final float[] getWeights(){
	return spaceAbove;
}
    /**
     * @return Spacing below paragraphs
     */
public final float[] getRatios(){
	return spaceBelow;
}
    /**
     * @return Spacing between lines in paragraphs
     */
public final float[] getCurves(){
	return lineSpacing;
}
    /**
     * @return Bullet styles of paragraphs
     */
public final BulletStyle[] getFrames(){
	return bullets;
}
    /**
     * @return tab stops of paragraphs
     */
public final TickMark[] getTracks(){
	return tabStops;
}
    /**
     * @return Left margin of the text
     */
public final float getLineHeight(){
	return leftMargin;
}

    /**
     * @return Right margin of the text
     */
public final float getLetterSpacing(){
	return rightMargin;
}
    /**
     * @return Top margin of the text
     */
public final float getBaseline(){
	return topMargin;
}
    /**
     * @return Bottom margin of the text
     */
public final float getTracking(){
	return bottomMargin;
}
    /**
     * @return Anchor position of the text
     */
public final int getRotation(){
	return textAnchor;
}
    /**
     * @return If true, text is wrapped
     */
public final boolean isBold(){
	return wrapText;
}
    /**
     * @return Scaling factor of the text-element
     */
public final double getScale(){
	return scale;
}
    /**
     * @return Opacity of the element
     */
public final float getOpacity(){
	return opacity;
}
    /**
     * @return Spread of the text
     */
public final float getSpread(){
	return spread;
}
    /**
     * @return Background color of the text
     */
public final Color getColor(){
	return color;
}
    /**
     * @return Options of the text element
     */
public final SlideOptions[] getBorders(){
	return borders;
}
    /**
     * @return Fill type of the text
     */
public final int getWeight(){
	return fillType;
}
    /**
     * @return True, if the text element has underscore effect
     */
public final boolean isUnderlined(){
	return underlined;
}


    /**
     * @param text Text string of the element
     */
public final void setText(String text){
	this.text = text;
}
    /**
     * @param originX X-position of the text
     */
public final void setOriginX(float originX){
	this.originX = originX;
}
    /**
     * @param originY Y-Position of the text
     */
public final void setOriginY(float originY){
	this.originY = originY;
}
    /**
     * @param width Width of the text
     */
public final void setWidth(float width){
	this.width = width;
}
    /**
     * @param height Height of the text
     */
public final void setHeight(float height){
	this.height = height;
}
    /**
     * @param runStarts Start offsets of the character runs
     */
public final void setRunStarts(int[] runStarts){
	this.runStarts = runStarts;
}
    /**
     * @param reds Red values of SRGB text color for the character runs
     */
public final void setReds(int[] reds){
	this.reds = reds;
}
    /**
     * @param greens Green values of SRGB text color for the character runs
     */
public final void setGreens(int[] greens){
	this.greens = greens;
}
    /**
     * @param blues Blue values of SRGB text color for the character runs
     */
public final void setBlues(int[] blues){
	this.blues = blues;
}
    /**
     * @param fontNames Font names of the character runs
     */
public final void setFontNames(String[] fontNames){
	this.fontNames = fontNames;
}
    /**
     * @param symbolFonts Symbol font names of the character runs
     */
public final void setSymbolFonts(String[] symbolFonts){
	this.symbolFonts = symbolFonts;
}
    /**
     * @param primaryFallbacks Primary fallback font names of the character runs
     */
public final void setPrimaryFallbacks(String[] primaryFallbacks){
	this.primaryFallbacks = primaryFallbacks;
}
    /**
     * @param secondaryFallbacks Secondary fallback font names of the character runs
     */
public final void setSecondaryFallbacks(String[] secondaryFallbacks){
	this.secondaryFallbacks = secondaryFallbacks;
}
    /**
     * @param fontSizes Font sizes of the character runs
     */
public final void setFontSizes(int[] fontSizes){
	this.fontSizes = fontSizes;
}
    /**
     * @param styleFlags Style flags of the character runs
     */
public final void setStyleFlags(int[] styleFlags){
	this.styleFlags = styleFlags;
}

    /**
     * @param superScripts Superscript flags of the character runs
     */
public final void setSuperScripts(int[] superScripts){
	this.superScripts = superScripts;
}

    /**
     * @param paragraphStarts Paragraph array
     */
public final void setParagraphStarts(int[] paragraphStarts){
	this.paragraphStarts = paragraphStarts;
}
    /**
     * @param rightEdges First-line positions
     */
public final void setRightEdges(int[] rightEdges){
	this.rightEdges = rightEdges;
}
    /**
     * @param leftIndents Left indents
     */
public final void setLeftIndents(int[] leftIndents){
	this.leftIndents = leftIndents;
}
    /**
     * @param alignments Text alignments
     */
public final void setAlignments(int[] alignments){
	this.alignments = alignments;
}
    /**
     * @param bulletLevels Bullet levels
     */
public final void setBulletLevels(int[] bulletLevels){
	this.bulletLevels = bulletLevels;
}
    /**
     * @param spaceAbove Spacing above
     */
public final void setSpaceAbove(float[] spaceAbove){
	this.spaceAbove = spaceAbove;
}
    /**
     * @param spaceBelow Spacing below
     */
public final void setSpaceBelow(float[] spaceBelow){
	this.spaceBelow = spaceBelow;
}
    /**
     * @param lineSpacing Spacing between text-lines
     */
public final void setLineSpacing(float[] lineSpacing){
	this.lineSpacing = lineSpacing;
}
    /**
     * @param bullets Bullet styles
     */
public final void setBullets(BulletStyle[] bullets){
	this.bullets = bullets;
}
    /**
     * @param tabStops Tab stops of paragraphs
     */
public final void setTabStops(TickMark[] tabStops){
	this.tabStops = tabStops;
}


	/**
	 * Gets the font name for the language of the character run at pos,
	 * otherwise null.
	 */
public final String getStyleName(int pos) {
	return labelFor(pos,1);
}

	/**
	 * Gets the fallback font name for the language of the character run at pos,
	 * otherwise null.
	 */
public final String getLabelAt(int pos) {
	return labelFor(pos,2);
}

/**
 * lh 1 reads the run's first language. Any other value reads the second, or the third when the
 * second is 0. When runs overlap, the last matching run wins. A result of 0 means no charset, and
 * the method returns null.
 */
public final String labelFor(int pos, int lh){
	String fontName=null;
	if (charRuns==null) 
		return fontName;
	for (int i=0;i<charRuns.length;i++) {
		if (pos>= charRuns[i].index && pos<(charRuns[i].index+charRuns[i].count)) {
			int locale=0;
			if (lh==1) {
				// Font name => looking from first range
				locale = charRuns[i].languages[0];
			}else if (charRuns[i].languages[1]!=0) {
				// Fallback font name => looking from second range
				locale = charRuns[i].languages[1];
			}else {
				// Fallback font name => looking from third range
				locale = charRuns[i].languages[2];
			}
			if (locale!=0) {
				fontName = FontFallback.getFontNameForCharset(locale);
			}
		}
	}
	return fontName;
}


public final void setLeftMargin(float leftMargin){
	this.leftMargin = leftMargin;
}
public final void setRightMargin(float rightMargin){
	this.rightMargin = rightMargin;
}
public final void setTopMargin(float topMargin){
	this.topMargin = topMargin;
}
public final void setBottomMargin(float bottomMargin){
	this.bottomMargin = bottomMargin;
}
public final void setTextAnchor(int textAnchor){
	this.textAnchor = textAnchor;
}
public final void setWrapText(boolean wrapText){
	this.wrapText = wrapText;
}
public final void setMaxWidth(int maxWidth){
	this.maxWidth = maxWidth;
}

public final void setScale(double scale){
	this.scale=scale;
}

public final void setOpacity(float opacity){
	this.opacity=opacity;
}
public final void setSpread(float spread){
	this.spread=spread;
}
public final void setColor(Color color){
	this.color=color;
}

public final void setBorders(SlideOptions []borders){
	this.borders=borders;
	// When an attribute map has already been set, the new options pick up its properties right
	// away. Options set before the map arrives are not updated later.
	if(this.attributeMap!=null && this.borders!=null){
		for(int i=0; i< this.borders.length; i++){
			this.borders[i].applyProperties(this.attributeMap);
		}
	}
}
public final void setFillType(int fillType){
	this.fillType=fillType;
}
/** Fill type of each character run (the .pptx model's TextBody sets them beside the run fills). */
private int[] fillTypes=null;
public final void setFillTypes(int[] fillTypes){
	this.fillTypes=fillTypes;
}
/** The default tab interval (the .pptx model's SlideShape sets 8 x 90). */
private int tabStop;
public final void setTabStop(int tabStop){
	this.tabStop=tabStop;
}
public final void setUnderlined(boolean underlined){
	this.underlined=underlined;
}




public final void setMetrics(float originX, float originY,
				     float width, float height,
							 float leftMargin, 
							 float rightMargin,
							 float topMargin, 
							 float bottomMargin, 
							 int textAnchor,
							 boolean wrapText,
							 int maxWidth
							 ) {
		this.originX=originX;
		this.originY=originY;
		this.width = width;
		this.height = height;
		this.leftMargin=leftMargin;
		this.rightMargin=rightMargin;
		this.topMargin=topMargin;
		this.bottomMargin=bottomMargin;
		this.textAnchor=textAnchor;
		this.wrapText=wrapText;
		this.maxWidth=maxWidth;
	}
    /**
     * @param scale Scaling factor
     * @return Styled document built from this text source
     */
public final StyledTextDocument getFont(float scale){
	
	return buildDocument(this, scale);
}
	


/**
 * charSource is cast to RichTextSource, so other ThemeProperties implementations fail here. Every
 * per-run array must be at least as long as getColors(), and every per-paragraph array as long as
 * getPositions().
 */
public static final StyledTextDocument buildDocument(final ThemeProperties charSource, float scale){

	StyledTextDocument doc = new StyledTextDocument(new FontStyleContext());
	doc.setForegroundMap(((RichTextSource)charSource).getStyles());
	Style defaultFont = doc.getStyle("default");
	Style style=null;
	Style style1=null;
	Style style2=null;
	try {
		int[] positions = charSource.getPositions();
		
		List paragraphs = new ArrayList(positions.length);
		
		String str=charSource.getName();
		
		for (int i=0;i<positions.length;i++) {
			int paraStart = positions[i];
			// Paragraph starts at or past the text end get no style entry. Later code indexes
			// paragraphs by the same i, so such starts should only be trailing ones.
			if (paraStart<str.length()) {
				// paragraph containing the set of the character attributes
				style = doc.addStyle(null,defaultFont);
				paragraphs.add(style);
				// Set tab stops
				StyleConstants.setTabSet(style,tabSetOf(charSource.getTracks()));
				StyleConstants.setFirstLineIndent(style,(charSource.getSpans()[i]-charSource.getLeftIndents()[i])*scale);
				
				StyleConstants.setLeftIndent(style,charSource.getLeftIndents()[i]*scale);
				StyleConstants.setAlignment(style,charSource.getTints()[i]);
				
				
				// The first paragraph never gets a space-above value; only paragraphs from index 1
				// on read it.
				if (i>=1) {
					float spaceB = charSource.getWeights()[i];
					// Values of 64200 or more are stored counted down from 65536 in eighths, so
					// 65136 becomes (65536-65136)/8 = 50. Smaller values are kept as they are and
					// the space-above unit is set to 2 instead.
					if (spaceB>=64200.0F) {
						spaceB=(65536-spaceB)/8;
					}else {
						TextAttributes.setSpaceAboveUnit(style,2);
					}
					// Set space before the paragraph
					StyleConstants.setSpaceAbove(style,spaceB*scale);
				}
				
				
				float spaceA = charSource.getRatios()[i];
				
				// Same encoding as the space above: 64936 gives (65536-64936)/8 = 75. Values below
				// the threshold keep unit 2 for the space below.
				if (spaceA>=64200.0F) {
					spaceA=(65536-spaceA)/8;
				}else {
					TextAttributes.setSpaceBelowUnit(style,2);
				}
				// Space after the paragraph
				StyleConstants.setSpaceBelow(style,spaceA*scale);
				
				int otherflag=2;
				float lineSpacing;
				lineSpacing = charSource.getCurves()[i];
				// Encoded values are turned into a scaled amount and switch the line spacing unit
				// from 2 to 1. Plain values stay unscaled with unit 2.
				if (lineSpacing>=64200.0F) {
					otherflag=1;
					lineSpacing=(0x10000-lineSpacing)/8;
					lineSpacing*=scale;
				}
				
				StyleConstants.setLineSpacing(style,lineSpacing);
				
				TextAttributes.setLineSpacingUnit(style,otherflag);
				
				TextAttributes.setLineSpacingType(style,1);
				
				TextAttributes.setLineHeightDefinition(style,3);
				TextAttributes.setLineHeightFontRatio(style,1.2f);
				
				String paraText=null;
				// A paragraph ends where the next one starts, or at the text end for the last one.
				// The end is clamped so substring never runs past the string.
				int paraEnd = i<positions.length-1 ? positions[i+1] : str.length();
				if (paraEnd>str.length()) {
					paraEnd=str.length();
				}
				
				if (paraStart<=paraEnd) {
					paraText=str.substring(paraStart,paraEnd);
				}
				if (paraText!=null) {
					// A Swing document always holds one trailing newline, so the end offset minus
					// one is the append point before it.
					doc.insertString(doc.getEndPosition().getOffset()-1,paraText,style);
					doc.setParagraphAttributes(paraStart,
							       (i<positions.length-1 ?
								positions[i+1] : str.length()) -
							       paraStart,
							       style,true);
				}
			}
		}
		String content = doc.getText(0,doc.getLength());
		
		int[] offsets = charSource.getColors();
		// Set the character attributes
		for (int i=0;i<offsets.length;i++) {
			int offset = offsets[i];
			style1 = doc.addStyle(null,defaultFont);
			// The font name falls back first to the charset font of the run's language and then to
			// Times New Roman. The language lookup is passed the run index i.
			String fontName = charSource.getLabels()[i];
			if (fontName==null) {
				fontName = charSource.getStyleName(i);
				if (fontName==null) {
					fontName = "Times New Roman";
				}
			}
			StyleConstants.setFontFamily(style1,fontName);
			
			// Superscript or subscript runs are drawn at two thirds size, truncated before
			// scaling. For example, size 30 gives 19.99998, which truncates to 19 and becomes 38
			// at scale 2.
			StyleConstants.setFontSize(style1,Math.round(scale*
				     (int)(charSource.getOutlines()[i]!=0?(charSource.getMargins()[i]*0.666666):charSource.getMargins()[i])));
			
			// Foreground from the run's RGB values
			StyleConstants.setForeground(style1,new Color(charSource.getSizes()[i],
								      charSource.getAlphas()[i],
								      charSource.getOffsets()[i]));
			StyleConstants.setBackground(style1,charSource.getColor());
			
			// Style flag bits: 1 is bold, 2 italic, 4 underline, 16 shadow and 512 emboss.
			StyleConstants.setBold(style1,(charSource.getPaddings()[i]&1)==1);
			
			StyleConstants.setItalic(style1,(charSource.getPaddings()[i]&2)==2);
			
			StyleConstants.setUnderline(style1,(charSource.getPaddings()[i]&4)==4);
			if (charSource.getShadows()!=null && charSource.getShadows()[i]!=null) {
				TextAttributes.setFillPaint(style1,charSource.getShadows()[i]);
			}
			
			TextAttributes.setFillType(style1,charSource.getWeight());
			TextAttributes.setShadow(style1,(charSource.getPaddings()[i]&16)==16);
			
			TextAttributes.setEmboss(style1,(charSource.getPaddings()[i]&512)==512);
			
			TextAttributes.setVarSuperScript(style1,charSource.getOutlines()[i]);
			
			boolean usesOutlines = false;
			if (charSource.getPalette()!=null && charSource.getPalette()[i]!=null) {
				
				TextAttributes.setOutlineColor(style1,charSource.getPalette()[i]);
				usesOutlines=true;
			}
			if (charSource.getGradients()!=null && charSource.getGradients()[i]!=null) {
				
				TextAttributes.setOutlineFillPaint(style1,charSource.getGradients()[i]);
				usesOutlines=true;
			}
			if (usesOutlines) {
				TextAttributes.setOutlineCap(style1,charSource.getIndices()[i]);
				if(charSource.getMatrices()[i]!=null){
					TextAttributes.setOutlineDash(style1,charSource.getMatrices()[i]);
				}
				TextAttributes.setOutlineJoin(style1,charSource.getExtras()[i]);
				TextAttributes.setOutlineThickness(style1,charSource.getDurations()[i]);
			}
			
			done: {
				Color backgroundColor = charSource.getColor();
				Color color = StyleConstants.getForeground(style1);
				
				// The shadow colour is chosen for contrast. A light or missing background gets
				// light gray. A near-black background gets white, or dark gray if the text itself
				// is near white. Any other background gets white for near-black text and black
				// otherwise.
				if (TextAttributes.isShadow(style1)) {
					Color shadowColor = null;
					if (backgroundColor==null) {
						shadowColor=Color.lightGray;
					}else if (backgroundColor.getRed()>239 &&
						backgroundColor.getGreen()>239 &&
						backgroundColor.getBlue()>239) {
						shadowColor=Color.lightGray;
					}else if (backgroundColor.getRed()<16 &&
						backgroundColor.getGreen()<16 &&
						backgroundColor.getBlue()<16) {
						if (color==null) {
							shadowColor=Color.white;
						}else if (color.getRed()>239 &&
							color.getGreen()>239 &&
							color.getBlue()>239) {
							shadowColor=Color.darkGray;
						}else {
							shadowColor=Color.white;
						}
					}else {
						if (color==null) {
							shadowColor=Color.lightGray;
						}else if (color.getRed()<16 &&
							color.getGreen()<16 &&
							color.getBlue()<16) {
							shadowColor=Color.white;
						}else {
							shadowColor=Color.black;
						}
					}
					TextAttributes.setShadowColor(style1,shadowColor); 
					
					// The shadow offset grows with the font size. A 24-point run is shifted 1.0
					// right and down.
					double fontSize = StyleConstants.getFontSize(style1);
					double shadowOff = fontSize/24;
					TextAttributes.setShadowOffset(style1,
								       new Point2D.Double(shadowOff,shadowOff));
				}
				if (TextAttributes.isEmboss(style1) && backgroundColor!=null) {
					int red = backgroundColor.getRed();
					int green = backgroundColor.getGreen();
					int blue = backgroundColor.getBlue();
					
					// Emboss colour A is the background darkened to 60%, so a channel of 200
					// becomes 200*153/255 = 120.
					red = red*153/255; 
					green = green*153/255;
					blue = blue*153/255;
					TextAttributes.setEmbossColorA(style1,
								       new Color(red,green,blue));
					
					red = backgroundColor.getRed();
					green = backgroundColor.getGreen();
					blue = backgroundColor.getBlue();
					// Emboss colour B moves the background 60% toward white, so a channel of 200
					// becomes 255-(55*102/255) = 233.
					red = 255-((255-red)*102/255); 
					green = 255-((255-green)*102/255);
					blue = 255-((255-blue)*102/255);
					TextAttributes.setEmbossColorB(style1,
								       new Color(red,green,blue));
					TextAttributes.setEmbossOffsetA(style1,
									new Point2D.Double(1.0,1.0));
					TextAttributes.setEmbossOffsetB(style1,
									new Point2D.Double(-1.0,-1.0));
				}
			}
			// Each run covers the text up to the next run start, and the last run covers up to the
			// document end. The run starts are expected in ascending order. Passing true replaces
			// all earlier character attributes.
			doc.setCharacterAttributes(offset, (i<offsets.length-1 ?
												offsets[i+1] : doc.getLength()) - offset, style1, true);
		}
		// ColoredRanges
		Colored[] coloredRanges = charSource.getEffects();
		if (coloredRanges!=null) {
			for (int i=0;i<coloredRanges.length;i++) {
				// A coloured range covers offsets from getWeight() up to, but not including,
				// getAlpha(). Ranges with a negative start or a non-positive end are ignored.
				// Passing false merges these attributes over the run attributes instead of
				// replacing them.
				if (coloredRanges[i].getWeight()<0 || coloredRanges[i].getAlpha()<=0) {
					continue;
				}
				// Character Attributes
				SimpleAttributeSet characterAttrs =  new SimpleAttributeSet();
				
				// ColoredRange
				TextAttributes.setShapeAction(characterAttrs,coloredRanges[i]);
				
				// Underlining as specified
				if (coloredRanges[i].isEnabled()) {
					StyleConstants.setUnderline(characterAttrs,true);
				}
				// Color as specified
				if (coloredRanges[i].getColor()!=null) {
					StyleConstants.setForeground(characterAttrs, coloredRanges[i].getColor());
				}
				
				// Set attribute
				doc.setCharacterAttributes(coloredRanges[i].getWeight(),
							   coloredRanges[i].getAlpha()-coloredRanges[i].getWeight(),
								   characterAttrs, false);
			}
		}
		
		// Pick a font per character that can display it
		int pos = content.length()-1;
		while (pos>=0) {
			char ch=content.charAt(pos);
			// Non-ASCII characters outside the private use area
			if (ch>=127 && (ch<0xf000 || ch>0xf8ff)) {
				// Locate the character run
				int n=0;
				// This finds the last run whose start is at or before pos, relying on ascending
				// run starts. If there is only one run, or pos lies before the second start, the
				// answer is run 0.
				while(n+1<offsets.length && pos>=offsets[n+1]) {
					n++;
				}
				// Procure font name
				String fontName = charSource.getLabels()[n];
				if (fontName==null) {
					n=0;
					while(n+1<offsets.length && pos>=offsets[n+1]) {
						n++;
					}
					// The language-based name is used only when the run has neither fallback name.
					if (charSource.getKeys()[n]==null && charSource.getLocales()[n]==null) {
						fontName = charSource.getStyleName(pos);
					}
				}
				
				Font font = FallbackFont.resolve(fontName, Font.PLAIN, 10);
				// FallbackFont.resolve may return a different font than the one requested. When
				// the name differs, the run's primary fallback is tried in its place.
				if (!font.getName().equals(fontName)) {
					// Try font-name-specific fallback font
					n=0;
					while(n+1<offsets.length && pos>=offsets[n+1]) {
						n++;
					}
					String fallbackFontName = charSource.getKeys()[n];
					if (fallbackFontName!=null) {
						font = FallbackFont.resolve(fallbackFontName, Font.PLAIN, 10);
					}
				}
				if (!font.canDisplay(ch)) {
					// Try the fallback fonts of the run
					n=0;
					while(n+1<offsets.length && pos>=offsets[n+1]) {
						n++;
					}
					// The fallback order is: primary fallback, secondary fallback, the language
					// fallback for pos, and then MS PGothic. If the chosen font cannot show the
					// character, the secondary fallback is tried, then Arial Unicode MS, and
					// finally MS PGothic is set regardless.
					String fallBackFontName = charSource.getKeys()[n];
					if (fallBackFontName==null) {
						fallBackFontName = charSource.getLocales()[n];
						if (fallBackFontName==null) {
							fallBackFontName = charSource.getLabelAt(pos);
						}
					}
					// Default fallback
					if (fallBackFontName==null) {
						fallBackFontName = "MS PGothic";
					}
					if (FallbackFont.resolve(fallBackFontName,Font.PLAIN, 10).canDisplay(ch)) {
						style2 = doc.addStyle(null,null);
						StyleConstants.setFontFamily(style2,fallBackFontName);
						// Each replacement covers one character and is merged with false, so size
						// and colour from the run are kept.
						doc.setCharacterAttributes(pos,1,style2,false);
					}else {
						Font locFallbackFont=null;
						fallBackFontName = charSource.getLocales()[n];
						if (fallBackFontName!=null) {
							locFallbackFont = FallbackFont.resolve(fallBackFontName,Font.PLAIN, 10);
						}
						if (locFallbackFont!=null && locFallbackFont.canDisplay(ch)) {
							style2 = doc.addStyle(null,null);
							StyleConstants.setFontFamily(style2,fallBackFontName);
							doc.setCharacterAttributes(pos,1,style2,false);
						}else {
							fallBackFontName="Arial Unicode MS";
							Font fallbackFont = FallbackFont.resolve(fallBackFontName,Font.PLAIN, 10);
							if (fallbackFont!=null && fallbackFont.canDisplay(ch)) {
								style2 = doc.addStyle(null,null);
								StyleConstants.setFontFamily(style2,fallBackFontName);
								doc.setCharacterAttributes(pos, 1,style2,false);
							}else {
								// Last hope
								style2 = doc.addStyle(null,null);
								StyleConstants.setFontFamily(style2,"MS PGothic");
								doc.setCharacterAttributes(pos,1,style2,false);
							}
						}
					}
				}
			}
			// Private use area - use the run's symbol font
			if (ch>=0xf000 && ch<=0xf8ff) {
				int p=0;
				while(p+1<offsets.length && pos>=offsets[p+1]) {
					p++;
				}
				style2 = doc.addStyle(null,null);
				StyleConstants.setFontFamily(style2,charSource.getHints()[p]);
				// Symbol characters use the unscaled run size, unlike the scaled size set for the
				// run itself.
				StyleConstants.setFontSize(style2,charSource.getMargins()[p]);
				StyleConstants.setItalic(style2,hasItalicFlag(charSource.getPaddings()[p]));
				StyleConstants.setBold(style2,isBoldFlag(charSource.getPaddings()[p]));
				doc.setCharacterAttributes(pos,1,style2,false);
			}
			pos--;
		}
		
		bps: { // Bullet paragraphs
			AttributeSet attrs=doc.getCharacterElement(0).getAttributes();
			
			// First locate the bulleted paragraphs
			positions = charSource.getPositions();
			
			BulletStyle bulletStyle=null;
			BulletStyle prevBulletStyle = null;
			boolean skip=true;
			
			
			int pi=0;
			// Paragraphs are walked from last to first so that bullet text inserted at
			// positions[i] does not shift the start offsets of paragraphs still to be handled.
			for (int i=positions.length-1;i>=0;i--) {
				attrs = doc.getCharacterElement(positions[i]).getAttributes();
				bulletStyle = charSource.getFrames()[i];
				if (bulletStyle!=null) {
					// Paragraphs starting at or after the text end, or empty ones starting with a
					// line break, get no bullet.
					if (positions[i]>=content.length()) {
						continue;
					}
					char chara = content.charAt(positions[i]);
					if (chara=='\r' || chara=='\n') {
						continue;
					}
					int level=charSource.getUnits()[i]; // Bullet paragraphs level
					int parStart=charSource.getSpans()[i]; // Paragraph start
					int tabStart=charSource.getLeftIndents()[i]; // Tab start
					// Note: the paragraph can start either from the left or the tab.
					// We need to determine which is longer.
					int rightIndent=tabStart;
					boolean longerlefttab=(tabStart>parStart);
					
					if (bulletStyle.isPatternKind()) {
						// A numbered bullet style that differs from the one last seen starts a
						// count. The count walks back over earlier paragraphs at the same level
						// that hold the same style, counting intermediate paragraphs at other
						// levels through plen. It stops at a different style or a lower level.
						// Paragraphs with the same style then inherit pi and count it down.
						if (bulletStyle!=prevBulletStyle) {
							// Calculate bullet numbers
							// Process the beginning of a bullet styles sequence
							skip=false;
							pi=0;
							int plen = 0;
							int myIndex = i;
							for (int j=i-1; !skip && j>=0; j--) {
								// Skip any empty paragraphs
								if ((charSource.getUnits()[j]==level) &&
									(positions[j+1]-positions[j])>1) {
									if (charSource.getFrames()[j]!=null && 
										(charSource.getFrames()[j]==bulletStyle||
											charSource.getFrames()[j].equals(bulletStyle))) {
										// We have a bullet style that will be numbered, add to the counter
										myIndex=j;
										plen+=pi;
										pi=0;
									}else { // It's either no bullet, or a different style, time to bail out
										skip=true;
									}
								}else if (charSource.getUnits()[j]<level){ // New bullet style, no continuation
									skip=true;
								}else { // Paragraph with a next higher/lower level
									pi++;
								}
							}
							pi=i-myIndex-plen;
						} // Else inherit all from the previous
					}
					String bulletStr="";
					{ // Bullet and distance to text
						float ratio = charSource.getRatios()[i];
						float weight = charSource.getWeights()[i];
						String bullet = "";
						if (ratio==0 && weight==0 && rightIndent==0) {
							bullet = bulletStyle.getLabel(pi);
						}else {
							bullet = bulletStyle.getLabel(pi)+
							new Character('\ue009').toString();
						}
						
						
						// The walk goes backwards, so the next, earlier paragraph with the same
						// style gets the number one lower.
						pi--;
						if(bulletStyle.isImageKind()) {
							bullet = new String("\u2022")+new Character('\ue009').toString();
						}
						// The bullet height is three quarters of the scaled bullet indent. For
						// image bullets, the width keeps the image aspect: an indent of 20 at
						// scale 1 gives 15, and a 40x20 image then gives scaledW 30.
						double bulletSize = 0.75*scale*bulletStyle.getIndent();
						
						int scaledW = 0;
						
						if(bulletStyle.isImageKind()) {
							scaledW = (int)Math.round(bulletSize*(bulletStyle.getImages()[0].getWidth(null))/(bulletStyle.getImages()[0].getHeight(null)));
							
						}
						// The text start tab is placed at least the image width beyond whichever
						// of tab start and first-line position is smaller, and never before the
						// larger one.
						if(longerlefttab){
							parStart=Math.max(tabStart,parStart+scaledW);
						}else{
							parStart=Math.max(parStart,tabStart+scaledW);
						}
						FlaggedTabStop tabPl=new FlaggedTabStop(parStart,0,true);// Tab at which the paragraph starts
						// New line with the bullet
						style2 = (Style)paragraphs.get(i);

						doc.insertString(positions[i],bullet,style2);
						// The paragraph is fetched again after the insert, because inserting the
						// bullet changed its extent.
						Element par = doc.getParagraphElement(positions[i]);
						if (par!=null){
							// The bullet paragraph gets an extra tab stop where its text starts
							StyleConstants.setTabSet(style2,buildTabSet(charSource.getTracks(),tabPl));
							doc.setParagraphAttributes(par.getStartOffset(),par.getEndOffset()-par.getStartOffset(),
							style2,true);
						}
						style1 = doc.addStyle(null,defaultFont);
						if(longerlefttab){
							TextAttributes.setBulletIndent(style1,true);
						}else{
							TextAttributes.setBulletIndent(style1,false);
						}
						
						if(bulletStyle.isImageKind()) {
							StyleConstants.setFontFamily(style1,bulletStyle.getFontName());
							StyleConstants.setFontSize(style1,Math.round(bulletStyle.getIndent()*scale));

							Image[] images = bulletStyle.getImages();
							int[] imageSizes=bulletStyle.getImageSizes();
							int imageIndex = bulletStyle.getImageIndex();

							TextAttributes.setAnimatedImages(style1,images);
							TextAttributes.setAnimatedImageId(style1, new Integer(imageIndex));
							if(imageSizes!=null){
								TextAttributes.setAnimatedDelays(style1, imageSizes);
							}
						}
						else{
							StyleConstants.setFontFamily(style1,bulletStyle.getFontName());
							StyleConstants.setFontSize(style1,Math.round(bulletStyle.getIndent()*scale));
							StyleConstants.setForeground(style1,bulletStyle.getColor());
							// Bullet italic, bold, shadow and emboss are copied from the character
							// attributes at offset positions[i]. Shadow takes precedence over
							// emboss.
							StyleConstants.setItalic(style1, StyleConstants.isItalic(attrs));
							StyleConstants.setBold(style1, StyleConstants.isBold(attrs));
							
							// Set bullet attributes according to the paragraph shadow/emboss
							if ( TextAttributes.isShadow(attrs) ) {
								TextAttributes.setShadow(style1, true);
								
								// Get shadow color
								Color shadowColor = TextAttributes.getShadowColor(attrs);
								TextAttributes.setShadowColor(style1, shadowColor);
								
								// Get shadow offset
								Point2D shadowoffset = TextAttributes.getShadowOffset(attrs);
								TextAttributes.setShadowOffset(style1, shadowoffset);
							}
							else if ( TextAttributes.isEmboss(attrs) ) {
								TextAttributes.setEmboss(style1, true);
								
								// Get emboss colors
								Color embossColorA = TextAttributes.getEmbossColorA(attrs);
								TextAttributes.setEmbossColorA(style1, embossColorA);
								
								Color embossColorB = TextAttributes.getEmbossColorB(attrs);
								TextAttributes.setEmbossColorB(style1, embossColorB);
								
								// Get emboss offsets
								Point2D embossOffsetA = TextAttributes.getEmbossOffsetA(attrs);
								TextAttributes.setEmbossOffsetA(style1, embossOffsetA);
								
								Point2D embossOffsetB = TextAttributes.getEmbossOffsetB(attrs);
								TextAttributes.setEmbossOffsetB(style1, embossOffsetB);
							}
						}
						
						TextAttributes.setBullet(style1,true);
						doc.setCharacterAttributes(positions[i], bullet.length(),
										style1,false);
					}
				}
				prevBulletStyle = bulletStyle;
			} // for all paragraphs
		} // bps
	}catch(BadLocationException ble){};
	
	return doc;
}



private static boolean hasItalicFlag(int pm) {
	return (pm&2)!=0;
}

private static boolean isBoldFlag(int pm) {
	return (pm&1)!=0;
}

	/**
	 * Builds a tab set from the supplied tab stops and inserts the optional
	 * bullet tab stop in position order.
	 */
private static TabSet buildTabSet(final TickMark[] universalStops,final TabStop bulletTabStop) {
	List allStops = new ArrayList(universalStops.length);
	for (int j=0;j<universalStops.length;j++) {
		// Tick values 0 to 3 map to left, center, right and decimal alignment. Any other value
		// gets the default TabStop.
		switch (universalStops[j].getValue()) {
		case 0: 
			allStops.add(new TabStop(universalStops[j].location(),TabStop.ALIGN_LEFT,TabStop.LEAD_NONE));
			break;
		case 1:
			allStops.add(new TabStop(universalStops[j].location(),TabStop.ALIGN_CENTER,TabStop.LEAD_NONE));
			break;
		case 2:
			allStops.add(new TabStop(universalStops[j].location(),TabStop.ALIGN_RIGHT,TabStop.LEAD_NONE));
			break;
		case 3:
			allStops.add(new TabStop(universalStops[j].location(),TabStop.ALIGN_DECIMAL,TabStop.LEAD_NONE));
			break;
		default:
			allStops.add(new TabStop(universalStops[j].location()));
			break;
		}
	}
	if (bulletTabStop!=null) {
		// Insert in position order
		float pos = bulletTabStop.getPosition();
		int l = 0;
		// The bullet stop goes before the first stop at or beyond its position, so at an equal
		// position it comes first.
		while (l<allStops.size() && pos>((TabStop)allStops.get(l)).getPosition()) {
			l++;
		}
		if (l>=allStops.size()) {
			l=allStops.size();
		}
		allStops.add(l,bulletTabStop);
	}
	
	TabStop[] tabStops = new TabStop[allStops.size()];
	for (int j=0;j<allStops.size();j++) {
		tabStops[j]=(TabStop)allStops.get(j);
	}
	return new TabSet(tabStops);
}

private static TabSet tabSetOf(final TickMark[] global) {
	return buildTabSet(global,null);
}
    /**
     * @return Palette containing the SRGB text color values of the character runs and the bullet colors in paragraphs
     */
public final IndexColorModel getColorModel(){
	// Only non-vertical character bullets add their colour. Image bullets add up to 1000 sampled
	// pixel colours. A HashSet drops duplicates, in no fixed order.
	BulletStyle[] bullets = getFrames();
	Set s = new HashSet();
	for (int i=0;i<bullets.length;i++) {
		BulletStyle curBullet=null;
		if ((curBullet=bullets[i])!=null) {
			if (curBullet.isImageKind()) {
				Color[] bulletPixels=MiscUtils.getPixelColors(curBullet.getImages()[0],1000);
				if (bulletPixels!=null) {
					for (int j=0;j<bulletPixels.length;j++) {
						s.add(bulletPixels[j]);
					}
				}
			}else {
				if (!curBullet.isVertical())
					s.add(curBullet.getColor());
			}
		}
	}
	int[] cam = new int[s.size()];
	Iterator it = s.iterator();
	for (int i=0;i<cam.length && it.hasNext();i++) {
		Color copy =(Color)it.next();
		// Run and bullet colours are forced opaque with alpha 255. Each channel must be 0 to 255,
		// or it spills into the neighbouring byte.
		int argb = 255<<24|
			   copy.getRed()<<16 |
			   copy.getGreen()<<8 |
			   copy.getBlue();
		cam[i]=argb;
	}
	int camLen=cam.length;
	int [] reds=getSizes();
	int [] greens=getAlphas();
	int [] blues=getOffsets();
	// Palette layout: index 0 is 0, then one opaque entry per run colour, then the bullet colours,
	// then light gray, black and white as the last three. For example, 2 runs and 1 bullet colour
	// give 2+1+1+3 = 7 entries.
	int colors[] = new int[reds.length+1+camLen+3];
	colors[0]=0;
	
	int k=0;
	for (k=0;k<reds.length;k++) {
		colors[k+1]=255<<24|
				(reds[k])<<16|
				(greens[k])<<8|
				(blues[k]);
	}
	
	System.arraycopy(cam,0,colors,reds.length+1,camLen);
	colors[colors.length-1]= 255<<24|(Color.white.getRGB());
	colors[colors.length-2]= 255<<24|(Color.black.getRGB());
	colors[colors.length-3]= 255<<24|(Color.lightGray.getRGB());
	
	return ImpImage.paletteGet(colors,256,-1);

}
    /**
     * @return Name of the primary font
     */
public final String getFontName(){
	return fontName;
}
    /**
     * @return Family string of the text source
     */
public final String getFamily(){
	return family;
}
    /**
     * @param fontName The name of the main font
     */
public final void setFontName(String fontName){
	this.fontName=fontName;
}

    /**
     * @param family Family string of the text source
     */
public final void setFamily(String family){
	this.family=family;
}

    /**
     * @param titleText Text of the title placeholders of the slide
     */
public final void setTitleText(String titleText){
	this.titleText=titleText;
}

    /**
     * @param bodyText Text of the body placeholders of the slide
     */
public final void setBodyText(String bodyText){
	this.bodyText=bodyText;
}
private String titleText;
private String bodyText;
    /**
     * @param italic True or false for italic text
     */
public final void setItalic(boolean italic){
	this.italic=italic;
}
    /**
     * @return True, if the text source has to be treated as an italic string
     */
public final boolean isItalic(){
	return italic;
}
    /**
     * @return True for the text of a title (text types 0 and 6): a reversed build reverses it
     * whatever its build level
     */
public final boolean isBuildReversed(){
	return title;
}
public final void setBuildReversed(boolean title){
	this.title=title;
}
private boolean title;
    /**
     * @param coloredRanges Colored ranges of the character runs
     */
public final void setColoredRanges(Colored[] coloredRanges){
	this.coloredRanges=coloredRanges;
}
    /**
     * @return Colored ranges of the character runs
     */
public final Colored[] getEffects(){
	return coloredRanges;
}

    /**
     * Replaces the field markers in the text with the supplied values.
     * 
     * @param frameNumber Offset range that is shifted by the replacements
     * @param v Holder of the replacement values
     */
public final void applyMarkers(int[] frameNumber,DocumentContainer v) {
	if (v.options!=null) {
		applyMap(v.options,frameNumber);
	}
}
	
    /**
     * Replaces the field markers in the text with the supplied values.
     * 
     * @param options Replacement values by field key
     * @param view Offset range that is shifted by the replacements
     */
public final void applyMap(Map options,int[] view) {
	Object[] fieldChars = markers();
	if (fieldChars!=null) {
		FieldMarker[] ranges = new FieldMarker[fieldChars.length];
		for (int i=0;i<fieldChars.length;i++) {
			ranges[i]=(FieldMarker)fieldChars[i];
		}
		applyReplacements(ranges,options,view);
	}
}

    /**
     * Finds the field markers in the text
     * 
     * @return Array containing FieldMarker instances, or null if there are none
     */
private final Object[] markers() {
	return findMarkers(text);
}

	private static final String BEGIN_ = "{!";
	private static final String END_ = "!}";
/**
 * Markers have the form {!key!}, and end is the inclusive index of the final '}'. In "a{!x!}b" the
 * marker gives start 1, end 5 and key "x". An opening marker without a closing one stops the scan.
 * The result is null when nothing is found.
 */
private static Object[] findMarkers(String value){

	ArrayList fieldCharsList = new ArrayList();
	
	int k=0;
	while (k<value.length()) {
		int n = value.indexOf(BEGIN_,k);
		if (n==-1) {
			break;
		}
		int m = value.indexOf(END_,n+BEGIN_.length());
		if (m!=-1) {
			k=m+END_.length();
			FieldMarker cti = new FieldMarker();
			cti.start=n;
			cti.end=m+END_.length()-1;
			cti.key=value.substring(n+BEGIN_.length(),m);
			fieldCharsList.add(cti);
		}else {
			break;
		}
	}
	Object[] ranges = null;
	if (fieldCharsList.size()!=0) {
		ranges=fieldCharsList.toArray();
	}
	return ranges;
}
public final static String replaceMarkers(String text,Map options) {
	StringBuffer sb=new StringBuffer("");
	Object[] fieldChars = findMarkers(text);
	if (fieldChars!=null) {
		FieldMarker[] ranges = new FieldMarker[fieldChars.length];
		for (int i=0;i<fieldChars.length;i++) {
			ranges[i]=(FieldMarker)fieldChars[i];
		}
		int k=0;
		for (int i=0;i<ranges.length;i++) {
			String repl = (String)options.get(ranges[i].key);
			// Keys with no value or an empty value keep their marker text unchanged.
			if ((repl==null) ||
				repl.length()==0) {
				continue;
			}
			sb.append(text.substring(k,ranges[i].start));
			sb.append(repl);
			k=ranges[i].end+1;
		}
		sb.append(text.substring(k,text.length()));
		text = sb.toString();
	}
	return text;
}
	

	/**
	 * Application of replacement rules
	 */
private void applyReplacements(FieldMarker[] fieldChars, Map options,int[] frameNumber){
	int k=0;
	StringBuffer sb=new StringBuffer("");
	// The shift tests read the original runStarts and paragraphStarts, while the deltas accumulate
	// in these copies. That way every marker is compared against offsets from before any
	// replacement.
	int[] cam = new int[runStarts.length];
	for (int i=0;i<runStarts.length;i++) {
		cam[i]=runStarts[i];
	}
	int[] paBr = new int[paragraphStarts.length];
	for (int i=0;i<paragraphStarts.length;i++) {
		paBr[i]=paragraphStarts[i];
	}

	int[] as=null;
	if(borders!=null && borders.length!=0){
		as = new int[2*borders.length];
		for (int i=0;i<as.length;i++) {
			as[i]=0;
		}
	}
	int[] extra = new int[frameNumber.length];
	for (int i=0;i<fieldChars.length;i++) {
		String repl = (String)options.get(fieldChars[i].key);
		if ((repl==null) ||
			repl.length()==0) {
			continue;
		}
		sb.append(text.substring(k,fieldChars[i].start));
			sb.append(repl);
			k=fieldChars[i].end+1;
			
			// The length change is the replacement length minus the marker length. Replacing
			// "{!x!}" (5 characters) with "abc" gives -2. Only offsets beyond the marker end move.
			int diff = repl.length()-(fieldChars[i].end-fieldChars[i].start+1);
			shiftRuns(paBr,cam,fieldChars[i].end,diff);
			if (as!=null) {
				shiftAnimations(as,fieldChars[i].end,diff);
			}
			shiftIfBefore(extra,frameNumber,fieldChars[i].end,diff);
		}
		sb.append(text.substring(k,text.length()));
		
		// Animation ends

		if (as!=null) {
			for (int i=0;i<borders.length;i++) {
			if ((as[i]!=0 ||	 as[borders.length+i]!=0) && 
				borders[i] instanceof AnimEffect) {
				AnimEffect effInf = (AnimEffect)borders[i];
				effInf.setEndIndex(effInf.getEndIndex()+as[i]);
				// The end offset moves by both deltas, because a marker before the end index also
				// lies before the end offset.
				effInf.setEndOffset(effInf.getEndOffset()+as[i]+as[borders.length+i]);
			}
			}
		}
		
		frameNumber[0]+=extra[0];
		// Integer.MAX_VALUE marks an open range end, which is left as is. Otherwise the end moves
		// by the shifts before both the start and the end.
		if (frameNumber[1]!= Integer.MAX_VALUE) {
		frameNumber[1]+=(extra[0]+extra[1]);
	}
	runStarts=cam;
	paragraphStarts=paBr;
	text=sb.toString();
}
	
/**
 * A marker before the range start shifts both bounds. A marker inside the range shifts only the
 * end.
 */
private void shiftIfBefore(int[] extra,int[] frameNumber,int pos,int len) {
	if (frameNumber[0]>pos) {
		extra[0]+=len;
	}else if (frameNumber[1]>pos) {
		extra[1]+=len;
	}
}
	
private void shiftAnimations(int[] extra,int pos,int len) {
	if (borders!=null) {
		for (int j=0;j<borders.length;j++) {
			if (borders[j] instanceof AnimEffect) {
				AnimEffect ruleInf = (AnimEffect)borders[j];
				int endOffset = ruleInf.getEndOffset();
				if (ruleInf.getEndIndex()>pos) {
					extra[j]+=len;
				}else if (endOffset>pos){
					extra[j+borders.length]+=len;
				}
			}
		}
	}
}

private void shiftRuns(int[] ac,int[] uc,int pos,int len) {
			for (int j=0;j<runStarts.length;j++) {
				if (runStarts[j]>pos) {
					uc[j]+=len;
				}
			}
			for (int j=0;j<paragraphStarts.length;j++) {
				if (paragraphStarts[j]>pos) {
					ac[j]+=len;
				}
			}
		}
public final void setCharRuns(CharRunInfo[] charRuns) {
	this.charRuns=charRuns;
}


public final HashMap getAttributeMap() {
	return attributeMap;
}




public final void setAttributeMap(HashMap attributeMap) {
	this.attributeMap = attributeMap;
}


	public final Object clone() throws CloneNotSupportedException{
		// Object.clone gives a shallow copy, so the clone shares all arrays and maps with this
		// source.
		Object clone = super.clone();
		return clone;
	}
    /**
     * @return Fill paints of the character runs
     */
public final com.melrolin.slides.FillPaint[] getShadows(){
	return shadows;
}

    /**
     * Sets the fill paints
     * @param shadows Fill paints for character runs
     */
public final void setShadows(com.melrolin.slides.FillPaint[] shadows){
	this.shadows = shadows;
}



	public final void setOutlineColors(Color []Colors){
		this. outlineColors =  Colors;
	}
	public final void setOutlineFills(FillPaint []Fills){
		this. outlineFills =  Fills;
	}
	
	public final void setOutlineThicknesses(long []Thicknesses){
		this. outlineThicknesses =  Thicknesses;
	}
	public final void setOutlineDashes(float [][]Dashes){
		this. outlineDashes =  Dashes;
	}
	public final void setOutlineCaps(int []Caps){
		this. outlineCaps =  Caps;
	}
	public final void setOutlineJoins(int []Joins){
		this. outlineJoins =  Joins;
	}
	
	public final Color []getPalette(){
		return outlineColors;
	}
	
	public final com.melrolin.slides.FillPaint []getGradients(){
		return outlineFills;
	}
	
	public final long []getDurations(){
		return outlineThicknesses;
	}
	
	
	public final float [][]getMatrices(){
		return outlineDashes;
	}
	public final int []getIndices(){
		return outlineCaps;
	}
	public final int []getExtras(){
		return outlineJoins;
	}
}
