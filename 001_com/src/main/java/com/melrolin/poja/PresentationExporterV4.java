/*
 * Turns render callbacks from a presentation model into units on a SlideWriter, and finally into
 * an .imp stream with compressed text tracks. Content comes from one of two sources, a
 * Presentation or a legacy PptFileContainer, and nearly every lookup asks the Presentation first.
 * selectSlide has to run before any drawing call, because it creates the writer. Shapes, pictures,
 * text blocks and movies are then built once per request id per frame, cached, and either placed
 * on the frame or added to an open group. renderSlideFrame writes the frame and clears the
 * per-frame caches, while built graphics stay cached for the whole export. Most positions and
 * sizes are divided by 8 before they reach the writer.
 */
package com.melrolin.poja;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.Deflater;

import org.apache.log4j.Logger;

/**
 * Each constructor sets exactly one of the two sources, and the other stays null. Every method
 * that reads content branches on which one is set.
 */
public class PresentationExporterV4 implements com.melrolin.poja.generalelmts.SlideBuilder {

    /**
     * Used only by the legacy constructor, to log that the container path is taken.
     */
    private static final Logger LOG = Logger.getLogger(PresentationExporterV4.class);

    //------------------------------------------------------
    //
    // Attribute Keys
    //
    //------------------------------------------------------

    static final Object LAST_EDIT_VERSION_KEY = new com.melrolin.util.Label2("lastEditVersion");
    static final Object firstSlideNumKey = new com.melrolin.util.Label2("PPTFileContainer_firstSlideNum");
    static final Object omitTitlePlaceholderKey = new com.melrolin.util.Label2("PPTFileContainer_omitTitlePlaceholder");
    static final Object slideCountKey = new com.melrolin.util.Label2("PPTWriter_slideCount");

    /**
     * Static, so it applies to every instance. addTextTracks writes nothing while this is false.
     */
    protected static boolean enabled = true;
    /**
     * The static block below reads this flag only once, at class initialisation. Setting it later
     * at runtime does not load the file.
     */
    public static boolean propertiesEnabled = false; //set to true to load data.properties

    /**
     * Stays null when loading is disabled, when the resource is not found, or when reading it
     * fails.
     */
    public static Properties defaultProperties = null;
    static {
        if (defaultProperties == null && propertiesEnabled) {
            defaultProperties = new Properties();
            // The resource name is resolved relative to PptShape's package, not this class's.
            InputStream stream = PptShape.class.getResourceAsStream(
                    "data.properties");
            if (stream != null) {
                try {
                    defaultProperties.load(stream);
                } catch (java.io.IOException ignore) {
                    // A failed read leaves no partial defaults behind; callers see null, the same
                    // as when no file exists.
                    defaultProperties = null;
                }
            }
        }
    }

    //------------------------------------------------------
    //
    // Data used by the renderer
    //
    //------------------------------------------------------

    private ArrayList lines;

    /**
     * Notes entries in call order until joinEntries sorts them. While this is null, notes are
     * gathered from the slides instead.
     */
    private ArrayList keyedEntries;

    boolean debugEnabled = false;

    /**
     * When true, addAnimation prints its progress to standard output.
     */
    boolean verbose = false;

    /** Writes the IMP output. */
    private com.melrolin.misc.SlideWriter writer = null;

    /** Filters consulted for each slide. */
    private Vector filters;

    /**
     * The movie elements added so far.
     */
    private ArrayList elements = null;

    /** The number of slide frames rendered. */
    private int updateCount = 0;

    private int counter = 0;


    /**
     * Passed to the writer as the compression for imported streams. A value of 0 makes
     * measureImage and appendStream skip the stream entirely, and addGraphic also passes it as the
     * stream size.
     */
    private int compression = 1;

    /**
     * When non-null, addGraphic replaces a text block's title and body with the joined caption and
     * subtitle text of these runs.
     */
    private List textRuns = null;

    /**
     * Starts true. addSlide clears it when any filter rejects a slide, and only setPrintable sets
     * it again. isEmpty and isReady report it.
     */
    private boolean printable = true;

    Map extraMap = null;

    private boolean flagged = false;

    /*
     * Caches keyed by request id. All but graphicsCache are cleared
     * after each slide frame.
     */
    private Map shapeCache = new HashMap();
    /**
     * Holds text-block arrays from addGraphic and unsupported-shape units from
     * addHyperlinkElement. Both are keyed by boxed Long ids, so the two kinds share one key space.
     */
    private Map animCache = new HashMap();
    /**
     * Holds pictures from addTextRun and addSlideShape; showShape also looks here.
     */
    private Map textCache = new HashMap();
    /**
     * Keys are strings made from an element's name or unique id plus its three adjustment values.
     * Because this map survives frame changes, an image with a given adjustment set is built only
     * once per export.
     */
    private Map graphicsCache = new HashMap();
    /**
     * Created lazily by the first addMovie call, so renderSlideFrame has to allow for null.
     */
    private Map movieCache = null;

    /**
     * When false, new units are still created, cached and attached, but are not placed on the
     * current frame. A later showShape can place them.
     */
    private boolean emitting = true;

    /**
     * Receives the colour, frame and timing values of the most recent animating picture unit in
     * addAnimatedShape.
     */
    private RenderSettings renderSettings = new RenderSettings(this);

    /*==========================================================
     * Helper Objects
     *==========================================================*/

    /** The source presentation; null when the legacy container is used. */
    private com.melrolin.poja.generalelmts.Presentation presentation = null;
    private PptFileContainer fileContainer = null;

    /** The export options, keyed by name. */
    private Hashtable options = null;
    /**
     * The open group. While it is set, new units become its children instead of frame units, and
     * nothing is emitted on its own, because the group itself was emitted when it opened.
     */
    private com.melrolin.slides.ElementGroup currentSource = null;
    /**
     * Counts nested beginGroup calls so that only the matching outermost endGroup closes the
     * group.
     */
    private int replaceDepth = 0;

    private Hashtable settings = new Hashtable();
    private ArrayList settingLines;

    /**
     * The options table has to hold every key that selectSlide, setTitle and addTextTracks read.
     * Those values are cast and unboxed with no null check, so a missing key throws.
     */
    public PresentationExporterV4(
            com.melrolin.poja.generalelmts.Presentation presentation,
            Hashtable options) {
        this.presentation = presentation;
        this.options = options;
    }

    public PresentationExporterV4(
            PptFileContainer fileContainer,
            Hashtable options) {
        LOG.debug("Using Legacy PPTFileContainer during render stage!!");
        this.fileContainer = fileContainer;
        this.options = options;
    }

    /**
     * Names go to the model's getFont when a Presentation is set, and otherwise to the container's
     * string table.
     */
    final public String getString(int id) {
        return presentation != null
                ? presentation.getFont(id)
                : fileContainer.getString(id);
    }

    final public void saveToFile(String s, String outputFilePrefix) throws IOException {
        // The check is case-sensitive: "deck" becomes "deck.imp", "deck.imp" is unchanged, and
        // "deck.IMP" becomes "deck.IMP.imp".
        if (!s.endsWith(".imp")) {
            s += ".imp";
        }
        FileOutputStream fileOutputStream = new FileOutputStream(s);
        writeTo(fileOutputStream, outputFilePrefix);
        fileOutputStream.close();
    }

    /**
     * writer is null until selectSlide has run, so this depends on that call.
     */
    final public void writeTo(OutputStream out, String outputFilePrefix) {
        writer.writeTo(out, false, outputFilePrefix);
    }

    /**
     * With no transition object, the defaults are used: no start time (-1), a duration of 500,
     * enabled and not reversed. The frame is always marked damaged, and the result is always true.
     */
    final public boolean addTransitionSlide(boolean usePreviousShapes,
                                    boolean hasAnimateOnClick,
                                    boolean createWaitSlide,
                                    int timing,
                                    com.melrolin.poja.generalelmts.slidetransitions.Transition trx,
                                    int[] img,
                                    boolean showHyperlinkMap, int defaultLayer) {
        // The code is looked up even when trx is null; whatever the table gives for null is used.
        int type = SlideTransitionCodes.getTransitionCode(trx);

        int startTime = -1;
        int duration = 500;
        boolean transitionEnabled = true;
        boolean reversed = false;

        if (trx != null) {
            // The start time is cast to int, so any fractional part is dropped.
            startTime = (int) trx.getStartTime();
            duration = trx.getDuration();
            transitionEnabled = trx.isEnabled();
            reversed = trx.isReversed();
        }

        renderSlideFrame(usePreviousShapes,
                hasAnimateOnClick, createWaitSlide, timing,
                startTime, type, duration, true,
                transitionEnabled, reversed, img,
                showHyperlinkMap, defaultLayer);
        // The 4.0 frame is always written, so the slide always goes on.
        return true;
    }

