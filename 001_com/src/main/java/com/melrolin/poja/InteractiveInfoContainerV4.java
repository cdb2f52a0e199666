package com.melrolin.poja;

import java.util.Enumeration;

/**
 * The interaction container (record 4082) of the 001 reader: it holds the interaction atom
 * (InteractiveInfoAtomV4) read below it, which the text of a text box takes with the next range atom, and
 * hands the object reference of its shape on to that atom. 003 InteractiveInfoContainer is the same record for
 * the 003 reader.
 */
public class InteractiveInfoContainerV4 extends ParentRecord {

    private InteractiveInfoAtomV4 interaction = null;

    final void addInteraction(InteractiveInfoAtomV4 element) {
        interaction = element;
    }

    final InteractiveInfoAtomV4 getInteractiveInfo() {
        return interaction;
    }

    /**
     * Resolves the image of the first interaction atom below this container from the object
     * reference of its shape.
     */
    public final void setRefId(int refId) {
        // Only the first interaction atom among the children is resolved, and later ones are left
        // as they are. The search goes over the children, not the interaction field, so it does
        // not depend on addInteraction having been called.
        for (Enumeration e = children(); e.hasMoreElements();) {
            Object child = e.nextElement();
            if (child instanceof InteractiveInfoAtomV4) {
                ((InteractiveInfoAtomV4) child).resolveTarget(refId);
                break;
            }
        }
    }
}
