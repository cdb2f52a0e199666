/*
 * Turns one animation container from a slide record stream into timed actions on a shared
 * AnimEffect. While the superclass reads the body, createChild builds a child record for each
 * known record type, and those children pass their values back through the setters at the end of
 * the class. readBody then calls addData once, which uses the collected property, timing, flags
 * and value map to add transform, visibility and value actions to the effect. The addData paths
 * return early, so at most one kind of output is produced for a given property (for example fade,
 * scale, rotation, path or start/end values). Helper methods such as addUnit, applyAxisValues and
 * addReversePair hold the timing arithmetic these paths share.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.poja.RecordNode;
import com.melrolin.poja.generalelmts.anim.AnimEffect;
import com.melrolin.poja.generalelmts.anim.VisibilityAction;
import com.melrolin.poja.generalelmts.anim.ValueAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * One instance per animation container: fields are filled by child records during reading and
 * consumed by addData, so they must all be set before readBody reaches addData.
 */
public class TransitionAnimator extends AnimationContainer2 {
    /**
     * Gates the debug tracing throughout; the constructor clears it unless the logger's own level
     * is DEBUG.
     */
    protected boolean verbose = false;

    private static final Logger DEBUG = Logger.getLogger(TransitionAnimator.class);

    /**
     * Set once a path animation record is created; from then on, unknown child record types no
     * longer mark the effect invalid.
     */
    private boolean keysCreated;
    /**
     * Becomes true once the third repeat atom is seen, and makes addData and applyValueMap emit a
     * forward/backward pair instead of a single transform.
     */
    private boolean symmetric;
    private boolean fade;
    private boolean hidden;
    private boolean scaleMode;
    /**
     * When set, applyValueMap marks the current action field as reversed, whichever action it was
     * given.
     */
    private boolean reverseFlag;
    private boolean reversed;
    private boolean counterClockwise;
    private boolean repeat;

    /**
     * Null until a path animation record is read; describePath falls back to a fixed message while
     * it is null.
     */
    private PathAnimationRecord pathAnimation;
    protected AnimEffect effect;

    /**
     * The transform action in progress; createTransformAction and the path record replace it, and
     * addData creates one only if it is still null.
     */
    private com.melrolin.poja.generalelmts.anim.TransformAction action;
    private com.melrolin.poja.generalelmts.anim.ValueResolver valueResolver;
    private StartTimeRecord startTimeRecord;

    /**
     * Keyframe values keyed by position strings from "0" to "1000"; applyValueMap parses the keys
     * as integers and scales them by duration / 1000.
     */
    private Hashtable valueMap;
    /**
     * Extra keyframes collected separately; readBody merges them into valueMap only for the
     * style.rotation property.
     */
    private Hashtable extraMap = new Hashtable();

    /**
     * Set by the start time record; addData adds one tick to it when it is nonzero.
     */
    private int startTime;
    private int duration;
    private int containerId;
    /**
     * Counts repeat atoms seen so far; only its reaching three matters.
     */
    private int segmentCount = 0;
    private int direction;
    /**
     * Value 5 makes the rotation and scale paths add a mirrored action right after the main one.
     */
    private int symmetryType;
    /**
     * Scale percentages; applyScale divides them by 100, so the setter's 100 means a factor of
     * 1.0.
     */
    private double scaleX = 1;
    private double scaleY = 1;
    /**
     * End scales for the X and Y axes respectively, also given as percentages when at least 1.
     */
    private int startScale = 1;
    private int endScale = 1;

    private String property;
    private String colorFill;
    protected String value;
    private String startValue;
    private String endValue;
    protected String unitName;
    private String extraValue;
    private String rotation;

    /**
     * Binds the effect's resolver to the effect before any child record is created, so children
     * can resolve variables as they read.
     */
    public TransitionAnimator(AnimEffect effect, int id) {
        this.effect = effect;
        valueMap = new Hashtable();
        valueResolver = effect.getResolver();
        valueResolver.setVariables(effect);
        containerId = id;
        verbose = verbose && DEBUG.getLevel() == Level.DEBUG;
    }

