package com.melrolin.poja.generalelmts;

/**
 * Shape properties that carry a {@link TimeWindow}.
 */
public class ElementCursor extends ShapeProperties2 {
    private TimeWindow window;

    /**
     * Returns the Time Window for the element
     */
    @Override
    public final TimeWindow getFill() {
        // GroupElement takes its rotation, offsets and scale references from this window; a null
        // window fails once bounds are mapped.
        return window;
    }

    /**
     * Sets the TimeWindow for the element.
     *
     * @param timeWindow Time Window for the element.
     */
    public final void setWindow(TimeWindow timeWindow) {
        window = timeWindow;
    }
}
