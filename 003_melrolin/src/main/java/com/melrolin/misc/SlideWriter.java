/*
 * Turns a presentation into a frame-based film stream. Slides, shapes, pictures, sound and text
 * are written as numbered opcodes with their operands through the inherited writeByte,
 * writeVarUInt and writeSignedVarInt calls. Bulky data (images, polygons, sounds, notes) goes into
 * tracks opened with newTrack or selectTrack and closed with finishTrack. A run goes
 * startPresentation, then addFilterSlide per slide (its beginSlide closes the previous slide with
 * finishSlide), then writeTo, which closes the last slide once and saves. Shapes, pictures and
 * text become SlideTarget units over graphics from shapeCache, queued on currentTimeline, which
 * finishSlide builds into the stream. Shared state covers the 1-based slideIndex, the frame
 * counter advanced by waits, the pending slide duration and transition delay, and the coordinate
 * scale factors.
 */
package com.melrolin.misc;

import com.melrolin.FilmSink;
import com.melrolin.ImpImage;
import com.melrolin.animation.Animation;
import com.melrolin.animation.ShapeStyle;
import com.melrolin.common.PictReader;
import com.melrolin.poja.CodedException;
import com.melrolin.poja.EffectSettings;
import com.melrolin.poja.Messages;
import com.melrolin.poja.PictureElement;
import com.melrolin.poja.PresentationExporter;
import com.melrolin.poja.SlideExporter;
import com.melrolin.poja.generalelmts.CompositeShape;
import com.melrolin.poja.generalelmts.ElementBounds;
import com.melrolin.poja.generalelmts.anim.AnimEffect;
import com.melrolin.poja.shape.AbstractShape;
import com.melrolin.poja.shape.Balloon;
import com.melrolin.poja.shape.WedgeRectCalloutShape;
import com.melrolin.poja.shape.CloudCalloutShape;
import com.melrolin.poja.shape.WedgeRoundRectCalloutShape;
import com.melrolin.poja.shape.CutoutShape;
import com.melrolin.poja.testing.EMFImageTracker;
import com.melrolin.poja.testing.JPEGImageTracker;
import com.melrolin.poja.testing.PICTImageTracker;
import com.melrolin.poja.testing.PNGImageTracker;
import com.melrolin.poja.testing.WMFImageTracker;
import com.melrolin.slides.AnimatedElement;
import com.melrolin.slides.AnimationTrack;
import com.melrolin.slides.AnimationSequence;
import com.melrolin.slides.SlideOptions;
import com.melrolin.slides.CropInsets;
import com.melrolin.slides.EmbeddedImage;
import com.melrolin.slides.FillPaint;
import com.melrolin.slides.ElementGroup;
import com.melrolin.slides.ImageShape;
import com.melrolin.slides.FrameBasedElement;
import com.melrolin.slides.GradientFill;
import com.melrolin.slides.SlideHolder;
import com.melrolin.slides.ImageFill;
import com.melrolin.slides.ClipSlide;
import com.melrolin.slides.ImageBounds;
import com.melrolin.slides.OutlineSlide;
import com.melrolin.slides.PatternFill;
import com.melrolin.poja.BaseElement;
import com.melrolin.slides.ImageFillElement;
import com.melrolin.slides.SlideShape;
import com.melrolin.slides.PngImage;
import com.melrolin.slides.ShapeAnimator;
import com.melrolin.slides.ShapeCache;
import com.melrolin.slides.ShapeCollector;
import com.melrolin.slides.SlideGeometry;
import com.melrolin.slides.SlideAnimation;
import com.melrolin.slides.SlideElement;
import com.melrolin.slides.TextElement;
import com.melrolin.poja.RichTextSource;
import com.melrolin.slides.TimelineBuilder;
import com.melrolin.slides.TextStyle;
import com.melrolin.slides.SlideTarget;
import com.melrolin.slides.UrlEncoder;
import com.melrolin.slides.Element2;
import com.melrolin.text.TextRange;
import com.melrolin.text.DocumentRangeFactory;
import com.melrolin.text.StyledTextDocument;
import com.melrolin.text.TextSpanIterator;
import com.melrolin.text.ImageLayoutBase;
import com.melrolin.text.FallbackFont;
import com.melrolin.ui.EncoderListener;
import com.melrolin.ui.EncoderError;
import com.melrolin.util.ColorFinder;
import com.melrolin.util.HexUtils;
import com.melrolin.util.ImageUtil;
import com.melrolin.util.ObjectFactory;
import com.melrolin.util.MiscUtils;
import com.melrolin.util.graphics.BrightnessContrastFilter;
import com.melrolin.util.graphics.CropFilter;
import com.melrolin.util.graphics.DitherFilter;
import com.melrolin.util.graphics.ThresholdFilter;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorConvertOp;
import java.awt.image.IndexColorModel;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Writes slides, shapes, pictures, texts and sounds into the film stream.
 */
public class SlideWriter extends TextGlyphEncoder implements FilmSink {
    /**
     * Supplies the localized font-not-found text used when buildTextUnits reports substituted
     * fonts.
     */
    private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("com.melrolin.poja.PojaResource");
    private static final Logger log = Logger.getLogger(SlideWriter.class);

    /**
     * One image helper instance, handed to FillPaint, AbstractShape and ImageLayoutBase by the
     * static block at the end of the class.
     */
    static ImpImage impImage = ImpImage.createImpImage();

    /**
     * Set from the constructor's smoothing argument. When true, buildGraphic never embeds JPEG
     * data as it is and always re-encodes it.
     */
    private boolean renderFlag = true;
    /**
     * Set from the constructor's stroke argument. When true, finishSlide ends every slide with
     * resetInterpolation.
     */
    private boolean strokeControl = true;
    /**
     * Set from the constructor's pureStroke argument. When true, finishSlide resets interpolation
     * only for slides whose timeline holds at least one item.
     */
    private boolean trackOpen = true;
    /**
     * Becomes true in the first writeTo, so the open slide is closed and op 3 written only once
     * even when the film is saved again.
     */
    private boolean filmClosed = false;
    /** The cache name writeTo was last given. */
    private String cacheName = null;
    /**
     * Flag given to writeUrlRef for links that have no entry in flagOverrides. A Boolean passed to
     * the constructor replaces it.
     */
    private boolean defaultFlag = true;

    /**
     * Held as a fraction: the constructor divides the percentage it receives by 100, so 70 becomes
     * 0.7. buildGraphic hands it to the JPEG encoder and addPictureUnit to encodeJpeg.
     */
    private float jpegQuality = 0.7F;

    private boolean compressImages = true;
    private boolean renderQuality = false;

    /**
     * When true, buildGraphic shrinks re-encoded JPEG pictures to at most 480000 pixels. Only
     * setPureStroke changes it; the constructor's pureStroke argument goes to trackOpen.
     */
    private boolean pureStroke = false;

    /**
     * Largest depth seen by addTextBlock on the current slide; finishSlide resets it to null.
     */
    private Float maxValue = null;

    /**
     * Bare clip names recorded by addSlideImage, with directory and ".avi" removed, in call order
     * and with duplicates kept.
     */
    private ArrayList imageNames = new ArrayList();

    private ArrayList fileNames;

    /**
     * Graphics cache: every builder in this class passes its graphic description through
     * getOrCreate and wraps the holder it returns.
     */
    private ShapeCache shapeCache = new ShapeCache(
            this);

    /**
     * Shape buffer committed by writeTiming before its cover shape and by finishSlide before the
     * timeline is built.
     */
    private ShapeCollector shapeBuffer = new ShapeCollector(
            this);

    /**
     * Guards startPresentation so the film header and the first track are set up only on the first
     * call.
     */
    private boolean notStarted = true;

    /**
     * 0 until the first beginSlide, then the 1-based number of the slide being written. Markers,
     * link names and error reports all use it.
     */
    private int slideIndex = 0;
    /**
     * frameRate is frames per second: scaleDuration turns milliseconds into frames as ms *
     * frameRate / 1000. The other four counters are only reset by startPresentation here.
     */
    private int frameRate, layerCount, cueCount, markerCount, scalePercent;

    /**
     * Number of slides, from the constructor's qual argument. It is the upper end of every slide
     * range used by clampSlide, nextFreeSlide and the link writers.
     */
    private int slideCount = 0;

    /**
     * Raised by incrementSkip. Any positive count makes finishSlide add a layer after the last
     * slide when keepAlpha is off.
     */
    private int skipCount = 0;

    /**
     * Slide width in logical units; the constructor overwrites this default. Scale factors are
     * computed against it and buildGraphic limits metafile size to twice it.
     */
    private int widthUnits = 720;

    private int heightUnits = 540;

    /**
     * Duration of the open slide in milliseconds, set by beginSlide, reduced by subtractDuration
     * and written as the closing wait in finishSlide. A negative value also makes finishSlide add
     * a layer.
     */
    private int pendingDuration = 0;

    /**
     * Maps a caller's sound id to the track created for it, so importing the same id twice reuses
     * the first track and never reads the second stream.
     */
    private Hashtable soundIds = new Hashtable();

    /**
     * One flag per slide, indexed by slide number minus one. addFilterSlide fills it and
     * isFlaggedSlide reads it to pick '&' or '*' link forms.
     */
    private boolean[] slideFlags = null;

    /**
     * Holders registered under names by putNamedGraphic for later lookup with getNamedGraphic.
     */
    private Hashtable namedGraphics = new Hashtable();

    /**
     * Timeline of the primary slide. addFilterSlide switches back to it for each new slide.
     */
    private TimelineBuilder baseTimeline = new TimelineBuilder(
            this);

    /**
     * Timeline that units, effects and sounds go to. openTimeline points it at a secondary
     * timeline, and addFilterSlide points it back at baseTimeline.
     */
    private TimelineBuilder currentTimeline = baseTimeline;

    /**
     * Secondary timelines by id, created lazily by openTimeline and looked up by getTimeline when
     * a primary slide is configured.
     */
    private Map timelines = null;

    /**
     * Slide numbers that link computations skip. While null, isBlocked reports every slide as
     * free.
     */
    private Set blockedSlides = null;

    /**
     * Used as the wrap-around switch for finding the last slide in finishSlide and the next slide
     * in writeSlideTransition. When set, writeTo adds op 3 with value 1 after the last slide.
     */
    private boolean keepAlpha = true;

    /**
     * Transition duration in milliseconds left by writeTiming. The next writeWait adds it, less
     * one frame, to its own wait and clears it.
     */
    private int pendingDelay = 0;

    /**
     * Main scale from logical units to the writer's grid, set by setOffsets. It applies to
     * coordinates, sizes in opcodes and the film size.
     */
    private double scaleX = 1.0;

    private double scaleY = 1.0;

    /**
     * Scale for picture bounds in buildGraphic. It follows scaleX and scaleY until setBounds gives
     * its own target size.
     */
    private double activeScaleX = 1.0;

    private double activeScaleY = 1.0;

    /**
     * Target film size from setOffsets; -1 in a dimension means that dimension was not given.
     */
    private int specWidth = -1;

    private int specHeight = -1;

    /**
     * Target size from setBounds for the active scale; -1 in a dimension means not given.
     */
    private int boundsW = -1;

    private int boundsH = -1;

    /**
     * When true, re-encoded JPEG pictures are dithered first. Only setSmoothing changes it.
     */
    private boolean smoothing = false;

    private EncoderListener listener;

    /**
     * Per-link flags from the constructor, keyed by the link text as the caller wrote it.
     * writeFileRef casts every value to Boolean.
     */
    private Hashtable flagOverrides = null;

    /**
     * When true, relative file links are reduced to their plain file name and collected in
     * fileNames. Otherwise they are prefixed with "../".
     */
    private boolean flattenPaths;

    WMFImageTracker wmfTracker = null;
    EMFImageTracker emfTracker = null;
    PNGImageTracker pngTracker = null;
    PICTImageTracker pictTracker = null;
    JPEGImageTracker jpegTracker = null;

    /**
     * Stores the film settings and per-slide storage. qual is the slide count and sizes
     * slideFlags. jpegQuality is a percentage. The smoothing, stroke and pureStroke arguments land
     * in renderFlag, strokeControl and trackOpen, not in the fields with those names. object picks
     * the link flag mode: a Hashtable gives per-link overrides, a Boolean sets the default flag,
     * and anything else keeps the default of true.
     */
    public SlideWriter(int width, int height, int timing, int qual,
            int jpegQuality, boolean smoothing, boolean stroke,
            boolean pureStroke, Object object, boolean keepAlpha,
            boolean compress, boolean renderQuality, boolean flatten,
            EncoderListener listener) {
        this.widthUnits = width;
        this.heightUnits = height;
        // The scale is still 1 while the constructor runs, so the frame size equals width and
        // height here. A later setOffsets changes the size that startPresentation writes.
        setFrameSize(scaleXInt(width), scaleYInt(height));
        frameRate = timing;
        this.slideCount = qual;
        this.jpegQuality = (float) jpegQuality * 0.01F;
        this.renderFlag = smoothing;
        this.strokeControl = stroke;
        this.trackOpen = pureStroke;
        this.keepAlpha = keepAlpha;
        this.listener = listener;
        // One flag per slide, so at most qual primary slides can be added through addFilterSlide.
        this.slideFlags = new boolean[qual];
        this.compressImages = compress;
        this.renderQuality = renderQuality;
        this.flattenPaths = flatten;
        // A Hashtable and a Boolean are mutually exclusive here; a Hashtable leaves defaultFlag at
        // true for links missing from the table.
        if (object instanceof Hashtable)
            this.flagOverrides = (Hashtable) object;
        else if (object instanceof Boolean)
            this.defaultFlag = ((Boolean) object).booleanValue();
    }

    public final ShapeCollector getShapeBuffer() {
        return this.shapeBuffer;
    }

    public final ShapeCache getShapeCache() {
        return this.shapeCache;
    }

    public final int getWidthUnits() {
        return this.widthUnits;
    }

    public final int getHeightUnits() {
        return this.heightUnits;
    }

    /**
     * Frames per second; every millisecond-to-frame conversion in this class goes through this
     * value.
     */
    public final int getTiming() {
        return frameRate;
    }

    public final boolean isTrackOpen() {
        return this.trackOpen;
    }

    /**
     * Closes the film the first time it is called, optionally dumps it, and returns the result of
     * save for the given stream. cacheName is also kept in a field and used as the film title.
     */
    public final boolean writeTo(OutputStream stream, boolean verbose,
                                 String cacheName) {
        this.cacheName = cacheName;
        // The name goes into the film header (what ImPeek -n reads).
        title = cacheName;
        // The open slide has to be closed before anything is saved, or its timeline, final delay
        // and end marker are missing from the stream; a film written again (the ZIP after the
        // .imp) is saved as it is.
        if (!this.filmClosed) {
            this.filmClosed = true;
            finishSlide();
            // With keepAlpha, op 3 with value 1 follows the end of the last slide.
            if (this.keepAlpha)
                writeOp3(1);
        }
        if (verbose)
            dumpFilm();
        setReportErrors(false);

        finishTrack();
        return save(stream, false);
    }

    /**
     * Add the given image file to the given slide with the given width and
     * height.
     */
    public final void addSlideImage(String slideskey, int slideIndex, int width,
            int height) {
        String slidelookup = slideskey;
        // Only the last path component is kept and a trailing ".avi" cut, so "clips" + separator +
        // "intro.avi" becomes "intro". The name is written at the end of the track with a 16-bit
        // length in front.
        int sep = slidelookup.lastIndexOf(File.separatorChar);
        if (sep >= 0)
            slidelookup = slidelookup.substring(sep + 1);
        if (slidelookup.endsWith(".avi"))
            slidelookup = slidelookup.substring(0, slidelookup
                    .lastIndexOf(".avi"));
        this.imageNames.add(slidelookup);
        // The header follows the pattern of the other image tracks: 12 reserved bytes, the size
        // words, then a type word of 15 and a word of 1.
        selectTrack(slideIndex);
        insertSpace(12);
        writeOp3Zero(0);
        writeOp3Value(width);
        writeOp3Value(height);
        writeShort(15);
        writeShort(1);
        writeOp3Value(0);
        writeOp3Value(0);
        writeOp3Value(0);
        insertSpace(1);
        writeShort(slidelookup.length());
        writeString(slidelookup);
        finishTrack();
    }

    /**
     * Only delegates to the superclass and returns its result.
     */
    @Override
    public final int addImage(byte[] data, int offset, int newTrack, int end) {
        int returnvalue = 0;
        returnvalue = super.addImage(data, offset, newTrack, end);
        return returnvalue;
    }

    @Override
    public final int addImageStream(InputStream stream, int op19,
            int track, int length) throws IOException {
        int returnvalue = 0;
        returnvalue = super.addImageStream(stream, op19, track, length);
        return returnvalue;
    }

