package com.melrolin.poja.generalelmts;

import java.util.ArrayList;
import java.util.Iterator;

/** The Class ElementGroup.*/
public class ElementGroup extends PresentationElement {
    private TextProperties empty = null;
    private ArrayList runs = null;

    /**
     * Adds the run.
     * @param run the run
     */
    public final void addRun(TextRun run) {
        getRuns().add(run);
        run.setParent(this);
    }

    /**
     * Gets the runs.
     * @return the runs
     */
    public final ArrayList getRuns() {
        if (runs == null) {
            runs = new ArrayList();
        }
        return runs;
    }

    public final int getChildCount() {
        return getRuns().size();
    }

    /**
     * Gets the layout.
     * @return the layout
     */
    public final TextProperties getLayout() {
        return empty;
    }

    /**
     * Sets the layout.
     * @param p the new layout
     */
    public final void setLayout(TextProperties p) {
        // p must not be null, because the group is set on it straight away.
        this.empty = p;
        this.empty.setParent(this);
    }

    /**
     * Gets the total size.
     * @return the total size
     */
    public final int getTotalSize() {
        int len = 0;
        if ((runs != null) && (runs.size() > 0)) {
            for (int i = 0; i < runs.size(); i++) {
                TextRun fragment = (TextRun) runs.get(i);
                len += fragment.getLength();
            }
        }
        return len;
    }

    @Override
    public final String toString() {
        String text = "";
        if (runs != null) {
            for (Iterator i = runs.iterator(); i.hasNext(); ) {
                TextRun run = (TextRun) i.next();
                text += run.toString();
                text += "\r\n";
            }
        }
        return text;
    }
}
