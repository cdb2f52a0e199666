/*
 * Groups a shape's properties, text body, position list and shape style in one tree element whose
 * setters store references. Only setSizeInfo links its child back to this element as the parent.
 */
package com.melrolin.poja.generalelmts;

public class ElementStyles extends TreeElement
{

    private ShapeProperties2 properties;
    private TextBody textBody;
    private PropertyList position;
    private ShapeStyle sizeInfo;

    public final ShapeStyle getSizeInfo()
    {
        return sizeInfo;
    }

    /**
     * The argument must be non-null, because setParent is called on it at once; the other setters
     * do not reparent their values.
     */
    public final void setSizeInfo(ShapeStyle sizeInfo)
    {
        this.sizeInfo = sizeInfo;
    	this.sizeInfo.setParent(this);
    }

    public final PropertyList getPosition()
    {
        return position;
    }

    public final void setPosition(PropertyList position)
    {
        this.position = position;
    }

    public final ShapeProperties2 getProperties()
    {
        return properties;
    }

    public final void setProperties(ShapeProperties2 properties)
    {
        this.properties = properties;
    }

    public final TextBody getTextBody()
    {
        return textBody;
    }

    public final void setTextBody(TextBody textBody)
    {
        this.textBody = textBody;
    }

    public ElementStyles()
    {
        properties = null;
        textBody = null;
        position = null;
        sizeInfo = null;
    }
}
