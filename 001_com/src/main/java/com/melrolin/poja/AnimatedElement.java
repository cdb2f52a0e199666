/*
 * Parses a fixed-layout animation record from a little-endian stream and then attaches itself as
 * the fill of the nearest enclosing PptShape. The id word read from the stream doubles as a flag
 * word: the boolean queries test its bits through hasFlag. effectType and effectDir are mapped by
 * getEffectKind to a kind code, which getDuration and getMaxHeight turn into a duration and a
 * FrameMath-encoded value. A link target comes from startFrame resolved through the root
 * container's edit chain, or failing that from targetRef, which only setFallbackIndex assigns.
 * readBody must run before any query, since every getter reads the parsed fields.
 */
package com.melrolin.poja;

import com.melrolin.animation.FrameMath;
import com.melrolin.misc.ChainedInputStream;
import com.melrolin.slides.Animatable;
import com.melrolin.util.GeneralUtils;

public class AnimatedElement extends ExtendedRecord implements Animatable
{
  private ColorAtom color;
  protected int id;
  protected int startFrame;
  protected int endFrame;
  protected int delay;
  protected int duration;
  private int linkSlide;
  private int effectType;
  private int effectDir;
  private int extra;
  private int speed;
  private int repeat;
  private int targetRef = -1;


  @Override
  public int readBody(ChainedInputStream inputStream)
  {
    // The return value is this header length plus 8, whatever number of bytes the field reads
    // below actually consume.
    int byteCount = getLength();

    color = new ColorAtom(inputStream);
    id = DataReader.readIntLe(inputStream);
    startFrame = DataReader.readIntLe(inputStream);
    endFrame = DataReader.readIntLe(inputStream);
    delay = DataReader.readShortLe(inputStream);
    duration = DataReader.readShortLe(inputStream);
    linkSlide = DataReader.readUnsignedByte(inputStream);
    effectType = DataReader.readUnsignedByte(inputStream);
    effectDir = DataReader.readUnsignedByte(inputStream);
    extra = DataReader.readUnsignedByte(inputStream);
    speed = DataReader.readUnsignedByte(inputStream);
    repeat = DataReader.readUnsignedByte(inputStream);
    // The trailing two bytes are read and discarded so the stream is left past the whole fixed
    // layout.
    DataReader.readShortLe(inputStream);  // Skipped.

    // Registration runs after every field is parsed, so the shape receives a fully populated
    // element.
    register();
    return byteCount + 8;
  }


  protected void register()
  {
    // findAncestor may give a non-PptShape or null; the instanceof test covers both, and then no
    // fill is set.
    ParentRecord candidate = findAncestor(PptShape.class);
    if (candidate instanceof PptShape)
      ((PptShape)candidate).setFill(this);
  }


  /**
   * True when bit 12 of the id word is clear; the test is inverted, like isBold.
   */
  public final boolean isNotAnimated()
  {
    return !hasFlag(12);
  }


  public boolean isShadowed()
  {
    return hasFlag(8);
  }


  /**
   * Inverted test: true when bit 2 of the id word is clear.
   */
  public boolean isBold()
  {
    return !hasFlag(2);
  }


  public boolean isUnderlined()
  {
    return hasFlag(6);
  }


  public int getMarginLeft()
  {
    // Returns the raw id word, the same value the flag queries test bit by bit.
    return this.id;
  }


  public int getDelay()
  {
    // Integer.MAX_VALUE is treated as a sentinel and reported as 0; for example, an endFrame of 30
    // gives 30.
    return (endFrame != Integer.MAX_VALUE) ? endFrame : 0;
  }


  public int getMarginRight()
  {
    // The sign of delay carries the hidden state set by setHidden, so this can be negative after
    // hide().
    return delay;
  }


  public int getMarginBottom()
  {
    return linkSlide;
  }


  public int getLineSpacing()
  {
    return extra;
  }


  public int getIndent()
  {
    return speed;
  }


