/*
 * Reads XML parts of an OPC zip package as DOM documents and turns relationship parts into lists
 * of Relationship objects. Every load helper builds a fixed part path and calls loadDocument,
 * which takes the entry stream from ZipPackage and parses it with the shared factory. An absent
 * part gives a null stream and so a null Document. Parse failures escape unchecked through
 * sneakyThrow rather than being declared.
 */
package com.melrolin.openxmldoc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The model used by OpenXmlDoc to store and retrieve content from OpenXML file packages. 
 */
public class OpenXmlPackage extends ZipPackage {
  
  /**
   * One factory configured once in the static block is shared by every instance, so the DOCTYPE
   * setting applies to each builder it creates.
   */
  protected static final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

  static {
    // package parts never need a DOCTYPE; refusing it keeps external entities from being resolved
    try {
      documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    } catch (ParserConfigurationException e) {
      // If the parser does not support the feature, entity references are at least left unexpanded
      // instead.
      documentBuilderFactory.setExpandEntityReferences(false);
    }
  }

  public OpenXmlPackage(File file) throws IOException {
    super(file);
  }

  private Document parseDocument(InputStream inputStream) {
    try {
      Document doc = null;
      // A null stream means the part is not in the package; the method then returns null rather
      // than throwing.
      if (null != inputStream) {
        DocumentBuilder docb = documentBuilderFactory.newDocumentBuilder();
        doc = docb.parse(inputStream);
      }
      return doc;
    }
    catch (Exception e) {
      // Checked SAX, IO and configuration exceptions are rethrown as they are, without wrapping.
      throw sneakyThrow(e);
    }
  }
  
  public final Document loadDocument(String partPath) {
    return parseDocument(getEntryStream(partPath));
  }

  public final Document loadPresentation() {
    return loadDocument("ppt/presentation.xml");
  }

  public final Document loadPresentationRels() {
    return loadDocument("ppt/_rels/presentation.xml.rels");
  }

  public final Document loadSlideRels(String slideName) {
    return loadDocument("ppt/slides/_rels/"+slideName);
  }

  public final Document loadSlideMasterRels(String docName) {
    return loadDocument("ppt/slideMasters/_rels/"+docName);
  }

  public final Document loadSlideLayoutRels(String docName) {
    return loadDocument("ppt/slideLayouts/_rels/"+docName);
  }
  
  public final Document loadThemeRels(String docName) {
    return loadDocument("ppt/theme/_rels/"+docName);
  }
  
  public final Document loadDrawingRels(String docName) {
    return loadDocument("ppt/drawings/_rels/"+docName);
  }
  
  public final Document loadCoreProps() {
    return loadDocument("docProps/core.xml");
  }
  
  /**
   * doc must not be null. loadDocument returns null for a missing part, so callers such as
   * getThemeDocument check before calling this.
   */
  public final static ArrayList parseRelationships(Document doc) {
    ArrayList list = new ArrayList();
    // Elements are matched by tag name in document order, so the list keeps the order in which the
    // relationships appear in the part.
    NodeList nodes = doc.getElementsByTagName("Relationship");
    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      NamedNodeMap attributes = node.getAttributes();
      if (null != attributes) {
        Relationship relationship = null;
        // Id, Type and Target are read without null checks, so each Relationship element must
        // carry all three.
        Node id = attributes.getNamedItem("Id");
        Node type = attributes.getNamedItem("Type");
        Node url = attributes.getNamedItem("Target");
        Node targetMode = attributes.getNamedItem("TargetMode");
        // TargetMode is optional; when it is absent, the relationship stores a null mode.
        if (null == targetMode) {
          relationship = new Relationship(
              id.getNodeValue(),
              type.getNodeValue(),
              url.getNodeValue(),
              null
          );
        }
        else {
          relationship = new Relationship(
              id.getNodeValue(),
              type.getNodeValue(),
              url.getNodeValue(),
              targetMode.getNodeValue()
          );
        }
        list.add(relationship);
      }
    }
    return list;
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
