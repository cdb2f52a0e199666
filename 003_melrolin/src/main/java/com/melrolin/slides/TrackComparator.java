/*
 * Sorts Track objects by ascending getIndex, boxing both indices and delegating to
 * MiscUtils.DEFAULT_COMPARATOR; any argument that is not a Track raises ClassCastException.
 */
package com.melrolin.slides;

import com.melrolin.util.MiscUtils;
import java.util.Comparator;

final class TrackComparator implements java.util.Comparator
{
    public final int compare( Object obj1, Object obj2 )
    {
        if ( ( !( obj1 instanceof Track ) ) || ( !( obj2 instanceof Track ) ) )
        {
            throw new ClassCastException( "arguments must be of type Track" );
        }

        Track track1 = ( Track )obj1;
        Track track2 = ( Track )obj2;
        return MiscUtils.DEFAULT_COMPARATOR.compare( new Integer( track1.getIndex() ), new Integer( track2.getIndex() ) );
    }
}
