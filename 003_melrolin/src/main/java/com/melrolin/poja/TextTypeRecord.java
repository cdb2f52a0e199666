/*
 * Parses a text-style record body into an array of ParagraphFormat levels, then registers the
 * record through storeRecord so later records can look it up as a master. readBody picks one of
 * two layouts by instance: instance 5 and above goes to readLevelTable, which fills any value
 * whose flag bit is clear from a stored master found with findRecord; lower instances with a long
 * enough body read level 0 inline and let readLevels copy unset values from the previous level. A
 * master must therefore be read and stored before any record that depends on it. The depth getters
 * resolve a depth through levelAt and serve both outside callers and readLevelTable's lookups in
 * the master. Whatever is parsed, readBody ends by seeking to its start position plus the body
 * length.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.slides.TickMark;

/** 
 *  Defines the characteristics of the text.
 */
public class TextTypeRecord extends ShapeLeaf
{
    /** type of the text
     */
    private int type;
    /** levels to this atom */
    private ParagraphFormat[] levels = null;
    /** level count  */
    private int levelCount;

    /** Called to initialize this object based
     *  on the given raw bytes.
     *  @param dis input stream
     *  @return the number of bytes read
     */
    @Override
    public final int readBody(ChainedInputStream dis)
    {
        // The value read first is kept as the base for the final seek, so the stream ends exactly
        // dataLen bytes past it whichever branch runs and however many bytes that branch consumed.
        long beginSeek = DataReader.readLongValue(dis);
        int dataLen = getLength();
        // The record instance picks the parse path below and is also the key under which
        // syncMaster stores this record.
        type = getInstance();

        // The container turns font indices read from the stream into font names through
        // getTextByIndex.
        DocumentContainer bridge = (DocumentContainer)getContext();        

        // Instance 5 and above carry a positioned level table filled from a stored master; any
        // exception from it is discarded, leaving levels as far as it got, and the seek below
        // still realigns the stream.
        if (type >= 5) {
            try
            {
              readLevelTable(dis);
              syncMaster();
            } 
            catch (Exception ignore) { }
        }
        else if (dataLen > 61) {
          // Fields are read in a fixed order that must match the stream; each skipBytes is matched
          // by an advance of the same count, alongside the Counted reads that take this record.
          levelCount = DataReader.readUnsignedShortCounted(dis, this);
          levels = new ParagraphFormat[levelCount];
          ParagraphFormat level =  new ParagraphFormat();
          DataReader.skipBytes(dis, 4);
          advance(4);
          level.setBulletFlags(
            DataReader.readUnsignedShortCounted(dis, this));
          level.setBullet(
            DataReader.readUnsignedShortCounted(dis, this));
          level.setBulletFont(
            DataReader.readUnsignedShortCounted(dis, this));
          level.setBulletSize(
            DataReader.readUnsignedShortCounted(dis, this));
          // ColorAtom reads its bytes from the stream itself rather than through a Counted read,
          // which is why advance(4) follows it.
          level.setBulletColor(new ColorAtom(dis));
          advance(4);

          level.setAlignment(
            DataReader.readUnsignedShortCounted(dis, this));
          level.setLineSpacing(
            DataReader.readUnsignedShortCounted(dis, this));
          level.setBeforeParagraphSpacing(
            DataReader.readUnsignedShortCounted(dis, this));
          level.setAfterParagraphSpacing(
            DataReader.readUnsignedShortCounted(dis, this));
          level.setLeftMargin(
              DataReader.readUnsignedShortCounted(dis, this));
          level.setIndent(
              DataReader.readUnsignedShortCounted(dis, this));
          DataReader.skipBytes(dis, 2);
          advance(2);

          // Tab stops are a count followed by that many pairs of words.
          int numSpans = DataReader.readUnsignedShortCounted(dis, this);
          TickMark[] tickMarks = new TickMark[numSpans];
          for (int i=0; i<tickMarks.length; i++) {
            // Java evaluates arguments left to right, so the first word read becomes the first
            // argument, divided by 8 with integer division, e.g. 100 gives 12.
            tickMarks[i] = new TickMark(
                    DataReader.readUnsignedShortCounted(dis, this)/8,
                    DataReader.readUnsignedShortCounted(dis, this));
          }
          level.setItems(tickMarks);
          DataReader.skipBytes(dis, 10);
          advance(10);
          level.setStyle(
              DataReader.readUnsignedShortCounted(dis, this));

          // The stored font is the name at the index just read, looked up through the container.
          level.setFont(
            bridge.getTextByIndex(
              DataReader.readUnsignedShortCounted(dis, this)));
          DataReader.skipBytes(dis, 6);
          advance(6);
          level.setFontSize(
                  DataReader.readUnsignedShortCounted(dis, this));

          // The color is four separate bytes, taken in argument order.
          level.setColor(
                  new ColorAtom(DataReader.readByteCounted(dis, this),
                               DataReader.readByteCounted(dis, this),
                               DataReader.readByteCounted(dis, this),
                               DataReader.readByteCounted(dis, this)));

          level.setVShift(DataReader.readShortCounted(dis, this));
          // Level 0 is fully read here and is the base that every later level inherits from in
          // readLevels.
          levels[0] = level;
          if (levelCount > 1)
            readLevels(dis);
          
          // Registers this record so that a later record on the level-table path can find it as
          // its master.
          syncMaster();          
        }
          
        
        
        // For example beginSeek 1000 and dataLen 80 put the stream at 1080, skipping any body
        // bytes left unread.
        DataReader.seek(dis, beginSeek + dataLen);
        syncIfResized(dis);

        // The returned size adds 8 to the body length, so an 80-byte body reports 88.
        return dataLen + 8;
    }

