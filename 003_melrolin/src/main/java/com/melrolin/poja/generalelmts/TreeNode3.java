package com.melrolin.poja.generalelmts;

/**
 * Node of a linked tree: an TreeNode payload with next and previous siblings and first and
 * last child links.
 */
public abstract class TreeNode3 extends PresentationElement implements ElementMarker {

    private TreeNode payload;
    private TreeNode3 nextNode;
    private TreeNode3 previousNode;
    private TreeNode3 firstChild;
    private TreeNode3 lastChild;

    public TreeNode3() {
        this(null, null, null, null, null);
    }

    /**
     * The links are stored as given. Keeping both directions consistent is up to the caller.
     */
    public TreeNode3(TreeNode payload,
                    TreeNode3 nextNode,
                    TreeNode3 previousNode,
                    TreeNode3 firstChild,
                    TreeNode3 lastChild) {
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
     * Returns the old payload so the caller can keep or discard it.
     */
    public final TreeNode replacePayload(TreeNode newPayload) {
        TreeNode previous = payload;
        payload = newPayload;
        return previous;
    }

    public final void setNextNode(TreeNode3 nextNode) {
        this.nextNode = nextNode;
    }

    public final void setPreviousNode(TreeNode3 previousNode) {
        this.previousNode = previousNode;
    }

    public final void setFirstChild(TreeNode3 firstChild) {
        this.firstChild = firstChild;
    }

    public final void setLastChild(TreeNode3 lastChild) {
        this.lastChild = lastChild;
    }

}
