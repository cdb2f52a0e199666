package com.melrolin.v500;

/**
 * Class ImBase provides base functions for printing, fixed-point mathematics
 * and StringBuffer manipulation.
 */
public class ImBase
{
	/**
	 * Prints to std out.
	 */
	final void print(String s)
  {
	  System.out.println(s);
  }

	//
	// Basic functions
	//

  /**
   * Multiplies two fixed-point numbers with 15 fractional bits and returns the
   * product in the same format.
   */
  static final int multiplyFixed(int x, int y)
  {
  	final long result;
  	if (x == 0 || y == 0) return 0;
  	// 1 << 15 stands for 1.0, so multiplying by it returns the other operand unchanged. The
  	// general case uses a 64-bit product, e.g. 0.5 * 0.5 gives 16384 * 16384 shifted right by 15,
  	// which is 8192, or 0.25.
  	if (x == 1 << 15) return y;
  	if (y == 1 << 15) return x;
  	result = (long)x * (long)y;
  	return (int)(result >> 15L);
  }

  /**
   * Copies the source buffer contents into the destination buffer. Ensures proper
   * length of destination buffer.
   */
  static final void copyBuffer(StringBuffer dst, StringBuffer src)
  {
  	int srcLength = src.length();
  	// setLength first, so setCharAt stays in bounds and any longer old content is cut off.
  	dst.setLength(srcLength);
  	final int srcCap = srcLength;

  	for (int i = 0; i < srcCap; i++)
			dst.setCharAt(i, src.charAt(i));
  }

}
