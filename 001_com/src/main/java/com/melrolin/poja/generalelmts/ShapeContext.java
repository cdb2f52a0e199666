package com.melrolin.poja.generalelmts;

/**
 * Shape properties that hold GroupBoundsV4 bounds in their own field, separate from the base
 * bounds (the 4.0 ShapeProperties is ShapeProperties2, whose bounds are getFill; 5.0 twin: ElementCursor).
 */
public class ShapeContext extends ShapeProperties2 {
    private GroupBoundsV4 bounds;
    
    public final GroupBoundsV4 getBounds() {
        return this.bounds;
    }
    
    public final void setBounds(final GroupBoundsV4 bounds) {
        this.bounds = bounds;
    }
}
