/*
 * Maps a parallel time container onto a node of the animation model chosen by its depth: depth 1
 * gives a ParallelGroup, 3 a SequentialGroup, 4 a RetimingGroup and 5 an AnimEffect. Each is
 * filled with children through the container base's appendChildren. Other depths, and any
 * container whose node arrays fail to load, yield null. At depth 5 the effect's trigger, preset,
 * repeat, fill and delay come from the common time node data. The first audio, command, color and
 * set children, plus the iteration settings, then adjust the effect before its children are
 * appended.
 */
package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.pptx.PresentationPackage;
import com.melrolin.poja.generalelmts.PresentationElement;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.anim.AnimEffect;
import com.melrolin.poja.generalelmts.anim.ColorAnimation;
import com.melrolin.poja.generalelmts.anim.ParallelGroup;
import com.melrolin.poja.generalelmts.anim.RetimingGroup;
import com.melrolin.poja.generalelmts.anim.SequentialGroup;
import com.melrolin.poja.generalelmts.anim.TextGroup;
import com.melrolin.poja.generalelmts.anim.VisibilityAnimation;

import org.apache.log4j.Logger;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimateColorBehavior;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLCommandBehavior;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLCommonBehaviorData;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLCommonTimeNodeData;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLIterateData;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLIterateIntervalTime;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLMediaNodeAudio;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLSetBehavior;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeCondition;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeConditionList;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeNodeParallel;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTimeNodeList;

public class ParallelNode extends TimeNodeContainer
{
	private CTTLTimeNodeParallel parallelNode;
	/**
	 * Common time node data read once in the constructor; its start conditions, sub-node list and
	 * iteration data are cached in the next three fields.
	 */
	private CTTLCommonTimeNodeData parTn;
	private CTTLTimeConditionList stList;
	private CTTimeNodeList childTnList;
	private CTTLIterateData iterateData;
	private static final Logger debug = Logger.getLogger(ParallelNode.class);
	
	
	public ParallelNode(CTTLTimeNodeParallel par, PresentationPackage pres, String name, int level)
	{
		super(par.getCTn().getChildTnLst(), pres, name, level);
		
		this.parallelNode = par;
		this.parTn = parallelNode.getCTn();
		this.stList = parTn.getStCondLst();
		this.childTnList = parTn.getSubTnLst();
		this.iterateData = parTn.getIterate();
	} 

