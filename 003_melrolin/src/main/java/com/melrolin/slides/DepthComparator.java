/*
 * Orders animation tracks by the absolute value of their spacing, smallest first; ties between two
 * AnimatedElement tracks put animated ones first, and any other tie counts as equal.
 */
package com.melrolin.slides;

import java.util.Comparator;

final class DepthComparator implements java.util.Comparator
{
    public final int compare( Object obj1, Object obj2 )
    {
        // Both arguments must be AnimationTrack instances, or these casts throw.
        int delta = Math.abs( ( ( AnimationTrack )obj1 ).spacing ) - Math.abs( ( ( AnimationTrack )obj2 ).spacing );
        if ( delta != 0 ) return delta;
        if ( ( !( obj1 instanceof AnimatedElement ) ) ||
                ( !( obj2 instanceof AnimatedElement ) ) )
        {
            return 0;
        }
        if ( ( ( AnimationTrack )obj1 ).animated )
        {
            return ( ( AnimationTrack )obj2 ).animated ? 0 : -1;
        }
        if ( ( ( AnimationTrack )obj2 ).animated )
        {
            return 1;
        }
        return 0;
    }
}
