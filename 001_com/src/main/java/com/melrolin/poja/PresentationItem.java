/*
 * Holds one presentation's conversion settings as nullable fields keyed by integer attribute tags,
 * on top of the project-file base class. getAttribute and setAttribute map tags 101 to 134 to
 * fields and pass any other tag to the base class, and setAttribute coerces incoming values to the
 * field's type. Setting the output format (116) or a target preset (129) recomputes width and
 * height through applyDefaultSize. Static copy helpers move groups of settings from one item to
 * another. The output file name, suffix and side files to delete are derived from the base name
 * and the output format.
 */
package com.melrolin.poja;

import java.awt.Color;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import com.melrolin.ui.ProjectFile;
import com.melrolin.ui.ResultWriter;
import com.melrolin.util.GeneralUtils;

/**
 * プレゼンテーションファイルの設定を扱う。
 * 
 */
public class PresentationItem extends ProjectFile {
	/**
	 * Serialization identity; changing it stops previously serialized items from being read back.
	 */
	private static final long serialVersionUID = -1507495588077912861L;
	/**
	 * Each setting below stays null until set, so null means not configured, and getAttribute
	 * hands that null back unchanged.
	 */
	private Integer slideCount = null;
	private Integer jpegQuality = null;
	private Boolean jpegRecompress = null;
	private Boolean soundWaitSlide = null;
	private Boolean soundWaitAnimation = null;
	private Boolean linkNewWindow = null;
	private Boolean useCustomizedLinks = null;
	private Boolean translateVideo = null;
	private Boolean autoAnimationOn = null;
	private Boolean playbackControls = null;
	private Color[] playbackControlColors = null;
	private Boolean scriptGenerate = null;
	private Boolean includePtags = null;
	private Boolean exportHtmlNotes = null;
	private Boolean exportTextNotes = null;
	private Boolean use2000Timings = null;
	/**
	 * Width and height of -1 mean no fixed size; applyPreset and applyDefaultSize are the only
	 * methods here that write them.
	 */
	private int height = -1;
	private int width = -1;
	/**
	 * Preset code from tag 129, written only by applyPreset; code 0 lets applyDefaultSize choose
	 * the size from the output format.
	 */
	private Integer targetDimensions = null;
	private Integer outputFormat = null;
	private Boolean compressImpData = null;
	private Boolean createIpkPackage = null;
	private String ipkIconPath = null;
	/**
	 * Set either through tag 125 or by setData, which stores the data array's length.
	 */
	private Long fileSize = null;
	private Color backgroundColor = null;
	private Integer gifColorLimit = null;
	private String gifFrameRate = null;
	private Boolean generateGif = null;
	private Boolean loopGif = null;
	private Integer impFrameRate = null;
	private Boolean impEmbedNotes = null;
	/**
	 * Kept as the exact Map passed to tag 128, so the caller and this item share it.
	 */
	private Map extraAttributes = null;
	private Boolean createBbWebAssets = null;
	private Boolean createMidp20Assets = null;
	private long timestamp = 0;
	/**
	 * Changed only through setModified; setAttribute and the copy helpers leave it as it is.
	 */
	private boolean modified = false;
	private Boolean bbViewModeText = null;
	private Boolean bbViewModeNotes = null;
	/**
	 * Raw bytes stored by setData; PresentationListPanel.previewAt opens them in a viewer for
	 * output modes 2 and 3.
	 */
	private byte[] data = null;
	/** A shared item stands for another file (sharedFile); nothing in this class sets them. */
	private boolean shared = false;
	private File sharedFile = null;
	/**
	 * Package-visible table, stored and returned as given by setProperties and getProperties.
	 */
	Hashtable properties;

	/**
	 * Creates a new Presentation Item
	 * 
	 * @param p_entryName
	 *            the file name for the presentation.
	 */
	public PresentationItem(String p_entryName) {
		// The base class must take the name first, because initBaseName reads it back through
		// getName; tag 7, handled by the base class, then gets a jar name built from the version
		// digits.
		super(p_entryName);

		/*
		 * Remove any supported file suffix from the name
		 */
		initBaseName();

		// Sets the name of the player jar.
		setAttribute(7, "ImPlayer"
				+ ProductInfo.getVersionDigits() + ".jar");
	}

