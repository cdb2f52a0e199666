/*
 * Holds the options for converting one presentation, each addressed by a numeric setting ID:
 * getSetting and setSetting send IDs 101 to 154 to typed fields here and pass every other ID to
 * the parent settings class. setSetting converts incoming values with toInteger, toBoolean,
 * toLong, parseColor and parseColors, and casts the string and map settings directly;
 * getSettingKey gives the text key for an ID. Static copy helpers move groups of options from one
 * instance to another, some by direct field assignment and some through getSetting and setSetting.
 * Output names come from the destination fields, the output format and the size preset, and once
 * setReady(true) has been called the instance builds and caches a summary of the finished
 * conversion.
 */
package com.melrolin.poja;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import com.melrolin.ui.FormatUtil;
import com.melrolin.util.MiscUtils;

public class ConversionSettings extends com.melrolin.ui.ConversionSettings {
    private static final long serialVersionUID = -1507495588077912861L;
    
    // **************************************************************************
    // Instance Properties
    // **************************************************************************
    
    // Conversion settings
    private Integer slideCount = null;
    /**
     * Wrapper-typed settings start null, meaning not set; getSetting hands that null back
     * unchanged, so any reader that unboxes one needs it to have been set first.
     */
    private Integer jpegQuality = null;
    private Boolean jpegRecompress = null;
    private Boolean linkNewWindow = null;
    private Boolean translateVideo = null;
    private Boolean autoAnimationOn = null;
    private Boolean playbackControls = null;
    private Color[] playbackControlColors = null;
    private Boolean soundWaitSlide = null;
    private Boolean soundWaitAnimation = null;
    private Boolean scriptGenerate = null;
    private Boolean includePTags = null;
    private Boolean exportHtmlNotes = null;
    private Boolean exportTextNotes = null;
    private Color backgroundColor = null;
    private Integer outputFormat = null;
    private Boolean compressImpData = null;
    private Boolean createIpkPackage = null;
    private String ipkIconPath = null;
    private Boolean use2000Timings = null;
    private Long impDataSize = null;
    private Integer targetDimensions = null;
    private Boolean useCustomizedLinks = null;
    /**
     * Pixel size taken from the size preset; -1 in both means no fixed size, which
     * applyDefaultDimensions restores for preset 0 unless the output format is 2.
     */
    private int width = -1;
    private int height = -1;
    private Integer gifColorLimit = null;
    private String gifFrameRate = null;
    private Boolean generateGif = null;
    private Boolean loopGif = null;
    private Integer impFrameRate = null;
    private Boolean createBbWebAssets = null;
    private Boolean createMidp20Assets = null;
    private Boolean bbViewModeText = null;
    private Boolean bbViewModeNotes = null;
    private Boolean createBbOutput = null;
    private Boolean createPalmOutput = null;
    private Boolean createSeOutput = null;
    private Boolean createWmOutput = null;
    /**
     * Slide range bounds; -1, or any value above the number of slides found, makes countSlides
     * fall back to the first slide for the start and the last slide for the end.
     */
    private Integer rangeStart = new Integer(-1);
    private Integer rangeEnd = new Integer(-1);
    private Map extraSettings = null;
    /**
     * Settings 141 to 154 other than 153 are primitive booleans, so getSetting returns a boxed
     * non-null value for them and these initializers are their defaults.
     */
    private boolean exportSlideImages = false;
    private boolean exportAudio = true;
    private boolean exportFonts = false;
    private boolean includePausePlayButton = true;
    private boolean includeMuteButton = true;
    private boolean includeGoFirstButton = true;
    private boolean includeGoPreviousButton = true;
    private boolean includeGoNextButton = true;
    private boolean includeModeButton = true;
    private boolean includeSlideNumberLabel = true;
    private boolean convertVideoToOgv = true;
    private boolean copyLinkedFiles = true;
    private String implayerFolder = null;
    private boolean copyLocalPlayerOnly = false;

    private byte[] buffer = null;
    private HashMap lookupMap;
    /**
     * Volatile so that a flag set on one thread is seen by another; ready2 gates the conversion
     * summaries and the warning and error accessors below.
     */
    private volatile boolean started = false;
    private volatile boolean ready2 = false;
    /**
     * Cached summaries: each is built once by getConversionHtml or getConversionText and then
     * returned unchanged.
     */
    private String conversionHtml = null;
    private String conversionText;
    /**
     * Null means notes files are written beside the output file; otherwise getNotesFile places
     * them in this folder.
     */
    private String notesFolder = null;
    
    // Unassigned by default
    Hashtable settingsTable;
    private String outputName2;
    private List fileList;
    private Boolean legacyFlag = null;

    private long startTime = 0;
    
    private boolean dirty = false;
    
    // **************************************************************************
    // Constructors
    // **************************************************************************

    public ConversionSettings(String fileName) {
        
        // initBaseName reads getName(), so it has to run after the parent constructor has taken
        // the file name.
        super(fileName);
        initBaseName();
        setSetting(7, "ImPlayer" + ProductInfoV5.getVersionNumber() + ".jar");
    }
    
    /**
     * Sets the temp folder to the file name without its first matching supported extension. Only
     * the name is lower-cased before matching, so a listed extension matches only if it is itself
     * lower case. Example: for the name "Deck.XYZ" and a listed ".xyz", the lower-cased name ends
     * with ".xyz" and the base name is "Deck"; a name that matches no extension is used whole.
     */
    private void initBaseName() {
        
        String name = getName();
        String lowerName = name.toLowerCase();
        
        String[] exts = ProductInfoV5.getSupportedExtensions();
        String baseName = null;
        // The baseName == null test ends the loop at the first extension that matches, so list
        // order decides between overlapping extensions.
        for (int i = 0; baseName == null && i < exts.length; i++) {
            String ext = exts[i];
            if (lowerName.endsWith(ext)) {
                baseName = name.substring(0, lowerName.lastIndexOf(ext));
            }
        }
        if (baseName == null) {
            baseName = name;
        }
        
        // getOutputPath later builds the output file name from this temp folder name.
        setTempFolder(baseName);
    }
    
