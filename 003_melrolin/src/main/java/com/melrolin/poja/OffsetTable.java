/*
 * Parses a record body made of offset groups. Each group begins with one packed int whose low 20
 * bits give a start value and whose top 12 bits give how many ints follow. The groups are kept in
 * three parallel vectors that share the same index.
 */
package com.melrolin.poja;

import java.util.Vector;

import com.melrolin.misc.ChainedInputStream;

public class OffsetTable extends ShapeLeaf {
   private Vector counts=new Vector(5, 1);
   private Vector starts=new Vector(5, 1);
   private Vector groups=new Vector(5, 1);
   
   public OffsetTable() {
      super();
   }
   
   /** Getter for property counts.
    * @return Value of property counts.
    *
    */
   public final Vector getCounts() {
      // The clone copies the vector but not its elements, so the int arrays in groups are still
      // shared with this table.
      return (Vector)counts.clone();
   }
   
   /** Getter for property starts.
    * @return Value of property starts.
    *
    */
   public final Vector getStarts() {
      return (Vector)starts.clone();
   }
   
   /** Getter for property groups.
    * @return Value of property groups.
    *
    */
   public final Vector getGroups() {
      return (Vector)groups.clone();
   }
   
   @Override
   public final int readBody(ChainedInputStream input) {
      int size=getBodyLength();
      // Each step uses 4 bytes for the packed int plus 4 for each entry; a body length that is not
      // a multiple of 4 drives size below zero, and the loop stops.
      while (size>0) {
         int temp=DataReader.readIntLe(input);
         size-=4;
         int start=temp&0xfffff;
         // The unsigned shift keeps only the top 12 bits, so 0x00300010 gives start 16 and count
         // 3.
         int count=(temp>>>20);
         int available=Math.max(size, 0)/4;
         // The count is capped at the ints still left in the body. With 8 bytes left, a count of 3
         // drops to 2, so reading never runs past the body.
         if (count>available) count=available;
         starts.add(new Integer(start));
         counts.add(new Integer(count));
         int[] entries=new int[count];
         groups.add(entries);
         for (int i=0; i<count; i++) {
            entries[i]=DataReader.readIntLe(input);
            size-=4;
         }
      }
      return header.getLength()+8;
    }
   
   @Override
   public final void dump() {
      for (int i=0; i<counts.size(); i++) {
         System.out.println("Offset group "+i+" ("+counts.elementAt(i)+" elements starting at "+starts.elementAt(i)+"):");
         int[] g=(int[])groups.elementAt(i);
         for (int j=0; j<g.length; j++) {
            System.out.println("    "+g[j]+"    0x"+Integer.toHexString(g[j]));
         }
         
      } // end of for (int i=0 ...
   }
}
