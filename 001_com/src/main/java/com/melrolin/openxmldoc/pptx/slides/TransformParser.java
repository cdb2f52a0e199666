/*
 * Converts a DrawingML 2D transform into ElementBounds, copying rotation, flips, extents and
 * offsets. toTransform returns null when no transform was given, and extents or offsets absent
 * from the transform leave those bounds fields unset.
 */
package com.melrolin.openxmldoc.pptx.slides;

import org.openxmlformats.schemas.drawingml.x2006.main.CTTransform2D;

import com.melrolin.poja.generalelmts.ElementBounds;
import com.melrolin.util.DrawingMlUtils;

/**
 * Maps a CTTransform2D onto ElementBounds fields, keeping raw extents and offsets and storing
 * normalized copies in the point and eighth fields.
 */
public class TransformParser {
    public TransformParser(CTTransform2D transform) {
        this.transform = null;
        this.transform = transform;
    }

    public final ElementBounds toTransform() {
        ElementBounds bounds = null;
        if(this.transform != null) {
            bounds = new ElementBounds();
            // Rotation is in 60000ths of a degree and integer division truncates, so 5400000
            // becomes 90 and 30000 becomes 0.
            bounds.setRotation(transform.getRot() / 60000);
            // The horizontal flip is stored as sizeFixed and the vertical flip as positionFixed.
            bounds.setSizeFixed(transform.getFlipH());
            bounds.setPositionFixed(transform.getFlipV());
            if(this.transform.getExt() != null) {
                long width = this.transform.getExt().getCx();
                bounds.setScaledWidth(width);
                width = DrawingMlUtils.emuToPoints(width);
                // A normalized extent of zero is stored as 1 so the point value is never zero.
                if(width == 0L) {
                    bounds.setWidthPoints(1L);
                } else {
                    bounds.setWidthPoints(width);
                }
                long height = this.transform.getExt().getCy();
                bounds.setScaledHeight(height);
                height = DrawingMlUtils.emuToPoints(height);
                if(height == 0L) {
                    bounds.setHeightPoints(1L);
                } else {
                    bounds.setHeightPoints(height);
                }
            }

            if(this.transform.getOff() != null) {
                long offx = this.transform.getOff().getX();
                bounds.setLeft(offx);
                offx = DrawingMlUtils.emuToPoints(offx);
                // Offsets are kept raw in left and top, then converted to points and multiplied by
                // 8, so 72 points is stored as 576 eighths; unlike the extents, a zero offset
                // stays 0.
                offx *= 8L;
                bounds.setXEighths(offx);
                long offy = this.transform.getOff().getY();
                bounds.setTop(offy);
                offy = DrawingMlUtils.emuToPoints(offy);
                offy *= 8L;
                bounds.setYEighths(offy);
            }
        }

        return bounds;
    }

    private CTTransform2D transform;
}
