package com.melrolin.slides;

import java.awt.Color;
import java.awt.Image;

import com.melrolin.util.MiscUtils;

/**
 * This class represents a bullet style.
 */
public class BulletStyle {

    /**
     * Placeholder characters in a bullet pattern, replaced by the
     * bullet number, its letters and its roman numerals.
     */
    public static final Character NUMBER_MARK = new Character((char) 0xE025) ;
    public static final Character UPPER_LETTER_MARK = new Character((char) 0xE061) ;
    public static final Character LOWER_LETTER_MARK = new Character((char) 0xE041) ;

	public static final Character UPPER_ROMAN_MARK = new Character((char) 0xE069) ;
	public static final Character LOWER_ROMAN_MARK = new Character((char) 0xE049) ;

	private int kind = KIND_FONT ; 

    /** The font name for the bullets. */
    private String fontName = null ;

    /** The indentation for the bullets. */
    private int indent = 0 ;

    /** The color of the bullet. */
    private Color color = null ;

    /** The maximum value for the current font. */
    private int maxValue = 0 ;

	/** The count of the bullets. */
	private int count = 0 ;

	/** The display pattern. */
	private String pattern ;
	
	/** Exact glyph. */
	private boolean exact = false ;

    /** Vertical bullet. */
    private boolean vertical = false ;

	/** Start at value */
	private int startAt = 1 ;
	
	private Image[] images = null ;
	private int[] imageSizes = null ;
	private int imageIndex = 0 ;
	
	private SlideHolder glyph = null ;															

    /**
     * Constructs a font-based bullet style.
     *
     * @param count
     * @param fontName
     * @param indent
     * @param red
     * @param green
     * @param blue
     */
    public BulletStyle(int count,String fontName,int indent,
                       int red,int green,int blue,boolean vertical)
    {
    	this.kind = KIND_FONT ;
        this.fontName = fontName ;
        this.indent = indent ;
        this.color = new Color(red,green,blue) ;
        this.count = count ;
        // When count equals the maximum value for the font, the bullet counts as an exact glyph.
        this.maxValue = GlyphMapper.getMaxValue(fontName,count) ;
        this.vertical = vertical ;

        if (this.count == this.maxValue)
        {
            this.exact = true ;
        }
    }

    /**
     * Constructs a pattern-based bullet with separator.
     *
     * @param pattern
     * @param startAt
     * @param fontName
     * @param indent
     * @param red
     * @param green
     * @param blue
     * @param vertical
     */
    public BulletStyle(String pattern,int startAt,String fontName,int indent,
                       int red,int green,int blue,boolean vertical)
    {
    	this.kind = KIND_PATTERN ;
    	this.startAt = startAt ;
        this.fontName = fontName ;
        this.indent = indent ;
        this.color = new Color(red,green,blue) ;
		this.pattern = pattern ;
        this.vertical = vertical ;
    }
    
    /**
     * Constructs an image based bullet style.
     * 
     * @param images the label/icon bullet
     * @param indent indentation by the bullet
     */
    public BulletStyle(Image[] images,int[] imageSizes,int imageIndex,String fontName,int indent) {
    	this.kind = KIND_IMAGE ;
    	
		this.images = images ;
		this.imageSizes = imageSizes ;
		this.imageIndex = imageIndex ;
		this.fontName = fontName ;
		this.indent = indent ;
		// Image bullets use a count of 55, which getLabel turns into that character code.
		this.count = 55 ;
        this.vertical = true ;
    }

