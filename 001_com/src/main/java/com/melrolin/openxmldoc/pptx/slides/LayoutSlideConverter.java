package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.pptx.PptxPackage;
import com.melrolin.poja.generalelmts.ThemeColors;
import com.melrolin.poja.generalelmts.LayoutSlide;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.Slide;

import org.openxmlformats.schemas.drawingml.x2006.main.CTColorMappingOverride;
import org.openxmlformats.schemas.presentationml.x2006.main.CTCommonSlideData;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideLayout;

/**
 *
 * Converts a LayoutSlide XmlBean to a LayoutSlide Object.
 *
 * @see BaseSlideConverter
 */
public class LayoutSlideConverter extends BaseSlideConverter {

    private CTSlideLayout slideLayout = null;

    /**
     * Constructor
     *
     * @param layoutSlide
     * @param pptxPackage
     * @param bgStyle
     * @param followingBackground
     */
    public LayoutSlideConverter(CTSlideLayout layoutSlide,
            PptxPackage pptxPackage, String bgStyle,
            boolean followingBackground) {
        super(pptxPackage, bgStyle, followingBackground);

        this.slideLayout = layoutSlide;
    }//end constructor

    /**
     * This is the method
     * implemented from the interface Converter
     * It is used to convert
     * the Object Hierarchy from
     * XmlBean to POJA.
     *
     * @see com.melrolin.openxmldoc.Converter
     */
    public final ParentAware getContent() {
        LayoutSlide pojaSlideLayout = null;

        if(this.slideLayout != null) {

            // A null layout gives a null result instead of an empty slide.
            pojaSlideLayout = new com.melrolin.poja.generalelmts.LayoutSlide();

            //read the shapes
            CTCommonSlideData CSldxmlSlide = this.slideLayout.getCSld();

            if(this.slideLayout.getClrMapOvr() != null) {
                // Only an override element with its own mapping is converted; a master-mapping
                // override leaves the slide without a color mapping.
                CTColorMappingOverride clrMapOver = this.slideLayout.getClrMapOvr();
                if(clrMapOver.getOverrideClrMapping() != null) {
                    ColorSchemeBuilder clrMap = new ColorSchemeBuilder(
                            clrMapOver.getOverrideClrMapping());
                    Object maybe = clrMap.getContent();
                    if(maybe instanceof ThemeColors) {
                        // The override color mapping is stored through setTransitionStyle.
                        pojaSlideLayout.setShapeStyle( (ThemeColors)maybe);
                    }
                }
            }


            //title and title-only layouts are flagged
            String layoutType = slideLayout.getType().toString();
            // Only title and titleOnly layouts set the visible flag, compared without regard to
            // case.
            if(layoutType.equalsIgnoreCase("title") ||
                    layoutType.equalsIgnoreCase("titleOnly"))
                pojaSlideLayout.setDebug(true);

            //insert the elements
            pojaSlideLayout = (LayoutSlide)this.fillSlide(CSldxmlSlide, pojaSlideLayout);

        }//if layout slide != null

        return pojaSlideLayout;
    }//end getContent()
}
