package com.melrolin.misc;

import java.io.IOException;
import java.io.RandomAccessFile;

public class CompoundFileReader
{
  /**
   * Index of the directory entry that readName, readByte and nextEntry act on; openEntry and
   * rewind also set it.
   */
  RandomAccessFile file;
  ChainedInputStream header;
  int[] masterSectors;
  int sectorSize;
  int miniSectorSize;
  int miniCutoff;
  ChainedInputStream sectorStream;
  ChainedInputStream miniStream;
  ChainedInputStream rootStream;
  int entryIndex;

  /** Reads the UTF-16 name of the current 128-byte directory entry. */
  public final String readName()
    throws IOException
  {
    // Directory entries are 128 bytes each, so entry 3 starts at byte 384 of the directory chain.
    int offset = this.entryIndex * 128;

    this.sectorStream.seekTo(offset + 64);

    // The field at offset 64 is the name's byte count including its two-byte terminator, so 12
    // bytes gives 12 / 2 - 1 = 5 characters.
    int length = this.sectorStream.readShortLE() / 2 - 1;

    this.sectorStream.seekTo(offset);

    StringBuffer nameBuffer = new StringBuffer();

    for (int k = 0; k < length; k++) {
      nameBuffer.append((char)this.sectorStream.readShortLE());
    }
    return nameBuffer.toString();
  }

  /** Advances to the next directory entry, wrapping to the first at the end. */
  public final int nextEntry()
    throws IOException
  {
    // The cursor is advanced before the probe, so a failed probe still returns the rewound index
    // 0.
    this.entryIndex += 1;
    try
    {
      this.sectorStream.seekTo(this.entryIndex * 128 + 66);
      // A zero byte at offset 66 marks an unused entry, which is taken as the end of the list; so
      // does a read past the directory chain.
      if (this.sectorStream.read() == 0)
        rewind();
    } catch (IOException e) {
      rewind();
    }
    return this.entryIndex;
  }

  public final void rewind()
    throws IOException
  {
    this.sectorStream.seekTo(0L);
    this.entryIndex = 0;
  }

  public final byte readByte()
    throws IOException
  {
    int offset = this.entryIndex * 128;
    // Returns the byte at offset 66 of the current entry, the same byte nextEntry tests for zero.
    this.sectorStream.seekTo(offset + 66);
    return this.sectorStream.readByte();
  }

  public CompoundFileReader(String path)
    throws IOException
  {
    this.file = new RandomAccessFile(path, "r");
    // The header stream is read as one 512-byte block before the real sector size is known.
    this.sectorSize = 512;
    this.header = new ChainedInputStream(this.file, this.sectorSize, this.sectorSize, -1, null, null);

    // compound documents start with the bytes D0 CF
    if ((this.header.read() != 208) || (this.header.read() != 207)) {
      throw new IOException("Unrecognized file format");
    }
    this.header.seekTo(30L);
    int sectorShift = this.header.readShortLE();
    int miniSectorShift = this.header.readShortLE();
    // sector sizes are 512 or 4096 bytes, mini sectors are never larger
    if ((sectorShift < 9) || (sectorShift > 12) || (miniSectorShift < 0) || (miniSectorShift > sectorShift)) {
      throw new IOException("Unrecognized file format");
    }
    // A shift of 9 gives 512-byte sectors and 12 gives 4096; a mini shift of 6 gives 64-byte mini
    // sectors.
    this.sectorSize = (1 << sectorShift);
    this.miniSectorSize = (1 << miniSectorShift);
    this.header.seekTo(44L);
    int masterCount = this.header.readIntLE();
    int directoryStart = this.header.readIntLE();
    this.header.seekTo(56L);
    this.miniCutoff = this.header.readIntLE();
    int miniStart = this.header.readIntLE();
    int miniSectorCount = this.header.readIntLE();
    // Bytes 68 to 71 hold the start of the chain that continues the sector table, stored on the
    // header stream; the int at 72 is skipped so reading resumes at 76.
    this.header.startBlock = this.header.readIntLE();
    this.header.readIntLE();
    // The header holds at most 109 table-sector numbers, so a larger count keeps only those.
    if (masterCount > 109)
      masterCount = 109;
    this.masterSectors = new int[masterCount];
    for (int m = 0; m < masterCount; m++) {
      this.masterSectors[m] = this.header.readIntLE();
    }
    // With 4096-byte sectors the header stream's buffer and sizes are widened to one full sector.
    if (this.sectorSize != 512) {
      this.header.buffer = new byte[this.sectorSize];
      this.header.miniSize = this.sectorSize;
      this.header.length = this.sectorSize;
    }
    this.sectorStream = new ChainedInputStream(this.file, Integer.MAX_VALUE, this.sectorSize, directoryStart, this.header, this.masterSectors);

    // Entry 0 always takes the regular-sector branch in openEntry, so it can be opened before
    // miniStream exists.
    this.rootStream = openEntry(0);
    if (miniSectorCount != 0)
      this.miniStream = new ChainedInputStream(this.file, miniSectorCount * this.sectorSize, this.sectorSize, miniStart, this.header, this.masterSectors);
  }

  /** Opens the stream of a directory entry; small streams live in mini sectors. */
  public final ChainedInputStream openEntry(int entry)
    throws IOException
  {
    // Each entry stores its start sector at offset 116 and its stream size at 120.
    this.sectorStream.seekTo(entry * 128 + 116);
    int start = this.sectorStream.readIntLE();
    int size = this.sectorStream.readIntLE();
    ChainedInputStream stream;
    // A stream smaller than the cutoff lives in mini sectors inside the root entry's stream,
    // except for the root itself.
    if ((size < this.miniCutoff) && (entry != 0))
      stream = new MiniSectorStream(size, this.miniSectorSize, start, this.miniStream, this.rootStream);
    else {
      stream = new ChainedInputStream(this.file, size, this.sectorSize, start, this.header, this.masterSectors);
    }
    // Setting the cursor here makes readName read this entry's name.
    this.entryIndex = entry;
    stream.name = readName();
    return stream;
  }

  public final void close()
  {
    // Errors while closing are ignored, so close never throws.
    try {
      this.file.close();
    }
    catch (IOException e)
    {
    }
  }
}
