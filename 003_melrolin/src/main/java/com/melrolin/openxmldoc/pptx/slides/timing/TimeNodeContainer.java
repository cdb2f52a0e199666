package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.openxmldoc.pptx.PresentationPackage;
import com.melrolin.poja.generalelmts.PresentationElement;
import com.melrolin.poja.generalelmts.anim.AnimEffect;
import com.melrolin.poja.generalelmts.anim.AnimationGroup;
import com.melrolin.poja.generalelmts.anim.VisibilityAction;
import com.melrolin.poja.generalelmts.anim.EmptyGroup;
import com.melrolin.poja.generalelmts.anim.RetimingGroup;
import com.melrolin.poja.generalelmts.anim.SequentialGroup;
import com.melrolin.poja.generalelmts.anim.TextGroup;

import java.util.Iterator;
import java.util.List;

import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimateBehavior;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimateColorBehavior;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimateEffectBehavior;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimateMotionBehavior;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimateRotationBehavior;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimateScaleBehavior;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLCommandBehavior;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLMediaNodeAudio;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLMediaNodeVideo;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLSetBehavior;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeNodeExclusive;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeNodeParallel;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeNodeSequence;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTimeNodeList;

/**
 * Abstract class to turn any time node container into something designed
 * for the application.  All conversions are handled through 
 * getContent() methods. <br>
 * <br>
 * Contains utility methods to assist in loading nodes.<br>
 * <br>
 * This object represents children of the slide or parallel node in the
 * animation tree.  For this reason, this class parses all of the children
 * and uses them to form partially-determined objects, such as sequence, 
 * parallel, and exclusive elmts, or fully-determined objects, such as 
 * animations themselves.  
 * 		
 */
public abstract class TimeNodeContainer implements ContentSource {

	/**
	 * These arrays stay null until loadNodeArrays runs, and appendChildren relies on that null to
	 * skip a kind of child.
	 */
	protected CTTLTimeNodeParallel[] parallelNodes;
	protected CTTLTimeNodeSequence[] sequenceNodes;
	protected CTTLTimeNodeExclusive[] exclusiveNodes;
	protected CTTLMediaNodeAudio[] audioNodes;
	protected CTTLMediaNodeVideo[] videoNodes;
	protected CTTLSetBehavior[] setBehaviors;
	protected CTTLAnimateBehavior[] animateBehaviors;
	protected CTTLAnimateEffectBehavior[] effectBehaviors; 
	protected CTTLAnimateColorBehavior[] colorBehaviors; 
	protected CTTLAnimateMotionBehavior[] motionBehaviors; 
	protected CTTLAnimateRotationBehavior[] rotationBehaviors; 
	protected CTTLAnimateScaleBehavior[] scaleBehaviors;
	protected List commandBehaviors;
	protected CTTimeNodeList nodeList;
	private String nodeName;
	private PresentationPackage context;
	/**
	 * Depth is 0 unless the four-argument constructor sets it; parallel and sequence children are
	 * built one level deeper.
	 */
	private int depth = 0;

	public TimeNodeContainer(PresentationPackage context,String prefix) {
		this.context = context;
		this.nodeName = prefix;
	}
	public TimeNodeContainer(CTTimeNodeList nodeList, PresentationPackage context,String prefix) {
		this(context,prefix);
		this.nodeList = nodeList;
	}

	public TimeNodeContainer(
		CTTimeNodeList nodeList,
		PresentationPackage context,
		String prefix,
		int depth) {
		this(nodeList, context,prefix);
		this.depth = depth;
	}
	
	/**
	 * Loads the child node arrays from the node list.
	 * @return false when there is no node list to load from, true otherwise.
	 */
	protected final boolean loadNodeArrays() {
		if (nodeList == null) {
			return false;
		}

		// Each call replaces every array with the current children of the node list, so calling it
		// again reloads from the node list.
		parallelNodes = nodeList.getParArray();
		sequenceNodes = nodeList.getSeqArray();
		exclusiveNodes = nodeList.getExclArray();
		audioNodes = nodeList.getAudioArray();
		videoNodes = nodeList.getVideoArray();
		setBehaviors = nodeList.getSetArray();
		animateBehaviors = nodeList.getAnimArray();
		effectBehaviors = nodeList.getAnimEffectArray();
		colorBehaviors = nodeList.getAnimClrArray();
		motionBehaviors = nodeList.getAnimMotionArray();
		rotationBehaviors = nodeList.getAnimRotArray();
		scaleBehaviors = nodeList.getAnimScaleArray();
		commandBehaviors = nodeList.getCmdList();

		return true;
	}

