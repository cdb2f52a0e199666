/*
 * Converts a background fill style list into a FillCollection. It first records the local name of
 * each DOM child node in document order. It then converts every solid, gradient and blip fill
 * through the inherited DrawingPropertiesConverter methods, grouped by kind. Only non-null
 * conversions are added. So for children solidFill, gradFill, solidFill, the type list holds three
 * names, the colors hold up to two entries and the outlines up to one.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ContentHolder;
import com.melrolin.poja.generalelmts.GradientFill;
import com.melrolin.poja.generalelmts.ElementData;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.FillCollection;
import com.melrolin.poja.generalelmts.SlideElement;

import org.openxmlformats.schemas.drawingml.x2006.main.CTBackgroundFillStyleList;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BackgroundFillListBuilder extends DrawingPropertiesConverter implements
    ContentSource
{
  /** The fill list to iterate over */
  private CTBackgroundFillStyleList styleList = null;

  /**
   * @param fillList The fill style list to convert
   */
  public BackgroundFillListBuilder(CTBackgroundFillStyleList fillList)
  {
    super();
    styleList = fillList;
  }

  /** @see ContentSource#getContent() */
  public final ParentAware getContent()
  {
    FillCollection fills = new FillCollection();
    Node node = styleList.getDomNode();
    // getChildNodes returns every node kind, not only elements. For text or other non-element
    // children, getLocalName returns null, and that null is passed to addFillType unchanged.
    NodeList nodes = node.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++)
      fills.addFillType(nodes.item(i).getLocalName());
    if (styleList.getSolidFillArray().length != 0)
      for (int i = 0; i < styleList.getSolidFillArray().length; i++)
      {
        ContentHolder clone = convertSolidFill(styleList.getSolidFillArray(i));
        // A solid fill that converts to null is skipped, so the color list can be shorter than the
        // number of solidFill elements.
        if (clone != null)
          fills.addColor(clone);
      }
    if (styleList.getGradFillArray().length != 0)
      for (int i = 0; i < styleList.getGradFillArray().length; i++)
      {
        GradientFill shade = convertGradientFill(styleList.getGradFillArray(i));
        if (shade != null)
          fills.addOutline(shade);
      }
    if (styleList.getBlipFillArray().length != 0)
      for (int i = 0; i < styleList.getBlipFillArray().length; i++)
      {
        ElementData fill = convertBlipFill(styleList.getBlipFillArray(i));
        if (fill != null)
          fills.addFill(fill);
      }
    return fills;
  }
}
