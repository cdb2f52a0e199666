/*
 * A Callout2Shape variant in which part 0 takes the screen color directly. Every other part uses
 * the inherited color choice.
 */
package com.melrolin.poja.shape;

import java.awt.Color;

public class BorderCallout2Shape extends Callout2Shape
{
   @Override
   public final Color colorOf (int partNum, Color screenColor)
   {
      Color c = null;

      if (partNum == 0)
      {
         c = screenColor;
      }
      else
      {
         c = super.colorOf(partNum, screenColor);
      }

      return c;
   }
}
