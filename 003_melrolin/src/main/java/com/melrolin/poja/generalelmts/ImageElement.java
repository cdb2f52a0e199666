package com.melrolin.poja.generalelmts;

/**
 * General Purpose container to uniquely identifying an image attributes
 * 
 * 
 */
public class ImageElement extends PresentationElement implements Cloneable
{

    private long imageId = 0;
    private double height = 0;
    private double width = 0;
    /**
     * The top inset, bottom inset and top crop start at 100000, not 0.
     */
    private int topInset = 100000;
    private int bottomInset = 100000;
    private int leftInset = 0;
    private int rightInset = 0;
    private int cropTop = 100000;
    private String type = "";
    private ColorChoice shapeFill = null;
    private String text = "";

    /**
     * Creates a new <code>ImageElement</code> instance.
     * 
     */
    public ImageElement()
    {

    }

    /**
     * @return text
     */
    public final String getText()
    {
        return text;
    }

    /**
     * @param text
     *            the text to set
     */
    public final void setText(String text)
    {
        this.text = text;
    }

    /**
     * @return the shape fill
     */
    public final ColorChoice getShapeFill()
    {
        return shapeFill;
    }

    /**
     * @param colorChoice
     */
    public final void setShapeFill(ColorChoice colorChoice)
    {
        this.shapeFill = colorChoice;
        // Attached after assignment, so a null argument throws only after the field has already
        // been cleared.
        shapeFill.setParent(this);
    }

    /**
     * @param id
     */
    public final void setImageId(long id)
    {
        this.imageId = id;
    }

    /**
     * @return width.
     */
    public final double getWidth()
    {
        return width;
    }

    /**
     * @param width
     */
    public final void setWidth(double width)
    {
        this.width = width;
    }

    /**
     * @return height.
     */
    public final double getHeight()
    {
        return height;
    }

    /**
     * @param height
     */
    public final void setHeight(double height)
    {
        this.height = height;
    }

    /**
     * @return left inset.
     */
    public final int getLeftInset()
    {
        return leftInset;
    }

    /**
     * @param leftInset
     */
    public final void setLeftInset(int leftInset)
    {
        this.leftInset = leftInset;
    }

    /**
     * @return right inset
     */
    public final int getRightInset()
    {
        return rightInset;
    }

    /**
     * @param rightInset
     */
    public final void setRightInset(int rightInset)
    {
        this.rightInset = rightInset;
    }

    /**
     * @return top crop
     */
    public final int getCropTop()
    {
        return cropTop;
    }

    /**
     * @param cropTop
     */
    public final void setCropTop(int cropTop)
    {
        this.cropTop = cropTop;
    }

    /**
     * @return top inset
     */
    public final int getTopInset()
    {
        return topInset;
    }

    /**
     * @param topInset
     */
    public final void setTopInset(int topInset)
    {
        this.topInset = topInset;
    }

    /**
     * @return bottom inset
     */
    public final int getBottomInset()
    {
        return bottomInset;
    }

    /**
     * @param bottomInset
     */
    public final void setBottomInset(int bottomInset)
    {
        this.bottomInset = bottomInset;
    }

    /**
     * @return type
     */
    public final String getType()
    {
        return type;
    }

    /**
     * @param type
     */
    public final void setType(String type)
    {
        this.type = type;
    }

    /**
     * @return true when an effect of a known kind (a shadow: type "outer" or "inner") was read
     *         into this element; the other effect kinds leave it empty
     */
    public final boolean isEnabled()
    {
        return type != null && type.length() > 0;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.melrolin.poja.generalelmts.PresentationElement#isPlaceholder()
     */
    @Override
    protected final boolean isPlaceholder()
    {
        return true;
    }
}