    // Factory method for the child records of this container.
    @Override
    public final RecordNode createChild(int type, int version) {
        // Each known record type gets its own child object, several of them sharing the container
        // as their callback target; unknown types return null.
        switch (type) {
            case 61733:
                startTimeRecord = new StartTimeRecord(this.effect, this);
                return startTimeRecord;

            case 61735:
                return new DurationRecord(this.effect, this);

            case 61737:
                // Counts repeat atoms: two atoms leave symmetric false, the third and any later
                // one set it.
                segmentCount++;
                if (segmentCount >= 3)
                    this.symmetric = true;
                return new RepeatAtom(this);

            case 61739:
                PropertyBehaviorContainer behaviorContainer = new PropertyBehaviorContainer(
                        this.effect, this);
                // The transform action is made after the behavior container exists, and it picks
                // up unitName only if a setter has already supplied it at this point.
                createTransformAction();
                return behaviorContainer;

            case 61740:
                return new ShapeTargetContainer(this.effect, this);

            case 61741:
                return new ColorFillContainer(this.effect, this);

            case 61742:
                pathAnimation = new PathAnimationRecord(
                        this.effect, this);
                // Set before the action is built, so a failure while building still stops later
                // unknown records from invalidating the effect.
                keysCreated = true;
                // Any exception while building or registering the action is dropped and the path
                // record is still returned.
                try {
                    action = new com.melrolin.poja.generalelmts.anim.TransformAction(this.effect,
                            this.getContainerId());
                    effect.addAction(action);
                } catch (Exception e) {
                }
                return pathAnimation;

            case 61743:
                createTransformAction();
                return new ShapeTargetContainer(this.effect, this);

            case 61744:
            case 61745:
            case 61746:
                return new ShapeTargetContainer(this.effect, this);

            case 61757:
                return new StringPropertyContainer(this.effect, this);

            case 61761:
                return new AnimationGroupListData();

            case 61762:
                return new RotationTextRecord(new ColorRecord(this.effect), version);

            default:
                // Unknown record types invalidate the effect only while no path record has been
                // seen.
                if (!keysCreated) {
                    effect.markInvalid();
                }
                return null;
        }
    }

    /**
     * Replaces the action field with a new transform registered on the effect; any earlier action
     * stays in the effect's list. If unitName is set, its pairs are parsed into the new action. An
     * exception from construction or parsing is dropped, leaving the field with whatever was
     * assigned before the throw.
     */
    public final void createTransformAction() {
        try {
            action = new com.melrolin.poja.generalelmts.anim.TransformAction(effect, this.getContainerId());
            effect.addAction(action);
            if (unitName != null)
                action.parsePairs(unitName);
        } catch (Exception e) {
        }
    }

    public final String describePath() {
        if (pathAnimation == null) {
            return "No path information available.";
        }
        return pathAnimation.getPathInfo();
    }

    /**
     * Registers an action with the effect only if it is not already in the effect's list, then
     * always sets its duration and start time. Calling it twice on the same action only retimes
     * it: addData registers action once, and a later call with the same action just moves it.
     */
    public final void addUnit(com.melrolin.poja.generalelmts.anim.AnimationAction unit, int start, int len) {
        if (!effect.getActions().contains(unit)) {
            if (verbose)
                DEBUG.debug("ADD ONE UNIT...The size: " + effect.getActions().size());
            effect.addAction(unit);
        }
        unit.setDuration(len);
        unit.setStartTime(start);
    }

    /**
     * With enableRotation the strings become start and end angles; otherwise applyAxisValues picks
     * the axis from the property. The null check only logs, and the call goes on.
     */
    public final void appendValues(com.melrolin.poja.generalelmts.anim.TransformAction h, String start, String end, boolean enableRotation) {
        if (h == null) {
            DEBUG.debug("Error: Please initialize the unit!");
        }
        // Non-rotation values go to the action passed in.
        if (!enableRotation) {
            this.applyAxisValues(h, start, end, false);
        } else if (enableRotation) {
            h.setStartAngle(start);
            h.setEndAngle(end);
        }
    }