	/**
	 * Create the 'imp' base filename, without the suffix.
	 */
	private void initBaseName() {
		String name = getName();
		// Matching uses the lowercased name but the cut is made on the original, so with a listed
		// suffix ".xyz" the name "Talk.XYZ" becomes "Talk" with its case kept.
		String nameLowercase = name.toLowerCase();
		String[] suffixes = ProductInfo.getSupportedExtensions();
		String base = null;
		// The loop stops at the first suffix that matches, so list order decides the result when
		// one suffix ends another.
		for (int index = 0; base == null && index < suffixes.length; index++) {
			if (nameLowercase.endsWith(suffixes[index])) {
				// lastIndexOf removes only the trailing occurrence: "a.xyz.xyz" gives "a.xyz".
				base = name.substring(0, nameLowercase.lastIndexOf
						(suffixes[index]));
			}
		}
		// No supported suffix matched, so the whole name becomes the base.
		if (base == null) {
			base = name;
		}
		setImpBase(base);
	}

	/**
	 * A non-empty output name replaces the directory and a non-empty clone name replaces the file
	 * name; otherwise each comes from the shared file when the item is shared and has one, else
	 * from this item's own parent and name.
	 */
	@Override
	public final File asFile() {
		// Find the right path and filename
		String path = (getOutputName() == null || "".equals(getOutputName())) ? ((shared && sharedFile != null) ? sharedFile
				.getParent()
				: this.getParent())
				: getOutputName();
		String name = (getCloneName() == null || "".equals(getCloneName())) ? ((shared && sharedFile != null) ? sharedFile
				.getName()
				: this.getName())
				: getCloneName();

		// When path is null, java.io.File uses the name alone, which resolves against the working
		// directory.
		return new File(path, name);
	}

	/**
	 * Returns the requested attribute.
	 * 
	 * @param p_tag
	 *            The attribute to retrieve.
	 */
	@Override
	public final Object getAttribute(int p_tag) {
		Object result;
		// Fields are returned as stored, so an unset tag gives null rather than a default.
		switch (p_tag) {
		case 101:
			result = slideCount;
			break;
		case 102:
			result = jpegQuality;
			break;
		case 103:
			result = jpegRecompress;
			break;
		case 104:
			result = linkNewWindow;
			break;
		case 105:
			result = translateVideo;
			break;
		case 106:
			result = autoAnimationOn;
			break;
		case 107:
			result = playbackControls;
			break;
		case 108:
			// The stored array itself is returned, so callers that change it change this item's
			// colors.
			result = playbackControlColors;
			break;
		case 109:
			result = soundWaitSlide;
			break;
		case 110:
			result = soundWaitAnimation;
			break;
		case 111:
			result = scriptGenerate;
			break;
		case 112:
			result = includePtags;
			break;
		case 113:
			result = exportHtmlNotes;
			break;
		case 114:
			result = exportTextNotes;
			break;
		case 115:
			result = backgroundColor;
			break;
		case 116:
			result = outputFormat;
			break;
		case 117:
			result = compressImpData;
			break;
		case 118:
			result = createIpkPackage;
			break;
		case 119:
			result = ipkIconPath;
			break;
		case 120:
			result = use2000Timings;
			break;
		case 121:
			result = gifColorLimit;
			break;
		case 122:
			result = gifFrameRate;
			break;
		case 123:
			result = generateGif;
			break;
		case 124:
			result = loopGif;
			break;
		case 125:
			result = fileSize;
			break;
		case 126:
			result = impFrameRate;
			break;
		case 127:
			result = impEmbedNotes;
			break;
		case 128:
			result = extraAttributes;
			break;
		case 129:
			// Gives the preset code, not the width and height derived from it.
			result = targetDimensions;
			break;
		case 130:
			result = createBbWebAssets;
			break;
		case 131:
			result = createMidp20Assets;
			break;
		case 132:
			result = useCustomizedLinks;
			break;
		case 133:
			result = bbViewModeText;
			break;
		case 134:
			result = bbViewModeNotes;
			break;
		default:
			result = super.getAttribute(p_tag);
		}
		return result;
	}