    /**
     * Copies length bytes of JPEG data from stream into the slide's track, then writes a header
     * whose size comes from getImage(slide), and returns slide. With image recording on
     * (recordImages set and images not null) the bytes are also kept in the images map under
     * "<slide>.jpg", for example "4.jpg".
     */
    public final int addJpegStream(InputStream stream, int slide, int length)
            throws IOException {
        selectTrack(slide);
        insertSpace(12);

        int toSave = 0;
        int startPosition = 0;
        // When images are recorded, the whole image of the given length is read at once.
        // The bytes are kept under "<slide>.jpg" and also copied into the track buffer.
        if (this.recordImages && this.images != null) {

            // Recording reads exactly length bytes in one readFully; a shorter stream ends in an
            // EOFException for the caller.
            int available = length;
            byte[] buffer = new byte[available];
            new DataInputStream(stream).readFully(buffer, 0, available);

            String key = Integer.toString(slide) + ".jpg";
            this.images.put(key, buffer);

            // The 12 reserved header bytes are set aside before the data, so the JPEG bytes start
            // after them in the track buffer.
            reserveHeader(12);
            insertSpace(available);
            System.arraycopy(buffer, 0, this.rows[0], this.pos,
                    available);

            this.pos += available;
            toSave = available;
        } else {
            reserveHeader(12);
            int count = length;
            // Reads in chunks of what the stream reports as available, capped at the bytes still
            // owed. For example, length 10000 with 4096 available reads 4096 and loops until 0
            // remain or read returns -1.
            do {
                startPosition = stream.available();
                if (startPosition > count)
                    startPosition = count;
                // Asking for at least one byte makes read block until data arrives instead of
                // looping on an available() of 0.
                if (startPosition == 0)
                    startPosition = 1;
                insertSpace(startPosition);
                int result = stream.read(this.rows[0],
                        this.pos, startPosition);
                // End of stream stops the loop early; the space reserved for the missing bytes is
                // measured and removed just below.
                if (result < 0)
                    count = 0;
                else {
                    count -= result;
                    this.pos += result;
                }
            } while (count > 0);

            // Space inserted but never filled (trackSize past position) is dropped, so the track
            // holds only the bytes actually read.
            toSave = trackSize() - position();
            if (toSave != 0)
                removeBytes(toSave);
        }

        writeOp3Zero(4);
        // The type word is 20 for recorded images and 2 for data written into the track.
        if (this.recordImages && this.images != null)
            writeShort(20);
        else
            writeShort(2);
        writeShort(1);
        writeOp3Value(0);
        writeOp3Value(0);
        writeOp3Value(0);
        // getImage must give the decoded image for this slide at this point, since its width and
        // height go into the header.
        Image image = getImage(slide);
        int width = image.getWidth(null);
        int height = image.getHeight(null);

        updateTrack(slide);

        // In recording mode the same number of bytes that were copied in is passed to removeBytes
        // once updateTrack has run.
        if (this.recordImages && this.images != null)
            removeBytes(toSave);

        writeOp3Zero(0);
        writeOp3Value(width);
        writeOp3Value(height);
        finishTrack();

        return slide;
    }

    /**
     * Writes a polygon track for track: a header with position, type, close flag and box size,
     * then each point as a signed x,y pair. A null polygon leaves only the header. Returns track.
     */
    public final int drawPolygon(int x, int y, int type, int track,
            boolean doClose, int width, int height, Polygon polygon) {
        selectTrack(track);
        insertSpace(12);
        writeOp3Zero(0);
        writeOp3Value(x);
        writeOp3Value(y);
        writeShort(type);
        writeShort(doClose ? 1 : 0);
        writeOp3Value(width);
        writeOp3Value(height);
        writeOp3Value(0);
        // the type and close words were inserted, so 2 reserved bytes are left: the points start at 16
        reserveHeader(2);
        if (polygon != null) {
            int count = polygon.npoints;
            for (int i = 0; i < count; ++i) {
                writeSignedVarInt(polygon.xpoints[i]);
                writeSignedVarInt(polygon.ypoints[i]);
            }
        }
        finishTrack();
        return track;
    }

    /**
     * Like drawPolygon, but the header adds line width, height, colour, fill colour, a fill word
     * and a dashed word, and the box is widened by 1 in each direction: 100 by 50 is written as
     * 101 by 51.
     */
    public final int drawShapePolygon(int boxWidth, int boxHeight, int track,
            Polygon polygon, int width, int height, int color, int fillColor,
            boolean fill, boolean dashed) {
        selectTrack(track);
        insertSpace(18);
        writeOp3Zero(0);
        writeOp3Value(boxWidth + 1);
        writeOp3Value(boxHeight + 1);
        writeShort(14);
        writeShort(0);
        writeOp3Value(0);
        writeOp3Value(0);
        writeOp3Value(0);
        writeShort(width);
        writeShort(height);
        writeShort(color);
        writeShort(fillColor);
        // The fill word is inverted: fill true writes 0 and false writes 1, while dashed true
        // writes 1.
        writeShort(fill ? 0 : 1);
        writeShort(dashed ? 1 : 0);
        // 8 of the 18 reserved bytes are left after the inserted words: the points start at 34
        reserveHeader(8);

        if (polygon != null) {
            int count = polygon.npoints;
            for (int i = 0; i < count; ++i) {
                writeSignedVarInt(polygon.xpoints[i]);
                writeSignedVarInt(polygon.ypoints[i]);
            }
        }
        finishTrack();
        return track;
    }

    /**
     * Opcode 27 counts as one frame, so currentFrame moves with it and later markers land after
     * it.
     */
    public final void beginLayer() {
        writeByte(27);
        currentFrame++;
    }

    /**
     * Converts a duration in milliseconds to frames and waits that long. At 12 frames per second,
     * 500 ms gives round(6.0) = 6 frames; 40 ms gives round(0.48) = 0 frames, raised to 1 when
     * optimize is set.
     */
    public final void writeDelay(int duration, boolean optimize) {
        int dur = scaleDuration(duration);
        if (optimize)
            dur = Math.max(dur, 1);
        writeWait(dur);
    }

    public final void waitFrames(int frames) {
        writeDelay(frames, false);
    }

    /**
     * Writes a wait of frames frames and advances currentFrame by the same amount. Zero or
     * negative counts write nothing unless a pending transition delay adds to them.
     */
    public final void writeWait(int frames) {
        if (this.pendingDelay != 0) {
            // A transition delay left by writeTiming is folded in here, less one frame. At 12
            // frames per second a 500 ms delay gives 6 frames, so 5 are added.
            frames += Math.max(0, scaleDuration(this.pendingDelay) - 1);
            this.pendingDelay = 0;
        }
        // Waits longer than one frame use opcode 13 with the count; a single frame uses the
        // shorter opcode 17.
        if (frames > 1) {
            writeByte(13);
            writeVarUInt(frames);
            currentFrame += frames;
        } else if (frames == 1) {
            writeByte(17);
            currentFrame++;
        }
    }

    public final void writeCue(int cueId) {
        writeByte(2);
        writeVarUInt(cueId);
    }

    public final void writePair(int first, int second) {
        writeByte(41);
        writeVarUInt(first);
        writeVarUInt(second);
    }

    /**
     * writeTiming passes a transition number and its unconverted duration here. writeOp25 carries
     * the same pair when dontMerge is set.
     */
    public final void writeOp19(int operation, int color) {
        writeByte(19);
        writeByte(operation);
        writeVarUInt(color);
    }

    public final void writeOp25(int operation, int colorPairId) {
        writeByte(25);
        writeByte(operation);
        writeVarUInt(colorPairId);
    }

    public final void writeTriple(int color1, int color2, int color3) {
        writeByte(37);
        writeVarUInt(color1);
        writeVarUInt(color2);
        writeVarUInt(color3);
    }

    public final void writeTripleB(int color1, int color2, int color3) {
        writeByte(38);
        writeVarUInt(color1);
        writeVarUInt(color2);
        writeVarUInt(color3);
    }

    /**
     * The colour operand is written less 7, the same offset writeDrawOp42, writeOp44, writeBoxOp,
     * writeOp23 and addNoteRecord apply. For example 10 goes out as 3, so values are expected to
     * be at least 7.
     */
    public final void writeStrokeOp(int alpha, int color) {
        writeByte(9);
        writeByte(alpha);
        writeVarUInt(color - 7);
    }

    public final void writeFlag20(int flag) {
        writeByte(20);
        writeByte(flag);
    }

    public final void writeDrawOp42(int flag, int color) {
        writeByte(42);
        writeVarUInt(flag);
        writeVarUInt(color - 7);
    }

    public final void writeOp44(int text, int color) {
        writeByte(44);
        writeVarUInt(text);
        writeVarUInt(color - 7);
    }

    /**
     * Opcode 28 carries the enable byte followed by a fixed 255 byte.
     */
    public final void writeOp28(int enable) {
        writeByte(28);
        writeByte(enable);
        writeByte(255);
    }

    /**
     * finishSlide calls this when strokeControl is set, or when trackOpen is set and the timeline
     * is not empty.
     */
    public final void resetInterpolation() {
        writeOp28(0);
    }

    //
    // Coordinate translation
    //

    /**
     * Scales an integer x-coordinate from logical units to the grid of the
     * writer.
     */
    public final int scaleXInt(int px) {
        // Rounds to the nearest unit: at scale 0.5, 7 becomes round(3.5) = 4.
        return (int) Math.round((double) px * getScaleX());
    }

    /**
     * Scales an integer y-coordinate from logical units to the grid of the
     * writer.
     */
    public final int scaleYInt(int py) {
        return (int) Math.round((double) py * getScaleY());
    }

    /**
     * Scales a floating x-coordinate from logical units to the grid of the
     * writer.
     */
    public final double scaleXDouble(double px) {
        return px * getScaleX();
    }

    /**
     * Scales a floating y-coordinate from logical units to the grid of the
     * writer.
     */
    public final double scaleYDouble(double py) {
        return py * getScaleY();
    }

    /**
     * Uses the active scale and truncates instead of rounding: at 0.5, 7 becomes 3, where
     * scaleXInt gives 4.
     */
    public final int scaleActiveX(int px) {
        return (int) ((double) px * this.activeScaleX);
    }

    public final int scaleActiveY(int py) {
        return (int) ((double) py * this.activeScaleY);
    }

    /**
     * Returns whether the scale is not identity.
     */
    public final boolean isScaled() {
        // Looks only at the main scale. buildGraphic still converts picture bounds with the active
        // scale once this is true.
        return getScaleX() != 1.0 || getScaleY() != 1.0;
    }

    public final double getScaleX() {
        return this.scaleX;
    }

    public final double getScaleY() {
        return this.scaleY;
    }

    /**
     * Sets the target film size and recomputes both scales. The active scale follows the new main
     * scale unless setBounds gave its own size. startPresentation reads the scaled size only once,
     * so this has to come before it to affect the film header.
     */
    public final void setOffsets(int w, int h) {
        this.specWidth = w;
        this.specHeight = h;
        computeScale();
        computeActiveScale();
    }

    /**
     * Changes only the active scale used for picture bounds; the main scale stays as setOffsets
     * left it.
     */
    public final void setBounds(int w, int h) {
        this.boundsW = w;
        this.boundsH = h;
        computeActiveScale();
    }

    /**
     * With no bounds the active scale copies the main scale. Otherwise the given bound is divided
     * by the logical size, and a missing dimension takes the other one's factor. Example: boundsW
     * 1440, boundsH -1 and width 720 give 2.0 for both axes.
     */
    private void computeActiveScale() {
        if (boundsW < 0 && boundsH < 0) {
            this.activeScaleX = scaleX;
            this.activeScaleY = scaleY;
        } else {
            double sx = (double) boundsW
                    / (double) getWidthUnits();
            double sy = (double) boundsH
                    / (double) getHeightUnits();
            if (boundsW < 0) {
                this.activeScaleX = sy;
                this.activeScaleY = sy;
            } else if (boundsH < 0) {
                this.activeScaleX = sx;
                this.activeScaleY = sx;
            } else {
                // With both bounds given, the smaller factor applies to both axes, so the picture
                // keeps its aspect ratio and fits inside the bounds.
                this.activeScaleX = Math.min(sx, sy);
                this.activeScaleY = Math.min(sx, sy);
            }
        }
    }

    /**
     * Same rule as computeActiveScale for the main scale. With neither target given the scale is
     * 1. With 360 by 540 on a 720 by 540 slide, sx is 0.5 and sy is 1.0, so both axes use 0.5.
     */
    private void computeScale() {
        if (specWidth < 0 && specHeight < 0) {
            this.scaleX = 1;
            this.scaleY = 1;
        } else {
            double sx = (double) specWidth
                    / (double) getWidthUnits();
            double sy = (double) specHeight
                    / (double) getHeightUnits();
            if (specWidth < 0) {
                this.scaleX = sy;
                this.scaleY = sy;
            } else if (specHeight < 0) {
                this.scaleX = sx;
                this.scaleY = sx;
            } else {
                this.scaleX = Math.min(sx, sy);
                this.scaleY = Math.min(sx, sy);
            }
        }
    }

    /**
     * Opcode 7: the slide index, select less 7, and a scaled width and height as signed values.
     */
    public final void writeBoxOp(int slideIndex, int select, int width,
            int height) {
        int ww = scaleXInt(width);
        int hh = scaleYInt(height);
        writeByte(7);
        writeVarUInt(slideIndex);
        writeVarUInt(select - 7);
        writeSignedVarInt(ww);
        writeSignedVarInt(hh);
    }

    /**
     * Only the first two coordinate pairs are scaled. The first pair is written signed and the
     * second unsigned, while x3 to y4 go out unscaled.
     */
    public final void writeOp24(int color, int select, int x1, int y1, int x2,
            int y2, int x3, int y3, int x4, int y4) {
        int ww1 = scaleXInt(x1);
        int hh1 = scaleYInt(y1);
        int ww2 = scaleXInt(x2);
        int hh2 = scaleYInt(y2);
        writeByte(24);
        writeVarUInt(color);
        writeVarUInt(select - 7);
        writeSignedVarInt(ww1);
        writeSignedVarInt(hh1);
        writeVarUInt(ww2);
        writeVarUInt(hh2);
        writeVarUInt(x3);
        writeVarUInt(y3);
        writeVarUInt(x4);
        writeVarUInt(y4);
    }

    /**
     * Opcode 23: index, colour less 7, a scaled origin written signed, a scaled extent written
     * unsigned, then three single bytes. writeTiming uses it to cover the whole slide.
     */
    public final void writeOp23(int index, int color, int x1, int y1, int x2,
            int y2, int op23, int flags, int transform) {
        int ww1 = scaleXInt(x1);
        int hh1 = scaleYInt(y1);
        int ww2 = scaleXInt(x2);
        int hh2 = scaleYInt(y2);
        writeByte(23);
        writeVarUInt(index);
        writeVarUInt(color - 7);
        writeSignedVarInt(ww1);
        writeSignedVarInt(hh1);
        writeVarUInt(ww2);
        writeVarUInt(hh2);
        writeByte(op23);
        writeByte(flags);
        writeByte(transform);
    }

    public final void writeEndOp() {
        writeByte(29);
    }

    public final void writeOp43(int pattern) {
        writeByte(43);
        writeVarUInt(pattern);
    }

    /**
     * A null colour writes nothing, so the slot keeps whatever was set before.
     */
    public final void writeColor(int slot, Color color) {
        if (color == null)
            return;
        writeByte(32);
        writeVarUInt(slot);
        writeByte(color.getRed());
        writeByte(color.getGreen());
        writeByte(color.getBlue());
    }

    /**
     * Scales the point to the grid before writing it as a signed pair.
     */
    public final void writeOp33(int op33, int x, int y) {
        int ww = scaleXInt(x);
        int hh = scaleYInt(y);
        writeByte(33);
        writeVarUInt(op33);
        writeSignedVarInt(ww);
        writeSignedVarInt(hh);
    }

    /**
     * Rounds to whole units first, then scales: at scale 0.5, x = 10.4 becomes 10 and then 5.
     */
    public final void writePoint2D(int color, Point2D point) {
        writeOp33(color, (int) Math.round(point.getX()), (int) Math
                .round(point.getY()));
    }

    public final void writeOp35(int slot, int ratio1, int ratio2, int ratio3,
            int ratio4) {
        writeByte(35);
        writeVarUInt(slot);
        writeVarUInt(ratio1);
        writeVarUInt(ratio2);
        writeVarUInt(ratio3);
        writeVarUInt(ratio4);
    }

    public final void writeOp36(int slot, int ratio1, int ratio2) {
        writeByte(36);
        writeVarUInt(slot);
        writeVarUInt(ratio1);
        writeVarUInt(ratio2);
    }

    /**
     * Alpha is clamped to 0..255 before it is written as one byte, so 300 becomes 255 and -5
     * becomes 0.
     */
    public final void writeAlpha(int slot, int alpha) {
        int aa = Math.min(Math.max(alpha, 0), 255);
        writeByte(31);
        writeVarUInt(slot);
        writeByte(aa);
    }

