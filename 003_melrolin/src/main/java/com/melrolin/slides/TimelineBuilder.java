/*
 * Collects animation tracks and shapes for one slide and turns them into a stream of SlideWriter
 * operations. Tracks go into three lists by the sign of their spacing, shapes keep their insertion
 * order, and a parent builder contributes its head shape, shapes and tracks. build writes the
 * shapes, merges in the parent's tracks, then groups adjacent tracks of equal spacing and lays
 * each group out frame by frame. getSum, reduce, advance, accumulate and offset keep the per-group
 * counts and duration drift that the layout reads, and configure clears the lists and counters for
 * reuse.
 */
package com.melrolin.slides;

import com.melrolin.animation.Animation;
import com.melrolin.animation.ShapeStyle;
import com.melrolin.misc.SlideWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Builds the timeline of a slide and writes it through a SlideWriter.
 */
public class TimelineBuilder
{
    private SlideWriter writer;
    private SlideTarget headShape = null;
    private AnimationTrack currentItem = null;
    /**
     * Filled by addItem: positive spacing goes here, negative into hiddenItems and zero into
     * activeItems. Active tracks are laid out on their own, visible ones in the final layout, and
     * hidden ones only when chained to a parent.
     */
    private List visibleItems = new ArrayList();
    private List hiddenItems = new ArrayList();
    private List activeItems = new ArrayList();
    /**
     * This order is the order build adds shapes to the writer's shape buffer, after any parent
     * shapes.
     */
    private List shapes = new ArrayList();
    private int pending = 0;
    private int widthUnits;
    private int heightUnits;
    private boolean suppressHead = false;
    private boolean chained = false;
    private boolean reversed = false;
    private TimelineBuilder parent = null;
    private int order = 0;
    private int depth = 0;
    private int startIndex = 0;
    private boolean flagged = false;
    private boolean fixedTiming = false;
    private int limit = -1;
    private int count = 0;
    /**
     * Per-group counts handed to configure and held by reference, so reduce changes the caller's
     * array; cursor selects the entry that getSum, reduce and advance work on.
     */
    private int[] counts = null;
    private int cursor = 0;
    private boolean countsActive = false;
    /**
     * totalDuration sums the raw durations given to accumulate, scaledTotal the same durations
     * after a round trip through the writer's scaling, so their difference is the rounding drift
     * so far.
     */
    long scaledTotal = 0,  totalDuration = 0;
    private int groupCount = 0;

    public TimelineBuilder( SlideWriter writer )
    {
        this.writer = writer;
        widthUnits = writer.getWidthUnits();
        heightUnits = writer.getHeightUnits();
    }

    public TimelineBuilder( SlideWriter writer, boolean suppressHead )
    {
        this( writer );
        this.suppressHead = suppressHead;
    }

    /**
     * Resets the builder for a new slide: lists, head, current track, counters and totals are
     * cleared and the options stored. A non-null subCounts needs at least one entry, because
     * counts[0] is read for countsActive, which is true only when that entry is positive. count
     * and suppressHead are left as they were.
     */
    public final void configure( boolean chained, boolean reverse, TimelineBuilder parentBuilder, int directionOrOrder, int spacing, int frame, boolean label, int[] subCounts, boolean fixedTimes )
    {
        headShape = null;
        currentItem = null;
        visibleItems.clear();
        hiddenItems.clear();
        activeItems.clear();
        shapes.clear();
        pending = 0;
        this.chained = chained;
        this.reversed = reverse;
        this.parent = parentBuilder;
        this.order = directionOrOrder;
        this.depth = spacing;
        this.startIndex = frame;
        this.flagged = label;
        groupCount = 0;
        limit = -1;
        this.counts = subCounts;
        cursor = 0;
        totalDuration = 0;
        scaledTotal = 0;
        fixedTiming = fixedTimes;
        countsActive = counts != null && counts[0] > 0;
    }

