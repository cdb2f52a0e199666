/*
 * Maps a motion behaviour onto a SetValueAnimation whose value is the motion path string, after
 * populate has copied the shared timing fields.
 */
package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.pptx.PptxPackage;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.anim.SetValueAnimation;

import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimateMotionBehavior;

public class AnimateMotionBehavior extends TimingBase
{
	private String path;

	public AnimateMotionBehavior(CTTLAnimateMotionBehavior motBhvr, PptxPackage pkg, String xPath)
	{
		super(motBhvr.getCBhvr(), pkg, xPath);
		path = motBhvr.getPath();
	}

	@Override
	public final ParentAware getContent()
	{
		ParentAware processor = null;

		SetValueAnimation setAnim = new SetValueAnimation();
		populate(setAnim);
		setAnim.setTargetId(getTargetId());
		// The path is stored as read, without any parsing.
		setAnim.setValue(this.path);
		processor = setAnim;

		return processor;
	}
}
