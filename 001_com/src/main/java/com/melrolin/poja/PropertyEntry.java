/*
 * Pairs a property id with a value boxed by constructor type: an Integer, a Boolean, a String
 * copy, an ArrayRecord, or an EmptyHolder for entries given only an id.
 */
package com.melrolin.poja;

public class PropertyEntry
{
    public int id;
    public Object value;

    public PropertyEntry(int targetId, int intValue)
    {
        id = targetId;
        value = new Integer(intValue);
    }

    public PropertyEntry(int targetId)
    {
        value = new EmptyHolder();
        id = targetId;
    }

    public PropertyEntry(int targetId, boolean boolValue)
    {
        value = new Boolean(boolValue);
        id = targetId;
    }

    public PropertyEntry(int targetId, ArrayRecord lt)
    {
        value = lt;
        id = targetId;
    }

    public PropertyEntry(int targetId, String strValue)
    {
        // A null strValue makes the String constructor throw NullPointerException.
        value = new String(strValue);
        id = targetId;
    }
}