    /**
     * The track becomes currentItem, which later setHead and orderAndClip calls attach to, and is
     * told this builder owns it; its spacing at this moment picks its list, and a later change of
     * spacing does not move it.
     */
    public final void addItem( AnimationTrack track )
    {
        currentItem = track;
        currentItem.setTimeline( this );
        int itemSpacing = currentItem.getSpacing();
        if ( itemSpacing == 0 )
        {
            activeItems.add( currentItem );
        }
        else if ( itemSpacing > 0 )
        {
            visibleItems.add( currentItem );
        }
        else
        {
            hiddenItems.add( currentItem );
        }
    }

    /**
     * Null is ignored. A shape already present is removed and appended again, so re-adding moves
     * it to the end of the build order instead of duplicating it.
     */
    public final void addShape( SlideTarget shape )
    {
        if ( shape == null ) return;
        if ( shapes.contains( shape ) ) shapes.remove( shape );
        shapes.add( shape );
    }

    /**
     * Besides the shape list, the shape is detached from the children of every track in all three
     * lists.
     */
    public final void removeShape( SlideTarget refShape )
    {
        if ( shapes.contains( refShape ) )
        {
            shapes.remove( refShape );
        }
        if ( activeItems != null )
        {
            for ( Iterator it = activeItems.iterator(); it.hasNext(); )
            {
                AnimationTrack track = ( AnimationTrack )it.next();
                track.removeChild( refShape );
            }
        }
        if ( visibleItems != null )
        {
            for ( Iterator it = visibleItems.iterator(); it.hasNext(); )
            {
                AnimationTrack track = ( AnimationTrack )it.next();
                track.removeChild( refShape );
            }
        }
        if ( hiddenItems != null )
        {
            for ( Iterator it = hiddenItems.iterator(); it.hasNext(); )
            {
                AnimationTrack track = ( AnimationTrack )it.next();
                track.removeChild( refShape );
            }
        }
    }

    /**
     * With forced the shape only becomes the head, drawn as the slide background in build.
     * Otherwise it becomes a child of the current track, a new SlideAnimation being created and
     * filed by its spacing when there is none, and is appended to the shapes only if absent, so an
     * existing shape keeps its place.
     */
    public final void setHead( SlideTarget refShape, boolean forced )
    {
        if ( forced )
        {
            this.headShape = refShape;
        }
        else
        {
            if ( currentItem == null )
            {
                addItem( new SlideAnimation( writer ) );
            }
            currentItem.addChild( refShape );
            if ( !shapes.contains( refShape ) ) addShape( refShape );
        }
    }

    public final void addShapeDefault( SlideTarget refShape )
    {
        setHead( refShape, false );
    }

    public final void orderAndClip( int order, boolean isClipped )
    {
        // A slide's sound comes before its shapes: its item is created on demand, as for a head.
        if ( currentItem == null )
        {
            addItem( new SlideAnimation( writer ) );
        }
        currentItem.setOrder( order );
        if ( isClipped ) currentItem.clip();
    }

    public final void setLimit( int lim )
    {
        limit = lim;
    }

