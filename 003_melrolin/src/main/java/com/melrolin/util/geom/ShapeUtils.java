package com.melrolin.util.geom;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.apache.log4j.Logger;

/** <p>ShapeUtils works on common problems dealing with shapes specifically, or with shape-like entities.</p>
*/
public class ShapeUtils {
	/** A static logger instance for issuing warnings.
	*/
	static private final Logger log = Logger.getLogger(ShapeUtils.class);        
	
	/** <p>Private constructor; never called.</p>
	*/
	private ShapeUtils() {
	}
	
	/** <p>Determines simple equivalence of two {@link PathIterator} instances.</p>
	*/
	static public final boolean iteratorsMatch(PathIterator p1, PathIterator p2, double tolerance) {
		double[] d1 = new double[6];
		double[] d2 = new double[6];
		// Zeroing both buffers makes unused slots compare equal, so segments with fewer
		// coordinates than six still match on the tail.
		Arrays.fill(d1, 0d);
		Arrays.fill(d2, 0d);
		while (!p1.isDone() && !p2.isDone()) {
			if (p1.currentSegment(d1) != p2.currentSegment(d2)) return false;
			for (int i = 0; i < 6; i++) {
				// Coordinates count as equal within the tolerance; a tolerance of zero demands
				// exact equality.
				if (Math.abs(d1[i] - d2[i]) > tolerance) return false;
			}
			Arrays.fill(d1, 0d);
			Arrays.fill(d2, 0d);
			p1.next();
			p2.next();
		}
		
		//  they match only if both iterators have ended
		return p1.isDone() && p2.isDone();
	}
	
	/** <p>Determines simple equivalence of two {@link Shape} instances.</p>
	*/
	static public final boolean shapesMatch(Shape p1, Shape p2, double tolerance) {
		return iteratorsMatch(p1.getPathIterator(null), p2.getPathIterator(null), tolerance);
	}
	
	/** <p>Takes the supplied {@link PathIterator} and constructs a <code>GeneralPath</code> from it.</p>
	*/
	static public final GeneralPath toGeneralPath(PathIterator pathIterator, boolean reverse) {
		GeneralPath mP = new GeneralPath();
		// The stacks are only allocated when reversing; in the forward case segments are appended
		// directly.
		Stack segments = (reverse) ? new Stack() : null;
		Stack coords = (reverse) ? new Stack() : null;
		
		float[] f = new float[6];
		while (!pathIterator.isDone()) {
			if (reverse) {
				// Cleared before each read so unused coordinate slots are stored as zeros in the
				// pushed copy.
				Arrays.fill(f, 0f);
			}
			int c = pathIterator.currentSegment(f);
			if (reverse) {
				segments.push(new Integer(c));
				// A copy is pushed because the same buffer is reused for every segment.
				coords.push(f.clone());
			} else {
				switch (c) {
					case PathIterator.SEG_MOVETO:
						mP.moveTo(f[0], f[1]);
						break;
						
					case PathIterator.SEG_LINETO:
						mP.lineTo(f[0], f[1]);
						break;
						
					case PathIterator.SEG_QUADTO:
						mP.quadTo(f[0], f[1], f[2], f[3]);
						break;
						
					case PathIterator.SEG_CUBICTO:
						mP.curveTo(f[0], f[1], f[2], f[3], f[4], f[5]);
						break;
						
					case PathIterator.SEG_CLOSE:
						mP.closePath();
						break;
				}
			}
			pathIterator.next();
		}
		
		if (!reverse) return mP;
		
		Integer startSeg = new Integer(PathIterator.SEG_MOVETO);
		float[] lastCoords = new float[] {0f, 0f};
		boolean shouldSkip = true;
		boolean shouldClose = false;
		while (!segments.empty()) {
			Integer thisSeg = (Integer)segments.pop();
			float[] thisCoord = (float[])coords.pop();
			// Stack.search returns a 1-based distance from the top, so coords.size() - startIndex
			// is the index of the nearest earlier moveto, e.g. size 5 and distance 2 gives index
			// 3.
			int startIndex = segments.search(startSeg);
			float[] startCoords = lastCoords;
			if (startIndex >= 0) {
				startCoords = (float[])coords.get(coords.size() - startIndex);
			}
			
			float[] nextCoords = new float[2];
			// Each reversed segment ends at the end point of the segment before it in the original
			// order; when none remains, the end falls back to the origin.
			if (!segments.empty()) {
				Integer nextIntVal = (Integer)segments.peek();
				int nextSeg = nextIntVal.intValue();
				float[] nextCoord = (float[])coords.peek();
				
				switch (nextSeg) {
					case PathIterator.SEG_CLOSE:
						// A close ends at its subpath's start, so the start coordinates stand in
						// for its end point.
						nextCoords[0] = startCoords[0];
						nextCoords[1] = startCoords[1];
						break;
						
					case PathIterator.SEG_QUADTO:
						nextCoords[0] = nextCoord[2];
						nextCoords[1] = nextCoord[3];
						break;
					
					case PathIterator.SEG_CUBICTO:
						nextCoords[0] = nextCoord[4];
						nextCoords[1] = nextCoord[5];
						break;
						
					default:
						nextCoords[0] = nextCoord[0];
						nextCoords[1] = nextCoord[1];
						break;
				}
			} else {
				nextCoords[0] = 0f;
				nextCoords[1] = 0f;
			}
			
			switch (thisSeg.intValue()) {
				case PathIterator.SEG_MOVETO:
					// A moveto in reverse order ends a reversed subpath; it is closed only if the
					// original subpath was closed.
					if (!shouldSkip && shouldClose) {
						mP.closePath();
						shouldClose = false;
					}
					break;
					
				case PathIterator.SEG_CUBICTO:
					if (shouldSkip) {
						// The first segment popped has no current point yet, so the path starts at
						// its end point.
						mP.moveTo(thisCoord[4], thisCoord[5]);
					}
					// Control points are swapped so the reversed cubic traces the same curve
					// backwards.
					mP.curveTo(thisCoord[2], thisCoord[3], thisCoord[0], thisCoord[1], nextCoords[0], nextCoords[1]);
					break;
					
				case PathIterator.SEG_LINETO:
					if (shouldSkip) {
						mP.moveTo(thisCoord[0], thisCoord[1]);
					}
					mP.lineTo(nextCoords[0], nextCoords[1]);
					break;
					
				case PathIterator.SEG_CLOSE:
					shouldClose = true;
					// A close becomes a move to the subpath start and a line to the last vertex,
					// from which the reversed segments continue.
					mP.moveTo(startCoords[0], startCoords[1]);
					mP.lineTo(nextCoords[0], nextCoords[1]);
					break;
					
				case PathIterator.SEG_QUADTO:
					if (shouldSkip) {
						mP.moveTo(thisCoord[2], thisCoord[3]);
					}
					mP.quadTo(thisCoord[0], thisCoord[1], nextCoords[0], nextCoords[1]);
					break;
			}
			// Only the first segment popped overall or after a moveto needs the starting moveto.
			shouldSkip = (thisSeg.intValue() == PathIterator.SEG_MOVETO);
		}
		return mP;
	}
	
