/*
 * Writes one slide element's show or hide effect through the owning SlideWriter. processFrame is
 * the entry point: it settles the start delay against the shared TimelineBuilder and the delays
 * array, and writes stroke and marker ops. It then dispatches on effectKind, either to
 * applyEffect, which writes one effect code per grouped child, or to a routine that builds
 * ShapeStyle frames from interpolated arrays and writes one-frame waits. mode selects forward (0)
 * or reversed (2) playback, and reversed routines flip their arrays. setIndex(0) lays down a blank
 * starting frame, and applyAnimation lifts the frame after it back to full alpha.
 */
package com.melrolin.slides;

import com.melrolin.animation.Animation;
import com.melrolin.animation.FrameMath;
import com.melrolin.animation.ShapeStyle;
import com.melrolin.misc.SlideWriter;
import com.melrolin.util.MiscUtils;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**
 * An animation wrapper that writes the effect used to show or hide a slide element.
 */
public class SlideAnimation extends AnimationTrack {
    /**
     * Selects the branch in processFrame's switch; 13 and 17 both zoom, and 13 takes extra zoom
     * variants.
     */
    private int effectKind = 0;
    /**
     * Packed options, read nibble by nibble through the FrameMath decoders to pick directions and
     * effect codes; the options constructor fills it from getMaxHeight.
     */
    private int packed = 0;
    /**
     * Start delay; processFrame may overwrite it from the timeline, and under render quality it
     * clamps negative values to zero.
     */
    private int delay = 0;
    /**
     * Frames held by pause and finishHold, also reported as getDuration, which processFrame
     * subtracts from the writer and adds to the timeline.
     */
    private int waitCount = 0;
    /**
     * 0 reads as forward and 2 as reversed; any other value is neither, so codes chosen through
     * isForward take their alternate branch and no array is flipped.
     */
    private int mode = 0;
    /**
     * False only between the blank frame that setIndex(0) adds and the next applyAnimation call,
     * which restores alpha.
     */
    private boolean passThrough = true;

    /**
     * Creates a new slide animation wrapper attached to the supplied writer.
     *
     * @param owner the slide writer
     */
    public SlideAnimation(SlideWriter owner) {
        super(owner);
    }

    /**
     * Creates a new slide animation wrapper with the given configuration.
     */
    public SlideAnimation(SlideWriter owner, SlideOptions opts) {
        // Timing and effect settings come straight from the options; passThrough stays true until
        // setIndex(0) runs.
        super(owner, opts);
        effectKind = opts.getEffectKind();
        packed = opts.getMaxHeight();
        delay = opts.getDelay();
        waitCount = opts.getDuration();
        mode = opts.getEffectCategory();
    }

    /**
     * Constructs a new instance of Slide Animation with the specified arguments.
     */
    private SlideAnimation(SlideWriter owner, int offsetX, int delay, int spacing,
                           int frameCount, int trackIndex, boolean animated, boolean keepAspect,
                           int order, boolean clipped, int effectKind, int packed, int waitCount, int mode) {
        // delay is not passed to the superclass but is stored here along with the effect fields.
        super(owner, offsetX, spacing, frameCount, trackIndex, animated, keepAspect, order, clipped);

        this.effectKind = effectKind;
        this.packed = packed;
        this.delay = delay;
        this.waitCount = waitCount;
        this.mode = mode;
    }

    /**
     * Adds the given frame; after a blank initial frame it is wrapped to restore full opacity.
     */
    @Override
    final void applyAnimation(Animation animation) {
        Animation mapped;
        // When passThrough is false, the previous frame was the alpha-0 blank from setIndex, so
        // this frame is copied into a ShapeStyle at alpha 1 and the flag is set again; later
        // frames pass through unchanged.
        if( this.passThrough == true ){
            mapped = animation;
        }else{
            ShapeStyle blank = new ShapeStyle(animation);
            blank.setFillAlpha(1.0f);
            blank.setLineAlpha(1.0f);
            mapped = blank;
            this.passThrough = true;
        }

        super.applyAnimation(mapped);
    }