    // ----------------------------------------------------------
    public final void build()
    {
        // Writes, in order: the transition or end marker, the head shape, the parent's and own
        // shapes, the layouts of active tracks, the shapes of the parent's and own visible tracks,
        // a wait, and the layout of the merged track list. count starts again at zero for each
        // run.
        count = 0;

        if ( flagged )
        {
            writer.writeSlideTransition( 0,
                                    writer.isKeepAlpha(), false );
        }
        else
        {
            writer.writeEndMarker();
        }

        // With no head of its own the parent's head is reused with a fresh style; an own head is
        // written unless suppressHead is set, and in that case the parent's head is not used
        // either.
        if ( headShape == null )
        {
            if ( parent != null )
            {
                if ( parent.headShape != null )
                {
                    writer.getShapeBuffer().addShape
                    ( parent.headShape ).setAnim( new ShapeStyle() );
                }
            }
        }
        else
        {
            if ( !suppressHead )
            {
                SlideElement2 head = writer.getShapeBuffer().addShape( headShape );
                head.setAnim( new ShapeStyle() );
                // the slide's background is drawn first, below its shapes
                head.applyTransform( ShapeStyle.ofPosition( 0, 0 ) );
            }
        }

        // Parent shapes are added before this builder's own, so they come first in the shape
        // buffer.
        if ( chained )
        {
            if ( parent != null )
            {
                SlideTarget[] chainedShapeArray = ( SlideTarget[] )parent.shapes.toArray( new SlideTarget[0] );
                for ( int i = 0; i < chainedShapeArray.length; i++ )
                {
                    writer.getShapeBuffer().addShape
                    ( chainedShapeArray[i] );
                }
            }
        }

        SlideTarget[] shapeArray = ( SlideTarget[] )shapes.toArray( new SlideTarget[0] );

        for ( int i = 0; i < shapeArray.length; i++ )
        {
            writer.getShapeBuffer().addShape( shapeArray[i] );
        }

        // Zero-spacing tracks are laid out at once, the parent's first when chained, each
        // numbering slides from 0.
        if ( chained && ( parent != null ) )
        {
            parent.layout( parent.activeItems );
        }

        layout( activeItems );
        int lastHeadPIndex = 0;

        sortTracks();

        // The parent's visible tracks are taken whenever a parent is set, chained or not, and
        // their shapes are written before this builder's visible ones.
        AnimationTrack[] chainedTracks = null;
        if ( parent != null )
        {
            chainedTracks = ( AnimationTrack[] )parent.visibleItems.toArray( new AnimationTrack[0] );
        }

        if ( chainedTracks != null && chainedTracks.length > 0 )
        {
            writeShapes( chainedTracks );
        }

        // True only with a parent and a first own visible track that is an AnimatedElement whose
        // first item type is not 1; it makes mergeTracks_S shift spacings by one less.
        boolean mergeChildren = ( chainedTracks != null && visibleItems != null && !visibleItems.isEmpty() && visibleItems.get( 0 ) instanceof AnimatedElement && ( ( AnimatedElement )visibleItems.get( 0 ) ).getFirstItemType() != 1 );

        List tempChained = null;

        if ( chainedTracks != null )
        {
            tempChained = new ArrayList( chainedTracks.length );
            for ( int i = 0; i < chainedTracks.length; i++ )
            {
                tempChained.add( chainedTracks[i] );
            }
        }

        // Unless the chained merge below replaces it, without mergeChildren tmp is the
        // visibleItems list itself, so the pruning further down removes empty tracks from this
        // builder's own list; with mergeChildren a shallow copy takes the removals instead.
        List tmp = visibleItems;
        if ( mergeChildren )
        {
            ArrayList newTmp = new ArrayList( tmp.size() );
            for ( Iterator it = tmp.iterator(); it.hasNext(); )
            {
                newTmp.add( it.next() );
            }
            tmp = newTmp;
        }

        if ( tmp != null && !tmp.isEmpty() )
        {
            writeShapes( ( AnimationTrack[] )tmp.toArray( new AnimationTrack[0] ) );
        }

        // Any limit set through setLimit, 0 included, is written; the default of -1 writes
        // nothing.
        if ( limit >= 0 )
        {
            writer.writeOp19( 2,
                                            limit );
        }
        writer.writeWait( 1 );

        // Parent tracks with no children, an order of 0 or less and keepAspect off are dropped;
        // the rest are joined with this builder's hidden tracks and sorted by order, and the own
        // visible tracks are appended after them with spacings shifted by mergeTracks_S.
        if ( chained && ( parent != null ) )
        {
            Iterator it = ( tempChained != null ? tempChained.iterator() : null );
            while ( it != null && it.hasNext() )
            {
                AnimationTrack track = ( AnimationTrack )it.next();
                if ( track == null ) continue;
                if ( track.getChildCount() <= 0 &&
                        track.order <= 0 &&
                        !track.keepAspect )
                {
                    it.remove();
                }
            }

            List chainedList = ( tempChained != null ? tempChained : Collections.EMPTY_LIST );
            List mergedTracks = new ArrayList( chainedList.size() + hiddenItems.size() );
            mergedTracks.addAll( chainedList );
            mergedTracks.addAll( hiddenItems );

            Collections.sort( mergedTracks, AnimationTrack.ORDER_COMPARATOR );

            List newTempTracks = new ArrayList( mergedTracks.size() );
            for ( Iterator mergedIt = mergedTracks.iterator(); mergedIt.hasNext(); )
            {
                newTempTracks.add( mergedIt.next() );
            }


            tmp = mergeTracks_S( newTempTracks,
                                 tmp,
                                 mergeChildren );

        }

        // Tracks with no children, an order of 0 or less and keepAspect off are removed before the
        // final layout; null entries are skipped, not removed.
        Iterator it = ( tmp != null ? tmp.iterator() : null );
        while ( it != null && it.hasNext() )
        {
            AnimationTrack track = ( AnimationTrack )it.next();
            if ( track == null ) continue;
            if ( track.getChildCount() <= 0 &&
                    track.order <= 0 &&
                    !track.keepAspect )
            {
                it.remove();
            }
        }

        // lastHeadPIndex stays 0, so the final layout numbers its slides from 0.
        layoutAt( tmp, lastHeadPIndex );
    }

