/*
 * Base class for slide elements bound to a SlideTarget. Elements write their records through the
 * collector's SlideWriter. A track is allocated only when the element is grouped. applyTransform
 * drives output. Its first call, or the first after reset, records the base style and bounds,
 * writes the starting position, and lays out the element's content. Later calls combine each
 * incoming animation with animStyle through Keyframes. Only size, position, rotation, alpha,
 * colour, paint or wipe values that differ from the working state are written. Subclasses supply
 * how content is animated, coloured and faded.
 */
package com.melrolin.slides;

import com.melrolin.animation.Animation;
import com.melrolin.animation.Keyframes;
import com.melrolin.animation.SegmentKey;
import com.melrolin.animation.ShapeStyle;
import com.melrolin.misc.SlideWriter;

import java.awt.Color;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

public abstract class SlideElement2 {
    ShapeCollector collector = null;
    private SlideTarget target;
    private boolean grouped;
    private Track track;
    /**
     * working is the state last written; null means setup has not yet run. baseStyle is the
     * target's starting style. animStyle is the reference each incoming animation is combined
     * against.
     */
    ShapeStyle working = null;
    ShapeStyle baseStyle = null;
    ShapeStyle animStyle = null;
    private Rectangle2D origBounds = null;
    protected Point2D origin = null;

    SlideElement2(final ShapeCollector collector, final SlideTarget target, final boolean grouped) {
        this.collector = collector;
        this.target = target;
        // Only grouped elements get a track, so ungrouped ones report frame id -1.
        track = grouped ? collector.newGroup() : null;
        this.grouped = grouped;
    }

    SlideTarget getSource() {
        return target;
    }

    final SlideWriter getWriter() {
        return collector.getSink();
    }

    final boolean isGrouped() {
        return grouped && (track != null);
    }

    final Track getFrame() {
        return track;
    }

    final int getFrameId() {
        return isGrouped() ? getFrame().getIndex() : -1;
    }

    /**
     * A null argument clears animStyle, which makes applyTransform stop right after setup.
     */
    final void setAnim(final Animation anim) {
        if (anim != null) {
            animStyle = ShapeStyle.copyOf(anim);
        } else {
            animStyle = null;
        }
    }

    /**
     * Both getters hand out clones, and null when the style is unset.
     */
    final Animation getAnimState() {
        return (animStyle != null) ? (Animation) animStyle.clone() : null;
    }


    final Animation getBaseAnim() {
        return (baseStyle != null) ? (Animation) baseStyle.clone() : null;
    }

    abstract void applyAnimation(final Animation set);
    abstract void applyAnimationEnd(final Animation set);
    abstract void applyOpacityRange(final Float lineAlpha, final Float fillAlpha);
    public abstract TrackSet getFrames();

    /**
     * Clearing working makes the next applyTransform rerun the full setup.
     */
    void reset() {
        if (isGrouped()) {
            getWriter().writeCue(getFrameId());
        }

        working = null;
    }

    /**
     * A grouped element writes one record on its own frame. Otherwise one record is written per
     * non-null track from getFrames. Looping keys use writeTripleB, others writeTriple.
     */
    public final void applyKeyAll(final SegmentKey key) {
        if (isGrouped()) {
            applyKey(key);
        } else {
            final TrackSet set = getFrames();

            final Iterator i = set.iterator();

            while (i.hasNext()) {
                final Track t = (Track) i.next();

                if (t != null) {
                    if (key.isLooping() == true) {
                        getWriter().writeTripleB(t.getIndex(), key.getIndex(), key.getCount());
                    } else {
                        getWriter().writeTriple(t.getIndex(), key.getIndex(), key.getCount());
                    }
                }
            }
        }
    }

    public final void applyKey(final SegmentKey key) {
        if (key.isLooping() == true) {
            getWriter().writeTripleB(getFrameId(), key.getIndex(), key.getCount());
        } else {
            getWriter().writeTriple(getFrameId(), key.getIndex(), key.getCount());
        }
    }

    /**
     * A missing alpha counts as fully opaque, so alpha ratios divide by 1.0.
     */
    private static double baseAlpha(final Float alpha) {
        return (alpha != null) ? alpha.doubleValue() : 1.0;
    }