    /**
     * Applies a generic effect code to all relevant child elements.
     */
    private void applyEffect(final int effectId) {
        // Writes the resting position first, then one triple per grouped child (frame id, effect
        // code, top offset), going through writeTripleB when reversed.
        applyOffset(0, 0);

        Iterator iterator = childIterator();
        while (iterator.hasNext()) {
            SlideElement2 child = (SlideElement2) iterator.next();
            // Null or ungrouped children are skipped, so an element with no grouped child writes
            // only the offset and the wait.
            if (child == null || child.isGrouped() == false) {
                continue;
            }

            if (isReversed()) {
                owner.writeTripleB(child.getFrameId(), effectId, this.getTopOffset());
            }else {
                owner.writeTriple(child.getFrameId(), effectId, this.getTopOffset());
            }
        }

        // The wait lasts getTopOffset frames, the same value passed as each triple's third
        // argument.
        owner.writeWait(this.getTopOffset());
    }

    /**
     * Waits for the configured number of frames.
     */
    private void pause() {
        // Reversed playback updates all children before holding, while forward playback writes the
        // resting offset instead; either way the hold lasts waitCount frames.
        if (isReversed()) {
            updateAll();
            owner.waitFrames(this.waitCount);
        } else {
            applyOffset(0,0);
            owner.waitFrames(this.waitCount);
        }
    }

    /**
     * Applies effect code 53 to all relevant child elements.
     */
    private void applyCode53() {
        // Follows applyEffect's steps with code 53: resting offset, one triple per grouped child,
        // then a wait of getTopOffset frames.
        applyOffset(0,0);

        Iterator iterator = childIterator();
        while (iterator.hasNext()) {
            SlideElement2 child = (SlideElement2) iterator.next();
            if (child == null || child.isGrouped() == false) {
                continue;
            }

            if (isReversed()) {
                owner.writeTripleB(child.getFrameId(), 53, getTopOffset());
            } else {
                owner.writeTriple(child.getFrameId(), 53, getTopOffset());
            }
        }

        owner.writeWait(getTopOffset());
    }

    /**
     * Applies effect code 53 to all relevant child elements and then slides the element in.
     */
    private void applyCode53ThenNext() {
        applyOffset(0,0);

        Iterator iterator = childIterator();
        while (iterator.hasNext()) {
            SlideElement2 child = (SlideElement2) iterator.next();
            if (child == null || child.isGrouped() == false) {
                continue;
            }

            if (isReversed()) {
                owner.writeTripleB(child.getFrameId(), 53, getTopOffset());
            } else {
                owner.writeTriple(child.getFrameId(), 53, getTopOffset());
            }
        }

        // In place of a wait, the triples are followed by the eight-direction slide, whose
        // direction comes from the bottom nibble of packed.
        slideEdges8();
    }

    /**
     * Holds the element for the configured wait and then updates it.
     */
    private void finishHold() {
        // The extra one-frame wait comes first only when delay is zero or negative.
        if (this.delay <= 0) {
            owner.writeWait(1);
        }

        if (isReversed()) {
            updateAll();
            owner.waitFrames(this.waitCount);
        } else {
            applyOffset(0, 0);
            owner.waitFrames(this.waitCount);
        }
        // Whichever branch ran, the method closes with a full update and one more frame.
        updateAll();
        owner.writeWait(1);
    }

