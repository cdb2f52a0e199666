package com.melrolin.poja.generalelmts;

import java.awt.Color;
import java.util.HashMap;

/**
 * Scheme of named colours, fills, outlines, fonts and title/body bindings; it also holds a string
 * property map used to resolve picture ids.
 */
public class ColorScheme extends PresentationElement
{
  /**
   * All members start null; getters return null until set.
   */
  private Color shadowColor = null;
  private Color backColor = null;
  private Color textColor = null;
  private Color lineColor = null;
  private Color fillColor = null;
  private Color effectColor = null;
  private Color accentColor = null;
  private Color highlightColor = null;
  private Color glowColor = null;
  private Color secondaryColor = null;
  private Color borderColor = null;
  private Color outlineColor = null;
  private FillCollection fills = null;
  private FillCollection outlines = null;
  private ItemGroup elementList = null;
  private String headingFont = null;
  private String fontFamily = null;
  private ShapeBinding titleBinding = null;
  private ShapeBinding bodyBinding = null;
  private HashMap properties = null;


  /**
   * Constructor for ColorScheme.
   */
  public ColorScheme(int id)
  {
    super();
    setElementId(id);
  }

  /**
   * Returns the fill color.
   */
  public final Color getFillColor()
  {
    return this.fillColor;
  }

  public final void setFillColor(Color value)
  {
    fillColor = value;
  }

  /**
   * Returns the line color.
   */
  public final Color getLineColor()
  {
    return this.lineColor;
  }

  public final void setLineColor(Color value)
  {
    lineColor = value;
  }

  public final Color getShadowColor()
  {
    return shadowColor;
  }

  public final void setShadowColor(Color color)
  {
    shadowColor = color;
  }

  /**
   * Returns the effectColor.
   * @return Color
   */
  public final Color getEffectColor()
  {
    return effectColor;
  }

  /**
   * Sets the effectColor.
   * @param effectColor The effectColor to set
   */
  public final void setEffectColor(Color effectColor)
  {
    this.effectColor = effectColor;
  }

  /**
   * Returns the textColor.
   * @return Color
   */
  public final Color getTextColor()
  {
    return textColor;
  }

  /**
   * Sets the textColor.
   * @param textColor The textColor to set
   */
  public final void setTextColor(Color textColor)
  {
    this.textColor = textColor;
  }

  /**
   * Returns the backColor.
   * @return Color
   */
  public final Color getBackColor()
  {
    return backColor;
  }

  /**
   * Sets the backColor.
   * @param backColor The backColor to set
   */
  public final void setBackColor(Color backColor)
  {
    this.backColor = backColor;
  }


  /**
   * Returns the accentColor.
   * @return Color
   */
  public final Color getAccentColor()
  {
    return accentColor;
  }

  /**
   * Sets the accentColor.
   * @param accentColor The accentColor to set
   */
  public final void setAccentColor(Color accentColor)
  {
    this.accentColor = accentColor;
  }

  /**
   * Returns the highlightColor.
   * @return Color
   */
  public final Color getHighlightColor()
  {
    return highlightColor;
  }

  /**
   * Sets the highlightColor.
   * @param highlightColor The highlightColor to set
   */
  public final void setHighlightColor(Color highlightColor)
  {
    this.highlightColor = highlightColor;
  }

  /**
   * Returns the outlineColor.
   * @return Color
   */
  public final Color getOutlineColor()
  {
    return outlineColor;
  }

  /**
   * Sets the outlineColor.
   * @param outlineColor The outlineColor to set
   */
  public final void setOutlineColor(Color outlineColor)
  {
    this.outlineColor = outlineColor;
  }

  /**
   * Returns the borderColor.
   * @return Color
   */
  public final Color getBorderColor()
  {
    return borderColor;
  }

  /**
   * Sets the borderColor.
   * @param borderColor The borderColor to set
   */
  public final void setBorderColor(Color borderColor)
  {
    this.borderColor = borderColor;
  }