    public final void applyTransform(final Animation anim) {
        // Ungrouped elements never write transforms.
        if (isGrouped() == false) {
            return;
        }

        // Setup runs once per reset cycle.
        if(working == null) {
            baseStyle = new ShapeStyle(target.getAnimation());
            origBounds = target.getBounds();
            origin = target.getCenter();

            if(isGrouped()) {
                final Rectangle2D orig = origBounds;
                final Point2D pos = target.getCenter();

                // The centre is written as the element's position before pos is reused as an
                // offset.
                getWriter().writePoint2D(getFrameId(), pos);

                // pos becomes the negated, rounded offset from the centre to the top-left. Bounds
                // at x=10, y=20 with width 40 and height 60 have centre (30, 50), giving pos (-20,
                // -30). Content is laid out around that centre.
                pos.setLocation(-Math.round(pos.getX() - orig.getX()),
                                -Math.round(pos.getY() - orig.getY()));

                final ShapeStyle set = new ShapeStyle(baseStyle);
                set.setPosition(pos);
                applyAnimation(set);

                // Paint is applied only when the base style has one. Opacity is applied only when
                // an alpha exists and is not 1.
                if(set.getPaint() != null) {
                    applyAnimationEnd(set);
                }

                if(((set.getLineAlpha() != null) && (set.getLineAlpha().floatValue() != 1.0f)) ||
                        ((set.getFillAlpha() != null) && (set.getFillAlpha().floatValue() != 1.0f))) {
                    applyOpacityRange(set.getLineAlpha(), set.getFillAlpha());
                }
            } else {
                applyAnimation(baseStyle);
            }

            // working starts equal to the base style and becomes animStyle, so later combinations
            // start from the base.
            working = new ShapeStyle(baseStyle);
            setAnim(working);
        }

        if(animStyle == null || anim == null) {
            return;
        }

        if(anim.getSize() != null) {
            // Scale is written relative to the base size. Base 100x50 combined to 150x50 gives
            // scale 1.5 and 1.0.
            final Dimension2D size = (Dimension2D) Keyframes.combine(Keyframes.SIZE, animStyle.getSize(), anim.getSize());

            if(size.equals(working.getSize()) == false) {
                final Dimension2D baseSize = baseStyle.getSize();
                working.setSize(size);

                getWriter().writeScale(getFrameId(), size.getWidth() / baseSize.getWidth(), size.getHeight() / baseSize.getHeight());
            }
        }

        if(anim.getPosition() != null) {
            final Point2D pos = (Point2D) Keyframes.combine(Keyframes.LOCATION, animStyle.getPosition(), anim.getPosition());

            // The combined point is moved by the centre offset, scaled by the current size ratio.
            // Original bounds x=10, width 40, centre x=30 give an offset of 20. At a working width
            // of 80 the ratio is 2, so 40 is added to x.
            final Point2D off = (origin != null) ? (Point2D) origin.clone() : target.getCenter();
            final Rectangle2D orig = (origBounds != null) ? origBounds : target.getBounds();

            off.setLocation(off.getX() - orig.getX(), off.getY() - orig.getY());

            final Dimension2D size = working.getSize();
            final double rx = size.getWidth() / orig.getWidth();
            final double ry = size.getHeight() / orig.getHeight();
            pos.setLocation(pos.getX() + (rx * off.getX()),
                            pos.getY() + (ry * off.getY()));

            // Rounding before the comparison means sub-pixel moves write nothing.
            pos.setLocation(Math.round(pos.getX()), Math.round(pos.getY()));

            if (pos.equals(working.getPosition()) == false) {
                working.setPosition(pos);
                getWriter().writePoint2D(getFrameId(), pos);
            }
        }

        if(anim.getRotation() != null) {
            final Double angle = (Double) Keyframes.combine(Keyframes.ROTATION, animStyle.getRotation(), anim.getRotation());
            if(angle.equals(working.getRotation()) == false) {
                working.setRotation(angle);
                // Radians become rounded whole degrees: 0.5 rad is about 28.65 degrees, written as
                // 29.
                getWriter().writeRotation(getFrameId(), (int) Math.round(Math.toDegrees(angle.doubleValue())));
            }
        }

        boolean alphaChanged = false;
        Float fill = null;
        Float line = null;

        if(anim.getFillAlpha() != null) {
            final Float fillAlpha = (Float) Keyframes.combine(Keyframes.FILL_ALPHA, animStyle.getFillAlpha(), anim.getFillAlpha());
            if(fillAlpha.equals(working.getFillAlpha()) == false) {
                working.setFillAlpha(fillAlpha);
                fill = fillAlpha;
                alphaChanged = true;
            }
        }

        if(anim.getLineAlpha() != null) {
            final Float lineAlpha = (Float) Keyframes.combine(Keyframes.LINE_ALPHA, animStyle.getLineAlpha(), anim.getLineAlpha());
            if(lineAlpha.equals(working.getLineAlpha()) == false) {
                working.setLineAlpha(lineAlpha);
                line = lineAlpha;
                alphaChanged = true;
            }
        }

        if(alphaChanged) {
            if((fill != null) && (line != null)) {
                // Alpha is written relative to the base alpha on a 0 to 255 scale. Fill 0.4 over
                // base 0.8 gives 0.5, which rounds to 128.
                final double f = fill.doubleValue() / baseAlpha(baseStyle.getFillAlpha());
                final double l = line.doubleValue() / baseAlpha(baseStyle.getLineAlpha());

                final double fv = Math.round(f * 255);

                if(fv == Math.round(l * 255)) {
                    getWriter().writeAlpha(getFrameId(), (int) fv);
                } else {
                    getWriter().writeAlpha(getFrameId(), (int) fv);
                }
            } else if(fill != null) {
                final double f = fill.doubleValue() / baseAlpha(baseStyle.getFillAlpha());

                final double fv = Math.round(f * 255);

                getWriter().writeAlpha(getFrameId(), (int) fv);
            }
        }

        boolean colourChanged = false;
        // varStyle carries only the colours and paint that changed, so applyAnimationEnd receives
        // just those.
        final ShapeStyle varStyle = new ShapeStyle();

        if(anim.getFillColour() != null) {
            final Color color = (Color) Keyframes.combine(Keyframes.PEN_COLOUR, animStyle.getFillColour(), anim.getFillColour());

            if(color.equals(working.getFillColour()) == false) {
                working.setFillColour(color);
                varStyle.setFillColour(color);
                colourChanged = true;
            }
        }

        if(anim.getPenColour() != null) {
            final Color color = (Color) Keyframes.combine(Keyframes.FILL_COLOUR, animStyle.getPenColour(), anim.getPenColour());

            if(color.equals(working.getPenColour()) == false) {
                working.setPenColour(color);
                varStyle.setPenColour(color);
                colourChanged = true;
            }
        }

        if(anim.getPaint() != null) {
            final FillPaint fp = (FillPaint) Keyframes.combine(Keyframes.FILL_PAINT, animStyle.getPaint(), anim.getPaint());

            // Paints are compared with isEqualTo rather than equals.
            if (fp.isEqualTo(working.getPaint()) == false) {
                working.setPaint(fp);
                varStyle.setPaint(fp);
                colourChanged = true;
            }
        }

        if(colourChanged) {
            applyAnimationEnd(varStyle);
        }


        if(anim.getWipe() != null) {
            final SegmentKey key = anim.getWipe();

            // An empty wipe key writes nothing.
            if(key.isEmpty() == false) {
                applyKeyAll(key);
            }
        }
    }