	/**
	 * Sets the requested attribute to the requested value.
	 * 
	 * @param p_tag
	 *            The attribute to set.
	 * @param p_value
	 *            The value to use.
	 */
	@Override
	public final void setAttribute(int p_tag, Object p_value) {
		// Most values pass through toInteger, toBoolean, toLong, toColor or toColors; tags 119,
		// 122 and 128 are cast directly, so a value of another type throws ClassCastException.
		switch (p_tag) {
		case 101:
			slideCount = toInteger(p_value);
			break;
		case 102:
			jpegQuality = toInteger(p_value);
			break;
		case 103:
			jpegRecompress = toBoolean(p_value);
			break;
		case 104:
			linkNewWindow = toBoolean(p_value);
			break;
		case 105:
			translateVideo = toBoolean(p_value);
			break;
		case 106:
			autoAnimationOn = toBoolean(p_value);
			break;
		case 107:
			playbackControls = toBoolean(p_value);
			break;
		case 108:
			playbackControlColors = toColors(p_value);
			break;
		case 109:
			soundWaitSlide = toBoolean(p_value);
			break;
		case 110:
			soundWaitAnimation = toBoolean(p_value);
			break;
		case 111:
			scriptGenerate = toBoolean(p_value);
			break;
		case 112:
			includePtags = toBoolean(p_value);
			break;
		case 113:
			exportHtmlNotes = toBoolean(p_value);
			break;
		case 114:
			exportTextNotes = toBoolean(p_value);
			break;
		case 115:
			backgroundColor = toColor(p_value);
			break;
		case 116:
			outputFormat = toInteger(p_value);
			// The size is recomputed after every format change, but it only changes while preset 0
			// is active.
			applyDefaultSize();
			break;
		case 117:
			compressImpData = toBoolean(p_value);
			break;
		case 118:
			createIpkPackage = toBoolean(p_value);
			break;
		case 119:
			ipkIconPath = (String) p_value;
			break;
		case 120:
			use2000Timings = toBoolean(p_value);
			break;
		case 121:
			gifColorLimit = toInteger(p_value);
			break;
		case 122:
			gifFrameRate = (String) p_value;
			break;
		case 123:
			generateGif = toBoolean(p_value);
			break;
		case 124:
			loopGif = toBoolean(p_value);
			break;
		case 125:
			fileSize = toLong(p_value);
			break;
		case 126:
			impFrameRate = toInteger(p_value);
			break;
		case 127:
			impEmbedNotes = toBoolean(p_value);
			break;
		case 128:
			extraAttributes = (Map) p_value;
			break;
		case 129:
			// The value is not stored here: applyPreset records it only if PojaOutputTarget knows
			// the code, and a null value fails on intValue.
			applyPreset(toInteger(p_value).intValue());
			break;
		case 130:
			createBbWebAssets = toBoolean(p_value);
			break;
		case 131:
			createMidp20Assets = toBoolean(p_value);
			break;
		case 132:
			useCustomizedLinks = toBoolean(p_value);
			break;
		case 133:
			bbViewModeText = toBoolean(p_value);
			break;
		case 134:
			bbViewModeNotes = toBoolean(p_value);
			break;
		default:
			super.setAttribute(p_tag, p_value);
		}
	}

	/**
	 * Applies the named target dimensions preset.
	 */
	private void applyPreset(int itemCode) {
		// When create gives null, width, height and targetDimensions all keep their previous
		// values.
		PojaOutputTarget target = PojaOutputTarget.create(itemCode);
		if (target != null) {
			// Width is taken from the target's height and height from its width;
			// PresentationConverter reads them back swapped.
			width = target.getHeight();
			height = target.getWidth();
			targetDimensions = new Integer(itemCode);
			// For code 0 the target's size is replaced by 640x480 or -1x-1 depending on the output
			// format; any other code keeps the target's size.
			applyDefaultSize();
		}
	}

	/**
	 * For the default target dimensions, uses 640x480 for output format 2 and
	 * no fixed size otherwise.
	 */
	private void applyDefaultSize() {
		// Does nothing unless preset 0 is active, so a named preset's size survives a later change
		// of output format.
		if (targetDimensions != null
				&& targetDimensions.intValue() == 0) {
			// An unset output format counts as a format other than 2.
			if (outputFormat != null && outputFormat.intValue() == 2) {
				width = 640;
				height = 480;
			} else {
				width = -1;
				height = -1;
			}
		}
	}

