/*
 * Rasterizes into an int pixel array of width by height, under a half-open clip rectangle and a
 * global opacity out of 256. It draws filled rectangles, antialiased lines, ellipses, vector
 * shapes read from a FilmBuffer, and frame images. The frame constructor decodes a frame through
 * the ImageConsumer callbacks and blocks until imageComplete notifies it; scaledFrame caches the
 * result in the film entry, together with one resized copy made by scaledCopy. Shape fills take
 * two passes: traceEdges, subdivide, walkCurve and traceSegment toggle crossing bits in edgeBits
 * at quarter-pixel resolution, then blendPattern sweeps the clip, turns the bits into coverage and
 * blends a color or a tiled frame; when mode holds a stroke width, the same path walk goes to
 * drawSegment instead. Frames with transparency are re-coded by convertAlpha into runs that
 * drawBuffer, scaledCopy and blendPattern decode.
 */
package com.melrolin.misc;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;
import java.util.Hashtable;

/**
 * Implements ImageConsumer so the frame constructor can receive decoded pixels; setDimensions,
 * setProperties and setHints ignore their input because that constructor is handed the size.
 */
class AlphaCanvas implements ImageConsumer
{
    /**
     * Global weight out of 256, applied on top of every blend. The value 256 takes the
     * direct-write paths in fillRect and drawBuffer; 128 halves each coverage, so a blendPixel
     * alpha of 200 becomes 200 * 128 >> 8 = 100.
     */
    int opacity = 256;
    /**
     * Set by convertAlpha. When true, the top byte of each pixel is a run code rather than an
     * alpha value, and drawBuffer, scaledCopy and blendPattern decode it instead of treating the
     * pixels as plain.
     */
    boolean hasTransparency;
    int width;
    int height;
    /**
     * Row-major with index y * width + x and colors in the low 24 bits; the four-argument
     * constructor stores the caller's array here, so drawing writes into that array.
     */
    int[] pixels;
    FilmBuffer film;
    // 0 fills through the edge buffer, otherwise the outline width
    int mode;
    // Edge crossings: four sub-rows per pixel row, one bit per quarter pixel column
    byte edgeBits[];
    /**
     * Outline color used by traceSegment when mode is nonzero, so drawEllipse and drawScaledImage
     * set it before tracing a stroke.
     */
    int color;
    /**
     * Lazily built 16-entry table indexed by a cell's crossing mask; the first blendPattern call
     * fills it and later calls reuse it.
     */
    int bitSigns[];
    /**
     * The clip is half-open: columns clipX0 to clipX1 - 1 and rows clipY0 to clipY1 - 1 are
     * drawable, and the size-taking constructors start it at the whole canvas.
     */
    int clipX0;
    int clipY0;
    int clipX1;
    int clipY1;
    /**
     * Last color model seen by the consumer callbacks; comparing against it lets setColorModel
     * skip rebuilding the palette when the producer repeats the same model.
     */
    ColorModel colorModel;
    /**
     * Set only while the frame constructor is decoding; imageComplete detaches this consumer and
     * clears it.
     */
    ImageProducer producer;
    /**
     * ARGB ints taken from the last IndexColorModel and read by the byte setPixels; the array is
     * replaced only by a larger one, never a smaller one.
     */
    int palette[];
    /**
     * Holds at most one rescaled copy of this frame canvas; scaledFrame rebuilds it whenever a
     * different size is asked for, so alternating between two sizes rebuilds it on each call.
     */
    AlphaCanvas scaleCache;
    
    /**
     * Paints the thin-line pixel and its neighbour one step along the minor axis, splitting one
     * column's coverage between them. weight and nextWeight are 16.16 fractions, so 0x10000
     * becomes alpha 256 after the shift, and larger values are clamped to 256.
     */
    private final void blendPixel(int x, int y, int rgb, int weight, int nextWeight, boolean xMajor) {
        int alpha = weight >> 8;
        
        if (alpha > 256)
            alpha = 256;
        
        int nextAlpha = nextWeight >> 8;
        
        if (nextAlpha > 256)
            nextAlpha = 256;
        
        if (opacity != 256) {
            alpha = alpha * opacity >> 8;
            nextAlpha = nextAlpha * opacity >> 8;
        }
        
        // drawSegment walks in (major, minor) coordinates, so for a steep line the pair is swapped
        // back to (x, y) before indexing.
        if (!xMajor) {
            int t = x;
            x = y;
            y = t;
        }
        
        int data[] = pixels;
        // The index is computed before the clip tests but read only after them, so out-of-range
        // coordinates never touch the array.
        int index = y * width + x;
        
        // Alpha reaches 256 only when opacity is 256 and the line lies exactly on a pixel row,
        // where nextWeight is 0, so the neighbour is not needed.
        if (alpha == 256) {
            if (x >= clipX0 && x < clipX1 && y >= clipY0 && y < clipY1)
                data[index] = rgb;
        } else {
            if (alpha != 0 && x >= clipX0 && x < clipX1 && y >= clipY0 && y < clipY1) {
                int inverse = 256 - alpha;
                int under = data[index];
                // Each channel blends in place: red times at most 256 stays in bits 16-31 and is
                // masked to its top byte, green is masked to bits 16-23, blue stays below bit 16,
                // and the shift by 8 packs them back as 0xRRGGBB. For example, red 0xff over 0 at
                // alpha 128 gives 0x7f800000, masked to 0x7f000000, then 0x7f0000.
                data[index] = ((rgb & 0xff0000) * alpha + (under & 0xff0000) * inverse & 0xff000000 | (rgb & 0xff00) * alpha + (under & 0xff00) * inverse & 0xff0000 | (rgb & 0xff) * alpha + (under & 0xff) * inverse) >>> 8;
            }
            
            if (nextAlpha != 0) {
                // the second pixel lies one step along the minor axis
                if (xMajor) {
                    y++;
                    // Stepping the index by width keeps it in line with y++, just as index++ pairs
                    // with x++ below.
                    index += width;
                } else {
                    x++;
                    index++;
                }
                
                if (x >= clipX0 && x < clipX1 && y >= clipY0 && y < clipY1) {
                    int inverse = 256 - nextAlpha;
                    int under = data[index];
                    data[index] = ((rgb & 0xff0000) * nextAlpha + (under & 0xff0000) * inverse & 0xff000000 | (rgb & 0xff00) * nextAlpha + (under & 0xff00) * inverse & 0xff0000 | (rgb & 0xff) * nextAlpha + (under & 0xff) * inverse) >> 8;
                }
            }
        }
    }
    
    /**
     * fillRect calls this only when opacity is below 256. The fill color's channel products are
     * formed once, so each pixel costs only the background products and the same mask-and-shift as
     * blendPixel.
     */
    private final void fillRow(int offset, int count, int rgb) {
        int alpha = opacity;
        int red = (rgb & 0xff0000) * alpha;
        int green = (rgb & 0xff00) * alpha;
        int blue = (rgb & 0xff) * alpha;
        int inverse = 256 - alpha;
        int[] data = pixels;
        
        while (count-- != 0) {
            int under = data[offset];
            data[offset++] = ((red + (under & 0xff0000) * inverse & 0xff000000) | ((green + (under & 0xff00) * inverse) & 0xff0000) | (blue + (under & 0xff) * inverse)) >> 8;
        }
    }
    
