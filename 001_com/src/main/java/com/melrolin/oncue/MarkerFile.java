package com.melrolin.oncue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The marker file parses the ASCII version of the OnCue marker file
 * and provides access to its clip markers through the <CODE>getClips()</CODE> method.
 * The marker kinds are:<UL>
 * <LI> <CODE> 0 </CODE> = clip marker
 * <LI> <CODE> 2 </CODE> = marker written with a leading quote or '&amp;'
 * <LI> <CODE> 3 </CODE> = marker written with a leading '@'
 * </UL>
 * <P>The OnCue marker file format is as follows:
 *
 * <BR>(optional file format line)
 * <I>marker_time marker_text</I>
 *
 * <I>marker_time</I> format is 'HH:mm:ss.t'<BR>
 * <I>marker_text</I> is anything up to the end of the line.  Without the format line
 * it is a kind 2 marker if the first character is a " and a clip marker if it's not.
 */
public class MarkerFile {
    /**
     * Parsed markers in group order; null until load() succeeds, so getClips() and the duration
     * and child lookups need a successful load first.
     */
    private List markers = null;
    private File file = null;

    /**
     * Only the last line of the file sets this, and that line is dropped from the marker list.
     */
    private int endTime = 0;           // start time of the last marker in the file
     private boolean parsed = false;
     private boolean consistent = false;
    private boolean analysed = false;
    private boolean hasTypeThree = false;
    private boolean allLabelled = false;
    /**
     * True only when the first line is exactly the format header; this picks parseMarked or
     * parseSimple for every later line.
     */
    private boolean header = true;

    public MarkerFile() {}

    public MarkerFile (File file) {
        this.file = file;
    }


    public final static void main (String args[]) {
        File f = new File(args[0]);
        MarkerFile ml = new MarkerFile(f);

        System.out.println("      file: " + f);
        System.out.println("   load ok: " + ml.load());
        System.out.println("consistent: " + ml.isConsistent());
    }

    /** 
	 * Each clip marker lasts until the next clip marker starts, the last one
	 * until the end time.  Each kind 2 marker lasts until the next kind 2 marker
	 * or the next clip marker starts, the last one until the end time.
	 */
     private void computeDurations () {
        // Empty lists never reach here from load(), but the guard keeps the later clip dereference
        // from running with no clip.
        if (markers.isEmpty()) {
            return;
        }

        Marker clip = null; // current clip
        Marker block = null; // current kind 2 marker
        int count = 0;


        for (int i = 0; i < markers.size(); i++) {
            Marker m = (Marker) markers.get(i);
            if (m.getKind() == Marker.TYPE_ZERO) {
                if (clip == null) {
                    clip = m;
                } else {
                    // Length is the gap to the next clip start, e.g. clips at 1000 and 4500 give
                    // the first a length of 3500.
                    clip.setLength(m.getStart() - clip.getStart());
                    clip = m;

                    if (block != null) {
                        // A clip marker also closes the open kind 2 marker, so kind 2 markers
                        // never run past their clip.
                        block.setLength(m.getStart() - block.getStart());
                        block = null;
                    }
                }
            } else if (m.getKind() == Marker.TYPE_TWO) {
                if (block == null) {
                    block = m;

                } else {
                    block.setLength(m.getStart() - block.getStart());
                    block = m;
                }
            }
        } // for

        if (block != null) {
            // the last kind 2 marker runs to the end time
            block.setLength(endTime - block.getStart());
        }

        // the last clip runs to the end time
        clip.setLength(endTime - clip.getStart());
    }


    private final List getKind3Children (Marker marker) {
        return getChildren(marker, 3);
    }


    /**
     * collects the markers of the given kind that follow the parent up to the next clip marker
     * @param parent marker to find children for
     * @param kind kind of the children to collect
     * @return list of children, or null if the parent isn't in the list
     */
     private List getChildren (Marker parent, int kind) {
        // Lookup uses Marker.equals, which compares group, start and kind, so an equal but
        // different marker can match.
        int idx = markers.indexOf(parent);

        if (idx < 0 ) return null;

        List l = new ArrayList();
        Marker cur = null;
        boolean done = false;

        // Stops at the next clip marker; markers of other kinds are skipped, not treated as an
        // end.
        for (int i = idx + 1; !done && i < markers.size(); i++) {
            cur = (Marker) markers.get(i);
            if (cur.getKind() == kind) {
                l.add(cur);
            } else if (cur.isClip()) {
                done = true;
            }
        } // for
        return l;
    }


