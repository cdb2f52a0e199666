package com.melrolin.poja;

/**
 * BlackBerry 6700 Series output profile, frame size 160x160.
 *
 */
public class BlackBerry6700Screen extends PojaOutputTarget
{
  /** Instantiate default output profile. */
  public BlackBerry6700Screen()
  {
    // Profile number 7 with a 160 x 160 frame.
    super(7, 160, 160);
    setName("BlackBerry 6700 Series (160 x 160)");
  }
}
