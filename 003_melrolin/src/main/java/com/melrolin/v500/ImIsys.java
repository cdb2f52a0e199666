package com.melrolin.v500;

/**
 * Interface that handles miscellaneous system related calls.
 */
public interface ImIsys
{
  /**
   * Marks the area to be marked dirty.
   * @param x  x-coordinate of the dirty area
   * @param y  y-coordinate of the dirty area
   * @param w  width of the dirty area
   * @param h  height of the dirty area
   */
  public void markDirty(int x, int y, int w, int h);

  /**
   * Blits the byte data into the regions.
   * @param r ImIrgb target
   * @param data  byte data
   * @param pitch product of bytes in a scanline and bytes per pixel
   * @param bpp bytes per pixel
   * @param x x-coordinate of the area
   * @param y y-coordinate of the area
   * @param w width of the area
   * @return true if successful
   */
  public boolean blitBytes(ImIrgb r,
    byte[]data, int pitch, int bpp, int x, int y, int w);

  /**
   * Loads the given visual object.
   * @param name  filename of the visual
   * @return ImVi created from the specified filename of the visual
   */
  public ImVi loadVisual(String name);

  /**
   * Creates a visual object for the specified sound.
   * @param icon sound the visual is created for
   * @return created ImVi
   */
  public ImVi createVisual(ImSound icon);

  /**
   * Shows the specified visual.
   * @param v
   */
  public void showVisual(ImVi v);

  /**
   * Set's drawing mode for the system.
   * @param mode new mode for the drawing
   */
  public void setMode(int mode);

  /**
   * Logs a message.
   */
  public void log(String message);
}
