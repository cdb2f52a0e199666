/*
 * Turns a motion behavior into an ElementAnimation, storing the behavior's path string as the
 * element name alongside the shared timing values, the target shape id and the text range.
 */
package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.pptx.PresentationPackage;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.anim.ElementAnimation;

import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimateMotionBehavior;

public class MotionNode extends TimingNode
{
	private String path;
	
	public MotionNode(CTTLAnimateMotionBehavior motBehavior, PresentationPackage pres, String name)
	{
		super(motBehavior.getCBhvr(), pres, name);
		this.path = motBehavior.getPath();
	}

	@Override
	public final TreeNode getContent()
	{
		ElementAnimation anim = new ElementAnimation();
		
		super.applyTo(anim);
		
		anim.setTargetShapeId(getTargetShapeId());
		anim.setTextStart(getTextStart());
		anim.setTextEnd(getTextEnd());
		// The path text is passed on as read, without parsing.
		anim.setElementName(this.path);
		
		return anim;
	}
}
