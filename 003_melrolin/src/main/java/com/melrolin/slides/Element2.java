/*
 * Base for slide elements that are bound to a ShapeCache and write records through the SlideWriter
 * that owns it. equals hands any Element2 to the subclass's isEqualTo and rejects everything else,
 * so each subclass defines its own matching and hashCode. The renderer is reached only through
 * context, so none of its methods can be used until attach has run.
 */
package com.melrolin.slides;

import com.melrolin.animation.Animation;
import com.melrolin.misc.SlideWriter;
import java.awt.Point;
import java.awt.geom.Point2D;

@SuppressWarnings({"WeakerAccess", "ClassWithoutLogger"})
public abstract class Element2 {
    ShapeCache context = null;
    protected int startTime = 0;
    protected int duration = 0;

    final SlideWriter getRenderer() {
        return context.getOwner();
    }

    public abstract boolean isEqualTo(Element2 other);

    public abstract int hashCode();

    protected final int identityHash() {
        return super.hashCode();
    }

    public abstract void emit();

    public abstract int getKind();

    public abstract void applyTo(TrackSet tracks, Animation animation);

    public final boolean equals(Object obj) {
        if (obj instanceof Element2) {
            return isEqualTo((Element2) obj);
        }

        return false;
    }

    // context must be set before emit runs, because emit implementations call getRenderer, which
    // reads context.
    public final void attach(ShapeCache cache) {
        context = cache;

        emit();
    }

    final int encode(byte kind) {
        return getRenderer().newTrack(8, kind);
    }

    public int getDuration() {
        return duration;
    }

    public int getStartTime() {
        return startTime;
    }

    // The animation's paint takes precedence. The fill colour is written only when there is no
    // paint, and nothing is written without a track.
    public void applyEffect(Track track, TrackSet tracks, Animation animation) {
        if (track == null || animation == null)
            return;

        FillPaint fill;

        if ((fill = animation.getPaint()) != null) {
            getRenderer().writeShape(track.getIndex(), fill);
        } else if (animation.getFillColour() != null) {
            getRenderer().writeColor(track.getIndex(), animation.getFillColour());
        }
    }

    // Only the end value is used, written as an alpha float: to the given track if there is one,
    // otherwise to every non-null track in the set.
    public void applyScale(Track track, TrackSet tracks, Float start, Float end) {
        if (end == null)
            return;

        if (track != null) {
            getRenderer().writeAlphaFloat(track.getIndex(), end);
        } else if (tracks != null) {
            for (Track t: (Iterable<Track>) tracks) {
                if (t != null) {
                    getRenderer().writeAlphaFloat(t.getIndex(), end);
                }
            }
        }
    }

    Point2D getOrigin() {
        return new Point(0, 0);
    }
}
