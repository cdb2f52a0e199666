package com.melrolin.poja.generalelmts;

import java.util.ArrayList;

/**
 * <p>
 * A paragraph of text: its paragraph properties and the list of its runs.
 * </p>
 *
 */
public class TextParagraph extends PresentationElement {

    private Paragraph paragraphProps = null;
    private ArrayList runs = null;


    /**
     * <p>
     * Adds a run to this paragraph.
     * </p>
     *
     * @param run
     *            (in) of type TextRun
     */
    public final void addRun(TextRun run) {
        // The list is created lazily by getRuns, so the first added run never meets a null list.
        this.getRuns().add(run);
        // The run's parent is set after it is added, so the paragraph owns every run it holds.
        run.setParent(this);
    }

    /**
     * <p>
     * Gets the array of runs, creating it when needed.
     * </p>
     *
     * @return An ArrayList with all the runs
     */
    public final ArrayList getRuns() {
        if (this.runs == null) {
            this.runs = new ArrayList();
        }

        return this.runs;
    }

    /**
     * <p>
     * Gets the count of the runs
     * </p>
     *
     * @return A int with the count of runs
     */
    public final int getRunCount() {
        return this.getRuns().size();
    }

    /**
     * <p>
     * Gets the properties of the paragraph.
     * </p>
     *
     * @return The paragraph properties
     * @see com.melrolin.poja.generalelmts.Paragraph
     */
    public final Paragraph getParagraphProps() {
        return this.paragraphProps;
    }

    /**
     * <p>
     * Sets the properties
     * </p>
     *
     * @param props
     *            (in) of type Paragraph.
     * @see Paragraph
     */
    public final void setParagraphProps(Paragraph props) {
        this.paragraphProps = props;
        // The properties are linked back to this paragraph, so a null argument throws a
        // NullPointerException here.
        this.paragraphProps.setParent(this);
    }
}
