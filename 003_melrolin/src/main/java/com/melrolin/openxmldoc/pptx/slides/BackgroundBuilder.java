/*
 * Converts a slide background into a BackgroundElement from one of two sources, each set by its
 * own constructor. Explicit background properties give solid, gradient and picture fills; each
 * goes through an inherited PropertyConverter helper and is set only when that helper returns
 * non-null. A style-matrix reference gives its index and optional scheme colour name. getContent
 * checks the properties first, and with neither source set it returns an empty element.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.openxmldoc.pptx.PresentationPackage;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.ContentHolder;
import com.melrolin.poja.generalelmts.ElementData;
import com.melrolin.poja.generalelmts.BackgroundElement;
import com.melrolin.poja.generalelmts.GradientFill;

import org.openxmlformats.schemas.drawingml.x2006.main.CTStyleMatrixReference;
import org.openxmlformats.schemas.presentationml.x2006.main.CTBackgroundProperties;

public class BackgroundBuilder extends PropertyConverter implements ContentSource 
{
	private CTBackgroundProperties bgProps = null;
	private CTStyleMatrixReference bgRef = null;

	public BackgroundBuilder(CTBackgroundProperties bgProps)
	{
		this.bgProps = bgProps;
	}
	/**
	 * Only the reference is stored; the presentation and slide arguments are not kept, so
	 * getContent copies just idx and the scheme colour.
	 */
	public BackgroundBuilder(CTStyleMatrixReference bgRef, PresentationPackage presentation, SlideBase slide)
	{
		this.bgRef = bgRef;

	}
	@Override
	public final TreeNode getContent() 
	{
		BackgroundElement fill = new BackgroundElement();

		if(bgProps != null)
		{
			ContentHolder cHolder = convertSolidFill(bgProps.getSolidFill());
			if(cHolder!=null)
			{
				fill.setFillProperties(cHolder);
			}

			GradientFill gradient = convertGradientFill(bgProps.getGradFill());
			if(gradient!=null)
			{
				fill.setGradient(gradient);
				// The fill type mirrors the gradient tint. With shadeToTitle the tint is
				// overwritten with 13, and the fill type is set again so both stay equal.
				fill.setFillType(gradient.getTint());

				if(bgProps.getShadeToTitle())
				{
					gradient.setTint(13);
					fill.setFillType(gradient.getTint());       
				}
			}


			ElementData blip = convertBlipFill(bgProps.getBlipFill());
			
			if(blip != null){
				fill.setBlipFill(blip);
			}
			
		}else if(bgRef != null){


			fill.setIndex(bgRef.getIdx());

			if(bgRef.getSchemeClr() != null){
				fill.setSchemeName(bgRef.getSchemeClr().getVal().toString());
			}
			


		}

		return fill;
	}
}