	/**
	 * Returns the name of the requested attribute.
	 * 
	 * @param p_tag
	 *            The attribute to retrieve.
	 */
	public static final String getAttributeName(int p_tag) {
		String result;
		// Names mostly match the field names in lowercase, but tag 125 is "impdatasize" and tags
		// 129 to 134 keep mixed case; tags not listed go to the base class.
		switch (p_tag) {
		case 101:
			result = "slidecount";
			break;
		case 102:
			result = "jpegquality";
			break;
		case 103:
			result = "jpegrecompress";
			break;
		case 104:
			result = "linknewwindow";
			break;
		case 105:
			result = "translatevideo";
			break;
		case 106:
			result = "autoanimationon";
			break;
		case 107:
			result = "playbackcontrols";
			break;
		case 108:
			result = "playbackcontrolcolors";
			break;
		case 109:
			result = "soundwaitslide";
			break;
		case 110:
			result = "soundwaitanimation";
			break;
		case 111:
			result = "scriptgenerate";
			break;
		case 112:
			result = "includeptags";
			break;
		case 113:
			result = "exporthtmlnotes";
			break;
		case 114:
			result = "exporttextnotes";
			break;
		case 115:
			result = "backgroundcolor";
			break;
		case 116:
			result = "outputformat";
			break;
		case 117:
			result = "compressimpdata";
			break;
		case 118:
			result = "createipkpackage";
			break;
		case 119:
			result = "ipkiconpath";
			break;
		case 120:
			result = "use2000timings";
			break;
		case 121:
			result = "gifcolorlimit";
			break;
		case 122:
			result = "gifframerate";
			break;
		case 123:
			result = "generategif";
			break;
		case 124:
			result = "loopgif";
			break;
		case 125:
			result = "impdatasize";
			break;
		case 126:
			result = "impframerate";
			break;
		case 127:
			result = "impembednotes";
			break;
		case 129:
			result = "targetDimensions";
			break;
		case 130:
			result = "createBbWebAssets";
			break;
		case 131:
			result = "createMidp20Assets";
			break;
		case 132:
			result = "useCustomizedLinks";
			break;
		case 133:
			result = "bbViewModeText";
			break;
		case 134:
			result = "bbViewModeNotes";
			break;
		default:
			result = ProjectFile.getAttributeName(p_tag);
		}
		return (result);
	}

	/*
	 * Copies the JPEG settings.
	 */
	public static final void copyJpegSettings(PresentationItem p_from,
			PresentationItem p_to) {
		// The copy helpers assign fields directly, skipping setAttribute's coercion and size
		// recompute unless they call setAttribute or applyPreset themselves.
		p_to.jpegQuality = p_from.jpegQuality;
		p_to.jpegRecompress = p_from.jpegRecompress;
	}

	/*
	 * Copies the video translation setting and the tracks.
	 */
	public static final void copyTranslateSettings(PresentationItem p_from,
			PresentationItem p_to) {
		p_to.translateVideo = (p_from.translateVideo != null) ? p_from.translateVideo
				: null;
		copyTracks(p_from, p_to);
	}

	/*
	 * Copies the notes and script export settings.
	 */
	public static final void copyExportSettings(PresentationItem p_from,
			PresentationItem p_to) {
		p_to.exportHtmlNotes = p_from.exportHtmlNotes;
		p_to.exportTextNotes = p_from.exportTextNotes;
		p_to.scriptGenerate = p_from.scriptGenerate;
		p_to.includePtags = p_from.includePtags;
	}

	/*
	 * Copies the output format settings.
	 */
	public static final void copyOutputSettings(PresentationItem p_from,
			PresentationItem p_to) {
		// The format is copied before applyPreset runs, so applyDefaultSize sees the new format
		// when the preset is 0.
		p_to.outputFormat = p_from.outputFormat;
		p_to.compressImpData = p_from.compressImpData;
		p_to.bbViewModeText = p_from.bbViewModeText;
		p_to.bbViewModeNotes = p_from.bbViewModeNotes;
		// targetDimensions is not copied as a field: applyPreset re-derives the code, width and
		// height on the destination, and a null source code is passed as 0.
		Integer itemCode = p_from.targetDimensions;
		p_to.applyPreset((itemCode != null) ? itemCode.intValue()
				: 0);
		// The output name is rebuilt after the format is copied, because the suffix comes from tag
		// 116; an item with no clone name yet takes its default output name.
		p_to.setAttribute(1, (p_to.getBaseType() != null) ? p_to
				.getBaseType() + PresentationItem.getFileSuffix(p_to) : getOutputPath(p_to));
		// The output name is set before copyFields runs.
		copyFields(p_from, p_to);
	}

