/*
 * Turns a list of path commands, whose coordinates are guide names, fixed names, integer literals
 * or formulas, into Java2D shapes, and keeps per-shape fill mode, fill flag and stroke flag lists
 * that run parallel to the shape array. buildPaths walks each GeometryPath, resolving each
 * coordinate through resolveValue, which falls back to evaluateFormula and resolveOperand for
 * named guides, and may then add arrow heads, tails and a stroked outline through expandShape. The
 * frame (bounds), paths, guides and adjustments must be set before buildPaths, and buildPaths must
 * run before any method that reads the shape array. When hasCurrentPoint is set, the extra shape
 * set takes the first positions of the index space used by getShape, getFill, getColor and the
 * flag queries, and this geometry's own shapes follow.
 */
package com.melrolin.poja.generalelmts;

import com.melrolin.openxmldoc.shapexmlengine.ArcShape;
import com.melrolin.poja.generalelmts.customgeom.ArcTo;
import com.melrolin.poja.generalelmts.customgeom.ClosePath;
import com.melrolin.poja.generalelmts.customgeom.CubicBezierTo;
import com.melrolin.poja.generalelmts.customgeom.GeometryPath;
import com.melrolin.poja.generalelmts.customgeom.LineTo;
import com.melrolin.poja.generalelmts.customgeom.MoveTo;
import com.melrolin.poja.generalelmts.customgeom.PathCommand;
import com.melrolin.poja.generalelmts.customgeom.QuadBezierTo;
import com.melrolin.poja.generalelmts.customgeom.TextRectangle;
import com.melrolin.poja.shape.ExtraShapeSet;
import com.melrolin.poja.shape.PathShapes;
import com.melrolin.poja.shape.ShapeDefinitions;
import com.melrolin.slides.FillStyle;
import com.melrolin.slides.SlideGeometry;
import com.melrolin.util.GraphicsUtil;
import com.melrolin.util.geom.PathShape;
import com.melrolin.util.geom.ShapeUtils;
import com.melrolin.util.geom.FloatPolygon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Shape geometry built from guide formulas and path commands, together with
 * the fill and stroke information of each resulting path.
 */