    // **************************************************************************
    // Definition of members inherited from superclass
    // **************************************************************************

    @Override
    public final File asFile() {

        // Each part falls back in order: an explicit non-empty destination, then the zip file's
        // parent or name when the entry comes from a zip and the zip file is set, then this file's
        // own parent or name. For instance, with an empty destination folder and no zip, the
        // folder is getParent().
        String destFolder = getDestFolder() != null && !"".equals(getDestFolder()) ? getDestFolder() : hasZipFile && zipFile != null ? zipFile.getParent() : this.getParent();
        String destName = getDestFileName() != null && !"".equals(getDestFileName()) ? getDestFileName() : hasZipFile && zipFile != null ? zipFile.getName() : this.getName();
        File f = new File(destFolder, destName);
        return f;
    }

    // Get a conversion setting by ID number (see getSettingKey for the key of each ID)

    @Override
    public final Object getSetting(int settingID) {

        Object value;
        // IDs 101 to 154 map to fields of this class, except 127, which like every other ID goes
        // to the default branch. The colour array (108) and the extra settings map (128) are
        // returned as the stored references, so a caller that changes them changes these settings.
        switch (settingID) {
            // Document settings
            case 101: {
                value = slideCount;
                break;
            }
            case 102: {
                value = jpegQuality;
                break;
            }
            case 103: {
                value = jpegRecompress;
                break;
            }
            case 104: {
                value = linkNewWindow;
                break;
            }
            case 105: {
                value = translateVideo;
                break;
            }
            case 106: {
                value = autoAnimationOn;
                break;
            }
            case 107: {
                value = playbackControls;
                break;
            }
            case 108: {
                value = playbackControlColors;
                break;
            }
            case 109: {
                value = soundWaitSlide;
                break;
            }
            case 110: {
                value = soundWaitAnimation;
                break;
            }
            case 111: {
                value = scriptGenerate;
                break;
            }
            case 112: {
                value = includePTags;
                break;
            }
            case 113: {
                value = exportHtmlNotes;
                break;
            }
            case 114: {
                value = exportTextNotes;
                break;
            }
            case 115 : {
                value = backgroundColor;
                break;
            }
            case 116 : {
                value = outputFormat;
                break;
            }
            case 117 : {
                value = compressImpData;
                break;
            }
            case 118 : {
                value = createIpkPackage;
                break;
            }
            case 119 : {
                value = ipkIconPath;
                break;
            }
            case 120 : {
                value = use2000Timings;
                break;
            }
            case 121 : {
                value = gifColorLimit;
                break;
            }
            case 122 : {
                value = gifFrameRate;
                break;
            }
            case 123 : {
                value = generateGif;
                break;
            }
            case 124 : {
                value = loopGif;
                break;
            }
            case 125: {
                value = impDataSize;
                break;
            }
			case 126: {
			    value = impFrameRate;
			    break;
			}
            case 128: {
                value = extraSettings;
                break;
            }
            case 129: {
                value = targetDimensions;
                break;
            }
            case 130: {
                value = createBbWebAssets;
                break;
            }
            case 131: {
                value = createMidp20Assets;
                break;
            }
            case 132: {
                value = useCustomizedLinks;
                break;
            }
            case 133: {
                value = bbViewModeText;
                break;
            }
            case 134: {
                value = bbViewModeNotes;
                break;
            }
            case 135: {
                value = createBbOutput;
                break;
            }
            case 136: {
                value = createPalmOutput;
                break;
            }
            case 137: {
                value = createSeOutput;
                break;
            }
            case 138: {
                value = createWmOutput;
                break;
            }
            case 139: {
                value = rangeStart;
                break;
            }
            case 140: {
                value = rangeEnd;
                break;
            }
            case 141: {
                value = exportSlideImages;
                break;
            }
            case 142: {
                value = exportAudio;
                break;
            }
            case 143: {
                value = exportFonts;
                break;
            }
            case 144: {
                value = includePausePlayButton;
                break;
            }
            case 145: {
                value = includeMuteButton;
                break;
            }
            case 146: {
                value = includeGoFirstButton;
                break;
            }
            case 147: {
                value = includeGoPreviousButton;
                break;
            }
            case 148: {
                value = includeGoNextButton;
                break;
            }
            case 149: {
                value = includeSlideNumberLabel;
                break;
            }
            case 150: {
                value = includeModeButton;
                break;
            }
            case 151: {
                value = convertVideoToOgv;
                break;
            }
            case 152: {
                value = copyLinkedFiles;
                break;
            }
            case 153: {
                value = implayerFolder;
                break;
            }
            case 154: {
                value = copyLocalPlayerOnly;
                break;
            }
            // Pass to superclass for special handling
            default: {
                value = super.getSetting(settingID);
            }
        }
        return value;
    }

    // Set a conversion setting by ID number

