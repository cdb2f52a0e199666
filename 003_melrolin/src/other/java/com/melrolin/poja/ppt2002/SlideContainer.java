/*
 * A ParentRecord type with no state or behaviour of its own.
 */
package com.melrolin.poja.ppt2002;

import com.melrolin.poja.ParentRecord;

public class SlideContainer extends ParentRecord
{

    public SlideContainer()
    {
    }
}
