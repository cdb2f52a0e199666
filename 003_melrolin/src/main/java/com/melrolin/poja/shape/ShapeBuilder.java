/*
 * Turns encoded point data into the drawable parts of a shape. buildShapes takes 16-bit packed
 * points scaled by a source width and height. buildPackedShapes takes 64-bit points whose halves
 * may reference formulas in an adjust table, which resolveValue and resolveParam evaluate against
 * the shape's parameters and bounds. Either route then draws with buildPath, driven by a stream of
 * segment codes, or with buildPolygon when no codes are given. addArrowheads then adds heads and a
 * cut-back stroke when isFlagged() holds and the style has cutouts. The offsets, units and table
 * stored by buildPackedShapes stay in fields that later formula lookups read.
 */
package com.melrolin.poja.shape;

import com.melrolin.slides.FillPaint;
import com.melrolin.util.geom.ShapeUtils;
import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

/**
 * ShapeBuilder uses shape path connection calculations
 * to draw geometric and filled outline shapes.
 */
public class ShapeBuilder extends CompositeShape {
    /**
     * Names that isUnlisted compares case-insensitively; the filter counts as listed when it
     * equals any entry.
     */
    private final static String[] NAMES = {"", "Gear", "Lock", "filecab2", "Frame", "filecab3"};

    /**
     * Formula table assigned by buildPackedShapes before decoding and read by resolveValue; while
     * it is null, each formula index is returned as its own value.
     */
    private long[] addTable;

    /**
     * Bounds that resolveParam reports for references 0x140 to 0x143; buildPackedShapes overwrites
     * all four, otherwise the defaults of 0, 0, 21600 and 21600 apply.
     */
    private int leftOffset = 0;
    private int topOffset = 0;
    private int widthUnits = 21600;
    private int heightUnits = 21600;

    /**
     * Returned by isVisible(0) while the shape is drawn as a line; set through setClosePath.
     */
    private boolean closePath = true;

    /**
     * Trimmed name checked by isUnlisted; it stays null until setFilter is called, and a null
     * filter matches nothing, so the shape reports as unlisted.
     */
    private String filter = null;

    /**
     * Given at construction; within this class it is only read by getCount2.
     */
    private int count;

    /**
     * @param filter nonnull shape filter
     */
    public final void setFilter(final String filter) {
        // A null argument throws NullPointerException from trim. Surrounding whitespace is dropped
        // before any comparison.
        this.filter = filter.trim();
    }

    /**
     * Compares the shape filter to the list of names.
     *
     * @return boolean true if the filter is not in the list
     */
    public final boolean isUnlisted() {
        // Starts as unlisted and flips on the first match; the labeled break ends the scan there.
        boolean docan = true;
        compLoop:
        for (int loop = 0; loop < NAMES.length; loop++) {
            if (filter != null) {
                if (filter.compareToIgnoreCase(NAMES[loop]) == 0) {
                    docan = false;
                    break compLoop;
                }
            }
        }

        return docan;
    }

    /**
     * Sets the shape count.
     *
     * @param count shape count
     */
    ShapeBuilder(final int count) {
        this.count = count;
    }

    /**
     * @return shape builder count
     */
    public final int getCount2() {
        return count;
    }

    /**
     * Abstract support.
     */
    @Override
    final void initShapes() {
        // nop
    }

    /**
     * Builds a shape by passing values to a scaling shape source.
     *
     * @param values   shape data
     * @param wide     exported source width
     * @param high     exported source height
     * @param segments shape path segments
     */
    public final void buildShapes(
            final int[] values,
            final int wide,
            final int high,
            final int[] segments) {
        // Both arrays take the input length, so values must be non-null; convertPoints fills them
        // in place.
        float[] xtrans = new float[values.length];
        float[] ytrans = new float[values.length];
        convertPoints(values, wide, high, xtrans, ytrans);
        // With segment codes the points feed a GeneralPath; without them they become a polygon.
        if (segments != null) {
            GeneralPath gen = buildPath(
                    xtrans, ytrans, segments);
            parts = new Shape[]{gen};
        } else {
            buildPolygon(xtrans, ytrans);
        }
        // Falls back to a one-point polygon at the origin when no part array was assigned.
        if (parts == null) {
            parts = new Shape[]{new java.awt.Polygon(new int[]{0}, new int[]{0}, 1)};
        }
        // Runs last because it reads parts[0] and appends to parts.
        addArrowheads();
    }

