/*
 * Holds six stream-settings slots, a vector of file records and a table of breakpoints, and
 * answers queries over them. getValue returns one property of a slot, boxed, chosen by a numeric
 * code; collectAll gathers every slot's extras into one vector, and clearAll deletes and empties
 * those same extras.
 */
package com.melrolin.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ItemRegistry
{

    public ItemRegistry()
    {
        slots = new StreamSettings[6];
        records = new Vector();
        pending = new ArrayList();
        breakpoints = null;
        for(int i = 0; i < slots.length; i++)
            slots[i] = null;

    }

    public final void setSlot(int i, StreamSettings settings)
    {
        slots[i] = settings;
    }

    public final Object getValue(int i, int j)
    {
        StreamSettings settings = getSlot(j);
        if(settings != null)
            switch(i)
            {
            case 40:
                return new Integer(settings.getWidth());

            case 41:
                return new Integer(settings.getHeight());

            case 11:
                return settings.getFrameRate();

            case 10:
                return new Integer(settings.getSpeed());

            case 13:
                return new Integer(settings.getNetworkOverhead());

            case 28:
                return new Double(settings.computeRemaining());

            case 27:
                return new Boolean(settings.isSelected());
            }
        return null;
    }

    public final FileStamp getEntry(int i)
    {
        FileStamp record = null;
        // Out-of-range indexes, negatives included, give null instead of throwing, unlike getSlot.
        if(records != null && i > -1 && i < records.size())
            record = (FileStamp)records.elementAt(i);
        return record;
    }

    public final StreamSettings getSlot(int i)
    {
        return slots[i];
    }

    public final Vector collectAll()
    {
        // Empty slots and slots without extras are skipped, so the result may be empty but is not
        // null once the slot array exists.
        Vector vector = new Vector(10, 10);
        if(slots == null)
            return null;
        int i = slots.length;
        for(int j = 0; j < i; j++)
        {
            if(slots[j] == null)
                continue;
            Vector extras = slots[j].getExtras();
            if(extras == null)
                continue;
            int k = extras.size();
            for(int l = 0; l < k; l++)
                vector.add(extras.get(l));

        }

        return vector;
    }

    /**
     * Returns the last breakpoint not above i, scanning from index 1 and stopping at the first
     * larger entry; the first entry is returned when i is below the rest. With {0, 100, 250} and i
     * of 120 the scan takes 100, meets 250 and stops, giving 100. A null or empty table gives -1.
     */
    public final int findBreakpoint(int i)
    {
        if(breakpoints == null || breakpoints.length <= 0)
        {
            return -1;
        } else
        {
            int j = breakpoints[0];
            if(breakpoints.length <= 1)
                return j;
            for(int k = 1; k < breakpoints.length && breakpoints[k] <= i; k++)
                j = breakpoints[k];

            return j;
        }
    }

    public final void clearAll()
    {
        if(slots == null)
            return;
        for(int i = 0; i < slots.length; i++)
        {
            if(slots[i] == null)
                continue;
            Vector vector = slots[i].getExtras();
            if(vector != null)
            {
                // The files are deleted while the vector still lists them, then the vector is
                // emptied.
                ConversionSettings.deleteFiles(vector);
                vector.clear();
                continue;
            }
        }

    }

    private StreamSettings slots[];
    private Vector records;
    private List pending;
    private int breakpoints[];
}
