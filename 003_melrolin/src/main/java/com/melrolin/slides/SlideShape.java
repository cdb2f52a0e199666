/*
 * A SlideTarget backed by a SlideHolder and a ShapeStyle copy of the given animation. Track writes
 * for motion, opacity and animation are delegated to the holder. createElement builds a
 * SingleSlideElement, whose grouped flag is the visible flag. That element sizes its track set
 * from getShapeId, which is the holder's length. Bounds are expressed relative to the holder
 * target's origin.
 */
package com.melrolin.slides;

import com.melrolin.animation.Animation;
import com.melrolin.animation.ShapeStyle;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class SlideShape implements SlideTarget {
    private SlideHolder holder = null;
    private FillPaint fill = null;
    private ShapeStyle shapeStyle = null;
    private TextStyle textStyle = null;
    private TextStyle altTextStyle = null;
    private boolean visible = true;

    public SlideShape(final SlideHolder holder, final Animation fillSet, final TextStyle style, final TextStyle style2) {
        this.holder = holder;
        shapeStyle = ShapeStyle.copyOf(fillSet);
        textStyle = style;
        altTextStyle = style2;
    }

    public SlideShape(final SlideHolder holder, final Animation fillSet) {
        this(holder, fillSet, null, null);
    }

    public final SlideHolder getShape() {
        return holder;
    }

    @Override
    public final Animation getAnimation() {
        return shapeStyle;
    }

    @Override
    public final TextStyle getWidthInfo() {
        return textStyle;
    }

    @Override
    public final void setInfo(final TextStyle textStyle, final TextStyle height) {
        this.textStyle = textStyle;
        altTextStyle = height;
    }

    public final int getShapeId() {
        return getShape().getLength();
    }

    public final void applyMotion(final Track track, final TrackSet track1, Float opacity, Float opacity2) {
        getShape().addScaledFrame(track, track1, opacity, opacity2);
    }

    public final void applyMotion(final Track full, final TrackSet intermediate, final Animation set) {
        getShape().addFrame(full, intermediate, set);
    }

    public final void applyToFrames(final TrackSet frames, final Animation set) {
        getShape().addFrames(frames, set);
    }

    @Override
    public final SlideElement2 createElement(final ShapeCollector collector) {
        // A shape hidden with setVisible(false) before this call gets an element without its own
        // track.
        return new SingleSlideElement(collector, this, visible);
    }

    final void setVisible(final boolean visible) {
        this.visible = visible;
    }

    @Override
    public final Rectangle2D getBounds() {
        // The animation rectangle is shifted by the holder target's origin. A rectangle at (120,
        // 80) with origin (100, 50) becomes (20, 30).
        final Rectangle2D initial = getAnimation().getRectangle();
        final Point2D pos = getShape().getTarget().getOrigin();
        initial.setRect(initial.getX() - pos.getX(), initial.getY() - pos.getY(), initial.getWidth(), initial.getHeight());
        return initial;
    }

    @Override
    public final Point2D getCenter() {
        final Rectangle2D bounds = getBounds();
        // The centre is taken from the shifted bounds, so it shares their coordinates.
        return new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());
    }

    /**
     * The fill is both kept and installed as the shape style's paint.
     */
    public final void setParentSlide(final FillPaint fill) {
        this.fill = fill;
        shapeStyle.setPaint(this.fill);
    }
}
