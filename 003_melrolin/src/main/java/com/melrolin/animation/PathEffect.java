package com.melrolin.animation;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for building animations that follow paths. These paths are
 * represented using java.awt.Shape objects.
 * 
 * @see java.awt.Shape
 * @see com.melrolin.animation.MotionCurve
 */
public class PathEffect implements Effect {
	// member variables
	private Shape path = null;
	private boolean anchored = true;
	private boolean scaled = true;
	
	private MotionCurve curve = null;
	private boolean includeOrigin;
	private boolean alignToPath = false;
	
	// constructors
	
	/**
	 *
	 * @param shape the path to follow
	 * @param anchored true if the path should begin where the animation begins
	 * @param scaled true if the path should scale to take up the available area
	 * @param curve the curve that controls the speed along the path
	 */
	public PathEffect (Shape shape, boolean anchored, boolean scaled, MotionCurve curve) {
		this.path = shape;
		this.anchored = anchored;
		this.scaled = scaled;
		this.curve = curve;
	}
	
	/**
	 * Creates a representation of the supplied path.
	 * 
	 * @param shape
	 *            the path to follow
	 * @param anchored
	 *            true if the path should begin where the animation begins,
	 *            regardless of the coordinates of the path
	 * @param scaled
	 *            true if the path should scale to take up the available area
	 */
	public PathEffect(Shape shape, boolean anchored, boolean scaled) {
		this(shape, anchored, scaled, MotionCurve.LINEAR);
	}
	
	/**
	 * Creates a representation of the supplied path.
	 * 
	 * @param shape
	 *            the path to follow
	 * @param anchored
	 *            true if the path should begin where the animation begins,
	 *            regardless of the coordinates of the path
	 * @param scaled
	 *            true if the path should scale to take up the available area
	 * @param includeOrigin
	 *            whether this path includes the origin point
	 */
	public PathEffect(Shape shape, boolean anchored, boolean scaled,
			boolean includeOrigin) {
		this(shape, anchored, scaled);
		this.includeOrigin = includeOrigin;
	}

	/**
	 * Creates a straight path from (x1, y1) to (x2, y2).
	 */
	public PathEffect(double x1, double y1, double x2, double y2, boolean anchored) {
		path = new GeneralPath();
		this.anchored = anchored;
		((GeneralPath) path).moveTo((float)x1,(float)y1);
		((GeneralPath) path).lineTo((float)x2,(float)y2);
		this.curve = MotionCurve.LINEAR;
	}

	public final void setScaled(boolean scaled) {
		this.scaled = scaled;
	}
	
	public final void setAlignToPath(boolean alignToPath)
	{
		this.alignToPath = alignToPath;
	}
	
	private boolean isAnchored () {
		return this.anchored;
	}
	
	/**
	 * The scaled path is flattened to line segments with flatness 0.5, so only moveto, lineto and
	 * close segments appear.
	 */
	private PathIterator scaledIterator (Dimension2D size) {
		return this.path.getPathIterator (
			AffineTransform.getScaleInstance(this.scaled ? size.getWidth() : 1.0, this.scaled ? size.getHeight() : 1.0),
			0.5);  // flatness of the flattened path
   }
	
	private static double pathLength (PathIterator iter) {
		int direction = PathIterator.SEG_MOVETO;
		double pos[] = new double[6];
		double x = 0.0;
		double y = 0.0;
		double lastDirectionMoveX = 0.0;
		double lastDirectionMoveY = 0.0;
		double length = 0;

		while(!iter.isDone()) {
			direction = iter.currentSegment(pos);

			switch (direction) {
				case PathIterator.SEG_MOVETO:
					x = pos[0];
					y = pos[1];
					lastDirectionMoveX = x;
					lastDirectionMoveY = y;
					break;
				case PathIterator.SEG_LINETO:
					length += Math.sqrt(Math.pow(pos[0] - x,2)+Math.pow(pos[1] - y,2));
					x = pos[0];
					y = pos[1];
					break;
				case PathIterator.SEG_CLOSE:
					length += Math.sqrt(Math.pow(lastDirectionMoveX - x,2)+Math.pow(lastDirectionMoveY - y,2));
					x = lastDirectionMoveX;
					y = lastDirectionMoveY;
					break;
				default:
					break;
			}
			iter.next();
		}
		return length;
	}
	
