package com.melrolin.poja;

import java.util.Enumeration;

import com.melrolin.misc.ChainedInputStream;

/**
 * The headers and footers container (record type 4057): its atom (HeadersFootersAtom) tells which
 * fields show, its strings hold the texts. The one read outside a slide is the document's, used
 * for the slides that have none of their own.
 */
public class HeadersFootersContainer extends ParentRecord {

    private boolean hidden = false;

    private boolean hiddenOverride = false;

    @Override
    public final int readBody(ChainedInputStream in) {
        // Children are read first, so the document receives a fully read container.
        int result = super.readBody(in);
        if (!(getParent() instanceof Slide) && getDocument() instanceof DocumentContainer) {
            ((DocumentContainer) getDocument()).setExtendedHeader(this);
        }
        return result;
    }

    /** The footer text (the string of instance 2), or "" when the footer does not show. */
    public final String getFooterText() {
        // Either hidden flag empties the footer, whatever the atom says.
        if (hidden || hiddenOverride) {
            return "";
        }
        String footer = "";
        boolean shown = true;
        // With several atoms or type-2 strings, the last one wins. Without an atom the footer
        // counts as shown.
        for (Enumeration e = children(); e.hasMoreElements();) {
            Object child = e.nextElement();
            if (child instanceof HeadersFootersAtom) {
                shown = ((HeadersFootersAtom) child).isFooterShown();
            } else if (child instanceof StringAtom && ((StringAtom) child).getTextType() == 2) {
                footer = ((StringAtom) child).getText();
            }
        }
        return shown ? footer : "";
    }

    /** The user date text (the string of instance 0) when the user date shows, else null. */
    public final String getDateText() {
        // When hidden, this returns an empty string, not null.
        if (hidden || hiddenOverride) {
            return "";
        }
        String date = null;
        boolean userDate = false;
        // Without an atom, userDate stays false and null is returned even when a date string
        // exists.
        for (Enumeration e = children(); e.hasMoreElements();) {
            Object child = e.nextElement();
            if (child instanceof HeadersFootersAtom) {
                userDate = ((HeadersFootersAtom) child).isUserDate();
            } else if (child instanceof StringAtom && ((StringAtom) child).getTextType() == 0) {
                date = ((StringAtom) child).getText();
            }
        }
        return userDate ? date : null;
    }

    /** The header string atom (instance 1), or null when there is none. */
    public final StringAtom getTextEntry() {
        // Returns the first match, while the getters above keep the last.
        for (Enumeration e = children(); e.hasMoreElements();) {
            Object child = e.nextElement();
            if (child instanceof StringAtom && ((StringAtom) child).getTextType() == 1) {
                return (StringAtom) child;
            }
        }
        return null;
    }

    /**
     * The two flags are independent. Either one hides the footer and date, and clearing one leaves
     * the other set.
     */
    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final void setHiddenOverride(boolean hidden) {
        this.hiddenOverride = hidden;
    }
}
