/*
 * Record leaf whose body is a run of unsigned bytes, one per unit of the record length, each
 * widened into an int in value; readBody reports that length plus eight.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class IntArrayChunk extends ShapeLeaf {
	private int[] value;
   @Override
   public final void reset() {
	   int valueLength = getLength();
	   for (int i = 0; i < valueLength; i++)
	   {
		   if ((i%20) == 0)
		   {
			   
		   }
	   }
   }
   @Override
   public final int readBody(ChainedInputStream stream) {
	   int valueLength = getLength();
		value = new int[valueLength];
	   for (int i = 0; i < valueLength; i++)
	   {
		   value[i] = DataReader.readUnsignedByte(stream);
	   }
	   return valueLength + 8;
   }
}