	/**
	 * Builds up a label based on this bullet style.
	 * 
	 * @param n counter to be displayed
	 * @return a label representing this counter value
	 */
	private String buildLabel(int n) {
	    // Only pattern bullets give a label here. Other kinds and a null pattern give "".
	    if (!(getKind() != KIND_PATTERN)) {
	        if (this.pattern != null) {
	        	// The result is discarded, so n is not clamped. Zero or negative n gives negative
	        	// letter values and counts.
	        	Math.max(n,1) ;
			    int number = n ;
			    // Letters repeat after Z. For example, n = 28 gives letter 2 repeated twice, "BB",
			    // and n = 26 gives a single "Z".
			    int letter = (n - 1) % 26 + 1 ;
			    int letterCount = (n - 1) / 26 + 1 ;
			
			    StringBuffer letters = new StringBuffer(letterCount) ;
			    String result = MiscUtils.replaceString(this.pattern,NUMBER_MARK.toString(),Integer.toString(number)) ;
			
			    char ch = MiscUtils.toLetter(letter,true) ;
			    for (int i = 0 ; i < letterCount ; i++) {
			        letters.append(ch) ;
			    }
			
			    result = MiscUtils.replaceString(result,UPPER_LETTER_MARK.toString(),letters.toString()) ;
			
			    letters.setLength(0) ;
			
			    ch = MiscUtils.toLetter(letter,false) ;
			    for (int i = 0 ; i < letterCount ; i++) {
			        letters.append(ch) ;
			    }
			
			    result = MiscUtils.replaceString(result,LOWER_LETTER_MARK.toString(),letters.toString()) ;
			
				result = MiscUtils.replaceString(result,UPPER_ROMAN_MARK.toString(),MiscUtils.toRoman(number,true)) ;
				result = MiscUtils.replaceString(result,LOWER_ROMAN_MARK.toString(),MiscUtils.toRoman(number,false)) ;
				
			    return result ;
	        }
	    }
	
	    return "" ;
	}

    public final boolean isVertical() {
        return this.vertical;
    }

    public final String getFontName() {
        return this.fontName;
    }

    public final int getIndent() {
        return this.indent;
    }

    public final Color getColor() {
        return this.color;
    }

	/**
	 * @return The count of the bullets.
	 */
	public final int getCount() {
		return this.count ;
	}
	
	public final Image[] getImages() {
		return this.images;
	}
	
	public final int[] getImageSizes() {
		return this.imageSizes;
	}
	
	public final int getImageIndex() {
		return this.imageIndex;
	}

	public final String getLabel(int index) {
	    if (isPatternKind() && this.pattern != null && this.pattern.length() > 0) {
	    	// The shown index is offset by startAt. For example, index 0 with startAt 1 gives
	    	// label 1.
	    	return this.buildLabel(index + this.startAt) ;
		}
		
		// Non-pattern bullets, or an empty pattern, show the single character whose code is count.
		return ((new Character((char)this.getCount()))).toString() ;
	}
	
	public final int getKind() {
		return this.kind ;
	}
	
	public final boolean isImageKind() {
		return this.kind == KIND_IMAGE ;
	}
	
	public final boolean isPatternKind() {
		return this.kind == KIND_PATTERN ;
	}

    /**
     * Checks to see whether the input object is equal to this one.
     */
    @Override
    public final boolean equals(Object o) {
        // Images, image sizes and glyph are compared by reference. Indent takes no part in
        // equality, nor in hashCode.
        if (o instanceof BulletStyle) {
            BulletStyle b = (BulletStyle)o ;
            return (this.kind           == b.kind) &&
                   (this.fontName       == null && b.fontName == null || this.fontName != null && this.fontName.equals(b.fontName)) &&
                   (this.color          == null && b.color    == null || this.color    != null && this.color.equals(b.color)) &&
                   (this.maxValue       == b.maxValue) &&
                   (this.count          == b.count) &&
                   (this.pattern        == null && b.pattern  == null || this.pattern  != null && this.pattern.equals(b.pattern)) &&
                   (this.exact          == b.exact) &&
                   (this.vertical       == b.vertical) &&
				   (this.startAt        == b.startAt) &&
					(this.glyph			 == b.glyph) &&
					(this.images		 == b.images) &&
				    (this.imageSizes	 == b.imageSizes) &&
				    (this.imageIndex	 == b.imageIndex) ;

        }

        return false ;
    }

    /**
     * Returns the hash code associated with this bullet style.
     */
    @Override
    public final int hashCode() {
        // Indent is left out of the hash, as it is left out of equals, so equal styles with
        // different indents hash alike.
        return kind ^ (this.maxValue << 10) ^ (this.count << 18)^ (this.startAt << 26) ^ (new Boolean(this.exact)).hashCode() ^
               (new Boolean(this.vertical)).hashCode() << 21 ^ ((this.color != null? this.color.hashCode() : 0) << 8) ;
    }


	private static final int KIND_FONT = 0 ; 
	private static final int KIND_PATTERN = 1 ;
	private static final int KIND_IMAGE = 2 ;
}
