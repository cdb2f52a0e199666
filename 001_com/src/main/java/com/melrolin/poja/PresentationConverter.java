/*
 * Converts one presentation file with a slide writer and reports progress and problems to
 * listeners and to the item being converted. runConversion reads options from the item's numbered
 * attributes and validates the license. It then loads the file by extension: pptx and ppsx files
 * become a Presentation read through a package source, and ppt and pps files become a
 * PptFileContainer read from a compound file. Next it builds one properties table and hands it to
 * either a PresentationExporterV4 or the container, and writes optional script and notes files.
 * The fields carry state between these steps, and writeTo reads it once conversion is done.
 */
package com.melrolin.poja;

import java.awt.Dimension;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;

import com.melrolin.common.LicenseInfo;
import com.melrolin.common.LicenseValidator;
import com.melrolin.common.PlatformUtil;
import com.melrolin.hyperlinks.HyperlinkManager;
import com.melrolin.misc.CompoundFileReader;
import com.melrolin.misc.ChainedInputStream;
import com.melrolin.openxmldoc.pptx.slides.PresentationReader;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.MovieElement;
import com.melrolin.poja.generalelmts.Presentation;
import com.melrolin.poja.script.HtmlNotesWriter;
import com.melrolin.poja.script.NotesParser;
import com.melrolin.poja.script.ScriptExporter;
import com.melrolin.poja.script.TextNotesWriter;
import com.melrolin.ui.EncodeError;
import com.melrolin.ui.ListEventListener;
import com.melrolin.ui.ProjectFile;
import com.melrolin.ui.TypedValue;
import com.melrolin.util.GeneralUtils;

/**
 * The instance is its own error, encoder and progress listener and index filter; it is passed as
 * the exporter's filter, as the container's owner and as the "warningTracker" property, so those
 * parts report back through it.
 */
