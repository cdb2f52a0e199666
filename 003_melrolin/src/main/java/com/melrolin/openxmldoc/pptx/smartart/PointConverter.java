/*
 * Converts one diagram data point into a DataNode holding its type, its model id, and either a
 * connection id or its converted text. A point with a non-zero connection id keeps only that id.
 * Otherwise its text body, if any, is converted by TextBodyBuilder and placed in the node as
 * payload. DataModelConverter relies on this split when it chooses how to register the node.
 */
package com.melrolin.openxmldoc.pptx.smartart;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.openxmldoc.pptx.slides.TextBodyBuilder;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.TextBody;
import com.melrolin.poja.generalelmts.smartart.DataNode;

import org.openxmlformats.schemas.drawingml.x2006.diagram.CTElemPropSet;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTPt;
import org.openxmlformats.schemas.drawingml.x2006.diagram.STPtType;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextBody;

public class PointConverter implements ContentSource {
    private CTPt pt;

    public PointConverter(CTPt pt) {
        this.pt = pt;
    }

    @Override
    public final TreeNode getContent() {

        if (pt == null) {
            return null;
        }
        final DataNode dataNode = new DataNode();
        // The type is optional; when it is absent, setType is not called, and DataModelConverter
        // checks for a null type before comparing it with doc.
        final STPtType.Enum typeVal = pt.getType();
        if (typeVal != null) {
            dataNode.setType(typeVal.toString());
        }
        dataNode.setModelId(pt.getModelId().toString());
        //only one of cxnID and t or prSet should be defined
        final Object cxnId = pt.getCxnId();
        // A connection id of "0" is handled like having no id; for example, a point with cxnId 0
        // and a text body gets its text converted.
        if ((cxnId != null) && !(cxnId.toString().equals("0"))) {
            dataNode.setConnectionId(cxnId.toString());
        } else {
            final CTTextBody textBody = pt.getT();
            if (textBody != null) {
                final TextBodyBuilder convertTextBody = new TextBodyBuilder(textBody);
                // This is the general TextBody built by TextBodyBuilder, not the smartart TextBody
                // used by the layout converters in this package.
                final TextBody txtBody = (TextBody) convertTextBody.getContent();
                dataNode.replacePayload(txtBody);
            }
            final CTElemPropSet prSet = pt.getPrSet();
            if (prSet != null) {
                prSet.getPhldrT();
            }
        }
        pt.getSpPr();
        return (TreeNode) dataNode;
    }
}