    /**
     * Decodes raw values and flags. Builds from x and y deltas.
     * Flagged values reference formulas in the adjust table,
     * these formulas are evaluated to get the point offsets.
     * The low 32 bits of each value are x, the high 32 bits are y.
     *
     * @param resources packed folded value flags and encoded values
     * @param adjust    formula table
     * @param wide      width units
     * @param xbase     left offset
     * @param high      height units
     * @param ybase     top offset
     * @param segments  shape path segments
     */
    public final void buildPackedShapes(
            final long[] resources,
            final long[] adjust,
            final int wide,
            final int xbase,
            final int high,
            final int ybase,
            final int[] segments) {
        // Stored before decoding so that resolveParam can report these bounds for references 0x140
        // to 0x143 while formulas are evaluated.
        this.leftOffset = xbase;
        this.widthUnits = wide;
        this.topOffset = ybase;
        this.heightUnits = high;
        // These spans divide the decoded coordinates: with wide 21600 and xbase 0, a raw x of
        // 10800 maps to half of width.
        int xdelta = wide - xbase;
        int ydelta = high - ybase;
        // Must be set before decodeValues, since fillValues only checks its table argument for
        // null and every formula lookup reads this field.
        this.addTable = adjust;
        // This code will make sure everything is
        // zeroed out if the array for some reason
        // doesn't get read properly.
        float[] xtrans = new float[resources.length];
        float[] ytrans = new float[resources.length];
        // An exception stops the decoding loop partway, so points decoded before it keep their
        // values and drawing still goes ahead with the arrays as they stand.
        try {
            decodeValues(
                    resources, adjust,
                    xdelta, ydelta, xtrans, ytrans);
        } catch (Exception e) {
            // nop
        }
        if (segments != null) {
            GeneralPath gen = buildPath(
                    xtrans, ytrans, segments);
            parts = new Shape[]{gen};
        } else {
            buildPolygon(xtrans, ytrans);
        }
        if (parts == null) {
            parts = new Shape[]{new java.awt.Polygon(new int[]{0}, new int[]{0}, 1)};
        }
        addArrowheads();
    }

    /**
     * Tells whether the shape is flagged and drawn as a line.
     *
     * @return true if drawn as a line
     */
    public final boolean isVisible() {
        // isVisible(int) and isLocked use this test to switch to line behaviour.
        return isFlagged() && style.hasCutouts();
    }

    /**
     * Adds arrows and subtracts arrow leaders from the connecting line.
     */
    private void addArrowheads() {
        // Same test as isVisible(); when it fails, parts is left as built.
        if (isFlagged() && style.hasCutouts()) {
            Shape ahp1;
            Shape ahp2;
            // Collects the outlines of both heads so they can be cut out of the stroked line at
            // the end.
            final Area ahl = new Area();
            AffineTransform mattrxf;
            // A type of 0 or less means no head at the start of the path; the start is the path's
            // first point.
            if (style.getTopCutoutType() > 0) {
                // Heads come from ShapeData.defaultSource by cutout type, width and length plus
                // the line width; a null shape adds nothing at this end.
                ahp1 = ShapeData.defaultSource.createShape(
                        style.getTopCutoutType(), style.getTopCutoutWidth(),
                        style.getTopCutoutLength(), style.getLineWidth());
                if (ahp1 != null) {
                    // The angle is taken once so that the filled head and its outline turn by the
                    // same amount about the origin.
                    double rang = computeAngle(ahp1, false);
                    ahp2 =
                            ShapeData.defaultSource.createOutline(
                                    style.getTopCutoutType(), style.getTopCutoutWidth(),
                                    style.getTopCutoutLength(), style.getLineWidth());
                    if (ahp2 != null) {
                        ahp2 = ShapeUtil.rotate(ahp2, rang, 0, 0);
                    }
                    // Rotating about the origin first and translating afterwards keeps the head's
                    // own origin on the path point; in the other order the rotation would swing
                    // the head away from that point.
                    ahp1 = ShapeUtil.rotate(ahp1, rang, 0, 0);
                    final Point2D startPoint = getStartPoint(false);
                    mattrxf = AffineTransform.getTranslateInstance(
                            startPoint.getX(), startPoint.getY());
                    ahp1 = mattrxf.createTransformedShape(ahp1);
                    ahp2 = (ahp2 != null) ? mattrxf.createTransformedShape(
                            ahp2) : null;
                    // Grows parts by one so the head follows the shapes already present.
                    final Shape[] destar2 = new Shape[parts.length + 1];
                    System.arraycopy(parts, 0, destar2, 0, parts.length);
                    destar2[destar2.length - 1] =
                            ahp1;
                    parts = destar2;
                    if (ahp2 != null) {
                        ahl.add(new Area(ahp2));
                    }
                }
            }
            // The end of the path gets its head the same way, with angle and position taken from
            // the path's current point.
            if (style.getBottomCutoutType() > 0) {
                ahp1 = ShapeData.defaultSource.createShape(
                        style.getBottomCutoutType(), style.getBottomCutoutWidth(),
                        style.getBottomCutoutLength(), style.getLineWidth());
                if (ahp1 != null) {
                    double rang = computeAngle(ahp1, true);

                    ahp2 =
                            ShapeData.defaultSource.createOutline(
                                    style.getBottomCutoutType(), style.getBottomCutoutWidth(),
                                    style.getBottomCutoutLength(), style.getLineWidth());
                    if (ahp2 != null) {
                        ahp2 =
                                ShapeUtil.rotate(
                                        ahp2, rang, 0, 0);
                    }
                    ahp1 =
                            ShapeUtil.rotate(ahp1, rang, 0, 0);
                    final Point2D startPoint = getStartPoint(true);
                    mattrxf =
                            AffineTransform.getTranslateInstance(
                                    startPoint.getX(), startPoint.getY());

                    ahp1 =
                            mattrxf.createTransformedShape(ahp1);
                    ahp2 =
                            (ahp2 != null) ? mattrxf
                                    .createTransformedShape(ahp2) : null;
                    final Shape[] destar2 = new Shape[parts.length + 1];
                    System.arraycopy(parts, 0, destar2, 0, parts.length);
                    destar2[destar2.length - 1] =
                            ahp1;
                    parts = destar2;
                    if (ahp2 != null) {
                        ahl.add(new Area(ahp2));
                    }
                }
            }
            // A final slot holds the stroked outline of parts[0] as an Area with every head
            // outline subtracted, so the stroke leaves no coverage where a head outline lies.
            Shape[] destar2 = new Shape[parts.length + 1];
            System.arraycopy(parts, 0, destar2, 0, parts.length);
            parts = destar2;
            parts[parts.length - 1] = applyStroke(parts[0]);
            parts[parts.length - 1] =
                    new Area(parts[parts.length - 1]);
            ((Area) parts[parts.length - 1]).subtract(ahl);
        }
    }

