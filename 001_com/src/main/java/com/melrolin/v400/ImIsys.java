package com.melrolin.v400;

/**
 * Interface to the hosting player for system related calls.
 */
public interface ImIsys
{
  /**
   * Creates the audio output for the specified sound.
   * @param sound sound the output is created for
   * @return created ImVi
   */
  public ImVi createVisual(ImSound sound);
}
