package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.slidetransitions.FadeTransition;
import com.melrolin.poja.generalelmts.slidetransitions.PushTransition;
import com.melrolin.poja.generalelmts.slidetransitions.SlideTransition;
import com.melrolin.poja.generalelmts.slidetransitions.SplitTransition;
import com.melrolin.poja.generalelmts.slidetransitions.ThruBlackTransition;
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

/**
 * Maps the one transition choice set on a slide transition to a SlideTransition, then applies
 * speed, advance and sound settings.
 */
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

  /** @see ContentSource#build() */
  public final ParentAware build()
  {
    SlideTransition trans = null;
    // Only the first set choice in this order is used. If several are set, the earlier checks win.
    if (transition.isSetCircle())
      trans = SlideTransition.createTransition(27);
    else if (transition.isSetDissolve())
      trans = SlideTransition.createTransition(5);
    else if (transition.isSetNewsflash())
      trans = SlideTransition.createTransition(22);
    else if (transition.isSetPlus())
      trans = SlideTransition.createTransition(18);
    else if (transition.isSetDiamond())
      trans = SlideTransition.createTransition(17);
    else if (transition.isSetRandom())
      trans = SlideTransition.createTransition(1);
    else if (transition.isSetWedge())
      trans = SlideTransition.createTransition(19);
    else if (transition.isSetBlinds())
    {
      CTOrientationTransition blinds = transition.getBlinds();
      // Each cast below relies on createTransition returning the matching subclass for the code
      // passed. Changing a code without changing its cast throws ClassCastException.
      trans = SlideTransition.createTransition(2);
      ((FadeTransition) trans).setFadeMode(DrawingMlUtils.directionIndex(blinds.getDir()));
    } else if (transition.isSetChecker())
    {
      CTOrientationTransition checker = transition.getChecker();
      trans = SlideTransition.createTransition(3);
      ((FadeTransition) trans).setFadeMode(DrawingMlUtils.directionIndex(checker.getDir()));
    } else if (transition.isSetComb())
    {
      CTOrientationTransition comb = transition.getComb();
      trans = SlideTransition.createTransition(21);
      ((FadeTransition) trans).setFadeMode(DrawingMlUtils.directionIndex(comb.getDir()));
    } else if (transition.isSetRandomBar())
    {
      CTOrientationTransition bar = transition.getRandomBar();
      trans = SlideTransition.createTransition(8);
      ((FadeTransition) trans).setFadeMode(DrawingMlUtils.directionIndex(bar.getDir()));
    } else if (transition.isSetCut())
    {
      CTOptionalBlackTransition cut = transition.getCut();
      trans = SlideTransition.createTransition(0);
      ((ThruBlackTransition) trans).setThruBlack(cut.getThruBlk());
    } else if (transition.isSetFade())
    {
      CTOptionalBlackTransition fade = transition.getFade();
      trans = SlideTransition.createTransition(23);
      ((ThruBlackTransition) trans).setThruBlack(fade.getThruBlk());
    } else if (transition.isSetCover())
    {
      CTEightDirectionTransition cover = transition.getCover();
      trans = SlideTransition.createTransition(4);
      ((PushTransition) trans).setDirection(DrawingMlUtils.arrowDirectionIndex(cover.getDir().toString()));
    } else if (transition.isSetPull())
    {
      CTEightDirectionTransition pull = transition.getPull();
      trans = SlideTransition.createTransition(7);
      ((PushTransition) trans).setDirection(DrawingMlUtils.arrowDirectionIndex(pull.getDir().toString()));
    } else if (transition.isSetPush())
    {
      CTSideDirectionTransition push = transition.getPush();
      trans = SlideTransition.createTransition(20);
      ((WipeTransition) trans).setDirection(DrawingMlUtils.arrowDirectionIndex(push.getDir()
          .toString()));
    } else if (transition.isSetWipe())
    {
      CTSideDirectionTransition wipe = transition.getWipe();
      trans = SlideTransition.createTransition(10);
      ((WipeTransition) trans).setDirection(DrawingMlUtils.arrowDirectionIndex(wipe.getDir()
          .toString()));
    } else if (transition.isSetSplit())
    {
      CTSplitTransition split = transition.getSplit();
      trans = SlideTransition.createTransition(13);
      ((ZoomTransition) trans).setCount(DrawingMlUtils.transitionInOutIndex(split.getDir()));
      ((ZoomTransition) trans).setAmount(DrawingMlUtils.directionIndex(split.getOrient()));
    } else if (transition.isSetStrips())
    {
      CTCornerDirectionTransition strips = transition.getStrips();
      trans = SlideTransition.createTransition(9);
      ((PushTransition) trans).setDirection(DrawingMlUtils.arrowDirectionIndex(strips.getDir()
          .toString()));
    } else if (transition.isSetWheel())
    {
      CTWheelTransition wheel = transition.getWheel();
      trans = SlideTransition.createTransition(26);
      ((SplitTransition) trans).setOrientation((int) wheel.getSpokes());
    } else if (transition.isSetZoom())
    {
      CTInOutTransition zoom = transition.getZoom();
      trans = SlideTransition.createTransition(11);
      ((ZoomTransition) trans).setCount(DrawingMlUtils.transitionInOutIndex(zoom.getDir()));
    } else
      trans = SlideTransition.createTransition(0);
    // Speed and advance settings apply whichever transition type was chosen above.
    if (transition.isSetSpd())
      trans.setDuration(DrawingMlUtils.transitionDurationMs(transition.getSpd()));
    if (transition.isSetAdvTm())
      trans.setStartTime(transition.getAdvTm());
    if (transition.isSetAdvClick())
      trans.setEnabled(transition.getAdvClick());
    if (transition.isSetSndAc())
    {
      CTTransitionSoundAction sndAct = transition.getSndAc();
      if (sndAct.isSetStSnd())
      ;
      // The end sound's content is not read. Its presence alone sets the reversed flag.
      if (sndAct.isSetEndSnd())
        trans.setReversed(true);
    }
    return trans;
  }

}
