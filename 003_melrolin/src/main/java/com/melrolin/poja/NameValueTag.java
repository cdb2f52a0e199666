/*
 * Reads a container record's children and takes its first string child as the name and the last
 * later string child as the value. When the name is "TIMING", the value is split on '|' into
 * seconds, converted to whole milliseconds, and stored as build ids on the nearest enclosing
 * Slide. readBody must finish reading the children before the tag is inspected, because the name
 * and value come only from those children.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class NameValueTag extends ParentRecord {

  String name = null;
  String value = null;

  @Override
  public final int readBody(ChainedInputStream di) {
    // The parent reads and attaches the children first, so children() below is already filled; its
    // byte count is returned unchanged.
    int size = super.readBody(di);
    Object obj;
    Enumeration en = children();
    while(en.hasMoreElements()) {
      obj = en.nextElement();
      if(obj instanceof StringAtom) {
        // The first string child fixes the name; each later one overwrites the value, so with
        // three strings the third wins.
        if(name == null) {
          name = ((StringAtom) obj).getText();
        }
        else {
          value = ((StringAtom) obj).getText();
        }
      }
    }
    if(name.equals("TIMING")) {
      applyTimings();
    }
    return size;
  }

  @Override
  public final void dump() {
    System.out.println("m_name = " + name);
    System.out.println("m_value = " + value);
  }

  /**
   * Walks up to the nearest Slide or DocumentContainer; reaching a null parent first throws.
   */
  private void applyTimings() {
    ParentRecord record = getParent();
    while(!(record instanceof Slide) && !(record instanceof DocumentContainer)) {
      record = record.getParent();
    }
    if(record instanceof Slide) {
      Vector<Integer> times = new Vector<Integer>();
      // For example, "1.5|2" gives 1500 and 2000; a token that fails to parse is dropped, and the
      // cast truncates any fraction of a millisecond.
      StringTokenizer en = new StringTokenizer(value, "|");
      while(en.hasMoreTokens()) {
        String seconds = en.nextToken();
        try {
          float sec = Float.parseFloat(seconds);
          int millis = (int) (sec * 1000.0f);
          times.add(new Integer(millis));
        }
        catch(NumberFormatException e) {

        }
      }
      int size = times.size();
      if(size > 0) {
        int buildIds[] = new int[size];
        for(int ii = 0; ii < size; ii++) {
          buildIds[ii] = times.elementAt(ii).intValue();
        }
        ((Slide) record).setBuildIds(buildIds);
      }
    }
  }
}