    private final List getKind2Children (Marker marker) {
        return getChildren(marker, Marker.TYPE_TWO);
    }


     private final int countClipMarkers () {
        List c = markers;
        Marker m;
        int count = 0;

        for (Iterator i = c.iterator(); i.hasNext();) {
            m = (Marker) i.next();
            if (m.getKind() == Marker.TYPE_ZERO) {
                count = count + 1;
            }
        } // for

        return count;
    }


    /** 
     * @return List with the Markers of kind 0
     */
    public final List getClips()  {
        List clipOnly = new ArrayList();

        for (Iterator i = markers.iterator(); i.hasNext();) {
            Marker m = (Marker) i.next();
            if (m.getKind() == Marker.TYPE_ZERO) {
                clipOnly.add(m);
            }
        }

        return clipOnly;
    }


    public final int getEndTime () {
        return endTime;
    }


    private final boolean isConsistent () {
        if (!analysed) {
            analyse();
        }

        return consistent;
    }


    private final boolean isParsed () {
        return parsed;
    }


    /**
     * Sort the list of Markers and place into Groups based on kind.
     * Groups are numbered from one to n where n is the number of Clips.
     * The input list is sorted in place.
     * @param l List to examine
     * @return List of grouped, sorted Markers
     */

    private List sortMarkers (List l) {
        // Counts from the markers field, not from the argument, so load() must assign the field
        // before calling this.
        int numClips = countClipMarkers();

        // Kind 2 and 3 markers go into the group of their clip
        Marker one = null;
        List[] groups = new List[numClips];
        int nextAvailableGroup = 0;
        int count = 0;
        // After this sort, groups come from the file and clips come before their children at equal
        // times, so a child's group is usually set when it is met.
        Collections.sort(l, Marker.ORDER);

        for (Iterator i = l.iterator(); i.hasNext();) {
            count = count + 1;
            one = (Marker)i.next();

            if (one.getKind() == Marker.TYPE_ZERO) {
                // Clips get consecutive groups 1..n in sorted order, replacing any group number
                // read from the file.
                if (groups[nextAvailableGroup] == null) {
                    groups[nextAvailableGroup] = new ArrayList();
                }

                List lone = groups[nextAvailableGroup];
                one.setGroup(nextAvailableGroup + 1);
                lone.add(one);
                nextAvailableGroup = nextAvailableGroup + 1;
            } else if ((one.getKind() == Marker.TYPE_THREE)
                    || (one.getKind() == Marker.TYPE_TWO)) {
                int gn = one.getGroup();

                // A child with no valid group number joins the most recent clip; a child sorted
                // ahead of every clip has no clip to join and is left out.
                if (gn < 1 || gn > numClips) {
                    if (nextAvailableGroup == 0) {
                        continue;
                    }
                    List lone = groups[nextAvailableGroup - 1];
                    one.setGroup(nextAvailableGroup);
                    lone.add(one);
                } else {
                    List lone = groups[one.getGroup() - 1];
                    if (lone == null) {
                        lone = new ArrayList();
                        groups[one.getGroup() - 1] = lone;
                    }
                    lone.add(one);
                }
            }
        }

        // The grouped result is a new list; the input list stays sorted but ungrouped.
        l = new ArrayList(count);

        for (int x = 0; x < numClips; x++) {
            List L = groups[x];

            if (L != null) {
                Collections.sort(L, new ClipOrderComparator(this));
                l.addAll(L);
            }
        }

        return l;
    }


