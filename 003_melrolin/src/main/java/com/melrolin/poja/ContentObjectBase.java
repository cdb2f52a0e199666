package com.melrolin.poja;

import java.io.InputStream;
import java.util.Enumeration;

import com.melrolin.misc.ChainedInputStream;

/**
 * Superclass for content objects.
 */
public abstract class ContentObjectBase 
    extends ParentRecord
{
    public abstract InputStream openStream() ;
    
    @Override
    public int readBody(ChainedInputStream in) 
    {
        // The parent's count is returned as it is, so the result stays the same as the plain
        // parent read.
        int n = super.readBody(in);

        ParentRecord parent = getParent();
        // Only registers when the parent is a bridge; with no ExObjAtom child it registers under
        // -1.
        if (parent instanceof DocumentContainer)
        {
            ((DocumentContainer) parent).getEmbeddedObjects().addStream(findExObjId(), this);
        }
        
        return n;
    }
    
    /**
     * Returns the id of the first ExObjAtom child of this object, or -1 if there is none.
     */
    public final int findExObjId()
    {
        int exObjId = -1;
        
        // Stops at the first match, so later ExObjAtom children are ignored.
        for (Enumeration e = children(); e.hasMoreElements();)
        {
            Object t = e.nextElement();
            
            if (t instanceof ExObjAtom)
            {
                exObjId = ((ExObjAtom)t).getExObjId();
                break;
            }
        }
        return exObjId;
    }

}
