/*
 * Holds the settings of one slide animation effect (trigger, style, method, timing, repeat, fill
 * colour, text range and target) and turns them into frame animations. Setters and parse methods
 * fill the fields, and getAnimationType and getEffectClass map style and method onto numeric
 * codes. The option getters near the end forward those values under other names. buildAnimation
 * merges the added key frames into one composite and then wraps it in order: emphasis state
 * change, auto-reverse, repeat, rewind and hide-after. Targets resolve through resolveShapeIndex
 * into the stored resolvedShapeId, and createEffect exposes the built animation as per-frame
 * keyframe tracks.
 */
package com.melrolin.poja.generalelmts.anim;

import com.melrolin.animation.Animation;
import com.melrolin.animation.AnimationState;
import com.melrolin.animation.Effect;
import com.melrolin.animation.FrameAnimation;
import com.melrolin.animation.Keyframes;
import com.melrolin.animation.Timeline;
import com.melrolin.animation.ColorEffect;
import com.melrolin.animation.ColorFadeEffect;
import com.melrolin.animation.CompositeAnimation;
import com.melrolin.animation.ConstantSequence;
import com.melrolin.animation.Curve;
import com.melrolin.animation.DarkenColorEffect;
import com.melrolin.animation.FlashBulbEffect;
import com.melrolin.animation.FrameState;
import com.melrolin.animation.HueFade;
import com.melrolin.animation.HueShift120ColorEffect;
import com.melrolin.animation.HueShift180ColorEffect;
import com.melrolin.animation.HueShift240ColorEffect;
import com.melrolin.animation.RepeatAnimation;
import com.melrolin.animation.ValidatingEffect;
import com.melrolin.animation.WrapperEffect;
import com.melrolin.poja.AnimatedElement;
import com.melrolin.poja.PptFileContainer;
import com.melrolin.poja.PresentationExporterV4;
import com.melrolin.poja.generalelmts.AudioElement;
import com.melrolin.poja.generalelmts.Presentation;
import com.melrolin.poja.generalelmts.PresentationView;
import com.melrolin.slides.EffectOptions;

