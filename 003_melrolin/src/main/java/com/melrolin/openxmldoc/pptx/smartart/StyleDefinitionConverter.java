/*
 * Adapts a diagram style definition to the ContentSource interface. The constructor keeps nothing
 * from its argument, and getContent always returns null.
 */
package com.melrolin.openxmldoc.pptx.smartart;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.TreeNode;

import org.openxmlformats.schemas.drawingml.x2006.diagram.CTStyleDefinition;

public class StyleDefinitionConverter implements ContentSource {

	public StyleDefinitionConverter(CTStyleDefinition styleDefinition) {
	
	}
	
	@Override
	public final TreeNode getContent() {
		return null;
	}
}
