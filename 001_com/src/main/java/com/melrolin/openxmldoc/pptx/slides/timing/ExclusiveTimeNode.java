/*
 * Wraps an exclusive time node and hands its child list to the base class. getContent only loads
 * the child arrays and always returns null, so the node produces no element of its own.
 */
package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.pptx.PptxPackage;
import com.melrolin.poja.generalelmts.ParentAware;

import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeNodeExclusive;

public class ExclusiveTimeNode extends TimeNodeBase
{

	private CTTLTimeNodeExclusive	node;

	public ExclusiveTimeNode(CTTLTimeNodeExclusive exclusiveNode, PptxPackage pkg, String xPath)
	{
		super(exclusiveNode.getCTn().getChildTnLst(), pkg, xPath);
		this.node = exclusiveNode;
	}

	@Override
	public final ParentAware getContent()
	{
		ParentAware processor = null;

		super.loadChildArrays();

		return processor;
	}
}