    /** prints out the field of this atom to
     *  standard out
     */
    @Override
    public final void dump()
    {
        System.out.println("Text Type: " + type);


        // levels is null when neither parse path filled it.
        if (levels != null) {
          for (int i = 0; i < levels.length; i++) {
            System.out.println("---level number " + i + "---");
            // Slots can be null after readLevelTable when no entry named that position.
            if (levels[i] != null)
              levels[i].dump();

          }
          System.out.println();
        }
    }

    /** reads the levels after the first one; values whose flag
     *  bit is not set are taken from the previous level
     */
    private void readLevels(ChainedInputStream dis)
    {
      // Starts at 1 since level 0 is read by readBody; each value not present is copied from
      // levels[i-1], so inherited values chain back to level 0, e.g. a bullet set only at level 0
      // reaches level 4.
      for (int i = 1; i < levelCount; i++) {
        ParagraphFormat level = new ParagraphFormat();
        // Each set bit in this mask means the matching value is present in the stream; the checks
        // below follow stream order, not bit order, and reordering them would read later fields
        // from the wrong bytes.
        int flags = DataReader.readIntCounted(dis, this);
        
        // Any of bits 0 to 3 means one word of bullet flags follows.
        if (DataReader.testBit(flags, 0) ||
            DataReader.testBit(flags, 1) ||
            DataReader.testBit(flags, 2) ||
            DataReader.testBit(flags, 3)
           )
          level.setBulletFlags(
            DataReader.readUnsignedShortCounted(dis, this));
        else
          level.setBulletFlags(levels[i-1].getBulletFlags());

        if (DataReader.testBit(flags, 7))
          level.setBullet(DataReader.readUnsignedShortCounted(dis, this));
        else
          level.setBullet(levels[i-1].getBullet());

        if (DataReader.testBit(flags, 4))
          level.setBulletFont(DataReader.readUnsignedShortCounted(dis, this));
        else
          level.setBulletFont(levels[i-1].getBulletFont());

        if (DataReader.testBit(flags, 6))
            level.setBulletSize(DataReader.readUnsignedShortCounted(dis, this));
        else
          level.setBulletSize(levels[i-1].getBulletSize());

        if (DataReader.testBit(flags, 5)) {
          // As in readBody, ColorAtom reads from the stream directly and advance(4) accounts for
          // those bytes.
          level.setBulletColor(new ColorAtom(dis));
          advance(4);
        }
        else
          level.setBulletColor(levels[i-1].getBulletColor());
        if (DataReader.testBit(flags, 11))
          level.setAlignment(DataReader.readUnsignedShortCounted(dis,
                                                                 this));
        else
          level.setAlignment(levels[i-1].getAlignment());
        if (DataReader.testBit(flags, 12))
          level.setLineSpacing(DataReader.readUnsignedShortCounted(dis,
                                                                   this));
        else
          level.setLineSpacing(levels[i-1].getLineSpacing());
        if (DataReader.testBit(flags, 13))
          level.setBeforeParagraphSpacing(
                                   DataReader.readUnsignedShortCounted(dis,
                                                                       this));
        else
          level.setBeforeParagraphSpacing(levels[i-1].
                                          getBeforeParagraphSpacing());
        if (DataReader.testBit(flags, 14))
          level.setAfterParagraphSpacing(
                                   DataReader.readUnsignedShortCounted(dis,
                                                                       this));
        else
          level.setAfterParagraphSpacing(
                                         levels[i-1].getAfterParagraphSpacing());
        if (DataReader.testBit(flags, 8))
          level.setLeftMargin(DataReader.readUnsignedShortCounted(dis, this));
        else
          level.setLeftMargin(levels[i-1].getLeftMargin());
        if (DataReader.testBit(flags, 10))
          level.setIndent(DataReader.readUnsignedShortCounted(dis, this));
        else
          level.setIndent(levels[i-1].getIndent());

        // Tab size, tab stops, font alignment, wrap flags and text direction are consumed but not
        // kept.
        if (DataReader.testBit(flags, 15))
          DataReader.readUnsignedShortCounted(dis, this);
        // Bit 20 gives a count of 4-byte entries, all skipped; a count of 3 skips 12 bytes.
        if (DataReader.testBit(flags, 20)) {
          int numSpans = DataReader.readUnsignedShortCounted(dis, this);
          DataReader.skipBytes(dis, 4 * numSpans);
          advance(4 * numSpans);
        }
        if (DataReader.testBit(flags, 16))
          DataReader.readUnsignedShortCounted(dis, this);
        // Any of bits 17 to 19 means a single word follows.
        if (DataReader.testBit(flags, 17) || DataReader.testBit(flags, 18) ||
            DataReader.testBit(flags, 19))
          DataReader.readUnsignedShortCounted(dis, this);
        if (DataReader.testBit(flags, 21))
          DataReader.readUnsignedShortCounted(dis, this);

        // Tab stops of later levels are not kept. They are shared with the previous level, so
        // every level holds the array of level 0.
        level.setItems(levels[i-1].getItems());

        // Two more words always follow the mask: chFlag, which when nonzero means a style word
        // follows, and fontFlag, a second bit mask for the font values read below.
        int chFlag = DataReader.readUnsignedShortCounted(dis, this);
        int fontFlag = DataReader.readUnsignedShortCounted(dis, this);
        if (chFlag != 0)
          level.setStyle(DataReader.readUnsignedShortCounted(dis, this));
        else
          level.setStyle(levels[i-1].getStyle());
        // Font names come from the container by index, as in readBody.
        if (DataReader.testBit(fontFlag, 0))
          level.setFont(
                  ((DocumentContainer)getContext()).getTextByIndex(
                    DataReader.readUnsignedShortCounted(dis, this)));
        else
          level.setFont(levels[i-1].getFont());

        if (DataReader.testBit(fontFlag, 5))
          level.setFallbackFont(
                  ((DocumentContainer)getContext()).getTextByIndex(
                    DataReader.readUnsignedShortCounted(dis, this)));
        else
          level.setFallbackFont(levels[i-1].getFallbackFont());

        if (DataReader.testBit(fontFlag, 6))
          DataReader.readUnsignedShortCounted(dis, this);

        if (DataReader.testBit(fontFlag, 7))
          DataReader.readUnsignedShortCounted(dis, this);

        if (DataReader.testBit(fontFlag, 1)) {
          int fontSize;
          fontSize = DataReader.readUnsignedShortCounted(dis, this);
          // A font size word equal to 65535 is replaced by the next word, e.g. 65535 followed by
          // 24 stores 24.
          if (fontSize == 65535)
            fontSize = DataReader.readUnsignedShortCounted(dis, this);
          level.setFontSize(fontSize);
        }
        else
          level.setFontSize(levels[i-1].getFontSize());


        if (DataReader.testBit(fontFlag, 2))
          level.setColor(new ColorAtom(DataReader.readByteCounted(dis, this),
                                       DataReader.readByteCounted(dis, this),
                                       DataReader.readByteCounted(dis, this),
                                       DataReader.readByteCounted(dis, this)));
        else
          level.setColor(levels[i-1].getColor());

        if (DataReader.testBit(fontFlag, 3))
          level.setVShift(DataReader.readShortCounted(dis, this));
        else
          level.setVShift(levels[i-1].getVShift());

        levels[i] = level;

      }

    }
    
    
    