    /**
     * Intersects the current clip with the rectangle: each edge can only move inward, so repeated
     * calls narrow the drawable area and never widen it.
     */
    final void expandClip(int x0, int y0, int x1, int y1) {
        if (x0 > clipX0)
            clipX0 = x0;
        
        if (x1 < clipX1)
            clipX1 = x1;
        
        if (y0 > clipY0)
            clipY0 = y0;
        
        if (y1 < clipY1)
            clipY1 = y1;
    }
    
    /**
     * Clamps to the canvas but does not order the edges; if x0 >= x1 or y0 >= y1 the clip is
     * empty, and fillRect and blendPattern then draw nothing.
     */
    final void setClip(int x0, int y0, int x1, int y1) {
        if (x0 < 0)
            x0 = 0;
        
        if (x1 > width)
            x1 = width;
        
        if (y0 < 0)
            y0 = 0;
        
        if (y1 > height)
            y1 = height;
        
        clipX0 = x0;
        clipY0 = y0;
        clipX1 = x1;
        clipY1 = y1;
    }
    
    /**
     * Allocates a zeroed w * h buffer, with the clip covering the whole canvas.
     */
    AlphaCanvas(FilmBuffer filmbuffer, int w, int h) {
        this(filmbuffer, w, h, new int[w * h]);
    }
    
    /**
     * Stores the given array without copying it, so data must hold at least w * h ints.
     */
    AlphaCanvas(FilmBuffer filmbuffer, int w, int h, int data[]) {
        film = filmbuffer;
        width = w;
        height = h;
        pixels = data;
        clipX1 = w;
        clipY1 = h;
    }
    
    /**
     * Decodes the frame synchronously: the image's producer starts with this object as consumer,
     * and the thread waits on this monitor until imageComplete calls notify. With no image for the
     * frame, the canvas keeps zero size and null pixels.
     */
    AlphaCanvas(FilmBuffer filmbuffer, int frame, int w, int h) {
        film = filmbuffer;
        Image image = filmbuffer.getImage(frame);
        
        if (image == null)
            return;
        
        width = w;
        clipX1 = w;
        height = h;
        clipY1 = h;
        pixels = new int[w * h];
        
        // Production starts while the lock is held, so a notify from another thread in
        // imageComplete, which needs the same monitor, cannot arrive before wait releases it.
        synchronized (this) {
            producer = image.getSource();
            producer.startProduction(this);
            
            try {
                // An interrupt ends the wait early, and the constructor continues with whatever
                // pixels have arrived.
                wait();
            } catch (InterruptedException e) {
            
            }
        }
        
        // The frame's image is handed back to the film buffer once its pixels live in this canvas.
        filmbuffer.releaseImage(frame);
    }
    
    /**
     * Flattens a cubic Bézier in 16.16 coordinates by halving until the end point and both control
     * points lie within one quarter row of the start, then passes the chord to traceSegment. Only
     * y is tested, so a long flat curve becomes a single segment.
     */
    private final void subdivide(int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3) {
        // y >> 14 turns 16.16 into quarter rows; y0 = 0 and y3 = 0x10000 give rows = 4, which
        // forces a split.
        int row = y0 >> 14;
        int rows = (y3 >> 14) - row;
        
        if (rows >= -1 && rows <= 1)
            rows = (y1 >> 14) - row;
        
        if (rows >= -1 && rows <= 1)
            rows = (y2 >> 14) - row;
        
        if (rows < -1 || rows > 1) {
            // These are the midpoints of the control polygon, then the midpoints of those, then
            // the curve point at t = 1/2; the two halves reuse them as their control points.
            int ax = x0 + x1 >> 1;
            int ay = y0 + y1 >> 1;
            int bx = x1 + x2 >> 1;
            int by = y1 + y2 >> 1;
            int cx = x2 + x3 >> 1;
            int cy = y2 + y3 >> 1;
            int abx = ax + bx >> 1;
            int aby = ay + by >> 1;
            int bcx = bx + cx >> 1;
            int bcy = by + cy >> 1;
            int midX = abx + bcx >> 1;
            int midY = aby + bcy >> 1;
            subdivide(x0, y0, ax, ay, abx, aby, midX, midY);
            subdivide(midX, midY, bcx, bcy, cx, cy, x3, y3);
        } else {
            traceSegment(x0, y0, x3, y3);
        }
    }
    
    /**
     * Multiplies two 16.16 values through a long so the product cannot overflow before the shift;
     * fixedMul(0x8000, 0x30000) is 0x18000, that is 0.5 times 3 = 1.5.
     */
    private static final int fixedMul(int a, int b) {
        return (int)((long)a * (long)b >> 16);
    }
    
    /**
     * A width or height of -1 keeps the frame's own size; nothing is drawn when the frame has no
     * film entry.
     */
    final void drawImage(int frame, int x, int y, int w, int h) {
        AlphaCanvas canvas = scaledFrame(frame, w, h);
        
        if (canvas != null)
            drawBuffer(canvas, x, y);
    }
    
    /**
     * Returns the frame as a w by h canvas, decoding it once into slot 8 of the film entry and
     * keeping one scaled copy on that canvas. Decoded frames that are neither opaque nor of type 2
     * are run-length coded by convertAlpha, so their pixels are read through drawBuffer or
     * blendPattern, which decode that form.
     */
    private final AlphaCanvas scaledFrame(int frame, int w, int h) {
        FilmBuffer filmbuffer = film;
        int frameWidth = filmbuffer.imageWidth(frame);
        int frameHeight = filmbuffer.imageHeight(frame);
        AlphaCanvas canvas = null;
        
        if (w == -1)
            w = frameWidth;
        
        if (h == -1)
            h = frameHeight;
        
        IntObjectArray entry = filmbuffer.getEntry(frame);
        
        if (entry == null)
            return null;
        
        Object cached = entry.getObject(8);
        
        if (cached instanceof AlphaCanvas)
            canvas = (AlphaCanvas)cached;
        
        if (canvas == null) {
            canvas = new AlphaCanvas(film, frame, frameWidth, frameHeight);
            // The cache size counter grows by four bytes per decoded pixel.
            filmbuffer.cacheBytes += frameWidth * frameHeight * 4;
            
            if (!filmbuffer.isOpaque(frame) && filmbuffer.imageType(frame) != 2)
                canvas.convertAlpha();
            
            entry.setObject(8, canvas);
        }
        
        if (frameWidth != w || frameHeight != h) {
            double d = (double)(frameWidth - w) / (double)w;
            
            if (d < 0.0D)
                d = -d;
            
            double d1 = (double)(frameHeight - h) / (double)h;
            
            if (d1 < 0.0D)
                d1 = -d1;
            
            // Scaling is skipped while both sizes are within 1 percent of the frame: width 100
            // asked as 99 gives 1/99 = 0.0101 and scales, while height 100 asked as 101 gives
            // 1/101 = 0.0099 and keeps the frame as is.
            if (d > 0.01D || d1 > 0.01D) {
                AlphaCanvas scaled = canvas.scaleCache;
                
                if (scaled == null || scaled.width != w || scaled.height != h) {
                    scaled = canvas.scaledCopy(w, h);
                    
                    // scaledCopy produces plain ARGB even from a coded source, so the copy is
                    // coded again when the source had transparency.
                    if (canvas.hasTransparency)
                        scaled.convertAlpha();
                    
                    canvas.scaleCache = scaled;
                }
                
                canvas = scaled;
            }
        }
        
        // Slot 12 of the entry is set to 1 each time a canvas is handed out.
        if (canvas != null)
            entry.setInt(12, 1);
        
        return canvas;
    }
    