    /**
     * Finds the point where an arrowhead is attached.
     *
     * @param end true for the end of the line, false for its start
     * @return 2-dimensional point of head
     */
    private Point2D getStartPoint(final boolean end) {
        // Requires parts[0] to be a GeneralPath, so it applies only to shapes built from segment
        // codes. The end is the path's current point, and ShapeUtils.firstPoint gives the start.
        return (end) ? ((GeneralPath) parts[0]).getCurrentPoint() : ShapeUtils
                .firstPoint((GeneralPath) parts[0]);
    }

    /**
     * Scales 16-bit packed points: the low 16 bits give x and a shift by 16 gives y, each divided
     * by its source span and multiplied by the shape size. For 5 * 65536 + 20 with wide 40, width
     * 200, high 10 and height 50, x is 20 / 40 * 200 = 100 and y is 5 / 10 * 50 = 25.
     */
    private void convertPoints(
            final int[] aints,
            int wide,
            int high,
            final float[] result1,
            final float[] result2) {
        // A zero span is treated as 1, so the division stays finite and each point scales by its
        // raw value.
        if (wide == 0) {
            wide = 1;
        }
        if (high == 0) {
            high = 1;
        }
        if (aints != null) {
            for (int loop = 0, llen = aints.length; loop < llen; loop++) {
                result1[loop] = (float) (((double) (aints[loop] & 0x0000FFFF) / wide) * width);
                // The signed shift carries the sign of the top bits into y, so y can be negative
                // while x always lies in 0 to 65535.
                result2[loop] = (float) (((double) (aints[loop] >> 16) / high) * height);
            }
        }
    }

    /**
     * Decodes references to parameter arrays. Expects scale to be controlled
     * by shape. Fills the passed in coordinate arrays.
     *
     * @param resources  encoded values
     * @param portions   formula table, may be null
     * @param extent     x modular
     * @param scale      y modular
     * @param xcoords    output x values
     * @param ycoords    output y values
     */
    private void decodeValues(
            final long[] resources,
            final long[] portions,
            final int extent,
            final int scale,
            final float[] xcoords,
            final float[] ycoords) {
        // The shape's width and height become the scale factors applied after division.
        fillValues(
                resources, portions, extent,
                scale, xcoords, ycoords, width, height);
    }

    /**
     * Splits each 64-bit entry into a low 32-bit x and a high 32-bit y, turns each into a fraction
     * of its span and multiplies it by the factor. With a formula table, a half whose top bit is
     * set is replaced by the result of the formula at the masked index; without one, both halves
     * are scaled as plain signed numbers. For example, x 10800 over extent 21600 with width 200
     * gives 100.
     */
    private void fillValues(
            final long[] resources,
            final long[] portions,
            final int extent,
            final int scale,
            final float[] xcoords,
            final float[] ycoords,
            final float xfact,
            final float yfact) {
        if (resources != null) {
            for (int loop = 0, llen = resources.length; loop < llen; loop++) {
                final int iref1 =
                        (int) (resources[loop] & 0xFFFFFFFFL);
                final int iref2 =
                        (int) ((resources[loop] >> 32) & 0xFFFFFFFFL);
                if (portions != null) {
                    // extent doubles as the divisor that resolveParam multiplies scaled parameters
                    // by, so a parameter of 0.25 becomes 5400 at extent 21600 and then 5400 /
                    // 21600 * 200 = 50 at width 200.
                    xcoords[loop] = (float) (((double) (
                            hasFlag(iref1)
                                    ? resolveValue(
                                    maskIndex(iref1),
                                    extent, false) :
                                    (portions == null) ? iref1
                                            - extent : iref1)
                            / ((extent == 0)
                            ? 1 : extent)) *
                            xfact);
                    ycoords[loop] = (float) (((double) (
                            hasFlag(iref2)
                                    ? resolveValue(
                                    maskIndex(iref2),
                                    scale, false) :
                                    (portions == null) ? iref2
                                            - scale : iref2)
                            / ((scale == 0)
                            ? 1 : scale)) *
                            yfact);
                } else {
                    // Without a table, flags are not checked and each half is divided by its span
                    // as it stands.
                    xcoords[loop] = (float) (((double) iref1
                            / ((extent == 0) ? 1 : extent)) *
                            xfact);
                    ycoords[loop] = (float) (((double) iref2
                            / ((scale == 0) ? 1 : scale)) *
                            yfact);
                }
            }
        }
    }

