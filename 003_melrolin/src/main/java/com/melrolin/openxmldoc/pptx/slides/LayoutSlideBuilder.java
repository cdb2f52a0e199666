/*
 * Builds a LayoutSlide from a slide layout part. An optional colour-map override becomes a
 * ThemeColors node, title layouts set a debug flag, and optional timing is converted by
 * SlideTiming. Last, SlideBase.fillSlide adds shapes and background. The part name and showOnSlide
 * flag go to SlideBase, which applies them inside fillSlide.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.pptx.PresentationPackage;
import com.melrolin.openxmldoc.pptx.slides.timing.SlideTiming;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.LayoutSlide;
import com.melrolin.poja.generalelmts.ThemeColors;
import com.melrolin.poja.generalelmts.anim.ParallelGroup;

import org.openxmlformats.schemas.drawingml.x2006.main.CTColorMappingOverride;
import org.openxmlformats.schemas.presentationml.x2006.main.CTCommonSlideData;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideLayout;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideTiming;

public class LayoutSlideBuilder extends SlideBase  
{
	private CTSlideLayout slideLayout = null;

	public LayoutSlideBuilder(CTSlideLayout slideLayout, PresentationPackage pPres, String partName, boolean showOnSlide)
	{
		super(pPres, partName, showOnSlide);
        this.slideLayout = slideLayout;
	}

	@Override
	public final TreeNode getContent() 
	{
		// Stays null when slideLayout is null, so getContent then returns null.
		TreeNode layoutSlide = null;
		ThemeColors colorScheme = null;
		if(slideLayout != null)
		{
			LayoutSlide slide = new LayoutSlide();
			CTCommonSlideData cSlide = slideLayout.getCSld();

			// The override element and its inner mapping are both optional; either one missing
			// leaves the slide without a colour scheme.
			if(slideLayout.getClrMapOvr() != null){
				CTColorMappingOverride mapping = slideLayout.getClrMapOvr();
				if(mapping.getOverrideClrMapping() != null){
					ColorSchemeBuilder colorSchemeTransform = new ColorSchemeBuilder(mapping.getOverrideClrMapping());
					TreeNode cScheme = colorSchemeTransform.getContent();
					if(cScheme instanceof ThemeColors){
						colorScheme = (ThemeColors) cScheme;
						slide.setShapeStyle(colorScheme);
					}
				}
			}

			String type = slideLayout.getType().toString();


			// The match ignores case, so only the "title" and "titleOnly" layout types set the
			// debug flag.
			if(type.equalsIgnoreCase("title") || type.equalsIgnoreCase("titleOnly")){
				slide.setDebug(true);

			}
			CTSlideTiming time = slideLayout.getTiming();
			if(time!=null)
			{
				// The cast to ParallelGroup requires SlideTiming to return that node type;
				// otherwise it throws ClassCastException.
				SlideTiming timing = new SlideTiming(time, getPart(),getPartName(), 0);
				TreeNode slideTime=(TreeNode)timing.getContent();
				slide.setAnimationSequence((ParallelGroup) slideTime);
			}
			layoutSlide = fillSlide(cSlide , slide);
			
		}
		return (LayoutSlide)layoutSlide;
	}
}
