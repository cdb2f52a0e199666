package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

public class FlagsAtom extends ExtendedRecord {
    private int flags;
    private int kind;
    
    @Override
    public final int readBody(ChainedInputStream s){
        // The body is two ints, kind then flags, so it is 8 bytes after the header.
        kind = DataReader.readIntLe(s);
        flags = DataReader.readIntLe(s);
        // pass the kind on to the enclosing shape
        putInAncestor(PptShape.class,
                PptShape.SHAPE_ID_KEY,
                new Integer(kind));
        return header.getLength()+8;
    }
    
    public final boolean isHidden(){
        return DataReader.testBit(flags, 7);
    }
    
    public final boolean isLocked(){
        return DataReader.testBit(flags, 6);
    }
    
    public final boolean isVisible(){
        return DataReader.testBit(flags, 0);
    }
    
    public final boolean isEmbedded(){
        return DataReader.testBit(flags, 10);
    }
    
    public final int getSize(){
        // the shape type is the record instance (PptShape compares it with 75, the picture frame)
        return header.getInstance();
    }
    
    /**
     * Reads bit 3 of the flags, fDeleted: 1 for a deleted shape, which is taken as hidden.
     */
    public final byte getMode(){
        return DataReader.extractBit(flags, 3);
    }
}
