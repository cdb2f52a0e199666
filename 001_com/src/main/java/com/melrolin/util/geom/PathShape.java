/*
 * Wraps a GeneralPath as a Shape. The move, line, curve, close and append calls build the wrapped
 * path, and the hit-testing and iterator calls forward straight to it. Bounds instead come from
 * ShapeUtils.flattenShape applied to this shape, so they follow that helper's result. The
 * constructors and clone put the geometry into a new GeneralPath, so later edits on either side do
 * not reach the other.
 */
package com.melrolin.util.geom;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class PathShape implements Shape, Cloneable 
{
	private GeneralPath path;

	public PathShape() {
		path = new GeneralPath();
	}
	
	public PathShape(int initialCapacity) {
		path = new GeneralPath(initialCapacity);
	}
	public PathShape(Shape shape) {
		path = new GeneralPath(shape);
	}
	public PathShape(GeneralPath path) {
		this.path = (GeneralPath)path.clone();
	}
	
	public final Rectangle getBounds() {
		// Bounds come from the flattened outline (ShapeUtils.flattenShape), not directly from
		// the wrapped path.
		return ShapeUtils.flattenShape(this).getBounds(); 
	}
	
	public final Rectangle2D getBounds2D() {
		return ShapeUtils.flattenShape(this).getBounds2D();
	}
	
	/**
	 * boolean1 is GeneralPath.append's connect flag. When true, a leading move in the appended
	 * path becomes a line from the current point.
	 */
	public final void appendPath(PathIterator iterator,boolean boolean1) {
		path.append(iterator,boolean1);
	}
	
	@Override
	public final Object clone() {
		// Goes through the GeneralPath constructor, which clones the path, so the copy and the
		// original can be edited independently.
		return new PathShape(path);
	}
	
	public final void closePath() {
		path.closePath();
	}
	
	public final boolean contains(double x, double y) {
		return path.contains(x,y);
	}
	public final boolean contains(double x,double y,double w,double h)	{
		return path.contains(x,y,w,h);
	}
	public final boolean contains(Point2D point2D) {
		return path.contains(point2D);
	}
	public final boolean contains(Rectangle2D rectangle2D) {
		return path.contains(rectangle2D);
	}
	public final void curveTo(float n,float n2,float n3,float n4,float n5,float n6) {
		path.curveTo(n,n2,n3,n4,n5,n6);
	}
	public final PathIterator getPathIterator(AffineTransform affineTransform)	{
		return path.getPathIterator(affineTransform);
	}
	/**
	 * double1 is the flatness handed to GeneralPath. The iterator replaces curves with line
	 * segments that stay within that distance of the curve.
	 */
	public final PathIterator getPathIterator(AffineTransform affineTransform, double double1) {
		return path.getPathIterator(affineTransform,double1);
	}

	public final boolean intersects(double x, double y, double z, double w) {
		return path.intersects(x,y,z,w);
	}
	public final boolean intersects(Rectangle2D rectangle2D) 
	{
		return path.intersects(rectangle2D);
	}
	public final void lineTo(float x,float y) {
		path.lineTo(x,y);
	}
	public final void moveTo(float x,float y)	{
		path.moveTo(x,y);
	}

}
