/*
 * Turns one diagram connection element into a ConnectionData node. It copies the element's
 * identifiers as strings and its two ordinal values as numbers into the node's fields, and a null
 * connection yields null.
 */
package com.melrolin.openxmldoc.pptx.smartart;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.smartart.ConnectionData;

import org.openxmlformats.schemas.drawingml.x2006.diagram.CTCxn;

public class ConnectionConverter implements ContentSource {
    private CTCxn cxn;

    public ConnectionConverter(CTCxn cxn) {
        this.cxn = cxn;
    }

    @Override
    public final TreeNode getContent() {
        // A null connection gives null, and DataModelConverter checks for that before registering
        // the data.
        if (cxn == null) {
            return null;
        }

        final ConnectionData connectionData = new ConnectionData();
        connectionData.setSourceId(cxn.getModelId().toString());
        connectionData.setDestinationId(cxn.getPresId().toString());
        connectionData.setName(cxn.getParTransId().toString());
        connectionData.setText(cxn.getDestId().toString());

        connectionData.setParentId(cxn.getSibTransId().toString());
        connectionData.setTypeName(cxn.getSrcId().toString());
        // The source and destination ordinals go into index and count unchanged, with no
        // conversion to strings.
        connectionData.setIndex(cxn.getSrcOrd());
        connectionData.setCount(cxn.getDestOrd());
        return connectionData;
    }
}
