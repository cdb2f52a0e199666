package com.melrolin.poja.generalelmts;

/**
 * Holds the title properties, body text, paragraph layout and style bound to one placeholder.
 */
public class ShapeBinding extends TreeNode2
{
  private ShapeProperties2 title = null;
  private TextShape body = null;
  private ParagraphList layout = null;
  private ShapeStyle style = null;

  /**
   * Returns the style.
   * @return ShapeStyle
   */
  public final ShapeStyle getStyle()
  {
    return style;
  }

  /**
   * Sets the style.
   * @param style The style to set
   */
  public final void setStyle(ShapeStyle style)
  {
    // style must be non-null. Layout, title and body are stored without a parent link.
    this.style = style;
    this.style.setParent(this);
  }

  /**
   * Returns the layout.
   * @return ParagraphList
   */
  public final ParagraphList getLayout()
  {
    return layout;
  }

  /**
   * Sets the layout.
   * @param layout The layout to set
   */
  public final void setLayout(ParagraphList layout)
  {
    this.layout = layout;
  }

  /**
   * Returns the title.
   * @return ShapeProperties
   */
  public final ShapeProperties2 getTitle()
  {
    return title;
  }

  /**
   * Sets the title.
   * @param title The title to set
   */
  public final void setTitle(ShapeProperties2 title)
  {
    this.title = title;
  }

  /**
   * Returns the body.
   * @return TextShape
   */
  public final TextShape getBody()
  {
    return body;
  }

  /**
   * Sets the body.
   * @param body The body to set
   */
  public final void setBody(TextShape body)
  {
    this.body = body;
  }

}
