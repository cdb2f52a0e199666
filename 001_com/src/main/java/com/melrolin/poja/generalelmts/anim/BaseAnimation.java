/*
 * Holds the settings of one animation and turns them into steps registered on the parent effect.
 * The parent must be an AnimationEffect2, because addStep and the subclasses cast getParent() to
 * it. addStep registers a step once and then stamps its index range. animateRange splits a range
 * into two visibility steps.
 */
package com.melrolin.poja.generalelmts.anim;

import com.melrolin.poja.generalelmts.PresentationElement;

public abstract class BaseAnimation extends PresentationElement{

    private boolean visible,  enabled,  reverse;
    private int startOffset,  count,  duration,  repeat,  priority;
    protected int startValue;
    private String content,  name,  target;
    private long timestamp;

    private String description;
    /**
     * The contains check means adding the same step twice keeps a single key-frame entry, but each
     * call overwrites its indices with the latest range.
     */
    public final void addStep(AnimationStep step, int startIndex, int endIndex){
        AnimationEffect2 e2 = (AnimationEffect2)getParent();
        if(!e2.getKeyFrames().contains(step))
        	e2.addKeyFrame(step);
        step.setEndIndex(endIndex);
        step.setStartIndex(startIndex);
    }

    public final void setCount(int val){
        count = val;
    }

    public final void setReverse(boolean val){
        reverse=val;
    }

    public final void setTarget(String id){
        target = id;
    }

    public final void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public final void setRepeat(int repeat){
        this.repeat = repeat;
    }

    public final void setStartValue(int startValue){
        this.startValue = startValue;
    }

    public final void setVisible(boolean visible){
        this.visible = visible;
    }

    public final void setDuration(int value){
        duration = value;
    }

    public final void setContent(String value){
        content = value;
    }

    public final void setTimestamp(long value){
        timestamp = value;
    }

    public final void setStartOffset(int startOffset){
        this.startOffset = startOffset;
    }

    public final void setPriority(int priority){
        this.priority = priority;
    }

    public final void setName(String name){
        this.name = name;
    }

    public final int getDuration(){
        return duration;
    }

    public final String getTarget(){
        return target;
    }

    public final void setDescription(String str){
        description = str;
    }

    public final String getDescription(){
        return description;
    }

    /**
     * Example: fromValue 2 and toValue 10 take the first branch because 2 < 5, which adds a step
     * over 1..2 with mode 3 and then a step over 3..10 with mode 2. fromValue 8 and toValue 10 add
     * 1..8 and then 9..10. Integer division makes toValue 3 a threshold of 1.
     */
    protected final void animateRange(AnimationEffect2 e2, int fromValue, int toValue){

    	if(fromValue < toValue/2){
            VisibilityStep step = new VisibilityStep(e2, this);
            addStep(step, Math.min(fromValue, 1), Math.max(fromValue, 1));
            step.setVisible(true, 3);
        }else{
            VisibilityStep step = new VisibilityStep(e2, this);
            addStep(step, 1, Math.abs(fromValue));
            step.setVisible(true, 3);
        }

        // step for the range after fromValue
        VisibilityStep step = new VisibilityStep(e2, this);
        addStep(step, fromValue+1, toValue);
        step.setVisible(true, 2);
    }

}