    public final void setDimensions(int w, int h) {
    }
    
    public final void setProperties(Hashtable hashtable) {
    }
    
    /**
     * Only an IndexColorModel fills the palette, converting each entry with getRGB; other models
     * leave the previous palette in place.
     */
    public final void setColorModel(ColorModel colormodel) {
        if (colormodel != this.colorModel) {
            this.colorModel = colormodel;
            if (colormodel instanceof IndexColorModel) {
                IndexColorModel indexcolormodel = (IndexColorModel)colormodel;
                int mapSize = indexcolormodel.getMapSize();
                
                if (this.palette == null || this.palette.length < mapSize)
                    this.palette = new int[mapSize];
                
                for (int j = 0; j < mapSize; j++)
                    this.palette[j] = indexcolormodel.getRGB(j);
            }
        }
    }
    
    public final void setHints(int hints) {
    }
    
    /**
     * Byte pixels are palette indices: each byte is masked to 0..255 and looked up in the palette
     * filled from an IndexColorModel. Rows advance by scansize in the source and by width here.
     */
    public final void setPixels(int x, int y, int w, int h, ColorModel colormodel, byte data[], int offset, int scansize) {
        if (colormodel != colorModel)
            setColorModel(colormodel);
        
        int target[] = pixels;
        int colors[] = palette;
        int index = y * width + x;
        
        while (h-- != 0) {
            for (int column = 0; column < w; column++) {
                int entry = data[offset + column] & 0xff;
                target[index + column] = colors[entry];
            }
            
            offset += scansize;
            index += width;
        }
    }
    
    /**
     * Int pixels are copied row by row as delivered, without consulting the color model.
     */
    public final void setPixels(int x, int y, int w, int h, ColorModel colormodel, int data[], int offset, int scansize) {
        int index = y * width + x;
        
        while (h-- > 0) {
            System.arraycopy(data, offset, pixels, index, w);
            offset += scansize;
            index += width;
        }
    }
    
    /**
     * Runs when production ends; the consumer is detached before notify, so the waiting
     * constructor resumes with production already disconnected.
     */
    public final void imageComplete(int status) {
        producer.removeConsumer(this);
        producer = null;
        
        synchronized (this) {
            notify();
        }
    }
    
    /**
     * Draws a line between 16.16 endpoints. A stroke of 1 gives an antialiased one-pixel line
     * through blendPixel; a larger stroke stamps a filled circle of diameter stroke + 1 at every
     * major-axis step. The clip bounds are widened by the stroke, so stamps centred just outside
     * still paint their visible part.
     */
    private final void drawSegment(int x0, int y0, int x1, int y1, int rgb, int stroke) {
        int minX = (clipX0 - stroke) << 16;
        int minY = (clipY0 - stroke) << 16;
        int maxX = (clipX1 + stroke + 1) << 16;
        int maxY = (clipY1 + stroke + 1) << 16;
        int dx = x1 - x0;
        int dy = y1 - y0;
        int absDx;
        
        if (dx < 0)
            absDx = -dx;
        else
            absDx = dx;
        
        int absDy;
        
        if (dy < 0)
            absDy = -dy;
        else
            absDy = dy;
        
        // Equal deltas count as x-major, so a 45-degree line steps along x.
        boolean xMajor = absDx >= absDy;
        int t;
        
        // from here on x is the major axis
        if (!xMajor) {
            t = dx;
            dx = dy;
            dy = t;
            t = x0;
            x0 = y0;
            y0 = t;
            t = x1;
            x1 = y1;
            y1 = t;
        }
        
        // Reversing the endpoints leaves dx and dy as they were; their ratio, and so the slope, is
        // the same either way.
        if (dx < 0) {
            t = x0;
            x0 = x1;
            x1 = t;
            t = y0;
            y0 = y1;
            y1 = t;
        }
        
        int slope;
        
        // dx is 0 only when dy is 0 too, because x-major guarantees |dx| >= |dy|, and that single
        // point gets slope 1.0. Otherwise the slope is the minor change per major step in 16.16:
        // dx 4.0 and dy 1.0 give 0x4000.
        if (dx == 0)
            slope = 0x10000;
        else
            slope = (int)((float)dy / (float)dx * 65536F);
        
        // Thin lines that ran toward smaller x are shifted one pixel along the major axis, and the
        // start also moves one slope step across.
        if (dx < 0 && stroke <= 1) {
            x0 += 0x10000;
            y0 += slope;
            x1 += 0x10000;
        }
        
        // The bounds are swapped to match the (major, minor) coordinates used from here on.
        if (!xMajor) {
            t = minX;
            minX = minY;
            minY = t;
            t = maxX;
            maxX = maxY;
            maxY = t;
        }
        
        // Clipping on the major axis moves y by the slope times the distance cut off; a segment
        // wholly before minX, or starting after maxX, is dropped.
        if (x0 < minX) {
            if (x1 < minX)
                return;
            
            y0 += fixedMul(minX - x0, slope);
            x0 = minX;
        } else if (x0 > maxX)
            return;
        
        if (x1 > maxX) {
            y1 -= fixedMul(x1 - maxX, slope);
            x1 = maxX;
        }
        
        // The minor-axis clip needs y0 <= y1, so the endpoints are swapped for it and restored
        // afterwards, keeping x0 <= x1 for the walk.
        boolean flipped = y0 > y1;
        
        if (flipped) {
            t = x0;
            x0 = x1;
            x1 = t;
            t = y0;
            y0 = y1;
            y1 = t;
        }
        
        if (y0 < minY) {
            if (y1 < minY)
                return;
            
            // x moves by dx / dy for each unit of y cut off; the guard avoids dividing by zero for
            // a flat segment.
            if (dy != 0)
                x0 += (int)((float)(minY - y0) * ((float)dx / (float)dy));
            
            y0 = minY;
        } else if (y0 > maxY)
            return;
        
        if (y1 > maxY) {
            if (dy != 0)
                x1 -= (int)((float)(y1 - maxY) * ((float)dx / (float)dy));
            
            y1 = maxY;
        }
        
        if (y0 > y1)
            return;
        
        if (flipped) {
            t = x0;
            x0 = x1;
            x1 = t;
            t = y0;
            y0 = y1;
            y1 = t;
        }
        
        if (x0 > x1)
            return;
        
        // x is the first major-axis column; the walk visits columns x0 >> 16 through x1 >> 16.
        int x = x0 >> 16;
        
        // Thick strokes stamp one circle per column, swapping the coordinates back for steep
        // lines; ellipseAt takes the centre and a diameter of stroke + 1.
        if (stroke > 1) {
            int lastX = x1 >> 16;
            int size = stroke + 1;
            
            for (; x <= lastX; y0 += slope) {
                int y = y0 >> 16;
                
                if (xMajor)
                    ellipseAt(x, y, size, size, rgb, true);
                else
                    ellipseAt(y, x, size, size, rgb, true);
                
                x++;
            }
        } else {
            int y = y0;
            int fraction = x0 & 0xffff;
            
            // A partial first column contributes 1 - fraction of a pixel, split between the rows
            // on either side of y, and y advances only by that part of the slope. A fraction of
            // 0x4000 gives coverage 0xC000, and a y fraction of 0x8000 then gives each row 0x6000,
            // alpha 96.
            if (fraction != 0) {
                int coverage = 65536 - fraction;
                int yFraction = y & 0xffff;
                blendPixel(x, y >> 16, rgb, fixedMul(65536 - yFraction, coverage), fixedMul(yFraction, coverage), xMajor);
                x++;
                y += fixedMul(slope, coverage);
            }
            
            int endFraction = x1 & 0xffff;
            int lastX = x1 >> 16;
            
            // Each full column puts 1 - yFraction on row y >> 16 and yFraction on the row below; y
            // = 0x28000 puts 0x8000 on rows 2 and 3, alpha 128 each.
            while (x < lastX) {
                int yFraction = y & 0xffff;
                blendPixel(x, y >> 16, rgb, 65536 - yFraction, yFraction, xMajor);
                x++;
                y += slope;
            }
            
            // The last column is weighted by how far x1 reaches into it.
            if (endFraction != 0) {
                int yFraction = y & 0xffff;
                blendPixel(x, y >> 16, rgb, fixedMul(65536 - yFraction, endFraction), fixedMul(yFraction, endFraction), xMajor);
            }
        }
    }
    