    /**
     * Called by readBody() after the animator data records have been read.
     * The data need not be complete, so nothing here assumes that it is.
     */
    public final void addData() {
    	
        // Shifts a nonzero start by one tick, for example 500 becomes 501, while a start of 0
        // stays 0.
        if (startTime != 0)
            startTime = startTime + 1;

        if (verbose) {
            DEBUG.debug("====================Begin addData...============veContainer: " + containerId + "=============");
            DEBUG.debug("--------------Start Time = " + startTime);
            DEBUG.debug("--------------Duration = " + duration);
            DEBUG.debug("--------------Data Property = " + property);
            DEBUG.debug("--------------ColorFillProperty = " + colorFill);
            DEBUG.debug("--------------Symetric: " + symmetric);
            DEBUG.debug("--------------Fade: " + fade);
            DEBUG.debug("--------------Hidden: " + hidden);
            DEBUG.debug("--------------m_startValue: " + startValue);
            DEBUG.debug("--------------m_endValue: " + endValue);
            DEBUG.debug("--------------symetricFlag: " + symmetryType);
        }

        // An xshear property returns before anything is registered with the effect, including its
        // speed and element.
        if (property != null && property.equals("xshear"))
        {
            return;
        }

        // The effect's speed becomes the end time of this container, for example 501 + 1000 =
        // 1501.
        effect.setSpeed(startTime + duration);
        effect.addElement(containerId, property);

        // A style.color property is only registered as an element; no actions are built for it.
        if (property != null && property.equals("style.color"))
            return;

        // For source type 2, container 1 also gets a one-tick step at startTime + 1.
        if (effect.getSourceType() == 2 && containerId == 1) {
            addFadeStep(startTime);
        }

        if (property != null && property.equals("style.visibility")) {
            addVisibility();
        }

        if (property != null && property.equals("style.opacity")) {
            addOpacity(value);
        }

        // The fade branch always returns, so no transform action is registered for a fading
        // container. For effect kind 30026 the duration is split in half: with start 100 and
        // duration 1000, one unit runs at 100 for 500 ticks and a second at 601 for 500, and
        // direction decides which half gets 0 and which gets 1. Other kinds get one unit starting
        // one tick late for the full duration.
        if (fade) {
            if (effect.getEffectKind() == 30026) {
                VisibilityAction f = new VisibilityAction(effect, this.getContainerId());
                f.setFade(true);
                this.addUnit(f, startTime, duration / 2);
                f.setVisibility(true, direction == 0 ? 0 : 1);
                VisibilityAction f2 = new VisibilityAction(effect, this.getContainerId());
                f2.setFade(true);
                this.addUnit(f2, startTime + duration / 2 + 1, duration / 2);
                f2.setVisibility(true, direction == 1 ? 0 : 1);
            } else {
                VisibilityAction f = new VisibilityAction(effect, this.getContainerId());
                f.setFade(true);
                this.addUnit(f, startTime + 1, duration);
                if (verbose)
                    System.out.println("Fade Effect unit: Start: " + startTime + " End:  " + duration);
                f.setVisibility(true,
                        (direction == 0) ? 0 : 1);
            }

            if (verbose)
                DEBUG.debug("=========End of add data...after handle fade...===========" + containerId + "=========\n\n");
            return;
        } else if (action == null) {
            action = new com.melrolin.poja.generalelmts.anim.TransformAction(effect, this.getContainerId());
        }

        // A color fill string becomes a wipe action, and source type 2 picks the alternate
        // direction codes in parseTransition.
        if (colorFill != null) {
            if (effect.getSourceType() == 2) {
                parseTransition(colorFill, true, effect);
            } else {
                parseTransition(colorFill, false, effect);
            }
        }

        // From here on the main action is registered with this container's timing, so later
        // branches that use only action.getStartTime or addUnit on it see those values.
        this.addUnit(action, startTime, duration);

        // Scale mode builds its own actions in applyScale and skips the value and rotation
        // branches.
        if (scaleMode) {
            this.applyScale();
            return;
        }

        // A static rotation is parsed as a double; a value that cannot be parsed throws, and
        // readBody catches it.
        if (property != null && property.equals("style.rotation") && value != null) {
            action.setRotation(Double.parseDouble(value));
            if (verbose)
                DEBUG.debug("=========End of add data...after handle static rotation...===========" + containerId + "=========\n\n");
            return;
        } else if (property != null && property.equals("r")) {
            float fRotation = Float.parseFloat(rotation);
            fRotation += effect.getScale();
            this.appendValues(action, Float.toString(effect.getScale()), Float.toString(fRotation), true);
            effect.setScale(fRotation);
            if (symmetryType == 5) {
                float fReverseRotation = -Float.parseFloat(rotation) + effect.getScale();
                com.melrolin.poja.generalelmts.anim.TransformAction h = new com.melrolin.poja.generalelmts.anim.TransformAction(effect, this.getContainerId());
                this.addUnit(h, action.getStartTime() + action.getDuration() + 1, action.getDuration());
                this.appendValues(h, Float.toString(effect.getScale()), Float.toString(fReverseRotation), true);
            }
            if (verbose) {
                DEBUG.debug("Rotation: " + rotation + "    CounterClockwise: " + counterClockwise);
                DEBUG.debug("=========End of add data...after handle \"r\"...===========" + containerId + "=========\n\n");
            }
            return;
        } else if (effect.getPath() != null) {
            this.addUnit(new com.melrolin.poja.generalelmts.anim.TransformAction(effect, this.getContainerId()), startTime, duration);
            action.setImageName(effect.getPath());
            if (symmetric)
                action.setYoyo(true);
            if (repeat)
                action.setReversed(true);
            if (verbose)
                DEBUG.debug("symetric: " + symmetric + "  " + " Reverse: " + repeat);
            return;
        } else if (startValue == null && endValue == null) {
            if (extraValue != null) {
                String unit = " ";
                if (property != null && property.equals("ppt_x")) {
                    unit = "-&ppt_x";
                }
                extraValue = extraValue + unit;
                com.melrolin.poja.generalelmts.anim.TransformAction h = new com.melrolin.poja.generalelmts.anim.TransformAction(effect, this.getContainerId());
                this.addUnit(h, startTime, 10);
                this.appendValues(h, extraValue, extraValue, false);
            }
            this.applyValueMap(this.action, valueMap);
            if (verbose)
                System.out.println("====================End of add data...===========" + containerId + "=============\n\n");
            return;
        } else {
        	// A ppt_x or ppt_y suffix is added to each non-null value unless the effect kind is
        	// 30036, for example "1" for ppt_y becomes "1-&ppt_y". Here property is dereferenced
        	// without a null check, so a null property throws and readBody catches it.
        	String unit = " ";
            if (endValue != null && effect.getEffectKind() != 30036) {
                if (property.equals("ppt_x"))
                    unit = "-&ppt_x";
                else if (property.equals("ppt_y")) {
                    unit = "-&ppt_y";
                }
                endValue += unit;
            }
            if (startValue != null && effect.getEffectKind() != 30036) {
                unit = " ";
                if (property.equals("ppt_x"))
                    unit = "-&ppt_x";
                else if (property.equals("ppt_y")) {
                    unit = "-&ppt_y";
                }
                startValue += unit;
            }

            // For kind 30036 the end copies the start, giving a unit that holds one value.
            if (effect.getEffectKind() == 30036) {
                endValue = startValue;
            }
            // Symmetric containers get a separate forward/backward pair, so the registered main
            // action keeps its timing but gets no values.
            if (symmetric && effect.getEffectKind() != 29) {
                this.addReversePair(startValue, endValue, false);
                return;
            } else {
                // The action is already registered, so this only retimes it before its values are
                // set.
                this.addUnit(action, startTime, duration);
                this.appendValues(action, startValue, endValue, false);
                if (verbose) {
                    System.out.println("The values: " + startValue + "   " + endValue);
                    System.out.println("=========End of add data...after handle start-end value...========" + containerId + "=========\n\n");
                }
                return;
            }
        }
    }

