/*
 * Holds the settings of one animation effect, filled in by setters, and turns them into codes and
 * Effect objects for playback. setEffectStyle and setTriggerName turn names into small integer
 * codes. getEffectKind maps style and method to a kind code, and buildEffect turns that code into
 * a colour-style Effect. createEffect wraps the effects of the actions in pause, auto-reverse,
 * loop, rewind and hide layers, in that order. Text ranges come from endIndex and endOffset, or
 * from paragraph lengths in the map given to applyProperties, and the target is resolved through
 * the bridge or the ancestor Presentation, with captureMark storing the resulting index in mark.
 */
package com.melrolin.poja.generalelmts.anim;

import com.melrolin.animation.Animation;
import com.melrolin.animation.ColorAnimation;
import com.melrolin.animation.ColorFade;
import com.melrolin.animation.CompositeEffect;
import com.melrolin.animation.DarkenEffect;
import com.melrolin.animation.Effect;
import com.melrolin.animation.EffectWrapper;
import com.melrolin.animation.FlashBulbEmphasisEffect;
import com.melrolin.animation.AlphaCurve;
import com.melrolin.animation.HueShift120Effect;
import com.melrolin.animation.HueShift180Effect;
import com.melrolin.animation.HueShift240Effect;
import com.melrolin.animation.LoopedAnimation;
import com.melrolin.animation.DesaturateEffect;
import com.melrolin.animation.NoChangeEffect;
import com.melrolin.animation.ReversedAnimation;
import com.melrolin.poja.EffectSettings;
import com.melrolin.poja.PresentationExporter;
import com.melrolin.poja.DocumentContainer;
import com.melrolin.poja.generalelmts.AudioElement;
import com.melrolin.poja.generalelmts.Presentation;
import com.melrolin.poja.generalelmts.PresentationElement;
import com.melrolin.poja.generalelmts.PresentationView;
import com.melrolin.slides.EffectOptions;

import java.awt.Color;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Animation effect for one target that also answers the SlideOptions getters. Several getters
 * return effect data under layout names.
 */
public class AnimEffect extends AnimationGroup implements EffectOptions {

	private static final Logger LOGGER = Logger.getLogger(AnimEffect.class);

	public final boolean appendEnabled = false;
	/**
	 * AnimationAction entries in the order addAction received them; createEffect builds one child
	 * effect per entry.
	 */
	private ArrayList actions = new ArrayList();

	/**
	 * 1 for "entr", 2 for "exit", 3 for "emph", 4 for "path" via setEffectStyle(String); other
	 * values fall to the default branches of getEffectKind and getEffectCategory.
	 */
	private int effectStyle;
	/**
	 * Combined with effectStyle by getEffectKind and needsPause; the same number means different
	 * kinds under different styles.
	 */
	private int effectMethod;
	private boolean fade = false;
	private boolean animateText = false;
	private boolean animateByLetter;
	private boolean animateByWord;
	private int animTextDelay;
	/**
	 * Negative means no paragraph range; isWholeShape and isByParagraph both test this sign.
	 */
	private int textIndex = -1;

	/**
	 * 1, 2 or 3 when set through setTriggerName; isBold reports whether it is 1.
	 */
	private int trigger;
	/**
	 * A positive id takes priority over shapeIndex in getTabStop; -1 means unset.
	 */
	private int shapeId = -1;
	public DocumentContainer bridge;
	/**
	 * Used by getTabStop only when shapeId is not positive; setSettings may fill it from the
	 * settings' fallback index.
	 */
	private int shapeIndex = -1;
	/**
	 * Index stored by captureMark; stays -1 while neither shapeId nor shapeIndex is set.
	 */
	private int mark = -1;
	protected float scale = 0;
	private boolean stopSound;
	private boolean hideAfter;
	private boolean soundAsAnimation;

	private int direction;
	private int directionSub;
	private String path;
	private int delayTime;
	/**
	 * Base run time; setSpeed keeps the largest value seen and getDuration scales it by repeat and
	 * auto-reverse.
	 */
	private int speed;
	private int marginRight = 0;
	private int red, green, blue;
	private boolean fillSolid;
	private boolean autoReverse;
	private boolean rewind;
	/**
	 * getRepeat reads zero or negative values as 1.
	 */
	private int repeat = 1;
	/**
	 * Raw text start and end offsets; getTextStart and getTextEnd return them unchanged when no
	 * properties map is set.
	 */
	private int endIndex = -1;
	private int endOffset = -1;
	private ArrayList extras;
	/**
	 * Emphasis methods for which needsPause is true, so createEffect adds the buildEffect layer.
	 */
	protected int[] pauseMethods = new int[] { 1, 7, 8, 14, 19, 21, 22, 23, 24, 25, 27, 30, 32, 33, 35 };
	/**
	 * Paragraph lengths keyed by Integer level, from applyProperties; getTextStart and getTextEnd
	 * sum its values.
	 */
	private HashMap properties;
	private TextGroup textGroup;
	private int scaleXPercent;
	private int scaleYPercent;
	private double offsetX = 0;
	private double offsetY = 0;
	private double scaleX = 1.0;
	private double scaleY = 1.0;
	private ArrayList elements;
	private boolean repeatUntilNextSlide;
	protected ValueResolver resolver;
	private EffectSettings settings = null;
	private AnimationBase animationBase;
	private int phase = 0;
	/**
	 * When set, it replaces the whole result of createEffect and the result of buildEffect for
	 * kinds 35 and 37.
	 */
	private Effect overrideEffect;
	private AnimEffect parent;
	private boolean hidden2;
	private int level;
	/** Set when the effect's record holds a child record type that is not known. */
	private boolean invalid;
	/** Type of the animation target (visual element atom): 2 is a text range. */
	private int sourceType;

