/*
 * Writes one frame's shape state for a track to the context as a rounded position, size and RGB
 * fill, then adds a rotation record when one is set.
 */
package com.melrolin.slides;

import com.melrolin.animation.FrameState;

import java.awt.Color;

/**
 * This class represents the abstract shape.
 *
 */

public abstract class AbstractShapeElement extends EntryTrack
{
  @Override
  public void applyItem(Track item, FrameState state)
  {
    // A null fill colour falls back to black, so the colour components below always exist.
    Color color = state.getFillColour() != null ? state.getFillColour() : Color.black;

    getContext().writeOp23(
      item.getIndex(),
      getIndex(),
      (int) Math.round(state.getLocation().getX()),(int) Math.round(state.getLocation().getY()),
      (int) Math.round(state.getSize().getWidth()),(int) Math.round(state.getSize().getHeight()),
      color.getRed(),color.getGreen(),color.getBlue()
    );

    if (state.getRotation() != null)
    {
      double rot = state.getRotation();
      // A zero angle writes nothing. Any other angle is rounded, so 12.6 is written as 13.
      if (rot != 0)
        getContext().writeRotation(item.getIndex(),(int) Math.round(rot));
    }
  }

}