    /**
     * Maps 0.0..1.0 to 0..255: 0.5 gives round(127.5) = 128.
     */
    public final void writeAlphaFloat(int slot, float alpha) {
        writeAlpha(slot, Math.round(alpha * 255));
    }

    /**
     * Brings any angle into 0..359: -90 gives 270 and 450 gives 90.
     */
    public final void writeRotation(int slot, int ratio) {
        int rr = ratio % 360;
        if (rr < 0)
            rr += 360;
        writeByte(34);
        writeVarUInt(slot);
        writeSignedVarInt(rr);
    }

    /**
     * Signs are dropped, so mirroring does not reach the stream. Each axis becomes a fraction from
     * MiscUtils.approximateFraction with the limits 16383 and 16383.
     */
    public final void writeScale(int slot, double scaleX, double scaleY) {
        double sx = Math.abs(scaleX);
        double sy = Math.abs(scaleY);
        int[] tx = MiscUtils.approximateFraction(sx,
                16383, 16383);
        int[] ty = MiscUtils.approximateFraction(sy,
                16383, 16383);
        // When both axes give the same fraction, the shorter opcode 36 with one pair is used;
        // otherwise opcode 35 carries both pairs.
        if (tx[0] == ty[0] && tx[1] == ty[1])
            writeOp36(slot, tx[0], tx[1]);
        else
            writeOp35(slot, tx[0], tx[1], ty[0], ty[1]);
    }

    public final void writeOp30(int slot, int ratio1, int ratio2) {
        writeByte(30);
        writeVarUInt(slot);
        writeVarUInt(ratio1);
        writeVarUInt(ratio2);
    }

    public final void writeOp39(int op39, int op33, int r1) {
        writeByte(39);
        writeVarUInt(op39);
        writeVarUInt(op33);
        writeVarUInt(r1);
    }

    public final void writeOp40(int op39, int op33) {
        writeByte(40);
        writeVarUInt(op39);
        writeVarUInt(op33);
    }

    public final void writeOp46(int op39, int op33, int r1, int r2, int width,
            int height) {
        int ww = scaleXInt(width);
        int hh = scaleYInt(height);
        writeByte(46);
        writeVarUInt(op39);
        writeVarUInt(op33);
        writeVarUInt(r1);
        writeVarUInt(r2);
        writeVarUInt(ww);
        writeVarUInt(hh);
    }

    /**
     * Writes a reference to a fill by its id. Fills without a size, and unscaled pattern fills,
     * use opcode 40 with the id only. Any other sized fill uses opcode 46 with its size rounded
     * and scaled to the grid.
     */
    public final void writeShape(int op40, FillPaint shape) {
        if (shape.isAntialiased()) {
        }
        // updateSize is called first so getSize reflects the fill's current state.
        shape.updateSize();
        Dimension2D size = null;
        if ((size = shape.getSize()) != null) {
            if (shape instanceof PatternFill) {
                if (((PatternFill) shape).isUnscaled())
                    writeOp40(op40, shape.getId());
                else {
                    int width = (int) Math.round(size.getWidth());
                    int height = (int) Math.round(size.getHeight());
                    writeOp46(op40, shape.getId(), 0, 0, width,
                            height);
                }
            } else {
                int width = (int) Math.round(size.getWidth());
                int height = (int) Math.round(size.getHeight());
                writeOp46(op40, shape.getId(), 0, 0, width,
                        height);
            }
        } else
            writeOp40(op40, shape.getId());
    }

    //
    // Texts and markers (cue points)
    //

    /**
     * Current slide in slide writer
     */
    public final int currentSlide() {
        // Stays 0 until the first slide is begun.
        return this.slideIndex;
    }

    /**
     *
     * Clamp index to valid range
     *
     * @param idx
     *            index to clamp
     * @param wrap
     *            if true, wrap around at either end, otherwise clamp to the
     *            first or last slide
     * @return the clamped index
     */
    private int clampSlide(int idx, boolean wrap) {

        // Wrapping sends indexes past either end to the other end; otherwise they are held at the
        // end. With 5 slides and wrap, 0 gives 5 and 6 gives 1; without wrap, 0 gives 1 and 6
        // gives 5.
        if (wrap) {
            if (idx < 1) {
                return slideCount;
            } else if (idx > slideCount) {
                return 1;
            }
        } else {
            if (idx < 1) {
                return 1;
            } else if (idx > slideCount) {
                return slideCount;
            }
        }

        return idx;
    }

    /**
     * Return next slide that is free
     *
     * @param idx
     *            starting index
     * @param wrap -
     *            if true, continue searching from the first slide
     * @return the available slide, or the clamped starting index if none
     */
    private int nextFreeSlide(int idx, boolean wrap) {
        // The start is first held to 1..slideCount.
        if (idx < 1) {
            idx = 1;
        }

        if (idx > slideCount) {
            idx = slideCount;
        }

        // Slides after the start are searched first. With 5 slides, 3 and 4 blocked and start 2,
        // the result is 5.
        int ret = idx;

        // Advance to next slide
        for (int i = ret + 1; i <= slideCount; i++) {
            if (!isBlocked(i)) {
                return i;
            }
        }

        // Wrapping searches again from slide 1 and can return the start slide itself. Start 5 with
        // wrap gives 1 when slide 1 is free.
        if (wrap) {
            // Wrap around to first slide
            for (int i = 1; i <= slideCount; i++) {
                if (!isBlocked(i)) {
                    return i;
                }
            }
        }

        // Without a free slide ahead and without wrap, the clamped start is returned. Callers
        // treat "result equals start" as "no next slide".
        return ret;
    }

    /**
     * Slide numbers are 1-based while slideFlags is 0-based: slide 3 reads slideFlags[2], which
     * addFilterSlide set while slideIndex was still 2. A null array and slides past its end read
     * as not flagged; slide must be at least 1.
     */
    public final boolean isFlaggedSlide(int slide) {
        if (slideFlags != null) {
            if (slide <= slideFlags.length)
                return slideFlags[slide - 1];
        }
        return false;
    }

    /**
     * Write link to next slide
     * @param slope
     * @param loop -
     *            true means wrap around at end
     */
    public final void writeSlideLink(int slope, boolean loop) {
        // Links to the first card of the following slide, keyed "<n>-0". With 5 slides on slide 5,
        // loop gives "1-0" and no loop gives "5-0".
        int next = clampSlide(slideIndex + 1, loop);
        writeNamedRef(slope, new String(Integer.toString(next) + "-0"),
                isFlaggedSlide(next));
    }

    /**
     * Write link to previous slide
     * @param slope
     * @param loop -
     *            true means wrap around at start
     */
    public final void writePrevLink(int slope, boolean loop) {
        int prev = clampSlide(slideIndex - 1, loop);
        writeNamedRef(slope, new String(Integer.toString(prev) + "-0"),
                isFlaggedSlide(prev));
    }

    /**
     * Write link to first slide
     * @param slope
     */
    public final void writeFirstLink(int slope) {
        writeNamedRef(slope, new String("1-0"), isFlaggedSlide(1));
    }

    /**
     * Write link to last slide
     * @param slope
     */
    public final void writeLastLink(int slope) {
        // Links to the first card of the last slide, flagged the way that slide was added.
        writeNamedRef(slope, new String(Integer.toString(slideCount) + "-0"),
                isFlaggedSlide(slideCount));
    }

    /**
     * Write link to specified slide
     * @param slope
     */
    public final void writeSlideLinkAt(int slope, int idx) {
        // Numbers past slideCount write nothing.
        if (idx <= slideCount) {
            writeNamedRef(slope, new String(Integer.toString(idx) + "-0"),
                    isFlaggedSlide(idx));
        }
    }

    /**
     * Opcode 0 with slope, then a one-byte length and the key. An unflagged key gets an '&' in
     * front, counted in the length, so "3-0" is written with length 4 and "&3-0".
     */
    public final void writeNamedRef(int slope, String key, boolean flag) {
        writeByte(0);
        writeVarUInt(slope);
        if (flag) {
            writeByte(key.length());
        } else {
            writeByte(key.length() + 1);
            writeByte('&');
        }
        writeString(key);
    }

    /**
     * Write file reference. A name with a colon before any slash is taken as
     * an absolute URL and kept as it is. Other names are either reduced to
     * the plain file name (which is recorded) or made relative to the parent
     * directory.
     */
    public final void writeFileRef(int gap, String key) {
        String link = key;
        // Absolute links are written as given. Relative ones are either reduced to the file name
        // or moved one directory up.
        if (!isAbsoluteUrl(key)) {
            // The bare name is also added to fileNames, so "docs/a.pdf" is written as "a.pdf" and
            // recorded once.
            if (flattenPaths) {
                key = new File(key).getName();
                addFileName(key);
            } else {
                key = "../" + key;
            }
        }

        // An override is looked up with the link as written (the hyperlinks table's key).
        if (flagOverrides != null) {
            // The override table is keyed by the link as passed in, before any reduction or "../"
            // prefix. A non-Boolean value would fail the cast.
            Object override = flagOverrides.get(link);
            if (override != null)
                writeUrlRef(gap, key, ((Boolean) override).booleanValue());
            else
                writeUrlRef(gap, key, defaultFlag);
        } else
            writeUrlRef(gap, key, defaultFlag);
    }

    private boolean isAbsoluteUrl(String key) {
        boolean absolute = false;
        int colon = key.indexOf(':');
        if (colon != -1) {
            int slash = key.indexOf('/');
            absolute = slash == -1 || colon < slash;
        }

        return absolute;
    }

    /**
     * Write URL reference. The encoded form of the reference is followed by
     * the raw reference.
     */
    public final void writeUrlRef(int gap, String key, boolean flag) {
        // Backslashes become slashes first. The written text is the encoded form, character 1,
        // then the plain form.
        key = key.replace('\\', '/');
        key = UrlEncoder.encode(key) + (char) 1 + key;
        writeByte(0);
        writeVarUInt(gap);
        // The length counts the marker character as well: '^' for flagged links and ':' otherwise.
        writeVarUInt(key.length() + 1);
        writeByte(flag ? '^' : ':');
        writeString(key);
    }

    /**
     * Write URL reference marked as code.
     */
    public final void writeFileRefCode(int gap, String key) {
        // Same layout as writeUrlRef, but with '/' as the marker and no flag choice.
        key = key.replace('\\', '/');
        key = UrlEncoder.encode(key) + (char) 1 + key;
        writeByte(0);
        writeVarUInt(gap);
        writeVarUInt(key.length() + 1);
        writeByte('/');
        writeString(key);
    }

    /**
     * Write link to next slide in queue
     * @param loop -
     *            true means wrap around at start/end
     */
    public final void writeNextSlide(boolean loop) {
        // Writes a text op naming the next free slide's first card, or "END-1" when there is none
        // and loop is off. The name gets '*' in front when that slide is flagged and '&'
        // otherwise.
        int next = nextFreeSlide(slideIndex, loop);
        boolean flag = isFlaggedSlide(next);
        String slide = null;
        // Without a slide to go on to, a blocked current slide ends the series with the empty text
        // op instead of a name.
        if (next == slideIndex && !loop) {
            if (isBlocked(slideIndex)) {
                // Ending with blocked slide means end series.
                writeEndMarker();
                return;
            }
            slide = "END-1";
        } else {
            slide = slideKey(next, 0);
        }
        String prefix = null;
        if (!flag)
            prefix = "&" + slide;
        else
            prefix = "*" + slide;
        writeText(prefix);
    }

    /**
     * Names a card of the current slide: slideIndex 2 and slideId 3 give "&2-3", or "*2-3" when
     * flag is set.
     */
    public final void writeSlideAt(int slideId, boolean flag) {
        String slide = slideName(slideId);
        String prefix = null;
        if (!flag)
            prefix = "&" + slide;
        else
            prefix = "*" + slide;
        writeText(prefix);
    }

    public final void writeSlideTransition(int card, boolean loop,
            boolean flag) {
        // nextSlideName is given isKeepAlpha() as its wrap switch; loop is used only to recompute
        // the flag below.
        String slide = nextSlideName(card, isKeepAlpha());
        if (slide == null) {
            writeEndMarker();
            return;
        }
        String prefix = null;
        int loc = slide.indexOf('-');
        // When the target is the first card of a slide ("n-0"), the caller's flag is replaced by
        // that of the slide clampSlide gives for slideIndex + 1. "END-1" and card names keep the
        // caller's flag.
        if (loc > 0 && slide.substring(loc + 1).equals("0")) {
            flag = isFlaggedSlide(clampSlide(slideIndex + 1, loop));
        }
        if (!flag)
            prefix = "&" + slide;
        else
            prefix = "*" + slide;
        writeText(prefix);
    }

    /**
     * Opcode 26 with the text length passed to writeByte, so texts are expected to fit a one-byte
     * length.
     */
    public final void writeText(String text) {
        writeByte(26);
        writeByte(text.length());
        writeString(text);
    }

    /**
     * The zero-length form of opcode 26. writeNextSlide and writeSlideTransition use it when a
     * blocked slide ends the series.
     */
    public final void writeEndMarker() {
        writeByte(26);
        writeByte(0);
    }

    /**
     * writeTo uses this with 1 after the last slide when keepAlpha is set.
     */
    public final void writeOp3(int flags) {
        writeByte(3);
        writeVarUInt(flags);
    }

    /**
     * Label "<slide>-<card>", for example "4-0" for the start of slide 4, placed on the next
     * frame. Links written as "&4-0" point at it.
     */
    public final void writeSlideMarker(int slideId) {
        writeMarker(slideIndex + "-" + slideId);
    }

    private void writeSlideStartMarker() {
        writeMarker("s-" + slideIndex);
    }

    public final void writeSlideEndS(int cardId) {
        writeMarker(slideIndex + "-" + cardId + "S");
    }

    public final void writeSlideEndE(int cardId) {
        writeMarker(slideIndex + "-" + cardId + "E");
    }

    /**
     * Write marker at next frame
     * @param text
     */
    private void writeMarker(String text) {
        // Label type 3 at the frame after the current one, where the content written next becomes
        // visible.
        addLabel(3, text, currentFrame + 1);
    }

    /**
     * Write marker at current frame
     * @param text
     */
    private void writeNamedMarker(String text) {
        addLabel(3, text, currentFrame);
    }

    private String slideName(int slideId) {
        return slideKey(slideIndex, slideId);
    }

    /**
     * Key format shared by links and markers: slide 4, card 2 gives "4-2".
     */
    private static String slideKey(int slideIndex, int slideId) {
        return slideIndex + "-" + slideId;
    }

    /**
     *
     * Return name of next card or slide, the end marker, or null if the
     * current slide is blocked and there is nothing to go on to.
     *
     * @param currentCard
     *            the current card of the slide
     * @param qual
     *            true to wrap around to the first slide
     * @return the name, or null
     */
    private String nextSlideName(int currentCard, boolean qual) {
        // Returns the next card of the current slide while there is one: card 2 of 4 on slide 3
        // gives "3-3". At the end of the slide it returns the next free slide's "n-0", "END-1", or
        // null for a blocked last slide.
        String slide = null;
        TimelineBuilder timeline = currentTimeline;
        // If we are still in middle of current slide, return next card.
        if (currentCard < timeline.getCount()) {
            slide = slideName(currentCard + 1);
            return slide;
        }
        // We are at end of slide, so advance to next.
        int next = nextFreeSlide(slideIndex, qual);

        // If didn't advance an didn't wrap around, and we're blocked, end.
        if (next == slideIndex && !qual) {
            if (isBlocked(slideIndex)) {
                return null;
            }
            return "END-1";
        }
        // A slide found after wrapping is named the same way, so slide 1 gives "1-0".
        return new String(Integer.toString(next) + "-0");
    }

    //
    // Slides
    //

    public final void startPresentation() {
        // Runs once: opens the film, selects a new track of type 1 with mode 4, and writes format
        // version 3 and the film properties with the scaled slide size, frame rate and the
        // inherited background colour.
        if (notStarted) {
            slideIndex = 0;
            beginFilm();
            notStarted = false;
            reset();
            selectTrack(newTrack(1, (byte) 4));
            setFormatVersion(3);
            setProperties(true, scaleXInt(getWidthUnits()), scaleYInt(getHeightUnits()),
                    frameRate, background.getRed(), background.getGreen(),
                    background.getBlue());
            currentFrame = 0;
            layerCount = 0;
            cueCount = 0;
            scalePercent = 100;
            markerCount = 0;
        }
    }

    /**
     * Integer equality lets the set find the slide number regardless of which Integer object was
     * stored.
     */
    private boolean isBlocked(int slide) {
        if (blockedSlides != null && blockedSlides.contains(new Integer(slide)))
            return true;
        return false;
    }

