/*
 * Converts a fill style list into a FillCollection. It records each DOM child's local name in
 * document order, then converts the solid, gradient and blip fills kind by kind through the
 * inherited DrawingPropertiesConverter methods.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.FillCollection;

import org.openxmlformats.schemas.drawingml.x2006.main.CTFillStyleList;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FillStyleListBuilder extends DrawingPropertiesConverter
    implements ContentSource
{
  /** The fill list to iterate over */
  private CTFillStyleList styleList = null;

  /**
   * @param fillList The fill style list to convert
   */
  public FillStyleListBuilder(CTFillStyleList fillList)
  {
    super();
    styleList = fillList;
  }

  /** @see ContentSource#getContent() */
  public final ParentAware getContent()
  {
    FillCollection fills = new FillCollection();
    Node node = styleList.getDomNode();
    NodeList nodes = node.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++)
      fills.addFillType(nodes.item(i).getLocalName());
    // Unlike the background list builder, there is no null check here. addColor, addOutline and
    // addFill are called once per source fill with whatever the converter returns, null included.
    for (int i = 0; i < styleList.getSolidFillArray().length; i++)
      fills.addColor(convertSolidFill(styleList.getSolidFillArray(i)));
    for (int i = 0; i < styleList.getGradFillArray().length; i++)
      fills.addOutline(convertGradientFill(styleList.getGradFillArray(i)));
    for (int i = 0; i < styleList.getBlipFillArray().length; i++)
      fills.addFill(convertBlipFill(styleList.getBlipFillArray(i)));
    return fills;
  }
}
