/*
 * Turns an animate-effect behavior into a TransitionAnimation. The transition value becomes the
 * transition type and the filter text becomes the mode. These are set on top of the shared timing
 * values, the target shape and the text range.
 */
package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.anim.TransitionAnimation;
import com.melrolin.openxmldoc.pptx.PresentationPackage;

import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimateEffectBehavior;

public class EffectNode extends TimingNode
{
	private String transition;
	private String filter;

	public EffectNode(CTTLAnimateEffectBehavior effectBehavior, PresentationPackage pres, String name)
	{
		super(effectBehavior.getCBhvr(), pres, name);
		// Both fields stay null when the attribute is absent, and null is then passed on to the
		// animation.
		if(effectBehavior.getTransition() != null)
			this.transition = effectBehavior.getTransition().toString();
		if(effectBehavior.getFilter() != null)
			this.filter = effectBehavior.getFilter().toString();
	}
	
	@Override
	public final TreeNode getContent()
	{
		TransitionAnimation eff = new TransitionAnimation();
		
		super.applyTo(eff);
		
		eff.setTargetShapeId(getTargetShapeId());
		eff.setTextStart(getTextStart());
		eff.setTextEnd(getTextEnd());
		
		eff.setTransitionType(this.transition);
		eff.setMode(this.filter);
		
		return eff;
	}
}