    private void beginSlide(int duration, int transition, int transitionDuration,
            boolean dontMerge, boolean blocked) {
        // The first slide has no predecessor to close; later slides finish the previous one before
        // the index moves on, so its closing wait and markers carry the old number.
        if (this.slideIndex == 0) {
            this.slideIndex++;
        } else {
            finishSlide();
            this.slideIndex++;
        }

        // Kept until finishSlide writes it as the closing wait, possibly reduced by
        // subtractDuration in between.
        this.pendingDuration = duration;
        writeSlideMarker(0);
        // A blocked slide gets opcode 29 right after its start marker.
        if (blocked)
            writeEndOp();
        // Transition ops come between the "n-0" marker and the "s-n" marker, so the start marker
        // lands after any cover wait writeTiming adds.
        writeTiming(transition, transitionDuration, dontMerge);
        writeSlideStartMarker();
    }

    private void writeTiming(int transition, int transitionDuration, boolean dontMerge) {
        boolean emptyTransition = false;
        // -1 asks for an empty transition that writes no transition opcode. Any other negative
        // value becomes transition 53 and is also treated as empty.
        if (transition < 0) {
            emptyTransition = true;
            switch (transition) {
                case -1:
                    break;
                default:
                    transition = 53;
                    break;
            }
        }
        // Nothing is written for a duration of 0 or less, or for transition 0.
        if (transitionDuration > 0 && (transition > 0 || emptyTransition)) {
            if (emptyTransition) {
                int group = -1;
                // An empty transition covers the slide with outline graphic 9, if that graphic's
                // target carries a frame number.
                SlideHolder prev = createOutlineGraphic(9, true);
                if (prev != null && prev.getTarget() instanceof FrameBasedElement) {
                    group = ((FrameBasedElement) prev.getTarget()).getFrame();
                }
                if (group >= 0) {
                    shapeBuffer.commit();
                    // Commits pending shapes, then places the cover over the whole logical slide
                    // area with opcode 23.
                    writeOp23(1, group, 0, 0, getWidthUnits(),
                            getHeightUnits(), 0, 0, 0);
                    // The cover lasts one frame less than the transition: at 12 frames per second
                    // one frame is 83 ms, so 500 ms gives 417. If that leaves nothing, the full
                    // duration is used.
                    int delay = transitionDuration - unscaleDuration(1);
                    if (delay <= 0)
                        delay = transitionDuration;
                    // For mapped negative values (53) a transition op with the shortened delay
                    // goes before the cover wait; -1 writes none.
                    if (transition != -1) {
                        if (dontMerge)
                            writeOp25(transition, delay);
                        else
                            writeOp19(transition, delay);
                    }
                    // Waits at least one frame for the cover, then writes cue 1.
                    writeDelay(delay, true);
                    writeCue(1);
                }
            }
            // Positive transitions, including the 53 mapped above, get their op with the full
            // duration. That duration is also left in pendingDelay for the next wait.
            if (transition > 0) {
                if (dontMerge)
                    writeOp25(transition, transitionDuration);
                else
                    writeOp19(transition, transitionDuration);
                this.pendingDelay = transitionDuration;
            }
        }
    }

    /**
     * Closes the current slide: commits shapes, builds the timeline, optionally resets
     * interpolation, waits the slide duration, and marks the end of the series after the last
     * slide. Build errors are printed and reported with the slide number, and the closing steps
     * still run.
     */
    public final void finishSlide() {
        // the slide is the last one when no free slide follows it
        boolean isLast = !isBlocked(slideIndex)
                && (nextFreeSlide(slideIndex, keepAlpha) == slideIndex);

        // Shapes still buffered must reach the stream before the timeline that refers to them is
        // built.
        this.shapeBuffer.commit();

        try {
            this.currentTimeline.build();
        } catch (Exception e) {
            System.out.println("ImSlideWriter.filmFinishSlide caught exception: " + e);
            e.printStackTrace(System.out);
            if (this.listener != null) {
                CodedException error = new CodedException(this.slideIndex, e,
                        Messages
                                .getString("SLIDE_RENDER_ERROR"),
                        2);
                this.listener.onError(error);
            }
        }

        // && binds tighter than ||, so this reads strokeControl || (trackOpen && count > 0).
        if (this.strokeControl ||
                this.trackOpen && this.currentTimeline.getCount() > 0) {
            resetInterpolation();
        }
        // Depth tracking restarts with each slide.
        this.maxValue = null;

        // Waits at least one frame, so even a zero-duration slide takes a frame.
        writeDelay(this.pendingDuration, true);

        // A negative duration, or the last slide with keepAlpha off and skipped items counted,
        // gets an extra layer frame.
        if (this.pendingDuration < 0 || (isLast && !this.keepAlpha && this.skipCount > 0)) {
            beginLayer();
        }

        // "END-1" is placed on the current frame, after the closing wait, and is the target of
        // links that write "END-1".
        if (isLast) {
            writeNamedMarker("END-1");
        }
    }

    /**
     * Only positive durations change, and never below 0: 300 less 500 gives 0. Negative durations
     * stay as they are for finishSlide.
     */
    public final void subtractDuration(int sub) {
        if (this.pendingDuration > 0) {
            int newDuration = this.pendingDuration - sub;
            this.pendingDuration = newDuration > 0 ? newDuration : 0;
        }
    }

    /**
     * Any positive count affects finishSlide on the last slide.
     */
    public final void incrementSkip() {
        this.skipCount++;
    }

    public final boolean isKeepAlpha() {
        return this.keepAlpha;
    }

    public final boolean isCompressImages() {
        return this.compressImages;
    }

    public final boolean isRenderQuality() {
        return this.renderQuality;
    }

    public final float getJpegQuality() {
        return this.jpegQuality;
    }

    //
    // Transitions and effects
    //

    public final void addFilterSlide(boolean secondary, boolean useLeft,
            boolean useRight, int timelineId, int duration, int transition,
            int transitionDuration, boolean dontMerge, boolean advance,
            boolean flagged, int[] intervals, boolean looping, int sub) {
        // A secondary call opens a new timeline under sub and configures it without a base
        // timeline or intervals. It stays current until the next primary call.
        if (secondary) {
            openTimeline(sub);
            this.currentTimeline.configure(useLeft, useRight, null, duration,
                    transition, transitionDuration, advance, null, looping);
        } else {
            // The flag is stored at slideIndex before beginSlide raises it, which is the 0-based
            // position of the slide being started.
            this.slideFlags[this.slideIndex] = flagged;
            this.currentTimeline = this.baseTimeline;
            beginSlide(duration, transition, transitionDuration, dontMerge,
                    flagged);
            // The timeline referred to by timelineId is the one opened by an earlier secondary
            // call with that id, or null if none was opened.
            this.currentTimeline.configure(useLeft, useRight,
                    getTimeline(timelineId), duration, transition,
                    transitionDuration, advance, intervals, looping);
        }
    }

    /**
     * Wraps the image as an EmbeddedImage, passes it through shapeCache.getOrCreate, and places
     * the holder at the image's bounds.
     */
    private SlideTarget embeddedUnit(ImageBounds image,
            boolean sequential) {
        EmbeddedImage hi = new EmbeddedImage(image);
        SlideHolder cachedGraphic = this.shapeCache.getOrCreate(hi);
        Animation anim = Animation.fromBounds(image.getBounds());
        return new SlideShape(cachedGraphic, anim);
    }

    /**
     * Same as embeddedUnit but with a ClipSlide wrapper; addPictureUnit uses it for small rendered
     * fills.
     */
    private SlideTarget imageUnit(ImageBounds image,
            boolean sequential) {
        ClipSlide hg = new ClipSlide(image);
        SlideHolder cachedGraphic = this.shapeCache.getOrCreate(hg);
        Animation anim = Animation.fromBounds(image.getBounds());
        return new SlideShape(cachedGraphic, anim);
    }

    /**
     * Imports a sound from the stream and adds it to the current timeline.
     *
     * @param stream
     *            the input stream from which to read the sound data
     * @param id
     *            the id of the sound
     * @param length
     *            the length of the sound data, in bytes
     */
    public final void addStreamPicture(InputStream stream,
            int id, int length) {
        // Adds the sound to the current timeline unless importSound returned -1.
        int soundId = importSound(stream, id, length);
        if (soundId != -1)
            this.currentTimeline.orderAndClip(soundId, false);
    }

    /**
     * Same as addStreamPicture, with the sequential flag passed on to orderAndClip.
     */
    public final void addStreamPictureFlag(InputStream stream,
            int id, int length, boolean sequential) {

        int soundId = importSound(stream, id, length);
        if (soundId != -1)
            this.currentTimeline.orderAndClip(soundId, sequential);
    }

    public final int importSound(InputStream stream, int id, int length) {
        return importSoundNamed(stream, id, length, null);
    }

