package com.melrolin.openxmldoc.shapexmlengine;

import org.apache.xmlbeans.XmlObject;

/**
 * Reads the shapes of a drawing part (VML) as untyped XmlBeans objects.
 */
public class ShapeXmlEngine {

  /**
   * @param container a parsed drawing part or one of its elements
   * @return the elements directly under <code>container</code>, in document order; for a parsed
   * part the first one is its root element
   */
  public static final XmlObject[] extractShapes(XmlObject container) {
    // A parsed part has one root element, so its shapes come from calling this again on that
    // element.
    return XmlObjectUtils.getChildren(container);
  }
}
