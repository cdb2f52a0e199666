package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ContentHolder;
import com.melrolin.poja.generalelmts.ColorChoice;
import com.melrolin.poja.generalelmts.ParentAware;

import org.openxmlformats.schemas.drawingml.x2006.main.CTPresetColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSRgbColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSchemeColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSolidColorFillProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSystemColor;

/**
 * Wraps the color of a solid fill in a ContentHolder template.
 */
public class SolidColorFillBuilder implements ContentSource
{
  /** The solid color fill properties */
  private CTSolidColorFillProperties solidFill = null;

  /**
   * @param color The solid fill color properties to read
   */
  public SolidColorFillBuilder(CTSolidColorFillProperties color)
  {
    super();
    solidFill = color;
  }

  /** @see ContentSource#getContent() */
  public final ContentHolder getContent()
  {
    ContentHolder clone = new ContentHolder();
    ContentSource helper = null;
    CTSRgbColor srgb = solidFill.getSrgbClr();
    CTSchemeColor schemeColor = solidFill.getSchemeClr();
    CTSystemColor sysColor = solidFill.getSysClr();
    CTPresetColor prstColor = solidFill.getPrstClr();
    // A scheme color takes precedence over sRGB, then system, then preset. If none is set, the
    // returned clone has no template.
    if (schemeColor != null)
      helper = new SchemeColorBuilder(schemeColor);
    else if (srgb != null)
      helper = new SRgbColorConverter(srgb);
    else if (sysColor != null)
      helper = new SystemColorConverter(sysColor);
    else if (prstColor != null)
      helper = new PresetColorConverter(prstColor);
    if (helper != null)
    {
      // A helper result that is not a ColorChoice is ignored and the clone is left without a
      // template.
      Object out = helper.getContent();
      if (out instanceof ColorChoice)
      {
        ColorChoice ce = (ColorChoice)out;
        clone.setContent(ce);
      }
    }
    return clone;
  }
}