    public final int importSoundNamed(InputStream stream, int id, int length,
            String fileName) {
        // Imports a sound once per id and returns its track. A repeated id returns the stored
        // track without reading the stream, and ids are recorded even when the import failed.
        Integer key = new Integer(id);
        Object value = this.soundIds.get(key);
        int soundId = -1;
        if (value == null) {
            int newTrack;
            // With image recording on, the sound goes to a file next to the film and the track
            // only holds a short header.
            if (this.recordImages && this.images != null) {
                newTrack = newTrack(8, (byte) 15);
                soundId = newTrack;
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    // Reads to the end of the stream, not length bytes.
                    for (int n; (n = stream.read(chunk)) != -1;)
                        bytes.write(chunk, 0, n);
                    byte[] buffer = bytes.toByteArray();
                    // The track header is the same for every sound in this mode: op-3 zero then
                    // byte 16.
                    selectTrack(newTrack);
                    writeOp3Zero(0);
                    writeByte(16);
                    finishTrack();

                    // formulate file name
                    String fileType = null;
                    // The extension includes the dot: "song.mp3" gives ".mp3", while "song.",
                    // ".hidden" and names without a dot fall back to ".wav".
                    if (fileName != null) {
                        int index = fileName.lastIndexOf('.');
                        if (index > 0 && index + 1 < fileName.length())
                            fileType = fileName.substring(index);
                    }
                    if (fileType == null || fileType == "")
                        fileType = new String(".wav");
                    // The file is named after the track, such as "12.wav", so sounds with the same
                    // original name do not collide.
                    String resultFileName = Integer.toString(newTrack)
                            + fileType;

                    // The directory is created when missing. Failures while writing the file are
                    // only logged; read failures go to the listener below.
                    File audioPath = new File(
                            PresentationExporter.getAudioPath());
                    if (!audioPath.exists())
                        audioPath.mkdirs();

                    BufferedOutputStream soundStream = null;
                    try {
                        String pathname = audioPath + File.separator
                                + resultFileName;
                        FileOutputStream fos = new FileOutputStream(new File(pathname));
                        soundStream = new BufferedOutputStream(
                                fos);
                        soundStream.write(buffer);
                        soundStream.close();
                    } catch (Exception ex) {
                        log.error(ex.getMessage(), ex);
                    } finally {
                        if (soundStream != null) {
                            try {
                                soundStream.flush();
                                soundStream.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                } catch (IOException e) {
                    // Swallow exception and continue a noop import.
                    log.warn("Exception while importing WAV: " + e.getMessage());
                    if (this.listener != null) {
                        CodedException error = new CodedException(
                                this.slideIndex,
                                e, Messages.getString("COULD_NOT_ADD_SOUND"),
                                2);
                        this.listener.onError(error);
                    }
                }
            } else {
                // Without recording, the data is copied into a new sound track by addSound, and
                // its result is returned.
                newTrack = newTrack(8, (byte) 7);
                soundId = newTrack;
                try {
                    soundId = addSound(stream, newTrack, length);
                } catch (IOException e) {
                    // Swallow exception and continue a noop import.
                    log.warn("Exception while importing WAV: " + e.getMessage());
                    if (this.listener != null)
                    {
                        CodedException error = new CodedException(this.slideIndex,
                                e,
                                Messages.getString("COULD_NOT_ADD_SOUND"),
                                2);
                        this.listener.onError(error);
                    }
                }
            }

            // The stored value is newTrack, so later calls for this id return it even when the
            // first call returned addSound's result.
            this.soundIds.put(key, new Integer(newTrack));
        } else
            soundId = ((Integer) value).intValue();

        return soundId;
    }


    /**
     * Adds a text block to the slides.
     *
     * @param text
     *            the text string for the text block
     * @param xOffset
     *            the integer x-offset for the text block
     * @param yOffset
     *            the integer y-offset for the text block
     * @param width
     *            the width of the text block
     * @param height
     *            the height of the text block
     * @param depth
     *            the z-index for the object; the largest one is kept
     * @return a renderable unit
     */
    public final SlideTarget addTextBlock(String text, int xOffset, 
            int yOffset, int width, int height, float depth)
    {
        // Builds an ImageShape for the text and places it at the given rectangle.
        ImageShape gz = new ImageShape(text, width, height);
        SlideHolder cachedGraphic = shapeCache.getOrCreate(gz);
        Animation anim = Animation.fromRect(xOffset, yOffset, width, height);
        SlideShape poi = new SlideShape(cachedGraphic, anim);
        // Keeps the largest depth of the slide: depths 2, 5 and 3 leave 5.
        if (this.maxValue == null || depth > this.maxValue.floatValue())
            this.maxValue = new Float(depth);
        return poi;
    }

    /**
     * Adds the unit to the current timeline, which may be a secondary one.
     */
    public final void addUnit(SlideTarget unit) {
        this.currentTimeline.addShapeDefault(unit);
    }

    /**
     * Passes the unit to setHead with the sequential flag.
     */
    public final void addUnitFlag(SlideTarget unit, boolean sequential) {
        this.currentTimeline.setHead(unit, sequential);
    }

    public final void addUnitFirst(SlideTarget unit) {
        this.currentTimeline.addShape(unit);
    }

    /**
     * Passes the unit to the timeline's removeShape.
     */
    public final void addUnitLast(SlideTarget unit) {
        this.currentTimeline.removeShape(unit);
    }

    /**
     * Null and empty arrays do nothing; otherwise each unit goes through addUnitFirst in array
     * order.
     */
    public final void addUnitsFront(SlideTarget[] units) {
        if (units == null || units.length == 0)
            return;
        for (int ii = 0; ii < units.length; ++ii) {
            addUnitFirst(units[ii]);
        }
    }

    /**
     * Null and empty arrays do nothing; otherwise each unit goes through addUnitLast in array
     * order.
     */
    public final void addUnitsBack(SlideTarget[] units) {
        if (units == null || units.length == 0)
            return;
        for (int ii = 0; ii < units.length; ++ii) {
            addUnitLast(units[ii]);
        }
    }

    /**
     * The group is added to the timeline before it is returned, so units the caller puts into it
     * afterwards are part of the slide.
     */
    public final ElementGroup createFilterHandle() {
        ElementGroup handle = new ElementGroup(this);
        this.currentTimeline.addShape(handle);
        return handle;
    }

    /**
     * Adds a shape object to the slides.
     *
     * @param xOffset
     *            the integer x-offset for the shape
     * @param yOffset
     *            the integer y-offset for the shape
     * @param shape
     *            the shape to draw
     * @param border
     *            whether the shape has an outline
     * @param extra
     *            the paint for the outline, may be null
     * @return a renderable unit
     */
    public final SlideTarget addShapeUnit(int xOffset, int yOffset, SlideGeometry shape,
            boolean blocked, int duration, float[] poly, int colB, Color colA,
            float colC, boolean border, Color vector, FillPaint extra, float extraAlpha,
            TextStyle prevTrigger, TextStyle nextTrigger) {
        // Builds the shape graphic through buildAnimator and places it at the shape's bounds
        // shifted by the offsets. Fill colour and alpha are always set; outline colour, alpha and
        // paint only with a border.
        SlideHolder cachedGraphic = buildAnimator(shape, blocked, duration, poly,
                colB, border);
        Rectangle2D unit = shape.getBounds();
        // offset to absolute coords on slide
        unit.setRect(xOffset + unit.getX(), yOffset + unit.getY(), unit
                .getWidth(), unit.getHeight());
        // The animation takes the shifted bounds, so a shape at (5,5) with offsets (100,200) sits
        // at (105,205).
        Animation anim = Animation.fromBounds(unit);
        anim.setFillColour(colA);
        anim.setFillAlpha(colC);

        if (border) {
            anim.setPenColour(vector);
            anim.setLineAlpha(extraAlpha);
            if (extra != null) {
                Rectangle2D realbounds = unit;
                // For cut-out shapes the outline paint is sized from getBounds2. The four callout
                // types are sized from their full getBounds instead.
                if (shape instanceof CutoutShape) {
                    if (!(shape instanceof WedgeRectCalloutShape)
                            && !(shape instanceof WedgeRoundRectCalloutShape)
                            && !(shape instanceof Balloon)
                            && !(shape instanceof CloudCalloutShape))
                        realbounds = ((CutoutShape) shape).getBounds2();
                    else
                        realbounds = shape.getBounds();
                }

                // A composite shape whose type name contains "callout" in any case is sized from
                // its first sub-shape, overriding the choice above.
                if (shape instanceof CompositeShape
                        && ((CompositeShape) shape).getShapeType().toLowerCase()
                                .contains("callout")) {
                    realbounds = shape.getShape(0).getBounds2D();
                }

                // The paint is one unit larger than the shape in each direction: 100 by 50 bounds
                // give a 101 by 51 paint.
                if (shape.hasFixedSize()) {
                    extra.setSize(shape.getWidthUnits() + 1L,
                            shape.getHeightUnits() + 1L);
                } else {
                    extra.setSize(realbounds.getWidth() + 1.0, realbounds
                            .getHeight() + 1.0);
                }
                // The paint is registered in the cache before it is attached; the returned holder
                // is not kept.
                this.shapeCache.getOrCreate(extra);
                anim.setPaint(extra);
            }
        }

        return new SlideShape(cachedGraphic, anim, prevTrigger, nextTrigger);
    }

    private SlideTarget createEffectUnit(int posX, int posY, int svgWidth, int svgHeight,
            int stretchWidth, int stretchHeight, int color, int flags,
            boolean smoothing, boolean smoothing2, int pixEffect,
            TextStyle prevTrigger, TextStyle nextTrigger) {
        // Builds an outline graphic of a 100 by 100 unit path and colours its pen from three ints.
        // Each must be 0..255, or the Color constructor throws IllegalArgumentException.
        OutlineSlide shape = new OutlineSlide(flags, 100, 100,
                smoothing2, pixEffect);
        SlideHolder cachedGraphic = this.shapeCache.getOrCreate(shape);
        Animation anim = Animation.fromRect(posX, posY,
                svgWidth, svgHeight);
        anim.setPenColour(new Color(stretchWidth, stretchHeight, color));
        return new SlideShape(cachedGraphic, anim, prevTrigger, nextTrigger);
    }

    /**
     * Adds a picture object to the slides
     *
     * @param svgWidth
     *            the width of the picture
     * @param svgHeight
     *            the height of the picture
     * @param shape
     *            the fill to draw, or null for a plain outline
     * @return a renderable unit
     */
    public final SlideTarget addPictureUnit(int svgX, int svgY, int svgWidth,
            int svgHeight, int width, int height, int duration,
            boolean blocked, FillPaint shape) {
        // Without a fill, width, height and duration become the red, green and blue of the outline
        // pen, with flags 9.
        if (shape == null) {
            return createEffectUnit(svgX, svgY, svgWidth, svgHeight, width,
                    height, duration, 9, blocked,
                    true, 0, null, null);
        } else if (shape instanceof GradientFill
                || shape instanceof ImageFill
                || shape instanceof ImageFillElement
                || shape instanceof PatternFill) {
            // Fills of 1000 square units or more become JPEG data and smaller ones a rendered
            // clip: 40 by 25 (1000) goes to JPEG, 30 by 30 (900) is rendered.
            if (svgWidth * svgHeight >= 1000) {
                return embeddedUnit(shape.encodeJpeg(svgX, svgY,
                        svgWidth, svgHeight,
                        0, jpegQuality, this), blocked);
            } else {
                return imageUnit(shape.renderShape(svgX, svgY, svgWidth,
                        svgHeight, new Rectangle2D.Float(0, 0, svgWidth,
                                svgHeight), this), blocked);
            }
        }
        // Other fills create their own unit.
        return shape.createPaintInstance(svgX, svgY, svgWidth, svgHeight);
    }

    private SlideTarget[][] layoutText(int svgType, RichTextSource block,
            TextStyle prevTrigger, TextStyle nextTrigger, InputStream imageStream,
            int imageLength) {

        // Every svgType takes the default branch, which lays text out with DefaultNodeFactory.
        switch (svgType) {
            default:
                return buildTextUnits(new DefaultNodeFactory(
                        this), block, prevTrigger, nextTrigger, imageStream,
                        imageLength);
        }
    }

    /**
     * Adds the notes text of the current slide: a text track (15-byte header, then a 0 byte and
     * the characters) registered in track 4 under "N" and the slide number.
     */
    public final void addNoteRecord(String text) {
        int recordId = newTrack(8, (byte) 8);
        selectTrack(recordId);
        insertSpace(15);
        writeOp3Zero(0);
        writeOp3Value(200);
        writeOp3Value(50);
        putByte(3);
        putByte(0);
        writeOp3Value(0);
        writeOp3Value(0);
        writeOp3Value(0);
        putByte(255);
        putByte(255);
        putByte(255);
        // The text follows a single 0 byte with no length of its own.
        writeByte(0);
        writeString(text);
        finishTrack();
        // Registered as label type 4 under "N" and the slide number, such as "N3", with the track
        // id less 7.
        addLabel(4, "N" + slideIndex, recordId - 7);
    }

    public final SlideTarget[][] layoutTextBlock(RichTextSource block,
            TextStyle prevTrigger, TextStyle nextTrigger, InputStream imageStream,
            int imageLength) {
        return layoutText(1, block, prevTrigger,
                nextTrigger, imageStream, imageLength);
    }

    /**
     * Copies the block's layout values into layout and returns the glyph source, the row direction
     * as an Integer, and the StreamFactory, in that order. buildTextUnits unpacks them by
     * position.
     */
    private Object[] prepareText(ImageLayoutBase layout,
            RichTextSource block, StyledTextDocument glyphs) {

        // This first scale is replaced further down by the block's baseline value.
        layout.setScale(1.0F);

        layout.setOffset(block.getX(), block.getY());

        layout
                .setSize(1.0F * (block.getWidth()), 1.0F * (block
                        .getHeight()));

        // Values are passed as the code pairs them: isBold into setVisible, letter spacing into
        // setAscent, baseline into setScale, and tracking into setMargin.
        layout.setVisible(block.isBold());

        layout.setClipped(true);

        layout.setSpacing(1.0F * block.getLineHeight());

        layout.setAscent(1.0F * block.getLetterSpacing());

        layout.setScale(1.0F * block.getBaseline());

        layout.setMargin(1.0F * block.getTracking());

        layout.setIndex(block.getRotation());

        layout.setLabel(block.getFontName());

        layout.setAltText(block.getFamily());

        // The rotation origin is the centre (in eighths) divided by 8, less the position. A
        // centre x of 800 at x 10 gives 90.
        layout.setRotation(block.getOpacity() / 8.0F - block
                .getX(), block.getSpread() / 8.0F - block
                .getY());

        layout.setAngle((block.getScale()));

        layout.setFlagged((block.isItalic()));

        // The first border's bottom margin chooses the direction below; with no borders it stays
        // 1000.
        int defaultVal = 1000;
        if (block != null && block.getBorders() != null
                && block.getBorders().length > 0) {
            defaultVal = block.getBorders()[0].getMarginBottom();
        }

        SlideOptions[] settings = block.getBorders();

        TextSpanIterator glyphSource = new DocumentRangeFactory(glyphs);

        // Margins 2 to 6 map to directions 0 to 4 and 1000 stays 1000. Any other value gives -1.
        int direction = -1;
        switch (defaultVal) {
            case 2:
                direction = 0;
                break;
            case 3:
                direction = 1;
                break;
            case 4:
                direction = 2;
                break;
            case 5:
                direction = 3;
                break;
            case 6:
                direction = 4;
                break;
            case 1000:
                direction = 1000;
                break;
            default:
                break;
        }

        // The first border's indent is the build type only when its bottom margin is non-zero;
        // otherwise it is 0.
        int buildType = 0;
        if (settings != null && settings.length > 0) {
            buildType = (settings[0].getMarginBottom() != 0) ? settings[0]
                    .getIndent() : 0;
        }
        StreamFactory movePolicy = new StreamFactory(this,
                buildType);

        Object[] results = new Object[3];
        results[0] = glyphSource;
        results[1] = new Integer(direction);
        results[2] = movePolicy;

        return results;
    }

    /**
     * Lays the block's text out and groups it into rows of units, each row built from one or more
     * source rows. Returns null, after reporting to the listener, when any step throws.
     */
    private SlideTarget[][] buildTextUnits(NodeFactory render, RichTextSource block,
            TextStyle prevTrigger, TextStyle nextTrigger, InputStream imageStream,
            int imageLength) {
        try {
            StyledTextDocument glyphs = block
                    .getFont(1.0F);
            ImageLayoutBase layout = render.createNode(glyphs);
            Object[] pack = prepareText(layout, block, glyphs);
            render.applyEvent(layout, block);

            /**
             * get the data and information from array
             */
            TextSpanIterator glyphSource = (TextSpanIterator) pack[0];
            int direction = ((Integer) pack[1]).intValue();
            ObjectFactory movePolicy = (ObjectFactory) pack[2];

            List rows = new ArrayList();

            // Split on rows and sublist glyph source
            int rowStarts[] = block.getPositions();
            int rowDestinations[] = block.getUnits();

            // Source rows are joined until one whose destination is at most the direction starts a
            // new group. With direction 1 and destinations 0, 2, 1, 0, rows 0 and 1 form one group
            // and rows 2 and 3 one group each.
            TextRange lastRow = null;
            for (int row = 0; row < rowStarts.length
                    && glyphSource.hasNext(); row++) {
                TextRange cur = (TextRange) glyphSource.next();
                // The first row never closes a group, since there is nothing before it.
                if ((rowDestinations[row] <= direction) && row > 0) {
                    // Create source for row.
                    List rowGraphics = new LinkedList();
                    TextSpanIterator source = (TextSpanIterator) movePolicy
                            .create(new Object[] { lastRow });

                    while (source.hasNext()) {
                        SlideTarget poi = layout.getSlide((TextRange) source.next());
                        if (poi != null)
                            poi.setInfo(prevTrigger, nextTrigger);
                        rowGraphics.add(poi);
                    }
                    rows.add(rowGraphics);
                    lastRow = null;
                }

                // TextRange.append returns the joined range, which replaces the one kept so far.
                if (lastRow != null) {
                    lastRow = lastRow.append(cur);
                } else {
                    lastRow = cur;
                }
            }
            // The last group is turned into units here, with the same source as inside the loop.
            if (lastRow != null) {
                // Build final row.
                List rowGraphics = new LinkedList();
                TextSpanIterator source = (TextSpanIterator) movePolicy.create(new Object[] { lastRow });
                while (source.hasNext()) {
                    SlideTarget poi = layout.getSlide((TextRange) source.next());
                    // Every missing font is reported once for each unit in the last row. Nothing
                    // is reported when there is no listener.
                    for (String curFont : (Vector<String>) FallbackFont.drainMissingFonts()) {
                        EncoderError error = new EncoderError(new Exception("The font \"" + curFont
                                + "\" was missing and has been substituted."),
                                resourceBundle.getString("FONT_NOT_FOUND")
                                          + curFont, 1);
                        if (this.listener != null)
                            this.listener.onNotice(error, false);
                    }
                    if (poi != null)
                        poi.setInfo(prevTrigger, nextTrigger);
                    rowGraphics.add(poi);
                }
                rows.add(rowGraphics);
                lastRow = null;
            }
            // Bit 0 of the first border's left margin reverses the order of the rows.
            if (block
                    .getBorders() != null
                    && block
                            .getBorders().length > 0) {
                int type = block.getBorders()[0].getMarginLeft();
                if ((type & 1) == 1) {
                    Collections.reverse(rows);
                }
            }

            // Null units returned by getSlide stay in place in the arrays.
            SlideTarget[][] result = new SlideTarget[rows.size()][];
            Iterator it = rows.iterator();
            for (int i = 0; it.hasNext() && i < result.length; i++) {
                result[i] = (SlideTarget[]) ((List) it.next()).toArray(new SlideTarget[0]);
            }
            return result;
        } catch (Exception e) {
            // The error carries the current slide number; with no listener the failure is silent
            // and null is returned.
            if (this.listener != null) {
                CodedException error = new CodedException(this.slideIndex,
                        e, Messages.getString("STR_233"), 2);
                this.listener.onError(error);
            }
            return null;
        }
    }

    // add animated text
    public final void applyTextAnimation(RichTextSource block, SlideTarget[][] units,
            InputStream imageStream, int imageLength) {

        // Adds the rows of text units to the current timeline, each possibly preceded by its own
        // copy of the block's effect. Timing depends on the first border's settings. Errors are
        // reported with the slide number and stop the rest of the rows.
        try {

            SlideOptions[] settings = block.getBorders();

            SlideOptions individualSettings = null;
            AnimationTrack effect = null;

            if (settings != null && settings.length > 0) {

                // Find effect.

                individualSettings = settings[0];

                // A single EffectSettings border gives one SlideAnimation; otherwise an
                // AnimatedElement covers all borders, with the first border's right margin as its
                // count.
                if (settings.length == 1 && individualSettings instanceof EffectSettings) {

                    effect = new SlideAnimation(this, individualSettings);

                } else {

                    effect = new AnimatedElement(this, settings,
                            individualSettings.getMarginRight());
                }

                // A bulleted first border with a sound stream imports the sound under the border's
                // tab stop as id, then sets it as the effect's order and enables sound; italic
                // also clips it.
                if (individualSettings.isBulleted() && imageStream != null) {
                    int soundId = importSound(imageStream, individualSettings
                            .getTabStop(), imageLength);
                    effect.setOrder(soundId);
                    if (individualSettings.isItalic())
                        effect.clip();
                    effect.setSoundEnabled(true);
                }

            } else {

                effect = new SlideAnimation(this);
            }

            // setup effect configuration
            boolean shouldCue = settings != null && effect != null
                    && individualSettings != null
                    && individualSettings.getMarginBottom() != 0;
            // Synchronous means every unit gets an effect and the effects overlap; only indents 1
            // and 2 qualify.
            boolean synchronous = shouldCue
                    && ((individualSettings.getIndent() == 2)
                            || (individualSettings.getIndent() == 1));
            // Bit 0x4000 of the left margin, plus a reversed build or a bottom margin of 1 without
            // synchronous mode.
            boolean reverses = shouldCue
                    && ((individualSettings.getMarginLeft() & 0x4000) == 0x4000)
                    && (block.isBuildReversed() || (individualSettings.getMarginBottom() == 1 && !synchronous));
            boolean cues = shouldCue
                    && individualSettings.getMarginBottom() == 1;
            // In the staged case, no per-unit effects are added at all.
            boolean staged = shouldCue && reverses && cues
                    && !synchronous;

            // Delay accumulated over the previous rows
            int moveDelay = 0;

            // moveDelay carries the last cued delay of earlier rows, so each row starts after the
            // one before it.
            for (int row = 0; row < units.length; row++) {

                int curDelay = 0;

                if (units[row] != null) {

                    Iterator glyphs = Arrays.asList(units[row]).iterator();
                    boolean firstUnit = true;
                    int unitIndex = 1;

                    while (glyphs.hasNext()) {

                        SlideTarget glyph = (SlideTarget) glyphs.next();

                        // Each non-null unit gets its own copy of the effect, placed just before
                        // the unit.
                        if (glyph != null && shouldCue && !staged) {

                            AnimationTrack unitEffect = effect
                                    .copy();
                            // Only the first unit of a row animates, and none do when synchronous,
                            // cued and reversed together.
                            if (!firstUnit || (synchronous && cues
                                            && reverses))
                                unitEffect.setAnimated(false);

                            if (synchronous) {
                                if (individualSettings instanceof AnimEffect) {
                                    // The step is the effect duration times the text delay
                                    // percentage, replaced by the delay frames when those are
                                    // positive. Duration 20 at 10 percent gives a step of 2.
                                    double step = unitEffect.getDuration()
                                            * ((AnimEffect) individualSettings).getAnimTextDelay() / 100.0;
                                    int frames = ((AnimEffect) individualSettings).getDelayFrames();
                                    if (frames > 0) {
                                        step = frames;
                                    }
                                    // The unit delay grows by one step per unit: base 0 and step 2
                                    // give 2, 4 and 6 for the first three units. With cues each
                                    // unit also records delay + step (4, 6, 8), and the last value
                                    // is added to later rows.
                                    int delay = (int) Math.round(unitEffect.getDelay() + unitIndex * step);
                                    if (cues) {
                                        curDelay = (int) Math.round(delay + step);
                                        delay += moveDelay;
                                    }
                                    unitEffect.setDelay(delay);
                                } else if (individualSettings.getIndent() == 1) {
                                    // Indent 1 halves the duration and indent 2 quarters it; units
                                    // after the first start without delay.
                                    unitEffect.setDuration(unitEffect.getDuration() / 2);
                                    unitEffect.setDelay(firstUnit ? unitEffect.getDelay() : 0);
                                } else if (individualSettings.getIndent() == 2) {
                                    unitEffect.setDuration(unitEffect.getDuration() / 4);
                                    unitEffect.setDelay(firstUnit ? unitEffect.getDelay() : 0);
                                }
                            }

                            currentTimeline.addItem(unitEffect);
                        }

                        // Every entry, null or not, is added to the timeline after its effect.
                        currentTimeline.addShapeDefault(glyph);
                        firstUnit = false;
                        unitIndex++;
                    }
                    moveDelay += curDelay;
                }
            }

        } catch (Exception e) {
            if (this.listener != null) {
                CodedException error = new CodedException(this.slideIndex,
                        e, Messages.getString("STR_233"), 2);
                this.listener.onError(error);
            }
        }
    }

    /**
     * Adds a default SlideAnimation to the current timeline.
     */
    public final void addDefaultFilter() {
        currentTimeline.addItem(new SlideAnimation(this));
    }

    /**
     * cues goes to the AnimatedElement as its count.
     */
    public final void addGroupUnit(SlideOptions[] s, int cues) {
        AnimatedElement ai = new AnimatedElement(this, s, cues);
        currentTimeline.addItem(ai);
    }

    /**
     *
     * Add a single effect
     *
     * @param settings -
     *            effect configuration
     */
    public final void addSingleUnit(SlideOptions settings) {
        SlideAnimation ai = new SlideAnimation(this, settings);
        currentTimeline.addItem(ai);
    }

    /**
     * Replaces any timeline already stored under id and makes the new one current until the next
     * primary slide.
     */
    private void openTimeline(int id) {
        if (this.timelines == null)
            this.timelines = new HashMap(1);
        TimelineBuilder timeline = new TimelineBuilder(this, true);
        this.timelines.put(new Integer(id), timeline);

        // switch to reference the new timeline
        this.currentTimeline = timeline;
    }

    /**
     * Returns null when no secondary timeline was opened under id.
     */
    private final TimelineBuilder getTimeline(int id) {
        TimelineBuilder result = null;
        if (this.timelines != null)
            result = (TimelineBuilder) this.timelines.get(new Integer(id));
        return result;
    }

    /**
     * Finds pattern in data between offset and offset + length. A match cut off by the end is also
     * returned: "msO" at the end of the range counts as a match for "msOG". pattern must not be
     * empty.
     */
    private final static int indexOfBytes(byte[] data, int offset,
            int length, byte[] pattern) {
        int limit = offset + length;
        int pl = pattern.length;
        byte firstByte = pattern[0];
        int pi;
        // After a partial match the scan moves back to one past where it started, so overlapping
        // matches are not skipped.
        for (int si = offset; si < limit; si = si - pi + 1) {
            pi = 0;
            while (si < limit && pi < pl && data[si] == pattern[pi]) {
                ++si;
                ++pi;
            }
            // A match that runs up to the end of the data is returned too
            if (si == limit || pi == pl)
                return si - pi;
        }
        return -1;
    }

    /**
     * Extract the GIF data that follows an "msOG" tag, or null if there is
     * none.
     */
    final static private byte[] extractGifData(byte[] stream) {
        // Finds the tag, reads the 4 bytes before it as a big-endian length, and copies that
        // length less 11 from 15 bytes after the tag start. Bytes 00 00 01 00 before the tag give
        // 256 - 11 = 245 bytes.
        byte[] result = null;
        byte[] macintoshGif = new byte[] { 'm', 's', 'O', 'G' };
        int mac = indexOfBytes(stream, 0, stream.length, macintoshGif);
        // The tag must be at least 4 bytes into the data so the length bytes exist.
        if (mac >= 4) {
            int headerLength = 11;
            int size = ((stream[mac - 1] & 0xFF)
                    + ((stream[mac - 2] & 0xFF) << 8)
                    + ((stream[mac - 3] & 0xFF) << 16) + ((stream[mac - 4] & 0xFF) << 24))
                    - headerLength;
            int offset = mac + (headerLength + macintoshGif.length);
            // At least 6 bytes must remain for the signature check, and the block must end inside
            // the data. A tag cut off at the end of the data fails here.
            if (size >= 6 && offset <= stream.length
                    && size <= stream.length - offset) {
                result = new byte[size];
                System.arraycopy(stream, offset, result, 0, size);
                // Validate that the encapsulated binary stream is in fact GIF data
                if (!isGifData(result))
                    result = null;
            }
        }
        return result;
    }

    /**
     * Checks the GIF87a and GIF89a signatures; the array needs at least 6 bytes, which
     * extractGifData ensures.
     */
    final static private boolean isGifData(byte[] stream) {
        boolean result = false;
        if (stream[0] == 'G' && stream[1] == 'I' && stream[2] == 'F'
                && stream[3] == '8' && (stream[4] == '7' || stream[4] == '9')
                && stream[5] == 'a')
            result = true;
        return result;
    }

    /**
     * Builds a graphic from a picture: metafiles are rasterized, GIF data is
     * decoded frame by frame, and the result is cropped, scaled, rotated and
     * stored as PNG or JPEG data.
     */
    public final SlideHolder buildGraphic(BaseElement picture, boolean advance,
            ElementBounds border) {
        // Returns a cached holder for the picture, or null when it is unsupported, cannot be
        // decoded, is empty after cropping, or processing fails. picture.releaseData runs only
        // when decoding and processing finish without an exception.
        SlideHolder result = null;
        // Unsupported types are only logged and give null.
        if (picture.isUnsupported()) {
            System.out
                    .println("WARNING:  Use of unsupported graphic type");
        } else {
            Image image = null;
            Image[] frames = null;
            int duration = 0;
            int width = 0, height = 0;
            byte[] data = picture.getData();
            boolean isGif = false;

            try {
                // Metafiles are rasterized at a size derived from the picture's size, reduced to
                // below twice the slide size.
                if (picture.isWmf() || picture.isEmf()
                        || picture.isPict()) {

                    Dimension size = picture.getNativeSize();
                    if (size != null) {
                        width = size.width;
                        height = size.height;
                    }
                    // The native size, or 0 by 0 when unknown, is stored before getSize is read.
                    picture.dimension = new Dimension(width, height);

                    width = picture.getSize().width;
                    height = picture.getSize().height;

                    // Halve the size until it is below twice the slide size
                    int maxWidth = getWidthUnits() * 2;
                    int maxHeight = getHeightUnits() * 2;

                    // Both sides are halved together, keeping the aspect ratio. On a 720 by 540
                    // slide the limit is 1440 by 1080, so 3000 by 1000 becomes 1500 by 500 and
                    // then 750 by 250.
                    while (width >= maxWidth || height >= maxHeight) {
                        width /= 2;
                        height /= 2;
                    }

                    image = decodeImage(picture, width, height);
                } else if (!picture.isJpeg() && !picture.isWrappedGif()
                        && !picture.isGif()) {
                    // Other types bring their own image, if any.
                    if (picture.hasImage()) {
                        image = picture.getImage();
                        if (image != null) {
                            width = image.getWidth(null);
                            height = image.getHeight(null);
                        }
                    }
                } else {
                    byte[] bytes = null;
                    if (picture.isWrappedGif()) {
                        bytes = extractGifData(data);
                    } else if (picture.isGif()) {
                        bytes = data;
                    }
                    if ((picture.isWrappedGif() || picture
                            .isGif()) && bytes != null) {
                        // Pictures found to hold GIF data are retyped to 78 before decoding.
                        picture
                                .setType((byte) 78);

                        // Decode the GIF frames
                        ByteArrayInputStream stream = new ByteArrayInputStream(
                                bytes);

                        GifDecoder animator = new GifDecoder();
                        animator.read(new BufferedInputStream(stream));

                        int frameCount = animator.getFrameCount();
                        if (frameCount > 0) {
                            int totalDelay = 0;
                            frames = new Image[frameCount];
                            for (int ii = 0; ii < frameCount; ++ii) {
                                frames[ii] = animator
                                        .getFrame(ii);
                                totalDelay += animator.getDelay(ii);
                            }
                            // The frame delays are averaged and treated as milliseconds: 3 frames
                            // of 100 at 12 frames per second give 300 * 12 / 3 / 1000 = 1.2,
                            // rounded to 1 frame.
                            duration = Math.round((float) totalDelay * getTiming()
                                    / frameCount / 1000.0F);
                        }
                    }
                    // The first frame is used for size and colour work. A one-frame GIF drops its
                    // frame array so it takes the still-image path.
                    if (frames != null) {
                        // Use the first GIF frame as the basis for further
                        // graphic operations
                        image = frames[0];
                        // Save some space if there is only a single frame
                        if (frames.length == 1)
                            frames = null;
                        width = image.getWidth(null);
                        height = image.getHeight(null);
                    }
                    // Data that was not decoded as GIF frames is loaded through the toolkit. isGif
                    // marks wrapped GIFs so they are later stored as PNG even if their type says
                    // JPEG.
                    if (image == null) {
                        if (picture.isWrappedGif()) {
                            isGif = true;
                            image = Toolkit.getDefaultToolkit().createImage(
                                    data);
                        } else {
                            image = Toolkit.getDefaultToolkit().createImage(
                                    data);
                        }
                        // ImageIcon loads the image before reporting its status. This path calls
                        // the listener without a null check, so a listener is needed whenever
                        // images can fail.
                        if (new ImageIcon(image).getImageLoadStatus() == MediaTracker.ERRORED) {
                            Exception error = new Exception();
                            this.listener.onFailure(this.slideIndex,
                                    error, "Could not import bitmap image.",
                                    2);
                            System.out
                                    .println("WARNING:could not import bitmap image");
                        } else {
                            // Spins until the toolkit reports a size, then waits for full loading.
                            // MediaTracker takes a Component, so this writer is one through its
                            // superclasses.
                            while ((width = image.getWidth(this)) < 0) {
                            }
                            while ((height = image.getHeight(this)) < 0) {
                            }
                            MediaTracker tracker = new MediaTracker(this);
                            tracker.addImage(image, 0);
                            tracker.waitForID(0);
                        }
                    }
                    if (image != null) {
                        picture.dimension = new Dimension(width, height);
                    }
                }
                if (image != null) {
                    // Images are converted to BufferedImage so the colour operations can work on
                    // them; animated frames are converted one by one.
                    if (picture.isBilevel() || picture.isGrayscale()
                            || picture
                                    .isAdjusted()) {
                        // Convert to buffered image for band ops
                        if (frames != null) {
                            for (int ii = 0; ii < frames.length; ++ii) {
                                frames[ii] = ImageUtil
                                        .toBufferedImage(frames[ii]);
                            }
                        } else {
                            image = ImageUtil
                                    .toBufferedImage(image);
                        }
                        if (picture
                                .isAdjusted()) {
                            float c = picture
                                    .getContrast();
                            float b = picture
                                    .getBrightness();
                            // Indexed images only get their palette remapped, which keeps their
                            // indexes; other images go through BrightnessContrastFilter.
                            if ((frames != null && ((BufferedImage) frames[0])
                                    .getColorModel() instanceof IndexColorModel)
                                    || (((BufferedImage) image).getColorModel() instanceof IndexColorModel)) {
                                if (frames != null) {
                                    for (int ii = 0; ii < frames.length; ++ii) {
                                        frames[ii] = remapIndexed(
                                                (BufferedImage) frames[ii], c, b);
                                    }
                                } else {
                                    image = remapIndexed(
                                            (BufferedImage) image, c, b);
                                }
                            } else {
                                if (frames != null) {
                                    for (int ii = 0; ii < frames.length; ++ii) {
                                        frames[ii] = applyContrast(
                                                (BufferedImage) frames[ii], c, b);
                                    }
                                } else {
                                    image = applyContrast(
                                            (BufferedImage) image, c, b);
                                }
                            }
                        }
                        // Grayscale conversion runs after the contrast step, and the threshold
                        // below runs last.
                        if (picture
                                .isGrayscale()) {
                            BufferedImageOp op = new ColorConvertOp(
                                    ColorSpace
                                            .getInstance(ColorSpace.CS_GRAY),
                                    null);
                            if (frames != null) {
                                for (int ii = 0; ii < frames.length; ++ii) {
                                    frames[ii] = op
                                            .filter(
                                                   (BufferedImage) frames[ii],
                                                    null);
                                }
                            } else {
                                image = op.filter(
                                        (BufferedImage) image, null);
                            }
                        }
                        // Bilevel pictures are thresholded at 128 into 0 and 255.
                        if (picture
                                .isBilevel()) {
                            BufferedImageOp op = new ThresholdFilter(
                                    128, 0, 255);
                            if (frames != null) {
                                for (int ii = 0; ii < frames.length; ++ii) {
                                    frames[ii] = op.filter(
                                            (BufferedImage) frames[ii], null);
                                }
                            } else {
                                image = op.filter(
                                        (BufferedImage) image, null);
                            }
                        }
                    }
                    // Bounds are scaled with the active scale whenever the main scale is not 1.
                    Dimension bounds = picture.getSize();
                    CropInsets crop = picture.getCrop();
                    // Scale the bounds
                    if (isScaled()) {
                        bounds.width = scaleActiveX(bounds.width);
                        bounds.height = scaleActiveY(bounds.height);
                    }
                    // Uncropped JPEG data that fits is embedded as it is
                    if (picture.isJpeg()
                            && !renderFlag && crop.top == 0.0F
                            && crop.left == 0.0F && crop.bottom == 0.0F
                            && crop.right == 0.0F
                            && (width - bounds.width) <= 2
                            && (height - bounds.height) <= 2) {
                        // JPEG data is embedded as it is when renderFlag is off, nothing is
                        // cropped, and the image is at most 2 pixels larger than its bounds
                        // (smaller images pass too). 402 by 300 in 400 by 300 bounds is embedded;
                        // 410 by 300 is re-encoded.
                        if (width > 0 && height > 0) {
                            EmbeddedImage hi = new EmbeddedImage(data);
                            result = this.shapeCache.getOrCreate(hi);
                        }
                    } else {
                        // Animated pictures become a sequence of PNG frames, each clipped to the
                        // bounds and shifted by the left and top crop.
                        if (frames != null) {
                            // Animated data: every frame is stored as PNG
                            int tc = picture
                                    .getTransparentColor();
                            // A transparent colour of 0 or more becomes the opaque ARGB key for
                            // clearColor; below 0 it disables clearing.
                            int trans = (tc < 0 ? 0x00000000
                                    : 0xFF000000 | tc);
                            boolean clip = false;
                            // Limit size
                            if (width > bounds.width) {
                                width = bounds.width;
                                clip = true;
                            }
                            if (height > bounds.height) {
                                height = bounds.height;
                                clip = true;
                            }
                            // Bounds of zero or less in either direction give no graphic.
                            if (width > 0 && height > 0) {
                                int sx = (int) (width * crop.left);
                                int sy = (int) (height * crop.top);
                                byte[][] gifFrames = new byte[frames.length][];

                                for (int ii = 0; ii < frames.length; ++ii) {
                                    Image srcImg = frames[ii];
                                    // Each source frame is released once read, and its slot
                                    // cleared, to free memory while the remaining frames are
                                    // encoded.
                                    if (!(frames[ii] instanceof BufferedImage))
                                        frames[ii].flush();
                                    frames[ii] = null;
                                    BufferedImage scaled = new BufferedImage(
                                            width, height,
                                            BufferedImage.TYPE_INT_ARGB);
                                    Graphics2D graphics = scaled.createGraphics();
                                    int waiting = 0;
                                    applyRenderHints(graphics);
                                    // When clipping, the frame is drawn scaled to the clipped size
                                    // instead of at its own size.
                                    if (clip) {
                                        while (!graphics.drawImage(srcImg,
                                                -sx, -sy, width, height, null)) {
                                            // drawImage returns false until the image is fully
                                            // available. After 6000 tries of 10 ms (about 60 s)
                                            // the picture gives up, and the generic handler at the
                                            // end prints the error and returns null.
                                            if (waiting > 6000) {
                                                throw new Exception(
                                                        "Image process Time Out");
                                            }
                                            waiting++;
                                            Thread.sleep(10L);
                                        }
                                    } else {
                                        while (!graphics.drawImage(srcImg,
                                                -sx, -sy, null)) {
                                            if (waiting > 6000) {
                                                throw new Exception(
                                                        "Image process Time Out");
                                            }
                                            waiting++;
                                            Thread.sleep(10L);
                                        }
                                    }
                                    graphics.dispose();
                                    // Pixels exactly equal to the key colour become fully
                                    // transparent before PNG encoding.
                                    if (trans != 0) {
                                        int[] rgb = scaled.getRGB(0, 0, width,
                                                height, null, 0, width);
                                        clearColor(rgb, trans);
                                        scaled
                                                .setRGB(0, 0, width, height,
                                                        rgb, 0, width);
                                    }
                                    ByteArrayOutputStream gifWriter = new ByteArrayOutputStream();
                                    ImageIO.write(scaled, "png", gifWriter);
                                    gifWriter.flush();
                                    gifFrames[ii] = gifWriter.toByteArray();
                                    scaled.flush();
                                }
                                // The frame delay worked out above becomes the sequence's
                                // duration.
                                AnimationSequence anim = new AnimationSequence(
                                        gifFrames, duration);
                                anim.setRange(width, height);
                                result = this.shapeCache.getOrCreate(anim);
                            }
                        } else { // (frames == null)
                            // Still pictures are cropped, limited to the bounds, then stored as
                            // PNG, or as JPEG for JPEG sources without a transparent colour.
                            int tc = picture.getTransparentColor();
                            int trans = (tc < 0 ? 0x00000000
                                    : 0xFF000000 | tc);
                            boolean isJpeg = picture.isJpeg();
                            // Crop fractions become pixels: 200 by 100 with left and right 0.1,
                            // top 0 and bottom 0.5 give x 20, y 0, width 160 and height 50.
                            int sx = (int) (width * crop.left);
                            int sy = (int) (height * crop.top);
                            int sw = (int) (width * (1f - crop.right - crop.left));
                            int sh = (int) (height * (1f - crop.bottom - crop.top));
                            // The image is cropped only when the rectangle differs from the full
                            // image.
                            if (sx != 0 || sy != 0 || sw != width
                                    || sh != height) {
                                CropFilter filter = new CropFilter(sx, sy, sw,
                                        sh);
                                if (image instanceof BufferedImage)
                                    image = filter
                                            .filter(
                                                    (BufferedImage) image,
                                                    null);
                                else
                                    image = filter
                                            .filter(
                                                    ImageUtil
                                                            .toBufferedImage(image),
                                                    null);

                            }
                            // The cropped size is reduced to the bounds, and clip records that the
                            // image needs resampling.
                            boolean clip = false;
                            // Limit size
                            if (sw > bounds.width) {
                                sw = bounds.width;
                                clip = true;
                            }
                            if (sh > bounds.height) {
                                sh = bounds.height;
                                clip = true;
                            }
                            if (sw > 0 && sh > 0) {
                                // JPEG output only suits JPEG sources with no colour to make
                                // transparent, since JPEG has no alpha.
                                boolean encodeJpeg = isJpeg && trans == 0;

                                // The PNG path is drawn onto an ARGB canvas so transparency
                                // survives.
                                if (!encodeJpeg || isGif) {
                                    if (clip) {
                                        image = ImageUtil.scale(
                                                sw, sh, image);
                                    }
                                    BufferedImage scaled = new BufferedImage(
                                            sw, sh, BufferedImage.TYPE_INT_ARGB);
                                    Graphics2D imageGraphics = scaled
                                            .createGraphics();
                                    applyRenderHints(imageGraphics);
                                    int waiting = 0;
                                    while (!imageGraphics.drawImage(image, 0, 0,
                                            null)) {
                                        if (waiting > 6000) {
                                            throw new Exception(
                                                    "Image process Time Out");
                                        }
                                        waiting++;
                                        Thread.sleep(10L);
                                    }
                                    imageGraphics.dispose();

                                    // Rotate image, as necessary
                                    if (border != null) {
                                        // A rotation that is not a multiple of 360 is applied to
                                        // the pixels. The canvas grows to the bounding box of the
                                        // rotated image, about 50 by 100 for a 100 by 50 image
                                        // turned 90 degrees.
                                        int rotation = border.getRotation();
                                        if (rotation
                                                % 360 != 0) {
                                            Rectangle r = AffineTransform
                                                    .getRotateInstance(
                                                            Math
                                                                    .toRadians(rotation))
                                                    .createTransformedShape(
                                                            new Rectangle(0, 0,
                                                                    sw, sh))
                                                    .getBounds();
                                            int w = (int) r.getWidth();
                                            int h = (int) r.getHeight();
                                            AffineTransform xform = new AffineTransform();
                                            xform = AffineTransform
                                                    .getRotateInstance(Math
                                                            .toRadians(rotation),
                                                            w / 2, h / 2);
                                            // The image is first centred on the new canvas, then
                                            // rotated about the canvas centre.
                                            xform.translate(w / 2 - sw / 2, h
                                                    / 2 - sh / 2);
                                            AffineTransformOp op = new AffineTransformOp(
                                                    xform,
                                                    AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
                                            BufferedImage newScaled = new BufferedImage(
                                                    w,
                                                    h,
                                                    BufferedImage.TYPE_INT_ARGB);
                                            op.filter(scaled, newScaled);
                                            scaled = newScaled;
                                            sw = w;
                                            sh = h;
                                        }
                                    }
                                    if (trans != 0) {
                                        int[] rgb = scaled.getRGB(0, 0, sw, sh,
                                                null, 0, sw);
                                        clearColor(rgb, trans);
                                        scaled
                                                .setRGB(0, 0, sw, sh, rgb, 0,
                                                        sw);
                                    }
                                    ByteArrayOutputStream pngWriter = new ByteArrayOutputStream();
                                    ImageIO.write(scaled, "png", pngWriter);
                                    pngWriter.flush();
                                    // The clip records the pre-crop width and height, not the
                                    // cropped or rotated size.
                                    ClipSlide hg = new ClipSlide(
                                            pngWriter.toByteArray());
                                    ((SlideElement) hg).setDimensions(width, height);
                                    result = this.shapeCache
                                            .getOrCreate(hg);
                                    scaled.flush();
                                }
                                if (encodeJpeg) {
                                    // With pureStroke, images over 480000 pixels are shrunk by the
                                    // square root of the ratio: 1200 by 800 (960000) uses 0.707
                                    // and becomes about 848 by 565.
                                    if (pureStroke
                                            && sw * sh > 60 * 8 * 1000) {
                                        double r = Math
                                                .sqrt(60 * 8 * 1000
                                                        / ((double) (sw * sh)));
                                        sw *= r;
                                        sh *= r;
                                        clip = true;
                                    }
                                    // Resample, as necessary
                                    if (clip) {
                                        image = ImageUtil.scale(
                                                sw, sh, image);
                                    }
                                    // With smoothing set, the image is dithered before being drawn
                                    // for JPEG encoding.
                                    if (smoothing) {
                                        DitherFilter filter = new DitherFilter();
                                        if (image instanceof BufferedImage)
                                            image = filter
                                                    .filter(
                                                            (BufferedImage) image,
                                                            null);
                                        else
                                            image = filter
                                                    .filter(
                                                            ImageUtil
                                                                    .toBufferedImage(image),
                                                            null);

                                    }
                                    // An RGB canvas without alpha, matching JPEG output.
                                    BufferedImage scaled = new BufferedImage(
                                            sw, sh, BufferedImage.TYPE_INT_RGB);
                                    Graphics2D imageGraphics = scaled
                                            .createGraphics();
                                    RenderingHints hints = createHints(imageGraphics);
                                    int waiting = 0;
                                    while (!imageGraphics.drawImage(image, 0, 0,
                                            null)) {
                                        if (waiting > 6000) {
                                            throw new Exception(
                                                    "Image process Time Out");
                                        }
                                        waiting++;
                                        Thread.sleep(10L);
                                    }
                                    imageGraphics.dispose();
                                    if (border != null) {
                                        int rotation = border.getRotation();
                                        if (rotation
                                                % 360 != 0) {
                                            Rectangle r = AffineTransform
                                                    .getRotateInstance(
                                                            Math
                                                                    .toRadians(rotation))
                                                    .createTransformedShape(
                                                            new Rectangle(0, 0,
                                                                    sw, sh))
                                                    .getBounds();
                                            int w = (int) r.getWidth();
                                            int h = (int) r.getHeight();
                                            AffineTransform xform = new AffineTransform();
                                            xform = AffineTransform
                                                    .getRotateInstance(Math
                                                            .toRadians(rotation),
                                                            w / 2, h / 2);
                                            xform.translate(w / 2 - sw / 2, h
                                                    / 2 - sh / 2);
                                            AffineTransformOp op = new AffineTransformOp(
                                                    xform, hints);
                                            BufferedImage newScaled = new BufferedImage(
                                                    w,
                                                    h,
                                                    BufferedImage.TYPE_INT_RGB);
                                            op.filter(scaled, newScaled);
                                            scaled = newScaled;
                                        }
                                    }
                                    ByteArrayOutputStream jpegWriter = new ByteArrayOutputStream();
                                    JPEGImageEncoder encoder = JPEGCodec
                                            .createJPEGEncoder(jpegWriter);

                                    JPEGEncodeParam param = encoder
                                            .getDefaultJPEGEncodeParam(
                                                    scaled);
                                    // Quality is the fraction derived from the constructor's
                                    // percentage.
                                    param.setQuality(getJpegQuality(), false);
                                    encoder.setJPEGEncodeParam(param);
                                    encoder.encode(scaled);
                                    scaled.flush();
                                    byte[] jpegBytes = jpegWriter.toByteArray();
                                    EmbeddedImage hi = new EmbeddedImage(jpegBytes);
                                    result = this.shapeCache.getOrCreate(hi);
                                }
                                // The source image is released once encoded.
                                image.flush();
                            }
                        }
                    }
                } else {
                    // Reached when no image could be produced, for example a metafile of size 0;
                    // the failure is reported without an exception.
                    this.listener.onFailure(this.slideIndex, null,
                            "Could not import bitmap image.",
                            2);
                }
                // No reuse allowed
                picture.releaseData();
            } catch (IOException e) {
                // Read, index and interrupt failures are reported to the listener and logged; any
                // other exception is only printed, and the result stays null.
                this.listener.onFailure(this.slideIndex, e,
                        "Could not import bitmap image.", 2);
                System.out
                        .println("WARNING:could not import bitmap image");
            } catch (ArrayIndexOutOfBoundsException e) {
                this.listener.onFailure(this.slideIndex, e,
                        "Could not import bitmap image.", 2);
                System.out
                        .println("WARNING:could not import bitmap image");
            } catch (InterruptedException e) {
                this.listener.onFailure(this.slideIndex, e,
                        "Could not import bitmap image.", 2);
                System.out
                        .println("WARNING:could not import bitmap image");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The rotation is also recorded on the holder, including for pictures whose pixels were
        // already rotated above.
        if (border != null) {
            int rotation = border.getRotation();
            if (rotation % 360 != 0) {
                if (result != null) {
                    result.setRotation(rotation);
                }
            }
        }
        return result;
    }

    /**
     * Builds a new 8-bit palette with each colour channel remapped and alpha unchanged.
     */
    public static final IndexColorModel remapColorModel(
            IndexColorModel colorMap, float c, float b) {
        int mapLength = colorMap.getMapSize();
        byte[] reds = new byte[mapLength];
        byte[] greens = new byte[mapLength];
        byte[] blues = new byte[mapLength];
        byte[] alphas = new byte[mapLength];
        colorMap.getReds(reds);
        colorMap.getGreens(greens);
        colorMap.getBlues(blues);
        colorMap.getAlphas(alphas);
        remapPalette(reds, c, b);
        remapPalette(greens, c, b);
        remapPalette(blues, c, b);
        return new IndexColorModel(8, mapLength, reds, greens, blues, alphas);
    }

    /** Applies value * c + b to every entry, clamped to 0..255. */
    public static final void remapPalette(byte[] values, float c, float b) {
        // Example: contrast 1.5 and brightness -20 turn 100 into 130 and 200 into 280, clamped to
        // 255.
        for (int ii = 0; ii < values.length; ++ii) {
            int value = (values[ii] & 0xFF);
            int newValue = Math.round(value * c + b);
            if (newValue < 0)
                newValue = 0;
            else if (newValue > 255)
                newValue = 255;
            values[ii] = (byte) newValue;
        }
    }

    /**
     * The new image reuses the source raster, so pixel indexes are kept and only the palette
     * changes.
     */
    public static final BufferedImage remapIndexed(BufferedImage image, float c,
            float b) {
        IndexColorModel colorMap = (IndexColorModel) image.getColorModel();
        IndexColorModel newModel = remapColorModel(colorMap, c, b);
        return new BufferedImage(newModel, image.getRaster(), false, null);
    }

    /**
     * Passing null as destination lets the filter create the result image.
     */
    public static final BufferedImage applyContrast(BufferedImage image, float c,
            float b) {
        BufferedImageOp op = new BrightnessContrastFilter(c, b);
        return op.filter(image, null);
    }

    /**
     * Rasterizes WMF, EMF or PICT data at the given size. Returns null for a non-positive size,
     * missing data, a read error, or no pixels.
     */
    private Image decodeImage(BaseElement picture, int width, int height) {
        Image image = null;
        byte[] data = picture.getData();
        if (!(width <= 0 || height <= 0 || data == null)) {
            int[] pixels = null;
            try {
                if (picture.isWmf()) {
                    pixels = impImage.readWMF(data, width, height,
                            this.listener, this.slideIndex);
                } else if (picture.isEmf()) {
                    pixels = impImage.readEMF(data, width, height,
                            this.listener, this.slideIndex);
                } else {
                    pixels = PictReader.read(
                            new ByteArrayInputStream(data), width, height);
                }
            } catch (IOException e) {
                pixels = null;
            }
            // The palette comes from ImpImage.paletteGet over the pixels with 256 and -1 and is
            // used to build the image.
            if (pixels != null) {
                IndexColorModel transparentPalette = ImpImage
                        .paletteGet(pixels, 256, -1);
                image = impImage.rgb2image(pixels, width, height,
                        transparentPalette);
            }
        }
        return image;
    }

    /**
     * Works out the part of the picture to show when the requested crop differs from the crop
     * already applied to the picture data. Returns a ShapeStyle, which callers use as an
     * Animation, holding the bounds, a clip in 1024ths, and duration as rotation. Returns null
     * when nothing remains visible.
     */
    public static final ShapeStyle
        computeAnimation(BaseElement picture, int svgX,
            int svgY, int svgWidth, int svgHeight, float cropTop,
            float cropLeft, float cropBottom, float cropRight, double duration)
    {
        ShapeStyle anim = null;
        CropInsets cropping = picture.getCrop();
        // Each requested edge is expressed relative to the part left after the picture's own crop.
        // With no own crop, a request of top 0.1 and left 0.2 stays 0.1 and 0.2.
        float sw = (cropTop - cropping.top) / (1f - cropping.top - cropping.bottom);
        float ew = (cropLeft - cropping.left) / (1f - cropping.left - cropping.right);
        float sh = (cropBottom - cropping.bottom) / (1f - cropping.top - cropping.bottom);
        float eh = (cropRight - cropping.right) / (1f - cropping.left - cropping.right);
        // Visible fractions: left and right 0.2 give w = 0.6; top and bottom 0.1 give h = 0.8.
        float w = 1f - ew - eh;
        float h = 1f - sw - sh;
        if (!(w == 0f || h == 0f)) {
            // Scale is 1024 divided by the visible fraction, with 0 meaning uncropped: w 0.6 gives
            // 1706 and h 0.8 gives 1280. The scroll is the hidden leading part in the same units,
            // 341 and 128.
            int scaleX = (w == 1f ? 0 : (int) (1024.0 / w));
            int scaleY = (h == 1f ? 0 : (int) (1024.0 / h));
            int scrollX = (int) (1024.0 * ew / w);
            int scrollY = (int) (1024.0 * sw / h);
            anim = new ShapeStyle();
            anim.setBounds(svgX, svgY, svgWidth, svgHeight);
            Rectangle crop = new Rectangle(0, 0, 0, 0);
            // Any negative value, from a request smaller than the picture's own crop, leaves an
            // empty clip rectangle.
            if (!(scaleX < 0 || scaleY < 0 || scrollX < 0 || scrollY < 0))
                crop = new Rectangle(scrollX, scrollY, scaleX, scaleY);
            anim.setClip(crop);
            anim.setRotation(duration);
        }
        return anim;
    }

    /**
     * Returns null and logs a warning when there is no graphic or the size is not positive; also
     * returns null when computeAnimation finds nothing visible.
     */
    public final SlideTarget addPictureGraphic(SlideHolder graphic, BaseElement image, int posX,
            int posY, int width, int height, float cropTop, float cropLeft,
            float cropBottom, float cropRight, TextStyle prevTrigger,
            TextStyle nextTrigger, double duration) {
        SlideTarget poi = null;
        if (graphic != null && width > 0 && height > 0) {
            Animation anim = computeAnimation(image, posX, posY,
                    width, height, cropTop, cropLeft, cropBottom, cropRight,
                    duration);
            if (anim != null) {
                poi = new SlideShape(graphic, anim, prevTrigger, nextTrigger);
            }
        } else
            System.out
                    .println("WARNING: could not add picture ");
        return poi;
    }

    // clear certain RGB color to 0
    private final static void clearColor(int[] rgb, int trans) {
        // Only exact ARGB matches are cleared, so the key matches opaque pixels of that colour
        // only.
        for (int ii = 0; ii < rgb.length; ++ii) {
            if (rgb[ii] == trans)
                rgb[ii] = 0x00000000;
        }
    }

    /**
     * Converts milliseconds to frames through scaleDuration.
     */
    public final int getTimingOf(int pixels) {
        return scaleDuration(pixels);
    }

    /**
     * Scales an x value with the main scale through scaleXInt.
     */
    public final int toBoundsInt(int offset) {
        return scaleXInt(offset);
    }

    /**
     * Milliseconds to frames at the film's frame rate: 500 ms at 12 frames per second gives 6.
     */
    public final int scaleDuration(int duration) {
        return scaleRatio(getTiming(), duration);
    }

    /**
     * round(duration * offset / 1000.0); the product is formed in int before the division.
     */
    public final static int scaleRatio(int duration, int offset) {
        return (int) Math.round(duration * offset / 1000.0);
    }

    public final int unscaleDuration(int duration) {
        return unscaleRatio(getTiming(), duration);
    }

    /**
     * The inverse of scaleRatio: 1 frame at 12 frames per second gives round(83.3) = 83 ms.
     */
    public final static int unscaleRatio(int duration, int offset) {
        return (int) Math.round(offset * 1000.0 / duration);
    }

    /**
     * Builds a TextElement from the arguments and passes it through shapeCache.getOrCreate.
     */
    public final SlideHolder addLabel(String text, int style,
            int size, String fontPath, float detail) {
        TextElement label = new TextElement(text, style, size, fontPath,
                detail);
        return this.shapeCache.getOrCreate(label);
    }

    /**
     * graphic must wrap a TextElement; its span with the given warp settings is cached as a new
     * graphic.
     */
    public final SlideHolder addWarpedGraphic(SlideHolder graphic,
            float detail, float[] factors, int count, int flags) {
        Element2 warpSettings = ((TextElement) (graphic.getTarget()))
                .createSpan(detail, factors, count, flags);
        return this.shapeCache.getOrCreate(warpSettings);
    }

    /**
     *
     * Create shape graphic
     *
     * @param shape -
     *            shape
     * @param stretch -
     *            should path be stretched to boundaries
     * @return the graphic object
     */
    public final SlideHolder createOutlineGraphic(int shape, boolean stretch) {
        // An outline of the given shape number on a 100 by 100 unit grid, stretched to the bounds
        // when stretch is set.
        OutlineSlide path = new OutlineSlide(shape, 100, 100, stretch, 0);
        return this.shapeCache.getOrCreate(path);
    }

    /**
     * Same as createOutlineGraphic, but from a Java2D shape.
     */
    public final SlideHolder addShapeGraphic(Shape shape, boolean stretch) {
        OutlineSlide path = new OutlineSlide(shape, stretch);
        return this.shapeCache.getOrCreate(path);
    }

    /**
     * Returns the path of an exported PNG if the file exists, else null. The name is the slide
     * kind, slide number, shape id and suffix: slide 3, shape 7 and suffix "a" give
     * "slide3_7_a.png".
     */
    private String findPngPath(int slideNo, int shapeId, int width, int height, int idBase, String suffix)
    {
        String pngPath = null;
        String dirSlides = SlideExporter.getExportDirectory();
        if (dirSlides != null)
        {
            String strSlide = "slide";
            // An idBase of 100000 names layout images and 500000 master images; any other base
            // names slide images.
            if (idBase == 100000)
                strSlide = "layout";
            else if (idBase == 500000)
                strSlide = "master";
            String fullPathPng = dirSlides + File.separator + strSlide + Integer.toString(slideNo) + "_" + Integer.toString(shapeId)
                    + "_" + suffix + ".png";
            File fPng = new File(fullPathPng);
            if (!fPng.exists())
            {
            }
            if (fPng.exists())
            {
                pngPath = fullPathPng;
            }
        }
        return pngPath;
    }

    /**
     * Places a pre-rendered PNG for a shape this writer does not draw itself. The "a" image gives
     * the marker position and size, and the bytes of the "b" image become the displayed graphic.
     * Returns null when no "b" file exists or its bytes cannot be read within about 5.5 s.
     */
    public final SlideTarget addUnsupportedShape(int slideNo, int shapeId, int x, int y,
            int width, int height, TextStyle prevTrigger, TextStyle nextTrigger, int idBase)
    {
        log.debug("about to add unsupported shape: " + slideNo + " - " + shapeId);

        String fullPathPng = "c:\\pptpng\\256-18.png";
        byte[] bytes = null;

        long enter = System.currentTimeMillis();
        boolean done = false;
        Point marker = null;
        BufferedImage image = null;
        String pngPath = null;
        // Polls every 100 ms for up to about 1 s for the "a" image to appear.
        while (pngPath == null && ((System.currentTimeMillis() - enter) < 1000))
        {
            pngPath = findPngPath(slideNo, shapeId - idBase, width, height, idBase, "a");
            if (pngPath == null)
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
        long start = System.currentTimeMillis();
        if (pngPath != null)
        {
            File fPng = new File(pngPath);
            if (fPng != null && fPng.exists())
            {
                // Retries reading the "a" image for up to 5.5 s while it fails with an
                // IOException.
                while (!done && ((System.currentTimeMillis() - start) < 5500))
                {
                    try
                    {
                        image = ImageIO.read(fPng);
                        if (image != null && image.getWidth() > 0 && image.getHeight() > 0)
                        {
                            done = true;
                        }
                        else
                        {
                            // A null or empty image also ends the loop once the "a" file exists,
                            // leaving image without usable pixels for the marker search.
                            String pngPath2 = findPngPath(slideNo, shapeId - idBase, width, height, idBase, "b");
                            File file2 = pngPath2 == null ? null : new File(pngPath2);
                            if (fPng != null && fPng.exists())
                            {
                                done = true;
                            }
                        }
                    }
                    catch (IOException e)
                    {
                        try
                        {
                            Thread.sleep(100);
                        }
                        catch (InterruptedException e1)
                        {
                            e1.printStackTrace();
                        }
                        if (image != null)
                        {
                            image.flush();
                            image = null;
                        }
                    }
                }
                if (image != null)
                {
                    // The marker is the position of ColorFinder.targetColor in the "a" image, or
                    // null when not found.
                    marker = ColorFinder.findColor(image, ColorFinder.targetColor.getRGB());
                }
                log.debug("Marker is located at: " + marker);

            }
        }
        String pngPath2 = findPngPath(slideNo, shapeId - idBase, width, height, idBase, "b");
        log.debug("popn png file Name: " + pngPath2);
        if (pngPath2 == null)
        {
            return null;
        }
        start = System.currentTimeMillis();
        done = false;
        FileInputStream stream = null;
        // Retries every 500 ms for up to 5.5 s while opening or reading the "b" file throws.
        while (!done && ((System.currentTimeMillis() - start) < 5500))
        {
            try
            {
                stream = new FileInputStream(
                        pngPath2);
                // The byte count comes from available() and a single read call.
                int available = stream.available();
                bytes = new byte[available];
                stream.read(bytes, 0, available);
                done = true;
            }
            catch (Exception e)
            {
                bytes = null;
                try
                {
                    Thread.sleep(500);
                }
                catch (InterruptedException e1)
                {
                    e1.printStackTrace();
                }
                try
                {
                    if (stream != null)
                    {
                        stream.close();
                    }
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
            }
            finally
            {
                try
                {
                    if (stream != null)
                    {
                        stream.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        if (bytes == null)
        {
            return null;
        }
        // Identical PNG bytes give the same PngImage, found by their MD5 digest.
        PngImage hgraphic = getCachedPng(bytes, pngPath2);

        SlideHolder cachedGraphic = this.shapeCache.getOrCreate(hgraphic);

        // The marker is taken as the shape's origin inside the image, so the position moves back
        // by the marker offset divided by 1.25. A marker at (25,50) moves x by 20 and y by 40, and
        // a 250 by 125 image becomes 200 by 100.
        if (marker != null && image != null)
        {
            // The marker gives the position of the shape within the image
            x = x - Math.round(marker.x / 1.25F);
            y = y - Math.round(marker.y / 1.25F);
            width = Math.round(image.getWidth() / 1.25F);
            height = Math.round(image.getHeight() / 1.25F);
            image.flush();
            image = null;
        }
        else
        {
            // Without a marker, the image scaled by 1/1.25 is centred on the original bounds: 250
            // by 125 becomes 200 by 100, so a 240 by 120 shape at x 10 moves to x 30 and y by 10.
            if (image != null)
            {
                int widthInit = width;
                int heightInit = height;
                // Center the image on the original shape bounds
                width = Math.round(image.getWidth() / 1.25F);
                height = Math.round(image.getHeight() / 1.25F);
                x = x + Math.round((widthInit - width) / 2.0F);
                y = y + Math.round((heightInit - height) / 2.0F);
                image.flush();
                image = null;
            }
            else
            {
                // If the "a" image was never read, the "b" image gives the size, centred the same
                // way; if it cannot be read either, the original rectangle is kept.
                if (marker == null && image == null)
                {
                    File fPng = new File(pngPath2);
                    try
                    {
                        image = ImageIO.read(fPng);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    if (image != null)
                    {
                        int widthInit = width;
                        int heightInit = height;
                        // Center the image on the original shape bounds
                        width = Math.round(image.getWidth() / 1.25F);
                        height = Math.round(image.getHeight() / 1.25F);
                        x = x + Math.round((widthInit - width) / 2.0F);
                        y = y + Math.round((heightInit - height) / 2.0F);
                        image.flush();
                        image = null;
                    }
                }
            }
        }
        Animation anim = Animation.fromRect(x, y, width, height);
        return new SlideShape(cachedGraphic, anim, prevTrigger, nextTrigger);
    }

    /**
     * Builds a ShapeAnimator from the arguments and passes it through shapeCache.getOrCreate.
     */
    private SlideHolder buildAnimator(SlideGeometry shape, boolean anim, int count, float[] data, int colB,
            boolean filter) {
        ShapeAnimator filterAnim = new ShapeAnimator(shape, anim, count, data, colB,
                filter);
        return this.shapeCache.getOrCreate(filterAnim);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public final int newTrack(int type, byte mode) {
        return super.newTrack(type, mode);
    }

    /**
     * Returns null for a name not registered with putNamedGraphic.
     */
    public final SlideHolder getNamedGraphic(String name) {
        return (SlideHolder) this.namedGraphics.get(name);
    }

    public final void putNamedGraphic(String name, SlideHolder graphic) {
        this.namedGraphics.put(name, graphic);
    }

    /**
     * Applies the same hints as createHints and drops the returned set.
     */
    private void applyRenderHints(Graphics2D graphics) {
        createHints(graphics);
    }

    /**
     * Sets quality rendering, bicubic interpolation, pure strokes, fractional metrics and
     * antialiasing on graphics, and returns the set so the JPEG path can reuse it for rotation.
     */
    private RenderingHints createHints(Graphics2D graphics) {
        RenderingHints renderHints = new RenderingHints(
                RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        renderHints.put(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        renderHints.put(RenderingHints.KEY_STROKE_CONTROL,
                RenderingHints.VALUE_STROKE_PURE);
        renderHints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        // antialias is fixed at true, so antialiasing is turned on.
        boolean antialias = true;
        if (antialias) {
            renderHints.put(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
        } else {
            renderHints.put(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_OFF);
        }
        graphics.setRenderingHints(renderHints);
        return renderHints;
    }

    /**
     * Controls dithering of re-encoded JPEG pictures in buildGraphic.
     */
    public final void setSmoothing(boolean smoothing) {
        this.smoothing = smoothing;
    }

    /**
     * Controls the 480000-pixel limit for re-encoded JPEG pictures in buildGraphic.
     */
    public final void setPureStroke(boolean pureStroke) {
        this.pureStroke = pureStroke;
    }

    /**
     * Decodes a picture the same way buildGraphic does, but returns the first image without colour
     * work, cropping, scaling or caching. Failures give null or whatever image was loaded so far,
     * and this path also calls the listener without a null check.
     */
    public final Image loadImageOnly(BaseElement picture, boolean advance) {
        Image image = null;
        Image[] frames = null;
        int duration = 0;
        int width = 0, height = 0;
        byte[] data = picture.getData();

        try {
            if (picture.isWmf() || picture.isEmf()
                    || picture.isPict()) {
                Dimension size = picture.getNativeSize();
                if (size != null) {
                    width = size.width;
                    height = size.height;
                }
                picture.dimension = new Dimension(width, height);

                width = picture.getSize().width;
                height = picture.getSize().height;

                // Halve the size until it is below twice the slide size
                int maxWidth = getWidthUnits() * 2;
                int maxHeight = getHeightUnits() * 2;

                while (width >= maxWidth || height >= maxHeight) {
                    width /= 2;
                    height /= 2;
                }

                image = decodeImage(picture, width, height);
            } else if (!picture.isJpeg() && !picture.isWrappedGif()
                    && !picture.isGif()) {
                // For types that carry their own image the size is read but not kept, so
                // picture.dimension is not set for them.
                if (picture.hasImage()) {
                    image = picture.getImage();
                    if (image != null) {
                        image.getWidth(null);
                        image.getHeight(null);
                    }
                }
            } else {
                byte[] bytes = null;
                if (picture.isWrappedGif()) {
                    bytes = extractGifData(data);
                } else if (picture.isGif()) {
                    bytes = data;
                }
                if ((picture.isWrappedGif() || picture.isGif())
                        && bytes != null) {
                    picture.setType((byte) 78);

                    // Decode the GIF frames
                    ByteArrayInputStream stream = new ByteArrayInputStream(
                            bytes);

                    GifDecoder animator = new GifDecoder();
                    animator.read(
                            new BufferedInputStream(stream));
                    int frameCount = animator.getFrameCount();
                    if (frameCount > 0) {
                        int totalDelay = 0;
                        frames = new Image[frameCount];
                        for (int ii = 0; ii < frameCount; ++ii) {
                            frames[ii] = animator.getFrame(ii);
                            totalDelay += animator.getDelay(ii);
                        }
                        duration = Math.round((float) totalDelay
                                * getTiming()
                                / frameCount / 1000.0F);
                    }
                }
                if (frames != null) {
                    // Use the first GIF frame
                    image = frames[0];
                    width = image.getWidth(null);
                    height = image.getHeight(null);
                }
                if (image == null) {
                    if (picture.isWrappedGif()) {
                        image = Toolkit.getDefaultToolkit().createImage(data);
                    } else {
                        image = Toolkit.getDefaultToolkit().createImage(data);
                    }
                    // A failed load is not reported here; the image is still returned, without
                    // waiting for its size.
                    if (new ImageIcon(image).getImageLoadStatus() != MediaTracker.ERRORED) {
                        while ((width = image.getWidth(this)) < 0) {
                        }
                        while ((height = image.getHeight(this)) < 0) {
                        }
                        MediaTracker tracker = new MediaTracker(this);
                        tracker.addImage(image, 0);
                        tracker.waitForID(0);
                    }
                }
                if (image != null) picture.dimension = new Dimension(width, height);
            }
            // No reuse allowed
            picture.releaseData();
        } catch (ArrayIndexOutOfBoundsException e) {
            // Index and interrupt failures are reported and logged; any other exception is only
            // printed.
            this.listener.onFailure(this.slideIndex, e,
                    "Could not import bitmap image.", 2);
            log.debug("CAUTION: exception while importing JPEG/PNG/bitmap image: "
                    + e);
        } catch (InterruptedException e) {
            this.listener.onFailure(this.slideIndex, e,
                    "Could not import bitmap image.", 2);
            log.debug("CAUTION: exception while importing JPEG/PNG/bitmap image: "
                    + e);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Returns the timeline units currently go to, which may be a secondary one.
     */
    public final TimelineBuilder getCurrentFilter() {
        return this.currentTimeline;
    }

    /**
     * Enabling starts a new empty map, dropping earlier recorded images. While enabled,
     * addJpegStream and importSoundNamed take their recording branches.
     */
    public final void setCacheEnabled(boolean enabled) {
        recordImages = enabled;
        if (enabled) images = new HashMap();
        else images = null;
    }

    /**
     * Returns the live map, or null while recording is disabled.
     */
    public final HashMap getCache() {
        return images;
    }

    /**
     * Returns the MD5 digest of the bytes as hex text.
     */
    private String md5Hex(byte[] digest_in) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md.update(digest_in);
        return HexUtils.toHex(md.digest());
    }

    /**
     * The extras map is created on first use; PNG bytes already seen return their earlier PngImage
     * and new ones are stored under their digest.
     */
    public final PngImage getCachedPng(byte[] pngdata, String pngPath) {
        String digest = md5Hex(pngdata);
        if (extras == null) extras = new HashMap();
        if ((extras != null) && extras.containsKey(digest)) {
            log.debug("Find a cast in png deposite, so reuse!" + pngPath);
            return (PngImage) extras.get(digest);
        } else {
            PngImage hgraphic = new PngImage(pngdata);
            if (extras != null) extras.put(digest, hgraphic);
            return hgraphic;
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public final List getImageNames() {
        return imageNames;
    }

    /**
     * Adds each name once; repeats are ignored.
     */
    public final void addFileName(String fileName) {
        if (fileNames == null) {
            fileNames = new ArrayList();
        }
        if (!fileNames.contains(fileName))
            fileNames.add(fileName);
    }

    /**
     * Null until the first addFileName call.
     */
    public final ArrayList getFileNames() {
        return fileNames;
    }

    /**
     * The static field initializer above runs first, so the three classes receive the same created
     * ImpImage when this class is initialized.
     */
    static
    {
        FillPaint.image = impImage;
        AbstractShape.image = impImage;
        ImageLayoutBase.impImage = impImage;
    }
}
