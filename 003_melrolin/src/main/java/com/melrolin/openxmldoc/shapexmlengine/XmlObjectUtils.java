package com.melrolin.openxmldoc.shapexmlengine;

import java.util.ArrayList;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

/**
 * Walks untyped XmlBeans trees: the child elements of a node, in document order, and the local
 * name of an element.
 */
public class XmlObjectUtils {

  /**
   * @param xmlObject a document or an element
   * @return its child elements in document order (an empty array when it has none)
   */
  public static final XmlObject[] getChildren(XmlObject xmlObject) {
    ArrayList children = new ArrayList();
    // The cursor has to be disposed; the finally below does so even when a step throws.
    XmlCursor cursor = xmlObject.newCursor();
    try {
      // toFirstChild and toNextSibling move over elements only, so text and comments are never
      // returned.
      if (cursor.toFirstChild()) {
        do {
          children.add(cursor.getObject());
        } while (cursor.toNextSibling());
      }
    } finally {
      cursor.dispose();
    }
    return (XmlObject[]) children.toArray(new XmlObject[children.size()]);
  }

  /**
   * @param xmlObject an element
   * @return the element's name without its namespace prefix, for example "moveTo"
   */
  public static final String getLocalName(XmlObject xmlObject) {
    XmlCursor cursor = xmlObject.newCursor();
    try {
      // A new cursor stands on the element itself, so its own name is read.
      return cursor.getName().getLocalPart();
    } finally {
      cursor.dispose();
    }
  }
}
