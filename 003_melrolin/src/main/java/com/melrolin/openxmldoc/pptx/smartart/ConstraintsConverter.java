/*
 * Converts a diagram constraint list into a PointList, with one NodeProperties entry per
 * constraint, each built from that constraint's attributes. Enumerated attributes are turned into
 * their string form, and a missing one stays null. The factor, name and value attributes pass
 * through unchanged. An absent or empty list produces null rather than an empty PointList, so the
 * layout converters may store null as their point list.
 */
package com.melrolin.openxmldoc.pptx.smartart;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.smartart.NodeProperties;
import com.melrolin.poja.generalelmts.smartart.PointList;

import org.openxmlformats.schemas.drawingml.x2006.diagram.CTConstraint;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTConstraints;

public class ConstraintsConverter implements ContentSource {

    private CTConstraints constraints;

    public ConstraintsConverter(CTConstraints constraints) {
        this.constraints = constraints;
    }

    @Override
    public final Object getContent() {
        // Both a null list and a list with zero constraints return null; for example, a constrLst
        // with no children never creates a PointList.
        if ((constraints != null) && (constraints.sizeOfConstrArray() != 0)) {
            final PointList pointList = new PointList();

            final CTConstraint[] constraintArray = constraints.getConstrArray();
            for (CTConstraint constraint : constraintArray) {
                NodeProperties set = new NodeProperties();
                set.setScale(constraint.getFact());
                // Each enumerated attribute is checked first, so an absent value gives null
                // instead of a NullPointerException from toString.
                set.setName((constraint.getFor() != null) ? constraint.getFor().toString() : null);
                set.setTitle(constraint.getForName());
                set.setDescription((constraint.getOp() != null) ? constraint.getOp().toString() : null);
                set.setColor((constraint.getPtType() != null) ? constraint.getPtType().toString() : null);
                set.setFont((constraint.getRefFor() != null) ? constraint.getRefFor().toString() : null);
                set.setAlignment(constraint.getRefForName());
                set.setStyle((constraint.getRefPtType() != null) ? constraint.getRefPtType().toString() : null);
                set.setSize((constraint.getRefType() != null) ? constraint.getRefType().toString() : null);
                set.setType((constraint.getType() != null) ? constraint.getType().toString() : null);
                set.setWeight(constraint.getVal());

                // Entries are added in array order, one for each constraint.
                pointList.addPoint(set);
            }
            return pointList;
        } else {
            return null;
        }
    }
}