    /**
     * Adds each distinct child shape of the given tracks to the shape buffer once, with no
     * animation, and rebuilds only tracks that brought at least one new shape: with A holding s1
     * and s2 and B holding s2, A is rebuilt and B is not. The set is local, so shapes from an
     * earlier call are added again.
     */
    private void writeShapes( AnimationTrack[] tracks )
    {
        Set writtenShapes = new HashSet();

        for ( int i = 0; i < tracks.length; i++ )
        {
            boolean foundNewShape = false;
            for ( int j = 0; j < tracks[i].getChildCount(); j++ )
            {
                SlideTarget visualShape = tracks[i].getChild( j );

                if ( !writtenShapes.contains( visualShape ) )
                {
                    writtenShapes.add( visualShape );
                    writer.getShapeBuffer().addShape
                    ( visualShape ).setAnim( ( com.melrolin.animation.Animation )null );
                    foundNewShape = true;
                }
            }

            if ( foundNewShape ) tracks[i].rebuild();
        }
    }

    /**
     * layout, layoutAt and layoutItems only forward: tracks are grouped in their collection order
     * and the groups are laid out from the given slide index, whose advanced value is returned.
     */
    private int layout( Collection tracks )
    {
        return layoutAt( tracks, 0 );
    }

    private int layoutAt( Collection tracks, int index )
    {
        return layoutItems( tracks, index );
    }

    private int layoutItems( Collection tracks, int index )
    {
        return layoutGroups( groupTracks( ( AnimationTrack[] )tracks.toArray( new AnimationTrack[0] ) ), index );
    }

    public final void incrementCount()
    {
        ++count;
    }

    public final int getCount()
    {
        return count;
    }

    public final boolean isFlagged()
    {
        return flagged;
    }

    /**
     * Sorts both own lists, then counts tracks with at least one child among own visible and
     * hidden tracks, plus the parent's visible tracks when chained.
     */
    public final int countVisible()
    {
        int total = 0;
        sortTracks();

        if ( visibleItems != null )
        {
            for ( Iterator it = visibleItems.iterator(); it.hasNext(); )
            {
                AnimationTrack item = ( AnimationTrack )it.next();
                if ( item == null ) continue;
                if ( item.getChildCount() > 0 )
                {
                    ++total;
                }
            }
        }

        if ( hiddenItems != null )
        {
            for ( Iterator it = hiddenItems.iterator(); it.hasNext(); )
            {
                AnimationTrack item = ( AnimationTrack )it.next();
                if ( item == null ) continue;
                if ( item.getChildCount() > 0 )
                {
                    ++total;
                }
            }
        }

        if ( chained && parent != null )
        {
            if ( parent.visibleItems != null )
            {
                for ( Iterator it = parent.visibleItems.iterator(); it.hasNext(); )
                {
                    AnimationTrack item = ( AnimationTrack )it.next();
                    if ( item == null ) continue;
                    if ( item.getChildCount() > 0 )
                    {
                        ++total;
                    }
                }
            }
        }

        return total;
    }

    public final int getOrder()
    {
        return order;
    }

    public final boolean isOrdered()
    {
        return ( order >= 0 );
    }