    /**
     * Tells whether flag is set for an encoded point.
     * The most significant bit marks a reference into the formula table.
     *
     * @param value input
     * @return boolean true if set
     */
    private static boolean hasFlag(final int value) {
        return (value & 0x80000000) != 0;
    }

    /**
     * Turns off flag of composite value to get the index.
     *
     * @param value input
     * @return index into reference list
     */
    private static int maskIndex(final int value) {
        return value & 0x7FFFFFFF;
    }

    /**
     * Rounds each point to whole pixels. When the first and last points coincide the last is left
     * out, because Polygon closes itself: (0,0), (10,0), (10,10), (0,0) adds three points. At
     * least one point is needed, since both ends are read before the loop.
     */
    private void buildPolygon(final float[] xtrans, final float[] ytrans) {
        final int sublen =
                (xtrans[0] != xtrans[xtrans.length - 1] ||
                        ytrans[0] !=
                                ytrans[ytrans.length - 1])
                        ? xtrans.length : xtrans.length - 1;
        parts = new Shape[]{new Polygon()};
        for (int loop1 = 0; loop1 < sublen; loop1++) {
            ((Polygon) parts[0]).addPoint(
                    Math.round(xtrans[loop1]),
                    Math.round(ytrans[loop1]));
        }
    }

    /**
     * Reads the codes in order: the high byte selects the operation and, for most drawing
     * operations, the low bits give a repeat count. offset1 walks the point arrays as segments
     * consume them, so codes and points must agree in order. The loop ends when the codes run out
     * or a drawing code finds no point left; an index past the arrays ends it through the caught
     * exception, and the path drawn so far is kept. Returns null unless both arrays are non-null,
     * equal in length and non-empty, and at least one code is given.
     */
    private GeneralPath buildPath(
            final float[] xtrans,
            final float[] ytrans,
            final int[] codes) {
        GeneralPath path = null;
        if (xtrans != null && ytrans != null &&
                codes != null &&
                codes.length > 0 &&
                xtrans.length == ytrans.length &&
                xtrans.length > 0) {
            // xy-arrays must be same length
            boolean p = false;
            // p marks a closed path: true here when the first and last points coincide, and set
            // again by any close code. flagged ends up as its negation, so only an open path is
            // flagged.
            p = (xtrans[0] == xtrans[xtrans.length - 1] &&
                    ytrans[0] == ytrans[ytrans.length - 1]);
            path = new GeneralPath(GeneralPath.WIND_NON_ZERO);
            int code;
            // Only the high byte enters the switch; the low byte carries counts.
            int compoundm = 0xFF00;
            int offset1 = 0;
            int offset2 = 0;
            // Tells whether the next arc of a joined-arc code must start a subpath with moveTo
            // instead of drawing a line to it; close, end and mode codes set it again.
            boolean ishead = true;
            // Cleared when a drawing code arrives after every point has been used, which ends the
            // loop.
            boolean flag = true;
            // when set, segments only move the pen
            boolean iseven = false;
            try {
                while (offset2 < codes.length && flag) {
                    code = codes[offset2++];
                    switch (compoundm & code) {
                        case 0x2000 :
                            // cubic curves
                            if (offset1 < xtrans.length) {
                                // In pen-only mode, one curve's two control points are skipped and
                                // the pen moves to its end point, whatever the count says.
                                if (iseven) {
                                    offset1++;
                                    offset1++;
                                    path.moveTo(
                                            xtrans[offset1],
                                            ytrans[offset1++]);
                                } else {
                                    // Each curve uses three points (two controls and an end), so a
                                    // count of 2 consumes six points.
                                    for (int loop = 0;
                                         loop < (code & 0x00FF);
                                         loop++) {
                                        path.curveTo(
                                                xtrans[offset1],
                                                ytrans[offset1++],
                                                xtrans[offset1],
                                                ytrans[offset1++],
                                                xtrans[offset1],
                                                ytrans[offset1++]);
                                    }
                                }
                                ishead = false;
                            } else {
                                flag = false;
                            }
                            break;
                        case 0x4000 :
                            // move
                            if (offset1 < xtrans.length) {
                                path.moveTo(
                                        xtrans[offset1],
                                        ytrans[offset1++]);
                                ishead = false;
                            } else {
                                flag = false;
                            }
                            break;
                        case 0x6000 :
                            // close
                            if (!iseven) {
                                // In pen-only mode no subpath is closed, but the path still counts
                                // as closed for flagging.
                                path.closePath();
                            }
                            p = true;
                            ishead = true;
                            break;
                        // Leaves pen-only mode without closing anything; the loop carries on with
                        // the next code.
                        case 0x8000 :
                            iseven = false;
                            ishead = true;
                            break;
                        // Each arc takes four points: two corners of the ellipse frame, a point
                        // fixing the start angle and a point fixing the end angle. The low byte
                        // counts points, so 8 means two arcs.
                        case 0xA300 :
                            // arcs joined by a line
                            if (offset1 < xtrans.length) {
                                // Pen-only mode moves to the start-angle point and passes over all
                                // four points.
                                if (iseven) {
                                    offset1++;
                                    offset1++;
                                    path.moveTo(
                                            xtrans[offset1],
                                            ytrans[offset1]);
                                    offset1++;
                                    offset1++;
                                    ishead = false;
                                } else {
                                    Arc2D carc;
                                    for (int loop = 0;
                                         loop < (code & 0x00FF) / 4;
                                         loop++) {
                                        carc = arcFromPoints(
                                                offset1, xtrans, ytrans);
                                        offset1++;
                                        offset1++;
                                        // The third point, which fixes the start angle, is where
                                        // the connecting line goes, or where the subpath begins
                                        // with moveTo for the first arc. Appending with connect
                                        // set then joins that point to the arc's own first point.
                                        float posx = xtrans[offset1];
                                        float posy = ytrans[offset1];
                                        offset1++;
                                        offset1++;
                                        if (!ishead) {
                                            path.lineTo(posx, posy);
                                        } else {
                                            path.moveTo(posx, posy);
                                            ishead = false;
                                        }
                                        path.append(carc, true);
                                    }
                                }
                            } else {
                                flag = false;
                            }
                            break;
                        case 0xA400 :
                            // arcs
                            if (offset1 < xtrans.length) {
                                // Pen-only mode skips three points and moves to the end-angle
                                // point.
                                if (iseven) {
                                    offset1++;
                                    offset1++;
                                    offset1++;
                                    path.moveTo(
                                            xtrans[offset1],
                                            ytrans[offset1++]);
                                } else {
                                    for (int loop = 0;
                                         loop < (code & 0x00FF) / 4;
                                         loop++) {
                                        // Arcs are appended with connect set, so each is joined by
                                        // a line to wherever the pen stood.
                                        final Arc2D carc =
                                                arcFromPoints(
                                                        offset1, xtrans,
                                                        ytrans);
                                        offset1 += 4;
                                        path.append(carc, true);
                                    }
                                }
                                ishead = false;
                            } else {
                                flag = false;
                            }
                            break;
                        // Uses the same point layout as 0xA300, but each arc comes from
                        // buildReversedArc and runs the other way round between the same angle
                        // points.
                        case 0xA500 :
                            // reversed arcs joined by a line
                            if (offset1 < xtrans.length) {
                                // Pen-only mode moves to the start-angle point and consumes four
                                // points in all.
                                if (iseven) {
                                    offset1++;
                                    offset1++;
                                    path.moveTo(
                                            xtrans[offset1],
                                            ytrans[offset1++]);
                                    offset1++;
                                    ishead = false;
                                } else {
                                    Arc2D carc;
                                    for (int loop = 0;
                                         loop < (code & 0x00FF) / 4;
                                         loop++) {
                                        carc = buildReversedArc(
                                                offset1, xtrans, ytrans);
                                        offset1++;
                                        offset1++;
                                        float posx = xtrans[offset1];
                                        float posy = ytrans[offset1++];
                                        offset1++;
                                        if (!ishead) {
                                            path.lineTo(posx, posy);
                                        } else {
                                            path.moveTo(posx, posy);
                                            ishead = false;
                                        }
                                        path.append(carc, true);
                                    }
                                }
                            } else {
                                flag = false;
                            }
                            break;
                        // Each quarter curve consumes one point. 0xA701 draws one curve leaving
                        // along x; 0xA702 draws two, the second leaving along y. Other low bytes
                        // draw nothing and consume no point, but still mark the subpath as
                        // started.
                        case 0xA700 :
                            // quarter curves starting along x
                            if (offset1 < xtrans.length) {
                                if (iseven) {
                                    // In pen-only mode, 0xA702 skips its first point and moves to
                                    // the second.
                                    if (code == 0xA702) {
                                        offset1++;
                                    }
                                    path.moveTo(
                                            xtrans[offset1],
                                            ytrans[offset1++]);
                                } else if (code == 0xA702) {
                                    addQuad(
                                            offset1++, path, xtrans, ytrans,
                                            true);
                                    addQuad(
                                            offset1++, path, xtrans, ytrans,
                                            false);
                                } else if (code == 0xA701) {
                                    addQuad(
                                            offset1++, path, xtrans, ytrans,
                                            true);
                                }
                                ishead = false;
                            } else {
                                flag = false;
                            }
                            break;
                        // Mirror of 0xA700: the first quarter curve leaves along y.
                        case 0xA800 :
                            // quarter curves starting along y
                            if (offset1 < xtrans.length) {
                                if (iseven) {
                                    if (code == 0xA802) {
                                        offset1++;
                                    }
                                    path.moveTo(
                                            xtrans[offset1],
                                            ytrans[offset1++]);
                                } else if (code == 0xA802) {
                                    addQuad(
                                            offset1++, path, xtrans, ytrans,
                                            false);
                                    addQuad(
                                            offset1++, path, xtrans, ytrans,
                                            true);
                                } else if (code == 0xA801) {
                                    addQuad(
                                            offset1++, path, xtrans, ytrans,
                                            false);
                                }
                                ishead = false;
                            } else {
                                flag = false;
                            }
                            break;
                        // 0xAA00 and 0xAB00 switch iseven off and on; both make the next joined
                        // arc begin with moveTo.
                        case 0xAA00 :
                            iseven = false;
                            ishead = true;
                            break;
                        case 0xAB00 :
                            iseven = true;
                            ishead = true;
                            break;
                        case 0xAC00 :
                        case 0xAD00 :
                        case 0xAE00 :
                        case 0xAF00 :
                            // ignored
                            break;
                        // Codes with a zero top nibble are plain line counts, so 3 draws lines to
                        // the next three points. Codes in the 0xA000 range not matched above use
                        // their low nibble as the count. Any other code consumes no points.
                        default :
                            // linear
                            if (offset1 < xtrans.length) {
                                // In pen-only mode the same counts move the pen point by point
                                // instead of drawing.
                                if (iseven) {
                                    if (
                                            (code &
                                                    0xF000) ==
                                                    0) {
                                        for (int loopry = 0;
                                             loopry < code;
                                             loopry++) {
                                            path.moveTo(
                                                    xtrans[offset1], ytrans[
                                                    offset1++]);
                                        }
                                    } else if (
                                            (code &
                                                    0xF000) ==
                                                    0xA000) {
                                        for (int loopry = 0;
                                             loopry < (code &
                                                     0x000F);
                                             loopry++) {
                                            path.moveTo(
                                                    xtrans[offset1], ytrans[
                                                    offset1++]);
                                        }
                                    }
                                } else if (
                                        (code &
                                                0xF000) ==
                                                0) {
                                    for (int loopry = 0;
                                         loopry < code;
                                         loopry++) {
                                        path.lineTo(
                                                xtrans[offset1], ytrans[
                                                offset1++]);
                                    }
                                } else if (
                                        (code &
                                                0xF000) ==
                                                0xA000) {
                                    for (int loopry = 0;
                                         loopry < (code &
                                                 0x000F);
                                         loopry++) {
                                        path.lineTo(
                                                xtrans[offset1], ytrans[
                                                offset1++]);
                                    }
                                }
                                ishead = false;
                            } else {
                                flag = false;
                            }
                            break;
                    }
                }
            } catch (java.lang.ArrayIndexOutOfBoundsException aibe) {
                // leftover points are ignored
            }
            flagged = !(p);
        }
        return path;
    }

