package com.melrolin.openxmldoc.pptx.smartart;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.AnimationSource;

import org.openxmlformats.schemas.drawingml.x2006.diagram.CTColorTransform;

/**
 * Accepts a colour transform but keeps nothing from it.
 */
public class ColorTransformConverter implements ContentSource {

	public ColorTransformConverter(CTColorTransform colorTransformation) {
		
	}
	
	@Override
	public final AnimationSource getContent() {
		// Always returns null.
		return null;
	}
}
