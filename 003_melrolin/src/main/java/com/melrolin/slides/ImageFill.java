/*
 * Builds a fill paint from a palette image and renders filled shapes with it. renderShapePng draws
 * the fill into an ARGB buffer, optionally strokes the outline, and encodes the result as PNG
 * inside an ImageBounds. paintFill reads the pixels lazily and caches them, builds an indexed
 * image from a 256-entry palette, and tiles it as a TexturePaint. The component field is set only
 * while renderShapePng runs, so that readPixels inside paintFill can use it. toBitmap converts the
 * fill into a slide element, picking PNG or JPEG by pixel count.
 */
package com.melrolin.slides;

import com.melrolin.ImpImage;
import com.melrolin.poja.BaseElement;

import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class ImageFill extends FillPaint {

    /**
     * The arguments go to the superclass and are also stored directly into the inherited fields.
     * The sink value ends up in bufferSize.
     */
    public ImageFill(final int fillType, final int base, final int off, final int length, final BaseElement source, final InputStream input, final int sink, final Color color1, final Color color2) {
        super(fillType, base, off, length, source, input);
        bufferSize = sink;
        this.input = input;
        this.fillType = fillType;
        rampStart = base;
        rampPercent = off;
        flags = length;
        reader = source;
        this.color1 = color1;
        this.color2 = color2;
    }

    @Override
    public final ImageBounds renderShapePng(final int x, final int y, final int width, final int height, Shape shape, final int strokeWidth, final Color penColour, final Component component) {
        this.component = component;
        // This stays null if ImageIO throws, so callers receive null instead of an exception.
        ImageBounds result = null;
        final BufferedImage buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = buffer.createGraphics();
        // A null shape means the whole x, y, width, height rectangle is filled.
        if (shape == null) {
            shape = new Rectangle2D.Float(x, y, width, height);
        }

        paintFill(x, y, width, height, shape, g);

        // The outline is drawn only with a pen colour and a positive width. The clip is cleared
        // first so the stroke is not cut by the clip that paintFill left on the graphics.
        if (penColour != null && strokeWidth > 0) {
            g.setPaint(penColour);
            g.setClip(null);
            final BasicStroke strk = new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
            g.setStroke(strk);
            g.draw(shape);
        }

        try {

            final ByteArrayOutputStream bout = new ByteArrayOutputStream();

            ImageIO.write(buffer, "png", bout);
            bout.flush();
            buffer.flush();

            result = new ImageBounds(x, y, width, height, bout.toByteArray());


        } catch (final IOException e) {
        }

        // The component is cleared after the call so the field never outlives it.
        g.dispose();
        this.component = null;
        return result;
    }

    @Override
    public final void paintFill(final int x, final int y, final int width, final int height, final Shape shape, final Graphics2D g) {
        // The clip is a square from the origin whose side is twice the larger dimension. A 30 by
        // 50 area gets a 100 by 100 clip.
        final Shape[] omarray = new Shape[] {
            new Rectangle2D.Float(0.0F, 0.0F, width > height ? 2 * width : (float) 2 * height, width > height ? 2 * width : (float) 2 * height)
        };
        // Pixels are read only once; later fills reuse the cached array.
        if (pixels == null) {
            pixels = readPixels(component);
        }
        final IndexColorModel im = ImpImage.paletteGet(pixels, 256, -1);

        final BufferedImage bufferedImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_BYTE_INDEXED, im);
        bufferedImage.setRGB(0, 0, imageWidth, imageHeight, pixels, 0, imageWidth);

        // The texture anchor is at (x, y) with the image's natural size, so tiles repeat outward
        // from the shape's origin.
        final Rectangle2D r2d = new Rectangle2D.Double(x, y, imageWidth, imageHeight);
        for (int i = 0; i < omarray.length; i++) {
            final TexturePaint texturePaint = new TexturePaint(bufferedImage, r2d);
            g.setPaint(texturePaint);
            g.setClip(omarray[i]);
            g.fill(shape);
        }
    }

    @Override
    final SlideElement toBitmap() {

        if (pixels == null) {
            pixels = readPixels(new Canvas());
        }

        // Images under 1000 pixels become PNG clip slides. For example, 30 by 30 gives 900 pixels
        // and takes the PNG path, while 40 by 40 gives 1600 pixels and is JPEG-encoded at the
        // renderer's quality.
        if (imageWidth * imageHeight < 1000) {
            final ImageBounds image = renderShapePng(0, 0, imageWidth, imageHeight, new Rectangle(imageWidth, imageHeight), 0, null, new Canvas());
            return new ClipSlide(image);
        }
        final ImageBounds image = encodeJpeg(0, 0, imageWidth, imageHeight, 0, getRenderer().getJpegQuality(), new Canvas());
        return new EmbeddedImage(image);
    }

    @Override
    public final void updateSize() {
        // The reader is resolved lazily, from the page cache when pageRef is set, otherwise from
        // source.
        if (reader == null) {
            if (pageRef != null) {
                reader = pageRef.getCachedPart(pageIndex, pageName);
            } else if (source != null) {
                reader = source.findElement(pageIndex, pageName);
            }
        }

        if (reader.isLoaded()) {
            final Dimension size = reader.getSize();

            // The size is applied, and the superclass updated, only when both dimensions are
            // non-zero.
            if (size.height != 0 && size.width != 0) {
                setSize(size.getWidth(), size.getHeight());
                super.updateSize();
            }
        }
    }
}
