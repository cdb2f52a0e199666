/*
 * Builds an HPSF property whose value is a byte blob encoding a table that maps target strings to
 * Boolean new-window flags, and decodes such blobs back into a table. The layout is little-endian:
 * a leading int 47, the entry count, then for each entry an int 31, the character count, the
 * UTF-16 code units and a 2-byte flag of 1 or 0. The constructor sets the ID and type and stores
 * the result of serialize as the value.
 */
package com.melrolin.hyperlinks;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.poi.hpsf.MutableProperty;
import org.apache.poi.util.LittleEndian;

public class HyperlinkProperty extends MutableProperty {
    
  public HyperlinkProperty(int id, int type, Hashtable targets) {
      this.setID(id);
      this.setType(type);      
      setValue(serialize(targets));               
  }
  
  /**
   * A null table returns null, so the constructor then stores a null value.
   */
  public static final byte[] serialize(Hashtable targets) {
      if (targets == null)
          return null;

      Enumeration it = targets.keys();
      ArrayList allTargets = new ArrayList();
      
      int bytesNeeded = 0;
      int count = 0;
      try {
          while (it.hasMoreElements()) {
              String target = (String)it.nextElement();
              allTargets.add(target);
              
              // A key that isn't a String ends this scan early, and only the keys gathered so far
              // are sized and written.
              bytesNeeded += (target.length() * 2);                        
              count++;
          }
          
          bytesNeeded += (count * 10);
      }
      catch (Exception e) {
          e.printStackTrace();
      }
      
      // Each entry needs 4 + 4 + 2 fixed bytes plus 2 per char, and the header adds 8; a single
      // target "ab" gives 4 + 10 + 8 = 22 bytes, which the writes below fill exactly.
      byte[] ret = new byte[bytesNeeded + 8];
      int offset = 0;
      
      LittleEndian.putInt(ret, offset, 47);
      offset += 4;
      LittleEndian.putInt(ret, offset, count);
      offset += 4;
      
      // Writing walks allTargets, so entries come out in Hashtable enumeration order, which is
      // unspecified.
      for (int i = 0; i < allTargets.size(); i++) {
          String target = (String)allTargets.get(i);
          
          int len = target.length();
          int numChars = len;                                            
          
          LittleEndian.putInt(ret, offset, 31);
          offset += 4;                                             
          
          LittleEndian.putInt(ret, offset, target.length());
          offset += 4;
                      
          for (int j = 0; j < numChars; j++) {
              char c = target.charAt(j);
              LittleEndian.putUShort(ret, offset, c);
              offset += 2;
            }                                   
            
          Boolean isNewWindow = (Boolean)targets.get(target);
          if (isNewWindow.booleanValue()) {
              LittleEndian.putUShort(ret, offset, 1);
              offset += 2;                             
            }
          else {
              LittleEndian.putUShort(ret, offset, 0);
              offset += 2; 
            }                            
        } 
        
      return ret;                                                                       
  } 
  
  public static final Hashtable deserialize(byte[]buffer) {
      try {
          Hashtable ret = new Hashtable();
          ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
          int fileLen = buffer.length;
                          
          // The leading int and each entry's first int are read only to move past them; count
          // alone drives the loop.
          int version = LittleEndian.readInt(bis);       
          int count = LittleEndian.readInt(bis);              
                  
          for (int i = 0; i < count; i++) {     
              int lenData = LittleEndian.readInt(bis);
              int numChars = LittleEndian.readInt(bis);
              StringBuffer sb = new StringBuffer();
                                    
              for (int c = 0; c < numChars; c++) {
                  // readShort yields a signed value, and the char cast restores the 16-bit unit,
                  // so chars above 0x7FFF survive the round trip.
                  sb.append((char)LittleEndian.readShort(bis));                                    
                }                   
                
              short value2 = LittleEndian.readShort(bis);
              // Only a flag of 1 reads as true, and any other value gives false.
              Boolean isNewWindow = new Boolean(value2 == 1);                                     
              
              ret.put(sb.toString(), isNewWindow);
            }    
            
          bis.close();
          return ret;                                                        
        }
      catch (Exception e) {
          e.printStackTrace();
          return null;
        }                                 
  }                   
} // End class HyperlinkProperty
