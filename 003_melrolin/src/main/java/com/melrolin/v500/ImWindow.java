package com.melrolin.v500;

import java.awt.Frame;

/**
 * The player's own top-level window, used when the presentation leaves the page for full screen.
 */
class ImWindow extends Frame
{
  ImWindow(String title)
  {
    super(title);
  }
}