	// maps a character offset in the master text placeholder to the level it starts
	private int startLevel(int length1) {
		int length;
		// Offsets are cumulative lengths of the placeholder lines, each counted with its \r: 33
		// maps to level 1 and 33 + 13 = 46 to level 2, while an offset not on a line boundary
		// gives -1.
		if (length1 == 0) {
			length = 0;
		} else if (length1 == "Click to edit Master text styles\r".length()) {
			length = 1;
		} else if (length1 == "Click to edit Master text styles\r".length() + "Second level\r".length()) {
			length = 2;
		} else if (length1 == "Click to edit Master text styles\r".length() + "Second level\r".length() + "Third level\r".length()) {
			length = 3;
		} else if (length1 == "Click to edit Master text styles\r".length() + "Second level\r".length() + "Third level\r".length() + "Fourth level\r".length()) {
			length = 4;
		} else {
			length = -1;
		}
		return length;

	}

	// maps a character offset in the master text placeholder to the level it ends
	private int endLevel(int length1) {
		int length;
		if (length1 == 0) {
			length = 0;
		} else if (length1 == "Click to edit Master text styles\r".length()) {
			// The boundaries are shifted down one level against startLevel, so 46 gives 1, both 0
			// and 33 give 0, and a fifth boundary is accepted here.
			length = 0;
		} else if (length1 == "Click to edit Master text styles\r".length() + "Second level\r".length()) {
			length = 1;
		} else if (length1 == "Click to edit Master text styles\r".length() + "Second level\r".length() + "Third level\r".length()) {
			length = 2;
		} else if (length1 == "Click to edit Master text styles\r".length() + "Second level\r".length() + "Third level\r".length() + "Fourth level\r".length()) {
			length = 3;
		} else if (length1 == "Click to edit Master text styles\r".length() + "Second level\r".length() + "Third level\r".length() + "Fourth level\r".length() + "Fifth level\r".length()) {
			length = 4;
		} else {
			length = -1;
		}
		return length;
	}

	public AnimEffect(DocumentContainer bridge) {
		// Delegates first so elements and resolver are set before the bridge is stored.
		this();
		this.bridge = bridge;
	}

	public AnimEffect() {
		elements = new ArrayList();
		resolver = ValueResolver.getInstance();
	}

	/**
	 * Updates every ElementInfo with the same name and index, not only the first; entries with a
	 * null name are skipped, and nothing is added when none matches.
	 */
	public final void setElementValue(String name, String value, int index) {
		int length2 = elements.size();
		for (int length1 = 0; length1 < length2; length1++) {
			ElementInfo v = (ElementInfo) elements.get(length1);
			if (v.name != null && v.name.equals(name) && v.index == index) {
				v.value = value;
			}
		}
	}

	/**
	 * Returns the value of the last matching entry in list order that has this name and a lower
	 * index, skipping null values and values equal to the name. Only style 2 searches at all; any
	 * other style returns null.
	 */
	public final String findPreviousValue(String name, int index) {
		int length2 = elements.size();
		String string = null;
		for (int length1 = 0; length1 < length2; length1++) {
			ElementInfo v = (ElementInfo) elements.get(length1);
			if (getEffectStyle() == 2) {
				if (v.name != null && v.name.equals(name) && v.index < index) {
					if (v.value != null && !v.value.equals(name)) {
						string = v.value;
					}
				}
			}
		}
		return string;
	}

	public final void addElement(int index, String string) {
		elements.add(new ElementInfo(this, index, string));
	}

	protected final int getEffectStyle() {
		return effectStyle;
	}

	public final String getPath() {
		return path;
	}

	public final int getSpeed() {
		return speed;
	}

	@Override
	public final int getTrigger() {
		return trigger;
	}

	public final void setDelay(int delayTime) {
		this.delayTime = delayTime;
	}

	public final void setDirection(int direction) {
		this.direction = direction;
	}

	public final void setDirectionSub(int directionSub) {
		this.directionSub = directionSub;
	}

	public final void setEffectMethod(int effectMethod) {
		this.effectMethod = effectMethod;
	}

	public final void setEffectStyle(int effectStyle) {
		this.effectStyle = effectStyle;
	}

