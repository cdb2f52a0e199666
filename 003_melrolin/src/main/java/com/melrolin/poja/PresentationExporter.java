/*
 * Drives the export of a parsed presentation into the document built by SlideWriter, and produces
 * the side files that go with it: converted audio, copied video and linked files. The slide source
 * is either a Presentation or a DocumentContainer held as bridge, and nearly every lookup tries
 * one and then the other. selectSlide must run first because it builds the SlideWriter from the
 * static settings table. Rendering then calls the add methods for each shape, and addSlideFull
 * (also reached through addTransitionSlide) passes slide-level data to the writer and empties the
 * per-slide shape caches. Static state is shared by every instance: the work and target
 * directories, the settings table, the PowerPointExporter helper and its working copy. After
 * rendering, finish adds compressed text tracks, and writeTo or saveToFile emits the result.
 */
package com.melrolin.poja;

import com.csvreader.CsvReader;
import com.melrolin.misc.SlideWriter;
import com.melrolin.oncue.StatusListener;
import com.melrolin.poja.generalelmts.AnimatedSlide;
import com.melrolin.poja.generalelmts.ElementBounds;
import com.melrolin.poja.generalelmts.ElementData;
import com.melrolin.poja.generalelmts.ElementFilter;
import com.melrolin.poja.generalelmts.FillStyle;
import com.melrolin.poja.generalelmts.ImageShape;
import com.melrolin.poja.generalelmts.PictureRef;
import com.melrolin.poja.generalelmts.Presentation;
import com.melrolin.poja.generalelmts.PresentationView;
import com.melrolin.poja.generalelmts.StrokeStyle;
import com.melrolin.poja.generalelmts.slidetransitions.Transition;
import com.melrolin.popn.PowerPointExporter;
import com.melrolin.slides.SlideOptions;
import com.melrolin.slides.SlideElement;
import com.melrolin.slides.SlideTarget;
import com.melrolin.slides.SlideException;
import com.melrolin.slides.FillPaint;
import com.melrolin.slides.SlideShape;
import com.melrolin.slides.SlideHolder;
import com.melrolin.slides.Element2;
import com.melrolin.slides.ElementGroup;
import com.melrolin.slides.ElementProperties;
import com.melrolin.slides.SlideGeometry;
import com.melrolin.slides.TextStyle;
import com.melrolin.slides.OverlayEffect;
import com.melrolin.ui.EncoderListener;
import com.xuggle.xuggler.Converter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.Deflater;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.apache.log4j.Logger;

public class PresentationExporter implements PresentationView
{
	private static final Logger logger = Logger.getLogger(PresentationExporter.class);

	static final Object lastEditVersionKey = new com.melrolin.util.NullableText("lastEditVersion");
	static final Object firstSlideNumKey = new com.melrolin.util.NullableText("PPTFileContainer_firstSlideNum");
	static final Object omitTitlePlaceholderKey = new com.melrolin.util.NullableText("PPTFileContainer_omitTitlePlaceholder");
	public static boolean appendEnabled = false;

	public static Properties properties = null;

	/**
	 * Lines added through addLine. While this is null, buildLines takes slide ranks and titles
	 * from the Presentation instead.
	 */
	private ArrayList clearList;

	/**
	 * Notes-view items from addSortedItem, which buildSortedText sorts by slide number. While this
	 * is null, slide notes are read from the Presentation instead.
	 */
	private ArrayList closeList;

	/**
	 * Static flag consulted by getLineInfo; isPowerPointReady logs every time it reads false.
	 */
	private static boolean powerPointReady = true;

	boolean debug = false;

	boolean verbose = false;

	/**
	 * Static switch that changes several things. When set, writeTo emits Base64 text, generates
	 * thumbnails and writes the cached side files, saveToFile keeps the given name unchanged, and
	 * the writer's cache is enabled.
	 */
	private static boolean deflateOutput = false;

	/**
	 * Created by selectSlide. Every add method and writeTo expect it to exist.
	 */
	private SlideWriter slideWriter = null;

	/**
	 * Filters registered through setFilter, consulted in insertion order by addSlide and
	 * applyRange.
	 */
	private Vector elementFilters;

	/**
	 * Media shapes gathered by addMediaShape, later walked by the two-argument applySettings to
	 * export their videos.
	 */
	private ArrayList imageShapes = null;

	/**
	 * Incremented on every addSlideFull call. skipCount counts only the calls with accept false,
	 * and its value is the index tested against the slide range.
	 */
	private int callCount = 0;

	private int errorCount = 0;

	private int skipCount = 0;

	/**
	 * Inclusive slide bounds read from the settings; -1 leaves that side open.
	 */
	private int firstSlideIndex = -1;

	private int lastSlideIndex = -1;

	/**
	 * 0 turns off sound import in addStreamItem and addSound; any other value is handed to the
	 * writer as the sound format.
	 */
	private int soundFormat = 1;

	private int renderRetry = 1;

	private List placeholders = null;

	/**
	 * Cleared by any rejecting filter in addSlide or applyRange; isReady combines it with
	 * cancellation.
	 */
	private boolean keepGoing = true;

	Map byteCache = null;

	private boolean logging = false;

	/**
	 * Per-slide caches keyed by keyOf(id). shapeCache, elementCache, textLayoutCache, layoutCache,
	 * animationCache and imageCache are all emptied in addSlideFull.
	 */
	private Map shapeCache = new HashMap();

	private Map textLayoutCache = new HashMap();

	private Map elementCache = new HashMap();
	private Map animationCache = new HashMap();

	/**
	 * Unlike the per-slide caches, built graphics persist across slides. They are keyed by element
	 * name or id plus colour mode, brightness and contrast.
	 */
	private Map graphicCache = new HashMap();

	/**
	 * Created lazily by addMediaShape.
	 */
	private Map imageCache = null;

	private Map layoutCache = new HashMap();

	/**
	 * When false, the add methods still build, cache and attach shapes, but do not pass them to
	 * addUnit or addUnitFlag for the current slide.
	 */
	private boolean writeEnabled = true;

	private SlideSettings slideSettings = new SlideSettings(this);

	/**
	 * Fallback returned by includeHiddenSlides when no settings table is loaded.
	 */
	private static boolean hiddenSlides = false;

	private Presentation presentation = null;

	/**
	 * Set when constructed from a DocumentContainer; presentation then stays null.
	 */
	private DocumentContainer bridge = null;

	private String outputPath;

	/**
	 * Working copy of the presentation, placed by prepare or setWorkFile. The PowerPointExporter
	 * helper and loadLineInfo both read it.
	 */
	private static File pptFile;

	/**
	 * Static, so loadSettings in any instance replaces the table for all instances.
	 */
	private static Hashtable settingsMap = null;

	private static String targetDir = null;

	/**
	 * Working directory for audio and .wav side files; setWorkDir and prepare replace this
	 * default.
	 */
	private static String workDir = "c:\\pptpng";
	private static String tempDir;

	private String lineInfoPath = null;

	private HashMap lineInfoMap = null;

	/**
	 * Group that newly built shapes join instead of the slide. groupDepth tracks nesting so that
	 * only the outermost endGroup clears it.
	 */
	private ElementGroup currentGroup = null;

	private int groupDepth = 0;

	private java.util.Hashtable optionsTable = new java.util.Hashtable();

	private ArrayList messageLines;

	/**
	 * Decides isVisibleSlide; without a listener no slide is counted as visible.
	 */
	private StatusListener statusListener;

	private static PowerPointExporter powerPointExporter;

	/**
	 * Written only by getPageSize.
	 */
	private long pageWidth;

	private long pageHeight;

	private com.melrolin.ui.ConversionSettings conversionSettings;

	static
	{
		if (properties == null && appendEnabled)
		{
			properties = new Properties();
			InputStream is = ShapeContainer.class.getResourceAsStream("data.properties");
			if (is != null)
			{
				try
				{
					properties.load(is);
				}
				catch (IOException ex)
				{
					// A failed load discards the partly filled table instead of keeping it.
					properties = null;
				}
			}
		}
	}

	/**
	 * The audio folder inside workDir, as an absolute path.
	 */
	public final static String getAudioPath()
	{
		return new File(workDir, "audio").getAbsolutePath();
	}

	/**
	 * Converts every file in the audio folder to AAC in an MP4 container (.m4a) inside targetDir,
	 * then converts that .m4a to Vorbis in Ogg (.oga), and reports each failure as a class-1
	 * error. Progress goes to the filters through setSlideRange. The loop stops as soon as isReady
	 * turns false, for example after a filter rejects or the user cancels.
	 */
	@Override
	public final void clear()
	{
		String audioPath = getAudioPath();
		if (audioPath == null)
		{
			return;
		}
		File dir = new File(audioPath);
		if (dir.exists())
		{
			File[] files = dir.listFiles();
			int count = files.length;
			if (count > 0)
			{
				// Announces the total before the first file; each later call reports i+1 files
				// done out of count.
				setSlideRange(0, count);
			}
			for (int i = 0; i < files.length; i++)
			{
				String fileName = files[i].getName();
				// Base name up to the last dot, for example "intro.wav" gives "intro".
				String base = fileName.substring(0, fileName.toLowerCase().lastIndexOf("."));
				File m4a = new File(targetDir + File.separator + base + ".m4a");
				File source = files[i];
				boolean result = convertAudioToM4a(source, m4a);

				if (result)
				{
					// From here on a failure message names the .m4a, since the Ogg step reads from
					// it.
					source = m4a;
					File oga = new File(targetDir + File.separator + base + ".oga");
					result = convertAudioToOga(source, oga);
				}

				if (!result)
				{
					reportError(0, null, "Could not export audio: " + source.getName(), 1);
				}
				setSlideRange(i + 1, count);
				if (!isReady())
				{
					break;
				}
			}
		}
	}

	/**
	 * For each media shape collected during rendering, copies an existing .mp4 or .m4v with the
	 * same base name into the folder above targetDir as .m4v. When export3gp is set, it also
	 * converts that copy to Ogg video beside it. A failure of a required step is reported as a
	 * class-1 error. Progress goes to the filters through updateRange, and the loop stops once
	 * isReady is false.
	 */
	@Override
	public final void applySettings(ConversionSettings settings,
                                       boolean export3gp) {
		ArrayList list = getImageShapes();
		if (list != null) {
			int count = list.size();
			if (count > 0) {
                                updateRange(0, count);
			}
			int i = 0;
			for (Iterator it = list.iterator(); it.hasNext();) {
				ImageShape shape = (ImageShape) it.next();
				i++;
				File source = new File(shape.getResolvedPath());
				String base = com.melrolin.util.MiscUtils.changeFileSuffix(source.getName(), null);
				String targetParent = new File(targetDir).getParent();
				File m4v = new File(targetParent + File.separator + base + ".m4v");
				// settings.getParentFile() is the second folder searched when no video sits next
				// to the source.
				boolean result = copyExistingVideo(source, m4v, settings.getParentFile());
                                boolean result_ogv = false;
                                if (result && export3gp) {
                                    source = m4v;
                                    result_ogv = convertVideoToOgv(
                                            source,
                                            new File(targetParent + File.separator + base + ".ogv"));
                                }
				// Without export3gp only the copy counts. With it, both the copy and the Ogg
				// conversion must succeed.
				if (!result || (export3gp && !result_ogv)) {
					reportError(0, null, "Could not export video: "
							+ source.getName(), 1);
				}
                                updateRange(i + 1, count);
				if (!isReady()) {
					break;
				}
			}
		}
	}

	/**
	 * Returns runConverter's result, so false only means that the converter threw.
	 */
	private boolean convertVideoToOgv(File source, File output) {
		return runConverter(new String[] {
				"-acodec", "libvorbis", // audio codec, libvorbis
				"-abitrate", "32000", // audio encoding bitrate (32kbps)
				"-achannels", "1", // mono
				"-vbitrate", "480000", // video encoding bitrate
				"-containerformat", "ogg",
				source.getAbsolutePath(),
				output.getAbsolutePath() });
	}

