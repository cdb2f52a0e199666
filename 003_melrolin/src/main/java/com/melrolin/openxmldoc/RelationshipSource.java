package com.melrolin.openxmldoc;

import java.util.ArrayList;

/**
 * This is a common interface implemented by OpenXML reader helper objects that
 * return an ArrayList of OpenXML package relationships. It is convenient to
 * operate on these package parts in a common and polymorphic manner in cases
 * where the originating source (e.g., slide, slideMaster, theme) is immaterial.
 */
public interface RelationshipSource {
  /**
   * @return the ArrayList of Relationships originating at this source
   */
  public ArrayList getRelationships();
}