    final void drawLine(int x0, int y0, int x1, int y1, int rgb) {
        // Integer pixel endpoints are shifted to 16.16 and drawn as a one-pixel antialiased line.
        drawSegment(x0 << 16, y0 << 16, x1 << 16, y1 << 16, rgb, 1);
    }
    
    /**
     * Run-length codes the pixels in place from the last one backwards, so each code counts the
     * run from its own pixel to the run's end; that lets drawBuffer start decoding at any pixel
     * the clip lands on. Alpha 0xff and 0xfe both count as opaque.
     */
    final void convertAlpha() {
        int index = pixels.length;
        int data[] = pixels;
        boolean hasAlpha = false;
        int run = -1;
        
        // Encodes from the end: opaque pixels keep a run length in the top byte,
        // transparent pixels hold their run length, partly transparent ones 0x80 | alpha / 2.
        while (index-- != 0) {
            int value = data[index];
            value &= 0xff000000;
            
            if (value == 0xff000000 || value == 0xfe000000) {
                // run holds the code just written for the pixel to the right; a transparent,
                // partial or missing neighbour has a top byte of 0 or at least 128, which restarts
                // the count at 1. Counts past 127 restart too, so reading left to right, a
                // 130-pixel run codes 3, 2, 1, then 127 down to 1.
                int count = run >>> 24;
                
                if (count >= 127)
                    count = 0;
                
                value = count + 1 << 24 | data[index] & 0xffffff;
            } else if (value == 0) {
                if ((run & 0xff000000) != 0) {
                    value = 1;
                    hasAlpha = true;
                } else {
                    value = run + 1;
                }
            } else {
                // value >> 1 sign-extends and 0x80000000 is ORed in, so the top byte is always
                // 0x80 | alpha / 2. Alpha 0x80 becomes 0xC0, which decodes as (0xC0 & 0x7f) << 1 =
                // 128; the low bit of alpha is lost.
                value = 0x80000000 | value >> 1 & 0xff000000 | data[index] & 0xffffff;
                hasAlpha = true;
            }
            
            run = data[index] = value;
        }
        
        // When no pixel was transparent the flag stays false, and drawBuffer takes its plain copy
        // paths for this canvas.
        hasTransparency = hasAlpha;
    }
    
    /**
     * x, y, w, h is the bounding box in pixels, and w << 15 is half the width in 16.16; the box
     * 10, 0, 20, 8 becomes centre (20, 4) with radii 10 and 4.
     */
    final void oval(int x, int y, int w, int h, int rgb, boolean fill, int frame, int offsetX, int offsetY, int frameWidth, int frameHeight) {
        x <<= 16;
        y <<= 16;
        w <<= 15;
        h <<= 15;
        drawEllipse(x + w, y + h, w, h, rgb, fill, frame, offsetX, offsetY, frameWidth, frameHeight);
    }
    
    /**
     * Unlike oval, x and y here are the centre and w and h the diameters; drawSegment uses it to
     * stamp the pen, with no pattern.
     */
    private final void ellipseAt(int x, int y, int w, int h, int rgb, boolean fill) {
        x <<= 16;
        y <<= 16;
        w <<= 15;
        h <<= 15;
        drawEllipse(x, y, w, h, rgb, fill, 0, 0, 0, -1, -1);
    }
    
    /**
     * Traces the ellipse as two cubic halves joined at its left and right extremes. With fill, it
     * then blends the edge buffer with an optional tiled frame; otherwise mode 1 strokes each
     * flattened chord directly. edgeBits is first grown to four quarter rows per pixel row.
     */
    private final void drawEllipse(int cx, int cy, int rx, int ry, int rgb, boolean fill, int frame, int offsetX, int offsetY, int frameWidth, int frameHeight) {
        AlphaCanvas pattern = null;
        int size = 4 * width * height;
        
        if (edgeBits == null || edgeBits.length < size) {
            edgeBits = null;
            edgeBits = new byte[size];
        }
        
        int left = cx - rx;
        int right = cx + rx;
        // control point offset for approximating each half with one cubic curve
        int reach = ry + ry / 3;
        int top = cy - reach;
        int bottom = cy + reach;
        
        if (fill)
            mode = 0;
        else {
            color = rgb;
            mode = 1;
        }
        
        // A cubic's midpoint lies three quarters of the way to its control points, so with reach =
        // 4/3 ry the halves peak at cy - ry and cy + ry.
        subdivide(left, cy, left, top, right, top, right, cy);
        subdivide(left, cy, left, bottom, right, bottom, right, cy);
        
        if (fill) {
            if (frame != 0)
                pattern = scaledFrame(frame, frameWidth, frameHeight);
            
            // The pattern origin is the box corner plus the offsets, so the tiles stay fixed to
            // the shape.
            blendPattern(rgb, pattern, (left >> 16) + offsetX, (top >> 16) + offsetY);
        }
    }
    
    /**
     * Grabs a w by h area of an AWT image into a new array with scansize w, so data[row * w +
     * column] is that pixel; it polls grabPixels every 50 ms until the grab completes, and an
     * interrupt stops the polling.
     */
    static final int[] grabImagePixels(Image image, int x, int y, int w, int h) {
        int data[] = new int[w * h];
        PixelGrabber grabber = new PixelGrabber(image, x, y, w, h, data, 0, w);
        
        try {
            while (!grabber.grabPixels(50L))
                ;
        } catch (InterruptedException e) {
        
        }
        
        if ((grabber.status() & 0x80) != 0)
            return data;
        else
            return data;
    }
    
    /**
     * Returns the stored int with no bounds or clip check; on a coded canvas its top byte is a run
     * code, not alpha.
     */
    final int getPixel(int x, int y) {
        return pixels[y * width + x];
    }
    
