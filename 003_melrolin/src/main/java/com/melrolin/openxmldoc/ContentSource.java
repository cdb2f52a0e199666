package com.melrolin.openxmldoc;

/**
 * This is a common interface implemented by OpenXML reader helper objects.
 * These objects are generally used to wrap the salient XML root of a 
 * particular part of an OOXML.
 */
public interface ContentSource {
  /**
   * The type of the returned object depends on the implementing reader.
   */
  public Object getContent();
}
