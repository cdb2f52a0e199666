/*
 * Draws an open connector from the origin to (endX, endY) out of three quadratic curves. It turns
 * at an x set by parameter 0 and bends through a y set by parameter 1, and it reports to its base
 * class when the path counts as reversed.
 */
package com.melrolin.poja.shape;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class CurvedConnector3Shape extends AngledShape {

  @Override
  final Shape createPath(float startX, float startY, float endX, float endY) {
    float mx = 0.5f;
    mx = getScaledParam(0, mx) * width;

    // The fallback is a fraction chosen so that multiplying by height gives height + 25. A
    // 100-high shape therefore bends through y = 125, below its bounds.
    float my = 1 + 25f / height;
    my = getScaledParam(1, my) * height;

    GeneralPath gp = new GeneralPath();

    gp.moveTo(0, 0);
    // The first curve reaches (mx, my / 2) and the second passes through the midpoint between mx
    // and endX at y = my. This makes the joins meet end to end.
    gp.quadTo(mx, 0, mx, my / 2);
    gp.quadTo(mx, my, (endX + mx) / 2, my);
    gp.quadTo(endX, my, endX, endY);
    return gp;
  }

  @Override
  final boolean isReversed(boolean flipDirection) {

    float mx = 0.5f;
    // This test uses the unscaled fraction. When flipped, any value below 1 reverses; otherwise
    // only a negative value does. With the fallback 0.5, only a flipped connector is reversed.
    mx = getScaledParam(0, mx);

    boolean reverse = false;
    if (flipDirection) {
      if (mx < 1) {
        reverse = true;
      }
    } else {
      if (mx < 0) {
        reverse = true;
      }
    }
    return reverse;
  }
}
