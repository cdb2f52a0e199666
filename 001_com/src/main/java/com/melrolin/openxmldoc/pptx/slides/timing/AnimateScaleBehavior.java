/*
 * Maps a scale behaviour onto a ScaleAnimation, copying the shared timing fields and then the to,
 * from and by points.
 */
package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.pptx.PptxPackage;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.anim.ScaleAnimation;

import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimateScaleBehavior;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLPoint;

public class AnimateScaleBehavior extends TimingBase
{
	private CTTLPoint	fromPoint;
	private CTTLPoint	toPoint;
	private CTTLPoint	byPoint;

	public AnimateScaleBehavior(CTTLAnimateScaleBehavior node, PptxPackage pkg, String xPath)
	{
		super(node.getCBhvr(), pkg, xPath);
		this.fromPoint = node.getFrom();
		this.toPoint = node.getTo();
		this.byPoint = node.getBy();
	}
	
	@Override
	public final ParentAware getContent()
	{
		ParentAware processor = null;
		ScaleAnimation zoomAnmt = new ScaleAnimation();
		// populate sets the target id again from the same source, so this earlier call does not
		// change the result.
		zoomAnmt.setTargetId(this.getTargetId());
		populate(zoomAnmt);

		// The to point fills the acceleration fields. The by point is applied last, so it replaces
		// those values when both points exist.
		if (toPoint != null)
		{
			int fromStep = toPoint.getX();
			int toStep = toPoint.getY();
			zoomAnmt.setAccelerationX(fromStep);
			zoomAnmt.setAccelerationY(toStep);
		}
		if (fromPoint != null)
		{
			// Only the from point sets the scale values, which are widened to double.
			double fromX = fromPoint.getX();
			double fromY = fromPoint.getY();
			zoomAnmt.setScaleX(fromX);
			zoomAnmt.setScaleY(fromY);
		}
		if (byPoint != null)
		{
			int byX = byPoint.getX();
			int byY = byPoint.getY();
			zoomAnmt.setAccelerationX(byX);
			zoomAnmt.setAccelerationY(byY);
		}
		processor = zoomAnmt;
		return processor;
	}
}
