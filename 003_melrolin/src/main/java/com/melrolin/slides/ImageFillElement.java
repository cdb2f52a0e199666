/*
 * Fills a shape with a texture tiled from the element's pixel data and can render it as a
 * GIF-encoded image. renderShapePng picks a palette, calls paintFill, draws the border and encodes
 * the result. paintFill reads the pixels once from the component and records the fill size that
 * updateSize later uses. The palette that buildPalette makes is cached on the object and reused by
 * later renders. The ramp helpers work out a pair of gradient points from a side angle and a
 * percentage.
 */
package com.melrolin.slides;

import com.melrolin.ImpImage;
import com.melrolin.poja.PresentationExporter;
import com.melrolin.poja.generalelmts.Presentation;
import com.melrolin.util.geom.MutableDimension;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageFillElement extends FillPaint
{
	/**
	 * When true, the texture is scaled by the larger of the two axis ratios so that it covers the
	 * whole fill area.
	 */
	private boolean preserveAspect = false;
	/** The size paintFill was last given, and the palette buildPalette made. */
	private int fillWidth, fillHeight;
	/**
	 * Set by buildPalette and reused by renderShapePng, so after the first build a different
	 * border colour no longer changes the palette.
	 */
	private IndexColorModel cachedPalette;


	/**
	 * Only a Presentation or a PresentationExporter is kept from inpage; any other object leaves
	 * both references unset.
	 */
	public ImageFillElement(Object inpage, int theIndex, String theType, int aImageWidth, int aImageHeight,
							   int aColor, int captionStyle, Color aFillColor1, Color aFillColor2, boolean isImageUseBolck)
	{
		super(aImageWidth, aImageHeight, aColor, captionStyle, null, null);

		if (inpage instanceof Presentation)
			pageRef = (Presentation) inpage;
		else if (inpage instanceof PresentationExporter) {
			source = (PresentationExporter) inpage;
		}

		pageIndex = theIndex;
		preserveAspect = isImageUseBolck;
		pageName = theType;
	}

	/**
	 * Returns null if GIF encoding throws an IOException; the component is kept only for this
	 * call, so that paintFill can read pixels from it.
	 */
	@Override
	public final ImageBounds renderShapePng(int x, int y, int width, int height, Shape theShape, int borderWidth, Color borderColor, Component comp)
	{
		ImageBounds result = null;
		component = comp;

		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();

		IndexColorModel noFillPalette;

		// A null shape means the whole width by height area.
		if (theShape == null)
			theShape = new Rectangle2D.Float(0, 0, width, height);
		if (cachedPalette != null)
			noFillPalette = cachedPalette;
		else {
			// With no cached palette, the border colour becomes palette entry 1 and also fills the
			// list with black, or with black twice when there is no border.
			final Color[] fillColors = new Color[2];
			fillColors[0] = Color.black;
			if (borderColor != null)
				fillColors[1] = borderColor;
			else
				fillColors[1] = Color.black;

			noFillPalette = buildPalette(borderColor, null, fillColors);
		}

		paintFill(x, y, width, height, theShape, g);

		if (borderColor != null && borderWidth > 0) {
			g.setPaint(borderColor);
			// The clip that paintFill leaves on the graphics is cleared, so the stroke is not cut
			// to the fill square.
			g.setClip(null);
			g.setStroke(new BasicStroke(borderWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
			g.draw(theShape);
		}

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Pixels are copied row by row with a scan width of width, so the buffer needs exactly
			// width times height ints.
			int[] pixelArr = new int[width * height];
			image.getRGB(0, 0, width, height, pixelArr, 0, width);
			ImpImage.createImpImage().rgb2gif(pixelArr, width, height, noFillPalette, baos);
			image.flush();
			result = new ImageBounds(x, y, width, height, baos.toByteArray());
		} catch (IOException ioe) {
			// encoding failed: no image is returned
		}
		g.dispose();
		component = null;
		return result;
	}





	@Override
	public final void paintFill(int x, int y, int width, int height, Shape theShape, Graphics2D g)
	{
		// Saved so that updateSize can work out the scaled size without being passed it again.
		fillWidth = width;
		fillHeight = height;

		Shape[] shapeArr;

		Point[][] pointsArr = null;

		if (origin == null)
			origin = new Point2D.Double(0, 0);

		shapeArr = new Shape[1];
		pointsArr = new Point[1][];
		// A square on the larger side, offset by the origin, used as the clip for the fill.
		shapeArr[0] = new Rectangle2D.Float((float) -origin.getX(), (float) -origin.getY(), width > height ? width : height, width > height ? width : height);
		pointsArr[0] = rampPoints(width, height, rampStart, rampPercent);

		// The pixel data is read from the component only once; later calls reuse the cached array.
		if (pixels == null)
			pixels = readPixels(component);

		IndexColorModel palette = ImpImage.paletteGet(pixels, 256, -1);
		// The indexed image has the source size and takes a palette of up to 256 colours built
		// from its own pixels.
		BufferedImage fillImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_BYTE_INDEXED, palette);
		fillImage.setRGB(0, 0, imageWidth, imageHeight, pixels, 0, imageWidth);

		double w1 = (double) fillWidth;
		double h1 = (double) fillHeight;
		if (preserveAspect) {
			double amountW = (double) fillWidth / (double) imageWidth;
			double amountH = (double) fillHeight / (double) imageHeight;
			// Example: fill 200x100, image 100x100 gives ratios 2 and 1, so the tile height
			// becomes 200 and the 200x200 tile covers the fill.
			if (amountW > amountH)
				h1 = amountW * (double) imageHeight;
			else
				w1 = amountH * (double) imageWidth;
		}
		// The tile is anchored at the negated origin, so the texture moves together with the clip
		// square.
		final Rectangle2D.Double fillRect = new Rectangle2D.Double((float) -origin.getX(), (float) -origin.getY(), w1, h1);
		for (int i = 0; i < shapeArr.length; i++) {
				g.setPaint(new TexturePaint(fillImage, fillRect));
				g.setClip(shapeArr[i]);
				g.fill(theShape);
		}

	}

	/**
	 * Builds a colour table: index 0 transparent, 1 the start colour, 2 and 3 the end colour and a
	 * brighter version of it, then the list from index 4, then the pixels. Slots left unset stay
	 * 0. With a list of two colours, the pixels begin at index 6.
	 */
	public final IndexColorModel buildPalette(final Color aStartColor, final Color aEndColor, final Color[] theColorList)
	{
		if (pixels == null)
			pixels = readPixels(component);

		int[] nPal = new int[65536 + pixels.length];

		nPal[0] = 0x00000000;
		if (aStartColor != null)
			nPal[1] = 0xFF000000 | (aStartColor.getRed() << 16 | aStartColor.getGreen() << 8 | aStartColor.getBlue());
		if (aEndColor != null) {
			nPal[2] = 0xFF000000 | (aEndColor.getRed() << 16 | aEndColor.getGreen() << 8 | aEndColor.getBlue());
			final Color c = aEndColor.brighter();
			nPal[3] = 0xFF000000 | (c.getRed() << 16 | c.getGreen() << 8 | c.getBlue());
		}
		if (theColorList != null) {
			int[] r = new int[theColorList.length];
			int[] g = new int[theColorList.length];
			int[] b = new int[theColorList.length];
			for (int i = 0; i < theColorList.length; i++) {
				r[i] = theColorList[i].getRed();
				g[i] = theColorList[i].getGreen();
				b[i] = theColorList[i].getBlue();
			}

			for (int i = 4; i < r.length + 4; i++) {
				nPal[i] = 0xFF000000 | ((r[i - 4] & 0xFF) << 16) | ((g[i - 4] & 0xFF) << 8) | (b[i - 4] & 0xFF);
			}

			int shift = r.length + 4;
			for (int i = r.length + 4; i < pixels.length + r.length + 4; i++) {
				nPal[i] = pixels[i - shift];
			}
		}
		else
			nPal = pixels;

		IndexColorModel noFillPalette = ImpImage.paletteGet(nPal, 256, -1);
		cachedPalette = noFillPalette;

		return noFillPalette;
	}


	/**
	 * Returns two points whose order is swapped for non-positive percents. For example, -30 swaps
	 * the points and becomes 70, which gives a part of 1.
	 */
	private Point[] rampPoints(int width, int height, int side, int percent)
	{
		Point[] pointsArr = new Point[2];
		int a = 0;
		int b = 1;
		if (percent <= 0) {
			a = 1;
			b = 0;
			percent = (percent + 100);
		}

		// This is integer division before rounding: percent 30 gives 3, percent 75 gives 1. A
		// percent of 0 here (from exactly -100), or one above 100, gives 1.
		int part = percent == 0 ? 1 : Math.round((float) (100 / percent));
		if (part == 0) part = 1;
		// side is an angle in 16.16 fixed point: -135, -90 and -45 degrees
		switch (side) {
			case -8847360:
				pointsArr[a] = new Point(width - width / part, height / part);
				pointsArr[b] = new Point(width, 0);
				break;
			case -5898240:
				pointsArr[a] = new Point(width - width / part, 0);
				pointsArr[b] = new Point(width, 0);
				break;
			case -2949120:
				pointsArr[a] = new Point(width - width / part, height - height / part);
				pointsArr[b] = new Point(width, height);
				break;
			default:
				pointsArr[a] = new Point(0, 0);
				pointsArr[b] = new Point(0, height / part);
				break;
		}

		// For the two diagonal angles, the raw points are replaced by the pair that extendRamp
		// computes.
		if (side == -8847360 || side == -2949120)
			pointsArr = extendRamp(pointsArr);

		return pointsArr;
	}

	/**
	 * k is the negative reciprocal of the slope through the two points. A line of slope k is taken
	 * through (x1, y2) to the height y1, where it ends at ax. Its crossing with the original line
	 * is pushed out by its own x distance from x1 and by the y difference, and the result is
	 * paired with (x1, y2).
	 */
	private static Point[] extendRamp(Point[] array)
	{
		Point[] result = new Point[2];

		double x1 = array[0].getX();
		double x2 = array[1].getX();
		double y1 = array[0].getY();
		double y2 = array[1].getY();
		double k, ax, ay;
		double b1 = y1 - y2;
		double a1 = x1 - x2;
		double b2;
		k = -1 / (b1 / a1);
		b2 = y2 - k * x1;
		ax = (y1 - b2) / k;
		ay = y1;

		Line2D line1 = new Line2D.Double(x1, y1, x2, y2);
		Line2D line2 = new Line2D.Double(x1, y2, ax, ay);

		Point2D crossPoint = new Point2D.Double();
		crossPoint = intersection(line1, line2);
		double dx = ((crossPoint.getX() - x1));
		crossPoint.setLocation(crossPoint.getX() + dx, crossPoint.getY() + b1);

		result[0] = new Point((int) x1, (int) y2);
		result[1] = new Point((int) crossPoint.getX(), (int) crossPoint.getY());

		return result;
	}

	/**
	 * Returns null when the segments do not meet, when both are vertical or when both have the
	 * same slope. A vertical line has its x put into the other line's equation; otherwise y = mx +
	 * c is solved for both lines.
	 */
	private static Point2D.Double intersection(Line2D line1, Line2D line2)
	{
		if (!line1.intersectsLine(line2))
			return null;
		double px1 = line1.getX1();
		double px2 = line1.getX2();
		double px3 = line2.getX1();
		double px4 = line2.getX2();
		double py1 = line1.getY1();
		double py2 = line1.getY2();
		double py3 = line2.getY1();
		double py4 = line2.getY2();

		double x1, y1;
		if (px1 == px2 && px3 == px4)
			return null;
		if (px1 == px2) {
			x1 = px1;
			y1 = (py4 - py3) / (px4 - px3) * x1 + (py3 - ((py4 - py3) / (px4 - px3)) * px3);
		}
		else if (px3 == px4) {
			x1 = px3;
			y1 = (py2 - py1) / (px2 - px1) * x1 + (py1 - ((py2 - py1) / (px2 - px1)) * px1);
		}
		else {
			double dy1 = (py2 - py1) / (px2 - px1);
			double dy2 = (py4 - py3) / (px4 - px3);
			if (dy1 == dy2)
				return null;

			double y3 = py1 - dy1 * px1;
			double y4 = py3 - dy2 * px3;
			x1 = (y3 - y4) / (dy2 - dy1);
			y1 = dy1 * x1 + y3;
		}

		return new Point2D.Double(x1, y1);
	}

	/**
	 * Uses the size from the last paintFill, which is 0 before any paint. Example: fill 200x100,
	 * image 100x100 gives h1 = 200 and amountY = 1 - 100/200 = 0.5, so bounds holds the fraction
	 * of the height that overflows. Without preserveAspect, bounds is left as it was.
	 */
	@Override
	public final void updateSize()
	{
		double w1 = (double) fillWidth;
		double h1 = (double) fillHeight;
		double amountW, amountH;
		if (preserveAspect) {
			amountW = (double) fillWidth / (double) imageWidth;
			amountH = (double) fillHeight / (double) imageHeight;
			double amountX = 0, amountY = 0;
			if (amountW > amountH) {
				h1 = amountW * (double) imageHeight;
				amountY = 1.0f - (float)fillHeight / (float) h1;
			} else {
				w1 = amountH * (double) imageWidth;
				amountX = 1.0f - (float)fillWidth / (float) w1;
			}
			bounds = new Rectangle2D.Double(0, 0, amountX, amountY);
		}
		size = new MutableDimension(w1, h1);
	}
}
