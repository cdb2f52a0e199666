package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.openxmldoc.pptx.PptxPackage;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.GroupElement;
import com.melrolin.poja.generalelmts.BackgroundElement;
import com.melrolin.poja.generalelmts.Slide;

import org.openxmlformats.schemas.drawingml.x2006.main.CTStyleMatrixReference;
import org.openxmlformats.schemas.presentationml.x2006.main.CTBackground;
import org.openxmlformats.schemas.presentationml.x2006.main.CTBackgroundProperties;
import org.openxmlformats.schemas.presentationml.x2006.main.CTCommonSlideData;
import org.openxmlformats.schemas.presentationml.x2006.main.impl.CTGroupShapeImpl;

/**
 *
 * Converts a BaseSlide XmlBean to a BaseSlide Object.
 *
 * @see LayoutSlideConverter
 *
 * TODO:  1) ClrMapOveride - mapping for colors on the slide
 */
public abstract class BaseSlideConverter implements ContentSource {
    private PptxPackage pptxPackage = null;

    private String bgStyle = "";
    /**
     * True unless the caller passes otherwise; it is copied onto every slide filled by this
     * converter.
     */
    private boolean followingBackground = true;

    /**
     * Constructor.
     *
     * @param pptxPackage
     * @param bgStyle
     * @param followingBackground
     */
    public BaseSlideConverter(PptxPackage pptxPackage, String bgStyle,
            boolean followingBackground) {
        this.pptxPackage = pptxPackage;
        this.bgStyle = bgStyle;
        this.followingBackground = followingBackground;
    }//end constructor

    //get the style object
    final String getBgStyle() {
        return this.bgStyle;
    }


    //gen the slide using the passed in XmlSlide object and the passed-in POJA XmlSlide to fill...
    public final ParentAware fillSlide(CTCommonSlideData CSldxmlSlide,
            Slide pojaSlide) {

        pojaSlide.setShowOnSlide(followingBackground);

        //gen the common slide data
        CTGroupShapeImpl gr = (CTGroupShapeImpl)CSldxmlSlide.getSpTree();
        // The cast requires the shape tree to be the implementation class; another XmlBeans type
        // would throw ClassCastException.
        GroupShapeParser grParser = new GroupShapeParser(gr, pptxPackage, bgStyle);

        Object maybe;
        try {
            maybe = grParser.read();
        } catch (org.apache.xmlbeans.XmlException e) {
            throw new IllegalStateException(e);
        }

        //set drawing obj
        pojaSlide.setShapeTree((GroupElement)maybe);

        //set background (optional element)
        if (CSldxmlSlide.isSetBg()) {
            CTBackground bg = CSldxmlSlide.getBg();
            CTBackgroundProperties bgprops = bg.getBgPr();
            if (bgprops != null) {
                BackgroundFill bgConvert = new BackgroundFill(
                        bgprops);
                Object maybeComponent = bgConvert.getContent();
                if (maybeComponent instanceof BackgroundElement)
                    pojaSlide.setTextBody((BackgroundElement)maybeComponent);
            }
            // A background reference is handled after background properties; when both exist the
            // reference result replaces the one set first.
            CTStyleMatrixReference bgref = bg.getBgRef();
            if (bgref != null) {
                //set background reference.

                BackgroundFill bgConvert = new BackgroundFill(
                        bgref, pptxPackage, this);
                Object maybeComponent = bgConvert.getContent();
                if (maybeComponent instanceof BackgroundElement)
                    pojaSlide.setTextBody((BackgroundElement)maybeComponent);
            }
        }//set bg...

        return pojaSlide;
    }//end fillSlide()


    /**
     * Returns the pptx package.
     *
     * @return PptxPackage - The pptx package.
     */
    public final PptxPackage getBackground() {
        // Despite its name this returns the package, not a background.
        return this.pptxPackage;
    }//end getBackground()

}