    /**
     * Prefix sum of counts up to and including cursor, or null with no counts or once cursor has
     * run past the end. With counts 3, 5, 2 and cursor 1 the result is 8; after two more advances
     * it is null.
     */
    final Integer getSum()
    {
        Integer total = null;

        if ( counts != null && cursor < counts.length )
        {
            int acc = 0;

            for ( int i = 0; i <= cursor; ++i )
            {
                acc += counts[i];
            }
            total = new Integer( acc );
        }

        return total;
    }

    /**
     * Lowers the current count by delta, clamped at zero, so a count of 5 reduced by 7 becomes 0;
     * does nothing once cursor is past the end.
     */
    final void reduce( int delta )
    {
        if ( counts != null && cursor < counts.length )
        {
            delta = counts[cursor] - delta;
            if ( delta < 0 ) delta = 0;
            counts[cursor] = delta;
        }
    }

    final void advance()
    {
        ++cursor;
    }

    /**
     * The round trip through scaleDuration and unscaleDuration keeps whatever the writer's scaling
     * loses: if it turned 7 into 6, totalDuration would grow by 7 and scaledTotal by 6.
     */
    final void accumulate( int delta )
    {
        totalDuration += delta;
        delta = writer.scaleDuration( delta );
        delta = writer.unscaleDuration( delta );
        scaledTotal += delta;
    }

    /**
     * Adds the gap between raw and round-tripped totals to index; layoutGroups uses it for the
     * first wait of a counted sequence.
     */
    final int offset( int index )
    {
        return ( int )( totalDuration - scaledTotal ) + index;
    }

    private void sortTracks()
    {
        // First sort the tracks
        if ( visibleItems != null )
            Collections.sort( visibleItems, AnimationTrack.ORDER_COMPARATOR );
        if ( hiddenItems != null )
            Collections.sort( hiddenItems, AnimationTrack.ORDER_COMPARATOR );
    }

    /**
     * Largest spacing in the list but never below 1, so an empty list or one with only negative
     * spacings gives 1. An element that is not an AnimationTrack throws inside the try; the
     * exception is swallowed and the maximum found so far is returned.
     */
    private static int maxSpacing( List activeItems )
    {
        int maxIndex = 1;

        try
        {
            for ( int i = 0; i < activeItems.size(); ++i )
            {
                maxIndex = Math.max( maxIndex,
                                     ( ( AnimationTrack )activeItems.get( i ) ).getSpacing() );
            }
        }
        catch ( ClassCastException err )
        {
        }
        catch ( Exception err )
        {
        }

        return maxIndex;
    }

    /**
     * Returns a new list of origTracks followed by tmp, after raising each tmp track's spacing by
     * the largest spacing in origTracks. With a maximum of 3, a spacing of 2 becomes 5, or 4 when
     * decrement is set. The change is made on the track objects themselves.
     */
    private static List mergeTracks_S( List origTracks, List tmp, boolean decrement )
    {
        if ( origTracks == null ) return tmp;

        int maxIndex = maxSpacing( origTracks );

        List allTracks = new ArrayList( origTracks.size() + ( tmp != null ? tmp.size() : 0 ) );

        allTracks.addAll( origTracks );

        try
        {
            for ( int i = 0; i < tmp.size(); ++i )
            {
                AnimationTrack track = ( AnimationTrack )tmp.get( i );
                if ( decrement )
                {
                    track.setSpacing( maxIndex + track.getSpacing() - 1 );
                }
                else
                {
                    track.setSpacing( maxIndex + track.getSpacing() );
                }
            }
        }
        catch ( ClassCastException err )
        {
        }
        catch ( Exception err )
        {
        }

        allTracks.addAll( tmp );
        return allTracks;
    }

    /**
     * Each wait written this way is also taken off the writer's remaining duration, keeping the
     * two in step.
     */
    private void waitAndSubtract( int frames )
    {
        writer.waitFrames( frames );
        writer.subtractDuration( frames );
    }

