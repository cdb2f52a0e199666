package com.melrolin.v500;

/**
 * Affine transform from source units to device pixels in 17.15 fixed point: scale and shear
 * with 15 fractional bits (1 << 15 is 1.0), translation in device pixels << 15.
 */
class ImTrans extends ImBase
{
  int scaleX = 1 << 15, shearX, shearY, scaleY = 1 << 15;
  int translateX, translateY;
  /** Rotation in degrees, kept with the matrix that it went into. */
  int rotation;

  /** Device x in pixels << 15 of the source point (x, y). */
  final int toDeviceX(int x, int y)
  {
    return scaleX * x + shearX * y + translateX;
  }

  /** Device y in pixels << 15 of the source point (x, y). */
  final int toDeviceY(int x, int y)
  {
    return shearY * x + scaleY * y + translateY;
  }

  /** Turns the mapping by degrees (clockwise on the screen) about the device point (x, y), in pixels << 15, after what it does. */
  final void rotate(int degrees, int x, int y)
  {
    int c = (int)Math.round(Math.cos(Math.toRadians(degrees)) * 32768), s = (int)Math.round(Math.sin(Math.toRadians(degrees)) * 32768);
    int a = scaleX, b = shearX, tx = translateX - x, ty = translateY - y;
    scaleX = multiplyFixed(c, a) - multiplyFixed(s, shearY);
    shearX = multiplyFixed(c, b) - multiplyFixed(s, scaleY);
    translateX = multiplyFixed(c, tx) - multiplyFixed(s, ty) + x;
    shearY = multiplyFixed(s, a) + multiplyFixed(c, shearY);
    scaleY = multiplyFixed(s, b) + multiplyFixed(c, scaleY);
    translateY = multiplyFixed(s, tx) + multiplyFixed(c, ty) + y;
    rotation += degrees;
  }

  /** Source x of the device pixel (x, y): the inverse mapping. */
  final int toSourceX(int x, int y)
  {
    long det = (long)scaleX * scaleY - (long)shearX * shearY;
    if (det == 0) return 0;
    long dx = ((long)x << 15) - translateX, dy = ((long)y << 15) - translateY;
    return (int)((dx * scaleY - dy * shearX) / det);
  }

  /** Source y of the device pixel (x, y): the inverse mapping. */
  final int toSourceY(int x, int y)
  {
    long det = (long)scaleX * scaleY - (long)shearX * shearY;
    if (det == 0) return 0;
    long dx = ((long)x << 15) - translateX, dy = ((long)y << 15) - translateY;
    return (int)((dy * scaleX - dx * shearY) / det);
  }
}
