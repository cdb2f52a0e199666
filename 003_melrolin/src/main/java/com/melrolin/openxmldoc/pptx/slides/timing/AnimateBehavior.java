/*
 * Turns an animate behavior node into a KeyframeAnimation. The constructor keeps the from, to and
 * by strings, the list of timed values and the index it is given. getContent first copies the
 * shared timing settings through applyTo and builds the keyframes with getAnimParams. It then sets
 * the property, target shape and text range, calls loadKeyframes, and only after that sets the
 * order and the endpoint values.
 */
package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.pptx.PresentationPackage;
import com.melrolin.poja.generalelmts.Renderable;
import com.melrolin.poja.generalelmts.anim.AnimParam;
import com.melrolin.poja.generalelmts.anim.KeyframeAnimation;

import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimVariant;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimateBehavior;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeAnimateValue;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeAnimateValueList;

public class AnimateBehavior extends TimingNode {
	private java.lang.String to;
	private java.lang.String from;
	private java.lang.String by; 
	/**
	 * Position supplied by the caller; it is passed to setOrder on the built animation.
	 */
	private int index;

	/**
	 * Null when the node has no value list; getAnimParams then returns null.
	 */
	CTTLTimeAnimateValueList valueList;
	
	public AnimateBehavior(CTTLAnimateBehavior node, PresentationPackage context,String prefix, int index) {
		super(node.getCBhvr(),context,prefix);
		this.from = node.getFrom();
		this.to = node.getTo();
		this.by = node.getBy();
		this.valueList = node.getTavLst();
		this.index = index;
		
		node.getValueType();
		
	}
	
	@Override
	public final Renderable getContent() {
		
		KeyframeAnimation ka = new KeyframeAnimation();
		applyTo(ka);
		ka.setKeyframes(this.getAnimParams());
		
		ka.setProperty(this.getAttrName());
		ka.setTargetShapeId(this.getTargetShapeId());
		ka.setTextStart(getTextStart());
		ka.setTextEnd(getTextEnd());
		// By this point the keyframes, property, target and text range are all set; order and
		// endpoint values are applied only afterwards.
		ka.loadKeyframes();
		
		
		ka.setOrder(this.index);
		if (this.from != null){
			ka.setFromValue(this.from);
		}
		
		// A to value takes priority over by; if neither is present, no to value is set.
		if (this.to != null){
			ka.setToValue(this.to);
		} else if (this.by != null){
			// A by value is an offset: without a to value, the animation ends that far from where
			// the shape stands, and the from value stays its start.
			ka.setToValue(this.by);
		}
		
		return ka;
		
	}
	
	public final AnimParam[] getAnimParams(){
		// Stays null when there is no value list or array; otherwise every slot is filled, since
		// each branch of the loop stores its keyframe.
		AnimParam[] keyframes = null;
		if (this.valueList != null){
			CTTLTimeAnimateValue[] keyNodes = this.valueList.getTavArray();
			if (keyNodes != null){
				keyframes = new AnimParam[keyNodes.length];
				// Once a keyframe has a formula, each later keyframe gets unit " " and no value of
				// its own. With three values and a formula only on the second, the first keeps its
				// typed value, the second carries the formula and the third gets " ".
				boolean expression = false;
				for (int i = 0 ; i < keyNodes.length ; i++){

					CTTLTimeAnimateValue tav = keyNodes[i];
					AnimParam keyframe = new AnimParam();
					// The keyframe's name is the string form of its time attribute.
					keyframe.setName(tav.getTm().toString());

					CTTLAnimVariant axv = tav.getVal();
					String fmla =  tav.getFmla();
					if (fmla != null && !fmla.equals("")){
						keyframe.setUnit(tav.getFmla());
						expression = true;
						keyframes[i] = keyframe;
						continue;
					}
					if (expression){
						keyframe.setUnit(" "); //expression from previous keyframe is being carried over
						keyframes[i] = keyframe;
						continue;
					}
					
					
					// The first variant present wins, checked as int, bool, colour, float and then
					// string; a keyframe with none of these keeps no value.
					if (axv.getIntVal() != null){
						keyframe.setValue(Integer.valueOf(axv.getIntVal().getVal()));
					}else if (axv.getBoolVal() != null){
						keyframe.setValue(Boolean.valueOf(axv.getBoolVal().getVal()));
					}else if (axv.getClrVal() != null){
						// colour values are left unset
					}else if (axv.getFltVal() != null){
						keyframe.setValue(Float.valueOf(axv.getFltVal().getVal()));
					}else if (axv.getStrVal() != null){
						String s = axv.getStrVal().getVal();
						keyframe.setValue(s);
					}
					
					keyframes[i] = keyframe;
				}
				
			}
		}
		return keyframes;
	}
}
