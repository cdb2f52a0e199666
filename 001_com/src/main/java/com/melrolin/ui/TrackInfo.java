/*
 * Holds the settings of one track (source path, title, frame size, frame rate, bit depth, a first
 * and last index and an enabled flag) as plain get/set pairs with value equality.
 */
package com.melrolin.ui;

public class TrackInfo
{
    /**
     * frameRate, height, width and bitDepth have no initializer, so they start at 0, while the two
     * indexes start at -1.
     */
    private long     frameRate;
    private String   path          = null;
    private String   title       = null;
    private long     height;
    private long     width;
    private long     firstIndex     = -1;
    private long     lastIndex      = -1;
    private long     bitDepth;
    private boolean  enabled        = false;

    @Override
    public final boolean equals(Object obj)
    {
        // instanceof is false for null, so equals(null) returns false; an instance of a subclass
        // can still pass this check.
        if (!(obj instanceof TrackInfo))
            return false;
        TrackInfo rhs = (TrackInfo)obj;
        // Compares every field except enabled, so two tracks that differ only in enabled state are
        // equal. An unset path or title matches only another unset one.
        return (path == null ? rhs.path == null : path.equals(rhs.path)) &&
               (title == null ? rhs.title == null : title.equals(rhs.title)) &&
               frameRate     == rhs.frameRate &&
               height   == rhs.height &&
               width    == rhs.width &&
               firstIndex == rhs.firstIndex &&
               lastIndex  == rhs.lastIndex &&
               bitDepth      == rhs.bitDepth;
    }

    /**
     * Setters store the value as given, with no range or null check.
     */
    public final long getFrameRate()                { return frameRate;    }
    public final void setFrameRate(long value)      { frameRate = value;   }
    public final String getPath()               { return path;     }
    public final void setPath(String value)     { path = value;    }
    public final String getTitle()            { return title;  }
    public final void setTitle(String value)  { title = value; }
    public final void setHeight(long value)    { height = value; }
    public final long getHeight()              { return height;  }
    public final void setWidth(long value)     { width = value;  }
    public final long getWidth()               { return width;   }
    public final void setFirstIndex(long value)  { firstIndex = value;  }
    public final long getFirstIndex()            { return firstIndex;   }
    public final void setLastIndex(long value)   { lastIndex = value;  }
    public final long getLastIndex()             { return lastIndex;   }
    public final void setBitDepth(long value)       { bitDepth = value;   }
    public final long getBitDepth()                 { return bitDepth;   }
    public final void setEnabled(boolean value)  { enabled = value; }
    public final boolean isEnabled()             { return enabled;  }
}