    @Override
    public final void setSetting(int settingID, Object value) {

        // Each case converts the value to the field's type; the string cases (119, 122, 153) and
        // the map case (128) cast directly, so any other type there throws ClassCastException.
        switch (settingID) {

            // Document settings
            case 101: {
                slideCount = toInteger(value);
                break;
            }
            case 102: {
                jpegQuality = toInteger(value);
                break;
            }
            case 103: {
                jpegRecompress = toBoolean(value);
                break;
            }
            case 104: {
                linkNewWindow = toBoolean(value);
                break;
            }
            case 105: {
                translateVideo = toBoolean(value);
                break;
            }
            case 106: {
                autoAnimationOn = toBoolean(value);
                break;
            }
            case 107: {
                playbackControls = toBoolean(value);
                break;
            }
            case 108: {
                playbackControlColors = parseColors(value);
                break;
            }
            case 109: {
                soundWaitSlide = toBoolean(value);
                break;
            }
            case 110: {
                soundWaitAnimation = toBoolean(value);
                break;
            }
            case 111: {
                scriptGenerate = toBoolean(value);
                break;
            }
            case 112: {
                includePTags = toBoolean(value);
                break;
            }
            case 113: {
                exportHtmlNotes = toBoolean(value);
                break;
            }
            case 114: {
                exportTextNotes = toBoolean(value);
                break;
            }
            case 115: {
                backgroundColor = parseColor(value);
                break;
            }
            case 116 : {
                outputFormat = toInteger(value);
                // A new format can change the size of preset 0, so the default dimensions are
                // applied again; with the same call in applySizePreset, the result is the same
                // whichever of format and preset is set first.
                applyDefaultDimensions();
                break;
            }
            case 117 : {
                compressImpData = toBoolean(value);
                break;
            }
            case 118 : {
                createIpkPackage = toBoolean(value);
                break;
            }
            case 119 : {
                ipkIconPath = (String)value;
                break;
            }
            case 120 : {
                use2000Timings = toBoolean(value);
                break;
            }
            case 121 : {
                gifColorLimit = toInteger(value);
                break;
            }
            case 122 : {
                gifFrameRate = (String)value;
                break;
            }
            case 123 : {
                generateGif = toBoolean(value);
                break;
            }
            case 124 : {
                loopGif = toBoolean(value);
                break;
            }
            case 125: {
                impDataSize = toLong(value);
                break;
            }
			case 126: {
			    impFrameRate = toInteger(value);
			    break;
			}
			case 128: {
			    extraSettings = (Map)value;
			    break;
			}
			case 129 : {
			    // The preset is not stored here: applySizePreset records it only when OutputTarget
			    // knows the type. The converted value is unboxed, so it must convert to a non-null
			    // Integer.
			    applySizePreset(toInteger(value).intValue());
			    break;
			}
			case 130: {
                createBbWebAssets = toBoolean(value);
                break;
            }
			case 131: {
                createMidp20Assets = toBoolean(value);
                break;
            }
			case 132: {
                useCustomizedLinks = toBoolean(value);
                break;
            }
            case 133: {
                bbViewModeText = toBoolean(value);
                break;
            }
            case 134: {
                bbViewModeNotes = toBoolean(value);
                break;
            }
            case 135: {
                createBbOutput = toBoolean(value);
                break;
            }
            case 136: {
                createPalmOutput = toBoolean(value);
                break;
            }
            case 137: {
                createSeOutput = toBoolean(value);
                break;
            }
            case 138: {
                createWmOutput = toBoolean(value);
                break;
            }
            case 139: {
                rangeStart = toInteger(value);
                break;
            }
            case 140: {
                rangeEnd = toInteger(value);
                break;
            }
            case 141: {
                // Settings 141 to 152 unbox the converted value, so each needs a value that
                // toBoolean turns into a non-null Boolean.
                exportSlideImages = toBoolean(value).booleanValue();
                break;
            }
            case 142: {
                exportAudio = toBoolean(value).booleanValue();
                break;
            }
            case 143: {
                exportFonts = toBoolean(value).booleanValue();
                break;
            }
            case 144: {
                includePausePlayButton = toBoolean(value).booleanValue();
                break;
            }
            case 145: {
                includeMuteButton = toBoolean(value).booleanValue();
                break;
            }
            case 146: {
                includeGoFirstButton = toBoolean(value).booleanValue();
                break;
            }
            case 147: {
                includeGoPreviousButton = toBoolean(value).booleanValue();
                break;
            }
            case 148: {
                includeGoNextButton = toBoolean(value).booleanValue();
                break;
            }
            case 149: {
                includeSlideNumberLabel = toBoolean(value).booleanValue();
                break;
            }
            case 150: {
                includeModeButton = toBoolean(value).booleanValue();
                break;
            }
            case 151: {
                convertVideoToOgv = toBoolean(value).booleanValue();
                break;
            }
            case 152: {
                copyLinkedFiles = toBoolean(value).booleanValue();
                break;
            }
            case 153: {
                implayerFolder = (String)value;
                break;
            }
            case 154: {
                // Unlike 141 to 152, a null value here is read as false and never passed to
                // toBoolean.
                copyLocalPlayerOnly = value == null ? false : toBoolean(value).booleanValue();
                break;
            }
            // Pass to superclass for special handling
            default: {
                super.setSetting(settingID, value);
            }
        }
    }

    /**
     * Looks up the OutputTarget for the preset type; an unknown type (null target) leaves width,
     * height and the stored preset as they were. Otherwise the target's sizes are copied and the
     * preset is recorded, and applyDefaultDimensions may still replace the size when the type is
     * 0.
     */
    private void applySizePreset(int targetType) {
	    
	    OutputTarget target = OutputTarget.ofType(targetType);
	    if (target != null) {
            width = target.getHeight();
            height = target.getWidth();
	        targetDimensions = new Integer(targetType);
	        applyDefaultDimensions();
	    }
    }

    // Target type 0 has no fixed size, except 640 x 480 for output format 2
    private void applyDefaultDimensions() {
        
	    // Only preset 0 is adjusted; for any other preset the size copied in applySizePreset
	    // stands. Example: with preset 0, setting format 2 gives 640 x 480, and setting format 1
	    // afterwards gives -1 x -1 again.
	    if (targetDimensions != null && targetDimensions.intValue() == 0) {
	        // An unset outputFormat counts as a format other than 2.
	        if (outputFormat != null && outputFormat.intValue() == 2) {
	            width = 640;
	            height = 480;
	        }
	        else {
	            width = -1;
	            height = -1;
	        }
	    }
    }
    