    /** reads the levels of a master style; values whose flag
     *  bit is not set are taken from the stored master record
     */
    private void readLevelTable(ChainedInputStream dis)
    {
        TextTypeRecord master = null;
        // The level count picks the master: 1 level uses the stored record of instance 0 and 5
        // levels the one of instance 1; any other count, or no stored record, reads nothing more
        // and leaves levels as it was.
        levelCount = DataReader.readUnsignedShortCounted(dis, this);

        if (levelCount == 1)
           master = (TextTypeRecord)findRecord(new Object[]
               {Slide.TX_MASTER_STYLE_KEY, new Integer(0)});
        else if (levelCount == 5)
          master = (TextTypeRecord)findRecord(new Object[]
              {Slide.TX_MASTER_STYLE_KEY, new Integer(1)});
        if (master != null) {
          levels = new ParagraphFormat[levelCount];
          // Each entry names its own position, so entries may arrive in any order and fill
          // levels[position]; a repeated position overwrites the earlier one and a position never
          // named stays null.
          for (int i = 0; i < levelCount; i++) {
            ParagraphFormat level = new ParagraphFormat();
            int position = DataReader.readUnsignedShortCounted(dis, this);
            int flags = DataReader.readIntCounted(dis, this);
            if (position > levelCount-1)
              continue;   // skip this one since it is invalid

            // Values whose bit is clear are taken from the master at the same position; the
            // master's getters fall back to its last level when the position is past its array,
            // e.g. position 3 on a one-level master reads its level 0.
            if (DataReader.testBit(flags, 0) ||
            DataReader.testBit(flags, 1) ||
            DataReader.testBit(flags, 2) ||
            DataReader.testBit(flags, 3) ) {
              level.setBulletFlags(DataReader.readUnsignedShortCounted(dis,                                                                                this));
            }
            else {
              // Each master getter returns the same field being set here, whatever its name:
              // getFontStyle returns bullet flags, getFontSize the bullet, getFontFace the bullet
              // font.
              level.setBulletFlags(master.getFontStyle(position));
            }
            if (DataReader.testBit(flags, 7))
              level.setBullet(DataReader.readUnsignedShortCounted(dis, this));
            else
              level.setBullet(master.getFontSize(position));

            if (DataReader.testBit(flags, 4))
              level.setBulletFont(DataReader.readUnsignedShortCounted(dis, this));
            else
              level.setBulletFont(master.getFontFace(position));

            if (DataReader.testBit(flags, 6))
              level.setBulletSize(DataReader.readUnsignedShortCounted(dis, this));
            else
              level.setBulletSize(master.getLanguage(position));

            // Here the bullet color is four bytes read through Counted reads, not the
            // ColorAtom(dis) form used on the other two paths.
            if (DataReader.testBit(flags, 5)) {
              level.setBulletColor(new ColorAtom(
                                     DataReader.readByteCounted(dis, this),
                                     DataReader.readByteCounted(dis, this),
                                     DataReader.readByteCounted(dis, this),
                                     DataReader.readByteCounted(dis, this)));
            }
            else
              level.setBulletColor(master.getShadowColor(position));

            // The inherited alignment comes through getBulletType, which keeps only the low two
            // bits, e.g. a stored 6 yields 2.
            if (DataReader.testBit(flags, 11))
              level.setAlignment(DataReader.readUnsignedShortCounted(dis,
                                                                     this));
            else
              level.setAlignment(master.getBulletType(position));

            if (DataReader.testBit(flags, 12))
              level.setLineSpacing(DataReader.readUnsignedShortCounted(dis,
                                                                       this));
            else
              level.setLineSpacing(master.getLineSpacing(position));

            if (DataReader.testBit(flags, 13))
              level.setBeforeParagraphSpacing(
                                       DataReader.readUnsignedShortCounted(dis,
                                                                           this));
            else
              level.setBeforeParagraphSpacing(
                                              master.getBulletFontSize(position));

            if (DataReader.testBit(flags, 14))
              level.setAfterParagraphSpacing(
                                       DataReader.readUnsignedShortCounted(dis,
                                                                           this));
            else
              level.setAfterParagraphSpacing(
                              master.getBulletColorAt(position));

            // Bit 15 marks a word that is skipped, not stored.
            if (DataReader.testBit(flags, 15)) {
              DataReader.skipBytes(dis, 2);
              advance(2);
            }

            if (DataReader.testBit(flags, 8))
              level.setLeftMargin(DataReader.readUnsignedShortCounted(dis, this));
            else
              level.setLeftMargin(master.getCharSpacing(position));

            if (DataReader.testBit(flags, 10))
              level.setIndent(DataReader.readUnsignedShortCounted(dis, this));
            else
              level.setIndent(
                              master.getSpaceBefore(position));

            // The tab-stop count and its pairs are read whenever bit 20 is set. As in the first
            // level, the first word of each tab stop is divided by 8.
            if (DataReader.testBit(flags, 20)) {
               int numSpans = DataReader.readUnsignedShortCounted(dis, this);
               TickMark[] tickMarks = new TickMark[numSpans];
               for (int ii=0; ii<tickMarks.length; ii++) {
                 tickMarks[ii] = new TickMark(
                         DataReader.readUnsignedShortCounted(dis, this)/8,
                         DataReader.readUnsignedShortCounted(dis, this));
               }
               level.setItems(tickMarks);
            }

            // The style is chFlag XORed with the master's style, so a zero chFlag keeps the master
            // value and chFlag 1 against master 3 gives 2.
            int chFlag = DataReader.readUnsignedShortCounted(dis, this);
            level.setStyle(chFlag ^ master.getBulletChar(position));
            int fontFlag = DataReader.readUnsignedShortCounted(dis, this);

            // A nonzero chFlag means two more bytes follow fontFlag, and they are skipped.
            if (chFlag > 0) {
              DataReader.skipBytes(dis, 2);
              advance(2);
            }

            if (DataReader.testBit(fontFlag, 0))
             level.setFont(((DocumentContainer)getContext()).getTextByIndex(
                        DataReader.readUnsignedShortCounted(dis, this)));
            else
              level.setFont(master.getBulletFont(position));

            if (DataReader.testBit(fontFlag, 5))
              level.setFallbackFont(((DocumentContainer)getContext()).getTextByIndex(
                DataReader.readUnsignedShortCounted(dis, this)));
            else
              level.setFallbackFont(master.getFallbackFont(position));

            if (DataReader.testBit(fontFlag, 6))
              DataReader.readUnsignedShortCounted(dis, this);

            if (DataReader.testBit(fontFlag, 7))
              DataReader.readUnsignedShortCounted(dis, this);

            // Here a size of 65535 is stored as read; readLevels instead reads a second word in
            // that case.
            if (DataReader.testBit(fontFlag, 1)) {
              level.setFontSize(DataReader.readUnsignedShortCounted(dis, this));
            }
            else
              level.setFontSize(master.getIndent(position));

            if (DataReader.testBit(fontFlag, 2))
              level.setColor(new ColorAtom(DataReader.readByteCounted(dis, this),
                                           DataReader.readByteCounted(dis, this),
                                           DataReader.readByteCounted(dis, this),
                                           DataReader.readByteCounted(dis, this)));
            else
              level.setColor(master.getBulletColor(position));

            if (DataReader.testBit(fontFlag, 3))
              level.setVShift(DataReader.readUnsignedShortCounted(dis, this));
            else
              level.setVShift(
                      master.getTabStop(position));

            levels[position] = level;
          }  // end for
          // The record is registered here and again by readBody right after this method returns.
          syncMaster();
        }
    }

