package com.melrolin.v500;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * The player with a console: a bar along the bottom with a back button (to the start) and a
 * forward button (on to the next frame), in the COLOR0/COLOR1 colours of the page (COLOR0A and
 * COLOR1A while the mouse is over the bar).
 */
public class ImPlayerConsole extends ImPlayer
{
  static final int BAR = 20;
  Color color0 = Color.darkGray, color1 = Color.white, color0a = Color.gray, color1a = Color.yellow;
  boolean over;

  public void init()
  {
    color0 = param("COLOR0", color0);
    color1 = param("COLOR1", color1);
    color0a = param("COLOR0A", color0a);
    color1a = param("COLOR1A", color1a);
    super.init();
  }

  private Color param(String name, Color c)
  {
    String v = getParameter(name);
    if (v != null)
      {
      try { return new Color(Integer.parseInt(v.replace("#", ""), 16)); }
      catch (NumberFormatException x) { }
      }
    return c;
  }

  int consoleHeight()
  {
    return BAR;
  }

  public void paint(Graphics g)
  {
    super.paint(g);
    paintConsole(g);
  }

  private void paintConsole(Graphics g)
  {
    int w = getWidth(), y = getHeight() - BAR;
    g.setColor(over ? color0a : color0);
    g.fillRect(0, y, w, BAR);
    g.setColor(over ? color1a : color1);
    int m = y + BAR / 2;
    // back: a bar and a triangle pointing left; forward: a triangle pointing right
    g.fillRect(w / 2 - 40, m - 6, 3, 12);
    g.fillPolygon(new int[] { w / 2 - 36, w / 2 - 24, w / 2 - 24 }, new int[] { m, m - 6, m + 6 }, 3);
    g.fillPolygon(new int[] { w / 2 + 24, w / 2 + 36, w / 2 + 24 }, new int[] { m - 6, m, m + 6 }, 3);
  }

  public void mousePressed(MouseEvent e)
  {
    if (e.getY() < getHeight() - BAR)
      {
      super.mousePressed(e);
      return;
      }
    if (e.getX() < getWidth() / 2)
      {
      stop();
      if (ops != null)
        {
        pos = 0;
        frame = 0;
        shownTrack = new int[0];
        }
      start();
      }
    else
      clicked = true;
  }

  public void mouseEntered(MouseEvent e)
  {
    over = true;
    repaint();
  }

  public void mouseExited(MouseEvent e)
  {
    over = false;
    repaint();
  }
}
