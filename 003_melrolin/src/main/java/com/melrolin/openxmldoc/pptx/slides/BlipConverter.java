/*
 * Converts one DrawingML blip into a PictureRef, copying the blip's embed and link relationship
 * references and deriving picture settings from its first luminance, grayscale, bi-level and
 * duotone effects and from its compression state.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.PictureRef;
import com.melrolin.poja.generalelmts.Renderable;

import org.openxmlformats.schemas.drawingml.x2006.main.CTBlip;
import org.openxmlformats.schemas.drawingml.x2006.main.STBlipCompression;

/**
 * Images are declared as 'blips'
 */
public class BlipConverter implements ContentSource {
	private CTBlip blip;

/**
 * 
 * @param blip DrawingML binary large image pointer instance
 */
	public BlipConverter(CTBlip blip){
		super();
		this.blip=blip;
	}

/**
 * Convert the data from the blip to a POJA PictureRef.
 * 
 */
	@Override
	public final Renderable getContent(){
		PictureRef pr=new PictureRef();
		pr.setRelationshipId(blip.getEmbed());
		pr.setExternalPath(blip.getLink());
		// Only the first luminance effect is read; with none, the image index and multiplier stay
		// unset.
		if(blip.getLumArray().length!=0){
			pr.setImageIndex(blip.getLumArray(0).getBright());
			pr.setMultiplier(blip.getLumArray(0).getContrast());
		}
		if(blip.getGraysclArray().length!=0){
			pr.setTransparency(4);
		}
		// This check runs after the grayscale one, so a bi-level threshold of exactly 50000
		// replaces the value set there; any other threshold leaves it alone.
		if((blip.getBiLevelArray().length!=0) && (blip.getBiLevelArray(0).getThresh()==50000)){
				pr.setTransparency(6);
		}
		if(blip.getDuotoneArray()!=null && blip.getDuotoneArray().length!=0){
			pr.setProcessed(true);
		}
		
		STBlipCompression.Enum stBc=blip.getCstate();
		// The compression state is compared by name; "print" or "screen" marks the picture
		// processed, as a duotone effect does.
		if(stBc.toString().equals("print") || stBc.toString().equals("screen")){
			pr.setProcessed(true);
		}
			
		return pr;
	}
	
	

}
