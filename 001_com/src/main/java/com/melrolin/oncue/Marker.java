package com.melrolin.oncue;

import com.melrolin.common.FileUtils;
import com.melrolin.jacob.mso.powerpoint.Slide;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * Marker objects are used by the MarkerFile to represent its contents.
 * A Marker is a concrete implementation of a TimedItem, and is the main
 * constituent of a MarkerFile.  Markers are sorted by the MarkerFile
 * into groups, with the kind=0 marker first in each group.
 *
 */

class Marker implements TimedItem {
    Marker (String text, int start, int kind, int group) {
        this.start = start;
        this.text = text;
        this.kind = kind;
        this.group = group;
    }


    public final int compareTo (Object object) {
        return ORDER.compare(this, object);
    }


    @Override
    public final boolean equals (Object object) {
        // Equality follows ORDER, so markers with the same group, start and kind are equal
        // whatever their text.
        return compareTo(object) == 0;
    }

    public final int getLength() {
        return length;
    }

    /**
     * The text following the marker time and marker info.
     */
    public final String getText () {
        return text;
    }

    /**
     * @return the end of this marker
     */
    public final int getEnd () {
        // Valid only after computeDurations has set the length; before that it equals the start.
        return getStart() + getLength();
    }


    /**
     * get marker suffix.
     * @return an int, or zero (0) if no value found
     */
    public final int getSuffix () {
        return suffix;
    }


    /**
     * get marker clip label
     * @return possibly <CODE>NULL</CODE> if no value found
     */
    public final String getLabel () {
        return label;
    }


    /**
     * get clip group
     */
    public final int getGroup () {
        return group;
    }

    /**
     * The marker start time in milliseconds
     */
    public final int getStart () {
        return start;
    }

    /**
     * One of
     *  <ul><li>Marker.TYPE_ZERO -- clip marker
     * <li> Marker.TYPE_TWO
     * <li> Marker.TYPE_THREE
     * </ul>
     */
    public final int getKind () {
        return kind;
    }

    /**
     * @return true only if a non-zero suffix is set
     */
    public final boolean hasSuffix() {
        return suffix!=0;
    }

    /**
     * convenience method to check for 0 markers
     */
    public final boolean isClip() {
        return kind==Marker.TYPE_ZERO;
    } 

    /**
     * parses the given line for a Marker and returns it.
     * @param line string to be split into Marker
     * @param hasHeader whether the file started with the format header
     * @return a Marker based on the line's content, or null if we couldn't parse one
     */
    static final Marker parseLine (String line, boolean hasHeader) {
      return hasHeader ? parseMarked(line) : parseSimple(line);
    } 

    /**
     * parses a Marker from the given string
     * expecting simple format
     * @param s string to be parsed
     * @return the Marker, or null if can't parse the string as Marker
     */
    private static Marker parseSimple (String s) {
        Marker marker = null;

        try {
            // first ten characters are start time information
            String clipTime = s.substring(0, 10);
            int type = TYPE_ZERO;
            String msg = s.substring(11);

            if (msg.startsWith("\"")) {
                type = TYPE_TWO;

                while (msg.startsWith("\"")) {
                    msg = msg.substring(1);
                }

                while (msg.endsWith("\"")) {
                    msg = msg.substring(0, msg.length() - 1);
                }
            } 

            final StringTokenizer timeTokens = new StringTokenizer(clipTime, ":.");
            // Example: 01:02:03.4 gives 3600000 + 120000 + 3000 + 400 = 3723400 ms.
            int start = Integer.parseInt(timeTokens.nextToken()) * 3600000 // hours to ms
                            + Integer.parseInt(timeTokens.nextToken()) * 60000 // minutes
                            + Integer.parseInt(timeTokens.nextToken()) * 1000 // seconds
                            + Integer.parseInt(timeTokens.nextToken()) * 100; // tenths
            marker = new Marker(msg, start, type, 0);
       } // try 
       catch (Exception ex) {}

       return marker;
    }


