/*
 * Base for shapes held as one Shape, which initShapes fills from the subclass's createShape.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;

public abstract class ComputedShapeBase extends AbstractShape {
    abstract Shape createShape();

    @Override
    final void initShapes() {
        shape = createShape();
    }
}