    /**
     * Zooms the element in or out.
     */
    private void zoomSteps() {
        // amount below divides by frames - 1, so at least two frames are needed.
        int frames = getTopOffset();
        Point anchor;
        float[] scaleValues;

        // effectKind 13 starts from scale 4 or 0.25 and may anchor on the page; other kinds start
        // from 1.333 or 0.667 around the element's centre. Every scale list ends at 1.
        if (effectKind == 13) {
            if (FrameMath.decodeTopNibble(this.packed) == 2) {
                if (FrameMath.decodeBottomNibble(this.packed) == 4) {
                    scaleValues = interpolateFloats(4, 1, frames);
                    anchor = new Point(pageWidth / 2, pageHeight);
                } else {
                    scaleValues = interpolateFloats(4, 1, frames);
                    anchor = new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
                }
            } else {
                if (FrameMath.decodeBottomNibble(this.packed) == 9) {
                    scaleValues = interpolateFloats(0.25f, 1, frames);
                    anchor = new Point(pageWidth / 2, pageHeight / 2);
                } else {
                    scaleValues = interpolateFloats(0.25f, 1, frames);
                    anchor = new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
                }
            }
        } else {
            if (FrameMath.decodeTopNibble(this.packed) == 2) {
                scaleValues = interpolateFloats(1.333f, 1, frames);
                anchor = new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
            } else {
                scaleValues = interpolateFloats(0.667f, 1, frames);
                anchor = new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
            }
        }

        // Reversing makes the scale run from 1 back to the start value.
        if (isReversed()) {
            scaleValues = MiscUtils.reverseFloatArray(scaleValues);
        }

        // Because reversal moved the start scale into the last slot, size is the non-unit start
        // scale in both directions.
        double size = scaleValues[isReversed() ? scaleValues.length - 1 : 0];
        // This offset puts the scaled element's centre on the anchor. Example: with start scale 4
        // and the anchor at the element's centre, offsetX = x + w/2 - 2w - x = -1.5w, so the
        // 4w-wide box spans x-1.5w to x+2.5w and is centred on x+w/2.
        double offsetX = anchor.x - 0.5 * bounds.getWidth() * size - bounds.getX();
        double offsetY = anchor.y - 0.5 * bounds.getHeight() * size - bounds.getY();

        for (int i = 0; i < frames; i++) {
            // amount falls from 1 to 0 going forward and rises from 0 to 1 when reversed, so the
            // full offset lands on the frame whose scale equals size and none on the frame at
            // scale 1; three forward frames give 1, 0.5, 0.
            double amount = (double) (isReversed() ? i : frames - 1 - i) / (frames - 1);
            applyAnimation(ShapeStyle.ofRect( new Rectangle2D.Double( amount * offsetX, amount * offsetY, scaleValues[i], scaleValues[i] ) ));
            owner.writeWait(1);
        }

        // After the last reversed zoom frame, the element is updated and held one more frame.
        if (isReversed()) {
            updateAll();
            owner.writeWait(1);
        }
    }

    /**
     * Stretches the element in or out along one axis.
     */
    private void fadeSteps() {
        int frames = getTopOffset();
        float[] widthValues;
        float[] heightValues;
        float[] xValues;
        float[] yValues;

        // Reversed runs shrink from 0.9 to 0 and forward runs grow from 0.1 to 1; a third nibble
        // of 2 varies the width, and any other value varies the height.
        if (isReversed()) {
            if (FrameMath.decodeThirdNibble(this.packed) == 2) {
                switch (FrameMath.decodeBottomNibble(this.packed)) {
                    case 1:
                        widthValues = interpolateFloats(0.9f, 0, frames);
                        heightValues = null;
                        xValues = null;
                        yValues = null;
                        break;
                    case 2:
                        widthValues = interpolateFloats(0.9f, 0, frames);
                        heightValues = null;
                        xValues = widthValues.clone();

                        // x = 1 - width keeps the right edge fixed: at width 0.1 the element
                        // starts at 0.9 of its width.
                        for (int i = 0; i < xValues.length; i++) {
                            xValues[i] = 1 - xValues[i];
                        }

                        yValues = null;
                        break;
                    default:
                        widthValues = interpolateFloats(0.9f, 0, frames);
                        heightValues = null;
                        xValues = widthValues.clone();

                        for (int i = 0; i < xValues.length; i++) {
                            xValues[i] = 1 - xValues[i];
                        }

                        // Halving the offset centres the width: width 0.9 gives x 0.05, leaving
                        // 0.05 on each side.
                        MiscUtils.scaleArray(xValues, 0.5d);
                        yValues = null;
                        break;
                }
            } else {
                switch (FrameMath.decodeBottomNibble(this.packed)) {
                    case 3:
                        widthValues = null;
                        heightValues = interpolateFloats(0.9f, 0, frames);
                        xValues = null;
                        yValues = null;
                        break;
                    default:
                        widthValues = null;
                        heightValues = interpolateFloats(0.9f, 0, frames);
                        xValues = null;
                        yValues = heightValues.clone();

                        // y = 1 - height pins the bottom edge in the same way.
                        for (int i = 0; i < yValues.length; i++) {
                            yValues[i] = 1 - yValues[i];
                        }

                        break;
                }
            }
        } else {
            if (FrameMath.decodeThirdNibble(this.packed) == 2) {
                switch (FrameMath.decodeBottomNibble(this.packed)) {
                    case 1:
                        widthValues = interpolateFloats(0.1f, 1, frames);
                        heightValues = null;
                        xValues = null;
                        yValues = null;
                        break;
                    case 2:
                        widthValues = interpolateFloats(0.1f, 1, frames);
                        heightValues = null;
                        xValues = widthValues.clone();

                        for (int i = 0; i < xValues.length; i++) {
                            xValues[i] = 1 - xValues[i];
                        }

                        yValues = null;
                        break;
                    default:
                        widthValues = interpolateFloats(0.1f, 1, frames);
                        heightValues = null;
                        xValues = widthValues.clone();

                        for (int i = 0; i < xValues.length; i++) {
                            xValues[i] = 1 - xValues[i];
                        }

                        MiscUtils.scaleArray(xValues, 0.5d);
                        yValues = null;
                        break;
                }
            } else {
                switch (FrameMath.decodeBottomNibble(this.packed)) {
                    case 3:
                        widthValues = null;
                        heightValues = interpolateFloats(0.1f, 1, frames);
                        xValues = null;
                        yValues = null;
                        break;
                    default:
                        widthValues = null;
                        heightValues = interpolateFloats(0.1f, 1, frames);
                        xValues = null;
                        yValues = heightValues.clone();

                        for (int i = 0; i < yValues.length; i++) {
                            yValues[i] = 1 - yValues[i];
                        }

                        break;
                }
            }
        }

        // The offset fractions are scaled by the element's width and height, while the size
        // factors stay fractions.
        MiscUtils.scaleArray(xValues, bounds.getWidth());
        MiscUtils.scaleArray(yValues, bounds.getHeight());

        // A null array leaves that dimension alone, with offset 0 and size factor 1.
        for (int i = 0; i < frames; i++) {
            applyAnimation(ShapeStyle.ofRect( new Rectangle2D.Float(
                xValues != null ? xValues[i] : 0,
                yValues != null ? yValues[i] : 0,
                widthValues != null ? widthValues[i] : 1,
                heightValues != null ? heightValues[i] : 1
            ))
            );

            owner.writeWait(1);
        }
    }

