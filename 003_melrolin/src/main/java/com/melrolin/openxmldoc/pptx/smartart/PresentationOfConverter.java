package com.melrolin.openxmldoc.pptx.smartart;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.AnimationSource;

import org.openxmlformats.schemas.drawingml.x2006.diagram.CTPresentationOf;

/**
 * Accepts a presOf element but keeps nothing from it.
 */
public class PresentationOfConverter implements ContentSource {
	
	public PresentationOfConverter(CTPresentationOf presentation) {
		
	}
	
	@Override
	public final AnimationSource getContent() {
        // Always returns null, so callers set a null child layout.
        return null;
	}
}
