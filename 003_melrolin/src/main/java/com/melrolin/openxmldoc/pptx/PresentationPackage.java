package com.melrolin.openxmldoc.pptx;

import com.melrolin.openxmldoc.OpenXmlPackage;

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
 * A helper class used by OpenXmlDoc to manage content within an OOXML
 * presentation.
 */
public class PresentationPackage extends PartReader {
  private Document presentationDocument;
  private Document presentationRels;

  public PresentationPackage(OpenXmlPackage openXmlPackage, Document presentationDocument, Document presentationRels) {
    this.openXmlPackage = openXmlPackage;
    this.presentationDocument = presentationDocument;
    this.presentationRels = presentationRels;
    // The rels document must be present; parseRelationships does not accept null.
    this.relationships = OpenXmlPackage.parseRelationships(this.presentationRels);
  }

  /**
   * Returns an ArrayList of all slide InputStreams for the slides in this OOXML
   * presentation.
   * @return ArrayList of InputStreams representing the slides in this OOXML
   * presentation
   */
  public final ArrayList getSlides() {
    // Suffix matching on "slide" picks up every relationship type ending in "slide"; stream order
    // follows the rels file, not the presentation's slide list.
    return getPartStreams("ppt/", "slide");
  }
  
  /**
   * Returns the ArrayList of Relationships for the specified slide within this
   * presentation.
   * @param slideFileName the name of the slide xml part for this slide
   * @return ArrayList of Relationships originating at this slide part
   */
  public final ArrayList getSlideRelationships(String slideFileName) {
    // Throws if the slide has no rels part, since a null document reaches parseRelationships.
    return OpenXmlPackage.parseRelationships(openXmlPackage.loadSlideRels(slideFileName));
  }

  /**
   * @param slideMasterFileName the name of the slideMaster xml part desired
   * @return ArrayList of Relationships originating at the specified slideMaster
   */
  public final ArrayList getSlideMasterRelationships(String slideMasterFileName) {
    return OpenXmlPackage.parseRelationships(openXmlPackage.loadSlideMasterRels(slideMasterFileName));
  }
  
  /**
   * @param slideLayoutFileName the name of the slideLayout xml part desired
   * @return ArrayList of Relationships originating at the specified slideLayout
   */
  public final ArrayList getSlideLayoutRelationships(String slideLayoutFileName) {
    return OpenXmlPackage.parseRelationships(openXmlPackage.loadSlideLayoutRels(slideLayoutFileName));
  }
  
  /**
   * @param themeFileName the name of the theme xml part desired
   * @return ArrayList of Relationships originating at the specified theme or null
   * if the theme does not exist within this OOXML package
   */
  public final ArrayList getThemeDocument(String themeFileName) {
    // Unlike the slide lookups, a missing theme rels part gives null instead of throwing.
    Document theme = openXmlPackage.loadThemeRels(themeFileName);
    ArrayList themeRelations = null;
    if (null != theme) {
      themeRelations = OpenXmlPackage.parseRelationships(theme);
    }
    return themeRelations;
  }
  
  /**
   * @param drawingFileName the name of the drawing xml part desired
   * @return ArrayList of Relationships originating at the specified drawing or null
   * if the drawing does not exist within this OOXML package
   */
  public final ArrayList getDrawingRelationships(String drawingFileName) {
    Document drawing = openXmlPackage.loadDrawingRels(drawingFileName);
    ArrayList drawingRelations = null;
    if (null != drawing) {
      drawingRelations = OpenXmlPackage.parseRelationships(drawing);
    }
    return drawingRelations;
  }

  /**
   * Returns an ArrayList of all slideMaster InputStreams for the slideMasters in
   * this OOXML presentation.
   * @return ArrayList of InputStreams representing the slideMasters in this OOXML
   * presentation
   */
  public final ArrayList getSlideMasters() {
    return getPartStreams("ppt/", "slideMaster");
  }
  
  /**
   * Returns an ArrayList of all presProps InputStreams for the presProps in
   * this OOXML presentation.
   * @return ArrayList of InputStreams representing the presProps in this OOXML
   * presentation
   */
  public final ArrayList getPresProps() {
    return getPartStreams("ppt/", "presProps");
  }
  
  /**
   * Returns an ArrayList of all slideLayout InputStreams for the slideLayout in
   * this OOXML presentation.
   * @param masterRels the ArrayList of Relationships originating at various
   * slideMasters
   * @return ArrayList of InputStreams representing the slideLayout in this OOXML
   * presentation
   */
  public final ArrayList getSlideLayouts(ArrayList masterRels) {
    // Relationships from several masters may be combined; a layout shared by two masters is opened
    // once per reference.
    return getPartStreamsFrom("ppt/", "slideLayout", masterRels);
  }
  
  /**
   * Returns an ArrayList of all notesSlide InputStreams for the notesSlides in
   * this OOXML presentation.
   * @param slideRels the ArrayList of Relationships originating at
   * the slides within this presentation
   * @return ArrayList of InputStreams representing the notesSlides in this OOXML
   * presentation
   */
  public final ArrayList getNotesSlides(ArrayList slideRels) {
    // Passing null gives an empty list.
    return getPartStreamsFrom("ppt/", "notesSlide", slideRels);
  }

  public final ArrayList getVmlDrawings(ArrayList slideRels) {
    return getPartStreamsFrom("ppt/", "vmlDrawing", slideRels);
  }

  public final String getVmlDrawingPath(ArrayList slideRels) {
    // Returns only the file name of the first vmlDrawing target, or an empty string if there is
    // none.
    return getTargetPath("vmlDrawing", slideRels);
  }

  public static final void main(String args[]) {
    try {
      // Command-line check: expects the package path as the first argument and prints slide ids
      // and shape names.
      OpenXmlPackage openXmlDocument = new OpenXmlPackage(new File(args[0]));
      PresentationPackage openXmlPackage = new PresentationPackage(openXmlDocument,
          openXmlDocument.loadPresentation(),
          openXmlDocument.loadPresentationRels());
      PresentationDocument presentationDoc = PresentationDocument.Factory.parse(openXmlDocument.getEntryStream("ppt/presentation.xml"));
      CTSlideIdListEntry[] slideIds = presentationDoc.getPresentation().getSldIdLst().getSldIdArray();
      for (int i = 0; i < slideIds.length;i++) {
        System.out.println("Presentation slide id: " + slideIds[i].getId());
      }
      ArrayList slides = openXmlPackage.getSlides();
      for (int i=0; i < slides.size(); i++) {
        // Streams from getSlides are parsed here but never closed.
        SldDocument slideDoc = SldDocument.Factory.parse((InputStream) slides.get(i));
        CTShape[] shapes = slideDoc.getSld().getCSld().getSpTree().getSpArray();
        for (int j=0; j < shapes.length; j++) {
          CTNonVisualDrawingProps shapeProps = shapes[j].getNvSpPr().getCNvPr();
          System.out.println("ID:" + shapeProps.getId() + " Name: " + shapeProps.getName());
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    } catch (FactoryConfigurationError e) {
      e.printStackTrace();
    } catch (XmlException e) {
      e.printStackTrace();
    } catch (Exception e) { e.printStackTrace(); }
  }
}
