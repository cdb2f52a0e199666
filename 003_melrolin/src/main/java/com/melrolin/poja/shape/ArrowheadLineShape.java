package com.melrolin.poja.shape;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A straight line drawn as a filled area, with optional head and tail shapes at its two ends; the
 * filled outline is cached once built.
 */
public class ArrowheadLineShape extends ComputedShapeBase implements ShapeData {

    /**
     * line width
     */
    private float strokeWidth;

    /**
     * line cap
     */
    private int cap;

    /**
     * dash pattern
     */
    private float[] dashPattern;

    /**
     * head style (0 for none)
     */
    int headIndex;

    /**
     * head parameter
     */
    private int headX;

    /**
     * head parameter
     */
    private int headY;

    /**
     * tail style (0 for none)
     */
    int tailIndex;

    /**
     * tail parameter
     */
    private int tailX;

    /**
     * tail parameter
     */
    private int tailY;

    /**
     * Cached rendered arrow
     */
    private Shape cachedShape;

    /**
     * The unrotated diagonal of the current box, from the top-left to the bottom-right corner.
     */
    final Shape createShape() {
        // Uses the current width and height, which drawPart replaces with the rounded size of the
        // rotated outline.
        return new Line2D.Double(0, 0, width, height);
    }

    /**
     * The parameters map to fields: pcid, indexX and indexY to the head; pttrn, link and hole to
     * the tail; addit to strokeWidth, wdith to dashPattern and bndstl to cap.
     */
    public final void drawPart(int pcid, int indexX, int indexY, int pttrn, int link, int hole, int addit, float[] wdith, int bndstl) {

        // Length of the box diagonal, e.g. 30 by 40 gives 50; the line is first built vertical
        // with this length and then rotated into place.
        double diagonal = Math.sqrt(width * width + height * height);

        // Built along the positive y axis, the same direction buildStrokedShape uses for the
        // arrow.
        Line2D.Double line = new Line2D.Double(0, 0, 0, diagonal);

        // thin line used only to compute the rotated bounds
        BasicStroke wide = new BasicStroke(1.5f,
                cap,
                BasicStroke.JOIN_ROUND,
                10f, dashPattern, 0F);

        // The stroke is built from the cap and dash values held before this call, since the new
        // ones are stored only further down.
        shape = new Area(wide.createStrokedShape(line));

        double rotation;

        // With zero height the line lies flat, so the angle is set directly instead of dividing by
        // zero.
        if (height == 0) {
            rotation = -(Math.PI / 2);
        }
        else {
            // Tilts the vertical line onto the diagonal; e.g. width 30 and height 40 gives about
            // -0.64 radians.
            rotation = -Math.atan(width / (double) height);
        }

        shape = ShapeUtil.rotateShape(shape, rotation, 0F, 0F);

        // Moves the origin and resizes the box to match the rotated outline, so width and height
        // change here.
        updateBounds();

        // save the stroke info
        strokeWidth = addit;
        // cap and dashPattern feed both the bounds stroke and buildStrokedShape; the values stored
        // here are first used by the next drawPart or by the first outline build.
        cap = bndstl;
        dashPattern = wdith;

        headIndex = pcid;
        headX = indexX;
        headY = indexY;

        tailIndex = pttrn;
        tailX = link;
        tailY = hole;

    }

    /**
     * Shifts x and y by the rounded outline origin and rounds the size, so positions snap to whole
     * pixels.
     */
    private void updateBounds() {
        // e.g. bounds starting at (-0.75, 12.4) round to (-1, 12), so x drops by 1 and y grows by
        // 12.
        Rectangle2D bounds = shape.getBounds2D();

        // just round x and y
        int xAdjust = (int) Math.round(bounds.getX());
        int yAdjust = (int) Math.round(bounds.getY());

        setScale(-xAdjust, -yAdjust);
        x += xAdjust;
        y += yAdjust;

        // round width and height
        width = (int) Math.round(bounds.getWidth());
        height = (int) Math.round(bounds.getHeight());
    }

    /**
     * This arrow has no closes, just directed line
     */
    public final boolean isClosed() {
        return false;
    }

    /**
     * This arrow is rendered by filling shape
     */
    public final boolean isFilled() {
        return true;
    }

    /**
     * The ID doesn't make any sense in case of arrows.
     */
    public final Shape getShape(int ID) {
        // The cached outline is never cleared in this class, so later changes to stroke or head
        // values do not reach an already built outline.
        if (cachedShape == null) {
            // Recovers the two ends of the line from the current shape, which drawPart sets.
            Line2D line = endpoints();

            Shape stroked = buildStrokedShape(line);

            double rotation = angleOf(line);

            // Rotation comes before translation: the arrow starts at the origin, so it turns about
            // its own start and then moves to (x1, y1).
            cachedShape = AffineTransform.getRotateInstance(rotation).createTransformedShape(stroked);

            // position it at the original line
            cachedShape = AffineTransform.getTranslateInstance(line.getX1(), line.getY1()).createTransformedShape(cachedShape);
        }

        return cachedShape;
    }