    /**
     * Writes one frame to the writer and then ends the frame's lifetime for all per-frame caches.
     * Shapes with the same request id on the next frame are therefore built again. graphicsCache
     * is not cleared.
     */
    final public void renderSlideFrame(boolean usePreviousShapes,
                                       boolean hasAnimateOnClick,
                                       boolean createWaitSlide,
                                       int timing,
                                       int startTime,
                                       int transition,
                                       int duration,
                                       boolean damaged,
                                       boolean transitionEnabled, boolean transitionReversed,
                                       int[] img,
                                       boolean showHyperlinkMap,
                                       int defaultLayer) {
        updateCount++;
        boolean hasDocInfo = false;
        boolean hasHyperlinks = false;

        // Hyperlink streams are only known for the legacy container; with a Presentation,
        // hasHyperlinks stays false.
        if (fileContainer != null) {
            hasHyperlinks = fileContainer.hasHyperlinkStreams();
        }

        // For a Presentation, readiness counts as having doc info. The container's doc info is
        // asked only when it has hyperlink streams.
        if (presentation != null) {
            hasDocInfo = presentation.isReady();
        } else if (hasHyperlinks && fileContainer != null) {
            hasDocInfo = fileContainer.hasDocInfo();
        }

        // Only the legacy case with hyperlinks but no doc info loses its start time.
        if (hasHyperlinks && !hasDocInfo) {
            startTime = -1; // no docinfo yet..
        }

        // The image is dropped whenever there is no doc info, whatever the hyperlink state. For
        // example, a Presentation that is not ready sends null here.
        int[] img2 = img;
        if (!hasDocInfo) {
            img2 = null;
        }
        // The map flag is passed through in every case except hyperlinks without doc info. For
        // example, hasHyperlinks true with hasDocInfo false sends false; every other combination
        // sends showHyperlinkMap unchanged.
        boolean showHyperlinkMap2 = false;
        if (!hasHyperlinks || hasDocInfo) {
            showHyperlinkMap2 = showHyperlinkMap;
        }

        writer.addFilterSlide(
                usePreviousShapes,
                hasAnimateOnClick,
                createWaitSlide,
                timing,
                startTime, transition, duration, damaged, transitionEnabled,
                transitionReversed,
                img2, showHyperlinkMap2, defaultLayer);

        // These caches are cleared only after the frame has been handed to the writer, so units
        // cached during this frame were still found while it was built.
        textCache.clear();
        shapeCache.clear();
        animCache.clear();
        if (movieCache != null) {
            movieCache.clear();
        }
    }

    /**
     * Takes the addStreamPicture path with no flag.
     */
    final public void appendStreamWithFlag(int index) {
        appendStream(index, true, false);
    }

    /**
     * Takes the addStreamPictureFlag path, passing flag on as the anim argument.
     */
    final public void addStreamFlag(int index, boolean flag) {
        appendStream(index, false, flag);
    }

    /**
     * Returns -1 when neither source is set or the lookup finds nothing. The two sources use
     * different lookups: findId on the model's default styles, findIdByRef on the container's edit
     * chain.
     */
    final public int queryShapeIndex(int index) {
        int shapeIndex = -1;
        if (presentation != null) {
            shapeIndex = presentation.getDefaultStyles().findId(index);
        } else if (fileContainer != null) {
            shapeIndex = fileContainer.getEditChain().findIdByRef(index);
        }
        return shapeIndex;
    }

    /**
     * Returns -1 when compression is 0, when no source is set, or when the stream cannot be
     * opened. Otherwise it returns whatever the writer's importSound reports for the stream.
     */
    final public int measureImage(int streamIdx) {
        int size = -1;

        if (compression != 0) {
            InputStream stream = null;
            if (presentation != null) {
                stream = presentation.getDefaultStyles().getStream(streamIdx);
            } else if (fileContainer != null) {
                stream = fileContainer.getEditChain().openStream(streamIdx);
            }

            if (stream != null) {
                size = writer.importSound(stream, streamIdx, compression);
            }
        }

        return size;
    }

    /**
     * Does nothing when compression is 0 or no stream is found. waitBetweenEntries picks which
     * writer call is made, and anim is used only on the flag path.
     */
    final public void appendStream(int streamIdx, boolean waitBetweenEntries, boolean anim) {
        if (compression != 0) {
            InputStream stream = null;
            if (presentation != null) {
                stream = presentation.getDefaultStyles().getStream(streamIdx);
            } else if (fileContainer != null) {
                stream = fileContainer.getEditChain().openStream(streamIdx);
            }

            if (stream != null) {
                if (waitBetweenEntries) {
                    writer.addStreamPicture(stream, streamIdx, compression);
                } else {
                    writer.addStreamPictureFlag(stream, streamIdx, compression, anim);
                }
            }
        }
    }

    /**
     * Coordinates are truncated by integer division: px 100 becomes 12. depth and shapeType are
     * cast to int before being divided, because the cast binds tighter than the division. The unit
     * is made once per request id per frame and either placed at the front of the frame or added
     * to the open group.
     */
    public final void addAnimatedShape(int requestId,
                                       int px,
                                       int py,
                                       long depth,
                                       long shapeType,
                                       int r,
                                       int g,
                                       int b,
                                       boolean animating,
                                       com.melrolin.slides.FillPaint track) {

        com.melrolin.slides.SlideTarget shape = null;

        if (shapeCache.containsKey(keyOf(requestId))) {
            shape = (com.melrolin.slides.SlideTarget) shapeCache.get(keyOf(requestId));
        } else {
            // The new unit goes in front of earlier frame units through addUnitFirst. The later
            // addUnitFlag call is what places it for display.
            shape = writer.addPictureUnit(
                    px / 8,
                    py / 8,
                    (int) depth / 8,
                    (int) shapeType / 8,
                    r,
                    g,
                    b,
                    animating,
                    track);
            shapeCache.put(keyOf(requestId), shape);

            if (currentSource != null) {
                currentSource.addChild(shape);
            } else {
                writer.addUnitFirst(shape);
            }
        }
        // Runs on cache hits too, so each animating call refreshes the shared render settings with
        // this call's colour.
        if (animating) {
            renderSettings.r = r;
            renderSettings.b = b;
            renderSettings.g = g;

            // With a track, frame, start and duration are copied from the shape's target. A target
            // that is neither a SlideElement nor an OverlayEffect leaves opacity at its previous
            // value.
            if (track != null) {
                renderSettings.enabled = true;
                // This cast assumes that any shape created with a non-null track is a
                // SlideShape.
                com.melrolin.slides.Element2 tb = ((com.melrolin.slides.SlideShape) shape).getShape().getTarget();
                if (tb instanceof com.melrolin.slides.SlideElement) {
                    renderSettings.opacity = ((com.melrolin.slides.SlideElement) tb).getFrame();
                } else if (tb instanceof com.melrolin.slides.OverlayEffect) {
                    renderSettings.opacity = ((com.melrolin.slides.OverlayEffect) tb).getFrame();
                }
                renderSettings.w = tb.getStartTime();
                renderSettings.h = tb.getDuration();

            } else renderSettings.enabled = false;
        }


        // Inside a group nothing is emitted here, because the group unit itself was emitted by
        // beginGroup.
        if (emitting) {
            if (currentSource == null) {
                writer.addUnitFlag(shape, animating);
            }
        }
    }

