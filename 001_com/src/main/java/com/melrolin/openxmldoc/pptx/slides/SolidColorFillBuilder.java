package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.CloneableElement;
import com.melrolin.poja.generalelmts.ColorElement;
import com.melrolin.poja.generalelmts.ParentAware;

import org.openxmlformats.schemas.drawingml.x2006.main.CTPresetColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSRgbColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSchemeColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSolidColorFillProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSystemColor;

/**
 * Wraps the color of a solid fill in a CloneableElement template.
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
  public final ParentAware getContent()
  {
    CloneableElement clone = new CloneableElement();
    ContentSource helper = null;
    CTSRgbColor srgb = solidFill.getSrgbClr();
    CTSchemeColor schemeColor = solidFill.getSchemeClr();
    CTSystemColor sysColor = solidFill.getSysClr();
    CTPresetColor prstColor = solidFill.getPrstClr();
    // A scheme color takes precedence over sRGB, then system, then preset. If none is set, the
    // returned clone has no template.
    if (schemeColor != null)
      helper = new SchemeColorReader(schemeColor);
    else if (srgb != null)
      helper = new SrgbColorReader(srgb);
    else if (sysColor != null)
      helper = new SystemColorConverter(sysColor);
    else if (prstColor != null)
      helper = new PresetColorReader(prstColor);
    if (helper != null)
    {
      // A helper result that is not a ColorElement is ignored and the clone is left without a
      // template.
      ParentAware out = (ParentAware) helper.getContent();
      if (out instanceof ColorElement)
      {
        ColorElement ce = (ColorElement)out;
        clone.setTemplate(ce);
      }
    }
    return clone;
  }
}
