/*
 * Wraps an exclusive time container; getContent loads the child node arrays through the container
 * base but returns null, so it adds no node to the output tree.
 */
package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.pptx.PresentationPackage;
import com.melrolin.poja.generalelmts.TreeNode;

import org.openxmlformats.schemas.presentationml.x2006.main.CTTLTimeNodeExclusive;

public class ExclusiveNode extends TimeNodeContainer
{
	private CTTLTimeNodeExclusive exclusiveNode;

	public ExclusiveNode(CTTLTimeNodeExclusive excNode, PresentationPackage pres, String name)
	{
		super(excNode.getCTn().getChildTnLst(), pres, name);
		exclusiveNode = excNode;	
	}
	
	@Override
	public final TreeNode getContent()
	{
		super.loadNodeArrays();
		return null;
	}
}
