package com.melrolin.poja.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

/**
 * Builds autoshapes the way the .ppt reader does (ShapeUtil.createCustomShape / createShape by
 * shape type, box in points) and checks their outlines.
 */
class ShapeOutlineTest {

	/**
	 * The box is at (10, 20), 100 x 50 points. The outline lies at the origin, and the position
	 * shows only in the offsets: 10 * 8 = 80 and 20 * 8 = 160 eighths.
	 */
	private static AbstractShape ppt(int type, Float[] adjust) {
		// as ShapeContainer: box in eighths / 8, line width in EMU / 12700, ten adjust slots
		return ShapeUtil.createCustomShape(type, 10f, 20f, 100f, 50f, 1f,
				adjust != null ? adjust : new Float[10], new int[6], null, 0);
	}

	/**
	 * Only the last subpath counts, since each moveto resets the state. It is closed if it ends in
	 * SEG_CLOSE or if its last point lies within 1e-3 of its start.
	 */
	private static boolean isClosed(Shape s) {
		PathIterator pi = s.getPathIterator(null);
		double[] c = new double[6];
		double sx = 0, sy = 0, lx = 0, ly = 0;
		boolean closed = false;
		while (!pi.isDone()) {
			int t = pi.currentSegment(c);
			if (t == PathIterator.SEG_MOVETO) { sx = lx = c[0]; sy = ly = c[1]; closed = false; }
			else if (t == PathIterator.SEG_CLOSE) closed = true;
			else { int n = t == PathIterator.SEG_LINETO ? 0 : t == PathIterator.SEG_QUADTO ? 2 : 4;
				lx = c[n]; ly = c[n + 1]; closed = false; }
			pi.next();
		}
		return closed || (Math.abs(lx - sx) < 1e-3 && Math.abs(ly - sy) < 1e-3);
	}

	@Test
	void shapesByTypeFillTheirBoxWithClosedOutlines() {
		// rectangle, ellipse, diamond, star, right arrow, chevron, can
		int[] types = { 1, 3, 4, 12, 13, 55, 22 };
		for (int type : types) {
			AbstractShape s = ppt(type, null);
			Rectangle2D b = s.getBounds();
			assertEquals(0, b.getX(), 0.5, "x of type " + type);
			assertEquals(0, b.getY(), 0.5, "y of type " + type);
			assertEquals(100, b.getWidth(), 0.5, "width of type " + type);
			assertEquals(50, b.getHeight(), 0.5, "height of type " + type);
			assertTrue(isClosed(s.getShape(0)), "closed outline of type " + type);
			// position is kept apart from the outline, in eighths
			assertEquals(80, s.getLeftOffset());
			assertEquals(160, s.getTopOffset());
		}
		assertTrue(ppt(1, null) instanceof RectangleShape);
		// The ellipse holds its centre (50, 25) but not the corner point (2, 2).
		assertTrue(ppt(3, null).getShape(0).contains(50, 25));
		assertFalse(ppt(3, null).getShape(0).contains(2, 2));
		// a type without a shape of its own is drawn as its box
		assertTrue(ppt(201, null).getShape(0).contains(1, 1));
		assertEquals(1, ShapeUtil.toShapeType("rect"));
		assertEquals(55, ShapeUtil.toShapeType("chevron"));
		// An unknown preset name gives -1, not an exception.
		assertEquals(-1, ShapeUtil.toShapeType("noSuchPreset"));
	}

	@Test
	void adjustValuesMoveTheOutlineAndMissingOnesKeepTheDefault() {
		// (60, 2) lies near the top, at 60 of the 100 width.
		Point2D probe = new Point2D.Double(60, 2);
		// chevron: default flat top reaches 3/4 of the width
		assertTrue(ppt(55, null).getShape(0).contains(probe));
		// .ppt adjust 10800 (of 21600) arrives as the 16.16 fixed value 10800/65536
		Float[] adjust = new Float[10];
		// 10800 of 21600 is half, so the flat top now ends at x 50. That leaves (60, 2) outside
		// and (40, 2) inside, and the width stays 100.
		adjust[0] = Float.valueOf(10800f / 65536f);
		Shape half = ppt(55, adjust).getShape(0);
		assertFalse(half.contains(probe));
		assertTrue(half.contains(40, 2));
		Rectangle2D b = half.getBounds2D();
		assertEquals(100, b.getWidth(), 0.5);
	}

