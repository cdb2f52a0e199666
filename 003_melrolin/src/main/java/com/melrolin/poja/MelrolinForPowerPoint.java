/*
 * Turns one presentation into a folder of web player files. It opens the deck through
 * PresentationExporter, checks that visible slides exist, runs the encoder into an imcontent
 * folder, unpacks the player archive and fills FreeMarker templates into the index pages. It can
 * also zip the finished folder. The public convert wraps translate: it maps a skipped run to a
 * ValueHolder, resets the controller and clears currentSettings. Because translate closes the
 * presentation and quits the bridge in a finally block, every exit path releases it, including the
 * early return for hidden slides. A static initializer fills the default properties that the
 * settings are read against.
 */
package com.melrolin.poja;

import com.melrolin.common.ButtonSizes;
import com.melrolin.poja.template.VideoFormat;
import com.melrolin.ui.ActionController;
import com.melrolin.ui.EncoderError;
import com.melrolin.ui.ValueHolder;
import com.melrolin.util.MiscUtils;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.UUID;
import java.util.Vector;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Converts PowerPoint presentations into HTML5 output: the slides are
 * extracted through the PowerPoint bridge, encoded, and the player files
 * and HTML pages are written into the output folder.
 */
public class MelrolinForPowerPoint extends Messages {
	/**
	 * The logger
	 */
    private static final Logger logger = Logger.getLogger(MelrolinForPowerPoint.class);

    /**
	 * Creates a new instance of MelrolinForPowerPoint
	 */
	public MelrolinForPowerPoint() {
		super();
		// The frame receives this instance before the headless flag is cleared, so the GUI
		// constructor always has a main frame set.
		MainFrame2 mainFrame = new MainFrame2(this);
		setMainFrame(mainFrame);
		setHeadless(false);
	}
	
	/**
	 * Creates a new instance of MelrolinForPowerPoint without creating the main frame
	 * @param headless passed on to the superclass
	 */
    public MelrolinForPowerPoint(boolean headless) {
        // No main frame is created here, so callers of this constructor must not rely on one.
        super(headless);
    }
    
    /**
     * The main entry point
     * 
     * @param args the commandline arguments
     */
	public static final void main(String[] args) {
		// The raw arguments go to ConvertFilesTask on the Swing event thread, and nothing else
		// runs on the calling thread.
		SwingUtilities.invokeLater(new ConvertFilesTask(args));
	}
	/**
	 * Collects the files from the specified file into the given Vector.<br/>
	 * If the given file represents a directory, all files under the directory
	 * is collected into the given vector; otherwise, only the specified file
	 * is collected into the given vector.
	 * 
	 * @param f the file
	 * @param v the results vector
	 */
	private static void collectFilesInto(File f, Vector v) {	
		// listFiles returns null for a plain file, so that case falls to the else branch and adds
		// f itself. An empty directory yields an empty array and adds nothing. For a folder
		// holding a.ppt and sub/b.ppt, both canonical paths are added depth-first, in listing
		// order.
		File[] fileArray = f.listFiles();
		if (fileArray != null) {
			for (File file : fileArray) {
				if (file.isDirectory()) {
					collectFilesInto(file, v);
				} else {
					try {
						// A path whose canonical form cannot be resolved is logged and left out,
						// so the vector may hold fewer entries than there are files.
						v.add(file.getCanonicalPath());
					} catch (IOException e) {
						logger.debug("Could not get filepath");
					}
				}
			}
		} else {
			try {
				v.add(f.getCanonicalPath());
			} catch (IOException e) {
				logger.debug("Could not get filepath");
			}
		}
	}

	@Override
	public final Object convert(
			com.melrolin.ui.ConversionSettings conversionSettings) {
		// The single-argument form always reports skips and resets the controller.
		return convert(conversionSettings, true);
	}
	
	/**
	 * Converts the given presentation.
	 * 
	 * @param conversionSettings the conversion settings
	 * @param updateController whether to report a skipped conversion and update the controller
	 * @return the conversion result
	 */
    public final Object convert(com.melrolin.ui.ConversionSettings conversionSettings,
			boolean updateController) {
		Object result = translate(conversionSettings);
		if (updateController) {
			// The result is replaced only when three things hold: the settings are this package's
			// ConversionSettings, translate returned null (a nested skip check cut the run short)
			// and the skip flag is set. The caller then gets ValueHolder(0) plus a level-3 skip
			// message.
			if (((conversionSettings instanceof ConversionSettings) &&
                        (result == null) &&
			(((ConversionSettings) conversionSettings).isSkipped()))) {
				result = new ValueHolder(0);
				((ConversionSettings) conversionSettings)
						.addMessage(new EncoderError(null, getString("TRANSLATION_SKIPPED"), 3));
			}
			// A controller must exist whenever updateController is true, because it is used here
			// without the null check that translate makes.
			getController().setProgress(0);
			getController().reset();
		}

		// The shared currentSettings field is cleared after every call, whatever translate
		// returned or threw.
		currentSettings = null;

		return result;
	}
	
