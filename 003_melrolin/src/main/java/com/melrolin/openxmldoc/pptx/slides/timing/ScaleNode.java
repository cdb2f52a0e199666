/*
 * Turns a scale behavior into a ScaleAnimation. The from point becomes the scale, and the to or by
 * point becomes the acceleration values. These are set after the shared timing values, the target
 * shape and the text range.
 */
package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.pptx.PresentationPackage;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.anim.ScaleAnimation;

import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimateScaleBehavior;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLPoint;

public class ScaleNode extends TimingNode
{
	private CTTLPoint from;
	private CTTLPoint to;
	private CTTLPoint by;
	
	public ScaleNode(CTTLAnimateScaleBehavior scaleBehavior, PresentationPackage pres, String name)
	{
		super(scaleBehavior.getCBhvr(), pres, name);
		this.from = scaleBehavior.getFrom();
		this.to = scaleBehavior.getTo();
		this.by = scaleBehavior.getBy();
	}
	
	@Override
	public final TreeNode getContent()
	{
		ScaleAnimation sca = new ScaleAnimation();
		
    	sca.setTargetShapeId(getTargetShapeId());
    	sca.setTextStart(getTextStart());
    	sca.setTextEnd(getTextEnd());
		
    	super.applyTo(sca);

		if(this.to != null)
		{
			sca.setAccelerationX(to.getX());
			sca.setAccelerationY(to.getY());
		}
		
		if(this.from != null)
		{
			sca.setScaleX((double) from.getX());
			sca.setScaleY((double) from.getY());
		}
		
		// by is applied after to, so when both are present the by point's coordinates win.
		if(this.by != null)
		{
			sca.setAccelerationX(by.getX());
			sca.setAccelerationY(by.getY());
		}
		
		return sca;
	}
}