    /**
     * Splits the array into runs of adjacent tracks with equal spacing; tracks are not reordered,
     * so spacings 1, 1, 2, 1 give three groups.
     */
    private static List groupTracks( AnimationTrack[] tracks )
    {
        ArrayList groups = new ArrayList();
        int i = 0;

        while ( i < tracks.length )
        {
            List tmp = new LinkedList();

            boolean done = false;
            while ( !done && i < tracks.length )
            {
                if ( tracks[i] != null )
                {
                    if ( tmp.isEmpty() )
                    {
                        tmp.add( tracks[i] );
                    }
                    else
                    {
                        // On a change of spacing the index is stepped back, so the ++i below
                        // leaves i on the differing track, which then opens the next group.
                        if ( tracks[i - 1].getSpacing() ==
                                tracks[i].getSpacing() )
                        {
                            tmp.add( tracks[i] );
                        }
                        else
                        {
                            done = true;
                            --i;
                        }
                    }
                }
                ++i;
            }

            // Each group stores the largest total size of its tracks as its position and the
            // smallest non-negative track order, or -1 when there is none, as its count.
            int maxDur = 0;
            AnimationTrack[] groupTracks = ( AnimationTrack[] )tmp.toArray( new AnimationTrack[0] );

            int trackOrder = -1;
            for ( int j = 0; j < groupTracks.length; ++j )
            {
                maxDur = Math.max( maxDur, groupTracks[j].getTotalSize() );

                int tmpOrder = groupTracks[j].getOrder();
                if ( tmpOrder >= 0 )
                {
                    if ( trackOrder >= 0 )
                    {
                        if ( tmpOrder < trackOrder )
                        {
                            trackOrder = tmpOrder;
                        }
                    }
                    else
                    {
                        trackOrder = tmpOrder;
                    }
                }
            }

            SlideState posData = new SlideState();
            posData.setItems( tmp );

            posData.setPosition( maxDur );
            posData.setCount( trackOrder );
            groups.add( posData );
        }

        return groups;
    }

    /**
     * If the groups' positions plus counts fall short of the scaled order, the missing frames are
     * split into expandCount + 1 equal shares, expandCount being the groups whose first track is
     * enabled, and every group gets one share as its length. With a scaled order of 100, 40
     * reserved frames and two enabled groups, each gets 60 / 3 = 20; otherwise lengths are
     * untouched.
     */
    private void distributeWidth( List groups )
    {
        int totalCount = groups.size();
        int scaledOrder = writer.scaleDuration( order );
        int reservedFrames = 0;
        int expandCount = 0;

        for ( int i = 0; i < totalCount; ++i )
        {
            SlideState data = ( ( SlideState )groups.get( i ) );
            reservedFrames += data.getPosition() + data.getCount();

            List tracks = data.getItems();
            if ( ( ( AnimationTrack )tracks.get( 0 ) ) != null &&
                    ( ( AnimationTrack )tracks.get( 0 ) ).isEnabled() )
            {
                ++expandCount;
            }
        }

        if ( ( reservedFrames < scaledOrder ) && expandCount != 0 )
        {
            reservedFrames = scaledOrder - reservedFrames;
            for ( int i = 0; i < totalCount; ++i )
            {
                ( ( SlideState )groups.get( i ) )
                .setLength( reservedFrames / ( expandCount + 1 ) );
            }
        }
    }

