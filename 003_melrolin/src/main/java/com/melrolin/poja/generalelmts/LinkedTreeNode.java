/*
 * All five references start null with the no-argument constructor, and each setter changes only
 * the one link it names on this node.
 */
package com.melrolin.poja.generalelmts;

/**
 * Node of a linked tree: an TreeNode payload with next and previous siblings and first and
 * last child links.
 */
public abstract class LinkedTreeNode extends PresentationElement implements ElementMarker {

    private TreeNode payload;
    private LinkedTreeNode nextNode;
    private LinkedTreeNode previousNode;
    private LinkedTreeNode firstChild;
    private LinkedTreeNode lastChild;

    public LinkedTreeNode() {
        this(null, null, null, null, null);
    }

    public LinkedTreeNode(TreeNode payload,
                    LinkedTreeNode nextNode,
                    LinkedTreeNode previousNode,
                    LinkedTreeNode firstChild,
                    LinkedTreeNode lastChild) {
        this.payload = payload;
        this.nextNode = nextNode;
        this.previousNode = previousNode;
        this.firstChild = firstChild;
        this.lastChild = lastChild;
    }

    public final TreeNode getPayload() {
        return payload;
    }

    /**
     * Swaps in the new payload and hands back the one it replaced, which may be null.
     */
    public final TreeNode replacePayload(TreeNode newPayload) {
        TreeNode previous = payload;
        payload = newPayload;
        return previous;
    }

    /**
     * Only this node's link changes; the neighbour's matching link (its previousNode here) must be
     * set separately to keep the chain consistent.
     */
    public final void setNextNode(LinkedTreeNode nextNode) {
        this.nextNode = nextNode;
    }

    public final void setPreviousNode(LinkedTreeNode previousNode) {
        this.previousNode = previousNode;
    }

    public final void setFirstChild(LinkedTreeNode firstChild) {
        this.firstChild = firstChild;
    }

    public final void setLastChild(LinkedTreeNode lastChild) {
        this.lastChild = lastChild;
    }

}
