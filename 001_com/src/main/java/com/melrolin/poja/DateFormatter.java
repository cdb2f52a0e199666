/*
 * Formats a date with a pattern chosen by style number from per-locale tables, which exist only
 * for Canada and the US. Unknown locales fall back to the US table, and out-of-range styles fall
 * back to pattern 0. When the platform's default formatter is not a SimpleDateFormat, the locale's
 * medium date format is used instead.
 */
package com.melrolin.poja;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Description: Date formatter using locale specific patterns <br/>
 */
public class DateFormatter {
    /**
     * Patterns per locale, each array indexed by the style number; US and Canada differ only in
     * day-month order.
     */
    private static Hashtable formatPatterns = new Hashtable(2);

    static{
        String[] canPatterns = {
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
            "h:mm:ss a",};
        formatPatterns.put(Locale.CANADA, canPatterns);
        String[] usPatterns = {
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
            "h:mm:ss a",};
        formatPatterns.put(Locale.US, usPatterns);
    }

    private static final Locale usLocale = Locale.US;

    public static final String formatDate(
            Date date, int style, Locale locale) {
        String out = "";
        // Only the type of this default date-time formatter decides the path. The locale argument
        // just picks the pattern table, so month and day names come from the default locale.
        DateFormat format = DateFormat.getDateTimeInstance();
        if (format instanceof SimpleDateFormat) {

            boolean enabled = false;
            Enumeration list = formatPatterns.keys();
            String[] patterns = null;

            // Matches keys with equals, and the first match ends the loop.
            while (!enabled && list.hasMoreElements()) {
                Object key = list.nextElement();
                if (key.equals(locale)) {
                    patterns = (String[]) formatPatterns.get(key);
                    enabled = true;
                }
            }
            if(patterns == null) {
                patterns = (String[])formatPatterns.get(usLocale);
            }
            // For example, style 13 or -1 against the 13-entry tables becomes 0, giving dd/MM/yyyy
            // for Canada or M/d/yyyy otherwise.
            if (style >= patterns.length || style < 0) {
                style = 0;
            }
            SimpleDateFormat dateFormat = (SimpleDateFormat) format;
            dateFormat.applyPattern(patterns[style]);
            out = dateFormat.format(date);
        } else {
            format = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
            out = format.format(date);
        }
        return out;
    }

}