    /**
     * Evaluates a formula of the adjust table.
     */
    private float resolveValue(
            final int index, final int div, final boolean adj) {
        // Splits the entry into four 16-bit words. The low nibble of the first selects the
        // operation, and bits 1 to 3 of its top nibble say whether the second, third and fourth
        // words are references to resolve or literal numbers. For example, operation 0 with only
        // bit 1 set gives resolveParam(w2) + w3 - w4, so a reference worth 5400 with w3 100 and w4
        // 0 yields 5500. Operations not listed yield 0.
        float result = 0;
        if (addTable != null) {
            // The index must lie within the table; past its end the lookup throws, which
            // buildPackedShapes catches, leaving the remaining points at zero.
            final long compound = addTable[index];
            final int w1 = (int) ((compound) & 0x0000FFFF);
            final int w2 = (int) ((compound >> 16) & 0x0000FFFF);
            final int w3 = (int) ((compound >> 32) & 0x0000FFFF);
            final int w4 = (int) ((compound >> 48) & 0x0000FFFF);
            final int oper = w1 & 0x0000000F;
            final int flag = (w1 >> 12) & 0x0000000F;
            float p1;
            float p2;
            float p3;
            p1 = (((flag >> 1) & 0x01) != 0)
                    ? resolveParam(w2, div, adj) :
                    w2;
            // For sine and cosine the angle operand is resolved with adj set, so an adjust
            // reference gives the raw parameter value in degrees rather than one multiplied by
            // div.
            p2 = (((flag >> 2) & 0x01) != 0)
                    ? (isTrigOp(oper)) ? resolveParam(w3, div, true) :
                    resolveParam(w3, div, adj) : w3;
            p3 = (((flag >> 3) & 0x01) != 0)
                    ? resolveParam(w4, div, adj) :
                    w4;
            switch (oper) {
                case 0x00000000 :
                    result =
                            p1 + p2 - p3;
                    break;
                case 0x00000001 :
                    result =
                            p1 * p2 / p3;
                    break;
                case 0x00000003 :
                    // Operations 3, 6 and 14 read the raw words, not the resolved operands.
                    result = w2;
                    break;
                case 0x00000004 :
                    result =
                            Math.min(p1, p2);
                    break;
                case 0x00000005 :
                    result =
                            Math.max(p1, p2);
                    break;
                case 0x00000006 :
                    result =
                            (w2 == 0) ? w4 : w3;
                    break;
                case 0x00000009 :
                    result =
                            (float) ((p1) *
                                    Math.sin(Math.toRadians(p2)));
                    break;
                case 0x0000000A :
                    result =
                            (float) ((p1) *
                                    Math.cos(Math.toRadians(p2)));
                    break;
                case 0x0000000E :
                    // For example, w2 10, div 100, w3 5 and w4 3 give 10 + 300 * 2 = 610.
                    result =
                            w2 + 3 * div *
                                    (w3 - w4);
                    break;
            }
        } else {
            // Without a table, the index itself is the value.
            result = index;
        }
        return result;
    }