	/**
	 * An unknown name leaves the style unchanged, and a null string throws NullPointerException.
	 */
	public final void setEffectStyle(String string) {
		if (string.equals("entr")) {
			this.effectStyle = 1;
		} else if (string.equals("exit")) {
			this.effectStyle = 2;
		} else if (string.equals("emph")) {
			this.effectStyle = 3;
		} else if (string.equals("path")) {
			this.effectStyle = 4;
		}
	}

	public final void setPath(String path) {
		this.path = path;
	}

	/**
	 * Example: setSpeed(500) followed by setSpeed(200) leaves 500; resetSpeed returns it to 0 so
	 * that a smaller value can be stored.
	 */
	public final void setSpeed(int i) {
		// the highest speed always wins
		speed = Math.max(speed, i);

	}

	public final void setTrigger(int trigger) {
		this.trigger = trigger;
	}

	/**
	 * An unknown name leaves the trigger unchanged.
	 */
	public final void setTriggerName(String string) {
		if (string.equals("clickEffect")) {
			trigger = 1;
		} else if (string.equals("withEffect")) {
			trigger = 2;
		} else if (string.equals("afterEffect")) {
			trigger = 3;
		}
	}

	public final void setMarginRight(int integer) {
		marginRight = integer;
	}

	public final void setAnimateText(boolean animateText) {
		this.animateText = animateText;
	}

	@Override
	public final String toString() {
		// Debug text that calls getTextStart and getTextEnd, so it shows the computed range when a
		// properties map is set, not the raw offsets.
		return "    Shape ID: " + getTargetId() + "\n" + "    Start Propety: " + trigger + "\n" + "    Effect Method: "
				+ effectMethod + "\n" + "    Effect Style: " + effectStyle + "\n" + "    Direction: " + direction
				+ "\n" + "    Directionsub: " + directionSub + "\n" + "    Path Script: " + path + "\n"
				+ "    Delay Time: " + delayTime + "\n" + "    Speed: " + speed + "\n" + "    ScaleX(%): "
				+ scaleXPercent + "\n" + "    ScaleY(%): " + scaleYPercent + "\n" + "    Repeat: " + repeat + "\n"
				+ "    isFade: " + fade + "\n" + "    isFillSolid: " + fillSolid + "\n" + "    Fill Color:  " + red + " "
				+ green + " " + blue + "\n" + "    AutoReverse: " + autoReverse + "\n" + "    Rewind: " + rewind + "\n"
				+ "    AnimTextStartPosition: " + getTextStart() + "\n" + "    AnimTextEndPosition: " + getTextEnd()
				+ "\n" + "    Animate text by Letter: " + animateByLetter + "\n" + "    Animate text by Word: "
				+ animateByWord + "\n" + "    Animation text delay: " + animTextDelay + "\n"
				+ "    RepeatUntilNextSlide : " + repeatUntilNextSlide + "\n" + "    Stop Sound: " + stopSound + "\n"
				+ "\tHide after Animation: " + hideAfter + "\n" + "\tSound as Animation: " + soundAsAnimation + "\n";
	}

	public final void resetSpeed() {
		this.speed = 0;
	}

	/**
	 * Answers the interface getter with whether the trigger code is 1, the code set from
	 * "clickEffect".
	 */
	@Override
	public final boolean isBold() {
		return (getTrigger() == 1);
	}

	/**
	 * Constant answers for layout getters that carry no effect data.
	 */
	@Override
	public final int getLineSpacing() {
		return 0;
	}

	@Override
	public final int getMarginBottom() {
		return 1;
	}

	@Override
	public final int getDelay() {
		return delayTime;
	}

	/**
	 * Total run time, made of speed times the clamped repeat count, doubled for auto-reverse.
	 * Example: speed 500, repeat 3 and auto-reverse give 500 * 3 * 2 = 3000, and createEffect
	 * starts the hide layer at that time.
	 */
	@Override
	public final int getDuration() {
		return speed * getRepeat() * (isAutoReverse() ? 2 : 1);
	}