  /**
   * Returns the glowColor.
   * @return Color
   */
  public final Color getGlowColor()
  {
    return glowColor;
  }

  /**
   * Sets the glowColor.
   * @param secondaryText The glowColor to set
   */
  public final void setGlowColor(Color secondaryText)
  {
    this.glowColor = secondaryText;
  }

  /**
   * Returns the secondaryColor.
   * @return Color
   */
  public final Color getSecondaryColor()
  {
    return secondaryColor;
  }

  /**
   * Sets the secondaryColor.
   * @param secondaryColor The secondaryColor to set
   */
  public final void setSecondaryColor(Color secondaryColor)
  {
    this.secondaryColor = secondaryColor;
  }

  /**
   * Returns the fills.
   * @return FillCollection
   */
  public final FillCollection getFills()
  {
    return fills;
  }

  /**
   * Sets the fills.
   * @param fills The fills to set
   */
  public final void setFills(FillCollection fills)
  {
    // setFills, setOutlines, setElementList, setTitleBinding and setBodyBinding need a non-null
    // argument, because each calls setParent on it right away.
    this.fills = fills;
    this.fills.setParent(this);
  }

  /**
   * Returns the outlines.
   * @return FillCollection
   */
  public final FillCollection getOutlines()
  {
    return outlines;
  }

  /**
   * Sets the outlines.
   * @param outlines The outlines to set
   */
  public final void setOutlines(FillCollection outlines)
  {
    this.outlines = outlines;
    this.outlines.setParent(this);
  }

  /**
   * Returns the elementList.
   * @return ElementList
   */
  public final ItemGroup getElementList()
  {
    return elementList;
  }

  /**
   * Sets the elementList.
   * @param elementList The elementList to set
   */
  public final void setElementList(ItemGroup elementList)
  {
    this.elementList = elementList;
    this.elementList.setParent(this);
  }

  /**
   * Returns the headingFont.
   * @return String
   */
  public final String getHeadingFont()
  {
    return headingFont;
  }

  /**
   * Sets the headingFont.
   * @param headingFont The headingFont to set
   */
  public final void setHeadingFont(String headingFont)
  {
    this.headingFont = headingFont;
  }

  /**
   * Returns the fontFamily.
   * @return String
   */
  public final String getFontFamily()
  {
    return fontFamily;
  }

  /**
   * Sets the fontFamily.
   * @param fontFamily The fontFamily to set
   */
  public final void setFontFamily(String fontFamily)
  {
    this.fontFamily = fontFamily;
  }

  /**
   * Sets a specific property value.
   */
  public final void putProperty(String name, String value)
  {
    // The map is created lazily. A duplicate name overwrites the earlier value.
    if (properties == null)
    {
      properties = new HashMap();
    }
    properties.put(name, value);
  }

  /**
   * Returns null both for an unknown name and when no property was ever set.
   */
  public final String getProperty(String value)
  {
    String result = null;

    if (properties != null)
    {
      result = (String) properties.get(value);
    }

    return result;
  }

  /**
   * Returns the titleBinding.
   * @return ShapeBinding
   */
  public final ShapeBinding getTitleBinding()
  {
    return titleBinding;
  }

  /**
   * Sets the titleBinding.
   * @param titleBinding The titleBinding to set
   */
  public final void setTitleBinding(ShapeBinding titleBinding)
  {
    this.titleBinding = titleBinding;
    this.titleBinding.setParent(this);
  }

  /**
   * Returns the bodyBinding.
   * @return ShapeBinding
   */
  public final ShapeBinding getBodyBinding()
  {
    return bodyBinding;
  }

  /**
   * Sets the bodyBinding.
   * @param bodyBinding The bodyBinding to set
   */
  public final void setBodyBinding(ShapeBinding bodyBinding)
  {
    this.bodyBinding = bodyBinding;
    this.bodyBinding.setParent(this);
  }

}