    /**
     * Scales the element's width following a sine curve, keeping it centred.
     */
    private void scaleSteps() {
        int frames = getTopOffset();
        // sineEase needs more than one frame; its values start at 0, end at 1 and swing twice in
        // between, so the width collapses and reopens along the way.
        float[] factorValues = sineEase(frames);

        if (isReversed()) {
            factorValues = MiscUtils.reverseFloatArray(factorValues);
        }

        for (int i = 0; i < frames; i++) {
            // Shifting by half the lost width keeps the centre fixed: width 200 at factor 0.5
            // gives offset 50, so the element spans 50 to 150.
            double offset = (1 - factorValues[i]) * bounds.width / 2.0;

            ShapeStyle shapeStyle = new ShapeStyle();
            shapeStyle.setSize(factorValues[i], 1.0);
            shapeStyle.setPosition(offset, 0.0);

            applyAnimation(shapeStyle);
            owner.writeWait(1);
        }
    }

    /**
     * Spirals the element out or in.
     */
    private void spiralSteps() {
        int frames = getTopOffset();
        int[] xCoords = new int[frames];
        int[] yCoords = new int[frames];
        // The spiral covers 450 degrees with radius scale 10 on both axes; the last index sits at
        // the origin and index 0 at the full angle.
        spiralOffsets(frames, xCoords, yCoords, 60, 450, 10, 10);

        // Size grows from 0.1 to 1 while the spiral unwinds to the origin; reversal flips all
        // three arrays together so they stay in step.
        float[] sizeValues = interpolateFloats(0.1f, 1, frames);

        if (isReversed()) {
            xCoords = MiscUtils.reverseIntArray(xCoords);
            yCoords = MiscUtils.reverseIntArray(yCoords);
            sizeValues = MiscUtils.reverseFloatArray(sizeValues);
        }

        // The divisor 79 matches the x offset at index 0, round(-10 × 7.854 × sin 450°) = -79, so
        // that frame lands 1.1 page widths to the right; y at 450° rounds to 0.
        double moveX =  -pageWidth  * 1.1 / 79 ;
        double moveY =  -pageHeight * 1.1 / 79 ;

        for (int i = 0; i < frames; i++) {
            applyAnimation(ShapeStyle.ofRect( new Rectangle2D.Double( moveX * xCoords[i], moveY * yCoords[i], sizeValues[i], sizeValues[i] ) ));
            owner.writeWait(1);
        }
    }

