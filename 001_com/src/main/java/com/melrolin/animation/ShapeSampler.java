/*
 * Samples points along a Shape's outline for a frame and returns them, with the path's end point,
 * in a PathResult. The shape is flattened into straight segments and optionally scaled by the
 * canvas size, and the MotionCurve turns each sample number into a distance along the path, which
 * is then located on the segment containing it. When absolute is false, points are shifted by
 * minus the FrameState location; endpoint marking and a prepended origin point are optional.
 */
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

public class ShapeSampler implements FrameAnimation
{
    private Shape shape = null;
    private boolean absolute = true;
    private boolean scaled = true;

    /**
     * Null falls back to MotionCurve.LINEAR in apply.
     */
    private MotionCurve timing = null;
    private boolean prependOrigin;

	private boolean markEndpoints = false;  
	

    public ShapeSampler( Shape shape, boolean absolute, boolean scaled, MotionCurve timing )
        { this.shape = shape; this.absolute = absolute; this.scaled = scaled; this.timing = timing; }
    public ShapeSampler( Shape shape, boolean absolute, boolean scaled )
        { this( shape, absolute, scaled, MotionCurve.LINEAR ); }

    public ShapeSampler( Shape shape, boolean absolute, boolean scaled, boolean prependOrigin )
    {
        this( shape, absolute, scaled );
        this.prependOrigin = prependOrigin;
    }


    /**
     * Builds a single straight segment; scaled keeps its default of true and prependOrigin stays
     * false.
     */
    public ShapeSampler( double x0, double y0, double x1, double y1, boolean absolute )
    {
        shape = new GeneralPath();
        this.absolute = absolute;
        ((GeneralPath) shape).moveTo( (float) x0, (float) y0 );
        ((GeneralPath) shape).lineTo( (float) x1, (float) y1 );
        timing = MotionCurve.LINEAR;
    }

    public final void setScaled( boolean scaled )
        { this.scaled = scaled; }

	public final void setMarkEndpoints( boolean enable ) {    
		 markEndpoints = enable;
	}
    
    private boolean isAbsolute()
        { return absolute; }

    /**
     * Requesting the iterator with a flatness of 0.5 yields only move, line and close segments,
     * which is why pathLength and apply handle no curve types; with scaled set, shape coordinates
     * are multiplied by the canvas width and height.
     */
    private PathIterator scaledIterator( Dimension2D dim )
        { return shape.getPathIterator( AffineTransform.getScaleInstance( scaled?dim.getWidth():1.0, scaled?dim.getHeight():1.0 ),
                                        0.5 ); }

    /**
     * Each line adds its distance from the previous vertex, each close adds the distance back to
     * the subpath start, and moves add nothing.
     */
    private static double pathLength( PathIterator pi )
    {
        double len = 0;

        double[] seg = new double[6];

        double xi = 0, yi = 0, xo = 0, yo = 0;
        for ( ; !pi.isDone(); pi.next() )
            switch ( pi.currentSegment( seg ) )
            {
                case PathIterator.SEG_MOVETO:
                    xi = xo = seg[0];
                    yi = yo = seg[1];
                    break;

                case PathIterator.SEG_LINETO:
                    len += Math.sqrt( Math.pow( xi-seg[0], 2 ) + Math.pow( yi-seg[1], 2 ) );
                    xi = seg[0];
                    yi = seg[1];
                    break;

                case PathIterator.SEG_CLOSE:
                    len += Math.sqrt( Math.pow( xi-xo, 2 ) + Math.pow( yi-yo, 2 ) );
                    xi = xo;
                    yi = yo;
                    break;
            }

        return len;
    }


