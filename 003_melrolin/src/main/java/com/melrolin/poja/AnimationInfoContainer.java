/*
 * Passes the given index to the first EffectSettings among this record's children as its fallback
 * index, then stops; without such a child nothing changes.
 */
package com.melrolin.poja;

import java.util.Enumeration;

public class AnimationInfoContainer extends ParentRecord {

    public final void setFirstChildIndex( int p_index ) {

        for ( Enumeration children = children(); children.hasMoreElements(); ) {
            Object item = children.nextElement();
            if ( item instanceof EffectSettings ) {
                ((EffectSettings)item).setFallbackIndex( p_index );
                break;
            }
        }
    }
}