    /**
     * Slides the element in or out from one of eight directions.
     */
    private void slideEdges8() {
        int frames = getTopOffset();
        int[] scratchX = new int[frames];
        int[] scratchY = new int[frames];
        int[] xCoords;
        int[] yCoords;

        // The bottom nibble picks the start offset: 1 and 2 move horizontally, 3 and 4 vertically,
        // 5 to 8 diagonally, and any other value stays still. -width - x puts the right edge at
        // the page's left edge; pageWidth - x puts the left edge at the page's right edge.
        switch (FrameMath.decodeBottomNibble(this.packed)) {
            case 1:
                xCoords = interpolateInts(-bounds.width - bounds.x, frames);
                yCoords = interpolateInts(0, frames);
                break;
            case 2:
                xCoords = interpolateInts(pageWidth - bounds.x, frames);
                yCoords = interpolateInts(0, frames);
                break;
            case 3:
                xCoords = interpolateInts(0, frames);
                yCoords = interpolateInts(-bounds.height - bounds.y, frames);
                break;
            case 4:
                xCoords = interpolateInts(0, frames);
                yCoords = interpolateInts(pageHeight - bounds.y, frames);
                break;
            case 5:
                xCoords = interpolateInts(-bounds.width - bounds.x, frames);
                yCoords = interpolateInts(-bounds.height - bounds.y, frames);
                break;
            case 6:
                xCoords = interpolateInts(pageWidth - bounds.x, frames);
                yCoords = interpolateInts(-bounds.height - bounds.y, frames);
                break;
            case 7:
                xCoords = interpolateInts(-bounds.width - bounds.x, frames);
                yCoords = interpolateInts(pageHeight - bounds.y, frames);
                break;
            case 8:
                xCoords = interpolateInts(pageWidth - bounds.x, frames);
                yCoords = interpolateInts(pageHeight - bounds.y, frames);
                break;
            default:
                xCoords = interpolateInts(0, frames);
                yCoords = interpolateInts(0, frames);
                break;
        }

        // Forward runs start off-page and end at offset 0; reversed runs leave from rest.
        if (isReversed()) {
            xCoords = MiscUtils.reverseIntArray(xCoords);
            yCoords = MiscUtils.reverseIntArray(yCoords);
        }

        // Writes one position per frame, each held for a single frame.
        moveSteps(xCoords, yCoords, frames, 1);
    }

    /**
     * Slides the element in or out from one of four directions.
     */
    private void slideEdges4() {
        int frames = getTopOffset();
        int[] scratchX = new int[frames];
        int[] scratchY = new int[frames];
        int[] xCoords;
        int[] yCoords;

        // Uses the same edge offsets as cases 1 to 4 of slideEdges8; values 5 and above fall to
        // the still default.
        switch (FrameMath.decodeBottomNibble(this.packed)) {
            case 1:
                xCoords = interpolateInts(-bounds.width - bounds.x, frames);
                yCoords = interpolateInts(0, frames);
                break;
            case 2:
                xCoords = interpolateInts(pageWidth - bounds.x, frames);
                yCoords = interpolateInts(0, frames);
                break;
            case 3:
                xCoords = interpolateInts(0, frames);
                yCoords = interpolateInts(-bounds.height - bounds.y, frames);
                break;
            case 4:
                xCoords = interpolateInts(0, frames);
                yCoords = interpolateInts(pageHeight - bounds.y, frames);
                break;
            default:
                xCoords = interpolateInts(0, frames);
                yCoords = interpolateInts(0, frames);
                break;
        }

        if (isReversed()) {
            xCoords = MiscUtils.reverseIntArray(xCoords);
            yCoords = MiscUtils.reverseIntArray(yCoords);
        }

        moveSteps(xCoords, yCoords, frames, 1);
    }

    /**
     * Moves between multiple positions using the supplied handling.
     */
    private void moveSteps(final int[] xCoords, final int[] yCoords, final int length, final int time) {
        // Reads only the first length entries, so both arrays must be at least that long.
        for (int i = 0; i < length; i++) {
            applyAnimation(ShapeStyle.ofPosition( xCoords[i], yCoords[i]));
            owner.writeWait(time);
        }
    }

