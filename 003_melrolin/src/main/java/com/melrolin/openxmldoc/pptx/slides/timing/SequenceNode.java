/*
 * Wraps a sequence time container. getContent loads the child arrays and caches the previous and
 * next condition lists and the concurrent flag. Only at depth 2 does it return an EmptyGroup,
 * filled through the container base's appendChildren. Every other depth yields null.
 */
package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.pptx.PresentationPackage;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.anim.EmptyGroup;

import org.openxmlformats.schemas.presentationml.x2006.main.CTTLCommonTimeNodeData;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeConditionList;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeNodeSequence;

public class SequenceNode extends TimeNodeContainer
{
	private CTTLTimeNodeSequence sequenceNode;
	private CTTLCommonTimeNodeData sequenceTn;
	private CTTLTimeConditionList prevList;
	private CTTLTimeConditionList nextList;
	private boolean concurrent;
	
	public SequenceNode(CTTLTimeNodeSequence sequenceNode, PresentationPackage pres, String name, int level)
	{
		super(sequenceNode.getCTn().getChildTnLst(), pres, name, level);
		this.sequenceNode = sequenceNode;
		this.sequenceTn = sequenceNode.getCTn();
	}
	
	@Override
	public final TreeNode getContent()
	{
		super.loadNodeArrays();
		// These three fields are filled only once getContent runs.
		this.prevList = sequenceNode.getPrevCondLst();
		this.nextList = sequenceNode.getNextCondLst();
		this.concurrent = sequenceNode.getConcurrent();
		
		EmptyGroup emp;
		
		switch (getDepth())
		{
			case 2:
				emp = new EmptyGroup();
				super.appendChildren(emp);
				return emp;
	
			default:
				break;
		}
		
		
		return null;
	}
}