    /**
     * Unlike addAnimatedShape, the position is rounded, not truncated: px 100 becomes 100 / 8F =
     * 12.5, which rounds to 13. The parameter named PresentationElement is the geometry passed to
     * the writer.
     */
    final public void addFilledShape(long requestId,
                                     long px,
                                     long py,
                                     com.melrolin.slides.SlideGeometry PresentationElement,
                                     boolean animating,
                                     int animVersion,
                                     float[] animMatrix,
                                     int animType,
                                     Color animLevel,
                                     float animTypeSet,
                                     boolean shapeSet,
                                     Color gradient,
                                     com.melrolin.slides.FillPaint track,
                                     float fillDirection,
                                     com.melrolin.slides.TextStyle fillStartPositions,
                                     com.melrolin.slides.TextStyle fillEndPositions) {
        com.melrolin.slides.SlideTarget shape = null;

        if (shapeCache.containsKey(keyOf(requestId))) {
            shape = (com.melrolin.slides.SlideTarget) shapeCache.get(keyOf(requestId));
        } else {
            shape = writer.addShapeUnit(
                    Math.round(px / 8F),
                    Math.round(py / 8F),
                    PresentationElement,
                    animating,
                    animVersion,
                    animMatrix,
                    animType,
                    animLevel,
                    animTypeSet,
                    shapeSet,
                    gradient,
                    track,
                    fillDirection,
                    fillStartPositions,
                    fillEndPositions);
            // A null result from the writer is cached as well. Later calls for the same id then
            // find the key and emit nothing until the caches are cleared.
            shapeCache.put(keyOf(requestId), shape);

            if (currentSource != null) {
                currentSource.addChild(shape);
            } else {
                writer.addUnitFirst(shape);
            }
        }

        if (emitting) {
            if (shape != null) {
                if (currentSource == null) {
                    writer.addUnit(shape);
                }
            }
        }
    }

    /**
     * Places a unit that was already built in this frame. shapeCache is checked before textCache.
     * Ids found only in animCache or movieCache, or in neither, are ignored, as are all calls made
     * while a group is open.
     */
    final public void showShape(long shapeId) {
        com.melrolin.slides.SlideTarget shape = null;
        if (shapeCache.containsKey(keyOf(shapeId))) {
            shape = (com.melrolin.slides.SlideTarget) shapeCache.get(keyOf(shapeId));
        } else if (textCache.containsKey(keyOf(shapeId))) {
            shape =
                    (com.melrolin.slides.SlideTarget) textCache.get(keyOf(shapeId));
        }
        if (shape != null) {
            if (currentSource == null) {
                writer.addUnit(shape);
            }
        }
    }

    final public void setEmitting(boolean flag) {
        emitting = flag;
    }


    /**
     * The group unit comes from createFilterHandle and is cached in shapeCache, so group ids and
     * shape ids share one key space. An id already cached there has to belong to a group, or the
     * cast below fails.
     */
    final public void beginGroup(int requestId) {
        com.melrolin.slides.ElementGroup group = null;

        // Nested groups are flattened into the outermost one.
        if (currentSource != null) {
            // A nested beginGroup adds no new group: its children keep going into the outer one,
            // and only the depth grows.
            replaceDepth++;
            return;
        }

        if (shapeCache.containsKey(keyOf(requestId))) {
            group = (com.melrolin.slides.ElementGroup) shapeCache.get(keyOf(requestId));
            currentSource = group;
        } else {
            group = writer.createFilterHandle();
            currentSource = group;
            shapeCache.put(keyOf(requestId), currentSource);
        }

        // Reset to 1 and not incremented, because this branch runs only when no group is open.
        replaceDepth = 1;

        // Uses addUnit, not addUnitFirst, so the group is placed in call order among the frame
        // units.
        if (emitting) {
            writer.addUnit(group);
        }
    }

    /**
     * Example: beginGroup(A) then beginGroup(B) gives depth 2. The first endGroup leaves depth 1
     * with A still open, and the second closes A. Extra calls stay at 0 and do nothing.
     */
    final public void endGroup() {
        replaceDepth = Math.max(replaceDepth - 1, 0);
        if (replaceDepth <= 0) {
            currentSource = null;
        }
    }

    /**
     * The parameter named presentation is the text source and hides the field; this.presentation
     * is the model. The text block is laid out once per sheet id per frame. After that, each call
     * may apply the text animation to the paragraphs in the [start, end) range.
     */
    final public void addGraphic(long sheetId,
                                 com.melrolin.poja.RichTextSource presentation,
                                 int start, int end,
                                 com.melrolin.slides.TextStyle fillAndLineStartPositions,
                                 com.melrolin.slides.TextStyle fillEndPositions) {

        // A sound stream is opened only when the first border entry reports isBulleted. Its tab
        // stop is used as the stream index.
        com.melrolin.slides.SlideOptions[] availableAnimations = presentation.getBorders();
        InputStream soundStream = null;
        // The compression level is handed to the writer in the stream-size slot.
        int streamSize = this.compression;

        if (availableAnimations != null &&
                availableAnimations.length > 0 &&
                availableAnimations[0].isBulleted()) {

            if (this.presentation != null) {
                soundStream = this.presentation.getDefaultStyles().getStream(availableAnimations[0].getTabStop());
            } else if (fileContainer != null) {
                soundStream = fileContainer.getEditChain().openStream(availableAnimations[0].getTabStop());
            }

        }

        com.melrolin.slides.SlideTarget[][] animShapes = null;

        if (this.animCache.containsKey(keyOf(sheetId))) {
            animShapes = (com.melrolin.slides.SlideTarget[][]) this.animCache.get(keyOf(sheetId));
        } else {

            // Scales the source's own values in place before layout. Position and size are divided
            // by 8, and the four margins are set from getLineHeight, getLetterSpacing, getBaseline
            // and getTracking, each divided by 8.
            presentation.setOriginX(presentation.getX() / 8f);
            presentation.setOriginY(presentation.getY() / 8f);
            presentation.setWidth(presentation.getWidth() / 8f);
            presentation.setHeight(presentation.getHeight() / 8f);
            presentation.setLeftMargin(presentation.getLineHeight() / 8f);
            presentation.setRightMargin(presentation.getLetterSpacing() / 8f);
            presentation.setTopMargin(presentation.getBaseline() / 8f);
            presentation.setBottomMargin(presentation.getTracking() / 8f);

            Iterator iter = textRunIterator();

            if (iter != null) {
                // When text runs are set, all their captions become one title and all their
                // subtitles one body, joined with no separator.
                StringBuffer captionText = new StringBuffer();
                StringBuffer subtitleText = new StringBuffer();

                while (iter.hasNext()) {
                    com.melrolin.poja.TextRunContainer rawText = (com.melrolin.poja.TextRunContainer) iter.next();
                    captionText.append(rawText.getCaptionText());
                    subtitleText.append(rawText.getSubtitleText());
                }

                presentation.setTitleText(captionText.toString());
                presentation.setBodyText(subtitleText.toString());
            }
            animShapes = writer.layoutTextBlock(
                    presentation,
                    fillAndLineStartPositions,
                    fillEndPositions,
                    soundStream,
                    streamSize);
            // The result is cached even when it is null, so a failed layout is not retried in the
            // same frame.
            this.animCache.put(keyOf(sheetId), animShapes);

            if (animShapes != null) {
                // Each paragraph's unit array is attached as a whole, either into the open group
                // or in front of the frame's units.
                for (int i = 0; i < animShapes.length; i++) {
                    if (currentSource != null) {
                        currentSource.addChildren(animShapes[i]);
                    } else {
                        writer.addUnitsFront(animShapes[i]);
                    }
                }
            }
        }

        if (emitting &&
                animShapes != null) {
            // Text animation is applied only outside a group.
            if (currentSource == null) {
                com.melrolin.slides.SlideTarget[][] shapes = animShapes;
                // Keep only the paragraphs starting within [start, end).
                if (start >= 0 &&
                        end >= 0) {

                    List refinedShapes = new ArrayList(shapes.length);
                    int[] paraStarts = presentation.getPositions();
                    for (int i = 0; i < paraStarts.length; i++) {
                        if (i <
                                shapes.length &&
                                shapes[i] != null) {

                            if (paraStarts[i] >= start &&
                                    paraStarts[i] < end) {
                                refinedShapes.add(shapes[i]);
                            }
                        }
                    }
                    shapes = new com.melrolin.slides.SlideTarget[refinedShapes.size()][];

                    for (int i = 0; i < shapes.length; i++) {
                        shapes[i] = (com.melrolin.slides.SlideTarget[]) refinedShapes.get(i);
                    }
                }
                writer.applyTextAnimation(
                        presentation,
                        shapes,
                        soundStream,
                        streamSize);
            }
        }
    }

