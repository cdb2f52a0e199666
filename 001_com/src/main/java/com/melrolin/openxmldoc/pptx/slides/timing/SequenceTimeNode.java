/*
 * Turns a sequence time node into a ListAnimation, but only at depth 2 of the timing tree; at any
 * other depth it loads the child arrays and returns null.
 */
package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.pptx.PptxPackage;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.anim.ListAnimation;

import org.openxmlformats.schemas.presentationml.x2006.main.CTTLCommonTimeNodeData;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeConditionList;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeNodeSequence;

public class SequenceTimeNode extends TimeNodeBase
{
	private CTTLCommonTimeNodeData		ctn;
	private CTTLTimeConditionList		prevCondList;
	private CTTLTimeConditionList		nextCondList;
	private CTTLTimeNodeSequence		node;
	private boolean						concurrent;

	public SequenceTimeNode(CTTLTimeNodeSequence seqNode, PptxPackage pkg, String xPath, int level)
	{
		super(seqNode.getCTn().getChildTnLst(), pkg, xPath, level);
		this.node = seqNode;
		ctn = node.getCTn();
	}

	@Override
	public final ParentAware getContent()
	{
		ParentAware processor = null;
		super.loadChildArrays();
		// The previous and next condition lists and the concurrent flag are read again from the
		// node on each getContent call, not in the constructor.
		prevCondList = node.getPrevCondLst();
		nextCondList = node.getNextCondLst();
		concurrent = node.getConcurrent();
		switch (getDepth())
		{
		case 2:
			ListAnimation animation = new ListAnimation();
			populate(animation);
			processor = animation;
			break;
		}
		return processor;
	}
}