	/*
	 * Copies the packaging settings.
	 */
	public static final void copyPackageSettings(PresentationItem p_from,
			PresentationItem p_to) {
		// Base-class tags 6, 30 and 29 go through getAttribute and setAttribute, with null copied
		// as null and a non-Boolean value failing the cast.
		p_to.setAttribute(6, (p_from.getAttribute(6) != null) ? new Boolean(
				((Boolean) p_from.getAttribute(6)).booleanValue())
				: null);
		p_to.createIpkPackage = p_from.createIpkPackage;
		p_to.setAttribute(30, (p_from.getAttribute(30) != null) ? new Boolean(
				((Boolean) p_from.getAttribute(30)).booleanValue()) : null);
		p_to.createBbWebAssets = p_from.createBbWebAssets;
		p_to.ipkIconPath = p_from.ipkIconPath;
		p_to.setAttribute(29, (p_from.getAttribute(29) != null) ? new Boolean(
				((Boolean) p_from.getAttribute(29)).booleanValue())
				: null);
	}

	/*
	 * Copies the playback controls and their colors.
	 */
	public static final void copyPlaybackSettings(PresentationItem p_from,
			PresentationItem p_to) {
		p_to.playbackControls = p_from.playbackControls;
		// Each color is rebuilt from its RGB value, so the destination gets its own array and
		// Color objects; new Color(int) makes every copy opaque whatever alpha the source had.
		if (p_from.playbackControlColors != null) {
			Color[] colors = new Color[p_from.playbackControlColors.length];
			int index = 0;
			for (int count = 0; count < p_from.playbackControlColors.length; count++) {
				colors[count] = new Color(
						p_from.playbackControlColors[count].getRGB());
			}
			p_to.playbackControlColors = colors;
		} else {
			p_to.playbackControlColors = null;
		}
	}

	/*
	 * Copies the sound wait settings.
	 */
	public static final void copyWaitSettings(PresentationItem p_from,
			PresentationItem p_to) {
		p_to.soundWaitAnimation = p_from.soundWaitAnimation;
		p_to.soundWaitSlide = p_from.soundWaitSlide;
	}

	/*
	 * Copies the output, playback and background settings.
	 */
	public static final void copyAllSettings(PresentationItem p_from,
			PresentationItem p_to) {
		// Base-class tag 0 is copied first, then output settings (which also rebuild tag 1),
		// playback colors and the background Color, which is shared rather than rebuilt.
		p_to.setAttribute(0, p_from.getAttribute(0));
		copyOutputSettings(p_from, p_to);
		copyPlaybackSettings(p_from, p_to);
		p_to.backgroundColor = p_from.backgroundColor;
	}

	/*
	 * Copies the timing, animation, link, JPEG and translation settings.
	 */
	public static final void copyFullSettings(PresentationItem p_from,
			PresentationItem p_to) {
		copyWaitSettings(p_from, p_to);
		p_to.use2000Timings = p_from.use2000Timings;
		p_to.autoAnimationOn = p_from.autoAnimationOn;
		p_to.linkNewWindow = p_from.linkNewWindow;
		p_to.useCustomizedLinks = p_from.useCustomizedLinks;
		// Tag 8 belongs to the base class, so it is copied through the attribute methods.
		p_to.setAttribute(8, p_from.getAttribute(8));
		copyJpegSettings(p_from, p_to);
		copyTranslateSettings(p_from, p_to);
	}

	/*
	 * Copies the packaging and export settings.
	 */
	public static final void copyDisplaySettings(PresentationItem p_from,
			PresentationItem p_to) {
		copyPackageSettings(p_from, p_to);
		copyExportSettings(p_from, p_to);
	}

	/*
	 * Copies the basic output settings.
	 */
	public static final void copyBasicSettings(PresentationItem p_from,
			PresentationItem p_to) {
		// Tags 130 and 120 go through setAttribute, so their values are coerced by toBoolean on
		// the way in.
		p_to.setAttribute(0, p_from.getAttribute(0));
		p_to.setAttribute(130, p_from.getAttribute(130));
		copyOutputSettings(p_from, p_to);
		p_to.setAttribute(120, p_from.getAttribute(120));
		copyJpegSettings(p_from, p_to);
	}

