package com.melrolin.poja;

import java.util.Enumeration;

/**
 * A record container whose text comes from its string child.
 */
public class VideoContainer extends ParentRecord {
    
    /**
     * Returns the text of the first StringAtom child and ignores any later ones; with no such
     * child the result is the empty string.
     */
    public final String getText() {
        String ret="";
        Enumeration en=children();
        boolean found=false;
        while(!found&&en.hasMoreElements()) {
            Object child=en.nextElement();
            if(child instanceof StringAtom) {
                ret=((StringAtom)child).getText();
                found=true;
            }
        }
        return ret;
    }
    
}