	@Override
	public final TreeNode getContent()
	{
		// A false result from loading the child arrays means nothing is built.
		if(!super.loadNodeArrays())
			return null;
		
		ParallelGroup par;
		SequentialGroup seq;
		RetimingGroup ret;
		AnimEffect eff;
		
		switch(getDepth())
		{
			case 1:
				par = new ParallelGroup();
				super.appendChildren(par);
				return par;
				
			case 2:
				// Depth 2 is only logged; control breaks out to the final return null.
				debug.debug("LEVEL_ANIMATION_TIMING_CONTAINER happened under par");
				break;
				
			case 3:
				seq = new SequentialGroup();
				super.appendChildren(seq);
				return seq;

			case 4:
				ret = new RetimingGroup();
				super.appendChildren(ret);
				return ret;
				
			case 5:
				eff = new AnimEffect();
				CTTLCommonBehaviorData bhvData = null;					
				
	    		if(parTn != null)
	    		{
	    			eff.setTriggerName(parTn.getNodeType() != null ? parTn.getNodeType().toString() : "");
					eff.setEffectMethod(parTn.getPresetID());
					eff.setEffectStyle(parTn.getPresetClass() != null ? parTn.getPresetClass().toString() : "");
					eff.setDirection(parTn.getPresetSubtype());
					Object repeatCountObject = parTn.getRepeatCount();
					// A numeric repeat count is divided by 1000, so 3000 gives 3; any string value
					// becomes 20; any other case leaves 0.
					int repeatCount = 0;
					if(repeatCountObject instanceof Long)
					{
						repeatCount = (int)(((Long)repeatCountObject).longValue()/1000);
					}
					else if( repeatCountObject instanceof String)
					{
						repeatCount = 20;
					}
					eff.setRepeatAtLeast(repeatCount);
					eff.setAutoReverse(parTn.getAutoRev());
					// Only the value remove hides the element afterwards; without a fill
					// attribute, hideAfter is left untouched.
					if(parTn.getFill() != null)
						eff.setHideAfter(parTn.getFill().toString().equals("remove"));
					if( parTn.getPresetClass() != null)
					{
					
						// Checks getFill for null, like the fill check above. The
						// entrance flag is set only for entrance or exit presets with fill remove.
						if((parTn.getPresetClass().toString().equals("entr")) && parTn.getFill() != null && (parTn.getFill().toString().equals("remove")))
						{
							eff.setRewind(true);
						}
						else if((parTn.getPresetClass().toString().equals("exit")) && parTn.getFill() != null && (parTn.getFill().toString().equals("remove")))
						{	
							eff.setRewind(false);
						}
					}
					if(stList != null)
					{
						// Only the first start condition is read, and its delay is used only when
						// it is numeric.
						CTTLTimeCondition firstCondition = stList.getCondArray(0);
						if(firstCondition != null)
						{
							Object delayObj = firstCondition.getDelay();
							if(delayObj instanceof Long)
								eff.setDelay((int)((Long)delayObj).longValue());
						}
					}
				}
				
				if(childTnList != null)
				{
					CTTLAnimateColorBehavior[] childAnimClr = null;
					
					CTTLMediaNodeAudio[] childAudio = childTnList.getAudioArray();
					// Of each child array, only the first element is used.
					if(childAudio != null && childAudio.length > 0)
					{
						CTTLMediaNodeAudio audio = childAudio[0];
						AudioNode aNode = new AudioNode(audio);
						TextGroup tg = (TextGroup) aNode.getContent();
						
						eff.setTextGroup(tg);
					}
					CTTLCommandBehavior[] cmdArray = childTnList.getCmdArray();
					// The command text is matched case-insensitively.
					if(cmdArray != null && cmdArray.length > 0 && cmdArray[0].getCmd().equalsIgnoreCase("onstopaudio"))
					{
						eff.setStopSound(true);
					}
					
					childAnimClr = childTnList.getAnimClrArray();
					
					if(childAnimClr != null && childAnimClr.length > 0)
					{
						// The color child gets priority 1 and the effect as its parent before
						// becoming the effect's animation base.
						ColorNode cn = new ColorNode(childAnimClr[0]);
						ColorAnimation animClr = (ColorAnimation)cn.getContent();
						animClr.setPriority(1);
						animClr.setParent((TreeNode)eff);
						eff.setAnimationBase(animClr);
					}
				
					// Set children are handled after color, so when both exist the visibility
					// animation replaces the color one as the animation base.
					CTTLSetBehavior[] childSet = childTnList.getSetArray();
					if(childSet != null && childSet.length > 0)
					{
						boolean onclick = false;

						SetAnimation setChild = new SetAnimation(childSet[0]);
						VisibilityAnimation visChild = (VisibilityAnimation) setChild.getContent();
						bhvData = childSet[0].getCBhvr();
						if (bhvData != null)
						{
							CTTLCommonTimeNodeData ctnData = bhvData.getCTn();
							if (ctnData != null)
							{
								// True only when the set child's master relation is nextClick,
								// compared case-insensitively; the result is passed on as the
								// second hidden flag.
								onclick = ctnData.getMasterRel() != null && ctnData.getMasterRel().toString().equalsIgnoreCase("nextClick"); 
							}
						}
						visChild.setParent((TreeNode)eff);
						eff.setAnimationBase(visChild);
						eff.setHidden2(onclick);
					}
				}
				
				if(iterateData != null)
				{
					String type = iterateData.getType().toString();
					
				    // The type lt selects letter-by-letter animation and wd selects word-by-word;
				    // other types set neither.
				    if(type.equals("lt"))
				    	eff.setAnimateByLetter(true);
				    else if(type.equals("wd"))
				    	eff.setAnimateByWord(true);
				    
				    if(iterateData.getTmPct() != null)
				    	eff.setAnimTextDelay( (int)( (float)iterateData.getTmPct().getVal()/100000 * 100) );
				    
				    CTTLIterateIntervalTime intervalTime = iterateData.getTmAbs();
				    // An absolute interval is read after the percentage, so when both exist it
				    // replaces the percentage; its text must parse as an int.
				    if(intervalTime != null)
	    				eff.setAnimTextDelay(Integer.parseInt(intervalTime.getVal().toString()));
				}
				
				super.appendChildren(eff);
				// The effect takes its target id from its first appended child, if there is one.
				if (!eff.asList().isEmpty())
					eff.setTargetId(((PresentationElement) eff.asList().get(0)).getTargetId());
	    		return eff; 				
		}
		return null;
	}
	

}