  /** Test a bit of the flags value. */
  private boolean hasFlag(int slot)
  {
    // The flag word is the id field; slot is the bit index handed to DataReader.testBit.
    return DataReader.testBit(id, slot);
  }


  public final boolean isReversed()
  {
    return hasFlag(14);
  }


  public boolean isBulleted()
  {
    // A positive startFrame takes precedence over targetRef in getTabStop.
    return (startFrame > 0) || (targetRef >= 0);
  }


  public int getTabStop()
  {
    int id = -1;
    // A positive startFrame is resolved through the root container's edit chain; if the root is
    // not a PptFileContainer, the result stays -1. With no positive startFrame and no targetRef,
    // -1 is returned.
    if (startFrame > 0) {
      ParentRecord container = this.getRootRecord();
      if (container instanceof PptFileContainer)
        id = ((PptFileContainer)container).getEditChain().findIdByRefUnsaved(startFrame);
    } else if (targetRef >= 0) {
      id = targetRef;
    }
    return id;
  }

  /**
   * Not an image shape, but a link to a slide.
   */
  public boolean isItalic()
  {
    return this.startFrame <= 0 && this.targetRef >= 0;
  }

  public final boolean isBuildEnabled()
  {
    // A nonzero linkSlide also turns effectType 0 into effect kind 16 in getEffectKind.
    return linkSlide > 0;
  }

  public final void hide()
  {
    this.setHidden(true);
  }

  public final void setHidden(boolean doHide)
  {
    // Hidden state lives in the sign of delay. For example, 250 becomes -250 on hide and 250 again
    // on setHidden(false). A delay of 0 cannot record the state, since -0 equals 0.
    this.delay = doHide ? -Math.abs(this.delay) : Math.abs(this.delay);
  }

  /**
   * Resolve the target resource of the record with the given id.
   */
  public final void setFallbackIndex(int txid)
  {
    // Acts only when the root is a PptFileContainer, its listener settings exist and the record
    // for txid is a ContentObjectBase; otherwise targetRef keeps its previous value. An
    // ImageStreamElement is resolved by the id of its SoundInfoTag through findIdByRefUnsaved, and
    // other content objects by txid through findIdByRef.
    ParentRecord parent = getRootRecord();
    if (parent instanceof PptFileContainer) {
      PptFileContainer pptFile = (PptFileContainer)parent;
      KeyedObjectStore listenerSettings = pptFile.getListenerSettings();
      if (listenerSettings != null) {
        RecordNode r = listenerSettings.getRecord(txid);
        int refId = -1;
        if (r instanceof ContentObjectBase) {
            EmbeddedObjectTable ec = pptFile.getEditChain();
            if (r instanceof ImageStreamElement) {
              int frame = ((ImageStreamElement)r).getSource().getSoundId();
              refId = ec.findIdByRefUnsaved(frame);
            } else {
              refId = ec.findIdByRef(txid);
            }
            this.targetRef = refId;
        }
      }
    }
  }


  public final int getFallbackIndex()
  {
    return this.targetRef;
  }


  public int getDuration()
  {
    // 500 is the value for every kind without a case. Kinds 8 and 14 give 5000 and kind 11 gives
    // 1000. Kind 15 (effectType 14) uses effectDir's low nibble: 0 gives 100, 1 gives 500,
    // anything else 1000.
    int duration = 500;
    switch (this.getEffectKind())
    {
      case 8:
      case 14:
        duration = 5000;
        break;
      case 11:
        duration = 1000;
        break;
      case 15:
        int species = this.effectDir & 0xf;
        switch(species) {
          case 0:
            duration = 100;
            break;
          case 1:
            duration = 500;
            break;
          default:
            duration = 1000;
        }
    }
    return duration;
  }

