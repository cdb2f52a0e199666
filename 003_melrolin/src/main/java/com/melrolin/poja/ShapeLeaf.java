/*
 * A record node type with no behaviour of its own.
 */
package com.melrolin.poja;

public class ShapeLeaf extends com.melrolin.poja.RecordNode {
   public ShapeLeaf() {
      super();
   }
}
