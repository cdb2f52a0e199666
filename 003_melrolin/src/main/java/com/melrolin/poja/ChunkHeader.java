/*
 * Record leaf whose body is two little-endian ints, stored as width then height; readBody reports
 * the record length plus eight.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class ChunkHeader extends ShapeLeaf {
	private int width;
	private int height;
   @Override
   public final void reset() {}
   @Override
   public final int readBody(ChainedInputStream stream) {
    this.width = DataReader.readIntLe(stream);
    this.height = DataReader.readIntLe(stream);
    return getLength() + 8;
   }
}
