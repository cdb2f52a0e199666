/*
 * Converts one presentation file into an output file and optional side files, reporting progress
 * and problems along the way. runConversion reads the options from the ConversionSettings object,
 * checks the license, and loads the file through loadDocument. Names ending in .pptx, .ppsx, .pptm
 * or .ppsm are parsed from their OpenXML package into a Presentation that a PresentationExporter
 * renders. Binary .ppt or .pps files are read from their compound-file "PowerPoint Document"
 * stream into a DocumentContainer, the bridge, which renders and writes the output itself.
 * Per-call state (view or bridge, page count and size, open package) lives in fields that
 * writeOutput and getSlideWriter read afterwards. Progress goes to ChoiceListeners as OptionItem
 * events, and problems are added as messages on the settings object.
 */
package com.melrolin.poja;

import java.awt.Dimension;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

import com.melrolin.common.LicenseInfo;
import com.melrolin.common.LicenseValidator;
import com.melrolin.common.PlatformUtil;
import com.melrolin.hyperlinks.HyperlinkManager;
import com.melrolin.misc.CompoundFileReader;
import com.melrolin.misc.ChainedInputStream;
import com.melrolin.misc.SlideWriter;
import com.melrolin.oncue.StatusListener;
import com.melrolin.openxmldoc.OpenXmlPackage;
import com.melrolin.openxmldoc.pptx.slides.PptxSlideReader;
import com.melrolin.poja.generalelmts.ElementFilter;
import com.melrolin.poja.generalelmts.Presentation;
import com.melrolin.poja.generalelmts.PresentationView;
import com.melrolin.poja.generalelmts.Renderable;
import com.melrolin.poja.script.HtmlNotesWriter;
import com.melrolin.poja.script.LaoExporter;
import com.melrolin.poja.script.NotesExporter;
import com.melrolin.poja.script.ScriptWriter;
import com.melrolin.poja.script.TextNotesWriter;
import com.melrolin.ui.ChoiceListener;
import com.melrolin.ui.EncoderError;
import com.melrolin.ui.EncoderListener;
import com.melrolin.ui.ValueHolder;
import com.melrolin.util.MiscUtils;

/**
 * Converts a presentation file and reports progress to listeners.
 */
