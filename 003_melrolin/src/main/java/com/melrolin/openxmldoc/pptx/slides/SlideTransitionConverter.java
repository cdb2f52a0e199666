/*
 * Converts a PresentationML slide transition into a Transition object. getContent chooses one
 * transition kind by testing which child element is set, in a fixed order, and creates it through
 * Transition.createTransition with an integer code. For some kinds it casts the result to a
 * subtype to store a direction, orientation or count. It then copies the speed, advance time,
 * advance-on-click flag and sound settings onto whichever transition was created; each of these
 * steps runs only when its attribute is set.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.Renderable;
import com.melrolin.poja.generalelmts.slidetransitions.BlindsTransition;
import com.melrolin.poja.generalelmts.slidetransitions.FadeTransition;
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
import org.openxmlformats.schemas.presentationml.x2006.main.STTransitionSpeed;

/**
 * A slide transition class that controls the transition between slides.
 */
public class SlideTransitionConverter
        implements ContentSource {

    /**
     * slideTransition can hold information about the
     * different slides transitions.
     */
    private CTSlideTransition slideTransition;

    /**
     * The wrapped transition is not checked for null; getContent dereferences it on its first
     * test.
     */
    public SlideTransitionConverter(CTSlideTransition stan) {
        this.slideTransition = stan;
    }

    @Override
    public final Renderable getContent() {
        Transition element = null;
        Transition elem = null;
        // Only the first set element in this chain counts, so if a source sets both circle and
        // dissolve, the circle code 27 is used.
        if (slideTransition.isSetCircle()) {
            element = Transition.createTransition(27);
        } else if (slideTransition.isSetDissolve()) {
            element = Transition.createTransition(5);
        } else if (slideTransition.isSetNewsflash()) {
            element = Transition.createTransition(22);
        } else if (slideTransition.isSetPlus()) {
            element = Transition.createTransition(18);
        } else if (slideTransition.isSetDiamond()) {
            element = Transition.createTransition(17);
        } else if (slideTransition.isSetRandom()) {
            element = Transition.createTransition(1);
        } else if (slideTransition.isSetWedge()) {
            element = Transition.createTransition(19);
        } else if (slideTransition.isSetBlinds()) {
            // Each cast below depends on createTransition returning that subtype for the given
            // code; any other type makes the cast throw ClassCastException.
            CTOrientationTransition blinds = slideTransition.getBlinds();
            // The orientation direction is mapped by DrawingMlUtils.directionIndex and stored
            // through setZoom.
            element = Transition.createTransition(2);
            ((ZoomTransition) element).setZoom(
                    DrawingMlUtils.directionIndex(blinds.getDir()));
        } else if (slideTransition.isSetChecker()) {
            CTOrientationTransition checker = slideTransition.getChecker();
            element = Transition.createTransition(3);
            ((ZoomTransition) element).setZoom(
                    DrawingMlUtils.directionIndex(checker.getDir()));
        } else if (slideTransition.isSetComb()) {
            CTOrientationTransition comb = slideTransition.getComb();
            element = Transition.createTransition(21);
            ((ZoomTransition) element).setZoom(
                    DrawingMlUtils.directionIndex(comb.getDir()));
        } else if (slideTransition.isSetRandomBar()) {
            CTOrientationTransition rand = slideTransition.getRandomBar();
            element = Transition.createTransition(8);
            ((ZoomTransition) element).setZoom(
                    DrawingMlUtils.directionIndex(rand.getDir()));
        } else if (slideTransition.isSetCut()) {
            // The through-black flag of a cut is stored as the mirrored setting.
            CTOptionalBlackTransition cut = slideTransition.getCut();
            element = Transition.createTransition(0);
            ((FlipTransition) element).setMirrored(cut.getThruBlk());
        } else if (slideTransition.isSetFade()) {
            // A fade through black uses code 6 with mirrored set to true; a plain fade uses code
            // 23 and sets nothing more.
            boolean thruBlk = slideTransition.getFade().getThruBlk();
            if (thruBlk) {
                element = Transition.createTransition(6);
                ((FlipTransition) element).setMirrored(thruBlk);
            } else {
                element = Transition.createTransition(23);
            }
        } else if (slideTransition.isSetCover()) {
            // The eight-way direction is passed as its string form to arrowDirectionIndex, the
            // same lookup used for pull, push, wipe and strips.
            CTEightDirectionTransition cover = slideTransition.getCover();
            element = Transition.createTransition(4);
            ((WipeTransition) element).setOrientation(
                    DrawingMlUtils.arrowDirectionIndex(cover.getDir().toString()));
        } else if (slideTransition.isSetPull()) {
            CTEightDirectionTransition pull = slideTransition.getPull();
            element = Transition.createTransition(7);
            ((WipeTransition) element).setOrientation(
                    DrawingMlUtils.arrowDirectionIndex(pull.getDir().toString()));
        } else if (slideTransition.isSetPush()) {
            CTSideDirectionTransition push = slideTransition.getPush();
            element = Transition.createTransition(20);
            ((SlideTransition) element).setDirection(DrawingMlUtils
                        .arrowDirectionIndex(push.getDir().toString()));
        } else if (slideTransition.isSetWipe()) {
            CTSideDirectionTransition wipe = slideTransition.getWipe();
            element = Transition.createTransition(10);
            ((SlideTransition) element).setDirection(DrawingMlUtils
                    .arrowDirectionIndex(wipe.getDir().toString()));
        } else if (slideTransition.isSetSplit()) {
            // Split stores two values: the in/out direction as the start value and the orientation
            // as the end value.
            CTSplitTransition split = slideTransition.getSplit();
            element = Transition.createTransition(13);
            ((FadeTransition) element).setStartValue(DrawingMlUtils
                    .transitionInOutIndex(split.getDir()));
            ((FadeTransition) element).setEndValue(DrawingMlUtils
                    .directionIndex(split.getOrient()));
        } else if (slideTransition.isSetStrips()) {
            CTCornerDirectionTransition strips = slideTransition.getStrips();
            element = Transition.createTransition(9);
            ((WipeTransition) element).setOrientation(DrawingMlUtils
                    .arrowDirectionIndex(strips.getDir().toString()));
        } else if (slideTransition.isSetWheel()) {
            // The spoke count is narrowed from long to int before it is stored as the slat count.
            CTWheelTransition wheel = slideTransition.getWheel();
            element = Transition.createTransition(26);
            ((BlindsTransition) element).setSlats(((int) wheel.getSpokes()));
        } else if (slideTransition.isSetZoom()) {
            // Zoom keeps only its in/out direction; it sets no end value.
            CTInOutTransition zoom = slideTransition.getZoom();
            element = Transition.createTransition(11);
            ((FadeTransition) element).setStartValue(DrawingMlUtils
                    .transitionInOutIndex(zoom.getDir()));
        } else {
            // With no recognised kind set, code 0 is used, the same code as cut but with no
            // mirrored value applied.
            elem = Transition.createTransition(0);
            element = elem;
        }

        if (slideTransition.isSetSpd()) {
            STTransitionSpeed.Enum e = slideTransition.getSpd();
            // Speed is stored as a duration in milliseconds.
            element.setDuration(DrawingMlUtils.transitionDurationMs(e));
        }

        // The advance time is passed through unchanged as the start time.
        if (slideTransition.isSetAdvTm()) {
            long l = slideTransition.getAdvTm();
            element.setStartTime(l);
        }

        // The advance-on-click flag is stored as the enabled setting.
        if (slideTransition.isSetAdvClick()) {
            boolean b = slideTransition.getAdvClick();
            element.setEnabled(b);
        }

        if (slideTransition.isSetSndAc()) {
            CTTransitionSoundAction s = slideTransition.getSndAc();
            if (s.isSetStSnd()) {
                // The start sound's embed relationship id, not sound data, is stored as the
                // transition name.
                String string = s.getStSnd().getSnd().getEmbed();
                element.setName(string);
            }

            // Only the presence of an end-sound element is read; it always sets reversed to true.
            if (s.isSetEndSnd()) {
                boolean endSound = true;
                element.setReversed(endSound);
            }
        }
        // Every branch above assigns a transition, so the result is never null.
        return element;
    }
}