    /**
     * On a cache miss the element is also recorded in getElements, so each movie id is listed once
     * per frame. The writer gets the centre: offsetX 800 and width 1600 give 800 / 8 + 1600 / 16 =
     * 200, with width 200. The duration is divided by 1000, so 2500 becomes 2.5.
     */
    final public void addMovie(int sheetId, com.melrolin.poja.generalelmts.MovieElement movieElement) {

        com.melrolin.slides.SlideTarget shape = null;

        if (movieCache != null && movieCache.containsKey(keyOf(sheetId))) {
            shape = (com.melrolin.slides.SlideTarget) movieCache.get(keyOf(sheetId));
        } else {

            getElements().add(movieElement);
            String key = movieElement.getKey();
            int offsetX = movieElement.getOffsetX();
            int offsetY = movieElement.getOffsetY();
            int width = movieElement.getWidth();
            int height = movieElement.getHeight();
            float duration = movieElement.getDuration() / 1000f;
            shape = writer.addTextBlock(key,
                    offsetX / 8 + width / 16,
                    offsetY / 8 + height / 16,
                    width / 8,
                    height / 8,
                    duration);
            if (movieCache == null) {
                movieCache = new HashMap();
            }
            movieCache.put(keyOf(sheetId), shape);

            if (currentSource != null) {
                currentSource.addChild(shape);
            } else {
                writer.addUnitFirst(shape);
            }
        }

        if (emitting &&
                shape != null) {
            if (currentSource == null) {
                writer.addUnit(shape);
            }
        }
    }

    /**
     * Created lazily; it accumulates across frames because renderSlideFrame does not clear it.
     */
    final public ArrayList getElements() {
        if (elements == null) {
            elements = new ArrayList();
        }
        return elements;
    }

    /**
     * Only adds the writer's default filter.
     */
    final public void finishWriting() {
        writer.addDefaultFilter();
    }

    /**
     * The animation is written first. If it reports isBulleted, its tab stop is appended as a
     * stream through the flag path, with isUnderlined as the flag.
     */
    public final void addAnimation(com.melrolin.slides.Animatable animation) {
        if (verbose) {
            System.out.println("PresentationToImpBridge.insertAnimation()");
        }

        if (verbose) {
            System.out.println("- animation: " + animation.toString());
        }

        writer.addSingleUnit(animation);
        if (animation.isBulleted()) {
            if (verbose) {
                System.out.println("-animation has sound");
            }
            addStreamFlag(animation.getTabStop(), animation.isUnderlined());
        }
    }

    /**
     * Passes the array and count through unchanged; the count may be smaller than the array
     * length.
     */
    final public void addAnimations(com.melrolin.slides.SlideOptions[] animations, int animCount) {
        writer.addGroupUnit(animations, animCount);
    }

    /**
     * Returns null rather than an empty iterator when no runs are set, which addGraphic checks.
     */
    private final Iterator textRunIterator() {
        return this.textRuns != null ? this.textRuns.iterator() : null;
    }

    /**
     * The element's three adjustment values, as read back by getColorMode, getBrightness and
     * getContrast, are replaced for the build and then restored. Because resolveGraphic computes
     * its cache key while the temporary values are applied, each adjustment set gets its own
     * cached graphic.
     */
    final public com.melrolin.slides.SlideTarget createShape(
            int picturePositionX,
            int picturePositionY,
            int pictureHeight,
            int pictureWidth,
            float boxSpacing,
            float shadowDistance,
            float shadowOffsetX,
            float shadowOffsetY,
            int rotation,
            String compressor,
            int dataSize,
            float mediaPlayerX,
            float mediaPlayerY,
            com.melrolin.slides.TextStyle fillAndLineStartPositions,
            com.melrolin.slides.TextStyle fillEndPositions) {
        com.melrolin.poja.BaseElement thumbnail = null;

        if (this.presentation != null) {
            thumbnail = this.presentation.getCachedPart(rotation, compressor);
        } else if (this.fileContainer != null) {
            thumbnail = this.fileContainer.getShapeByName(rotation, compressor);
        }

        int originalValue = thumbnail.getColorMode();
        float originalPlaceHolderX = thumbnail.getBrightness();
        float originalPlaceHolderY = thumbnail.getContrast();

        thumbnail.setImageAdjustments(dataSize, mediaPlayerX, mediaPlayerY);

        com.melrolin.slides.SlideTarget s = resolveShapeGraphic(thumbnail, picturePositionX, picturePositionY, pictureHeight, pictureWidth, boxSpacing, shadowDistance, shadowOffsetX, shadowOffsetY, fillAndLineStartPositions, fillEndPositions);

        // Restore the original placeholder values.
        thumbnail.setImageAdjustments(originalValue, originalPlaceHolderX, originalPlaceHolderY);
        return s;

    }

    /**
     * Returns the graphic for the element with its adjustments as stored; nothing is applied
     * temporarily.
     */
    final public com.melrolin.slides.SlideHolder getFont(int rotation, String compressor) {

        com.melrolin.poja.BaseElement thumbnail = null;

        if (this.presentation != null) {
            thumbnail = this.presentation.getCachedPart(rotation, compressor);
        } else if (this.fileContainer != null) {
            thumbnail = this.fileContainer.getShapeByName(rotation, compressor);
        }
        return resolveGraphic(thumbnail);
    }

    /**
     * Example keys: a resource named "logo" with mode 0, brightness 0.5 and contrast 1.0 gives
     * "logo-0-0.5-1.0". Otherwise unique id 17 gives "17-0-0.5-1.0". On a miss, the graphic is
     * built once and kept for the whole export.
     */
    final public com.melrolin.slides.SlideHolder resolveGraphic(com.melrolin.poja.BaseElement thumbnail) {

        String key = null;
        if (thumbnail instanceof ResourceImageSource) {
            if (((ResourceImageSource) thumbnail).getName() != null) {
                key = ((ResourceImageSource) thumbnail).getName() + "-" + thumbnail.getColorMode() + "-" + thumbnail.getBrightness() + "-" + thumbnail.getContrast();
            }
        }

        int index = thumbnail.getUniqueId();
        if (key == null) {
            key = "" + index + "-" + thumbnail.getColorMode() + "-" + thumbnail.getBrightness() + "-" + thumbnail.getContrast();
        }

        com.melrolin.slides.SlideHolder thumbnailImage = (com.melrolin.slides.SlideHolder) this.graphicsCache.get(key);

        if (thumbnailImage == null) {
            com.melrolin.poja.BaseElement thumbnailDataRef = thumbnail;

            // This branch applies only to a non-resource element with an id below
            // ImageLoader.maxSize on the legacy path. It reads the picture record from container
            // stream 2 at the element's record offset and attaches it before building.
            if (!(thumbnail instanceof ResourceImageSource) &&
                    index < ImageLoader.maxSize &&
                    this.fileContainer != null) {
                // Load the picture record from the legacy file.
                com.melrolin.poja.PictureElement thumbnailElement = null;
                long offset = thumbnailDataRef.getRecordOffset();
                thumbnailDataRef.getRecordSize();
                com.melrolin.misc.ChainedInputStream fileInput = this.fileContainer.getStream(2);
                com.melrolin.poja.DataReader.seek(fileInput, offset);
                com.melrolin.poja.RecordNode output = PptFileContainer.readRecord(fileInput, this.fileContainer, this.fileContainer.getRootRecord());
                if (!(output instanceof PictureElement)) {
                    // A record that is not a picture returns null and caches nothing, so the same
                    // read is repeated on the next call with this key.
                    return thumbnailImage;
                }
                thumbnailElement = (PictureElement) output;
                thumbnailDataRef.setPicture(thumbnailElement);
            } else if (this.presentation != null) {
                thumbnailDataRef = this.presentation.getCachedPart(index, "");
            }
            thumbnailImage = this.writer.buildGraphic(thumbnailDataRef, true, null);
            this.graphicsCache.put(key, thumbnailImage);
        }
        return thumbnailImage;
    }

    /**
     * Returns null when no graphic can be resolved. Otherwise the writer places the graphic with
     * the given box, spacing and shadow values, and 0 as its last argument.
     */
    final public com.melrolin.slides.SlideTarget resolveShapeGraphic(com.melrolin.poja.BaseElement thumbnail, int picturePositionX, int picturePositionY, int pictureHeight, int pictureWidth, float boxSpacing, float shadowDistance, float shadowOffsetX, float shadowOffsetY, com.melrolin.slides.TextStyle fillAndLineStartPositions, com.melrolin.slides.TextStyle fillEndPositions) {
        com.melrolin.slides.SlideHolder thumbnailImage = resolveGraphic(thumbnail);

        if (thumbnailImage == null) {
            return null;
        }

        return writer.addPictureGraphic(thumbnailImage, thumbnail, picturePositionX, picturePositionY, pictureHeight, pictureWidth, boxSpacing, shadowDistance, shadowOffsetX, shadowOffsetY, fillAndLineStartPositions, fillEndPositions, 0);
    }


