package com.melrolin.poja.shape;

import com.melrolin.poja.generalelmts.ColorChoice;
import com.melrolin.poja.generalelmts.ContentHolder;
import com.melrolin.poja.generalelmts.FillProperties;
import com.melrolin.poja.generalelmts.FillStyle;
import com.melrolin.poja.generalelmts.GradientFill;
import com.melrolin.poja.generalelmts.GraphicsProperties;
import com.melrolin.poja.generalelmts.PictureElement;
import com.melrolin.poja.generalelmts.LineStyle;
import com.melrolin.poja.generalelmts.PresentationView;
import com.melrolin.poja.generalelmts.Theme;
import com.melrolin.poja.generalelmts.Slide;
import com.melrolin.poja.generalelmts.SlideShape;
import com.melrolin.poja.generalelmts.StrokeStyle;
import com.melrolin.slides.FillPaint;
import com.melrolin.util.geom.MutablePath;
import com.melrolin.util.geom.PathTransform;

import java.awt.Color;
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

	/**
	 * Only static helpers; never instantiated.
	 */
	private ShapeUtil() {
	}

	// ---------------------------------------------------------------- wrapping

	/**
	 * Wraps a finished outline in a {@link MutablePath}, a copy whose bounds are taken from the
	 * flattened outline, so curve control points outside the curve do not widen them.
	 */
	public static Shape normalize(Shape s) {
		// Null passes through as null, so optional outlines need no check before wrapping.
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
		// A new transformer is made on each call, so setTransform in one call cannot affect
		// another.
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
		// When neither flip is set, the same object is returned, not a copy.
		if (s == null || (!flipH && !flipV)) return s;
		// AffineTransform applies the last added step to a point first, so the point is moved to
		// the origin, mirrored, then moved back. A horizontal flip about x = 50 sends x = 20 to
		// 80.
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
		// The scale is about the origin, not the box: a point at x = 10 scaled by 2 moves to x =
		// 20.
		return transform(s, AffineTransform.getScaleInstance(sx, sy));
	}

	/**
	 * Mirrors a line-end outline across the horizontal line y = axis, turning a decoration built
	 * for the start of a line (pointing toward negative y) into one for its end.
	 */
	public static Shape normalizeShape(Shape s, int axis) {
		if (s == null) return null;
		// Sends y to 2 * axis - y; with axis 10 a point at y = 3 goes to 17.
		AffineTransform t = AffineTransform.getTranslateInstance(0, axis);
		t.scale(1.0, -1.0);
		t.translate(0, -axis);
		return transform(s, t);
	}

	/**
	 * Turns a box a quarter turn about its centre: the centre stays, width and height swap.
	 */
	public static Rectangle2D normalizeRect(Rectangle2D r) {
		// r must not be null. A 40 by 10 box centred at (50, 50) becomes 10 by 40 at x 45, y 30.
		double cx = r.getCenterX();
		double cy = r.getCenterY();
		return new Rectangle2D.Double(cx - r.getHeight() / 2.0, cy - r.getWidth() / 2.0,
				r.getHeight(), r.getWidth());
	}

	/** The inverse of {@link #normalizeRect(Rectangle2D)} (the same quarter-turn swap). */
	public static Rectangle2D snapRect(Rectangle2D r) {
		// The quarter-turn swap applied twice gives back the original box, so the same code serves
		// both directions.
		return normalizeRect(r);
	}

	// ---------------------------------------------------------------- intersections

	/** Where the two segments cross, or null when they do not (or are parallel). */
	public static Point2D intersect(Line2D a, Line2D b) {
		double x1 = a.getX1(), y1 = a.getY1(), x2 = a.getX2(), y2 = a.getY2();
		double x3 = b.getX1(), y3 = b.getY1(), x4 = b.getX2(), y4 = b.getY2();
		// d is the cross product of the two directions. Zero means parallel or collinear, where no
		// single crossing exists, so null is returned even for overlapping collinear segments.
		double d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
		if (d == 0.0) return null;
		// t is the position along a and u along b, each 0 at the first end and 1 at the second.
		// Both must lie in [0, 1], ends included, for the crossing to be on both segments.
		double t = ((x1 - x3) * (y3 - y4) - (y1 - y3) * (x3 - x4)) / d;
		double u = -((x1 - x2) * (y1 - y3) - (y1 - y2) * (x1 - x3)) / d;
		if (t < 0.0 || t > 1.0 || u < 0.0 || u > 1.0) return null;
		// For (0,0)-(10,10) and (0,10)-(10,0), d is -200, t is 0.5 and the point is (5, 5).
		return new Point2D.Double(x1 + t * (x2 - x1), y1 + t * (y2 - y1));
	}

	/** The first point where the segment crosses the (flat) path, or null. */
	public static Point2D intersect(Line2D line, PathIterator pi) {
		// Curves in the path are taken as straight chords, so the iterator should already be
		// flattened.
		return firstIntersection(line, pi);
	}

	/**
	 * Walks the segments of a flattened path in order and returns the first point where the line
	 * crosses one of them, or null.
	 */
	public static Point2D firstIntersection(Line2D line, PathIterator pi) {
		// Six slots hold the largest segment, a cubic with two control points and an end point.
		double[] c = new double[6];
		// mx, my keep the last moveTo, which SEG_CLOSE returns to; lx, ly are the current point.
		double mx = 0, my = 0, lx = 0, ly = 0;
		while (!pi.isDone()) {
			int type = pi.currentSegment(c);
			double nx, ny;
			switch (type) {
			// A moveTo draws no edge, so it only resets both points and advances the iterator
			// itself before continue skips the shared test.
			case PathIterator.SEG_MOVETO:
				mx = lx = c[0];
				my = ly = c[1];
				pi.next();
				continue;
			case PathIterator.SEG_CLOSE:
				nx = mx;
				ny = my;
				break;
			// Curves count as the straight chord to their end point; pass a flattening iterator to
			// follow the curve itself.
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
			// Edges are tested in path order, so the first hit along the path is returned, not the
			// one nearest the start of the line.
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
	/**
	 * PRESET_TYPES[i] is the type for PRESET_NAMES[i]. Both arrays hold 126 entries and must keep
	 * the same length and order; "plus" at index 9 maps to 11, which newShape builds as a
	 * PlusShape.
	 */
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
		// A null or unknown name gives -1. The match is exact and case-sensitive, over a linear
		// scan of the names.
		if (presetName != null) {
			for (int i = 0; i < PRESET_NAMES.length; i++) {
				if (PRESET_NAMES[i].equals(presetName)) {
					return PRESET_TYPES[i];
				}
			}
		}
		return -1;
	}

	/**
	 * Returns a new, not yet built shape of the given shape type; a type without a shape of its
	 * own is drawn as its box (a rectangle).
	 */
	static AbstractShape newShape(int type) {
		// Several types share one class, for example 1, 75, 109 and 202 all give a RectangleShape.
		// The default keeps unknown and negative types, including -1, drawable as a box.
		switch (type) {
		case 1:
		case 75:
		case 109:
		case 202:
			return new RectangleShape();

		case 2:
			return new RoundedRectShape();

		case 3:
		case 120:
			return new EllipseShape();

		case 4:
		case 110:
			return new DiamondShape3();

		case 5:
		case 127:
			return new TriangleShape();


		case 7:
			return new ParallelogramShape();

		case 8:
			return new TrapezoidShape();

		case 9:
		case 117:
			return new HexagonShape();

		case 10:
			return new OctagonShape3();

		case 11:
			return new PlusShape();

		case 12:
			return new FivePointStarShape();

		case 13:
		case 14:
			return new RightArrowShape();

		case 15:
			return new HomePlateShape();

		case 17:
		case 63:
			return new Balloon();

		case 19:
			return new QuadCurveShape();

		case 20:
		case 32:
			return new StraightLineShape();

		case 22:
			return new CylinderShape();

		case 23:
			return new Ring();

		case 33:
			return new Corner();

		case 34:
			return new ElbowConnectorShape();
		case 35:
		case 36:
			return new StepPathShape();

		case 37:
			return new CurvedConnector2Shape();

		case 38:
			return new CurvedConnector3Shape();

		case 39:
		case 40:
			return new CurvedConnectorShape();

		case 53:
			return new RibbonShape();

		case 54:
			return new Ribbon2Shape();

		case 55:
			return new ChevronShape();

		case 56:
			return new Pentagon();

		case 57:
			return new NoSmokingShape();

		case 58:
			return new EightPointStarShape();

		case 59:
			return new SixteenPointStarShape();
		case 60:
			return new ThirtyTwoPointStarShape();

		case 61:
			return new WedgeRectCalloutShape();

		case 62:
			return new WedgeRoundRectCalloutShape();

		case 64:
			return new WaveShape();

		case 65:
			return new FoldedCornerShape();

		case 67:
			return new DownArrowShape();

		case 68:
			return new UpArrowShape();

		case 69:
			return new LeftRightArrowShape();

		case 71:
			return new IrregularSeal1Shape();

		case 72:
			return new IrregularSeal2Shape();

		case 73:
			return new LightningBoltShape();

		case 74:
			return new HeartShape();

		case 76:
			return new QuadArrowShape();

		case 77:
			return new LeftArrowCalloutShape();

		case 78:
			return new RightArrowCalloutShape();

		case 79:
			return new UpArrowCalloutShape();

		case 80:
			return new DownArrowCalloutShape();

		case 81:
			return new LeftRightArrowCalloutShape();

		case 82:
			return new UpDownArrowCalloutShape();

		case 83:
			return new QuadArrowCalloutShape();

		case 84:
			return new FrameShape();

		case 85:
			return new LeftBracketShape();
		case 86:
			return new RightBracketShape();
		case 87:
			return new LeftBraceShape();
		case 88:
			return new RightBraceShape();
		case 89:
			return new LeftUpArrowShape();
		case 90:
			return new BentUpArrowShape();

		case 91:
			return new BentArrowShape();

		case 92:
			return new TwentyFourPointStarShape();

		case 93:
			return new StripedRightArrowShape();

		case 94:
			return new NotchedRightArrowShape();

		case 95:
			return new BlockArcShape();

		case 96:
			return new FaceShape();

		case 98:
			return new HorizontalScrollShape();

		case 99:
			return new CircularArrowShape();

		case 101:
			return new UturnArrowShape();

		case 102:
			return new CurvedRightArrowShape();

		case 103:
			return new CurvedLeftArrowShape();

		case 104:
			return new CurvedUpArrowShape();

		case 105:
			return new CurvedDownArrowShape();

		case 106:
			return new CloudCalloutShape();

		case 111:
			return new Trapezoid();

		case 112:
			return new LinedRectShape();

		case 113:
			return new GridLinesShape();

		case 114:
			return new FlowChartDocumentShape();

		case 115:
			return new StackedTabShape();

		case 116:
			return new FlowChartTerminatorShape();

		case 118:
			return new FlowChartManualInputShape();

		case 119:
			return new FlowChartManualOperationShape();

		case 122:
			return new FlowChartPunchedTapeShape();

		case 123:
			return new FlowChartSummingJunctionShape();

		case 125:
			return new BowtieShape();

		case 126:
			return new FlowChartSortShape();

		case 128:
			return new FlowChartMergeShape();

		case 130:
			return new FlowChartOnlineStorageShape();

		case 131:
			return new FlowChartMagneticTapeShape();

		case 132:
			return new FlowChartMagneticDiskShape();

		case 133:
			return new FlowChartMagneticDrumShape();

		case 134:
			return new FlowChartDisplayShape();

		case 135:
			return new FlowChartDelayShape();

		case 176:
			return new FlowChartAlternateProcessShape();

		case 177:
			return new ShieldShape();

		case 182:
			return new LeftRightUpArrowShape();

		case 183:
			return new SunShape();

		case 184:
			return new MoonShape();

		case 186:
			return new BracePairShape();

		case 187:
			return new FourPointStarShape();

		case 188:
			return new DoubleWaveShape();

		case 189:
			return new ActionButtonBlankShape();

		case 190:
			return new ActionButtonHomeShape();

		case 191:
			return new ActionButtonHelpShape();

		case 192:
			return new ActionButtonInformationShape();

		case 193:
			return new ActionButtonForwardNextShape();

		case 194:
			return new ActionButtonBackPreviousShape();

		case 195:
			return new ActionButtonEndShape();

		case 196:
			return new ActionButtonBeginningShape();

		case 197:
			return new ActionButtonReturnShape();

		case 198:
			return new ActionButtonDocumentShape();

		case 199:
			return new ActionButtonSoundShape();

		case 200:
			return new ActionButtonMovieShape();

		case 41:
			return new Callout1Shape();
		case 42:
			return new Callout2Shape();
		case 43:
		case 46:
			return new Callout3Shape();
		case 44:
			return new AccentCallout1Shape();
		case 45:
			return new AccentCallout2Shape();
		case 47:
			return new BorderCallout1Shape();
		case 48:
			return new BorderCallout2Shape();
		case 49:
		case 52:
			return new BorderCallout3Shape();
		case 50:
			return new AccentBorderCallout1Shape();
		case 51:
			return new AccentBorderCallout2Shape();
		case 136:
			return new TextPlainShape();
		case 137:
			return new TextStopShape();
		case 138:
			return new TextTriangleShape();
		case 140:
			return new TextChevronShape();
		case 141:
			return new TextChevronInvertedShape();
		case 152:
			return new TextCurveUpShape();
		case 154:
			return new TextCascadeUpShape();
		case 155:
			return new TextCascadeDownShape();
		case 156:
			return new TextWave1Shape();
		case 157:
			return new TextWave2Shape();
		case 158:
			return new TextDoubleWave1Shape();
		case 159:
			return new TextWave4Shape();
		case 160:
			return new TextInflateShape();
		case 161:
			return new TextDeflateShape();
		case 162:
			return new TextInflateBottomShape();
		case 163:
			return new TextDeflateBottomShape();
		case 164:
			return new TextInflateTopShape();
		case 165:
			return new TextDeflateTopShape();
		case 166:
			return new TextDeflateInflateShape();
		case 167:
			return new TextDeflateInflateDeflateShape();
		case 168:
			return new TextFadeRightShape();
		case 169:
			return new TextFadeLeftShape();
		case 172:
			return new TextSlantUpShape();
		case 173:
			return new TextSlantDownShape();
		case 178:
			return new LeaderLineShape();
		case 179:
			return new LineShape2();
		case 180:
			return new ColorOverrideShape();
		case 181:
			return new ShadedShape();
		default:
			// a text effect without a shape of its own is laid out as plain text
			if (type >= 136 && type <= 175) {
				return new TextPlainShape();
			}
			return new RectangleShape();
		}
	}

	/** Builds the shape of the given type in the box x, y, width, height (in points). */
	public static AbstractShape createShape(int type, float x, float y, float width, float height) {
		return createShape(type, x, y, width, height, null, null);
	}

	/**
	 * Builds the shape of the given type in the box x, y, width, height (in points) with the
	 * given adjust values (null entries keep the shape's defaults) and line style.
	 */
	public static AbstractShape createShape(int type, float x, float y, float width, float height,
			Float[] adjustValues, StrokeStyle style) {
		// Position, size, adjust values and style are all set before initShapes, which builds the
		// outline from the box.
		AbstractShape shape = newShape(type);
		shape.setPosition(x, y);
		shape.setSize(width, height);
		// adjustValues may be null; the short createShape overload passes null.
		shape.setFloatValues(adjustValues);
		// A null style becomes a fresh StrokeStyle(1), so the built shape always has a style.
		shape.setStyle(style != null ? style : new StrokeStyle(1));
		shape.initShapes();
		return shape;
	}

	/**
	 * Builds the shape of a .ppt shape record: type 0 is a free form (its path is given later to
	 * the returned {@link ShapeBuilder}); lineEnds holds the start and end line ends (type, width,
	 * length of the start, then of the end).
	 */
	public static AbstractShape createCustomShape(int type, float x, float y, float width, float height,
			float lineWidth, Float[] adjustValues, int[] lineEnds, float[] dashes, int dashFlag) {
		// The line width is rounded to whole units: 0.5 gives 1 and 2.4 gives 2.
		StrokeStyle style = new StrokeStyle(Math.round(lineWidth));
		style.setDashPattern(dashes);
		if (lineEnds != null) {
			style.setCutouts(lineEnds);
		}
		if (type == 0) {
			// Unlike the other types, a free form gets no initShapes call here.
			ShapeBuilder builder = new ShapeBuilder(0);
			builder.setPosition(x, y);
			builder.setSize(width, height);
			builder.setFloatValues(adjustValues);
			builder.setStyle(style);
			return builder;
		}
		return createShape(type, x, y, width, height, adjustValues, style);
	}

	/** Same as {@link #createCustomShape}, under the name the version 4 readers call. */
	public static AbstractShape createShape(int type, float x, float y, float width, float height,
			float lineWidth, Float[] adjustValues, int[] lineEnds, float[] dashes, int dashFlag) {
		return createCustomShape(type, x, y, width, height, lineWidth, adjustValues, lineEnds, dashes, dashFlag);
	}

	// ------------------------------------------------- fill and line of a .pptx shape

	/**
	 * The fill of a .pptx shape, as the 4.0 converter works it out when it renders a preset shape:
	 * no fill; the shape's own solid fill; its gradient or picture fill (painted by
	 * {@link SlideShape#createFill}); else the theme fill that the fill reference of the shape style
	 * selects (1..999: fill styles, 1001..: background fill styles, 0 and 1000: no fill), where the
	 * placeholder colour "phClr" is the reference's colour. An alpha of 0 turns the fill off, and
	 * a line with line ends fills in the line colour (on when that line is visible); a visible line
	 * alone does not turn the fill on (the players draw a fill track whatever its alpha).
	 */
	public static FillStyle createFillStyle(SlideShape shape, PresentationView view, boolean rectBundle) {
		Color color = Color.WHITE;
		float alpha = 1f;
		FillPaint paint = null;
		boolean enabled = true;
		Slide slide = (Slide) shape.findAncestorOfType(Slide.class);
		GraphicsProperties fillRef = (shape.createGeometry() != null) ? shape.createGeometry().getFill() : null;
		// styleIndex is the fill reference's index, read through getLineWidth; with no reference
		// it is 0.
		int styleIndex = (fillRef != null) ? fillRef.getLineWidth() : 0;
		ContentHolder solid = shape.getContentHolder();
		int code = shape.getShapeCode();
		// The branch order is the precedence: locked properties, then the shape's own solid
		// colour, then its gradient or picture, then the theme fill.
		if (shape.getShapeProperties() != null && shape.getShapeProperties().isLocked()) {
			// noFill
			alpha = 0f;
			enabled = false;
		} else if (solid != null && solid.getContent() != null && solid.getContent().getColor() != null) {
			color = solid.getContent().getColor();
			// -1 means no alpha was given; otherwise the value is in units of 1/100000, so 50000
			// gives 0.5.
			if (solid.getContent().getBlueModulation() != -1)
				alpha = solid.getContent().getBlueModulation() / 100000f;
		} else if ((code == 0 && shape.getElementData() != null)
				|| (code > 4 && code < 14 && shape.getGradientFill() != null)) {
			paint = shape.createFill(shape, view);
		} else if (styleIndex > 0 && styleIndex != 1000 && slide != null && slide.findLayoutStyle() != null) {
			Theme theme = slide.findLayoutStyle();
			FillProperties fills = (styleIndex < 1000) ? theme.getFillProperties() : theme.getOutlineProperties();
			// Indexes above 1000 select background fills counted from 1001, so 1003 picks the
			// third.
			int index = (styleIndex < 1000) ? styleIndex : styleIndex - 1000;
			// index is 1-based and must be at most fills.size(); getString is read at index - 1
			// and getFillIndex at index.
			if (fills != null && index <= fills.size()) {
				String kind = fills.getString(index - 1);
				int entry = fills.getFillIndex(index);
				if (kind.equalsIgnoreCase("solidFill")) {
					ColorChoice c = fills.getPath(entry).getContent();
					if (c == null || c.getSchemeName().equalsIgnoreCase("phClr"))
						c = fillRef.getPropertiesMain();
					if (c != null && c.getColor() != null) {
						color = c.getColor();
						if (c.getBlueModulation() != -1)
							alpha = c.getBlueModulation() / 100000f;
					}
				} else if (kind.equalsIgnoreCase("gradFill")) {
					paint = GradientFill.toFill(fills.getTextAt(entry), shape.getFillName(), slide);
				} else if (kind.equalsIgnoreCase("blipFill")) {
					paint = PictureElement.buildImage(view, fills.getFillAt(entry), shape);
				}
			}
		} else if (styleIndex == 0 || styleIndex == 1000) {
			alpha = 0f;
			enabled = false;
		}
		// Any branch that left alpha at 0, including a theme colour with zero alpha, disables the
		// fill.
		if (alpha == 0f)
			enabled = false;
		LineStyle line = SlideShape.getGeometry(shape);
		if (line != null) {
			StrokeStyle stroke = createStrokeStyle(shape);
			// line ends are painted in the line colour
			if (line.getCompound() != 0 || line.getMiterLimit() != 0) {
				color = stroke.getColor();
				alpha = stroke.getAlpha();
				enabled = alpha != 0;
			}
		}
		FillStyle style = new FillStyle(color, paint, alpha);
		style.setEnabledFlag(enabled);
		return style;
	}

	/**
	 * The line of a .pptx shape: its own line colour and alpha, else the theme line style (1..3)
	 * that the line reference of the shape style selects ("phClr" is the reference's colour; the
	 * theme's width, dashes and ends fill in what the shape's line leaves unset); a reference of 0
	 * or 1000, or a line turned off, gives alpha 0. Width in points, dashes, cap, join and the line
	 * ends (in the order the legacy shapes take them) come from the line.
	 */
	public static StrokeStyle createStrokeStyle(SlideShape shape) {
		LineStyle line = SlideShape.getGeometry(shape);
		Color color = Color.BLACK;
		// Alpha starts at 0, so a shape with no line, a disabled line, or a reference of 0 or 1000
		// gets an invisible black stroke.
		float alpha = 0f;
		GraphicsProperties lineRef = (shape.createGeometry() != null) ? shape.createGeometry().getLine() : null;
		// -1 marks a missing reference, which, unlike 0, does not turn the line off.
		int styleIndex = (lineRef != null) ? lineRef.getLineWidth() : -1;
		if (line != null && line.isEnabled() && styleIndex != 0 && styleIndex != 1000) {
			if (line.getEffect() != null) {
				color = line.getEffect().getColor();
				alpha = (line.getEffect().getBlueModulation() != -1)
						? line.getEffect().getBlueModulation() / 100000f : 1f;
			} else if (styleIndex > 0 && styleIndex < 4) {
				Slide slide = (Slide) shape.findAncestorOfType(Slide.class);
				Theme theme = (slide != null) ? slide.findLayoutStyle() : null;
				if (theme != null && theme.getElements() != null) {
					try {
						// The theme list is read at styleIndex - 1, so reference 2 reads item 1.
						LineStyle themeLine = (LineStyle) theme.getElements().getItem(styleIndex - 1).clone();
						ColorChoice c = themeLine.getEffect();
						if (c == null || c.getSchemeName().equalsIgnoreCase("phClr"))
							c = lineRef.getPropertiesMain();
						if (c != null) {
							if (c.getColor() != null)
								color = c.getColor();
							// A theme colour without an explicit alpha counts as fully opaque,
							// even when it carries no colour and black is kept.
							alpha = (c.getBlueModulation() != -1) ? c.getBlueModulation() / 100000f : 1f;
						}
						// This changes the shape's own line: settings it leaves unset are taken
						// from the theme, and the style built below reads them afterwards.
						line.inheritFrom(themeLine);
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The width is truncated toward zero, so 1.9 gives 1; a null line gives width 0.
		StrokeStyle style = new StrokeStyle(color, (line != null) ? (int) line.getLineWidth() : 0, alpha);
		if (line != null) {
			style.setDashPattern(line.buildDashArray(line));
			style.setCap(line.isSolidFill(line));
			style.setJoinType(line.getColorName());
			// Six values in a fixed order: compound, join, cap, miter limit, tail end, head end.
			style.setCutouts(new int[] { line.getCompound(), line.getJoin(), line.getCap(),
					line.getMiterLimit(), line.getTailEnd(), line.getHeadEnd() });
		}
		return style;
	}
}