    /**
     * Reads the shape header and path from the film buffer, fills the path into edgeBits and
     * blends it, then strokes the outline if it has a width and is not a one-pixel line in the
     * color of a drawn fill.
     */
    final void drawScaledImage(int shape, int x, int y, int w, int h, int fillColor, boolean fill, int lineWidth, boolean relative, int matrix, int patternFrame, int patternX, int patternY, int patternWidth, int patternHeight) {
        // Shapes are measured in their own units; scaleX = (w << 16) / shapeWidth maps them to
        // 16.16 pixels, so w 50 over width 100 gives 0x8000, one half.
        AlphaCanvas pattern = null;
        FilmBuffer filmbuffer = film;
        filmbuffer.openShape(shape);
        int shapeWidth = filmbuffer.readSize();
        int shapeHeight = filmbuffer.readSize();
        int scaleX = (w << 16) / shapeWidth;
        int scaleY = (h << 16) / shapeHeight;
        boolean closed = true;
        int lineColor = fillColor;
        filmbuffer.seek(12);
        int pathStart;
        
        // With a nonzero lineWidth, the data from offset 12 is read as outline width, RGB color,
        // closed flag, fill flag and path offset. Otherwise the path itself starts at 12, is
        // closed, and uses the caller's fill flag.
        if (lineWidth != 0) {
            lineWidth = filmbuffer.readLineWidth();
            int red = filmbuffer.readUnsignedByte();
            int green = filmbuffer.readUnsignedByte();
            int blue = filmbuffer.readUnsignedByte();
            lineColor = red << 16 | green << 8 | blue;
            closed = filmbuffer.readUnsignedByte() == 1;
            fill = filmbuffer.readUnsignedByte() == 1;
            pathStart = filmbuffer.readOffset();
            
            // A zero outline width read from the shape means no stroke: the shape is dropped
            // unless it fills.
            if (lineWidth == 0) {
                // a fill whose leading path values repeat is skipped
                if (fill) {
                    int first = filmbuffer.readByte();
                    filmbuffer.readByte();
                    
                    if (filmbuffer.readByte() == first) {
                        filmbuffer.readByte();
                        
                        if (filmbuffer.readByte() == first)
                            fill = false;
                    }
                }
                
                if (!fill) {
                    filmbuffer.closeShape();
                    return;
                }
                
                // The probe above read up to five path bytes, so the stream is sought back before
                // tracing.
                filmbuffer.seek(pathStart);
            }
        } else
            pathStart = 12;
        
        // A pattern frame forces a fill whatever the shape's own flag says.
        if (patternFrame != 0) {
            pattern = scaledFrame(patternFrame, patternWidth, patternHeight);
            fill = true;
        }
        
        int originX = x << 16;
        int originY = y << 16;
        int size = 4 * width * height;
        
        // edgeBits needs one byte per quarter row and pixel column, four times the pixel count; an
        // existing buffer that is large enough is kept.
        if (edgeBits == null || edgeBits.length < size) {
            edgeBits = null;
            edgeBits = new byte[size];
        }
        
        // The fill is traced and blended first, so the outline traced afterwards lands on top of
        // it.
        if (fill) {
            mode = 0;
            traceEdges(originX, originY, scaleX, scaleY, closed, relative, matrix);
            blendPattern(fillColor, pattern, (originX >> 16) + patternX, (originY >> 16) + patternY);
        }
        
        if (lineWidth != 0 && (!fill || lineWidth != 1 || lineColor != fillColor)) {
            // Seeking back to pathStart replays the same path, now with mode set to the width, so
            // traceSegment strokes instead of marking crossings.
            filmbuffer.seek(pathStart);
            mode = lineWidth;
            color = lineColor;
            traceEdges(originX, originY, scaleX, scaleY, closed, relative, matrix);
        }
        
        // The shape is closed here on the normal path, and in the early return above.
        filmbuffer.closeShape();
    }
    
    /**
     * Turns the crossings in edgeBits into per-pixel coverage over the clip, using the even-odd
     * rule, and blends the fill color or a tiled pattern pixel at that coverage. Each nonzero cell
     * it reads is reset to 0, leaving the buffer clear for the next shape.
     */
    private final void blendPattern(int rgb, AlphaCanvas pattern, int originX, int originY) {
        int signs[] = bitSigns;
        boolean patternAlpha = false;
        int fallback = rgb;
        int alpha = opacity;
        int patternRow = 0;
        int patternHeight = 0;
        int patternWidth = 0;
        
        if (pattern != null) {
            patternWidth = pattern.width;
            patternHeight = pattern.height;
            patternAlpha = pattern.hasTransparency;
        }
        
        // Entries walk the four quarters of a sub-row from bit 0, toggling inside at each set bit
        // and adding 16 for each inside quarter; the quarters past the highest bit are inside when
        // the crossings are odd. Mask 0b0010 gives 16 + 32 = 48, stored as -48 because its single
        // crossing flips the state; mask 0b0101 gives +32.
        if (signs == null) {
            signs = new int[16];
            bitSigns = signs;
            
            // Coverage in 64ths for each mask of crossings on a pixel's four quarters,
            // negative when the mask flips the inside state.
            for (int mask = 1; mask < 16; mask++) {
                int coverage = 0;
                int inside = 0;
                int quarters = 4;
                
                for (int bits = mask; bits != 0; bits >>= 1) {
                    if ((bits & 1) != 0)
                        inside = inside == 0 ? 1 : 0;
                    
                    if (inside != 0)
                        coverage += 16;
                    
                    quarters--;
                }
                
                if (inside != 0) {
                    if (quarters != 0)
                        coverage += quarters * 16;
                    
                    coverage = -coverage;
                }
                
                signs[mask] = coverage;
            }
        }
        
        byte bits[] = edgeBits;
        int data[] = pixels;
        // Sub-row s of pixel row r starts at (4r + s) * width in edgeBits, the same quarter-row
        // index that traceSegment writes.
        int offset = clipY0 * width;
        
        for (int row = clipY0; row < clipY1; row++) {
            if (pattern != null) {
                // A positive modulo makes the tiles repeat above and left of the origin: row 3
                // with origin 10 and height 8 gives -7, corrected to 1.
                int tileY = (row - originY) % patternHeight;
                
                if (tileY < 0)
                    tileY += patternHeight;
                
                patternRow = tileY * patternWidth;
            }
            
            // insideMask keeps one inside bit per sub-row and carries it from column to column, so
            // crossings need marking only where an edge passes.
            int insideMask = 0;
            
            for (int column = clipX0; column < clipX1; column++) {
                int index = (offset << 2) + column;
                int coverage = 0;
                int bit = 1;
                
                for (int sub = 0; sub < 4; sub++) {
                    int crossings = bits[index];
                    
                    // A sub-row with no crossing in this pixel adds its full 64 of 256 when it is
                    // inside.
                    if (crossings == 0) {
                        if ((insideMask & bit) != 0)
                            coverage += 64;
                    } else {
                        // A negative entry flips the sub-row's state; a sub-row that started
                        // inside takes the complement, because the table was built as if starting
                        // outside.
                        int amount = signs[crossings];
                        boolean wasInside = (insideMask & bit) != 0;
                        
                        if (amount < 0) {
                            amount = -amount;
                            insideMask ^= bit;
                        }
                        
                        if (wasInside)
                            amount = 64 - amount;
                        
                        coverage += amount;
                        bits[index] = 0;
                    }
                    
                    index += width;
                    bit <<= 1;
                }
                
                // Four sub-rows of 64 give coverage in 0..256, the same scale the blends use.
                if (coverage != 0) {
                    if (alpha != 256)
                        coverage = coverage * alpha >> 8;
                    
                    if (pattern != null) {
                        int tileX = (column - originX) % patternWidth;
                        
                        if (tileX < 0)
                            tileX += patternWidth;
                        
                        rgb = pattern.pixels[patternRow + tileX];
                        
                        // A coded pattern pixel that is transparent, or less than half opaque, is
                        // replaced by the fill color.
                        if (patternAlpha) {
                            int top = rgb >>> 24;
                            
                            if (top >= 128) {
                                if ((top & 0x7f) << 1 < 128)
                                    rgb = fallback;
                            } else if (top == 0)
                                rgb = fallback;
                        }
                    }
                    
                    if (coverage == 256)
                        data[offset + column] = rgb;
                    else {
                        int inverse = 256 - coverage;
                        int target = offset + column;
                        int under = data[target];
                        data[target] = ((rgb & 0xff0000) * coverage + (under & 0xff0000) * inverse & 0xff000000 | (rgb & 0xff00) * coverage + (under & 0xff00) * inverse & 0xff0000 | (rgb & 0xff) * coverage + (under & 0xff) * inverse) >>> 8;
                    }
                }
            }
            
            offset += width;
            patternRow += patternWidth;
        }
    }
    
