/*
 * Keeps the fill entries of a presentation element in separate lists by kind, plus an ordered list
 * of element names in strings. getFillIndex turns a 1-based position in strings into the index of
 * that entry among entries of the same name, for solidFill, gradFill and blipFill. This lets a
 * caller pick the matching item from a per-type list. clone gives the copy its own text and path
 * elements but shares the fill elements and strings.
 */
package com.melrolin.poja.generalelmts;

import java.util.ArrayList;
import java.util.HashMap;

public class FillProperties extends PresentationElement
    implements Cloneable
{

    private ArrayList texts;
    private ArrayList paths;
    private ArrayList fills;
    /**
     * strings stays null until the first addString, so size, getString and getFillIndex throw
     * NullPointerException before then.
     */
    private ArrayList strings;
    /**
     * Cache for getFillIndex, built on its first call and not rebuilt when addString is called
     * later.
     */
    private HashMap fillIndexMap;

    /**
     * Example: for strings [solidFill, gradFill, solidFill], positions 1, 2 and 3 map to 0, 0 and
     * 1. A position outside the list, or one holding any other name, has no entry, and unboxing
     * the missing value throws NullPointerException.
     */
    public final int getFillIndex(int p)
    {
    	if (fillIndexMap == null) {
            int solidCount = 0;
            int gradCount = 0;
            int blipCount = 0;
            // build fillIndexMap: 1-based position -> index among fills of the same type
            fillIndexMap = new HashMap();
            for (int k = 0; k < strings.size(); k++)
            {
                String s = (String)strings.get(k);
                // Names are compared ignoring case, and each kind has its own counter.
                if(s.equalsIgnoreCase("solidFill")){
                	fillIndexMap.put(Integer.valueOf(k + 1), solidCount);
                	solidCount++;
                } else if(s.equalsIgnoreCase("gradFill")){
                	fillIndexMap.put(Integer.valueOf(k + 1), gradCount);
                	gradCount++;
                } else if(s.equalsIgnoreCase("blipFill")){
                	fillIndexMap.put(Integer.valueOf(k + 1), blipCount);
                	blipCount++;
                }
            }
        }
        return ((Integer)fillIndexMap.get(Integer.valueOf(p))).intValue();
    }

    public final ElementData getFillAt(int index)
    {
        return (ElementData)fills.get(index);
    }

    public final void addFill(ElementData e)
    {
        if (fills == null)
            fills = new ArrayList();
        e.setParent(this);
        fills.add(e);
    }

    public final GradientFill getTextAt(int index)
    {
        // Unlike getFillAt and getPath, which throw when their list was never created, this
        // returns null when no text was added.
        if (texts == null)
            return null;
        else
            return (GradientFill)texts.get(index);
    }

    public final void addText(GradientFill text)
    {
        if (texts == null)
            texts = new ArrayList();
        text.setParent(this);
        texts.add(text);
    }

    public final String getString(int index)
    {
        return (String)strings.get(index);
    }

    public final void addString(String s)
    {
        if (strings == null)
            strings = new ArrayList();
        strings.add(s);
    }

    public final int size()
    {
        return strings.size();
    }

    public final ContentHolder getPath(int index)
    {
        return (ContentHolder)paths.get(index);
    }

    public final void addPath(ContentHolder path)
    {
        if (paths == null)
            paths = new ArrayList();
        path.setParent(this);
        paths.add(path);
    }

    public final Object clone()
    {
        try
        {

            FillProperties cloned = (FillProperties)super.clone();
            if (texts != null) {
                ArrayList textlist = new ArrayList();
                for(int i = 0; i < texts.size(); i ++) {
                    GradientFill tmp = (GradientFill) texts.get(i);
                    textlist.add((GradientFill)tmp.clone());
                }
                cloned.texts = textlist;
            }

            if(paths != null) {
                ArrayList pathlist = new ArrayList();
                for(int i = 0; i < paths.size(); i ++) {
                    ContentHolder tmp = (ContentHolder) paths.get(i);
                    pathlist.add((ContentHolder)tmp.clone());
                }
                cloned.paths = pathlist;
            }

            // fills and strings get new lists holding the same elements, while texts and paths
            // above get a clone of each element.
            if(fills != null) {
                cloned.fills = (ArrayList)fills.clone();
            }

            if(strings != null) {
                cloned.strings = (ArrayList)strings.clone();
            }

            return cloned;
        }
        catch(CloneNotSupportedException e)
        {
            throw new Error("This should not occur since we implement Cloneable");
        }
    }

    public FillProperties()
    {
        texts = null;
        paths = null;
        fills = null;
        strings = null;
        
		fillIndexMap = null;
    }
}
