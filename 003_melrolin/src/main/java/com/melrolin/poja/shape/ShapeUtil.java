package com.melrolin.poja.shape;

import com.melrolin.util.geom.MutablePath;
import com.melrolin.util.geom.PathTransform;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Path building helpers for the shape outlines (wrapping, rotating, flipping, scaling,
 * intersecting) and the lookup that builds the shape of a given shape type.
 */
public final class ShapeUtil {

	private ShapeUtil() {
	}

	// ---------------------------------------------------------------- wrapping

	/**
	 * Wraps a finished outline in a {@link MutablePath}, a copy whose bounds are taken from the
	 * flattened outline, so curve control points outside the curve do not widen them.
	 */
	public static Shape normalize(Shape s) {
		return (s == null) ? null : new MutablePath(s);
	}

	/** Same as {@link #normalize(Shape)}. */
	public static Shape toShape(Shape s) {
		return normalize(s);
	}

	/** Same as {@link #normalize(Shape)}. */
	public static Shape pathToShape(Shape s) {
		return normalize(s);
	}

	/** Same as {@link #normalize(Shape)}. */
	public static Shape asShape(Shape s) {
		return normalize(s);
	}

	/** Same as {@link #normalize(Shape)}. */
	public static Shape wrap(Shape s) {
		return normalize(s);
	}

	/**
	 * Returns an independent copy of the outline, so the source path can be reset and reused.
	 */
	public static Shape copy(Shape s) {
		return normalize(s);
	}

	// ---------------------------------------------------------------- transforms

	/**
	 * Applies t through a {@link PathTransform}, so a path stays a path whose bounds come from its
	 * flattened outline.
	 */
	private static Shape transform(Shape s, AffineTransform t) {
		PathTransform p = new PathTransform();
		p.setTransform(t);
		return p.createTransformedShape(s);
	}

	/** Rotates the outline by theta radians about x, y. */
	public static Shape rotate(Shape s, double theta, float x, float y) {
		if (s == null) return null;
		return transform(s, AffineTransform.getRotateInstance(theta, x, y));
	}

	/** Same as {@link #rotate(Shape, double, float, float)}. */
	public static Shape rotateShape(Shape s, double theta, float x, float y) {
		return rotate(s, theta, x, y);
	}

	/** Same as {@link #rotate(Shape, double, float, float)}. */
	public static Shape rotateAround(Shape s, double theta, float x, float y) {
		return rotate(s, theta, x, y);
	}

	/** Mirrors the outline horizontally and/or vertically about x, y. */
	public static Shape flip(Shape s, boolean flipH, boolean flipV, float x, float y) {
		if (s == null || (!flipH && !flipV)) return s;
		AffineTransform t = AffineTransform.getTranslateInstance(x, y);
		t.scale(flipH ? -1.0 : 1.0, flipV ? -1.0 : 1.0);
		t.translate(-x, -y);
		return transform(s, t);
	}

	/** Same as {@link #flip(Shape, boolean, boolean, float, float)}. */
	public static Shape flipShapeAt(Shape s, boolean flipH, boolean flipV, float x, float y) {
		return flip(s, flipH, flipV, x, y);
	}

	/** Mirrors the outline about the centre of its own bounds. */
	public static Shape flipShape(Shape s, boolean flipH, boolean flipV) {
		if (s == null) return null;
		Rectangle2D r = s.getBounds2D();
		return flip(s, flipH, flipV, (float)r.getCenterX(), (float)r.getCenterY());
	}

	/** Scales the outline about the origin. */
	public static Shape scale(Shape s, float sx, float sy) {
		if (s == null) return null;
		return transform(s, AffineTransform.getScaleInstance(sx, sy));
	}