	/**
	 * Returns whether this item is shared.
	 */
	public final boolean isShared() {
		return (this.shared);
	}

	/**
	 * Returns the simple name.
	 */
	public final String getDisplayName() {
		// Falls back to this item's own name when the item is not shared or no shared file is set.
		return ((shared && sharedFile != null) ? sharedFile.getName() : this.getName());
	}

	/**
	 * Returns the parent directory.
	 */
	public final String getDirectory() {
		return ((shared && sharedFile != null) ? sharedFile.getParent() : this.getParent());
	}

	/**
	 * Returns the base export name (without suffix).
	 */
	@Override
	public final String getBaseType() {
		// Cuts the clone name at the first place any extension appears, trying extensions 1, 0 and
		// 4 in that order; with extension 1 as ".xyz", "deck.xyz" gives "deck". A clone name
		// holding none of them is returned whole, and no clone name gives null.
		String cloneName = super.getCloneName();
		if (cloneName != null) {
			int suffixAt = cloneName.indexOf(ProductInfo
					.getExtensionFor(1));
			if (suffixAt == -1) {
				suffixAt = cloneName.indexOf(ProductInfo
						.getExtensionFor(0));
			}
			if (suffixAt == -1) {
				suffixAt = cloneName.indexOf(ProductInfo
						.getExtensionFor(4));
			}
			if (suffixAt != -1) {
				cloneName = cloneName.substring(0, suffixAt);
			}
		}
		return cloneName;
	}

	/**
	 * Returns the playback control color at the given index.
	 */
	public final Color getColor(int index) {
		// Gives null when no colors are set or the index is past the end of the array.
		if (playbackControlColors != null && index < playbackControlColors.length) {
			return playbackControlColors[index];
		}
		return null;
	}

	/**
	 * Converts to a hex Color.
	 * 
	 * @param p_value
	 *            a Color or a hex string.
	 */
	public final static Color toColor(Object p_value) {
		// Any other type, including null, gives null; a string that is not plain hex gives black,
		// so "ff0000" becomes red while "#ff0000" becomes black.
		Color result = null;
		if (p_value instanceof Color) {
			result = (Color) p_value;
		} else if (p_value instanceof String) {
			String temp = (String) p_value;
			try {
				result = new Color(Integer.parseInt(temp, 16));
			} catch (NumberFormatException ex) {
				result = defaultColor(0);
			}
		}
		return result;
	}

	/**
	 * Converts a | separated list of color hex values into color objects
	 * 
	 * @param p_value
	 *            the string to extract colors from.
	 */
	public final static Color[] toColors(Object p_value) {
		// A value that is neither a Color array nor a String gives null, and an empty string gives
		// an empty array.
		Color[] values = null;
		if (p_value instanceof Color[]) {
			values = (Color[]) p_value;
		} else if (p_value instanceof String) {
			String text = (String) p_value;
			StringTokenizer parts = new StringTokenizer(text, "|");
			// StringTokenizer skips empty tokens, so "ff0000||0000ff" yields two colors, not
			// three.
			int nCount = parts.countTokens();
			values = new Color[nCount];
			for (int i = 0; i < nCount; i++) {
				try {
					String s = parts.nextToken();
					int len = s.length();
					// Only the last six characters are parsed, so "0xff0000" is read as "ff0000".
					if (len >= 6) {
						s = s.substring(len - 6, len);
					} else {
						values[i] = defaultColor(i);
					}
					values[i] = new Color(Integer.parseInt(s, 16));
				} catch (NumberFormatException ex) {
					// A token that can't be parsed gets black in the first position and white in
					// any later one.
					values[i] = defaultColor(i);
				}
			}
		}
		return values;
	}

	private static Color defaultColor(int index) {
		return (index == 0 ? Color.black : Color.white);
	}