    /**
     * Fills length slots from target at index 0 to 0 at the last index, stepping by target/length
     * from the end and then forcing index 0 to target. Example: target -100 with length 4 gives
     * [-100, -50, -25, 0], so the first step is the largest. length must be at least 1.
     */
    private static int[] interpolateInts(int target, int length) {
        int[] ints = new int[length];
        float f = (float) ((double) -target / (double) length);
        float t = 0.0f;
        int final_index = length - 1;

        for (int i = final_index; i > 0; --i) {
            ints[i] = Math.round(t);
            t -= f;
        }

        ints[0] = target;
        return ints;
    }

    /**
     * Steps from j by (target - j)/k for the first k - 1 slots and sets the last slot to target,
     * so the last step is larger. Example: 0.1 to 1 over 4 gives 0.1, 0.325, 0.55, 1. k must be at
     * least 1.
     */
    private static float[] interpolateFloats(float j, float target, int k) {
        float[] l = new float[k];
        float p = (target - j) / (float) k;
        l[k - 1] = target;

        int i1 = k - 1;
        for(int j1 = 0; j1 < i1; j1++) {
            l[j1] = j + (float)j1 * p;
        }

        return l;
    }

    /**
     * Takes |sin| of angles spread evenly from 0° to 450° across k slots, so k must be above 1.
     * Example, k 5: 0, 0.924, 0.707, 0.383, 1.
     */
    private static float[] sineEase(int k) {
        float[] l = new float[k];
        for(int i = 0; i < k; i++) {
            l[i] = (float) Math.abs(Math.sin( Math.toRadians( (double) i / (k - 1) * (360 + 90))));
        }

        return l;
    }

    /**
     * Fills both arrays from the end: the last slot holds angle 0 and each earlier slot adds phi/k
     * radians, so slot 1 reaches (k-2)·phi/k and slot 0 jumps to exactly phi. The coordinates are
     * round(-pi·m·sin m) for x and round(-theta·m·cos m) for y.
     */
    private static void spiralOffsets(int k, int xCoords[], int yCoords[], int omega, int phi, double pi, double theta) {
        double l = Math.toRadians( phi );
        double pp = l / (double)k;
        double m = 0.0;
        int i = k - 1;
        for(int j = i; j > 0; j--) {
            int y = (int)Math.round( -theta * m * Math.cos(m) );
            yCoords[j] = y;

            int x = (int)Math.round( -pi * m * Math.sin(m) );
            xCoords[j] = x;

            m += pp;
        }
        int y = (int)Math.round( -theta * l * Math.cos(l) );
        yCoords[0] = y;

        int x = (int)Math.round( -pi * l * Math.sin(l) );
        xCoords[0] = x;
    }

    @Override
    public final AnimationTrack copy() {
        // The copy starts with passThrough true, whatever state this instance is in.
        return new SlideAnimation(owner, offsetX, delay, spacing, frameCount, trackIndex, animated, keepAspect, order, clipped, effectKind, packed, waitCount, mode);
    }

    @Override
    public final int getDelay() {
        return delay;
    }

    @Override
    public final int getDuration() {
        return waitCount;
    }

    @Override
    public final void setDuration( int i ){
        // Changes the hold that pause and finishHold wait out and that processFrame subtracts.
        this.waitCount = i;
    }

    @Override
    public final void setDelay( int i ){
        // Only a starting value; processFrame may replace it.
        this.delay = i;
    }

