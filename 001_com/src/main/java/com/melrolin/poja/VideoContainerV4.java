package com.melrolin.poja;

import java.util.Enumeration;

/**
 * Record group holding a text node.
 */
public class VideoContainerV4 extends ParentRecord {
    public VideoContainerV4() {
        super();
    }

    /**
     * Returns the text of the first StringAtom child, or "" if there is none.
     */
    public final String getText() {
        Enumeration children = children();
        String retval = "";
        boolean flag = false;
        // The loop stops at the first StringAtom. Later ones are never read.
        while (flag == false && children.hasMoreElements()) {
            Object child = children.nextElement();
            if (child instanceof StringAtom) {
                retval = ((StringAtom)child).getText();
                flag = true;
            }
        }
        return retval;
    }
}