	/**
	 * Mirrors a line-end outline across the horizontal line y = axis, turning a decoration built
	 * for the start of a line (pointing toward negative y) into one for its end.
	 */
	public static Shape normalizeShape(Shape s, int axis) {
		if (s == null) return null;
		AffineTransform t = AffineTransform.getTranslateInstance(0, axis);
		t.scale(1.0, -1.0);
		t.translate(0, -axis);
		return transform(s, t);
	}

	/**
	 * Turns a box a quarter turn about its centre: the centre stays, width and height swap.
	 */
	public static Rectangle2D normalizeRect(Rectangle2D r) {
		double cx = r.getCenterX();
		double cy = r.getCenterY();
		return new Rectangle2D.Double(cx - r.getHeight() / 2.0, cy - r.getWidth() / 2.0,
				r.getHeight(), r.getWidth());
	}

	/** The inverse of {@link #normalizeRect(Rectangle2D)} (the same quarter-turn swap). */
	public static Rectangle2D snapRect(Rectangle2D r) {
		return normalizeRect(r);
	}

	// ---------------------------------------------------------------- intersections

	/** Where the two segments cross, or null when they do not (or are parallel). */
	public static Point2D intersect(Line2D a, Line2D b) {
		double x1 = a.getX1(), y1 = a.getY1(), x2 = a.getX2(), y2 = a.getY2();
		double x3 = b.getX1(), y3 = b.getY1(), x4 = b.getX2(), y4 = b.getY2();
		double d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
		if (d == 0.0) return null;
		double t = ((x1 - x3) * (y3 - y4) - (y1 - y3) * (x3 - x4)) / d;
		double u = -((x1 - x2) * (y1 - y3) - (y1 - y2) * (x1 - x3)) / d;
		if (t < 0.0 || t > 1.0 || u < 0.0 || u > 1.0) return null;
		return new Point2D.Double(x1 + t * (x2 - x1), y1 + t * (y2 - y1));
	}

	/** The first point where the segment crosses the (flat) path, or null. */
	public static Point2D intersect(Line2D line, PathIterator pi) {
		return firstIntersection(line, pi);
	}

	/**
	 * Walks the segments of a flattened path in order and returns the first point where the line
	 * crosses one of them, or null.
	 */
	public static Point2D firstIntersection(Line2D line, PathIterator pi) {
		double[] c = new double[6];
		double mx = 0, my = 0, lx = 0, ly = 0;
		while (!pi.isDone()) {
			int type = pi.currentSegment(c);
			double nx, ny;
			switch (type) {
			case PathIterator.SEG_MOVETO:
				mx = lx = c[0];
				my = ly = c[1];
				pi.next();
				continue;
			case PathIterator.SEG_CLOSE:
				nx = mx;
				ny = my;
				break;
			case PathIterator.SEG_QUADTO:
				nx = c[2];
				ny = c[3];
				break;
			case PathIterator.SEG_CUBICTO:
				nx = c[4];
				ny = c[5];
				break;
			default:
				nx = c[0];
				ny = c[1];
				break;
			}
			Point2D p = intersect(line, new Line2D.Double(lx, ly, nx, ny));
			if (p != null) return p;
			lx = nx;
			ly = ny;
			pi.next();
		}
		return null;
	}

	// ---------------------------------------------------------------- shapes by type

