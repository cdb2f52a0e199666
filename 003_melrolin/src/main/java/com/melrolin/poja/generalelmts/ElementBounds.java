package com.melrolin.poja.generalelmts;

/**
 * Holds the bounds of an element.
 */
public class ElementBounds implements Cloneable {
    private long xEighths = 0;
    private long yEighths = 0;
    /**
     * -1 marks a size not yet computed, the same as for the scaled width and height below.
     */
    private long widthPoints = -1;
    private long heightPoints = -1;
    private boolean sizeFixed = false;
    private boolean positionFixed = false;
    private int rotation = 0;
    private long left = 0;
    private long top = 0;
    /**
     * Measured in EMU. mapBounds rescales it only when the window's first tick is positive.
     */
    private long scaledWidth = -1;
    private long scaledHeight = -1;

    /**
     * Default constructor
     */
    public ElementBounds() {
    }

    /**
     * Method to set the size fixed flag
     *
     * @param value boolean value if is sizeFixed
     */
    public final void setSizeFixed(boolean value) {
        sizeFixed = value;
    }

    /**
     * Gets the boolean value of is position fixed.
     *
     * @return the boolean value of is position fixed.
     */
    public final boolean isPositionFixed() {
        return positionFixed;
    }

    /**
     * Sets the boolean value of is position fixed.
     *
     * @param value boolean value of is position fixed.
     */
    public final void setPositionFixed(boolean value) {
        positionFixed = value;
    }

    /**
     * Returns the boolean value of is size fixed
     *
     * @return boolean value of is size fixed
     */
    public final boolean isSizeFixed() {
        return sizeFixed;
    }

    /**
     * gets the height of the element in points.
     *
     * @return height
     */
    public final long getHeightPoints() {
        return heightPoints;
    }

    /**
     * Sets the height of the element in points.
     *
     * @param value height
     */
    public final void setHeightPoints(long value) {
        heightPoints = value;
    }

    /**
     * returns the element width in points
     *
     * @return width of element in points
     */
    public final long getWidthPoints() {
        return widthPoints;
    }

    /**
     * Sets the width of the element in points.
     *
     * @param value Width of element in points.
     */
    public final void setWidthPoints(long value) {
        widthPoints = value;
    }

    /**
     * returns the X coordinate of element
     *
     * @return xCoordinate of element
     */
    public final long getXEighths() {
        return xEighths;
    }

    /**
     * Set the x coordinate of element
     *
     * @param value the x cordinate of element
     */
    public final void setXEighths(long value) {
        xEighths = value;
    }

    /**
     * Returns the Y coordinate of element
     *
     * @return yCoordinate of element
     */
    public final long getYEighths() {
        return yEighths;
    }

    /**
     * Set the y coordinate of element
     *
     * @param value the y cordinate of element
     */
    public final void setYEighths(long value) {
        yEighths = value;
    }

    /**
     * Get the rotation angle in degrees
     *
     * @return angle in degrees
     */
    public final int getRotation() {
        return rotation;
    }

    /**
     * Sets the rotation angle in degrees
     *
     * @param value angle in degrees
     */
    public final void setRotation(int value) {
        rotation = value;
    }

    /**
     * Returns the Clone object
     */
    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns the resulting height of element after transform applied in emu.
     *
     * @return Retults after transform applied in emu
     */
    public final long getScaledHeight() {
        return scaledHeight;
    }

    /**
     * Sets the resulting scaled height of the element.
     *
     * @param value height after transform applied in emu.
     */
    public final void setScaledHeight(long value) {
        this.scaledHeight = value;
    }

    /**
     * Returns the resulting width of element after transform applied in emu.
     *
     * @return Resulting width of element in emu
     */
    public final long getScaledWidth() {
        return scaledWidth;
    }

    /**
     * Sets the resulting scaled width of the element
     *
     * @param value the width after transform applied in emu.
     */
    public final void setScaledWidth(long value) {
        this.scaledWidth = value;
    }

    /**
     * Returns the resulting X Coordinate of element after transform applied in emu.
     *
     * @return X Coordinate of element in emu
     */
    public final long getLeft() {
        return left;
    }

    /**
     * Sets the X Coordinate for the resulting element
     *
     * @param value X Coordinate of element after transform(mapping) applied.
     */
    public final void setLeft(long value) {
        this.left = value;
    }

    /**
     * Returns the resulting Y Coordinate of element after transform applied in emu.
     *
     * @return Y Coordinate of element in emu
     */
    public final long getTop() {
        return top;
    }

    /**
     * Sets the Y Coordinate for the resulting element
     *
     * @param value Y Coordinate of element after transform(mapping) applied.
     */
    public final void setTop(long value) {
        this.top = value;
    }
}