    /**
     * Resolves a formula operand: an adjust value, a bound or another formula.
     */
    private float resolveParam(
            final int compound, final int divisor, final boolean adj) {
        // The second byte picks the kind: 0x01 for an adjust value or a bound, 0x04 for another
        // formula whose index is in the low byte; any other kind gives 0. Formulas can therefore
        // nest through this method and resolveValue.
        float result = 0;
        switch (compound & 0x0000FF00) {
            case 0x00000100 :
                // With adj set, the parameter comes from getParam without scaling; the low byte
                // minus 71 is the parameter index, so a low byte of 71 selects parameter 0.
                if (adj) {
                    result =
                            getParam((compound & 0x000000FF) - 71, 0.0f);
                } else {
                    // The four references 0x140 to 0x143 report the offsets and units stored by
                    // buildPackedShapes.
                    switch (compound) {
                        case 0x00000140 :
                            result = leftOffset;
                            break;
                        case 0x00000141 :
                            result = topOffset;
                            break;
                        case 0x00000142 :
                            result = widthUnits;
                            break;
                        case 0x00000143 :
                            result = heightUnits;
                            break;
                        default :
                            // Other references multiply the scaled parameter by the divisor: 0.25
                            // with divisor 21600 gives 5400, which fillValues then divides by the
                            // same span.
                            result =
                                    getScaledParam((compound & 0x000000FF) -
                                            71, 0.0f) *
                                            divisor;
                    }
                }
                break;
            case 0x00000400 :
                result =
                        resolveValue(compound & 0x000000FF, divisor, adj);
                break;
        }

        return result;
    }

