/*
 * Links a presentation item to a hyperlink reader chosen by its path. A path ending in ppt, in any
 * case, gets PptHyperlinks, and one ending in pptx gets PptxHyperlinks. A null path or any other
 * ending leaves source null, and the methods that use source then skip it or return null or false.
 */
package com.melrolin.hyperlinks;

import com.melrolin.poja.PresentationItem;

import java.util.ArrayList;
import java.util.Hashtable;

public class HyperlinkManager {
  
  HyperlinkSource source;
  PresentationItem item;
  
 
  public HyperlinkManager(PresentationItem source) {
    this.item = source;
    String sourceLocation = source.getAbsolutePath();
    if (sourceLocation != null)
    if (sourceLocation.toLowerCase().endsWith("ppt"))
      this.source = new PptHyperlinks(sourceLocation);
    else if (sourceLocation.toLowerCase().endsWith("pptx"))
      this.source = new PptxHyperlinks(sourceLocation);
  }
  
  
  
  /**
   * The table goes to the item and, when present, to the source, so getHyperlinks returns the
   * item's table first.
   */
  public final void setHyperlinks(Hashtable clipboard){

    /*
     * 1. update the container
     * 2. update the source
     */
   item.setProperties(clipboard);
   if (source!=null)
     source.setNewWindowMap(clipboard);
  }
  
  
  
  public final Hashtable getHyperlinks() {
    // Properties stored on the item take precedence over the table read from the document.
    Hashtable temp = item.getProperties();
    if (temp !=  null)
      return temp;
    if (source!=null)
      return source.getNewWindowMap();
    
    return null;
    
  }
  
  public final boolean hasHyperlinks() {
    return (source!=null && source.getNewWindowMap()!=null);
    
  }
  
  public final ArrayList getUrls() {
    if (source!=null)
      return source.getUrls();
    
    return null;
    
  }
  
  public final void closeDocument() {
   if (source!=null)
     source.close();
    
  }
  
  public final void saveAs(String saveLocation) {
    if (source!=null)
      source.save(saveLocation);
  }

}