    /**
     * Writes each group in turn and returns headOffset plus the number of slides numbered.
     * slideRef is a one-element array so processFrame can change the current slide, and tmpCell
     * carries the window of the current counted sequence from group to group, since waitParam
     * stays set once it turns on.
     */
    private int layoutGroups( List groups, int headOffset )
    {
        int answerCount = 0;          // count of answer frames
        int answerLCP, answerCCP, answerLength, maxDur; // various temporaries
        int[] slideRef = new int[1];
        slideRef[0] = writer.currentSlide();
        boolean waitParam = false;
        boolean waitFlag = false;
        int nextLCP = 0;
        boolean arrivingFlag = false;
        boolean keepAspect = false;
        CellIndex tmpCell = new CellIndex( 0, 0, -1 );
        int startedGroups = 0;
        int tail = 0;
        int totalCount = groups.size();
        int prevPosition = 0;

        distributeWidth( groups );

        for ( int i = 0; i < totalCount; ++i )
        {
            SlideState data = ( ( SlideState )groups.get( i ) );
            AnimationTrack[] tracks =
                ( AnimationTrack[] )data.getItems().
                toArray( new AnimationTrack[0] );
            answerCCP = data.getPosition();
            answerLCP = data.getCount();

            // Groups led by a SlideAnimation are handed to processFrame track by track; only
            // tracks with children advance the slide number, and the rest of the loop body is
            // skipped.
            if ( tracks.length > 0 &&
                    ( tracks[0] instanceof SlideAnimation ) )
            {
                for ( int j = 0; j < tracks.length; ++j )
                {
                    if ( tracks[j].getChildCount() > 0 )
                    {
                        ++answerCount;
                    }
                    ( ( SlideAnimation )
                      tracks[j] ).processFrame( this,
                                                               headOffset +
                                                               answerCount,
                                                               slideRef );
                }
                continue;
            }
            else if ( tracks.length > 0 )
            {
                // If the previous counted window was not fully played, its end still above
                // current, the remaining frames are waited out before this group, but only once
                // counting is active and this group's first track is enabled; waitFlag is always
                // true inside the loop.
                keepAspect = tracks[0].isEnabled();
                arrivingFlag = tmpCell.end > tmpCell.current;
                waitFlag = ( i < totalCount );

                if ( keepAspect && arrivingFlag && waitParam && waitFlag )
                {
                    waitAndSubtract( writer.unscaleDuration
                                                       ( tmpCell.end - tmpCell.current ) );
                    if ( i == totalCount - 1 )
                    {
                        tail += writer.unscaleDuration( tmpCell.current - 1 );
                    }
                }

                answerLength = writer.unscaleDuration( data.getLength() );
                ++answerCount;

                // Counts are read only when the first track is enabled and not clipped; a non-null
                // sum turns waitParam on for this and all later groups.
                Integer sum = null;
                if ( !tracks[0].isClipped() && keepAspect )
                {
                    sum = getSum();
                }

                if ( sum != null && tracks[0].isEnabled() )
                {
                    waitParam = true;
                }

                // The first counted group waits for the first count plus the drift from offset and
                // advances past that entry, so sum becomes the next running total; every counted
                // group then advances once more.
                if ( waitParam && keepAspect )
                {
                    if ( startedGroups == 0 )
                    {
                        int startSum = sum.intValue();
                        nextLCP = startSum;

                        waitAndSubtract( offset( startSum ) );

                        advance();
                        sum = getSum();
                        ++startedGroups;
                    }

                    advance();

                    // The window covers the frames between the previous and current running
                    // totals, scaled: totals of 3 and 8 give an end of scaleDuration(5), with
                    // current starting at the group's position.
                    if ( sum != null && i < totalCount )
                    {
                        tmpCell.start = tmpCell.end;
                        tmpCell.end =
                                writer.scaleDuration( sum.intValue() -
                                                                        nextLCP );
                        tmpCell.step = i;
                        tmpCell.current = answerCCP;
                        nextLCP = sum.intValue();
                    }
                }

                if ( tracks[0].isEnabled() && !waitParam && writer.isCompressImages() && !fixedTiming )
                {
                    writer.beginLayer();
                }
                // In flagged mode every group but the last links to the following slide number,
                // and the last links to the next slide.
                if ( isFlagged() )
                {
                    if ( i < totalCount - 1 )
                    {
                        writer.writeSlideAt( headOffset + answerCount + 1, false );
                    }
                    else
                    {
                        writer.writeNextSlide( writer.isKeepAlpha() );
                    }
                }

                writer.writeSlideMarker( headOffset + answerCount );
                // An uncounted enabled group first waits for its length minus the previous such
                // group's position, never less than zero.
                if ( answerLength > 0 && tracks[0].isEnabled() && !waitParam )
                {
                    int delta = answerLength - writer.unscaleDuration( prevPosition );
                    waitAndSubtract( ( delta > 0 ) ? delta : 0 );
                    prevPosition = answerCCP;
                }
                if ( answerLCP > 0 )
                {
                    waitAndSubtract( writer.unscaleDuration( answerLCP ) );
                }

                writer.writeSlideEndS( headOffset + answerCount );
                // One frame is written per step from the group's count up to its position, setting
                // each selected track to that frame. Inside a counted window, frames at or past
                // its end pin tracks to their last index, and the loop stops after writing the
                // frame that reaches the end.
                for ( int frame = answerLCP; frame < answerCCP; ++frame )
                {
                    for ( int index = 0; index < tracks.length; ++index )
                    {
                        if ( tracks[index].isSelectedAt( frame ) )
                        {
                            if ( waitParam && i < totalCount &&
                                    frame >= tmpCell.end &&
                                    tmpCell.end != 0 )
                            {
                                tracks[index].setIndex( tracks[index].getTotalSize() - 1 );
                            }
                            else
                            {
                                tracks[index].setIndex( frame );
                            }
                        }
                    }

                    writer.writeWait( 1 );

                    writer.subtractDuration( writer.unscaleDuration( 1 ) );

                    if ( waitParam && sum != null && frame >= tmpCell.end &&
                            i < totalCount )
                    {
                        break;
                    }
                }

                writer.writeSlideEndE( headOffset + answerCount );
                if ( i == totalCount - 1 )
                {
                    if ( tracks[0].isEnabled() && !waitParam )
                    {
                        waitAndSubtract( answerLength );
                    }
                }

                // With an open writer track one flag is written if any track has an entry change.
                // Every track in a group not led by a SlideAnimation must be an AnimatedElement,
                // or the casts here and in the blending loop throw.
                boolean moveExists = false;
                if ( writer.isTrackOpen() )
                {
                    for ( int k = 0; !moveExists && k < tracks.length; k++ )
                    {
                        AnimatedElement animElement = ( AnimatedElement )tracks[k];
                        if ( animElement.hasEntryChange() )
                        {
                            moveExists = true;
                        }
                    }
                    if ( moveExists )
                    {
                        writer.writeFlag20( 1 );
                    }
                }


                maxDur = 0;
                boolean resizeExists = false;

                // The group's duration starts at its unscaled position and is stretched by any
                // clipped track whose delay plus duration runs longer.
                maxDur = writer.unscaleDuration( answerCCP );
                for ( int k = 0; k < tracks.length; k++ )
                {
                    if ( tracks[k].isClipped() )
                    {
                        // Only clipped tracks with a duration above 1 count as resizes, and their
                        // delay plus duration can extend the group's duration.
                        if ( tracks[k].getDuration() > 1 )
                        {
                            resizeExists = true;
                            int tmpDur = tracks[k].getDelay() + tracks[k].getDuration();
                            if ( tmpDur > maxDur )
                            {
                                maxDur = tmpDur;
                            }
                        }
                    }
                }

                // Resizes write their own flag and take the extra duration off the remaining
                // total, but only when configure did not get a positive first count.
                if ( resizeExists )
                {
                    if ( !countsActive )
                    {
                        writer.writeFlag20( 2 );

                        if ( resizeExists && maxDur > writer.unscaleDuration( answerCCP ) )
                        {
                            writer.subtractDuration( maxDur - writer.unscaleDuration( answerCCP ) );
                        }
                    }
                }

                // A move or a resize adds one more frame of wait.
                if ( moveExists || resizeExists )
                {
                    writer.writeWait( 1 );
                    writer.subtractDuration( writer.unscaleDuration( 1 ) );
                }

                // Each child's current animation state is copied, blended with its track's final
                // values and stored back; children with no state are left as they are.
                for ( int k = 0; k < tracks.length; k++ )
                {
                    AnimatedElement animElement =
                        ( AnimatedElement )tracks[k];
                    Animation animPrev =
                        animElement.getFinalValues();
                    for ( Iterator it = tracks[k].childIterator(); it.hasNext(); )
                    {
                        SlideElement2 vi = ( SlideElement2 )it.next();
                        Animation curr = vi.getAnimState();
                        if ( curr != null )
                        {
                            ShapeStyle sp = ShapeStyle.copyOf( curr );
                            sp.blendWith( animPrev );
                            vi.setAnim( sp );
                        }
                    }
                }
            }
        }

        return answerCount + headOffset;
    }

}
