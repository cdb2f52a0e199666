/*
 * Output target that passes 17, 240 and 320 to OutputTarget and sets a fixed display name.
 */
package com.melrolin.poja;

public class SonyEricssonS700Profile extends OutputTarget {
   public SonyEricssonS700Profile() {
      super(17, 240, 320);
      this.setName("Sony Ericsson S700 (240 x 320)");
   }
}
