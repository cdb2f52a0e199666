package com.melrolin.openxmldoc.shapexmlengine;

import com.melrolin.poja.generalelmts.CompositeShape;
import com.melrolin.poja.generalelmts.LabeledText;
import com.melrolin.poja.generalelmts.customgeom.TextProperties;

import org.openxmlformats.schemas.drawingml.x2006.main.CTGeomGuide;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGeomGuideList;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGeomRect;

/**
 * Copies the adjust values, guides and text rectangle of a DrawingML custom geometry into a
 * CompositeShape. Each guide becomes a LabeledText whose label is the guide name and whose text is
 * its formula (for example "val 50000"), the form CompositeShape evaluates.
 */
public class GeometryReader {

  /** @param avLst the avLst element, or null when the geometry has none */
  public static final void readAdjustValues(CTGeomGuideList avLst, CompositeShape shape) {
    if (avLst != null) {
      CTGeomGuide[] guides = avLst.getGdArray();
      for (int i = 0; i < guides.length; i++) {
        // Adjust values are added in avLst order.
        shape.addAdjustment(toLabeledText(guides[i]));
      }
    }
  }

  /** @param gdLst the gdLst element, or null when the geometry has none */
  public static final void readGuides(CTGeomGuideList gdLst, CompositeShape shape) {
    if (gdLst != null) {
      CTGeomGuide[] guides = gdLst.getGdArray();
      for (int i = 0; i < guides.length; i++) {
        // The gdLst order is kept, as a guide's formula may name guides listed before it.
        shape.addGuide(toLabeledText(guides[i]));
      }
    }
  }

  /**
   * The left, top, right and bottom guide names or values go into label, title, hint and summary,
   * which CompositeShape.getTextRect resolves.
   * @param rect the rect element, or null when the geometry has none
   */
  public static final void readTextRect(CTGeomRect rect, CompositeShape shape) {
    if (rect != null) {
      TextProperties textRect = new TextProperties();
      // Each side is kept as text, whether it holds a guide name or a number, and is resolved only
      // when the rectangle is computed.
      textRect.setLabel(String.valueOf(rect.getL()));
      textRect.setTitle(String.valueOf(rect.getT()));
      textRect.setHint(String.valueOf(rect.getR()));
      textRect.setSummary(String.valueOf(rect.getB()));
      shape.setTextRect(textRect);
    }
  }

  /**
   * A guide named "adj" with formula "val 50000" becomes label "adj", text "val 50000".
   */
  private static LabeledText toLabeledText(CTGeomGuide guide) {
    LabeledText text = new LabeledText();
    text.setLabel(guide.getName());
    text.setText(guide.getFmla());
    return text;
  }
}
