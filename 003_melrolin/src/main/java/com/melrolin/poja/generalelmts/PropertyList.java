/*
 * Holds text property entries, each keyed by its indent level, and lets one list take in another.
 * Added entries get this list as parent. Lookup by level returns the first match. Merging does one
 * of two things per level: if this list lacks the level, it adds a clone of the other list's
 * entry; if both have it and the enclosing shape is a placeholder, it merges the other list's
 * entry into this one.
 */
package com.melrolin.poja.generalelmts;

import java.util.ArrayList;
import java.util.Iterator;

public class PropertyList extends PresentationElement {

    /**
     * Created on the first addProperty, so null means nothing was ever added, and findProperty
     * then returns null.
     */
    private ArrayList properties = null;

    public PropertyList() {
    }

    public final void addProperty(TextProperties property) {
        if (properties == null) {
            properties = new ArrayList();
        }
        properties.add(property);
        property.setParent(this);
    }

    /**
     * Scans in insertion order and returns the first entry whose indent level equals index, so a
     * later entry at the same level is never found; returns null when nothing matches.
     */
    public final TextProperties findProperty(int index) {
        TextProperties result = null;

        if (properties != null) {
            for (Iterator iter = properties.iterator(); iter.hasNext();) {
                TextProperties candidate = (TextProperties) iter.next();
                if (candidate.getIndentLevel() == index) {
                    result = candidate;
                    break;
                }
            }
        }

        return result;
    }

    public final void clear() {
    }

    public final void mergeFrom(PropertyList piThat) {
        // Only levels 0 through 9 are visited; entries at other levels, in either list, are left
        // untouched.
        for (int index = 0; index < 10; index++) {
            TextProperties ownProps = findProperty(index);
            TextProperties otherProps = piThat.findProperty(index);

            if (ownProps == null && otherProps != null) {

                try {
                    // addProperty sets this list as the parent of the object returned by clone. A
                    // clone failure is printed, and that level stays missing.
                    addProperty(otherProps.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            } else {
                if (ownProps != null && otherProps != null) {
                    // Needs a SlideShape ancestor; matching levels are merged only when that shape
                    // reports isPlaceholder2, otherwise this list's own entry is kept unchanged.
                    SlideShape shape = (SlideShape) this.findAncestorOfType(SlideShape.class);
                    if (shape.isPlaceholder2()) {
                        ownProps.mergeFrom(otherProps);
                    }
                }
            }
        }
    }

}
