/*
 * Turns a parallel time node into an animation element chosen by its depth in the timing tree. The
 * constructor caches the common node data, start conditions and sub-node list. getContent first
 * loads the children through the base class, then builds a parallel or sequential group, an empty
 * animation or a full AnimationEffect2, depending on depth. Shared fields are copied through
 * populate. Depths other than 1, 3, 4 and 5 yield null.
 */
package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.pptx.PptxPackage;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.anim.AnimationEffect2;
import com.melrolin.poja.generalelmts.anim.ParallelGroup;
import com.melrolin.poja.generalelmts.anim.EmptyAnimation;
import com.melrolin.poja.generalelmts.anim.SequentialGroup;

import org.apache.log4j.Logger;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLCommandBehavior;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLCommonTimeNodeData;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLMediaNodeAudio;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeCondition;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeConditionList;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeNodeParallel;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTimeNodeList;

public class ParallelTimeNode extends TimeNodeBase
{
	private static final Logger			debug	= Logger.getLogger(ParallelTimeNode.class);
	private CTTLTimeNodeParallel		node;
	private CTTLCommonTimeNodeData		ctn;
	private CTTLTimeConditionList		condList;
	private CTTimeNodeList				subTnList;

	public ParallelTimeNode(CTTLTimeNodeParallel parallelNode, PptxPackage pkg, String xPath, int childLevel)
	{
		super(parallelNode.getCTn().getChildTnLst(), pkg, xPath, childLevel);
		this.node = parallelNode;
		ctn = node.getCTn();
		condList = ctn.getStCondLst();
		subTnList = ctn.getSubTnLst();
	}

	@Override
	public final ParentAware getContent()
	{
		// If loading the children fails, processing ends with null before any element is built.
		if (!super.loadChildArrays())
			return null;

		switch (getDepth())
		{
		case 1:
			ParallelGroup contAnim = new ParallelGroup();
			populate(contAnim);
			return contAnim;
		case 2:
			// Depth 2 only logs, then falls through to the final null.
			debug.debug("LEVEL_ANIMATION_TIMING_CONTAINER happened under par");
			break;
		case 3:
			SequentialGroup groupAnim = new SequentialGroup();
			populate(groupAnim);
			return groupAnim;
		case 4:
			EmptyAnimation emtAnim = new EmptyAnimation();
			populate(emtAnim);
			return emtAnim;
		case 5:
			AnimationEffect2 anmEffect = new AnimationEffect2();
			if (ctn != null)
			{
				anmEffect.parseStartProperty(ctn.getNodeType().toString());
				anmEffect.setEffectMethod(ctn.getPresetID());
				anmEffect.parseEffectStyle(ctn.getPresetClass() != null ? ctn.getPresetClass().toString() : "");

				anmEffect.setDirection(ctn.getPresetSubtype());
				
				Object repeatObj = ctn.getRepeatCount();
				int repeatCount = 0;
				
				// A numeric repeat count is stored in thousandths, so 3000 becomes 3 repeats; a
				// string value maps to 20 instead.
				if (repeatObj instanceof Long)
				{
					repeatCount=(int) (((Long)repeatObj)/1000);
				}
				else if (repeatObj instanceof String)
					repeatCount = 20;
				anmEffect.raiseRepeatCount(repeatCount);
				
				anmEffect.setAutoReverse(ctn.getAutoRev());
				
				// A fill of remove sets rewind, any other fill clears it, and a missing fill
				// leaves it untouched.
				if (ctn.getFill() != null)
					anmEffect.setRewind(ctn.getFill().toString().equals("remove") ? true : false);
				
				// Hide-after-animation is set true for an entrance and false for an exit, in each
				// case only when the fill is remove.
				if (ctn.getPresetClass() != null)
				{
					// Checks getFill for null, like the fill check above.
					if (ctn.getPresetClass().toString().equals("entr") && ctn.getFill() != null && ctn.getFill().toString().equals("remove"))
						anmEffect.setHideAfterAnimation(true);
					else if (ctn.getPresetClass().toString().equals("exit") && ctn.getFill() != null && ctn.getFill().toString().equals("remove"))
						anmEffect.setHideAfterAnimation(false);
				}
				if (condList != null)
				{
					// Only the first start condition is read, and only a numeric delay is applied.
					CTTLTimeCondition tc = condList.getCondArray(0);
					if (tc != null)
					{
						Object delay = tc.getDelay();
						if (delay instanceof Long)
							anmEffect.setDelayTime(((Long) delay).intValue());
					}
				}
			}
			if (subTnList != null)
			{
				// Only the first audio sub-node supplies timing, and only the first command is
				// checked, ignoring case, for onstopaudio.
				CTTLMediaNodeAudio[] audioNodeArray = subTnList.getAudioArray();
				if (audioNodeArray != null && audioNodeArray.length > 0)
				{
					CTTLMediaNodeAudio audioNode = audioNodeArray[0];
					AudioNodeEffect audEffect = new AudioNodeEffect(audioNode);
					anmEffect.setAnimationTiming(audEffect.getContent());
				}
				CTTLCommandBehavior[] cmdArray = subTnList.getCmdArray();
				if (cmdArray != null && cmdArray.length > 0)
				{
					if(cmdArray[0].getCmd().equalsIgnoreCase("onstopaudio"))
						anmEffect.setStopSound(true);
				}
			}

			// populate runs last here, after the effect-specific fields are set.
			populate(anmEffect);
			return anmEffect;
		default:
			break;
		}
		return null;
	}
}