    /** returns the bullet of the requested level
     */
    public final int getFontSize(int levelDepth)
    {
       // Each depth getter follows this form: -1 for numbers or null for objects when no level
       // exists, otherwise the field of the level picked by levelAt.
       int ret = -1;
       ParagraphFormat level = levelAt(levelDepth);
       if (level != null)
         ret = level.getBullet();
       return ret;
    }

    /** returns the bullet flags of the requested level
     */
    public final int getFontStyle(int levelDepth)
    {
       int ret = -1;
       ParagraphFormat level = levelAt(levelDepth);
       if (level != null)
         ret = level.getBulletFlags();
       return ret;
    }

    /** returns the bullet font of the requested level
     */
    public final int getFontFace(int levelDepth)
    {
       int ret = -1;
       ParagraphFormat level = levelAt(levelDepth);
       if (level != null)
         ret = level.getBulletFont();
       return ret;
    }

    /** returns the bullet size of the requested level
     */
    public final int getLanguage(int levelDepth)
    {
       int ret = -1;
       ParagraphFormat level = levelAt(levelDepth);
       if (level != null)
         ret = level.getBulletSize();
       return ret;
    }

    /** returns the bullet color of the requested level
     */
    public final ColorAtom getShadowColor(int levelDepth)
    {
       ColorAtom ret = null;
       ParagraphFormat level = levelAt(levelDepth);
       if (level != null)
         ret = level.getBulletColor();
       return ret;
    }