	@Override
	public final int getEffectKind() {
		int width;
		// Style 3 has its own table and returns from it directly, style 4 gives 500 and unknown
		// styles give 1000. Styles 1 and 2 break out of this switch into the shared table below;
		// unlisted methods give 1000 under style 3 and 2 under styles 1 and 2. Example: style 3
		// with method 19 gives 30019, which buildEffect turns into a ColorFade.
		switch (getEffectStyle()) {
		case 1:
			// Entrance method 11 has a code of its own, checked before the shared table.
			if (effectMethod == 11) {
				return 10011;
			}
			break;
		case 2:
			break;
		case 3:
			switch (effectMethod) {
			case 1:
				width = 35;
				break;
			case 6:
				width = 18;
				break;
			case 7:
				width = 37;
				break;
			case 8:
				width = 38;
				break;
			case 14:
				width = 30014;
				break;
			case 19:
				width = 30019;
				break;
			case 21:
				width = 30021;
				break;
			case 22:
				width = 30022;
				break;
			case 23:
				width = 30023;
				break;
			case 24:
				width = 30024;
				break;
			case 25:
				width = 30025;
				break;
			case 26:
				width = 30026;
				break;
			case 27:
				width = 30027;
				break;
			case 30:
				width = 30030;
				break;
			case 32:
				width = 30032;
				break;
			case 33:
				width = 30033;
				break;
			case 35:
				width = 34;
				break;
			case 36:
				width = 30036;
				break;
			default:
				width = 1000;
				break;
			}
			// Emphasis codes return here and never reach the shared table.
			return width;
		case 4:
			return 500;
		default:
			return 1000;
		}
		// entrance and exit effects share one mapping
		switch (effectMethod) {
		case 1:
			width = 16;
			break;
		case 2:
			width = 9;
			break;
		case 7:
			width = 8;
			break;
		case 10:
			width = 39;
			break;
		case 15:
			width = 11;
			break;
		case 17:
			width = 12;
			break;
		case 19:
			width = 14;
			break;
		case 23:
			width = 13;
			break;
		case 24:
			width = 11111;
			break;
		case 26:
			width = 36;
			break;
		case 28:
			width = 27;
			break;
		case 34:
			width = 29;
			break;
		case 37:
			width = 23;
			break;
		case 39:
			width = 32;
			break;
		case 42:
			width = 20;
			break;
		case 43:
			width = 33;
			break;
		case 47:
			width = 21;
			break;
		case 50:
			width = 26;
			break;
		case 51:
			width = 31;
			break;
		case 54:
			width = 30;
			break;
		case 55:
			width = 22;
			break;
		case 56:
			width = 56;
			break;
		case 58:
			width = 28;
			break;
		default:
			width = 2;
			break;
		}
		return width;
	}

	@Override
	public final int getMarginLeft() {
		// This goes through getTextStart, so a properties map can change which of 0 or 16384 is
		// returned.
		if (getTextStart() >= 0) {
			return 0;
		}
		return 16384;
	}

	@Override
	public final int getMaxHeight() {
		return 0;
	}

	@Override
	public final int getMarginRight() {
		return marginRight;
	}

	// resolves the target index from the shape id, else from the shape index
	@Override
	public final int getTabStop() {
		int length = -1;
		Presentation wi = (Presentation) findAncestorOfType(Presentation.class);
		// A positive shapeId is looked up in the bridge's embedded objects when there is a bridge,
		// otherwise in the ancestor Presentation's default styles. A non-negative shapeIndex is
		// looked up in the Presentation's styles, or returned as is when there is no Presentation.
		// The result is -1 when neither is set or when no lookup source exists.
		if (shapeId > 0) {
			if (bridge != null) {
				length = bridge.getEmbeddedObjects().findIdByRefUnsaved(shapeId);
			} else if (wi != null) {
				length = wi.getDefaultStyles().findId(shapeId);
			}
		} else if (shapeIndex >= 0) {
			if (wi != null) {
				length = wi.getDefaultStyles().findId(shapeIndex);
			} else {
				length = shapeIndex;
			}
		}

		return length;
	}

	/**
	 * True when the target comes only from shapeIndex, the branch getTabStop takes when shapeId is
	 * not positive.
	 */
	@Override
	public final boolean isItalic() {
		return (shapeId <= 0 && shapeIndex >= 0);
	}

	public final void setShapeId(int shapeId) {
		this.shapeId = shapeId;
	}

	/**
	 * True when any target is set; captureMark resolves an index only in that case.
	 */
	@Override
	public final boolean isBulleted() {
		return (shapeId > 0 || shapeIndex >= 0);
	}

	@Override
	public final boolean isShadowed() {
		return false;
	}

	/**
	 * Reports the stop-sound flag through the interface getter.
	 */
	@Override
	public final boolean isUnderlined() {
		return stopSound;
	}

	/**
	 * Keyed on getEffectKind, not on the raw method. An override is honoured here only for codes 35
	 * and 37. Every other code, including all entrance and exit codes, yields an
	 * NoChangeEffect.
	 */
	public final Effect buildEffect() {
		Effect e = null;
		switch (getEffectKind()) {
		case 35:
			if (overrideEffect != null) {
				e = overrideEffect;
			} else {
				e = ColorAnimation.solid(1, 1, getFillColor());
			}
			break;
		case 37:
			if (overrideEffect != null) {
				e = overrideEffect;
			} else {
				e = ColorAnimation.solid(2, 1, getFillColor());
			}
			break;
		// Same solid colour animation as code 35, but overrideEffect is not consulted here.
		case 30014:
			e = ColorAnimation.solid(1, 1, getFillColor());
			break;
		case 30019:
			e = new ColorFade(getFillColor());
			break;
		case 30021:
			e = new HueShift120Effect();
			break;
		case 30022:
			e = new HueShift240Effect();
			break;
		case 30023:
			e = new HueShift180Effect();
			break;
		case 30024:
			e = new DarkenEffect();
			break;
		case 30025:
			e = new FlashBulbEmphasisEffect();
			break;
		case 30027:
			// A fade to the fill colour over the first half, then the same fade reversed over the
			// second half.
			ColorFade f = new ColorFade(getFillColor());
			CompositeEffect ce1 = new CompositeEffect();
			ce1.add(f, 0.0, 0.5);
			ce1.add(new ReversedAnimation(f), 0.5, 0.5);
			e = ce1;
			break;
		case 30030:
			e = new DesaturateEffect();
			break;
		case 30032:
			// The fade fills only the first 0.3 of the span, and nothing is added after it.
			f = new ColorFade(getFillColor());
			ce1 = new CompositeEffect();
			ce1.add(f, 0.0, 0.3);
			e = ce1;
			break;
		case 30033:
			// The same two-half fade and reverse as code 30027.
			f = new ColorFade(getFillColor());
			ce1 = new CompositeEffect();
			ce1.add(f, 0.0, 0.5);
			ce1.add(new ReversedAnimation(f), 0.5, 0.5);
			e = ce1;
			break;
		default:
			// Unknown kinds get a NoChangeEffect rather than null, so the null check in
			// createEffect passes for every kind.
			e = new NoChangeEffect();
		}
		return e;
	}

