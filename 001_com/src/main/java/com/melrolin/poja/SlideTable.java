/*
 * Parses one record body into an array of ParagraphFormat entries, one per slide, using one of two
 * layouts chosen by the header's instance and type. With an instance of 5 or more,
 * readSharedSlides reads entries whose absent fields come from another SlideTable found by lookup.
 * Otherwise, when the type exceeds 61, a full first entry is read and readDeltaSlides fills each
 * later entry's absent fields from the entry before it. After reading, resolveReferences registers
 * this table under the master style key and its own instance, the same key shape readSharedSlides
 * passes to lookup. The indexed getters expose single fields of the entry chosen by slideAt, and
 * readSharedSlides calls them on the shared table.
 */
package com.melrolin.poja;

import com.melrolin.slides.TickMark;

/**Represents the slide properties of a PPT show.*/

public class SlideTable extends ExtendedRecord {
/** Contains the properties of the slides of this slide table. */
private ParagraphFormat[] slides = null;
/** The instance value of the record header. */
private int version2;
/** The number of slides. */
private int slideCount;

public SlideTable() {
}

/**
 * Chooses the layout and always ends by seeking past the body, returning typeCode + 8; for example
 * a typeCode of 100 returns 108.
 */
public final int readBody(com.melrolin.misc.ChainedInputStream recStream) {
  // The value read here is the base of the final seek, which moves to it plus typeCode whichever
  // branch ran.
  long recPosition = DataReader.readLongValue(recStream);
  // typeCode also serves as the upper limit for the counts checked by checkedCount in this method.
  int typeCode = header.getType();
  int version = header.getInstance();
  version2 = version;
  // The cast sits outside the try, so a root record of another type throws before any layout is
  // chosen.
  PptFileContainer pptFileContainer = (PptFileContainer) getRootRecord();
  // Any exception from the shared layout or its registration is caught here, so control still
  // reaches the final seek.
  if (version2 >= 5) {
    try {
      readSharedSlides(recStream);
      resolveReferences();
    }
    catch (Exception e) {
    }
  }

  else if (typeCode > 61) {
    // A count above typeCode throws IllegalArgumentException; this branch has no catch, so the
    // exception leaves readBody. For example, typeCode 100 and a count of 120 throws.
    slideCount = checkedCount(DataReader.readUnsignedShortCounted(recStream, this), typeCode);
    slides = new ParagraphFormat[slideCount];
    ParagraphFormat props = new ParagraphFormat();
    // skipBytes does not take this record, so each skip is paired with an advance of the same size
    // to keep the record's running count in step.
    DataReader.skipBytes(recStream, 4L);
    advance(4);
    props.setBulletFlags(DataReader.readUnsignedShortCounted(recStream, this));
    props.setBullet(DataReader.readUnsignedShortCounted(recStream, this));
    props.setBulletFont(DataReader.readUnsignedShortCounted(recStream, this));
    props.setBulletSize(DataReader.readUnsignedShortCounted(recStream, this));
    // The bullet colour is built from the stream itself and followed by advance(4), the same
    // pairing readDeltaSlides uses for this constructor.
    props.setBulletColor(new ColorAtom(recStream));
    advance(4);
    props.setAlignment(DataReader.readUnsignedShortCounted(recStream, this));
    // Spacing values are read as unsigned shorts and stored as doubles.
    props.setLineSpacing((double) DataReader.readUnsignedShortCounted(recStream, this));
    props.setBeforeParagraphSpacing((double) DataReader.readUnsignedShortCounted(recStream, this));
    props.setAfterParagraphSpacing((double) DataReader.readUnsignedShortCounted(recStream, this));
    props.setLeftMargin(DataReader.readUnsignedShortCounted(recStream, this));
    props.setIndent(DataReader.readUnsignedShortCounted(recStream, this));
    DataReader.skipBytes(recStream, 2L);
    advance(2);
    // The point count is checked against typeCode in the same way as the slide count.
    TickMark[] points = new TickMark[checkedCount(DataReader.readUnsignedShortCounted(recStream, this), typeCode)];
    // Each point reads two unsigned shorts. For example, raw values 80 and 3 give a point of (10,
    // 3), and a raw first value of 7 gives 0 by integer division.
    for (int j = 0; j < points.length; j++) {
      // The first value of each point is divided by 8 here, as the shared layout does.
      points[j] = new TickMark(DataReader.readUnsignedShortCounted(recStream, this) / 8,
                             DataReader.readUnsignedShortCounted(recStream, this));
    }
    props.setItems(points);
    DataReader.skipBytes(recStream, 10L);
    advance(10);
    props.setStyle(DataReader.readUnsignedShortCounted(recStream, this));
    // The font is an index into the container's string table, not inline text.
    props.setFont(pptFileContainer.getString(DataReader.readUnsignedShortCounted(recStream, this)));
    DataReader.skipBytes(recStream, 6L);
    advance(6);
    props.setFontSize(DataReader.readUnsignedShortCounted(recStream, this));
    // Unlike the bullet colour, the text colour is built from four separately counted bytes.
    props.setColor(new ColorAtom(DataReader.readByteCounted(recStream, this),
                                  DataReader.readByteCounted(recStream, this),
                                  DataReader.readByteCounted(recStream, this),
                                  DataReader.readByteCounted(recStream, this)));
    // The vertical shift is read as a signed short here and in readDeltaSlides.
    props.setVShift(DataReader.readShortCounted(recStream, this));
    if (slideCount > 0) {
      slides[0] = props;
    }
    // With a count of zero or one no delta slides follow; a count of zero reads the full first
    // slide but stores nothing.
    if (slideCount > 1) {
      readDeltaSlides(recStream);
    }
    // Registration happens only after every entry is stored, so a table found later through lookup
    // is complete.
    resolveReferences();
  }
  // Seeking to the base plus typeCode skips any bytes this method did not consume.
  DataReader.seek(recStream, recPosition + typeCode);
  syncIfResized(recStream);
  return typeCode + 8;
}

/** Reads the slides after the first one; values not present are taken from the previous slide. */
private void readDeltaSlides(com.melrolin.misc.ChainedInputStream recStream) {
  // Starts at 1 and reads slides[i - 1], which relies on readBody storing entry 0 first;
  // slideCount > 1 guarantees it did.
  for (int i = 1; i < slideCount; i++) {
    ParagraphFormat props = new ParagraphFormat();
    // Each set bit of this mask means its field follows in the stream. The if-blocks read fields
    // in stream order (bits 0-3, 7, 4, 6, 5, 11, 12, 13, 14, 8, 10, ...), not in bit order, so
    // reordering them misaligns every later read. For example, a mask of 0x80 reads only the
    // bullet and copies every other field.
    int delta = DataReader.readIntCounted(recStream, this);
    // Any one of bits 0 to 3 brings a single short for the bullet flags, not one short per bit.
    if (DataReader.testBit(delta, 0)
        || DataReader.testBit(delta, 1)
        || DataReader.testBit(delta, 2)
        || DataReader.testBit(delta, 3)) {
      props.setBulletFlags(DataReader.readUnsignedShortCounted(recStream, this));
    }
    else {
      props.setBulletFlags(slides[i - 1].getBulletFlags());
    }
    if (DataReader.testBit(delta, 7)) {
      props.setBullet(DataReader.readUnsignedShortCounted(recStream, this));
    }
    else {
      props.setBullet(slides[i - 1].getBullet());
    }
    if (DataReader.testBit(delta, 4)) {
      props.setBulletFont(DataReader.readUnsignedShortCounted(recStream, this));
    }
    else {
      props.setBulletFont(slides[i - 1].getBulletFont());
    }
    if (DataReader.testBit(delta, 6)) {
      props.setBulletSize(DataReader.readUnsignedShortCounted(recStream, this));
    }
    else {
      props.setBulletSize(slides[i - 1].getBulletSize());
    }
    if (DataReader.testBit(delta, 5)) {
      // The bullet colour is read from the stream itself, and advance(4) records its bytes in the
      // record's count.
      props
          .setBulletColor(new ColorAtom(recStream));
      advance(4);
    }
    else {
      props.setBulletColor(slides[i - 1].getBulletColor());
    }
    if (DataReader.testBit(delta, 11)) {
      props.setAlignment(DataReader.readUnsignedShortCounted(recStream, this));
    }
    else {
      props.setAlignment(slides[i - 1].getAlignment());
    }
    if (DataReader.testBit(delta, 12)) {
      props.setLineSpacing((double) DataReader.readUnsignedShortCounted(recStream, this));
    }
    else {
      props.setLineSpacing(slides[i - 1].getLineSpacing());
    }
    if (DataReader.testBit(delta, 13)) {
      props.setBeforeParagraphSpacing((double) DataReader.readUnsignedShortCounted(recStream, this));
    }
    else {
      props.setBeforeParagraphSpacing(slides[i - 1].getBeforeParagraphSpacing());
    }
    if (DataReader.testBit(delta, 14)) {
      props.setAfterParagraphSpacing((double) DataReader.readUnsignedShortCounted(recStream, this));
    }
    else {
      props.setAfterParagraphSpacing(slides[i - 1].getAfterParagraphSpacing());
    }
    if (DataReader.testBit(delta, 8)) {
      props.setLeftMargin(DataReader.readUnsignedShortCounted(recStream, this));
    }
    else {
      props.setLeftMargin(slides[i - 1].getLeftMargin());
    }
    if (DataReader.testBit(delta, 10)) {
      props.setIndent(DataReader.readUnsignedShortCounted(recStream, this));
    }
    else {
      props.setIndent(slides[i - 1].getIndent());
    }
    // Tab size, points, font alignment, wrap flags and text direction are consumed but not kept.
    if (DataReader.testBit(delta, 15)) {
      DataReader.readUnsignedShortCounted(recStream, this);
    }
    // Bit 20 brings a count followed by four bytes per entry, all skipped; a count of 3 skips 12
    // bytes. This count is not passed through checkedCount.
    if (DataReader.testBit(delta, 20)) {
      int count = DataReader.readUnsignedShortCounted(recStream, this);
      DataReader.skipBytes(recStream, 4L * count);
      advance(4 * count);
    }
    if (DataReader.testBit(delta, 16)) {
      DataReader.readUnsignedShortCounted(recStream, this);
    }
    // Bits 17 to 19 share one short, read once if any of them is set.
    if (DataReader.testBit(delta, 17) || DataReader.testBit(delta, 18) || DataReader.testBit(delta, 19)) {
      DataReader.readUnsignedShortCounted(recStream, this);
    }
    if (DataReader.testBit(delta, 21)) {
      DataReader.readUnsignedShortCounted(recStream, this);
    }
    // Points are never kept per delta slide, so every slide shares the array of the first one.
    props.setItems(slides[i - 1].getItems());
    // Both masks are read for every entry before any text field, whatever their bits.
    int columnMask = DataReader.readUnsignedShortCounted(recStream, this);
    int textMask = DataReader.readUnsignedShortCounted(recStream, this);
    // Any nonzero column mask, not a single bit, means a style value follows.
    if (columnMask != 0) {
      props.setStyle(DataReader.readUnsignedShortCounted(recStream, this));
    }
    else {
      props.setStyle(slides[i - 1].getStyle());
    }
    if (DataReader.testBit(textMask, 0)) {
      props.setFont(((PptFileContainer) getRootRecord())
          .getString(DataReader.readUnsignedShortCounted(recStream, this)));
    }
    else {
      props.setFont(slides[i - 1].getFont());
    }
    if (DataReader.testBit(textMask, 5)) {
      props.setFallbackFont(((PptFileContainer) getRootRecord())
          .getString(DataReader.readUnsignedShortCounted(recStream, this)));
    }
    else {
      props.setFallbackFont(slides[i - 1].getFallbackFont());
    }
    if (DataReader.testBit(textMask, 6)) {
      DataReader.readUnsignedShortCounted(recStream, this);
    }
    if (DataReader.testBit(textMask, 7)) {
      DataReader.readUnsignedShortCounted(recStream, this);
    }
    // Bit 1 of the text mask brings the font size. The value 0xffff is an escape meaning a full
    // int follows: a short 0xffff then an int 40 gives a size of 40.
    if (DataReader.testBit(textMask, 1)) {
      int count = DataReader.readUnsignedShortCounted(recStream, this);
      if (count == 0xffff) {
        count = DataReader.readIntCounted(recStream, this);
      }
      props.setFontSize(count);
    }
    else {
      props.setFontSize(slides[i - 1].getFontSize());
    }
    if (DataReader.testBit(textMask, 2)) {
      props.setColor(new ColorAtom(DataReader
          .readByteCounted(recStream, this), DataReader.readByteCounted(recStream, this),
                                    DataReader.readByteCounted(recStream, this),
                                    DataReader.readByteCounted(recStream, this)));
    }
    else {
      props.setColor(slides[i - 1].getColor());
    }
    if (DataReader.testBit(textMask, 3)) {
      props.setVShift(DataReader.readShortCounted(recStream, this));
    }
    else {
      props.setVShift(slides[i - 1].getVShift());
    }
    // Stored before the next iteration, which copies its absent fields from this entry.
    slides[i] = props;
  }
}

/** Reads slides whose missing values are taken from a shared slide table. */
private void readSharedSlides(com.melrolin.misc.ChainedInputStream recStream) {
  SlideTable sg = null;
  // This count is not passed through checkedCount. A count of 1 selects shared table 0 and a count
  // of 5 selects shared table 1; any other count finds no table and reads nothing, leaving slides
  // unchanged.
  slideCount = DataReader.readUnsignedShortCounted(recStream, this);
  if (slideCount == 1) {
    sg = (SlideTable) lookup(new Object[] {SlideV4.TX_MASTER_STYLE_KEY, new Integer(0)});
  }
  else if (slideCount == 5) {
    sg = (SlideTable) lookup(new Object[] {SlideV4.TX_MASTER_STYLE_KEY, new Integer(1)});
  }
  // Nothing is read or stored without a shared table, so the fallback getters below are never
  // called on null.
  if (sg != null) {
    slides = new ParagraphFormat[slideCount];
    for (int i = 0; i < slideCount; i++) {
      ParagraphFormat props = new ParagraphFormat();
      // Each entry starts with its own index and field mask. Entries are stored by this index
      // rather than by loop position, so slots no entry names stay null.
      int slideIndex = DataReader.readUnsignedShortCounted(recStream, this);
      int delta = DataReader.readIntCounted(recStream, this);
      // The index is an unsigned short and so never negative; only an index up to slideCount - 1
      // reads fields and stores an entry.
      if (slideIndex >= 0 && slideIndex <= slideCount - 1) {
        if (DataReader.testBit(delta, 0)
            || DataReader.testBit(delta, 1)
            || DataReader.testBit(delta, 2)
            || DataReader.testBit(delta, 3)) {
          props.setBulletFlags(DataReader.readUnsignedShortCounted(recStream, this));
        }
        else {
          // Each fallback getter picks its entry through slideAt, so an index past the end of the
          // shared table uses its last entry; with one shared entry, index 3 reads entry 0.
          props.setBulletFlags(sg.getShapeId(slideIndex));
        }
        if (DataReader.testBit(delta, 7)) {
          props.setBullet(DataReader.readUnsignedShortCounted(recStream, this));
        }
        else {
          props.setBullet(sg.createByType(slideIndex));
        }
        if (DataReader.testBit(delta, 4)) {
          props.setBulletFont(DataReader.readUnsignedShortCounted(recStream, this));
        }
        else {
          props.setBulletFont(sg.getWidth(slideIndex));
        }
        if (DataReader.testBit(delta, 6)) {
          props.setBulletSize(DataReader.readUnsignedShortCounted(recStream, this));
        }
        else {
          props.setBulletSize(sg.getY(slideIndex));
        }
        if (DataReader.testBit(delta, 5)) {
          // In this layout the bullet colour comes from four separately counted bytes, not from
          // the stream constructor used in readDeltaSlides.
          props
              .setBulletColor(new ColorAtom(DataReader
              .readByteCounted(recStream, this), DataReader.readByteCounted(recStream, this),
                                       DataReader.readByteCounted(recStream, this),
                                       DataReader.readByteCounted(recStream, this)));
        }
        else {
          props.setBulletColor(sg.getFillColor(slideIndex));
        }
        if (DataReader.testBit(delta, 11)) {
          props.setAlignment(DataReader.readUnsignedShortCounted(recStream, this));
        }
        else {
          // The fallback keeps only the lowest two bits of the shared alignment; a shared
          // alignment of 6 gives 2.
          props.setAlignment(sg.getZIndex(slideIndex));
        }
        if (DataReader.testBit(delta, 12)) {
          props.setLineSpacing((double) DataReader.readUnsignedShortCounted(recStream, this));
        }
        else {
          props.setLineSpacing(sg.getOpacity(slideIndex));
        }
        if (DataReader.testBit(delta, 13)) {
          props.setBeforeParagraphSpacing((double) DataReader.readUnsignedShortCounted(recStream, this));
        }
        else {
          props.setBeforeParagraphSpacing(sg.getScaleY(slideIndex));
        }
        if (DataReader.testBit(delta, 14)) {
          props.setAfterParagraphSpacing((double) DataReader.readUnsignedShortCounted(recStream, this));
        }
        else {
          props.setAfterParagraphSpacing(sg.getScale(slideIndex));
        }
        // Bit 15 brings two bytes that are skipped and counted.
        if (DataReader.testBit(delta, 15)) {
          DataReader.skipBytes(recStream, 2L);
          advance( 2);
        }
        if (DataReader.testBit(delta, 8)) {
          props.setLeftMargin(DataReader.readUnsignedShortCounted(recStream, this));
        }
        else {
          props.setLeftMargin(sg.getAngle(slideIndex));
        }
        if (DataReader.testBit(delta, 10)) {
          props.setIndent(DataReader.readUnsignedShortCounted(recStream, this));
        }
        else {
          props.setIndent(sg.getFlags(slideIndex));
        }
        // Points are stored in the slide, the first value divided by 8 as for the first slide.
        if (DataReader.testBit(delta, 20)) {
          // The point count is checked against the header type. Without bit 20 this entry gets no
          // points, whereas readDeltaSlides copies them from the entry before.
          TickMark[] points = new TickMark[checkedCount(DataReader.
				       readUnsignedShortCounted(recStream, this), header.getType())];
          for (int j = 0; j < points.length; j++) {
            points[j] = new TickMark(DataReader.
                                   readUnsignedShortCounted(recStream, this) / 8, DataReader.
                                   readUnsignedShortCounted(recStream, this));
          }
          props.setItems(points);
        }
        int columnMask = DataReader.readUnsignedShortCounted(recStream, this);
        // The style is the column mask XORed with the shared style: a mask of 0 keeps a shared
        // style of 4, and a mask of 1 with a shared style of 4 gives 5.
        props.setStyle(columnMask ^ sg.getLineWidth(slideIndex));
        int textMask = DataReader.readUnsignedShortCounted(recStream, this);
        // A positive column mask also brings two bytes that are skipped after the text mask is
        // read.
        if (columnMask > 0) {
          DataReader.skipBytes(recStream, 2L);
          advance( 2);
        }
        if (DataReader.testBit(textMask, 0)) {
          props.setFont(((PptFileContainer) getRootRecord())
              .getString(DataReader.readUnsignedShortCounted(recStream, this)));
        }
        else {
          props
              .setFont(sg.getText(slideIndex));
        }
        if (DataReader.testBit(textMask, 5)) {
          props.setFallbackFont(((PptFileContainer) getRootRecord())
                           .getString(DataReader.readUnsignedShortCounted(recStream, this)));
        }
        else {
          props.setFallbackFont(sg.getFontName(slideIndex));
        }
        if (DataReader.testBit(textMask, 6)) {
          DataReader.readUnsignedShortCounted(recStream, this);
        }
        if (DataReader.testBit(textMask, 7)) {
          DataReader.readUnsignedShortCounted(recStream, this);
        }
        if (DataReader.testBit(textMask, 1)) {
          // Here the font size has no 0xffff escape, unlike in readDeltaSlides.
          props.setFontSize(DataReader.readUnsignedShortCounted(recStream, this));
        }
        else {
          props.setFontSize(sg.getFontSize(slideIndex));
        }
        if (DataReader.testBit(textMask, 2)) {
          props.setColor(new ColorAtom(DataReader
              .readByteCounted(recStream, this), DataReader.
                                        readByteCounted(recStream, this), DataReader.
                                        readByteCounted(recStream, this),
                                        DataReader.
                                        readByteCounted(recStream, this)));
        }
        else {
          props.setColor(sg.getTextColor(slideIndex));
        }
        if (DataReader.testBit(textMask, 3)) {
          // The vertical shift is read unsigned in this layout, but signed in the other two
          // places.
          props.setVShift(DataReader.readUnsignedShortCounted(recStream, this));
        }
        else {
          props.setVShift(sg.getLinkTarget(slideIndex));
        }
        slides[slideIndex] = props;
      } // inrange
    } // for
    // Registers the table here, and readBody's call after this method returns registers it a
    // second time under the same key.
    resolveReferences();
  } // not null
}

/**
 * Returns the bullet of the entry slideAt picks, or -1 when there are no entries or that slot is
 * null. The getters below follow the same pattern, each exposing one field that readSharedSlides
 * copies when its bit is clear.
 */
public final int createByType(int index) {
  int value = (-1);
  ParagraphFormat props = slideAt(index);
  if (props != null) {
    value = props.getBullet();
  }
  return value;
}

/**
 * Exposes the bullet size.
 */
public final int getY(int index) {
  int value = (-1);
  ParagraphFormat props = slideAt(index);
  if (props != null) {
    value = props.getBulletSize();
  }
  return value;
}

/**
 * Exposes the bullet flags.
 */
public final int getShapeId(int index) {
  int value = (-1);
  ParagraphFormat props = slideAt(index);
  if (props != null) {
    value = props.getBulletFlags();
  }
  return value;
}

/**
 * Exposes the bullet font.
 */
public final int getWidth(int index) {
  int value = (-1);
  ParagraphFormat props = slideAt(index);
  if (props != null) {
    value = props.getBulletFont();
  }
  return value;
}

/**
 * Exposes the bullet colour, or null when no entry is found.
 */
public final ColorAtom getFillColor(int index) {
  ColorAtom value = null;
  ParagraphFormat props = slideAt(index);
  if (props != null) {
    value = props.getBulletColor();
  }
  return value;
}

/**
 * Exposes the indent.
 */
public final int getFlags(int index) {
  int value = (-1);
  ParagraphFormat props = slideAt(index);
  if (props != null) {
    value = props.getIndent();
  }
  return value;
}

/**
 * Exposes the left margin.
 */
public final int getAngle(int index) {
  int value = (-1);
  ParagraphFormat props = slideAt(index);
  if (props != null) {
    value = props.getLeftMargin();
  }
  return value;
}

/** Returns the lowest two bits of the slide's flags. */
public final int getZIndex(int index) {
  int value = (-1);
  ParagraphFormat props = slideAt(index);
  if (props != null) {
    // For example, an alignment of 7 gives 3.
    value = props.getAlignment() & 3;
  }
  return value;
}

/**
 * Exposes the line spacing, or -1.0 when no entry is found.
 */
public final double getOpacity(int index) {
  double value = (-1);
  ParagraphFormat props = slideAt(index);
  if (props != null) {
    value = props.getLineSpacing();
  }
  return value;
}

/**
 * Exposes the spacing before a paragraph.
 */
public final double getScaleY(int index) {
  double value = (-1);
  ParagraphFormat props = slideAt(index);
  if (props != null) {
    value = props.getBeforeParagraphSpacing();
  }
  return value;
}

/**
 * Exposes the spacing after a paragraph.
 */
public final double getScale(int index) {
  double value = (-1);
  ParagraphFormat props = slideAt(index);
  if (props != null) {
    value = props.getAfterParagraphSpacing();
  }
  return value;
}

/**
 * Reads entry 0 directly, without the fallback of slideAt, so it needs a non-null first entry.
 */
public final TickMark[] getChildren() {
  return slides[0].getItems();
}

/**
 * Exposes the style, which readSharedSlides combines by XOR with its column mask.
 */
public final int getLineWidth(int index) {
  int value = (-1);
  ParagraphFormat props = slideAt(index);
  if (props != null) {
    value = props.getStyle();
  }
  return value;
}

/**
 * Exposes the font name resolved from the string table.
 */
public final String getText(int index) {
  String value = null;
  ParagraphFormat props = slideAt(index);
  if (props != null) {
    value = props.getFont();
  }
  return value;
}

/**
 * Exposes the fallback font name.
 */
public final String getFontName(int index) {
  String value = null;
  ParagraphFormat props = slideAt(index);
  if (props != null) {
    value = props.getFallbackFont();
  }
  return value;
}

/**
 * Exposes the font size.
 */
public final int getFontSize(int index) {
  int value = (-1);
  ParagraphFormat props = slideAt(index);
  if (props != null) {
    value = props.getFontSize();
  }
  return value;
}

/**
 * Exposes the text colour, or null when no entry is found.
 */
public final ColorAtom getTextColor(int index) {
  ColorAtom value = null;
  ParagraphFormat props = slideAt(index);
  if (props != null) {
    value = props.getColor();
  }
  return value;
}

/**
 * Exposes the vertical shift.
 */
public final int getLinkTarget(int index) {
  int value = (-1);
  ParagraphFormat props = slideAt(index);
  if (props != null) {
    value = props.getVShift();
  }
  return value;
}

/** Returns the count if it lies between zero and the given limit. */
private static int checkedCount(int count, int limit) {
  // Zero is allowed and the limit itself is allowed: with a limit of 100, a count of 100 passes
  // and 101 throws.
  if (count < 0 || count > limit) {
    throw new IllegalArgumentException("Invalid count: " + count);
  }
  return count;
}

/** Returns the slide at the index, or the last slide if the index is past the end. */
private ParagraphFormat slideAt(int index) {
  ParagraphFormat value = null;
  // A null or empty array yields null. A negative index passes the length test, so slides[index]
  // throws ArrayIndexOutOfBoundsException. For example, with 3 entries an index of 5 returns entry
  // 2.
  if (slides != null && slides.length > 0) {
    if (index < slides.length)
      value = slides[index];
    else
      value = slides[slides.length - 1];
  }
  return value;
}

private void resolveReferences() {
   // Passes the two ancestor classes and the key pair of TX_MASTER_STYLE_KEY and this header's
   // instance, with this table as the value.
   putInAncestor(
      new Class[] { SlideV4.class, PptFileContainer.class },
      new Object[] { SlideV4.TX_MASTER_STYLE_KEY, new Integer(this.header.getInstance()) } ,
      this);
}
}
