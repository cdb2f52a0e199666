/*
 * Contract for objects that take their state from an XmlBeans XmlObject.
 */
package com.melrolin.openxmldoc.pptx.slides;

import org.apache.xmlbeans.XmlObject;

public interface XmlLoader {
	void applyXml(XmlObject xo);
}