import java.awt.Color;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class AnimationEffect2 extends AnimationGroup implements EffectOptions {
	/**
	 * AnimationStep objects in insertion order; buildAnimation turns each one into a child of a
	 * single composite, started with no offset.
	 */
	private ArrayList keyFrames = new ArrayList();
	
	private static final Logger logger = Logger.getLogger(AnimationEffect2.class);
	
	
	public final boolean appendFlag = false;

	private boolean fade = false;
	private boolean fillSolid = false;
	private boolean unusedFlag = false;
	
	private int startProperty; // 1 = click, 2 = with previous, 3 = after previous
	private int effectStyle; // 1=entrance, 2=exit, 3=emphasis, 4=path
	private int direction;
	private int directionSub;	
	private String pathScript;
	private int speed;
	private int maxRepeat = 0;	
	private int effectMethod;	
	/**
	 * These are passed straight to java.awt.Color in getFillColor, which throws
	 * IllegalArgumentException for any component outside 0–255.
	 */
	private int fillRed, fillGreen, fillBlue; // colors
	private double baseOffset = 0;
	private double baseScale = 0;
	private double scaleX = 1.0;
	private double scaleY = 1.0;
	
	boolean animateByLetter;
	boolean animateByWord;
	int animationTextDelay;
	
	// target: either a slide or shape ID (if shapeId <= 0, the slide number is used)
	private AnimatedElement slide = null;
	private int shapeId = -1;

	public PptFileContainer presentation;
	
	protected float opacity = 0;
	
	
	/*
	 * Emphasis methods that also get their state-change animation
	 */
	protected int[] specialMethods = {1,7,8,14,19,21,22,23,24,25,27,30,32,33,35};
	
	int loopCount = 0;
	/**
	 * -1 means no slide target; hasTarget and isSlideTarget treat any value of 0 or more as set,
	 * so slide 0 counts as a target.
	 */
	int slideNumber = -1;
	
	
	
	/**
	 * Chains to the no-argument constructor first so entries and timing exist before presentation
	 * is stored; computeShapeId dereferences presentation.
	 */
	public AnimationEffect2(PptFileContainer presentation1) {
		this();
		this.presentation = presentation1;
	}
	public AnimationEffect2() {
		// The entries field has no initializer, so addEntry, updateEntry and findEntryValue all
		// depend on this assignment.
		this.entries = new ArrayList();
		this.timing = ValueResolver.getInstance();
	}
	
	
	/**
	 * Every entry whose name equals old_name and whose index equals step is updated, so duplicates
	 * all change; entries with a null name are skipped, and no match leaves the list as it was.
	 */
	public final void updateEntry(String old_name, String update_val, int step) {	
		int count = entries.size();
		for ( int i=0;i<count;i++ ) {
			ElementInfo entry = (ElementInfo)entries.get(i);
			if ( entry.name != null ) {
				if ( entry.name.equals(old_name) ) {
					if ( entry.index == step )  entry.value = update_val;
				}
			}
		}
	}
	
	/**
	 * Scans the whole list and keeps overwriting base, so the last matching entry in list order
	 * wins. For example, entries x@1→"a" and x@3→"b" give "b" for step 4 and "a" for step 2,
	 * because the index must be strictly below step. A value equal to the name itself is ignored.
	 */
	public final String findEntryValue( String name, int step ) {		
		String base = null;
		int count = entries.size();		
		
		for ( int i=0;i<count;i++ ) {
			ElementInfo entry = (ElementInfo)entries.get(i);			
			// The style test sits inside the loop, so for any style other than 2 every entry is
			// skipped and null is returned.
			if ( getEffectStyle() == 2 ) {
				if ( entry.name != null ) {
					if ( entry.name.equals(name) ) {
						if ( entry.index < step ) {
							if ( entry.value != null )  {
								if ( !entry.value.equals(name) ) base = entry.value;
							}
						}						
					}
				}
			}
		}		
		return (base);
	}
	
	
	/**
	 * Appends without checking for an existing entry with the same name and index.
	 */
	public final void addEntry( int c, String s ) {
		this.entries.add( new ElementInfo(this, c, s) );
	}
	
	ArrayList entries;
	
   
    protected final int getEffectStyle() {
        return effectStyle;
    }
    public final String getPathScript() {
        return pathScript;
    } 
    public final int getSpeed() {
        return speed;
    } 
    public final int getStartProperty() {
        return startProperty;
    }  
    public final void setDelayTime(int newdelay) {
        this.delayTime = newdelay;
    }    
    public final void setDirection(int newdir) {
        this.direction = newdir;
    }    
    
    public final void setDirectionSub(int newdirsub) {
        this.directionSub = newdirsub;
    }
    
    public final void setEffectMethod(int newmethod) {
        this.effectMethod = newmethod;
    }
    
    public final void setEffectStyle(int newstyle) {
        this.effectStyle = newstyle;
    }    
    
    /**
     * Unknown strings leave effectStyle unchanged; a null argument throws NullPointerException
     * because equals is called on it.
     */
    public final void parseEffectStyle(String s) {
		if (s.equals("entr")) {
		    this.effectStyle = 1;
		} else if (s.equals("exit")) {
		    this.effectStyle = 2;
		} else if (s.equals("emph")) {
		    this.effectStyle = 3;
		} else if (s.equals("path")) {
		    this.effectStyle = 4;
		}
    }    
    
    public final void setPathScript(String newpath){
        this.pathScript = newpath;
    }
    
    /**
     * Keeps the largest speed seen. For example, 500 followed by 300 leaves 500; only resetSpeed
     * lowers it.
     */
    public final void updateSpeed(int newspeed) {
    	this.speed = Math.max(this.speed, newspeed);
    }
    
    public final void setStartProperty(int newprop) {
        this.startProperty = newprop;
    }    
	
	/**
	 * Unknown names leave startProperty unchanged, and null throws NullPointerException.
	 */
	public final void parseStartProperty(String property) {
		if(property.equals("clickEffect"))
	    {
	        this.startProperty = 1;
	    }
	    else if(property.equals("withEffect"))
	    {
	        this.startProperty = 2;
	    }
	    else if(property.equals("afterEffect"))
	    {
	        this.startProperty = 3;
	    }
		
	}    
	
	public final void setMaxRepeat(int newrepeat) {
		this.maxRepeat = newrepeat;
	}

    @Override
    public final String toString() {
        // Multi-line debug dump, one labelled value per line; the text start and end come through
        // their getters, so unset ranges print -1.
        StringBuffer buffer = new StringBuffer();
        buffer.append("    Shape ID: ");
        buffer.append(this.getZOrder());
        buffer.append("\n");
        buffer.append("    Start Propety: ");
        buffer.append(this.startProperty);
        buffer.append("\n");
        buffer.append("    Effect Method: ");
        buffer.append(this.effectMethod);
        buffer.append("\n");
        buffer.append("    Effect Style: ");
        buffer.append(this.effectStyle);
        buffer.append("\n");
        buffer.append("    Direction: ");
        buffer.append(this.direction);
        buffer.append("\n");
        buffer.append("    Directionsub: ");
        buffer.append(this.directionSub);  
        buffer.append("\n");
        buffer.append("    Path Script: ");
        buffer.append(this.pathScript);  
        buffer.append("\n");
        
        buffer.append("    Delay Time: ");
        buffer.append(this.delayTime);
        buffer.append("\n");
        buffer.append("    Speed: ");
        buffer.append(this.speed);
        buffer.append("\n");
        buffer.append("    ScaleX(%): ");
        buffer.append(this.scaleXPercent);
        buffer.append("\n");
        buffer.append("    ScaleY(%): ");
        buffer.append(this.scaleYPercent);
        buffer.append("\n");
        buffer.append("    Repeat: ");       
        buffer.append(this.repeatCount);
        buffer.append("\n"); 
        buffer.append("    isFade: ");
        buffer.append(this.fade);
        buffer.append("\n");
                
        buffer.append("    isFillSolid: ");
        buffer.append(this.fillSolid);
        buffer.append("\n");
        buffer.append("    Fill Color:  ");
        buffer.append(this.fillRed);
        buffer.append(" ");
        buffer.append(this.fillGreen);
        buffer.append(" ");
        buffer.append(this.fillBlue);
        buffer.append("\n");
        buffer.append("    AutoReverse: ");
        buffer.append(this.autoReverse);
        buffer.append("\n");
        buffer.append("    Rewind: ");
        buffer.append(this.rewind);
        buffer.append("\n");
        buffer.append("    AnimTextStartPosition: ");
        buffer.append(getTextStart());
        buffer.append("\n");
        buffer.append("    AnimTextEndPosition: ");
        buffer.append(getTextEnd());
        buffer.append("\n");
        buffer.append("    Animate text by Letter: ");
        buffer.append(this.animateByLetter);
        buffer.append("\n");
        buffer.append("    Animate text by Word: ");
        buffer.append(this.animateByWord);
        buffer.append("\n");
        buffer.append("    Animation text delay: ");
        buffer.append(this.animationTextDelay);
        buffer.append("\n");
        buffer.append("    RepeatUntilNextSlide : ");
        buffer.append(this.repeatUntilNextSlide);
        buffer.append("\n");
        buffer.append("    Stop Sound: ");
        buffer.append(this.stopSound);
        buffer.append("\n");
        buffer.append("\t");
        buffer.append("Hide after Animation: ");
    	buffer.append(this.hideAfterAnimation);
    	buffer.append("\n");
    	buffer.append("\t");
    	buffer.append("Sound as Animation: ");
    	buffer.append(this.soundAsAnimation);
    	buffer.append("\n");

        return buffer.toString();
    }     

	private int delayTime;
	
	/**
	 * In the shown code these are read only by toString; they are separate from the scaleX and
	 * scaleY multipliers.
	 */
	private int scaleXPercent;
	private int scaleYPercent;

	/**
	 * After a reset, the next updateSpeed takes the new value outright, as long as it is not
	 * negative.
	 */
	public final void resetSpeed() {
		speed = 0;
	}
		
    /*
     * Check if it is a click effect 
     */
    public final boolean isClickEffect() {
        return this.getStartProperty() == 1;
    }


	public final int getBuildType() {
		return 0;
	}


	public final int getBuildLevel() {
		return 1;
	}
	
	
	public final int getDelayTime() {
		return delayTime;
	}
	/**
	 * Speed times the repeat count (at least 1), doubled for auto-reverse. For example, speed 500,
	 * repeat 3 and auto-reverse give 3000. buildAnimation uses this as the start time of the hide
	 * step.
	 */
	public final int getTotalDuration() {
		return speed * getRepeatCount() * (isAutoReverse() ? 2 : 1);
	}


	/**
	 * Maps the effect style and method to an animation type code.
	 */
	public final int getAnimationType() {
		
		int type;
		
		// Entrance returns here only for method 11; every other entrance method and every exit
		// method breaks out to the shared table below. Emphasis, path and unknown styles all
		// return inside this switch.
		switch(this.getEffectStyle()) {
		case 1: // entrance
			switch(effectMethod) {
			case 11: return 10011;
			default:
				break;
			}
			break;
			
		case 2: // exit
			break;
			
		case 3: // emphasis
			// For example, emphasis method 6 gives 18 and method 26 gives 30026; any method not
			// listed gives 1000.
			switch(effectMethod) {
			case 1: type = 35;
			break;
			case 6: type = 18;
			break;
			case 7: type = 37;
			break;
			case 8: type = 38;
			break;
			case 14: type = 30014;
			break;
			case 19: type = 30019;
			break;
			case 21: type = 30021;
			break;
			case 22: type = 30022;
			break;
			case 23: type = 30023;
			break;
			case 24: type = 30024;
			break;
			case 25: type = 30025;
			break;
			case 26: type = 30026;
			break;
			case 27: type = 30027;
			break;
			case 30: type = 30030;
			break;
			case 32: type = 30032;
			break;
			case 33: type = 30033;
			break;
			case 35: type = 34;
			break;
			case 36: type = 30036;
			break;
			default: type = 1000;
			}
			return (type);
			
		case 4: // motion path
			return 500;
			
		default:
			return 1000;
		}
		
		// entrance and exit effects share this table
		switch(effectMethod) {
		case 1: type = 16;
		break;
		case 2: type = 9;
		break;
		case 7: type = 8;
		break;
		case 10: type = 39;
		break;
		case 15: type = 11;
		break;
		case 17: type = 12;
		break;
		case 19: type = 14;
		break;
		case 23: type = 13;
		break;
		case 26: type = 36;
		break;
		case 28: type = 27;
		break;
		case 34: type = 29;
		break;
		case 37: type = 23;
		break;
		case 39: type = 32;
		break;
		case 42: type = 20;
		break;
		case 43: type = 33;
		break;
		case 47: type = 21;
		break;
		case 50: type = 26;
		break;
		case 51: type = 31;
		break;
		case 54: type = 30;
		break;
		case 55: type = 22;
		break;
		case 58: type = 28;
		break;
		// Methods not in the table give 2. For example, an exit with method 10 gives 39.
		default: type = 2;
		}
		return (type);
	}

	/**
	 * A text start of 0 or more gives 0; the default start of -1 gives 16384.
	 */
	public final int getTextOffset() {
		if (getTextStart() >= 0) return 0;
		return 16384;
	}
	public final int getFlags() {
		return 0;
	}

	/**
	 * Maps the effect style to its effect class.
	 */
	public final int getEffectClass() {
		// Entrance (1) and unknown styles fall through to 0.
		switch (getEffectStyle()) {
			case 2:
				return 2;
				
			case 3:
				return 1;
				
			case 4:
				return 3;	
			
		}
		return 0;
	}

	public final int getMaxRepeat() {
		return maxRepeat;
	}

	/**
	 * A positive shapeId takes priority over the slide number. The presentation's edit chain is
	 * preferred over the document's default styles. A slide number with no Presentation ancestor
	 * is returned unchanged: shapeId 0 and slideNumber 2 with no ancestor give 2. No target gives
	 * -1.
	 */
	public final int resolveShapeIndex() {
		int result = -1;
		Presentation doc = (Presentation)findAncestorOfType(Presentation.class);
		if (shapeId > 0) {
			if (presentation != null) {
				result = presentation.getEditChain().findIdByRefUnsaved(shapeId);
			} else if (doc != null) {
				result = doc.getDefaultStyles().findId(shapeId);
			}
		} else if (slideNumber >= 0) {
			if (doc != null) {
				result = doc.getDefaultStyles().findId(slideNumber);
			} else {
				result = slideNumber;
			}
		}
		return result;
	}

	/**
	 * Unlike hasTarget, a slide number only counts here when no positive shape id is set.
	 */
	public final boolean isSlideTarget() {
		return (shapeId <= 0 && slideNumber >= 0);
	}

	public final void setShapeId(int num) {
		shapeId = num;
	}

	public final boolean hasTarget() {
		return (shapeId > 0 || slideNumber >= 0);
	}

	public final boolean isInteractive() {
		return (false);
	}
	public final boolean isStopSound() {
		return stopSound;
	}

	/**
	 * Picks the emphasis state-change effect from the type code. Codes without a case, such as 18,
	 * 34, 38, 30026, 30036 and all entrance, exit and path codes, get a ConstantSequence.
	 */
	public final FrameAnimation createAnimation() {
		FrameAnimation effect = null;
		switch (this.getAnimationType()) {
			case 35:
				effect = ColorEffect.fadeTo(1,1, this.getFillColor());
				break;
				
			case 37:
				effect = ColorEffect.fadeTo(2,1, this.getFillColor());
				break;
				
			case 30014:
				effect = new ColorFadeEffect(this.getFillColor());
				break;
				
			case 30019:
				effect = new ColorFadeEffect(this.getFillColor());
				break;
				
			case 30021:
				effect = new HueShift120ColorEffect();
				break;
				
			case 30022:
				effect = new HueShift180ColorEffect();
				break;
				
			case 30023:
				effect = new HueShift240ColorEffect();
				break;

			case 30024:
				effect = new DarkenColorEffect();
				break;

			case 30025:
				effect = new FlashBulbEffect();
				break;
				
			case 30027:
				ColorFadeEffect col = new ColorFadeEffect(this.getFillColor());
				CompositeAnimation tri= new CompositeAnimation();
				// One ColorFadeEffect instance fills the first half, and the same instance wrapped
				// in a WrapperEffect fills the second half.
				tri.addEffect(col, 0, 0.5);
				tri.addEffect(new WrapperEffect(col), 0.5, 0.5);
				effect = tri;
				break;
				
			case 30030:
				effect = new HueFade();
				break;
				
			case 30032:
				ColorFadeEffect col2 = new ColorFadeEffect(this.getFillColor());
				CompositeAnimation after = new CompositeAnimation();
				// A single colour fade over 0 to 0.3; nothing is added for the rest of the span.
				after.addEffect(col2, 0, 0.3);
				effect = after;
				break;
				
			case 30033:
				ColorFadeEffect col3 = new ColorFadeEffect(this.getFillColor());
				CompositeAnimation onOff = new CompositeAnimation();
				// Built the same way as code 30027: one shared fade, plain for the first half and
				// wrapped for the second half.
				onOff.addEffect(col3, 0, 0.5);
				onOff.addEffect(new WrapperEffect(col3), 0.5, 0.5);
				effect = onOff;
				break;
				
			default:
					effect = new ConstantSequence();
		}
		return (effect);
	}
	

	public final boolean isEntrance() {
		return getEffectStyle() == 1;
	}
	
	
	/**
	 * The getter maps 0 or negative values to 1, so a single run is the floor.
	 */
	private int repeatCount = 1; // number of times to repeat

	public final int getRepeatCount() {
		return repeatCount <= 0 ? 1 : repeatCount;
	}

	/**
	 * Only raises the count. For example, 3 then 2 stays 3; nothing shown lowers it.
	 */
	public final void raiseRepeatCount(int newCount) {
		// Repeat count is a max of all possible values
		if (repeatCount < newCount)
			repeatCount = newCount;
	}
	

	/**
	 * Tokens are split on whitespace. M, L and C take fractions of the slide size, offset from the
	 * shape's top-left corner. For example, a 720x540 slide, a shape at (100,50) and "M 0 0 L 0.5
	 * 0.25" give moveTo(100,50) then lineTo(460,185). Missing operands throw
	 * NoSuchElementException, and non-numeric operands throw NumberFormatException.
	 */
	public final static GeneralPath parsePath(String pathStr, Rectangle2D shapeBounds,
		Dimension2D slideSize) {
		GeneralPath result = new GeneralPath();
		StringTokenizer tokens = new StringTokenizer(pathStr);
	
		// Path coordinates are fractions of the slide size
		double width = slideSize.getWidth();
		double height = slideSize.getHeight();
	
		// Offset the x and y by start of the shape
		float xungrid = (float)shapeBounds.getX();
		float yungrid = (float)shapeBounds.getY();
	
	    while (tokens.hasMoreTokens()) {
			String elem = tokens.nextToken();
			Float x1, x2, x3, y1, y2, y3;
	
			
			if (elem.equals("M")) {
				x1 = new Float(tokens.nextToken());
				y1 = new Float(tokens.nextToken());
				// A path must start with M. GeneralPath throws IllegalPathStateException for
				// lineTo or curveTo before any moveTo.
				result.moveTo((float)(xungrid+x1.floatValue() * width), 
							  (float)(yungrid+y1.floatValue() * height));
	
			} else if (elem.equals("L")) {
				x1 = new Float(tokens.nextToken());
				y1 = new Float(tokens.nextToken());
				result.lineTo((float)(xungrid+x1.floatValue() * width), 
							  (float)(yungrid+y1.floatValue() * height));
	
			} else if (elem.equals("C")) {
				x1 = new Float(tokens.nextToken());
				y1 = new Float(tokens.nextToken());
				x2 = new Float(tokens.nextToken());
				y2 = new Float(tokens.nextToken());
				x3 = new Float(tokens.nextToken());
				y3 = new Float(tokens.nextToken());
				result.curveTo((float)(xungrid+x1.floatValue() * width), 
							   (float)(yungrid+y1.floatValue() * height),
							   (float)(xungrid+x2.floatValue() * width), 
							   (float)(yungrid+y2.floatValue() * height),
							   (float)(xungrid+x3.floatValue() * width), 
							   (float)(yungrid+y3.floatValue() * height));
	
			} else if (elem.equals("l")) {
				x1 = new Float(tokens.nextToken());
				y1 = new Float(tokens.nextToken());
				// Lowercase commands are relative to the current point, scaled the same way. With
				// no prior segment, getCurrentPoint returns null and this line throws
				// NullPointerException.
				Point2D point = result.getCurrentPoint();
				result.lineTo((float)(point.getX()+x1.floatValue() * width), 
							  (float)(point.getY()+y1.floatValue() * height));
	
			} else if (elem.equals("c")) {
				x1 = new Float(tokens.nextToken());
				y1 = new Float(tokens.nextToken());
				x2 = new Float(tokens.nextToken());
				y2 = new Float(tokens.nextToken());
				x3 = new Float(tokens.nextToken());
				y3 = new Float(tokens.nextToken());
				Point2D point = result.getCurrentPoint();
				result.curveTo((float)(point.getX()+x1.floatValue() * width), 
							   (float)(point.getY()+y1.floatValue() * height),
							   (float)(point.getX()+x2.floatValue() * width),
							   (float)(point.getY()+y2.floatValue() * height),
							   (float)(point.getX()+x3.floatValue() * width),
							   (float)(point.getY()+y3.floatValue() * height));
	
			} else if (elem.equalsIgnoreCase("E")) {
			}
		}
		return result;
	}

	public final void setFade(boolean isFadeOut) {
		this.fade = isFadeOut;
	}
	
	public final void setFillSolid(boolean isFillSolid) {
		this.fillSolid = isFillSolid;
	}
	

	/**
	 * The array needs at least three elements, or ArrayIndexOutOfBoundsException is thrown; extra
	 * elements are ignored.
	 */
	public final void setFillColor(int[] fillcolorRGB) {
		this.fillRed = fillcolorRGB[0];
		this.fillGreen = fillcolorRGB[1];
		this.fillBlue = fillcolorRGB[2];
	}	
	
	
	public final void setFillColor(int r, int g, int b) {
		this.fillRed = r;
		this.fillGreen = g;
		this.fillBlue = b;
	}	
	
	public final int getFillRed() {
		return fillRed;
	}	
	
	public final int getFillGreen() {
		return fillGreen;
	}	
	
	public final int getFillBlue() {
		return fillBlue;
	}
	
	public final Color getFillColor() {
		return new Color(getFillRed(),getFillGreen(),getFillBlue());
	}

	public final boolean isAutoReverse() {
		return autoReverse;
	}
	
	public final void setAutoReverse(boolean newval) {
		autoReverse = newval;
	}
	
	
	public final boolean isRewind() {
		return rewind;
	} 
	
	public final void setRewind(boolean newval) {
		rewind = newval;
	}
	

	/**
	 * Letter wins when both flags are set: letter gives 2, word gives 1, neither gives 0.
	 */
	public final int getTextUnit() {
		if (isAnimateByLetter()) {
			return 2;
		} else if (isAnimateByWord()) {
			return 1;
		} else {
			return 0;
		}
	}	
	
	private boolean rewind;
    
	public final void addKeyFrame(AnimationStep frame) {
		keyFrames.add(frame);
	}
	ArrayList paths;

	
	/**
	 * Each call builds a fresh tree from the current key frames and flags. The wrap order matters:
	 * the state change joins before auto-reverse so the reverse covers it, and repeat then replays
	 * the reversed pair.
	 */
	public final FrameAnimation buildAnimation(FrameState frameState, Dimension2D slideSize) {
		FrameAnimation animation = null;
		
		CompositeAnimation result = new CompositeAnimation(false);
		for (int i=0; i<keyFrames.size(); i++) {
			AnimationStep frame = (AnimationStep)keyFrames.get(i);
			FrameAnimation child = frame.createAnimation(frameState, slideSize, 
				frame.getStartIndex(), frame.getEndIndex());
			
			result.addEffect(child);
		}
		
		animation = result;
		
		
		// Emphasis effects listed in specialMethods also get their state-change animation
		if (isEmphasisMatch()) {
			CompositeAnimation chain = new CompositeAnimation();
			// Both children start at 0, so the key frames and the state change run together.
			chain.addEffect(animation, 0);
			FrameAnimation stateChange = this.createAnimation();
			if (stateChange != null) {
				chain.addEffect(stateChange, 0);
			}
			animation = chain;
		}
		
		
		
		if (isAutoReverse()) {
			CompositeAnimation chain = new CompositeAnimation();
			// The forward animation takes the first half of the span, and the same animation
			// wrapped in WrapperEffect takes the second half.
			chain.addEffect(animation, 0, 0.5);
			chain.addEffect(new WrapperEffect(animation), 0.5, 0.5);
			animation = chain;
		}
		if (getRepeatCount() > 1) {
			animation = new RepeatAnimation(animation, getRepeatCount());
		}
		// Exit effects (class 2) are never wrapped in ValidatingEffect, even with rewind set.
		if (isRewind() && getEffectClass() != 2) {
			animation = new ValidatingEffect(animation);
		}
		if (isHideAfterAnimation() && !isRewind()) {
			 FrameAnimation lastKeyFrameEffect = Curve.stepToLast();
			 CompositeAnimation hideEffect = new CompositeAnimation();
			 hideEffect.addEffect(animation);
			 // The hide step starts at the total duration and lasts 10. For example, speed 500,
			 // repeat 2 and no reverse start it at 1000.
			 hideEffect.addEffect(lastKeyFrameEffect, getTotalDuration(), 10);
			 animation = hideEffect;
		}
		return animation;
	}
	
	/**
	 * True only for emphasis style 3 with a method listed in specialMethods. Method 6 has a type
	 * code but no entry there, so it gets no state change.
	 */
	private boolean isEmphasisMatch() {
		boolean result = false;
		for (int i=0; i<specialMethods.length; i++) {
			if (effectStyle == 3 && effectMethod == specialMethods[i]) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	public final ArrayList getKeyFrames() {
		return keyFrames;
	}
	
	
	public final ArrayList getPaths() {
		return paths;
	}
	
	boolean repeatUntilNextSlide;
	
	
	protected ValueResolver timing;
	
	public final void setSlideNumber(int number) {
		slideNumber = number;		
	}


	public final double getScaleY() {
		return scaleY;
	}


	public final void setScaleY(double mult) {
		this.scaleY = mult;
	}


	public final double getScaleX() {
		return scaleX;
	}


	public final void setScaleX(double mult) {
		this.scaleX = mult;
	}
	
	private int animTextStart = -1;  // start Index For Animation Text
	private int animTextEnd = -1;    // end Index  For Animation Text
	
	public final int getTextStart() {
		return animTextStart;
	}

	public final void setTextStart(int textStart) {
		this.animTextStart = textStart;
	}	
	
	public final int getTextEnd() {
		return animTextEnd;
	}
	
	public final void setTextEnd(int textEnd) {
		this.animTextEnd = textEnd;
	}	
	
	public final boolean isAnimateByLetter() {
		return animateByLetter;
	}

	public final void setAnimateByLetter(boolean animateByLetter) {
		this.animateByLetter = animateByLetter;
	}

	public final boolean isAnimateByWord() {
		return animateByWord;
	}

	public final void setAnimateByWord(boolean animateByWord) {
		this.animateByWord = animateByWord;
	}

	public final int getAnimationTextDelay() {
		return animationTextDelay;
	}

	public final void setAnimationTextDelay(int animationTextDelay) {
		this.animationTextDelay = animationTextDelay;
	}
	
	public final ValueResolver getTiming() {
		return timing;
	}	
	
	public final void setRepeatUntilNextSlide(boolean flag) {
		this.repeatUntilNextSlide = flag;
	}
	
	public final int computeShapeId() {
		// Needs presentation to be set, so it cannot be used with the no-argument constructor
		// alone. Only sounds are in the edit chain: a shape target (index -1 there) keeps its own
		// shape id, which ShapeGroupV4 matches against its shapes (as the 5.0 ShapeGroup matches
		// the raw target id).
		int index = resolveShapeIndex();
		// A shape target missing from the edit chain keeps its own id. Otherwise measureImage
		// receives the index as is, even -1 when a slide lookup fails.
		if (index < 0 && shapeId > 0) {
			return shapeId;
		}
		return presentation.getWriter().measureImage(index);
	}
	
	public final int getShapeIdIn(PresentationView serializer) {
		// The serializer must be a PresentationExporterV4 or this cast throws.
		return ((PresentationExporterV4)serializer).measureImage(resolveShapeIndex());
	}
	
	private boolean autoReverse;
	boolean hideAfterAnimation;
	
	
	public final float getOpacity() {
		return opacity;
	}

	public final void setOpacity(float opacity) {
		this.opacity = opacity;
	}
	boolean stopSound;
	
	public final void setStopSound(boolean stopSound) {
		this.stopSound = stopSound;
	}
	
	/**
	 * slide must not be null. A negative fallback index keeps the previous slideNumber.
	 */
	public final void setSlide(AnimatedElement slide) {
		this.slide = slide;
		int target = slide.getFallbackIndex();
		if (target >= 0) {
			this.setSlideNumber(target);
		}
	}
	
	/**
	 * True when no slide is set or when the slide reports it is not animated.
	 */
	public final boolean isSlideValid() {
		boolean result = true;
		if (slide != null && !slide.isNotAnimated()) result = false;
		return result;
	}
	boolean soundAsAnimation;
	
	/**
     * @return Returns the hideAfterAnimation.
     */
    public final boolean isHideAfterAnimation() {
        return hideAfterAnimation;
    }
    /**
     * @param hideAfterAnimation The hideAfterAnimation to set.
     */
    public final void setHideAfterAnimation(boolean hideAfterAnimation) {
        this.hideAfterAnimation = hideAfterAnimation;
    }

    public final void refreshShapeId() {
    	resolveShapeId();
    }
    
    public final void refreshShapeIdFor(PresentationView serializer){
    	resolveShapeIdFor(serializer);
    }
    
    /**
     * With no target, resolvedShapeId keeps its previous value, -1 by default.
     */
    private void resolveShapeId() {
    	if (hasTarget()) {
    		resolvedShapeId = computeShapeId();
    	}
    }
    
    public final void resolveShapeIdFor(PresentationView serializer) {
    	if (hasTarget()) {
    		resolvedShapeId = getShapeIdIn(serializer);
    	}
    }
    
    /**
     * Stays -1 until a refresh, resolveShapeIdFor or render with a timing source stores a result.
     */
    private int resolvedShapeId = -1;
    
    public final int getResolvedShapeId() {
    	return resolvedShapeId;
    }
    
    public final boolean isSoundAsAnimation() {
        return soundAsAnimation;
    }
    
    public final void setSoundAsAnimation(boolean soundAsAnimation) {
        this.soundAsAnimation = soundAsAnimation;
    }
	@Override
	public final void render(PresentationView ni) {
		super.render(ni);
		// Requires a Presentation ancestor whenever a timing source is set, because doc is
		// dereferenced without a null check.
		if (timingSource != null) {
			
			// Register a sound element for the timing source in the presentation
			Presentation doc = (Presentation)findAncestorOfType(Presentation.class);
			AudioElement audio = new AudioElement();
			audio.setParent(this);
			audio.setEmbeddedId(timingSource.getText());
			int globalSound = audio.getSoundId();
			doc.getDefaultStyles().register(globalSound, audio);
			
			// Must come before getShapeIdIn, because resolveShapeIndex reads shapeId. The lookup
			// then uses the edit chain if presentation is set, or else the default styles where
			// the sound was just registered.
			this.setShapeId(globalSound);
			
			resolvedShapeId = getShapeIdIn(ni);
			
			this.setStopSound(timingSource.isActive());
		}
		
	}

	
	// Running rotation of the effect, in degrees: each relative rotation ("r") of the 2002 reader
	// continues from it.
	private float rotation;
	public final float getRotation() {
		return rotation;
	}
	public final void setRotation(float rotation) {
		this.rotation = rotation;
	}
	// Visual element type of the target (2 = a text range), from the 2002 target atom.
	private int targetType;
	public final int getTargetType() {
		return targetType;
	}
	public final void setTargetType(int targetType) {
		this.targetType = targetType;
	}
	// Set by the 2002 reader when a behaviour record it does not know comes before any path.
	private boolean noProperty;
	public final void markNoProperty() {
		noProperty = true;
	}
	/**
	 * When null, render adds no sound and leaves the target unchanged.
	 */
	private FlagAnimation timingSource;
	
	public final void setAnimationTiming(FlagAnimation source) {
		this.timingSource = source;
	}

	// SlideOptions (the 4.0 Animatable) under the getters above, as AnimEffect answers them.
	public final int getMarginLeft() { return getTextOffset(); }
	public final int getDelay() { return getDelayTime(); }
	public final int getMarginRight() { return getMaxRepeat(); }
	public final int getMarginBottom() { return getBuildLevel(); }
	public final int getLineSpacing() { return getBuildType(); }
	public final int getIndent() { return getTextUnit(); }
	public final int getTabStop() { return resolveShapeIndex(); }
	public final boolean isBulleted() { return hasTarget(); }
	public final boolean isUnderlined() { return isStopSound(); }
	public final boolean isItalic() { return isSlideTarget(); }
	public final boolean isBold() { return isClickEffect(); }
	public final boolean isShadowed() { return isInteractive(); }
	public final int getEffectKind() { return getAnimationType(); }
	public final int getMaxHeight() { return getFlags(); }
	public final int getDuration() { return getTotalDuration(); }
	public final int getTrigger() { return getStartProperty(); }
	public final int getEffectCategory() { return getEffectClass(); }
	/**
	 * Intentionally does nothing with the style set.
	 */
	public final void applyProperties(java.util.HashMap styleSet) { }
	public final boolean isWrapped() { return isAnimateByLetter(); }
	public final boolean isHidden() { return isAnimateByWord(); }

	// EffectOptions, what the film writer plays an effect by: the mark is a sound's sample id (a
	// shape target has none), the pause the emphasis state change, and the effect renders the 4.0
	// animation of this effect into the writer's keyframes, track by track.
	public final int getMark() { return resolveShapeIndex() < 0 ? -1 : getResolvedShapeId(); }
	public final boolean needsPause() { return isEmphasisMatch(); }
	public final ArrayList getExtras() { return null; }

	public final Effect createEffect(Animation animation, Dimension2D size) {
		return new Effect() {
			public Keyframes render(int currentFrame, int totFrames, Animation anim, Dimension2D screenSize) {
				// Seeds the state from the passed Animation's rectangle, colours, alphas and
				// rotation. buildAnimation runs again on every render call, so changes to key
				// frames or flags take effect on the next frame.
				AnimationState state = AnimationState.ofRectangle(anim.getRectangle());
				state.setFillColor(anim.getFillColour());
				state.setBorderColor(anim.getPenColour());
				state.setOpacity(anim.getFillAlpha());
				state.setScale(anim.getLineAlpha());
				state.setRotation(anim.getRotation());
				Timeline timeline = buildAnimation(state, screenSize).apply(currentFrame, totFrames, state, screenSize);
				// Stored in pairs: each even slot holds a Timeline track key and the following odd
				// slot holds its Keyframes key. The loop below steps by 2, so a new track must be
				// added as an adjacent pair.
				Object[] tracks = { Timeline.LOCATION, Keyframes.LOCATION, Timeline.SIZE, Keyframes.SIZE,
						Timeline.ROTATION, Keyframes.ROTATION, Timeline.FILL_ALPHA, Keyframes.FILL_ALPHA,
						Timeline.LINE_ALPHA, Keyframes.LINE_ALPHA, Timeline.FILL_COLOUR, Keyframes.FILL_COLOUR,
						Timeline.PEN_COLOUR, Keyframes.PEN_COLOUR, Timeline.WIPE, Keyframes.WIPE };
				// Sized by the timeline's frame count, so every copied track shares that length.
				Keyframes keys = Keyframes.ofFrames(timeline.getFrameCount());
				for (int i = 0; i < tracks.length; i += 2)
					keys.putValues(tracks[i + 1], timeline.getTrack(tracks[i]));
				return keys;
			}
		};
	}
}