	/** <p>Takes the supplied arbitrary PathIterator and flattens it into a floating-point based polygon data scheme.</p>
	* <p>An iterator that is not a {@link FlatteningPathIterator} is wrapped in one with a flatness of 0.01.</p>
	* @param	pi	a PathIterator
	* @return	a {@link FloatPolygon} instance representing the outline of the Shape of the PathIterator
	*/
	static public final FloatPolygon flatten(PathIterator pi) {
		// Wrapping guarantees that only moveto, lineto and close segments reach the loop below.
		if (!(pi instanceof FlatteningPathIterator)) pi = new FlatteningPathIterator(pi, 0.01d);
		FloatPolygon result = new FloatPolygon();
		
		float[] coords = new float[6];
		while (!pi.isDone()) {
			int type = pi.currentSegment(coords);
			float xp = coords[0];
			float yp = coords[1];
			switch (type) {
				case PathIterator.SEG_CLOSE:
					// Close segments carry no coordinates, so they add no point; the polygon is
					// implicitly closed.
					break;
				default:
					result.addPoint(xp, yp);
					break;
			}
			pi.next();
		}
		return result;
	}
	
	/** <p>Takes another arbitrary {@link Shape} object and returns a {@link FloatPolygon} for that object.</p>
	* @param	s	the Shape object to flatten into polygon data
	* @return	the resulting {@link FloatPolygon} instance
	*/
	static public final FloatPolygon flattenShape(Shape s) {
		return flattenWithTolerance(s, 0.01d);
	}
	
	/** <p>Takes another arbitrary {@link Shape} object and returns a {@link FloatPolygon} for that object.</p>
	* @param	s	the Shape object to flatten into polygon data
	* @param	tol	the deviation from curves in the shape
	* @return	the resulting {@link FloatPolygon} instance
	*/
	static public final FloatPolygon flattenWithTolerance(Shape s, double tol) {
		// A null shape yields null, which toPolygon and toPolygonWithTolerance pass through.
		if (s == null) return null;
		return flatten(s.getPathIterator(null, tol));
	}
	
