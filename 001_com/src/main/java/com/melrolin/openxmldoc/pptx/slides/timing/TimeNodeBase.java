package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.openxmldoc.pptx.PptxPackage;
import com.melrolin.poja.generalelmts.PresentationElement;
import com.melrolin.poja.generalelmts.anim.AnimationGroup;

import java.util.Iterator;
import java.util.List;

import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimateColorBehavior;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimateEffectBehavior;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimateMotionBehavior;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimateRotationBehavior;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimateScaleBehavior;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLCommandBehavior;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLMediaNodeAudio;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLSetBehavior;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeNodeExclusive;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeNodeParallel;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeNodeSequence;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTimeNodeList;

/**
 * Base of the time node readers (par, seq, excl): holds the child time node list and its depth in
 * the timing tree, loads the child arrays and appends the animations built from them to a group
 * (the 4.0 form of the v5 reader's TimeNodeContainer).
 */
public abstract class TimeNodeBase implements ContentSource
{
	protected CTTimeNodeList nodeList;
	protected CTTLTimeNodeParallel[] parallelNodes;
	protected CTTLTimeNodeSequence[] sequenceNodes;
	protected CTTLTimeNodeExclusive[] exclusiveNodes;
	protected CTTLMediaNodeAudio[] audioNodes;
	protected CTTLSetBehavior[] setBehaviors;
	protected CTTLAnimateEffectBehavior[] effectBehaviors;
	protected CTTLAnimateColorBehavior[] colorBehaviors;
	protected CTTLAnimateMotionBehavior[] motionBehaviors;
	protected CTTLAnimateRotationBehavior[] rotationBehaviors;
	protected CTTLAnimateScaleBehavior[] scaleBehaviors;
	protected List commandBehaviors;
	private PptxPackage pkg;
	private String xPath;
	/** 0 unless given; parallel and sequence children are read one level deeper. */
	private int depth = 0;

	protected TimeNodeBase(CTTimeNodeList nodeList, PptxPackage pkg, String xPath)
	{
		this.nodeList = nodeList;
		this.pkg = pkg;
		this.xPath = xPath;
	}

	/**
	 * This constructor is used for par and seq children, so each knows its level in the timing
	 * tree.
	 */
	protected TimeNodeBase(CTTimeNodeList nodeList, PptxPackage pkg, String xPath, int depth)
	{
		this(nodeList, pkg, xPath);
		this.depth = depth;
	}

	/**
	 * Loads the child arrays from the node list.
	 * @return false when there is no node list, true otherwise.
	 */
	protected final boolean loadChildArrays()
	{
		// Without a node list the arrays stay as they were, null unless loaded before, and
		// populate then appends nothing for them.
		if (nodeList == null)
		{
			return false;
		}
		parallelNodes = nodeList.getParArray();
		sequenceNodes = nodeList.getSeqArray();
		exclusiveNodes = nodeList.getExclArray();
		audioNodes = nodeList.getAudioArray();
		setBehaviors = nodeList.getSetArray();
		effectBehaviors = nodeList.getAnimEffectArray();
		colorBehaviors = nodeList.getAnimClrArray();
		motionBehaviors = nodeList.getAnimMotionArray();
		rotationBehaviors = nodeList.getAnimRotArray();
		scaleBehaviors = nodeList.getAnimScaleArray();
		commandBehaviors = nodeList.getCmdList();
		return true;
	}

	public final int getDepth()
	{
		return depth;
	}

	/**
	 * Appends the animations built from the loaded children to the group, grouped by kind: time
	 * nodes first, then commands, then the behaviors, audio last. A child read as null is skipped.
	 */
	protected final void populate(AnimationGroup group)
	{
		// Children are regrouped by kind rather than kept in document order. A set written before
		// a par in the XML ends up after it in the group.
		if (parallelNodes != null)
			for (int i = 0; i < parallelNodes.length; i++)
				append(group, new ParallelTimeNode(parallelNodes[i], pkg, xPath, depth + 1).getContent());
		if (sequenceNodes != null)
			for (int i = 0; i < sequenceNodes.length; i++)
				append(group, new SequenceTimeNode(sequenceNodes[i], pkg, xPath, depth + 1).getContent());
		if (exclusiveNodes != null)
			for (int i = 0; i < exclusiveNodes.length; i++)
				append(group, new ExclusiveTimeNode(exclusiveNodes[i], pkg, xPath).getContent());
		// Commands come as a List rather than an array, so each element is cast.
		if (commandBehaviors != null)
			for (Iterator it = commandBehaviors.iterator(); it.hasNext();)
				append(group, new CommandBehavior((CTTLCommandBehavior) it.next(), pkg, xPath).getContent());
		if (setBehaviors != null)
			for (int i = 0; i < setBehaviors.length; i++)
				append(group, new SetBehavior(setBehaviors[i], pkg, xPath).getContent());
		if (effectBehaviors != null)
			for (int i = 0; i < effectBehaviors.length; i++)
				append(group, new AnimateEffectBehavior(effectBehaviors[i], pkg, xPath).getContent());
		if (colorBehaviors != null)
			for (int i = 0; i < colorBehaviors.length; i++)
				append(group, new AnimateColorBehavior(colorBehaviors[i], pkg, xPath).getContent());
		if (motionBehaviors != null)
			for (int i = 0; i < motionBehaviors.length; i++)
				append(group, new AnimateMotionBehavior(motionBehaviors[i], pkg, xPath).getContent());
		if (rotationBehaviors != null)
			for (int i = 0; i < rotationBehaviors.length; i++)
				append(group, new AnimateRotationBehavior(rotationBehaviors[i], pkg, xPath).getContent());
		if (scaleBehaviors != null)
			for (int i = 0; i < scaleBehaviors.length; i++)
				append(group, new AnimateScaleBehavior(scaleBehaviors[i], pkg, xPath).getContent());
		if (audioNodes != null)
			for (int i = 0; i < audioNodes.length; i++)
				append(group, new AudioNodeEffect(audioNodes[i]).getContent());
	}

	private void append(AnimationGroup group, Object child)
	{
		// Results that are not PresentationElements, null included, are dropped silently. The
		// parent is set before the child is added.
		if (child instanceof PresentationElement)
		{
			((PresentationElement) child).setParent(group);
			group.addChild((PresentationElement) child);
		}
	}
}
