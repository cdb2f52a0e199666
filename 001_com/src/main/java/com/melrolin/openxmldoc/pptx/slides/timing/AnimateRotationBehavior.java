/*
 * Maps a rotation behaviour onto an IncrementAnimation whose amount is a whole-degree string,
 * derived from the source's angles in 60000ths of a degree.
 */
package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.pptx.PptxPackage;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.anim.IncrementAnimation;

import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimateRotationBehavior;

public class AnimateRotationBehavior extends TimingBase
{
	private int from;
	private int to;
	private int by;

	public AnimateRotationBehavior(CTTLAnimateRotationBehavior rotationBhvr, PptxPackage pkg, String xPath)
	{
		super(rotationBhvr.getCBhvr(), pkg, xPath);
		from = rotationBhvr.getFrom();
		to = rotationBhvr.getTo();
		by = rotationBhvr.getBy();
	}
	
	@Override
	public final ParentAware getContent()
	{
		ParentAware processor = null;

		IncrementAnimation incAnim = new IncrementAnimation();
		populate(incAnim);
		if (by != 0)
		{
			incAnim.setAmount(by / 60000 + "");
		}
		// A non-zero to replaces any by amount, e.g. from 0 and to 5400000 give "90". When both by
		// and to are zero, the amount stays unset.
		if (to != 0)
		{
			int toAngle = (to - from)/ 60000;
			incAnim.setAmount(toAngle+"");
		}
		processor = incAnim;

		return processor;
	}
}
