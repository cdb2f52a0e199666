package com.melrolin.poja;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Provides support methods for the dates. 
 *
 */
public class DateFormats
{
    /**
     * Keyed by locale; each value is an array of patterns indexed by the format number passed to
     * formatDate.
     */
    private static Hashtable patternsByLocale = new Hashtable(2);
    private static final Locale defaultLocale = Locale.US;

    static
    {
        // Day-first patterns with 24-hour clock times, used for Locale.CANADA.
        String[] patterns = new String[] {
           "dd/MM/yyyy",
           "EEEE, MMMM d, yyyy",
           "d MMMM yyyy",
           "MMMM d, yyyy",
           "d-MMM-yy",
           "MMMM yy",
           "MMM-yy",
           "dd/MM/yyyy h:mm a",
           "dd/MM/yyyy h:mm:ss a",
           "k:mm",
           "k:mm:ss",
           "h:mm a",
           "h:mm:ss a",
        };
        patternsByLocale.put(Locale.CANADA, patterns);
        
        // Month-first patterns with the same times, used for Locale.US, which is also the default
        // when a locale has no entry.
        patterns = new String[] {
           "M/d/yyyy",
           "EEEE, MMMM d, yyyy",
           "d MMMM yyyy",
           "MMMM d, yyyy",
           "d-MMM-yy",
           "MMMM yy",
           "MMM-yy",
           "M/d/yyyy h:mm a",
           "M/d/yyyy h:mm:ss a",
           "k:mm",
           "k:mm:ss",
           "h:mm a",
           "h:mm:ss a",
        };
        patternsByLocale.put(Locale.US, patterns);
    }
    
    /**
     * Converts the date and time to a string using the patterns of the given locale,
     * or of the US locale if the given one has none.
     */
    public final static String formatDate(Date date, int format, Locale locale)
    {
        String dateTime = "";
        SimpleDateFormat formatter;
        // Uses the default locale's formatter, so month and day names follow the default locale
        // rather than the given one.
        DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(); 

        if (dateTimeFormat instanceof SimpleDateFormat == false)
        {
            // The formatter doesn't support patterns. Just fall back to a medium date format. 
            dateTime = DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(date);
        }
        else
        {
            formatter = (SimpleDateFormat) dateTimeFormat;
            
            String[] patterns = null;
            Enumeration e = patternsByLocale.keys();
            boolean found = false;
            // Compares keys with equals, so a locale matches only on exact language, country and
            // variant.
            while (!found && e.hasMoreElements())
            {
                Object o = e.nextElement();
                if (o.equals(locale))
                {
                    patterns = (String[]) patternsByLocale.get(o);
                    found = true;
                }
            }
            if (patterns == null)
            {
                patterns = (String[]) patternsByLocale.get(defaultLocale);
            }
            
            // An out-of-range format falls back to the first pattern instead of throwing; for
            // example, 13 or -1 both select index 0.
            if (format >= patterns.length ||
                format < 0)
            {
                format = 0;
            }
    
            formatter.applyPattern(patterns[format]);
            dateTime = formatter.format(date);
        }

        return dateTime;
    }
}
