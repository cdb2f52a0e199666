/*
 * Converts one forEach element of a diagram layout into a SmartArtGroup. Only the first constraint
 * list, rule list, shape and presOf child are used, each handed to its own converter. Every nested
 * forEach and layoutNode child is converted and added in turn. Nested forEach elements recurse
 * into this class and nested layout nodes go to LayoutNodeConverter, which calls back here, so
 * together the two classes walk the whole layout tree depth first. The axis and point type lists
 * are stored on the group as returned.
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

import java.util.List;

import org.openxmlformats.schemas.drawingml.x2006.diagram.CTConstraints;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTForEach;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTLayoutNode;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTPresentationOf;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTRules;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTShape;

public class ForEachConverter implements ContentSource {
    private CTForEach forEach;

    public ForEachConverter(CTForEach forEach) {
        this.forEach = forEach;
    }

    @Override
    public final TreeNode getContent() {
        if (forEach == null) {
            return null;
        }

        final SmartArtGroup smartArtGroup = new SmartArtGroup();

        // These are the values of the axis and point type attributes; each is stored on the group
        // at the end, and only when it is not null.
        final List axisTypes = forEach.getAxis();
        final List pointTypes = forEach.getPtType();

        final CTConstraints[] constraintsList = forEach.getConstrLstArray();
        final CTRules[] rulesList = forEach.getRuleLstArray();
        forEach.getForEachArray();
        final CTShape[] shapeList = forEach.getShapeArray();

        // Only the first element of each repeated child is used; for example, with two constrLst
        // children the second is ignored. An empty array gives null, and the matching conversion
        // below is then skipped.
        final CTConstraints constraints = (constraintsList != null && constraintsList.length > 0) ? forEach.getConstrLstArray(0) : null;
        final CTRules rules = (rulesList != null && rulesList.length > 0) ? forEach.getRuleLstArray(0) : null;
        final CTShape shape = (shapeList != null && shapeList.length > 0) ? forEach.getShapeArray(0) : null;

        final CTPresentationOf[] presentations = forEach.getPresOfArray();
        final CTPresentationOf presentation = (presentations != null && presentations.length > 0) ? forEach.getPresOfArray(0) : null;

        if (constraints != null) {
            final ConstraintsConverter constraintsConverter = new ConstraintsConverter(constraints);
            // The result may still be null here, because ConstraintsConverter returns null for a
            // list with no constraints.
            final PointList pointList = (PointList) constraintsConverter.getContent();
            smartArtGroup.setPointList(pointList);
        }
        if (rules != null) {
            final RulesConverter rulesConverter = new RulesConverter(rules);
            final StyleList styleList = (StyleList) rulesConverter.getContent();
            smartArtGroup.setStyleList(styleList);
        }

        final CTForEach[] forEachArray = forEach.getForEachArray();
        final CTLayoutNode[] layoutNodeArray = forEach.getLayoutNodeArray();

        if (forEachArray != null) {
            // Each nested forEach is converted fully, including all of its own descendants, before
            // the next sibling starts.
            for (final CTForEach forEachVar : forEachArray) {
                final ForEachConverter forEachConverter = new ForEachConverter(forEachVar);
                final SmartArtGroup smartArtGroupVar = (SmartArtGroup) forEachConverter.getContent();
                smartArtGroup.addGroup(smartArtGroupVar);
            }
        }
        // Nested layoutNode children are converted after all nested forEach children, each by
        // LayoutNodeConverter, which may recurse back into this class.
        if (layoutNodeArray != null) {
            for (final CTLayoutNode layoutNode : layoutNodeArray) {
                final LayoutNodeConverter layoutNodeConverter = new LayoutNodeConverter(layoutNode);
                final ConditionalShapes conditionalShapes = (ConditionalShapes) layoutNodeConverter.getContent();
                smartArtGroup.addConditional(conditionalShapes);
            }
        }
        if (shape != null) {
            final ShapeConverter shapeConverter = new ShapeConverter(shape);
            // ShapeConverter builds the smartart TextBody, not the general one, so the cast
            // matches that type.
            final TextBody layoutShape = (TextBody) shapeConverter.getContent();
            smartArtGroup.setTextBody(layoutShape);
        }
        if (presentation != null) {
            final PresentationOfConverter presentationOfConverter = new PresentationOfConverter(presentation);
            // PresentationOfConverter returns null, so setLayoutDefinition receives null whenever
            // a presOf child exists.
            final ChildLayout childLayout = (ChildLayout) presentationOfConverter.getContent();
            smartArtGroup.setLayoutDefinition(childLayout);
        }
        if (axisTypes != null) {
            // Axis types go to setShapes and point types to setConnections, as the lists returned
            // by the element.
            smartArtGroup.setShapes(axisTypes);
        }
        if (pointTypes != null) {
            smartArtGroup.setConnections(pointTypes);
        }

        return smartArtGroup;
    }
}