	 /*************************************************************************************************************************
     * render()
     *************************************************************************************************************************/
	@Override
    public final Keyframes render(int currentFrame, int totFrames, Animation anim,
										 Dimension2D screenSize) {
		// The length is measured on a separate iterator because the walk below consumes its own.
		double pathLength = pathLength(this.scaledIterator(screenSize));
		
		PathIterator iter = this.scaledIterator(screenSize);
		totFrames = FrameMath.scaledFloor(currentFrame, totFrames);
		List frameCoords = new ArrayList(totFrames);

		double[] pos = new double[6];
		int direction = PathIterator.SEG_MOVETO;
		double x = 0.0, y = 0.0, lastDirectionMoveX = 0.0, lastDirectionMoveY = 0.0, curX = 0.0, curY = 0.0, segLength = 0.0, dist = 0.0;
		// Anchored paths use path coordinates as offsets; unanchored ones subtract the animation
		// position.
		double offsetX = isAnchored() ? 0.0 : -anim.getPosition().getX();
		double offsetY = isAnchored() ? 0.0 : -anim.getPosition().getY();
		double travel;
		MotionCurve curve = this.curve != null ? this.curve : MotionCurve.LINEAR;
		
		int f;
		for (f = 0; f < totFrames; ++f) {
			travel = curve.valueAt(pathLength,f,totFrames);
			// advance through the segments until the one containing the travelled distance
			while ((segLength == 0.0 || dist + segLength < travel) && !iter.isDone()) {
				dist += segLength;
				direction = iter.currentSegment(pos);

				switch (direction) {
					case PathIterator.SEG_MOVETO:
						// A moveto has no length and starts a new subpath for close to return to.
						x = lastDirectionMoveX = curX = pos[0];
						y = lastDirectionMoveY = curY = pos[1];
						segLength = 0;
						break;
					case PathIterator.SEG_LINETO:
						x = curX;
						y = curY;
						curX = pos[0];
						curY = pos[1];
						segLength = Math
								.sqrt(Math.pow(x - curX, 2) + Math.pow(y - curY, 2));
						break;
					case PathIterator.SEG_CLOSE:
						x = curX;
						y = curY;
						curX = lastDirectionMoveX;
						curY = lastDirectionMoveY;
						segLength = Math
								.sqrt(Math.pow(x - curX, 2) + Math.pow(y - curY, 2));
						break;
					default:
						break;
				}
				iter.next();
			}
			// If the path ends before the travelled distance, the frame gets no point and the list
			// is shorter.
			if (dist + segLength >= travel) {
				// A zero-length segment puts the point at its start.
				double percent = segLength != 0.0 ? (travel - dist) / segLength : 0.0;
				Point2D location = new Point2D.Double(
						offsetX + (x + percent * (curX - x)), offsetY + (y + percent
								* (curY - y)));
				
				frameCoords.add(location);
			}
		}

		Point2D lastLocation;
		// With the path used up, the last sampled point is the end point, or the origin when none
		// was sampled.
		if (iter.isDone()) {
			if (!frameCoords.isEmpty())
				lastLocation = (Point2D) frameCoords.get(frameCoords.size() - 1);
			else
				lastLocation = new Point(0, 0);
		} else {
			// Walks the rest of the path so the anchored end point is the true path end.
			while (!iter.isDone()) {
				direction = iter.currentSegment(pos);
				switch (direction) {
					case PathIterator.SEG_MOVETO:
						lastDirectionMoveX = curX = pos[0];
						lastDirectionMoveY = curY = pos[1];
						break;
					case PathIterator.SEG_LINETO:
						curX = pos[0];
						curY = pos[1];
						break;
					case PathIterator.SEG_CLOSE:
						curX = lastDirectionMoveX;
						curY = lastDirectionMoveY;
						break;
					default:
						break;
				}
				iter.next();
			}
			lastLocation = new Point2D.Double(offsetX + curX, offsetY + curY);
		}
		
		
		//////////////////////////////////////////////////////////////////////////////////////////
		// If user sets alignment to true
		// replace the first and the last point with a PointWrapper
		if(this.alignToPath && frameCoords != null && !frameCoords.isEmpty() )
		{			
			Point2D firstPt = (Point2D)frameCoords.get(0);
			
			// Only the first and last points are wrapped for alignment.
			PointWrapper tempPt = new PointWrapper(firstPt);
			
			frameCoords.set(0,tempPt);

			if (iter != null)
			{
				Point2D lastPt = (Point2D)frameCoords.get(frameCoords.size() - 1);
				PointWrapper endPt = new PointWrapper(lastPt);
				frameCoords.set(frameCoords.size() - 1, endPt);
			}
		}
		///////////////////////////////////////////////////////////////////////////
		
		// when the origin is included, the animation's own position is put first
		if (this.path != null && includeOrigin) {
			// The origin point comes first, so this list holds one more entry than the frames
			// sampled.
			ArrayList ar = new ArrayList();
			ar.add(0, new Point2D.Double(0.0, 0.0));
			ar.addAll(frameCoords);
			return new AnchoredSequence(ar, lastLocation);
		}

		return new AnchoredSequence(frameCoords, lastLocation);

	}
}
