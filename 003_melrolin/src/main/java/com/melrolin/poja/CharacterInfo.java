/*
 * Holds one character-run description from a text record: how many characters it covers, its style
 * words and optional font, size, color, vertical shift and other values. The stream constructor
 * reads a count, a style word and a flag word, then reads each optional value only when its flag
 * bit is set. The bits are read in a fixed order (0, 5, 6, 7, 1, 2, 3, 4) that must match the
 * stream layout. Values that are not present keep their sentinels: -1, null, 0 or false.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

class CharacterInfo
{
  int offset;
  int charCount;
  int []unknown;
  int flags;
  int style;
  ColorAtom color;
  int vshift;
  int size;
  int _fallbackFont;

  int b4Value;

  int b6Value;

  // set when bit 7 of the flags is present
  boolean hasSpecialChar;
  int specialFont; 
  int styleMask;

  int _style2;
  int _fontRef;
  boolean _hasVshift;

  /**
   * Builds a run that starts at the given offset and covers the given number of characters; every
   * optional value keeps its unset sentinel.
   */
  public CharacterInfo(int start, int excludingBullet)
  {
    size = -1;
    style = -1;
    color = null;
    vshift = 0;
    styleMask = -1;
    _fontRef = -1;
    _fallbackFont = -1;
    b4Value = -1;
    b6Value = -1;
    hasSpecialChar = false;
    specialFont = -1; 
    _style2 = -1;
    _hasVshift = false;
    // dump prints unknown[0] and unknown[1], so the array needs two slots even though nothing here
    // fills it.
    unknown = new int[2];
    offset = start;
    charCount = excludingBullet;

  }

  /**
   * The position argument becomes the offset and is not read from the stream; every read that
   * takes pos also updates that node's count.
   */
  public CharacterInfo(ChainedInputStream cis, int position, RecordNode pos )
  {
    size = -1;
    style = -1;
    color = null;
    vshift = 0;
    styleMask = -1;
    _fontRef = -1;
    _fallbackFont = -1;
    b4Value = -1;
    b6Value = -1;
    hasSpecialChar = false;
    specialFont = -1; 
    _style2 = -1;
    _hasVshift = false;
    unknown = new int[2];
    offset = position;
    charCount = DataReader.readIntCounted(cis, pos );
    style = DataReader.readUnsignedShortCounted(cis, pos );
    flags = DataReader.readUnsignedShortCounted(cis, pos ); 
    // A non-zero first style word is kept as the mask and a second word is read as the style; when
    // it is zero, style stays 0 and styleMask stays -1.
    if(style > 0){

      styleMask = style;
      style = DataReader.readUnsignedShortCounted(cis, pos );

    }
    // With flags of zero no optional values follow; for example flags 0x0006 (bits 1 and 2) reads
    // a size word and then a 4-byte color.
    if(flags > 0)
    {
	//if the first bit is set, this char descript includes a font
	    
      if(DataReader.testBit(flags, 0))
            _fontRef = DataReader.readUnsignedShortCounted(cis, pos );
        
      if(DataReader.testBit(flags, 5))
	      _fallbackFont = DataReader.readUnsignedShortCounted(cis,pos );

	    if(DataReader.testBit(flags, 6))
	      b6Value = DataReader.readUnsignedShortCounted(cis,pos );	  
      
	    if(DataReader.testBit(flags, 7)) {
        specialFont = DataReader.readUnsignedShortCounted(cis,pos );
        hasSpecialChar = true;
      }
      
	    if(DataReader.testBit(flags, 1))
	      size = DataReader.readUnsignedShortCounted(cis,pos );
      
	    if(DataReader.testBit(flags, 2))
	    {
	      // ColorAtom reads its four bytes straight from cis without touching pos, so pos is
	      // advanced by 4 here to keep the count in step.
	      color = new ColorAtom(cis);
        pos.advance(4);
      }
      
	    if(DataReader.testBit(flags, 3))
	    {
        // The read is signed so the shift can be negative, and _hasVshift records that a value was
        // present even when it is 0.
        vshift = DataReader.readShortCounted(cis,pos );
        _hasVshift = true;
      }
      
	    if(DataReader.testBit(flags, 4))
	      _style2 = DataReader.readUnsignedShortCounted(cis,pos );
      
	}
}

    public final ColorAtom getColor()
    {
        return color;
    }

    public final int getOffset()
    {
        return offset;
    }

    public final int getSizeValue()
    {
        return charCount;
    }
    
    public final int getFont()
    {
        return _fontRef;
    }
    
   
    
    public final int getVshift()
    {
        return style;
    }
    
    public final int getStyleMask()
    {
        return styleMask;
    }

    public final int getCharSize()
    {
        return size;
    }

    public final boolean hasVshiftFlag()
    {
        return _hasVshift;
    }

    public final int getFallbackFont()
    {
        return vshift;
    }

    public final int getB4Value()
    {
        return specialFont;
    }

    public final int getB6Value()
    {
        return _fallbackFont;
    }
    
    /**
     * Takes the top six bits of style, for example style 0x1400 gives (0x1400 & 0xfc00) >> 10 = 5.
     */
    public final int getStyleLevel()
    {
        return (style & 0xfc00) >> 10;
    }

    /**
     * Writes every field to standard output and prints the color as its four components, or as
     * null when no color was read.
     */
    public final void dump()
    {
        System.out.println("Character Info");
        System.out.println("- offset: " + offset);
        System.out.println("- Number of Chars described: " + charCount);
        System.out.println("- style: " + style);
        System.out.println("- styleMask: " + styleMask);
        System.out.println("- flag: " + flags);
        System.out.println("- unknown: " + unknown[0] + ", " + unknown[1]);
        System.out.println("- font: " + _fontRef);
        System.out.println("- fallbackFont: " + _fallbackFont);
        System.out.println("- b6 value: " + b6Value);
        System.out.println("- size: " + size);
        if(color != null) {
          System.out.println("- color: " + color.getRed() + ", " +
                             color.getGreen() + ", " + color.getBlue() + ", " + color.getIndex());
        } else {
          System.out.println("- color: null");
        }
        System.out.println("- vshift: " + vshift);
        System.out.println("- b4 value: " + b4Value);
        System.out.println("- special font: " + specialFont);
        System.out.println("- has special character : "
                           + hasSpecialChar);
    }
}
