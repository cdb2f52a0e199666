/*
 * Maps a set behaviour onto a VisibilityAnimation whose style value is the string form of the
 * target variant, and overrides the base duration rule.
 */
package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.pptx.PptxPackage;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.anim.VisibilityAnimation;

import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimVariant;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLCommonTimeNodeData;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLSetBehavior;

public class SetBehavior extends TimingBase
{
	private CTTLAnimVariant to;

	public SetBehavior(CTTLSetBehavior setBhvr, PptxPackage pkg, String xPath)
	{
		super(setBhvr.getCBhvr(), pkg, xPath);
		to = setBhvr.getTo();
	}
	
	@Override
	public final int getDuration()
	{
		Object duration = null;
		CTTLCommonTimeNodeData ctn = this.getCommonTimeNode();
		if (ctn == null)
		{
			return 0;
		}
		// An indefinite duration maps to 2000 here, not to the base class's 20000; any other value
		// must parse as an integer, or parseInt throws.
		if (ctn.getDur().toString().equalsIgnoreCase("indefinite"))
		{
			return 2000;
		}
		else
		{
			duration = Integer.parseInt(ctn.getDur().toString());
		}
		return (int) duration;
	}

	public final ParentAware getContent()
	{
		ParentAware processor = null;
		VisibilityAnimation visibileAnim = new VisibilityAnimation();
		populate(visibileAnim);

		visibileAnim.setTargetId(this.getTargetId());

		// The variant kinds are tried in the order boolean, string, float, integer, and the first
		// one set wins, e.g. a boolean true gives "true". The to value must be present; if no kind
		// is set, the style value stays unset.
		if (to.isSetBoolVal())
		{
			visibileAnim.setStyleValue(to.getBoolVal().getVal() + "");
		}
		else if (to.isSetStrVal())
		{
			visibileAnim.setStyleValue(to.getStrVal().getVal());
		}
		else if (to.isSetFltVal())
		{
			visibileAnim.setStyleValue(to.getFltVal().getVal() + "");
		}
		else if (to.isSetIntVal())
		{
			visibileAnim.setStyleValue(to.getIntVal().getVal() + "");
		}

		processor = visibileAnim;
		return processor;
	}
}
