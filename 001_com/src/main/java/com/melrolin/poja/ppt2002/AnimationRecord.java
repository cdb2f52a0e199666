/*
 * Reads a fixed run of five little-endian ints from an animation record body and copies the target
 * type, shape id, text start and end, and any matching slide element into the AnimationEffect2 it
 * shares.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.AnimatedElement;
import com.melrolin.poja.ParentRecord;
import com.melrolin.poja.SlideV4;
import com.melrolin.poja.DataReader;

public class AnimationRecord extends com.melrolin.poja.ExtendedRecord {
  private int shapeId;
  protected com.melrolin.poja.generalelmts.anim.AnimationEffect2 animation;
  private SlideV4 slide;

  public AnimationRecord(com.melrolin.poja.generalelmts.anim.AnimationEffect2 animation) {
    this.animation = animation;
  }

  @Override
  public final int readBody(ChainedInputStream strm) {
    // The nearest SlideV4 ancestor supplies the lookup that links this animation to its target
    // shape.
    ParentRecord p = findAncestor(SlideV4.class);
    // With no SlideV4 ancestor, slide stays null and the shape lookup below is skipped.
    if (p instanceof SlideV4) slide = (SlideV4)p;

    int len = header.getLength();
    int i = DataReader.readIntLe(strm);
    // The second int only moves the stream forward; its value is never used.
    int back = DataReader.readIntLe(strm);
    shapeId = DataReader.readIntLe(strm);
    animation.setShapeId(shapeId);
    animation.setTargetType(i);

    // A missing element leaves the effect's slide as it was; setSlide is never called with null.
    AnimatedElement r = slide == null ? null : slide.getAnimatedElement(new Integer(shapeId));
    if (r != null) {
      animation.setSlide(r);
    }

    int earliest = DataReader.readIntLe(strm);
    int latest = DataReader.readIntLe(strm);
    animation.setTextStart(earliest);
    animation.setTextEnd(latest);
    
    // add 'len' for the first 8 bytes, just after record header.
    len += 8;

    // The reported size is the header length plus 8, whatever was read; for example, a header
    // length of 20 returns 28.
    return len;
  }
}
