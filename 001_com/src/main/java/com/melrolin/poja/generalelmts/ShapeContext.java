package com.melrolin.poja.generalelmts;

/**
 * Shape properties that hold ShapeBounds2 bounds in their own field, separate from the base
 * bounds.
 */
public class ShapeContext extends ShapeProperties {
    private ShapeBounds2 bounds;
    
    @Override
    public final ShapeBounds2 getBounds() {
        return this.bounds;
    }
    
    public final void setBounds(final ShapeBounds2 bounds) {
        this.bounds = bounds;
    }
}
