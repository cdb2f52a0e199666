/*
 * Builds a Slide model from a CTSlide, or returns null when no slide was given. It sets the slide
 * id, then the colour-map override, then the transition, then animations derived from the timing.
 * It finally hands the common slide data and the partly filled Slide to the inherited fillSlide,
 * whose result is returned.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ElementBuilder;
import com.melrolin.openxmldoc.pptx.PptxPackage;
import com.melrolin.poja.generalelmts.DocumentInfo;
import com.melrolin.poja.generalelmts.ElementProcessor;
import com.melrolin.poja.generalelmts.Slide;
import com.melrolin.poja.generalelmts.SlideElement;
import com.melrolin.poja.generalelmts.anim.AnimationEffect;
import com.melrolin.poja.generalelmts.anim.AnimationGroup;
import com.melrolin.poja.generalelmts.anim.ListAnimation;
import com.melrolin.poja.generalelmts.slidetransitions.SlideTransition;

import java.util.List;

import org.openxmlformats.schemas.drawingml.x2006.main.CTColorMappingOverride;
import org.openxmlformats.schemas.presentationml.x2006.main.CTCommonSlideData;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlide;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideTiming;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideTransition;

public class SlideConverter extends BaseSlideConverter implements ElementBuilder
{

	private CTSlide slide = null;

	public SlideConverter(CTSlide slide, PptxPackage pkg, String nameWithoutExt, boolean compFlag)
	{
		super(pkg, nameWithoutExt, compFlag);
		this.slide = slide;
	}

	@Override
	public final ElementProcessor build()
	{
		if(slide != null){
			ElementProcessor elmntProcessor = null;
			Slide slideElmntProcessor = new Slide();
			SlideElement ct = null;
			slide.getTransition();
			// The id is SLIDE_ID_OFFSET plus the integer parsed from getBgStyle() starting at
			// index 5. For example, if that suffix is "12", the id is SLIDE_ID_OFFSET + 12. A
			// shorter string or a non-numeric suffix throws.
			slideElmntProcessor.setSlideId(Slide.SLIDE_ID_OFFSET + Integer.parseInt(this.getBgStyle().substring(5, this.getBgStyle().length())));
			CTCommonSlideData commonSlideData = slide.getCSld();
			CTSlideTransition transition = slide.getTransition();

			if (slide.getClrMapOvr() != null) {
				CTColorMappingOverride mapping = slide.getClrMapOvr();
				/*<xsd:choice>
					<xsd:element name="masterClrMapping" type="CT_EmptyElement" minOccurs="1" maxOccurs="1"/>
					<xsd:element name="overrideClrMapping" type="CT_ColorMapping" minOccurs="1" maxOccurs="1"/>
				</xsd:choice>
				As there should be either of the above two choices.*/
				if (mapping.getOverrideClrMapping() != null) {
					ColorMappingConverter clrMapping = new ColorMappingConverter(mapping.getOverrideClrMapping());
					ElementProcessor ep = clrMapping.build();
					// The converted mapping is kept only when it is a DocumentInfo; any other
					// result is ignored.
					if (ep instanceof DocumentInfo) {
						slideElmntProcessor.setTransitionStyle((DocumentInfo)ep);
					}
				} //else masterClrMapping is present. This is not handled.
			}
			CTSlideTiming timing = slide.getTiming();
			if(transition != null){
				SlideTransitionBuilder transitionBuilder = new SlideTransitionBuilder(transition);
				ElementProcessor ep = transitionBuilder.build();
				// The transition is stored only when the builder returns a SlideTransition.
				if (ep instanceof SlideTransition) {
					slideElmntProcessor.setTransition((SlideTransition)ep);
				}
			}
			if (timing != null) {
				// The timing builder receives this converter's background and background style,
				// and the Slide receives its result as the animations.
				com.melrolin.openxmldoc.pptx.slides.timing.SlideTiming slideTimingBuilder = new com.melrolin.openxmldoc.pptx.slides.timing.SlideTiming(timing, this.getBackground(), this.getBgStyle(), 0);
				elmntProcessor = slideTimingBuilder.build();
				slideElmntProcessor.setAnimations(elmntProcessor);
				// The timing result is cast to AnimationEffect, so any other type throws
				// ClassCastException.
				List animList = ((AnimationEffect)elmntProcessor).getAnimationGroups();
				// If there are no groups, or the first group is empty, the list animation is left
				// unset.
				if (animList.size() != 0) {
					//Only the first animation of the first group is used.
					AnimationGroup ag = (AnimationGroup)animList.get(0);
					List lgroup = ag.getAnimations();
					if (lgroup.size() != 0) {
						slideElmntProcessor.setListAnimation((ListAnimation)lgroup.get(0));
					}
				}
			}
			return super.fillSlide(commonSlideData, slideElmntProcessor);
		}//if
		return null;
	}//build
}
