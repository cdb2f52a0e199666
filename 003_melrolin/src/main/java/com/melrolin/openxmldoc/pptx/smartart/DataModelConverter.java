/*
 * Builds a ConnectionLinker from a diagram data model in two passes. First, each point is
 * converted by PointConverter and registered under its model id; points of type "doc" also become
 * the linker's root. Then each connection is converted by ConnectionConverter and registered under
 * its own model id. Only after both passes does linkConnections run, so the linker has received
 * every node and every piece of connection data before it is asked to join them.
 */
package com.melrolin.openxmldoc.pptx.smartart;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.smartart.ConnectionData;
import com.melrolin.poja.generalelmts.smartart.ConnectionLinker;
import com.melrolin.poja.generalelmts.smartart.DataNode;

import org.openxmlformats.schemas.drawingml.x2006.diagram.CTCxn;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTCxnList;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTDataModel;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTPt;
import org.openxmlformats.schemas.drawingml.x2006.diagram.CTPtList;

public class DataModelConverter implements ContentSource {

    private CTDataModel dataModel;

    public DataModelConverter(CTDataModel dataModel) {
        this.dataModel = dataModel;
    }

    @Override
    public final Object getContent() {
        if (dataModel == null) {
            return null;
        }

        final ConnectionLinker linker = new ConnectionLinker();

        final CTPtList pointList = dataModel.getPtLst();
        final CTCxnList connectionList = dataModel.getCxnLst();
        dataModel.getExtLst();

        if (pointList != null) {
            for (final CTPt point : pointList.getPtArray()) {
                final PointConverter pointConverter = new PointConverter(point);
                // PointConverter returns null only for a null point, so the result is dereferenced
                // directly.
                final DataNode dataNode = (DataNode) pointConverter.getContent();
                // The type check is null-safe because PointConverter sets a type only when the
                // point has one.
                if ((dataNode.getType() != null) && dataNode.getType().equals("doc")) {
                    linker.setRoot(dataNode);
                }
                final String connectionId = dataNode.getConnectionId();
                // Points with a connection id other than "0" are registered as connections, and
                // the others as plain nodes. This mirrors PointConverter, which sets a connection
                // id only in that same case; so a point with cxnId "0" reaches registerNode with
                // its text converted.
                if ((connectionId != null) && !(connectionId.equals("0"))) {
                    linker.registerConnection(point.getModelId().toString(), dataNode);
                } else {
                    linker.registerNode(point.getModelId().toString(), dataNode);
                }
            }
        }
        if (connectionList != null) {
            for (final CTCxn connection : connectionList.getCxnArray()) {
                final ConnectionConverter connectionConverter = new ConnectionConverter(connection);
                final ConnectionData connectionData = (ConnectionData) connectionConverter.getContent();
                // The result is null only when the connection element is null, and such entries
                // are skipped.
                if (connectionData != null) {
                    connectionData.getText();
                    connectionData.getTypeName();
                    linker.registerConnectionData(connection.getModelId().toString(), connectionData);
                }
            }
        }
        // Runs once, after both loops have registered every node and every connection.
        linker.linkConnections();
        return linker;
    }
}