    /**
     * Actions come from the target's getWidthInfo style. A null style writes nothing.
     */
    final void applyFrames(final TrackSet frames) {
        applyTextStyle(getWriter(), frames, target.getWidthInfo());
    }

    /**
     * For each track, type 4 writes a link chosen by mode and type 3 writes a navigation link by
     * subtype 1 to 4. A repeat flag then adds op43; otherwise a positive count adds op44 when
     * appending and op42 when not. apply is reassigned for each track, so the single incrementSkip
     * at the end follows the last track's outcome.
     */
    private static final void applyTextStyle(final SlideWriter writer, final TrackSet frames, final TextStyle set) {
        boolean apply = false;

        if((set == null) || (frames == null)) {
            return;
        }

        final Iterator i = frames.iterator();

        while(i.hasNext()) {
            final Track t = (Track) i.next();
            final int frame = t.getIndex();
            apply = true;

            switch(set.getType()) {
                case 4:
                    final String link = set.getText();
                    if(link != null) {
                        switch(set.getMode()) {
                            case 1:
                                // A non-numeric slide number is skipped silently, but the record
                                // that follows may still be written.
                                try {
                                    writer.writeSlideLinkAt(frame, Integer.parseInt(link));
                                } catch(final NumberFormatException e) {
                                }
                                break;
                            case 2:
                                writer.writeFileRefCode(frame, link);
                                break;
                            case 0:
                                final String lower = link.toLowerCase();
                                // Only mailto, news and nntp links break out here. Any other mode
                                // 0 link falls through to writeFileRef.
                                if(lower.startsWith("mailto:") || lower.startsWith("news:") || lower.startsWith("nntp:")) {
                                    writer.writeUrlRef(frame, link, false);
                                    break;
                                }
                            default:
                                writer.writeFileRef(frame, link);
                        }
                    } else {
                        apply = false;
                    }

                    break;
                case 3:
                    switch(set.getSubtype()) {
                        case 1:
                            writer.writeSlideLink(frame, writer.isKeepAlpha());
                            break;
                        case 2:
                            writer.writePrevLink(frame, false);
                            break;
                        case 3:
                            writer.writeFirstLink(frame);
                            break;
                        case 4:
                            writer.writeLastLink(frame);
                            break;
                        default:
                            apply = false;
                    }

                    break;
                default:
                    apply = false;
            }

            if(set.isRepeat()) {
                apply = true;
                writer.writeOp43(frame);
            } else {
                final int count = set.getCount();

                if(count > 0) {
                    apply = true;

                    if(set.isAppend()) {
                        writer.writeOp44(frame, count);
                    } else {
                        writer.writeDrawOp42(frame, count);
                    }
                }
            }
        }

        if(apply) {
            writer.incrementSkip();
        }
    }
}
