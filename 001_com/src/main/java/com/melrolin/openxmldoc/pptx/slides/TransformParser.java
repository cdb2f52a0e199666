package com.melrolin.openxmldoc.pptx.slides;

import org.openxmlformats.schemas.drawingml.x2006.main.CTTransform2D;

import com.melrolin.poja.generalelmts.ShapeBounds;
import com.melrolin.util.DrawingMlUtils;

/**
 * Maps a CTTransform2D onto ShapeBounds fields, keeping raw extents and offsets and storing
 * normalized copies in the margin fields.
 */
public class TransformParser {
    public TransformParser(CTTransform2D transform) {
        this.transform = null;
        this.transform = transform;
    }

    /**
     * Returns null when no transform was given.
     */
    public final ShapeBounds toTransform() {
        ShapeBounds bounds = null;
        if(this.transform != null) {
            bounds = new ShapeBounds();
            // The rotation is stored in units of 60000, so for example a rot of 5400000 becomes
            // 90.
            bounds.setZIndex(transform.getRot() / 60000);
            bounds.setLocked(transform.getFlipH());
            bounds.setVisible(transform.getFlipV());
            if(this.transform.getExt() != null) {
                long width = this.transform.getExt().getCx();
                bounds.setWidth(width);
                width = DrawingMlUtils.emuToPoints(width);
                // A normalized extent of zero is stored as 1 so the margin value is never zero.
                if(width == 0L) {
                    bounds.setTopMargin(1L);
                } else {
                    bounds.setTopMargin(width);
                }
                long height = this.transform.getExt().getCy();
                bounds.setHeight(height);
                height = DrawingMlUtils.emuToPoints(height);
                if(height == 0L) {
                    bounds.setBottomMargin(1L);
                } else {
                    bounds.setBottomMargin(height);
                }
            }

            if(this.transform.getOff() != null) {
                long offx = this.transform.getOff().getX();
                bounds.setOffsetX(offx);
                offx = DrawingMlUtils.emuToPoints(offx);
                // Normalized offsets are multiplied by 8, so a normalized x of 12 is stored as 96.
                offx *= 8L;
                bounds.setLeftMargin(offx);
                long offy = this.transform.getOff().getY();
                bounds.setOffsetY(offy);
                offy = DrawingMlUtils.emuToPoints(offy);
                offy *= 8L;
                bounds.setRightMargin(offy);
            }
        }

        return bounds;
    }

    private CTTransform2D transform;
}
