/*
 * Turns path descriptions held as text into Java2D shapes for one slide element, then answers
 * per-path drawing questions about them. Segments stored by addPath are turned by buildPaths into
 * the paths array. Each coordinate passes through resolveValue, which reads built-in names,
 * adjustment values, plain numbers or guide formulas worked out by evaluateFormula. buildPaths
 * also fills the modes, fillFlags and strokeFlags lists in the same order as paths, and when the
 * stroke style asks for it, addShadows adds extra shapes and replaces the first path with its
 * stroked outline. Size, style, format, guides and adjustments must be set before buildPaths;
 * setLayout, the transforms and the bounds need the paths already built. While the hidden flag is
 * set, the layout's segments come before the paths in every index-based getter.
 */
package com.melrolin.poja.generalelmts;

import com.melrolin.openxmldoc.shapexmlengine.ArcShape;
import com.melrolin.poja.shape.ShapeData;
import com.melrolin.poja.shape.ShapeStyle;
import com.melrolin.poja.shape.ShapeUtil;
import com.melrolin.slides.FillPaint;
import com.melrolin.slides.SlideGeometry;
import com.melrolin.util.DrawingMlUtils;
import com.melrolin.util.geom.FloatPolygon;
import com.melrolin.util.geom.MutablePath;
import com.melrolin.util.geom.ShapeUtils;
import com.melrolin.poja.generalelmts.customgeom.NullTextShape;
import com.melrolin.poja.generalelmts.customgeom.PropertyTextShape;
import com.melrolin.poja.generalelmts.customgeom.ShapeGroup;
import com.melrolin.poja.generalelmts.customgeom.TextListGroup;
import com.melrolin.poja.generalelmts.customgeom.TextListPath;
import com.melrolin.poja.generalelmts.customgeom.TextListSegment;
import com.melrolin.poja.generalelmts.customgeom.TextListShape;
import com.melrolin.poja.generalelmts.customgeom.TextProperties;
import com.melrolin.poja.generalelmts.customgeom.TextShape;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class CompositeShape implements SlideGeometry, Cloneable
{
	/**
	 * Built paths, rebuilt on each buildPaths call; index i lines up with modes, fillFlags and
	 * strokeFlags, except for the trailing entry that addShadows appends.
	 */
	private java.awt.Shape[] paths = null;
	/**
	 * Fill mode per path: the region label, or "norm" for shapes added by addShadows; getFill,
	 * getColor and getOpacity read it.
	 */
	private ArrayList modes = null;
	/**
	 * Number of paths reported by getCount: one per region plus one per extra shape from
	 * addShadows.
	 */
	private int pathCount = 0;
	/**
	 * Named formulas that resolveValue searches when a key matches no built-in name; the text
	 * holds an operator and its operands.
	 */
	private ArrayList guides = null;
	/**
	 * Stored adjustment values with text of the form "val <number>", searched after the list
	 * passed to buildPaths.
	 */
	private ArrayList adjustments = null;
	private TextProperties textRect = null;
	/**
	 * ShapeGroup regions in the order they were added; buildPaths makes one path from each.
	 */
	private ArrayList shapes = null;
	/**
	 * When true, the layout's segments are counted and indexed before the paths.
	 */
	private boolean hidden = false;
	/**
	 * Parallel to paths: "true" or "false" strings that isLocked compares without regard to case.
	 */
	private ArrayList strokeFlags = null;
	private ArrayList fillFlags = null;
	/**
	 * When true, every region gets a fill flag of "true", whatever its label or whether it is
	 * closed.
	 */
	private boolean fillLocked = false;
	private boolean strokeAllowed = true;
	/**
	 * Set for good by setLockedFill; makes buildPaths convert every coordinate from EMUs and
	 * rescale each region to the element size.
	 */
	private boolean locked = false;
	private String shapeType = "";
	private ShapeStyle layout = null;
	private ElementBounds size;
	private StrokeStyle stroke;
	private FillStyle fill;
	/**
	 * Toggled only by a flip along exactly one axis, so two such flips cancel out.
	 */
	private boolean flipped;
	/**
	 * Running sum of the angles given to applyRotation; setRotation and setFlips leave it
	 * unchanged.
	 */
	private double rotation;

   
	/**
	 * Bounds of all paths, widened by every layout segment while hidden. The array is copied, and
	 * GeneralPath entries are wrapped in MutablePath, so the entries in paths are not replaced;
	 * paths must already be built.
	 */
	public final Rectangle2D computeBounds()
    {
	   AffineTransform transform = null;
       java.awt.Shape[] temp = paths.clone();
       for (int i = 0; i < temp.length; ++i)
           if (temp[i] instanceof GeneralPath)
               temp[i] = new MutablePath((GeneralPath) temp[i]);
       Rectangle2D result =
    	   ShapeUtils.transformedBoundsOf(temp, transform);
       if (isHidden())
           for (int i = 0; i < layout.getSegmentCount(); i++)
               result.add(layout.getSegment(i).getBounds2D());
       return result;
    }
    
    @Override
	public final Rectangle2D getBounds(){
    	return computeBounds();
    }
    
    
    /**
     * Resolves every region's segments into a GeneralPath. The includer list is searched for
     * adjustment values before the stored ones. A pen position (x, y) carries from segment to
     * segment, because arcs start from it. Any magnitude above 12700, or any value at all in
     * locked mode, is taken as EMUs and converted to points; smaller values stay as they are. For
     * example, 25400 is converted, while 100 is kept as 100.
     */
    public final void buildPaths(ArrayList includer)
    {
        ArrayList modeIncluder = new ArrayList();
        modes = new ArrayList();
        strokeFlags = new ArrayList();
        fillFlags = new ArrayList();
        int num_paths = 0;
        for (int i = 0; i < shapes.size(); ++i)
        {
            GeneralPath shape = new GeneralPath();

            double x, y;
            float x1 = 0, y1 = 0, x2, y2;
            ShapeGroup region = (ShapeGroup) shapes.get(i);
            int arcCount = 0;
            
			x = 0.0;
			y = 0.0;
			boolean close = false;
			// The segment kinds are told apart only by their runtime class; a segment of any other
			// class adds nothing.
			for (int j = 0; j < region.getShapeCount(); ++j)	// For every shape
			{
				TextShape fz = region.getShape(j);
				if (fz instanceof TextListGroup)	// If current shape is moveTo
				{
					String connX = fz.getLine(0);	//X value
					String connY = fz.getNote(0);	//Y value
					x1 = resolveValue(connX, includer);
					y1 = resolveValue(connY, includer);
					if ((x1 > 12700 || x1 < -12700)	|| locked) // threshold value
						x1 = DrawingMlUtils.emuToPoints(x1);
					if ((y1 > 12700 || y1 < -12700)	|| locked)
						y1 = DrawingMlUtils.emuToPoints(y1);
					shape.moveTo(x1, y1);
					x = x1;
					y = y1;

				}
				else if (fz instanceof TextListShape)	// If current shape is lineTo
				{
					String connX = fz.getLine(0);
					String connY = fz.getNote(0);
					x1 = resolveValue(connX, includer);
					y1 = resolveValue(connY, includer);
					if ((x1 > 12700 || x1 < -12700)
							|| locked)
						x1 = DrawingMlUtils.emuToPoints(x1);
					if ((y1 > 12700 || y1 < -12700)
							|| locked)
						y1 = DrawingMlUtils.emuToPoints(y1);
					shape.lineTo(x1, y1);
					// arcCount is only incremented and never read here.
					++arcCount;
					x = x1;
					y = y1;
				}
				else if (fz instanceof TextListPath)	// If current shape is cubic
				{
					String connX1 = fz.getLine(0);
					String connY1 = fz.getNote(0);
					String connX2 = fz.getLine(1);
					String connY2 = fz.getNote(1);
					String connX3 = fz.getLine(2);
					String connY3 = fz.getNote(2);
					x1 = resolveValue(connX1, includer);
					y1 = resolveValue(connY1, includer);
					x2 = resolveValue(connX2, includer);
					y2 = resolveValue(connY2, includer);
					float x3 = resolveValue(connX3, includer);
					float y3 = resolveValue(connY3, includer);
					if ((x1 > 12700 || x1 < -12700)
							|| locked)
						x1 = DrawingMlUtils.emuToPoints(x1);
					if ((y1 > 12700 || y1 < -12700)	|| locked)
						y1 = DrawingMlUtils.emuToPoints(y1);
					if ((x2 > 12700 || x2 < -12700) || locked)
						x2 = DrawingMlUtils.emuToPoints(x2);
					if ((y2 > 12700 || y2 < -12700)	|| locked)
						y2 = DrawingMlUtils.emuToPoints(y2);
					if ((x3 > 12700 || x3 < -12700) || locked)
						x3 = DrawingMlUtils.emuToPoints(x3);
					if ((y3 > 12700 || y3 < -12700)	|| locked)
						y3 = DrawingMlUtils.emuToPoints(y3);
					shape.curveTo(x1, y1,
							x2, y2, x3, y3);
					++arcCount;
					x = x3;
					y = y3;
				}
				else if (fz instanceof TextListSegment)
				{
					String connX1 = fz.getLine(0);
					String connY1 = fz.getNote(0);
					String connX2 = fz.getLine(1);
					String connY2 = fz.getNote(1);
					x1 = resolveValue(connX1, includer);
					y1 = resolveValue(connY1, includer);
					x2 = resolveValue(connX2, includer);
					y2 = resolveValue(connY2, includer);
					if ((x1 > 12700 || x1 < -12700)	|| locked)
						x1 = DrawingMlUtils.emuToPoints(x1);
					if ((y1 > 12700 || y1 < -12700)
							|| locked)
						y1 = DrawingMlUtils.emuToPoints(y1);
					if ((x2 > 12700 || x2 < -12700)
							|| locked)
						x2 = DrawingMlUtils.emuToPoints(x2);
					if ((y2 > 12700 || y2 < -12700)
							|| locked)
						y2 = DrawingMlUtils.emuToPoints(y2);
					shape.quadTo(x1, y1,
							x2, y2);
					++arcCount;
					x = x2;
					y = y2;
				}
				else if (fz instanceof PropertyTextShape)
				{
					// The arc's two radii and two angles come from these four strings, in the
					// order height radius, start angle, sweep angle, width radius.
					String connHR = fz.getHeader();
					String connStAng = fz.getDescription();
					String connSwAng = fz.getFooter();
					String connWR = fz.getCaption();
					float a = 0.0F, b = 0.0F, angleT = 0.0F, angleS = 0.0F;
					// A plain digit string is a literal radius in EMUs; it is converted to whole
					// points and doubled, because ArcShape takes the full width or height rather
					// than the radius. A radius of 12700 EMU therefore gives 2 points. Any other
					// string is resolved as a guide name, converted as the points are, and doubled.
					if (connHR.matches("\\d*"))
					{
						b = DrawingMlUtils.emuToPoints((long)Float.parseFloat(connHR)) * 2L;
					}
					else
					{
						b = resolveValue(connHR, includer);
						if ((b > 12700 || b < -12700) || locked)
							b = DrawingMlUtils.emuToPoints(b);
						b = b * 2;
					}
					// Literal angles count in 60000ths of a degree, as in DrawingML: "5400000"
					// gives 90. A resolved angle is divided only when its magnitude exceeds 60000,
					// so built-in names such as cd4, which are already in degrees, stay as they
					// are.
					if (connStAng.matches("\\d*"))
						angleT = Float.parseFloat(connStAng) / 60000F;
					else
					{
						angleT = resolveValue(connStAng, includer);
						if (angleT > 60000F || angleT < -60000F)
							angleT = angleT / 60000F;	
					}
					
					// Unlike the start angle, a literal sweep may have a leading minus sign.
					if (connSwAng.matches("-*\\d*"))
						angleS = Float.parseFloat(connSwAng) / 60000F;
					else
					{
						angleS = resolveValue(connSwAng, includer);
						if (angleS > 60000F|| angleS < -60000F)
							angleS = angleS / 60000F;
					}
					if (connWR.matches("\\d*"))
					{
						a = DrawingMlUtils.emuToPoints((long)Float.parseFloat(connWR)) * 2L;
					}
					else
					{
						a = resolveValue(connWR, includer);
						if ((a > 12700 || a < -12700) || locked)
							a = DrawingMlUtils.emuToPoints(a);
						a = a * 2;
					}
					
					// Mirrors the angles for ArcShape: a start of 90 becomes 270 and a sweep of 90
					// becomes -90.
					angleT = 360F - angleT;
					angleS = angleS * -1F;
					// A zero-width or zero-height arc is skipped, and the pen stays where it was.
					if (a == 0 || b == 0)
						continue;

					// This first arc serves only to measure how far its start point lies from (x,
					// y). The second arc's origin is moved back by that offset, so for an arc
					// placed by its origin its start lands on the pen position before it is joined
					// to the path.
					Point2D pt = new ArcShape((float) x, (float) y, a, b, angleT,
					        		angleS, 0).getStartPoint();
					ArcShape fe = new ArcShape((float) (x
					        - (pt.getX() - x)), (float) (y - (pt.getY() - y)), a, b,
					        		angleT, angleS, 0);
					shape.append(fe, true);

					Point2D newPt = fe.getEndPoint();
					x = newPt.getX(); 
					y = newPt.getY();
				}
				else if (fz instanceof NullTextShape)
				{
					shape.closePath();
					close = true;
				}
			}
			// Locked mode rescales the region to the element size. The region's getScaleX is
			// compared with the height and sets scaleY, and getScaleY sets scaleX; a value of 0,
			// -1 or one already equal leaves a factor of 1. For example, height 100 and getScaleX
			// 50 give scaleY 2.
			if (locked)
			{
				double scaleX = 1d, scaleY = 1d;
				if (region.getScaleX() != 0F && region.getScaleX() != -1F && region.getScaleX() != size.getHeightPoints())
					scaleY = ((double) size.getHeightPoints()) / region.getScaleX();
				if (region.getScaleY() != 0F && region.getScaleY() != -1F && region.getScaleY() != size.getWidthPoints())
					scaleX = ((double) size.getWidthPoints()) / region.getScaleY();
				AffineTransform a = AffineTransform.getScaleInstance(scaleX, scaleY);
				Shape temp = a.createTransformedShape(shape);
				// The scaled shape is copied into a GeneralPath, because later steps cast paths[0]
				// to GeneralPath.
				if (temp != null)
					shape = new GeneralPath(temp);
			}
            modeIncluder.add(shape);
            ++num_paths;
            modes.add(region.getLabel());
            // With fillLocked false, an unlocked region is unfilled only when its label is "none",
            // and a locked region is unfilled only when it was never closed; with fillLocked true
            // every region is filled.
            if ((fillLocked == false) &&
            		((region.getLabel().equalsIgnoreCase("none"))||locked) && (!locked || !close))
               addFillFlag("false");
            else
                addFillFlag("true");
            // A region is stroked only if stroking is allowed and the region is visible or, in
            // locked mode, closed.
            if (strokeAllowed == true && (region.isVisible() || locked && close))
                addStrokeFlag("true");
            else
                addStrokeFlag("false");
        }
        paths = new java.awt.Shape[modeIncluder.size()];
        for (int i = 0; i < modeIncluder.size(); i++)
        	paths[i] = (java.awt.Shape) modeIncluder.get(i);
        // Extra shapes are added when either stroke value is non-zero; addShadows still appends
        // the stroked outline even if neither value is positive.
        if ((stroke.getOriginX() != 0)
        		|| (stroke.getShadowOffsetX() != 0))
            num_paths = addShadows(num_paths);
        pathCount = num_paths;
    }
    
    /**
     * Adds up to two shapes from ShapeData.defaultSource: one rotated and moved to the first point
     * of paths[0], and one to its current point. Each is filled, unstroked and drawn in mode
     * "norm". Then paths[0] is replaced by its stroked outline minus the outlines of those shapes,
     * so the line is cut away where they overlap. Returns the path count plus the shapes added.
     * Needs paths[0] to be a GeneralPath.
     */
    private int addShadows(int pcount) {
        
    	Area clip = new Area();
    	
        int dspacing = 0;
        int key = 0;
        int shadow_width_percent = 0;
        int shadow_height_percent = 0;
        int shadow_font_size = 0;
        int shadow_kerning = 0;
        dspacing = stroke.getShadowOffsetX();
        shadow_width_percent = stroke.getScaleX();
        shadow_height_percent = stroke.getScaleY();
        shadow_font_size = stroke.getOriginX();
        shadow_kerning = stroke.getOriginY();
        key = stroke.getStretch();
        int font_size = stroke.getWidth();

        // First shape: set by the shadow offset and the two scale values, and placed at the start
        // of the path.
        if (dspacing > 0) {
            Shape shadow_shape = ShapeData.defaultSource.createShape(dspacing,
                    shadow_width_percent, shadow_height_percent, font_size);
            if (shadow_shape != null) {
            	double rFactor = angleFor(shadow_shape, false);
                Shape xShape = ShapeData.defaultSource
                        .createOutline(dspacing, shadow_width_percent,
                                shadow_height_percent, font_size);
                if (xShape != null) {
                    xShape = ShapeUtil.rotate(xShape, rFactor, 0, 0);
                }
                shadow_shape = ShapeUtil.rotate(shadow_shape,
                        rFactor, 0, 0);
                Point2D pt = anchorPoint(false);
				AffineTransform a = AffineTransform
                        .getTranslateInstance(pt.getX(), pt.getY());
                shadow_shape = a.createTransformedShape(shadow_shape);
                if (xShape != null) {
                    xShape = a.createTransformedShape(xShape);
                }
                java.awt.Shape tempShapes[] = this.paths;
                this.paths = new java.awt.Shape[tempShapes.length + 1];
                System.arraycopy(tempShapes, 0, this.paths, 0,
                        tempShapes.length);
                this.paths[this.paths.length - 1] = shadow_shape;
                ++pcount;
                addFillFlag("true");
                addStrokeFlag("false");
                this.modes.add("norm");
                if (xShape != null) {
                	clip.add(new Area(xShape));
                }
            }
        }

        // Second shape: set by the origin values and the stretch, and placed at the path's current
        // point, where it ended.
        if (shadow_font_size > 0) {
            Shape shadow_shape = ShapeData.defaultSource.createShape(
                    shadow_font_size, shadow_kerning,
                    key, font_size);
            if (shadow_shape != null) {
            	double rFactor = angleFor(shadow_shape, true);
                Shape xShape = ShapeData.defaultSource.createOutline(
                        shadow_font_size, shadow_kerning,
                        key, font_size);
                if (xShape != null) {
                    xShape = ShapeUtil.rotate(xShape, rFactor, 0, 0);
                }
                shadow_shape = ShapeUtil.rotate(shadow_shape,
                        rFactor, 0, 0);
                Point2D pt = anchorPoint(true);
				AffineTransform a = AffineTransform
                        .getTranslateInstance(pt.getX(), pt.getY());
                shadow_shape = a.createTransformedShape(shadow_shape);
                if (xShape != null) {
                    xShape = a.createTransformedShape(xShape);
                }
                java.awt.Shape tempShapes[] = this.paths;
                this.paths = new java.awt.Shape[tempShapes.length + 1];
                System.arraycopy(tempShapes, 0, this.paths, 0,
                        tempShapes.length);
                this.paths[this.paths.length - 1] = shadow_shape;
                ++pcount;
                addFillFlag("true");
                addStrokeFlag("false");
                this.modes.add("norm");
                if (xShape != null)
                	clip.add(new Area(xShape));
            }
        }

        // The outline goes to a new last slot and into paths[0]. pcount is not raised for it and
        // the flag lists get no entry, so getCount stops before this trailing slot and the same
        // Area is not returned twice.
        java.awt.Shape tempShapes[] = this.paths;
        this.paths = new java.awt.Shape[tempShapes.length + 1];
        System.arraycopy(tempShapes, 0, this.paths, 0,
                tempShapes.length);
        this.paths[this.paths.length -1] = applyStroke(this.paths[0]);
        this.paths[this.paths.length -1] = new Area(this.paths[this.paths.length -1]);
        ((Area)this.paths[this.paths.length -1]).subtract(clip);
        this.paths[0] = this.paths[this.paths.length - 1];
        // Index 0 now holds an outline rather than a line, so it is filled and not stroked.
        this.fillFlags.set(0, "true");
        this.strokeFlags.set(0, "false");
        this.modes.set(0, "norm");
        return pcount;
    }
    
    /**
     * Angle in radians that turns a shape so it points along paths[0]: from the first point
     * (false) or from the current point (true) toward the point the shape's height away along the
     * path. Example: sta (0,0) and end (10,0) give atan(-0) = 0, so the result is -pi/2; because
     * sta.x < end.x, no pi is added.
     */
    private double angleFor(Shape shadow_shape, boolean preference) {
		GeneralPath p = (GeneralPath) paths[0];
		double result = 0;
		Point2D sta, end;
		if (preference) {
			sta = p.getCurrentPoint();
			end = ShapeUtils.pointAtDistance(ShapeUtils.toGeneralPath(
					p.getPathIterator(null), true)
					.getPathIterator(null), shadow_shape.getBounds2D()
					.getHeight());
			result = -Math.PI / 2 + Math.atan((sta.getY() - end.getY())
					/ (sta.getX() - end.getX()));
		} else {
			sta = ShapeUtils.firstPoint(p);
			end = ShapeUtils.pointAtDistance(p.getPathIterator(null),
					shadow_shape.getBounds2D().getHeight());
			result = -Math.PI / 2 + Math.atan((sta.getY() - end.getY())
					/ (sta.getX() - end.getX()));
		}
		// atan only covers half the circle, so pi is added when the path runs toward smaller x, or
		// straight up or down.
		if (sta.getX() >= end.getX())
			result += Math.PI;
		return result;
	}
    
    /**
     * Anchor for the extra shapes: the last point reached in paths[0] when true, otherwise its
     * first point; it matches the choice made in angleFor.
     */
    private Point2D anchorPoint(boolean preference){
		if (preference) {
			return ((GeneralPath) paths[0]).getCurrentPoint();
		} else {
			return ShapeUtils.firstPoint((GeneralPath) paths[0]);
		}
	}
    
    /**
     * Outline of the given shape drawn with the element's stroke, so it can be filled and cut as
     * an Area; null gives null.
     */
    private Shape applyStroke(Shape hc){
		if (hc != null)
			hc = makeStroke().createStrokedShape(hc);
		return hc;	
	}

	/**
	 * Turns a key into a number in the element's units, with the width as ss and the height as ls.
	 * For example, with width 720, "wd2" gives 360, "r" gives 720 and "cd4" gives 90 (angles in
	 * degrees). Keys matching nothing built in are looked up among the guides; with no such guide
	 * the result is 0.
	 */
	private float resolveValue(String key, ArrayList body)
    {

        float value = 0.0f;
        long ss = size.getWidthPoints();
        long ls = size.getHeightPoints();

        // An "adj" key looks in body first, then in the stored adjustments, taking the text after
        // the four-character "val " prefix. A value of exactly 0 in body is treated as not found
        // and falls through to the stored list.
        if (key.startsWith("adj"))
        {
        	if (body != null){
        		int y = 0;
        		while (y < body.size())
        		{
        			LabeledText fz = (LabeledText) body.get(y);
        			if (fz.getTag().equalsIgnoreCase(key))
        			{
        				value = Float.parseFloat(fz.getText().substring(
    							"val ".length()));
        				break;
        			}
        			++y;
        		}
        	}
        	if (value == 0.0f)
        	{
        		int t = 0;
        		while (t < adjustments.size())
        		{
        			LabeledText fz = (LabeledText) adjustments.get(t);
        			if (fz.getTag().equalsIgnoreCase(key))
        				return Float.parseFloat(fz.getText().substring(
        						"val ".length()));
        			++t;
        		}
        		// With no match in either list, the result is 0.
        		return value;
        	}
        }
        else if (key.equalsIgnoreCase("l"))
            value = 0;
        else if (key.equalsIgnoreCase("t"))
            value = 0;
        else if (key.equalsIgnoreCase("r"))
            value = ss;
        else if (key.equalsIgnoreCase("b"))
            value = ls;
        else if (key.equalsIgnoreCase("3cd4"))
            value = 270;
        else if (key.equalsIgnoreCase("3cd8"))
            value = 135;
        else if (key.equalsIgnoreCase("5cd8"))
            value = 225;
        else if (key.equalsIgnoreCase("7cd8"))
            value = 315;
        else if (key.equalsIgnoreCase("cd2"))
            value = 180;
        else if (key.equalsIgnoreCase("cd4"))
            value = 90;
        else if (key.equalsIgnoreCase("cd8"))
            value = 45;
        else if (key.equalsIgnoreCase("h"))
            value = ls;
        else if (key.equalsIgnoreCase("hc"))
            value = (float) ss / 2;
        else if (key.equalsIgnoreCase("hd2"))
            value = (float) ls / 2;
        else if (key.equalsIgnoreCase("hd4"))
            value = (float) ls / 4;
        else if (key.equalsIgnoreCase("hd5"))
            value = (float) ls / 5;
        else if (key.equalsIgnoreCase("hd6"))
            value = (float) ls / 6;
        else if (key.equalsIgnoreCase("hd8"))
            value = (float) ls / 8;
        else if (key.equalsIgnoreCase("ls"))
            value = Math.max(ss, ls);
        else if (key.equalsIgnoreCase("ss"))
            value = Math.min(ss, ls);
        else if (key.equalsIgnoreCase("ssd2"))
            value = (float) Math.min(ss, ls) / 2;
        else if (key.equalsIgnoreCase("ssd4"))
            value = (float) Math.min(ss, ls) / 4;
        else if (key.equalsIgnoreCase("ssd8"))
            value = (float) Math.min(ss, ls) / 8;
        else if (key.equalsIgnoreCase("vc"))
            value = (float) ls / 2;
        else if (key.equalsIgnoreCase("w"))
            value = ss;
        else if (key.equalsIgnoreCase("wd2"))
            value = (float) ss / 2;
        else if (key.equalsIgnoreCase("wd4"))
            value = (float) ss / 4;
        else if (key.equalsIgnoreCase("wd5"))
            value = (float) ss / 5;
        else if (key.equalsIgnoreCase("wd6"))
            value = (float) ss / 6;
        else if (key.equalsIgnoreCase("wd8"))
            value = (float) ss / 8;
        else if (key.equalsIgnoreCase("wd10"))
            value = (float) ss / 10;
        else if ((key.matches("\\d*")) || (key.matches("-\\d*")))
        	value = Float.parseFloat(key);
        else
        {
        	// The first guide whose tag matches wins; its formula may name other guides, which
        	// resolve recursively through evaluateOperand.
        	int j = 0;
            while (j < guides.size())
            {
                LabeledText fz = (LabeledText) guides.get(j);
                if (fz.getTag().equalsIgnoreCase(key))
                    return evaluateFormula(fz.getText(), body);
                ++j;
            }
        }
        return value;
    }

    private float evaluateFormula(String formula, ArrayList body)
    {
        float value = 0.0f;
        StringTokenizer tok = new StringTokenizer(formula);
        String operator = tok.nextToken();
        if (operator.startsWith("*/"))
        {
            String part1 = tok.nextToken();
            String part2 = tok.nextToken();
            String part3 = tok.nextToken();
            value = (evaluateOperand(part1, body)
                    * evaluateOperand(part2, body) / evaluateOperand(
                    part3, body));
        }
        else if (operator.startsWith("+-"))
        {
            String part1 = tok.nextToken();
            String part2 = tok.nextToken();
            String part3 = tok.nextToken();
            value = (evaluateOperand(part1, body)
                    + evaluateOperand(part2, body) - evaluateOperand(
                    part3, body));
        }
        else if (operator.startsWith("+/"))
        {
            String part1 = tok.nextToken();
            String part2 = tok.nextToken();
            String part3 = tok.nextToken();
            value = ((evaluateOperand(part1, body) + evaluateOperand(
                    part2, body)) / evaluateOperand(part3, body));
        }
        else if (operator.startsWith("?:"))
        {
            String part1 = tok.nextToken();
            String part2 = tok.nextToken();
            String part3 = tok.nextToken();
            // Conditional: the second operand is taken only when the first is strictly positive;
            // zero picks the third.
            float cond = evaluateOperand(part1, body);
            float valTrue = evaluateOperand(part2, body);
            float valFalse = evaluateOperand(part3, body);
            if (cond > 0.0f)
                value = valTrue;
            else
                value = valFalse;
        }
        else if (operator.startsWith("abs"))
            value = Math
                    .abs(evaluateOperand(tok.nextToken(), body));
        else if (operator.startsWith("at2"))
        {
            // Result in degrees, from atan2 with the second operand as y and the first as x.
            String part1 = tok.nextToken();
            String part2 = tok.nextToken();
            float a = evaluateOperand(part1, body);
            float b = evaluateOperand(part2, body);
            value = (float) Math.toDegrees(Math.atan2(b, a));
        }
        else if (operator.startsWith("cat2"))
        {
            String part1 = tok.nextToken();
            String part2 = tok.nextToken();
            String part3 = tok.nextToken();
            float a = evaluateOperand(part1, body);
            float b = evaluateOperand(part2, body);
            float angle = evaluateOperand(part3, body);
            // The first operand times the cosine of the angle whose y is the third operand and x
            // the second.
            value = a * (float) Math.cos(Math.atan2(angle, b));
        }
        else if (operator.startsWith("cos"))
        {
            String part1 = tok.nextToken();
            String part2 = tok.nextToken();
            float r = evaluateOperand(part1, body);
            float angle = evaluateOperand(part2, body);
            angle = (float) Math.toRadians(angle);
            value = r * (float) Math.cos(angle);
        }
        else if (operator.startsWith("max"))
        {
            String part1 = tok.nextToken();
            String part2 = tok.nextToken();
            float a = evaluateOperand(part1, body);
            float b = evaluateOperand(part2, body);
            value = Math.max(a, b);
        }
        else if (operator.startsWith("min"))
        {
            String part1 = tok.nextToken();
            String part2 = tok.nextToken();
            float a = evaluateOperand(part1, body);
            float b = evaluateOperand(part2, body);
            value = Math.min(a, b);
        }
        else if (operator.startsWith("mod"))
        {
            String part1 = tok.nextToken();
            String part2 = tok.nextToken();
            String part3 = tok.nextToken();
            float a = evaluateOperand(part1, body);
            float b = evaluateOperand(part2, body);
            float c = evaluateOperand(part3, body);
            // Square root of the sum of the squares of all three operands; for example, 3, 4, 0
            // gives 5.
            value = (float) Math.sqrt((float) Math.pow(a, 2) + (float) Math.pow(b, 2)
                    + (float) Math.pow(c, 2));
        }
        else if (operator.startsWith("pin"))
        {
            String part1 = tok.nextToken();
            String part2 = tok.nextToken();
            String part3 = tok.nextToken();
            float l = evaluateOperand(part1, body);
            float m = evaluateOperand(part2, body);
            float n = evaluateOperand(part3, body);
            // Clamps the middle operand between the first and third; the lower bound is tested
            // first, so if it exceeds the upper bound, values below it return it.
            if (m < l)
                value = l;
            else if (m > n)
                value = n;
            else
                value = m;
        }
        else if (operator.startsWith("sat2"))
        {
            String part1 = tok.nextToken();
            String part2 = tok.nextToken();
            String part3 = tok.nextToken();
            float r = evaluateOperand(part1, body);
            float angle = evaluateOperand(part2, body);
            float m = evaluateOperand(part3, body);
            // Mirrors cat2 with the sine: the first operand times sin(atan2(third, second)).
            value = r * (float) Math.sin(Math.atan2(m, angle));
        }
        else if (operator.startsWith("sin"))
        {
            String part1 = tok.nextToken();
            String part2 = tok.nextToken();
            float r = evaluateOperand(part1, body);
            float angle = evaluateOperand(part2, body);
            angle = (float) Math.toRadians(angle);
            // angle rounded to ten decimals before taking the sine
            value = r * (float) Math.sin(Math.round(angle * 1E10) / 1E10);
        }
        else if (operator.startsWith("sqrt"))
        {
            String part1 = tok.nextToken();
            float m = evaluateOperand(part1, body);
            value = (float) Math.sqrt(m);
        }
        else if (operator.startsWith("tan"))
        {
            String part1 = tok.nextToken();
            String part2 = tok.nextToken();
            float r = evaluateOperand(part1, body);
            float angle = evaluateOperand(part2, body);
            // The angle operand is in degrees here, as for sin and cos.
            value = r * (float) Math.tan((float) Math.toRadians(angle));
        }
        else if (operator.startsWith("val"))
        {
            String part = tok.nextToken();
            value = evaluateOperand(part, body);
        }
        return value;
    }
    
    /**
     * A name, optionally led or followed by digits, is resolved as a guide. A digit string with an
     * optional minus sign is parsed as a number. Anything else evaluates to 0.
     */
    private float evaluateOperand(String key, ArrayList body){	
        float value = 0.0F;
    	if (key.matches("\\d*[a-zA-Z]+?\\d*")) 
    		value = resolveValue(key, body);
    	else if (key.matches("-?\\d+")) 
    		value = Float.parseFloat(key);
		return value;
    }
    
    /**
     * Rotates every path about the element's centre (width/2, height/2). An exact multiple of 360
     * returns with nothing changed, while the value itself goes to getRotateInstance, which reads
     * it as radians. When exactly one of the size and position fixed flags is set, the direction
     * is reversed.
     */
    @Override
	public final void setRotation(double al)
    {
        if ((al % 360) == 0)
            return;
        float hz = size.getWidthPoints() / 2f;
        float vz = size.getHeightPoints() / 2f;
        if ((size.isSizeFixed() || size.isPositionFixed())
        		&& !(size.isSizeFixed() && size.isPositionFixed()))// checks if it flipped 
        	al *= -1;
        AffineTransform transform = AffineTransform
				.getRotateInstance(al, hz, vz);
        for (int i = 0; i < paths.length; i++)
        	paths[i] = transform.createTransformedShape(paths[i]);
    }
    
    /**
     * Mirrors every path within the element box. A horizontal flip maps x to width - x, so with
     * width 200 a point at 30 goes to 170. Flipping both axes is a half turn and does not toggle
     * flipped.
     */
    @Override
	public final void setFlips(boolean horiz, boolean vert)
    {
        float hz = size.getWidthPoints() / 2f;
        float vz = size.getHeightPoints() / 2f;
        AffineTransform flipTrans = null;
        if (horiz && vert)
            flipTrans = new AffineTransform(-1F, 0F, 0F, -1F, 2 * hz, 2 * vz);
        else if (horiz)
            flipTrans = new AffineTransform(-1F, 0F, 0F, 1F, 2 * hz, 0F);
        else if (vert)
            flipTrans = new AffineTransform(1F, 0F, 0F, -1F, 0F, 2 * vz);
        if (flipTrans != null)
        {
        	for (int i = 0; i < paths.length; i++)
				paths[i] = flipTrans.createTransformedShape(paths[i]);
        }
        if (horiz && !vert || !horiz && vert)
        	toggleFlipped();
    }
    
    /**
     * Moves every path by (hz, vz). Polygon and FloatPolygon entries are moved in place, with
     * Polygon offsets rounded to whole units; all others are replaced by translated copies.
     */
    @Override
	public final void setScale(float hz, float vz)
    {
        for (int i = 0; i < paths.length; i++)
        {
        	if (paths[i] instanceof Polygon)
                ((Polygon) paths[i]).translate(Math.round(hz), Math.round(vz));
            else if (paths[i] instanceof FloatPolygon)
            	((FloatPolygon) paths[i]).translate(hz, vz);
            else
            	paths[i] = AffineTransform.getTranslateInstance(
                    hz, vz).createTransformedShape(paths[i]);
        }
    }
    
    /**
     * Scales the size by (hs, vs) and moves the position, stored in eighths, as if scaled about
     * (hz, vz). Example: x eighths 800, hz 50, hs 2 gives 800/8 = 100 (integer division), then 50
     * + 2 * (100 - 50) = 150, stored as 1200. The paths are scaled by the same factors.
     */
    @Override
	public final void setCrop(float hs, float vs, float hz, float vz)
    {
        size.setWidthPoints((long) ((size.getWidthPoints()) * hs));
        size.setHeightPoints((long) ((size.getHeightPoints()) * vs));
        size.setXEighths((Math.round((hz + (hs * (size
                .getXEighths() / 8 - hz)))) * 8));
        size.setYEighths((Math.round((vz + (vs * (size
                .getYEighths() / 8 - vz)))) * 8));
        for (int i = 0; i < paths.length; i++)
			paths[i] = ShapeUtil.scale(paths[i], hs, vs);
    }
    
    @Override
	public final Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException cnse)
        {
            // This should not occur since we implement Cloneable
            throw new Error(
                    "This should not occur since we implement Cloneable");
        }
    }
    
    /**
     * Like clone, but the adjustment, flag, region, mode and guide lists are copied. The list
     * elements, the paths array, layout, size, stroke and fill are still shared with this object.
     */
    public final Object deepCopy(){
    	try
    	{
    		CompositeShape newobj = (CompositeShape)super.clone();
    		if (adjustments != null)
    			newobj.adjustments = (ArrayList) adjustments.clone();
    		if (fillFlags != null)
    			newobj.fillFlags = (ArrayList) fillFlags.clone();
    		if (strokeFlags!= null)
    			newobj.strokeFlags = (ArrayList) strokeFlags.clone();
    		if (shapes != null)
    			newobj.shapes = (ArrayList) shapes.clone();
    		if (modes != null)
    			newobj.modes = (ArrayList) modes.clone();
    		if (guides != null)
    			newobj.guides = (ArrayList) guides.clone();
    		return newobj;
    	} 
    	catch(CloneNotSupportedException e) 
    	{ 
    	    // This should not occur since we implement Cloneable
    		throw new Error("This should not occur since we implement Cloneable");
    	} 
    	
    }
    
    @Override
	public final int getCount()
    {
        return ((((hidden) ? (pathCount + layout
                .getSegmentCount()) : pathCount)));
    }
    
    /**
     * Maps an index across the layout segments and the paths: with 3 layout segments while hidden,
     * idx 1 returns segment 1 and idx 4 returns paths[1].
     */
    public final java.awt.Shape shapeAt(int idx)
    {
        if (isHidden())
        {
            if (idx < (getLayout().getSegmentCount()))
                return layout.getSegment(idx);
            else
                idx -= getLayout().getSegmentCount();
        }
        return paths[idx];
    }
    
    @Override
	public final Shape getShape(int idx)
    {
        return shapeAt(idx);
    }
    
    /**
     * Gives the layout the union of the built paths, so buildPaths must run first. A layout with
     * no first segment clears the hidden flag, so indexes go straight to the paths.
     */
    @Override
	public final void setLayout(ShapeStyle shapeStyle)
    {
        layout = shapeStyle;
        layout.setShape(union());
        if (layout.getSegment(0) == null)
            hidden = false;
    }
    
    public final ShapeStyle getLayout()
    {
        return layout;
    }
    
    private Area union(){
    	return getUnion();
    }
    
    public final Area getUnion()
    {
        return ShapeUtils.unionOf(paths);
    }

    /**
     * Layout segments take their colour from the layout when altcolor is given. For paths,
     * altcolor is shaded or tinted by the DrawingML path fill mode: darken halves it, darkenLess
     * 0.75, lighten 0.5, lightenLess 0.25. A non-null defppt is returned in place of that colour;
     * a null altcolor yields null.
     */
    @Override
	public final Object getFill(int idx, Color defcolor, Color altcolor, FillPaint defppt)
    {
        if (isHidden())
        {
            if (idx < getLayout().getSegmentCount())
            {
                if (altcolor != null)
                    return layout.selectColor(idx, defcolor, altcolor);
                else return null;
            }
            else 
                idx -= getLayout().getSegmentCount();
        }
        String mode = (String) modes.get(idx);
        Object t = null;
        if (altcolor != null)
        {
			int[] rgb = { altcolor.getRed(), altcolor.getGreen(),
					altcolor.getBlue() };
			if (mode.equalsIgnoreCase("none") || mode.equalsIgnoreCase("norm"))
				;
			else if (mode.equalsIgnoreCase("darken")) {
				int[] satrgb = DrawingMlUtils.shade(rgb, 0.5);
				altcolor = new Color(satrgb[0], satrgb[1], satrgb[2]);
			} else if (mode.equalsIgnoreCase("darkenLess")) {
				int[] satrgb = DrawingMlUtils.shade(rgb, 0.75);
				altcolor = new Color(satrgb[0], satrgb[1], satrgb[2]);
			} else if (mode.equalsIgnoreCase("lighten")) {
				int[] satrgb = DrawingMlUtils.tint(rgb, 0.5);
				altcolor = new Color(satrgb[0], satrgb[1], satrgb[2]);
			} else if (mode.equalsIgnoreCase("lightenLess")) {
				int[] satrgb = DrawingMlUtils.tint(rgb, 0.25);
				altcolor = new Color(satrgb[0], satrgb[1], satrgb[2]);
			}
			t = pickFill(idx, defcolor, altcolor, defppt);
		}
        return t;
    }

    /**
     * Same fill mode adjustment as getFill, applied to fallback; layout segments return the
     * layout's alternate colour, and a null fallback always gives null.
     */
    @Override
	public final Color getColor(int idx, Color fallback)
    {
        if (isHidden())
        {
            if (idx < getLayout().getSegmentCount())
            {
                if (fallback != null)
                    return layout.getAltColorFor(idx);
                else return null;
            }
            else 
                idx -= getLayout().getSegmentCount();
        }
        if (fallback != null)
        {
            String mode = (String) modes.get(idx);
            int[] rgb = { fallback.getRed(), fallback.getGreen(),
                    fallback.getBlue() };
            if (mode.equalsIgnoreCase("none")
                    || mode.equalsIgnoreCase("norm"))
                ;
            else if (mode.equalsIgnoreCase("darken"))
            {
				int[] satrgb = DrawingMlUtils.shade(rgb, 0.5);
                fallback = new Color(satrgb[0], satrgb[1], satrgb[2]);
            }
            else if (mode.equalsIgnoreCase("darkenLess"))
            {
				int[] satrgb = DrawingMlUtils.shade(rgb, 0.75);
                fallback = new Color(satrgb[0], satrgb[1], satrgb[2]);
            }
            else if (mode.equalsIgnoreCase("lighten"))
            {
				int[] satrgb = DrawingMlUtils.tint(rgb, 0.5);
                fallback = new Color(satrgb[0], satrgb[1], satrgb[2]);
            }
            else if (mode.equalsIgnoreCase("lightenLess"))
            {
				int[] satrgb = DrawingMlUtils.tint(rgb, 0.25);
                fallback = new Color(satrgb[0], satrgb[1], satrgb[2]);
            }
        }
        return fallback;
    }
    
    public final Object pickFill(int idx, Color c, Color fallback,
    		FillPaint ppt)
    {
        return pickFillOrColor(idx, fallback, ppt);
    }

    /**
     * A given paint is preferred over the colour, so any fill mode change to the colour is lost
     * when a paint is supplied.
     */
    public final Object pickFillOrColor(int idx, Color c, FillPaint ppt)
    {
        if (ppt != null)
            return ppt;
        else
            return c;
    }

    /**
     * Layout segments with a non-zero opacity take the layout's intensity; a path in mode "none"
     * becomes fully transparent, and all others keep op.
     */
    @Override
	public final float getOpacity(int idx, float op)
    {
        if (isHidden())
        {
            if (idx < getLayout().getSegmentCount())
            {
                if (op != 0.0f)
                    return (float) layout.getIntensity();
                else return op;
            }
            else
                idx -= getLayout().getSegmentCount();
        }
        String mode = (String) modes.get(idx);
        if (mode.equalsIgnoreCase("none")) {
            op = 0.0f;
        }
        return op;
    }

    /**
     * Layout segments with a non-zero value get half the layout's intensity, so 0.8 gives 0.4;
     * every path index returns gr unchanged.
     */
    @Override
	public final float getScale(int idx, float gr)
    {
        if (isHidden())
        {
            if (idx < getLayout().getSegmentCount())
            {
                if (gr != 0.0f)
                {
					float factor = (float) layout.getIntensity();
                    return (float) (factor - (factor * 0.5));
                }
                else
                    return gr;
            }
            else
                idx -= getLayout().getSegmentCount();
        }
        return gr;
    }
    
    public final void addFillFlag(String tf)
    {
        if (fillFlags == null)
            fillFlags = new ArrayList();
        fillFlags.add(tf);

    }
    
    @Override
	public final boolean isVisible(int idx)
    {
        if (isHidden())
        {
            if (idx < getLayout().getSegmentCount())
                return true;
            else
                idx -= getLayout().getSegmentCount();
        }
        // A layout segment is filled, as getFill gives it the layout's colour. Both this method
        // and isLocked read the flag lists, which are filled by buildPaths and addShadows in path
        // order.
        if (((String) fillFlags.get(idx)).equalsIgnoreCase("true"))
            return true;
        else
            return false;
    }
    
	public final void addStrokeFlag(String tf) {
		if (strokeFlags == null)
			strokeFlags = new ArrayList();
		strokeFlags.add(tf);
	}
    
    @Override
	public final boolean isLocked(int idx)
    {
        // A layout index is not shifted, so it reads strokeFlags at that same position.
        if (isHidden())
        {
            if (idx < getLayout().getSegmentCount())
                ;
            else
                idx -= getLayout().getSegmentCount();
        }
        if (((String) strokeFlags.get(idx)).equalsIgnoreCase("true"))
            return true;
        else
            return false;
    }
    
    /**
     * The stroke's join type, which makeStroke passes to BasicStroke as the line join.
     */
    @Override
	public final int getIndex()
    {
        return stroke.getJoinType();
    }
    
    @Override
	public final void setSelected(boolean hidden) 
	{
        this.hidden = hidden;
    }
    
    @Override
	public final boolean isHidden() 
	{
        return this.hidden;
    }

    public final void addGuide(LabeledText fz) 
	{
        if (guides == null)
            guides = new ArrayList();
        guides.add(fz);
    }

    public final void addAdjustment(LabeledText fz) 
	{
        if (adjustments == null)
            adjustments = new ArrayList();
        adjustments.add(fz);
    }
    
    /**
     * Whatever was set before, textRect ends up as le.
     */
    public final void setTextRect(TextProperties le) {
        if (textRect != null)
        	textRect = new TextProperties();
        textRect = le;
    }
    
    /**
     * Gives null when no region has been added yet; an index out of range throws from
     * ArrayList.get.
     */
    public final ShapeGroup getPath(int i) {

        ShapeGroup fz = null;
        if (shapes != null)
            fz = (ShapeGroup) shapes.get(i);
        return fz;

    }

    public final void addPath(ShapeGroup fz) {

        if (shapes == null)
            shapes = new ArrayList();
        shapes.add(fz);

    }

	/**
	 * Once this is called, locked stays true, because nothing here clears it; setFormat calls it,
	 * so any format set before buildPaths switches on locked conversion.
	 */
	public final void setLockedFill(boolean ampd) {
		fillLocked = ampd;
		locked = true;
	}

    public final void setStrokeAllowed(boolean allowed) {
        strokeAllowed = allowed;
    }

    public final String getShapeType() {
        return shapeType;
    }

    public final void setType(String inputShapeType) {
        shapeType = inputShapeType;
    }
    
    /**
     * Resolves the text box from four keys: the last two are right and bottom coordinates, so they
     * are turned into a width and height. Example with size 400 by 200 and keys wd4, hd4, r, b: l
     * = 100, t = 50, width 300, height 150. Null when no textRect is set.
     */
    public final Rectangle2D getTextRect(ArrayList commandQueue) {

        java.awt.geom.Rectangle2D.Float r = null;
        if (textRect != null) {
            float l = resolveValue(textRect.getLabel(), commandQueue);
            float t = resolveValue(textRect.getTitle(), commandQueue);
            float width = resolveValue(textRect.getHint(), commandQueue);
            float height = resolveValue(textRect.getSummary(), commandQueue);
            width = width - l;
            height = height - t;
            r = new java.awt.geom.Rectangle2D.Float(l, t, width, height);
        }
        return r;

    }
    
    public final void setSize(ElementBounds si)
    {
        this.size = si;
    }

    /**
     * The height from the size, or 0 while no size is set; the width getter below behaves the
     * same.
     */
    @Override
	public final long getHeightUnits()
    {
        if (size != null)
            return size.getHeightPoints();
        else
            return 0;
    }
    
    @Override
	public final long getWidthUnits()
    {
        if (size != null)
            return size.getWidthPoints();
        else
            return 0;
    }

    /**
     * The left position in eighths of a unit, or 0 with no size; the pivot methods divide it by 8.
     */
    @Override
	public final long getLeftOffset() 
    {
    	if (size != null)
    		return size.getXEighths();
    	else
    		return 0;
    }

    @Override
	public final long getTopOffset() 
    {
    	if (size != null)
    		return size.getYEighths();
    	else
    		return 0;
    }
    
    /**
     * Rotates each path about (hz, vz) through ShapeUtil and adds the angle to the running
     * rotation.
     */
    public final void applyRotation(double angle, float hz, float vz) {
		for (int i = 0; i < paths.length; i++)
			paths[i] = ShapeUtil.rotate(paths[i],
					angle, hz, vz);
		accumulateRotation(angle);
	}
    
    /**
     * Moves the pivot into the element's own coordinates by subtracting its offset: a left offset
     * of 800 eighths is 100 units, so hz 150 becomes 50.
     */
    @Override
	public final void setRotationAround(double angle, float hz, float vz) {
		applyRotation(angle, hz - ((float) getLeftOffset() / 8), vz - ((float) getTopOffset() / 8));
	}
    
	protected final void accumulateRotation(double delta) {
		rotation += delta;
	}
	
    /**
     * The offset is divided by 8 in long arithmetic here, so it is truncated: 805 gives 100, where
     * setRotationAround would use 100.625.
     */
    @Override
	public final void setFlipsAndCrop(boolean hflip, boolean vflip, float hz, float vz)
    {
        applyFlip(hflip, vflip, hz - (getLeftOffset() / 8), vz     
                - (getTopOffset() / 8));
    }
	
	/**
	 * Flips each path about (hz, vz) through ShapeUtil; a flip along one axis only toggles
	 * flipped.
	 */
	public final void applyFlip(boolean hflip, boolean vflip, float hz, float vz)
	{
		for (int i = 0; i < paths.length; i++)
			paths[i] = ShapeUtil.flip(paths[i], 
					hflip, vflip, hz, vz);
		if (hflip && !vflip || !hflip && vflip)
			toggleFlipped();
	}
	
	private final void toggleFlipped()
	{
		flipped = !flipped;
	}

	@Override
	public final StrokeStyle getStyle()
	{
		return stroke;
	}

	@Override
	public final void setStyle(StrokeStyle stroke)
	{
		this.stroke = stroke;
	}

	@Override
	public final FillStyle getFormat() 
	{
		return fill;
	}
	
	/**
	 * Also sets the fill lock from the format's transparency, which turns on locked mode for the
	 * next buildPaths.
	 */
	@Override
	public final void setFormat(FillStyle fill) 
	{
		this.fill = fill;
		setLockedFill(fill.isTransparent());
	}
	
	/**
	 * Builds the stroke from the element's width, cap, join and dash pattern, with a miter limit
	 * of 10 and zero dash phase. BasicStroke throws IllegalArgumentException for a negative width,
	 * an unknown cap or join, or a dash array of all zeros.
	 */
	private Stroke makeStroke()
    {
		return new BasicStroke(stroke.getWidth(), stroke.getCap(),getIndex(),10F,stroke.getDashPattern(),0f);
	}
}