	/**
	 * Parallel elmts are complex types which represent parallel groups/
	 * Appends all parallel groups to this one.
	 * @param group
	 */
	private void appendParallelNodes(AnimationGroup group) {
		for (int i = 0; i < parallelNodes.length; i++) {
			CTTLTimeNodeParallel node = parallelNodes[i];
			// The local variable shadows the parallelNodes field, so inside the loop the name
			// refers to the converted group, not the array.
			AnimationGroup parallelNodes =(AnimationGroup) new ParallelNode(node,context,nodeName,this.depth + 1)
				.getContent();
			group.addChild(parallelNodes);
			// A null result is still passed to addChild; only the parent link is skipped for it.
			if (parallelNodes != null){
				parallelNodes.setParent(group);
			}
		}
	}

	/**
	 * Sequence nodes are complex types which represent sequential groups.
	 * Appends all related sequence groups to this one
	 * @param group 
	 */
	private void appendSequenceNodes(AnimationGroup group) {
		for (int i = 0; i < sequenceNodes.length; i++) {
			CTTLTimeNodeSequence node = sequenceNodes[i];
			// This local shadows the sequenceNodes field in the same way as in
			// appendParallelNodes.
			AnimationGroup sequenceNodes = (AnimationGroup) new SequenceNode(
					node,context,nodeName,this.depth + 1)
				.getContent();

			group.addChild(sequenceNodes);
			if (sequenceNodes != null){
				sequenceNodes.setParent(group);
			}
		}
	}
	
	/**
	 * Appends the audio nodes; for an audio node that is not finished, the
	 * effect whose target id matches the audio's id gets an animation unit.
	 * @param group
	 */
	private void appendAudioNodes(AnimationGroup group) {
		for (int i = 0; i < audioNodes.length ; i++){
			CTTLMediaNodeAudio node = audioNodes[i];
			AudioNode src = new AudioNode(node);
			// AudioNode always returns a TextGroup, so this cast holds.
			TextGroup tg = (TextGroup)src.getContent();
			group.addChild(tg);
			AnimEffect target = null;
			// Only an audio group that is not marked finished searches the effects already added
			// to the group for a match.
			if (!tg.getFinished()) {
				// The search assumes the layout EmptyGroup, then SequentialGroup, then
				// RetimingGroup, then AnimEffect; any other child type at these levels throws
				// ClassCastException. Audio is appended last in appendChildren so the effects it
				// looks for are already present.
				for(Iterator egs = group.iterator();egs.hasNext();){
					Object eg = egs.next();
					if (eg instanceof EmptyGroup) {
						EmptyGroup emptyG = (EmptyGroup) eg;
						for(Iterator sgs = emptyG.iterator();sgs.hasNext();){
							SequentialGroup sequentialG = (SequentialGroup) sgs.next();
							for(Iterator rgs = sequentialG.iterator();rgs.hasNext();){
								RetimingGroup retimingG = (RetimingGroup)rgs.next();
								for(Iterator effs = retimingG.iterator();effs.hasNext();){
									AnimEffect eff = (AnimEffect)effs.next();
									// The break leaves only the innermost loop, so a later
									// matching effect in another retiming or sequential group
									// replaces the earlier match.
									if (eff.getTargetId()== tg.getId()){
										target = eff; 
										break;
									}
								}
							}
						}
					}
				}
				if (target != null) {
					// The matched effect gets an animation unit starting at 0 and configured with
					// true and 3.
					VisibilityAction au = new VisibilityAction(target,0);
					target.addAction(au);
					au.setVisibility(true, 3);
				}
			}
		}
	}