     /** returns the indent of the requested level
      */
    public final int getSpaceBefore(int levelDepth)
    {
       int ret = -1;
       ParagraphFormat level = levelAt(levelDepth);
       if (level != null)
         ret = level.getIndent();
       return ret;
    }

    /** returns the left margin of the requested level
     */
    public final int getCharSpacing(int levelDepth)
    {
       int ret = -1;
       ParagraphFormat level = levelAt(levelDepth);
       if (level != null)
         ret = level.getLeftMargin();
       return ret;
    }

     /** returns the alignment of the requested level
      */
    public final int getBulletType(int levelDepth)
    {
       int ret = -1;
       ParagraphFormat level = levelAt(levelDepth);
       // Only the low two bits of the alignment are returned, so a stored 5 gives 1.
       if (level != null)
         ret = level.getAlignment() & 0x03;
       return ret;
    }


    /** returns the line spacing of the requested level
     */
    public final double getLineSpacing(int levelDepth)
    {
       double ret = -1;
       ParagraphFormat level = levelAt(levelDepth);
       if (level != null)
         ret = level.getLineSpacing();
       return ret;
    }

    /** returns the spacing before the paragraph of the requested level
     */
    public final double getBulletFontSize(int levelDepth)
    {
       double ret = -1;
       ParagraphFormat level = levelAt(levelDepth);
       if (level != null)
         ret = level.getBeforeParagraphSpacing();
       return ret;

    }