    /**
     * Writes the timing and the effect frames of this animation.
     *
     * @param timeline timeline being built
     * @param order order in the group
     * @param delays delays
     */
    public final void processFrame(TimelineBuilder timeline, int order, int[] delays) {
        // rendering turns false only for an animated element on an unordered timeline, which opens
        // a layer instead of writing a start delay.
        boolean rendering = true;
        if (owner.isRenderQuality()) {
            // Under render quality, the gap since the slide position stored in delays[0] by the
            // previous call is added to delay.
            delay += owner.unscaleDuration(delays[0] - owner.currentSlide());
            // A negative result is clamped to 0; otherwise the timeline's running total takes its
            // scaled total.
            if (delay < 0) {
                delay = 0;
            } else {
                timeline.totalDuration = timeline.scaledTotal;
            }
        }

        if (animated) {
            // On ordered timelines the delay is the sum read before advance minus totalDuration;
            // when there is no sum it is getOrder divided by one more than the visible count
            // (order 12 with 3 visible gives 3).
            Integer orderValue = timeline.getSum();
            timeline.advance();

            if (timeline.isOrdered()) {
                if (orderValue != null) {
                    delay = (int) (orderValue.longValue() - timeline.totalDuration);
                } else {
                    int counter = timeline.countVisible();
                    delay = timeline.getOrder() / (counter + 1);
                }
            } else {
                rendering = false;
                owner.beginLayer();
            }
        } else {
            // Non-animated elements hand their delay to the timeline's reduce.
            timeline.reduce(delay);
        }

        // Write the start delay
        if (rendering) {
            // Past the first item in the group, with a track open and something already counted,
            // flag 20 is written, plus one frame when no delay follows.
            if (order > 1 && owner.isTrackOpen() && timeline.getCount() > 0) {
                owner.writeFlag20(1);
                if (delay == 0) {
                    owner.writeWait(1);
                }
            }

            // Only delays from 1 to Integer.MAX_VALUE/1000 - 1 are written: the timeline's offset
            // value is waited out, subtracted from the writer's duration and added to both totals.
            if (delay > 0 && delay < Integer.MAX_VALUE / 1000) {
                int delayInMS = timeline.offset( delay );
                owner.waitFrames(delayInMS);
                owner.subtractDuration(delayInMS);
                
                timeline.totalDuration += delay;
                timeline.scaledTotal += owner.unscaleDuration( owner.scaleDuration( delayInMS ) );
            }
        }

        // Records the current slide position for the next call's render-quality gap.
        delays[0] = owner.currentSlide();

        // This is the field order, not the parameter: a non-negative value writes a stroke op
        // (flag 2 when clipped, 1 otherwise) and is counted.
        if (this.order >= 0) {
            int flag;
            if (clipped) {
                flag = 2;
            } else {
                flag = 1;
            }

            this.owner.writeStrokeOp(flag, this.order);
            timeline.incrementCount();
        } else if (keepAspect && timeline.getCount() > 0) {
            this.owner.writeEndOp();
        }

        // A dirty animation writes only its resting offset, skipping markers and effect.
        if (this.dirty) {
            applyOffset(0, 0);
        } else {
            if (timeline.isFlagged()) {
                boolean keepAlpha = keepAspect && timeline.getCount() > 0;
                this.owner.writeSlideTransition(order, this.owner.isKeepAlpha(), keepAlpha);
            }

            // Markers, effect and end marker are written only when there are children.
            if (this.childCount() > 0) {
                this.owner.writeSlideMarker( order );
                this.owner.writeSlideEndS( order );

                // Kinds 8, 9 and 11 to 14 and 17 build frames, 15 and 16 hold, 39 and 40 write
                // code 53, and unknown kinds write only the resting offset. Codes picked through
                // isForward take the paired code in reversed mode and in any non-zero mode.
                switch (this.effectKind) {
                    case 0:
                        applyEffect(FrameMath.decodeThirdNibble(this.packed) == 1 ? 49 : 37);
                        break;
                    case 1:
                        applyEffect(25);
                        break;
                    case 2:
                        applyEffect(51);
                        break;
                    case 3:
                        applyEffect(FrameMath.decodeThirdNibble(this.packed) == 1 ? 28 : 27);
                        break;
                    case 4: {
                        switch (FrameMath.decodeBottomNibble(this.packed)) {
                            case 5: // fall through
                            case 7:
                                // A bottom nibble of 5 or 7 swaps the pair, so forward gives 2
                                // instead of 1.
                                applyEffect(isForward() ? 2 : 1);
                                break;
                            default:
                                applyEffect(isForward() ? 1 : 2);
                                break;
                        }
                    }
                    break;
                    case 5: {
                        int effect;
                        switch (FrameMath.decodeSecondNibble(this.packed)) {
                            case 1:
                                effect = isForward() ? 2 : 1;
                                break;
                            case 2:
                                effect = isForward() ? 1 : 2;
                                break;
                            case 3:
                                effect = isForward() ? 4 : 3;
                                break;
                            default:
                                effect = isForward() ? 3 : 4;
                                break;
                        }
                        applyEffect(effect);
                    }
                    break;
                    case 6: {
                        int effect;
                        if (isForward()) {
                            effect = FrameMath.decodeTopNibble(this.packed) == 2 ? 9 : 10;
                        } else {
                            effect = FrameMath.decodeTopNibble(this.packed) == 2 ? 10 : 9;
                        }
                        applyEffect(effect);
                    }
                    break;
                    case 7: {
                        int effect;
                        if (FrameMath.decodeTopNibble(this.packed) == 2) {
                            if (FrameMath.decodeThirdNibble(this.packed) == 1) {
                                effect = isForward() ? 7 : 8;
                            } else {
                                effect = isForward() ? 5 : 6;
                            }
                        } else {
                            if (FrameMath.decodeThirdNibble(this.packed) == 1) {
                                effect = isForward() ? 8 : 7;
                            } else {
                                effect = isForward() ? 6 : 5;
                            }
                        }
                        applyEffect(effect);
                    }
                    break;
                    case 8:
                        this.slideEdges4();
                        break;
                    case 9:
                        this.slideEdges8();
                        break;
                    case 10:
                        switch (FrameMath.decodeSecondNibble(this.packed)) {
                            case 1:
                                applyEffect(32);
                                break;
                            case 2:
                                applyEffect(33);
                                break;
                            case 3:
                                applyEffect(34);
                                break;
                            default:
                                applyEffect(29);
                                break;
                        }
                        break;
                    case 11:
                        this.spiralSteps();
                        break;
                    case 12:
                        fadeSteps();
                        break;
                    case 13:
                        zoomSteps();
                        break;
                    case 14:
                        this.scaleSteps();
                        break;
                    case 15:
                        this.finishHold();
                        break;
                    case 16:
                        this.pause();
                        break;
                    case 17:
                        this.zoomSteps();
                        break;
                    case 39:
                        this.applyCode53();
                        break;
                    case 40:
                        this.applyCode53ThenNext();
                        break;
                    default:
                        applyOffset(0, 0);
                        break;
                }  // end switch mode

                // Reads as reversed, or trackIndex 3 with any kind but 15, because && binds
                // tighter than ||.
                if (isReversed() || this.trackIndex == 3 && this.effectKind != 15) {
                    this.updateAll();
                }

                this.owner.writeSlideEndE(order);
                // getDuration is waitCount, so after the end marker the hold is taken from the
                // writer and added to the timeline.
                this.owner.subtractDuration( this.getDuration() );
                timeline.accumulate( this.getDuration() );
            }
        }
    }