    // Text names of conversion settings

    public static final String getSettingKey(int settingID) {

        // IDs without a case here, such as 128 and 141 to 143, take the parent class's key. Keys
        // for 129 to 134 are in mixed case while the others are lower case, and each is returned
        // exactly as written.
        String key;
        switch (settingID) {

            // Document settings
            case 101: {
                key = "slidecount";
                break;
            }
            case 102: {
                key = "jpegquality";
                break;
            }
            case 103: {
                key = "jpegrecompress";
                break;
            }
            case 104: {
                key = "linknewwindow";
                break;
            }
            case 105: {
                key = "translatevideo";
                break;
            }
            case 106: {
                key = "autoanimationon";
                break;
            }
            case 107: {
                key = "playbackcontrols";
                break;
            }
            case 108: {
                key = "playbackcontrolcolors";
                break;
            }
            case 109: {
                key = "soundwaitslide";
                break;
            }
            case 110: {
                key = "soundwaitanimation";
                break;
            }
            case 111: {
                key = "scriptgenerate";
                break;
            }
            case 112: {
                key = "includeptags";
                break;
            }
            case 113: {
                key = "exporthtmlnotes";
                break;
            }
            case 114: {
                key = "exporttextnotes";
                break;
            }
            case 115 : {
                key = "backgroundcolor";
                break;
            }
            case 116 : {
                key = "outputformat";
                break;
            }
            case 117 : {
                key = "compressimpdata";
                break;
            }
            case 118 : {
                key = "createipkpackage";
                break;
            }
            case 119 : {
                key = "ipkiconpath";
                break;
            }
            case 120 : {
                key = "use2000timings";
                break;
            }
            case 121 : {
                key = "gifcolorlimit";
                break;
            }
            case 122 : {
                key = "gifframerate";
                break;
            }
            case 123 : {
                key = "generategif";
                break;
            }
            case 124 : {
                key = "loopgif";
                break;
            }
            case 125: {
                key = "impdatasize";
                break;
            }
			case 126: {
			    key = "impframerate";
			    break;
			}
			case 129: {
			    key = "targetDimensions";
			    break;
			}
			case 130: {
			    key = "createBbWebAssets";
			    break;
			}
			case 131: {
			    key = "createMidp20Assets";
			    break;
			}
			case 132: {
			    key = "useCustomizedLinks";
			    break;
			}
            case 133: {
                key = "bbViewModeText";
                break;
            }
            case 134: {
                key = "bbViewModeNotes";
                break;
            }
            case 135: {
                key = "createbboutput";
                break;
            }
            case 136: {
                key = "createpalmoutput";
                break;
            }
            case 137: {
                key = "createseoutput";
                break;
            }
            case 138: {
                key = "createwmoutput";
                break;
            }
            case 139: {
                key = "rangestart";
                break;
            }
            case 140: {
                key = "rangeend";
                break;
            }
            case 144: {
                key = "includepauseplaybutton";
                break;
            }
            case 145: {
                key = "includemutebutton";
                break;
            }
            case 146: {
                key = "includegofirstbutton";
                break;
            }
            case 147: {
                key = "includegopreviousbutton";
                break;
            }
            case 148: {
                key = "includegonextbutton";
                break;
            }
            case 149: {
                key = "includeslidenumberlabel";
                break;
            }
            case 150: {
                key = "includemodebutton";
                break;
            }
            case 151: {
                key = "convertvideotoogv";
                break;
            }
            case 152: {
                key = "copylinkedfiles";
                break;
            }
            case 153: {
                key = "implayerfolder";
                break;
            }
            case 154 : {
                key = "copylocalplayeronly";
                break;
            }
            default : {
                key = com.melrolin.ui.ConversionSettings.getSettingKey(settingID);
            }
        }
        return key;
    }

    /**
     * Copies JPEG quality and the recompress flag by direct field assignment, bypassing setSetting
     * and its conversions; the Integer and Boolean objects are shared between the two instances.
     */
    public static final void copyJpegSettings(ConversionSettings source, ConversionSettings dest) {
        dest.jpegQuality = source.jpegQuality;
        dest.jpegRecompress = source.jpegRecompress;
    }

    /**
     * Copies the four device output flags (settings 135 to 138) that getFormatSuffix consults for
     * format 3; only copyExportSettings calls it.
     */
    private static void copyOutputFlags(ConversionSettings source, ConversionSettings dest) {
        dest.createBbOutput = source.createBbOutput;
        dest.createPalmOutput = source.createPalmOutput;
        dest.createSeOutput = source.createSeOutput;
        dest.createWmOutput = source.createWmOutput;
    }
    
    public static final void copyTranslateSettings(ConversionSettings source, ConversionSettings dest) {
        // Copies the video translation flag as the same Boolean object, then the parent class's
        // context settings.
        dest.translateVideo = source.translateVideo != null ? source.translateVideo : null;
        com.melrolin.ui.ConversionSettings.copyContextSettings(source, dest);
    }

    public static final void copyScriptSettings(ConversionSettings source, ConversionSettings dest) {
        // Copy notes generation settings
        dest.exportHtmlNotes = source.exportHtmlNotes;
        dest.exportTextNotes = source.exportTextNotes;
        // Copy script generation setting
        dest.scriptGenerate = source.scriptGenerate;
        dest.includePTags = source.includePTags;        
    }