	/** <p>Takes another arbitrary {@link Shape} object and returns a {@link java.awt.Polygon} representation of that object.</p>
	* @param	s	the Shape object to flatten into a Java Polygon object
	* @return	the resulting {@link java.awt.Polygon} instance of the Shape object
	*/
	static public final Polygon toPolygon(Shape s) {
		FloatPolygon fp = flattenShape(s);
		return (fp != null) ? fp.toPolygon() : null;
	}
	
	/** <p>Takes another arbitrary {@link Shape} object and returns a {@link java.awt.Polygon} representation of that object.</p>
	* @param	s	the Shape object to flatten into a Java Polygon object
	* @param	tol	the error factor for rounding curvature
	* @return	the resulting {@link java.awt.Polygon} instance of the Shape object
	*/
	static public final Polygon toPolygonWithTolerance(Shape s, double tol) {
		FloatPolygon fp = flattenWithTolerance(s, tol);
		return (fp != null) ? fp.toPolygon() : null;
	}
	
	/** <p>Exists to parse a {@link PathIterator} object and turn each independent subpath into its own {@link GeneralPath} object.</p>
	* @param	pi	the PathIterator to split into several <code>GeneralPath</code> objects.
	* @return	an array of <code>GeneralPath</code> objects, one per subpath
	*/
	static public final GeneralPath[] splitSubpaths(PathIterator pi) {
		List subPaths = new LinkedList();
		GeneralPath thisPath = null;
		float[] fl = new float[6];
		while (!pi.isDone()) {
			switch (pi.currentSegment(fl)) {
				case PathIterator.SEG_MOVETO:
					// A moveto finishes any open subpath, so unclosed subpaths are still kept.
					if (thisPath != null) subPaths.add(thisPath);
					thisPath = new GeneralPath();
					thisPath.moveTo(fl[0], fl[1]);
					break;
					
				case PathIterator.SEG_LINETO:
					// Segments before any moveto start a path without an explicit moveto.
					if (thisPath == null) thisPath = new GeneralPath();
					thisPath.lineTo(fl[0], fl[1]);
					break;
				
				case PathIterator.SEG_QUADTO:
					if (thisPath == null) thisPath = new GeneralPath();
					thisPath.quadTo(fl[0], fl[1], fl[2], fl[3]);
					break;
				
				case PathIterator.SEG_CUBICTO:
					if (thisPath == null) thisPath = new GeneralPath();
					thisPath.curveTo(fl[0], fl[1], fl[2], fl[3], fl[4], fl[5]);
					break;
				
				case PathIterator.SEG_CLOSE:
					// A close with no open path, such as a second close in a row, is ignored.
					if (thisPath != null) {
						thisPath.closePath();
						subPaths.add(thisPath);
						thisPath = null;
					}
					break;
			}
			pi.next();
		}
		
		if (thisPath != null) subPaths.add(thisPath);
		return (GeneralPath[])subPaths.toArray(new GeneralPath[] {});
	}
	
	/** <p>Determines if a {@link PathIterator} contains bezier curves.</p>
	*/
	static public final boolean hasCurves(PathIterator pi) {
		// A flattening iterator never yields curve segments, so it is answered without iterating.
		if (pi instanceof FlatteningPathIterator) return false;
		float[] fl = new float[6];
		while (!pi.isDone()) {
			switch (pi.currentSegment(fl)) {
				case PathIterator.SEG_CUBICTO: case PathIterator.SEG_QUADTO:
					return true;
			}
			pi.next();
		}
		return false;
	}
	
	/** <p>Determines if a {@link Shape} contains bezier curves.</p>
	*/
	static public final boolean shapeHasCurves(Shape s) {
		return hasCurves(s.getPathIterator(null));
	}
	
	/** <p>Determines if a PathIterator has no more than one moveto path element.</p>
	*/
	static public final boolean isSingleSubpath(PathIterator pi) {
		boolean foundMoveTo = false;
		float[] fl = new float[6];
		while (!pi.isDone()) {
			switch (pi.currentSegment(fl)) {
				case PathIterator.SEG_MOVETO:
					if (foundMoveTo) return false;
					foundMoveTo = true;
					break;
			}
			pi.next();
		}
		// An empty iterator counts as a single subpath.
		return true;
	}
	
	/** <p>Determines if a Shape contains no more than one subpath.</p>
	*/
	static public final boolean isSingleShape(Shape s) {
		return isSingleSubpath(s.getPathIterator(null));
	}
	
	/** <p>Combines one or more shapes into a rectangular boundary.</p>
	* @param	s	an array of shapes to translate into bounds
	* @return	a Rectangle2D (this uses the double-based primitive) representing the outermost corners of the shape set
	*/
	static public final Rectangle2D boundsOf(Shape[] s) {
		if (s != null) {
			Rectangle2D bounds = null;
			// An empty array returns null, the same as a null array.
			for (int x = 0; x < s.length; x++) {
				if (bounds == null) {
					bounds = new Rectangle2D.Double();
					bounds.setRect(s[x].getBounds2D());
				} else {
					bounds.add(s[x].getBounds2D());
				}
			}
			return bounds;
		}
		return null;
	}
	