	/**
	 * Exclusive nodes are complex types actually.
	 * Appends any relevant exclusive groups to the group.
	 * @param group
	 */
	private void appendExclusiveNodes(AnimationGroup group) {
		for (int i = 0; i < exclusiveNodes.length; i++) {
			CTTLTimeNodeExclusive node = exclusiveNodes[i];
			// Exclusive children are built without a depth, unlike parallel and sequence children.
			AnimationGroup animationGroup = (AnimationGroup) new ExclusiveNode(node,context,nodeName).
                          getContent();
			group.addChild(animationGroup);
			if (animationGroup != null){
				animationGroup.setParent(group);
			}
		}
	}

	/**
	 * CTTLSetBehavior instance represents something with simple
	 * start and duration properties.
	 * @param group
	 */
	private void appendSetAnimations(AnimationGroup group) {
		for (int i = 0; i < setBehaviors.length; i++) {
			CTTLSetBehavior node = setBehaviors[i];
			SetAnimation sa = new SetAnimation(node,context,nodeName);
			PresentationElement pe = (PresentationElement)sa.getContent();
			// When the group is itself an effect, each child overwrites its shape id, text index and
			// text end, so the last child appended sets the final values.
			if (group instanceof AnimEffect){
				((AnimEffect)group).setShapeId(pe.getTargetId());
				((AnimEffect) group).setTextIndex(sa.getTextStart());
				((AnimEffect) group).setEndIndex(sa.getTextEnd());
			}
			
			// A null element is not bound to the group but is still added as a child.
			if (pe != null){
				pe.setParent(group);
			}
			group.addChild(pe);
		}
	}
	private void appendAnimateBehaviors(AnimationGroup group) {
		for (int i = 0; i < animateBehaviors.length; i++) {
			CTTLAnimateBehavior anim = animateBehaviors[i];
			AnimateBehavior ab = new AnimateBehavior(anim,context,nodeName,i);
			PresentationElement pe = (PresentationElement)ab.getContent();
			if (pe != null){
				pe.setParent(group);
			}
			
			// In this method the element is bound before the effect fields are copied; the other
			// append methods copy first and bind second.
			if (group instanceof AnimEffect){
				((AnimEffect)group).setShapeId(pe.getTargetId());
				((AnimEffect) group).setTextIndex(ab.getTextStart());
				((AnimEffect) group).setEndIndex(ab.getTextEnd());
			}
			
			group.addChild(pe);

		}
	}
	private void appendEffectNodes(AnimationGroup group) {
		for (int i = 0; i < effectBehaviors.length; i++) {
			CTTLAnimateEffectBehavior node = effectBehaviors[i];
			EffectNode en = new EffectNode(node,context,nodeName);
			PresentationElement pe = (PresentationElement)en.getContent();
			
			if (group instanceof AnimEffect){
				((AnimEffect)group).setShapeId(pe.getTargetId());
				((AnimEffect) group).setTextIndex(en.getTextStart());
				((AnimEffect) group).setEndIndex(en.getTextEnd());
			}
			
			
			if (pe != null){
				pe.setParent(group);
			}
			group.addChild(pe);

		}
	}
	private void appendColorNodes(AnimationGroup group) {
		for (int i = 0; i < colorBehaviors.length; i++) {
			CTTLAnimateColorBehavior node = colorBehaviors[i];
			ColorNode cn = new ColorNode(node,context,nodeName);
			PresentationElement pe = (PresentationElement)cn.getContent();
			
			if (group instanceof AnimEffect){
				((AnimEffect)group).setShapeId(pe.getTargetId());
				((AnimEffect) group).setTextIndex(cn.getTextStart());
				((AnimEffect) group).setEndIndex(cn.getTextEnd());
			}
			
			if (pe != null){
				pe.setParent(group);
			}
			group.addChild(pe);

		}
	}
	private void appendMotionNodes(AnimationGroup group) {
		for (int i = 0; i < motionBehaviors.length; i++) {
			CTTLAnimateMotionBehavior node = motionBehaviors[i];
			MotionNode mn = new MotionNode(node,context,nodeName);
			PresentationElement pe = (PresentationElement)mn.getContent();
			
			if (group instanceof AnimEffect){
				((AnimEffect)group).setShapeId(pe.getTargetId());
				((AnimEffect) group).setTextIndex(mn.getTextStart());
				((AnimEffect) group).setEndIndex(mn.getTextEnd());
			}
			
			if (pe != null){
				pe.setParent(group);
			}
			group.addChild(pe);

		}
	}
	private void appendRotationNodes(AnimationGroup group) {
		for (int i = 0; i < rotationBehaviors.length; i++) {
			CTTLAnimateRotationBehavior node = rotationBehaviors[i];
			RotationNode rn = new RotationNode(node,context,nodeName);
			PresentationElement pe = (PresentationElement)rn.getContent();
			
			if (group instanceof AnimEffect){
				((AnimEffect)group).setShapeId(pe.getTargetId());
				((AnimEffect) group).setTextIndex(rn.getTextStart());
				((AnimEffect) group).setEndIndex(rn.getTextEnd());
			}
			
			if (pe != null){
				pe.setParent(group);
			}
			group.addChild(pe);

		}
	}
	private void appendScaleNodes(AnimationGroup group) {
		for (int i = 0; i < scaleBehaviors.length; i++) {
			CTTLAnimateScaleBehavior node = scaleBehaviors[i];
			ScaleNode sn = new ScaleNode(node,context,nodeName);
			PresentationElement pe = (PresentationElement)sn.getContent();
			
			if (group instanceof AnimEffect){
				((AnimEffect)group).setShapeId(pe.getTargetId());
				((AnimEffect) group).setTextIndex(sn.getTextStart());
				((AnimEffect) group).setEndIndex(sn.getTextEnd());
			}
			
			if (pe != null){
				pe.setParent(group);
			}
			group.addChild(pe);

		}
	}
	private void appendCommandNodes(AnimationGroup group) {
		// Command behaviours come as a list rather than an array, so they are walked with an
		// iterator and cast one by one.
		for (Iterator nodes = commandBehaviors.iterator(); nodes.hasNext();) {
			CTTLCommandBehavior node = (CTTLCommandBehavior) nodes.next();
			CommandNode commandNode = new CommandNode(node,context,nodeName);
			PresentationElement pe = (PresentationElement)commandNode.getContent();
			
			if (group instanceof AnimEffect){
				((AnimEffect)group).setShapeId(pe.getTargetId());
				((AnimEffect) group).setTextIndex(commandNode.getTextStart());
				((AnimEffect) group).setEndIndex(commandNode.getTextEnd());
			}
			
			if (pe != null){
				pe.setParent(group);
			}
			group.addChild(pe);
		}
	}
	
	
	/**
	 * Appends all children of this time node container
	 * onto the child list of the target group.
	 * @param group
	 */
	public final void appendChildren(AnimationGroup group) {
		// group children about like-classes

		if (parallelNodes != null)
			appendParallelNodes(group);

		// Children are appended grouped by kind, not in their document order.
		if (sequenceNodes != null)
			appendSequenceNodes(group);

		if (exclusiveNodes != null)
			appendExclusiveNodes(group);

		// Commands go in with the container nodes, before the set and animate behaviours.
		if (commandBehaviors != null){
			appendCommandNodes(group);
		}
		// append set and animate functions after the main body
		if (setBehaviors != null){
			appendSetAnimations(group);
		}
		if (animateBehaviors != null){
			appendAnimateBehaviors(group);
		}

		if (effectBehaviors != null){
			appendEffectNodes(group);
		}
		
		if (colorBehaviors != null){
			appendColorNodes(group);
		}
		if (motionBehaviors != null){
			appendMotionNodes(group);
		}
		
		if(rotationBehaviors != null){
			appendRotationNodes(group);
		}
		
		if(scaleBehaviors != null){
			appendScaleNodes(group);
		}
		
		// Audio must stay last so that the effects it matches against are already children of the
		// group.
		if (audioNodes != null) {
			appendAudioNodes(group);
		}
	}

	/**
	 * @return the nesting depth of this container
	 */
	public final int getDepth() {
		return depth;
	}

}