    /**
     * The size preset is applied after the format is copied because type 0 depends on the format.
     * The destination name (setting 1) is the entry's own output folder and stays as it is.
     */
    public static final void copyOutputSettings(ConversionSettings source, ConversionSettings dest) {

		// These fields are assigned directly, so no conversion runs and the size is not recomputed
		// at this point.
		dest.outputFormat = source.outputFormat;
		dest.compressImpData = source.compressImpData;
		dest.bbViewModeText = source.bbViewModeText;
		dest.bbViewModeNotes = source.bbViewModeNotes;
        Integer sizeSetting = source.targetDimensions;
        // An unset preset on the source becomes preset 0; if OutputTarget has no target for the
        // type, dest keeps its earlier size and preset.
        dest.applySizePreset(sizeSetting != null ? sizeSetting.intValue() : 0);
		
		com.melrolin.ui.ConversionSettings.copyBasics(source, dest);        
    }
    
    public static final void copyAssetSettings(ConversionSettings source, ConversionSettings dest) {
        // copy link and image management settings
        dest.setSetting(6, source.getSetting(6) != null ? new Boolean(((Boolean)source.getSetting(6)).booleanValue()) : null);
        dest.createIpkPackage = source.createIpkPackage;
        dest.setSetting(30, source.getSetting(30) != null ? new Boolean(((Boolean)source.getSetting(30)).booleanValue()) : null);
        dest.createBbWebAssets = source.createBbWebAssets;
        dest.ipkIconPath = source.ipkIconPath;
        dest.setSetting(29, source.getSetting(29) != null ? new Boolean(((Boolean)source.getSetting(29)).booleanValue()) : null);

    }
    
    public static final void copyPlaybackSettings(ConversionSettings source, ConversionSettings dest) {
        dest.playbackControls = source.playbackControls;
        // Colours are copied one by one into a new array, so later edits to one instance's array
        // do not reach the other. new Color(int) keeps only red, green and blue, so each copy is
        // opaque.
        if (source.playbackControlColors != null) {
            Color[] c = new Color[source.playbackControlColors.length];
            for (int i = 0;i < source.playbackControlColors.length;i++) {
                c[i] = new Color(source.playbackControlColors[i].getRGB());
            }
            dest.playbackControlColors = c;
        }
        else {
            dest.playbackControlColors = null;
        }
    }
    
    public static final void copySoundWaitSettings(ConversionSettings source, ConversionSettings dest) {
        dest.soundWaitAnimation = source.soundWaitAnimation;
        dest.soundWaitSlide = source.soundWaitSlide;        
    }
    
    /**
     * The destination folder (setting 0) is copied; each entry keeps its own output folder name.
     */
    public static final void copyBasicSettings(ConversionSettings source, ConversionSettings dest) {
        dest.setSetting(0, source.getSetting(0));
        copyOutputSettings(source, dest);
        copyPlaybackSettings(source, dest);
        dest.backgroundColor = source.backgroundColor;
    }
        
    public static final void copyFullSettings(ConversionSettings source, ConversionSettings dest) {
        copySoundWaitSettings(source, dest);
        dest.use2000Timings = source.use2000Timings;
        dest.autoAnimationOn = source.autoAnimationOn;
        dest.linkNewWindow = source.linkNewWindow;
        dest.useCustomizedLinks = source.useCustomizedLinks;
        // Setting 8 belongs to the parent class, so it is copied through getSetting and setSetting
        // rather than by field.
        dest.setSetting(8, source.getSetting(8));
        copyJpegSettings(source, dest);
        copyTranslateSettings(source, dest);
    }
    
    public static final void copyPresentationSettings(ConversionSettings source, ConversionSettings dest) {
        copyAssetSettings(source, dest);
        copyScriptSettings(source, dest);
    }
    
    public static final void copyNavigationButtons(ConversionSettings source, ConversionSettings dest) {
        // The primitive fields come out of getSetting boxed and go back through toBoolean; the
        // calls cover IDs 144 to 150.
        dest.setSetting(144, source.getSetting(144));
        dest.setSetting(145, source.getSetting(145));
        dest.setSetting(146, source.getSetting(146));
        dest.setSetting(147, source.getSetting(147));
        dest.setSetting(148, source.getSetting(148));
        dest.setSetting(149, source.getSetting(149));
        dest.setSetting(150, source.getSetting(150));
    }
    
    public static final void copySetting(int settingID, ConversionSettings source, ConversionSettings dest) {
        // Works for any ID, since both calls pass IDs not handled here to the parent class.
        dest.setSetting(settingID, source.getSetting(settingID));
    }

    public static final void copyExportSettings(ConversionSettings source, ConversionSettings dest) {
        // Format, preset, JPEG settings and the device flags 135 to 138 are all copied, so dest
        // ends with the same format suffix from getFormatSuffix as source.
        dest.setSetting(0, source.getSetting(0));
        dest.setSetting(130, source.getSetting(130));
		copyOutputSettings(source, dest);
		dest.setSetting(120, source.getSetting(120));
		copyJpegSettings(source, dest);
        copyOutputFlags(source, dest);
    }

    public final boolean usesParentFile() {
        // True when the entry comes from a zip; getFileName, getFileDirectory and asFile then use
        // the zip file's name and folder when the zip file is set.
        return this.hasZipFile;
    }

    public final String getFileName() {
        // Falls back to this file's own name when there is no zip or the zip file is unset;
        // getFileDirectory below does the same for the folder.
        return hasZipFile && zipFile != null ? zipFile.getName() : getName();
    }

    public final String getFileDirectory() {
        return hasZipFile && zipFile != null ? zipFile.getParent() : getParent();
    }

