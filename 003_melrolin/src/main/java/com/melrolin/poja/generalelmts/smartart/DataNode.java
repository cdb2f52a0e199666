/*
 * Tree node that carries a model id, a connection id and a type string defaulting to node.
 * ConnectionLinker reads its type and connection id and sets its child and sibling links. toString
 * prints these fields together with the inherited payload.
 */
package com.melrolin.poja.generalelmts.smartart;

import com.melrolin.poja.generalelmts.PresentationView;
import com.melrolin.poja.generalelmts.LinkedTreeNode;

public class DataNode extends LinkedTreeNode {
	private String type = "node";
	private String modelId;
	private String connectionId;

	public final String getConnectionId () {
		return connectionId;
	}
	public final void setModelId (String mid) {
		modelId = mid;
	}
	public final void setConnectionId (String cid) {
		connectionId = cid;
	}
	public final void render(PresentationView presentation) {
		// no-op
	}
	public final void setType (String type) {
		this.type = type;
	}
	public final String getType () {
		return type;
	}
	/**
	 * Produces text such as [ModelID: m1 cxnId: c1 type: node Text: ...], and any null field
	 * appears as null.
	 */
	public final String toString () {
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		buf.append("ModelID: ").append(modelId);
		buf.append(" cxnId: ").append(connectionId);
		buf.append(" type: ").append(type);
		buf.append(" Text: ").append(getPayload());
		buf.append("]");
		return buf.toString();
	}
}
