/*
 * Base for the single-behavior nodes of a slide's timing tree. It holds the common behavior data
 * and reads each timing attribute from it through getCommonTimeNodeData. Each getter falls back to
 * 0, false or null when the data is missing, and turns indefinite durations and repeat values into
 * 20000. Subclasses build an animation object in getContent and call applyTo to copy all these
 * values into it. They may then add their own target, text range and behavior-specific settings.
 */
package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.openxmldoc.pptx.PresentationPackage;
import com.melrolin.poja.generalelmts.anim.AnimationBase;

import org.openxmlformats.schemas.presentationml.x2006.main.CTTLCommonBehaviorData;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLCommonTimeNodeData;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLShapeTargetElement;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTextTargetElement;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeConditionList;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeTargetElement;

/* typically part of animations */
public abstract class TimingNode implements ContentSource
{
	/**
	 * May be null for getCommonTimeNodeData and the getters built on it. getTargetShapeId,
	 * getAttrName, getTextStart and getTextEnd dereference it directly, so applyTo, which calls
	 * two of them, needs it non-null too.
	 */
	protected CTTLCommonBehaviorData behavior;
	
	protected TimingNode(CTTLCommonBehaviorData behavior, PresentationPackage pres, String name)
	{
		this.behavior = behavior;
	}
	
	public final CTTLCommonTimeNodeData getCommonTimeNodeData()
	{
		// Null when there is no behavior; every getter below relies on this to supply its default.
		return ( this.behavior != null ) ? this.behavior.getCTn() : null;
	}
	
	public int getDuration()
	{
		CTTLCommonTimeNodeData tn = getCommonTimeNodeData();
		
		if(tn == null || tn.getDur() == null)
			return 0;
		
		// An absent duration is treated as 0.
		return tn.getDur().toString().equalsIgnoreCase("indefinite") ? 20000 : Integer.parseInt(tn.getDur().toString());
	}
	
	public final String getFillMode()
	{
		CTTLCommonTimeNodeData tn = getCommonTimeNodeData();
		return ((tn != null) && (tn.getFill() != null)) ? tn.getFill().toString() : null;
	}
	
	public final int getAccelerate()
	{
		CTTLCommonTimeNodeData tn = getCommonTimeNodeData();
		
		if(tn == null)
			return 0;
		else
			return tn.getAccel();
	}
	
	public final int getDecelerate()
	{
		CTTLCommonTimeNodeData tn = getCommonTimeNodeData();
		
		if(tn == null)
			return 0;
		else
			return tn.getDecel();
	}
	
	public final boolean isAfterEffect()
	{
		CTTLCommonTimeNodeData tn = getCommonTimeNodeData();
		
		if(tn == null)
			return false;
		else
			return tn.getAfterEffect();
	}
	
	public final boolean isAutoReverse()
	{
		CTTLCommonTimeNodeData tn = getCommonTimeNodeData();
		
		if(tn == null)
			return false;
		else
			return tn.getAutoRev();
	}
	
	public final boolean isDisplayed()
	{
		CTTLCommonTimeNodeData tn = getCommonTimeNodeData();
		
		if(tn == null)
			return false;
		else
			return tn.getDisplay();
	}
	
	public final long getGroupId()
	{
		CTTLCommonTimeNodeData tn = getCommonTimeNodeData();
		
		if(tn == null)
			return 0;
		else
			return tn.getGrpId();
	}
	
	public final long getNodeId()
	{
		CTTLCommonTimeNodeData tn = getCommonTimeNodeData();
		
		if(tn == null)
			return 0;
		else
			return tn.getId();
	}
	
	public final int getRepeatCount()
	{
		CTTLCommonTimeNodeData tn = getCommonTimeNodeData();
		
		if(tn == null || tn.getRepeatCount() == null)
			return 0;
		
		// Same rule as getDuration: indefinite gives 20000; otherwise the text is parsed as an
		// int.
		return tn.getRepeatCount().toString().equalsIgnoreCase("indefinite") ? 20000 : Integer.parseInt(tn.getRepeatCount().toString());
	}
	
	public final int getRepeatDuration()
	{
		CTTLCommonTimeNodeData tn = getCommonTimeNodeData();
		
		if(tn == null || tn.getRepeatDur() == null)
			return 0;
		
		// Same indefinite-to-20000 rule and int parsing as the repeat count.
		return tn.getRepeatDur().toString().equalsIgnoreCase("indefinite") ? 20000 : Integer.parseInt(tn.getRepeatDur().toString());
	}
	
