/*
 * Pairs an int type tag with a boxed value, and tests numbers against fixed record-type ranges.
 */
package com.melrolin.poja;

/**
 * Value of an attribute
 */
public class TypedValue
{
    public int type;

    /**
     * Holds an Integer, Boolean, String, ArrayRecord or EmptyHolder, depending on which
     * constructor built it.
     */
    public Object value;

    public TypedValue(int type, int i)
    {
        this.type = type;
        this.value = new Integer(i);
    }

    public TypedValue(int type)
    {
        // The one-argument constructor stores an EmptyHolder, so value is never null here.
        this.value = new EmptyHolder();
        this.type = type;
    }

    public TypedValue(int type, boolean b)
    {
        this.value = new Boolean(b);
        this.type = type;
    }

    public TypedValue(int type, ArrayRecord ar)
    {
        this.value = ar;
        this.type = type;
    }
    
    public TypedValue(int type, String its)
    {
        // new String throws NullPointerException on a null argument.
        this.value = new String(its);
        this.type = type;
    }
    
    /**
     * Returns whether the number lies in one of the special record type ranges.
     */
    public static final boolean isSpecialRecordType(int n)
    {
        // Inclusive ranges: 640 to 648, 700 to 730 and 763 to 767. For example, 705 gives true,
        // 649 gives false, and 0 or any negative number gives false.
        boolean result;
        
        if (n <= 0)
        {
            result = false;
        }
        else
        {
            if (  n >= 640 
                    && n <= 648
                ||  n >= 700 
                    && n <= 730
                || n >= 763 
                    && n <= 767)
            {
                result = true;
            }
            else
            {
                result = false;
            }
        }
        
        return result;
    }

}
