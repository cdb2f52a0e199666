package com.melrolin.openxmldoc.pptx;

import com.melrolin.openxmldoc.RelationshipSource;
import com.melrolin.openxmldoc.OpenXmlPackage;
import com.melrolin.openxmldoc.Relationship;
import com.melrolin.util.MiscUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Abstracts many of the common functionalities of readers for OOXML presentation 
 * parts such as a slide, a slideMaster, a slideLayout, etc.
 */
public abstract class PartReader implements RelationshipSource {
  protected ArrayList relationships;
  protected OpenXmlPackage openXmlPackage;
  
  /**
   * Returns an ArrayList of all InputStreams matching the
   * specified part name and found at the specified partPath within this
   * OOXML package. All retrieved parts must have relationships of the specified
   * type from this.
   * @param partPath the path at which to look for the parts
   * @param relationshipType the relationship type used to identify the part
   * @return the ArrayList of InputStreams representing these parts
   */
  public final ArrayList getPartStreams(String partPath, String relationshipType) {
    return getPartStreamsFrom(partPath, relationshipType, relationships);
  }

  /**
   * Returns an ArrayList of all InputStreams matching an array of relationships in
   * a relationship ArrayList. The relationships passed in need not be of the same type.
   * @param partPath the path at which to look for the parts
   * @param relationshipType the relationship type used to identify desired parts
   * @param relationships the relationships through which the parts described
   * here can be found
   * @return ArrayList of InputStreams representing the parts described
   */
  public final ArrayList getPartStreamsFrom(String partPath, String relationshipType, ArrayList relationships) {
    ArrayList streams = new ArrayList();
    if (null != relationships) {
      for (int j = 0; j < relationships.size(); j++) {
        Relationship relationship = (Relationship) relationships.get(j);
        InputStream is = getRelatedStream(partPath, relationshipType, relationship);
        if (null != is) {
          streams.add(is);
        }
      }
    }
    return streams;
  }
  
  /**
   * Returns the target path for a relationship in an ArrayList of relationships
   * that has a given relationship type.
   * @param relationshipType the type of relationship to search for
   * @param relationships the list of relationships to search
   * @return the target path for the relationship within the package
   */
  public final String getTargetPath(String relationshipType, ArrayList relationships) {
    // An empty string, not null, signals that no relationship of this type was found.
    String target = ""; //if doesnot appear in this relationship so default empty value
    if (null != relationships) {
      for (int j = 0; j < relationships.size(); j++) {
        Relationship relationship = (Relationship) relationships.get(j);
        // Matching uses endsWith, so "slide" also matches any type ending in "slide", and the
        // first match wins.
        if (relationship.getType().endsWith(relationshipType)) {
          if (relationship.getTarget().startsWith("../") && relationship.getTarget().indexOf("drawings/") >= 0) {
            // Relative targets into "drawings/" are cut after it, for example
            // "../drawings/vmlDrawing1.vml" gives "vmlDrawing1.vml"; 9 is the length of
            // "drawings/".
            target = relationship.getTarget().substring(relationship.getTarget().indexOf("drawings/") + 9);
          } else {
            target = relationship.getTarget();
          }
          break;
        }
      }
    }
    return target;
  }
  
  /**
   * Returns the InputStream of the resource at the specified partName within this
   * OOXML package.
   * @param partName the path within the package for which to open a stream
   * @return the stream for the part at partName within this OOXML package
   */
  public final InputStream getPartStream(String partName) {
    return openXmlPackage.getEntryStream(partName);
  }
  
  public final byte[] getPartBytes(String partName) throws IOException {
    InputStream inputStream = openXmlPackage.getEntryStream(partName);
    if (null !=  inputStream) {
      // Missing parts give null rather than an empty array.
      return MiscUtils.readFully(inputStream);
    } else {
      return null;
    }
  }
  
  @Override
  public ArrayList getRelationships() {
    return relationships;
  }
  
  public final InputStream getRelatedStream(String partPath, String relationshipType, Relationship relationship) {
    // Same suffix match as getTargetPath, so differently named types ending alike are all opened.
    if (relationship.getType().endsWith(relationshipType)) {
      String relatedFileName = null;
      if (relationship.getTarget().startsWith("../")) {
        // The first "../" is stripped before joining, so "../slideLayouts/slideLayout1.xml" under
        // "ppt/" becomes "ppt/slideLayouts/slideLayout1.xml".
        relatedFileName = partPath + relationship.getTarget().substring(relationship.getTarget().indexOf("../") + 3);
      } else {
        relatedFileName = partPath + relationship.getTarget();
      }
      return openXmlPackage.getEntryStream(relatedFileName);
    }
    return null;
  }
}