	/**
	 * Looks for base.mp4 and then base.m4v, first next to source and then in parent, and copies
	 * the first match to dest. For example, for "talk.wmv" with only "talk.m4v" in parent, that
	 * file is copied. Returns false without copying when nothing matches.
	 */
	private boolean copyExistingVideo(File source, File dest, File parent) {
		boolean result = false;
		// Use only the base name when searching for MP4 or M4V files
		int dotIndex = source.getName().lastIndexOf('.');
		String base = source.getName().substring(0, dotIndex);
		boolean found = false;
		// Look first in the same folder as the source
		String[] exts = {"mp4", "m4v"};
		int extLen = exts.length;
		File file = null;
		for (int i = 0; !found && i < extLen; i++) {
			file = new File(source.getParent(), base + "." + exts[i]);
			if (file.exists()) {
				found = true;
			}
		}
		// If not found, then look in the specified parent directory
		for (int i = 0; !found && i < extLen; i++) {
			file = new File(parent, base + "." + exts[i]);
			if (file.exists()) {
				found = true;
			}
		}
		// found guards the copy: after a failed search, file still holds the last candidate that
		// was tried.
		if (found && file != null) {
			result = com.melrolin.util.MiscUtils.copyFileDefault(file, dest);
		}
		return result;
	}

	/**
	 * The aac codec with an mp4 container is what the .m4a output name expects.
	 */
	private static boolean convertAudioToM4a(File source, File output) {
		return runConverter(new String[] {
				"-acodec", "aac",
				"-abitrate", "32000", // audio encoding bitrate (32kbps)
				"-achannels", "1", // mono
				"-containerformat", "mp4",
				source.getAbsolutePath(),
				output.getAbsolutePath() });
	}

	/**
	 * Only codec and container are given here; all other audio settings are left to the
	 * converter's defaults.
	 */
	private static boolean convertAudioToOga(File source, File output) {
		return runConverter(new String[] {
				"-acodec", "libvorbis",
				"-containerformat", "ogg",
				source.getAbsolutePath(),
				output.getAbsolutePath() });
	}

