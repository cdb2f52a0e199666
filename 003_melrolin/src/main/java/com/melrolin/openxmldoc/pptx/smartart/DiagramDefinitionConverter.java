/*
 * Converts a diagram layout definition into a ShapeRef whose conditional content is the root
 * layout node, converted recursively by LayoutNodeConverter. A null definition yields null, and a
 * definition without a root layout node yields a ShapeRef on which nothing has been set.
 */
package com.melrolin.openxmldoc.pptx.smartart;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.smartart.ConditionalShapes;
import com.melrolin.poja.generalelmts.smartart.ShapeRef;

import org.openxmlformats.schemas.drawingml.x2006.diagram.CTDiagramDefinition;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTLayoutNode;

public class DiagramDefinitionConverter implements ContentSource {
    private CTDiagramDefinition diagram;

    public DiagramDefinitionConverter(CTDiagramDefinition diagram) {
        this.diagram = diagram;
    }

    @Override
    public final Object getContent() {
        if (diagram == null) {
            return null;
        }

        final ShapeRef shapeRef = new ShapeRef();

        final CTLayoutNode layoutNode = diagram.getLayoutNode();
        if (layoutNode != null) {
            final LayoutNodeConverter layoutNodeConverter = new LayoutNodeConverter(layoutNode);
            final ConditionalShapes rootShape = (ConditionalShapes) layoutNodeConverter.getContent();

            shapeRef.setConditional(rootShape);
            // reset is called right after the root is attached, and only when a root layout node
            // exists.
            shapeRef.reset();

        }
        return shapeRef;
    }
}
