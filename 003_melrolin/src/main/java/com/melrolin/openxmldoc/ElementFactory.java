package com.melrolin.openxmldoc;

import com.melrolin.openxmldoc.pptx.slides.XmlLoader;

import java.util.HashMap;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.openxmlformats.schemas.drawingml.x2006.main.impl.CTGraphicalObjectDataImpl;

/**
 *   Maps XMLBeans implementation classes of the openxmlformats schemas to
 *   customized handler classes.
 *   Classes supported: CTOleObjectImpl; CTTableImpl and CTRelIdsImpl are disabled.
 */
public class ElementFactory extends XmlComplexContentImpl {
  private static boolean diagramEnabled = false ;
  /**
   * Both flags are fixed at false, so only the OLE entry is ever registered in the map below.
   */
  private static boolean tableEnabled = false ;
  
  private static HashMap CLASS_MAP = null ;
  /**
   * Compared case-insensitively against the graphic data URI in isSupportedNamespace.
   */
  private static String[] NAMESPACES = { "http://schemas.openxmlformats.org/drawingml/2006/table", 
                                        "http://schemas.openxmlformats.org/presentationml/2006/ole", 
                                        "http://schemas.openxmlformats.org/drawingml/2006/diagram" } ;
  static {
    CLASS_MAP = new HashMap() ;
    CLASS_MAP.put("CTOleObjectImpl", "com.melrolin.openxmldoc.pptx.slides.PPTXOleObject") ;
    if (tableEnabled)
      CLASS_MAP.put("CTTableImpl", "com.melrolin.openxmldoc.pptx.slides.PPTXTable") ;
    if (diagramEnabled)
      CLASS_MAP.put("CTRelIdsImpl", "com.melrolin.openxmldoc.pptx.smartart.PPTXDiagram") ;
  }
  
  public ElementFactory() {
      super(null);
  }
  
  public ElementFactory(SchemaType parent) {
      super(parent);
  }

  /**
   * call this function to get the customized handler instead of default loader of xmlBeans library
   * @param xmlObject the default handler that is used to define objects (if null, null is returned)
   * @return the customized handler, or null if none is registered for this class
   */
  public final Object createHandler(XmlObject xmlObject) {
    try {
      if (null == xmlObject)
        return null ;
      //test whether the handler is the supported class, if it is supported then get the mapped handler to return.
      Class className = xmlObject.getClass() ;
      Object object = null ;
      if (null != className) {
        // Lookup uses the simple class name of the XMLBeans implementation, such as
        // CTOleObjectImpl.
        String objectName = (String) CLASS_MAP.get(className.getSimpleName()) ;
        if (null != objectName) {
          // The handler needs a public no-argument constructor; loading or instantiation failures
          // are rethrown unchecked.
          object = Class.forName(objectName).newInstance() ;
          // Only handlers implementing XmlLoader receive the source XML; others are returned
          // unpopulated.
          if (object instanceof XmlLoader) 
            ((XmlLoader) object).applyXml(xmlObject) ;
        }
      }
      return object ;
    } catch (Exception e) {
      throw sneakyThrow(e) ;
    }
  }

  //acquire the first child of this object
  private XmlObject findFirstChild(final CTGraphicalObjectDataImpl object, String uri) {
    if (null == object)
      return null ;
    XmlCursor xmlCursor = object.newCursor() ;
    // If there is no child the cursor stays put, and the lookup below uses the element's own name.
    xmlCursor.toFirstChild() ;
    QName qName = xmlCursor.getName() ;
    // Store access is done under the XMLBeans monitor, matching generated accessor code.
    synchronized (monitor()) {
      check_orphaned() ;
      XmlObject target = (XmlObject) object.get_store().find_element_user(qName, 0) ;
      if (null == target) {
        return null ;
      }
      return target;
    }
  }
  
  private boolean isSupportedNamespace(String uri) {
    for (String namespace : NAMESPACES) {
      if (namespace.equalsIgnoreCase(uri))
        return true ;
    }
    return false ;
  }
  
  
  /**
   * Returns null for any URI outside the three listed namespaces.
   */
  public final XmlObject getGraphicData(final CTGraphicalObjectDataImpl xmlObject, String uri) {
    if (isSupportedNamespace(uri))
      return findFirstChild(xmlObject, uri) ;
    else
      return null ;
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