    /**
     * Parses the composite file, returning a List of Markers.
     *
     * @param breader BufferedReader to parse from
     * @return List of parsed markers, possibly empty but not null
     */
     private List parse (BufferedReader breader) {
        List markerList = new ArrayList();

        String text = null;
        try {
            // The mark allows a reset to reread the first line as a marker when it is not the
            // header; a first line longer than the 200-character read-ahead makes reset fail.
            breader.mark(200);
            String s = breader.readLine();

            // Only an exact match counts; leading or trailing spaces make it a marker line.
            this.header = (s != null)?s.equals("# Vantoro OnCue marker file format v1.0"):false;

            if (!header) {
                breader.reset(); // file didn't start with header!
            }

            allLabelled = true;

            while ((text = breader.readLine()) != null) {
            	// Unparseable lines come back as null and are skipped silently.
            	Marker nextMarker = Marker.parseLine(text, header);

                if (nextMarker != null) {
                    markerList.add(nextMarker);

                    if (nextMarker.getKind() == Marker.TYPE_THREE) {
                        hasTypeThree = true;
                    } else if (nextMarker.getKind() == Marker.TYPE_ZERO) {
                        // keep track of whether all clips are labelled
                        allLabelled = allLabelled && (nextMarker.getLabel() != null);
                    }
                }
            }
        } catch (IOException ex) {
        }

        return markerList;
    }


    /**
     * load the marker file into memory.
     * Markers are re-arranged into groups based on kind.  Clip Markers
     * (kind==0) have Group values in the range of 1 to N Clips.
     */
    public final boolean load () {
        // Cleared before the file is read and set only on success, so a failed load doesn't count
        // as parsed and analyse() will retry.
        parsed = false;
        analysed = false;

        List markerList = null;

        try {
            if (file == null) {
                return false;
            }

            FileReader freader = null;
            freader = new FileReader(file);

            markerList = parse(new BufferedReader(freader));

            // the last marker only gives the end time
            if (!markerList.isEmpty()) {
                Marker m = (Marker) markerList.get(markerList.size() - 1);

                // The last line only supplies the end time, so a file with one line yields no
                // markers and load() fails.
                markerList.remove(markerList.size() - 1);
                setEndTime(m.getStart());
            }
        } catch (Exception ex) {
            return false;
        }

        if (markerList.size() == 0) {
            return false;
        }

        markers = markerList;

        // stick zero marker at head if necessary
        if (!hasHeader()) {
            // Headerless files have no group numbers, so a clip at 0 ensures markers before the
            // first real clip have a clip to belong to.
            markers.add(0, new Marker("Zero Marker", 0, Marker.TYPE_ZERO, 0));
        }

        markers = sortMarkers(markerList);

        // Durations need the grouped order, so this must follow sortMarkers.
        computeDurations();

        parsed = true;
        return true;
    }


    private final void setEndTime (int t) {
        endTime = t;
    }


    public final boolean hasHeader () {
        return header;
    }


    private void analyse () {
        if (analysed) {
            return;
        }

        if (!isParsed()) {
            if (!load()) {
                consistent = false;
                return;
            }
        }

        analysed = true;
        consistent = true;

        Marker clip = null;
        Marker child = null;

        // *** consistency check each clip start
        int oldClipStart = -1;

        for (Iterator i = getClips().iterator(); consistent && i.hasNext();) {
            clip = (Marker) i.next();

            // Clip starts must rise strictly; two clips at the same time make the file
            // inconsistent.
            if (clip.getStart() <= oldClipStart) {
                consistent = false;
            } else {
                oldClipStart = clip.getStart();
            }

            // --- Check all Type.2 children
            List l = getKind2Children(clip);

            if (l != null) {
                int oldChildStart = -1;

                for (Iterator ci = l.iterator(); consistent && ci.hasNext();) {
                    child = (Marker) ci.next();

                    // Kind 2 children must start after their clip and not repeat the previous
                    // child's time; only neighbours are compared, so a drop back in time still
                    // passes.
                    if ((child.getStart() <= clip.getStart())
                            || (child.getStart() == oldChildStart)) {
                        consistent = false;
                    } else {
                        oldChildStart = child.getStart();
                    }
                }
            }

            // --- Check all Type.3 children
            List rrl = getKind3Children(clip);

            if (rrl != null) {
                int oldChildStart = -1;

                for (Iterator ci = rrl.iterator(); consistent && ci.hasNext();) {
                    child = (Marker) ci.next();


                    // Kind 3 children may start at the clip's own time, unlike kind 2 children.
                    if ((child.getStart() < clip.getStart())
                            || (child.getStart() == oldChildStart)) {
                        consistent = false;
                    } else {
                        oldChildStart = child.getStart();
                    }

                }

            }
        }

        // *** insure Clip can fit end time marker
        if (getEndTime() < oldClipStart) {
            consistent = false;
        }
    }
    // *** end of analyse()
}