	public final int getSpeed()
	{
		CTTLCommonTimeNodeData tn = getCommonTimeNodeData();
		
		if(tn == null)
			return 0;
		else
			return tn.getSpd();
	}
	
	public final String getRestart()
	{
		CTTLCommonTimeNodeData tn = getCommonTimeNodeData();
		
		return ((tn != null) && (tn.getRestart() != null)) ? tn.getRestart().toString() : null;
	}
	
	public final int getStartDelay()
	{
		CTTLCommonTimeNodeData tn = getCommonTimeNodeData();
		
		if(tn == null)
			return 0;
		
		CTTLTimeConditionList stList = null;
		if( (stList = tn.getStCondLst()) == null)
			return 0;
		
		// Only the first condition's delay is used; a missing or indefinite delay counts as 0.
		if(stList.sizeOfCondArray() == 0 || stList.getCondArray(0).getDelay() == null
				|| stList.getCondArray(0).getDelay().toString().equalsIgnoreCase("indefinite"))
			return 0;
		
		// Example: a first condition with delay 250 returns 250.
		return Integer.parseInt(stList.getCondArray(0).getDelay().toString());
	}
	
	public final int getTargetShapeId()
	{
		// Returns the shape target's spid parsed as an int, or -1 when there is no target element
		// or no shape target; the spid text must be numeric.
		CTTLTimeTargetElement target = behavior.getTgtEl();
		
		if(target != null)
		{
			CTTLShapeTargetElement spTgt = target.getSpTgt();
			target.getInkTgt();
			if(spTgt != null)
			{
				// ink is not handled
				return Integer.parseInt(spTgt.getSpid());
			}
		}	
		
		return -1;
	}
	
	public final String getAttrName()
	{
		// Only the first attribute name is returned; the result is null when the behavior has no
		// attribute name list.
		return (behavior.getAttrNameLst() != null) ? behavior.getAttrNameLst().getAttrNameArray(0) : null;
	}

	// used as the animation group name
	private String getTmFilter()
	{
		String filter = null;
		
		CTTLCommonTimeNodeData tn = getCommonTimeNodeData();
		
		if( (tn != null) && (tn.getTmFilter() != null) )
		{
			filter = tn.getTmFilter().toString();
		}
		
		return filter;
	}
	
	public final void applyTo(AnimationBase a)
	{
		// The pairing of values to setters is fixed here; for example, the accelerate value feeds
		// setRepeats and the node id, cast to int, feeds setZOrder. Changing a pairing changes
		// what every subclass's output holds.
		a.setRepeats(getAccelerate());
		a.setLoopEnabled(isAfterEffect());
		a.setLabel(getAttrName());	
		a.setActive(isAutoReverse());			
		a.setStartFrame(getDecelerate());			
		a.setStartTime(getStartDelay());			
		a.setFlipped(isDisplayed());		
		a.setPriority(getDuration());
		a.setTag(getFillMode());		
		a.setDuration(getGroupId());		
		a.setZOrder((int)getNodeId());
		a.setOffset(getRepeatCount());
		a.setFrameCount(getRepeatDuration());		
		a.setTargetName(getRestart());	
		a.setTargetShapeId(getTargetShapeId());
		a.setGroupName(getTmFilter());
		a.setLayer(getSpeed());
	}
	
	public final int getTextStart()
	{
		// Returns the start of the paragraph range in the shape target's text element, cast to
		// int, or -1 when any link from the target element to the paragraph range is missing.
		CTTLTimeTargetElement target = behavior.getTgtEl();
		if(target != null)
		{
			CTTLShapeTargetElement spTgt = target.getSpTgt();
			target.getInkTgt();
			if(spTgt != null)
			{
				// ink is not handled
				CTTLTextTargetElement txEl = spTgt.getTxEl();
				if (txEl != null && txEl.getPRg() != null)
				{
					return (int) txEl.getPRg().getSt();
				}
			}
		}	
		return -1;
	}
	
	public final int getTextEnd()
	{
		// Mirrors getTextStart but returns the range end, with -1 in the same missing cases.
		CTTLTimeTargetElement target = behavior.getTgtEl();
		if(target != null)
		{
			CTTLShapeTargetElement spTgt = target.getSpTgt();
			target.getInkTgt();
			if(spTgt != null)
			{
				CTTLTextTargetElement txEl = spTgt.getTxEl();
				if (txEl != null && txEl.getPRg() != null)
				{
					return (int) txEl.getPRg().getEnd();
				}
			}
		}	
		return -1;
	}
	
}