	@Test
	void rotationAndFlipsTurnTheOutlineAboutItsCentre() {
		AbstractShape rect = ppt(1, null);
		// A quarter turn about the centre (50, 25) makes the 100 x 50 box 50 x 100, at x 25 and y
		// -25.
		rect.setRotation(Math.PI / 2);
		Rectangle2D b = rect.getBounds();
		assertEquals(25, b.getX(), 0.01);
		assertEquals(-25, b.getY(), 0.01);
		assertEquals(50, b.getWidth(), 0.01);
		assertEquals(100, b.getHeight(), 0.01);

		// right arrow: the head starts at 3/4 of the width and spans the full height
		AbstractShape arrow = ppt(13, null);
		// At y 4 only the head is filled, which lies at x 75 and beyond. Flipping mirrors it to x
		// 25 and below.
		assertTrue(arrow.getShape(0).contains(76, 4));
		assertFalse(arrow.getShape(0).contains(24, 4));
		arrow.setFlips(true, false);
		assertTrue(arrow.getShape(0).contains(24, 4));
		assertFalse(arrow.getShape(0).contains(76, 4));
		assertEquals(100, arrow.getBounds().getWidth(), 0.01);
		// flipped holds the mirror state, not whether any flip was set.
		assertTrue(arrow.flipped);

		// both flips are a half turn, which leaves the mirror state as it was
		AbstractShape arrow2 = ppt(13, null);
		arrow2.setFlips(true, true);
		// The half turn puts the head on the left, so (24, 46) is filled and (76, 46) is not.
		assertTrue(arrow2.getShape(0).contains(24, 46));
		assertFalse(arrow2.getShape(0).contains(76, 46));
		assertFalse(arrow2.flipped);
	}

	/**
	 * A rectangle turned 300 then 150 degrees (as a turned shape in a turned .ppt group) stands a
	 * quarter turn round, so a group's stretch across the slide stretches it across the slide, as
	 * it does one turned 90 degrees once.
	 */
	@Test
	void aShapeTurnedPastAFullTurnIsStretchedAsItStands() {
		AbstractShape once = ppt(1, null);
		once.setRotation(Math.PI / 2);
		once.setCrop(2f, 1f, 0f, 0f);
		AbstractShape twice = ppt(1, null);
		// Together the two turns make 300 + 150 = 450 degrees, a quarter turn past a full one.
		twice.setRotation(Math.toRadians(300));
		twice.setRotation(Math.toRadians(150));
		twice.setCrop(2f, 1f, 0f, 0f);
		// Turned a quarter, the box is 50 wide, and the x factor of 2 brings it to 100.
		assertEquals(100, once.getBounds().getWidth(), 0.5);
		assertEquals(once.getBounds().getWidth(), twice.getBounds().getWidth(), 0.5);
		assertEquals(once.getBounds().getHeight(), twice.getBounds().getHeight(), 0.5);
	}

	@Test
	void freeFormPathIsScaledFromItsCoordinateSpace() {
		// type 0 as the .ppt reader builds it: vertices packed x | y << 16 in a 21600 space
		AbstractShape s = ppt(0, null);
		assertTrue(s instanceof ShapeBuilder);
		ShapeBuilder b = (ShapeBuilder) s;
		b.setFilter("");
		// The vertices are (0, 0), (21600, 0) and (10800, 21600). Scaled into the 100 x 50 box,
		// they make a triangle whose point is at the bottom middle, so (50, 10) is inside and (5,
		// 45) is not.
		b.buildShapes(new int[] { 0, 21600, 10800 | (21600 << 16) }, 21600, 21600,
				new int[] { 0x4000, 0x0002, 0x6001, 0x8000 });
		Rectangle2D r = b.getBounds();
		assertEquals(0, r.getX(), 0.01);
		assertEquals(100, r.getWidth(), 0.01);
		assertEquals(50, r.getHeight(), 0.01);
		assertTrue(isClosed(b.getShape(0)));
		assertTrue(b.getShape(0).contains(50, 10));
		assertFalse(b.getShape(0).contains(5, 45));
	}

