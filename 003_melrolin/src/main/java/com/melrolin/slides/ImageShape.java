/*
 * Places a named image of fixed width and height on a slide. emit registers the image with the
 * renderer under frame code 6, and applyTo positions it from the animation's size and position.
 * Equality and hash both use the name, width and height, so equal shapes share a hash.
 */
package com.melrolin.slides;

import com.melrolin.animation.Animation;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

@SuppressWarnings({"ClassWithoutLogger", "WeakerAccess"})
public class ImageShape extends FrameBasedElement {
    private String imageName;
    private int width;
    private int height;

    public ImageShape(String imageName, int width, int height) {
        this.imageName = imageName;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void emit() {
        setEncodedFrame((byte) 6);
        getRenderer().addSlideImage(imageName, getFrame(), width, height);
    }

    @Override
    public final int hashCode() {
        return ((imageName != null) ? imageName.hashCode() : 0)
                ^ new Integer(width).hashCode()
                ^ new Integer(height).hashCode();
    }

    @Override
    public final void applyTo(Track track, Animation animation) {
        Dimension2D size = animation.getSize();
        Point2D position = animation.getPosition();

        // A 1 x 1 size selects the box op, which takes only the rounded position. Any other size
        // goes through op24 with rounded position and size plus four trailing zeros; position
        // (10.4, 20.6), for example, is written as 10, 21.
        if (size.getWidth() == 1 && size.getHeight() == 1) {
            getRenderer().writeBoxOp(track.getIndex(),
                    getFrame(),
                    (int) Math.round(position.getX()),
                    (int) Math.round(position.getY()));
        } else {
            getRenderer().writeOp24(track.getIndex(),
                    getFrame(),
                    (int) Math.round(position.getX()),
                    (int) Math.round(position.getY()),
                    (int) Math.round(size.getWidth()),
                    (int) Math.round(size.getHeight()),
                    0,
                    0,
                    0,
                    0
            );
        }
    }

    @Override
    public final boolean isEqualTo(Element2 other) {
        // other must be exactly the same class, and a null image name makes the result false.
        return ((other != null) &&
                getClass().equals(other.getClass()) &&
                (imageName != null &&
                        imageName.equals(((ImageShape) other).imageName) &&
                        width == ((ImageShape) other).width &&
                        height == ((ImageShape) other).height));
    }
}