	/** Preset geometry names (DrawingML) that have a legacy shape type, and those types. */
	private static final String[] PRESET_NAMES = {
		"rect",
		"roundRect",
		"ellipse",
		"diamond",
		"triangle",
		"parallelogram",
		"trapezoid",
		"hexagon",
		"octagon",
		"plus",
		"star5",
		"rightArrow",
		"homePlate",
		"can",
		"donut",
		"line",
		"straightConnector1",
		"bentConnector2",
		"bentConnector3",
		"curvedConnector2",
		"curvedConnector3",
		"ribbon",
		"ribbon2",
		"chevron",
		"pentagon",
		"noSmoking",
		"star8",
		"star16",
		"wedgeRectCallout",
		"wedgeRoundRectCallout",
		"wedgeEllipseCallout",
		"wave",
		"foldedCorner",
		"downArrow",
		"upArrow",
		"leftRightArrow",
		"irregularSeal1",
		"irregularSeal2",
		"lightningBolt",
		"heart",
		"quadArrow",
		"leftArrowCallout",
		"rightArrowCallout",
		"upArrowCallout",
		"downArrowCallout",
		"leftRightArrowCallout",
		"upDownArrowCallout",
		"quadArrowCallout",
		"bevel",
		"bentUpArrow",
		"bentArrow",
		"star24",
		"stripedRightArrow",
		"notchedRightArrow",
		"blockArc",
		"smileyFace",
		"horizontalScroll",
		"circularArrow",
		"uturnArrow",
		"curvedRightArrow",
		"curvedLeftArrow",
		"curvedUpArrow",
		"curvedDownArrow",
		"cloudCallout",
		"flowChartProcess",
		"flowChartDecision",
		"flowChartInputOutput",
		"flowChartPredefinedProcess",
		"flowChartInternalStorage",
		"flowChartDocument",
		"flowChartMultidocument",
		"flowChartTerminator",
		"flowChartPreparation",
		"flowChartManualInput",
		"flowChartManualOperation",
		"flowChartConnector",
		"flowChartPunchedTape",
		"flowChartSummingJunction",
		"flowChartCollate",
		"flowChartSort",
		"flowChartExtract",
		"flowChartMerge",
		"flowChartOnlineStorage",
		"flowChartMagneticTape",
		"flowChartMagneticDisk",
		"flowChartMagneticDrum",
		"flowChartDisplay",
		"flowChartDelay",
		"flowChartAlternateProcess",
		"flowChartOffpageConnector",
		"leftRightUpArrow",
		"sun",
		"moon",
		"bracePair",
		"star4",
		"doubleWave",
		"actionButtonBlank",
		"actionButtonHome",
		"actionButtonHelp",
		"actionButtonInformation",
		"actionButtonForwardNext",
		"actionButtonBackPrevious",
		"actionButtonEnd",
		"actionButtonBeginning",
		"actionButtonReturn",
		"actionButtonDocument",
		"actionButtonSound",
		"actionButtonMovie",
		"callout1",
		"callout2",
		"callout3",
		"accentCallout1",
		"accentCallout2",
		"accentCallout3",
		"borderCallout1",
		"borderCallout2",
		"borderCallout3",
		"accentBorderCallout1",
		"accentBorderCallout2",
		"accentBorderCallout3",
		"star32",
		"leftBracket",
		"rightBracket",
		"leftBrace",
		"rightBrace",
		"leftUpArrow" };
	private static final int[] PRESET_TYPES = {
		1, 2, 3, 4, 5, 7, 8, 9, 10, 11, 12, 13, 15, 22, 23, 20, 32, 33, 34, 37,
		38, 53, 54, 55, 56, 57, 58, 59, 61, 62, 63, 64, 65, 67, 68, 69, 71, 72, 73, 74,
		76, 77, 78, 79, 80, 81, 82, 83, 84, 90, 91, 92, 93, 94, 95, 96, 98, 99, 101, 102,
		103, 104, 105, 106, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 122, 123, 125, 126,
		127, 128, 130, 131, 132, 133, 134, 135, 176, 177, 182, 183, 184, 186, 187, 188, 189, 190, 191, 192,
		193, 194, 195, 196, 197, 198, 199, 200, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52,
		60, 85, 86, 87, 88, 89 };

	/**
	 * Returns the legacy shape type of a preset geometry name, or -1 when none of the shapes
	 * here draws it (the caller then builds it from the preset's own geometry).
	 */
	public static int toShapeType(String presetName) {
		if (presetName != null) {
			for (int i = 0; i < PRESET_NAMES.length; i++) {
				if (PRESET_NAMES[i].equals(presetName)) {
					return PRESET_TYPES[i];
				}
			}
		}
		return -1;
	}
}
