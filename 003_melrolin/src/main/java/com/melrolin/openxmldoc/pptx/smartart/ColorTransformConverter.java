/*
 * Adapts a diagram color transform to the ContentSource interface. The constructor keeps nothing
 * from its argument, and getContent always returns null, so callers receive no content from it.
 */
package com.melrolin.openxmldoc.pptx.smartart;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.TreeNode;

import org.openxmlformats.schemas.drawingml.x2006.diagram.CTColorTransform;

public class ColorTransformConverter implements ContentSource {

	public ColorTransformConverter(CTColorTransform colorTransformation) {
		
	}
	
	@Override
	public final TreeNode getContent() {
		return null;
	}
}
