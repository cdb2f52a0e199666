package com.melrolin.poja;

public class ShapeLeaf extends com.melrolin.poja.Node2 {
   public ShapeLeaf() {
      super();
   }
}