    /**
     * With mode 0, marks one crossing per quarter row in edgeBits for the segment between two
     * 16.16 points; otherwise hands the segment to drawSegment as a stroke of width mode.
     */
    private final void traceSegment(int x0, int y0, int x1, int y1) {
        int t;
        
        if (mode != 0) {
            drawSegment(x0, y0, x1, y1, color, mode);
            return;
        }
        
        // quarter pixel units
        x0 >>= 14;
        y0 >>= 14;
        x1 >>= 14;
        y1 >>= 14;
        
        if (y0 > y1) {
            t = x0;
            x0 = x1;
            x1 = t;
            t = y0;
            y0 = y1;
            y1 = t;
        }
        
        // Quarter rows y0 through y1 - 1 are marked as a half-open span, so two segments meeting
        // at a vertex do not both toggle that row; a horizontal segment marks nothing.
        int rows = y1 - y0;
        
        if (rows == 0)
            return;
        
        int minY = clipY0 << 2;
        int maxY = clipY1 << 2;
        
        if (y0 >= maxY || y1 <= minY)
            return;
        
        // step is the x change per quarter row in 16.16 quarter units; moving 8 quarters across
        // over 4 rows gives 2 << 16.
        int step = (x1 - x0 << 16) / rows;
        
        if (y0 < minY) {
            x0 += (minY - y0) * step >> 16;
            y0 = minY;
        }
        
        if (y1 > maxY) {
            x1 -= (y1 - maxY) * step >> 16;
            y1 = maxY;
        }
        
        byte bits[] = edgeBits;
        int index = y0 * width;
        // x holds 16.16 quarter units: x >> 18 is the pixel column, and (x >> 16) & 3 is the
        // quarter within it, which picks the bit.
        int x = x0 << 16;
        
        if (step == 0) {
            int column = x >> 18;
            
            // Edges left of the clip must still flip the inside state, so they are marked at
            // quarter 0 of column clipX0; edges right of the clip are dropped, since
            // blendPattern's scan stops before them.
            if (column < clipX0) {
                column = clipX0;
                x = 0;
            }
            
            if (column < clipX1) {
                int bit = 1 << (x >> 16 & 3);
                int cell = index + column;
                
                // Each cell is toggled with XOR, so a second edge through the same quarter cancels
                // the first, as the even-odd rule needs.
                for (; y0 < y1; y0++) {
                    bits[cell] ^= bit;
                    cell += width;
                }
            }
        } else {
            while (y0 < y1) {
                int column = x >> 18;
                
                // The same left-edge rule as in the vertical case, applied per quarter row.
                if (column < clipX0)
                    bits[index + clipX0] ^= 1;
                else if (column < clipX1)
                    bits[index + column] ^= 1 << (x >> 16 & 3);
                
                x += step;
                y0++;
                index += width;
            }
        }
    }
    
    /**
     * Walks the shape's path bytes and traces them through traceSegment, subdivide or walkCurve.
     * Without relative, each byte pair is a point offset from the origin, joined by lines. With
     * relative, command bytes switch the command, other bytes continue the current one, and each
     * point is an offset from the previous point.
     */
    private final void traceEdges(int originX, int originY, int scaleX, int scaleY, boolean closed, boolean relative, int matrix) {
        FilmBuffer filmbuffer = film;
        boolean first = true;
        int startX = 0;
        int startY = 0;
        int lastX = 0;
        int lastY = 0;
        int command = 63;
        
        // Relative data is scaled by an eighth, and each scale is kept at least 1.
        if (relative) {
            scaleX >>= 3;
            scaleY >>= 3;
        }
        
        if (scaleX <= 0)
            scaleX = 1;
        
        if (scaleY <= 0)
            scaleY = 1;
        
        // Segments wholly to the right of, above or below the clip are skipped; segments wholly to
        // the left are still traced, because traceSegment turns them into crossings at clipX0 that
        // the fill needs.
        int limitX = clipX1 + 1 << 16;
        int topY = clipY0 << 16;
        int limitY = clipY1 + 1 << 16;
        
        // commands: 63 line, 62 quadratic curve, 60 cubic curve, 61 new subpath
        do {
            if (filmbuffer.atEnd())
                break;
            
            int value = filmbuffer.readByte();
            
            if (relative) {
                // Command 61 closes the previous subpath back to its start when closed is set, and
                // makes the next point a new start.
                if (value == 61) {
                    command = value;
                    
                    if (filmbuffer.atEnd())
                        break;
                    
                    if (closed)
                        traceSegment(lastX, lastY, startX, startY);
                    
                    first = true;
                } else if (value == 63 || value == 62 || value == 60) {
                    command = value;
                    value = filmbuffer.readByte();
                }
            }
            
            // Without relative the command stays 63, so every pair is a line point; any other
            // value, including 61 once it has been handled, falls back to 63 for the bytes that
            // follow.
            if (command == 63) {
                int dy = filmbuffer.readByte();
                int px = value * scaleX;
                int py = dy * scaleY;
                
                // transformX returns the new x and leaves the matching y in transformedY, so that
                // field is read right after each call.
                if (matrix != 0) {
                    px = filmbuffer.transformX(matrix, px, py);
                    py = filmbuffer.transformedY;
                }
                
                int pointX = px + originX;
                int pointY = py + originY;
                
                // The first point of a subpath only records the start; later points trace a line
                // from the previous point.
                if (first) {
                    first = false;
                    startX = pointX;
                    startY = pointY;
                } else if ((lastX < limitX || pointX < limitX) && (lastY >= topY || pointY >= topY) && (lastY < limitY || pointY < limitY))
                    traceSegment(lastX, lastY, pointX, pointY);
                
                lastX = pointX;
                lastY = pointY;
                
                // In relative mode each point becomes the origin for the next offset.
                if (relative) {
                    originX = pointX;
                    originY = pointY;
                }
            } else if (command == 62 || command == 60) {
                int dy = filmbuffer.readByte();
                int px = value * scaleX;
                int py = dy * scaleY;
                
                if (matrix != 0) {
                    px = filmbuffer.transformX(matrix, px, py);
                    py = filmbuffer.transformedY;
                }
                
                int controlX = px + originX;
                int controlY = py + originY;
                int nextDx = filmbuffer.readByte();
                int nextDy = filmbuffer.readByte();
                int nextX = nextDx * scaleX;
                int nextY = nextDy * scaleY;
                
                if (matrix != 0) {
                    nextX = filmbuffer.transformX(matrix, nextX, nextY);
                    nextY = filmbuffer.transformedY;
                }
                
                originX = controlX + nextX;
                originY = controlY + nextY;
                
                if (command == 60) {
                    int control2X = originX;
                    int control2Y = originY;
                    int endDx = filmbuffer.readByte();
                    int endDy = filmbuffer.readByte();
                    int endX = endDx * scaleX;
                    int endY = endDy * scaleY;
                    
                    if (matrix != 0) {
                        endX = filmbuffer.transformX(matrix, endX, endY);
                        endY = filmbuffer.transformedY;
                    }
                    
                    originX = control2X + endX;
                    originY = control2Y + endY;
                    
                    if ((lastX < limitX || controlX < limitX || originX < limitX) && (lastY >= topY || controlY >= topY || originY >= topY) && (lastY < limitY || controlY < limitY || originY < limitY))
                        subdivide(lastX, lastY, controlX, controlY, control2X, control2Y, originX, originY);
                } else if ((lastX < limitX || controlX < limitX || originX < limitX) && (lastY >= topY || controlY >= topY || originY >= topY) && (lastY < limitY || controlY < limitY || originY < limitY))
                    walkCurve(lastX, lastY, controlX, controlY, originX, originY);
                
                lastX = originX;
                lastY = originY;
            } else
                command = 63;
        } while (true);
        
        // The final subpath is closed here when closed is set.
        if (closed)
            traceSegment(lastX, lastY, startX, startY);
    }
    
