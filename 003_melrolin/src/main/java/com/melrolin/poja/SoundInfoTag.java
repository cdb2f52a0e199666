/*
 * Reads two little-endian ints, a sound id and a sound length, and reports the header size plus
 * the 8 bytes they occupy as the record's consumed size.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class SoundInfoTag extends ShapeLeaf {

  private int soundId;
  private int soundLength;

  @Override
  public final int readBody(ChainedInputStream di) {
    soundId = DataReader.readIntLe(di);
    soundLength = DataReader.readIntLe(di);

    return getHeaderSize() + 8;
  }

  @Override
  public final void dump() {
    System.out.println("m_soundId " + soundId);
    System.out.println("m_soundLength " + soundLength);
  }

  public final int getSoundId() {
    return soundId;
  }

}
