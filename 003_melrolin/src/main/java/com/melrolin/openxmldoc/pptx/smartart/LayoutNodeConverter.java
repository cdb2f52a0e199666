/*
 * Converts one diagram layout node into a ConditionalShapes object. It first derives a layout id
 * from the node's first choose element: when the first if branch tests the dir variable for
 * equality with norm, the type of that branch's first algorithm becomes the layout id; otherwise
 * the id stays null. It then converts the node's first constraint list, rule list, shape and
 * presOf child through their own converters. Finally it converts every nested forEach through
 * ForEachConverter and every nested layoutNode through this class, so the result mirrors the
 * layout node hierarchy.
 */
package com.melrolin.openxmldoc.pptx.smartart;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.smartart.ChildLayout;
import com.melrolin.poja.generalelmts.smartart.ConditionalShapes;
import com.melrolin.poja.generalelmts.smartart.TextBody;
import com.melrolin.poja.generalelmts.smartart.PointList;
import com.melrolin.poja.generalelmts.smartart.SmartArtGroup;
import com.melrolin.poja.generalelmts.smartart.StyleList;

import org.openxmlformats.schemas.drawingml.x2006.diagram.CTAlgorithm;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTChoose;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTConstraints;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTForEach;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTLayoutNode;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTLayoutVariablePropertySet;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTPresentationOf;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTRules;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTShape;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTWhen;
import org.openxmlformats.schemas.drawingml.x2006.diagram.STFunctionOperator;
import org.openxmlformats.schemas.drawingml.x2006.diagram.STFunctionType;
import org.openxmlformats.schemas.drawingml.x2006.diagram.STVariableType;

public class LayoutNodeConverter implements ContentSource {

    private CTLayoutNode layoutNode;

    public LayoutNodeConverter(CTLayoutNode layoutNode) {
        this.layoutNode = layoutNode;
    }

    @Override
    public final TreeNode getContent() {
        if (layoutNode == null) {
            return null;
        }

        final ConditionalShapes conditionalShapes = new ConditionalShapes();
        // Stays null unless the choose test below matches, and is set on the result in either
        // case.
        String layoutId = null;

        // Get the variable List Element
        final CTLayoutVariablePropertySet variableProperties = (layoutNode.getVarLstArray() != null && layoutNode.getVarLstArray().length > 0) ? layoutNode.getVarLstArray(0) : null;
        if (variableProperties != null) {
            // Search for Dir Variable
            if (variableProperties.getDir() != null) {
            }
            variableProperties.getAnimLvl();
        }
        // Get the choose element
        final CTChoose choose = (layoutNode.getChooseArray() != null && layoutNode.getChooseArray().length > 0) ? layoutNode.getChooseArray(0) : null;
        // Only the first choose element is examined; later ones, and any else branch, do not
        // affect the layout id.
        if (choose != null) {
            // Precondition: a choose element here must hold at least one if branch, since index 0
            // is read without a length check.
            final CTWhen ifElement = choose.getIfArray(0);
            // Get function type
            final STFunctionType.Enum functionType = ifElement.getFunc();
            // Get the argument
            final STVariableType.Enum argument = ifElement.getArg();
            // Get the Operation
            final STFunctionOperator.Enum operator = ifElement.getOp();
            // Get the value
            final Object value = ifElement.getVal();

            // All four parts are compared by their string form, and each must be present because
            // toString is called on it. For example, an if with func var, arg dir, op equ and val
            // norm matches, while the same test with val rev leaves the layout id null.
            if (functionType.toString().equals("var") && argument.toString().equals("dir") && operator.toString().equals("equ") && value.toString().equals("norm")) {
                // Only the first algorithm of the matching branch is read; a branch with no alg
                // child leaves the layout id null, and a present algorithm must carry a type, as
                // toString is called on it.
                final CTAlgorithm algorithm = (ifElement.getAlgArray() != null && ifElement.getAlgArray().length > 0) ? ifElement.getAlgArray(0) : null;
                if (algorithm != null) {
                    layoutId = algorithm.getType().toString();
                }
            }
        }
        // Set whether or not a match was found, so a node that does not match carries a null
        // layout id.
        conditionalShapes.setLayoutId(layoutId);

        final CTConstraints[] constraintLists = layoutNode.getConstrLstArray();
        final CTRules[] ruleLists = layoutNode.getRuleLstArray();
        layoutNode.getForEachArray();
        final CTShape[] shapes = layoutNode.getShapeArray();
        final CTPresentationOf[] presentationOfs = layoutNode.getPresOfArray();

        // As in ForEachConverter, only the first of each repeated child is used, and an empty
        // array gives null.
        final CTConstraints constraints = (constraintLists != null && constraintLists.length > 0) ? layoutNode.getConstrLstArray(0) : null;
        final CTRules rules = (ruleLists != null && ruleLists.length > 0) ? layoutNode.getRuleLstArray(0) : null;
        final CTShape shape = (shapes != null && shapes.length > 0) ? layoutNode.getShapeArray(0) : null;
        final CTPresentationOf presentation = (presentationOfs != null && presentationOfs.length > 0) ? layoutNode.getPresOfArray(0) : null;

        if (constraints != null) {
            final ConstraintsConverter constraintsConverter = new ConstraintsConverter(constraints);
            // The result can still be null, since ConstraintsConverter returns null for an empty
            // constraint list.
            final PointList pointList = (PointList) constraintsConverter.getContent();
            conditionalShapes.setPointList(pointList);
        }
        if (rules != null) {
            final RulesConverter rulesConverter = new RulesConverter(rules);
            final StyleList styleList = (StyleList) rulesConverter.getContent();
            conditionalShapes.setStyleList(styleList);
        }

        final CTForEach[] forEachList = layoutNode.getForEachArray();
        final CTLayoutNode[] layoutNodeList = layoutNode.getLayoutNodeArray();
        // Nested forEach children are converted first, then nested layout nodes. Each conversion
        // completes its whole subtree before the next sibling, so the tree is walked depth first
        // and its depth sets the depth of the call stack.
        if (forEachList != null) {
            for (final CTForEach forEach : forEachList) {
                final ForEachConverter forEachConverter = new ForEachConverter(forEach);
                final SmartArtGroup smartArtGroup = (SmartArtGroup) forEachConverter.getContent();
                conditionalShapes.addGroup(smartArtGroup);
            }
        }
        if (layoutNodeList != null) {
            for (final CTLayoutNode node : layoutNodeList) {
                final LayoutNodeConverter layoutNodeConverter = new LayoutNodeConverter(node);
                // This recursion into the same class ends at layout nodes that have no nested
                // forEach or layoutNode children.
                final ConditionalShapes conditionalShape = (ConditionalShapes) layoutNodeConverter.getContent();
                conditionalShapes.addConditional(conditionalShape);
            }
        }
        if (shape != null) {
            final ShapeConverter shapeConverter = new ShapeConverter(shape);
            // ShapeConverter fills a smartart TextBody from the shape's type, blip,
            // hidden-geometry flag and rotation.
            final TextBody layoutShape = (TextBody) shapeConverter.getContent();
            conditionalShapes.setTextBody(layoutShape);
        }
        if (presentation != null) {
            final PresentationOfConverter presentationOfConverter = new PresentationOfConverter(presentation);
            // PresentationOfConverter returns null, so the layout definition is set to null
            // whenever a presOf child exists.
            final ChildLayout childLayout = (ChildLayout) presentationOfConverter.getContent();
            conditionalShapes.setLayoutDefinition(childLayout);
        }

        // Returned even when the node has no children; in that case only the layout id has been
        // set.
        return conditionalShapes;
    }
}