public class PresentationProcessor
    implements DocumentConverter, EncoderListener, ElementFilter
{

    private static final Logger log = Logger.getLogger(PresentationProcessor.class);
    private String filePath = null;
    private String fileName = null;
    private String baseName = null;
    /**
     * Set by runConversion to the parent directory of the source file. It is package-private
     * rather than private.
     */
    String baseDirectory = null;
    private String warningText = null;
    /**
     * Both constructors set this to true and nothing shown changes it. While it is true,
     * runConversion calls document.prepareWorkFile before rendering on either path.
     */
    private boolean closeSession = true;
    /**
     * Reset to 0 before every load and filled in by loadDocument or loadPpt. A value still at 0 or
     * below after loading makes runConversion fail with the no-slides message. Every listener
     * event carries it.
     */
    private int pageCount = 0;
    /**
     * Page size in the units the loaded document reports; binary files are divided by 8 first. The
     * events cast both values to int.
     */
    private long pageWidth = 0;
    private long pageHeight = 0;
    private File sourceFile, destFile;
    /**
     * Also the sink for every warning and error through addMessage. It is null until runConversion
     * starts, and until then onFailure and onNotice drop what they are given.
     */
    ConversionSettings document = null;
    /**
     * Set only by loadPpt, for binary files. When it is non-null and view is null, output, writer
     * and settings calls go through its renderer.
     */
    private DocumentContainer bridge = null;
    /**
     * Set only on the OpenXML path. writeOutput and getSlideWriter prefer it over the bridge.
     */
    private PresentationView view = null;
    /**
     * Localized texts, looked up once when the class loads.
     */
    public static final String noSlidesMessage = Messages.getString("NO_SLIDES_MESSAGE");
    final static String eofMessage = Messages.getString("EOF_ENCOUNTERED");
    final static String problemMessage = Messages.getString("PROBLEM_ENCOUNTERED");
    final static String wrongFormatMessage = Messages.getString("WRONG_FILE_FORMAT_MESSAGE");
    final static String linkedAudioNotFoundMessage = Messages.getString("LINKED_AUDIO_FILE_NOT_FOUND");
    final static String linkedAudioUnreadableMessage = Messages.getString("LINKED_AUDIO_FILE_CANNOT_READ");
    final static String videoUnreadableMessage = Messages.getString("VIDEO_FILE_CANNOT_READ");
    final static String shapeTranslationErrorMessage = Messages.getString("SHAPE_TRANSLATION_ERROR");
    final static String unsupportedPictureMessage = Messages.getString("UNSUPPORTED_PICTURE_FORMAT");
    final static String cantOverwriteScriptMessage = Messages.getString("CANT_OVERWRITE_SCRIPT");
    
    /**
     * Shared by every instance. runConversion sets it to 0 for the 800x600 slide formats, and
     * nothing in this class sets it back to 23.
     */
    static int renderLimit = 23;
    static
    {
        // Runs once at class initialization, before any instance exists.
        CodeTable.buildCodes();
    }
    /**
     * Holds ChoiceListeners. The only place one is added is the one-argument constructor, so with
     * the no-argument constructor every dispatch returns true.
     */
    private Vector listeners = new Vector();
    /**
     * Kept open while PptxSlideReader reads slides from it. runConversion closes and clears it
     * after completion or when rendering fails.
     */
    private OpenXmlPackage openPackage;
    /**
     * Taken from the package core properties. It is only logged here; the Presentation title comes
     * from the file name instead.
     */
    private String presentationTitle;

    public PresentationProcessor()
    {
        // Without listeners, notifyCode and the other dispatch methods always report true.
        closeSession = true;
    }

    public PresentationProcessor(ChoiceListener pz)
    {
        listeners.add(pz);
        closeSession = true;
    }

    /**
     * Writes the rendered result with the license warning text. When neither a view nor a bridge
     * exists yet, nothing is written.
     */
    public final void writeOutput(OutputStream os)
    {
        if (view != null)
        {
            view.writeTo(os, warningText);
        }
        else if (bridge != null)
        {
            bridge.getRenderer().writeTo(os, warningText);
        }
    }

    /**
     * Converts the presentation; returns the slide size on success, otherwise a result code.
     */
    public final Object convert(com.melrolin.ui.ConversionSettings mz, File outFile, String name,
                                String organization,
                                String userName,
                                String licenseKey,
                                boolean open,
                                boolean alternate
    ) {
        // Passes width and height as 0, which makes runConversion use the forced size from the
        // settings as the maximum slide size.
        Object result = null;
        try
        {
            result = runConversion(mz, outFile, name,
                                          organization,
                                          userName,
                                          licenseKey, open, alternate, 0, 0);
        }
        catch(Exception px)
        {
            // Any other failure still sends the completion event so listeners can close their
            // progress display. The exception itself is rethrown unchanged, checked or not.
            boolean ppx = (px instanceof InterruptedException);
            // Interruptions are passed on without notifying completion.
            if (!ppx)
            {
                dispatchCompletion();
            }
            throw px;
        }
        return result;
    }


    private void reportInvalidFile()
    {
        // Records a level-1 message against slide 0 with no exception attached.
        reportError(0, null, wrongFormatMessage);
    }
    
    /**
     * Steps run in this order: read options, validate the license, reset state and load, size the
     * page, render when alternate is true, write side files, publish image names, apply settings,
     * send completion, close the package, and map the renderer code to the result.
     */
    private Object runConversion(com.melrolin.ui.ConversionSettings mz, File outFile, String name, String licenseOrg, String licenseName, String licenseKey,
            boolean open, boolean alternate, int width, int height) {
        try
        {
            Object o = null;

            // Requires the settings to be this package's ConversionSettings, which is also a File;
            // any other subclass fails the cast.
            document = (ConversionSettings) mz;
            // May be null; the exporter only gets a status listener when one is present.
            StatusListener ann = mz.getProfile();

            // A null key fails here with a NullPointerException before any work is done.
            licenseKey = licenseKey.trim();
            // The settings object itself is the source File, which is why mz.getAbsolutePath() is
            // later passed to the exporter.
            sourceFile = document;
            destFile = outFile;
            

            // Each option is looked up by numeric id; null means unset and the default applies.
            // For example, an unset 102 gives jpegQuality 77, and an Integer 60 gives 60.
            Object zeit = document.getSetting(102);
            int jpegQuality = (zeit != null) ? ((Integer) zeit).intValue() : 77;

            zeit = document.getSetting(103);
            boolean recompressJpegs = (zeit != null) ? ((Boolean) zeit).booleanValue() : true;

            zeit = document.getSetting(109);
            boolean includeSoundWaitSlide = (zeit != null) ? ((Boolean) zeit).booleanValue() : true;

            zeit = document.getSetting(110);
            boolean includeSoundWaitAnimation = (zeit != null) ? ((Boolean) zeit).booleanValue() : true;

            zeit = document.getSetting(104);
            boolean hyperlinkSettings = (zeit != null) ? ((Boolean) zeit).booleanValue() : true;

            zeit = document.getSetting(132);
            boolean autoHyperlinks = (zeit != null) ? ((Boolean) zeit).booleanValue() : false;

            zeit = document.getSetting(3);
            boolean autoLanguage = (zeit != null) ? ((Boolean) zeit).booleanValue() : false;

            // Cleared on every call so a warning from an earlier conversion is never carried into
            // this output.
            warningText = "";
            String actFirstAppName = ProductInfoV5.getAppId();
            boolean strictCheck = true;
            boolean notMacOs = !PlatformUtil.isMacOs();
            int majorVersion = ProductInfoV5.getMajorVersion();
            LicenseInfo stat = LicenseValidator
                    .validate(licenseOrg, licenseName, actFirstAppName, majorVersion, licenseKey, strictCheck, notMacOs);
            int userType = stat.getUserType();
            // For this user type, validation is repeated with the API id and with strictCheck
            // turned off. The second result replaces the first.
            if (userType == 666568)
            {
                // Try again with the API id.
                stat = LicenseValidator
                        .validate(licenseOrg, licenseName, ProductInfoV5.getApiId(), majorVersion, licenseKey, false, notMacOs);
                userType = stat.getUserType();
            }

            Object zeit1 = document.getSetting(116);

            int browserMode = (zeit1 != null) ? ((Integer) zeit1).intValue() : 0;
            boolean showmateMode = (browserMode == 2);
            // Non-permanent licenses of these types get a visible warning: the trimmed
            // organization plus the name on a new line. For example, " Org " and "Name" give
            // "Org\nName"; an empty name gives just "Org".
            if ((userType == 826971) && !stat.isPermanent() ||
                    (showmateMode && (userType == 667665) && !stat.isPermanent()))
            {
                warningText = licenseOrg.trim() + (licenseName.length() > 0 ? "\n" + licenseName : "");
            }

            zeit = document.getSetting(106);
            // The stored flag is inverted: true gives false, and unset also gives false. The value
            // is passed on as useAnimateOnClick.
            boolean nativeHT = (zeit != null) ? !((Boolean) zeit).booleanValue() : false;

            zeit = document.getSetting(111);
            boolean outputScript = (zeit != null) ? ((Boolean) zeit).booleanValue() : false;

            zeit = document.getSetting(112);
            boolean plainScript = (zeit != null) ? ((Boolean) zeit).booleanValue() : false;

            zeit = document.getSetting(113);
            boolean outputNotes = (zeit != null) ? ((Boolean) zeit).booleanValue() : false;

            zeit = document.getSetting(114);
            boolean notesText = (zeit != null) ? ((Boolean) zeit).booleanValue() : false;

            zeit = document.getSetting(120);
            boolean show2000timing = (zeit != null) ? ((Boolean) zeit).booleanValue() : false;

            zeit = document.getSetting(123);
            boolean annotationSpecialColor = (zeit != null) ? ((Boolean) zeit).booleanValue() : false;

            zeit = document.getSetting(124);
            boolean annotationBlackColor = (zeit != null) ? ((Boolean) zeit).booleanValue() : false;

            
            zeit = document.getSetting(121);
            int annotationDotPenSize = (zeit != null) ? ((Integer) zeit).intValue() : 256;

            zeit = document.getSetting(122);
            String penSpeedupString = (zeit != null) ? ((String) zeit) : "15";
            // The value is stored as a String and parsed here; non-numeric text throws
            // NumberFormatException.
            int annotationPenSpeedup = Integer.parseInt(penSpeedupString);

            zeit = document.getSetting(126);
            int annotationSmoothness = (zeit != null) ? ((Integer) zeit).intValue() : 15;

            zeit = document.getSetting(8);
            int soundFormat = (zeit != null) ? ((Integer) zeit).intValue() : 1;
            // Sound format 0 switches off both sound-wait options, whatever their own settings
            // say.
            if (soundFormat == 0)
            {
                includeSoundWaitSlide = false;
                includeSoundWaitAnimation = false;
            }

            boolean reduceHeight = false;
            zeit = document.getSetting(107);
            reduceHeight = (zeit != null) ?  ((Boolean) zeit).booleanValue() : false;

            Map lookupMap = (Map) document.getSetting(128);

            // These two settings are unboxed without a null check, so both must be present or a
            // NullPointerException follows.
            boolean showmateSlideTextView = ((Boolean)document.getSetting(133)).booleanValue();
            boolean showmateSlideNotesView = ((Boolean)document.getSetting(134)).booleanValue();
            zeit = document.getSetting(139);
            // -1 means no limit at that end of the slide range. Both values go into the encoder
            // settings and to the XML export.
            int firstSlide = (zeit != null) ? ((Integer) zeit).intValue() : -1;

            zeit = document.getSetting(140);
            int lastSlide = (zeit != null) ? ((Integer) zeit).intValue() : -1;

            zeit = document.getSetting(141);
            boolean outputXml = (zeit != null) ? ((Boolean) zeit).booleanValue() : false;

            zeit = document.getSetting(142);
            boolean prettyScript = (zeit != null) ? ((Boolean) zeit).booleanValue() : false;
            
            zeit = document.getSetting(143);
            boolean includeHiddenSlides = (zeit != null) ? ((Boolean) zeit).booleanValue() : false;
            
            zeit = document.getSetting(152);
            boolean copyLinkedFiles = (zeit != null) ? ((Boolean) zeit).booleanValue() : true;

            // A static setting, so it applies class-wide to PresentationExporter and is set again
            // on every run.
            PresentationExporter.setHiddenSlides(includeHiddenSlides);
            // Stays 2 if nothing renders, for example when alternate is false. The switch at the
            // end then returns ValueHolder(3).
            int rVal = 2;
            File f = sourceFile;

            this.filePath = f.getAbsolutePath();
            this.fileName = f.getName();
            this.baseDirectory = f.getAbsoluteFile().getParent();
            // Only a .ppt suffix is removed, ignoring case: "Deck.PPT" gives "Deck", while
            // "Deck.pptx" and "Deck.pps" stay whole.
            if (fileName.toLowerCase().endsWith(".ppt"))
            {
                this.baseName = new String(fileName.substring(0, fileName.length() - 4));
            }
            else
            {
                this.baseName = new String(fileName);
            }

            Dimension size = new Dimension();

            Hashtable settingsTable = null;
            if (autoHyperlinks)
            {
                // A table already on the settings wins. Otherwise one is built from a
                // HyperlinkManager, whose construction failures are ignored and leave the table
                // null.
                settingsTable = document.getSettingsTable();
                if (settingsTable == null)
                {
                    HyperlinkManager hman = null;
                    try
                    {
                        hman = new HyperlinkManager(document);
                    }
                    catch (Exception pxImportFtpTxPwAvand)
                    {
                    }
                    if (hman != null)
                    {
                        settingsTable = hman.getNewWindowTargets();
                        hman.close();
                    }
                }
            }

            log.info("Processing " + sourceFile);
            // a .ppt renders through its bridge: the view of an earlier .pptx must not stand in
            view = null;
            // With both cleared and the count at 0, a name of neither supported kind makes
            // loadDocument return null and the count check below fail.
            bridge = null;
            pageCount = 0;
            // On the binary path, loadDocument returns null and sets bridge instead, so null here
            // means "use the bridge".
            com.melrolin.poja.generalelmts.Presentation slctExodeChoisi = (com.melrolin.poja.generalelmts.Presentation) loadDocument(sourceFile);
            if (pageCount <= 0)
            {
                String errMsg = noSlidesMessage;
                reportError(0, null, errMsg);
                throw new PojaException(errMsg);
            }

            // The else branch relies on bridge being set: a positive count with a null result only
            // comes from loadPpt.
            if (slctExodeChoisi != null)
            {
                slctExodeChoisi.setPartPath(f.getAbsolutePath());
                pageWidth = slctExodeChoisi.getPageWidth();
                pageHeight = slctExodeChoisi.getPageHeight();
            }
            else
            { // For old powerpoint files, the size is divided by 8.
                pageWidth = bridge.getWidth() / 8;
                pageHeight = bridge.getHeight() / 8;
            }
            size.setSize(pageWidth, pageHeight);

            // -1 in either value means no forced size; effectiveWidth and effectiveHeight stay -1
            // unless a slide format sets them.
            int forcedWidth = document.getHeight();
            int forcedHeight = document.getWidth();
            int effectiveWidth = -1;
            int effectiveHeight = -1;

            // Browser modes 2, 3 and 4 force an 800x600 size, take the effective image resolution
            // from the settings, use 16-bit, size-limited images, and set renderLimit to 0.
            boolean showmateSlideFormat = (browserMode == 2 || browserMode == 3 ||  browserMode == 4);
            boolean do16BitImages = false;
            boolean limitImageSize = false;
            if (showmateSlideFormat)
            {
                forcedWidth = 800;
                forcedHeight = 600;
                effectiveWidth = document.getHeight();
                effectiveHeight = document.getWidth();
                renderLimit = 0;
                do16BitImages = true;
                limitImageSize = true;
            }
            // Both values must be set for the forced size to win. For example, a 720x540 page with
            // no forced size stays 720x540, while any slide format gives 800x600.
            if ((forcedWidth != -1) && (forcedHeight != -1))
            {
                size.setSize(forcedWidth, forcedHeight);
            }
            else
            {
                size.setSize(pageWidth, pageHeight);
            }
            // Rendering and all side files happen only in this branch. Without it, only the
            // image-name and settings steps below run.
            if (alternate) {
                if (reduceHeight && !showmateSlideFormat)
                {
                    // Applied after size was set, so it shrinks only the maximum slide height. For
                    // example, a forced height of 480 becomes 456.
                    forcedHeight -= 24;
                }
                if (width == 0 || height == 0)
                {
                    // convert always passes 0 and 0, so the forced size becomes the maximum slide
                    // size.
                    width = forcedWidth;
                    height = forcedHeight;
                }
                else
                {
                    // Match the orientation of the requested size to the page.
                    if ((pageWidth >= pageHeight) ^ (width >= height))
                    {
                        // For example, a 720x540 landscape page with a requested 480x640 makes the
                        // XOR true, so width and height are swapped to 640x480.
                        int h = width;
                        width = height;
                        height = h;
                    }
                }

                // Either the hyperlink target table or a Boolean flag is passed under the same
                // key, so the receiver must check its type.
                Object hs = null;
                if (autoHyperlinks && settingsTable != null)
                {
                    hs = settingsTable;
                }
                else
                {
                    hs = new Boolean(hyperlinkSettings);
                }
                // Autoboxed option values handed to the exporter or the bridge. "warningTracker"
                // passes this object so renderers can report problems back through onError and
                // onFailure.
                Hashtable qtEncoderSettings = new Hashtable();
                qtEncoderSettings.put("jpegQuality", jpegQuality);
                qtEncoderSettings.put("recompressJpegs", recompressJpegs);
                qtEncoderSettings.put("soundFormat", soundFormat);
                qtEncoderSettings.put("tempo", annotationSmoothness);
                qtEncoderSettings.put("includeSoundWaitSlide", includeSoundWaitSlide);
                qtEncoderSettings.put("includeSoundWaitAnimation", includeSoundWaitAnimation);
                qtEncoderSettings.put("maxSlideWidth", width);
                qtEncoderSettings.put("maxSlideHeight", height);
                qtEncoderSettings.put("effectiveImageResolutionWidth", effectiveWidth);
                qtEncoderSettings.put("effectiveImageResolutionHeight", effectiveHeight);
                qtEncoderSettings.put("do16BitImages", do16BitImages);
                qtEncoderSettings.put("dimension", size);
                qtEncoderSettings.put("limitImageSize", limitImageSize);
                qtEncoderSettings.put("includeShowmateSlideTextView", showmateSlideTextView);
                qtEncoderSettings.put("includeShowmateSlideNotesView", showmateSlideNotesView);

                qtEncoderSettings.put("use2000Timings", show2000timing);
                qtEncoderSettings.put("useAnimateOnClick", nativeHT);
                qtEncoderSettings.put("hyperlinkSettings", hs);
                qtEncoderSettings.put("warningTracker", this);

                qtEncoderSettings.put("firstSlide", firstSlide);
                qtEncoderSettings.put("lastSlide", lastSlide);
                qtEncoderSettings.put("includeHiddenSlides", includeHiddenSlides);
                qtEncoderSettings.put("copyLinkedFiles",  copyLinkedFiles);
                if (slctExodeChoisi != null)
                {
                    // The exporter gets the parsed presentation, the options, and the source path.
                    view = new PresentationExporter(slctExodeChoisi, qtEncoderSettings, mz.getAbsolutePath());
                    view.setConversionSettings(document);
                    if (closeSession)
                    {
                        document.prepareWorkFile();
                        view.setLookupMap(document.getLookupMap());
                    }
                    // With this object as the filter, the exporter's accepts, acceptsRange and
                    // rejectsRange calls become listener events.
                    view.setFilter(this);
                    if (mz != null)
                    {
                        if (ann != null)
                        {
                            view.addStatusListener(ann);
                        }
                    }
                    try
                    {
                        // A result of 0 with open set writes the rendered movie to destFile
                        // through writeOutput, which uses the view just created.
                        rVal = ((PresentationExporter) view).runPresentation();
                        if (rVal == 0 && open)
                        {
                            File qtFile = destFile.getAbsoluteFile();
                            FileOutputStream fos = new FileOutputStream(qtFile);
                            writeOutput(fos);
                            fos.close();
                        }
                    }
                    catch (Exception pxr)
                    {
                        // Any rendering or writing failure is recorded as severe, the package is
                        // closed, and the error is rethrown wrapped with the problem message.
                        reportSevere(0, pxr, problemMessage);
                        if (openPackage != null)
                        {
                            openPackage.close();
                            openPackage = null;
                        }
                        
                        log.debug("Exception during rendering.");
                        log.debug("Exception stacktrace: ", pxr);
                        throw new PojaException(problemMessage, pxr);
                    }
                    
                    // Side files are written only after rendering returned without an exception,
                    // and each one is registered on the settings.
                    if (outputScript)
                    {
                        writeScriptFile(slctExodeChoisi, plainScript, prettyScript, ann);
                    }
                    if (outputNotes)
                    {
                        exportHtmlNotes(slctExodeChoisi);
                    }
                    if (notesText)
                    {
                        exportTextNotes(slctExodeChoisi);
                    }
                    if (outputXml)
                    {
                        writeXmlFile(slctExodeChoisi, firstSlide, lastSlide, ann);
                    }
                }
                else
                {
                    // On the binary path the bridge takes the same options and writes destFile
                    // itself, using the warning text and the open flag.
                    bridge.setSettings(qtEncoderSettings);
                    bridge.setStatusListener(ann);
                    if (closeSession)
                    {
                        String qtWorkFile = document.prepareWorkFile();
                        bridge.getRenderer().setWorkFile(qtWorkFile);
                    }
                    rVal = bridge.convertToFile(destFile, warningText, open);
                    if (outputScript)
                    {
                        writeBridgeScript(plainScript, prettyScript, ann);
                    }
                    if (outputNotes)
                    {
                        exportHtmlNotesFromBridge();
                    }
                    if (notesText)
                    {
                        exportTextNotesFromBridge();
                    }

                    if (outputXml)
                    {
                        writeBridgeXml(firstSlide, lastSlide, ann);
                    }
                }
            }
            // Image names from whichever renderer ran are copied onto the settings. Before any
            // render this is null and the step is skipped.
            SlideWriter slideWriter = getSlideWriter();
            if (slideWriter != null)
            {
                document.setImageNames(slideWriter.getImageNames());
            }
            PresentationView presentationView = view;
            if (presentationView == null && bridge != null)
            {
                presentationView = bridge.getRenderer();
            }
            if (presentationView != null)
            {
                presentationView.clear();
                // Setting 151 is unboxed directly, so it must be present whenever a renderer
                // exists.
                boolean forcedPalette = (Boolean) document.getSetting(151);
                presentationView.applySettings(document, forcedPalette);
                presentationView.applySettings(document);
            }
            // Sent on the success path; on failure convert sends it instead, unless the failure is
            // an interruption.
            dispatchCompletion();
            // Closed only after rendering and every side file are done, because they may still
            // read from the package.
            if (openPackage != null)
            {
                openPackage.close();
                openPackage = null;
            }
            // Maps the renderer result to what convert returns: 0 gives the Dimension, 1 gives
            // ValueHolder(2), 3 gives ValueHolder(0), 4 gives ValueHolder(5), and anything else,
            // for example 2, gives ValueHolder(3).
            switch (rVal)
            {
                case 0:
                {
                    o = size;
                    break;
                }
                case 1:
                {
                    o = new ValueHolder(2);
                    break;
                }
                case 3:
                {
                    o = new ValueHolder(0);
                    break;
                }
                case 4:
                {
                    o = new ValueHolder(5);
                    break;
                }
                default:
                {
                    o = new ValueHolder(3);
                }
            }
            if (view != null)
            {
                ((PresentationExporter)view).reset();
            }
            return o;
        }
        catch (Throwable undeclared)
        {
            // sneakyThrow rethrows the original throwable unchanged, so checked exceptions from
            // helpers pass through this method without being declared.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Load the PowerPoint document into memory
     */

    public final Renderable loadDocument(File pFoto)
    {
        // Returns the parsed Presentation only on the OpenXML path. For binary files the result is
        // null and bridge is set, and other names also return null with pageCount left at 0.
        Renderable ret = null;
        
        if (pFoto != null)
        {
            // Lower-casing lets names such as "DECK.PPTX" match.
            String toto = pFoto.getName().toLowerCase();
            
            // endsWith("") is always true. On Mac OS this therefore sends every name that is not
            // .pptx, .ppsx, .pptm or .ppsm to the binary reader.
            boolean toton = toto.endsWith(".ppt") || toto.endsWith(".pps") ||
                            (toto.endsWith("") && !(toto.endsWith(".pptx") || toto.endsWith(".ppsx") || toto.endsWith(".pptm") || toto.endsWith(".ppsm")) && PlatformUtil.isMacOs()); 
            
            boolean totox = toto.endsWith(".pptx") || toto.endsWith(".ppsx") || toto.endsWith(".pptm") || toto.endsWith(".ppsm");
            
            if (toton)
            {
                // loadPpt reads filePath, not pFoto, so runConversion must have set filePath
                // first.
                ret = loadPpt(pFoto);
            }
            else if (totox)
            {
                ret = loadPptx(pFoto);
                if (ret instanceof Presentation)
                {
                	((Presentation) ret).setTitle(pFoto.getName().substring(0, pFoto.getName().length() - 5));
                	pageCount = ((Presentation) ret).countVisibleSlides();
                	// Code 0 tells listeners the slide count and page size are now known.
                	notifyCode(0);
                }
            } 
        }
        
        return ret;
    }
    
	private Renderable loadPptx(File pFoto)
    {
        Renderable slctExodeChoisi = null;
        
        try
        {
            OpenXmlPackage pack = null;
            try
            {
                pack = new OpenXmlPackage(pFoto);
                // Parse failures of the core properties end in the XmlException handler below and
                // mark the file invalid.
                XmlObject cp = XmlObject.Factory.parse(pack.loadCoreProps());
                XmlObject[] coreps = cp.selectChildren(new QName("coreProperties"));
    
                if (coreps != null && coreps.length > 0)
                {
                    try
                    {
                        XmlObject[] titleNodes = coreps[0].selectChildren(new QName("title"));
            
                        if (titleNodes != null)
                        {
                            XmlOptions opt = new XmlOptions().setSaveNoXmlDecl();
                            
                            if (titleNodes != null && titleNodes.length > 0)
                                presentationTitle = titleNodes[0].newCursor().getTextValue();
                        }
                    }
                    catch (Exception e)
                    {
                        // A failure while reading the title is printed and ignored, and loading
                        // goes on.
                        e.printStackTrace();
                    }
                    finally
                    {
                        if (presentationTitle != null)
                            log.debug("Read presentation with title: " + presentationTitle);
                    }
                }
                
                // Stored before reading slides because the reader takes the package from this
                // field, and runConversion closes it later.
                openPackage = pack;
                slctExodeChoisi = new PptxSlideReader(openPackage).getContent();
            }
            catch (IOException e1)
            {
                // Unreadable or malformed packages are reported at level 1 and then abort with a
                // PojaException.
                reportInvalidFile();
                throw new PojaException("The source presentation file is invalid.");
            }
            catch (XmlException e1)
            {
                reportInvalidFile();
                throw new PojaException("The source presentation file is invalid.");
            }
        }
        catch (Throwable undeclared)
        {
            throw sneakyThrow(undeclared);
        }
        return slctExodeChoisi;
    }

    

    private Renderable loadPpt(File pFoto)
    {
        try
        {
            ChainedInputStream stPPDti = null;
            try
            {
                CompoundFileReader st = null;
                try
                {
                    // Opened from the filePath field that runConversion set.
                    st = new CompoundFileReader(filePath);
                }
                catch (IOException e)
                {
                    reportInvalidFile();
                    throw new PojaException("The source presentation file is invalid.");
                }
                String stPPD1 = "PowerPoint Document";
                // Find the PowerPoint Document stream.
                st.rewind();
                // Stops when nextEntry returns 0, meaning no more entries, or at the first entry
                // named "PowerPoint Document".
                while (true)
                {
                    int result = st.nextEntry();
                    if (result == 0)
                    {
                        break;
                    }
                    if (stPPD1.equals(st.readName()))
                    {
                        stPPDti = st.openEntry(result);
                        break;
                    }
                }
                
                if (stPPDti == null)
                {
                    reportInvalidFile();
                    throw new PojaException("The source presentation file is invalid.");
                }
                // The stream must begin with a record of type 1000; anything else counts as an
                // invalid file.
                if (new RecordHeader(stPPDti).getType() != 1000)
                {
                    reportInvalidFile();
                    throw new PojaException("The source presentation file is invalid.");
                }
                else
                {
                    // Rewinds after the header read; each later pass over the stream also starts
                    // from offset 0.
                    DataReader.seek(stPPDti, 0L);
                    // Create a ppt slide Reader class.
                    bridge = new DocumentContainer(this, st, baseName);
                    

                    DataReader.seek(stPPDti, 0L);
                    // Counting consumes the stream, which is why it is rewound again before the
                    // full read.
                    pageCount = bridge.countSlides(stPPDti);

                    if (pageCount <= 0)
                    {
                        String errMsg = noSlidesMessage;
                        reportError(0, null, errMsg);
                        throw new PojaException(errMsg);
                    }
                    notifyCode(0);
                    DataReader.seek(stPPDti, 0L);

                    try
                    {
                        bridge.read(stPPDti);
                    }
                    catch (Exception pxek)
                    {
                        // The slide counter is zero-based, so 1 is added to report the failed
                        // slide in one-based numbering.
                        reportSevere(bridge.getSlideCounter() + 1, pxek, problemMessage);
                        throw pxek;
                    }
                }
            }
            catch (IOException e)
            {
                log.debug("File read problem while processing file.");

                log.debug("IOException: " + e.getMessage());
                
                // Only end-of-file gets its own severe message; other IO errors are rethrown
                // without a report.
                if (e instanceof EOFException)
                {
                    reportSevere(0, e, eofMessage);
                    throw e;
                }
                else
                {
                    throw e;
                }
            }
            
            // Always null on success; the result is in bridge, and runConversion takes the null as
            // the sign to use it.
            return null;
        }
        catch (Throwable undeclared)
        {
            throw sneakyThrow(undeclared);
        }
    }

    private void writeBridgeScript(boolean plainScript, boolean prettyScript, StatusListener ann)
    {
        // The script goes next to destFile. If an existing script is read-only, a ".new" name is
        // used and a notice is recorded that may be ignored.
        String movieName = document.getSourceName();
        String txtName = MiscUtils.changeFileSuffix(movieName, "-script.txt");
        File txtFile = new File(destFile.getParent(), txtName);
        if (txtFile.exists() && !txtFile.canWrite())
        {
            txtName = MiscUtils.changeFileSuffix(movieName, "-script.new.txt");
            txtFile = new File(destFile.getParent(), txtName);
            onError(new EncoderError(null, cantOverwriteScriptMessage + txtName, 1));
        }
        ScriptWriter.writeScript(bridge, txtFile, plainScript, prettyScript, destFile, ann);
        document.addOutputFile(txtFile);
    }

    private void writeScriptFile(Presentation slctExodeChoisi, boolean plainScript, boolean prettyScript, StatusListener ann)
    {
        // Same naming and read-only handling as writeBridgeScript, but writes from the parsed
        // presentation.
        String movieName = document.getSourceName();
        String txtName = MiscUtils.changeFileSuffix(movieName, "-script.txt");
        File txtFile = new File(destFile.getParent(), txtName);
        if (txtFile.exists() && !txtFile.canWrite())
        {
            txtName = MiscUtils.changeFileSuffix(movieName, "-script.new.txt");
            txtFile = new File(destFile.getParent(), txtName);
            onError(new EncoderError(null, cantOverwriteScriptMessage + txtName, 1));
        }
        ScriptWriter.writeScript(slctExodeChoisi, txtFile, plainScript, prettyScript, destFile, ann);
        document.addOutputFile(txtFile);
    }

    private void writeBridgeXml(int firstSlide, int lastSlide, StatusListener ann)
    {
        // The XML goes next to destFile and covers the chosen slide range, where -1 means
        // unbounded. A read-only file makes it use the ".new.xml" name.
        String movieName = document.getSourceName();
        String xmlName = MiscUtils.changeFileSuffix(movieName, ".xml");
        File xmlFile = new File(destFile.getParent(), xmlName);
        if (xmlFile.exists() && !xmlFile.canWrite())
        {
            xmlName = MiscUtils.changeFileSuffix(movieName, ".new.xml");
            xmlFile = new File(destFile.getParent(), xmlName);
            onError(new EncoderError(null, cantOverwriteScriptMessage + xmlName, 1));
        }
        LaoExporter.saveLao(bridge, xmlFile, firstSlide, lastSlide, ann);
        document.addOutputFile(xmlFile);
    }

    private void writeXmlFile(Presentation slctExodeChoisi, int firstSlide, int lastSlide, StatusListener ann)
    {
        // Same as writeBridgeXml, but exported from the parsed presentation.
        String movieName = document.getSourceName();
        String xmlName = MiscUtils.changeFileSuffix(movieName, ".xml");
        File xmlFile = new File(destFile.getParent(), xmlName);
        if (xmlFile.exists() && !xmlFile.canWrite())
        {
            xmlName = MiscUtils.changeFileSuffix(movieName, ".new.xml");
            xmlFile = new File(destFile.getParent(), xmlName);
            onError(new EncoderError(null, cantOverwriteScriptMessage + xmlName, 1));
        }
        LaoExporter.saveLao(slctExodeChoisi, xmlFile, firstSlide, lastSlide, ann);
        document.addOutputFile(xmlFile);
    }

    private void exportTextNotes(Presentation slctExodeChoisi)
    {
        // The settings pick the notes file; unlike the script and XML writers, no read-only check
        // is made here.
        File txtFile = document.getNotesFile("txt");
        NotesExporter.exportPresentation(slctExodeChoisi, new TextNotesWriter(txtFile));
        document.addOutputFile(txtFile);
    }

    private void exportTextNotesFromBridge()
    {
        // Text notes taken from the bridge's slides.
        File txtFile = document.getNotesFile("txt");
        NotesExporter.exportSlides(bridge, new TextNotesWriter(txtFile));
        document.addOutputFile(txtFile);
    }

    private void exportHtmlNotes(Presentation slctExodeChoisi)
    {
        // HTML notes from the parsed presentation, with the file again chosen by the settings.
        File htmlFile = document.getNotesFile("html");
        NotesExporter.exportPresentation(slctExodeChoisi, new HtmlNotesWriter(htmlFile));
        document.addOutputFile(htmlFile);
    }

    private void exportHtmlNotesFromBridge()
    {
        // HTML notes taken from the bridge's slides.
        File htmlFile = document.getNotesFile("html");
        NotesExporter.exportSlides(bridge, new HtmlNotesWriter(htmlFile));
        document.addOutputFile(htmlFile);
    }

    /**
     * Inform the listeners that a particular event has occurred.
     * 
     * @param pCode
     *            code of the event
     * @return false if the listeners say to call off the operation.
     */
    public final boolean notifyCode(int pCode)
    {
        // Event type 101 carries the code plus the slide count and page size.
        return dispatchEvent(new OptionItem(this, 101, null, null, pCode, pageCount, (int) pageWidth, (int) pageHeight));
    }

    /**
     * Inform the listeners that a range has been processed.
     * 
     * @param start
     *            start of the range
     * @param end
     *            end of the range
     * @return false if the listeners say to call off the operation.
     */
    public final boolean dispatchRange(int start, int end)
    {
        // Event type 104 carries the range in place of the slide count.
        return dispatchEvent(new OptionItem(this, 104, null, null, start, end, (int) pageWidth, (int) pageHeight));
    }

    /**
     * Inform the listeners that the processing has advanced.
     * 
     * @param start
     *            start of the span
     * @param end
     *            end of the span
     * @return false if the listeners say to call off the operation.
     */
    public final boolean dispatchSpan(int start, int end)
    {
        // Event type 105, built like dispatchRange.
        return dispatchEvent(new OptionItem(this, 105, null, null, start, end, (int) pageWidth, (int) pageHeight));
    }

    /**
     * Inform the listeners that the operation is over.
     */
    private final boolean dispatchCompletion()
    {
        // Event type 102 uses the slide count as both values, so for 12 slides listeners see 12 of
        // 12.
        return dispatchEvent(new OptionItem(this, 102, null, null, pageCount, pageCount, (int) pageWidth, (int) pageHeight));
    }

    /**
     * Inform the listeners that a particular event has occurred.
     * 
     * @return false if the listeners say to call off the operation.
     */
    private final boolean dispatchEvent(OptionItem lisp)
    {
        // Works on a copy of the listener list, so a listener may change it during dispatch. Every
        // listener is asked even after one declines, and a single false makes the result false.
        boolean result = true;
        Vector listeners = (Vector) this.listeners.clone();
        Enumeration e = listeners.elements();
        while (e.hasMoreElements())
        {
            ChoiceListener pz = (ChoiceListener) e.nextElement();
            boolean r = pz.accepts(lisp);
            if (r != true)
            {
                result = false;
            }
        }
        return result;
    }

    /**
     * Get the number of slides in this document.
     * 
     * @return the number of slides in this presentation.
     */
    public final int getPageCount()
    {
        // 0 before a successful load.
        return pageCount;
    }

    @Override
    public final void onFailure(int slideNumber, Exception except, String note, int severity)
    {
        // The failure is wrapped with its slide number and severity; it is dropped when no
        // conversion has started.
        if (document != null)
        {
            CodedException slictExodeChoisi = new CodedException(slideNumber, except, note, severity);
            document.addMessage(slictExodeChoisi);
        }
    }

    @Override
    public final void onError(EncoderError te)
    {
        // Errors are recorded as notices the user may ignore.
        onNotice(te, true);
    }

    @Override
    public final void onNotice(EncoderError te, boolean allowIgnore)
    {
        if (document != null)
        {
            document.addMessage(te, allowIgnore);
        }
    }

    public final void reportError(int slideNumber, Exception except, String note)
    {
        // Level 1; reportSevere uses level 2.
        onFailure(slideNumber, except, note, 1);
    }

    public final void reportSevere(int slideNumber, Exception except, String note)
    {
        onFailure(slideNumber, except, note, 2);
    }

    static final int getRenderLimit()
    {
        // Reflects the last value set by any instance.
        return renderLimit;
    }

    @Override
    public final boolean accepts(int a)
    {
        // Filter callbacks are forwarded as listener events, so a false return means at least one
        // listener asked to stop.
        return notifyCode(a);
    }

    @Override
    public final boolean acceptsRange(int start, int end)
    {
        return dispatchRange(start, end);
    }

    @Override
    public final boolean rejectsRange(int start, int end)
    {
        return dispatchSpan(start, end);
    }

    public final SlideWriter getSlideWriter()
    {
        // Prefers the exporter's writer over the bridge renderer's; null before any load.
        SlideWriter slw = null;
        if (view != null)
        {
            slw = view.getWriter();
        }
        else if (bridge != null)
        {
            slw = bridge.getRenderer().getWriter();
        }
        return slw;
    }

    public final String getFilePath()
    {
        // Null until runConversion has started.
        return filePath;
    }

    public final ConversionSettings getDocument()
    {
        return document;
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // At call sites T is inferred as RuntimeException, so the compiler needs no throws clause,
        // while the erased cast throws the original object unchanged. It never returns; the return
        // type only lets callers write "throw sneakyThrow(x)".
        throw (T) thrown;
    }

}