public class PresetGeometry
        implements SlideGeometry, Cloneable
{
    /**
     * Output of buildPaths: one shape per GeometryPath, then an optional head, an optional tail
     * and a stroked outline. It stays null until buildPaths runs, so getBounds, rotate, flip and
     * the other transforms throw NullPointerException before that.
     */
    private Shape[]     shapes = null;
    /**
     * Fill mode strings, indexed like shapes: each path's own mode, or "norm" for decorations and
     * the outline; read by getFill, getColor and getFloatNoFill.
     */
    private ArrayList   fillModes = null;
    /**
     * Number of positions counted by buildPaths; getCount reports it, plus the extra shapes when
     * hasCurrentPoint is set.
     */
    private int         shapeCount = 0;
    /**
     * Named formulas; resolveValue searches them last and evaluates the first name that matches,
     * ignoring case.
     */
    private ArrayList   guides = null;
    /**
     * Adjustment guides consulted for names starting with "adj" when the caller's values give no
     * non-zero match.
     */
    private ArrayList   adjustments = null;
    /**
     * Its four edges are guide references that getTextRect resolves against the frame.
     */
    private TextRectangle textRect = null;
    /**
     * GeometryPath list in insertion order; each entry becomes one GeneralPath at the same index
     * of shapes.
     */
    private ArrayList   paths = null;
    /**
     * When true, the extra shape set occupies the lowest positions; setExtraShapes resets it to
     * false if the set's first shape is null.
     */
    private boolean     hasCurrentPoint = false;
    /**
     * Strings "true" or "false" per position, appended in step with shapes; isOutline reads them.
     */
    private ArrayList   strokeFlags = null;
    /**
     * Strings "true" or "false" per position; isFillFlag compares them ignoring case.
     */
    private ArrayList   fillFlags = null;
    /**
     * Set only through setScaled; when true, every built path gets a fill flag of "true".
     */
    private boolean     fillScaled = false;
    /**
     * When false, no path built by buildPaths gets a stroke flag of "true"; fill flags are not
     * affected.
     */
    private boolean     fillEnabled = true;
    /**
     * When true, every coordinate goes through emuToPixels and each path is scaled to the frame
     * size.
     */
    private boolean     scaled = false;
    /**
     * Line width for makeStroke, also passed to the line-end template and cutout lookups.
     */
    private int         strokeWidth = 1;
    private String      type = "";
    private ExtraShapeSet extraShapes = null;
    private String      joinType = "";
    /**
     * Frame that resolveValue reads without a null check, so setFrame or one of the inset or size
     * setters must run before buildPaths.
     */
    private ShapeBounds bounds;
    /**
     * A null pattern gives BasicStroke a solid line.
     */
    private float[]     dashPattern = null;
    private int         strokeCap = BasicStroke.CAP_BUTT;
    /**
     * A style of 0 adds no head; buildPaths calls expandShape only when the head or tail style is
     * non-zero, and expandShape acts only on styles above 0.
     */
    private int         headStyle = 0;
    private int         headWidth = 1;
    private int         headLength = 1;
    /**
     * Same rules as headStyle, applied at the current point of path 0 rather than its first point.
     */
    private int         tailStyle = 0;
    private int         tailWidth = 1;
    private int         tailLength = 1;
    /**
     * Toggled by every flip on exactly one axis; a flip on both axes leaves it unchanged.
     */
    private boolean     flipped;
    /**
     * Running sum of the angles passed to rotateAbout; rotate does not add to it.
     */
    private double      rotation;

    /**
     * Returns the bounds of the Shape's geometry.
     *
     * @return a <code>Rectangle2D</code> that completely encloses the
     * shapes, including the extra shapes if any.
     */
    public final Rectangle2D getBounds() {
        // Clone the array so that wrapping GeneralPath entries in PathShape for measurement
        // leaves the stored shapes untouched.
        Shape[] fShapes = (Shape[])shapes.clone();
        // Each GeneralPath is wrapped in a PathShape for measuring, and the other shape types are
        // measured as they are.
        for(int loop=0; loop < fShapes.length; loop++) {
            if (fShapes[loop] instanceof GeneralPath) {
                fShapes[loop] = new PathShape((GeneralPath)fShapes[loop]);
            }
        }
        // A null transform asks for the bounds of the shapes as they are stored.
        Rectangle2D r = ShapeUtils.transformedBoundsOf(fShapes, null);
        // The first extra shape widens the result only when hasCurrentPoint is set; the other
        // extra shapes are not measured.
        if (hasCurrentPoint()) {
            r.add(extraShapes.getShape(0).getBounds2D());
        }

        return r;
    }

    /**
     * @param values Collection of ShapeGuide objects mapping parameters to actual values
     */
    public final void buildPaths(ArrayList values) {
        // Each path keeps its own current point, so an ArcTo can start from wherever the previous
        // command ended. Example of the scale test below: with scaled false, a resolved X of 25400
        // is larger than 12700 and goes through emuToPixels, while an X of 6000 is used as it is.
        ArrayList  shapeArray = new ArrayList();
        GeometryPath mPath = null;
        GeneralPath p = null;
        PathCommand x;
        // These three lists are created again on each call so repeated builds don't append to old
        // entries; addFillFlag and addStrokeFlag then add one entry per path in order.
        fillModes = new ArrayList();
        strokeFlags = new ArrayList();
        fillFlags = new ArrayList();
        // Counts the paths added and, once expandShape has run, the head and tail as well; it
        // becomes shapeCount.
        int pCount = 0;
        for (int l=0; l < paths.size(); l++) {
            p = new GeneralPath();
            mPath = (GeometryPath)paths.get(l);
            int      ballCount = 0;
            double  currentX = 0;
            double  currentY = 0;
            // Records whether a ClosePath was seen, because in scaled mode a closed path gets a
            // fill flag and a stroke flag of "true" even when its own settings say otherwise.
            boolean fClose = false;
            for (int m = 0; m < mPath.getPartCount(); m++) {
                x = mPath.getPart(m);
                // MoveTo reads only its first point and starts a new subpath there.
                if (x instanceof MoveTo) {
                    String sX = x.getX(0);
                    String sY = x.getY(0);
                    float X = resolveValue(sX,values);
                    float Y = resolveValue(sY,values);
                    // The test is made per coordinate, so in unscaled mode X may be converted
                    // while Y is not, for example X 20000 and Y 500.
                    if ((X > 12700) || (X < -12700) || scaled) {
                        X = GraphicsUtil.emuToPixels(X);
                    }

                    if ((Y > 12700) || (Y < -12700) || scaled) {
                        Y = GraphicsUtil.emuToPixels(Y);
                    }

                    // Updating the current point here lets a following ArcTo be anchored at the
                    // start of the new subpath.
                    p.moveTo(X, Y);
                    currentX = X;
                    currentY = Y;

                } else if (x instanceof LineTo) {
                    String sX = x.getX(0);
                    String sY = x.getY(0);
                    float X = resolveValue(sX,values);
                    float Y = resolveValue(sY,values);
                    if ((X > 12700) || (X < -12700) || scaled) {
                        X = GraphicsUtil.emuToPixels(X);
                    }

                    if ((Y > 12700) || (Y < -12700) || scaled) {
                        Y = GraphicsUtil.emuToPixels(Y);
                    }

                    p.lineTo(X, Y);
                    ballCount++;
                    currentX = X;
                    currentY = Y;
                } else if (x instanceof CubicBezierTo) {
                    String x1 = x.getX(0);
                    String y1 = x.getY(0);
                    String x2 = x.getX(1);
                    String y2 = x.getY(1);
                    String x3 = x.getX(2);
                    String y3 = x.getY(2);
                    float X1 = resolveValue(x1,values);
                    float Y1 = resolveValue(y1,values);
                    float X2 = resolveValue(x2,values);
                    float Y2 = resolveValue(y2,values);
                    float X3 = resolveValue(x3,values);
                    float Y3 = resolveValue(y3,values);
                    if ((X1 > 12700) || (X1 < -12700) || scaled) {
                        X1 = GraphicsUtil.emuToPixels(X1);
                    }

                    if ((Y1 > 12700) || (Y1 < -12700) || scaled) {
                        Y1 = GraphicsUtil.emuToPixels(Y1);
                    }

                    if ((X2 > 12700) || (X2 < -12700) || scaled) {
                        X2 = GraphicsUtil.emuToPixels(X2);
                    }

                    if ((Y2 > 12700) || (Y2 < -12700) || scaled) {
                        Y2 = GraphicsUtil.emuToPixels(Y2);
                    }

                    if ((X3 > 12700) || (X3 < -12700) || scaled) {
                        X3 = GraphicsUtil.emuToPixels(X3);
                    }

                    if ((Y3 > 12700) || (Y3 < -12700) || scaled) {
                        Y3 = GraphicsUtil.emuToPixels(Y3);
                    }

                    p.curveTo(X1, Y1, X2, Y2, X3, Y3);
                    ballCount++;
                    currentX = X3;
                    currentY = Y3;
                } else if (x instanceof QuadBezierTo) {
                    String x1 = x.getX(0);
                    String y1 = x.getY(0);
                    String x2 = x.getX(1);
                    String y2 = x.getY(1);
                    float X1 = resolveValue(x1,values);
                    float Y1 = resolveValue(y1,values);
                    float X2 = resolveValue(x2,values);
                    float Y2 = resolveValue(y2,values);
                    if ((X1 > 12700) || (X1 < -12700) || scaled) {
                        X1 = GraphicsUtil.emuToPixels(X1);
                    }

                    if ((Y1 > 12700) || (Y1 < -12700) || scaled) {
                        Y1 = GraphicsUtil.emuToPixels(Y1);
                    }

                    if ((X2 > 12700) || (X2 < -12700) || scaled) {
                        X2 = GraphicsUtil.emuToPixels(X2);
                    }

                    if ((Y2 > 12700) || (Y2 < -12700) || scaled) {
                        Y2 = GraphicsUtil.emuToPixels(Y2);
                    }

                    p.quadTo(X1, Y1, X2, Y2);
                    ballCount++;
                    currentX = X2;
                    currentY = Y2;
                } else if (x instanceof ArcTo) {
                    String wR = x.getWidthRadius();
                    String stA = x.getStartAngle();
                    String X = x.getSwingAngle();
                    String hR = x.getHeightRadius();
                    float WR = 0;
                    // A plain unsigned digit string is read as a literal EMU radius, converted to
                    // a pixel count and doubled to give a diameter. A guide name is resolved and
                    // then doubled. An empty string also matches this
                    // pattern, and Float.parseFloat throws on it.
                    // A guide-resolved radius goes through the same EMU test as the points.
                    if (wR.matches("\\d*")) {
                        WR = GraphicsUtil.emuToPixelCount((long)Float.parseFloat(wR)) * 2L;
                    }
                    else {
                        WR = resolveValue(wR,values);
                        if ((WR > 12700) || (WR < -12700) || scaled) {
                            WR = GraphicsUtil.emuToPixels(WR);
                        }
                        WR *= 2;
                    }

                    float STA = 0,
                            ax = 0;
                    // A plain digit start angle is always divided by 60000, for example "5400000"
                    // gives 90.
                    if (stA.matches("\\d*")) {
                        STA = Float.parseFloat(stA);
                        STA = STA / 60000;
                    }
                    else {
                        STA = resolveValue(stA,values);
                        // A guide-resolved angle is divided only when its magnitude is above
                        // 60000, so a guide that already yields 90, such as cd4, is used
                        // unchanged.
                        if ((STA > 60000) || (STA < -60000)) {
                            STA = STA / 60000;
                        }
                    }

                    // Unlike the start angle, the swing pattern accepts leading minus signs, so a
                    // negative literal swing is parsed and divided the same way.
                    if (X.matches("-*\\d*")) {
                        ax = Float.parseFloat(X);
                        ax = ax / 60000;
                    }
                    else {
                        ax = resolveValue(X,values);
                        if ((ax > 60000) || (ax < -60000)) {
                            ax = ax / 60000;
                        }
                    }

                    // The height radius follows the same rules as the width radius above.
                    float HR = 0;
                    if (hR.matches("\\d*")) {
                        HR = GraphicsUtil.emuToPixelCount((long)Float.parseFloat(hR)) * 2L;
                    }
                    else {
                        HR = resolveValue(hR,values);
                        if ((HR > 12700) || (HR < -12700) || scaled) {
                            HR = GraphicsUtil.emuToPixels(HR);
                        }
                        HR *= 2;
                    }

                    // If either diameter is 0, no arc is added and the current point stays where
                    // it was.
                    if (HR != 0 && WR != 0) {
                        // The start angle is mirrored and the swing negated before ArcShape gets
                        // them; for example a start of 90 and a swing of 90 become 270 and -90.
                        float notAdjStart = 360 - STA;
                        float nAX = ax * -1;
                        // This first arc is built only to find out where its start point lands
                        // relative to the current point.
                        ArcShape arc =
                                new ArcShape((float)currentX, (float)currentY, HR, WR, notAdjStart, nAX, Arc2D.OPEN);
                        Point2D apo = arc.getStartPoint();
                        // shift the arc so that it starts at the current point
                        double delX = apo.getX() - currentX;
                        double delY = apo.getY() - currentY;
                        // The offset is applied in reverse: if the probe arc starts 10 units right
                        // of the current point, the rebuilt arc gets an origin 10 units to the
                        // left.
                        float adjXStart = (float)(currentX - delX);
                        float adjYStart = (float)(currentY - delY);
                        arc = new ArcShape(adjXStart, adjYStart, HR, WR, notAdjStart, nAX, Arc2D.OPEN);
                        // With connect set to true, the arc joins the current subpath instead of
                        // opening a new one.
                        p.append(arc, true);
                        // The arc's end point becomes the anchor for the next command.
                        Point2D newEP = arc.getEndPoint();
                        currentX = newEP.getX();
                        currentY = newEP.getY();
                    }
                }
                else if (x instanceof ClosePath) {
                    p.closePath();
                    fClose = true;
                }
            }

            // In scaled mode each path is stretched from its own declared size to the frame size.
            // A size of 0, -1 or equal to the frame leaves that axis at 1; for example, a frame
            // width of 200 and a path width of 100 give sX = 2.
            if (scaled) {
                double sX = 1;
                double sY = 1;
                if (mPath.getHeight() != 0 && mPath.getHeight() != -1 && mPath.getHeight() != bounds.getHeight()) {
                    sY = (double)bounds.getHeight() / mPath.getHeight();
                }

                if (mPath.getWidth() != 0 && mPath.getWidth() != -1 && mPath.getWidth() != bounds.getWidth()) {
                    sX = (double)bounds.getWidth() / mPath.getWidth();
                }

                AffineTransform at = AffineTransform.getScaleInstance(sX, sY);
                // The path is transformed in place, so it stays a GeneralPath.
                p.transform(at);
            }

            // The shape, fill mode, fill flag and stroke flag for this path are all added at the
            // same index.
            shapeArray.add(p);
            pCount++;
            fillModes.add(mPath.getFillMode());
            // A path is left unfilled only when fillScaled is false, its mode is "none" or scaled
            // is on, and it is not a closed path in scaled mode. For example, with scaled on and
            // fillScaled off, an open path gets "false" and a closed one gets "true".
            if ((!fillScaled && (mPath.getFillMode().equalsIgnoreCase("none") || scaled)) && !(scaled && fClose)) {
                addFillFlag("false");
            }
            else {
                addFillFlag("true");
            }

            // A path is stroked when fill is enabled and either the path asks for a stroke or it
            // is closed in scaled mode.
            if (fillEnabled && (mPath.isStroked() || (scaled && fClose))) {
                addStrokeFlag("true");
            }
            else {
                addStrokeFlag("false");
            }
        }

        // The list is copied into a fixed array because the transform methods replace entries by
        // index.
        shapes = new Shape[shapeArray.size()];
        for (int l=0; l < shapeArray.size(); l++) {
            shapes[l] = (Shape)shapeArray.get(l);
        }

        // add the line end decorations (arrow heads and tails)
        if ((tailStyle != 0) || (headStyle != 0)) {
            // expandShape returns the count with the head and tail added.
            pCount = expandShape(pCount);
        }

        shapeCount = pCount;
    }

    /**
     * Adds line-end decorations to path 0 and turns path 0 into a filled outline. Each head or
     * tail template from ShapeDefinitions.mapper is rotated about the origin by computeAngle,
     * moved to the first point (head) or current point (tail) of path 0, and appended with fill
     * true, stroke false and mode "norm". Any cutout shapes are collected and then subtracted from
     * the stroked outline of path 0. That outline is appended at the end of the array and also
     * stored at index 0, with index 0 switched to filled, unstroked and "norm". shapes[0] must
     * still be a GeneralPath when this runs.
     */
    private int expandShape(int pCount) {
        // Collects the cutouts of the head and the tail so both are removed from the outline in
        // one subtraction.
        Area subtractMe = new Area();
        if (headStyle > 0) {
            Shape headTemplate = ShapeDefinitions.mapper.getLineEnd(headStyle, headWidth, headLength, strokeWidth);
            // When the lookup returns no template for the style, no head is added and the count
            // does not change.
            if (headTemplate != null) {
                double angle = computeAngle(headTemplate,false);
                // part of the line that the head covers
                Shape subShape = ShapeDefinitions.mapper.getLineEndCutout(headStyle, headWidth, headLength, strokeWidth);
                if (subShape != null) {
                    // Rotation happens about the origin before the translation, so the template
                    // turns around its own anchor and is then placed at the end point.
                    subShape = PathShapes.rotate(subShape, angle, 0, 0);
                }

                headTemplate = PathShapes.rotate(headTemplate, angle, 0, 0);
                Point2D ep = getEndPoint(false);
                AffineTransform temp = AffineTransform.getTranslateInstance(ep.getX(), ep.getY());
                headTemplate = temp.createTransformedShape(headTemplate);
                if (subShape != null) {
                    subShape = temp.createTransformedShape(subShape);
                }

                // The array grows by one, and the new last slot gets the head; the flag and mode
                // lists grow in step just below.
                Shape[] mArray = shapes;
                shapes = new Shape[(mArray.length + 1)];
                System.arraycopy(mArray, 0, shapes, 0, mArray.length);
                shapes[(shapes.length - 1)] = headTemplate;
                pCount++;
                addFillFlag("true");
                addStrokeFlag("false");
                fillModes.add("norm");
                if (subShape != null) {
                    subtractMe.add(new Area(subShape));
                }
            }
        }

        if (tailStyle > 0) {
            Shape tailTemplate = ShapeDefinitions.mapper.getLineEnd(tailStyle, tailWidth, tailLength, strokeWidth);
            if (tailTemplate != null) {
                // The tail's angle is measured at the current point of path 0 rather than its
                // first point.
                double angle = computeAngle(tailTemplate,true);
                Shape subShape = ShapeDefinitions.mapper.getLineEndCutout(tailStyle, tailWidth, tailLength, strokeWidth);
                if (subShape != null) {
                    subShape = PathShapes.rotate(subShape, angle, 0, 0);
                }

                tailTemplate = PathShapes.rotate(tailTemplate, angle, 0, 0);
                Point2D ep = getEndPoint(true);
                AffineTransform temp = AffineTransform.getTranslateInstance(ep.getX(), ep.getY());
                tailTemplate = temp.createTransformedShape(tailTemplate);
                if (subShape != null) {
                    subShape = temp.createTransformedShape(subShape);
                }

                Shape[] mArray = shapes;
                shapes = new Shape[(mArray.length + 1)];
                System.arraycopy(mArray, 0, shapes, 0, mArray.length);
                shapes[(shapes.length - 1)] = tailTemplate;
                pCount++;
                addFillFlag("true");
                addStrokeFlag("false");
                fillModes.add("norm");
                if (subShape != null) {
                    subtractMe.add(new Area(subShape));
                }
            }
        }

        // The stroked outline of path 0, minus the cutouts, is appended; the same Area object is
        // then also put at index 0, so it ends up at two positions.
        Shape[] mArray = shapes;
        shapes = new Shape[(mArray.length + 1)];
        System.arraycopy(mArray, 0, shapes, 0, mArray.length);
        shapes[(shapes.length - 1)] = strokeShape(shapes[0]);
        shapes[(shapes.length - 1)] = new Area(shapes[(shapes.length - 1)]);
        ((Area)(shapes[(shapes.length - 1)])).subtract(subtractMe);
        shapes[0] = shapes[(shapes.length - 1)];
        // Index 0 now holds a stroke outline, so it is filled with the normal colour and not
        // stroked again.
        fillFlags.set(0,"true");
        strokeFlags.set(0,"false");
        fillModes.set(0,"norm");
        return pCount;
    }

    /**
     * Returns the rotation, in radians, for a line-end template. It uses the direction from the
     * chosen end of path 0 toward the point that lies one template height along the path. The tail
     * uses the current point and the path built by ShapeUtils.toGeneralPath with true. The head uses
     * the start point.
     */
    private double computeAngle(Shape template, boolean endPoint) {
        // The angle is made from the direction between the end point and a point one template
        // height along the path.
        double angle = 0;
        GeneralPath p = (GeneralPath)shapes[0];
        if (endPoint) {
            Point2D ep = p.getCurrentPoint();
            Shape goodPath = ShapeUtils.toGeneralPath(p.getPathIterator(null), true);
            Point2D tagCenter = ShapeUtils.pointAtDistance(goodPath.getPathIterator(null), template.getBounds2D().getHeight());
            // atan covers only -π/2 to π/2, so π is added when the end point is right of or level
            // with the sample point. Example: end (0,0), sample (10,0) gives atan 0 and an angle
            // of -π/2; a sample at (-10,0) gives π/2. If dx is 0 and dy is not, atan of the
            // infinite quotient is ±π/2; if both are 0 the result is NaN.
            angle = (0 - Math.PI / 2) + Math.atan((ep.getY() - tagCenter.getY()) / (ep.getX() - tagCenter.getX()));
            if (ep.getX() >= tagCenter.getX()) {
                angle += Math.PI;
            }
        }
        else {
            // The head uses the first point of path 0 and measures the distance along the path as
            // it is stored.
            Point2D ep = ShapeUtils.firstPoint(p);
            Point2D tagCenter = ShapeUtils.pointAtDistance(p.getPathIterator(null), template.getBounds2D().getHeight());
            angle = (0 - Math.PI / 2) + Math.atan((ep.getY() - tagCenter.getY()) / (ep.getX() - tagCenter.getX()));
            if (ep.getX() >= tagCenter.getX()) {
                angle += Math.PI;
            }
        }

        return angle;
    }

    /**
     * Gives the anchor for a line end: the current point of path 0 for the tail when the flag is
     * true, its first point for the head otherwise. shapes[0] must be a GeneralPath, which holds
     * straight after buildPaths.
     */
    private Point2D getEndPoint(boolean endPoint) {
        Point2D ep = null;
        if (endPoint) {
            GeneralPath p = (GeneralPath)shapes[0];
            ep = p.getCurrentPoint();
        }
        else {
            ep = ShapeUtils.firstPoint((GeneralPath)shapes[0]);
        }

        return ep;
    }

    /**
     * Replaces a shape with the filled outline that makeStroke would draw, so it can be filled and
     * clipped as an Area; null is returned unchanged.
     */
    private Shape strokeShape(Shape sh) {
        if (sh != null) {
            Stroke bs = makeStroke();
            sh = bs.createStrokedShape(sh);
        }

        return sh;
    }

    /**
     * Builds the stroke from strokeWidth, strokeCap and dashPattern, always with a round join and
     * a miter limit of 10; getJoin is not consulted here.
     */
    private Stroke makeStroke() {
        return new BasicStroke(strokeWidth,                     // Line width
                strokeCap,                       // End cap
                BasicStroke.JOIN_ROUND,   // Join style
                10.0f,                   // Miter limit
                dashPattern,             // Dash pattern
                0.0f);                   // Dash phase
    }

    /**
     * Resolves a coordinate or operand name in this order: "adj" names, fixed frame and angle
     * names, integer literals, then guide formulas. Anything that matches none of these gives 0.
     * Frame width and height are read as longs on every call.
     */
    private float resolveValue(String sX, ArrayList values) {
        float X = 0;
        long wR = bounds.getWidth();
        long hR = bounds.getHeight();
        // The first guide in values whose name matches, ignoring case, wins; its formula is parsed
        // from the fifth character on, for example "val 25000" gives 25000.
        if (sX.startsWith("adj")) {
            if (values != null) {
                for (int l=0; l < values.size(); l++) {
                    ShapeGuide myValue = (ShapeGuide)values.get(l);
                    if (myValue.getName().equalsIgnoreCase(sX)) {
                        String vS = myValue.getFormula();
                        X = Float.parseFloat(vS.substring(4));
                        break;
                    }
                }
            }

            // The adjustments are consulted when values gave 0, including an explicit 0.
            // adjustments.size() is called without a null check, so this path needs at least one
            // addAdjustment call.
            if (X == 0) {
                for (int m=0; m < adjustments.size(); m++) {
                    ShapeGuide myGuide = (ShapeGuide)adjustments.get(m);
                    if (myGuide.getName().equalsIgnoreCase(sX)) {
                        String vS = myGuide.getFormula();
                        X = Float.parseFloat(vS.substring(4));
                        return X;
                    }
                }
            }
        }
        else if (sX.equalsIgnoreCase("l")) {
            // l and t are 0, while r and w give the frame width, and b and h give the frame
            // height.
            X = 0;
        }
        else if (sX.equalsIgnoreCase("t")) {
            X = 0;
        }
        else if (sX.equalsIgnoreCase("r")) {
            X = wR;
        }
        else if (sX.equalsIgnoreCase("b")) {
            X = hR;
        }
        else if (sX.equalsIgnoreCase("3cd4")) {
            // These names return fixed numbers that are below 60000, so ArcTo uses them unchanged
            // as angles: 3cd4 270, 3cd8 135, 5cd8 225, 7cd8 315, cd2 180, cd4 90, cd8 45.
            X = 270;
        }
        else if (sX.equalsIgnoreCase("3cd8")) {
            X = 135;
        }
        else if (sX.equalsIgnoreCase("5cd8")) {
            X = 225;
        }
        else if (sX.equalsIgnoreCase("7cd8")) {
            X = 315;
        }
        else if (sX.equalsIgnoreCase("cd2")) {
            X = 180;
        }
        else if (sX.equalsIgnoreCase("cd4")) {
            X = 90;
        }
        else if (sX.equalsIgnoreCase("cd8")) {
            X = 45;
        }
        else if (sX.equalsIgnoreCase("h")) {
            X = hR;
        }
        else if (sX.equalsIgnoreCase("hc")) {
            // hc and vc are the horizontal and vertical centres; the hd and wd names divide the
            // height or width by the number that follows.
            X = wR / 2.0f;
        }
        else if (sX.equalsIgnoreCase("hd2")) {
            X = hR / 2.0f;
        }
        else if (sX.equalsIgnoreCase("hd4")) {
            X = hR / 4.0f;
        }
        else if (sX.equalsIgnoreCase("hd5")) {
            X = hR / 5.0f;
        }
        else if (sX.equalsIgnoreCase("hd6")) {
            X = hR / 6.0f;
        }
        else if (sX.equalsIgnoreCase("hd8")) {
            X = hR / 8.0f;
        }
        else if (sX.equalsIgnoreCase("ls")) {
            // ls and ss take the larger and smaller frame side; for a 300 by 200 frame, ls is 300,
            // ss 200, ssd2 100 and ssd4 50.
            X = Math.max(wR, hR);
        }
        else if (sX.equalsIgnoreCase("ss")) {
            X = Math.min(wR, hR);
        }
        else if (sX.equalsIgnoreCase("ssd2")) {
            X = Math.min(wR, hR);
            X = X / 2;
        }
        else if (sX.equalsIgnoreCase("ssd4")) {
            X = Math.min(wR, hR);
            X = X / 4;
        }
        else if (sX.equalsIgnoreCase("ssd8")) {
            X = Math.min(wR, hR);
            X = X / 8;
        }
        else if (sX.equalsIgnoreCase("vc")) {
            X = hR / 2.0f;
        }
        else if (sX.equalsIgnoreCase("w")) {
            X = wR;
        }
        else if (sX.equalsIgnoreCase("wd2")) {
            X = wR / 2.0f;
        }
        else if (sX.equalsIgnoreCase("wd4")) {
            X = wR / 4.0f;
        }
        else if (sX.equalsIgnoreCase("wd5")) {
            X = wR / 5.0f;
        }
        else if (sX.equalsIgnoreCase("wd6")) {
            X = wR / 6.0f;
        }
        else if (sX.equalsIgnoreCase("wd8")) {
            X = wR / 8.0f;
        }
        else if (sX.equalsIgnoreCase("wd10")) {
            X = wR / 10.0f;
        }
        else if (sX.matches("\\d*") || sX.matches("-\\d*")) {
            X = Float.parseFloat(sX);
        }
        else {
            // The first guide with a matching name is evaluated recursively, so guides may refer
            // to other guides. guides.size() is called without a null check.
            for (int k=0; k < guides.size(); k++) {
                ShapeGuide myGuide = (ShapeGuide)guides.get(k);
                if (myGuide.getName().equalsIgnoreCase(sX)) {
                    return evaluateFormula(myGuide.getFormula(),values);
                }
            }
        }

        return X;
    }

    /**
     * Splits the formula on whitespace, picks the operator by the prefix of the first token, and
     * resolves each operand through resolveOperand. An unknown operator gives 0, and a formula
     * with fewer operands than its operator reads throws NoSuchElementException.
     */
    private float evaluateFormula(String fullFormula, ArrayList values) {
        float retVal = 0;
        StringTokenizer stForm = new StringTokenizer(fullFormula);
        String function = stForm.nextToken();
        if (function.startsWith("*/")) {
            String op1 = stForm.nextToken();
            String op2 = stForm.nextToken();
            String op3 = stForm.nextToken();
            retVal = resolveOperand(op1, values) * resolveOperand(op2, values) / resolveOperand(op3, values);
        }
        else if (function.startsWith("+-")) {
            String op1 = stForm.nextToken();
            String op2 = stForm.nextToken();
            String op3 = stForm.nextToken();
            // Computes a + b - c, for example "+- 10 5 3" gives 12.
            retVal = resolveOperand(op1, values) + resolveOperand(op2, values) - resolveOperand(op3, values);
        }
        else if (function.startsWith("+/")) {
            String op1 = stForm.nextToken();
            String op2 = stForm.nextToken();
            String op3 = stForm.nextToken();
            // Computes (a + b) / c, for example "+/ l r 2" gives the midpoint between left and
            // right.
            retVal = (resolveOperand(op1, values) + resolveOperand(op2, values)) / resolveOperand(op3, values);
        }
        else if (function.startsWith("?:")) {
            String op01 = stForm.nextToken();
            String op02 = stForm.nextToken();
            String op03 = stForm.nextToken();
            float fif = resolveOperand(op01, values);
            float dat = resolveOperand(op02, values);
            float dis = resolveOperand(op03, values);
            // Only a strictly positive test value picks the second operand; 0 and negative values
            // pick the third.
            if (fif > 0) {
                retVal = dat;
            }
            else {
                retVal = dis;
            }
        }
        else if (function.startsWith("abs")) {
            String op0 = stForm.nextToken();
            retVal = Math.abs(resolveOperand(op0, values));
        }
        else if (function.startsWith("at2")) {
            String op0 = stForm.nextToken();
            String op1 = stForm.nextToken();
            // The second operand is the y argument of atan2, so "at2 1 1" gives 45 and "at2 -1 0"
            // gives 180.
            float wR = resolveOperand(op0, values);
            float hR = resolveOperand(op1, values);
            // The "at2" operator uses atan2, so the quadrant is kept.
            retVal = (float)Math.toDegrees(Math.atan2(hR, wR));
        }
        else if (function.startsWith("cat2")) {
            String op1 = stForm.nextToken();
            String op2 = stForm.nextToken();
            String op3 = stForm.nextToken();
            // Example: "cat2 10 3 4" gives 10 times cos(atan2(4, 3)), which is 10 times 0.6, or 6.
            float wR = resolveOperand(op1, values);
            float hR = resolveOperand(op2, values);
            float alpha = resolveOperand(op3, values);
            // Both cat2 and sat2 scale the first operand by the cosine or sine of atan2(c, b).
            retVal = wR * (float)Math.cos(Math.atan2(alpha, hR));
        }
        else if (function.startsWith("cos")) {
            String op1 = stForm.nextToken();
            String op2 = stForm.nextToken();
            float wR = resolveOperand(op1, values);
            float alpha = resolveOperand(op2, values);
            // The angle operand is in degrees: "cos 100 60" gives about 50.
            float theta = (float)Math.toRadians(alpha);
            retVal = wR * (float)Math.cos(theta);
        }
        else if (function.startsWith("max")) {
            String op1 = stForm.nextToken();
            String op2 = stForm.nextToken();
            // max and min compare the two resolved operands.
            retVal = Math.max(resolveOperand(op1, values), resolveOperand(op2, values));
        }
        else if (function.startsWith("min")) {
            String op1 = stForm.nextToken();
            String op2 = stForm.nextToken();
            retVal = Math.min(resolveOperand(op1, values), resolveOperand(op2, values));
        }
        else if (function.startsWith("mod")) {
            String op01 = stForm.nextToken();
            String op02 = stForm.nextToken();
            String op03 = stForm.nextToken();
            float dat1 = resolveOperand(op01, values);
            float dat2 = resolveOperand(op02, values);
            float dat3 = resolveOperand(op03, values);
            // Gives the length of the three-component vector: "mod 3 4 0" gives 5.
            retVal = (float)Math.sqrt((float)Math.pow(dat1, 2.0d) + (float)Math.pow(dat2, 2.0d) + (float)Math.pow(dat3, 2.0d));
        }
        else if (function.startsWith("pin")) {
            String op01 = stForm.nextToken();
            String op02 = stForm.nextToken();
            String op03 = stForm.nextToken();
            float low   = resolveOperand(op01, values);
            float value = resolveOperand(op02, values);
            float high  = resolveOperand(op03, values);
            // Clamps the middle operand between the first and third: "pin 0 150 100" gives 100. If
            // low is above high, the low test is applied first.
            if (value < low) {
                retVal = low;
            }
            else if (value > high) {
                retVal = high;
            }
            else {
                retVal = value;
            }
        }
        else if (function.startsWith("sat2")) {
            String op1 = stForm.nextToken();
            String op2 = stForm.nextToken();
            String op3 = stForm.nextToken();
            float wR = resolveOperand(op1, values);
            float hR = resolveOperand(op2, values);
            float alpha = resolveOperand(op3, values);
            // Example: "sat2 10 3 4" gives 10 times sin(atan2(4, 3)), which is 10 times 0.8, or 8.
            retVal = wR * (float)Math.sin(Math.atan2(alpha, hR));
        }
        else if (function.startsWith("sin")) {
            String op1 = stForm.nextToken();
            String op2 = stForm.nextToken();
            float wR = resolveOperand(op1, values);
            float alpha = resolveOperand(op2, values);
            // The degree operand is turned into radians before rounding, so "sin 100 30" gives
            // about 50.
            retVal = (float)Math.toRadians(alpha);
            // round the angle to ten decimals
            double bad  = Math.round(retVal * 10000000000.0d);
            retVal = (float)(bad / 10000000000L);
            retVal = wR * (float)Math.sin(retVal);
        }
        else if (function.startsWith("sqrt")) {
            String op01 = stForm.nextToken();
            // A negative operand gives NaN.
            retVal = (float)Math.sqrt(resolveOperand(op01, values));
        }
        else if (function.startsWith("tan")) {
            String op1 = stForm.nextToken();
            String op2 = stForm.nextToken();
            float wR = resolveOperand(op1, values);
            float alpha = resolveOperand(op2, values);
            float theta = (float)Math.toRadians(alpha);
            // Example: "tan 100 45" gives about 100.
            retVal = wR * (float)Math.tan(theta);
        }
        else if (function.startsWith("val")) {
            String op0 = stForm.nextToken();
            // val passes a single resolved operand through unchanged.
            retVal = resolveOperand(op0, values);
        }

        return retVal;
    }

    /**
     * Turns one formula token into a number: "w", "adj1" and "3cd4" match the first pattern and go
     * through resolveValue, "-5" is parsed as -5, and a decimal such as "1.5" matches neither
     * pattern.
     */
    private float resolveOperand(String op, ArrayList values) {
        float retVal = 0;
        // Names, optionally led or followed by digits, are resolved as guides, and digit strings
        // with an optional minus sign are parsed. Any other operand evaluates to 0.
        if (op.matches("\\d*[a-zA-Z]+?\\d*")) {
            retVal = resolveValue(op,values);
        }
        else if (op.matches("-?\\d+")) {
            retVal = Float.parseFloat(op);
        }

        return retVal;
    }

    /**
     * Rotates every stored shape by a about the point at half the frame width and half the frame
     * height, replacing each one with a transformed copy. A value that is an exact multiple of
     * 360, including 0, leaves the shapes unchanged. The extra shapes are not touched, and the
     * rotation field is not updated here.
     */
    public final void rotate(double a) {
        if (a % 360.0d != 0) {
            float vc    = bounds.getWidth() / 2.0f;
            float hc    = bounds.getHeight() / 2.0f;
            // reverse the direction when flipped on exactly one axis
            if ((bounds.isFlipH() || bounds.isFlipV()) &&
                !(bounds.isFlipH() && bounds.isFlipV()))  {
                a    *= -1;
            }

            // The angle passes to getRotateInstance, which reads it in radians.
            AffineTransform at = AffineTransform.getRotateInstance(a, vc, hc);
            for (int loop=0; loop < shapes.length; loop++) {
                shapes[loop] = at.createTransformedShape(shapes[loop]);
            }
        }
    }

    /**
     * Mirrors the stored shapes across the frame centre; a horizontal flip maps x to width minus
     * x, so x 30 in a 200 wide frame becomes 170. With both flags set, both axes are mirrored, and
     * with neither set, the shapes stay as they are. The flipped field changes only for a flip on
     * exactly one axis.
     */
    public final void flip(boolean h, boolean v) {
        float wR = bounds.getWidth() / 2.0f;
        float hR = bounds.getHeight() / 2.0f;
        AffineTransform at = null;
        if (h && v) {
            at = new AffineTransform(-1.0f, 0.0f, 0.0f, -1.0f, wR * 2, hR * 2);
        }
        else if (h) {
            at = new AffineTransform(-1.0f, 0.0f, 0.0f, 1.0f, wR * 2, 0.0f);
        }
        else if (v) {
            at = new AffineTransform(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, hR * 2);
        }

        if (at != null) {
            for (int loop=0; loop < shapes.length; loop++) {
                shapes[loop] = at.createTransformedShape(shapes[loop]);
            }
       }

        if ((h && !v) || (!h && v)) {
            toggleFlipped();
        }
    }

    /**
     * Shifts every stored shape by (x, y). A Polygon is moved in place with rounded offsets, for
     * example 2.5 becomes 3, because its coordinates are ints. A FloatPolygon is moved in place
     * with the exact values, and any other shape is replaced by a translated copy. The frame and
     * the extra shapes do not move.
     */
    public final void translate2(float x, float y) {
        for (int loop=0; loop < shapes.length; loop++) {
            if (shapes[loop] instanceof Polygon) {
                ((Polygon)shapes[loop]).translate(Math.round(x), Math.round(y));
            }
            else {
                if (shapes[loop] instanceof FloatPolygon) {
                    ((FloatPolygon)shapes[loop]).translate(x, y);
                }
                else {
                    AffineTransform at = AffineTransform.getTranslateInstance(x, y);
                    shapes[loop] = at.createTransformedShape(shapes[loop]);
                }
            }
        }
    }

    /**
     * Scales the frame size by w and h, moves its origin and scales each shape. The compound long
     * multiply truncates, so a width of 1000 times 0.33 becomes 330. The origin is divided by 8,
     * using long division, moved away from (x, y) by the factor and multiplied by 8 again.
     * Example: X 800, x 50, w 2 gives 800 / 8 = 100, then 50 + 50 × 2 = 150, and 150 × 8 = 1200.
     */
    public final void resize(float w, float h, float x, float y) {
        long tL = bounds.getWidth();
        long lR = bounds.getHeight();
        tL *= w;
        lR *= h;
        bounds.setWidth(tL);
        bounds.setHeight(lR);
        tL = bounds.getX();
        lR = bounds.getY();
        bounds.setX(Math.round(x + (tL / 8 - x) * w) * 8);
        bounds.setY(Math.round(y + (lR / 8 - y) * h) * 8);
        for (int loop=0; loop < shapes.length; loop++) {
            shapes[loop] = PathShapes.scale(shapes[loop], w, h);
        }
    }

    /**
     * Object.clone copies field values only, so the copy shares the shape array, every list and
     * the frame with this object.
     */
    @Override
    public final Object clone() {
        try {
            PresetGeometry pg = (PresetGeometry)super.clone();

            return pg;
        } catch (CloneNotSupportedException e) {
            // should never happen since we implement Cloneable
            throw new Error("This should not occur since we implement " +
                    "Cloneable");
        }
    }

    /**
     * Like clone, but the copy gets its own list objects for adjustments, flags, paths, fill modes
     * and guides. ArrayList.clone copies only references, so the elements themselves are shared.
     * The shape array, frame, extra shapes, text rectangle and dash pattern are shared as well.
     */
    public final Object copy() {

        try {
            PresetGeometry newPG = (PresetGeometry)super.clone();
            if (adjustments != null) {
                newPG.adjustments = (ArrayList)adjustments.clone();
            }

            if (fillFlags != null) {
                newPG.fillFlags = (ArrayList)fillFlags.clone();
            }

            if (strokeFlags != null) {
                newPG.strokeFlags = (ArrayList)strokeFlags.clone();
            }

            if (paths != null) {
                newPG.paths = (ArrayList)paths.clone();
            }

            if (fillModes != null) {
                newPG.fillModes = (ArrayList)fillModes.clone();
            }

            if (guides != null) {
                newPG.guides = (ArrayList)guides.clone();
            }

            return newPG;
        } catch (CloneNotSupportedException e) {
            // should never happen since we implement Cloneable
            throw new Error("This should not occur since we implement " +
                    "Cloneable");
        }
    }

    /**
     * The count matches the index space of getShape: extra shapes first when hasCurrentPoint is
     * set, then this geometry's own count.
     */
    public final int getCount() {
        int retVal = 0;
        if (hasCurrentPoint) {
            retVal = (shapeCount + extraShapes.getCount());
        }
        else {
            retVal = shapeCount;
        }

        return retVal;
    }

    /**
     * With 2 extra shapes active, pos 1 returns the second extra shape and pos 3 returns
     * shapes[1].
     */
    public final Shape getShape(int pos) {
        if (hasCurrentPoint()) {
            if (pos < getExtraShapes().getCount()) {
                return extraShapes.getShape(pos);
            }
            else {
                pos -= getExtraShapes().getCount();
            }
        }

        return shapes[pos];
    }

    /**
     * Hands the extra set the union of the shapes as they are at call time, so buildPaths must
     * have run first. A null argument throws NullPointerException. This method can only clear
     * hasCurrentPoint, so setHasCurrentPoint must turn it on.
     */
    public final void setExtraShapes(ExtraShapeSet extra) {
        extraShapes = extra;
        extraShapes.setArea(toArea());
        if (extraShapes.getShape(0) == null) {
            hasCurrentPoint = false;
        }
    }

    public final ExtraShapeSet getExtraShapes() {
        return extraShapes;
    }

    /**
     * Same result as combinedArea.
     */
    private Area toArea() {
        return combinedArea();
    }

    /**
     * Merges every stored shape into one Area through ShapeUtils.unionOf; extra shapes are not
     * included.
     */
    public final Area combinedArea() {
        Area a = null;
        a = ShapeUtils.unionOf(shapes);

        return a;
    }

    /**
     * Positions of the extra set get its fill only when a fill colour is given. For this
     * geometry's positions, the colour is adjusted by the position's fill mode: darken 0.5,
     * darkenLess 0.75, lighten 0.5, lightenLess 0.25. Unknown modes, "none" and "norm" keep the
     * colour. A null colour returns null even when a FillStyle is given.
     */
    public final Object getFill(int pos, Color outline, Color fC, FillStyle dP) {
        Object o = null;
        if (hasCurrentPoint()) {
            if (pos < getExtraShapes().getCount()) {
                if (fC != null) {
                    return extraShapes.getFill(pos,outline,fC);
                }
                return null;
            }
            pos -= getExtraShapes().getCount();
        }

        String fMode = (String)fillModes.get(pos);
        if (fC != null) {
            int[] old = {(fC.getRed()), (fC.getGreen()), (fC.getBlue())};
            // The empty branch keeps fC unchanged for these modes.
            if (fMode.equalsIgnoreCase("none") || fMode.equalsIgnoreCase("norm")) {
            }
            else if (fMode.equalsIgnoreCase("darken")) {
                old = GraphicsUtil.darken(old,.5d);
                fC = new Color(old[0], old[1], old[2]);
            }
            else if (fMode.equalsIgnoreCase("darkenLess")) {
                old = GraphicsUtil.darken(old,.75d);
                fC = new Color(old[0], old[1], old[2]);
            }
            else if (fMode.equalsIgnoreCase("lighten")) {
                old = GraphicsUtil.lighten(old,.5d);
                fC = new Color(old[0], old[1], old[2]);
            }
            else if (fMode.equalsIgnoreCase("lightenLess")) {
                old = GraphicsUtil.lighten(old,.25d);
                fC = new Color(old[0], old[1], old[2]);
            }

            // selectFill returns the FillStyle when one is given, so the adjusted colour is used
            // only when dP is null.
            o = selectFill(pos,outline,fC,dP);
        }

        return o;
    }

    /**
     * Works like getFill but returns a Color: extra positions give the extra set's own colour
     * whenever hC is non-null, and any mode other than the four named ones returns hC unchanged.
     */
    public final Color getColor(int pos, Color hC) {
        Color out = null;
        if (hasCurrentPoint()) {
            if (pos < getExtraShapes().getCount()) {
                if (hC != null) {
                    return extraShapes.getColor(pos);
                }
                return null;
            }
            pos -= getExtraShapes().getCount();
        }

        if (hC != null) {
            String fMode = (String)fillModes.get(pos);

            int[] old = {(hC.getRed()), (hC.getGreen()), (hC.getBlue())};
            if (fMode.equalsIgnoreCase("none") || fMode.equalsIgnoreCase("norm")) {
                out = hC;
            }
            else if (fMode.equalsIgnoreCase("darken")) {
                old = GraphicsUtil.darken(old,.5d);
                out = new Color(old[0], old[1], old[2]);
            }
            else if (fMode.equalsIgnoreCase("darkenLess")) {
                old = GraphicsUtil.darken(old,.75d);
                out = new Color(old[0], old[1], old[2]);
            }
            else if (fMode.equalsIgnoreCase("lighten")) {
                old = GraphicsUtil.lighten(old,.5d);
                out = new Color(old[0], old[1], old[2]);
            }
            else if (fMode.equalsIgnoreCase("lightenLess")) {
                old = GraphicsUtil.lighten(old,.25d);
                out = new Color(old[0], old[1], old[2]);
            }
            else {
                out = hC;
            }
        }

        return out;
    }

    /**
     * The outline colour and position are accepted but not used; the choice is made in chooseFill.
     */
    public final Object selectFill(int pos, Color outline, Color fC, FillStyle dP) {
        Object o = null;
        o = chooseFill(pos,fC,dP);
        return o;
    }

    /**
     * A non-null FillStyle always wins over the plain colour.
     */
    public final Object chooseFill(int pos, Color fC, FillStyle dP) {
        if (dP != null) {
            return dP;
        }

        return fC;
    }

    /**
     * Extra positions report the extra set's line width; own positions give 0 for mode "none" and
     * minBand otherwise.
     */
    public final float getFloatNoFill(int pos, float minBand) {
        if (hasCurrentPoint()) {
            if (pos < getExtraShapes().getCount()) {
                return (float)extraShapes.getLineWidth();
            }
            pos -= getExtraShapes().getCount();
        }

        float outBand = minBand;
        String fMode = (String)fillModes.get(pos);
        if (fMode.equalsIgnoreCase("none")) {
            outBand = 0;
        }

        return outBand;
    }

    /**
     * Like getFloatNoFill, but own positions always return minBand, whatever their fill mode.
     */
    public final float getFloatValue(int pos, float minBand) {
        if (hasCurrentPoint()) {
            if (pos < getExtraShapes().getCount()) {
                return (float)extraShapes.getLineWidth();
            }
            pos -= getExtraShapes().getCount();
        }

        return minBand;
    }

    /**
     * The list is created on first use; entries are only appended, so calls must follow the order
     * in which shapes are added.
     */
    public final void addFillFlag(String s) {
        if (fillFlags == null) {
            fillFlags = new ArrayList();
        }
        fillFlags.add(s);
    }

    /**
     * Compares the stored string with "true", ignoring case. A position past the end of the list
     * throws IndexOutOfBoundsException.
     */
    public final boolean isFillFlag(int pos) {
        boolean ret = false;
        if (hasCurrentPoint()) {
            // A pos that falls on an extra shape is always filled when extra shapes are active,
            // as getFill gives it the extra set's fill; any other pos is rebased.
            if (pos >= getExtraShapes().getCount()) {
                pos -= getExtraShapes().getCount();
            }
            else {
                return true;
            }
        }

        String flag = (String)fillFlags.get(pos);
        if (flag.equalsIgnoreCase("true")) {
            ret = true;
        }

        return ret;
    }

    /**
     * The list is created on first use and appended in shape order, like addFillFlag.
     */
    public final void addStrokeFlag(String s) {
        if (strokeFlags == null) {
            strokeFlags = new ArrayList();
        }
        strokeFlags.add(s);
    }

    /**
     * Unlike isFillFlag, positions of the extra set report false here, and only own positions read
     * the stored flag.
     */
    public final boolean isOutline(int pos) {
        boolean ret = false;
        if (hasCurrentPoint()) {
            if (pos >= getExtraShapes().getCount()) {
                pos -= getExtraShapes().getCount();
                String flag = (String)strokeFlags.get(pos);
                if (flag.equalsIgnoreCase("true")) {
                    ret = true;
                }
            }
        }
        else {
            String flag = (String)strokeFlags.get(pos);
            if (flag.equalsIgnoreCase("true")) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Maps the join name, ignoring case, to a BasicStroke constant; an empty or unknown name gives
     * JOIN_ROUND.
     */
    public final int getJoin() {
        int join = BasicStroke.JOIN_ROUND;
        if (joinType.equalsIgnoreCase("round")) {
            join = BasicStroke.JOIN_ROUND;
        }
        else if (joinType.equalsIgnoreCase("miter")) {
            join = BasicStroke.JOIN_MITER;
        }
        else if (joinType.equalsIgnoreCase("bevel")) {
            join = BasicStroke.JOIN_BEVEL;
        }

        return join;
    }

    /**
     * A null name would make getJoin throw NullPointerException, since it calls equalsIgnoreCase
     * on the field.
     */
    public final void setJoinType(String join) {
        joinType = join;
    }

    /**
     * Turning this on shifts own positions up by the size of the extra set in every indexed
     * getter.
     */
    public final void setHasCurrentPoint(boolean b) {
        hasCurrentPoint = b;
    }

    public final boolean hasCurrentPoint() {
        return hasCurrentPoint;
    }

    /**
     * Guides are kept in insertion order, and resolveValue uses the first one whose name matches.
     */
    public final void addGuide(ShapeGuide gd) {
        if (guides == null) {
            guides = new ArrayList();
        }
        guides.add(gd);
    }

    /**
     * Adjustments are searched in insertion order, and the first name match wins.
     */
    public final void addAdjustment(ShapeGuide ad) {
        if (adjustments == null) {
            adjustments = new ArrayList();
        }
        adjustments.add(ad);
    }

    /**
     * Afterward the field holds tr, whether or not a rectangle was set before.
     */
    public final void setTextRect(TextRectangle tr) {
        if (textRect != null) {
            textRect = new TextRectangle();
        }
        textRect = tr;
    }

    /**
     * Returns null when no path has been added; an index out of range throws
     * IndexOutOfBoundsException.
     */
    public final GeometryPath getPath(int p) {
        GeometryPath path = null;
        if (paths != null) {
            path = (GeometryPath)paths.get(p);
        }

        return path;
    }

    /**
     * The order of addPath calls fixes the order of the built shapes and their flags.
     */
    public final void addPath(GeometryPath p) {
        if (paths == null) {
            paths = new ArrayList();
        }
        paths.add(p);
    }

    /**
     * scaled is always set to true, whatever the argument; the argument sets only fillScaled.
     */
    public final void setScaled(boolean s) {
        fillScaled = s;
        scaled = true;
    }

    /**
     * Read by buildPaths when it decides stroke flags, so it must be set before buildPaths.
     */
    public final void setFillEnabled(boolean s) {
        fillEnabled = s;
    }

    /**
     * The head and tail settings take effect at the next buildPaths call.
     */
    public final void setTailStyle(int s) {
        tailStyle = s;
    }

    public final void setTailLength(int s) {
        tailLength = s;
    }

    public final void setTailWidth(int s) {
        tailWidth = s;
    }

    public final void setHeadStyle(int s) {
        headStyle = s;
    }

    public final void setHeadLength(int s) {
        headLength = s;
    }

    public final void setHeadWidth(int s) {
        headWidth = s;
    }

    /**
     * Used for the outline stroke and passed to the line-end template lookups.
     */
    public final void setStrokeWidth(int s) {
        strokeWidth = s;
    }

    /**
     * The array is stored by reference and handed to BasicStroke; null gives a solid line.
     */
    public final void setDashPattern(float[] s) {
        dashPattern = s;
    }

    /**
     * Expects one of the BasicStroke cap constants, since the value is passed to BasicStroke
     * unchanged.
     */
    public final void setStrokeCap(int s) {
        strokeCap = s;
    }

    public final void setType(String s) {
        type = s;
    }

    /**
     * The width and height of the rectangle are right minus left and bottom minus top.
     */
    public final Rectangle2D getTextRect(ArrayList values) {
        // Returns null when no text rectangle is set. For a 300 by 200 frame with edges l, t, r,
        // b, the result is (0, 0, 300, 200). The edges are not passed through emuToPixels.
        Rectangle2D.Float myRect = null;
        if (textRect != null) {
            float x = resolveValue(textRect.getLeft(), values);
            float y = resolveValue(textRect.getTop(), values);
            float w = resolveValue(textRect.getRight(), values) - x;
            float h = resolveValue(textRect.getBottom(), values) - y;
            myRect = new Rectangle2D.Float(x, y, w, h);
        }

        return myRect;
    }

    /**
     * The frame is kept by reference, so resize and the inset setters change the caller's object
     * as well.
     */
    public final void setFrame(ShapeBounds frame) {
        bounds = frame;
    }

    /**
     * Returns 0 when no frame has been set.
     */
    public final long getFrameHeight() {
        long h = 0;
        if (bounds != null) {
            h = bounds.getHeight();
        }

        return h;
    }

    /**
     * Returns 0 when no frame has been set.
     */
    public final long getFrameWidth() {
        long w = 0;
        if (bounds != null) {
            w = bounds.getWidth();
        }

        return w;
    }

    /**
     * Returns the frame's X, or 0 when no frame has been set.
     */
    public final long getLeftInset() {
        long l = 0;
        if (bounds != null) {
            l = bounds.getX();
        }

        return l;
    }

    /**
     * Returns the frame's Y, or 0 when no frame has been set.
     */
    public final long getTopInset() {
        long t = 0;
        if (bounds != null) {
            t = bounds.getY();
        }

        return t;
    }

    /**
     * Creates an empty frame on demand, so this may be the first call that sets bounds.
     */
    public final void setLeftInset(long l) {
        if (bounds == null) {
            bounds = new ShapeBounds();
        }
        bounds.setX(l);
    }

    public final void setTopInset(long t) {
        if (bounds == null) {
            bounds = new ShapeBounds();
        }
        bounds.setY(t);
    }

    public final void setFrameWidth(long w) {
        if (bounds == null) {
            bounds = new ShapeBounds();
        }
        bounds.setWidth(w);
    }

    public final void setFrameHeight(long h) {
        if (bounds == null) {
            bounds = new ShapeBounds();
        }
        bounds.setHeight(h);
    }

    /**
     * Rotates each shape about (hC, vC) through PathShapes.rotate and adds the angle to the
     * running rotation.
     */
    public final void rotateAbout(double a, float hC, float vC) {
        for (int m=0; m < shapes.length; m++) {
            shapes[m] = PathShapes.rotate(shapes[m], a, hC, vC);
        }
        accumulateRotation(a);
    }

    /**
     * The centre is moved into frame coordinates by subtracting the insets divided by 8 in float
     * arithmetic; a horizontal centre of 150 with a left inset of 800 becomes 50.
     */
    public final void rotateCentered(double a, float hC, float vC) {
        rotateAbout(a, hC - getLeftInset() / 8f, vC - getTopInset() / 8f);
    }

    /**
     * Keeps a running sum, so two calls with 0.5 give a rotation of 1.0.
     */
    protected final void accumulateRotation(double a) {
        rotation = rotation + a;
    }

    /**
     * Here the insets are divided by 8 as longs before the subtraction, so an inset of 803 counts
     * as 100.
     */
    public final void flipAbout(boolean h, boolean v, float hC, float vC) {
        flipShapes(h, v, hC - getLeftInset() / 8, vC - getTopInset() / 8);
    }

    /**
     * Mirrors each shape about (hc, vc) through PathShapes.flip; as in flip, only a one-axis flip
     * toggles the flipped field.
     */
    public final void flipShapes(boolean h, boolean v, float hc, float vc) {
        for (int m=0; m < shapes.length; m++) {
            shapes[m] = PathShapes.flip(shapes[m], h, v, hc, vc);
        }

        if ((h && !v) || (!h && v)) {
            toggleFlipped();
        }
    }

    /**
     * Two toggles cancel out, so flipping the same single axis twice leaves flipped at its earlier
     * value.
     */
    private final void toggleFlipped() {
        flipped = !flipped;
    }
}