    /**
     * Builds a picture unit through createShape once per request id per frame. Unlike
     * addFilledShape, a null result is not cached: it throws SlideException, so the next call
     * tries again.
     */
    final public void addTextRun(int requestId,
                                 int px,
                                 int py,
                                 int pictureHeight,
                                 int pictureWidth,
                                 float boxSpacing,
                                 float shadowDistance,
                                 float shadowOffsetX,
                                 float shadowOffsetY,
                                 int rotation,
                                 String compressor,
                                 int dataSize,
                                 float mediaPlayerX,
                                 float mediaPlayerY,
                                 com.melrolin.slides.TextStyle fillAndLineStartPositions,
                                 com.melrolin.slides.TextStyle fillEndPositions)
            throws com.melrolin.slides.SlideException {

        com.melrolin.slides.SlideTarget text = null;

        if (textCache.containsKey(keyOf(requestId))) {
            text = (com.melrolin.slides.SlideTarget) textCache.get(keyOf(requestId));
        } else {

            text = createShape(
                    px,
                    py,
                    pictureHeight,
                    pictureWidth,
                    boxSpacing,
                    shadowDistance,
                    shadowOffsetX,
                    shadowOffsetY,
                    rotation,
                    compressor,
                    dataSize,
                    mediaPlayerX,
                    mediaPlayerY,
                    fillAndLineStartPositions,
                    fillEndPositions);
            if (text == null) {
                throw new com.melrolin.slides.SlideException();
            }

            textCache.put(keyOf(requestId), text);
            if (currentSource != null) {
                currentSource.addChild(text);
            } else {
                writer.addUnitFirst(text);
            }
        }
        if (emitting &&
                text != null) {
            if (currentSource == null) {
                writer.addUnit(text);
            }
        }
    }

    /**
     * Boxing every id as a Long makes int and long ids with the same value find the same entry.
     * For example, keyOf(5) from an int equals keyOf(5L).
     */
    private static Object keyOf(long id) {
        return new Long(id);
    }


    /**
     * There are three outcomes. A null list gives slide text from the model, or null on the legacy
     * path. An empty list gives null. Otherwise the non-null entries are concatenated with no
     * separator added. Example: slide rank 3 with text "Hello" yields "<i4b3>Hello\r\n".
     */
    private final String joinSettings() {
        String joinedSettings = null;

        // With no setting lines, the text is built from each slide and the lines are tagged
        // "<i4bN>", where N is the slide number. Slides with empty text are skipped.
        if (settingLines == null) {
            if (this.presentation != null) {
                StringBuffer sb = new StringBuffer();
                java.util.ArrayList slideElements = this.presentation.getSlides();
                for (com.melrolin.poja.generalelmts.AnimatedSlide startingPoint :
                        (ArrayList<com.melrolin.poja.generalelmts.AnimatedSlide>) slideElements) {
                    String text = startingPoint.getText();
                    if (text != null &&
                            !text.equals("")) {
                        sb.append("<i4b" + startingPoint.getRank() + ">" + text + "\r\n");
                    }
                }
                joinedSettings = sb.toString();
            }
        } else if (settingLines.size() > 0) {
            StringBuffer sb = new StringBuffer();
            int s = settingLines.size();
            for (int i = 0; i < s; i++) {
                Object s1 = settingLines.get(i);
                if (s1 != null) {
                    sb.append(s1);
                }
            }

            joinedSettings = sb.toString();
        }

        return joinedSettings;
    }

    /**
     * shapeId does not affect what is stored; entries keep call order until joinEntries sorts
     * them.
     */
    final protected void addEntry(int shapeId, String text) {

        if (keyedEntries == null) {
            keyedEntries = new ArrayList();
        }

        // Null or empty text is not stored, but the list is still created, so the slide-text
        // fallback in joinEntries is no longer used.
        if (text != null &&
                !text.equals("")) {
            keyedEntries.add(text);
        }

    }

    /** Insertion sort by the number in each entry's "<i4bN>" prefix. */
    private final void sortEntries(java.util.ArrayList entries) {

        int s = entries.size();
        int iter = 0;

        for (int i = 1; i < s; i++) {
            String proper = (String) keyedEntries.get(i);
            iter = parseEntryIndex(proper);
            int j = i;
            while ((j > 0) && (parseEntryIndex((String) entries.get(j - 1)) >= iter)) {
                keyedEntries.set(j, entries.get(j - 1));
                j = j - 1;
            }
            keyedEntries.set(j, proper);
        }
    }

    /**
     * Takes the text between index 4 and the first '>': "<i4b12>text" gives "12", which gives 12.
     * Text without a '>' throws StringIndexOutOfBoundsException, and non-digits throw
     * NumberFormatException.
     */
    private final int parseEntryIndex(String s) {
        String substr = s.substring(4, s.substring(0).indexOf(">"));
        Integer idx = Integer.valueOf(substr);
        return idx;
    }