    private static boolean isTrigOp(final int code) {
        // Operations 9 and 10 are the sine and cosine cases in resolveValue.
        return code == 0x00000009 | code == 0x0000000A;
    }

    /**
     * Draws a quadratic curve from the current point to the point at offset, with the control
     * point on the corner between them. mod true puts it at (target x, current y), so the curve
     * leaves horizontally; false puts it at (current x, target y). From (0,0) to (10,20) with mod
     * true, the control is (10,0). At offset 0 nothing is drawn, while the caller still moves past
     * that point.
     */
    private static void addQuad(
            int offset,
            final GeneralPath path,
            final float[] xtrans,
            final float[] ytrans,
            final boolean mod) {
        if (offset > 0) {
            final Point2D cp = path.getCurrentPoint();
            float x =
                    (mod) ? xtrans[offset] : (float) cp.getX();
            float y =
                    (mod) ? (float) cp.getY() : ytrans[offset];
            path.quadTo(
                    x, y, xtrans[offset], ytrans[
                    offset++]);
        }
    }

    /**
     * Builds the arc through the four points at offset, running from the start-angle point to the
     * end-angle point in the order Arc2D.setAngles uses.
     */
    private static Arc2D arcFromPoints(
            final int offset, final float[] xtran, final float[] ytran) {
        return buildArc(offset, xtran, ytran, false);
    }

