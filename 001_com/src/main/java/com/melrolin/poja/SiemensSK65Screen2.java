package com.melrolin.poja;

/**
 * Siemens SK65 output device profile, frame size 176x132.
 */
public class SiemensSK65Screen2 extends PojaOutputTarget

{
  /** Instantiate default output profile. */
  public SiemensSK65Screen2()
  {
    // Profile number 20 with a 176 x 132 frame.
    super(20, 176, 132, true);
    setName("Siemens SK65 Landscape (176 x 132)");
  }
}
