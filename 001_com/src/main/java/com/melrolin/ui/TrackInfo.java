package com.melrolin.ui;

/**
 * Holds the properties of one media track; firstIndex and lastIndex start at -1 until a setter
 * assigns them.
 */
public class TrackInfo
{
    private long     offset;
    private String   codec          = null;
    private String   language       = null;
    private long     duration;
    private long     bitrate;
    private long     firstIndex     = -1;
    private long     lastIndex      = -1;
    private long     flags;
    private boolean  enabled        = false;

    /**
     * hashCode is not overridden here, so equal tracks do not necessarily share a hash code.
     */
    @Override
    public final boolean equals(Object obj)
    {
        if (!(obj instanceof TrackInfo))
            return false;
        TrackInfo rhs = (TrackInfo)obj;
        // Compares every field except enabled, so two tracks that differ only in enabled state are
        // equal. An unset codec or language matches only another unset one.
        return (codec == null ? rhs.codec == null : codec.equals(rhs.codec)) &&
               (language == null ? rhs.language == null : language.equals(rhs.language)) &&
               offset     == rhs.offset &&
               duration   == rhs.duration &&
               bitrate    == rhs.bitrate &&
               firstIndex == rhs.firstIndex &&
               lastIndex  == rhs.lastIndex &&
               flags      == rhs.flags;
    }

    public final long getOffset()                { return offset;    }
    public final void setOffset(long value)      { offset = value;   }
    public final String getCodec()               { return codec;     }
    public final void setCodec(String value)     { codec = value;    }
    public final String getLanguage()            { return language;  }
    public final void setLanguage(String value)  { language = value; }
    public final void setDuration(long value)    { duration = value; }
    public final long getDuration()              { return duration;  }
    public final void setBitrate(long value)     { bitrate = value;  }
    public final long getBitrate()               { return bitrate;   }
    public final void setFirstIndex(long value)  { firstIndex = value;  }
    public final long getFirstIndex()            { return firstIndex;   }
    public final void setLastIndex(long value)   { lastIndex = value;  }
    public final long getLastIndex()             { return lastIndex;   }
    public final void setFlags(long value)       { flags = value;   }
    public final long getFlags()                 { return flags;   }
    public final void setEnabled(boolean value)  { enabled = value; }
    public final boolean isEnabled()             { return enabled;  }
}
