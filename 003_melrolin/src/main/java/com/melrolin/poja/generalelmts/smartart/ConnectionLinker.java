/*
 * Builds a node tree from three registries: model nodes by model id, connection nodes by
 * connection id (also kept in registration order), and connection data by connection id.
 * linkConnections must run after all three are filled. It walks the connection nodes in
 * registration order and turns each matching data record into parent-child or sibling links
 * between model nodes.
 */
package com.melrolin.poja.generalelmts.smartart;

import com.melrolin.poja.generalelmts.Detachable;
import com.melrolin.poja.generalelmts.PresentationView;
import com.melrolin.poja.generalelmts.Renderable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ConnectionLinker implements Renderable, Detachable {

	private DataNode root;
	private HashMap nodesById = new HashMap();
	private HashMap connectionsById = new HashMap();
	private HashMap connectionDataById = new HashMap();
	private ArrayList orderedNodes = new ArrayList();

	public final void render(PresentationView presentation) {
		// no-op
	}

	public final void linkConnections () {
		for (Iterator it = orderedNodes.iterator(); it.hasNext();) {
			DataNode node = (DataNode) it.next();
			String type = node.getType();
			String cxnId = node.getConnectionId();
			ConnectionData data = (ConnectionData) connectionDataById.get(cxnId);

			// A connection node with no registered data record is skipped and creates no link.
			if (data == null) {
				continue;
			}

			// For "parTrans", the data's text is the destination id and its type name the source
			// id. The first-child link is set only when the count is exactly 0.
			if (type.equals("parTrans")) {
				String dest = data.getText();
				String src = data.getTypeName();
				long idx = data.getCount();
				if ((src != null) && (dest != null)) {
					DataNode srcNode = (DataNode) nodesById.get(src);
					DataNode destNode = (DataNode) nodesById.get(dest);
					// Each parTrans overwrites the source's last child, so the last one processed
					// wins; e.g. records with counts 0, 1 and 2 registered in that order leave the
					// count-0 destination as first child and the count-2 destination as last
					// child.
					srcNode.setLastChild(destNode);
					if (idx == ((long) 0)) {
						srcNode.setFirstChild(destNode);
					}
				}
			} else if (type.equals("sibTrans")) {
				String dest = data.getText();
				String src = data.getTypeName();
				if ((src != null) && (dest != null)) {
					DataNode srcNode = (DataNode) nodesById.get(src);
					DataNode destNode = (DataNode) nodesById.get(dest);
					srcNode.setNextNode(destNode);
					// Both directions are set so the siblings can be walked forward and backward.
					destNode.setPreviousNode(srcNode);
				}
			}
		}
	}
	public final void registerNode (String modelId, DataNode node) {
		nodesById.put(modelId, node);
	}
	public final void registerConnection (String cxnId, DataNode node) {
		connectionsById.put(cxnId, node);
		// The order of registration here fixes the order in which linkConnections processes the
		// connections.
		orderedNodes.add(node);
	}
	public final void registerConnectionData (String cxnId, ConnectionData cd) {connectionDataById.put(cxnId, cd);}

	public final void setRoot (DataNode root) {this.root = root;}
}