    // Destination file name without its output extension
    @Override
    public final String getSourceName() {
        // Reads the parent's destination file name and cuts it at the first extension found,
        // trying the extensions for types 1, 0, 4 and 5 in that order. indexOf finds the extension
        // anywhere in the name, not only at the end, so a name holding it in the middle is cut
        // there. A null destination name is returned as null.
        String s = super.getDestFileName();
        if (s != null) {
            int i = s.indexOf(ProductInfoV5.getExtensionForType(1));
            if (i == -1) {
                i = s.indexOf(ProductInfoV5.getExtensionForType(0));
            }
            if (i == -1) {
                i = s.indexOf(ProductInfoV5.getExtensionForType(4));
            }
            if (i == -1) {
                i = s.indexOf(ProductInfoV5.getExtensionForType(5));
            }
            if (i != -1) {
                s = s.substring(0, i);
            }
        }
        return s;
    }

    public final Color getPlaybackColor(int colorID) {
        // Returns null when no colours are set or colorID is past the end of the array.
        if (playbackControlColors != null && colorID < playbackControlColors.length) {
            return playbackControlColors[colorID];
        }
        else {
            return null;
        }
    }

    /**
     * A Color is returned as given; a String is read as hexadecimal RGB, so "ff0000" gives
     * 0xFF0000, pure red, while text that does not parse as hex, such as "#ff0000", gives black.
     * Any other type, including null, gives null.
     */
    public static final Color parseColor(Object value) {

        Color color = null;
        if (value instanceof Color) {
            color = (Color)value;
        }
        else if (value instanceof String) {
            String hexString = (String)value;
            try {
                color = new Color(Integer.parseInt(hexString, 16));
            }
            catch (NumberFormatException x) {
                color = defaultColor(0);
            }
        }
        return color;
    }

    /**
     * A Color array is returned as the same array; a String is split on '|' into one colour per
     * token, so the token count fixes the array length and an empty string gives an empty array.
     * Example: "000000|ffffff" gives black, then white.
     */
    public static final Color[] parseColors(Object value) {

        Color[] values = null;
        if (value instanceof Color[]) {
            values = (Color[])value;
        }
        else if (value instanceof String) {
            String hexString = (String)value;
            StringTokenizer st = new StringTokenizer(hexString, "|");
            int ntokens = st.countTokens();
            values = new Color[ntokens];
            for (int i = 0;i < ntokens;i++)
                try {
                    String hex = st.nextToken();
                    int len = hex.length();
                    // Only the last six characters are parsed, so a prefix such as "#" or "0x", or
                    // leading alpha digits, drops out: "#ff0000" and "80ff0000" both give red.
                    if (len >= 6) {
                        hex = hex.substring(len-(6), len);
                    }
                    else {
                        values[i] = defaultColor(i);
                    }
                    values[i] = new Color(Integer.parseInt(hex, 16));
                }
                catch (NumberFormatException x) {
                    // A token that does not parse gets black in the first slot and white in every
                    // other slot.
                    values[i] = defaultColor(i);
                }
        }
        return values;
    }

    private static Color defaultColor(int index) {
        return index == 0 ? Color.black : Color.white;
    }