    /**
     * Stores the final value of the animated property on the effect for this container; nothing is
     * stored without a property.
     */
    public final void applyData(String toValue) {
        if (property != null) {
            effect.setElementValue(property, toValue, containerId);
        }
    }

    /**
     * Chooses its output by map size: a symmetric container makes a reverse pair from keys "0" and
     * "1000", two entries make one unit, and more than two make one unit per pair of adjacent
     * keyframes. One entry or an empty map adds nothing beyond the reversed flag. The symmetric
     * branch reads the field map, not the parameter.
     */
    public final void applyValueMap(com.melrolin.poja.generalelmts.anim.TransformAction h, Hashtable valueMap) {
        if (valueMap == null || h == null || property == null) {
            return;
        }
        String startValue, endValue;
        if (reverseFlag) {
            action.setReversed(true);
        }

        if (symmetric) {
            startValue = (String) this.valueMap.get("0");
            endValue = (String) this.valueMap.get("1000");
            this.addReversePair(startValue, endValue, false);
            this.applyData(endValue);
            return;
        } else if (valueMap.size() == 2 && !symmetric) {
            startValue = (String) valueMap.get("0");
            endValue = (String) valueMap.get("1000");
            if (property != null && property.equals("style.rotation")) {
                if (verbose)
                    DEBUG.debug("Rotation: " + startValue + "  " + endValue);
                h.setStartAngle(startValue);
                h.setEndAngle(endValue);
                return;
            }
            // A "hidden" start adds a state-3 unit for the first half and a reveal for the second:
            // with start 501 and duration 1000, the first unit is at 502 for 500 ticks, followed
            // by addCounterClockwise(1001, 490).
            if (startValue.equals("hidden")) {
                VisibilityAction f = new VisibilityAction(effect, this.getContainerId());
                addUnit(f, startTime + 1, duration / 2);
                f.setVisibility(true, 3);
                addCounterClockwise(startTime + duration / 2, duration / 2 - 10);
            }
            this.applyAxisValues(h, startValue, endValue, false);

            this.applyData(endValue);
            return;
        } else if (valueMap.size() > 2) {
            // Keys are parsed to integers so they sort by number rather than as text, for example
            // 0, 500, 1000 instead of 0, 1000, 500.
            ArrayList values = new ArrayList();
            for (Enumeration enumeration = valueMap.keys(); enumeration.hasMoreElements(); ) {
                Object obj = enumeration.nextElement();
                // Every key must be an integer string; any other key throws NumberFormatException.
                Integer in = new Integer((String) obj);
                values.add(in);
            }
            Object[] indeces = values.toArray();

            Arrays.sort(indeces);
            int tempStartTime = startTime;

            for (int i = 0; i < indeces.length - 1; i++) {
                // Keys are turned back into strings for lookup, so a key such as "0500" parses to
                // 500 and its value is then looked up as "500".
                startValue = indeces[i] + "" ;
                endValue = indeces[i + 1] + "";

                String start = (String) valueMap.get(startValue);
                String end = (String) valueMap.get(endValue);

                h = new com.melrolin.poja.generalelmts.anim.TransformAction(effect, this.getContainerId());
                // Each segment starts at its keyframe offset plus one tick and lasts as long as
                // the gap to the next keyframe. With keys 0, 500, 1000, start 501 and duration
                // 2000, the segments run at 502 for 1000 ticks and at 1502 for 1000 ticks.
                this.addUnit(h, startTime + (int) ((Double.parseDouble(startValue) * duration / 1000) + 1),
                        (int) ((Double.parseDouble(endValue) - Double.parseDouble(startValue)) * duration / 1000));
                if (property != null && property.equals("style.rotation")) {
                    this.appendValues(h, start, end, true);
                } else if (!symmetric) {
                    this.applyAxisValues(h, start, end, false);
                }
                // Only the last segment's end value is recorded as the property's final value.
                if (i == indeces.length - 2) {
                    this.applyData(end);
                }
            }
        }
    }

