package com.melrolin.openxmldoc.shapexmlengine;

import com.melrolin.openxmldoc.pptx.slides.ShapePropertiesBuilder;
import com.melrolin.poja.generalelmts.CompositeShape;
import com.melrolin.poja.generalelmts.ShapeProperties2;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlOptions;
import org.openxmlformats.schemas.drawingml.x2006.main.CTCustomGeometry2D;
import org.openxmlformats.schemas.drawingml.x2006.main.CTShapeProperties;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The preset shape engine: builds the geometry of a DrawingML preset shape (prstGeom) from the
 * ECMA-376 preset shape definitions, which Apache POI ships as
 * org/apache/poi/sl/draw/geom/presetShapeDefinitions.xml. Each definition has the content of a
 * custGeom element (adjust values, guides, text rectangle, paths), so a preset shape is read the
 * way the .pptx reader reads a custom geometry (ShapePropertiesBuilder, GeometryReader).
 */
public class PresetShapeEngine {

    private static final Logger LOG = Logger.getLogger(PresetShapeEngine.class);
    private static final String DEFINITIONS = "/org/apache/poi/sl/draw/geom/presetShapeDefinitions.xml";
    private static final String DRAWINGML = "http://schemas.openxmlformats.org/drawingml/2006/main";

    /** Definition element by preset name; null until initialize has run. */
    private static HashMap definitions;

    private final String type;
    private final Element definition;

    private PresetShapeEngine(String type, Element definition) {
        this.type = type;
        this.definition = definition;
    }

    /**
     * Loads the preset shape definitions once; later calls do nothing.
     */
    public static final synchronized void initialize() throws Exception {
        if (definitions != null) {
            return;
        }
        HashMap map = new HashMap();
        InputStream in = PresetShapeEngine.class.getResourceAsStream(DEFINITIONS);
        if (in == null) {
            throw new IllegalStateException("Preset shape definitions not found: " + DEFINITIONS);
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Without namespace awareness getLocalName gives null and no preset could be found by
            // name.
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(in);
            // Only element children are definitions; whitespace text between them is skipped.
            for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    map.put(n.getLocalName(), n);
                }
            }
        } finally {
            in.close();
        }
        definitions = map;
    }

    /**
     * @param type the preset name as written in prstGeom (e.g. "roundRect")
     * @return the engine for that preset; its createShape gives null for an unknown name
     */
    public static final PresetShapeEngine forType(String type) {
        // A failed load is logged, not thrown: the engine is still returned and its createShape
        // gives null.
        if (definitions == null) {
            try {
                initialize();
            } catch (Exception e) {
                LOG.error("Cannot load the preset shape definitions", e);
            }
        }
        Element definition = (definitions == null || type == null) ? null : (Element) definitions.get(type);
        return new PresetShapeEngine(type, definition);
    }

    /**
     * @return a new geometry of this preset shape, or null when the preset is unknown
     */
    public final CompositeShape createShape() {
        CTCustomGeometry2D geometry = parseGeometry();
        if (geometry == null) {
            return null;
        }
        CTShapeProperties spPr = CTShapeProperties.Factory.newInstance();
        spPr.setCustGeom(geometry);
        // The geometry goes through the same builder as a .pptx custGeom, so preset and custom
        // shapes are read alike.
        ShapeProperties2 properties = (ShapeProperties2) new ShapePropertiesBuilder(spPr).getContent();
        return properties.getEffects();
    }

    /**
     * The definition's children put under a custGeom element and read as its content.
     */
    final CTCustomGeometry2D parseGeometry() {
        if (this.definition == null) {
            LOG.warn("Unknown preset shape: " + this.type);
            return null;
        }
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Each child is written into one larger string, so a declaration before each would
            // make it invalid XML.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter xml = new StringWriter();
            // The wrapper gives the copied children a single root, so they parse as one custGeom
            // element.
            xml.write("<a:custGeom xmlns:a=\"" + DRAWINGML + "\">");
            for (Node n = this.definition.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    transformer.transform(new DOMSource(n), new StreamResult(xml));
                }
            }
            xml.write("</a:custGeom>");
            XmlOptions options = new XmlOptions();
            // Replacing the document element with null parses the content of custGeom itself as
            // the CTCustomGeometry2D.
            options.setLoadReplaceDocumentElement(null);
            return CTCustomGeometry2D.Factory.parse(xml.toString(), options);
        } catch (Exception e) {
            LOG.error("Cannot read the preset shape " + this.type, e);
            return null;
        }
    }
}