    /**
     * Joins the colours as hex with '|' between them and none at the end, the form parseColors
     * reads back; null gives null. Example: red and white give "ff0000|ffffff".
     */
    public static final String formatColors(Color[] values) {
        String hexString = null;
        if (values != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0;;) {
                sb.append(formatColor(values[i]));
                if (++i < values.length) {
                    sb.append('|');
                }
                else {
                    break;
                }
            }
            hexString = sb.toString();
        }
        return hexString;
    }

    public static final String formatColor(Color c) {
        // Alpha is masked off and toHexString drops leading zeros, so blue gives "ff" and black
        // gives "0"; Integer.parseInt reads these back to the same colours.
        return Integer.toHexString(c.getRGB() & 0xFFFFFF);
    }

    public final void deleteOutputFiles() {
        // Removes the output at asFile(), then, in the same folder, the log file "<source
        // name>_log.txt" when setting 3 is true and "<source name>.html" when setting 6 is true.
        // File.delete removes only files and empty folders, and its return value is not checked
        // here.
        File f = asFile();
        if (f != null) {
            if (f.exists()) {
                f.delete();
            }
            String s = getSourceName();
            // Settings 3 and 6 are cast to Boolean, so they must hold a Boolean or null; null
            // counts as false.
            Boolean writeLog = (Boolean)getSetting(3);
            File logfile = writeLog != null && writeLog.booleanValue() ? new File(f.getParent(), s + "_log.txt") : null;
            if (logfile != null && logfile.exists()) {
                logfile.delete();
            }
            Boolean htmlOutput = (Boolean)getSetting(6);
            File htmlfile = htmlOutput != null && htmlOutput.booleanValue() ? new File(f.getParent(), s + ".html") : null;
            if (htmlfile != null && htmlfile.exists()) {
                htmlfile.delete();
            }
        }
    }

    public final long getTimestamp() {
        return startTime;
    }
    
    // Output format 3 takes its suffix from the first enabled device output
    public static final String getFormatSuffix(ConversionSettings settings) {

        Integer formatInt;
        // The type-1 extension is the default, and stays the result when settings is null, the
        // format is unset, or format 3 has no device flag set to true.
        String suffix = ProductInfoV5.getExtensionForType(1);
        int outputFormat = 1;
        if (settings != null) {
            formatInt = (Integer)settings.getSetting(116);
            outputFormat =  formatInt == null ? 1 : formatInt.intValue();
        }
        // Format 3 uses the first device flag that is true: 135, then 136, then 137 or 138. Each
        // flag that is reached is unboxed, so it must be set; for example, with 135 false and 136
        // true, the type-5 extension is used.
        if (outputFormat == 3) {
            if ((Boolean)settings.getSetting(135)) {
                suffix = ProductInfoV5.getExtensionForType(4);
            }
            else if ((Boolean)settings.getSetting(136)) {
                suffix = ProductInfoV5.getExtensionForType(5);
            }
            else if ((Boolean)settings.getSetting(137) ||
                (Boolean)settings.getSetting(138)) {
                suffix = ProductInfoV5.getExtensionForType(0);
            }
        }
        else {
            // Other formats: 0 gives the type-0 extension, 2 the type-4 one, 4 the type-5 one, and
            // any other value keeps the type-1 default.
            switch (outputFormat) {
                case 0 :
                case 3 : {
                    suffix = ProductInfoV5.getExtensionForType(0);
                    break;
                }
                case 2 : {
                    suffix = ProductInfoV5.getExtensionForType(4);
                    break;
                }
                case 4 : {
                    suffix = ProductInfoV5.getExtensionForType(5);
                    break;
                }
            }
        }
        return suffix;
    }

    public static final String getOutputPath(ConversionSettings settings) {

        String suffix, root;
        String path = null;
        if (settings != null) {
            suffix =  getFormatSuffix(settings);
            // By default the temp folder is the source name without its extension as set by
            // initBaseName, so a source "Deck.xyz" in format 0 gives the sanitized "Deck" followed
            // by the type-0 extension. A null settings object gives a null path.
            root = settings.getTempFolder();
            // Format 2 needs the name to be a Java identifier, while other formats only need a
            // valid file name; an unset outputFormat counts as a format other than 2.
            if (settings.outputFormat != null && settings.outputFormat.intValue() == 2) {
                root = MiscUtils.toJavaIdentifier(root);
            }
            else {
                root = MiscUtils.sanitizeFileName(root);
            }
            path = root + suffix;
        }
        return path;
    }

    @Override
    public final com.melrolin.ui.HtmlExporter getReport() {
        return ColorSettings.getInstance();
    }
    
    public final int getWidth() {
        // Either dimension may be -1, meaning no fixed size.
        return width;
    }

    public final int getHeight() {
        return height;
    }
    
    public final void setSettingsTable(Hashtable table) {
        this.settingsTable = table;
    }
    
    public final Hashtable getSettingsTable() {
        return settingsTable;
    }    
    
    public final byte[] getBuffer() {
        return buffer;
    }
    
    public final void setLookupMap(HashMap map) {
        lookupMap = map;
    }
    
    public final HashMap getLookupMap() {
        return lookupMap;
    }

    public final void setStarted(boolean started) {
        this.started = started;
    }
    
    public final boolean isStarted() {
        return started;
    }
    
    final String getConversionHtml() {
        
        // Built at most once, and only after setReady(true), when setting 101 (slides found) and
        // setting 2 (seconds taken) are both Integers. If either is missing and warnings or errors
        // exist, a failure page is cached instead; otherwise the field stays null and the next
        // call tries again.
        if (conversionHtml == null && isReady()) {
            Integer slidesObj = null;
            Integer secondsObj = null;
            Object o = getSetting(101);
            
            if (o != null && o instanceof Integer) {
                slidesObj = (Integer)o;
            }

            o = getSetting(2);
            if (o != null && o instanceof Integer) {
                secondsObj = (Integer)o;
            }
            
            if (slidesObj != null && secondsObj != null) {
                
                String slideString = null;
                String secondsString = null;
                String msSlideString = null;

                int slides = slidesObj.intValue();
                // A slide count of zero or less leaves the summary null. Worked example: 20 slides
                // found, a range of 5 to 14 and 30 seconds give a count of 10, 30 / 10 = 3.0
                // seconds per slide, and the plural " slides".
                if (slides > 0) {
                    
                    // countSlides applies the slide range, so the summary reports the slides in
                    // range, not every slide found.
                    int numberOfSlides = countSlides(slides);
                    
                    int seconds = secondsObj.intValue();
                    
                    secondsString = FormatUtil.formatSeconds(seconds);
                    
                    // The float cast keeps fractions: 10 seconds over 4 slides gives 2.5.
                    float msSlide = (float)seconds / numberOfSlides;
                    msSlideString = FormatUtil.formatSecondsFloat(msSlide);
                    
                    slideString = numberOfSlides == 1 ? " slide" : " slides";
                    
                    conversionHtml =
                        "<html>\n" +
                        "<head>\n" +
                        "<title>Conversion Information</title>\n" +
                        "</head>\n" +
                        "<body>\n" +
                        
                        numberOfSlides + slideString + "<br>" +
                        "Converted in " + secondsString + "<br>(" + msSlideString + " per slide)\n" +
                        
                        "</body>\n" +
                        "</html>";
                }
            }
            else if (getMessageCount() > 0) {
                // These counts come from the overrides below, which report nothing until ready;
                // inside this branch ready is already true.
                int warnings = getWarningCount();
                int errors = getErrorCount();
                if (warnings > 0 || errors > 0) {
                    conversionHtml = 
                        "<html>\n" +
                        "<head>\n" +
                        "<title>Conversion could not be completed</title>\n" +
                        "</head>\n" +
                        "<body>\n" +
                        "</html>";
                }
            }
        }
        return conversionHtml;
    }

    final String getConversionText() {
        
        // Plain-text twin of getConversionHtml with the same conditions, caching and slide
        // arithmetic; the result reads like "10 slides converted in " followed by the formatted
        // times.
        if (conversionText == null && isReady()) {
            Integer slidesObj = null;
            Integer secondsObj = null;
            Object o = getSetting(101);
            
            if (o != null && o instanceof Integer) {
                slidesObj = (Integer)o;
            }

            o = getSetting(2);
            if (o != null && o instanceof Integer) {
                secondsObj = (Integer)o;
            }
            
            if (slidesObj != null && secondsObj != null) {
                String slideString = null;
                String secondsString = null;
                String msSlideString = null;

                int slides = slidesObj.intValue();
                if (slides > 0) {
                    int numberOfSlides = countSlides(slides);
                    int seconds = secondsObj.intValue();
                    secondsString = FormatUtil.formatSeconds(seconds);
                    float msSlide = (float)seconds / numberOfSlides;
                    msSlideString = FormatUtil.formatSecondsFloat(msSlide);
                    slideString = numberOfSlides == 1 ? " slide" : " slides";
                    conversionText =
                        numberOfSlides + slideString + " converted in " + secondsString + " (" + msSlideString + " per slide)";
                }
            }
            else if (getMessageCount() > 0) {
                int warnings = getWarningCount();
                int errors = getErrorCount();
                if (warnings > 0 || errors > 0) {
                    conversionText =
                        "Conversion could not be completed";
                }
            }
        }
        return conversionText;
    }

    private int countSlides(int foundSlides) {

        // Range bounds outside 0 to the found count are ignored: the start falls back to 1 and the
        // end to the found count. Example: 20 found, start 5 and end 30 give slides 5 to 20, so
        // 16; both bounds at -1 give all 20.
        int start = rangeStart.intValue() >= 0 && rangeStart.intValue() <= foundSlides ? rangeStart.intValue() : 1;
        int end = rangeEnd.intValue() >= 0 && rangeEnd.intValue() <= foundSlides ? rangeEnd.intValue() : foundSlides;
        int numberOfSlides = end - start + 1;
        return numberOfSlides;
    }

    public final void setReady(boolean ready) {
        // Until this is set to true, the summaries stay null and the warning and error accessors
        // report nothing.
        this.ready2 = ready;
    }

    public final boolean isReady() {
        return ready2;
    }

    @Override
    public final String getWarningsHtml() {
        // Before the ready flag is set, warnings and errors read as null or zero, whatever the
        // parent class holds.
        return isReady() ? super.getWarningsHtml() : null;
    }

    @Override
    public final String getErrorsHtml() {
        return isReady() ? super.getErrorsHtml() : null;
    }

    @Override
    public final int getWarningCount() {
        return isReady() ? super.getWarningCount() : 0;
    }

    @Override
    public final int getErrorCount() {
        return isReady() ? super.getErrorCount() : 0;
    }

    public final File getNotesFile(String suffix) {
        // With no notes folder, the file sits beside asFile() under a name that
        // MiscUtils.changeFileSuffix builds from getSourceName() and "-notes." plus the given
        // suffix; with a folder, it is "notes." plus the suffix inside that folder.
        File f = null;
        if (notesFolder == null) {
            String s = MiscUtils.changeFileSuffix(getSourceName(), "-notes." + suffix);
            f = new File(asFile().getParent(), s);
        }
        else {
            f = new File(notesFolder, "notes." + suffix);
        }
        return f;
    }

    public final void setNotesFolder(String subfolderName) {
        this.notesFolder = subfolderName;
    }

    public final void setOutputName(String outputName) {
        this.outputName2 = outputName;
    }
    
    public final String getOutputName2() {
        return outputName2;
    }

    public final void setFileList(List files) {
        this.fileList = files;
    }

    public final String[] getFileArray() {
        // Copies the list into a new String array on each call; an element that is not a String
        // makes toArray throw ArrayStoreException.
        return fileList == null ? null : (String[])fileList.toArray(new String[0]);
    }

    public final String getNotesFolder() {
        return notesFolder;
    }

    /** Set when the user skips the conversion of this file. */
    private volatile boolean skipped = false;

    public final boolean isSkipped() {
        return skipped;
    }

    public final void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    /** Name of the output folder beside the source: the source name without its extension. */
    private String outputFolderName = null;

    public final void prepareOutputFolderName() {
        // A chosen destination name (Browse) is the folder name; otherwise the folder is named
        // after the source and becomes the destination, so that asFile() is the output folder
        // (the entry the preview serves and the upload sends).
        if (getDestFileName() != null && !"".equals(getDestFileName())) {
            outputFolderName = getDestFileName();
            return;
        }
        String name = getFileName();
        // lastIndexOf strips only the last extension, and a dot at position 0 keeps the whole
        // name: "Talk.v2.xyz" gives "Talk.v2", and ".hidden" stays ".hidden".
        int dot = name.lastIndexOf('.');
        outputFolderName = dot > 0 ? name.substring(0, dot) : name;
        // Storing the name as the destination name sends later calls through the early return, so
        // they keep this value.
        setDestFileName(outputFolderName);
    }

    public final String getOutputFolderName() {
        // Computed on first use, which can also set the destination file name and so change what
        // asFile() returns.
        if (outputFolderName == null)
            prepareOutputFolderName();
        return outputFolderName;
    }

    /** Extra files written for this presentation (script, notes, xml). */
    private final List outputFiles = new java.util.ArrayList();

    public final void addOutputFile(File file) {
        outputFiles.add(file);
    }

    public final List getOutputFiles() {
        // Returns the live list, not a copy, so additions made through it are seen by every
        // holder.
        return outputFiles;
    }

    /** Names of the slide images written by the slide writer. */
    private List imageNames = null;

    public final void setImageNames(List names) {
        this.imageNames = names;
    }

    public final List getImageNames() {
        return imageNames;
    }

    /**
     * @return the path of the file the conversion reads: a copy in the temp folder when one is
     * set, the presentation itself otherwise
     */
    public final String prepareWorkFile() {
        String temp = getTempFolder();
        if (temp == null)
            return getAbsolutePath();
        // The copy keeps the presentation's name and is registered with addTempFile; each call
        // copies the file again to the same place.
        File copy = new File(temp, getName());
        com.melrolin.util.MiscUtils.copyFileDefault(this, copy);
        addTempFile(copy);
        return copy.getAbsolutePath();
    }
}
