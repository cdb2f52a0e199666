/*
 * An EncoderError that also stores an extra integer code, which toString prints first, followed by
 * the cause, the detail and the base code.
 */
package com.melrolin.poja;

import com.melrolin.ui.EncoderError;

/**
 * A variant of EncoderError which also carries a code.
 */
public class CodedException extends EncoderError
{
  int code2;

  public CodedException(int code, Exception upstream, String type, int wrapper)
  {
    super(upstream, type, wrapper);
    this.code2 = code;
  }

  @Override
  public final String toString()
  {
    return code2 + ", " + getCause() + ", " + getDetail() +
      ", " + getCode();
  }

  public final int getCode2()
  {
    return code2;
  }
}
