package com.melrolin.openxmldoc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads and parses the XML parts of an Open XML package.
 */
public class PackageSource extends ZipPackage {

	/**
	 * Shared by every parse. Each call to parseDocument builds its own DocumentBuilder from it, so
	 * the features set below apply to every package part.
	 */
	protected static DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
			.newInstance();

	static {
		// External entities and DTDs are not resolved while parsing package parts.
		try {
			// These must be set before the first newDocumentBuilder call, because builders only
			// take on the settings the factory has when they are created. Running them in the
			// static block guarantees that order.
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// The parser does not support these features; its defaults stay in place.
		}
	}

	/**
	 * @param path The package file.
	 * @throws IOException
	 */
	public PackageSource(File path) throws IOException {
		super(path);
		this.file = path;
	}

	/** The package file, for readers that open it as an OpenXmlPackage too. */
	private final File file;

	public final File getFile() {
		return file;
	}
	
	/**
	 * Parses the stream into a DOM document.
	 * 
	 * @param is The stream to parse.
	 * @return The parsed document, or null when the stream is null.
	 */
	private Document parseDocument(InputStream is) {
		try {
			Document document = null;
	
	        if (is != null) {
	        	// A null stream yields a null document instead of an exception, so a missing entry
	        	// reaches the caller as null.
	        	document = documentBuilderFactory.newDocumentBuilder().parse(is);
	        }
	        
	        return document;

		} catch (Throwable t) {
			// Checked parse and I/O exceptions, such as SAXException and IOException, pass through
			// unchanged without being declared or wrapped.
			throw rethrowUnchecked(t);
		}
	}
	
	/**
	 * Reads and parses the package entry at <code>path</code>.
	 * 
	 * @param path The entry path inside the package.
	 * @return The parsed document, or null when the entry is missing.
	 */
	public final Document readDocument(String path) {
		return parseDocument(getEntryStream(path));
	}

	public final Document loadPresentation() {
		return readDocument("ppt/presentation.xml");
	}
	
	public final Document loadPresentationRels() {		
		return readDocument("ppt/_rels/presentation.xml.rels");
	}

	public final Document loadSlideRels(String slideName) {		
		// slideName must be the full relationships file name. For example, "slide1.xml.rels" gives
		// "ppt/slides/_rels/slide1.xml.rels".
		return readDocument("ppt/slides/_rels/" + slideName);
	}	
	
	public final Document loadMasterRels(String masterName) {		
		return readDocument("ppt/slideMasters/_rels/" + masterName);
	}
	
	public final Document loadLayoutRels(String layoutName) {		
		return readDocument("ppt/slideLayouts/_rels/" + layoutName);
	}
	
	public final Document loadThemeRels(String themeName) {		
		return readDocument("ppt/theme/_rels/" + themeName);
	}

	/**
	 * Collects the <code>Relationship</code> elements of a relationships document.
	 * 
	 * @param relationshipsDoc The relationships document.
	 * @return The list of relationships.
	 */
	public final static ArrayList parseRelationships(Document relationshipsDoc) {
		ArrayList relationships = new ArrayList();
		
		// Matches by qualified name at any depth, in document order.
		NodeList relNodes = relationshipsDoc.getElementsByTagName("Relationship");
		for (int i = 0; i < relNodes.getLength(); i++) {
			NamedNodeMap attrs = relNodes.item(i).getAttributes();
			if (attrs != null) {
				Node idNode = attrs.getNamedItem("Id");
				Node typeNode = attrs.getNamedItem("Type");
				Node targetNode = attrs.getNamedItem("Target");
				Node targetModeNode = attrs.getNamedItem("TargetMode");
				
				// Id, Type and Target are read without a null check. TargetMode is optional and is
				// passed as null when the attribute is absent.
				Relationship rel = null;
				if (targetModeNode == null) {
					rel = new Relationship(idNode.getNodeValue(), 
							typeNode.getNodeValue(), 
							targetNode.getNodeValue(), 
							null);
				} else {
					rel = new Relationship(idNode.getNodeValue(), 
							typeNode.getNodeValue(), 
							targetNode.getNodeValue(), 
							targetModeNode.getNodeValue());
				}
	
				relationships.add(rel);
			}
		}
		
		return relationships;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, and the erased cast never fails. The
		// result is that any Throwable is rethrown as is. The caller's "throw" only tells the
		// compiler that the method does not return.
		throw (T) thrown;
	}

}
