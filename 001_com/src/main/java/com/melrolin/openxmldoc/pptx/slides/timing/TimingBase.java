/*
 * Base for behaviour readers that pull timing values from a behaviour's common data and copy them
 * onto output animations. Each getter reaches the common time node through getCommonTimeNode and
 * falls back to 0, false, -1 or null when the behaviour or node is missing. populate gathers all
 * of the values in one pass, with one overload for each family of output animation. Subclasses
 * build their element in getContent and call populate on it.
 */
package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.openxmldoc.pptx.PptxPackage;
import com.melrolin.poja.generalelmts.anim.AnimationBase;
import com.melrolin.poja.generalelmts.anim.BaseAnimation;

import org.openxmlformats.schemas.presentationml.x2006.main.CTTLCommonBehaviorData;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLCommonTimeNodeData;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLShapeTargetElement;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeConditionList;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeTargetElement;

public abstract class TimingBase implements ContentSource
{
	/**
	 * May be null, in which case the time-node getters return defaults; getTargetId and
	 * getAttrName dereference it directly.
	 */
	protected CTTLCommonBehaviorData	behavior;
	
	/**
	 * The package and path are accepted to match the subclass constructors but are not kept.
	 */
	protected TimingBase(CTTLCommonBehaviorData cBhvr, PptxPackage pkg, String xPath)
	{
		this.behavior = cBhvr;
	}

	public final CTTLCommonTimeNodeData getCommonTimeNode()
	{
		if (this.behavior != null)
		{
			return this.behavior.getCTn();
		}
		return null;
	}

	public int getDuration()
	{
		CTTLCommonTimeNodeData ctn = this.getCommonTimeNode();
		if (ctn == null)
		{
			return 0;
		}
		// Any value other than indefinite must parse as an integer, e.g. "500" gives 500;
		// SetBehavior overrides this method with its own indefinite value.
		if (ctn.getDur().toString().equalsIgnoreCase("indefinite"))
		{
			return 20000;//for 'indefinite' we will display the animation element for 20 seconds
		}
		 return Integer.parseInt(ctn.getDur().toString());
	}

	public final String getFillMode()
	{
		org.openxmlformats.schemas.presentationml.x2006.main.CTTLCommonTimeNodeData ctn = this.getCommonTimeNode();
		if (ctn != null && ctn.getFill() != null)
			return ctn.getFill().toString();
		return null;
	}

	public final int getAccel()
	{
		CTTLCommonTimeNodeData ctn = this.getCommonTimeNode();
		if (ctn == null)
		{
			return 0;
		}
		return ctn.getAccel();
	}

	public final int getDecel()
	{
		CTTLCommonTimeNodeData ctn = this.getCommonTimeNode();
		if (ctn == null)
		{
			return 0;
		}
		return ctn.getDecel();
	}

	public final boolean isAfterEffect()
	{
		CTTLCommonTimeNodeData ctn = this.getCommonTimeNode();
		if (ctn == null)
		{
			return false;
		}
		return ctn.getAfterEffect();
	}

	public final boolean isAutoRev()
	{
		CTTLCommonTimeNodeData ctn = this.getCommonTimeNode();
		if (ctn == null)
		{
			return false;
		}
		return ctn.getAutoRev();
	}

	public final boolean isDisplay()
	{
		CTTLCommonTimeNodeData ctn = this.getCommonTimeNode();
		if (ctn == null)
		{
			return false;
		}
		return ctn.getDisplay();
	}

	public final long getGroupId()
	{
		CTTLCommonTimeNodeData ctn = this.getCommonTimeNode();
		if (ctn == null)
		{
			return 0;
		}
		return ctn.getGrpId();
	}

	public final long getNodeId()
	{
		CTTLCommonTimeNodeData ctn = this.getCommonTimeNode();
		if (ctn == null)
		{
			return 0;
		}
		return ctn.getId();
	}

	public final int getRepeatCount()
	{
		CTTLCommonTimeNodeData ctn = this.getCommonTimeNode();
		if (ctn != null && ctn.getRepeatCount() != null)
		{
			// The repeat count stays in thousandths; indefinite repeats without limit.
			String count = ctn.getRepeatCount().toString();
			// Integer.MAX_VALUE marks an unbounded repeat, and e.g. "2000" is returned as 2000,
			// not 2.
			if (count.equalsIgnoreCase("indefinite"))
				return Integer.MAX_VALUE;
			return Integer.parseInt(count);
		}

		return 0;
	}