	/**
	 * Feeds args to the Xuggler Converter as if from its command line: it defines the tool's
	 * options, parses args against them and runs. Any exception, including a parse error, is
	 * logged and turns into false. true means only that run returned normally.
	 */
	public static final boolean runConverter(String[] args) {
		boolean result = false;
		Converter mediaTool = new Converter();
		try {
			Options options = mediaTool.defineOptions();
			CommandLine cmd = mediaTool.parseOptions(options, args);
			mediaTool.run(cmd);
			result = true;
		} catch (Exception e) {
			logger.error("Error B: " + e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Copy the linked files from the original presentation into
	 * the output directory.
	 */
	@Override
	public final void applySettings(ConversionSettings mz) {
		// Each name from the writer is first resolved relative to mz.getParent(). When that path
		// does not exist or leads outside the folder, for example "../shared/a.png", only the bare
		// name "a.png" in the folder itself is tried. The file is copied under its bare name to
		// the folder above targetDir. Anything not found or not copied is reported as a class-1
		// error.
		ArrayList names = slideWriter.getFileNames();
		if (names != null) {
			for (Iterator it = names.iterator(); it.hasNext();) {
				String relativePath = (String) it.next();
				String fileName = new File(relativePath).getName();
				boolean result = false;
				// new File(parent, ".") canonicalizes to the folder itself, which is the base for
				// the containment check.
				File baseFolder = new File(mz.getParent(), ".");
				File source = new File(mz.getParent(), relativePath);
				if (!isInsideFolder(baseFolder, source) || !source.exists()) {
					source = new File(mz.getParent(), fileName);
				}
				if (source.exists() && isInsideFolder(baseFolder, source)) {
					result = com.melrolin.util.MiscUtils.copyFileDefault(
							source, new File(new File(targetDir).getParent(),
									fileName));
				}
				if (!result) {
					reportError(0, null, "Could not copy file: " + source, 1);
				}
			}
		}
	}

	/**
	 * Compares canonical paths, so "." and ".." segments are folded before the test, and links too
	 * where the platform resolves them. The separator appended to the base keeps a sibling such as
	 * "/data/abc" from passing as inside "/data/ab". The base itself counts as inside, and any
	 * IOException counts as outside.
	 */
	private static boolean isInsideFolder(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.equals(basePath) || filePath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Builds an exporter over a parsed Presentation. loadSettings fills the static settings table
	 * and this instance's slide bounds, and SlideExporter.initialize receives this exporter and
	 * the output path.
	 */
	public PresentationExporter(Presentation p, Hashtable map, String path)
	{
		this.presentation = p;
		loadSettings(map);
		this.outputPath = path;
		SlideExporter.initialize(this, path);
	}

	/**
	 * Same as above for a DocumentContainer: the one-argument constructor stores it as bridge,
	 * then the settings are loaded.
	 */
	public PresentationExporter(DocumentContainer p, Hashtable t, String path)
	{
		this(p);
		loadSettings(t);
		this.outputPath = path;
		SlideExporter.initialize(this, path);
	}

	/**
	 * Copies the named presentation into tempRoot as the shared working copy, marks the copy for
	 * deletion at JVM exit, and makes tempRoot the export directory. setWorkDir runs even when
	 * name is null, so the work directory follows whatever export directory SlideExporter then
	 * holds.
	 */
	public final static void prepare(String name, String tempRoot)
	{
		if (name != null)
		{
			File source = null;
			source = new File(name);
			SlideExporter.setExportDirectory(tempRoot);
			pptFile = new File(tempRoot, source.getName());
			pptFile.deleteOnExit();
			com.melrolin.util.MiscUtils.copyFileDefault(source, pptFile);
		}
		// Make sure the default working directory is set up
		setWorkDir(SlideExporter.getExportDirectory());
	}

	/**
	 * Any previous helper is closed first. Without tempPath, images go to "pngTemp" next to the
	 * file, for example "/decks/a.ppt" gives "/decks/pngTemp". startPowerPoint opens pptFile, so
	 * prepare or setWorkFile must have run before this.
	 */
	public static final void openPresentation(String path, String tempPath)
	{
		closePowerPoint();
		File f = new File(path);
		tempDir = (tempPath != null) ? tempPath : f.getParentFile().getAbsolutePath()
				+ File.separator + "pngTemp";
		startPowerPoint();
	}

	/**
	 * Creates the helper over the static working copy and temp directory, then pauses two seconds;
	 * an interrupted sleep is ignored.
	 */
	public static final void startPowerPoint()
	{
		powerPointExporter = new PowerPointExporter(pptFile, tempDir);
		try
		{
			Thread.sleep(2000);
		}
		catch (Exception ex)
		{
			// discard
		}
	}

	/**
	 * Empty when no helper has been started.
	 */
	public final static String getPresentationTitle()
	{
		String presentationTitle = "";
		if (powerPointExporter != null)
		{
			presentationTitle = powerPointExporter.doGetPresentationTitle();
		}
		return presentationTitle;
	}

	/**
	 * Requires startPowerPoint or openPresentation to have run first, because the helper is used
	 * directly.
	 */
	public final static int getPowerPointSlideCount()
	{
		return powerPointExporter.doGetSlideCountCommand();
	}

	/**
	 * Same precondition as getPowerPointSlideCount: the helper must already exist.
	 */
	public final static int countVisibleSlides(int baseSlideId, int fIndexSlide)
	{
		return powerPointExporter.countVisibleSlides(baseSlideId, fIndexSlide);
	}

	/**
	 * Asks the helper for line information about the working copy, but only while the ready flag
	 * is set; otherwise returns null.
	 */
	public final static HashMap getLineInfo()
	{
		HashMap map = null;
		if (isPowerPointReady())
		{
			String pptPath = pptFile.getAbsolutePath();
			map = powerPointExporter.doExportLineInfoCommand(pptPath);
		}
		return map;
	}

	/**
	 * reset keeps the helper object, while closePowerPoint discards it.
	 */
	public final static void closePresentation()
	{
		if (powerPointExporter != null)
		{
			powerPointExporter.reset();
		}
	}

	/**
	 * Stores the document as bridge only. Settings and SlideExporter are set up by the chaining
	 * constructor when that one is used.
	 */
	public PresentationExporter(DocumentContainer p)
	{
		logger.debug("Using Legacy PPTFileContainer during render stage");
		this.bridge = p;
	}

	/**
	 * Reads the optional "firstSlide" Integer; when it is absent the result is -1, an open lower
	 * bound.
	 */
	private int readFirstSlide()
	{
		int index = -1;
		Integer num = (Integer) settingsMap.get("firstSlide");
		index = (num != null) ? num.intValue() : -1;

		return index;
	}

	/**
	 * Same for "lastSlide", the upper bound.
	 */
	private int readLastSlide()
	{
		int index = -1;
		Integer num = (Integer) settingsMap.get("lastSlide");
		index = (num != null) ? num.intValue() : -1;

		return index;
	}

	/**
	 * Detects whether hidden slides should be included, based on the
	 * conversion settings if they are available.
	 * 
	 * @return true if the reading process should include hidden slides; false
	 *         otherwise.
	 */
	public final static boolean includeHiddenSlides()
	{
		if (settingsMap == null)
		{
			return hiddenSlides;
		}
		// A non-Boolean value is ignored. A Boolean overwrites the static fallback, so later calls
		// that see no table still return it.
		Object obj = settingsMap.get("includeHiddenSlides");
		if ((obj != null) && (obj instanceof Boolean))
		{
			// The setting takes precedence over the value set before
			hiddenSlides = ((Boolean) obj).booleanValue();
		}
		return hiddenSlides;
	}

	/**
	 * Titles come from the Presentation when there is one, otherwise from the bridge, which must
	 * then be set.
	 */
	public final String getSlideName(int index)
	{
		if (presentation != null)
		{
			return presentation.getSlide(index).getTitle();
		}
		else
		{
			return bridge.getSlideName(index);
		}
	}

	/**
	 * Appends ".imp" unless deflate output is on or the name already ends that way, for example
	 * "deck" becomes "deck.imp".
	 */
	public final void saveToFile(String name, String username) throws IOException
	{
		if (!deflateOutput && !name.endsWith(".imp"))
		{
			name = name + ".imp";
		}
		FileOutputStream fos = new FileOutputStream(name);
		writeTo(fos, username);
		fos.close();
	}

	/**
	 * Deletes the whole work directory tree, including audio and .wav files.
	 */
	public final static void cleanTempRoot()
	{
		if (workDir != null)
		{
			deleteDirectory(new File(workDir));
		}
	}

	/**
	 * Works depth-first: nested folders are emptied and removed before their parent. The result
	 * reflects only deleting dir itself, so a failed child deletion shows up as false for the
	 * parent, and a missing dir also yields false.
	 */
	public final static boolean deleteDirectory(File dir)
	{
		if (dir.exists())
		{
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					deleteDirectory(files[i]);
				}
				else
				{
					files[i].delete();
				}
			}
		}
		return (dir.delete());
	}

	/**
	 * In deflate mode the writer output is buffered in memory, used to generate thumbnails, and
	 * then written as Base64 text. Every cached side file is then saved: names ending ".wav" go
	 * into workDir and all others into targetDir, each directory created on demand. Otherwise the
	 * writer streams straight into os. username is passed through to the writer in both cases.
	 */
	@Override
	public final void writeTo(OutputStream os, String username)
	{
		if (deflateOutput)
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			slideWriter.writeTo(baos, false, username);
			byte[] bytes = baos.toByteArray();

			// Generate the thumbnail file now
			writeThumbnails(bytes);

			// Encodes the whole document; every 3 input bytes become 4 characters, so the output
			// is about a third larger than the binary.
			String encodedStream = java.util.Base64.getEncoder().encodeToString(bytes);

			byte[] byteSet = encodedStream.getBytes();

			try
			{
				os.write(byteSet);
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			slideWriter.writeTo(os, false, username);
		}

		// Side files are written only when a target directory is set.
		if (deflateOutput && targetDir != null)
		{
			File target = new File(targetDir);
			if (!target.exists())
			{
				target.mkdirs();
			}

			File workDirFile = new File(workDir);
			if (!workDirFile.exists())
			{
				workDirFile.mkdirs();
			}

			HashMap cache = slideWriter.getCache();
			if (cache != null)
			{
				Iterator keys = cache.keySet().iterator();
				if (keys != null)
				{
					while (keys.hasNext())
					{
						// A failure on one entry is logged and the loop moves on to the next. The
						// finally block closes a stream left open by an exception.
						OutputStream out = null;
						try
						{
							String key = (String) keys.next();
							String targetString = "";
							if (key.endsWith(".wav"))
							{
								targetString = workDirFile + File.separator + key;
							}
							else
							{
								targetString = target + File.separator + key;
							}

							OutputStream output = new FileOutputStream(new File(targetString));
							out = new BufferedOutputStream(output);
							byte[] data = (byte[]) cache.get(key);
							out.write(data);
							out.close();
						}
						catch (Exception e)
						{
							logger.error(e.getMessage(), e);
						}
						finally
						{
							if (out != null)
							{
								try
								{
									out.flush();
									out.close();
								}
								catch (Exception e)
								{
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Thumbnails go to a "0-hnt.txt" file in targetDir and are generated from the in-memory copy
	 * of the written document.
	 */
	private void writeThumbnails(byte[] bytes)
	{
		com.melrolin.misc.ThumbnailGenerator p = new com.melrolin.misc.ThumbnailGenerator();
		p.exportThumbnails(new ByteArrayInputStream(bytes), targetDir + java.io.File.separator + "0-hnt.txt");
	}

	/**
	 * Turns a Transition into the plain values addSlideFull takes. With no transition the defaults
	 * are start -1, duration 500, enabled and reversed. Without includeSlideTiming the start time
	 * is forced to -1. An open group is dropped first so the new slide starts outside any group.
	 * The transition is applied only after the slide has been accepted.
	 */
	@Override
	public final boolean addTransitionSlide(boolean accept, boolean elementFilter, boolean keepFilter, int animDataSize, Transition trans, int[] soundData, boolean includeSlideTiming, int rulerHeight)
	{
		int transitionCode = SlideTransitionCodes.getTransitionCode(trans);
		int transitionStartTime = -1;
		int transitionDuration = 500;
		boolean transitionEnabled = true;
		boolean transitionReversed = true;
		if (trans != null)
		{
			transitionStartTime = (int) trans.getStartTime();
			transitionDuration = trans.getDuration();
			transitionEnabled = trans.isEnabled();
			transitionReversed = trans.isReversed();
			if (!includeSlideTiming)
			{
				transitionStartTime = -1;
			}
		}
		if (currentGroup != null)
		{
			// endGroup clamps this -1 to 0, so stray ends after a slide change do nothing.
			groupDepth = -1;
			currentGroup = null;
		}
		boolean result = addSlideFull(accept, elementFilter, keepFilter, animDataSize, transitionStartTime, transitionCode, transitionDuration, true, transitionEnabled, transitionReversed, soundData, includeSlideTiming, rulerHeight);

		if (result && trans != null)
		{
			trans.applyTransition(this, presentation, rulerHeight);
		}

		return result;
	}

	/**
	 * Passes one slide's settings to the writer, empties every per-slide shape cache, and returns
	 * whether that happened. A slide is written when accept is set. A rejected slide is also
	 * written when its skipCount index lies in the slide range and the status listener does not
	 * accept it. Timing and sound are then filtered by what the source reports.
	 */
	public final boolean addSlideFull(boolean accept, boolean elementFilter, boolean keepFilter, int animDataSize, int transitionStartTime, int transitionCode, int transitionDuration, boolean clearPrevious, boolean transitionEnabled, boolean transitionReversed, int[] soundData, boolean includeSlideTiming, int rulerHeight)
	{
		callCount++;
		if (!accept)
		{
			// skipCount is incremented before the range test, so the first rejected slide is
			// checked as index 1.
			skipCount++;
		}

		boolean slidePassed = false;
		if (accept || (isInSlideRange(skipCount) && !isVisibleSlide(skipCount)))
		{
			boolean isPptTo16Bit = false;
			boolean isPptToPoja = false;
			if (bridge != null)
			{
				isPptTo16Bit = bridge.hasEditInfo();
			}
			if (presentation != null)
			{
				isPptToPoja = presentation.isReady();
			}
			else
			{
				if (isPptTo16Bit && bridge != null)
				{
					isPptToPoja = bridge.hasEditInfoWithFlag();
				}
			}

			// Only documents with edit info that lack the ready flag lose their start time and
			// slide timing; a bridge without edit info keeps both.
			if (isPptTo16Bit && !isPptToPoja)
			{
				transitionStartTime = -1;
			}
			int[] tempSoundData = soundData;
			// Sound data survives only for a ready Presentation or a flagged bridge; for example,
			// a bridge without edit info passes null.
			if (!isPptToPoja)
			{
				tempSoundData = null;
			}

			boolean tempIncludeSlideTiming = false;
			if (!isPptTo16Bit || isPptToPoja)
			{
				tempIncludeSlideTiming = includeSlideTiming;
			}

			slideWriter.addFilterSlide(accept, elementFilter, keepFilter, animDataSize, transitionStartTime, transitionCode, transitionDuration,
					clearPrevious, transitionEnabled, transitionReversed, tempSoundData,
					tempIncludeSlideTiming, rulerHeight);

			// Shape ids are looked up per slide, so cached shapes are dropped here. graphicCache
			// is not cleared, so built graphics are reused across slides.
			this.elementCache.clear();
			this.shapeCache.clear();
			this.textLayoutCache.clear();
			this.layoutCache.clear();
			if (imageCache != null)
			{
				imageCache.clear();
			}
			this.animationCache.clear();
			slidePassed = true;
		}

		return slidePassed;
	}

	/**
	 * Tests index against the inclusive bounds, treating -1 as no bound on that side. With first 2
	 * and last 5, index 1 fails, 2 through 5 pass and 6 fails. With both bounds at -1 every index
	 * passes.
	 */
	private boolean isInSlideRange(int index)
	{
		boolean passFilters = true;
		if (firstSlideIndex == -1)
		{
			if (lastSlideIndex == -1)
			{
				// pass through
			}
			else
			{
				if (index > lastSlideIndex)
				{
					passFilters = false;
				}
			}
		}
		else
		{
			if (lastSlideIndex == -1)
			{
				if (index < firstSlideIndex)
				{
					passFilters = false;
				}
			}
			else
			{
				if (index < firstSlideIndex)
				{
					passFilters = false;
				}
				else if (index > lastSlideIndex)
				{
					passFilters = false;
				}
			}
		}
		return passFilters;
	}

	/**
	 * Without a status listener no slide counts, so hasSlide then reports true for every index.
	 */
	public final boolean isVisibleSlide(int slideIndex) {
		if (statusListener != null) {
			return statusListener.accept(slideIndex);
		} else {
			return false;
		}
	}

	@Override
	public final boolean hasSlide(int index)
	{
		return !isVisibleSlide(index);
	}

	/**
	 * Both wrappers pass their argument to addSound as a stream id. This one sets includeAudio;
	 * addSlideItem leaves it unset and passes the compressed flag.
	 */
	public final void beginSlideItem(int fileSize)
	{
		addSound(fileSize, true, false);
	}

	public final void addSlideItem(int fileSize, boolean compressed)
	{
		addSound(fileSize, false, compressed);
	}

	/**
	 * Looks the stream id up in the Presentation's default styles or in the bridge's embedded
	 * objects. The result is -1 when neither source exists, otherwise whatever those lookups
	 * report.
	 */
	public final int getSlideIndexOf(int streamId)
	{
		int presentationSlideIndex = -1;
		if (presentation != null)
		{
			presentationSlideIndex = presentation.getDefaultStyles().findId(streamId);
		}
		else if (bridge != null)
		{
			presentationSlideIndex = bridge.getEmbeddedObjects().findIdByRef(streamId);
		}

		return presentationSlideIndex;
	}

	/**
	 * Imports a sound stream into the writer and returns the writer's sample id. Returns -1 when
	 * sound is off, no source exists or no stream is found. For a Presentation the name falls back
	 * to the stream description when no name exists; the bridge supplies a file name.
	 */
	public final int addStreamItem(int streamId)
	{
		int sampleId = -1;
		if (this.soundFormat != 0)
		{
			InputStream is = null;
			String audioPath = null;
			if (presentation != null)
			{
				is = presentation.getDefaultStyles().getStream(streamId);
				audioPath = presentation.getDefaultStyles().getName(streamId);
				if (audioPath == null)
				{
					audioPath = presentation.getDefaultStyles().getDescription(streamId);
				}
			}
			else if (bridge != null)
			{
				is = bridge.getEmbeddedObjects().openStream(streamId);
				audioPath = bridge.getEmbeddedObjects().getFileName(streamId);
			}
			if (is != null)
			{
				sampleId = slideWriter.importSoundNamed(is, streamId, this.soundFormat, audioPath);
			}
		}

		return sampleId;
	}

	/**
	 * Routes the stream to addStreamPicture when includeAudio is set, otherwise to
	 * addStreamPictureFlag with the compressed flag. Nothing happens when sound is off or no
	 * stream is found.
	 */
	public final void addSound(int streamId, boolean includeAudio, boolean compressed)
	{
		if (this.soundFormat != 0)
		{
			InputStream is = null;
			if (presentation != null)
			{
				is = presentation.getDefaultStyles().getStream(streamId);
			}
			else if (bridge != null)
			{
				is = bridge.getEmbeddedObjects().openStream(streamId);
			}
			if (is != null)
			{
				if (includeAudio)
				{
					slideWriter.addStreamPicture(is, streamId, this.soundFormat);
				}
				else
				{
					slideWriter.addStreamPictureFlag(is, streamId, this.soundFormat, compressed);
				}
			}
		}
	}

	/**
	 * Builds the picture unit once per index per slide, dividing coordinates and size by 8 with
	 * integer division, so x 100 gives 12. A new unit is attached to the open group or to the
	 * front of the slide. A clipped picture also records opacity, colorMask and alpha into
	 * slideSettings, plus frame, start time and duration from the paint's target when a paint is
	 * given. Outside a group the unit goes to addUnitFlag with the clip flag.
	 */
	@Override
	public final void addPictureElement(int index, int x, int y, long dx, long dy, int opacity, int alpha, int colorMask,
			boolean clipped, FillPaint paint) {
		SlideTarget o = null;

		// Check cache
		if (shapeCache.containsKey(keyOf(index)))
		{
			o = (SlideTarget) shapeCache.get(keyOf(index));
		}
		else
		{
			o = slideWriter.addPictureUnit(x / 8, y / 8, (int) dx / 8, (int) dy / 8, opacity, alpha, colorMask,
					clipped, paint);

			// place in cache
			shapeCache.put(keyOf(index), o);
			if (this.currentGroup != null) {
				currentGroup.addChild(o);
			} else {
				slideWriter.addUnitFirst(o);
			}
		}

		if (clipped)
		{
			slideSettings.r = opacity;
			slideSettings.b = colorMask;
			slideSettings.g = alpha;
			if (paint != null)
			{
				slideSettings.visible = true;
				// This cast assumes a picture with a paint is a SlideShape; any other SlideTarget type
				// throws ClassCastException here.
				Element2 gradient = ((SlideShape) o).getShape().getTarget();
				if (gradient instanceof SlideElement)
				{
					slideSettings.index = ((SlideElement) gradient).getFrame();
				}
				else if (gradient instanceof OverlayEffect)
				{
					slideSettings.index = ((OverlayEffect) gradient).getFrame();
				}
				slideSettings.w = gradient.getStartTime();
				slideSettings.h = gradient.getDuration();
			}
			else
			{
				slideSettings.visible = false;
			}
		}

		if (writeEnabled && currentGroup == null)
		{
			slideWriter.addUnitFlag(o, clipped);
		}
	}

	/**
	 * Builds the shape once per shapeId per slide, following the same cache-then-attach pattern as
	 * the other add methods. Positions are rounded rather than truncated: layoutId 100 becomes
	 * Math.round(12.5f) = 13. With writing on and no group, the unit is handed to addUnit on every
	 * call, whether it was just built or came from the cache.
	 */
	@Override
	public final void addShapeElement(long shapeId, long layoutId, long writerParam, SlideGeometry shapeObject,
			boolean bold, int xParam, float[] spacingParam, int habitat, Color bulletColor,
			float mark, boolean italic, Color mountHoles, FillPaint gradient,
			float shadowZPosition, TextStyle tickTop, TextStyle tickBottom) {

		SlideTarget o = null;

		// Check cache
		if (shapeCache.containsKey(keyOf(shapeId))) {
			o = (SlideTarget) shapeCache.get(keyOf(shapeId));
		} else {
			o = slideWriter.addShapeUnit(Math.round(layoutId / 8f), Math
					.round(writerParam / 8f), shapeObject, bold, xParam, spacingParam,
					habitat, bulletColor, mark, italic, mountHoles, gradient,
					shadowZPosition, tickTop, tickBottom);

			// place in cache
			shapeCache.put(keyOf(shapeId), o);
			if (this.currentGroup != null) {
				currentGroup.addChild(o);
			} else {
				slideWriter.addUnitFirst(o);
			}
		}

		if (writeEnabled && o != null && currentGroup == null) {
			slideWriter.addUnit(o);
		}
	}

	/**
	 * Finds the shape in shapeCache, then elementCache, then animationCache, and adds it to the
	 * slide, or to the open group instead. An unknown id does nothing. Unlike the add methods,
	 * this ignores writeEnabled.
	 */
	public final void releaseShape(long shapeId)
	{
		SlideTarget shape = null;

		// Check cache
		if (shapeCache.containsKey(keyOf(shapeId)))
		{
			shape = (SlideTarget) shapeCache.get(keyOf(shapeId));
		}
		else if (elementCache.containsKey(keyOf(shapeId)))
		{
			shape = (SlideTarget) elementCache.get(keyOf(shapeId));
		}
		else if (animationCache.containsKey(keyOf(shapeId)))
		{
			shape = (SlideTarget) animationCache.get(keyOf(shapeId));
		}

		if (shape != null && currentGroup == null)
		{
			slideWriter.addUnit(shape);
		}
		if (currentGroup != null && shape != null)
		{
			currentGroup.addChild(shape);
		}
	}

	/**
	 * Removes the shape from shapeCache, or otherwise from elementCache, and passes it to
	 * addUnitLast. Groups stay in the cache and are not passed on, and animationCache is never
	 * searched.
	 */
	public final void removeCachedShape(long shapeId)
	{
		Map cache = shapeCache.containsKey(keyOf(shapeId)) ? shapeCache : elementCache;
		SlideTarget shape = (SlideTarget) cache.get(keyOf(shapeId));
		if (shape instanceof ElementGroup)
			return;

		if (cache.containsKey(keyOf(shapeId)))
		{
			cache.remove(keyOf(shapeId));
		}

		if (shape != null)
		{
			slideWriter.addUnitLast(shape);
		}
	}

	/**
	 * Controls whether the add methods place shapes on the slide; creation and caching happen
	 * either way.
	 */
	public final void setWriteEnabled(boolean parsedRoot)
	{
		this.writeEnabled = parsedRoot;
	}

	/**
	 * Only the outermost call selects a group; a nested call just raises groupDepth. The group is
	 * reused from shapeCache, or from animationCache under the plain id when the negated id is a
	 * key there. Otherwise the writer creates it, and it is cached in animationCache when the
	 * absolute id is already a key there, and in shapeCache if not. Depth then restarts at 1, and
	 * with writing on the group is added to the slide.
	 */
	public final void beginGroup(int groupId)
	{
		if (currentGroup != null)
		{
			groupDepth++;
			return;
		}
		ElementGroup group = null;
		if (shapeCache.containsKey(keyOf(groupId)))
		{
			group = (ElementGroup) shapeCache.get(keyOf(groupId));
			this.currentGroup = group;
		}
		else if (animationCache.containsKey(keyOf(-groupId)))
		{
			group = (ElementGroup) animationCache.get(keyOf(groupId));
			this.currentGroup = group;
		}
		else
		{
			group = slideWriter.createFilterHandle();
			this.currentGroup = group;
			if (animationCache.containsKey(keyOf(Math.abs(groupId))))
			{
				animationCache.put(keyOf(groupId), this.currentGroup);
			}
			else
			{
				shapeCache.put(keyOf(groupId), this.currentGroup);
			}
		}
		groupDepth = 1;
		if (this.writeEnabled)
		{
			logger.debug("add group cast instance: " + group);
			slideWriter.addUnit(group);
		}
	}

	/**
	 * begin, begin, end, end gives depths 1, 2, 1, 0, and only the last end clears the group.
	 */
	public final void endGroup()
	{
		groupDepth = Math.max(groupDepth - 1, 0);
		if (groupDepth <= 0)
			currentGroup = null;
	}

	/**
	 * Lays out a text block once per shape id per slide as a SlideTarget[][] with one array per
	 * row. A cached layout is redone when a bullet count is negative, or when the first run has a
	 * nonzero indent or a bottom margin above 1. In that case the old rows are removed from the
	 * group, pushed back and re-added to the current filter before the new layout. The rows are
	 * then attached to the group or to the slide front.
	 */
	@Override
	public final void addRichTextElement(long pptShapeId, RichTextSource model, int startBulletCount,
			int endBulletCount, TextStyle bulletTick, TextStyle bodyTick) {
		SlideTarget[][] layoutUnits = null;
		SlideOptions[] runs = model.getBorders();
		InputStream is = null;
		int sizeTrack = this.soundFormat;
		// When the first run is bulleted, its tab stop value serves as a stream id whose stream is
		// handed to layout and animation, and sizeTrack carries the sound format.
		boolean hasSound = (runs != null && runs.length > 0 && runs[0].isBulleted());
		if (hasSound)
		{
			if (this.presentation != null)
			{
				is = this.presentation.getDefaultStyles().getStream(runs[0].getTabStop());
			}
			else if (bridge != null)
			{
				is = bridge.getEmbeddedObjects().openStream(runs[0].getTabStop());
			}
		}

		// layoutCache holds layouts already redone on this slide; those shapes take the next
		// branch and are reused without checks. containsKey boxes the long to Long, the same key
		// keyOf builds.
		if (textLayoutCache.containsKey(keyOf(pptShapeId)) && !layoutCache.containsKey(pptShapeId)) {
			layoutUnits = (SlideTarget[][]) textLayoutCache.get(keyOf(pptShapeId));
			if (runs != null && runs.length > 0)
			{
				if (startBulletCount < 0 || endBulletCount < 0 || runs[0].getIndent() != 0
						|| runs[0].getMarginBottom() > 1)
				{
					textLayoutCache.remove(keyOf(pptShapeId));
					if (layoutUnits != null)
					{
						for (int i = 0; i < layoutUnits.length; i++)
						{
							if (this.currentGroup != null) {
								currentGroup.remove(layoutUnits[i]);
							}
							slideWriter.addUnitsBack(layoutUnits[i]);
							for (SlideTarget unit : layoutUnits[i])
							{
								slideWriter.getCurrentFilter().addShape(unit);
							}
						}
					}

					layoutUnits = slideWriter.layoutTextBlock(model, bulletTick, bodyTick, is, sizeTrack);
					textLayoutCache.put(keyOf(pptShapeId), layoutUnits);
					if (runs != null)
					{
						layoutCache.put(keyOf(pptShapeId), layoutUnits);
					}
				}
			}
		}
		else if (layoutCache.containsKey(pptShapeId))
		{
			layoutUnits = (SlideTarget[][]) layoutCache.get(keyOf(pptShapeId));
		}
		else
		{
			// scale all values down by a factor of 8
			model.setOriginX(model.getX() / 8f);
			model.setOriginY(model.getY() / 8f);
			model.setWidth(model.getWidth() / 8f);
			model.setHeight(model.getHeight() / 8f);
			model.setLeftMargin(model.getLineHeight() / 8f);
			model.setTopMargin(model.getBaseline() / 8f);
			model.setRightMargin(model.getLetterSpacing() / 8f);
			model.setBottomMargin(model.getTracking() / 8f);
			// Title and body text of every placeholder are concatenated and set on the model.
			// Without a placeholder list the model keeps its own text.
			Iterator iter = placeholderIterator();
			if (iter != null)
			{
				StringBuffer stripTitle = new StringBuffer();
				StringBuffer stripBody = new StringBuffer();
				while (iter.hasNext())
				{
					PlaceholderContainer holder = (PlaceholderContainer) iter.next();
					stripTitle.append(holder.getTitleText());
					stripBody.append(holder.getBodyText());
				}
				model.setTitleText(stripTitle.toString());
				model.setBodyText(stripBody.toString());
			}
			layoutUnits = slideWriter.layoutTextBlock(model, bulletTick, bodyTick, is, sizeTrack);
			textLayoutCache.put(keyOf(pptShapeId), layoutUnits);
		}

		if (layoutUnits != null)
		{
			for (int i = 0; i < layoutUnits.length; i++)
			{
				if (this.currentGroup != null)
				{
					this.currentGroup.addChildren(layoutUnits[i]);
				}
				else
				{
					slideWriter.addUnitsFront(layoutUnits[i]);
				}
			}
		}
		if (this.writeEnabled && layoutUnits != null && this.currentGroup == null)
		{
			SlideTarget[][] activeUnits = layoutUnits;
			// Negative counts select all rows. Otherwise row i is kept when getPositions()[i] lies
			// in [start, end): positions {0,1,2,3} with start 1 and end 3 keep rows 1 and 2. Null
			// rows and rows beyond the position array are left out.
			if (startBulletCount >= 0 && endBulletCount >= 0)
			{
				List truncatedBullets = new ArrayList(layoutUnits.length);
				int[] bulletIds = model.getPositions();
				for (int i = 0; i < bulletIds.length; i++)
				{
					if (i < layoutUnits.length && layoutUnits[i] != null)
					{
						int bulletId = bulletIds[i];
						if (bulletId >= startBulletCount && bulletId < endBulletCount)
						{
							truncatedBullets.add(layoutUnits[i]);
						}
					}
				}
				activeUnits = new SlideTarget[truncatedBullets.size()][];
				for (int i = 0; i < activeUnits.length; i++)
				{
					activeUnits[i] = (SlideTarget[]) truncatedBullets.get(i);
				}
			}
			slideWriter.applyTextAnimation(model, activeUnits, is, sizeTrack);
		}
	}

	@Override
	public final void addImage(int pptShapeId, ImageShape imageShape)
	{
		addMediaShape(pptShapeId, imageShape);
	}

	/**
	 * Created on first use, so callers always get a list.
	 */
	public final java.util.ArrayList getImageShapes()
	{
		if (imageShapes == null)
		{
			imageShapes = new java.util.ArrayList();
		}
		return imageShapes;
	}

	public final void addDefaultFilter()
	{
		slideWriter.addDefaultFilter();
	}

	/**
	 * Adds the animation to the writer. When it is bulleted, its sound is also added through
	 * addSlideItem, with the tab stop as stream id and the underline flag as the compressed flag.
	 */
	public final void addAnimation(SlideOptions animation)
	{
		if (verbose)
			System.out.println("DocumentContainer.insertAnimation()");
		if (verbose)
			System.out.println("- animation: " + animation.toString());

		slideWriter.addSingleUnit(animation);

		if (animation.isBulleted())
		{
			if (verbose)
				System.out.println("-animation has sound");
			addSlideItem(animation.getTabStop(), animation.isUnderlined());
		}
	}

	public final void addAnimationGroup(SlideOptions[] anims, int timeGap)
	{
		slideWriter.addGroupUnit(anims, timeGap);
	}

	private final java.util.Iterator placeholderIterator()
	{
		return (placeholders != null) ? placeholders.iterator() : null;
	}

	/**
	 * Finds the element by distHeight and accessCode and applies splitFactor, flip and offsetX as
	 * its image adjustments for the build only, restoring the saved values afterwards. The element
	 * is shared, and getGraphic keys its cache by these adjustments, so the temporary values
	 * select a separately cached graphic. A matching element must exist in the current source.
	 */
	public final SlideTarget createShape(int x, int y, int cx, int cy, float rotationFactor,
			float startA, float endA, float depthFactor, int distHeight, String accessCode,
			int splitFactor, float flip, float offsetX, TextStyle tickX, TextStyle tickY, double pptId)
	{
		BaseElement el1 = null;
		if (presentation != null)
		{
			el1 = presentation.getCachedPart(distHeight, accessCode);
		}
		else if (bridge != null)
		{
			el1 = bridge.findShape(distHeight, accessCode);
		}
		int savedSubId = el1.getColorMode();
		float oldFlipX = el1.getBrightness();
		float oldFlipY = el1.getContrast();
		el1.setImageAdjustments(splitFactor, flip, offsetX);
		SlideTarget shape = createGraphicShape(el1, x, y, cx, cy, rotationFactor, startA, endA,
				depthFactor, tickX, tickY, pptId);
		el1.setImageAdjustments(savedSubId, oldFlipX, oldFlipY);
		return shape;
	}

	/**
	 * Same lookup as createShape, without adjustments; returns the cached graphic or builds it.
	 */
	public final SlideHolder findGraphic(int distHeight, String accessCode)
	{
		BaseElement el1 = null;
		if (presentation != null)
		{
			el1 = presentation.getCachedPart(distHeight, accessCode);
		}
		else if (bridge != null)
		{
			el1 = bridge.findShape(distHeight, accessCode);
		}

		return getGraphic(el1);
	}

	/**
	 * The cache key is the resource name, or else the unique id, followed by colour mode,
	 * brightness and contrast, for example "12-0-1.0-1.0". Resource images, ids of 65536 and up,
	 * and all elements when there is no bridge are refetched by id with an empty type from the
	 * Presentation, when there is one. Other elements get their picture by seeking bridge stream 2
	 * to the element's record offset and reading one record. When that record is not a picture,
	 * null is returned and nothing is cached.
	 */
	public final SlideHolder getGraphic(BaseElement el1)
	{
		String key = null;
		if (el1 instanceof ResourceImageSource)
		{
			ResourceImageSource ris = (ResourceImageSource) el1;
			if (ris.getName() != null)
			{
				key = ris.getName() + "-" + el1.getColorMode() + "-" + el1.getBrightness() + "-" + el1.getContrast();
			}
		}
		int uniqueId = el1.getUniqueId();
		if (key == null)
		{
			key = "" + uniqueId + "-" + el1.getColorMode() + "-" + el1.getBrightness() + "-" + el1.getContrast();
		}
		SlideHolder graphic = (SlideHolder) graphicCache.get(key);
		if (graphic == null)
		{
			if (el1 instanceof ResourceImageSource || uniqueId >= 65536 || bridge == null)
			{
				if (presentation != null)
				{
					el1 = presentation.getCachedPart(uniqueId, "");
				}
			}
			else
			{
				long pos = el1.getRecordOffset();
				el1.getRecordSize();
				com.melrolin.misc.ChainedInputStream recordsStream = bridge.getStream(2);
				DataReader.seek(recordsStream, pos);
				RecordNode node = RecordNode.readRecord(recordsStream, bridge, bridge);
				if (!(node instanceof PictureShape))
					return graphic;
				el1.setPicture((PictureShape) node);
			}
			graphic = slideWriter.buildGraphic(el1, true, null);
			graphicCache.put(key, graphic);
		}
		return graphic;
	}

	/**
	 * Returns null when no graphic can be built; otherwise the writer places the graphic with the
	 * given geometry and ids.
	 */
	public final SlideTarget createGraphicShape(BaseElement el1, int x, int y, int cx, int cy,
			float rotationFactor, float startA, float endA, float depthFactor, TextStyle tickX,
			TextStyle tickY, double pptId) {
		SlideHolder graphic = getGraphic(el1);
		if (graphic == null)
			return null;
		SlideTarget graphicCast = slideWriter.addPictureGraphic(graphic, el1, x, y, cx, cy,
				rotationFactor, startA, endA, depthFactor, tickX, tickY, pptId);
		return graphicCast;
	}

	/**
	 * Builds the unit once per nef per slide, cached in animationCache. A failed first build is
	 * retried once after 1.5 seconds, and an interrupted pause still counts as the retry. If both
	 * builds fail, the method returns false and caches nothing. Otherwise it returns true, whether
	 * or not the unit was added to the slide.
	 */
	@Override
	public final boolean addHyperlinkElement(int progId, int nef, int index, int x, int y, int flipX,
										   TextStyle tickX, TextStyle tickY, int unicodeHint) {
		SlideTarget u2 = null;

		// Check the cache
		if (animationCache.containsKey(keyOf(nef))) {
			u2 = (SlideTarget) animationCache.get(keyOf(nef));
		} else {
			u2 = slideWriter.addUnsupportedShape(progId, nef, index, x, y, flipX, tickX, tickY,
					unicodeHint);

			// retry once after a short pause
			int cnt = 0;
			int max = 1;
			while (u2 == null && cnt < max) {
				try {
					Thread.sleep(1500);
					u2 = slideWriter.addUnsupportedShape(progId, nef, index, x, y, flipX, tickX, tickY,
							unicodeHint);
					cnt++;
				} catch (Exception ex) {
					cnt++;
				}
			}

			if (u2 == null) {
				logger.debug("====================Failed to obtine cast instance for shape : "
								+ nef + "  for" + progId
								+ "-----" + this.currentGroup + " "
								+ this.writeEnabled + " cast Instance: " + u2);
				return false;
			}
			animationCache.put(keyOf(nef), u2);
			if (this.currentGroup != null) {
				currentGroup.addChild(u2);
			} else {
				slideWriter.addUnitFirst(u2);
			}
		}

		if (writeEnabled && u2 != null && currentGroup == null) {
			slideWriter.addUnit(u2);
		} else {
			logger.debug("====================Did not add anim cast for shape : "
							+ nef + "  for" + progId
							+ "-----" + this.currentGroup + " "
							+ this.writeEnabled + " cast Instance: " + u2);
		}
		if (u2 != null)
			return true;
		else
			return false;
	}

	/**
	 * Builds the shape once per shapeId per slide, cached in elementCache. When createShape
	 * returns null because no graphic could be built, SlideException is thrown before anything is
	 * cached, so the next call tries again.
	 */
	public final void addStyledShape(int shapeId, int x, int y, int cx, int cy,
									float rotationFactor, float startA, float endA, float depthFactor,
									int e, String reference, int size, float shear, float flip, TextStyle tickX,
									TextStyle tickY, double pptId) throws SlideException {
		SlideTarget o = null;

		// Check cache
		if (elementCache.containsKey(keyOf(shapeId))) {
			o = (SlideTarget) elementCache.get(keyOf(shapeId));
		} else {
			o = createShape(x, y, cx, cy, rotationFactor, startA, endA, depthFactor, e,
					reference, size, shear, flip, tickX, tickY, pptId);

			if (o == null) {
				throw new SlideException();
			}

			// place in cache
			elementCache.put(keyOf(shapeId), o);
			if (this.currentGroup != null) {
				currentGroup.addChild(o);
			} else {
				slideWriter.addUnitFirst(o);
			}
		}

		if (writeEnabled && o != null && currentGroup == null) {
			slideWriter.addUnit(o);
		}
	}

	/**
	 * Boxes ids into Long so that int and long ids produce equal keys: keyOf(5) equals keyOf(5L),
	 * whereas an Integer 5 key would never match a Long 5.
	 */
	private static Object keyOf(long key)
	{
		return new Long(key);
	}

	// Collects the slide text of all slides
	private final String collectMessages()
	{
		String text = null;
		// Without lines from addWarning, the text comes from the Presentation as one "<i4b" + rank
		// + ">" line per slide that has text. Once lines from addWarning exist they are joined
		// instead. An empty list gives null, and so does a missing Presentation.
		if (messageLines == null)
		{
			if (presentation != null)
			{
				StringBuffer buff = new StringBuffer();
				ArrayList animations = presentation.getSlides();
				for (Iterator iter = animations.iterator(); iter.hasNext();)
				{
					AnimatedSlide container = (AnimatedSlide) iter.next();
					String slideText = container.getText();
					if (slideText != null && !slideText.equals(""))
					{
						buff.append("<i4b" + container.getRank() + ">" + slideText + "\r\n");
					}
				}
				text = buff.toString();
			}
		}
		else if (messageLines.size() > 0)
		{
			StringBuffer buf = new StringBuffer();
			int count = messageLines.size();
			for (int i = 0; i < count; i++)
			{
				Object msg = messageLines.get(i);
				if (msg != null)
				{
					buf.append(msg);
				}
			}
			text = buf.toString();
		}
		return text;
	}

	/**
	 * Each item must start with "<i4bN>", since sortItems reads the slide number from that prefix.
	 * Null or empty text is dropped.
	 */
	protected final void addSortedItem(int slideId, String itemText)
	{
		if (this.closeList == null)
		{
			this.closeList = new ArrayList();
		}
		if (itemText != null && !itemText.equals(""))
		{
			this.closeList.add(itemText);
		}
	}

	// Insertion sort by the slide number found in each item's "<i4bN>" prefix
	private final void sortItems(java.util.ArrayList v)
	{
		int i, j, value;
		int count = v.size();
		String next;
		for (i = 1; i < count; i++)
		{
			next = (String) this.closeList.get(i);
			value = parseItemIndex(next);
			// v is closeList here, so reads and writes hit the same list. Shifting while the left
			// neighbour's number is >= the current one puts equal numbers in reverse insertion
			// order: "<i4b3>a", "<i4b3>b" ends as b then a.
			for (j = i; j > 0 && parseItemIndex((String) v.get(j - 1)) >= value; j--)
			{
				this.closeList.set(j, v.get(j - 1));
			}
			this.closeList.set(j, next);
		}
	}

	/**
	 * Takes the characters from index 4 up to the first '>', so "<i4b12>text" gives "12" and then
	 * 12. An item without that shape throws, and buildSortedText catches it.
	 */
	private final int parseItemIndex(String itemText)
	{
		itemText = itemText.substring(4, itemText.substring(0).indexOf(">"));
		return Integer.valueOf(itemText);
	}

	/**
	 * Without collected items, builds notes text from the Presentation as one "<i4b" + rank + ">"
	 * line per slide with notes. Otherwise it sorts and joins the items. A sort failure is printed
	 * and the list is joined in whatever order it had reached. An empty list gives null.
	 */
	private final String buildSortedText()
	{
		String text = null;
		if (this.closeList == null)
		{
			if (presentation != null)
			{
				StringBuffer buff = new StringBuffer();
				ArrayList animations = presentation.getSlides();
				for (Iterator iter = animations.iterator(); iter.hasNext();)
				{
					AnimatedSlide container = (AnimatedSlide) iter.next();
					String itemText = container.getNotes();
					if (itemText != null && !itemText.equals(""))
					{
						buff.append("<i4b" + container.getRank() + ">" + itemText + "\r\n");
					}
				}
				text = buff.toString();
			}
		}
		else if (this.closeList.size() > 0)
		{
			StringBuffer buf = new StringBuffer();
			try
			{
				sortItems(this.closeList);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			int count = this.closeList.size();
			for (int i = 0; i < count; i++)
			{
				Object log = this.closeList.get(i);
				if (log != null)
				{
					buf.append(log);
				}
			}
			text = buf.toString();
		}
		return text;
	}

	/**
	 * Null lines are skipped. Lines are joined without separators, so callers supply their own
	 * line ends.
	 */
	public final void addLine(String line)
	{
		if (clearList == null)
		{
			clearList = new ArrayList();
		}
		if (line != null)
		{
			clearList.add(line);
		}
	}

	/**
	 * Without added lines, builds one CRLF-terminated "rank title" line per slide from the
	 * Presentation; rank 3 titled "Intro" gives "3 Intro\r\n". The joined text goes through
	 * MiscUtils.replaceVerticalTabs with a single space.
	 */
	private final String buildLines()
	{
		String lines = null;
		if (clearList == null)
		{
			if (presentation != null)
			{
				StringBuffer buff = new StringBuffer();
				ArrayList animations = presentation.getSlides();
				for (Iterator iter = animations.iterator(); iter.hasNext();)
				{
					AnimatedSlide container = (AnimatedSlide) iter.next();
					String line = container.getRank() + " " + container.getTitle() + "\r\n";
					if (line != null)
					{
						buff.append(line);
					}
				}
				lines = buff.toString();
			}
		}
		else
		{
			StringBuffer buf = new StringBuffer();
			int count = clearList.size();
			for (int i = 0; i < count; i++)
			{
				Object log = clearList.get(i);
				if (log != null)
				{
					buf.append(log);
				}
			}
			lines = buf.toString();
		}

		if (lines != null)
		{
			lines = com.melrolin.util.MiscUtils.replaceVerticalTabs(lines, " ");
		}

		return lines;
	}

	/**
	 * Once any line is added here, these lines replace the slide text in collectMessages.
	 */
	protected final void addWarning(String text) {
		if (messageLines == null) {
			messageLines = new ArrayList();
		}
		messageLines.add(text);
	}

	/**
	 * Joins the position line from buildLineInfo, then the notes text when withAllText is set,
	 * then the slide text when withHeadlines is set. Every CR then becomes LF, so "\r\n" turns
	 * into "\n\n". Finally MiscUtils.replaceVerticalTabs is applied with "\n".
	 */
	public final String getMessageText(boolean withHeadlines, boolean withAllText)
	{
		StringBuffer buf = new StringBuffer();
		String headlines = buildSortedText();
		String bodyText = collectMessages();
		String lineInfo = buildLineInfo(headlines, bodyText, withAllText, withHeadlines);

		buf.append(lineInfo);

		if (withAllText)
		{
			if (headlines != null)
			{
				buf.append(headlines);
			}
		}
		if (withHeadlines)
		{
			if (bodyText != null)
			{
				buf.append(bodyText);
			}
		}

		String text = buf.toString();
		text = text.replace((char) 0x0D, (char) 0x0A);
		text = com.melrolin.util.MiscUtils.replaceVerticalTabs(text, "\n");
		return text;
	}

	/**
	 * Slide count on the first line, followed by the buildLines text when there is any.
	 */
	public final String getHeaderText()
	{
		StringBuffer both = new StringBuffer();
		String sortLines = buildLines();
		String headerText = getCountText();
		both.append(headerText);
		if (sortLines != null)
		{
			both.append(sortLines);
		}
		return both.toString();
	}

	/**
	 * 0 when neither source is set.
	 */
	private String getCountText()
	{
		int slideCount = 0;
		if (presentation != null)
		{
			slideCount = presentation.getSlideCount();
		}
		else if (bridge != null)
		{
			slideCount = bridge.getSlideCounter();
		}
		return (Integer.toString(slideCount) + "\n");
	}

	/**
	 * Writes "count first end" on one line. first is 0 when the header is requested and present,
	 * -1 when requested but absent, and -2 when not requested. end is the header length when both
	 * texts are present ("abc" gives "n 0 3"), 0 when the footer comes without a header, -1 when
	 * the footer is requested but absent, and -2 when not requested. getMessageText passes
	 * withAllText as withHeader and withHeadlines as withFooter, the same order in which it
	 * appends the texts.
	 */
	private String buildLineInfo(String headerText, String footerText, boolean withHeader,
			boolean withFooter)
	{
		int slideCount = 0;
		if (presentation != null)
		{
			slideCount = presentation.getSlideCount();
		}
		else if (bridge != null)
		{
			slideCount = bridge.getSlideCounter();
		}
		int headerFirst, headerLength = -1;
		headerFirst = (withHeader) ? -1 : -2;
		headerLength = (withFooter) ? -1 : -2;
		if (withHeader && (headerText != null))
		{
			headerFirst = 0;
		}
		if (withFooter && (footerText != null))
		{
			if (headerFirst > -1)
			{
				headerLength = headerFirst + headerText.length();
			}
			else
			{
				headerLength = 0;
			}
		}

		StringBuffer both = new StringBuffer();
		both.append(slideCount + " " + headerFirst + " " + headerLength + "\n");

		return both.toString();
	}

	/**
	 * Deflates the UTF-8 bytes with zlib at best compression, draining the deflater in 1 KB chunks
	 * until it reports finished. Empty input still yields a short non-empty stream. Any exception
	 * is printed and gives null.
	 */
	public static final byte[] compress(String input)
	{
		byte[] compressedBytes = null;

		try
		{
			byte[] inputBytes = input.getBytes("UTF-8");

			Deflater compressor = new Deflater();
			compressor.setLevel(Deflater.BEST_COMPRESSION);
			// Give the compressor the data to compress
			compressor.setInput(inputBytes);

			// Finish the compressor
			compressor.finish();

			// Create an expandable byte array to hold the compressed data
			ByteArrayOutputStream bos = new ByteArrayOutputStream(inputBytes.length);

			// Compress the data
			byte[] buf = new byte[1024];
			while (!compressor.finished())
			{
				int count = compressor.deflate(buf);
				bos.write(buf, 0, count);
			}
			try
			{
				bos.close();
			}
			catch (IOException e)
			{
			}

			// Get the compressed data
			compressedBytes = bos.toByteArray();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return compressedBytes;
	}

	/**
	 * 0 turns off sound import in addStreamItem and addSound.
	 */
	public final void setSoundFormat(int soundFormat)
	{
		this.soundFormat = soundFormat;
	}

	public final void setRenderRetry(int renderRetry)
	{
		this.renderRetry = renderRetry;
	}

	/**
	 * The name of the font at the given index of the document's font list.
	 */
	public final String getFontName(int index)
	{
		return bridge.getTextByIndex(index);
	}

	/**
	 * The 0-based index of the slide with the given id, or -1 without a document.
	 */
	public final int findSlideIndex(int slideId)
	{
		return (bridge != null) ? bridge.getSlideIndex(slideId) - 1 : -1;
	}

	/**
	 * Replaces the static table for every instance, then reloads this instance's slide bounds from
	 * it.
	 */
	final void loadSettings(Hashtable table)
	{
		settingsMap = table;
		firstSlideIndex = readFirstSlide();
		lastSlideIndex = readLastSlide();
	}

	/**
	 * Creates the SlideWriter for the whole export from the settings table and starts its
	 * presentation, so this must run before any add method or writeTo. Every key read here must be
	 * present with the right type, because the values are cast and unboxed directly. The page size
	 * comes from the Presentation, or from the bridge divided by 8, and is 720 by 540 when there
	 * is neither.
	 */
	@Override
	public final void selectSlide(int slideSize)
	{
		int tempo = ((Integer) settingsMap.get("tempo")).intValue();
		int quality = ((Integer) settingsMap.get("jpegQuality")).intValue();
		boolean recompress = ((Boolean) settingsMap.get("recompressJpegs")).booleanValue();
		boolean includeTimingFavor = ((Boolean) settingsMap.get("includeSoundWaitSlide")).booleanValue();
		boolean includeTimingAnimations = ((Boolean) settingsMap
				.get("includeSoundWaitAnimation")).booleanValue();
		boolean explicitAnimationTriggers = ((Boolean) settingsMap
				.get("useAnimateOnClick")).booleanValue();
		boolean useSeconds = ((Boolean) settingsMap.get("use2000Timings")).booleanValue();
		int maxSlideWidth = ((Integer) settingsMap.get("maxSlideWidth")).intValue();
		int maxSlideHeight = ((Integer) settingsMap.get("maxSlideHeight")).intValue();
		int maxImageWidth = ((Integer) settingsMap.get("effectiveImageResolutionWidth"))
				.intValue();
		int maxImageHeight = ((Integer) settingsMap.get("effectiveImageResolutionHeight"))
				.intValue();
		boolean useSmoothing = ((Boolean) settingsMap.get("do16BitImages")).booleanValue();
		boolean usePureStroke = ((Boolean) settingsMap.get("limitImageSize")).booleanValue();
		setSoundFormat(((Integer) settingsMap.get("soundFormat")).intValue());
		Object settings = settingsMap.get("hyperlinkSettings");
		EncoderListener tracker = (EncoderListener) settingsMap.get("warningTracker");
		boolean copyLinks = ((Boolean) settingsMap.get("copyLinkedFiles")).booleanValue();
		int slideWidth = 720;
		int slideHeight = 540;
		boolean isPowerPoint = false;
		if (presentation != null)
		{
			slideWidth = (int) presentation.getPageWidth();
			slideHeight = (int) presentation.getPageHeight();
			isPowerPoint = presentation.isRepeat();
		}
		else if (bridge != null)
		{
			// Bridge sizes are divided by 8, for example 5760 becomes 720.
			slideWidth = bridge.getWidth() / 8;
			slideHeight = bridge.getHeight() / 8;
			isPowerPoint = bridge.isPending();
		}
		slideWriter = new SlideWriter(slideWidth, slideHeight, tempo, slideSize, quality,
				recompress, includeTimingFavor, includeTimingAnimations, settings,
				isPowerPoint, explicitAnimationTriggers, useSeconds, copyLinks, tracker);
		slideWriter.setOffsets(maxSlideWidth, maxSlideHeight);
		slideWriter.setBounds(maxImageWidth, maxImageHeight);
		slideWriter.startPresentation();
		slideWriter.setSmoothing(useSmoothing);
		slideWriter.setPureStroke(usePureStroke);
		slideWriter.setCacheEnabled(deflateOutput);
	}

	/**
	 * Prefers the bridge here, the reverse order of the other lookups. Returns null when neither
	 * source is set.
	 */
	public final BaseElement findElement(int uniqueId, String type)
	{
		BaseElement shape = null;
		if (bridge != null)
		{
			shape = bridge.findShape(uniqueId, type);
		}
		else if (presentation != null)
		{
			shape = presentation.getCachedPart(uniqueId, type);
		}

		return shape;
	}

	/**
	 * Asks every registered filter about the slide's rank. Any rejection clears keepGoing, and an
	 * acceptance never sets it again. setFilter must have been called first, since the filter list
	 * is created there.
	 */
	@Override
	public final void addSlide(AnimatedSlide slide)
	{
		int slideId = slide.getRank();
		ElementFilter filter = null;
		for (Iterator iter = elementFilters.iterator(); iter.hasNext();)
		{
			filter = (ElementFilter) iter.next();
			boolean accepted = filter.accepts(slideId);
			if (!accepted)
			{
				setKeepGoing(accepted);
			}
		}
	}

	@Override
	public final int getSlideCount()
	{
		int slideCount = 0;
		if (presentation != null)
		{
			slideCount = presentation.getSlideCount();
		}
		else if (bridge != null)
		{
			slideCount = bridge.getSlideCounter();
		}
		return slideCount;
	}

	/**
	 * The Presentation renders itself and calls back into this exporter; the result is always 0.
	 * Requires an exporter built on a Presentation.
	 */
	public final int runPresentation()
	{
		presentation.render(this);
		return 0;
	}

	/**
	 * Filters are kept in registration order and are never removed.
	 */
	@Override
	public final void setFilter(ElementFilter filter)
	{
		if (this.elementFilters == null)
		{
			this.elementFilters = new Vector();
		}
		this.elementFilters.add(filter);
	}

	/**
	 * Builds the picture once per uniqueId per slide, cached in elementCache. Image index 100000
	 * gives a width factor of 0.5. Multiplier 25000 gives a height factor of 1.25, which is passed
	 * through MiscUtils.round with 3 places. A null result throws SlideException before anything
	 * is cached.
	 */
	public final void addPictureRef(int uniqueId, ElementBounds cell, ElementData shape,
			TextStyle tickX, TextStyle tickY) throws SlideException {
		PictureRef oleRef = shape.getPicture();
		SlideTarget u2 = null;
		// Check cache
		if (elementCache.containsKey(keyOf(uniqueId))) {
			u2 = (SlideTarget) elementCache.get(keyOf(uniqueId));
		} else {
			float widthFactor = (float) oleRef.getImageIndex() / 200000f;
			float heightFactor = (oleRef.getMultiplier() / 100000f) + 1;
			heightFactor = (float) com.melrolin.util.MiscUtils.round(heightFactor, 3);
			u2 = createImageShape(cell, shape, oleRef.getTransparency(),
					widthFactor, heightFactor, tickX, tickY);

			if (u2 == null) {
				throw new SlideException();
			}

			// place in cache
			elementCache.put(keyOf(uniqueId), u2);
			if (this.currentGroup != null)
			{
				currentGroup.addChild(u2);
			} else {
				slideWriter.addUnitFirst(u2);
			}
		}

		if (writeEnabled && u2 != null && currentGroup == null) {
			slideWriter.addUnit(u2);
		}
	}

	/**
	 * Looks the element up by the shape's index with a null type. As in createShape, the
	 * adjustments are applied only while the image element is built and restored afterwards.
	 */
	public final SlideTarget createImageShape(ElementBounds cell, ElementData shape,
			int e, float shear, float flip, TextStyle tickX, TextStyle tickY) {
		SlideTarget u2;
		int uniqueId = shape.getIndex();
		BaseElement el1 = null;
		String text = null;
		if (presentation != null) {
			el1 = presentation.getCachedPart(uniqueId, text);
		} else if (bridge != null) {
			el1 = bridge.findShape(uniqueId, text);
		}
		int savedSubId = el1.getColorMode();
		float oldFlipX = el1.getBrightness();
		float oldFlipY = el1.getContrast();
		el1.setImageAdjustments(e, shear, flip);
		u2 = createImageElement(el1, cell, shape, tickX, tickY);
		el1.setImageAdjustments(savedSubId, oldFlipX, oldFlipY);
		return u2;
	}

	/**
	 * Rotation is reduced modulo 360 and keeps its sign, so 450 gives 90 and -30 stays -30.
	 * Position uses the cell's eighths divided by 8, and size uses its point values. The four
	 * shape values are divided by 100000, so 25000 becomes 0.25.
	 */
	public final SlideTarget createImageElement(BaseElement el1,
			ElementBounds cell, ElementData shape, TextStyle tickX, TextStyle tickY) {
		int angle = cell.getRotation() % 360;
		SlideHolder graphic = getGraphicFor(el1, null);
		if (graphic == null)
			return null;
		int originX = (int) cell.getXEighths() / 8;
		int originY = (int) cell.getYEighths() / 8;
		int width = (int) cell.getWidthPoints();
		int height = (int) cell.getHeightPoints();
		float lowerLeftX = shape.getLeft() / 100000f;
		float lowerRightX = shape.getTop() / 100000f;
		float upperLeftX = shape.getWidth() / 100000f;
		float upperRightX = shape.getHeight() / 100000f;
		SlideTarget graphicCast = slideWriter.addPictureGraphic(graphic, el1, originX, originY, width,
				height, lowerLeftX, lowerRightX, upperLeftX, upperRightX, tickX, tickY, angle);
		return graphicCast;
	}

	/**
	 * Like getGraphic, but keyed only by unique id and adjustments, with no name key and no
	 * refetching. It shares graphicCache with getGraphic, so an id-keyed element maps to the same
	 * entry in both. cell reaches the writer only when a graphic is first built.
	 */
	public final SlideHolder getGraphicFor(BaseElement el1, ElementBounds cell) {
		SlideHolder graphic = null;
		int uniqueId = el1.getUniqueId();
		String key = "" + uniqueId + "-" + el1.getColorMode() + "-" + el1.getBrightness() + "-" + el1.getContrast();
		graphic = (SlideHolder) graphicCache.get(key);
		if (graphic == null) {
			graphic = slideWriter.buildGraphic(el1, true, cell);
			graphicCache.put(key, graphic);
		}
		return graphic;
	}

	/**
	 * Warning tracker from the settings table; null when absent.
	 */
	@Override
	public final EncoderListener getListener()
	{
		return (EncoderListener) settingsMap.get("warningTracker");
	}

	/**
	 * Acts only when "do16BitImages" is set: the header text and message text are compressed and
	 * added as writer tracks 5 and 6. The text-view setting becomes withHeadlines and the
	 * notes-view setting becomes withAllText in getMessageText. All three keys must be present.
	 */
	@Override
	public final void finish()
	{
		boolean optimizesForFlash = ((Boolean) settingsMap.get("do16BitImages"))
				.booleanValue();
		boolean sortedByText = ((Boolean) settingsMap.get("includeShowmateSlideTextView"))
				.booleanValue();
		boolean sortedByNotes = ((Boolean) settingsMap.get("includeShowmateSlideNotesView"))
				.booleanValue();
		if (optimizesForFlash)
		{
			byte[] headerBytes = compress(getHeaderText());
			byte[] messageBytes = compress(getMessageText(sortedByText, sortedByNotes));
			slideWriter.addTrackData(5, (byte) 2, headerBytes);
			slideWriter.addTrackData(6, (byte) 13, messageBytes);
		}
	}

	/**
	 * Cancellation is read only from a settings object that is also this package's
	 * ConversionSettings type; any other object leaves canceled false.
	 */
	@Override
	public final boolean isReady()
	{
		boolean canceled = false;
		com.melrolin.ui.ConversionSettings settings = getConversionSettings();
		if (settings instanceof ConversionSettings)
		{
			canceled = ((ConversionSettings) settings).isSkipped();
		}
		return (keepGoing && !canceled);
	}

	public final void setKeepGoing(boolean shouldContinue)
	{
		this.keepGoing = shouldContinue;
	}

	/**
	 * null until selectSlide has created the writer.
	 */
	@Override
	public final java.awt.Image renderImage(BaseElement picture, boolean compress)
	{
		if (slideWriter != null)
		{
			return slideWriter.loadImageOnly(picture, compress);
		}
		return null;
	}

	/**
	 * Builds the shape once per id per slide, cached in shapeCache, with its position rounded from
	 * eighths as in addShapeElement. Stroke and fill come from the geometry's own style and
	 * format.
	 */
	@Override
	public final void addTextElement(long textShapeId, SlideGeometry shape, boolean bold, boolean italic,
			TextStyle tickX, TextStyle tickY)
	{
		long lowerLeftX = shape.getLeftOffset();
		long upperRightY = shape.getTopOffset();
		SlideTarget u2 = null;
		// Check cache
		if (shapeCache.containsKey(keyOf(textShapeId)))
		{
			u2 = (SlideTarget) shapeCache.get(keyOf(textShapeId));
		}
		else
		{
			StrokeStyle abstractStroke = shape.getStyle();
			FillStyle abstractFill = shape.getFormat();
			// A line that isn't drawn (alpha 0: no line, or a line reference of 0) gets no outline
			// track: width 0, as StrokeStyle keeps at least 1.
			u2 = slideWriter.addShapeUnit(Math.round(lowerLeftX / 8f), Math
					.round(upperRightY / 8f), shape,
					bold, abstractStroke.getAlpha() == 0 ? 0 : abstractStroke.getWidth(), abstractStroke.getDashPattern(), abstractStroke.getCap(),
					abstractStroke.getColor(), abstractStroke.getWidth(), italic, abstractFill.getColor(),
					abstractFill.getGradient(), abstractFill.getAlpha(), tickX, tickY);
			// place in cache
			shapeCache.put(keyOf(textShapeId), u2);
			if (this.currentGroup != null)
			{
				currentGroup.addChild(u2);
			}
			else
			{
				slideWriter.addUnitFirst(u2);
			}
		}

		if (writeEnabled && u2 != null && currentGroup == null)
		{
			slideWriter.addUnit(u2);
		}
	}

	/**
	 * Re-applies the deflate flag to the writer's cache on every call, so a setDeflate change made
	 * after selectSlide takes effect here.
	 */
	@Override
	public final SlideWriter getWriter()
	{
		if (slideWriter != null)
		{
			slideWriter.setCacheEnabled(deflateOutput);
		}
		return slideWriter;
	}

	/**
	 * Requires an exporter built on a Presentation. The int is boxed to Integer for the lookup.
	 */
	public final byte[] getImageBytes(int imageRef)
	{
		return (byte[]) presentation.getMediaMap().get(imageRef);
	}

	/**
	 * The first call per id per slide records the shape for video export and adds a text block at
	 * offset plus half size. With offsets 800 and 400 and sizes 1600 and 800, x is 800/8 + 1600/16
	 * = 200, y is 400/8 + 800/16 = 100, and the size is 200 by 100. The z-order value divided by
	 * 1000 becomes the angle, so 45000 gives 45. When the unit holds a SlideElement, its frame is
	 * then stored as the shape's resource id.
	 */
	private void addMediaShape(int pptShapeId, ImageShape imageShape)
	{
		SlideTarget o = null;
		if (imageCache != null && imageCache.containsKey(keyOf(pptShapeId)))
		{
			o = (SlideTarget) imageCache.get(keyOf(pptShapeId));
		}
		else
		{
			getImageShapes().add(imageShape);
			String strText = imageShape.getSource();
			int fWidth = imageShape.getOffsetX();
			int fHeight = imageShape.getOffsetY();
			int fLeftInset = imageShape.getWidthEmu();
			int fTopInset = imageShape.getHeightEmu();
			float cellAngle = imageShape.getZOrder() / 1000f;
			o = slideWriter.addTextBlock(strText, fWidth / 8
					+ (fLeftInset / 16), fHeight / 8 + (fTopInset / 16), fLeftInset / 8,
					fTopInset / 8, cellAngle);

			if (imageCache == null)
				imageCache = new HashMap();
			imageCache.put(keyOf(pptShapeId), o);
			if (this.currentGroup != null)
			{
				currentGroup.addChild(o);
			}
			else
			{
				slideWriter.addUnitFirst(o);
			}
		}

		if (writeEnabled && o != null && currentGroup == null)
		{
			slideWriter.addUnit(o);
		}

		// attach id of image settings
		if (o != null && o instanceof SlideShape)
		{
			SlideHolder gc = ((SlideShape) o).getShape();
			if (gc != null)
			{
				Element2 p = gc.getTarget();
				if (p != null && p instanceof SlideElement)
				{
					SlideElement il = (SlideElement) p;
					imageShape.setResourceId(il.getFrame());
				}
			}
		}
	}

	/**
	 * An entry in animationCache wins over one in shapeCache for the same id.
	 */
	public final SlideTarget getCachedShape(int shapeId) {
		SlideTarget u2 = (SlideTarget) animationCache.get(keyOf(shapeId));
		if (u2 == null)
			return (SlideTarget) shapeCache.get(keyOf(shapeId));
		else
			return u2;
	}

	/**
	 * Does nothing outside a group.
	 */
	public final void attachShape(SlideTarget shape)
	{
		if (this.currentGroup != null)
		{
			this.currentGroup.addChild(shape);
		}
	}

	/**
	 * Drops the Presentation and most caches by setting them to null, while animationCache is only
	 * emptied. The add methods read shapeCache, elementCache, textLayoutCache and graphicCache, so
	 * rendering does not continue after this.
	 */
	public final void reset()
	{
		if (presentation != null)
		{
			presentation.clearCaches();
		}
		this.imageShapes = null;
		this.shapeCache = null;
		this.textLayoutCache = null;
		this.elementCache = null;
		this.graphicCache = null;
		this.imageCache = null;
		if (this.animationCache != null)
		{
			animationCache.clear();
		}
		presentation = null;
	}

	public final Hashtable getSettings() {
		return settingsMap;
	}

	@Override
	public final void addStatusListener(StatusListener listener) {
		this.statusListener = listener;
	}

	public final StatusListener getStatusListener() {
		return this.statusListener;
	}

	/**
	 * @param hiddenSlides the hiddenSlides to set
	 */
	public final static void setHiddenSlides(boolean hiddenSlides)
	{
		PresentationExporter.hiddenSlides = hiddenSlides;
	}

	/**
	 * Static, so it affects every exporter. It is read when writing, saving and configuring the
	 * writer's cache.
	 */
	public final static void setDeflate(boolean deflateOutput)
	{
		PresentationExporter.deflateOutput = deflateOutput;
	}

	/**
	 * @param workDir the workDir to set
	 */
	/**
	 * Sets the prepared copy of the presentation that PowerPoint works on.
	 */
	public final void setWorkFile(String workFile)
	{
		pptFile = new File(workFile);
	}

	/**
	 * Creates only the last folder level, as File.mkdir does, so a missing parent leaves the
	 * folder absent.
	 */
	public final static void setWorkDir(String workDir)
	{
		PresentationExporter.workDir = workDir;
		File f = new File(PresentationExporter.workDir);
		if (!f.exists())
		{
			f.mkdir();
		}
	}

	/**
	 * @param targetDir the targetDir to set
	 */
	public final static void setTargetDir(String targetDir)
	{
		PresentationExporter.targetDir = targetDir;
		// A null target is stored as is, and writeTo then skips the side files.
		if (targetDir != null)
		{
			File targetDirectory = new File(PresentationExporter.targetDir);
			if (!targetDirectory.exists())
			{
				targetDirectory.mkdirs();
			}
		}
	}

	public final PowerPointExporter getPowerPointExporter()
	{
		return powerPointExporter;
	}

	/**
	 * Stores the size in the page fields. Bridge values are divided by 8, Presentation values are
	 * used as given, and the result is null when either side is 0. With neither source set, the
	 * last computed size is reused.
	 */
	public final Dimension getPageSize()
	{
		if (bridge != null)
		{
			pageWidth = bridge.getWidth() / 8;
			pageHeight = bridge.getHeight() / 8;
		}
		else if (presentation != null)
		{
			pageWidth = presentation.getPageWidth();
			pageHeight = presentation.getPageHeight();
		}
		if (pageWidth == 0 || pageHeight == 0)
		{
			return null;
		}
		return new java.awt.Dimension((int) pageWidth, (int) pageHeight);
	}

	/**
	 * Looks up the line data loaded by loadLineInfo or set by setLookupMap. The slide key is the
	 * index as text, or "MasterSlide"; the shape key is the element index as text, falling back to
	 * the trimmed identifier. Any missing level gives null.
	 */
	@Override
	public final HashMap buildLookup(int slideIndex, int elementIndex, String identifier,
			boolean masterSlide)
	{
		HashMap entry = null;
		if (lineInfoMap != null)
		{
			String slideId = Integer.toString(slideIndex);
			// All master shapes are mapped to the same virtual slide number.
			if (masterSlide)
			{
				slideId = "MasterSlide";
			}
			HashMap shapeMap = (HashMap) lineInfoMap.get(slideId);
			if (shapeMap != null)
			{
				// Look up the shape by its index first
				entry = (HashMap) shapeMap.get(Integer.toString(elementIndex));
				// Otherwise fall back to the shape's identifier
				if (entry == null && identifier != null)
				{
					entry = (HashMap) shapeMap.get(identifier.trim());
				}
			}
		}

		return entry;
	}

	/**
	 * With a working copy set, the argument is replaced by the copy's path with "_lineInfo.txt" in
	 * place of its extension, so "/tmp/deck.pptx" gives "/tmp/deck_lineInfo.txt". A missing file
	 * returns quietly. The first record is skipped as a header. Each later row adds its line text
	 * to a nested map: slide, then shape path, then paragraph index, then a list of lines.
	 */
	public final void loadLineInfo(String lineInfoPath)
	{
		if (pptFile != null)
		{
			String pptPath = pptFile.getAbsolutePath();
			String lineInfoFilename = null;
			if (pptPath != null)
			{
				int offset = pptPath.lastIndexOf(".");
				lineInfoFilename = pptPath.substring(0, offset) + "_lineInfo.txt";
			}
			lineInfoPath = lineInfoFilename;
		}
		if (lineInfoPath != null)
		{
			FileInputStream infoStream = null;
			CsvReader infoReader = null;

			try
			{
				infoStream = new FileInputStream(lineInfoPath);
				infoReader = new CsvReader(new InputStreamReader(infoStream, "UTF8"), ',');
			}
			catch (UnsupportedEncodingException uee)
			{
				logger.debug(uee.getStackTrace());
				return;
			}
			catch (FileNotFoundException fnfe)
			{
				logger.debug(fnfe.getStackTrace());
				return;
			}

			this.lineInfoPath = lineInfoPath;
			boolean bRet = true;

			// skip the header record
			try
			{
				infoReader.readRecord();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
			while (bRet)
			{
				try
				{
					bRet = infoReader.readRecord();
					if (bRet)
					{
						int index = 0;
						// Columns used: 1 slide id, 2 shape path, 3 inherited path, 8 paragraph
						// index and 10 line text.
						String slideIdentifier = infoReader.get(index + 1);
						// A negative slide identifier maps to a master slide. All the master shapes are
						// then stored in a virtual slide 'MasterSlide'.
						if (Integer.parseInt(slideIdentifier) < 0)
						{
							slideIdentifier = "MasterSlide";
						}

						String shapePath = infoReader.get(index + 2);
						// Do not use the inherited identifier as a key when it is empty
						String inheritedPath = infoReader.get(index + 3);
						if (inheritedPath != null && inheritedPath.length() == 0)
						{
							inheritedPath = null;
						}
						String paragraphIndex = infoReader.get(index + 8);
						String lineInfo = infoReader.get(index + 10);

						HashMap shapeMap = null;
						HashMap paragraphMap = null;
						List lineInfoList = null;
						// Existing entries are taken out and put back below with the same map
						// objects, so rows for one paragraph accumulate in file order.
						if (lineInfoMap == null)
						{
							lineInfoMap = new HashMap();
						}
						else
						{
							shapeMap = (HashMap) lineInfoMap.remove(slideIdentifier);
							if (shapeMap != null)
							{
								paragraphMap = (HashMap) shapeMap.remove(shapePath);
								if (paragraphMap != null)
								{
									lineInfoList = (List) paragraphMap.remove(paragraphIndex);
								}
								// The inherited path is dropped here and put back below pointing
								// at the current shape path's paragraph map, so both names share
								// one map.
								if (inheritedPath != null)
								{
									shapeMap.remove(inheritedPath);
								}
							}
						}
						if (lineInfoList == null)
						{
							lineInfoList = new ArrayList();
						}
						lineInfoList.add(lineInfo);

						if (paragraphMap == null)
						{
							paragraphMap = new HashMap();
						}
						paragraphMap.put(paragraphIndex, lineInfoList);

						if (shapeMap == null)
						{
							shapeMap = new HashMap();
						}
						shapeMap.put(shapePath, paragraphMap);
						if (inheritedPath != null)
						{
							shapeMap.put(inheritedPath, paragraphMap);
						}

						lineInfoMap.put(slideIdentifier, shapeMap);
					}
				}
				catch (IOException ioe)
				{
					// A read error ends the loop; the rows read so far stay in the map.
					ioe.printStackTrace();
					break;
				}
			}

			if (infoReader != null)
			{
				infoReader.close();
			}
			if (infoStream != null)
			{
				try
				{
					infoStream.close();
				}
				catch (IOException ioe)
				{
					ioe.printStackTrace();
				}
			}
		}
	}

	public final com.melrolin.ui.ConversionSettings getConversionSettings() {
		return conversionSettings;
	}

	@Override
	public final void setConversionSettings(com.melrolin.ui.ConversionSettings settings)
	{
		conversionSettings = settings;
	}

	/**
	 * Wraps the error in a CodedException and hands it to the conversion settings. Without
	 * settings the error is dropped.
	 */
	public final void reportError(int errorCode, Exception ex, String errorMessage,
			int errorClass)
	{
		if (conversionSettings != null)
		{
			conversionSettings.addMessage(new CodedException(errorCode, ex, errorMessage, errorClass));
		}
	}

	/**
	 * Uses error class 2, whereas the media and file-copy reports in this class pass 1.
	 */
	@Override
	public final void reportError(int errorCode, Exception ex, String errorMessage)
	{
		if (conversionSettings != null)
		{
			reportError(errorCode, ex, errorMessage, 2);
		}
	}

	/**
	 * Logs at error level every time it reads false, then returns the flag.
	 */
	public final static boolean isPowerPointReady()
	{
		if (!powerPointReady)
		{
			logger.error("WATCH OUT: Getting isPowerPointReady() is FALSE!");
		}
		return powerPointReady;
	}

	/**
	 * Every change is logged at error level together with the caller's message.
	 */
	public final static void setPowerPointReady(boolean ready, String message)
	{
		logger.error("Setting: setPowerPointReady(" + ready + ") -> message = " + message);
		powerPointReady = ready;
	}

	/**
	 * Replaces any map built by loadLineInfo.
	 */
	@Override
	public final void setLookupMap(HashMap map)
	{
		this.lineInfoMap = map;
	}

	/**
	 * The reference is cleared only after close succeeds. After a failure the old helper stays
	 * until the next start replaces it.
	 */
	public final static void closePowerPoint()
	{
		if (powerPointExporter != null)
		{
			try
			{
				powerPointExporter.close();
				powerPointExporter = null;
			}
			catch (Exception ex)
			{
				logger.error("Could not close PowerPoint presentation");
			}
		}
	}

	/**
	 * Reports the current position to all registered filters; a filter that
	 * rejects it stops further processing.
	 * 
	 * @param currentIndex the index of the current item being processed.
	 * @param slideCount the total number of items.
	 */
	public final void setSlideRange(int currentIndex, int slideCount)
	{
		applyRange(currentIndex, slideCount, true);
	}

	/**
	 * Reports an updated position to all registered filters; a filter that
	 * rejects it stops further processing.
	 * 
	 * @param currentIndex the index of the current item being processed.
	 * @param slideCount the total number of items.
	 */
	public final void updateRange(int currentIndex, int slideCount)
	{
		applyRange(currentIndex, slideCount, false);
	}

	/**
	 * Passes the position to all registered filters.
	 * 
	 * @param currentIndex the index of the current item being processed.
	 * @param slideCount the total number of items.
	 * @param resetFilter whether the filters are given a new range or an update.
	 */
	private void applyRange(int currentIndex, int slideCount, boolean resetFilter)
	{
		// Each filter answers independently. A false answer from any filter clears keepGoing, and
		// a true answer never restores it.
		if (elementFilters != null)
		{
			boolean result = false;
			for (Iterator iter = elementFilters.iterator(); iter.hasNext();)
			{
				ElementFilter filter = (ElementFilter) iter.next();
				if (resetFilter)
				{
					result = filter.acceptsRange(currentIndex, slideCount);
				}
				else
				{
					result = filter.rejectsRange(currentIndex, slideCount);
				}
				if (!result)
				{
					setKeepGoing(result);
				}
			}
		}
	}
}
