package com.melrolin.poja;

import com.melrolin.misc.RecordStream;

public class FlagsAtom extends ExtendedRecord {
    private int flags;
    private int kind;
    
    @Override
    public final int parseBody(RecordStream s){
        // The body is two ints, kind then flags, so it is 8 bytes after the header.
        kind = StreamUtil.readInt(s);
        flags = StreamUtil.readInt(s);
        // pass the kind on to the enclosing shape
        dispatchToAncestor(PptShape.class,
                PptShape.SHAPE_ID_KEY,
                new Integer(kind));
        return header.getHeaderLength()+8;
    }
    
    public final boolean isHidden(){
        return StreamUtil.isBitSet(flags, 7);
    }
    
    public final boolean isLocked(){
        return StreamUtil.isBitSet(flags, 6);
    }
    
    public final boolean isVisible(){
        return StreamUtil.isBitSet(flags, 0);
    }
    
    public final boolean isEmbedded(){
        return StreamUtil.isBitSet(flags, 10);
    }
    
    public final int getSize(){
        return header.getLength();
    }
    
    /**
     * Reads the byte of the flags starting at bit 11.
     */
    public final byte getMode(){
        return StreamUtil.extractByte(flags, 11);
    }
}
