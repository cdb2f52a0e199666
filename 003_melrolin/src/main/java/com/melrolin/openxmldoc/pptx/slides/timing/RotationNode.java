/*
 * Turns a rotation behavior into a FloatAnimation whose base value comes from the by value or,
 * when the to value is non-zero, from to minus from; each is divided by 60000 using integer
 * division.
 */
package com.melrolin.openxmldoc.pptx.slides.timing;

import com.melrolin.openxmldoc.pptx.PresentationPackage;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.anim.FloatAnimation;

import org.openxmlformats.schemas.presentationml.x2006.main.CTTLAnimateRotationBehavior;

public class RotationNode extends TimingNode
{
	private int fromValue, toValue, by;
	
	public RotationNode(CTTLAnimateRotationBehavior rotation, PresentationPackage presentation, String name)
	{
		super(rotation.getCBhvr(), presentation, name);
		
		fromValue = rotation.getFrom();
		toValue = rotation.getTo();
		by = rotation.getBy();
	}
	
	@Override
	public final TreeNode getContent()
	{
		FloatAnimation floatValue = new FloatAnimation();
		
    	floatValue.setTextStart(getTextStart());
    	floatValue.setTextEnd(getTextEnd());
		
    	super.applyTo(floatValue);
    	
    	if(by != 0)
    		floatValue.setBaseValue( (by / 60000) + "");
    	
    	// Checked after by, so a non-zero to wins; for example, from 0 and to 5400000 give 90,
    	// while a by of 50000 alone gives 0.
    	if(toValue != 0)
    		floatValue.setBaseValue( ( (toValue - fromValue) / 60000) + "");
		
		return floatValue;
	}
}