	public final Timeline apply( int frame, int frameCount, FrameState completeState, Dimension2D canvasDim )
    {
        // Measuring the length uses up the first iterator, so a fresh one is created for sampling.
        double len = pathLength( scaledIterator( canvasDim ) );

        PathIterator si = scaledIterator( canvasDim );

        int sc = FrameMath.scaledFloor( frame, frameCount );
        List result = new ArrayList( sc );
        double[] coords = new double[6];
        Point2D pt;
        // xs, ys: start of the current subpath
        double xi, yi, xo, yo, xs, ys, dlt;
        // dlt is the length of all segments before the current one, seg_len is the current
        // segment's length, and xi,yi to xo,yo are its endpoints.
        double t = 0, seg_len = 0;

        double ox = isAbsolute()?0:-completeState.getLocation().getX();
        double oy = isAbsolute()?0:-completeState.getLocation().getY();

        xi = yi = xo = yo = xs = ys = 0;
        dlt = seg_len = 0;

        MotionCurve tng = timing!=null?timing:MotionCurve.LINEAR;

        for ( int sample = 0; sample < sc; sample++ )
        {
            t = tng.valueAt( len, sample, sc );
            // Advances until the current segment reaches t; a zero seg_len also forces a step, so
            // moves and zero-length segments are passed over rather than sampled.
            for ( ; (seg_len == 0 || (dlt+seg_len) < t) && !si.isDone(); si.next() )
            {
                // Adds the length of the segment being left before the next one is loaded.
                dlt += seg_len;
                switch ( si.currentSegment( coords ) )
                {
                    case PathIterator.SEG_MOVETO:
                        xi = xo = xs = coords[0];
                        yi = yo = ys = coords[1];
                        seg_len = 0;
                        break;

                    case PathIterator.SEG_LINETO:
                        xi = xo;
                        yi = yo;
                        xo = coords[0];
                        yo = coords[1];
                        seg_len = Math.sqrt( Math.pow( xi-xo, 2 ) + Math.pow( yi-yo, 2 ) );
                        break;

                    case PathIterator.SEG_CLOSE:
                        xi = xo;
                        yi = yo;
                        xo = xs;
                        yo = ys;
                        seg_len = Math.sqrt( Math.pow( xi-xo, 2 ) + Math.pow( yi-yo, 2 ) );
                        break;
                }
            }

            // If the path ends before reaching t, no point is added, so result can hold fewer than
            // sc points.
            if ( (dlt+seg_len) >= t )
            {
                // E.g. a segment (0,0)-(10,0) with dlt 5 and t 8 gives frac 0.3 and the point
                // (3,0) before the offset.
                double frac = 0;
                if (  seg_len != 0 )
                    frac = (t-dlt)/seg_len;
                pt = new Point2D.Double( ox+(xi+frac*(xo-xi)), oy+(yi+frac*(yo-yi)) );

                result.add( pt );
            }
        }

        Point2D endPoint;
        // With the path used up, the last sample, already offset, stands for the end, or (0,0)
        // when there was none.
        if ( si.isDone() )
        {
            if ( !result.isEmpty() )
            {
            	endPoint = (Point2D) result.get(result.size()-1);
            }
            else
                endPoint = new Point( 0, 0 );
        }
        else
        {
            // Otherwise the remaining segments are walked only to track the final vertex,
            // following close segments back to the subpath start.
            for ( ; !si.isDone(); si.next() )
                switch ( si.currentSegment( coords ) )
                {
                    case PathIterator.SEG_MOVETO:
                        xo = xs = coords[0];
                        yo = ys = coords[1];
                        break;

                    case PathIterator.SEG_LINETO:
                        xo = coords[0];
                        yo = coords[1];
                        break;

                    case PathIterator.SEG_CLOSE:
                        xo = xs;
                        yo = ys;
                        break;
                }

            endPoint = new Point2D.Double( ox+xo, oy+yo );
        }
        
		// endPoint was taken before this, so it still holds the unwrapped point.
		if ( markEndpoints && result != null && !result.isEmpty() ){
			Point2D firstPoint = (Point2D)result.get(0);
			result.set(0, new PointWrapper(firstPoint));
			
			if ( si != null ){
				Point2D lastPoint = (Point2D)result.get(result.size()-1);			
				PointWrapper endpsPt = new PointWrapper(lastPoint);
                result.set(result.size()-1, endpsPt);			
			}
		}
        
		// The prepended point is location plus ox, oy: the state location in absolute mode and
		// (0,0) otherwise; endPoint is unchanged.
		if (shape != null && prependOrigin)
		{
			List copyResult = new ArrayList();

			copyResult.add( 0, 
               new Point2D.Double(
                        ox+completeState.getLocation().getX(),
                        oy+completeState.getLocation().getY()));
            copyResult.addAll(result);
            
			return new PathResult( copyResult, endPoint );
		}
        return new PathResult( result, endPoint );
    }
}
