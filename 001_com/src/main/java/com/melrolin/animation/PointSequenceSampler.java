/*
 * Gives subclasses a frame-driven point list: apply asks FrameMath for a count, fills the list by
 * calling pointAt for indexes 0 to count-1, and can wrap the first and last points in PointWrapper
 * before handing the list to a Timeline. Subclasses decide the geometry, while this class decides
 * how many points there are and whether the ends are marked.
 */
package com.melrolin.animation;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public abstract class PointSequenceSampler implements FrameAnimation
{
	private boolean markEndpoints = false;
	
    public Timeline apply( int frame, int slideCount, FrameState completeState, Dimension2D canvasSize )
    {
        int count = FrameMath.scaledFloor( frame, slideCount );
        List list = new ArrayList( count );

        for ( int index = 0; index < count; index++ )
            list.add( pointAt( index, count ) );

		if ( markEndpoints && list != null && !list.isEmpty() ){
			Point2D firstPoint = (Point2D)list.get(0);
			list.set(0, new PointWrapper(firstPoint));

			// With a single point only index 0 is wrapped, so that point is not wrapped twice.
			if ( list.size() > 1 ){
				Point2D lastPoint = (Point2D)list.get(list.size()-1);			
				PointWrapper endpsPt = new PointWrapper(lastPoint);
				list.set(list.size()-1, endpsPt);			
			}
		}        
		
		return new Timeline( list );
    }
    
	final void setMarkEndpoints( boolean enable ) {    
		markEndpoints = enable;
	}

    public abstract Point2D pointAt( int index, int count );
}
