/*
 * Converts the shapes of a SlideGeometry into cached holders and then writes per-frame bounds,
 * colours and alpha values for them. emit must run first. It builds one LayoutEntry per non-null
 * shape, holding an optional body holder, an optional outline holder, and rectangles expressed as
 * fractions of the union of all shapes. applyTo, applyEffect and applyScale walk the entries in
 * the same order and take one frame batch for each holder present, so the three stay aligned.
 * entryCount, reported by getKind, stops them all when emit produced no holders.
 */
package com.melrolin.slides;

import com.melrolin.poja.shape.ShapeBuilder;
import com.melrolin.util.geom.MutablePath;
import com.melrolin.util.geom.ShapeUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class ShapeAnimator extends Element2 {
	private SlideGeometry element = null;
	private boolean filled = false;
	private int strokeWidth = 1;
	private boolean stroked = true;
	private float[] dashes = null;
	private int dashPhase = 0;
    private List entries = null;
    private int entryCount = 0;
    private static float tolerance = 1.0f;

	/**
	 * The dash array is copied, and the phase is kept, only when the array is non-empty; otherwise
	 * dashes stays null and dashPhase stays 0.
	 */
	public ShapeAnimator(SlideGeometry element, boolean filled, int strokeWidth, float[] dashes, int dashPhase, boolean stroked) {
		this.element = element;
		this.filled = filled;
		this.strokeWidth = strokeWidth;
		this.stroked = stroked;
		if (dashes != null && dashes.length > 0) {
			this.dashes = dashes.clone();
			this.dashPhase = dashPhase;
		}	
	}

    @Override
    public final boolean isEqualTo(Element2 j) {
        return this == j;
    }

    @Override
    public final int hashCode() {
        // Identity hashing matches the identity comparison in isEqualTo, so two animators over the
        // same geometry never collide as equal keys.
        return System.identityHashCode(this);
    }

    @Override
    public final void emit() {
        // Produces no entries if the element has no shapes, because maxBounds stays null after
        // the first loop.
        int count = element.getCount();
        entries = new ArrayList(count);
        this.entryCount = 0;
        Rectangle2D maxBounds = null;
        for (int i = 0; i < count; i++) {
            Shape s = element.getShape(i);
            if (s instanceof GeneralPath) {
              s = new MutablePath((GeneralPath)s);
            }
            Rectangle2D bounds = s.getBounds2D();
	        if (maxBounds == null) {
                maxBounds = new Rectangle2D.Double();
                maxBounds.setRect(bounds);
            } else {
                maxBounds.add(bounds);
            }
        }
        if (maxBounds == null) {
            return;
        }
        // Clamped to at least 1 so that the fractions below never divide by zero. For example, a
        // union of horizontal lines with height 0 divides the y values by 1.
        double totalWidth = Math.max(maxBounds.getWidth(), 1.0);
        double totalHeight = Math.max(maxBounds.getHeight(), 1.0);
        for (int i = 0; i < count; i++) {
            Shape s = element.getShape(i);
            if (s instanceof GeneralPath) {
              s = new MutablePath((GeneralPath)s);
            }
            if (s == null) {
                continue;
            }
            Rectangle2D bounds = s.getBounds2D();
            SlideHolder cache = null;
            SlideHolder back = null;
            Rectangle2D recto = null;
            OverlayEffect dst = null;
            // A shape gets a body holder only if it is a line with distinct end points, or if its
            // bounds round to at least 1 by 1. A width of 0.4 rounds to 0 and is skipped unless
            // the shape is a line.
            boolean lineable = (s instanceof Line2D && !((Line2D) s).getP1().equals(((Line2D) s).getP2()));
            lineable = lineable || (Math.round(bounds.getWidth()) > 0 && Math.round(bounds.getHeight()) > 0);
            if (lineable) {
                if (isStroked() && element.isVisible(i)) {
                    if (s instanceof Line2D) {
                        // Visible lines get no body holder here and are not counted in entryCount.
                        dst = null;
                    } else {
                        AffineTransform at;
                        entryCount++;
                        // Maps the shape's bounds onto a 0..1000 box. The translate is applied to
                        // points first: with bounds x 50 and width 200, a point at x 150 becomes
                        // (150 - 50) * 5 = 500.
                        at = AffineTransform.getScaleInstance(1000.0 / bounds.getWidth(), 1000.0 / bounds.getHeight());
                        at.translate(-bounds.getX(), -bounds.getY());
                        Shape targetShape = s;
                        if (element instanceof ShapeBuilder && ((ShapeBuilder)element).getCount2() == 100) {
                          if (s instanceof com.melrolin.util.geom.MutablePath || s instanceof GeneralPath) {
                            // For this ShapeBuilder case, the subpaths are merged into one Area so
                            // that overlapping pieces give a single outline.
                            if (((ShapeBuilder)element).isUnlisted()) {
                              GeneralPath[] paths = com.melrolin.util.geom.ShapeUtils.splitSubpaths(s.getPathIterator(null));
                              if (paths != null && paths.length > 0) {
                                targetShape = null;
                                for (int k = 0; k < paths.length; k++) {
                                  if (targetShape == null) {
                                    targetShape = new Area(new Area(paths[k]));
                                  } else {
                                    ((Area)targetShape).add(new Area(paths[k]));
                                  }
                                }
                                if (targetShape == null) targetShape = s;
                              }
                            }
                          }
                        }
                        // Shapes with curves keep their original coordinates; only curve-free
                        // shapes are normalised to the 1000 box before being wrapped.
                        Shape drawShape = (ShapeUtils.shapeHasCurves(targetShape) ? targetShape : at.createTransformedShape(targetShape));
                        if (drawShape instanceof GeneralPath) {
                          drawShape = new MutablePath((GeneralPath)drawShape);
                        }
                        if (!ShapeUtils.shapeHasCurves(drawShape) && ShapeUtils.isSingleShape(drawShape)) {
                          dst = new OutlineSlide(drawShape, true);
                        } else {
                          dst = new ShapeOverlay(drawShape);
                        }
                    }
                    if (dst != null) {
                        cache = context.getOrCreate(dst);
                    }
                } else {
                    entryCount++;
                    AffineTransform at = null;
                    // Zero widths or heights fall back to 1, so degenerate bounds still give a
                    // finite scale.
                    at = AffineTransform.getScaleInstance(1000.0 / (bounds.getWidth() > 0 ? bounds.getWidth() : 1.0), 1000.0 / (bounds.getHeight() > 0 ? bounds.getHeight() : 1.0));
                    at.translate(-bounds.getX(), -bounds.getY());
                    Shape shape = at.createTransformedShape(s);
                    FilledShape dst2 = new FilledShape(shape, 0, Color.black, filled, false);
                    cache = context.getOrCreate(dst2);
                }
            }
            // An outline holder is built only for a positive stroke width and when isLocked(i) is
            // true. At least one rounded side must be non-zero, which is looser than the test for
            // the body.
            if (getStrokeWidth() > 0 && element.isLocked(i) && (Math.round(bounds.getWidth()) > 0 || Math.round(bounds.getHeight()) > 0)) {
                entryCount++;
                // Each axis factor is 1 once stroke width times renderer scale reaches 0.75, and
                // is proportionally smaller below that. For example, width 1 at scale 0.5 gives
                // 0.5 / 0.75, about 0.67.
                AffineTransform at = AffineTransform.getScaleInstance(getStrokeWidth() * getRenderer().getScaleX() >= 0.75 ? 1.0 : ((getStrokeWidth() * getRenderer().getScaleX()) / 0.75), getStrokeWidth() * getRenderer().getScaleY() >= 0.75 ? 1.0 : ((getStrokeWidth() * getRenderer().getScaleY()) / 0.75));
                Stroke stroke = new BasicStroke(getStrokeWidth(), dashPhase, element.getIndex(), 10.0f, dashes, 0.0f);
                float sx = 0.0f;
                float sy = 0.0f;
                float prevX = 0.0f;
                float prevY = 0.0f;
                GeneralPath newGp = new GeneralPath();
                float coords[] = new float[6];
                PathIterator iter = s.getPathIterator(null);
                // Copy the outline, skipping segments that end within the tolerance of the previous point
                while (!iter.isDone()) {
                    switch (iter.currentSegment(coords)) {
                        case PathIterator.SEG_MOVETO:
                            prevX = sx = coords[0];
                            prevY = sy = coords[1];
                            newGp.moveTo(coords[0], coords[1]);
                            break;
                        case PathIterator.SEG_LINETO:
                            // Lines must move more than 2 * tolerance (2.0) on some axis, while
                            // curves need only more than tolerance (1.0), measured at their end
                            // points. A line from (10,10) to (11.5,10.5) is dropped.
                            if (Math.abs(prevX - coords[0]) > tolerance * 2 || Math.abs(prevY - coords[1]) > tolerance * 2) {
                                prevX = coords[0];
                                prevY = coords[1];
                                newGp.lineTo(coords[0], coords[1]);
                            }
                            break;
                        case PathIterator.SEG_QUADTO:
                            if (Math.abs(prevX - coords[2]) > tolerance || Math.abs(prevY - coords[3]) > tolerance) {
                                prevX = coords[2];
                                prevY = coords[3];
                                newGp.quadTo(coords[0], coords[1], coords[2], coords[3]);
                            }
                            break;
                        case PathIterator.SEG_CUBICTO:
                            if (Math.abs(prevX - coords[4]) > tolerance || Math.abs(prevY - coords[5]) > tolerance) {
                                prevX = coords[4];
                                prevY = coords[5];
                                newGp.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                            }
                            break;
                        case PathIterator.SEG_CLOSE:
                            newGp.closePath();
                            // Closing returns the previous point to the subpath start, so the next
                            // segment is measured from there.
                            prevX = sx;
                            prevY = sy;
                            break;
                        default:
                            newGp.lineTo(coords[0], coords[1]);
                            break;
                    }
                    iter.next();
                }
                Shape strokedShape = stroke.createStrokedShape(newGp);
                strokedShape = at.createTransformedShape(new Area(strokedShape));
                try {
                    // Round-trips the stroked outline through at and its inverse. If at cannot be
                    // inverted, for example when a renderer scale of 0 makes a factor 0, the
                    // scaled shape is kept.
                    strokedShape = at.createInverse().createTransformedShape(strokedShape);
                } catch (NoninvertibleTransformException nexc) {
                    // ignore
                }
                recto = new Rectangle2D.Double();
                recto.setRect(strokedShape.getBounds2D());
                // Expresses the outline bounds as fractions of the union. With a union at x 100
                // and width 400, an outline at x 200 and width 100 becomes x 0.25 and width 0.25.
                recto.setRect((recto.getX() - maxBounds.getX()) / totalWidth, (recto.getY() - maxBounds.getY()) / totalHeight, recto.getWidth() / totalWidth, recto.getHeight() / totalHeight);
                ShapeOverlay dst2 = new ShapeOverlay(strokedShape);
                Object paint = null;
                back = context.getOrCreate(dst2);
            }       
            Rectangle2D shapeRect = new Rectangle2D.Double();
            shapeRect.setRect(s.getBounds2D());
            shapeRect.setRect( (shapeRect.getX() - maxBounds.getX()) / totalWidth, (shapeRect.getY() - maxBounds.getY()) / totalHeight, shapeRect.getWidth() / totalWidth, shapeRect.getHeight() / totalHeight);
            // Added for every non-null shape, even one with neither holder, so entry positions
            // follow shape indices.
            entries.add(new LayoutEntry(this, i, cache, shapeRect, back, recto));

        }
    }

    @Override
    public final int getKind() {
        return entryCount;
    }

    @Override
    public final void applyTo(TrackSet frames, com.melrolin.animation.Animation base) {
        // Requires emit to have run; with no counted holders nothing is written, and applyScale
        // and applyEffect are not reached.
        if (getKind() < 1) return;
        BatchIterator iter = frames.batches();
        try {
            for (int i = 0; i < entries.size(); i++) {
                LayoutEntry entry = (LayoutEntry)entries.get(i);
                SlideHolder cache = LayoutEntry.getSource(entry);
                SlideHolder back = LayoutEntry.getTarget(entry);
                Color outlineColor = element.getColor(i, base.getFillColour());
                Object fillPaint = element.getFill(i, base.getFillColour(), base.getPenColour(), null);
                com.melrolin.animation.ShapeStyle anim = new com.melrolin.animation.ShapeStyle();
                if (cache != null) {
                    Rectangle2D recto = LayoutEntry.getSourceBounds(entry);
                    Rectangle2D.Double bounds = new Rectangle2D.Double();
                    bounds.setRect(base.getRectangle());
                    // Maps the stored fractions back into the base rectangle. A base at x 0 with
                    // width 800 and fractions 0.25 and 0.25 gives x 200 and width 200.
                    bounds.setRect(bounds.getX() + (bounds.getWidth() * recto.getX()), bounds.getY() + (bounds.getHeight() * recto.getY()), (bounds.getWidth() * recto.getWidth()), (bounds.getHeight() * recto.getHeight()));
                    anim.setBounds(bounds);
                    Color penColour = Color.black;
                    // The body pen uses the fill when it is a plain Color and otherwise falls back
                    // to black; the outline below uses the element's outline colour.
                    if (fillPaint instanceof Color) penColour = (Color)fillPaint;
                    anim.setPenColour(penColour);
                    cache.addFrames(iter.nextBatch(1), anim);
                }
                if (back != null) {
                    Rectangle2D recto = LayoutEntry.getTargetBounds(entry);
                    Rectangle2D.Double bounds = new Rectangle2D.Double();
                    bounds.setRect(base.getRectangle());
                    bounds.setRect(bounds.getX() + (bounds.getWidth() * recto.getX()), bounds.getY() + (bounds.getHeight() * recto.getY()), (bounds.getWidth() * recto.getWidth()), (bounds.getHeight() * recto.getHeight()));
                    anim.setBounds(bounds);
                    anim.setPenColour(outlineColor);
                    back.addFrames(iter.nextBatch(1), anim);
                }
            }
        } catch (IllegalArgumentException exc) {}
        // Fill alpha goes to the body holders and line alpha to the outline holders. The paint
        // pass runs only when the base carries a paint.
        applyScale(null, frames, base.getLineAlpha(), base.getFillAlpha());
        if (base.getPaint() != null) applyEffect(null, frames, base);
    }

    @Override
    public final void applyEffect(Track trackHandle, TrackSet frames, com.melrolin.animation.Animation base) {
        if (getKind() < 1) return;
        BatchIterator iter = frames.batches();
        try {
            double totalWidth = 0.0;
            double totalHeight = 0.0;
            for (int j = 0; j < element.getCount(); j++) {
                Shape shape = element.getShape(j);
                Rectangle recto = shape.getBounds();
                double h = recto.getHeight();
                double w = recto.getWidth();
                if (h > totalHeight) totalHeight = h;
                if (w > totalWidth) totalWidth = w;
            }
            for (int i = 0; i < entries.size(); i++) {
                LayoutEntry entry = (LayoutEntry)entries.get(i);
                SlideHolder source = LayoutEntry.getSource(entry);
                SlideHolder target = LayoutEntry.getTarget(entry);
                Color outlineColor = element.getColor(i, base.getFillColour());
                Object fillPaint = element.getFill(i, base.getFillColour(), base.getPenColour(), base.getPaint());
                if (source != null) {
                    // A batch is taken even when nothing is written, which keeps later entries
                    // lined up with the batches consumed in applyTo.
                    TrackSet tracks = iter.nextBatch(1);
                    if (isStroked()) {
                        if (fillPaint instanceof Color) {
                            getRenderer().writeColor(tracks.firstIndex(), (Color)fillPaint);
                        } else if (fillPaint instanceof FillPaint) {
                            getRenderer().writeShape(tracks.firstIndex(), (FillPaint)fillPaint);
                        }
                    }
                }
                if (target != null) {
                    TrackSet tracks = iter.nextBatch(1);
                    // Outline colour is written only for a positive stroke width and a non-null
                    // colour.
                    if (getStrokeWidth() > 0 && outlineColor != null) {
                        getRenderer().writeColor(tracks.firstIndex(), outlineColor);
                    }
                }
            }
        } catch (IllegalArgumentException exc) {}
    }

    @Override
    public final void applyScale(Track trackHandle, TrackSet frames, Float scaleFactor, Float scaleFactor2) {
        if (getKind() < 1) return;
        BatchIterator iter = frames.batches();
        try {
            for (int i = 0; i < entries.size(); i++) {
                LayoutEntry entry = (LayoutEntry)entries.get(i);
                SlideHolder source = LayoutEntry.getSource(entry);
                SlideHolder target = LayoutEntry.getTarget(entry);
                if (source != null) {
                    TrackSet tracks = iter.nextBatch(1);
                    // Body alpha comes from element.getOpacity and outline alpha from
                    // element.getScale. Both are written as alpha values, and each batch is
                    // consumed even when skipped.
                    if (scaleFactor2 != null && isStroked()) {
                        float o2 = element.getOpacity(i, scaleFactor2.floatValue());
                        getRenderer().writeAlphaFloat(tracks.firstIndex(), o2);
                    }
                }
                if (target != null) {
                    TrackSet tracks = iter.nextBatch(1);
                    if (scaleFactor != null && getStrokeWidth() > 0) {
                        float s2 = element.getScale(i, scaleFactor.floatValue());
                        getRenderer().writeAlphaFloat(tracks.firstIndex(), s2);
                    }
                }
            }
        } catch (IllegalArgumentException exc) {}
    }

    @Override
    public final int getDuration() {
        // Returns the element's bounds height rounded to an int; getStartTime below returns the
        // width the same way.
        return (int)Math.round(element.getBounds().getHeight());
    }

    @Override
    public final int getStartTime() {
        return (int)Math.round(element.getBounds().getWidth());
    }

    public final boolean isStroked() {
        return stroked;
    }

    public final int getStrokeWidth() {
        return strokeWidth;
    }
}