  /**
   * Maps getEffectKind and effectDir onto FrameMath values; kinds without a case give 0.
   */
  public int getMaxHeight()
  {
    // Example: effectType 10 gives kind 5, and an effectDir of 2 then yields
    // FrameMath.encodeSecondNibble(2).
    int animationType = 0;
    switch (this.getEffectKind()) {
      case 0:
        // Kinds 0 and 3 use opposite mappings: effectDir 0 gives 1 for kind 0 but 2 for kind 3.
        animationType = FrameMath.encodeThirdNibble(effectDir == 0 ? 1 : 2);
        break;
      case 3:
        animationType = FrameMath.encodeThirdNibble(effectDir == 0 ? 2 : 1);
        break;
      case 4:
        // Unlike the masked switches below, this one tests the full effectDir, so any value other
        // than 4, 5 or 6 falls to the default of 8.
        switch(this.effectDir) {
          case 4:
            animationType = FrameMath.encodeBottomNibble(5);
            break;
          case 5:
            animationType = FrameMath.encodeBottomNibble(6);
            break;
          case 6:
            animationType = FrameMath.encodeBottomNibble(7);
            break;
          default:
            animationType = FrameMath.encodeBottomNibble(8);
        }
        break;
      case 5:
        switch(this.effectDir) {
          case 0:
            animationType = FrameMath.encodeSecondNibble(1);
            break;
          case 1:
            animationType = FrameMath.encodeSecondNibble(3);
            break;
          case 2:
            animationType = FrameMath.encodeSecondNibble(2);
            break;
          default:
            animationType = FrameMath.encodeSecondNibble(4);
        }
        break;
      case 6:
        animationType = FrameMath.encodeTopNibble(effectDir == 0 ? 2 : 1);
        break;
      case 7:
        switch(this.effectDir) {
          case 0:
            animationType = FrameMath.withTopNibble(
                FrameMath.encodeThirdNibble(1),
                2);
            break;
          case 1:
            animationType = FrameMath.withTopNibble(
                FrameMath.encodeThirdNibble(1),
                1);
            break;
          case 2:
            animationType = FrameMath.withTopNibble(
                FrameMath.encodeThirdNibble(2),
                2);
            break;
          default:
            animationType = FrameMath.withTopNibble(
                FrameMath.encodeThirdNibble(2),
                1);
        }
        break;
      case 8:
        // Masking with 3 leaves only 0–3, so one of the four cases is always taken.
        switch(this.effectDir & 3) {
          case 0:
            animationType = FrameMath.encodeBottomNibble(1);
            break;
          case 1:
            animationType = FrameMath.encodeBottomNibble(3);
            break;
          case 2:
            animationType = FrameMath.encodeBottomNibble(2);
            break;
          case 3:
            animationType = FrameMath.encodeBottomNibble(4);
            break;
        }
        break;
      case 9:
      case 40:
        // Masking with 7 leaves 0–7, each with its own case.
        switch(this.effectDir & 7) {
          case 0:
            animationType = FrameMath.encodeBottomNibble(1);
            break;
          case 1:
            animationType = FrameMath.encodeBottomNibble(3);
            break;
          case 2:
            animationType = FrameMath.encodeBottomNibble(2);
            break;
          case 3:
            animationType = FrameMath.encodeBottomNibble(4);
            break;
          case 4:
            animationType = FrameMath.encodeBottomNibble(5);
            break;
          case 5:
            animationType = FrameMath.encodeBottomNibble(6);
            break;
          case 6:
            animationType = FrameMath.encodeBottomNibble(7);
            break;
          case 7:
            animationType = FrameMath.encodeBottomNibble(8);
            break;
        }
        break;
      case 10:
        switch(this.effectDir & 3) {
          case 0:
            animationType = FrameMath.encodeSecondNibble(2);
            break;
          case 1:
            animationType = FrameMath.encodeSecondNibble(3);
            break;
          case 2:
            animationType = FrameMath.encodeSecondNibble(1);
            break;
          default:
            animationType = FrameMath.encodeSecondNibble(4);
        }
        break;
      case 12:
        // Kind 12 arises only from low-nibble species 6–10 in getEffectKind, so in practice only
        // species 10 reaches the default here.
        switch(this.effectDir & 0xf) {
        case 6:
          animationType = FrameMath.withBottomNibble(
              FrameMath.encodeThirdNibble(2), 9);
          break;
        case 7:
          animationType = FrameMath.withBottomNibble(
              FrameMath.encodeThirdNibble(2), 1);
          break;
        case 8:
          animationType = FrameMath.withBottomNibble(
              FrameMath.encodeThirdNibble(1), 3);
          break;
        case 9:
          animationType = FrameMath.withBottomNibble(
              FrameMath.encodeThirdNibble(2), 2);
          break;
        default:
          animationType = FrameMath.withBottomNibble(
              FrameMath.encodeThirdNibble(1), 4);
        }
        break;
      case 13:
        // Kind 13 arises from species 0, 2, 4 or 5; species 0 lands in the default.
        switch(this.effectDir & 0xf) {
        case 2:
          animationType = FrameMath.encodeTopNibble(2);
          break;
        case 4: animationType = FrameMath.withBottomNibble(
            FrameMath.encodeTopNibble(1), 9);
          break;
        case 5: animationType = FrameMath.withBottomNibble(
            FrameMath.encodeTopNibble(2), 4);
          break;
        default:
          animationType = FrameMath.encodeTopNibble(1);
        }
        break;
      case 17:
        // Kind 17 arises only from species 1 or 3: species 3 gives encodeTopNibble(2) and species
        // 1 gives encodeTopNibble(1).
        switch(this.effectDir & 0xf) {
        case 3:
          animationType = FrameMath.encodeTopNibble(2);
          break;
        default:
          animationType = FrameMath.encodeTopNibble(1);
        }
        break;
      default: ;
    }
    return animationType;
  }

