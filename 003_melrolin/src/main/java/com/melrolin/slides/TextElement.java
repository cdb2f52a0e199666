/*
 * Text overlay that resolves an AWT font for its text through FallbackFont, encodes that font
 * through the renderer on emit, and on applyTo writes scale and paint records for its track. The
 * int passed as font is kept as style and is also used in the hash. An anchor set with setAnchor
 * shifts the horizontal paint offset by the anchor's center.
 */
package com.melrolin.slides;

import com.melrolin.animation.Animation;
import com.melrolin.text.FallbackFont;
import java.awt.Font;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

@SuppressWarnings({"WeakerAccess", "NonSerializableFieldInSerializableClass", "ClassWithoutLogger"})
public class TextElement extends OverlayEffect {
    protected Font font = null;
    protected String text = null;
    protected int size = 0;
    protected int style = 0;
    protected String locale = null;
    protected float spacing = 0.0f;

    protected SlideTarget anchor;

    public TextElement(final String text,
                       int font, int size,
                       String locale,
                       float spacing)
    {
        this.size = size;

        this.font = FallbackFont.resolve(text, font, size);
        this.text = text;
        this.style = font;
        this.locale = locale;
        this.spacing = spacing;
    }

    public boolean isEqualTo(Element2 other) {
        return (getClass().equals(other.getClass()) &&
                text.equals(((TextElement) other).text) &&
                (locale != null) &&
                locale.equals(((TextElement) other).locale) &&
                (font != null) &&
                font.equals (((TextElement) other).font) &&
                spacing == ((TextElement) other).spacing);
    }

    public int hashCode() {
        return locale.hashCode() ^ new Integer(style).hashCode() ^ text.hashCode() ^ new Float(spacing).hashCode();
    }

    public void emit() {
        setFrame(getRenderer().encodeText(font.getName(), font.getStyle(), size, locale, spacing));
    }

    public final void applyTo(Track track, Animation animation) {
        super.applyTo(track, animation);

        Double scale = animation.getScale();

        double scx = 1.0;
        double scy = 1.0;

        if (scale != null) {
            scx = scale.doubleValue();
            scy = scx;
        }

        // Correct the scale for the rounding of the scaled size.
        if (getRenderer().isScaled()) {
            double dw = getRenderer().scaleXDouble(animation.getSize().getWidth());
            double dh = getRenderer().scaleYDouble(animation.getSize().getHeight());

            int iw = getRenderer().scaleXInt((int) Math.round(animation.getSize().getWidth()));
            int ih = getRenderer().scaleYInt((int) Math.round(animation.getSize().getHeight()));

            // Multiplying by 1 - (iw - dw) / iw is the same as multiplying by dw / iw, so the
            // scale makes up for rounding the scaled size. With dw = 10.4 and iw = 10 the factor
            // is 1.04.
            scx *= (1.0 - ((double) iw - dw) / (double) iw);
            scy *= (1.0 - ((double) ih - dh) / (double) ih);
        }

        // The scale record is written only when the scale differs from 1 on either axis.
        if ((scx != 1.0) ||
            (scy != 1.0)) {
            getRenderer().writeScale(track.getIndex(), scx, scy);
        }

        if (animation.getPaint() != null) {
            // The fill is assumed to be a FillPaint; a null scale counts as 1.
            FillPaint f = animation.getPaint();
            double paintScale = (scale != null) ? scale.doubleValue() : 1.0;

            float adjust = getSpacing();

            float firstPo = f.pageIndex + 1 + (f.pageIndex + 1 -
                    (f.getAlpha() - Math.abs(adjust)));

            // updateSize must run before getSize so that the size read below is current.
            f.updateSize();

            Dimension2D tmp = f.getSize();

            // With height 9, alpha 4 and spacing -1, the term alpha - |spacing| is 3, giving (10 +
            // 10 - 3) * scale = 17 at scale 1. A nonzero term then adds 1, so 18 is written after
            // rounding.
            float pageIndex = (float) ((float) (tmp.getHeight() + 1 + (tmp.getHeight() + 1 -
                    (f.getAlpha() - Math.abs(adjust)))) * paintScale);

            if ((f.getAlpha() - Math.abs(adjust)) != 0.0F) {
                pageIndex = pageIndex + 1;
            }

            Point2D anchorPosition = null;

            if (anchor != null) anchorPosition = anchor.getCenter();

            // The offset is the paint width minus the sum of anchor X and position X, less the
            // paint origin X. A negative result wraps once by the width: width 100, position 130,
            // origin 10 and no anchor give -20, then 80, before scaling and clamping at 0.
            int pixelIndex =  (int) tmp.getWidth() - (int) ((anchorPosition != null ?
                    anchorPosition.getX() : 0) +
                    animation.getPosition().getX() - f.origin.getX());

            if (pixelIndex < 0) {
                pixelIndex += tmp.getWidth();
            }

            pixelIndex = (int) (pixelIndex * paintScale);

            if (pixelIndex < 0) {
                pixelIndex = 0;
            }

            // Width and height + 1 are scaled, then rounded half up by adding 0.5 before
            // truncation.
            getRenderer().writeOp46(track.getIndex(),
                    f.rampStart, pixelIndex,
                    (int) (pageIndex + 0.5), (int)((tmp.getWidth() *
                            paintScale) + 0.5),
                    (int)((tmp.getHeight() + 1) * paintScale + 0.5));
        }
    }

    // Moves the origin vertically by minus the spacing.
    Point2D getOrigin() {
        return new Point2D.Float(0, -spacing);
    }

    public final float getSpacing() {
        return spacing;
    }

    // Copies text, style, size, locale and spacing into a FormattedTextElement along with the
    // given span data.
    public final Element2 createSpan(float kernelRatio, float[] spans, int encoding, int length) {
        return new FormattedTextElement(text, style, size, locale, spacing, kernelRatio, spans, encoding, length);
    }

    public final void setAnchor(SlideTarget anchor) {
        this.anchor = anchor;
    }
}
