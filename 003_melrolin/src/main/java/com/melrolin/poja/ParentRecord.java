/*
 * Keeps a record's children in insertion order and exposes them through the Swing TreeNode
 * interface. Reading walks the body, creating one child per step through createRecord with this
 * record as parent, until the consumed length reaches the header length. dump and write then visit
 * the children in that same order.
 */
package com.melrolin.poja;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeNode;

public class ParentRecord extends RecordNode implements TreeNode {
    /**
     * Holds RecordNode children. getChildAt casts them to TreeNode, while dump, write and
     * findChild cast them to RecordNode.
     */
    List childList = new ArrayList();

    @Override
    public final Enumeration children() {
        // Wraps the list iterator so the children can be returned as the Enumeration that TreeNode
        // requires.
        return new com.melrolin.util.IteratorEnumeration(this.childList.iterator());
    }

    public final Iterator childIterator() {
        return this.childList.iterator();
    }

    @Override
    public final boolean getAllowsChildren() {
        return true;
    }

    @Override
    public final TreeNode getChildAt(int index) {
        // An index out of range throws IndexOutOfBoundsException from the list.
        return (TreeNode) this.childList.get(index);
    }

    @Override
    public final int getChildCount() {
        return this.childList.size();
    }

    @Override
    public final int getIndex(TreeNode node) {
        return this.childList.indexOf(node);
    }

    @Override
    public final boolean isLeaf() {
        return false;
    }

    @Override
    public int readBody(com.melrolin.misc.ChainedInputStream input) {
        int total = this.header.getLength();

        int offset;
        int childLength;
        // Each step adds the child's record length plus 8. Example: a header length of 40 with two
        // children of length 12 steps through 0, 20 and 40, then returns 48. If the children
        // overrun the length, offset passes it and the return value grows to match.
        for (offset = 0; offset < total; offset += childLength + 8) {
            // The child is given this record as parent and also the root, so it can reach both
            // while it reads its own body.
            RecordNode child = createRecord(input, this, this.getRootRecord());
            this.addChild(child);
            childLength = child.getRecordLength();
        }

        return offset + 8;
    }

    @Override
    public void dump() {
        if (this.header != null) {
            // A record without a header prints only its children.
            this.header.dump();
        }

        int size = this.childList.size();

        for (int i = 0; i < size; ++i) {
            RecordNode child = (RecordNode) this.childList.get(i);
            child.dump();
        }

    }

    @Override
    public void write() throws IOException {
        int size = this.childList.size();

        // Each child writes itself in list order, so the output order matches the order in which
        // the children were read or added.
        for (int i = 0; i < size; ++i) {
            RecordNode child = (RecordNode) this.childList.get(i);
            child.write();
        }

    }

    public final void addChild(RecordNode child) {
        this.childList.add(child);
    }

    public final RecordNode findChild(Class type) {
        return findChild(type, 1);
    }

    // Returns the index-th child (1-based) of the given type, or null.
    public final RecordNode findChild(Class type, int index) {
        Iterator children = this.childIterator();
        RecordNode found = null;
        int count = 0;

        // Counts only children of the requested type and stops at the first match. An index of 0
        // or less therefore returns null.
        while (found == null && children.hasNext()) {
            RecordNode child = (RecordNode) children.next();
            if (child.isOfType(type) && ++count == index) {
                found = child;
            }
        }

        return found;
    }
}
