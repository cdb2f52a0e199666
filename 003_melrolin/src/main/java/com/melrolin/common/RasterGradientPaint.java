/*
 * Fills rasters for a gradient whose color depends on each pixel's distance from a start point, so
 * the colors form rings around that point rather than bands along a line. The constructor
 * transforms both end points to device space and builds a lookup table of packed pixels, with 256
 * entries per color segment plus one. getRaster then maps each pixel's distance to an index in
 * that table. Each context keeps its own raster until dispose hands it to a single static cache
 * slot, from which the next context with the same color model may take it.
 */
package com.melrolin.common;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.lang.ref.WeakReference;

import sun.awt.image.IntegerComponentRaster;

public class RasterGradientPaint implements PaintContext {

    double startX, startY, length;
    int[] lookup;
    static ColorModel rgbModel = new DirectColorModel(24, 0xff0000, 0xff00, 0xff);
    static ColorModel bgrModel = new DirectColorModel(24, 0xff, 0xff00, 0xff0000);

    public RasterGradientPaint(ColorModel dstCM, Point2D.Double p1, Point2D.Double p2,
                        AffineTransform xform, Color[] colors, double fractions[]) {
        // Without fractions the gradient spans the whole 0 to 100000 scale that nstart and nlen
        // divide by.
        if (fractions == null) {
            fractions = new double[2];
            fractions[0] = 0;
            fractions[1] = 100000;
        }

        Point2D pt1 = xform.transform(p1, null);
        startX = pt1.getX();
        startY = pt1.getY();
        // The distance between the transformed points is the radius at which the last color is
        // reached.
        length = pt1.distance(xform.transform(p2, null));

        // Example: three colors with fractions 0, 50000 and 100000 give 2 * 256 + 1 = 513 entries.
        lookup = new int[(fractions.length - 1) * 256 + 1];
        boolean opaque = allOpaque(colors, fractions.length);
        for (int i = 0; i < fractions.length - 1; i++) {
            int rgb1 = colors[i].getRGB();
            int rgb2 = colors[i+1].getRGB();
            int a1 = (rgb1 >> 24) & 0xff;
            int a2 = ((rgb2 >> 24) & 0xff) - a1;
            int r1 = (rgb1 >> 16) & 0xff;
            int r2 = ((rgb2 >> 16) & 0xff) - r1;
            int g1 = (rgb1 >> 8) & 0xff;
            int g2 = ((rgb2 >> 8) & 0xff) - g1;
            int b1 = rgb1 & 0xff;
            int b2 = (rgb2 & 0xff) - b1;

            // opaque gradient: use a color model without alpha
            if (opaque) {
                colorModel = rgbModel;
                // A destination whose red sits in the low byte gets the BGR model, and the red and
                // blue values are swapped so the packed pixels match its layout without
                // conversion.
                if (dstCM instanceof DirectColorModel) {
                    DirectColorModel dcm = (DirectColorModel)dstCM;
                    int alphaMask = dcm.getAlphaMask();
                    if ((alphaMask == 0 || alphaMask == 0xff) &&
                        dcm.getRedMask() == 0xff &&
                        dcm.getGreenMask() == 0xff00 &&
                        dcm.getBlueMask() == 0xff0000)
                    {
                        colorModel = bgrModel;
                        int tmp = r1; r1 = b1; b1 = tmp;
                        tmp = r2; r2 = b2; b2 = tmp;
                    }
                }
            } else {
                colorModel = ColorModel.getRGBdefault();
            }
            // For the three-color example, segment 0 has nstart 0 and nlen 256.5 and fills entries
            // 0 to 256; segment 1 starts at (int)256.5 = 256, so each shared boundary entry ends
            // up with the later segment's first color.
            double nstart = fractions[i] * lookup.length / 100000;
            double nlen = fractions[i+1] * lookup.length / 100000 - nstart;
            for (int j = 0; j <= (int) nlen; j++) {
                double pStep = ((double)j) / nlen;
                int pixel = ((int)(a1 + pStep * a2) << 24)
                    | ((int)(r1 + pStep * r2) << 16)
                    | ((int)(g1 + pStep * g2) << 8)
                    | ((int)(b1 + pStep * b2));
                // With the default two colors nlen is 257, so j reaches 257, one past the end of
                // the table; that step is skipped.
                if ((int)nstart + j != lookup.length) {
                    lookup[(int)nstart + j] = pixel;
                }
            }
        }
    }

    /**
     * Checks only the first n colors, one for each fraction.
     */
    private static boolean allOpaque(Color[] colors, int n) {
        for (int k = 0; k < n; k++) {
            if (colors[k].getAlpha() != 255) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void dispose() {
        // Keeping the raster on this context until dispose lets repeated getRaster calls reuse it.
        if (raster != null) {
            cacheRaster(colorModel, raster);
            raster = null;
        }
    }

    ColorModel colorModel;
    Raster raster;

    /**
     * One shared slot; the weak reference lets the garbage collector reclaim a raster nobody uses.
     */
    static ColorModel cachedModel;
    static WeakReference cachedRaster;

    private static final synchronized Raster obtainRaster(ColorModel cm,
                                                          int w, int h)
    {
        Raster raster = null;
        // A cached raster is handed out only for the same ColorModel instance and only when it is
        // at least w by h. Taking it clears the slot, so no two contexts write into it at once.
        if (cm == cachedModel) {
            if (cachedRaster != null) {
                raster = (Raster)cachedRaster.get();
                if (raster != null &&
                    raster.getWidth() >= w && raster.getHeight() >= h)
                {
                    cachedRaster = null;
                    return raster;
                }
            }
        }
        return cm.createCompatibleWritableRaster(w, h);
    }

    private static final synchronized void cacheRaster(ColorModel cm,
                                                       Raster ras) {
        int newW = ras.getWidth();
        int newH = ras.getHeight();
        if (cachedRaster != null) {
            Raster raster = (Raster)cachedRaster.get();
            if (raster != null) {
                int cachedW = raster.getWidth();
                int cachedH = raster.getHeight();
                // The cached raster stays when it covers the new one in both directions or simply
                // holds at least as many pixels; e.g. a 100x10 raster stays in place of a 20x40
                // one.
                if (cachedW >= newW && cachedH >= newH) {
                    return;
                }
                if (cachedW * cachedH >= newW * newH) {
                    return;
                }
            }
        }
        cachedModel = cm;
        cachedRaster = new WeakReference(ras);
    }

    @Override
    public final ColorModel getColorModel() {
        return colorModel;
    }

    @Override
    public final Raster getRaster(int x, int y, int w, int h) {
        Raster t = raster;
        if (t == null ||
            t.getWidth() < w || t.getHeight() < h)
        {
            t = obtainRaster(colorModel, w, h);
            raster = t;
        }
        // Writes ints straight into the raster's backing array: off starts at the data offset, and
        // adjust skips the stride padding beyond w at the end of each row.
        IntegerComponentRaster ras = (IntegerComponentRaster)t;
        int off = ras.getDataOffset(0);
        int adjust = ras.getScanlineStride() - w;
        int[] pixels = ras.getDataStorage();
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                // Example: with length 100 and 257 entries, a pixel 50 away gives index 128, and
                // one 150 away gives 384, which is clamped to 256, the last color.
                double p = Point2D.distance(startX, startY,
                                            x+i, y+j) / length * (lookup.length-1);
                if (p > lookup.length-1) {
                    p = lookup.length-1;
                }
                pixels[off++] = lookup[(int)p];
            }
            off += adjust;
        }
        return t;
    }
}