    /**
     * parses the Marker file and separates Marker information from
     * the given string.
     * @return new Marker or null
     */
    private static Marker parseMarked (String s) {
        final String FULL_TILDE = "&";
        final String HALF_TILDE = "@";
        final String FULL_S = "$";

        final String INFO_DELIM = "-_"; // dash to suffix delimiters
        final String INFO_NAMETV = "-";
        final String INFO_NUMTV = "_"; // suffix token value

        // we need to parse the string with the Name-Value pairing.  They are
        // delimited by INFO_NAMETV and INFO_NUMTV characters.  The value
        // to the right is delimited by a space.
        Marker marker = null;

        try {
            // first ten characters are start time information
            String clipTime = s.substring(0, 10);

            int type = TYPE_ZERO;
            int group = 0;
            String label = null;
            String msg = null;
            Integer suffix = null;

            msg = s.substring(11);

            if (msg.startsWith("\"")) {
                type = TYPE_TWO;

                while (msg.startsWith("\"")) {
                    msg = msg.substring(1);
                }

                while (msg.endsWith("\"")) {
                    msg = msg.substring(0, msg.length() - 1);
                }
            } else if (msg.startsWith(FULL_TILDE)) {
                type = TYPE_TWO;

                while (msg.startsWith(FULL_TILDE)) {
                    msg = msg.substring(1);
                }

                // The group number runs up to the first space; without a space indexOf returns -1,
                // substring throws and the line is dropped.
                group = Integer.parseInt((msg.substring(0, msg.indexOf(" "))).trim());
                msg = msg.substring(msg.indexOf(" ") + 1);

                while (msg.startsWith("\"")) {
                    msg = msg.substring(1);
                }

                while (msg.endsWith("\"")) {
                    msg = msg.substring(0, msg.length() - 1);
                }
            } else if (msg.startsWith(HALF_TILDE)) {
                type = TYPE_THREE;

                while (msg.startsWith(HALF_TILDE)) {
                    msg = msg.substring(1);
                }

                // Kind 3 text keeps its quotes, unlike kind 2.
                group = Integer.parseInt((msg.substring(0, msg.indexOf(" "))).trim());
                msg = msg.substring(msg.indexOf(" ") + 1);
            } else if (msg.startsWith(FULL_S)) {
                type = TYPE_ZERO;

                msg = msg.substring(1);

                String info = msg.substring(0, msg.indexOf(" "));
                msg = msg.substring(msg.indexOf(" ") + 1);

                // Returned delimiters make a "$" info such as 3-Intro_2 into group 3, label Intro
                // and suffix 2.
                StringTokenizer infoTokens = new StringTokenizer(info, INFO_DELIM, true);

                if (infoTokens.hasMoreTokens()) {
                    try {
                        group = Integer.parseInt(infoTokens.nextToken());
                    } catch (NumberFormatException ex) {
                        // A bad group number becomes 0, and sortMarkers then gives the clip a new
                        // group.
                        group = 0;
                    }
                } 

                while (infoTokens.hasMoreTokens()) {
                    String name = infoTokens.nextToken();
                    String value = null;

                    if (infoTokens.hasMoreTokens()) {
                        value = infoTokens.nextToken();
                    } else {
                        // A delimiter at the end with no value is ignored.
                        continue;
                    }

                    if (name.equals(INFO_NAMETV)) {
                        label = value;
                    } else if (name.equals(INFO_NUMTV)) {
                        try {
                            suffix = new Integer(value);
                        } catch (NumberFormatException ex) {
                            suffix = null;
                        }
                    }
                } 
            } 

            final StringTokenizer timeTokens = new StringTokenizer(clipTime, ":.");
            int start = Integer.parseInt(timeTokens.nextToken()) * 3600000 // hours to ms
                    + Integer.parseInt(timeTokens.nextToken()) * 60000 // minutes
                    + Integer.parseInt(timeTokens.nextToken()) * 1000 // seconds
                    + Integer.parseInt(timeTokens.nextToken()) * 100; // tenths

            marker = new Marker(msg, start, type, group);

            // An empty label is ignored, so getLabel stays null.
            if ((label != null) && (label.length() > 0)) {
                marker.label = label;
            }

            if (suffix != null) {
                marker.suffix = suffix.intValue();
            }
        } // try
        catch (Exception ex) {}

        return marker;
    }


    public final void setLength (int length) {
        this.length = length;
    }

    final void setGroup (int g) {
        group = g;
    }


    /**
     * writes the time and then a space and then the marker info and text
     */
    @Override
    public final String toString () {
        // write start time in file 'HH:mm:ss.t'
        String status = FileUtils.formatTimeDefault(getStart()) + " ";
        String info;

        // --- caption style
        switch (getKind()) {
        case TYPE_ZERO:

            // Clips always write the "$" form with the group number, which parseMarked reads back
            // as a clip.
            info = "$" + getGroup();

            if (getLabel() != null) {
                info += "-" + getLabel();
            }

            if (hasSuffix()) {
                info += "_" + getSuffix();
            }

            info += (" " + getText());
            status += info;

            break;

        case TYPE_THREE:
            status += ("@" + getGroup() + " " + getText());

            break;

        case TYPE_TWO:
            status += ("&" + getGroup() + " " + getText());

            break;

        default:
            status += (getText());
        }

        return status;
   }

    /**
     * Marker written with '&amp;' or a leading quote
     */
    static final int TYPE_TWO = 2;

    /**
     * Marker written with '@'
     */
    static final int TYPE_THREE = 3;

    /**
     * Clip marker
     */
    static final int TYPE_ZERO = 0;

    /**
     * Orders markers by group, start time and kind.
     */
    public static final Comparator ORDER = new MarkerComparator();

    /**
     * The start time is in milliseconds.
     * The <code>group</code> property is the number of the clip a marker belongs to.
     */
    private int start, kind, group;
    private String text;
    private int length;
    private int suffix = 0;
    private String label = null;
   
    private Slide slide = null;
}
