/*
 * Converts a layout shape element into a smartart TextBody by copying its type, blip,
 * hide-geometry flag and rotation into the body's type, name, hidden and weight properties; a null
 * shape gives null.
 */
package com.melrolin.openxmldoc.pptx.smartart;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.smartart.TextBody;

import org.openxmlformats.schemas.drawingml.x2006.diagram.CTShape;

public class ShapeConverter implements ContentSource {

    private CTShape shape;

    public ShapeConverter(CTShape shape) {
        this.shape = shape;
    }

    @Override
    public final TreeNode getContent() {
        // A null shape is not an error here; the layout converters skip the call when they have no
        // shape.
        if (shape == null) {
            return null;
        }
        TextBody layoutShape = new TextBody();

        layoutShape.setType(shape.getType());
        layoutShape.setName(shape.getBlip());
        layoutShape.setHidden(shape.getHideGeom());
        layoutShape.setWeight(shape.getRot());

        return (TreeNode) layoutShape;
    }
}
