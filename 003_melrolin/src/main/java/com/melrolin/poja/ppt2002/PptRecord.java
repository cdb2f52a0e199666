/*
 * A ShapeLeaf record type that adds no state or behaviour of its own.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.poja.ShapeLeaf;

public class PptRecord extends ShapeLeaf
{

    public PptRecord()
    {
    }
}