	public final int getRepeatDur()
	{
		CTTLCommonTimeNodeData ctn = this.getCommonTimeNode();
		if (ctn != null && ctn.getRepeatDur() != null)
		{
			// The repeat duration must parse as an integer; a missing value gives 0.
			return Integer.parseInt(ctn.getRepeatDur().toString());
		}
		return 0;
	}

	public final String getRestart()
	{
		CTTLCommonTimeNodeData ctn = this.getCommonTimeNode();
		if (ctn != null && ctn.getRestart() != null)
		{
			return ctn.getRestart().toString();
		}
		return null;
	}

	public final int getDelay()
	{
		CTTLCommonTimeNodeData ctn = this.getCommonTimeNode();
		Object delay = null;
		if (ctn == null)
		{
			return 0;
		}
		CTTLTimeConditionList stCondLst = ctn.getStCondLst();
		if (stCondLst == null)
		{
			return 0;
		}
		// Only the first start condition's delay is used, so the list must hold at least one
		// condition whose delay parses as an integer.
		return Integer.parseInt(stCondLst.getCondArray(0).getDelay().toString());
	}

	public final int getTargetId()
	{
		// Only a shape target yields an id, parsed from its spid string, e.g. "4" gives 4; any
		// other target, or none, gives -1.
		CTTLTimeTargetElement tgtEl = behavior.getTgtEl();
		if (tgtEl != null)
		{
			CTTLShapeTargetElement spTgt = tgtEl.getSpTgt();
			tgtEl.getInkTgt();

			if (spTgt != null)
			{
				return Integer.parseInt(spTgt.getSpid());
			}
		}
		return -1;
	}

	public final String getAttrName()
	{
		if (behavior.getAttrNameLst() == null)
		{
			return null;
		}
		// Only the first name in the attribute list is returned.
		return behavior.getAttrNameLst().getAttrNameArray(0);
	}

	private String getFilter()
	{
		CTTLCommonTimeNodeData ctn = this.getCommonTimeNode();
		if (ctn != null && ctn.getTmFilter() != null)
			return ctn.getTmFilter().toString();
		return null;
	}

	/**
	 * Copies each timing getter onto the animation in a fixed pairing that does not follow the
	 * setter names, e.g. accel goes to setCount and the node id to setZOrder, narrowed from long
	 * to int.
	 */
	public final void populate(BaseAnimation baseAnimation)
	{
		baseAnimation.setCount(getAccel());
		baseAnimation.setReverse(isAfterEffect());
		baseAnimation.setTarget(getAttrName());
		baseAnimation.setEnabled(isAutoRev());
		baseAnimation.setRepeat(getDecel());
		baseAnimation.setStartValue(getDelay());
		baseAnimation.setVisible(isDisplay());
		baseAnimation.setDuration(getDuration());
		baseAnimation.setContent(getFillMode());
		baseAnimation.setTimestamp(getGroupId());
		baseAnimation.setZOrder((int) getNodeId());
		baseAnimation.setStartOffset(getRepeatCount());
		baseAnimation.setPriority(getRepeatDur());
		baseAnimation.setName(getRestart());
		// populate also sets the target id, so subclasses that set it themselves get the same
		// value either way.
		baseAnimation.setTargetId(getTargetId());
		baseAnimation.setDescription(getFilter());
	}

	/**
	 * The same copy for the v5 animation types (colour, effect, visibility, scale), with the
	 * pairing of the v5 timing reader's applyTo.
	 */
	public final void populate(AnimationBase animation)
	{
		// Copies the same sixteen values as the BaseAnimation overload, here e.g. accel to
		// setRepeats and duration to setPriority; the static type of the argument decides which
		// overload is called.
		animation.setRepeats(getAccel());
		animation.setLoopEnabled(isAfterEffect());
		animation.setLabel(getAttrName());
		animation.setActive(isAutoRev());
		animation.setStartFrame(getDecel());
		animation.setStartTime(getDelay());
		animation.setFlipped(isDisplay());
		animation.setPriority(getDuration());
		animation.setTag(getFillMode());
		animation.setDuration(getGroupId());
		animation.setZOrder((int) getNodeId());
		animation.setOffset(getRepeatCount());
		animation.setFrameCount(getRepeatDur());
		animation.setTargetName(getRestart());
		animation.setTargetShapeId(getTargetId());
		animation.setGroupName(getFilter());
	}
}
