package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.openxmldoc.pptx.PptxPackage;
import com.melrolin.poja.generalelmts.GradientFill;
import com.melrolin.poja.generalelmts.BackgroundElement;
import com.melrolin.poja.generalelmts.ContentHolder;
import com.melrolin.poja.generalelmts.ElementData;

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
	public final BackgroundElement getContent() {
        BackgroundElement background = new BackgroundElement();
        if (backgroundProperties != null) {
	        // Solid, gradient and picture fills are converted independently. Each is set only when
	        // its converter returns non-null, so several can be set at once.
	        ContentHolder fill = convertSolidFill(backgroundProperties.getSolidFill());
	        if (fill != null) {
	        	background.setFillProperties(fill);
	        }
	        
	        GradientFill effectList = convertGradientFill(backgroundProperties.getGradFill());
	        if (effectList != null) {
	        	background.setGradient(effectList);
	        	// The fill type is copied from the gradient's current type. It must be copied
	        	// again after setType below, or the old value stays.
	        	background.setFillType(effectList.getTint());
	            
	        	if (backgroundProperties.getShadeToTitle()) {
	        		// gradient type used for shading towards the title
	            	effectList.setTint(13);
	            	background.setFillType(effectList.getTint());
	            }	            
	        }	
	        
	        ElementData slideElement = convertBlipFill(backgroundProperties.getBlipFill());
	        if (slideElement != null) {
	        	background.setBlipFill(slideElement);
	        }
        } else if (styleReference != null) {
        	// The style index is always copied. The scheme colour is copied, as the enum's string
        	// form, only when the reference names one.
        	background.setIndex(styleReference.getIdx());
        	
        	if (styleReference.getSchemeClr() != null) {
        		background.setSchemeName(styleReference.getSchemeClr().getVal().toString());
        	}        	
        }
        
        return background;
    }	

}
