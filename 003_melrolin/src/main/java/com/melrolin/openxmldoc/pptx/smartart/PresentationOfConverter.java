/*
 * Adapts a presOf element to the ContentSource interface. The constructor keeps nothing, and
 * getContent always returns null, so both layout converters store null as the layout definition.
 */
package com.melrolin.openxmldoc.pptx.smartart;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.TreeNode;

import org.openxmlformats.schemas.drawingml.x2006.diagram.CTPresentationOf;

public class PresentationOfConverter implements ContentSource {
	
	public PresentationOfConverter(CTPresentationOf presentation) {
		
	}
	
	@Override
	public final TreeNode getContent() {
        return null;
	}
}