	/**
	 * Returns the | separated color hex values of the colors
	 * 
	 * @param p_aColors
	 *            the colors to convert.
	 */
	public final static String colorsToString(Color[] p_aColors) {
		String result = null;
		if (p_aColors != null) {
			StringBuffer sText = new StringBuffer();
			// A separator is added only when another color follows, so there is no trailing bar:
			// red and blue give "ff0000|ff"; a null array gives null.
			for (int i = 0;;) {
				sText.append(colorToHex(p_aColors[i]));
				i++;
				if (i < p_aColors.length) {
					sText.append('|');
				} else {
					break;
				}
			}
			result = sText.toString();
		}
		return result;
	}

	/**
	 * Returns the Hex representation of a Color object.
	 * 
	 * @param p_color
	 *            the Color object.
	 */
	public final static String colorToHex(Color p_color) {
		// Alpha is masked off and leading zeros are not padded, so blue becomes "ff"; toColor
		// reads such short strings back as the same color.
		return (Integer.toHexString(p_color.getRGB() & 0xFFFFFF));
	}

	/**
	 * Delete all of the conversion output files for this Item (if they still
	 * exist).
	 */
	public final void deleteOutputFiles() {
		// Side files are looked for in the output file's directory.
		File target = this.asFile();
		if (target != null) {
			if (target.exists()) {
				target.delete();
			}
			String base = getBaseType();
			// The log file (tag 3) and the HTML file (tag 6) are deleted only when their Boolean
			// tag is true; unset counts as false.
			Boolean useLog = (Boolean) this.getAttribute(3);
			File logFile = (useLog != null && useLog.booleanValue()) ? new File(
					target.getParent(), base + "_log.txt") : null;
			if (logFile != null && logFile.exists()) {
				logFile.delete();
			}
			Boolean bNoHTML = (Boolean) this.getAttribute(6);
			File htmlFile = (bNoHTML != null && bNoHTML.booleanValue()) ? new File(
					target.getParent(), base + ".html")
					: null;
			if (htmlFile != null && htmlFile.exists()) {
				htmlFile.delete();
			}
		}
	}

	public final long getTimestamp() {
		return timestamp;
	}

	/**
	 * Returns the correct suffix.
	 */
	public final static String getFileSuffix(PresentationItem target) {
		// Output format 0 or 3 gives extension 0, format 2 gives extension 4, and format 1, any
		// other value, an unset format or a null item gives extension 1.
		String result = ProductInfo.getExtensionFor(1);
		int type = 1;
		if (target != null) {
			Integer code = (Integer) target.getAttribute(116);
			type = (code == null) ? 1 : code.intValue();
		}
		switch (type) {
		case 0:
		case 3:
			result = ProductInfo.getExtensionFor(0);
			break;
		case 2:
			result = ProductInfo.getExtensionFor(4);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Gets the output file name (with the output extension) for the exported
	 * presentation.
	 */
	public final static String getOutputPath(PresentationItem target) {
		// Built from the base name rather than the clone name: format 2 turns the base into a Java
		// identifier, any other or unset format sanitizes it as a file name, and the suffix from
		// getFileSuffix is then appended; a null item gives null.
		String result = null;
		if (target != null) {
			String suffix = getFileSuffix(target);
			String base = target.getImpBase();
			// An unset outputFormat counts as a format other than 2.
			if (target.outputFormat != null && target.outputFormat.intValue() == 2) {
				base = GeneralUtils.toJavaIdentifier(base);
			} else {
				base = GeneralUtils.sanitizeFileName(base);
			}
			result = base + suffix;
		}
		return result;
	}

	/**
	 * Gets the correct content viewer.
	 */
	@Override
	public final ResultWriter getPreviewPanel() {
		return ColorParams.getInstance();
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	/**
	 * Only callers mark the item as changed; nothing in this class does it for them.
	 */
	public final void setModified(boolean val) {
		modified = val;
	}

	public final boolean isModified() {
		return modified;
	}

	/**
	 * Sets the properties.
	 */
	public final void setProperties(Hashtable prop) {
		properties = prop;
	}

	/**
	 * Returns the properties.
	 */
	public final Hashtable getProperties() {
		return properties;
	}

	/**
	 * filedata must not be null; it is kept as the same array, so later changes to it show through
	 * getData, and fileSize (tag 125) is set to its length.
	 */
	public final void setData(byte[] filedata) {
		data = filedata;
		fileSize = new Long(filedata.length);
	}

	public final byte[] getData() {
		return data;
	}

}
