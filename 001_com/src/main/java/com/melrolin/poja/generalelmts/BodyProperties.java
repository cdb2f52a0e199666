package com.melrolin.poja.generalelmts;

/**
 * Text body settings whose initial values act as "unset" markers for inheritFrom.
 */
public class BodyProperties extends PresentationElement implements Cloneable
{
  private ColorElement geometry = null;
  private long id = 1;
  private int anchorTop = -1;
  private int anchorLeft = -1;
  private int insetLeft = 0;
  private int insetTop = 1;
  private int insetRight = 1;
  private int insetBottom = 0;
  private int wrapMode = 1;
  private int columns = 1;
  private String name = "";
  private boolean wrapText = true;
  private int rotation;

  /**
   * Copies each base value only where this object still holds its initial value. A value set
   * explicitly to the same number as the initial one is therefore overwritten too.
   */
  public final void inheritFrom(BodyProperties base)
  {
    BodyProperties target = this;
    if (target.getAnchorLeft() == -1)
    {
      target.setAnchorLeft(base.getAnchorLeft());
    }
    if (target.getGeometry() == null)
    {
      if (base.getGeometry() != null)
      {
        target.setGeometry(base.getGeometry());
      }
    }
    if (target.getAnchorTop() == -1)
    {
      target.setAnchorTop(base.getAnchorTop());
    }
    if (target.getInsetTop() == 1)
    {
      target.setInsetTop(base.getInsetTop());
    }
    if (target.getInsetLeft() == 0)
    {
      target.setInsetLeft(base.getInsetLeft());
    }
    if (target.getInsetRight() == 1)
    {
      target.setInsetRight(base.getInsetRight());
    }
    if (target.getRotation() == 0)
    {
      target.setRotation(base.getRotation());
    }
    if (target.getWrapMode() == 1)
    {
      target.setWrapMode(base.getWrapMode());
    }
    if (target.getInsetBottom() == 0)
    {
      target.setInsetBottom(base.getInsetBottom());
    }
    if (target.getColumns() == 1)
    {
      target.setColumns(base.getColumns());
    }
    if (target.getIdentifier() == 1)
    {
      target.setIdentifier(base.getIdentifier());
    }
    // Reference comparison: only the interned empty literal counts as unset, and an empty string
    // built at runtime does not.
    if (target.getName() == "")
    {
      target.setName(base.getName());
    }
    // wrapText is inherited only while it is still true and no geometry came from this object or
    // from the base.
    if (
            target.isWrapText() &&
                    target.getGeometry() == null)
    {
      target.setWrapText(base.isWrapText());
    }
  }

  /**
  * @return Returns the anchorLeft.
  */
  public final int getAnchorLeft()
  {
    return this.anchorLeft;
  }

  /**
  * @param anchorLeft The anchorLeft to set.
  */
  public final void setAnchorLeft(int anchorLeft)
  {
    this.anchorLeft = anchorLeft;
  }

  /**
  * @return Returns the anchorTop.
  */
  public final int getAnchorTop()
  {
    return this.anchorTop;
  }

  /**
  * @param anchorTop The anchorTop to set.
  */
  public final void setAnchorTop(int anchorTop)
  {
    this.anchorTop = anchorTop;
  }

  /**
  * @return Returns the id.
  */
  public final long getIdentifier()
  {
    return this.id;
  }

  /**
  * @param id The id to set.
  */
  public final void setIdentifier(long id)
  {
    this.id = id;
  }

  /**
  * @return Returns the insetLeft.
  */
  public final int getInsetLeft()
  {
    return this.insetLeft;
  }

  /**
  * @param insetLeft The insetLeft to set.
  */
  public final void setInsetLeft(int insetLeft)
  {
    this.insetLeft = insetLeft;
  }

  /**
  * @return Returns the insetTop.
  */
  public final int getInsetTop()
  {
    return this.insetTop;
  }

  /**
  * @param insetTop The insetTop to set.
  */
  public final void setInsetTop(int insetTop)
  {
    this.insetTop = insetTop;
  }

  /**
  * @return Returns the insetRight.
  */
  public final int getInsetRight()
  {
    return this.insetRight;
  }

  /**
  * @param insetRight The insetRight to set.
  */
  public final void setInsetRight(int insetRight)
  {
    this.insetRight = insetRight;
  }

  /**
  * @return Returns the wrapMode.
  */
  public final int getWrapMode()
  {
    return this.wrapMode;
  }

  /**
  * @param wrapMode The wrapMode to set.
  */
  public final void setWrapMode(int wrapMode)
  {
    this.wrapMode = wrapMode;
  }

  /**
  * @return Returns the insetBottom.
  */
  public final int getInsetBottom()
  {
    return this.insetBottom;
  }

  /**
  * @param insetBottom The insetBottom to set.
  */
  public final void setInsetBottom(int insetBottom)
  {
    this.insetBottom = insetBottom;
  }

  /**
  * @return Returns the columns.
  */
  public final int getColumns()
  {
    return this.columns;
  }

  /**
  * @param columns The columns to set.
  */
  public final void setColumns(int columns)
  {
    this.columns = columns;
  }

  /**
  * @return Returns the name.
  */
  public final String getName()
  {
    return this.name;
  }

  /**
  * @param name The name to set.
  */
  public final void setName(String name)
  {
    this.name = name;
  }

  /**
  * @return Returns the wrapText.
  */
  public final boolean isWrapText()
  {
    return this.wrapText;
  }

  /**
  * @param wrapText The wrapText to set.
  */
  public final void setWrapText(boolean wrapText)
  {
    this.wrapText = wrapText;
  }

  @Override
  public final Object clone() throws CloneNotSupportedException
  {
    // The shallow clone shares the name; geometry is deep-copied so the copies can be changed on
    // their own.
    BodyProperties retValue = (BodyProperties) super.clone();

    if (this.geometry != null)
    {
      retValue.geometry = (ColorElement) this.geometry.clone();
    }

    return retValue;
  }

  /**
  * @return Returns the rotation.
  */
  public final int getRotation()
  {
    return rotation;
  }

  /**
  * @param rotation The rotation to set.
  */
  public final void setRotation(int rotation)
  {
    this.rotation = rotation;
  }

  /**
  * @return Returns the geometry.
  */
  public final ColorElement getGeometry()
  {
    return geometry;
  }

  /**
  * @param geometry The geometry to set.
  */
  public final void setGeometry(ColorElement geometry)
  {
    // A null geometry throws here before the field is assigned.
    geometry.setParent(this);
    this.geometry = geometry;
  }

}