    private static Arc2D buildArc(
            int offset,
            final float[] x,
            final float[] y,
            final boolean isclock) {
        final float x1 = x[offset];
        final float y1 = y[offset++];
        final float x2 = x[offset];
        final float y2 = y[offset++];
        final float x3 = x[offset];
        final float y3 = y[offset++];
        final float x4 = x[offset];
        final float y4 = y[offset++];

        // The first two points are opposite corners of the ellipse frame; the other two only fix
        // angles relative to its centre. With a frame from (0,0) to (100,100), start (100,50) and
        // end (50,0), the start angle is 0 and the extent 90 degrees. isclock swaps the two angle
        // points.
        Arc2D arc = new Arc2D.Float();
        arc.setArcType(Arc2D.OPEN);
        arc.setFrame(
                x1,
                y1,
                x2 - x1,
                y2 - y1
        );
        if (isclock) {
            arc.setAngles(x4, y4, x3, y3);
        } else {
            arc.setAngles(x3, y3, x4, y4);
        }
        return arc;
    }

    private static Arc2D buildReversedArc(
            int offset,
            final float[] x,
            final float[] y) {
        final float x1 = x[offset];
        final float y1 = y[offset++];
        final float x2 = x[offset];
        final float y2 = y[offset++];
        final float x3 = x[offset];
        final float y3 = y[offset++];
        final float x4 = x[offset];
        final float y4 = y[offset++];

        Arc2D arc = new Arc2D.Float();
        arc.setArcType(Arc2D.OPEN);
        arc.setFrame(
                x1,
                y1,
                x2 - x1,
                y2 - y1
        );
        arc.setAngles(x3, y3, x4, y4);
        // The extent is replaced by its clockwise counterpart so the arc is traced in the opposite
        // direction from the start point to the end point.
        double aex = ((Arc2D.Float) arc).getAngleExtent();
        ((Arc2D.Float) arc).setAngleExtent((aex < 360) ? aex - 360 : -aex);

        return arc;
    }

    /**
     * Index 0 defers to the parent class. Indexes 1 to 3 use the plain color, ignoring color2 and
     * the gradient, and any other index gives null.
     */
    @Override
    public final Object resolveItem(int sel, Color color, Color color2, FillPaint gradient) {
        switch (sel) {
            case 0:
                return super.resolveItem( 0, color, color2, gradient);
            case 1:
            case 2:
            case 3:
                return color;
        }
        return null;
    }

    /**
     * Only element 0 has a color, the fill passed in; every other element gets null.
     */
    @Override
    public final Color colorOf( int el, Color fill )
    {
        switch ( el )
        {
            case 0:
            {
                return fill;
            }
        }
        return null;
    }

    /**
     * Sets the value reported by isVisible(0) for lines.
     *
     * @param closePath value reported for index 0
     */
    public final void setClosePath(final boolean closePath) {
        this.closePath = closePath;
    }

    /**
     * In line mode, index 0 follows setClosePath and every other index is visible; otherwise the
     * parent class decides.
     */
    @Override
    public final boolean isVisible(int indic) {
        if (isVisible()) {
            return (indic == 0) ? closePath : true;
        } else {
            return super.isVisible(indic);
        }
    }

    /**
     * A shape in line mode never reports a lock; otherwise the parent class decides.
     */
    @Override
    public final boolean isLocked(int type) {
        if (isVisible()) {
            return false;
        } else {
            return super.isLocked(type);
        }
    }

    /**
     * Computes the rotation of an arrowhead at the start or end of the line.
     */
    private double computeAngle(final Shape ahp, final boolean end) {
        // Aims the head along the path near the attachment point: the angle runs from a point on
        // the path, found by ShapeUtils.pointAtDistance at the head's bounding-box height, to the
        // attachment point. For the end of the line, the iterator is first rebuilt through
        // ShapeUtils.toGeneralPath. parts[0] must be a GeneralPath.
        double rang;
        final GeneralPath curve = (GeneralPath) parts[0];
        final Point2D center = (end) ? curve.getCurrentPoint() :
                ShapeUtils.firstPoint(curve);
        PathIterator pathrator =
                curve.getPathIterator(null);
        Point2D movp;
        movp =
                ShapeUtils.pointAtDistance(
                        (pathrator = (end) ? ShapeUtils.toGeneralPath(
                                pathrator, true).getPathIterator(null) :
                                pathrator),
                        ahp.getBounds2D().getHeight());
        // atan gives an angle between -pi/2 and pi/2, which is shifted by -pi/2; adding pi when
        // the centre is not left of the sampled point covers the other half-turn. With centre
        // (0,0) and sample (-10,0) the result is -pi/2 + 0 + pi = pi/2; with sample (10,0) it
        // stays -pi/2. Equal x values make the ratio infinite, so atan gives plus or minus pi/2.
        rang =
                ((-Math.PI) / 2) + Math.atan(
                        (center.getY() - movp.getY()) / (center
                                .getX() - movp.getX()));
        rang += (center.getX() >= movp.getX()) ? Math.PI : 0;
        return rang;
    }

}
