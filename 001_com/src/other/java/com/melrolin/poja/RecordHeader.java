package com.melrolin.poja;

import com.melrolin.misc.RecordStream;

  /**
    * A record header is an extended type that reads a length and
    * option flags.
    *
   */
  public class RecordHeader extends ExtendedRecord {
    int   length3;
    int flags;

    @Override
    public final int parseBody(RecordStream rs) {
          length3 = StreamUtil.readLength(rs);
          flags = StreamUtil.readFlags(rs);
          if (!(parentRecord() instanceof ContainerRecord)) {
          }
	  // The size returned comes from header.getLength(), not from length3.
	  return(8+header.getLength());
    }

    /** The options parsed into their simple boolean components. */
    public final boolean isVisible() {return((flags&1)!=0);}
    public final boolean isLocked() {return((flags&2)!=0);}
    public final boolean isHidden() {return((flags&4)!=0);}
    public final boolean isSelected() {return((flags&8)!=0);}
    public final boolean isEmbedded() {return((flags&0x20)!=0);}

    public final int getLength3(){ return length3;}
} // class RecordHeader