    /**
     * Always begins with a one-tick state-2 unit at startTime. Kind 16 outside source type 2 also
     * adds a state-3 unit from 0 lasting abs(startTime).
     */
    public final void addVisibility() {
        VisibilityAction f = new VisibilityAction(effect, this.getContainerId());
        this.addUnit(f, startTime, 1);
        f.setVisibility(true, 2);
        if (effect.getEffectKind() == 16 && effect.getSourceType() != 2) {
            f = new VisibilityAction(effect, this.getContainerId());
            this.addUnit(f, 0, Math.abs(startTime));
            f.setVisibility(true, 3);
        }
        
        // A "visible" value, except for kind 10011, adds the hide-then-show sequence and extends
        // the effect's speed by one tick past this container's end.
        if (value !=null && value.equals("visible") && effect.getEffectKind() != 10011) {
            this.addCounterClockwise(startTime, duration + 1);
            effect.setSpeed(startTime + duration + 1);
        }

        // Hidden containers get closing hide units; otherwise only kind 10011 gets the repeating
        // pattern.
        if (hidden) {
            this.addHiddenUnits(startTime, duration);
        } else {
            if (effect.getEffectKind() == 10011) {
                this.addRepeatUnits(false);
            }
        }
    }

    /**
     * The duration parameter shadows the field. If start is below half of it, a one-tick state-3
     * unit goes at start; otherwise state 3 runs from tick 1 for abs(start) ticks. For example,
     * start 100 with duration 1001 takes the first case, and start 1001 with duration 490 takes
     * the second. A state-2 unit then begins one tick after start.
     */
    private void addCounterClockwise(int start, int duration) {

        if (start < duration / 2) {
            VisibilityAction f = new VisibilityAction(effect, this.getContainerId());
            this.addUnit(f, start, 1);
            f.setVisibility(true, 3);
        } else {
            VisibilityAction f = new VisibilityAction(effect, this.getContainerId());
            this.addUnit(f, 1, Math.abs(start));
            f.setVisibility(true, 3);
        }
        // then make the content visible
        VisibilityAction f = new VisibilityAction(effect, this.getContainerId());
        this.addUnit(f, start + 1, duration);
        f.setVisibility(true, 2);

    }

    /**
     * One-tick state-2 unit, one tick after the given start.
     */
    private void addFadeStep(int start) {
        VisibilityAction f = new VisibilityAction(effect, this.getContainerId());
        this.addUnit(f, start + 1, 1);
        f.setVisibility(true, 2);
    }

    /**
     * Parameters shadow the fields. Other kinds get a 10-tick state-3 unit at the end: start 501
     * and duration 1000 place it at 1491. Kind 16 gets state 2 for the first 10 ticks, then state
     * 3 from start + 10 for the full duration.
     */
    private void addHiddenUnits(int startTime, int duration) {
        VisibilityAction f = new VisibilityAction(effect, this.getContainerId());
        if (effect.getEffectKind() != 16) {
            this.addUnit(f, startTime + duration - 10, 10);
            f.setVisibility(true, 3);
        } else {
            VisibilityAction f2 = new VisibilityAction(effect, this.getContainerId());
            this.addUnit(f2, startTime, 10);
            f2.setVisibility(true, 2);

            this.addUnit(f, startTime + 10, duration);
            f.setVisibility(true, 3);
        }
    }

    /**
     * Timing comes only from the fields; the parameter is not read. With start 501 and duration
     * 1000: state 3 at 501 for 10 ticks, state 2 at 551 for 600, then state 3 at 1151 for the
     * remaining 400.
     */
    private void addRepeatUnits(boolean flashOnce) {
        VisibilityAction f = new VisibilityAction(effect, this.getContainerId());
        this.addUnit(f, startTime, 10);
        f.setVisibility(true, 3);

        // show
        VisibilityAction f3 = new VisibilityAction(effect, this.getContainerId());
        // The 60% share is truncated to an int, and the following step uses the same cast so the
        // two lengths add up to the whole duration.
        this.addUnit(f3, startTime + 50, (int) (duration * 0.6));
        f3.setVisibility(true, 2);

        // hide
        VisibilityAction f2 = new VisibilityAction(effect, this.getContainerId());
        this.addUnit(f2, startTime + 50 + (int) (duration * 0.6), duration - (int) (duration * 0.6));
        f2.setVisibility(true, 3);
    }

