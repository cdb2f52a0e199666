package com.melrolin.poja;

import com.melrolin.slides.TabDef;

/**Represents the slide properties of a PPT show.*/

public class SlideTable extends ExtendedRecord {
/** Contains the properties of the slides of this slide table. */
private ShapeProperties[] slides = null;
/** The instance value of the record header. */
private int version2;
/** The number of slides. */
private int slideCount;

public SlideTable() {
}

public final int readBody(com.melrolin.misc.ChainedInputStream recStream) {
  long recPosition = DataReader.readLongValue(recStream);
  int typeCode = header.getType();
  int version = header.getInstance();
  version2 = version;
  PptFileContainer pptFileContainer = (PptFileContainer) getRootRecord();
  // Instance values of 5 and above use the shared layout; any exception there is swallowed,
  // leaving the table partly filled or empty.
  if (version2 >= 5) {
    try {
      readSharedSlides(recStream);
      resolveReferences();
    }
    catch (Exception e) {
    }
  }

  else if (typeCode > 61) {
    // The body length doubles as the upper bound for counts, so a corrupt count fails before a
    // huge array is allocated.
    slideCount = checkedCount(DataReader.readIntCounted(recStream, this), typeCode);
    slides = new ShapeProperties[slideCount];
    ShapeProperties props = new ShapeProperties();
    DataReader.skipBytes(recStream, 4L);
    advance(4);
    props.setOpacity(DataReader.readIntCounted(recStream, this));
    props.setStartTime(DataReader.readIntCounted(recStream, this));
    props.setDuration(DataReader.readIntCounted(recStream, this));
    props.setLineWidth(DataReader.readIntCounted(recStream, this));
    props.setFillStyle(new Color2(recStream));
    advance(4);
    props.setFlags(DataReader.readIntCounted(recStream, this));
    props.setX((double) DataReader.readIntCounted(recStream, this));
    props.setY((double) DataReader.readIntCounted(recStream, this));
    props.setScale((double) DataReader.readIntCounted(recStream, this));
    props.setRotation(DataReader.readIntCounted(recStream, this));
    props.setZOrder(DataReader.readIntCounted(recStream, this));
    DataReader.skipBytes(recStream, 2L);
    advance(2);
    // Point arrays are bounded by the body length for the same reason as the slide count.
    TabDef[] points = new TabDef[checkedCount(DataReader.readIntCounted(recStream, this), typeCode)];
    for (int j = 0; j < points.length; j++) {
      // The first value of each point is divided by 8 here, but the shared layout stores it
      // undivided.
      points[j] = new TabDef(DataReader.readIntCounted(recStream, this) / 8,
                             DataReader.readIntCounted(recStream, this));
    }
    props.setPoints(points);
    DataReader.skipBytes(recStream, 10L);
    advance(10);
    props.setColumns(DataReader.readIntCounted(recStream, this));
    props.setTitle(pptFileContainer.getString(DataReader.readIntCounted(recStream, this)));
    DataReader.skipBytes(recStream, 6L);
    advance(6);
    props.setCount(DataReader.readIntCounted(recStream, this));
    props.setLineStyle(new Color2(DataReader.readByteCounted(recStream, this),
                                  DataReader.readByteCounted(recStream, this),
                                  DataReader.readByteCounted(recStream, this),
                                  DataReader.readByteCounted(recStream, this)));
    props.setLevel(DataReader.readUnsignedShortCounted(recStream, this));
    // The first slide is always written in full, since every later slide takes its missing values
    // from the one before it.
    slides[0] = props;
    // With a count of zero or one no delta slides follow; a count of zero still leaves the full
    // first slide read into a zero-length array, which throws.
    if (slideCount > 1) {
      readDeltaSlides(recStream);
    }
    resolveReferences();
  }
  // The body is always skipped as a whole from its start, so fields read only in part, or a failed
  // shared read, never shift the next record.
  DataReader.seek(recStream, recPosition + typeCode);
  syncIfResized(recStream);
  // The returned length adds the 8-byte record header to the body length taken from the header
  // type.
  return typeCode + 8;
}

/** Reads the slides after the first one; values not present are taken from the previous slide. */
private void readDeltaSlides(com.melrolin.misc.ChainedInputStream recStream) {
  for (int i = 1; i < slideCount; i++) {
    ShapeProperties props = new ShapeProperties();
    int delta = DataReader.readByteCounted(recStream, this);
    // Any of the low four bits means an opacity value is present; they are not tested separately.
    if (DataReader.testBit(delta, 0)
        || DataReader.testBit(delta, 1)
        || DataReader.testBit(delta, 2)
        || DataReader.testBit(delta, 3)) {
      props.setOpacity(DataReader.readIntCounted(recStream, this));
    }
    else {
      props.setOpacity(slides[i - 1].getOpacity());
    }
    if (DataReader.testBit(delta, 7)) {
      props.setStartTime(DataReader.readIntCounted(recStream, this));
    }
    else {
      props.setStartTime(slides[i - 1].getStartTime());
    }
    if (DataReader.testBit(delta, 4)) {
      props.setDuration(DataReader.readIntCounted(recStream, this));
    }
    else {
      props.setDuration(slides[i - 1].getDuration());
    }
    if (DataReader.testBit(delta, 6)) {
      props.setLineWidth(DataReader.readIntCounted(recStream, this));
    }
    else {
      props.setLineWidth(slides[i - 1].getLineWidth());
    }
    // Unlike the first slide, a changed fill style here advances by 4 after the colour is read
    // from the stream.
    if (DataReader.testBit(delta, 5)) {
      props
          .setFillStyle(new Color2(recStream));
      advance(4);
    }
    else {
      props.setFillStyle(slides[i - 1].getFillStyle());
    }
    if (DataReader.testBit(delta, 11)) {
      props.setFlags(DataReader.readIntCounted(recStream, this));
    }
    else {
      props.setFlags(slides[i - 1].getFlags());
    }
    if (DataReader.testBit(delta, 12)) {
      props.setX((double) DataReader.readIntCounted(recStream, this));
    }
    else {
      props.setX(slides[i - 1].getX());
    }
    if (DataReader.testBit(delta, 13)) {
      props.setY((double) DataReader.readIntCounted(recStream, this));
    }
    else {
      props.setY(slides[i - 1].getY());
    }
    if (DataReader.testBit(delta, 14)) {
      props.setScale((double) DataReader.readIntCounted(recStream, this));
    }
    else {
      props.setScale(slides[i - 1].getScale());
    }
    if (DataReader.testBit(delta, 8)) {
      props.setRotation(DataReader.readIntCounted(recStream, this));
    }
    else {
      props.setRotation(slides[i - 1].getRotation());
    }
    if (DataReader.testBit(delta, 10)) {
      props.setZOrder(DataReader.readIntCounted(recStream, this));
    }
    else {
      props.setZOrder(slides[i - 1].getZOrder());
    }
    // Points are never stored per delta slide, so every slide shares the array of the first one.
    props.setPoints(slides[i - 1].getPoints());
    int columnMask = DataReader.readIntCounted(recStream, this);
    int textMask = DataReader.readIntCounted(recStream, this);
    // Any nonzero column mask means a column value follows; the mask itself is not stored.
    if (columnMask != 0) {
      props.setColumns(DataReader.readIntCounted(recStream, this));
    }
    else {
      props.setColumns(slides[i - 1].getColumns());
    }
    if (DataReader.testBit(textMask, 0)) {
      props.setTitle(((PptFileContainer) getRootRecord())
          .getString(DataReader.readIntCounted(recStream, this)));
    }
    else {
      props.setTitle(slides[i - 1].getTitle());
    }
    if (DataReader.testBit(textMask, 5)) {
      props.setCaption(((PptFileContainer) getRootRecord())
          .getString(DataReader.readIntCounted(recStream, this)));
    }
    else {
      props.setCaption(slides[i - 1].getCaption());
    }
    // Bits 6 and 7 each carry a value that is read only to keep the stream aligned.
    if (DataReader.testBit(textMask, 6)) {
      DataReader.readIntCounted(recStream, this);
    }
    if (DataReader.testBit(textMask, 7)) {
      DataReader.readIntCounted(recStream, this);
    }
    if (DataReader.testBit(textMask, 1)) {
      int count = DataReader.readIntCounted(recStream, this);
      // A count of 0xffff is an escape: the real count follows in the next int.
      if (count == 0xffff) {
        count = DataReader.readIntCounted(recStream, this);
      }
      props.setCount(count);
    }
    else {
      props.setCount(slides[i - 1].getCount());
    }
    if (DataReader.testBit(textMask, 2)) {
      props.setLineStyle(new Color2(DataReader
          .readByteCounted(recStream, this), DataReader.readByteCounted(recStream, this),
                                    DataReader.readByteCounted(recStream, this),
                                    DataReader.readByteCounted(recStream, this)));
    }
    else {
      props.setLineStyle(slides[i - 1].getLineStyle());
    }
    if (DataReader.testBit(textMask, 3)) {
      props.setLevel(DataReader.readUnsignedShortCounted(recStream, this));
    }
    else {
      props.setLevel(slides[i - 1].getLevel());
    }
    slides[i] = props;
  }
}

/** Reads slides whose missing values are taken from a shared slide table. */
private void readSharedSlides(com.melrolin.misc.ChainedInputStream recStream) {
  SlideTable sg = null;
  slideCount = DataReader.readIntCounted(recStream, this);
  // Only counts of 1 and 5 have a shared table, taken from the parent at index 0 or 1; any other
  // count reads nothing more.
  if (slideCount == 1) {
    sg = (SlideTable) lookup(new Object[] {GroupTag.TX_MASTER_STYLE_KEY, new Integer(0)});
  }
  else if (slideCount == 5) {
    sg = (SlideTable) lookup(new Object[] {GroupTag.TX_MASTER_STYLE_KEY, new Integer(1)});
  }
  if (sg != null) {
    slides = new ShapeProperties[slideCount];
    for (int i = 0; i < slideCount; i++) {
      ShapeProperties props = new ShapeProperties();
      int slideIndex = DataReader.readIntCounted(recStream, this);
      int delta = DataReader.readByteCounted(recStream, this);
      // Entries whose index is out of range read no further fields, so their remaining bytes are
      // taken as the next entry.
      if (slideIndex >= 0 && slideIndex <= slideCount - 1) {
        if (DataReader.testBit(delta, 0)
            || DataReader.testBit(delta, 1)
            || DataReader.testBit(delta, 2)
            || DataReader.testBit(delta, 3)) {
          props.setOpacity(DataReader.readIntCounted(recStream, this));
        }
        else {
          props.setOpacity(sg.getShapeId(slideIndex));
        }
        if (DataReader.testBit(delta, 7)) {
          props.setStartTime(DataReader.readIntCounted(recStream, this));
        }
        else {
          props.setStartTime(sg.createByType(slideIndex));
        }
        if (DataReader.testBit(delta, 4)) {
          props.setDuration(DataReader.readIntCounted(recStream, this));
        }
        else {
          props.setDuration(sg.getWidth(slideIndex));
        }
        if (DataReader.testBit(delta, 6)) {
          props.setLineWidth(DataReader.readIntCounted(recStream, this));
        }
        else {
          props.setLineWidth(sg.getY(slideIndex));
        }
        if (DataReader.testBit(delta, 5)) {
          props
              .setFillStyle(new Color2(DataReader
              .readByteCounted(recStream, this), DataReader.readByteCounted(recStream, this),
                                       DataReader.readByteCounted(recStream, this),
                                       DataReader.readByteCounted(recStream, this)));
        }
        else {
          props.setFillStyle(sg.getFillColor(slideIndex));
        }
        if (DataReader.testBit(delta, 11)) {
          props.setFlags(DataReader.readIntCounted(recStream, this));
        }
        else {
          props.setFlags(sg.getZIndex(slideIndex));
        }
        if (DataReader.testBit(delta, 12)) {
          props.setX((double) DataReader.readIntCounted(recStream, this));
        }
        else {
          props.setX(sg.getOpacity(slideIndex));
        }
        if (DataReader.testBit(delta, 13)) {
          props.setY((double) DataReader.readIntCounted(recStream, this));
        }
        else {
          props.setY(sg.getScaleY(slideIndex));
        }
        if (DataReader.testBit(delta, 14)) {
          props.setScale((double) DataReader.readIntCounted(recStream, this));
        }
        else {
          props.setScale(sg.getScale(slideIndex));
        }
        // Bit 15 marks two bytes that are skipped without being stored.
        if (DataReader.testBit(delta, 15)) {
          DataReader.skipBytes(recStream, 2L);
          advance( 2);
        }
        if (DataReader.testBit(delta, 8)) {
          props.setRotation(DataReader.readIntCounted(recStream, this));
        }
        else {
          props.setRotation(sg.getAngle(slideIndex));
        }
        if (DataReader.testBit(delta, 10)) {
          props.setZOrder(DataReader.readIntCounted(recStream, this));
        }
        else {
          props.setZOrder(sg.getFlags(slideIndex));
        }
        // Points are read only to advance the stream; they are not stored in the slide.
        if (DataReader.testBit(delta, 20)) {
          TabDef[] points = new TabDef[checkedCount(DataReader.
				       readIntCounted(recStream, this), header.getType())];
          for (int j = 0; j < points.length; j++) {
            points[j] = new TabDef(DataReader.
                                   readIntCounted(recStream, this), DataReader.
                                   readIntCounted(recStream, this));
          }
        }
        int columnMask = DataReader.readIntCounted(recStream, this);
        // Columns are the stored mask XORed with the shared slide's columns, so a zero mask keeps
        // the shared value.
        props.setColumns(columnMask ^ sg.getLineWidth(slideIndex));
        int textMask = DataReader.readIntCounted(recStream, this);
        // Only a positive mask is followed by two extra bytes; a negative mask is not.
        if (columnMask > 0) {
          DataReader.skipBytes(recStream, 2L);
          advance( 2);
        }
        if (DataReader.testBit(textMask, 0)) {
          props.setTitle(((PptFileContainer) getRootRecord())
              .getString(DataReader.readIntCounted(recStream, this)));
        }
        else {
          props
              .setTitle(sg.getText(slideIndex));
        }
        if (DataReader.testBit(textMask, 5)) {
          props.setCaption(((PptFileContainer) getRootRecord())
                           .getString(DataReader.readIntCounted(recStream, this)));
        }
        else {
          props.setCaption(sg.getFontName(slideIndex));
        }
        if (DataReader.testBit(textMask, 6)) {
          DataReader.readIntCounted(recStream, this);
        }
        if (DataReader.testBit(textMask, 7)) {
          DataReader.readIntCounted(recStream, this);
        }
        if (DataReader.testBit(textMask, 1)) {
          props.setCount(DataReader.readIntCounted(recStream, this));
        }
        else {
          props.setCount(sg.getFontSize(slideIndex));
        }
        if (DataReader.testBit(textMask, 2)) {
          props.setLineStyle(new Color2(DataReader
              .readByteCounted(recStream, this), DataReader.
                                        readByteCounted(recStream, this), DataReader.
                                        readByteCounted(recStream, this),
                                        DataReader.
                                        readByteCounted(recStream, this)));
        }
        else {
          props.setLineStyle(sg.getTextColor(slideIndex));
        }
        if (DataReader.testBit(textMask, 3)) {
          // The level is read as a full int here, while the first-slide layout reads an unsigned
          // short.
          props.setLevel(DataReader.readIntCounted(recStream, this));
        }
        else {
          props.setLevel(sg.getLinkTarget(slideIndex));
        }
        // Slides are placed by their stored index, so duplicate indices overwrite and skipped
        // indices stay null.
        slides[slideIndex] = props;
      } // inrange
    } // for
    // References are resolved here only when a shared table was found; the caller then resolves
    // them a second time.
    resolveReferences();
  } // not null
}

/**
 * Returns the start time of the slide, or -1 when the table holds no slides.
 */
public final int createByType(int index) {
  int value = (-1);
  ShapeProperties props = slideAt(index);
  if (props != null) {
    value = props.getStartTime();
  }
  return value;
}

/**
 * Returns the line width of the slide, or -1 when the table holds no slides.
 */
public final int getY(int index) {
  int value = (-1);
  ShapeProperties props = slideAt(index);
  if (props != null) {
    value = props.getLineWidth();
  }
  return value;
}

/**
 * Returns the opacity of the slide, or -1 when the table holds no slides.
 */
public final int getShapeId(int index) {
  int value = (-1);
  ShapeProperties props = slideAt(index);
  if (props != null) {
    value = props.getOpacity();
  }
  return value;
}

/**
 * Returns the duration of the slide, or -1 when the table holds no slides.
 */
public final int getWidth(int index) {
  int value = (-1);
  ShapeProperties props = slideAt(index);
  if (props != null) {
    value = props.getDuration();
  }
  return value;
}

public final Color2 getFillColor(int index) {
  Color2 value = null;
  ShapeProperties props = slideAt(index);
  if (props != null) {
    value = props.getFillStyle();
  }
  return value;
}

/**
 * Returns the z-order of the slide, or -1 when the table holds no slides.
 */
public final int getFlags(int index) {
  int value = (-1);
  ShapeProperties props = slideAt(index);
  if (props != null) {
    value = props.getZOrder();
  }
  return value;
}

/**
 * Returns the rotation of the slide, or -1 when the table holds no slides.
 */
public final int getAngle(int index) {
  int value = (-1);
  ShapeProperties props = slideAt(index);
  if (props != null) {
    value = props.getRotation();
  }
  return value;
}

/** Returns the lowest two bits of the slide's flags. */
public final int getZIndex(int index) {
  int value = (-1);
  ShapeProperties props = slideAt(index);
  if (props != null) {
    // For example, flags of 6 give 2.
    value = props.getFlags() & 3;
  }
  return value;
}

/**
 * Returns the x position of the slide, or -1 when the table holds no slides.
 */
public final double getOpacity(int index) {
  double value = (-1);
  ShapeProperties props = slideAt(index);
  if (props != null) {
    value = props.getX();
  }
  return value;
}

/**
 * Returns the y position of the slide, or -1 when the table holds no slides.
 */
public final double getScaleY(int index) {
  double value = (-1);
  ShapeProperties props = slideAt(index);
  if (props != null) {
    value = props.getY();
  }
  return value;
}

/**
 * Returns the scale of the slide, or -1 when the table holds no slides.
 */
public final double getScale(int index) {
  double value = (-1);
  ShapeProperties props = slideAt(index);
  if (props != null) {
    value = props.getScale();
  }
  return value;
}

/**
 * Requires at least one slide to have been read; otherwise this throws.
 */
public final TabDef[] getChildren() {
  return slides[0].getPoints();
}

/**
 * Returns the columns of the slide, or -1 when the table holds no slides.
 */
public final int getLineWidth(int index) {
  int value = (-1);
  ShapeProperties props = slideAt(index);
  if (props != null) {
    value = props.getColumns();
  }
  return value;
}

public final String getText(int index) {
  String value = null;
  ShapeProperties props = slideAt(index);
  if (props != null) {
    value = props.getTitle();
  }
  return value;
}

public final String getFontName(int index) {
  String value = null;
  ShapeProperties props = slideAt(index);
  if (props != null) {
    value = props.getCaption();
  }
  return value;
}

/**
 * Returns the count of the slide, or -1 when the table holds no slides.
 */
public final int getFontSize(int index) {
  int value = (-1);
  ShapeProperties props = slideAt(index);
  if (props != null) {
    value = props.getCount();
  }
  return value;
}

public final Color2 getTextColor(int index) {
  Color2 value = null;
  ShapeProperties props = slideAt(index);
  if (props != null) {
    value = props.getLineStyle();
  }
  return value;
}

/**
 * Returns the level of the slide, or -1 when the table holds no slides.
 */
public final int getLinkTarget(int index) {
  int value = (-1);
  ShapeProperties props = slideAt(index);
  if (props != null) {
    value = props.getLevel();
  }
  return value;
}

/** Returns the count if it lies between zero and the given limit. */
private static int checkedCount(int count, int limit) {
  if (count < 0 || count > limit) {
    throw new IllegalArgumentException("Invalid count: " + count);
  }
  return count;
}

/** Returns the slide at the index, or the last slide if the index is past the end. */
private ShapeProperties slideAt(int index) {
  ShapeProperties value = null;
  if (slides != null && slides.length > 0) {
    // A negative index is not caught and throws; a slot never filled by the shared layout returns
    // null.
    if (index < slides.length)
      value = slides[index];
    else
      value = slides[slides.length - 1];
  }
  return value;
}

/**
 * Passes this table to ancestors of the two given types, keyed by the record instance.
 */
private void resolveReferences() {
   putInAncestor(
      new Class[] { GroupTag.class, PptFileContainer.class },
      new Object[] { GroupTag.TX_MASTER_STYLE_KEY, new Integer(this.header.getInstance()) } ,
      this);
}
}