	/** <p>Combines one or more shapes into a rectangular boundary and then translates it using the supplied transform.</p>
	* @param	s	an array of shapes to translate into bounds
	* @return	a Rectangle2D (this uses the double-based primitive) representing the outermost corners of the shape set
	*/
	static public final Rectangle2D transformedBoundsOf(Shape[] s, AffineTransform at) {
		if (s != null)  {
			if (at != null) {
				// The union is transformed before taking bounds, so the result fits the
				// transformed outline rather than the transformed box.
				return at.createTransformedShape(unionOf(s)).getBounds2D();
			}
			else {
				return boundsOf(s);
			}
		}
		return null;
	}
	
	/** <p>Provides a union of several shapes contained in an array.</p>
	*/
	static public final Area unionOf(Shape[] s) {
		// A null or empty array yields an empty Area.
		Area result = new Area();
		if (s != null) {
			for (int x = 0; x < s.length; x++) {
				result.add(new Area(s[x]));
			}
		}
		return result;
	}
	
	/** <p>Converts any Shape into an <code>Area</code>. If the shape is already an <code>Area</code>, it is returned cloned. If the shape is <code>null</code>, the result set is <code>null</code>.</p>
	*/
	static public final Area toArea(Shape src) {
		return (src != null) ? new Area(src) : null;
	}
	
	/** <p>Given an arbitrary PathIterator, this method will walk along its polygon measurement until the distance is reached; the point at this vector is then returned.</p>
	*/
	static public final Point2D pointAtDistance(PathIterator pi, double dist) {
		Point2D result;
		if (!(pi instanceof FlatteningPathIterator)) pi = new FlatteningPathIterator(pi, 0.01d);
		double[] dd = new double[6];
		double distSoFar = 0d;
		double distStroke = 0d;
			
		double xOrigin = 0d;
		double yOrigin = 0d;
		double lxp = 0d;
		double lyp = 0d;
		double xp = 0d;
		double yp = 0d;
		
		// The loop also continues while the current stroke is zero, so moveto segments and
		// zero-length lines never stop the walk.
		while ((distStroke == 0d) || ((distSoFar + distStroke) < dist)) {
			if (pi.isDone()) break;
			
			distSoFar += distStroke;
			
			switch (pi.currentSegment(dd)) {
				case PathIterator.SEG_CLOSE:
					lxp = xp;
					lyp = yp;
					xp = xOrigin;
					yp = yOrigin;
					// The closing stroke runs back to the subpath's moveto point.
					distStroke = Math.sqrt(Math.pow(lxp - xp, 2) + Math.pow(lyp - yp, 2));
					break;
					
				case PathIterator.SEG_MOVETO:
					xOrigin = xp = lxp = dd[0];
					yOrigin = yp = lyp = dd[1];
					distStroke = 0d;
					break;
					
				case PathIterator.SEG_LINETO:
					lxp = xp;
					lyp = yp;
					xp = dd[0];
					yp = dd[1];
					distStroke = Math.sqrt(Math.pow(lxp - xp, 2) + Math.pow(lyp - yp, 2));
					break;
			}
			pi.next();
		}
		if ((distSoFar + distStroke) >= dist) {
			// The fraction interpolates within the last stroke; for a stroke of 10 begun at 20, a
			// distance of 25 gives 0.5, the midpoint.
			double thisDist = (distStroke != 0d) ? (dist - distSoFar) / distStroke : 0d;
			result = new Point2D.Double(lxp + (thisDist * (xp - lxp)), lyp + (thisDist * (yp - lyp)));
		} else {
			// If the path is shorter than the distance the origin is returned.
			log.warn("Error determining arrowhead orientation. Arrowhead may not appear, or appear incorrectly.");
			result = new Point2D.Double(0d, 0d);
		}
		return result;
	}
	
	/** <p>Looks to the first moveto element (presumably the first segment) in the GeneralPath and parses the coordinates, returning a duplicated value.</p>
	*/
	static public final Point2D firstPoint(GeneralPath gp) {
		// A null path or a path not starting with a moveto returns the origin as an integer Point.
		if (gp == null) return new Point(0, 0);
		PathIterator pi = gp.getPathIterator(null);
		if (!pi.isDone()) {
			double[] d = new double[6];
			int segType = pi.currentSegment(d);
			if (segType == PathIterator.SEG_MOVETO) return new Point2D.Double(d[0], d[1]);
		}
		return new Point(0, 0);
	}
}