  public int getEffectKind()
  {
    // 1000 is the fallback kind for unmapped effect types. effectType 12 is subdivided by bits of
    // effectDir. With bit 4 set, the low nibble decides: 1 or 3 gives 17; 0, 2, 4 or 5 gives 13;
    // 6–10 gives 12; 11 gives 14; 12 gives 11; 13–15 gives 1000. Otherwise bit 3 with bit 2 gives
    // 8, bit 3 alone gives 10, and neither gives 9.
    int effectKind;
    switch (effectType) {
      case 0: effectKind = 1000;
        if (linkSlide != 0) effectKind = 16;
        break;
      case 2: effectKind = 0; break;
      case 3: effectKind = 1; break;
      case 5: effectKind = 2; break;
      case 6: effectKind = 39; break;
      case 8: effectKind = 3; break;
      case 9: effectKind = 4; break;
      case 10: effectKind = 5; break;
      case 11: effectKind = 6; break;
      case 12:
        if (GeneralUtils.isBitSet(effectDir, 4)) {
          int species = effectDir & 0xf;
          if (species <= 5) {
            switch (species) {
              case 1: case 3: effectKind = 17; break;
              default: effectKind = 13;
            }
          } else if (species <= 10) {
            effectKind = 12;
          } else if (species == 11) {
            effectKind = 14;
          } else if (species == 12) {
            effectKind = 11;
          } else {
            effectKind = 1000;
          }
        } else if (GeneralUtils.isBitSet(effectDir, 3)) {
          if (GeneralUtils.isBitSet(effectDir, 2))
            effectKind = 8;
          else
            effectKind = 10;
        } else {
          effectKind = 9;
        }
        break;
      case 13: effectKind = 7; break;
      case 14: effectKind = 15; break;
      case 17: effectKind = 40; break;
      default: effectKind = 1000;
    }
    return effectKind;
  }

  /**
   * Trigger and effect category are fixed at 0 whatever was parsed.
   */
  public int getTrigger()
  {
    return 0;
  }

  public int getEffectCategory()
  {
    return 0;
  }

  public void applyProperties(java.util.HashMap properties)
  {
  }

  public boolean isWrapped()
  {
    return false;
  }

  /**
   * Always false; the hidden state from setHidden is visible only through the sign of
   * getMarginRight.
   */
  public boolean isHidden()
  {
    return false;
  }
}
