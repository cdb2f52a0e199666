/*
 * Leaf record that reads one int as its body and can print it.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;

/**
 * Record holding the object id seed.
 */
public class ObjectIdSeedRecord
    extends ShapeLeaf
{
    private int objectIdSeed;
    
    @Override
    public final int readBody(ChainedInputStream in) 
    {
        objectIdSeed = DataReader.readIntLe(in);
        // Returns the body length plus 8 as the offset reported to the caller.
        return getLength() + 8;
    }

    @Override
    public final void dump() 
    {
        System.out.println("m_ObjectIdSeed " + objectIdSeed);
    }
}
