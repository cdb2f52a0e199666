/*
 * Base for slide elements that carry their content as a byte array, which decides hashing and
 * equality and feeds openStream and size; the ImageBounds constructor passes that object's array
 * on as it is. applyTo turns a shape animation's size, position, clip and rotation into renderer
 * operations on the given track at this element's frame. setDimensions fills the inherited start
 * time and duration that the getters return.
 */
package com.melrolin.slides;

import com.melrolin.util.MiscUtils;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

public abstract class SlideElement extends FrameBasedElement
{
    // ----------------------------------------------------------
    byte[] data = null;

    // ----------------------------------------------------------
    SlideElement()
    {
        data = null;
    }

    // ----------------------------------------------------------
    SlideElement( ImageBounds image )
    {
        this( image.getData() );
    }

    // ----------------------------------------------------------
    SlideElement( byte[] data )
    {
        this.data = data;
    }

    // ----------------------------------------------------------
    @Override
    public final int hashCode()
    {
        // Equal byte contents give equal checksums, matching isEqualTo; without data the identity
        // hash is used.
        return data != null ? MiscUtils.xorChecksum( data ) : identityHash();
    }

    // ----------------------------------------------------------
    @Override
    public final boolean isEqualTo( Element2 shape )
    {
        // The exact runtime classes must match, so different subclasses never compare equal even
        // with identical bytes; Arrays.equals also treats two null arrays as equal.
        return shape != null && shape.getClass() == getClass() && Arrays.equals( data, ( ( SlideElement )shape ).data );
    }

    // ----------------------------------------------------------
    @Override
    public final void applyTo( Track track, com.melrolin.animation.Animation shapeAnim )
    {
        Dimension2D imageScale = shapeAnim.getSize();
        Point2D imageLoc = shapeAnim.getPosition();
        // Only an exact scale of 1.0 on both axes takes the short box operation with just the
        // rounded position; a width of 0.999 already goes through the full form with size and
        // clip.
        if ( imageScale.getWidth() == 1.0 && imageScale.getHeight() == 1.0 )
        {
            getRenderer().writeBoxOp( track.getIndex(),
                                      getFrame(),
                                      ( int )Math.round( imageLoc.getX() ),
                                      ( int )Math.round( imageLoc.getY() ) );
        }
        else
        {
            Rectangle2D rect = shapeAnim.getClip();
            // Without a clip an empty Rectangle is used, so all four clip values are written as 0.
            if ( rect == null ) rect = new Rectangle();
            getRenderer().writeOp24( track.getIndex(),
                                      getFrame(),
                                      ( int )Math.round( imageLoc.getX() ),
                                      ( int )Math.round( imageLoc.getY() ),
                                      ( int )Math.round( imageScale.getWidth() ),
                                      ( int )Math.round( imageScale.getHeight() ),
                                      ( int )Math.round( rect.getX() ),
                                      ( int )Math.round( rect.getY() ),
                                      ( int )Math.round( rect.getWidth() ),
                                      ( int )Math.round( rect.getHeight() ) );
        }
        // apply rotation if necessary
        double angle = 0;
        angle = shapeAnim.getRotation();
        // The test is on the raw angle, before rounding, so an angle of 0.3 still writes a
        // rotation of 0.
        if ( angle != 0 )
        {
            getRenderer().writeRotation( track.getIndex(),
                                      ( int )Math.round( angle ) );
        }
    }

    // ----------------------------------------------------------
    final InputStream openStream()
    {
        // Needs data to be set, since a ByteArrayInputStream cannot be built on a null array.
        return new ByteArrayInputStream( data );
    }

    // ----------------------------------------------------------
    final int size()
    {
        return data != null ? data.length : 0;
    }

    // ----------------------------------------------------------
    public final void setDimensions( int frame, int duration )
    {
        startTime = frame;
        this.duration = duration;
    }

    // ----------------------------------------------------------
    @Override
    public final int getDuration()
    {
        return duration;
    }

    // ----------------------------------------------------------
    @Override
    public final int getStartTime()
    {
        return startTime;
    }
}