	@Test
	void aClockwiseArcRunsToItsEndPointAndTheNextSegmentFollowsIt() {
		ShapeBuilder b = (ShapeBuilder) ppt(0, null);
		b.setFilter("");
		// from the right middle, a clockwise arc on the whole box (frame, start, end: four points) to
		// the top middle, over the bottom and the left; then a line to the top right corner
		b.buildShapes(new int[] { 21600 | (10800 << 16), 0, 21600 | (21600 << 16), 21600 | (10800 << 16), 10800, 21600 },
				21600, 21600, new int[] { 0x4000, 0xA504, 0x0001, 0x6001, 0x8000 });
		Shape s = b.getShape(0);
		assertTrue(s.contains(50, 45) && s.contains(5, 25), "three quarters of the ellipse");
		assertTrue(s.contains(95, 5), "the line to the top right corner");
	}

	@Test
	void shadowIsListedBeforeTheShapeWhileSelected() {
		AbstractShape rect = ppt(1, null);
		// as ShapeContainer.applyShapeGeometry: offsets in EMU, scales in 16.16 fixed
		ShapeStyle shadow = new ShapeStyle();
		shadow.setMode(0);
		// 25400 EMU / 12700 = 2 points of offset, so the shadow's bounds are (2, 2, 100, 50) and
		// the whole spans 102 x 52. 65536 is a scale of 1.0.
		shadow.setMarginLeft(25400);
		shadow.setMarginTop(25400);
		shadow.setScaleX(65536);
		shadow.setScaleY(65536);
		shadow.setAltColor(java.awt.Color.gray);
		shadow.setIntensity(0.5);
		rect.setLayout(shadow);
		assertEquals(1, rect.getCount());
		rect.setSelected(true);
		// Selecting adds the shadow as shape 0, and the shape itself moves to index 1. Index-based
		// getters follow that order.
		assertEquals(2, rect.getCount());
		assertEquals(new Rectangle2D.Double(2, 2, 100, 50), rect.getShape(0).getBounds2D());
		assertEquals(new Rectangle2D.Double(0, 0, 100, 50), rect.getShape(1).getBounds2D());
		// The intensity of 0.5 is the shadow's opacity. The shape keeps the opacity passed in.
		assertEquals(0.5f, rect.getOpacity(0, 1f), 1e-6);
		assertEquals(1f, rect.getOpacity(1, 1f), 1e-6);
		assertEquals(java.awt.Color.gray, rect.getColor(0, java.awt.Color.black));
		Rectangle2D all = rect.getBounds();
		assertEquals(102, all.getWidth(), 0.01);
		assertEquals(52, all.getHeight(), 0.01);
	}

	@Test
	void theBoundsHoldBothCopiesOfAnEmboss() {
		// rectangle, and a callout line (parts of its own)
		for (int type : new int[] { 1, 41 }) {
			AbstractShape s = ppt(type, null);
			// mode 5: one copy up and left, one down and right
			ShapeStyle emboss = new ShapeStyle();
			emboss.setMode(5);
			emboss.setMarginLeft(25400);
			emboss.setMarginTop(25400);
			emboss.setScaleX(65536);
			emboss.setScaleY(65536);
			s.setLayout(emboss);
			s.setSelected(true);
			// the two copies are listed first
			Rectangle2D all = s.getBounds();
			for (int i = 0; i < 2; i++)
				assertTrue(all.contains(s.getShape(i).getBounds2D()), "copy " + i + " of type " + type + ": " + all);
		}
	}

	@Test
	void segmentIntersectionsUsedByTheOutlines() {
		// The two diagonals of the 10 x 10 square cross at (5, 5).
		Point2D p = ShapeUtil.intersect(new Line2D.Double(0, 0, 10, 10), new Line2D.Double(0, 10, 10, 0));
		assertNotNull(p);
		assertEquals(5, p.getX(), 1e-9);
		assertEquals(5, p.getY(), 1e-9);
		// segments that would meet only when extended, and parallel ones, do not intersect
		assertNull(ShapeUtil.intersect(new Line2D.Double(0, 0, 1, 1), new Line2D.Double(5, 0, 4, 1)));
		assertNull(ShapeUtil.intersect(new Line2D.Double(0, 0, 1, 0), new Line2D.Double(0, 1, 1, 1)));
	}
}
