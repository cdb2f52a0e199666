/*
 * Turns a set behavior node into a VisibilityAnimation that carries the target shape, the text
 * range and the to value as a style string. It overrides getDuration to read the node's own
 * duration attribute.
 */
package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.pptx.PresentationPackage;
import com.melrolin.poja.generalelmts.Renderable;
import com.melrolin.poja.generalelmts.anim.VisibilityAnimation;

import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimVariant;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLCommonTimeNodeData;
import org.openxmlformats.schemas.presentationml.x2006.main.CTTLSetBehavior;

/**
 * Source to turn an animation node into something designed for the
 * application.  All conversions are handled through getContent()
 * methods.
 * 
 */
public class SetAnimation extends TimingNode {
	/**
	 * The value the set behavior applies; getContent turns it into the style string.
	 */
	private CTTLAnimVariant toValue;
	public SetAnimation(CTTLSetBehavior node, PresentationPackage context,String prefix) {
    	super(node.getCBhvr(), context,prefix);
    	this.toValue = node.getTo();
	}
	/**
	 * Passes null for both the package context and the prefix to the superclass.
	 */
	public SetAnimation(CTTLSetBehavior node) {
    	super(node.getCBhvr(), null,null);
    	this.toValue = node.getTo();
	}
	
	@Override
	public final int getDuration() {

		CTTLCommonTimeNodeData cTn = getCommonTimeNodeData();
		// If the timing data or its duration is missing, the duration is 0.
		if (cTn == null || cTn.getDur() == null)
			return 0;
		// "indefinite", in any letter case, maps to a fixed 2000; any other string is parsed as an
		// int, so "500" gives 500 and a non-numeric value throws.
		if (cTn.getDur().toString().equalsIgnoreCase("indefinite")) {
			return 2000;
		}
		return Integer.parseInt(cTn.getDur().toString());

	}

	@Override
	public final Renderable getContent() {
		VisibilityAnimation vis = new VisibilityAnimation();
		applyTo(vis);
		vis.setTargetShapeId(getTargetShapeId());
		vis.setTextStart(getTextStart());
		vis.setTextEnd(getTextEnd());
		// The first variant present wins, checked as bool, string, float and then int; a bool
		// becomes "true" or "false" by string concatenation, and with none present the style value
		// stays unset.
		if (toValue.isSetBoolVal()) {
			vis.setStyleValue(toValue.getBoolVal().getVal() + "");
		} else if (toValue.isSetStrVal()) {
			vis.setStyleValue(toValue.getStrVal().getVal());
		} else if (toValue.isSetFltVal()) {
			vis.setStyleValue(toValue.getFltVal().toString());
		} else if (toValue.isSetIntVal()) {
			vis.setStyleValue(toValue.getIntVal().toString());
		}
		return vis;

	}
}