    /**
     * A duration of exactly 65535 becomes a one-tick unit with the flag set; larger durations also
     * become one tick but with the flag false. The value must parse as a float, so null or text
     * throws.
     */
    public final void addOpacity(String value) {
        VisibilityAction f = new VisibilityAction(effect, this.getContainerId());
        this.addUnit(f, startTime, (duration < 65535) ? duration : 1);
        f.setOpacity(Float.parseFloat(value), (duration == 65535));
    }

    /**
     * Both actions are added directly rather than through addUnit. The second starts one tick
     * after the first ends and is two ticks shorter, so the pair spans 2 × duration: with start
     * 501 and duration 1000, h1 runs at 501 for 1001 and h2 at 1502 for 999, with the values
     * swapped.
     */
    public final void addReversePair(String forward, String backward, boolean reverse) {
        com.melrolin.poja.generalelmts.anim.TransformAction h1 = new com.melrolin.poja.generalelmts.anim.TransformAction(effect, this.getContainerId());
        com.melrolin.poja.generalelmts.anim.TransformAction h2 = new com.melrolin.poja.generalelmts.anim.TransformAction(effect, this.getContainerId());
        effect.addAction(h1);
        effect.addAction(h2);

        h1.setStartTime(startTime);
        h1.setDuration(duration + 1);
        h2.setStartTime(startTime + duration + 1);
        h2.setDuration(duration - 1);

        this.applyAxisValues(h1, forward, backward, reverse);
        this.applyAxisValues(h2, backward, forward, reverse);
    }


    /**
     * The property picks which pair of expressions is set and the index: ppt_x 0, ppt_y 1, ppt_w
     * 4, ppt_h 5. Other properties leave the action untouched. These four cases cast to
     * TransformAction, so any other action type throws ClassCastException.
     */
    public final void applyAxisValues(com.melrolin.poja.generalelmts.anim.AnimationAction action, String start, String end, boolean reverse) {
        if (property == null) {
            return;
        }
        if (verbose)
            DEBUG.debug("Property: " + property + "  StartData: " + start + "  endData: " + end);

        if (property.equals("ppt_x")) {
            ((com.melrolin.poja.generalelmts.anim.TransformAction) action).setStartXExpr(start);
            ((com.melrolin.poja.generalelmts.anim.TransformAction) action).setEndXExpr(end);
            ((com.melrolin.poja.generalelmts.anim.TransformAction) action).setIndex(0);
        }
        if (property.equals("ppt_y")) {
            ((com.melrolin.poja.generalelmts.anim.TransformAction) action).setStartYExpr(start);
            ((com.melrolin.poja.generalelmts.anim.TransformAction) action).setEndYExpr(end);
            ((com.melrolin.poja.generalelmts.anim.TransformAction) action).setIndex(1);
        }
        if (property.equals("ppt_w")) {
            ((com.melrolin.poja.generalelmts.anim.TransformAction) action).setScaleStartXExpr(start);
            ((com.melrolin.poja.generalelmts.anim.TransformAction) action).setScaleEndXExpr(end);
            ((com.melrolin.poja.generalelmts.anim.TransformAction) action).setIndex(4);
        }
        if (property.equals("ppt_h")) {
            ((com.melrolin.poja.generalelmts.anim.TransformAction) action).setScaleStartYExpr(start);
            ((com.melrolin.poja.generalelmts.anim.TransformAction) action).setScaleEndYExpr(end);
            ((com.melrolin.poja.generalelmts.anim.TransformAction) action).setIndex(5);
        }
    }

    /**
     * The wipe spans this container's start and duration, and the flag is passed through as the
     * action's relative setting.
     */
    public final void addWipe(int wheelType, boolean isIE, AnimEffect effect) {
        ValueAction wipeAction = new ValueAction(effect, this.getContainerId());
        wipeAction.setTargetValue(wheelType);
        wipeAction.setRelative(isIE);
        addUnit(wipeAction, startTime, getDuration());
    }

