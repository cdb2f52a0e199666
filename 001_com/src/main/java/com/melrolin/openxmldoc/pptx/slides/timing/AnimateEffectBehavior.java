/*
 * Maps an effect behaviour onto a TransitionAnimation, passing the transition as the transition
 * type and the filter string as the mode after the shared timing fields are copied.
 */
package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.pptx.PptxPackage;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.anim.TransitionAnimation;

import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimateEffectBehavior;

public class AnimateEffectBehavior extends TimingBase
{

	private String	transition;
	private String	filter;

	public AnimateEffectBehavior(CTTLAnimateEffectBehavior animEffctBhvr, PptxPackage pkg, String xPath)
	{
		super(animEffctBhvr.getCBhvr(), pkg, xPath);
		// Transition and filter stay null when the source omits them, and are then passed on as
		// null.
		if (animEffctBhvr.getTransition() != null)
			transition = animEffctBhvr.getTransition().toString();
		if (animEffctBhvr.getFilter() != null)
			filter = animEffctBhvr.getFilter().toString();
	}

	@Override
	public final ParentAware getContent()
	{
		ParentAware processor = null;

		TransitionAnimation trnstAnim = new TransitionAnimation();
		populate(trnstAnim);
		trnstAnim.setTargetId(this.getTargetId());
		trnstAnim.setTransitionType(transition);
		trnstAnim.setMode(filter);
		processor = trnstAnim;

		return processor;
	}
}