	public final boolean isEntrance() {
		return (getEffectStyle() == 1);
	}

	@Override
	public final int getEffectCategory() {
		// Reorders the style codes: style 1 gives 0, 3 gives 1, 2 gives 2 and 4 gives 3, and an
		// unknown style also gives 0.
		int length;
		switch (getEffectStyle()) {
		case 1:
			length = 0;
			break;
		case 2:
			length = 2;
			break;
		case 3:
			length = 1;
			break;
		case 4:
			length = 3;
			break;
		default:
			length = 0;
			break;
		}
		return length;
	}

	// ends up returning the set repeat, clamped to gte 1
	public final int getRepeat() {
		if (repeat <= 0) {
			return 1;
		} else {
			return repeat;
		}
	}

	// raises the repeat count to the given value, never lowers it
	public final void setRepeatAtLeast(int repeat) {
		if (this.repeat < repeat) {
			this.repeat = repeat;
		}
	}

	/**
	 * Coordinates in the script are fractions of the given size: each x is multiplied by the width
	 * and each y by the height. Uppercase M, L and C add the rectangle's origin, while lowercase l
	 * and c add the current point instead. Example: size 800x600, origin (10,20) and "M 0.5 0.5"
	 * move to (410, 320). E, e and any other token are read and skipped. A missing number throws
	 * NoSuchElementException and a non-number throws NumberFormatException.
	 */
	public static final GeneralPath parsePath(String string, Rectangle2D rectangle2D, Dimension2D dimension2D) {
		GeneralPath generalPath = new GeneralPath();

		StringTokenizer stringTokenizer = new StringTokenizer(string);
		Float float3;
		Float float2;
		Float float4;
		Float float6;

		double double2 = dimension2D.getWidth();
		double double4 = dimension2D.getHeight();

		// location of path
		float originX = (float) (rectangle2D.getX());
		float originY = (float) (rectangle2D.getY());

		while (stringTokenizer.hasMoreTokens()) {
			String string2 = stringTokenizer.nextToken();

			if (string2.equals("M")) {
				Float float1 = new Float(stringTokenizer.nextToken());
				float2 = new Float(stringTokenizer.nextToken());

				generalPath.moveTo((float) ((float1.floatValue() * double2) + originX),
						(float) ((float2.floatValue() * double4) + originY));
			} else if (string2.equals("L")) {
				Float float1 = new Float(stringTokenizer.nextToken());
				float2 = new Float(stringTokenizer.nextToken());

				generalPath.lineTo((float) ((float1.floatValue() * double2) + originX),
						(float) ((float2.floatValue() * double4) + originY));
			} else if (string2.equals("C")) {
				Float float1 = new Float(stringTokenizer.nextToken());
				float2 = new Float(stringTokenizer.nextToken());
				float3 = new Float(stringTokenizer.nextToken());
				float4 = new Float(stringTokenizer.nextToken());
				Float float5 = new Float(stringTokenizer.nextToken());
				float6 = new Float(stringTokenizer.nextToken());

				generalPath.curveTo((float) ((float1.floatValue() * double2) + originX),
						(float) ((float2.floatValue() * double4) + originY),
						(float) ((float3.floatValue() * double2) + originX),
						(float) ((float4.floatValue() * double4) + originY),
						(float) ((float5.floatValue() * double2) + originX),
						(float) ((float6.floatValue() * double4) + originY));
			} else if (string2.equals("l")) {
				Float float1 = new Float(stringTokenizer.nextToken());
				float2 = new Float(stringTokenizer.nextToken());

				// Relative commands offset from where the previous command ended, so they need an
				// earlier M to set a current point.
				Point2D point2D = generalPath.getCurrentPoint();

				generalPath.lineTo((float) (point2D.getX() + (float1.floatValue() * double2)),
						(float) (point2D.getY() + (float2.floatValue() * double4)));
			} else if (string2.equals("c")) {
				Float float1 = new Float(stringTokenizer.nextToken());
				float2 = new Float(stringTokenizer.nextToken());
				float3 = new Float(stringTokenizer.nextToken());
				float4 = new Float(stringTokenizer.nextToken());
				Float float5 = new Float(stringTokenizer.nextToken());
				float6 = new Float(stringTokenizer.nextToken());

				Point2D point2D = generalPath.getCurrentPoint();

				generalPath.curveTo((float) (point2D.getX() + (float1.floatValue() * double2)),
						(float) (point2D.getY() + (float2.floatValue() * double4)),
						(float) (point2D.getX() + (float3.floatValue() * double2)),
						(float) (point2D.getY() + (float4.floatValue() * double4)),
						(float) (point2D.getX() + (float5.floatValue() * double2)),
						(float) (point2D.getY() + (float6.floatValue() * double4)));
			} else if (string2.equalsIgnoreCase("E")) {
			}
		}
		return generalPath;
	}

