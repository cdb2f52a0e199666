/*
 * Builds a SlideMaster node from a slide master part. It derives a part number from the part name,
 * then applies optional text styles and the colour map (via ColorSchemeBuilder). Optional timing
 * goes through SlideTiming, and fillSlide from SlideBase adds shapes and background last. The
 * master is always marked shown on slide through the super constructor, and a null master makes
 * getContent return null.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.openxmldoc.pptx.slides.timing.SlideTiming;
import com.melrolin.poja.generalelmts.SlideMaster;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.PropertyList;
import com.melrolin.poja.generalelmts.ThemeColors;
import com.melrolin.poja.generalelmts.anim.ParallelGroup;

import org.openxmlformats.schemas.drawingml.x2006.main.CTColorMapping;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextListStyle;
import org.openxmlformats.schemas.presentationml.x2006.main.CTCommonSlideData;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideMaster;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideMasterTextStyles;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideTiming;

public class MasterSlideBuilder extends SlideBase implements ContentSource 
{
	private CTSlideMaster slideMaster = null;

	public MasterSlideBuilder(CTSlideMaster slideMaster, com.melrolin.openxmldoc.pptx.PresentationPackage pPres, String partName)
	{
		super(pPres, partName, true);

		this.slideMaster = slideMaster;
	}

	@Override
	public final TreeNode getContent() 
	{
		TreeNode slide = null;
		ThemeColors colorScheme = null;
		if(slideMaster!=null)
		{
			SlideMaster slideMasterProperties = null;
			slideMasterProperties = new SlideMaster();
			String partName = getPartName();
			// Parses everything after the first 11 characters of the part name. If "12" follows
			// those 11 characters, the part number is 12. A shorter name throws
			// StringIndexOutOfBoundsException, and a non-numeric remainder throws
			// NumberFormatException.
			int index = Integer.parseInt(partName.substring(0+11,partName.length()));
			slideMasterProperties.setPartNumber(index);   

			CTSlideMasterTextStyles currTextStyle = slideMaster.getTxStyles();
			// The master's text styles are optional, so they are applied only when present.
			if(currTextStyle!=null)
				applyTextStyles(slideMasterProperties, currTextStyle);
			CTCommonSlideData cSlide = slideMaster.getCSld();

	
            // The colour scheme is set only when the map exists and ColorSchemeBuilder returns a
            // ThemeColors node.
            if(slideMaster.getClrMap()!=null){
				CTColorMapping mapping = slideMaster.getClrMap();
				ColorSchemeBuilder colorSchemeTransform = new ColorSchemeBuilder(mapping);
				TreeNode cScheme = colorSchemeTransform.getContent();
				if(cScheme instanceof ThemeColors){
					colorScheme = (ThemeColors) cScheme;
					slideMasterProperties.setShapeStyle(colorScheme);
				}
			}
			
			CTSlideTiming time = slideMaster.getTiming();
			if(time!=null)
			{
				SlideTiming timing = new SlideTiming(time, getPart(),getPartName(),0);
				TreeNode slideTime=(TreeNode)timing.getContent();
				slideMasterProperties.setAnimationSequence(((ParallelGroup)slideTime));
            
			}
			
			// Shapes and background are filled last, after part number, text styles, colour scheme
			// and timing are already on the node.
			slide = fillSlide(cSlide , slideMasterProperties);
		}
		return slide;
	}
	/**
	 * Each of the title, body and other text styles is handled only when set. It is converted by
	 * ListStyleConverter, the returned PropertyList is cleared, and the list is then stored: title
	 * through setEndTiming, body through setStartTiming and other through setDurationTiming. Each
	 * call needs the converter to return a PropertyList or it throws ClassCastException. The
	 * textProps variable is reused, so each branch stores its own list.
	 */
	private void applyTextStyles(SlideMaster slideMasterProperty,CTSlideMasterTextStyles currTextStyle)
	{
		PropertyList textProps =null;
		if(currTextStyle.isSetTitleStyle() )
		{
			CTTextListStyle titleStyle = currTextStyle.getTitleStyle();
			ListStyleConverter convTxtStyle= new ListStyleConverter(titleStyle);
			textProps = (PropertyList) convTxtStyle.getContent();
			textProps.clear();
			slideMasterProperty.setEndTiming(textProps);

		}
		if(currTextStyle.isSetBodyStyle() )
		{
			CTTextListStyle bodyStyle = currTextStyle.getBodyStyle();
			ListStyleConverter convTxtStyle= new ListStyleConverter(bodyStyle);
			
			textProps =(PropertyList) convTxtStyle.getContent();
			textProps.clear();
			slideMasterProperty.setStartTiming(textProps);

		}
		if(currTextStyle.isSetOtherStyle() )
		{
			CTTextListStyle otherStyle = currTextStyle.getOtherStyle();
			ListStyleConverter convTxtStyle= new ListStyleConverter(otherStyle);
			textProps = (PropertyList) convTxtStyle.getContent();
			textProps.clear();
			slideMasterProperty.setDurationTiming(textProps);

		}

	}

}
