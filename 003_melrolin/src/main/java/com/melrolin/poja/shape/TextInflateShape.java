/*
 * Builds a closed outline with vertical sides from 0.130 to 0.869 of the height, whose top and
 * bottom edges bow outward in quadratic curves that reach the box edges near mid-width.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class TextInflateShape extends TextShape
{
  @Override
  final Shape buildOutline()
  {
    GeneralPath body = new GeneralPath();
    body.moveTo(0.000f * width, 0.130f * height);
    body.quadTo(
        0.207f * width, 0.000f * height,
        0.505f * width, 0.000f * height);
    body.quadTo(
        0.809f * width, 0.000f * height,
        1.000f * width, 0.130f * height);
    body.lineTo(1.000f * width, 0.869f * height);
    body.quadTo(
        0.792f * width, 1.000f * height,
        0.494f * width, 1.000f * height);
    body.quadTo(
        0.166f * width, 0.973f * height,
        0.000f * width, 0.869f * height);
    body.closePath();
    // A null transform leaves the coordinates unchanged.
    return body.createTransformedShape(null);
  }
}
