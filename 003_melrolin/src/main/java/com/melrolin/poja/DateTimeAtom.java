/*
 * A date-time field record: readBody reads a little-endian position and a one-byte format index,
 * and getFieldText formats a date with that index in the default locale.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;
import java.util.Date;
import java.util.Locale;

public class DateTimeAtom extends AbstractPositionRecord {
  private int index;

  @Override
  public final int readBody(ChainedInputStream di) {
    position = DataReader.readIntLe(di);
    index = DataReader.readUnsignedByte(di);
    // three trailing bytes are read and ignored
    DataReader.readUnsignedByte(di);
    DataReader.readUnsignedByte(di);
    DataReader.readUnsignedByte(di);

    return getLength() + 8;
  }

  public final int getFormatIndex() {
    return index;
  }

  /**
   * Formats the time of the call rather than a time stored in the record, so the text differs from
   * one call to the next.
   */
  @Override
  public final String getFieldText() {
    return DateFormats.formatDate(new Date(), getFormatIndex(), Locale.getDefault());
  }

  @Override
  public final void dump() {
    System.out.println("m_position " + position);
    System.out.println("m_index " + index);
  }
}
