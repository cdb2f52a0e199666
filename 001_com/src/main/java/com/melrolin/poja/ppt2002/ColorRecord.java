/*
 * Reads a colour from a record body and hands it to the target the constructor received: setColor
 * on the AnimEffect when it is set, otherwise setFillColor on the AnimationEffect2. Colour type 2
 * holds a scheme index, looked up in the palette of the nearest enclosing SlideV4; any other type
 * holds explicit red, green and blue values. The record is read in this order: nine ints of
 * skipped data, the colour type, then the branch-specific fields.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.ParentRecord;
import com.melrolin.poja.SlideV4;
import com.melrolin.poja.DataReader;
import com.melrolin.poja.NotesContainerV4;

import java.awt.Color;

public class ColorRecord extends com.melrolin.poja.ExtendedRecord
    implements CaptionSink {
  
  com.melrolin.poja.generalelmts.anim.AnimationEffect2 animation;
  int colorType;
  int schemeIndex = 0;
  int red;
  int green;
  int blue;
  String text;

  public ColorRecord(com.melrolin.poja.generalelmts.anim.AnimationEffect2 animation) {
    this.animation = animation;
  }

  /** The 5.0 form (TransitionAnimator, ShapeTargetContainer): the colour goes to a 5.0 effect. */
  com.melrolin.poja.generalelmts.anim.AnimEffect effect;

  public ColorRecord(com.melrolin.poja.generalelmts.anim.AnimEffect effect) {
    this.effect = effect;
  }

  @Override
  public final int readBody(ChainedInputStream strm) {
    int length = header.getLength();

    // These nine ints (36 bytes) are read only to reach the colour type; their values are never
    // kept.
    DataReader.readIntLe(strm);
    DataReader.readIntLe(strm);
    DataReader.readIntLe(strm);
    DataReader.readIntLe(strm);

    DataReader.readIntLe(strm);
    DataReader.readIntLe(strm);
    DataReader.readIntLe(strm);
    DataReader.readIntLe(strm);

    DataReader.readIntLe(strm);
    // The colour type is a short followed by an unused short.
    colorType = DataReader.readShortLe(strm);
    DataReader.readShortLe(strm);
    // Records Header
    length += 8;
    if (colorType == 2) {
      // The scheme index is followed by a short and two ints that are read and discarded.
      schemeIndex = DataReader.readShortLe(strm);
      DataReader.readShortLe(strm);
      
      DataReader.readIntLe(strm);
      DataReader.readIntLe(strm);
      // walk up to the enclosing slide or text block
      ParentRecord p = parentRecord();
      // The walk stops at the first SlideV4 or NotesContainerV4 ancestor, whichever comes first.
      while (! (p instanceof SlideV4 | p instanceof NotesContainerV4)) {
        p = p.parentRecord();
      }
      // Only a SlideV4 gives a scheme colour; a NotesContainerV4 ancestor leaves the fill unset.
      if (p instanceof SlideV4) {
        // The palette turns the scheme index into a java.awt.Color, whose components are passed on
        // as ints.
        Color c = ((SlideV4)p).getPalette().getColor(schemeIndex);
        if (effect != null) effect.setColor(c.getRed(), c.getGreen(), c.getBlue()); else
        animation.setFillColor(c.getRed(), c.getGreen(), c.getBlue());
      }
    } else {
      // Each component is a little-endian short followed by an unused short, so the three together
      // take 12 bytes.
      red = DataReader.readShortLe(strm);
      DataReader.readShortLe(strm);
      green = DataReader.readShortLe(strm);
      DataReader.readShortLe(strm);
      blue = DataReader.readShortLe(strm);
      DataReader.readShortLe(strm);
      if (effect != null) effect.setColor(red, green, blue); else
      animation.setFillColor(red, green, blue);
    }
    // Both branches return the header length plus 8, not the number of bytes read here.
    return length;
  }

  public final void setText(String caption) {
    text = caption;
    // Besides storing the caption, the method prints it to standard output.
    System.out.println(caption);
  }

  // Stub
  public final void setHint(String label) {}
}