    /**
     * Maps a transition name to a value code; for directional pairs such as up/down, left/right,
     * in/out and the barn variants, the flag swaps the two codes. Names that match no case add
     * nothing. The value must not be null.
     */
    public final void parseTransition(String value, boolean isIEEffects, AnimEffect effect) {
        if (value.equals("wipe(down)")) {
            if (isIEEffects)
                addWipe(3, isIEEffects, effect);
            else
                addWipe(4, isIEEffects, effect);
        } else if (value.equals("wipe(up)")) {
            if (isIEEffects)
                addWipe(4, isIEEffects, effect);
            else
                addWipe(3, isIEEffects, effect);
        } else if (value.equals("wipe(left)")) {
            if (isIEEffects)
                addWipe(2, isIEEffects, effect);
            else
                addWipe(1, isIEEffects, effect);
        } else if (value.equals("wipe(right)")) {
            if (isIEEffects)
                addWipe(1, isIEEffects, effect);
            else
                addWipe(2, isIEEffects, effect);
        } else if (value.equals("blinds(horizontal)")) {
            // From here, most names map to one code regardless of the flag; both checkerboard
            // directions share a code, and the strips variants reuse the left/right wipe codes.
            addWipe(37, isIEEffects, effect);
        } else if (value.equals("blinds(vertical)")) {
            addWipe(49, isIEEffects, effect);
        } else if (value.equals("box(in)")) {
            if (isIEEffects)
                addWipe(9, isIEEffects, effect);
            else
                addWipe(10, isIEEffects, effect);
        } else if (value.equals("box(out)")) {
            if (isIEEffects)
                addWipe(10, isIEEffects, effect);
            else
                addWipe(9, isIEEffects, effect);
        } else if (value.equals("checkerboard(across)")) {
            addWipe(25, isIEEffects, effect);
        } else if (value.equals("checkerboard(down)")) {
            addWipe(25, isIEEffects, effect);
        } else if (value.equals("circle(in)")) {
            addWipe(55, isIEEffects, effect);
        } else if (value.equals("circle(out)")) {
            addWipe(56, isIEEffects, effect);
        } else if (value.equals("diamond(in)")) {
            addWipe(57, isIEEffects, effect);
        } else if (value.equals("diamond(out)")) {
            addWipe(58, isIEEffects, effect);
        } else if (value.equals("dissolve")) {
            addWipe(51, isIEEffects, effect);
        } else if (value.equals("plus(in)")) {
            addWipe(59, isIEEffects, effect);
        } else if (value.equals("plus(out)")) {
            addWipe(60, isIEEffects, effect);
        } else if (value.equals("randombar(horizontal)")) {
            addWipe(27, isIEEffects, effect);
        } else if (value.equals("randombar(vertical)")) {
            addWipe(28, isIEEffects, effect);
        } else if (value.equals("barn(inHorizontal)")) {
            if (isIEEffects)
                addWipe(7, isIEEffects, effect);
            else
                addWipe(8, isIEEffects, effect);
        } else if (value.equals("barn(outHorizontal)")) {
            if (isIEEffects)
                addWipe(8, isIEEffects, effect);
            else
                addWipe(7, isIEEffects, effect);
        } else if (value.equals("barn(inVertical)")) {
            if (isIEEffects)
                addWipe(5, isIEEffects, effect);
            else
                addWipe(6, isIEEffects, effect);
        } else if (value.equals("barn(outVertical)")) {
            if (isIEEffects)
                addWipe(6, isIEEffects, effect);
            else
                addWipe(5, isIEEffects, effect);
        } else if (value.equals("strips(downLeft)")) {
            addWipe(2, isIEEffects, effect);
        } else if (value.equals("strips(downRight)")) {
            addWipe(1, isIEEffects, effect);
        } else if (value.equals("strips(upLeft)")) {
            addWipe(2, isIEEffects, effect);
        } else if (value.equals("strips(upRight)")) {
            addWipe(1, isIEEffects, effect);
        } else if (value.equals("wedge")) {
            addWipe(61, isIEEffects, effect);
        } else if (value.equals("wheel(1)")) {
            addWipe(62, isIEEffects, effect);
        } else if (value.equals("wheel(2)")) {
            addWipe(63, isIEEffects, effect);
        } else if (value.equals("wheel(3)")) {
            addWipe(64, isIEEffects, effect);
        } else if (value.equals("wheel(4)")) {
            addWipe(65, isIEEffects, effect);
        } else if (value.equals("wheel(8)")) {
            addWipe(66, isIEEffects, effect);
        } else if (value.equals("slide(fromTop)")) {
            addWipe(29, isIEEffects, effect);
        } else if (value.equals("slide(fromBottom)")) {
            addWipe(34, isIEEffects, effect);
        } else if (value.equals("slide(fromRight)")) {
            addWipe(32, isIEEffects, effect);
        } else if (value.equals("slide(fromLeft)")) {
            addWipe(33, isIEEffects, effect);
        }
    }

    // Debugging aid.
    @Override
    public final void dump() {
        System.out.println("Path:  " + describePath());
    }

