/*
 * Maps a PresentationML slide transition onto a Transition object. The first transition kind found
 * set, in a fixed if/else order, picks the type code passed to Transition.createTransition. The
 * result is then cast to a subclass so its direction, orientation or option can be copied through
 * DrawingMlUtils index helpers. Afterwards the shared timing attributes are applied to whichever
 * transition was built: speed, advance time, advance on click and sound action.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.slidetransitions.FadeTransition;
import com.melrolin.poja.generalelmts.slidetransitions.BlindsTransition;
import com.melrolin.poja.generalelmts.slidetransitions.FlipTransition;
import com.melrolin.poja.generalelmts.slidetransitions.SlideTransition;
import com.melrolin.poja.generalelmts.slidetransitions.Transition;
import com.melrolin.poja.generalelmts.slidetransitions.WipeTransition;
import com.melrolin.poja.generalelmts.slidetransitions.ZoomTransition;
import com.melrolin.util.DrawingMlUtils;

import org.openxmlformats.schemas.presentationml.x2006.main.CTCornerDirectionTransition;
import org.openxmlformats.schemas.presentationml.x2006.main.CTEightDirectionTransition;
import org.openxmlformats.schemas.presentationml.x2006.main.CTInOutTransition;
import org.openxmlformats.schemas.presentationml.x2006.main.CTOptionalBlackTransition;
import org.openxmlformats.schemas.presentationml.x2006.main.CTOrientationTransition;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSideDirectionTransition;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideTransition;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSplitTransition;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTransitionSoundAction;
import org.openxmlformats.schemas.presentationml.x2006.main.CTWheelTransition;

public class SlideTransitionBuilder implements ContentSource
{
  /** The transition to read */
  private CTSlideTransition transition = null;

  /**
   * @param trans The transition to read
   */
  public SlideTransitionBuilder(CTSlideTransition trans)
  {
    super();
    transition = trans;
  }

  /** @see ContentSource#getContent() */
  public final Transition getContent()
  {
    // Every branch below, including the final else, assigns this variable, so it is never null by
    // the time the timing attributes are applied.
    Transition trans = null;
    // The order of these checks sets precedence if more than one kind is set. The kinds in this
    // first group carry no attributes, so only their type code is used.
    if (transition.isSetCircle())
      trans = Transition.createTransition(27);
    else if (transition.isSetDissolve())
      trans = Transition.createTransition(5);
    else if (transition.isSetNewsflash())
      trans = Transition.createTransition(22);
    else if (transition.isSetPlus())
      trans = Transition.createTransition(18);
    else if (transition.isSetDiamond())
      trans = Transition.createTransition(17);
    else if (transition.isSetRandom())
      trans = Transition.createTransition(1);
    else if (transition.isSetWedge())
      trans = Transition.createTransition(19);
    else if (transition.isSetBlinds())
    {
      // Blinds, checker, comb and random bar are orientation transitions. Their dir enum goes
      // through DrawingMlUtils.directionIndex and is stored with setZoom. The cast needs
      // createTransition to return a ZoomTransition for this code, otherwise a ClassCastException
      // is thrown.
      CTOrientationTransition blinds = transition.getBlinds();
      trans = Transition.createTransition(2);
      ((ZoomTransition) trans).setZoom(DrawingMlUtils.directionIndex(blinds.getDir()));
    } else if (transition.isSetChecker())
    {
      CTOrientationTransition checker = transition.getChecker();
      trans = Transition.createTransition(3);
      ((ZoomTransition) trans).setZoom(DrawingMlUtils.directionIndex(checker.getDir()));
    } else if (transition.isSetComb())
    {
      CTOrientationTransition comb = transition.getComb();
      trans = Transition.createTransition(21);
      ((ZoomTransition) trans).setZoom(DrawingMlUtils.directionIndex(comb.getDir()));
    } else if (transition.isSetRandomBar())
    {
      CTOrientationTransition bar = transition.getRandomBar();
      trans = Transition.createTransition(8);
      ((ZoomTransition) trans).setZoom(DrawingMlUtils.directionIndex(bar.getDir()));
    } else if (transition.isSetCut())
    {
      // Cut and fade both carry the thruBlk flag, which is copied into setMirrored on a
      // FlipTransition.
      CTOptionalBlackTransition cut = transition.getCut();
      trans = Transition.createTransition(0);
      ((FlipTransition) trans).setMirrored(cut.getThruBlk());
    } else if (transition.isSetFade())
    {
      CTOptionalBlackTransition fade = transition.getFade();
      trans = Transition.createTransition(23);
      ((FlipTransition) trans).setMirrored(fade.getThruBlk());
    } else if (transition.isSetCover())
    {
      // Cover and pull take an eight-way direction. Unlike the orientation cases, the enum is
      // turned into a string before it is passed to arrowDirectionIndex.
      CTEightDirectionTransition cover = transition.getCover();
      trans = Transition.createTransition(4);
      ((WipeTransition) trans).setOrientation(DrawingMlUtils.arrowDirectionIndex(cover.getDir().toString()));
    } else if (transition.isSetPull())
    {
      CTEightDirectionTransition pull = transition.getPull();
      trans = Transition.createTransition(7);
      ((WipeTransition) trans).setOrientation(DrawingMlUtils.arrowDirectionIndex(pull.getDir().toString()));
    } else if (transition.isSetPush())
    {
      // Push and wipe have side directions. They use the same arrowDirectionIndex helper as cover
      // and pull, but store the result with setDirection on a SlideTransition.
      CTSideDirectionTransition push = transition.getPush();
      trans = Transition.createTransition(20);
      ((SlideTransition) trans).setDirection(DrawingMlUtils.arrowDirectionIndex(push.getDir()
          .toString()));
    } else if (transition.isSetWipe())
    {
      CTSideDirectionTransition wipe = transition.getWipe();
      trans = Transition.createTransition(10);
      ((SlideTransition) trans).setDirection(DrawingMlUtils.arrowDirectionIndex(wipe.getDir()
          .toString()));
    } else if (transition.isSetSplit())
    {
      // Split is the only kind that fills two values: its in/out direction becomes the start value
      // and its orientation becomes the end value.
      CTSplitTransition split = transition.getSplit();
      trans = Transition.createTransition(13);
      ((FadeTransition) trans).setStartValue(DrawingMlUtils.transitionInOutIndex(split.getDir()));
      ((FadeTransition) trans).setEndValue(DrawingMlUtils.directionIndex(split.getOrient()));
    } else if (transition.isSetStrips())
    {
      // Strips uses a corner direction but goes through the same string-based arrowDirectionIndex
      // mapping as cover and pull.
      CTCornerDirectionTransition strips = transition.getStrips();
      trans = Transition.createTransition(9);
      ((WipeTransition) trans).setOrientation(DrawingMlUtils.arrowDirectionIndex(strips.getDir()
          .toString()));
    } else if (transition.isSetWheel())
    {
      // The spoke count is narrowed to int with a cast before it is passed to setSlats.
      CTWheelTransition wheel = transition.getWheel();
      trans = Transition.createTransition(26);
      ((BlindsTransition) trans).setSlats((int) wheel.getSpokes());
    } else if (transition.isSetZoom())
    {
      // Zoom only sets the start value, from its in/out direction. The end value stays at whatever
      // the FadeTransition already holds.
      CTInOutTransition zoom = transition.getZoom();
      trans = Transition.createTransition(11);
      ((FadeTransition) trans).setStartValue(DrawingMlUtils.transitionInOutIndex(zoom.getDir()));
    } else
      trans = Transition.createTransition(0);
    // Each timing attribute is copied only when explicitly set. An unset attribute leaves the
    // Transition's own value in place rather than writing the schema default.
    if (transition.isSetSpd())
      trans.setDuration(DrawingMlUtils.transitionDurationMs(transition.getSpd()));
    if (transition.isSetAdvTm())
      trans.setStartTime(transition.getAdvTm());
    if (transition.isSetAdvClick())
      trans.setEnabled(transition.getAdvClick());
    if (transition.isSetSndAc())
    {
      // Only the presence of an end sound changes the result, by setting the reversed flag.
      CTTransitionSoundAction sndAct = transition.getSndAc();
      if (sndAct.isSetStSnd())
      ;
      if (sndAct.isSetEndSnd())
        trans.setReversed(true);
    }
    return trans;
  }

}
