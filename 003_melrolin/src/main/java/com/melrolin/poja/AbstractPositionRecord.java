package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

/**
 * Abstract super class for records that hold a position.
 */
public abstract class AbstractPositionRecord extends 
    ShapeLeaf
{
    protected int position;
    
    /**
     * Reads the position.
     * @return offset to next record in this context, i.e. length read in body
     */
    @Override
    public int readBody(ChainedInputStream in) 
    {
        // The position is read as a little-endian int.
        position = DataReader.readIntLe(in);
        // Returns the whole record length plus the 8-byte header, whatever the body read.
        return getLength() + 8;
    }

    public final int getPosition()
    {
        return position;
    }

    public abstract String getFieldText();
    
    @Override
    public void dump() 
    {
        System.out.println("m_position " + position);
    }
}