    /**
     * Adds the initial frame: hidden, or at its end state when reversed. Only index 0 is supported.
     */
    @Override
    public final void setIndex( int i ){
        if( i == 0 ) {
            if (isReversed()) {
                // Reversed playback starts from the resting position and leaves passThrough
                // unchanged.
                applyOffset(0,0);
            } else {
                ShapeStyle blank = new ShapeStyle();
                blank.setFillAlpha(0.0f);
                blank.setLineAlpha(0.0f);
                applyAnimation(blank);
                // Clearing passThrough makes the next applyAnimation copy its frame at alpha 1,
                // which ends the hidden start.
                this.passThrough = false;
            }
        } else {
            throw new UnsupportedOperationException( "ImSlideAnimation2000.addFrameToFilm" );
        }
    }

    /**
     * Adds the initial frame.
     */
    @Override
    final void rebuild() {
        this.setIndex(0);
    }

    /**
     * Is selected.
     *
     * @param frame current frame
     * @return always true
     */
    @Override
    public final boolean isSelectedAt(int frame) {
        return true;
    }

    /**
     * Checks if this instance is animated.
     */
    @Override
    public final boolean isEnabled() {
        // Reports animated, the flag processFrame branches on.
        return animated;
    }

    /**
     * Sets whether this instance is animated.
     *
     * @param enabled enabled
     */
    @Override
    public final void setAnimated(boolean enabled) {
        animated = enabled;
    }

    public final int getMode() {
        return mode;
    }

    private final boolean isForward() {
        return getMode() == 0;
    }

    private final boolean isReversed() {
        return getMode() == 2;
    }
}
