package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.openxmldoc.pptx.PptxPackage;
import com.melrolin.poja.generalelmts.GradientFill;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.ShapeFill;
import com.melrolin.poja.generalelmts.SlideElement;
import com.melrolin.poja.generalelmts.SolidFill;

import org.openxmlformats.schemas.drawingml.x2006.main.CTStyleMatrixReference;
import org.openxmlformats.schemas.presentationml.x2006.main.CTBackgroundProperties;

/**
 * Built either from explicit background properties or from a style reference. getContent prefers the
 * properties when both are set.
 */
public class BackgroundFill extends DrawingPropertiesConverter implements ContentSource {

    private CTBackgroundProperties backgroundProperties = null;    

    /** Styling information for background shape fill. */
    private CTStyleMatrixReference styleReference = null;

    /**
     * @param backgroundProperties
     */
	public BackgroundFill(CTBackgroundProperties backgroundProperties) {
        this.backgroundProperties = backgroundProperties;
	}    
	
	/**
	 * Constructs a background shape fill from the style reference <code>styleReference</code>.
	 * 
	 * @param styleReference
	 * @param pptx
	 * @param base
	 */
	public BackgroundFill(CTStyleMatrixReference styleReference, PptxPackage pptx, BaseSlideConverter base) {
		// Only the style reference is kept. pptx and base are not stored.
		this.styleReference = styleReference;
	}

	/* (non-Javadoc)
	 * @see com.melrolin.openxmldoc.ContentSource#getContent()
	 */
	public final ParentAware getContent() {
        ShapeFill background = new ShapeFill();
        if (backgroundProperties != null) {
	        // Solid, gradient and picture fills are converted independently. Each is set only when
	        // its converter returns non-null, so several can be set at once.
	        SolidFill fill = convertSolidFill(backgroundProperties.getSolidFill());
	        if (fill != null) {
	        	background.setSolidFill(fill);
	        }
	        
	        GradientFill effectList = convertGradientFill(backgroundProperties.getGradFill());
	        if (effectList != null) {
	        	background.setGradientFill(effectList);
	        	// The fill type is copied from the gradient's current type. It must be copied
	        	// again after setType below, or the old value stays.
	        	background.setFillType(effectList.getType());
	            
	        	if (backgroundProperties.getShadeToTitle()) {
	        		// gradient type used for shading towards the title
	            	effectList.setType(13);
	            	background.setFillType(effectList.getType());
	            }	            
	        }	
	        
	        SlideElement slideElement = convertBlipFill(backgroundProperties.getBlipFill());
	        if (slideElement != null) {
	        	background.setBlipFill(slideElement);
	        }
        } else if (styleReference != null) {
        	// The style index is always copied. The scheme colour is copied, as the enum's string
        	// form, only when the reference names one.
        	background.setStyleIndex(styleReference.getIdx());
        	
        	if (styleReference.getSchemeClr() != null) {
        		background.setSchemeColor(styleReference.getSchemeClr().getVal().toString());
        	}        	
        }
        
        return background;
    }	

}
