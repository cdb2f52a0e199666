/*
 * Wraps a PackageSource together with the presentation DOM and its relationships document, and
 * opens package parts by relationship type. The presentation's relationships are parsed once in
 * the constructor and feed collectParts for slides, masters and presentation properties. Per-part
 * getters load the named part's _rels document and parse it into a list. main prints every slide
 * id from the presentation, then the id and name of each shape on each slide.
 */
package com.melrolin.openxmldoc.pptx;

import com.melrolin.openxmldoc.PackageSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.FactoryConfigurationError;

import org.apache.xmlbeans.XmlException;
import org.openxmlformats.schemas.drawingml.x2006.main.CTNonVisualDrawingProps;
import org.openxmlformats.schemas.presentationml.x2006.main.CTShape;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideIdListEntry;
import org.openxmlformats.schemas.presentationml.x2006.main.PresentationDocument;
import org.openxmlformats.schemas.presentationml.x2006.main.SldDocument;
import org.w3c.dom.Document;

/**
 * The Power Point open xml package.
 * 
 */
public class PptxPackage extends PartContainer {

	/** The presentation relationships document. */
	private Document presRels;
	
	/** The presentation document. */
	private Document presentation;
	
	/**
	 * @param xmlPackage The package the parts are read from.
	 * @param presentation The presentation document.
	 * @param presRels The presentation relationships document.
	 */
	public PptxPackage(PackageSource xmlPackage, Document presentation, Document presRels) {
		this.xmlPackage = xmlPackage;
		
		this.presentation 	= presentation;
		this.presRels 	  	= presRels;	
		
		// presRels must not be null, because parseRelationships reads its elements directly; this
		// list is what collectParts searches later.
		this.relationships = PackageSource.parseRelationships(presRels);
	}

	public final ArrayList getSlideParts() {
		// Matching is a case-sensitive suffix test on the type, so a type ending in "slideMaster"
		// or "notesSlide" does not end in "slide" and is not opened here.
		return collectParts("ppt/", "slide");
	}

	/**
	 * @param slideFileName
	 * @return
	 */
	public final ArrayList getSlideRelationships(String slideFileName) {
		// The argument is the rels file name, for example "slide1.xml.rels" gives
		// "ppt/slides/_rels/slide1.xml.rels"; that entry must exist, because its document goes
		// straight to parseRelationships.
		return PackageSource.parseRelationships(xmlPackage.loadSlideRels(slideFileName));
	}	
	
	/**
	 * @param masterFileName
	 * @return
	 */
	public final ArrayList getMasterRelationships(String masterFileName) {
		return PackageSource.parseRelationships(xmlPackage.loadMasterRels(masterFileName));
	}
	
	/**
	 * @param layoutFileName
	 * @return
	 */
	public final ArrayList getLayoutRelationships(String layoutFileName) {
		return PackageSource.parseRelationships(xmlPackage.loadLayoutRels(layoutFileName));
	}

	/**
	 * @param fileName
	 * @return The theme relationships, or null when the theme has none.
	 */
	public final ArrayList getThemeRelationships(String fileName) {
		ArrayList relationships = null;
		Document relationshipsDoc = xmlPackage.loadThemeRels(fileName);

		// A missing theme rels entry gives a null document, so this returns null rather than an
		// empty list.
		if (relationshipsDoc != null) {
			relationships = PackageSource.parseRelationships(relationshipsDoc);
		}
		
		return relationships;
	}

	public final ArrayList getMasters() {
		return collectParts("ppt/", "slideMaster");
	}

	public final ArrayList getPresProps() {
		return collectParts("ppt/", "presProps");		
	}	
	
	public final ArrayList getLayouts(ArrayList relationships) {
		// Searches the given list rather than the presentation's own; a target
		// "../slideLayouts/slideLayout1.xml" has its "../" dropped and becomes
		// "ppt/slideLayouts/slideLayout1.xml".
		return collectPartsFrom("ppt/", "slideLayout", relationships);
		
	}

	public final ArrayList getNotesSlides(ArrayList relationships) {
		return collectPartsFrom("ppt/", "notesSlide", relationships);
	}
	
	public static final void main(String args[]) {
		try {
			PackageSource packageSource = new PackageSource(new File(args[0]));
			PptxPackage powerpointPackage = new PptxPackage(packageSource, packageSource.loadPresentation(), packageSource.loadPresentationRels());
			
			// presentation.xml is read a second time here as an XMLBeans document for typed access
			// to the slide id list.
			PresentationDocument presentationDoc = PresentationDocument.Factory
					.parse(packageSource.getEntryStream("ppt/presentation.xml"));
									
			CTSlideIdListEntry[] slideIds = presentationDoc.getPresentation().getSldIdLst().getSldIdArray();
			for (int i = 0; i < slideIds.length; i++) {
				System.out.println("Presentation slide id: " + slideIds[i].getId());
			}

			// Streams come back in relationship order, which need not match the slide id order
			// printed above.
			ArrayList slides = powerpointPackage.getSlideParts();
			for (int i = 0; i < slides.size(); i++) {
				InputStream slideStream = (InputStream) slides.get(i);
				SldDocument slideDocument = SldDocument.Factory.parse(slideStream);
				
				CTShape[] slideShapes = slideDocument.getSld().getCSld().getSpTree().getSpArray();
				for (int j = 0; j < slideShapes.length; j++) {
					CTNonVisualDrawingProps nvProps = slideShapes[j].getNvSpPr().getCNvPr();
					System.out.println("ID:" + nvProps.getId() + " Name: " + nvProps.getName());	
				}
				
			}
			
		} catch (IOException ioException) {
			// Each failure is printed and main returns without output for the remaining slides.
			ioException.printStackTrace();
		} catch (javax.xml.parsers.FactoryConfigurationError fce1) {
			fce1.printStackTrace();
		} catch (org.apache.xmlbeans.XmlException xmlError) {
			xmlError.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