    /**
     * Flattens a quadratic Bézier by halving until its end points lie within one quarter row. When
     * stroking, it passes the chord on; when filling, it marks the single crossing at the upper
     * end point, matching traceSegment's half-open rows.
     */
    private final void walkCurve(int x0, int y0, int x1, int y1, int x2, int y2) {
        int rows = (y2 >> 14) - (y0 >> 14);
        
        if (rows < -1 || rows > 1) {
            int ax = x0 + x1 >> 1;
            int ay = y0 + y1 >> 1;
            int bx = x1 + x2 >> 1;
            int by = y1 + y2 >> 1;
            int midX = ax + bx >> 1;
            int midY = ay + by >> 1;
            walkCurve(x0, y0, ax, ay, midX, midY);
            walkCurve(midX, midY, bx, by, x2, y2);
        } else if (mode != 0)
            traceSegment(x0, y0, x2, y2);
        else if (rows != 0) {
            if (rows == 1) {
                x2 = x0;
                y2 = y0;
            }
            
            // x2 >> 16 is the pixel column and (x2 >> 14) & 3 the quarter; clamping to clipX0 with
            // x2 = 0 selects quarter 0, the same left-edge rule as traceSegment.
            int column = x2 >> 16;
            
            if (column < clipX0) {
                column = clipX0;
                x2 = 0;
            }
            
            if (column < clipX1) {
                int row = y2 >> 16;
                
                // y2 >> 14 is the quarter row, so the cell index matches the one traceSegment
                // uses.
                if (row >= clipY0 && row < clipY1)
                    edgeBits[(y2 >> 14) * width + column] ^= 1 << (x2 >> 14 & 3);
            }
        }
    }
    
    /**
     * Draws a one-pixel frame: the top and bottom rows span the full width and the sides fill only
     * the rows between, so no corner is painted twice at partial opacity. With h = 1, that one row
     * is painted twice and no sides are drawn.
     */
    final void drawBorder(int x, int y, int w, int h, int rgb) {
        int right = (x + w) - 1;
        int bottom = (y + h) - 1;
        fillRect(x, y, w, 1, rgb);
        fillRect(x, bottom, w, 1, rgb);
        y++;
        bottom--;
        fillRect(x, y, 1, bottom - y + 1, rgb);
        fillRect(right, y, 1, bottom - y + 1, rgb);
    }
    
    /**
     * With a frame, tiles it across the area in steps of the scaled tile size, each copy shifted
     * back by the offsets; frame 0 gives a solid fill.
     */
    final void drawTiled(int x, int y, int w, int h, int rgb, int frame, int offsetX, int offsetY, int frameWidth, int frameHeight) {
        if (frame != 0) {
            AlphaCanvas tile = scaledFrame(frame, frameWidth, frameHeight);
            
            if (tile != null) {
                for (int bottom = y + h; y < bottom; y += tile.height) {
                    int right = x + w;
                    
                    for (int column = x; column < right; column += tile.width)
                        drawBuffer(tile, column - offsetX, y - offsetY);
                    
                }
                
            }
        } else
            fillRect(x, y, w, h, rgb);
    }
    
    /**
     * Clips the rectangle first: x = -5 and w = 20 with clipX0 = 0 become x = 0 and w = 15. It
     * then writes the color directly at full opacity, or blends each row through fillRow.
     */
    final void fillRect(int x, int y, int w, int h, int rgb) {
        int data[] = pixels;
        int stride = width;
        
        if (x < clipX0) {
            w -= clipX0 - x;
            x = clipX0;
        }
        
        if (y < clipY0) {
            h -= clipY0 - y;
            y = clipY0;
        }
        
        if (x + w > clipX1)
            w = clipX1 - x;
        
        if (y + h > clipY1)
            h = clipY1 - y;
        
        if (w <= 0 || h <= 0)
            return;
        
        int offset = y * stride + x;
        
        if (opacity == 256) {
            while (h-- > 0) {
                for (int column = 0; column < w; column++)
                    data[offset + column] = rgb;
                
                offset += stride;
            }
        } else {
            while (h-- > 0) {
                fillRow(offset, w, rgb);
                offset += stride;
            }
        }
    }
    