    /**
     * Takes the first four move or line points of the outline: two points are the line itself, and
     * four are the corners of a stroked band whose short edges are averaged to find the center
     * line.
     */
    private Line2D endpoints() {
        // Curve and close segments are skipped and not counted.
        PathIterator iterator = shape.getPathIterator(null);
        Point2D.Double[] points = new Point2D.Double[4];
        double[] coords = new double[6];

        // get first 4 points
        int count = 0;
        // The outline must give either exactly two move or line points, or at least four.
        while ((count < 4) && (!iterator.isDone())) {
            switch (iterator.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:

                    // fall through to line to

                case PathIterator.SEG_LINETO:

                    points[count] = new Point2D.Double(coords[0], coords[1]);
                    count++;

                    break;

                default:

                    break;
            }

            iterator.next();
        }

        // simple
        if (count == 2) {
            // Two points mean the outline is a bare line, which is returned as it is.
            return new Line2D.Double(points[0], points[1]);
        }
        else {

            // take longer parts (that points are connected alternately)
            Line2D.Double result = null;

            // Compares the two sides that meet at the first corner to tell the long sides from the
            // ends.
            double distanceA = lengthOf(new Line2D.Double(points[0], points[1]));
            // e.g. a band 2 wide and 50 long: side 0-1 is 50 and side 0-3 is 2, so the first
            // branch runs.
            double distanceB = lengthOf(new Line2D.Double(points[0], points[3]));

            if (distanceA > distanceB) {
                // The midpoints of the short sides 0-3 and 1-2 are the two ends of the center
                // line.
                double x0 = (points[0].getX() + points[3].getX()) / 2;
                double y0 = (points[0].getY() + points[3].getY()) / 2;
                double x1 = (points[1].getX() + points[2].getX()) / 2;
                double y1 = (points[1].getY() + points[2].getY()) / 2;

                result = new Line2D.Double(x0, y0, x1, y1);
            }
            else {
                // Here 0-1 and 2-3 are the short sides.
                double x0 = (points[0].getX() + points[1].getX()) / 2;
                double y0 = (points[0].getY() + points[1].getY()) / 2;
                double x1 = (points[2].getX() + points[3].getX()) / 2;
                double y1 = (points[2].getY() + points[3].getY()) / 2;

                result = new Line2D.Double(x0, y0, x1, y1);
            }

            return result;
        }
    }

    /**
     * Returns the angle of given line relative to the downward vertical.
     *
     * @return angle of the line in radians
     */
    private static double angleOf(Line2D line) {
        // e.g. a line from (0, 0) to (10, 0) gives 0 - pi/2, and getRotateInstance(-pi/2) takes
        // (0, 1) to (1, 0), onto the line.
        double x = line.getX2() - line.getX1();
        double y = line.getY2() - line.getY1();

        // atan2(100, 0) is pi/2, so a line pointing straight down gives zero.
        return Math.atan2(y, x) - Math.atan2(100, 0);
    }

    /**
     * Builds the arrow along the positive y axis from zero to the line length; the caller rotates
     * and moves it.
     */
    private Shape buildStrokedShape(Line2D line) {
        // Both are fetched even when their index is 0; only the cut and add steps check the index.
        Shape head = ShapeData.defaultSource.createShape(headIndex, headX, headY, strokeWidth);

        Shape tail = ShapeData.defaultSource.createShape(tailIndex, tailX, tailY, strokeWidth);

        if (tail != null) {
            // The tail is moved so its bounds start at the origin before it is placed at the line
            // end.
            tail = ShapeUtil.normalizeShape(tail, 0);
        }

        // wide line (to be cut by the arrows)
        Line2D.Double wideLine = new Line2D.Double(0, 0, 0, lengthOf(line));

        // BasicStroke throws IllegalArgumentException for a negative width, a cap that is not one
        // of its constants, or an empty dash array; a null dashPattern gives a solid line.
        BasicStroke wide = new BasicStroke(strokeWidth,
                cap,
                BasicStroke.JOIN_ROUND,
                10f, dashPattern, 0F);

        Area fullShape = new Area(wide.createStrokedShape(wideLine));

        // if any arrow head
        if (headIndex > 0) {
            // The head cut is used as built, at the origin end; only the tail cut is normalized
            // and moved.
            Shape cut = ShapeData.defaultSource.createOutline(headIndex, headX, headY, strokeWidth);
            if (cut != null) {
                // The line is cut where the head and tail will sit, before they are added, so the
                // stroke does not show past their outlines.
                fullShape.subtract(new Area(cut));
            }
        }

        // any tail
        if (tailIndex > 0) {
            Shape cut = ShapeData.defaultSource.createOutline(tailIndex, tailX, tailY, strokeWidth);
            if (cut != null) {
                // Normalized the same way as the tail itself, so the cut and the added tail line
                // up.
                cut = ShapeUtil.normalizeShape(cut, 0);

                // move to the end of the line
                cut = AffineTransform.getTranslateInstance(0, lengthOf(wideLine)).createTransformedShape(cut);
                fullShape.subtract(new Area(cut));
            }
        }

        // end of the line where the tail is added
        Rectangle2D bounds = fullShape.getBounds2D();
        // Taken after the cuts and before the shapes are added, so the tail sits at the end of the
        // cut line.
        double maxY = bounds.getY() + bounds.getHeight();

        // if any arrow head
        if (headIndex > 0) {
            fullShape.add(new Area(head));
        }

        // any tail
        if (tailIndex > 0) {
            AffineTransform toEnd = new AffineTransform();
            // e.g. a square cap on a 50-long line of width 4 puts maxY at 52 when no cut reaches
            // the end.
            toEnd.setToTranslation(0, maxY);

            Shape toShape = toEnd.createTransformedShape(tail);

            fullShape.add(new Area(toShape));
        }

        return fullShape;
    }

    private static double lengthOf(Line2D line) {
        double x1 = line.getX1();
        double x2 = line.getX2();
        double y1 = line.getY1();
        double y2 = line.getY2();

        // e.g. (0, 0) to (30, 40) gives 50.
        return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    public final Rectangle2D getBounds() {
        // The bounds come from the rotated, placed outline, which builds and caches it on first
        // call.
        Shape shape = getShape(0);

        return shape.getBounds2D();
    }
}
