/*
 * Reads a record body as a run of unsigned bytes and keeps each one as an int.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class IntArrayRecord2 extends ShapeLeaf {
   private int[] values;
   
   public IntArrayRecord2() {
      super();
   }
      
   @Override
   public final int readBody(ChainedInputStream input) {
      // The header length counts bytes, so it is also the number of values read.
      int size=header.getLength();
      values=new int[size];
      for (int i=0; i<size; i++) {
         values[i]=DataReader.readUnsignedByte(input);
      }
      // The result is the body length plus 8.
      return size+8;
   }
   
   @Override
   public final void dump() {
      int size=header.getLength();
      for (int i=0; i<size; i++) {
         if (i%20==0) {}
      }
   }
}