	public final void setFade(boolean fade) {
		this.fade = fade;
	}

	public final void setFillSolid(boolean fillSolid2) {
		this.fillSolid = fillSolid2;
	}

	/**
	 * Reads the first three entries as red, green and blue; a shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final void setColor(int[] colors) {
		red = colors[0];
		green = colors[1];
		blue = colors[2];
	}

	public final void setColor(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public final int getRed() {
		return red;
	}

	public final int getGreen() {
		return green;
	}

	public final int getBlue() {
		return blue;
	}

	public final Color getFillColor() {
		// java.awt.Color throws IllegalArgumentException when a component lies outside 0 to 255.
		return new Color(getRed(), getGreen(), getBlue());
	}

	public final boolean isAutoReverse() {
		return autoReverse;
	}

	public final void setAutoReverse(boolean autoReverse2) {
		this.autoReverse = autoReverse2;
	}

	public final boolean isRewind() {
		return rewind;
	}

	public final void setRewind(boolean rewind) {
		this.rewind = rewind;
	}

	@Override
	public final int getIndent() {
		// Encodes the text mode: 2 by letter, 1 by word, 0 otherwise; by-letter wins when both
		// flags are set.
		if (isWrapped()) {
			return 2;
		}
		if (isHidden()) {
			return 1;
		}
		return 0;
	}

	public final void addAction(AnimationAction action) {
		actions.add(action);
	}

	/**
	 * Each layer wraps everything built before it: action effects, then pause, then the
	 * auto-reverse pair, then looping, then the rewind wrapper, then the hide layer. The loop
	 * therefore repeats the reversed pair, and the hide starts after the whole looped run. A
	 * non-null overrideEffect discards all of this.
	 */
	public final Effect createEffect(Animation animation, Dimension2D size) {
		CompositeEffect ce = new CompositeEffect(false);
		for (int length1 = 0; length1 < actions.size(); length1++) {
			AnimationAction a = (AnimationAction) actions.get(length1);
			// Each action builds its own effect from its own start time and duration.
			Effect e = a.createAction(animation, size, a.getStartTime(), a.getDuration());
			ce.add(e);
		}
		Effect result = ce;

		// Only emphasis effects whose method is listed in pauseMethods get the buildEffect layer,
		// which runs alongside the action effects from offset 0.
		if (needsPause()) {
			CompositeEffect pairParent = new CompositeEffect();
			// add our work
			pairParent.add(result, 0);
			// add the pause
			Effect pause = buildEffect();
			if (pause != null) {
				pairParent.add(pause, 0);
			}
			// replace
			result = pairParent;
		}

		if (isAutoReverse()) {
			CompositeEffect pairParent = new CompositeEffect();
			// The forward run takes the first half and its reversed copy the second, which is why
			// getDuration doubles speed for auto-reverse.
			pairParent.add(result, 0.0, 0.5);
			pairParent.add(new ReversedAnimation(result), 0.5, 0.5);
			result = pairParent;
		}

		if (getRepeat() > 1) {
			// Example: repeat 3 plays the whole result, including any reversed pair, three times.
			result = new LoopedAnimation(result, getRepeat());
		}

		if (isRewind()) {
			result = new EffectWrapper(result);
		}
		// Hide-after is skipped when rewinding. It starts once the full run time from getDuration
		// has elapsed.
		if (isHideAfter() == true && !isRewind()) {
			Effect e = AlphaCurve.createHideEffect();
			CompositeEffect ce1 = new CompositeEffect();
			ce1.add(result);
			// The hide effect starts at getDuration and lasts 10. Example: speed 500, repeat 2 and
			// no auto-reverse start it at 1000.
			ce1.add(e, getDuration(), 10);
			result = ce1;
		}
		if (overrideEffect != null) {
			result = overrideEffect;
		}

		return result;
	}