public class PresentationConverter
       implements ProgressListener,
                  com.melrolin.ui.ErrorListener,
                  com.melrolin.ui.EncoderListener,
                  com.melrolin.poja.generalelmts.IndexFilter {

    private static final Logger logger =
            Logger.getLogger(PresentationConverter.class);

    // Filename information used for reporting/processing.
    private String              absolutePath        = null;
    private String              fileName            = null;
    /**
     * The file name with a trailing ".ppt" removed (checked case-insensitively), otherwise the
     * whole name; it is handed to PptFileContainer.
     */
    private String              baseName            = null;
    String                      directory           = null;

    // Extra text handed to the writer along with the output.
    private String              warningText         = null;

    /**
     * Filled by the loaders and sent as the total in every progress event; a value of 0 after
     * loading aborts the conversion.
     */
    private int                 slideCount          = 0;

    // One of these two is provided as the access mechanism for output.
    private PresentationExporterV4   slideBuilder        = null;

    // Set if the document is a MS PPT.
    private PptFileContainer    container           = null;
    private File                inputFile;
    /**
     * Scripts and notes are written into this file's parent directory, and the container writes
     * its output against it.
     */
    private File                sourceFile;
    PresentationItem            documentSource      = null;

    // Set if the document is of another format.

    private com.melrolin.openxmldoc.PackageSource packageSource;

    /**
     * Page size in the units sent with events: taken from the Presentation, or from the
     * container's slide size divided by 8.
     */
    private long                pageWidth           = 0;
    private long                pageHeight          = 0;

    /**
     * Messages are looked up once, when the class is initialized.
     */
    public static final String NO_SLIDES_MESSAGE = ApplicationBase.getMessage("NO_SLIDES_MESSAGE");

    static final String EOF_ENCOUNTERED_MESSAGE = ApplicationBase.getMessage("EOF_ENCOUNTERED");
    static final String PROBLEM_ENCOUNTERED_MESSAGE = ApplicationBase.getMessage("PROBLEM_ENCOUNTERED");
    static final String WRONG_FILE_FORMAT_MESSAGE = ApplicationBase.getMessage("WRONG_FILE_FORMAT_MESSAGE");
    static final String LINKED_AUDIO_NOT_FOUND_MESSAGE = ApplicationBase.getMessage("LINKED_AUDIO_FILE_NOT_FOUND");
    static final String LINKED_AUDIO_UNREADABLE_MESSAGE = ApplicationBase.getMessage("LINKED_AUDIO_FILE_CANNOT_READ");
    static final String VIDEO_UNREADABLE_MESSAGE = ApplicationBase.getMessage("VIDEO_FILE_CANNOT_READ");
    static final String SHAPE_ERROR_MESSAGE = ApplicationBase.getMessage("SHAPE_TRANSLATION_ERROR");
    static final String UNSUPPORTED_PICTURE_MESSAGE = ApplicationBase.getMessage("UNSUPPORTED_PICTURE_FORMAT");

    /**
     * A label rather than a message; the replacement script file name is appended to it.
     */
    static final String CANT_OVERWRITE_SCRIPT_MESSAGE =
                                 ApplicationBase.getLabel("CANT_OVERWRITE_SCRIPT");

    /**
     * Static, so a value set by one conversion is seen by every instance; runConversion sets it to
     * 0 in output modes 2 and 3.
     */
    static int infoLevel = 23;

    /**
     * Create a new PresentationConverter object.
     */
    public PresentationConverter() {
    }

    /**
     * Create a new PresentationConverter object.
     * @param listener the listener that is to be notified of progress events.
     */
    public PresentationConverter(com.melrolin.ui.ListEventListener listener) {
        // The listeners field is declared further down, but field initializers run before a
        // constructor body, so it is already a Vector here.
        listeners.add(listener);
    }

    static {
        // Runs once when the class is loaded, before any conversion can start.
        PaletteTable.initLookup();
    }


    /**
     * Write the presentation to the supplied output stream.  Call
     * this method only when the conversion is complete.
     * @param os the stream that the presentation will be written to
     */
    public final void writeTo(OutputStream os) {
        // The exporter (pptx path) takes priority over the container's writer (ppt path). If
        // neither was built, nothing is written. The warningText chosen during licensing goes out
        // with the output.
        if (slideBuilder != null) {
            slideBuilder.writeTo(os, warningText);
        } else if (container != null) {
            container.getWriter().writeTo(os, warningText);
        }
    }

    /**
     * Convert the supplied file.
     * @param file the document to be converted
     * @return the slide dimension on success, otherwise a TypedValue
     *     describing the failure
     */
    public final Object convert(ProjectFile file,
                                String w32bbeKey, String w32bbeUserName,
                                String meKey, String meUserName,
                                boolean writeAll) {
        // Always renders and lets runConversion take the target size from the item.
        return convertFile(file, w32bbeKey, w32bbeUserName,
                           meKey, meUserName, writeAll, true);
    }

    /**
     * Convert the supplied file.
     * @param file the document to be converted
     * @param doRender true if the processing is to be completed.
     * @return the slide dimension on success, otherwise a TypedValue
     *     describing the failure
     */
    public final Object convertFile(ProjectFile file,
                                    String w32bbeKey, String w32bbeUserName,
                                    String meKey, String meUserName,
                                    boolean writeAll, boolean doRender) {
        Object retval = null;
        try {
            retval = runConversion(file, w32bbeKey, w32bbeUserName,
                                   meKey, meUserName, writeAll, doRender, 0, 0);
        } catch (Exception e) {
            // Listeners get the completed event even on failure, except on interruption. Checked
            // exceptions that @SneakyThrows lets out of runConversion also pass through here and
            // are rethrown unchanged.
            if (!(e instanceof InterruptedException)) {
                fireCompleted();
            }
            throw e;
        }
        return retval;
    }

    private void reportWrongFormat() {
        // Recorded against index 0 at error level 1.
        reportError(0, null, WRONG_FILE_FORMAT_MESSAGE);
    }

    @SneakyThrows
    private Object runConversion(ProjectFile file,
                                 String w32bbeKey, String w32bbeUserName,
                                 String meKey, String meUserName,
                                 boolean writeAll, boolean doRender,
                                 int forwidth, int forheight) {

        Object retval = null;
        PresentationItem item = (PresentationItem)file;
        // meUserName must be non-null, since trim() is called on it.
        meUserName = meUserName.trim();

        inputFile = item;
        sourceFile = item.asFile();
        documentSource = item;

        Object obj = null;
        // Each option follows the same pattern: a missing attribute (null) selects the default
        // shown, and a present one must have the cast type or a ClassCastException follows.
        obj = item.getAttribute(102);
        int movQuality = (obj == null
                            ? 77
                            : ((Integer)obj).intValue());

        obj = item.getAttribute(103);
        boolean movSwitchQuality =
                (obj == null
                    ? true
                    : ((Boolean)obj).booleanValue());


        obj = item.getAttribute(109);
        boolean movWaitSound =
                (obj == null
                    ? true
                    : ((Boolean)obj).booleanValue());

        obj = item.getAttribute(110);
        boolean movAnimateSoundWait =
                (obj == null
                    ? true
                    : ((Boolean)obj).booleanValue());

        obj = item.getAttribute(104);
        boolean hyperlinkSettings =
                (obj == null
                    ? true
                    : ((Boolean)obj).booleanValue());

        obj = item.getAttribute(132);
        boolean useHyperlinks =
                (obj == null
                    ? false
                    : ((Boolean)obj).booleanValue());

        obj = item.getAttribute(3);
        boolean useVideoDriver =
                (obj == null
                    ? false
                    : ((Boolean)obj).booleanValue());

        // Reset on each run so text from an earlier conversion is not written again.
        warningText = "";
        String prefix = ProductInfo.getTempPrefix();

        final boolean checkPlatform = true;

        // The architecture check is skipped on macOS; the platform check always runs.
        final boolean checkArchitecture = !PlatformUtil.isMacOs();

        final int V_FORMATVERSION = ProductInfo.getFormatVersion();
        // First attempt uses the temp prefix as the prefix argument; the code it returns decides
        // the retries below and the warning text.
        LicenseInfo licenseInfo = LicenseValidator.validate(w32bbeUserName,
                                                            meKey,
                                                            prefix,
                                                            V_FORMATVERSION,
                                                            meUserName,
                                                            checkPlatform,
                                                            checkArchitecture);
        int licenseError = licenseInfo.getCode();

        // Try a different temp prefix
        if (licenseError == 666568) {
            // Runs only if the first attempt returned 666568; the block below tries the ME tag
            // under the same condition, so at most three validations run.
            licenseInfo = LicenseValidator.validate(w32bbeUserName,
                                                    meKey,
                                                    ProductInfo.getBbeTag(),
                                                    V_FORMATVERSION,
                                                    meUserName,
                                                    checkPlatform,
                                                    checkArchitecture);
            licenseError = licenseInfo.getCode();
        }

        // Try another temp prefix
        if (licenseError == 666568) {
            licenseInfo = LicenseValidator.validate(w32bbeUserName,
                                                    meKey,
                                                    ProductInfo.getMeTag(),
                                                    V_FORMATVERSION,
                                                    meUserName,
                                                    checkPlatform,
                                                    checkArchitecture);
            licenseError = licenseInfo.getCode();
        }

        obj = item.getAttribute(116);
        // Output format defaults to 0; mode 2 also drives the 16-bit image settings below.
        int ofmt = (obj == null ? 0 : ((Integer)obj).intValue());
        boolean windowsMode = (ofmt == 2);

        // The warning text becomes the trimmed user name, plus a newline and meKey when meKey is
        // non-empty. This happens for an inactive license with code 826971, or with code 667665 in
        // mode 2. For example, user " a " and key "K" give "a\nK".
        if (((licenseError == 826971)
                    && (!licenseInfo.isActive()))
            || (windowsMode && (licenseError == 667665)
                    && (!licenseInfo.isActive()))) {
            warningText = w32bbeUserName.trim()
                          + ((meKey.length() > 0)? "\n" + meKey:"");
        }

        obj = item.getAttribute(106);
        // Attribute 106 is inverted: true stored means no emulation, and a missing value also
        // means none.
        boolean emulateOnClick =
                (obj == null
                    ? false
                    : !((Boolean)obj).booleanValue());

        obj = item.getAttribute(111);
        boolean writeScript =
                (obj == null
                    ? false
                    : ((Boolean)obj).booleanValue());

        obj = item.getAttribute(112);
        boolean writeScriptHtml =
                (obj == null
                    ? false
                    : ((Boolean)obj).booleanValue());

        obj = item.getAttribute(113);
        boolean writeNotesHtml =
                (obj == null
                    ? false
                    : ((Boolean)obj).booleanValue());

        obj = item.getAttribute(114);
        boolean writeNotesText =
                (obj == null
                    ? false
                    : ((Boolean)obj).booleanValue());

        obj = item.getAttribute(120);
        boolean use2000Timings =
                (obj == null
                    ? false
                    : ((Boolean)obj).booleanValue());

        obj = item.getAttribute(123);
        boolean optimizeLatency =
                (obj == null
                    ? false
                    : ((Boolean)obj).booleanValue());

        obj = item.getAttribute(124);
        boolean modStreaming =
                (obj == null
                    ? false
                    : ((Boolean)obj).booleanValue());

        obj = item.getAttribute(121);
        int limit = (obj == null ? 256 : ((Integer)obj).intValue());

        obj = item.getAttribute(122);
        // Stored as a String and parsed, so text that is not a number throws
        // NumberFormatException; it defaults to "15".
        int slideSec = Integer.parseInt(obj == null ? "15" : (String)obj);

        obj = item.getAttribute(126);
        int slideFps = (obj == null ? 15 : ((Integer)obj).intValue());

        obj = item.getAttribute(8);
        int acodec = (obj == null ? 1 : ((Integer)obj).intValue());

        // Sound codec 0 turns both sound-wait options off, whatever attributes 109 and 110 hold.
        if (acodec == 0) {
                movWaitSound = false;
                movAnimateSoundWait = false;
        }

        obj = item.getAttribute(127);
        boolean embedNotes =
                (obj == null
                    ? false
                    : ((Boolean)obj).booleanValue());

        obj = item.getAttribute(107);
        boolean suppressOutputTopSpace =
                (obj == null
                    ? false
                    : ((Boolean)obj).booleanValue());

        Map resImages = (Map)item.getAttribute(128);

        obj = item.getAttribute(133);
        // Unlike the options above, attributes 133 and 134 have no default: a missing value throws
        // NullPointerException on unboxing.
        boolean includeShowmateSlideTextView =
                ((Boolean)obj).booleanValue();

        obj = item.getAttribute(134);
        boolean includeShowmateSlideNotesView =
                ((Boolean)obj).booleanValue();

        // Stays 2 unless a later step changes it, which the final switch maps to TypedValue(3).
        int status = 2;
        File presentationFile = inputFile;

        absolutePath = presentationFile.getAbsolutePath();

        fileName = presentationFile.getName();
        directory = presentationFile.getAbsoluteFile().getParent();
        // the extension-less base name of the file
        if(fileName.toLowerCase().endsWith(".ppt")) {
            baseName = new String(fileName.substring(0, fileName.length() - ".ppt".length()));
        }
        else {
            baseName = new String(fileName);
        }

        Dimension d = new Dimension();

        //Hyperlink support
        Hashtable hyperlinks = null;

        if (useHyperlinks) {
            // Stored item properties are used first; a HyperlinkManager is built only when there
            // are none.
            hyperlinks = item.getProperties();

            if (hyperlinks == null) {
                HyperlinkManager hl = null;

                try {
                    hl = new HyperlinkManager(item);
                } catch (RuntimeException io) {
                    io.printStackTrace();
                    reportWrongFormat();
                    status = 1;
                }

                if (hl != null) {
                    hyperlinks = hl.getNewWindowTargets();
                    hl.close();
                }

            }
        }

        logger.info("Processing " + inputFile);

        // Cleared before loading so a previous run's container or count cannot be mistaken for
        // this file's; loadPresentation refills them.
        container = null;
        slideCount = 0;
        Presentation pres = (Presentation)loadPresentation(inputFile);

        // Files whose extension matches neither loader come back with no slides counted and end
        // here.
        if (slideCount > 0) {
            // no changes
        } else {
            reportError(0, null, NO_SLIDES_MESSAGE);
            throw new ConversionAbortedException(NO_SLIDES_MESSAGE);
        }

        // A null result means the ppt path, where loadPpt always returns null and leaves the
        // container filled. For example, a container width of 5760 gives a page width of 720.
        if (pres != null) {
            pageWidth = pres.getPageWidth();
            pageHeight = pres.getPageHeight();
        }
        else {
            pageWidth = container.getSlideWidth() / 8;
            pageHeight = container.getSlideHeight() / 8;
        }

        d.setSize(pageWidth, pageHeight);

        // Use the user's selected size if available
        // Also check for override depending on option selected (used to output
        // 800x600 regardless of user setting)
        int w;
        int h;
        // When either value is -1, the page size set just above is kept (see the check further
        // down).
        w = item.getHeight();
        h = item.getWidth();
        int effectiveImageResolutionWidth = -1;
        int effectiveImageResolutionHeight = -1;

        // Modes 2 and 3 force 800x600. The item's own size is kept as the effective image
        // resolution, 16-bit images and the size limit are switched on, and the static infoLevel
        // drops to 0.
        final boolean use16BitImages = (ofmt == 2 || ofmt == 3);
        boolean do16BitImages = false;
        boolean limitImageSize = false;

        if (use16BitImages) {
            effectiveImageResolutionWidth = item.getHeight();
            effectiveImageResolutionHeight = item.getWidth();
            w = 800;
            h = 600;
            infoLevel = 0;
            do16BitImages = true;
            limitImageSize = true;
        }

        if ((w != -1) && (h != -1)) {
            d.setSize(w, h);
        } else {
            d.setSize(pageWidth, pageHeight);
        }

        // If needed, render the image
      if (doRender) {
        // Applied after d was sized, so only the target size below shrinks: 600 becomes 576.
        if(suppressOutputTopSpace)
            h = h - 24;

                // w, h is the selected view size from the properties/attributes
                if (forwidth == 0 || forheight == 0) {
                    forwidth = w;
                    forheight = h;
                } else if ((pageWidth >= pageHeight) ^ (forwidth >= forheight)) {
                    int t = forwidth;
                    forwidth = forheight;
                    forheight = t;
                }

                Object hyperlinksObject = null;

                // The same key carries either the link table or a Boolean flag, depending on
                // whether links were found.
                if (useHyperlinks && hyperlinks != null) {
                    hyperlinksObject = hyperlinks;
                } else {
                    hyperlinksObject = new Boolean(hyperlinkSettings);
                }

                // Hashtable rejects null values, so every entry put here must be non-null; the
                // primitives are autoboxed.
                Hashtable properties = new Hashtable();

                properties.put("jpegQuality", movQuality);
                properties.put("recompressJpegs", movSwitchQuality);
                properties.put("soundFormat", acodec);
                properties.put("tempo", slideFps);
                properties.put("includeSoundWaitSlide", movWaitSound);
                properties.put("includeSoundWaitAnimation", movAnimateSoundWait);

                properties.put("maxSlideWidth", forwidth);
                properties.put("maxSlideHeight", forheight);

                properties.put("effectiveImageResolutionWidth", effectiveImageResolutionWidth);
                properties.put("effectiveImageResolutionHeight", effectiveImageResolutionHeight);

                properties.put("do16BitImages", do16BitImages);
                properties.put("dimension", d);

                properties.put("limitImageSize", limitImageSize);
                properties.put("includeShowmateSlideTextView", includeShowmateSlideTextView);
                properties.put("includeShowmateSlideNotesView", includeShowmateSlideNotesView);

                properties.put("use2000Timings", use2000Timings);
                properties.put("useAnimateOnClick", emulateOnClick);
                properties.put("hyperlinkSettings", hyperlinksObject);
                properties.put("warningTracker", this);
                properties.put("embedNotes", embedNotes);
                if (pres != null) {
                    // pptx path: the exporter gets the Presentation and every option in one table.
                    slideBuilder = new PresentationExporterV4(pres, properties);

                    // Through accepts(int), the exporter's filter calls become progress events for
                    // the listeners.
                    slideBuilder.setFilter(this);

                    try {
                        status = slideBuilder.getSlideCount();
                    } catch(Exception e) {
                        reportSevere(0, e, PROBLEM_ENCOUNTERED_MESSAGE);
                        if (packageSource != null) {
                            packageSource.close();
                            packageSource = null;
                        }
                        logger.debug("Exception during rendering: ", e);
                        throw new ConversionAbortedException(PROBLEM_ENCOUNTERED_MESSAGE);
                    }
                    // Script and notes are written only after the exporter built without throwing.
                    if (writeScript) {
                        writeScriptFor(pres, writeScriptHtml);
                    }
                    if (writeNotesHtml) {
                        writeNotesHtml(pres);
                    }
                    if (writeNotesText) {
                        writeNotesText(pres);
                    }

                }
                else {
                    // ppt path: the container receives the same options and writes directly
                    // against the source file.
                    container.setOptions(properties);
                    status = container.writeToFile(sourceFile, warningText, writeAll,
                                                   embedNotes);
                    // A skipped (3) or failed film gets no script or notes either.
                    if (writeScript && status == 0) {
                        writeScript(writeScriptHtml);
                    }
                    if (writeNotesHtml && status == 0) {
                        writeNotesHtmlForOutline();
                    }
                    if (writeNotesText && status == 0) {
                        writeNotesTextForOutline();
                    }
                }
            }
        // The movies come from whichever writer ran: the exporter, or the container's writer on
        // the ppt path.
        PresentationExporterV4 builder = slideBuilder;
        if (builder == null && container != null) {
            builder = container.getWriter();
        }

        if (builder != null) {
            for (MovieElement movie : (ArrayList<MovieElement>)builder.getElements()) {
                // Each movie's path, key and size go back to the item, and the item is marked
                // modified once per movie.
                item.matchesRange(movie.getPath(),
                                    movie.getKey(),
                                    movie.getWidth(),
                                    movie.getHeight());
                item.setModified(true);
            }
        }

        // Fired on success before the package source closes and before status is mapped;
        // convertFile fires it on failure instead.
        fireCompleted();

            if (packageSource != null) {
                packageSource.close();
                packageSource = null;
            }

       // Mapping: 0 returns the dimension d, 1 gives TypedValue(2), 3 gives TypedValue(0), 4 gives
       // TypedValue(5), and any other value, including an unchanged 2, gives TypedValue(3).
       switch(status) {
       case 0:
            retval = d;
            break;
       case 1:
            retval = new TypedValue(2);
            break;
       case 3:
            retval = new TypedValue(0);
            break;
       case 4:
            retval = new TypedValue(5);
            break;
       default:
            retval = new TypedValue(3);
       }
       return retval;
    }

    /**
     * Chooses a loader by the lowercased extension. Any other extension returns null without
     * reading the file.
     */
    private ParentAware loadPresentation(File inputFile) throws ConversionAbortedException {
        ParentAware pres = null;
        if (inputFile != null) {
            String nameInLC = inputFile.getName().toLowerCase();
            if (nameInLC.endsWith(".ppt") || nameInLC.endsWith(".pps")) {
                pres = loadPpt(inputFile);
            } else if (nameInLC.endsWith(".pptx") || nameInLC.endsWith(".ppsx")) {
                pres = loadPptx(inputFile);
                if (pres instanceof Presentation) {
                    ((Presentation)pres).setTitle(nameInLC.substring(0, nameInLC.length() - 5));
                    // Only visible slides are counted, and that count is sent with progress 0.
                    slideCount = ((Presentation)pres).countVisibleSlides();
                    fireEvent(0);
                }
            }
        }
        return pres;
    }

    private ParentAware loadPptx(File inputFile) throws ConversionAbortedException {
        ParentAware pres = null;

        try {
            // The package source stays open in the field after loading; runConversion closes it
            // once rendering ends.
            packageSource = new com.melrolin.openxmldoc.PackageSource(inputFile);
            pres = new PresentationReader(packageSource).build();
        } catch (IOException e) {
            reportWrongFormat();
            throw new ConversionAbortedException("The source presentation file is invalid.");
        } catch (XmlException e) {
            reportWrongFormat();
            throw new ConversionAbortedException("The source presentation file is invalid.");
        }
        return pres;
    }

    /**
     * Always returns null. Its results are the container and slideCount fields, and that null is
     * what sends runConversion down the container path.
     */
    @SneakyThrows
    private ParentAware loadPpt(File inputFile) {

        ChainedInputStream pptStream = null;
        CompoundFileReader volume;

        try {
            try {
                // Uses absolutePath, which runConversion sets before loading.
                volume = new CompoundFileReader(absolutePath);
            } catch (IOException e) {
                reportWrongFormat();
                throw new ConversionAbortedException("The source presentation file is invalid.");
            }

            String pptDocumentName = "PowerPoint Document";

            // Walk the entries until the document stream is found; 0 ends the list.
            pptStream = null;
            // Rewinds so the walk starts from the first entry.
            volume.rewind();
            while (true) {
                int entry = volume.nextEntry();
                if (entry == 0) {
                    break;
                }
                if (pptDocumentName.equals(volume.readName())) {
                    pptStream = volume.openEntry(entry);
                    break;
                }
            }

            // Early out if we can't find it.
            if (pptStream == null) {
                reportWrongFormat();
                throw new ConversionAbortedException("The source presentation file is invalid.");
            }

            RecordHeader ts = new RecordHeader(pptStream);
            // The first record in the stream must have type 1000; anything else is treated as the
            // wrong file format.
            if (ts.getType() != 1000) {
                reportWrongFormat();
                throw new ConversionAbortedException("The source presentation file is invalid.");
            }

            // Reading the header moved the stream, so it is rewound before the container is built
            // and again before counting.
            DataReader.seek(pptStream, 0L);
            container = new PptFileContainer(this, volume, baseName);

            DataReader.seek(pptStream, 0L);

            // Zero counted slides is reported and aborts before any progress event is sent.
            slideCount = container.countSlides(pptStream);

            if (slideCount > 0) {
                // no changes
            } else {
                reportError(0, null, NO_SLIDES_MESSAGE);
                throw new ConversionAbortedException(NO_SLIDES_MESSAGE);
            }
            fireEvent(0);

            // Rewind the stream, since counting the slides already moved past
            // the slide list container.
            DataReader.seek(pptStream, 0L);

            try {
                // A failure is recorded as severe at the container's slide number plus one (slide
                // 2 is reported as 3), then rethrown.
                container.skipRecordSafely(pptStream);
            } catch(Exception e) {
                reportSevere(container.getSlideNumber() + 1, e,
                             PROBLEM_ENCOUNTERED_MESSAGE);
                throw e;
            }
        } catch (IOException e) {
            // Every IOException is logged at debug level and rethrown; an EOFException is also
            // recorded as severe at index 0.
            logger.debug("File read problem while processing file.");
            logger.debug("IOException: " + e.getMessage());
            if (e instanceof EOFException) {
                reportSevere(0, e, EOF_ENCOUNTERED_MESSAGE);
                throw e;
            }
            throw e;
        }
        return null;
    }

    private void writeScript(boolean withTime) {
        // ppt path. The script goes beside the source file, named from the item's base type with
        // "-script.txt". If that file exists and can't be written, "-script.new.txt" is used
        // instead, and a level-1 notice naming it is recorded.
        String baseFile = documentSource.getBaseType();
        String scriptFile = GeneralUtils.replaceExtension(baseFile, "-script.txt");

        File path = new File(sourceFile.getParent(), scriptFile);
        if (path.exists() && !path.canWrite()) {
            baseFile = GeneralUtils.replaceExtension(baseFile, "-script.new.txt");
            path = new File(sourceFile.getParent(), baseFile);
            statusChanged(new EncodeError(null, CANT_OVERWRITE_SCRIPT_MESSAGE + baseFile, 1));
        }

        ScriptExporter.exportOutline(container, path, withTime, documentSource);
    }

    private void writeScriptFor(Presentation outline, boolean withTime) {
        // pptx path with the same naming and fallback, exporting from the Presentation instead of
        // the container.
        String baseFile = documentSource.getBaseType();
        String scriptFile = GeneralUtils.replaceExtension(baseFile, "-script.txt");

        File path = new File(sourceFile.getParent(), scriptFile);
        if (path.exists() && !path.canWrite()) {
            baseFile = GeneralUtils.replaceExtension(baseFile, "-script.new.txt");
            path = new File(sourceFile.getParent(), baseFile);
            statusChanged(new EncodeError(null, CANT_OVERWRITE_SCRIPT_MESSAGE + baseFile, 1));
        }

        ScriptExporter.exportPresentation(outline, path, withTime, documentSource);
    }

    private void writeNotesText(Presentation pres) {
        // Notes files have no read-only fallback: the writer gets the "-notes.txt" path as is.
        String baseFile = documentSource.getBaseType();

        String notesFile = GeneralUtils.replaceExtension(baseFile, "-notes.txt");
        File path = new File(sourceFile.getParent(), notesFile);

        NotesParser.exportPresentation(pres, new TextNotesWriter(path));
    }

    private void writeNotesTextForOutline() {
        // ppt path: the outline comes from the container instead of a Presentation.
        String baseFile = documentSource.getBaseType();

        String notesFile = GeneralUtils.replaceExtension(baseFile, "-notes.txt");
        File path = new File(sourceFile.getParent(), notesFile);

        NotesParser.exportOutline(container, new TextNotesWriter(path));
    }

    private void writeNotesHtml(Presentation pres) {
        // Same as the text notes, but with "-notes.html" and the HTML writer.
        String baseFile = documentSource.getBaseType();

        String notesFile = GeneralUtils.replaceExtension(baseFile, "-notes.html");
        File path = new File(sourceFile.getParent(), notesFile);

        NotesParser.exportPresentation(pres, new HtmlNotesWriter(path));
    }

    private void writeNotesHtmlForOutline() {
        // ppt path for HTML notes, read from the container.
        String baseFile = documentSource.getBaseType();

        String notesFile = GeneralUtils.replaceExtension(baseFile, "-notes.html");
        File path = new File(sourceFile.getParent(), notesFile);

        NotesParser.exportOutline(container, new HtmlNotesWriter(path));
    }

    // ProgressListener interface
    public final boolean fireEvent(int progress) {
        // Event 101 carries the progress value, the slide total and the page size cast to int;
        // false means at least one listener refused it.
        return dispatchEvent(new OptionItem(this, 101,
                          null, null, progress, slideCount,
                          (int)pageWidth, (int)pageHeight));
    }

    private final boolean fireCompleted() {
        // Event 102 reports progress equal to the total, so listeners see the work as finished.
        return dispatchEvent(new OptionItem(this, 102,
                          null, null, slideCount, slideCount,
                          (int)pageWidth, (int)pageHeight));
    }

    private final boolean dispatchEvent(OptionItem event) {
        // Iterates a copy so listeners can be added or removed during dispatch. Every listener
        // gets the event, even after one has refused it.
        Vector v   = (Vector)listeners.clone();
        boolean retval = true;
        for (Iterator i = v.iterator(); i.hasNext();) {
            ListEventListener l = (ListEventListener)i.next();
            if (!l.handleEvent(event)) {
                retval = false;
            }
        }
        return retval;
    }

    /**
     * Return the total number of slides in the presentation that is being
     * converted.
     * @return the number of slides in the presentation
     */
    public final int getSlideCount() {
        return slideCount;
    }

    public final void errorOccurred(int index, Exception exception,
                                String errorString, int errorLevel) {
        // Reports made before runConversion sets documentSource are dropped.
        if (documentSource != null) {
            documentSource.addTrack(new ConversionException(index, exception,
                                             errorString, errorLevel));
        }
    }


    public final void statusChanged(EncodeError e) {
        if (documentSource != null) {
            documentSource.addTrack(e);
        }
    }

    /** The slide writer's reports (EncoderListener), taken as this converter's own. */
    public final void onFailure(int index, Exception exception, String errorString, int errorLevel) {
        errorOccurred(index, exception, errorString, errorLevel);
    }

    public final void onError(com.melrolin.ui.EncoderError e) {
        // An encoder error is handled as a notice that may be ignored.
        onNotice(e, true);
    }

    public final void onNotice(com.melrolin.ui.EncoderError e, boolean allowIgnore) {
        // Converted into an EncodeError and recorded on the item like any other status change.
        statusChanged(new EncodeError(e.getCause(), e.getDetail(), e.getCode()));
    }

    public final void reportError(int index, Exception exception,
                              String errorString) {
        // Level 1, used for ordinary errors such as a wrong file format.
        errorOccurred(index, exception, errorString, 1);
    }

    public final void reportSevere(int index, Exception exception,
                              String errorString) {
        // Level 2, used for failures that abort or end reading.
        errorOccurred(index, exception, errorString, 2);
    }

    static final int getInfoLevel() {
        return infoLevel;
    }

    /**
     * Declared after the constructors, but assigned before either constructor body runs.
     */
    private Vector listeners = new Vector();

    /**
     * Forwards a progress value to the listeners.
     * @param event the progress value
     * @return true if all listeners accepted the event
     */
    public final boolean accepts(int event) {
        // Index-filter calls become progress events, and the answer is false when any listener
        // refuses.
        return fireEvent(event);
    }

}
