/*
 * Builds an AnimatedSlide tree node from a parsed slide element. It combines the slide number,
 * colour mapping override, transition and timing, then hands the common slide data to
 * SlideBase.fillSlide. When the slide has no direct transition, the transition is searched for
 * inside markup-compatibility AlternateContent Choice branches and parsed again into a typed
 * object. The slide element is set once in the constructor and only read after that.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.openxmldoc.pptx.PresentationPackage;
import com.melrolin.openxmldoc.pptx.slides.timing.SlideTiming;
import com.melrolin.poja.generalelmts.AnimatedSlide;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.Presentation;
import com.melrolin.poja.generalelmts.ThemeColors;
import com.melrolin.poja.generalelmts.anim.ParallelGroup;
import com.melrolin.poja.generalelmts.slidetransitions.Transition;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.drawingml.x2006.main.CTColorMappingOverride;
import org.openxmlformats.schemas.presentationml.x2006.main.CTCommonSlideData;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlide;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideTiming;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideTransition;

public class SlideConverter extends SlideBase implements ContentSource
{ 
    private CTSlide slide = null;

	/**
	 * partName must hold an integer after its first five characters, since getContent parses it as
	 * the slide number.
	 */
	public SlideConverter(CTSlide slide, PresentationPackage pkg, String partName, boolean isTransitional)
	{
		super(pkg, partName, isTransitional);
		
		this.slide = slide;
	}

	@Override
	public final TreeNode getContent()
	{
		// Stays null when no slide element was given.
		TreeNode result = null;

        if(slide != null)
		{
			AnimatedSlide animatedSlide = new AnimatedSlide();

		    CTSlideTransition transition = slide.getTransition();

            // For a part name such as slide7, the characters from index 5 give 7; a name whose
            // tail is not an integer makes parseInt throw NumberFormatException.
            int slideNum = Integer.parseInt(this.getPartName().substring(5, this.getPartName().length()));
			animatedSlide.setElementId(slideNum);
			// The rank comes from Presentation.lookupId for the element id just set, so
			// setElementId must run first.
			animatedSlide.setRank((int)Presentation.lookupId(animatedSlide.getId()));

			CTCommonSlideData slideData = slide.getCSld();
            transition = slide.getTransition();
			if(transition == null)
			{
                // There can be an alternate content instead
                transition = findAlternateTransition();
			}

			if(slide.getClrMapOvr()!=null)
			{
				CTColorMappingOverride cmo = slide.getClrMapOvr();
				if (cmo.getOverrideClrMapping()!=null)
				{
					// Only an override mapping is converted, and a colour node of any other type
					// is ignored.
					ColorSchemeBuilder csb = new ColorSchemeBuilder(cmo.getOverrideClrMapping());
					TreeNode color = csb.getContent();
					if (color instanceof ThemeColors)
					{
						animatedSlide.setShapeStyle((ThemeColors)color);
					}
				}
			}

			CTSlideTiming timing = slide.getTiming();

			if(transition!=null)
			{
				SlideTransitionConverter slideTrans = new SlideTransitionConverter(transition);
				// Only a node that is a Transition is attached to the slide.
				TreeNode trans = (TreeNode) slideTrans.getContent();
				if (trans instanceof Transition)
				{
					animatedSlide.setTransition((Transition) trans);
				}
			}
		
			if(timing!=null)
			{
				// Converts the timing element into the slide's animation sequence, using this
				// slide's package part and part name.
				ParallelGroup animationSeq = (ParallelGroup) new SlideTiming(timing, this.getPart(), this.getPartName(), 0).getContent();
				animatedSlide.setAnimationSequence(animationSeq);
			}

			// fillSlide completes the prepared slide from the common slide data, and its result is
			// returned.
			result = super.fillSlide(slideData, animatedSlide);
		}

		return result;
	}

    /**
     * Returns the direct mc:AlternateContent children of the slide element.
     */
    public final XmlObject[] getAlternateContents()
    {
        return slide.selectChildren(
				"http://schemas.openxmlformats.org/markup-compatibility/2006",
				"AlternateContent");
	}

    /**
     * Returns the first transition found in the first Choice of any AlternateContent, in document
     * order, or null if none is found.
     */
    private CTSlideTransition findAlternateTransition()
    {
        XmlObject[] altContents = getAlternateContents();
		CTSlideTransition transition = null;

        if(altContents!=null &&  altContents.length > 0)
        {
            // Simply try to look for transition in every choice
            XmlObject choices[] = new XmlObject[altContents.length];
			for ( int i = 0; i < altContents.length; i++ )
			{
		       	XmlObject[] choicesCt = altContents[i].selectChildren(
						"http://schemas.openxmlformats.org/markup-compatibility/2006",
						"Choice");
				if(choicesCt != null && choicesCt.length > 0)
				{
					// Only the first Choice of each AlternateContent is considered; Fallback
					// branches are not searched.
					choices[i] = choicesCt[0];
				}

			}

            // An AlternateContent without a Choice leaves a null entry, which is skipped.
            for(int i = 0; i < choices.length; i++)
            {
                if(choices[i] == null)
                    continue;
                // Searches all descendants of the Choice for p:transition, not just its direct
                // children.
                XmlObject[] transitions = choices[i].selectPath(
                    "declare namespace p='http://schemas.openxmlformats.org/presentationml/2006/main' .//p:transition");
                if(transitions != null && transitions.length > 0)
                {
                    XmlObject transitionObj = null;
                    try
                    {
                        transitionObj = transitions[0];

						// The match is parsed again from its XML text into a typed
						// CTSlideTransition; a parse failure is printed and the next choice is
						// tried.
						transition = CTSlideTransition.Factory.parse(transitionObj.toString());
							if (transition != null) break;
						}
						catch (XmlException e)
						{
                            e.printStackTrace();
						}
				}
			}
        }

        return transition;
	}
}
