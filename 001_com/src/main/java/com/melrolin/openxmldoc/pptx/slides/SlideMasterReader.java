package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.openxmldoc.pptx.PptxPackage;
import com.melrolin.poja.generalelmts.ThemeColors;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.SlideMaster;
import com.melrolin.poja.generalelmts.PropertyList;
import com.melrolin.poja.generalelmts.ParagraphList;

import org.openxmlformats.schemas.drawingml.x2006.main.CTColorMapping;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextListStyle;
import org.openxmlformats.schemas.presentationml.x2006.main.CTCommonSlideData;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideMaster;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideMasterTextStyles;

/**
 * Converts a Microsoft slide master to a slide master model object.
 * 
 *
 */
public class SlideMasterReader extends BaseSlideConverter implements ContentSource {

	/** The underlying Microsoft view object for the slide master. */
	private CTSlideMaster master = null;
	
	/**
	 * Constructs a slide master reader with the Microsoft view object being persisted.
	 * 
	 * @param master The slide master view object.
	 * @param pptx A reference to the microsoft package this resides in.
	 * @param source The view object identifier.
	 */
	public SlideMasterReader(CTSlideMaster master, PptxPackage pptx, String source) {
		super(pptx, source, true);
		
		this.master = master;
	}
	
    /* (non-Javadoc)
     * @see com.melrolin.openxmldoc.ContentSource#getContent()
     */
    public final ParentAware getContent() {		
		ParentAware slide = null;
		if (master != null) {
			SlideMaster model = new SlideMaster();
			// The identifier must end in a decimal number after its first 11 characters, otherwise
			// parseInt throws NumberFormatException. For example, 11 characters followed by "3"
			// gives index 3, kept as the master's z-order 3.
			int colorsetIndex = -1;
			
			// the number after the 11-character prefix of the identifier
			String bgStyleStr = getBgStyle();
			bgStyleStr = bgStyleStr.substring(11, bgStyleStr.length());
			colorsetIndex = Integer.parseInt(bgStyleStr);
			model.setPartNumber(colorsetIndex);          
			
			CTSlideMasterTextStyles txStyles = master.getTxStyles();
			// txStyles is optional, so text styles are applied only when it is present.
			if (txStyles != null) {
				applyTextStyles(model, txStyles);
			}
	        
			CTCommonSlideData cSld = master.getCSld();
			
			if (master.getClrMap() != null) {
				CTColorMapping clrMap = master.getClrMap();
				ParentAware colorMapping = (new ColorSchemeBuilder(clrMap)).getContent();
				if (colorMapping instanceof ThemeColors) {
					// The colour mapping is stored only when the converter returns DocumentInfo.
					model.setShapeStyle((ThemeColors)colorMapping);
				}					
			}
			
			// A null master gives null. Otherwise the common slide data fills the model after its
			// id, text styles and colour mapping are set.
			slide = fillSlide(cSld, model);
		}
		
		return slide;
    }    
    
    /**
     * Copies the title, body and other text styles of the master into the model.
     * 
     * @param model
     * @param source
     */
    private void applyTextStyles(SlideMaster model, CTSlideMasterTextStyles source) {
		Object aa = null;
		// Each style is copied only when present, so styles the master lacks keep the model's
		// values. Every list is reset before it is stored.
		if (source.isSetTitleStyle()) {
			CTTextListStyle titleStyle = source.getTitleStyle();
			ParagraphList titleList = (ParagraphList)(new TextListStyleConverter(titleStyle)).getContent();
			titleList.reset();
			model.setTitleStyle(titleList);
			PropertyList titleProps = (PropertyList)(new ListStyleConverter(titleStyle)).getContent();
			titleProps.clear();
			model.setEndTiming(titleProps);
		}
		
		if (source.isSetBodyStyle()) {
			CTTextListStyle bodyStyle = source.getBodyStyle();
			ParagraphList bodyList = (ParagraphList)(new TextListStyleConverter(bodyStyle)).getContent();
			bodyList.reset();
			model.setBodyStyle(bodyList);
			PropertyList bodyProps = (PropertyList)(new ListStyleConverter(bodyStyle)).getContent();
			bodyProps.clear();
			model.setStartTiming(bodyProps);
		}
		
		if (source.isSetOtherStyle()) {
			CTTextListStyle otherStyle = source.getOtherStyle();
			ParagraphList otherList = (ParagraphList)(new TextListStyleConverter(otherStyle)).getContent();
			otherList.reset();
			model.setOtherStyle(otherList);
			PropertyList otherProps = (PropertyList)(new ListStyleConverter(otherStyle)).getContent();
			otherProps.clear();
			model.setDurationTiming(otherProps);
		}    	
    }
    
}