	/**
	 * Returns ValueHolder(-1) when no slide is visible, and ValueHolder(0) or ValueHolder(1) for
	 * skip states 1 and 2. It returns 4 for an IOException, 5 for a PojaException, the encoder
	 * result on a normal finish, and null when a skip check stops the run. Any other exception
	 * returns whatever result held at that point.
	 */
	private Object translate(com.melrolin.ui.ConversionSettings conversionSettings) {
	        Object result = null;
		ConversionSettings settings = (ConversionSettings) conversionSettings;

        // Each run gets a new random output name before any folder or file name is derived from
        // the settings.
        settings.setOutputName(UUID.randomUUID().toString());

		String userName = getLicenseInfo().getUserName();
		String licenseKey = getLicenseInfo().getKey();
		String outputFileName = getOutputFileName();
		
		// These values are passed straight to the encoder, so nulls are replaced with empty
		// strings first.
		userName = userName == null ? "" : userName;
		licenseKey = licenseKey == null ? "" : licenseKey;
		outputFileName = outputFileName == null ? "" : outputFileName;

		setProgress(0);

		// Setting 116 is the encoding mode, and it defaults to "1" in the static block. It is read
		// before the try block, so a missing value throws to the caller before any folder is
		// touched.
		Integer encodingMode = (Integer) settings.getSetting(116);

		// Modes 2, 3 and 4 force setting 8 to 0 and switch off 110, 109, 105 and 6. Mode 2 also
		// clears 111, while modes 3 and 4 clear 130. Mode 1 and any unlisted value, such as 5,
		// take the default branch and reset only 129, 133 and 134.
		switch (encodingMode.intValue()) {
		case 2:
			settings.setSetting(8, new Integer(0));
			settings.setSetting(110, Boolean.FALSE);
			settings.setSetting(109, Boolean.FALSE);
			settings.setSetting(105, Boolean.FALSE);
			settings.setSetting(6, Boolean.FALSE);
			settings.setSetting(111, Boolean.FALSE);
			break;
		case 3:
		case 4:
			settings.setSetting(8, new Integer(0));
			settings.setSetting(110, Boolean.FALSE);
			settings.setSetting(109, Boolean.FALSE);
			settings.setSetting(105, Boolean.FALSE);
			settings.setSetting(130, Boolean.FALSE);
			settings.setSetting(6, Boolean.FALSE);
			break;
		case 1:
		default:
			settings.setSetting(129, new Integer(0));
			settings.setSetting(133, Boolean.FALSE);
			settings.setSetting(134, Boolean.FALSE);
		}

		try {
			ActionController controller = getController();
			// Unlike convert, translate tolerates a missing controller.
			if (controller != null)
				controller.onStep(1);
			// Extract files
			File outputFolder = getOutputFolder(settings);
			// An existing output folder is wiped and recreated, with the 100 ms pause between the
			// deletion and mkdir. Any failure here is only printed, so the run continues with
			// whatever folder remains.
			if (outputFolder.exists()) {
				try {
					MiscUtils.deleteRecursively(outputFolder);
					Thread.sleep(100);
					outputFolder.mkdir();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				outputFolder.mkdir();
			}
			// The temporary folder lives inside the output folder. zipDirectory excludes it by the
			// same tempFolderName result, so both places must keep using that helper.
			String temp = tempFolderName(settings);
			String tempFolderPath = new File(outputFolder, temp)
					.getAbsolutePath();

			// Each bridge step has its own try. A failure marks the bridge not ready and adds a
			// level-2 message, but the run still goes on to the next step.
			try {
				PresentationExporter.prepare(settings.getAbsolutePath(), tempFolderPath);
			}catch(Exception e) {
				PresentationExporter.setPowerPointReady(false, "translate A: makePNGCopy");
				settings.addMessage(new EncoderError(null, "PowerPoint file failed to copy to png temp folder.", 2));
			}

			try {
				PresentationExporter.openPresentation(settings.getAbsolutePath(), tempFolderPath);
			}catch(Exception e) {
				PresentationExporter.setPowerPointReady(false, "translate B: initPopn");
				settings.addMessage(new EncoderError(null, "PNG extraction tool failed to be initialized.", 2));
			}
			
			try {
				Object range1 = settings.getSetting(139);
				// A missing range setting falls back to -1, the same value the defaults store for
				// 139 and 140.
				int slideRange1 = range1 != null ? ((Integer)range1).intValue() : -1;
				Object range2 = settings.getSetting(140);
				int slideRange2 = range2 != null ? ((Integer)range2).intValue() : -1;
				int numSlides = PresentationExporter.countVisibleSlides(slideRange1, slideRange2);
				// With no visible slide, the presentation is closed, the bridge quit and the
				// output folder removed before ValueHolder(-1) is returned. The finally block
				// still runs after this return.
				if (numSlides <= 0) {
					try {
						PresentationExporter.closePresentation();
					}catch(Exception e) {
						PresentationExporter.setPowerPointReady(false, "translate E: PresentationExporter.closePresentation()");
						settings.addMessage(new EncoderError(null, "PNG extraction tool failed to be initialized.", 2));
					}
					
					PresentationExporter.closePowerPoint();
					MiscUtils.deleteRecursively(outputFolder);
					settings.addMessage(new EncoderError(null, "All of the slides to be converted are hidden so no output was generated.", 1));
					return new ValueHolder(-1);
				}
			}catch(Exception e) {
				// An exception while counting is caught here, so the run continues without a known
				// slide count.
				PresentationExporter.setPowerPointReady(false, "translate: getVisibleSlideCount");
				settings.addMessage(new EncoderError(null, "Could not establish PowerPoint communication.", 2));
			}
			
			try {
				settings.setLookupMap(PresentationExporter.getLineInfo());
			} catch (Exception e) {
				e.printStackTrace();
				PresentationExporter.setPowerPointReady(false, "translate C: exportTextLineHints");
				settings.addMessage(new EncoderError(null, "PowerPoint application failed to initialize and no text hints get exported.", 2));
			}

			String lineInfoFilePath = null;
			// The line-info path swaps the extension for a suffix: "C:/decks/talk.pptx" becomes
			// "C:/decks/talk_lineInfo.txt". The path must contain a dot, or substring throws and
			// the outer catch handles it.
			String path = settings.getPath();
			if (path != null)
				lineInfoFilePath = path.substring(0, path.lastIndexOf("."))
						+ "_lineInfo.txt";

			if (lineInfoFilePath != null)
				settings.setSourcePath(lineInfoFilePath);
			
			int expectedSlideCount = -1;

			// Skipping is checked again before each stage, and each check only stops further work.
			// Falling out of the nesting reaches the final return null after the finally block.
			if (!settings.isSkipped()) {
				logger.debug("==============================Convert for HTML5=====================================");
				
				int step = 0;
				
				if (!settings.isSkipped()) {
					settings.setNotesFolder(outputFolder.getPath());
					settings.getOutputFolderName();
					// Deflate mode and the imcontent target stay set only while the encoder runs.
					// The same branch resets them right after encoding.
					PresentationExporter.setDeflate(true);

					// The same folder name goes into the template map as imContentFolderName, so
					// the generated pages point at the encoder's output.
					String imContentFolderName = "imcontent-" + settings.getOutputName2();
					String imContentPath = MiscUtils.buildPath(outputFolder,
							null, -1, imContentFolderName);

					PresentationExporter.setTargetDir(imContentPath);
					
					if (!settings.isSkipped()) {
						// The encoder reads or writes "0-imp.txt" inside the imcontent folder and
						// receives the version, user name, key and output file name prepared
						// above.
						result = getEncoder().convert(settings, new File(
								imContentPath, "0-imp.txt"), ProductInfoV5.getVersionString(),
								userName, licenseKey, outputFileName, true, true);
						
						// Setting 101 records the encoder's page count, for anything that reads
						// the settings later.
						settings.setSetting(101, new Integer(getEncoder().getPageCount()));

						// finished is true only for a ValueHolder of 0 or 1. It decides below
						// whether a skipped run deletes its output files.
						boolean finished = ((result instanceof ValueHolder)) &&
                                (((((ValueHolder) result).getValue() == 0)) || ((((ValueHolder) result).getValue() == 1)));
						// The returned value is discarded; the skip state is read again after the
						// pages are written.
						getSkipState().intValue();
						
						if (!settings.isSkipped()) {
							PresentationExporter.setDeflate(false);
							PresentationExporter.setTargetDir(null);
							
							settings.setSetting(6, new Boolean(false));
							
							if (!settings.isSkipped()) {
							  String userDir = System.getProperty("user.dir");
							  File implayersZip = new File(userDir
							  + File.separator + "implayer", "implayer.zip");

							  // The player zip is looked up under the working directory first,
							  // then under an MelrolinForPowerPoint subfolder.
							  if (!implayersZip.exists()) {
							  implayersZip = new File(userDir +
							  File.separator + "MelrolinForPowerPoint" +
							  File.separator + "implayer", "implayer.zip");
							  }

							  //Unzip The implayer from implayer.zip to a directory named,
							  //"implayer" under the outputfolder...
							  File implayerFolder = new File(outputFolder,
							  "implayer"); implayerFolder.mkdir();
							  
							  // Setting 154 must hold a Boolean. In local-file mode only the three
							  // listed entries are unpacked; otherwise the whole archive is.
							  boolean localFile = ((Boolean) settings.getSetting(154)).booleanValue();
							  
							  if (localFile)
								  Unzipper.unzipFiltered(implayersZip, new String[]{ "implayerLocalFile.swf", "templates", "images"}, implayerFolder);
							  else
							      Unzipper.unzip(implayersZip, implayerFolder);

							  if (!settings.isSkipped()) {
								// index.gif and index.png are copied only outside local-file mode,
								// because the filtered unzip does not list them.
								if (!localFile) {
									// Copy index.gif and index.png into the output folder
									FileUtils.copyFileToDirectory(new File(implayerFolder, "index.gif"), outputFolder);
									FileUtils.copyFileToDirectory(new File(implayerFolder, "index.png"), outputFolder);
								}
								
								if (!settings.isSkipped()) {
									// Process the player templates into the output folder
									Configuration cfg = new Configuration();
									// Both unzip branches include "templates", so template loading
									// works in either mode. The folder is deleted once the pages
									// are rendered.
									cfg.setDirectoryForTemplateLoading(new File(implayerFolder, "templates"));
									cfg.setObjectWrapper(new DefaultObjectWrapper());
									Template templateHtml = cfg.getTemplate("index.html.ftl");
									Template tempNoCache = cfg.getTemplate("index.nocache.js.ftl");
									Template tempLocalFilePreview = cfg.getTemplate("ieLocalFileFlashPreview.html.ftl");

									String[] videoFileArray = settings.getFileArray();									
									HashMap<String, Object> map = new HashMap<String, Object>();

									// Setting 153 can point pages at a different player location,
									// defaulting to "implayer/". The local folder is always
									// "implayer/", matching the folder unpacked above.
									String imPlayerFolder = (String) settings.getSetting(153);
									if (imPlayerFolder == null)
										imPlayerFolder = "implayer/";
									
									String imPlayerLocalFolder = "implayer/";
									
									map.put("imPlayerFolder", imPlayerFolder);
									map.put("imPlayerLocalFolder", imPlayerLocalFolder);
									map.put("imTitle", title(settings));
									map.put("imContentFolderName", imContentFolderName);
									// The same control list is supplied twice: with quotes, as in
									// "pause","mode", and without, as in pause,mode.
									map.put("imShowControls", controlsList(settings, true));
									map.put("imShowControlsNoQuotes", controlsList(settings, false));
									// The video keys are added only when the presentation lists
									// media files. The same test guards extras.html, the only page
									// written conditionally.
									if(videoFileArray != null && videoFileArray.length > 0) {
									  map.put("videoNameList", buildVideoNameList(settings, VideoFormat.VIDEO_FORMATS));
									  map.put("pptName", settings.getName());
									  map.put("videoFormatList", VideoFormat.VIDEO_FORMATS);
									  map.put("outputFolderName", settings.asFile().getName());
									}
									
									if (!settings.isSkipped()) {
										// Generate index.html
										FileOutputStream fos = new FileOutputStream(new File(outputFolder, "index.html"));
										// The writer uses the platform default charset. It must be
										// flushed before fos.close(), because closing only the
										// byte stream would drop text still buffered in the
										// writer.
										OutputStreamWriter oswriter = new OutputStreamWriter(fos);
										templateHtml.process(map, oswriter);
										oswriter.flush();
										fos.close();

										// Generate index.nocache.js
										fos = new FileOutputStream(new File(outputFolder, "index.nocache.js"));
										oswriter = new OutputStreamWriter(fos);
										tempNoCache.process(map, oswriter);
										oswriter.flush();
										fos.close();

                                        // Generate ieLocalFileFlashPreview.html
                                        fos = new FileOutputStream(new File(outputFolder, "ieLocalFileFlashPreview.html"));
										oswriter = new OutputStreamWriter(fos);
										tempLocalFilePreview.process(map, oswriter);
										oswriter.flush();
										fos.close();
										
										// Generate extras.html when the presentation has videos
										if(videoFileArray != null && videoFileArray.length > 0) {
											try {
												// A missing extras template raises IOException,
												// which is logged here, so the other pages already
												// written are unaffected.
												Template tempExtras = cfg.getTemplate("extras.html.ftl");
                                     
												fos = new FileOutputStream(new File(outputFolder, "extras.html"));
												oswriter = new OutputStreamWriter(fos);
												tempExtras.process(map, oswriter);
												oswriter.flush();
												fos.close();   
											} catch(IOException e){
												logger.debug("Could not generate video list file because the template could not be found.");
											}
										}
									
										// This deletion must stay after the last getTemplate call,
										// because the templates are loaded from this folder.
										PresentationExporter.deleteDirectory(new File(implayerFolder, "templates"));
									
										if (!settings.isSkipped()) {
											// Zip the output folder, leaving out the temp folder
											boolean isZipOutputFolder = ((Boolean) settings.getSetting(30)).booleanValue();

										  if (isZipOutputFolder) {
											  zipDirectory(outputFolder, tempFolderName(settings));
										  }
										  
										  // A skip state of 1 maps to ValueHolder(0) and 2 to
										  // ValueHolder(1), each adding a skip message. Output
										  // files are deleted only when encoding did not finish.
										  // Any other state keeps the encoder's result.
										  expectedSlideCount = getSkipState().intValue();
										  if (expectedSlideCount == 1) {
											  result = new ValueHolder(0);
										    if (!finished)
										      settings.deleteOutputFiles();
										    settings
										      .addMessage(new EncoderError(null, getString("TRANSLATION_SKIPPED"), 3));
										  } else if (expectedSlideCount == 2) {
											  result = new ValueHolder(1);
										    if (!finished)
										      settings.deleteOutputFiles();
										    settings
										      .addMessage(new EncoderError(null, getString("TRANSLATION_SKIPPED"), 3));
										  } 

										  int masterErrorCount = settings.getMessageCount();
										  int warnings = settings.getWarningCount();
										  int problems = settings.getErrorCount();
										  
										  // In mode 1 the summary uses fixed plural words, and a
										  // warning count takes precedence over a separate problem
										  // line. Both modes add STR_183 only when there are no
										  // messages at all. Messages whose warning and problem
										  // counts are both zero get no summary.
										  switch (getLanguageMode()) {
										  case 1:
										    if (masterErrorCount > 0) {
										      if (warnings > 0) {
										        settings.addMessage(new CodedException(getStep(), null, 
										          getString("STR_196") + warnings + " " + getString("WARNINGS") + (problems > 0 ? 
										          getString("STR_199") + " " + problems + " " + getString("PROBLEMS") : "."), 0));

										        break;
										      }
										      
										      if (problems > 0) {
										        settings.addMessage(new CodedException(getStep(), null, 
										          getString("STR_196") + problems + " " + getString("PROBLEMS") + ".", 
										          0));
										      }
										      break;
											}
											
										    settings.addMessage(new CodedException(getStep(), 
										      null, getString("STR_183"), 
										      0));
										    
										    break;
										  default:
										    if (masterErrorCount > 0) {
										      if (warnings > 0) {
										        // With 2 warnings and 1 problem this yields STR_196
										        // + "2 " + WARNINGS + " and 1 " + PROBLEM + ".". The
										        // " and " and "s" pieces are literal English, not
										        // looked-up strings.
										        settings.addMessage(new CodedException(getStep(), null, 
										          getString("STR_196") + warnings + " " + (warnings > 1 ? getString("WARNINGS") : getString("WARNING")) + (problems > 0 ? " and " + problems + " " + getString("PROBLEM") + (problems > 1 ? "s." : ".") : "."), 0));
										      } else if (problems > 0) {
										        settings.addMessage(new CodedException(getStep(), null, 
										          getString("STR_196") + problems + " " + (problems > 1 ? getString("PROBLEMS") : getString("PROBLEM")) + ".", 
										          0));
										      }
										    } else {
										      settings.addMessage(new CodedException(getStep(), null, 
										        getString("STR_183"), 
										        0));
										    }
										  }
										  // Returning from inside the try still runs the finally
										  // block, which closes the presentation.
										  return result;
										}
									}
								}
							  }
							}
						}
					}
				}
			}
		} catch (Exception conversionException) {
			logger.error("There was an error during conversion or writing of "
					+ conversionSettings.getName());
			logger.debug("Exception stack trace....", conversionException);
			// rethrow throws the InterruptedException itself without wrapping it, so the outer
			// throw keyword is never reached.
			if ((conversionException instanceof InterruptedException)) {
				throw rethrow(conversionException);
			}

			if ((conversionException instanceof IOException)) {
				result = new ValueHolder(4);
			} else if ((conversionException instanceof PojaException)) {
				result = new ValueHolder(5);
			} else {
				// The step number is shifted by one unless it is 0: a failure at step 3 is
				// reported as step 4.
				settings
						.addMessage(new CodedException(getStep() == 0 ? 0
								: getStep() + 1, conversionException,
								getString("STR_200"),
								2));
			}
			return result;
		} finally {
				try {
					// This runs on every exit from the try, including both returns and the
					// rethrow.
					PresentationExporter.closePresentation();
				}catch(Exception e) {
					PresentationExporter.setPowerPointReady(false, "translate E: PresentationExporter.closePresentation()");
					settings.addMessage(new EncoderError(null, "PNG extraction tool failed to be initialized.", 2));
				}
									
				PresentationExporter.closePowerPoint();
		}

		// The conversion was skipped part way through
		return null;
	}
		
	protected String getOutputFileName() {
		// The lookup must not return null, since its length is read next. The default for key 39
		// is "", which is returned unchanged.
		String outputFileName = lookup((Object) ConversionSettings.getSettingKey(39));

		// A name longer than 19 characters loses its last character before ButtonSizes.truncate is
		// applied. A 25-character name reaches truncate with 24.
		if(outputFileName.length() > 19) {
		  outputFileName = outputFileName.substring(0, outputFileName.length()-1);
		  outputFileName = ButtonSizes.truncate(outputFileName);
		}
		
		return outputFileName;
	}
	
	protected final File getOutputFolder(ConversionSettings settings) {
		// The output folder sits beside the presentation file. prepareOutputFolderName has to run
		// before getOutputFolderName reads the name.
		String parentPath = settings.asFile().getParent();
		settings.prepareOutputFolderName();

		return new File(parentPath + File.separator + settings.getOutputFolderName());
	}
	
	static final void collectFiles(File file, Vector collectedFiles) {
		collectFilesInto(file, collectedFiles);
	}
	
	private String tempFolderName(ConversionSettings settings) {
		// Both the temporary folder and zipDirectory's exclusion use this value, so the temporary
		// folder never ends up in the zip.
		return "tmp-" + settings.getOutputName2();
	}
		
	private String controlsList(ConversionSettings settings, boolean returnWithQuotes) {
		// Settings 144 to 149 must be non-null Booleans. The fixed order puts slide (149) before
		// next (148), and "mode" is always last, so no trailing comma remains. Null settings give
		// just "mode".
		String imShowControlsString = ""; 
		String qt = returnWithQuotes ? "\"" : ""; 
		
		if(settings != null) {
			if(((Boolean)settings.getSetting(144)).booleanValue())
				imShowControlsString += qt + "pause" + qt + ",";
		    if(((Boolean)settings.getSetting(145)).booleanValue())
				imShowControlsString += qt + "mute" + qt + ",";
		    if(((Boolean)settings.getSetting(146)).booleanValue())
				imShowControlsString += qt + "first" + qt + ",";
		    if(((Boolean)settings.getSetting(147)).booleanValue())
				imShowControlsString += qt + "previous" + qt + ",";
		    if(((Boolean)settings.getSetting(149)).booleanValue())
				imShowControlsString += qt + "slide" + qt + ",";
		    if(((Boolean)settings.getSetting(148)).booleanValue())
				imShowControlsString += qt + "next" + qt + ",";
		}
		
		imShowControlsString += qt + "mode" + qt;
		
		return imShowControlsString;
	}
	
	private String title(ConversionSettings settings) {
		String trimmedTitle = "";
		try {
			// If the bridge throws, the settings' file name is used as the page title instead.
			trimmedTitle = PresentationExporter.getPresentationTitle();
		}catch(Exception e) {
            // Fall back to the name kept in the settings
            trimmedTitle = settings.getFileName();
		}
		return trimmedTitle;
	}
	
	/**
	 * Adds a file, or a directory recursively, to the given zip stream.
	 * 
	 * @param fileToZip          either a file or directory
	 * @param destinationZipPath the zip stream to write to
	 * @param originDir          the path inside the zip, or "" for the top level
	 * @param addToInfoBar       passed on to the zip helper for every file
	 */
	private static void addFileToZip(File fileToZip,
									 ZipOutputStream destinationZipPath,
									 String originDir, boolean addToInfoBar) throws IOException {
		// A missing file is ignored. A directory at the top level passes its own name as the
		// prefix, and deeper ones extend it with a slash. So implayer/images/a.png is added under
		// the prefix "implayer/images". The top level is recognized by the "" that zipDirectory
		// passes.
		if (fileToZip.exists()) {
			if (fileToZip.isDirectory()) {
				File[] files = fileToZip.listFiles();
				for (int i = 0; i < files.length; i++) {
					File kid = files[i];
					if (originDir == "")
						addFileToZip(kid, destinationZipPath, fileToZip.getName(), addToInfoBar);
					else
						addFileToZip(kid, destinationZipPath, originDir + "/" + fileToZip.getName(), addToInfoBar);
				}
			} else if (originDir == "") {
				MiscUtils.addToZip(destinationZipPath, fileToZip, addToInfoBar);
			} else {
				MiscUtils.addToZipWithPrefix(destinationZipPath, fileToZip, originDir, addToInfoBar);
			}
		}
	}
	
	/**
	 * Zips the contents of the output folder, without compression, into a zip
	 * file next to it, skipping the entry with the given name.
	 */
	private boolean zipDirectory(File outputFolder, String excludeFolderName) {
		// The zip takes the folder's name plus ".zip" and lies in the parent folder, outside the
		// folder being zipped. Entries are stored uncompressed. I/O errors are printed and false
		// is returned.
		boolean zipSuccess = false;
	    try {
	    	if(outputFolder != null && outputFolder.exists() && outputFolder.isDirectory()) {
	    		String zipFileName = outputFolder.getName() + ".zip";
	    		File zipParentFolder = outputFolder.getParentFile();
		    	File zipFile = new File(zipParentFolder, zipFileName);
		    	FileOutputStream fos = new FileOutputStream(zipFile);
		    	
		    	ZipOutputStream zos = new java.util.zip.ZipOutputStream(fos);
		        zos.setLevel( java.util.zip.Deflater.NO_COMPRESSION );
				
				File file = null;
				File[] fileArray = outputFolder.listFiles();
				
				if(fileArray != null) {
					for (int i = 0; i < fileArray.length; i++) {
						file = fileArray[i];
						// Only a top-level entry with exactly this name is skipped; deeper entries
						// with the same name are still zipped.
						if(file != null && !file.getName().equals(excludeFolderName)) {
							if(file.isDirectory()) {
								addFileToZip(file, zos, "", true);
							} else {
								MiscUtils.addToZip(zos, file, true);
							}
						}
					}
				}
				// finish writes the zip's closing records, and it must come before the underlying
				// file stream is closed.
				zos.finish();
				fos.close();
				
				zipSuccess = true;
	    	}
	    } catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    return zipSuccess;
	}
	
	private String[][] buildVideoNameList(ConversionSettings settings, VideoFormat[] videoFormats) {
		// This function will return a two dimensional array.
		// The inner most array will have videoNames for all VideoFormats
		// The outer array will be the videoarray, indexed in the way
		// The inner array is indexed.
		// VideoNameList = [[vid1.mov, vid1.m4v, vid1.f4v], 
		//                  [vid2.mov, vid2.m4v, vid2.f4v]]
		

		// Run through the videos of the presentation and create
		// a videoarray where the videos have the file extension appended based
		// on the VideoFormats array passed in.
		ArrayList<String[]> videoNameList = new ArrayList<String[]>();
		ArrayList<String> videos;
		// The file array must not be null. The only caller checks that it is non-empty before
		// calling.
		String [] mediaFiles = settings.getFileArray();

		for (String movieName : mediaFiles) {
			videos = new ArrayList<String>();
			int posLastPeriod = movieName.lastIndexOf(".");
			// The extension is stripped only when the last period is after the first character.
			// "clip.final.mov" gives "clip.final", while ".mov" is kept whole and gains a second
			// extension.
			String tempName = (posLastPeriod > 0)? movieName.substring(0, posLastPeriod): movieName;

			for (VideoFormat format : videoFormats) {
				videos.add(tempName + "." + format.getExtension().toLowerCase());
			}
			videoNameList.add(videos.toArray(new String[0]));
		}
		
		return videoNameList.toArray(new String[0][]);
	}
	
	/**
	 * Gets the number of slides in the given PowerPoint file
	 * 
	 * @param conversionSettings the conversion settings
	 * @param inputFilePath the path the bridge copies the presentation to
	 * @return the number of slides in the file if successful; otherwise,
	 * <code>-1</code>.
	 */
	protected final int getSlideCount(ConversionSettings conversionSettings, String inputFilePath) {
		// Prepare, open and count each catch their own failure, so -1 comes back if counting
		// fails. The presentation is left open, and closing it is up to the caller.
		int slideCount = -1;
		ConversionSettings settings = conversionSettings;
		try {
			PresentationExporter.prepare(settings.getAbsolutePath(), inputFilePath);
		}catch(Exception e) {
			PresentationExporter.setPowerPointReady(false, "getSlideCount: makePNGCopy");
			settings.addMessage(new EncoderError(null, "Could not copy temp file.", 2));
		}

		try {
			PresentationExporter.openPresentation(settings.getAbsolutePath(), inputFilePath);
		}catch(Exception e) {
			PresentationExporter.setPowerPointReady(false, "getSlideCount: initPopn");
			settings.addMessage(new EncoderError(null, "PowerPoint communication failed to initialize.", 2));
		}
		
		try {
			slideCount = PresentationExporter.getPowerPointSlideCount();
		} catch (Exception e) {
			e.printStackTrace();
			PresentationExporter.setPowerPointReady(false, "getSlideCount: getSlideCount");
			settings.addMessage(new EncoderError(null, "PowerPoint application failed to initialize so the slide count could not be obtained.", 2));
		}
		
		return slideCount;
	}

	/**
	 * Rethrows the given throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast is erased at runtime, so the original throwable propagates unchanged.
		// The RuntimeException return type lets callers write throw rethrow(e).
		throw (T) thrown;
	}
	
	// Default property values
	static
	{
	// Runs once when the class loads. getString is called here, so the message strings must be
	// loadable at that point. Key 116 defaults to "1", which selects the default branch of the
	// encoding-mode switch.
	Properties properties = getDefaultProperties();

	properties.setProperty(ConversionSettings.getSettingKey(0),
	"");
	properties.setProperty(ConversionSettings.getSettingKey(1),
	"untitled.imp");
	properties.setProperty(ConversionSettings.getSettingKey(102), "85");
	properties.setProperty(ConversionSettings.getSettingKey(103), "true");
	properties.setProperty(ConversionSettings.getSettingKey(109), "true");
	properties.setProperty(ConversionSettings.getSettingKey(110), "false");
	properties.setProperty(ConversionSettings.getSettingKey(104), "true");
	properties.setProperty(ConversionSettings.getSettingKey(6), "true");
	properties.setProperty(ConversionSettings.getSettingKey(3), "false");
	properties.setProperty(ConversionSettings.getSettingKey(132), "false");
	properties.setProperty("showpaths", "false"); // Show paths
	properties.setProperty("viewmode", "0"); // Settings view
	properties.setProperty("emailhtml", "false"); // Email HTML
	// document
	properties.setProperty("ftpactive", "true");
	properties
	.setProperty(
			ConversionSettings
			.getSettingKey(37),
			"");
	properties
	.setProperty(
			ConversionSettings
			.getSettingKey(38),
			"");
	properties
	.setProperty(
			ConversionSettings
			.getSettingKey(39),
			"");
	properties.setProperty("logohide", "false"); // Hide Window
	// logo
	properties.setProperty("defaultAccount", "0"); // Default
	                                                    // email
	                                                    // account
	properties.setProperty("defaultSmtpAccount", "0"); // Default
	                                                        // SMTP
	                                                        // account
	properties.setProperty("includehtml", "true"); // Create HTML
	                                                    // document
	properties.setProperty("windowbounds", "0|0|800|560"); // Main
	                                                            // window
	                                                            // bounds
	properties.setProperty("gifcolorlimit", "256"); // GIF color map
	                                                     // limit
	properties.setProperty("gifframerate", "15"); // GIF frame rate
	properties.setProperty(ConversionSettings.getSettingKey(105), "true");
	properties.setProperty("outtarget0", "0|false|0|0");
	properties
	.setProperty(
			"outtarget1",
			"56|false|" + getString("LOW_FRAME_RATE") + "|20");
	properties
	.setProperty(
			"outtarget2",
			"64|true|" + getString("LOW_FRAME_RATE") + "|20");
	properties.setProperty("outtarget3", "128|false|"
			+ getString("MID_FRAME_RATE") + "|15");
	properties.setProperty("outtarget4", "256|false|"
			+ getString("UPPER_FRAME_RATE") + "|10");
	properties.setProperty("outtarget5", "384|false|File|10");
	properties.setProperty(ConversionSettings.getSettingKey(8), "1");
	properties.setProperty(ConversionSettings.getSettingKey(106), "false");
	properties.setProperty(ConversionSettings.getSettingKey(107), "false");
	properties.setProperty(ConversionSettings.getSettingKey(108), "0000EE|CCCCFF|000077|65667F");
	properties.setProperty(ConversionSettings.getSettingKey(111), "false");
	properties.setProperty(ConversionSettings.getSettingKey(112), "false");
	properties.setProperty(ConversionSettings.getSettingKey(113), "false");
	properties.setProperty(ConversionSettings.getSettingKey(114), "false");
	properties.setProperty(ConversionSettings.getSettingKey(115), "FFFFFF");
	properties.setProperty(ConversionSettings.getSettingKey(120), "false");
	properties.setProperty(ConversionSettings.getSettingKey(116), "1"); // Encoding Mode
	properties.setProperty(ConversionSettings.getSettingKey(117), "true");
	properties.setProperty(ConversionSettings.getSettingKey(118), "false");
	properties.setProperty(ConversionSettings.getSettingKey(30), "false"); // ZipOutputFolder
	properties.setProperty(ConversionSettings.getSettingKey(119), "");
	properties.setProperty(ConversionSettings.getSettingKey(29), "false");
	properties.setProperty(ConversionSettings.getSettingKey(26), "true");
	properties.setProperty(ConversionSettings.getSettingKey(31), "false");
	properties.setProperty(ConversionSettings.getSettingKey(129), "0");
	properties.setProperty(ConversionSettings.getSettingKey(130), "false");
	properties.setProperty(ConversionSettings.getSettingKey(131), "false");
	properties.setProperty(ConversionSettings.getSettingKey(135), "false");
	properties.setProperty(ConversionSettings.getSettingKey(136), "false");
	properties.setProperty(ConversionSettings.getSettingKey(137), "false");
	properties.setProperty(ConversionSettings.getSettingKey(138), "false");
	properties.setProperty(ConversionSettings.getSettingKey(133), "true");
	properties.setProperty(ConversionSettings.getSettingKey(134), "true");
	properties.setProperty(ConversionSettings.getSettingKey(144), "true"); //Show control buttons.
	properties.setProperty(ConversionSettings.getSettingKey(145), "true");
	properties.setProperty(ConversionSettings.getSettingKey(146), "true");
	properties.setProperty(ConversionSettings.getSettingKey(147), "true");
	properties.setProperty(ConversionSettings.getSettingKey(148), "true");
	properties.setProperty(ConversionSettings.getSettingKey(149), "true");
	properties.setProperty(ConversionSettings.getSettingKey(150), "true");
	properties.setProperty(ConversionSettings.getSettingKey(151), "true");
	properties.setProperty(ConversionSettings.getSettingKey(139), "-1"); // start slide range 
	properties.setProperty(ConversionSettings.getSettingKey(140), "-1"); // end slide range
	properties.setProperty(ConversionSettings.getSettingKey(152), "true");
	properties.setProperty("writeimptodisk", "false");
	properties.setProperty("autoupdate", "true"); // auto check for updates
	properties.setProperty("lastupdate", "0"); // the last time we checked for an update
	properties.setProperty("showtransfermessage", "true");
	// default log layouts
	properties.setProperty("loglayout", "%5p %d{yyyy-MMM-dd HH:mm:ss} - %m%n");
	properties.setProperty("debugloglayout", "%5p %d{yyyy-MMM-dd HH:mm:ss} - [%-5.5L]%-50.50C - %m%n");
	// default preview address
	properties.setProperty("previewaddress", "localhost");

	// The declarations below have no initializers, so these assignments stand. Adding an
	// initializer there would overwrite them, because static initializers run in text order.
	basePath = "/com/melrolin/bb/";
	coreFileName = "ImpCore.cod";
	}

	private static String basePath;
	private static String coreFileName;
}