    /**
     * Places the source's top-left corner at x, y. skipX and skipY are the source columns and rows
     * cut off by the clip, so srcIndex starts at the first visible source pixel.
     */
    final void drawBuffer(AlphaCanvas source, int x, int y) {
        int sourceWidth = source.width;
        int sourceHeight = source.height;
        int skipY = 0;
        int skipX = 0;
        int right = x + sourceWidth;
        int bottom = y + sourceHeight;
        
        if (x < clipX0) {
            skipX = clipX0 - x;
            x = clipX0;
        }
        
        if (right > clipX1)
            right = clipX1;
        
        if (y < clipY0) {
            skipY = clipY0 - y;
            y = clipY0;
        }
        
        if (bottom > clipY1)
            bottom = clipY1;
        
        int spanWidth = right - x;
        
        if (spanWidth <= 0 || y >= bottom)
            return;
        
        int src[] = source.pixels;
        int srcIndex = skipY * sourceWidth + skipX;
        int dst[] = pixels;
        int stride = width;
        int dstIndex = y * stride + x;
        int alpha = opacity;
        int inverse = 256 - alpha;
        
        // convertAlpha's codes: top byte 0 is a transparent run whose length is the whole value,
        // and it is skipped; 128 and above is one pixel with alpha (top & 0x7f) << 1; 1 to 127 is
        // an opaque run of that many pixels. Runs are cut to what is left of the visible row,
        // which works because each code counts from its own pixel.
        if (source.hasTransparency) {
            // source pixels are run-length coded by convertAlpha
            int remaining = spanWidth;
            
            while (y < bottom) {
                int value = src[srcIndex];
                int count = value >>> 24;
                
                if (count == 0) {
                    count = value;
                    
                    if (count > remaining)
                        count = remaining;
                } else if (count >= 128) {
                    int under = dst[dstIndex];
                    // Adding 1 maps the stored alpha 0..254 to weights 1..255 out of 256, which
                    // opacity then scales.
                    int weight = ((count & 0x7f) << 1) + 1;
                    
                    if (inverse != 0)
                        weight = weight * alpha >> 8;
                    
                    int rest = 256 - weight;
                    dst[dstIndex] = ((value & 0xff0000) * weight + (under & 0xff0000) * rest & 0xff000000 | (value & 0xff00) * weight + (under & 0xff00) * rest & 0xff0000 | (value & 0xff) * weight + (under & 0xff) * rest) >> 8;
                    // The pixel counts as a run of one for the shared advance below.
                    count = 1;
                } else {
                    if (count > remaining)
                        count = remaining;
                    
                    if (inverse == 0)
                        System.arraycopy(src, srcIndex, dst, dstIndex, count);
                    else {
                        // At partial opacity this loop advances both indices and remaining itself,
                        // so count is zeroed afterwards to keep the shared step from moving them
                        // again.
                        while (count-- != 0) {
                            remaining--;
                            int pixel = src[srcIndex++];
                            int under = dst[dstIndex];
                            dst[dstIndex++] = ((pixel & 0xff0000) * alpha + (under & 0xff0000) * inverse & 0xff000000 | (pixel & 0xff00) * alpha + (under & 0xff00) * inverse & 0xff0000 | (pixel & 0xff) * alpha + (under & 0xff) * inverse) >> 8;
                        }
                        
                        count = 0;
                    }
                }
                
                srcIndex += count;
                dstIndex += count;
                remaining -= count;
                
                // At the end of the visible span, both indices jump to the first visible pixel of
                // the next row.
                if (remaining == 0) {
                    y++;
                    remaining = spanWidth;
                    srcIndex += sourceWidth - spanWidth;
                    dstIndex += stride - spanWidth;
                }
            }
        } else if (inverse == 0) {
            while (y < bottom) {
                System.arraycopy(src, srcIndex, dst, dstIndex, spanWidth);
                srcIndex += sourceWidth;
                dstIndex += stride;
                y++;
            }
        } else {
            while (y < bottom) {
                for (int count = spanWidth; count-- != 0;) {
                    int pixel = src[srcIndex++];
                    int under = dst[dstIndex];
                    dst[dstIndex++] = ((pixel & 0xff0000) * alpha + (under & 0xff0000) * inverse & 0xff000000 | (pixel & 0xff00) * alpha + (under & 0xff00) * inverse & 0xff0000 | (pixel & 0xff) * alpha + (under & 0xff) * inverse) >> 8;
                }
                
                srcIndex += sourceWidth - spanWidth;
                dstIndex += stride - spanWidth;
                y++;
            }
        }
    }
    
    /**
     * Resamples this canvas to w by h by area averaging: each target pixel covers a stepX by stepY
     * box of source pixels in 16.16, and each source pixel it overlaps adds its color weighted by
     * the overlap area and by its alpha. The result is plain ARGB, not run-length coded.
     */
    private final AlphaCanvas scaledCopy(int w, int h) {
        boolean hasAlpha = hasTransparency;
        int sourceWidth = width;
        int sourceHeight = height;
        int src[] = pixels;
        int lastIndex = sourceWidth * sourceHeight - 1;
        AlphaCanvas canvas = new AlphaCanvas(film, w, h);
        int dst[] = canvas.pixels;
        w = w <= 0 ? 1 : w;
        h = h <= 0 ? 1 : h;
        // stepX is source pixels per target pixel in 16.16, so 200 source columns into 100 gives 2
        // << 16.
        int stepX = (sourceWidth * 0x10000) / w;
        int stepY = (sourceHeight * 0x10000) / h;
        sourceWidth = sourceWidth <= 0 ? 1 : sourceWidth;
        sourceHeight = sourceHeight <= 0 ? 1 : sourceHeight;
        // weight of a whole source pixel in one target pixel, 16.16
        int areaScale = fixedMul((w * 0x10000) / sourceWidth, (h * 0x10000) / sourceHeight);
        int dstIndex = 0;
        int top = 0;
        int bottom = stepY;
        
        for (int row = 0; row < h; row++) {
            int left = 0;
            int right = stepX;
            int rowStart = (top >> 16) * sourceWidth;
            
            for (int column = 0; column < w; column++) {
                int alphaSum = 0;
                int red = 0;
                int green = 0;
                int blue = 0;
                int lineStart = rowStart;
                int y = top;
                int nextY = top & 0xffff0000;
                
                while (y < bottom) {
                    nextY += 65536;
                    
                    if (nextY > bottom)
                        nextY = bottom;
                    
                    // Overlaps are shifted down by 4 and the product back by 12, so the 16.16
                    // weights multiply without overflowing 32 bits; in that 2:1 shrink a full
                    // source row weighs 0x4000, and so does a whole source pixel.
                    int weightY = (nextY - y >> 4) * areaScale >>> 12;
                    int srcIndex = lineStart + (left >> 16);
                    int x = left;
                    int nextX = x & 0xffff0000;
                    
                    for (; x < right; x = nextX) {
                        nextX += 65536;
                        
                        if (nextX > right)
                            nextX = right;
                        
                        int pixel = src[srcIndex++];
                        int pixelAlpha;
                        
                        // Coded alpha is decoded: 128 and above is partial with (top & 0x7f) << 1,
                        // 1 to 127 is an opaque run, and 0 is transparent.
                        if (hasAlpha) {
                            pixelAlpha = pixel >>> 24;
                            
                            if (pixelAlpha >= 128)
                                pixelAlpha = (pixelAlpha & 0x7f) << 1;
                            else if (pixelAlpha != 0)
                                pixelAlpha = 255;
                        } else {
                            pixelAlpha = 255;
                        }
                        
                        if (pixelAlpha != 0) {
                            int weight = (nextX - x >> 4) * weightY >>> 12;
                            // alphaSum adds weight times alpha, so a fully covered opaque target
                            // sums to 0x10000 * 255 = 0xff0000; the colors also carry alpha, that
                            // is, they are premultiplied.
                            alphaSum += weight * pixelAlpha;
                            
                            if (pixelAlpha != 255)
                                weight = (weight * pixelAlpha) >> 8;
                            
                            red += weight * (pixel >> 16 & 0xff);
                            green += weight * (pixel >> 8 & 0xff);
                            blue += weight * (pixel & 0xff);
                        }
                    }
                    
                    y = nextY;
                    lineStart += sourceWidth;
                }
                
                // With no visible contribution, the target becomes fully transparent black.
                if (alphaSum == 0)
                    dst[dstIndex++] = 0;
                else {
                    // For partial coverage, the premultiplied sums are multiplied by 255 << 16 and
                    // divided by alphaSum, restoring full-strength colors; near-complete coverage,
                    // or any opaque source, is stored as alpha 255.
                    if (alphaSum < 0xfe0000 && hasAlpha) {
                        int factor = (255 << 23) / alphaSum;
                        red = (red * factor) >> 7;
                        green = (green * factor) >> 7;
                        blue = (blue * factor) >> 7;
                    } else
                        alphaSum = 0xff0000;
                    
                    // Each sum holds its channel in bits 16-23, so these shifts pack alpha, red,
                    // green and blue as 0xAARRGGBB.
                    dst[dstIndex++] = ((alphaSum & 0xff0000) << 8) + (red & 0xff0000) + ((green & 0xff0000) >> 8) + (blue >> 16);
                }
                
                left = right;
                right += stepX;
            }
            
            top = bottom;
            bottom += stepY;
        }
        
        return canvas;
    }
}
