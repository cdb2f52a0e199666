/*
 * Renders a tiled bitmap pattern into a shape and can encode the result as PNG bytes.
 * renderShapePng makes an ARGB buffer of the requested size, fills it through paintFill,
 * optionally strokes the outline, and wraps the encoded PNG in an ImageBounds. paintFill builds an
 * indexed-colour image from the cached pixels and repeats it with a TexturePaint at the tile's own
 * size, clipped to a square from the origin. The pixels are read once, through the component that
 * renderShapePng keeps in a field while it runs, and reused afterwards. toBitmap and updateSize
 * use the same state to render or size the pattern at its natural tile dimensions.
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
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class PatternFill extends FillPaint {

	public PatternFill(int fillType, int rampStart,
			int rampPercent, int angle, 
          BaseElement reader, InputStream source, Color pen,
			Color brush) {
		super(fillType, rampStart, rampPercent, angle, 
              reader, source);
		// pen and brush are kept as color1 and color2.
		this.input = source;
		this.fillType = fillType;
		this.rampStart = rampStart;
		this.rampPercent = rampPercent;
		this.flags = angle;
		this.reader = reader;
		this.color1 = pen;
		this.color2 = brush;
	}

	@Override
	public final ImageBounds renderShapePng(int x, int y, int width, int height,  
          Shape shape, int pen, Color brush, Component comp) {
		ImageBounds slide = null;
		// Held only for this call, so that paintFill can read pixels through it; it is cleared
		// again before return.
		this.component = comp;
		this.width = width;
		this.height = height;
		BufferedImage slideImage = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB);

		Graphics2D graphics2D = slideImage.createGraphics();

		// With no shape, the whole image rectangle is filled.
		if (shape == null)
			shape = new Rectangle2D.Float(0, 0, width, height);

		paintFill(x, y, width, height, shape, graphics2D);

		// Here brush is the outline colour and pen the stroke width; no outline is drawn for a
		// width of 0. The clip is reset first, because paintFill leaves its own clip on the
		// graphics.
		if (brush != null && pen > 0) {
			graphics2D.setPaint(brush);
			graphics2D.setClip(null);
			graphics2D.setStroke(new BasicStroke(pen,
					BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
			graphics2D.draw(shape);
		}

		// If encoding fails, the exception is swallowed and the method returns null.
		try {

			ByteArrayOutputStream gif = new ByteArrayOutputStream();
			ImageIO.write(slideImage, "png", gif);
			gif.flush();
			slideImage.flush();
			slideImage = null;
			slide = new ImageBounds(x, y, width, height, gif
					.toByteArray());
		} catch (IOException ignore) {
		}
		graphics2D.dispose();
		this.component = null;
		return slide;
	}

	@Override
	public final void paintFill(int x, int y, int width, int height, 
          Shape shape, Graphics2D g2d) {
		this.width = width;
		this.height = height;
		TexturePaint tp = null;
		Shape[] s = null;
		BufferedImage bImg = null;
		Point[][] p = null;

		s = new Shape[1];
		p = new Point[1][];

		// The clip is a square with side twice the larger dimension, anchored at 0,0. For example,
		// 300x120 gives a 600x600 clip.
		s[0] = new Rectangle2D.Float(0, 0, width > height ? 2 * width : 2 * height,
				width > height ? 2 * width : 2 * height);
		p[0] = createGraphics(width, height,
                rampStart, rampPercent);

		// Pixels are read only on the first call; later calls reuse them, whatever component is
		// current.
		if (pixels == null)
			pixels = readPixels(component);
		IndexColorModel icm = ImpImage.paletteGet(pixels, 256, -1);
		bImg = new BufferedImage(imageWidth, imageHeight,
				BufferedImage.TYPE_BYTE_INDEXED, icm);
		bImg.setRGB(0, 0, imageWidth, imageHeight, pixels, 0,
				imageWidth);

		// The texture anchor is exactly one tile at the origin, so the pattern repeats at its
		// native pixel size with no scaling.
		double tileWidth = imageWidth, tileHeight = imageHeight;

		Rectangle2D.Double r = new Rectangle2D.Double(0, 0, tileWidth,
				tileHeight);

		for (int count = 0; count < s.length; count++) {
			tp = new TexturePaint(bImg, r);
			g2d.setPaint(tp);
			g2d.setClip(s[count]);
			g2d.fill(shape);
		}
		r = null;
		s = null;
		p = null;
	}

	private Point[] createGraphics(int width, int height, int e1,
			int e2) {
		Point[] p = new Point[2];
		int isForward = 0, isBackward = 1;

		if (e2 <= 0) {
			isForward = 1;
			isBackward = 0;
			e2 = 100 + e2;
		}

		// Integer division; e2 above 100 is held at divisor 1, and e2 of -100 gives 0 here, which
		// is taken as no offset.
		int divisor = e2 == 0 ? Integer.MAX_VALUE : Math.max(1, 100 / e2);

		switch (e1) {
			case -8847360 :
                p[isForward] = new Point(width - width / divisor, height / divisor);
				p[isBackward] = new Point(width, 0);
				p = perpendicularPoints(p);
				break;
			case -2949120 :
				p[isForward] = new Point(width - width / divisor, height
						- height / divisor);
				p[isBackward] = new Point(width, height);
				p = perpendicularPoints(p);
				break;
			case -5898240 :
				p[isForward] = new Point(width - width / divisor, 0);
				p[isBackward] = new Point(width, 0);
				break;
			default :
				p[isForward] = new Point(0, 0);
				p[isBackward] = new Point(0, height / divisor);

		}
		return p;
	}

	private static Point[] perpendicularPoints(Point[] p1) {
		double x1 = p1[0].getX();
		double x2 = p1[1].getX();
		double y1 = p1[0].getY();
		double y2 = p1[1].getY();
		double move = y1 - y2;
		double m = 0;
		m = ((y1 - y2) / (x1 - x2));
		double negReciprocalSlope = -1 / m;
		m = y2 - negReciprocalSlope * x1;
		double newX = (y1 - m) / negReciprocalSlope;
		Line2D.Double linea = new Line2D.Double(x1, y1, x2, y2);
		Line2D.Double lineb = new Line2D.Double(x1, y2, newX, y1);
		Point2D.Double p3 = new Point2D.Double();

		p3 = intersectionOf(linea, lineb);
		double p3dif = p3.getX() - x1;

		p3.setLocation(p3.getX() + p3dif, p3.getY() + move);
		Point[] p2 = { new Point((int) x1, (int) y2),
				new Point((int) p3.getX(), (int) p3.getY()) };
		return p2;
	}

	/**
	 * Returns null when the segments do not touch, when both are vertical, or when their slopes
	 * are equal; otherwise it solves the slope-intercept equations. Example: (0,0)-(2,2) and
	 * (0,2)-(2,0) give m1 = 1, b1 = 0, m2 = -1, b2 = 2, so x = 1 and y = 1.
	 */
	private static Point2D.Double intersectionOf(Line2D first, Line2D second) {
		if (first.intersectsLine(second) == false) {
			return null;
		}

		double x11 = first.getX1();
		double x12 = first.getX2();
		double x21 = second.getX1();
		double x22 = second.getX2();
		double y11 = first.getY1();
		double y12 = first.getY2();
		double y21 = second.getY1();
		double y22 = second.getY2();

		double m1, m2, b1, b2, x = 0, y = 0;

		if (x11 == x12 && x21 == x22)
			return null;

		// A vertical first line fixes x, so y comes from the second line's equation alone.
		if (x11 == x12) {
			x = x11;
			m2 = (y22 - y21) / (x22 - x21);
			b2 = y21 - m2 * x21;
			y = m2 * x + b2;
		} else if (x21 == x22) {
			x = x21;
			m1 = (y12 - y11) / (x12 - x11);
			b1 = y11 - m1 * x11;
			y = m1 * x + b1;
		} else {
			m1 = (y12 - y11) / (x12 - x11);
			m2 = (y22 - y21) / (x22 - x21);
			if (m1 == m2)
				return null;
			b1 = y11 - m1 * x11;
			b2 = y21 - m2 * x21;
			x = (b1 - b2) / (m2 - m1);
			y = m1 * x + b1;
		}
		return new Point2D.Double(x, y);
	}

	@Override
	final SlideElement toBitmap() {
		// The pixels are read before rendering, so the tile size used on the next line comes from
		// this read. No outline is drawn, since pen is 0 and brush is null.
		if (this.pixels == null)
			this.pixels = readPixels(new Canvas());
		ImageBounds bm = this.renderShapePng(0, 0, imageWidth, imageHeight, 
                                      new Rectangle(imageWidth, imageHeight), 0, null,
				new Canvas());
		return new ClipSlide(bm);
	}

	// Unscaled: the pattern is drawn at the size of its own tile.
	public final boolean isUnscaled() {
		return size != null && size.getWidth() == imageWidth && size.getHeight() == imageHeight;
	}

	@Override
	public final void updateSize() {
		// Resolves the reader on first use: the cached part from pageRef is preferred, and source
		// is searched only when pageRef is null.
		if (reader == null)
			reader = pageRef != null ? pageRef.getCachedPart(pageIndex, pageName) : source != null ? source.findElement(pageIndex, pageName) : null;
		if (reader.isReady()) {
			Dimension d = reader.getDimension();
			// A zero width or height leaves the current size in place and skips the superclass
			// update.
			if (d.height != 0 && d.width != 0) {
				setSize(d.getWidth(), d.getHeight());
				super.updateSize();
			}
		}
	}
}
