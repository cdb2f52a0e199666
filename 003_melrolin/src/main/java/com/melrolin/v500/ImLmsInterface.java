package com.melrolin.v500;

import java.applet.Applet;

// ---------------------------------------------------------------------------
//
// interface ImLmsInterface
//
// Declares the tracking functions used to communicate with an LMS.
//
// ---------------------------------------------------------------------------

interface ImLmsInterface
{
  /**
   * Starts tracking for the given applet and returns a String whose meaning is left to
   * implementations.
   */
  public String start(Applet imThis);

  public void reportStatus(boolean resetFlag, String statusDescr);

  public void stop();

}