    /**
     * Works like joinSettings but uses slide notes, and sorts the stored entries by their number
     * before joining.
     */
    private final String joinEntries() {
        String joinedEntries = null;

        if (keyedEntries == null) {
            if (this.presentation != null) {
                StringBuffer sb = new StringBuffer();
                java.util.ArrayList slideElements = this.presentation.getSlides();
                for (com.melrolin.poja.generalelmts.AnimatedSlide spawner :
                        (ArrayList<com.melrolin.poja.generalelmts.AnimatedSlide>) slideElements) {

                    String text = spawner.getNotes();

                    if (text != null &&
                            !text.equals("")) {
                        sb.append("<i4b" + spawner.getRank() + ">" + text + "\r\n");
                    }
                }
                joinedEntries = sb.toString();
            }
        } else if (keyedEntries.size() > 0) {
            StringBuffer sb = new StringBuffer();
            try {
                // Any entry without a valid "<i4bN>" prefix makes the sort throw. The exception is
                // printed, and the list is joined in whatever order the sort had reached.
                sortEntries(keyedEntries);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            int s = keyedEntries.size();
            for (int i = 0; i < s; i++) {
                Object st1 = keyedEntries.get(i);
                if (st1 != null) {
                    sb.append(st1);
                }
            }
            joinedEntries = sb.toString();
        }
        return joinedEntries;
    }


    /**
     * A null line is ignored, but the list is still created, so from the first call on the
     * slide-title fallback in joinLines is no longer used.
     */
    final public void addLine(String line) {

        if (lines == null) {
            lines = new ArrayList();
        }
        if (line != null) {
            lines.add(line);
        }
    }

    /**
     * Unlike the other joiners, an empty list gives "" rather than null. The fallback line has the
     * form "rank title\r\n", for example "2 Agenda\r\n", with no tag.
     */
    private final String joinLines() {
        String joinedLines = null;

        if (lines == null) {
            if (this.presentation != null) {
                StringBuffer sb = new StringBuffer();

                ArrayList slideElements = this.presentation.getSlides();

                for (com.melrolin.poja.generalelmts.AnimatedSlide spawner : (ArrayList<com.melrolin.poja.generalelmts.AnimatedSlide>) slideElements) {
                    String text = spawner.getRank() + " " + spawner.getTitle() + "\r\n";
                    if (text != null) {
                        sb.append(text);
                    }
                }
                joinedLines = sb.toString();
            }
        } else {
            StringBuffer sb = new StringBuffer();

            int s = lines.size();
            for (int i = 0; i < s; i++) {
                Object st1 = lines.get(i);
                if (st1 != null) {
                    sb.append(st1);
                }
            }

            joinedLines = sb.toString();
        }

        // In the titles text, vertical tabs become spaces, while getText turns them into newlines.
        if (joinedLines != null) {
            joinedLines =
                    com.melrolin.util.GeneralUtils.replaceVerticalTab(joinedLines, " ");
        }

        return joinedLines;
    }

    /**
     * A null setting is stored but skipped when joinSettings concatenates.
     */
    final protected void addSetting(String settingType) {

        if (settingLines == null) {
            settingLines = new ArrayList();
        }

        settingLines.add(settingType);
    }

    /**
     * The header comes first, then the notes entries, then the settings, each only when included
     * and non-null.
     */
    final public String getText(boolean includeSettings, boolean includeEntries) {

        StringBuffer sb = new StringBuffer();
        String entriesText = joinEntries();
        String settingsText = joinSettings();


        String s = headerLine(entriesText, settingsText, includeEntries,
                includeSettings);

        sb.append(s);
        if (includeEntries &&
                entriesText != null) {
            sb.append(entriesText);
        }
        if (includeSettings &&
                settingsText != null) {
            sb.append(settingsText);
        }


        // Replacing '\r' with '\n' is character for character, so the offsets computed in
        // headerLine still match. A "\r\n" line end becomes "\n\n".
        String bigString = sb.toString().replace('\r', '\n');

        return com.melrolin.util.GeneralUtils.replaceVerticalTab(bigString, "\n");
    }


    /**
     * The slide count goes on the first line, followed by the joined titles text when there is
     * any.
     */
    final public String getLinesText() {
        StringBuffer sb = new StringBuffer();
        String linesText = joinLines();

        String s = countLine();

        sb.append(s);
        if (linesText != null) {
            sb.append(linesText);
        }
        return sb.toString();
    }

    /**
     * The count is 0 when neither source is set.
     */
    private String countLine() {


        int slideCount = 0;

        if (presentation != null) {
            slideCount = presentation.getSlideCount();
        } else if (fileContainer != null) {
            slideCount = fileContainer.getSlideNumber();
        }

        return Integer.toString(slideCount) + "\n";
    }

    /**
     * Builds the header line: slide count, then the offsets of the entries and
     * settings text (-1 when included but absent, -2 when excluded).
     */
    private String headerLine(String entriesText, String settingsText, boolean includeEntries, boolean includeSettings) {


        int slideCount = 0;

        if (presentation != null) {
            slideCount = presentation.getSlideCount();
        } else if (fileContainer != null) {
            slideCount = fileContainer.getSlideNumber();
        }

        // Example with 5 slides, notes "abc" and settings present: both included gives "5 0 3\n".
        // Notes excluded gives "5 -2 0\n". Notes included but null gives "5 -1 0\n".
        int entriesOffset = includeEntries ? -1 : -2;
        int settingsOffset = includeSettings ? -1 : -2;

        if (includeEntries &&
                entriesText != null) {
            entriesOffset = 0;
        }
        if (includeSettings &&
                settingsText != null) {
            // Settings follow the notes directly, so their offset is the notes length when notes
            // are written, and 0 otherwise.
            settingsOffset = (entriesOffset > -1)
                    ? entriesOffset + entriesText.length()
                    : 0;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(slideCount + " " + entriesOffset + " " + settingsOffset + "\n");

        return sb.toString();
    }

    /**
     * Encodes the text as UTF-8 and compresses it at the best compression level, using the zlib
     * format of a default Deflater. Any exception is printed, and null is returned.
     */
    public static final byte[] deflateBytes(String uncompressedText) {
        byte[] compressedBytesArr = null;

        try {
            byte[] messageBytes = uncompressedText.getBytes("UTF-8");
            java.util.zip.Deflater compresser = new java.util.zip.Deflater();
            compresser.setLevel(Deflater.BEST_COMPRESSION);
            compresser.setInput(messageBytes);
            compresser.finish();

            ByteArrayOutputStream bos = new ByteArrayOutputStream(messageBytes.length);
            byte[] OUTPUT_BUFFER = new byte[1024];
            // Drains the compressor in 1024-byte chunks until finished, so output larger than one
            // buffer is fully collected.
            while (!compresser.finished()) {
                int count = compresser.deflate(OUTPUT_BUFFER);
                bos.write(OUTPUT_BUFFER, 0, count);
            }

            try {
                bos.close();
            } catch (IOException ignore) {
                // this should never happen... we are writing to memory not disk
            }
            compressedBytesArr = bos.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return compressedBytesArr;
    }

    /**
     * The title becomes a note record only when the embedNotes option is true, and that key has to
     * be present.
     */
    final public void setTitle(String title) {
        boolean embedNotes = ((Boolean) options.get("embedNotes")).booleanValue();
        if (embedNotes) writer.addNoteRecord(title);
    }

    /**
     * A level of 0 turns off stream import in measureImage and appendStream.
     */
    final public void setCompression(int compressionLevel) {
        this.compression = compressionLevel;
    }

    /**
     * Replaces the whole options table, including the keys selectSlide and addTextTracks read.
     */
    final void setSettings(Hashtable settings) {
        this.options = settings;
    }


    /**
     * Creates a new writer on every call, and any earlier writer is dropped. Every option read
     * below has to be present with the cast type. hyperlinkSettings is only passed on, so it may
     * be null.
     */
    final public void selectSlide(int index) {

        int tempo = ((Integer) options.get("tempo")).intValue();
        int jpegQuality = ((Integer) options.get("jpegQuality")).intValue();
        boolean recompressJpegs = ((Boolean) options.get("recompressJpegs")).booleanValue();
        boolean includeSoundWaitSlide = ((Boolean) options.get("includeSoundWaitSlide")).booleanValue();
        boolean includeSoundWaitAnimation = ((Boolean) options.get("includeSoundWaitAnimation")).booleanValue();
        boolean useAnimateOnClick = ((Boolean) options.get("useAnimateOnClick")).booleanValue();
        boolean use2000Timings = ((Boolean) options.get("use2000Timings")).booleanValue();
        int maxSlideWidth = ((Integer) options.get("maxSlideWidth")).intValue();
        int maxSlideHeight = ((Integer) options.get("maxSlideHeight")).intValue();
        int effectiveImageResolutionWidth = ((Integer) options.get("effectiveImageResolutionWidth")).intValue();
        int effectiveImageResolutionHeight = ((Integer) options.get("effectiveImageResolutionHeight")).intValue();
        boolean do16BitImages = ((Boolean) options.get("do16BitImages")).booleanValue();
        boolean limitImageSize = ((Boolean) options.get("limitImageSize")).booleanValue();
        Object hyperlinkSettings = options.get("hyperlinkSettings");
        // getPanel casts this same entry to ErrorListener, so an object used by both has to
        // implement both types.
        com.melrolin.ui.EncoderListener panel =
                (com.melrolin.ui.EncoderListener) options.get("warningTracker");

        // These defaults are used only when neither source is set. Legacy sizes are divided by 8,
        // while the model's page size is used as is.
        int slideWidth = 720;
        int slideHeight = 540;
        boolean panelEnabled = false;

        if (this.presentation != null) {
            slideWidth = (int) this.presentation.getPageWidth();
            slideHeight = (int) this.presentation.getPageHeight();
            panelEnabled = this.presentation.isRepeat();
        } else if (this.fileContainer != null) {
            slideWidth = this.fileContainer.getSlideWidth() / 8;
            slideHeight = this.fileContainer.getSlideHeight() / 8;
            panelEnabled = this.fileContainer.isFastMode();
        }

        writer =
                new com.melrolin.misc.SlideWriter(slideWidth,
                        slideHeight,
                        tempo,
                        index,
                        jpegQuality,
                        recompressJpegs,
                        includeSoundWaitSlide,
                        includeSoundWaitAnimation, hyperlinkSettings,
                        panelEnabled, useAnimateOnClick, use2000Timings, false, panel);

        // Limits and bounds are set before startPresentation. The smoothing and pure-stroke
        // settings, taken from do16BitImages and limitImageSize, are set after it.
        writer.setOffsets(maxSlideWidth, maxSlideHeight);
        writer.setBounds(effectiveImageResolutionWidth,
                effectiveImageResolutionHeight);
        writer.startPresentation();
        writer.setSmoothing(do16BitImages);
        writer.setPureStroke(limitImageSize);
    }

    /**
     * Looks up a slide image, preferring the legacy container when present.
     */
    final public BaseElement findSlide(int compression, String index) {
        BaseElement slideImage = null;
        if (this.fileContainer != null) {
            slideImage = this.fileContainer.getShapeByName(compression, index);
        } else if (this.presentation != null) {
            slideImage = this.presentation.getCachedPart(compression, index);
        }
        return slideImage;
    }

    /**
     * Every filter is asked about the slide's rank, and any rejection clears printable. An
     * acceptance never sets it back, so one rejected slide keeps it false. setFilter has to have
     * been called at least once, or the loop throws on the null vector.
     */
    final public void addSlide(com.melrolin.poja.generalelmts.AnimatedSlide slideAtom) {
        // Hidden slides do not reach here (Presentation.render asks hasSlide first); a 5.0 slide
        // carries its rank (slide number), not an id past the 4.0 SLIDE_ID_OFFSET.
        {
            int index = slideAtom.getRank();

            for (com.melrolin.poja.generalelmts.IndexFilter filter :
                    (Vector<com.melrolin.poja.generalelmts.IndexFilter>) filters) {
                boolean printable = filter.accepts(index);
                if (!printable) {
                    setPrintable(printable);
                }
            }
        }
    }

    /**
     * Drives a full render of the model into this builder and then returns 0. It needs the
     * Presentation constructor.
     */
    final public int getSlideCount() {
        presentation.render(this);
        return 0;
    }

    /**
     * Filters accumulate; addSlide consults all of them.
     */
    final public void setFilter(com.melrolin.poja.generalelmts.IndexFilter filter) {
        if (filters == null) {
            filters = new Vector();
        }
        filters.add(filter);
    }

    /**
     * Uses textCache, so its ids share a key space with addTextRun. The shape's transparency,
     * image index and multiplier become the temporary adjustments. Example: image index 100000
     * gives 0.5, and multiplier 25000 gives 0.25 + 1.0 = 1.25 before rounding to 3 places.
     */
    final public void addSlideShape(int index,
                                    com.melrolin.poja.generalelmts.ElementBounds anchor,
                                    com.melrolin.poja.generalelmts.ElementData shapeAtom,
                                    com.melrolin.slides.TextStyle fillAndLineStartPositions,
                                    com.melrolin.slides.TextStyle fillEndPositions)
            throws com.melrolin.slides.SlideException {

        com.melrolin.poja.generalelmts.PictureRef shape = shapeAtom.getPicture();
        com.melrolin.slides.SlideTarget pictureShape = null;

        if (textCache.containsKey(keyOf(index))) {
            pictureShape = (com.melrolin.slides.SlideTarget) textCache.get(keyOf(index));

        } else {

            int compression =
                    shape.getTransparency();
            float imageIndex = shape.getImageIndex() / 200000.0f;
            float localX = (float) com.melrolin.util.GeneralUtils.round(shape.getMultiplier() / 100000f + 1.0f, 3);

            pictureShape =
                    createPictureInSlide(
                            anchor,
                            shapeAtom,
                            compression,
                            imageIndex,
                            localX, fillAndLineStartPositions,
                            fillEndPositions);

            // A null picture throws SlideException and is not cached, so a later call retries.
            if (pictureShape == null) {
                throw new com.melrolin.slides.SlideException();
            }
            textCache.put(keyOf(index), pictureShape);
            if (currentSource != null) {
                currentSource.addChild(pictureShape);
            } else {
                writer.addUnitFirst(pictureShape);
            }
        }

        if (emitting &&
                pictureShape != null) {
            if (currentSource == null) {
                writer.addUnit(pictureShape);
            }
        }

    }

    /**
     * Looks up the element with a null rule, applies the three values temporarily, builds through
     * createPicture, and then restores the originals. The graphic is cached under the temporary
     * values.
     */
    final public com.melrolin.slides.SlideTarget createPictureInSlide(
            com.melrolin.poja.generalelmts.ElementBounds anchor,
            com.melrolin.poja.generalelmts.ElementData shapeAtom,
            int placeholder,
            float imageIndex,
            float compression,
            com.melrolin.slides.TextStyle fillAndLineStartPositions,
            com.melrolin.slides.TextStyle fillEndPositions) {
        BaseElement thumbnail = null;
        int index = shapeAtom.getIndex();
        String rule = null;

        if (presentation != null) {
            thumbnail = presentation.getCachedPart(index, rule);
        } else if (fileContainer != null) {
            thumbnail = fileContainer.getShapeByName(index, rule);
        }

        int originalValue = thumbnail.getColorMode();
        float originalPlaceHolderX = thumbnail.getBrightness();
        float originalPlaceHolderY = thumbnail.getContrast();

        thumbnail.setImageAdjustments(placeholder, imageIndex, compression);

        com.melrolin.slides.SlideTarget s = createPicture(
                thumbnail,
                anchor,
                shapeAtom,
                fillAndLineStartPositions,
                fillEndPositions);

        // Restore the original placeholder values.
        thumbnail.setImageAdjustments(originalValue, originalPlaceHolderX, originalPlaceHolderY);
        return s;
    }

    /**
     * Uses cachedGraphic, which unlike resolveGraphic never reads a legacy picture record. Returns
     * null when no graphic is available.
     */
    final public com.melrolin.slides.SlideTarget createPicture(BaseElement thumbnail,
                                                         com.melrolin.poja.generalelmts.ElementBounds anchor,
                                                         com.melrolin.poja.generalelmts.ElementData shapeAtom,
                                                         com.melrolin.slides.TextStyle fillAndLineStartPositions,
                                                         com.melrolin.slides.TextStyle fillEndPositions) {

        com.melrolin.slides.SlideHolder thumbnailImage = cachedGraphic(thumbnail);

        if (thumbnailImage == null) {
            return null;
        }

        //Anchor information
        int px = (int) anchor.getXEighths() / 8;
        int py = (int) anchor.getYEighths() / 8;
        int pictureHeight = (int) anchor.getWidthPoints();
        int pictureWidth = (int) anchor.getHeightPoints();

        // Shape values are divided by 100000, so 50000 becomes 0.5.
        float boxSpacing = shapeAtom.getLeft() / 100000f;
        float shadowDistance = shapeAtom.getTop() / 100000f;
        float shadowOffsetX = shapeAtom.getWidth() / 100000f;
        float shadowOffsetY = shapeAtom.getHeight() / 100000f;

        return writer.addPictureGraphic(thumbnailImage,
                thumbnail,
                px,
                py,
                pictureHeight,
                pictureWidth,
                boxSpacing,
                shadowDistance,
                shadowOffsetX,
                shadowOffsetY,
                fillAndLineStartPositions,
                fillEndPositions,
                0);
    }

    /**
     * Uses the same id-based key format as resolveGraphic's fallback, so both share entries for
     * unnamed elements. It never uses a resource name, so a named resource can be built once under
     * each key format.
     */
    final public com.melrolin.slides.SlideHolder cachedGraphic(BaseElement thumbnail) {
        com.melrolin.slides.SlideHolder thumbnailImage = null;

        int index = thumbnail.getUniqueId();
        String key = "" + index + "-" + thumbnail.getColorMode() + "-" + thumbnail.getBrightness() + "-" + thumbnail.getContrast();

        thumbnailImage = (com.melrolin.slides.SlideHolder) this.graphicsCache.get(key);

        if (thumbnailImage == null) {
            thumbnailImage = writer.buildGraphic(thumbnail, true, null);
            graphicsCache.put(key, thumbnailImage);
        }
        return thumbnailImage;
    }

    final public com.melrolin.ui.ErrorListener getPanel() {
        return (com.melrolin.ui.ErrorListener) options.get("warningTracker");
    }

    /**
     * All three options are read before the check, so their keys have to be present even when
     * nothing is written. The titles text and the full text are compressed separately into two
     * track records. A failed compression passes null to the writer.
     */
    final public void addTextTracks() {

        boolean do16BitImages = ((Boolean) options.get("do16BitImages")).booleanValue();
        boolean includeShowmateSlideTextView = ((Boolean) options.get("includeShowmateSlideTextView")).booleanValue();
        boolean includeShowmateSlideNotesView = ((Boolean) options.get("includeShowmateSlideNotesView")).booleanValue();
        if (PresentationExporterV4.enabled &&
                do16BitImages) {
            byte[] lines = PresentationExporterV4.deflateBytes(getLinesText());
            byte[] all = PresentationExporterV4.deflateBytes(getText(includeShowmateSlideTextView, includeShowmateSlideNotesView));

            this.writer.addTrackData(5, (byte) 2, lines);
            this.writer.addTrackData(6, (byte) 13, all);
        }
    }

    public final boolean isEmpty() {
        return this.printable;
    }

    public final void setPrintable(boolean printable) {
        this.printable = printable;
    }


    // ---- PresentationView (what the read .pptx model renders into; the 4.0 SlideBuilder is its name):
    // the 4.0 members above under the view's names, the rest as 5.0 PresentationExporter answers them.

    private com.melrolin.oncue.StatusListener statusListener = null;
    private com.melrolin.ui.ConversionSettings conversionSettings = null;
    /**
     * Returned as is by buildLookup; it is null until setLookupMap is called.
     */
    private HashMap lookupMap = null;

    // PresentationView members under the 5.0 exporter's names: the 4.0 twins measureImage, appendStreamWithFlag, addSlideShape
    public final int addStreamItem(int streamId) {
        return measureImage(streamId);
    }

    public final void beginSlideItem(int streamId) {
        appendStreamWithFlag(streamId);
    }

    public final void addPictureRef(int uniqueId, com.melrolin.poja.generalelmts.ElementBounds cell,
            com.melrolin.poja.generalelmts.ElementData shape, com.melrolin.slides.TextStyle tickX,
            com.melrolin.slides.TextStyle tickY) throws com.melrolin.slides.SlideException {
        addSlideShape(uniqueId, cell, shape, tickX, tickY);
    }

    /**
     * Arguments are passed on in order: x1 is the request id, y1 and x2 are the position, and the
     * rest fill addFilledShape's remaining slots.
     */
    public final void addShapeElement(long x1, long y1, long x2, com.melrolin.slides.SlideGeometry se, boolean fillShapes,
            int strokeW, float[] strokePat, int strokePatLen, Color strokeC, float alpha, boolean doit, Color c,
            com.melrolin.slides.FillPaint paint, float textAlpha, com.melrolin.slides.TextStyle tsStart,
            com.melrolin.slides.TextStyle tsEnd) {
        addFilledShape(x1, y1, x2, se, fillShapes, strokeW, strokePat, strokePatLen, strokeC, alpha, doit, c, paint,
                textAlpha, tsStart, tsEnd);
    }

    /** A drawn shape whose line and fill come from its own stroke and fill styles. */
    public final void addTextElement(long x1, com.melrolin.slides.SlideGeometry re, boolean fillShapes, boolean antiAlias,
            com.melrolin.slides.TextStyle tsStart, com.melrolin.slides.TextStyle tsEnd) {
        // The position comes from the geometry's left and top offsets. The stroke's cap and colour
        // and its width again fill later slots, and the fill's colour, gradient and alpha fill the
        // last ones.
        com.melrolin.poja.generalelmts.StrokeStyle stroke = re.getStyle();
        com.melrolin.poja.generalelmts.FillStyle fill = re.getFormat();
        // a line that isn't drawn (alpha 0) gets no outline track: width 0
        addFilledShape(x1, re.getLeftOffset(), re.getTopOffset(), re, fillShapes, stroke.getAlpha() == 0 ? 0 : stroke.getWidth(),
                stroke.getDashPattern(), stroke.getCap(), stroke.getColor(), stroke.getWidth(), antiAlias,
                fill.getColor(), fill.getGradient(), fill.getAlpha(), tsStart, tsEnd);
    }

    /** A shape the writer cannot draw (an OLE object), placed once per id. */
    public final boolean addHyperlinkElement(int progId, int nef, int index, int x, int y, int flipX,
            com.melrolin.slides.TextStyle tickX, com.melrolin.slides.TextStyle tickY, int unicodeHint) {
        com.melrolin.slides.SlideTarget shape = null;
        if (animCache.containsKey(keyOf(nef))) {
            shape = (com.melrolin.slides.SlideTarget) animCache.get(keyOf(nef));
        } else {
            shape = writer.addUnsupportedShape(progId, nef, index, x, y, flipX, tickX, tickY, unicodeHint);
            if (shape == null) {
                return false;
            }
            animCache.put(keyOf(nef), shape);
            if (currentSource != null) {
                currentSource.addChild(shape);
            } else {
                writer.addUnitFirst(shape);
            }
        }
        if (emitting && currentSource == null) {
            writer.addUnit(shape);
        }
        return true;
    }

    /**
     * Passed on in order: x1 is the request id, y1 and x2 the position, x3 and y3 the depth and
     * shape-type values, and y2, w and ectx11 the red, green and blue values.
     */
    public final void addPictureElement(int x1, int y1, int x2, long x3, long y3, int y2, int w, int ectx11,
            boolean alpha, com.melrolin.slides.FillPaint fBitmap) {
        addAnimatedShape(x1, y1, x2, x3, y3, y2, w, ectx11, alpha, fBitmap);
    }

    /**
     * x and y become the start and end of the paragraph range that addGraphic animates.
     */
    public final void addRichTextElement(long x11, com.melrolin.poja.RichTextSource rts, int x, int y,
            com.melrolin.slides.TextStyle ts2, com.melrolin.slides.TextStyle ts) {
        addGraphic(x11, rts, x, y, ts2, ts);
    }

    /** A media shape: the 4.0 movie element (key = source, offsets, size, duration = z order). */
    public final void addImage(int idx, com.melrolin.poja.generalelmts.ImageShape img) {
        // Sizes are passed through unscaled; addMovie divides them by 8 and 16, and divides the
        // duration by 1000.
        com.melrolin.poja.generalelmts.MovieElement movie = new com.melrolin.poja.generalelmts.MovieElement();
        movie.setPath(img.getResolvedPath());
        movie.setKey(img.getSource());
        movie.setOffsetX(img.getOffsetX());
        movie.setOffsetY(img.getOffsetY());
        movie.setWidth(img.getWidthEmu());
        movie.setHeight(img.getHeightEmu());
        movie.setDuration(img.getZOrder());
        addMovie(idx, movie);
    }

    /** The 4.0 builder keeps no temporary audio files (the 5.0 exporter deletes its own here). */
    public final void clear() {
    }

    /**
     * Wraps the filter's accepts method as an IndexFilter. Each call adds another wrapper, even
     * for the same filter.
     */
    public final void setFilter(com.melrolin.poja.generalelmts.ElementFilter filter) {
        setFilter((com.melrolin.poja.generalelmts.IndexFilter) filter::accepts);
    }

    /**
     * Reads the same warningTracker entry that selectSlide passes to the writer.
     */
    public final com.melrolin.ui.EncoderListener getListener() {
        return (com.melrolin.ui.EncoderListener) options.get("warningTracker");
    }

    public final boolean isReady() {
        return isEmpty();
    }

    /**
     * Returns null until selectSlide has created a writer.
     */
    public final java.awt.Image renderImage(BaseElement element, boolean ownImage) {
        return (writer != null) ? writer.loadImageOnly(element, ownImage) : null;
    }

    public final com.melrolin.misc.SlideWriter getWriter() {
        return writer;
    }

    /**
     * Holds a single listener; a second call replaces the first.
     */
    public final void addStatusListener(com.melrolin.oncue.StatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * A slide is kept unless a listener exists and accepts its index. For example, a listener
     * accepting 3 makes hasSlide(3) false, and with no listener every slide is kept.
     */
    public final boolean hasSlide(int i) {
        return !(statusListener != null && statusListener.accept(i));
    }

    /** The 4.0 builder keeps no line lookup (the 5.0 exporter builds it from its writer's line info). */
    public final HashMap buildLookup(int rep, int maxRow, String sequence, boolean resizeAllImages) {
        return lookupMap;
    }

    public final void setConversionSettings(com.melrolin.ui.ConversionSettings sz) {
        this.conversionSettings = sz;
    }

    /**
     * Reports with error class 2.
     */
    public final void reportError(int i, Exception e, String sz) {
        reportError(i, e, sz, 2);
    }

    /**
     * Errors are dropped when no warningTracker is set.
     */
    public final void reportError(int i, Exception e, String sz, int errorClass) {
        if (getPanel() != null) {
            getPanel().errorOccurred(i, e, sz, errorClass);
        }
    }

    /** The 4.0 builder has no slide range of its own (the 5.0 exporter's applies to its temporary audio). */
    public final void setSlideRange(int currentIndex, int slideCount) {
    }

    public final void setLookupMap(HashMap lookupMap) {
        this.lookupMap = lookupMap;
    }

    /**
     * Adds the text tracks. It depends on the writer created by selectSlide and on the option keys
     * that addTextTracks reads.
     */
    public final void finish() {
        addTextTracks();
    }

    public final void applySettings(com.melrolin.poja.ConversionSettings settings, boolean legacy) {
    }

    public final void applySettings(com.melrolin.poja.ConversionSettings settings) {
    }
}