	public final boolean needsPause() {
		for (int length1 = 0; length1 < pauseMethods.length; length1++) {
			// The style check is inside the loop, so any style other than 3 runs through all
			// entries and returns false.
			if (effectStyle == 3 && effectMethod == pauseMethods[length1]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the field itself, so changes made by callers affect later createEffect calls.
	 */
	public final ArrayList getActions() {
		return actions;
	}

	public final ArrayList getExtras() {
		return extras;
	}

	public final void setShapeIndex(int shapeIndex) {
		this.shapeIndex = shapeIndex;
	}

	public final double getScaleY() {
		return scaleY;
	}

	public final void setScaleY(double scaleY2) {
		scaleY = scaleY2;
	}

	public final double getScaleX() {
		return scaleX;
	}

	public final void setScaleX(double scaleX2) {
		scaleX = scaleX2;
	}

	/** The origin of the motion (the .ppt 2002 reader's motion behaviour). */
	public final void setOriginatX(double offsetX) {
		this.offsetX = offsetX;
	}

	public final void setOriginatY(double offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * Without a properties map, returns endIndex unchanged. With one, the start level is
	 * getZOrder, or startLevel(endIndex) when that is negative, and the result sums length + 1
	 * over every level below it. Example: lengths 5 and 7 at levels 0 and 1 with start level 2
	 * give (5+1) + (7+1) = 14. A missing or non-Integer entry makes the result 0, and a level that
	 * is still negative falls back to endIndex.
	 */
	public final int getTextStart() {
		int integer3 = getZOrder();

		int integer1 = 0;

		if (properties != null) {
			if (integer3 < 0) {
				// fall back to the master text placeholder lengths
				integer3 = startLevel(endIndex);
			}

			if (integer3 >= 0) {
				try {
					for (int length1 = integer3; length1 > 0; length1--) {
						integer1 += ((Integer) properties.get(length1 - 1)).intValue() + 1;
					}
				} catch (Exception e) {
					integer1 = 0;
				}
				return integer1;
			}
		}

		return endIndex;
	}

	public final void setEndIndex(int index) {
		endIndex = index;
	}

	public final int getEndIndex() {
		return endIndex;
	}

	/**
	 * Works like getTextStart but sums length + 1 over levels 0 up to and including the end level,
	 * taken from getGroupId or from endLevel(endOffset) when that is negative. Example: lengths 5
	 * and 7 with end level 1 give 14. The start level is used only to check that it is
	 * non-negative; if either level is negative, endOffset is returned.
	 */
	public final int getTextEnd() {
		int integer3 = getZOrder();
		int integer4 = getGroupId();

		int integer1 = 0;

		if (properties != null) {
			if (integer3 < 0) {
				// fall back to the master text placeholder lengths
				integer3 = startLevel(endIndex);
			}
			if (integer4 < 0) {
				integer4 = endLevel(endOffset);
			}
			if (integer3 >= 0 && integer4 >= 0) {
				try {
					for (int length1 = 0; length1 <= integer4; length1++) {
						integer1 += ((Integer) properties.get(length1)).intValue() + 1;
					}
				} catch (Exception e) {
					integer1 = 0;
				}
				return integer1;
			}
		}

		return endOffset;
	}

	public final void setEndOffset(int offset) {
		endOffset = offset;
	}

	public final int getEndOffset() {
		return endOffset;
	}

	@Override
	public final boolean isWrapped() {
		return animateByLetter;
	}

	public final void setAnimateByLetter(boolean animateByLetter2) {
		this.animateByLetter = animateByLetter2;
	}

	@Override
	public final boolean isHidden() {
		return animateByWord;
	}

	public final void setAnimateByWord(boolean animateByWord2) {
		this.animateByWord = animateByWord2;
	}

	public final int getAnimTextDelay() {
		return animTextDelay;
	}

	public final void setAnimTextDelay(int animTextDelay2) {
		this.animTextDelay = animTextDelay2;
	}

	// No interval in frames is kept: an absolute interval (tmAbs) goes into animTextDelay.
	public final int getDelayFrames() {
		return 0;
	}

	public final int getTextIndex() {
		return textIndex;
	}

	public final void setTextIndex(int textIndex) {
		this.textIndex = textIndex;
	}

	/**
	 * No text range and no paragraph levels: the effect animates the whole shape.
	 */
	public final boolean isWholeShape() {
		return textIndex < 0 && endIndex < 0 && getZOrder() < 0;
	}

	/**
	 * A paragraph range (txEl/pRg) was read for the target.
	 */
	public final boolean isByParagraph() {
		return textIndex >= 0;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final ValueResolver getResolver() {
		return resolver;
	}

	public final void setRepeatUntilNextSlide(boolean repeatUntilNextSlide) {
		this.repeatUntilNextSlide = repeatUntilNextSlide;
	}

	/**
	 * Needs a non-null bridge; passes the getTabStop index to the renderer's addStreamItem and
	 * returns its result.
	 */
	public final int resolveIndex() {
		return bridge.getRenderer().addStreamItem(getTabStop());
	}

	/**
	 * Same as the bridge form, but goes through the given view's addStreamItem.
	 */
	public final int resolveIndex(PresentationView wi) {

		return wi.addStreamItem(getTabStop());
	}

	public final float getScale() {
		return scale;
	}

	public final void setScale(float scale2) {
		this.scale = scale2;
	}

	public final void setStopSound(boolean stopSound) {
		this.stopSound = stopSound;
	}

	/**
	 * settings must be non-null; a non-negative fallback index replaces shapeIndex, which
	 * getTabStop uses when shapeId is not positive.
	 */
	public final void setSettings(EffectSettings settings2) {
		this.settings = settings2;
		int i = this.settings.getFallbackIndex();
		if (i >= 0) {
			setShapeIndex(i);
		}
	}

	/**
	 * Valid when not marked invalid and no settings are attached, or when the settings report
	 * the element as not animated.
	 */
	public final boolean isValid() {
		boolean result = !invalid;
		if (settings != null) {
			if (!settings.isNotAnimated()) {
				result = false;
			}
		}
		return result;
	}

	public final void markInvalid() {
		invalid = true;
	}

	public final int getSourceType() {
		return sourceType;
	}

	public final void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public final boolean isHideAfter() {
		return hideAfter;
	}

	public final void setHideAfter(boolean hideAfter) {
		this.hideAfter = hideAfter;
	}

	/**
	 * Resolves through the bridge, while updateMark uses a given view; both leave mark unchanged
	 * when no target is set.
	 */
	public final void refreshMark() {
		captureMark();
	}

	public final void updateMark(PresentationView wi) {
		captureMark(wi);
	}

	private void captureMark() {
		if (isBulleted()) {
			mark = resolveIndex();
		}
	}

	public final void captureMark(PresentationView wi) {
		if (isBulleted()) {
			mark = resolveIndex(wi);
		}
	}

	public final int getMark() {
		return mark;
	}

	public final boolean isSoundAsAnimation() {
		return soundAsAnimation;
	}

	public final void setSoundAsAnimation(boolean soundAsAnimation) {
		this.soundAsAnimation = soundAsAnimation;
	}

	@Override
	public final void render(PresentationView wi) {
		// Runs the inherited render first, then the text-group and animationBase steps.
		super.render(wi);
		if (textGroup != null) {
			// registers an audio element for the text group and targets it
			Presentation ti = (Presentation) findAncestorOfType(Presentation.class);
			AudioElement ae = new AudioElement();
			ae.setParent(this);
			ae.setEmbeddedId(textGroup.getText());
			int i = ae.getSoundId();
			ti.getDefaultStyles().register(i, ae);
			setShapeId(i);
			// The returned index is not stored; mark changes only through captureMark.
			resolveIndex(wi);
			setSoundAsAnimation(textGroup.getDirty());
		}

		if (animationBase != null) {
			// prepare runs after any text-group redirection, so it sees the new shapeId.
			animationBase.prepare(this);
		}
	}

	// Overriding Effect
	public final void setOverrideEffect(Effect effect) {
		this.overrideEffect = effect;
	}

	public final void setTextGroup(TextGroup textGroup) {
		this.textGroup = textGroup;
	}

	@Override
	public final void applyProperties(HashMap properties) {
		// Keeps the caller's map itself, so later changes to it show up in getTextStart and
		// getTextEnd.
		this.properties = properties;
	}

	public final void setAnimationBase(AnimationBase animationBase) {
		this.animationBase = animationBase;
	}

	public final AnimEffect getParentEffect() {
		return parent;
	}

	public final void setHidden2(boolean hidden2) {
		this.hidden2 = hidden2;
	}

	public final void setParent(AnimEffect parent) {
		this.parent = parent;
	}

	public final boolean isHidden2() {
		return hidden2;
	}

	@Override
	public final void remap(HashMap remap, int extraOffset) {
		// Looks up the list for the current target id, with an Integer key by autoboxing. When the
		// list's first element is non-null, the target becomes that element's id plus extraOffset.
		// Example: target 4 mapped to an element with id 20 and offset 100 becomes 120. A null
		// map, a missing key or an empty list leaves the target unchanged.
		int targetId = getTargetId();

		if (remap != null) {
			ArrayList arrayList = (ArrayList) remap.get(targetId);

			if (arrayList != null) {
				// only the first mapped element is used
				int length1 = 0;
				if (length1 < arrayList.size()) {
					PresentationElement wi = (PresentationElement) arrayList.get(length1);

					if (wi != null) {
						setTargetId(wi.getId() + extraOffset);
					}
				}
			}
		}
	}

	// moves the target id by the given offset
	@Override
	public final void seek(int index) {
		setTargetId(getTargetId() + index);
	}

	@Override
	public final AnimEffect clone() throws CloneNotSupportedException {
		// After the inherited clone, children is replaced by a new list of cloned child elements,
		// each re-parented to the copy, so the copy's child list is separate from the original's.
		AnimEffect ae = (AnimEffect) super.clone();
		ae.children = new ArrayList();
		for (PresentationElement wi : (List<PresentationElement>) children) {
			wi = (PresentationElement) wi.clone();
			wi.setParent(ae);
			ae.children.add(wi);
		}
		return ae;

	}

}
