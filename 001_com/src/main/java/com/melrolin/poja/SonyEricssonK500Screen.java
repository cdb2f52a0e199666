package com.melrolin.poja;

/**
 * SonyEricsson K500 output profile, frame size 128x160.
 */
public class SonyEricssonK500Screen extends PojaOutputTarget
{
  /** Instantiate default output profile. */
  public SonyEricssonK500Screen()
  {
    // Profile number 13 with a 128 x 160 frame.
    super(13, 128, 160);
    setName("Sony Ericsson K500 (128 x 160)");
  }
}