    /** returns the spacing after the paragraph of the req'd level
     */
    public final double getBulletColorAt(int levelDepth)
    {
       double ret = -1;
       ParagraphFormat level = levelAt(levelDepth);
       if (level != null)
         ret = level.getAfterParagraphSpacing();
       return ret;
    }

    /**
     * Returns level 0's tab stops, which readLevels also hands to every later level on the inline
     * path.
     */
    public final TickMark[] getSpans()
    {
      return levels[0].getItems();
    }

    /** returns the style of the requested level
     */
    public final int getBulletChar(int levelDepth)
    {
       int ret = -1;
       ParagraphFormat level = levelAt(levelDepth);
       if (level != null)
         ret = level.getStyle();
       return ret;
    }

    /** returns the font of the requested level
     */
    public final String getBulletFont(int levelDepth)
    {
       String ret = null;
       ParagraphFormat level = levelAt(levelDepth);
       if (level != null)
         ret = level.getFont();
       return ret;
    }

    /** returns the fallback font of the requested level
     */
    public final String getFallbackFont(int levelDepth)
    {
       String ret = null;
       ParagraphFormat level = levelAt(levelDepth);
       if (level != null)
         ret = level.getFallbackFont();
       return ret;
    }

    /** returns the font size of the requested level
     */
    public final int getIndent(int levelDepth)
    {
       int ret = -1;
       ParagraphFormat level = levelAt(levelDepth);
       if (level != null)
         ret = level.getFontSize();
       return ret;
    }

    public final ColorAtom getBulletColor(int levelDepth)
    {
       ColorAtom ret = null;
       ParagraphFormat level = levelAt(levelDepth);
       if (level != null)
         ret = level.getColor();
       return ret;
    }

    public final int getTabStop(int levelDepth)
    {
       int ret = -1;
       ParagraphFormat level = levelAt(levelDepth);
       if (level != null)
         ret = level.getVShift();
       return ret;
    }

    /**
     * A depth past the end is clamped to the last level, e.g. depth 7 with five levels returns
     * levels[4]; a null or empty array gives null.
     */
    private ParagraphFormat levelAt(int levelDepth)
    {
      ParagraphFormat level = null;
      if (levels != null) {
        if (levels.length > 0) {
          if (levelDepth < levels.length)
            level = levels[levelDepth];
          else
            level = levels[levels.length-1];  // grab last one
        }          
      }
      return level;
    }
    
    /**
     * Stores this record under the master-style key paired with its instance number, passing the
     * Slide and DocumentContainer classes with it; readLevelTable looks up instances 0 and 1 by
     * the same key.
     */
    private void syncMaster()
    {
      storeRecord(new Class[] {
                            Slide.class, DocumentContainer.class },
                            new Object[] { Slide.TX_MASTER_STYLE_KEY, 
                          new Integer(getInstance())}, this);
    }
    
    
}