    /**
     * When both scales are exactly 100 and the effect kind is 30014, they are replaced by the
     * effect's own scale factors times 100. Each end value is divided by 100 when at least 1 and
     * passed through raw below that: with scaleX 100 and startScale 150, X goes from 1.0 to 1.5.
     * setOriginatX receives the Y end value and setOriginatY the X end value. For symmetry type 5,
     * a second action runs the same way back, starting one tick after the first ends.
     */
    public final void applyScale() {
        if (scaleX == 100 && scaleY == 100 && effect.getEffectKind() == 30014) {
            scaleX = effect.getScaleX() * 100;
            scaleY = effect.getScaleY() * 100;
        }
        com.melrolin.poja.generalelmts.anim.TransformAction h = new com.melrolin.poja.generalelmts.anim.TransformAction(effect, this.getContainerId());
        effect.addAction(h);

        h.setScaleStartXExpr((scaleX / 100.0) + "");
        h.setScaleEndXExpr(((startScale >= 1) ? (startScale / 100.0) : startScale) + "");
        h.setScaleStartYExpr((scaleY / 100.0) + "");
        h.setScaleEndYExpr(((endScale >= 1) ? (endScale / 100.0) : endScale) + "");

        h.setDuration(duration);
        h.setStartTime(startTime);
        effect.setOriginatX(Double.parseDouble(h.getScaleEndYExpr()));
        effect.setOriginatY(Double.parseDouble(h.getScaleEndXExpr()));

        if (symmetryType == 5) {
            com.melrolin.poja.generalelmts.anim.TransformAction h2 = new com.melrolin.poja.generalelmts.anim.TransformAction(effect, this.getContainerId());
            this.addUnit(h2, h.getStartTime() + h.getDuration() + 1, h.getDuration());
            h2.setScaleEndXExpr((scaleX / 100.0) + "");
            h2.setScaleStartXExpr(((startScale > 1) ? (startScale / 100.0) : startScale) + "");
            h2.setScaleEndYExpr((scaleY / 100.0) + "");
            h2.setScaleStartYExpr(((endScale > 1) ? (endScale / 100.0) : endScale) + "");
            effect.setOriginatX(Double.parseDouble(h2.getScaleEndYExpr()));
            effect.setOriginatY(Double.parseDouble(h2.getScaleEndXExpr()));
        }
    }

    public final void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public final int getDuration() {
        return duration;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final void setProperty(String property) {
        this.property = property;
    }

    public final Hashtable getValueMap() {
        return valueMap;
    }

    /**
     * The superclass reads the children, which fill the fields through the setters; for
     * style.rotation, the extra keyframes then overwrite any keys they share with valueMap.
     * addData runs once after reading, any exception it throws is dropped, and the superclass's
     * byte count is returned either way.
     */
    @Override
    public final int readBody(ChainedInputStream cis) {
        int numRead = super.readBody(cis);

        if (property != null && property.equals("style.rotation")) {
            getValueMap().putAll(extraMap);
        }
        try {
            addData();
        } catch (Exception e) {
        }

        return numRead;
    }

    public final void setStartScale(int startScale) {
        this.startScale = startScale;
    }

    public final void setEndScale(int endScale) {
        this.endScale = endScale;
    }

    public final void setUnitName(String transUnit) {
        unitName = transUnit;
    }

    public final void setReverseFlag(boolean reverseFlag) {
        this.reverseFlag = reverseFlag;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public final void setFade(boolean fade) {
        if (verbose)
            DEBUG.debug("Fade? :" + fade);
        this.fade = fade;
    }

    public final void setDirection(int direction) {
        this.direction = direction;
    }

    public final Hashtable getExtraData() {
        return extraMap;
    }

    public final void setHidden(boolean hidden) {
        if (verbose)
            DEBUG.debug("Set to hidden" + hidden);
        this.hidden = hidden;
    }

    /**
     * Accepts the value and keeps nothing.
     */
    public final void setIgnoredValue(String originDir) {
    }

    public final void setStartValue(String startValue) {
        this.startValue = startValue;
    }

    public final void setEndValue(String endValue) {
        this.endValue = endValue;
    }

    /**
     * Stored as a double so applyScale can divide it without integer truncation.
     */
    public final void setScaleX(int scaleX) {
        this.scaleX = scaleX;
    }

    public final void setScaleY(int scaleY) {
        this.scaleY = scaleY;
    }

    public final void setScaleMode(boolean scaleMode) {
        this.scaleMode = scaleMode;
    }

    public final void setColorFill(String colorFill) {
        this.colorFill = colorFill;
    }

    public final void setSymmetryType(int symmetryType) {
        this.symmetryType = symmetryType;
    }

    public final int getContainerId() {
        return containerId;
    }

    public final String getRotation() {
        return rotation;
    }

    public final void setRotation(String rotation) {
        this.rotation = rotation;
    }

    public final void setExtraValue(String extraValue) {
        this.extraValue = extraValue;
    }

    public final void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

}
