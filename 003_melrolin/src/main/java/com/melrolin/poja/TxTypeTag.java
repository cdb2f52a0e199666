package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

/**
 * A leaf record holding a single little-endian transition type.
 */
public class TxTypeTag extends ShapeLeaf
{
   private int txType;
   
   @Override
   public final int readBody(ChainedInputStream di) {
      txType = DataReader.readIntLe(di);
      // The size comes from getLength() plus 8, not from this record's own
      // header.
      return  getLength() + 8;
   }
   
   @Override
   public final void dump()
   {
      System.out.println("m_txType " + txType);
   }
   
   public final int getTxType()
   {
      return txType;
   }
   
}
