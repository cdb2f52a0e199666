/*
 * Converts one presentation item and then writes each output package that the item's attributes
 * select. processFile adjusts the item's options for the chosen output format and runs the
 * converter. When the conversion leaves the state at 0 and yields a Dimension with at least one
 * slide, it caches the converted film bytes on the item and calls writeOutputs. writeOutputs
 * dispatches on attribute 116 to the .imp.jar, classic .imp, .cod/.alx, web-asset and MIDP 2.0
 * writers, then to the optional ipk, zip and SCORM writers. Most writers share the film through
 * pi.getData() and regenerate it with cacheBytes when it is null. Several of them also record a
 * jar name in attribute 7 and a byte count in attribute 125.
 */
package com.melrolin.poja;

import java.awt.Color;
import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

import com.melrolin.blackberry.CodResource;
import com.melrolin.blackberry.InstallPageBuilder;
import com.melrolin.blackberry.LoaderXmlReader;
import com.melrolin.blackberry.LoaderXmlWriter;
import com.melrolin.blackberry.ManifestBuilder;
import com.melrolin.common.FileUtils;
import com.melrolin.common.PlatformUtil;
import com.melrolin.common.ScormManifests;
import com.melrolin.midp20.JadDescriptor;
import com.melrolin.midp20.WmlPage;
import com.melrolin.misc.Encoder;
import com.melrolin.misc.FileByteStream;
import com.melrolin.misc.FilmWriterBase;
import com.melrolin.misc.PackageBuilder;
import com.melrolin.ui.DefaultResources;
import com.melrolin.ui.EncodeError;
import com.melrolin.ui.ProjectFile;
import com.melrolin.ui.ResultWriter;
import com.melrolin.ui.TypedValue;
import com.melrolin.ui.ControllerFrame;
import com.melrolin.util.GeneralUtils;
import com.melrolin.util.JarUtil;
import com.melrolin.util.ZipUtils;
import com.melrolin.util.ipk.IpkException;
import com.melrolin.util.ipk.IpkWriter;

/**
 * Creates self-playing packages in the selected output formats, and optionally
 * HTML files, from converted presentation items.
 */
public class ImpExporter extends ApplicationBase {
  
  private static final Logger LOG = Logger.getLogger(ImpExporter.class);
  /**
   * Classpath folder and file name that writeBbPackage joins into one resource path, giving
   * "/com/melrolin/bb/ImpCore.cod", to load the core .cod bytes shipped with the application.
   */
  private static String bundleBasePath;
  private static String coreFileName;
  /**
   * Replaced with a new listener bound to the progress controller on every writeMidp20Package
   * call, and handed to the Encoder there.
   */
  private ConversionProgressListener progressListener;

	static {
	  // Runs once when the class loads, before any instance exists, so the defaults below are in
	  // the preferences before the constructor builds the main frame. Keys are either attribute
	  // names looked up by index on PresentationItem or ProjectFile, or plain string keys.
	  bundleBasePath        = "/com/melrolin/bb/";
		coreFileName          = "ImpCore.cod";
		// Each setProperty below replaces any value already stored under that key in the returned
		// Properties. All values are strings, and readers parse them back: processFile, for
		// example, reads the value for ProjectFile attribute 39 through fetch.
		Properties prefs = getPreferences();
		prefs.setProperty( PresentationItem.getAttributeName(0),                                          ""          );
		prefs.setProperty( PresentationItem.getAttributeName(1),                                          "untitled.imp" );
		prefs.setProperty( PresentationItem.getAttributeName(102),                                        "70"        );
		prefs.setProperty( PresentationItem.getAttributeName(103),                                        "true"      );
		prefs.setProperty( PresentationItem.getAttributeName(109),                                        "true"      );
		prefs.setProperty( PresentationItem.getAttributeName(110),                                        "false"     );
		prefs.setProperty( PresentationItem.getAttributeName(104),                                        "true"      );
		prefs.setProperty( PresentationItem.getAttributeName(6),                                          "true"      );
		prefs.setProperty( PresentationItem.getAttributeName(3),                                          "false"     );
		prefs.setProperty( PresentationItem.getAttributeName(132),                                        "false"     );
		prefs.setProperty( "showpaths",                                                                   "false"     );
		prefs.setProperty( "viewmode",                                                                    ""+0        );
		prefs.setProperty( "emailhtml",                                                                   "false"     );
		prefs.setProperty( "ftpactive",                                                                   "true"      );
		prefs.setProperty( ProjectFile.getAttributeName(37),                                              ""          );
		prefs.setProperty( ProjectFile.getAttributeName(38),                                              ""          );
		prefs.setProperty( ProjectFile.getAttributeName(39),                                              ""          );
		prefs.setProperty( "logohide",                                                                    "false"     );
		prefs.setProperty( "defaultAccount",                                                              "0"         );
		prefs.setProperty( "defaultSmtpAccount",                                                          "0"         );
		prefs.setProperty( "includehtml",                                                                 "true"      );
		// Four pipe-separated integers, stored as one string.
		prefs.setProperty( "windowbounds",                                                                "0|0|550|560" );
		prefs.setProperty( "gifcolorlimit",                                                               "256");
		prefs.setProperty( "gifframerate",                                                                "15");
		prefs.setProperty( PresentationItem.getAttributeName(105),                                        "true"      );
		// Each output target is four pipe-separated fields: a number, a boolean flag, a label and
		// another number. The labels of targets 1 to 4 come from the message bundle at class-load
		// time, and target 5 uses the literal "File".
		prefs.setProperty( "outtarget0",                                                                  "0|false|0|0");
    prefs.setProperty( "outtarget1",                                                                  "56|false|"+ApplicationBase.getMessage("LOW_FRAME_RATE")+"|20");
    prefs.setProperty( "outtarget2",                                                                  "64|true|"+ApplicationBase.getMessage("LOW_FRAME_RATE")+"|20");
    prefs.setProperty( "outtarget3",                                                                  "128|false|"+ApplicationBase.getMessage("MID_FRAME_RATE")+"|15");
    prefs.setProperty( "outtarget4",                                                                  "256|false|"+ApplicationBase.getMessage("UPPER_FRAME_RATE") + "|10");
    prefs.setProperty( "outtarget5",                                                                  "384|false|File|10");
    prefs.setProperty( PresentationItem.getAttributeName(8),                                          "1"         );
    prefs.setProperty( PresentationItem.getAttributeName(106),                                        "false"     );
    prefs.setProperty( PresentationItem.getAttributeName(107),                                        "false"     );
    // Four six-digit hexadecimal values joined by '|'.
    prefs.setProperty( PresentationItem.getAttributeName(108),                                        "0000EE|CCCCFF|000077|65667F");
		prefs.setProperty( PresentationItem.getAttributeName(111),                                        "false"     );
		prefs.setProperty( PresentationItem.getAttributeName(112),                                        "false"     );
		prefs.setProperty( PresentationItem.getAttributeName(113),                                        "false"     );
		prefs.setProperty( PresentationItem.getAttributeName(114),                                        "false"     );
    prefs.setProperty( PresentationItem.getAttributeName(115),                                        "FFFFFF"    );
    prefs.setProperty( PresentationItem.getAttributeName(120),                                        "false"     );
		prefs.setProperty( PresentationItem.getAttributeName(116),                                        "1"         );
		prefs.setProperty( PresentationItem.getAttributeName(117),                                        "true"      );
		prefs.setProperty( PresentationItem.getAttributeName(118),                                        "false"     );
		prefs.setProperty( PresentationItem.getAttributeName(30),                                         "false"     );
		prefs.setProperty( PresentationItem.getAttributeName(119),                                        ""          );
		prefs.setProperty( PresentationItem.getAttributeName(29),                                         "false"     );
		prefs.setProperty( PresentationItem.getAttributeName(26),                                         "true"      );
		prefs.setProperty( PresentationItem.getAttributeName(31),                                         "false"     );
		prefs.setProperty( PresentationItem.getAttributeName(129),                                        "0"         );
		prefs.setProperty( PresentationItem.getAttributeName(130),                                        "false"     );
    prefs.setProperty( PresentationItem.getAttributeName(131),                                        "false"     );
    prefs.setProperty( PresentationItem.getAttributeName(133),                                        "true"      );
    prefs.setProperty( PresentationItem.getAttributeName(134),                                        "true"      );
    prefs.setProperty( "writeimptodisk",                                                              "false"     );
    prefs.setProperty( "autoupdate",                                                                  "true"      );
    prefs.setProperty( "lastupdate",                                                                  "0"         );
    prefs.setProperty( "showtransfermessage",                                                         "true"      );
		// log4j pattern layouts: level padded to 5, date, then message and newline. The debug
		// layout also inserts the caller location and the class name, each truncated or padded to
		// a fixed width.
		prefs.setProperty( "loglayout", 																														"%5p %d{yyyy-MMM-dd HH:mm:ss} - %m%n"   );
		prefs.setProperty( "debugloglayout",																													"%5p %d{yyyy-MMM-dd HH:mm:ss} - [%-5.5L]%-50.50C - %m%n"   );
	}


	/**
	 * The main frame receives this instance and is installed as the application window, so the
	 * frame exists before any file is processed.
	 */
	public ImpExporter() {
    setWindow( (ControllerFrame) new MainFrame(this) );
		setCountTokens(false);
	}



	/**
	 * The system look and feel is set first, so every Swing component built during startup,
	 * including the frame made in the constructor, uses it. Argument handling and startup are then
	 * left to configureAndStart.
	 */
	public static void main (String[] args) {
		FileUtils.setSystemLookAndFeel();
		ApplicationBase.configureAndStart(args, new ImpExporter());
	}



	/**
	 * Converts the given item and writes all the output packages selected for it.
	 */
  @Override
  public final Object processFile (ProjectFile pf) {
		// The cast throws ClassCastException if the project file is not a PresentationItem; item
		// and pf are the same object used through two types.
		PresentationItem item = (PresentationItem)pf;
		String  title   = getLoader().getTitle();
		String  vendor  = getLoader().getVendor();
    // The serial comes from the preference named by ProjectFile attribute 39. A value longer than
    // 19 characters loses its last character, and the remainder goes through FileUtils.rot13; for
    // example, a 20-character value passes its first 19 characters.
    String  sn      = fetch((Object) ProjectFile.getAttributeName(39));
    if( sn.length() > 19 ) {
      sn = FileUtils.rot13(sn.substring(0,sn.length()-1));
    }
		// Title and vendor from the loader may be null; they reach the converter and the bundle
		// exporter as empty strings instead.
		title =  (title  == null)  ? "" : title;
		vendor = (vendor == null)  ? "" : vendor;
		sn =     (sn   == null)    ? "" : sn;
		// State 0 means no skip or abort so far; the converter or writers may change it, and it is
		// read again after conversion and after output writing.
		setState(0);
		Object returnObj = null;
		// Adjust the item options to the target device.
		int outputFormat = ((Integer)item.getAttribute(116)).intValue();
	  // Format 2 forces attribute 8 to 0 and turns off 110, 109, 105, 6 (the HTML flag in
	  // writeOutputs) and 111. Format 3 does the same but turns off 130 (the web-asset flag)
	  // instead of 111. Any other format resets 129 (the landscape target index used for MIDP
	  // output) to 0 and turns off 133 and 134. These changes persist on the item.
	  if( outputFormat == 2 ) {
	    item.setAttribute( 8,   new Integer(0) );
	    item.setAttribute( 110, Boolean.FALSE );
	    item.setAttribute( 109, Boolean.FALSE );
	    item.setAttribute( 105, Boolean.FALSE );
	    item.setAttribute( 6,   Boolean.FALSE );
	    item.setAttribute( 111, Boolean.FALSE );
	  } else if( outputFormat == 3 ) {
			item.setAttribute( 8,   new Integer(0) );
	    item.setAttribute( 110, Boolean.FALSE );
	    item.setAttribute( 109, Boolean.FALSE );
	    item.setAttribute( 105, Boolean.FALSE );
	    item.setAttribute( 130, Boolean.FALSE );
	    item.setAttribute( 6,   Boolean.FALSE );
	  } else {
	    item.setAttribute( 129, new Integer(0) );
	    item.setAttribute( 133, Boolean.FALSE );
	    item.setAttribute( 134, Boolean.FALSE );
	  }
    try {
			// This is the main conversion task.
			getProgressController().setStage(1);
			// The result's type encodes the outcome: a Dimension carries the film size, while a
			// TypedValue of 0 or 1 marks an outcome whose output files must not be deleted below.
			returnObj = getHelper().convert(item, ProductInfo.getFullVersion(), title, vendor, sn, false);
			// The slide count is stored whatever the outcome, including when conversion returned
			// no Dimension.
			item.setAttribute(101, new Integer(getHelper().getSlideCount()) );
			// True only for a TypedValue holding 0 or 1; null, a Dimension or any other value
			// leaves it false.
			boolean errorExemptSet = ((returnObj instanceof TypedValue) &&
					((((TypedValue)returnObj).getValue() == 0) ||
					 (((TypedValue)returnObj).getValue() == 1))) ? true : false;
			// Bundle export and output writing happen only if nothing set the state to skip or
			// abort during conversion.
			if( getState().intValue() == 0 ) {
				// Stream info is shown only when attribute 105 is on and the file is non-empty;
				// formats 2 and 3 turned 105 off above, so they never reach this.
				if( ((Boolean)item.getAttribute(105)).booleanValue() && (pf.getLength() > 0) ) {
					getProgressController().getBar().setMode(0);
					((ProgressFrame)getProgressController().getBar()).updateStreamInfo(item.getTrackSet());
				}
        // Call the appender to add the translated file to the bundle.
        getAppender().exportBundle(pf, title, vendor, sn, getLoader().getCode());
        // Attribute 7 gets the default player jar name (all three flags false) here, before
        // writeOutputs runs; writeOutputs overwrites it again when it finishes.
        pf.setAttribute(7,  buildJarNameFor((PresentationItem)pf, false, false, false) );
        // set width / height if available
        if( returnObj instanceof Dimension ) {
          // Width goes to attribute 4 and height to attribute 5, so a 320x240 result stores 320
          // and 240.
          Dimension theDim = (Dimension)returnObj;
          item.setAttribute(4, new Integer(theDim.width) );
          item.setAttribute(5, new Integer(theDim.height) );
        }
        // Write the remaining output files (html, etc.).
				if( (getHelper().getSlideCount() > 0) && (returnObj instanceof Dimension) ) {
					// the film of this conversion, not one an earlier conversion of the item cached
					cacheBytes(item);
					// Every writer that reads pi.getData() regenerates the bytes only when they
					// are null, so this call must follow cacheBytes or writers could package bytes
					// cached by an earlier conversion.
					writeOutputs(item);
				}
			}
			// The state is re-read because output writing can also change it. State 1 turns the
			// result into TypedValue 0 and state 2 into TypedValue 1. Both record a level-3
			// TRANSLATION_SKIPPED track, and both delete the item's outputs unless the converter's
			// own result was exempt.
			int state = getState().intValue();
			if( state == 1 ) {
				returnObj = new TypedValue( 0 );
				if( !errorExemptSet ) {
					item.deleteOutputFiles();
				}
				item.addTrack( new EncodeError( null, getMessage("TRANSLATION_SKIPPED"), 3 ) );
			} else if( state == 2 ) {
				returnObj = new TypedValue( 1 );
				if( !errorExemptSet ) {
					item.deleteOutputFiles();
				}
				item.addTrack( new EncodeError( null, getMessage("TRANSLATION_SKIPPED"), 3 ) );
			}
      // Summarise warnings and problems
	    int numTracks   = item.getTrackCount();
			// These counts feed the summary message below; a summary is always added, either
			// counts or STR_183 when the item has no tracks.
			int numVideos   = item.getVideoCount();
	    int numAudios   = item.getAudioCount();
			// With a resource count of 1, the plural words are used regardless of the counts. For
			// any other count, singular or plural is chosen per number. Example: 3 videos and no
			// audios in case 1 give STR_196, "3 ", WARNINGS and ".". One video and two audios in
			// the default case give STR_196, "1 ", WARNING, then " and 2", PROBLEM and "s.".
			switch( getResourceCount() ) {
				case 1:
					if( numTracks > 0 ) {
						if( numVideos > 0 ) {

							item.addTrack( new ConversionException( getDebugLevel(), null,
                getMessage("STR_196") + numVideos + " " + getMessage("WARNINGS") +
								((numAudios > 0) ? getMessage("STR_199") + " " + numAudios + " " + getMessage("PROBLEMS") : "."), 0 ) );
						} else {
							if( numAudios > 0 ) {
								item.addTrack( new ConversionException( getDebugLevel(), null,
                  getMessage("STR_196") + numAudios + " " + getMessage("PROBLEMS") + ".", 0) );
							}
						}
					} else {
						// Reached when the item has no tracks at all, meaning nothing was reported
						// during conversion.
						item.addTrack( new ConversionException( getDebugLevel(), null,
              getMessage("STR_183"), 0));
					}
					break;
				default:
					// Tracks that exist with zero videos and zero audios add no summary in either
					// case.
					if( numTracks > 0 ) {
						if( numVideos > 0 ) {
							item.addTrack( new ConversionException( getDebugLevel(), null, getMessage("STR_196") +
                numVideos + " " + ((numVideos > 1) ? getMessage("WARNINGS") : getMessage("WARNING" ))
  						+ ((numAudios > 0) ? " and " + numAudios + getMessage("PROBLEM") + ((numAudios > 1) ? "s." : ".") : "."), 0 ));
						} else {
							if( numAudios > 0 ) {
								item.addTrack( new ConversionException( getDebugLevel(), null,
                  getMessage("STR_196") + numAudios + " " + ((numAudios > 1) ? getMessage("PROBLEMS") : getMessage("PROBLEM" )) + ".", 0 ) );
							}
						}
					} else {
						item.addTrack( new ConversionException( getDebugLevel(), null,
              getMessage("STR_183"), 0));
					}
			}
    } catch (Exception ex) {
      // Any exception from conversion or writing lands here. Only the name is logged at error
      // level; the stack trace goes to debug.
      LOG.error("There was an error during conversion or writing of " +  pf.getName());
      LOG.debug("Exception stack trace....",ex);
			// An interrupt is rethrown unchecked, so it leaves processFile immediately and skips
			// the progress reset and helper clearing below.
			if( ex instanceof InterruptedException ) {
				throw sneakyThrow(ex);
			} else if( ex instanceof IOException ) {
				// IOException maps to TypedValue 4 and ConversionAbortedException to TypedValue 5.
				// Any other exception keeps the result of convert, or null if convert itself
				// threw, and records a level-2 track. That track's debug level stays 0 when
				// debugging is off and is raised by one otherwise.
				returnObj = new TypedValue( 4 );
			} else if( ex instanceof ConversionAbortedException ) {
				returnObj = new TypedValue( 5 );
			} else {
				item.addTrack( new ConversionException( (getDebugLevel() == 0) ?
                        0 : getDebugLevel()+1,
                       ex, getMessage("STR_200"), 2));
			}
		}
		// Reached after normal completion and after every handled exception, so the bar is
		// finished and reset for the next item.
		getProgressController().onFinish();
		getProgressController().resetBar();
		// Drops the reference held in the inherited helper field, so this conversion's converter
		// is not kept once the item is done.
		helper = null;
		return returnObj;
	}



	/**
	 * Calls methods to write data to the file system for the various output formats that the
	 * user has selected.  Also handles HTML files.
	 * @param  pi  A reference to the PresentationItem object whose data is to be written to the file system.
	 */
	private void writeOutputs (PresentationItem pi) {
		// Output format and the package flags are read from the item after processFile has
		// adjusted them for the format.
		int     outputFormat      = ((Integer)pi.getAttribute(116)).intValue();
    boolean writeImp          = ((Boolean)pi.getAttribute(118)).booleanValue();
		boolean writeZip          = ((Boolean)pi.getAttribute(30)).booleanValue();
		boolean writeScorm        = ((Boolean)pi.getAttribute(29)).booleanValue();
    boolean writeHtml         = ((Boolean)pi.getAttribute(6)).booleanValue();
    boolean buildWebForBB     = ((Boolean)pi.getAttribute(130)).booleanValue();
    boolean exportMidp20      = ((Boolean)pi.getAttribute(131)).booleanValue();
		File    jarFile           = getPlayerJar();
		// With useSystemLoader set, the player jar counts as present without checking the disk, so
		// every jar-dependent writer below runs.
		boolean jarFileExists     = useSystemLoader ? true : jarFile.exists();
		// HTML is written only when requested, the jar is present and the format is not 2. A
		// missing jar is recorded as a level-1 error for any format except 2; format 2 records
		// nothing here.
		if( writeHtml && jarFileExists && outputFormat != 2 ) {
		  // Write out the HTML.
		  pi.getPreviewPanel().writeHtmlFile((ProjectFile)pi);
		} else if( !jarFileExists && (outputFormat != 2) ) {
			// The player jar is missing, make a note of it.
			String reason = getLabel("APPLET_FILE_NOT_FOUND") + " " + jarFile.getPath();
			pi.addTrack( new EncodeError( null, reason, 1 ) );
		}
		// Format 1 writes the playable jar over the item's own file. Format 2 writes the classic
		// .imp only when the "writeimptodisk" preference is true, then the .cod/.alx files, then
		// optional web assets and MIDP 2.0 output. Every other format writes the classic .imp.
		switch( outputFormat ) {
			case 1:
        // Write .imp.jar file.
				writeImpJar(pi);
				// The imp jar is written even when the player jar is missing; the missing jar is
				// only recorded afterwards.
				if( !jarFileExists ) {
					String reason = getMessage("SELFPLAY_JAR_WRITE_ERROR");
					pi.addTrack( new EncodeError( null, reason, 1 ) );
				}
				break;
      case 2:
				// Boolean(String) yields true only for "true" in any letter case; null or any
				// other text leaves the disk copy unwritten.
				if( new Boolean(fetch((Object) "writeimptodisk")).booleanValue() ) {
					// Write normal imp file to the disk
					writeClassicImp(pi);
				}
        try {
          // Write .cod + .alx files
          writeBbPackage(pi);
        } catch (IOException e) {
          // A failure here is only logged, and the web-asset and MIDP steps still run.
          logException(e);
        }
        // writeWebAssets reads the .alx file that writeBbPackage just wrote beside the item, so it
        // must run after that call.
        if( buildWebForBB ) {
          writeWebAssets(pi);
        }
        if( exportMidp20 ) {
          writeMidp20Package(pi);
        }
        break;
      default:
        // Write normal imp file
				writeClassicImp(pi);
    }
    // The ipk, zip and SCORM packages each need the player jar. When the jar is missing, each
    // package that was requested records its own level-1 message instead of being written.
    if( writeImp ) {
			if( jarFileExists ) {
				writeJarPackage(pi);
			} else {
				String reason = ApplicationBase.getMessage("IPK_WRITE_ERROR");
				pi.addTrack(new EncodeError( null, reason, 1 ) );
			}
		}
    if( writeZip ) {
			if( jarFileExists ) {
				writeZipPackage(pi);
			} else {
				String reason = ApplicationBase.getMessage("ZIP_WRITE_ERROR");
				pi.addTrack(new EncodeError( null, reason, 1 ) );
			}
		}
    if( writeScorm ) {
			if( jarFileExists ) {
				writeScormPackage(pi);
			} else {
				String reason = ApplicationBase.getMessage("SCORM_WRITE_ERROR");
				pi.addTrack(new EncodeError( null, reason, 1 ) );
			}
		}
		// Resets attribute 7 to the default jar name, replacing the name that writeScormPackage
		// stored with its second flag set.
		pi.setAttribute(7, buildJarNameFor(pi, false, false, false) );
	}



  /**
   * Serializes the converter's current output into memory and stores it as the item's data. On
   * IOException the data keeps its previous value, which may be null, so the callers' null checks
   * still apply. Closing a ByteArrayOutputStream has no effect, so the bytes stay valid after
   * close.
   */
  private void cacheBytes(PresentationItem pi) {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      getHelper().writeTo(out);
      pi.setData(out.toByteArray());
      out.close();
    } catch (IOException e) {
      // just ignore and the data isn't set
    }
  }



  /**
   * Builds a web install folder from the .alx that writeBbPackage wrote. It copies the .cod bytes
   * into the folder, unpacking them when the .cod is a zip, then writes a jad manifest and an
   * install page listing that jad.
   */
  private void writeWebAssets(PresentationItem pi) {

    // Retrieve properties from the .alx file written for the item
    String srcName = pi.getImpBase();
    String inDir = pi.asFile().getParent();
    // Same directory and base name that writeBbPackage uses when it writes the .alx, so both
    // methods refer to one file.
    File alxFile = new File(inDir + File.separator + srcName + ".alx");

    LoaderXmlReader reader = new LoaderXmlReader(alxFile);

    String appId = reader.getAppId();
    String appName = reader.getName();
    String vendor = reader.getVendor();

    // The folder is named after the application name read from the .alx. mkdir creates only this
    // last level; its parent is the item's directory.
    File outDir = new File(inDir + File.separator + appName + "-webassets//");
    if (!outDir.exists()) {
      outDir.mkdir();
    }


    // Read cod files from alx
    String codNames = (String) reader.getFiles().get(0);
    // The jad name defaults to the application id. For format 2 it is the application name turned
    // into a Java identifier.
    String jadName = appId;
    if (((Integer)pi.getAttribute(116)).intValue() == 2)
      jadName = GeneralUtils.toJavaIdentifier(appName);


    byte[] data;
    ManifestBuilder b = new ManifestBuilder(jadName, appName, vendor);

    File codFile = new File(alxFile.getParent(), codNames);

    ArrayList filenames = new ArrayList();
    List filedata = new ArrayList();

    try {
      // For a zipped .cod, readZipEntries fills filenames and returns the matching bytes, so index
      // i of both lists is the same entry. A plain .cod becomes a one-element pair of lists.
      if (ZipUtils.isZipFile(codFile)) {
        filedata = ZipUtils.readZipEntries(new ZipFile(codFile), filenames);
      } else {
        filenames.add(codNames);
        FileInputStream fis = new FileInputStream(new File(alxFile.getParent(), codNames));
        // available() is used as the full length of the file here, and a single read fills the
        // array.
        byte[] cod = new byte[fis.available()];
        fis.read(cod);
        fis.close();
        filedata.add(cod);
      }

      // Each name/bytes pair is written flat into the web-assets folder under its entry name.
      for (int i = 0; i < filenames.size(); i++) {
        File current = new File(outDir, (String) filenames.get(i));
        FileOutputStream fos = new FileOutputStream(current);
        fos.write((byte[]) filedata.get(i));
        fos.flush();
        fos.close();
      }
    } catch (IOException e) {
      logException(e);
    }

    Vector jadData = new Vector();
    Vector jadFilenames = new Vector();

    // Build jad,wml given one or more codNames and alx properties

    String jad = b.buildManifest(filenames, filedata);
    jadData.add(jad.getBytes());
    // The final jad file name comes from the ManifestBuilder, and the same list of names feeds the
    // install page.
    jadFilenames.add(b.jadName(jadName + ".jad"));

    data = InstallPageBuilder.buildInstallPage((List) jadFilenames, appName);
    String wmlFilename = InstallPageBuilder.wmlFileName(appName);

    try {
      // Save the jad, wml
      for (int i = 0; i < jadFilenames.size(); i++) {
        // jadData and jadFilenames are index-aligned, one jad each.
        File current = new File(outDir, (String) jadFilenames.get(i));
        FileOutputStream fos = new FileOutputStream(current);
        fos.write((byte[]) jadData.get(i));
        fos.flush();
        fos.close();
      }
      File current = new File(outDir, wmlFilename);
      FileOutputStream fos = new FileOutputStream(current);
      fos.write(data);
      fos.flush();
      fos.close();

    } catch (IOException e) {
      logException(e);
    }

  }



	/**
	 * Writes the .cod files and a matching .alx beside the item. The core .cod and an image
	 * resource are loaded from the classpath; a missing resource surfaces in readStreamFully,
	 * outside the inner try.
	 */
	private void writeBbPackage(PresentationItem pi) throws IOException {
		String  srcName = pi.getImpBase();
    String  outDir  = pi.asFile().getParent();
    // One Java-identifier form of the base name is used for the resource patch, the .cod files and
    // the .alx file entry, so all three agree.
    String  codName = GeneralUtils.toJavaIdentifier(srcName);
    byte[] core = GeneralUtils.readStreamFully(getClass().getResourceAsStream(bundleBasePath + coreFileName));
    byte[] imageResourceBytes = GeneralUtils.readStreamFully( getClass().getResourceAsStream(CodResource.getResourcePath()) );
    CodResource res = new CodResource(imageResourceBytes);
    // The image resource is patched with the cod name before its bytes are taken, so the written
    // resource carries that name.
    res.patchName(codName);
    byte[] imageResource = res.getData();
    try {
      // Open the imp byte stream
      byte[] impArray = pi.getData();
      // Falls back to regenerating the film when nothing is cached yet.
      if( impArray == null ) {
        cacheBytes(pi);
        impArray = pi.getData();
      }
      // The buffer is two bytes longer than the film, and arraycopy fills all but those two. A
      // 1000-byte film gives a 1002-byte buffer with 'Z' at index 1000 and 'z' at index 1001.
      byte[] impBytes = new byte[impArray.length+2];
      System.arraycopy(impArray, 0, impBytes, 0, impBytes.length-2);

      // Append the two trailing bytes 'Z' 'z'.
      impBytes[impBytes.length-2] = (int)'Z';
      impBytes[impBytes.length-1] = (int)'z';
      // Attribute 125 records the padded length, two more than the film itself.
      pi.setAttribute(125, new Long(impBytes.length) );
      ByteArrayInputStream tempImp = new ByteArrayInputStream( impBytes );
      // Segments are read from the padded bytes, so the trailing marker ends up in the last
      // segment written.
      Vector segments = PackageBuilder.loadCodSegments(tempImp, codName, srcName);
      String codExt = ProductInfo.getExtensionFor(4);
      // The .cod files go into the item's directory and share the core and patched image resource
      // bytes.
      PackageBuilder.writeCodFiles(outDir+File.separator, codName, segments, core, imageResource );
      tempImp.close();
      InputStream midiStream = null;
      // add .alx file
      LoaderXmlWriter aLoader = new LoaderXmlWriter();
      aLoader.setName(pi.getImpBase());
      aLoader.setAppId(pi.getImpBase());
      aLoader.setDescription("");
      aLoader.addFile(codName + codExt);
		  aLoader.writeTo(new File (outDir+File.separator+srcName+".alx"));
    } catch (FileNotFoundException ex) {
      logException(ex);
    } catch (IOException ex) {
      logException(ex);
    }
	}



  private void writeMidp20Package(PresentationItem pi) {
    // The film is re-serialized from the converter, not taken from the cached bytes, and this call
    // sets attribute 125 to the item file's length on disk.
    InputStream impis = openImpStream(pi);
    getProgressController().setStage(5);
		// A fresh listener per package ties the encoder's progress to stage 5 of the current
		// controller.
		progressListener = new ConversionProgressListener( getProgressController() );
    String impName = pi.getImpBase();
    String outDir  = pi.asFile().getParent();
    try {
      FilmWriterBase  fw = new FilmWriterBase();
      fw.setInput(impis);
      Encoder  encoder = new Encoder(progressListener);
      // The film is re-encoded with fixed parameters. Only the landscape flag varies, taken from
      // the PojaOutputTarget built from attribute 129, which processFile reset to 0 for formats
      // other than 2 and 3.
      FileByteStream impbuf = encoder.encode(fw, null, 176, 220,
                                             16, false, true, true,
                                             PojaOutputTarget.create(((Integer)pi.getAttribute(129)).intValue()).isLandscape(), true);
      byte[] impBytes = impbuf.toByteArray();
      impbuf.close();
      ByteArrayInputStream impStream = new ByteArrayInputStream(impBytes);
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      Vector imvBytes = new Vector();
      // Movies larger than 64 KB are split into 64 KB chunks,
      // each of which is stored as its own .imv entry in the jar.
      if (impBytes.length > 65536) {
      byte[] theBuf = new byte[1024];
      int framesize = 0, chunkCount = 0, read = 0;

        while (true) {
        read = impStream.read(theBuf);
        if (read == -1) break;
        buf.write(theBuf, 0, read);
        framesize += read;
        if (framesize >= 65536) {
          buf.close();
          imvBytes.add(buf.toByteArray());
          chunkCount++;
          buf.reset();
          framesize = 0;
        }
      }
      buf.close();
      imvBytes.add(buf.toByteArray());
      chunkCount++;
      buf.close();
      impStream.close();
      } else {
        imvBytes.add(impBytes);
      }
          impis.close();
		String midletBundleClass_midp20 = "com.melrolin.midp200.MelrolinMidlet"; // The midlet class, not its display name.


			// The MIDlet display name is the base name plus "-midp20", sanitized for use as a file
			// name.
			String midpDisplayName = GeneralUtils.sanitizeFileName( pi.getImpBase() + "-midp20" );
		String jarName = GeneralUtils.toMidpJarName(impName);

			// The jad and wml names are both derived from the jar name, so the three files pair up
			// by name in the output directory.
			String jadName = JadDescriptor.jadFileName(jarName);
			String wmlName = WmlPage.wmlFileName(jarName);

			// The bundled template jar is first saved under the output jar name and then read back
			// as the source for the rebuilt archive.
			InputStream in = (new PackageBuilder()).getClass().getResourceAsStream
                      ("/com/melrolin/midp20/com_melrolin_midp200.jar");
			File jarFile = new File(outDir,jarName);
			GeneralUtils.saveStreamToFile( in, jarFile.getAbsolutePath() );
			in.close();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Entries with these seven names are left out of the copy, so the template's own movie
			// entries are replaced by the new chunks. Chunk 0 is written as default.imv, and chunk
			// i as "default" + i + ".imv", so chunk 2 becomes default2.imv.
			String[] chunks = new String[] { "default.imv", "default1.imv", "default2.imv",
			                                 "default3.imv", "default4.imv", "default5.imv",
			                                 "default6.imv" };
			JarOutputStream jarStream = new JarOutputStream(baos);
			JarUtil.copyJarExcluding(jarFile, chunks, jarStream);
			for (int i = 0; i < imvBytes.size(); i++) {
				ByteArrayInputStream bais = new ByteArrayInputStream((byte[])imvBytes.get(i));
				String imvFileName = "";
				if (i == 0)
					imvFileName = "default.imv";
				else
					imvFileName = "default" + i + ".imv";
				JarUtil.writeEntry(bais, jarStream, imvFileName);
			}
			// The MIDlet manifest is written after the movie entries, naming the class below and
			// the display name.
			JarUtil.writeMidletManifest(midletBundleClass_midp20, midpDisplayName, jarStream);
			// finish completes the archive in memory before its size is taken, so jarSize counts
			// every byte written to the file.
			jarStream.finish();

			// This size goes into the jad, which must match the jar that is written next.
			long jarSize = baos.size();

			// Overwrites the template copy saved above with the rebuilt archive.
			FileOutputStream foo = new FileOutputStream(jarFile); // now rewrite the jar file with the extra imvs
			foo.write(baos.toByteArray());
			foo.flush(); foo.close();
			baos.close();
			jarStream.close();

			// The jad names the display name, MIDlet class, jar size and jar file name; the wml
			// page then lists this one jad.
			String jad = JadDescriptor.buildJad(midpDisplayName, midletBundleClass_midp20, Long.toString(jarSize), jarFile.getName());
			byte[] jadData = jad.getBytes();
		String jadFileName = jadName;
			File theFile = new File(outDir, jadFileName);
			FileOutputStream out = new FileOutputStream(theFile);
			out.write(jadData);
			out.close();
			// wml
			ArrayList jadFileNames = new ArrayList();
			jadFileNames.add(jadFileName);
			byte[] wmlData = WmlPage.buildWmlPage(jadFileNames, midpDisplayName);
			File wmlFile = new File(outDir, wmlName);
			out = new FileOutputStream(wmlFile);
			out.write(wmlData);
			out.close();
    } catch (FileNotFoundException ex) {
      logException(ex);
    } catch (IOException ex) {
      logException(ex);
    }
  }


	/**
	 * Builds "<base>-scorm.zip" beside the item with the schema files, the player jar, the film,
	 * the manifests, HTML and existing track files. It returns true only when every step succeeds
	 * and logs any failure.
	 */
	private boolean writeScormPackage( PresentationItem pi ) {
		boolean returnBool = false;
		String inDir = pi.asFile().getParent();
		String scormName = inDir + File.separator + pi.getBaseType() + "-scorm.zip";
		// The schema files are read from the scormDirName folder under the user's home directory.
		String filePath = FileUtils.getHomeDirectory().getPath() + File.separator + scormDirName + File.separator;
		File scormFile = new File( scormName );
		try {
			FileOutputStream scormStream = new FileOutputStream( scormFile );
			ZipOutputStream zs = new ZipOutputStream( scormStream );
			// Write the bulk data
			int numBulkEntries = schemaFiles.length;
			for( int i=0; i<numBulkEntries; i++ ) {
				GeneralUtils.addToZip( zs, new File( filePath+schemaFiles[i] ));
      }
			// Get the file names from the jar and write the player .jar
			// as a separate entry in the archive.
			String jarFileName = buildJarNameFor(pi, false, true, false);
			String[] jarFiles = getClassNameArray(jarFileName);
			pi.setAttribute( 7, jarFileName );
			// The player jar is nested as one zip entry whose bytes writeFiles produces from the
			// class name list.
			zs.putNextEntry( new ZipEntry( jarFileName ));
			writeFiles( jarFiles, zs );
			zs.closeEntry();
			// add the .imp file
			// the film under the name it is written with beside the deck, which the page names
			String impName = GeneralUtils.sanitizeFileName(pi.getImportName());
			zs.putNextEntry( new ZipEntry( impName ));
			byte[] impBytes = pi.getData();
			if( impBytes == null ) {
				cacheBytes(pi);
				impBytes = pi.getData();
			}
			zs.write( impBytes );
			zs.closeEntry();
			// Build the manifest and metadata
			byte[] manifestData = ScormManifests.buildManifest( pi );
			zs.putNextEntry( new ZipEntry( "imsmanifest.xml" ));
			zs.write( manifestData );
			zs.closeEntry();
			byte[] lomData = ScormManifests.buildLomMetadata(pi, fetch((Object) ProjectFile.getAttributeName(38)) );
			zs.putNextEntry( new ZipEntry( "metadata.xml" ));
			zs.write( lomData );
			zs.closeEntry();
			// Add the HTML.
      byte[] htmlData = ColorParams.getInstance().renderBytes(pi,true);
			zs.putNextEntry( new ZipEntry( ResultWriter.htmlFileFor(pi).getName() ));
			zs.write( htmlData );
			zs.closeEntry();
			// add any relevant files from the tracklist
			Vector trackList = pi.getTrackList();
			int trackCount = trackList.size();
			for( int i=0; i<trackCount; i++ ) {
				File nextTrack = (File)trackList.get( i );
				if( (nextTrack != null) && nextTrack.exists() ) {
					GeneralUtils.addToZip( zs, nextTrack );
				}
			}
			zs.finish();
			zs.close();
			scormStream.close();
			returnBool = true;
		} catch (FileNotFoundException ex) {
			LOG.error("Error creating Scorm Package.");
			LOG.debug(ex);
		} catch (IOException ex) {
			LOG.error("Error creating Scorm Package.");
			LOG.debug(ex);
		}
		return returnBool;
	}



	/**
	 * Builds "<base>.zip" beside the item from the film, the player jar, the HTML and existing
	 * track files. Any I/O failure makes it return false without logging.
	 */
	private boolean writeZipPackage(PresentationItem pi) {
		boolean returnBool = false;
		String inDir = pi.asFile().getParent();
		String zipName = pi.getBaseType() + ".zip";
		File zipFile = new File( inDir, zipName );
		try {
	    int outputFormat = ((Integer)pi.getAttribute(116)).intValue();
			FileOutputStream zipOut = new FileOutputStream( zipFile );
			ZipOutputStream zs = new ZipOutputStream( zipOut );
			// The film entry is named with the clone name. For format 1 that entry holds a
			// complete imp archive; for other formats it holds the converter's raw output.
			String impName = pi.getCloneName();
			zs.putNextEntry( new ZipEntry( impName ));
			if( outputFormat == 1 ) {
				boolean compress = ((Boolean)pi.getAttribute(117)).booleanValue();
				writeImpArchive(pi, getHelper(), compress, zs);
			} else {
				getHelper().writeTo(zs);
			}
			zs.closeEntry();
			// add the player .jar
			String jarFileName = buildJarNameFor(pi, false, false, false);
			String[] jarFiles = getClassNameArray(jarFileName);
			zs.putNextEntry( new ZipEntry( jarFileName ));
			writeFiles( jarFiles, zs );
			zs.closeEntry();
			pi.setAttribute( 7, jarFileName );
			// add the HTML.
      byte[] htmlData = ColorParams.getInstance().renderBytes(pi,false);
			zs.putNextEntry( new ZipEntry( ResultWriter.htmlFileFor(pi).getName() ));
			zs.write( htmlData );
			zs.closeEntry();
			// add any relevant files from the tracklist
			Vector trackList = pi.getTrackList();
			for( int i=0; i<trackList.size(); i++ ) {
				File nextTrack = (File)trackList.get( i );
				if( (nextTrack != null) && nextTrack.exists() ) {
					GeneralUtils.addToZip( zs, nextTrack );
				}
			}
			// finish writes the zip directory; closing zipOut then closes the file.
			zs.finish();
			zipOut.close();
			returnBool = true;
		} catch (FileNotFoundException ex) {
		} catch (IOException ex) {
		}
		return returnBool;
	}



	/**
	 * Writes the imp archive to a temporary jar, then packs it into an ipk named after the base
	 * name in the item's directory. IOExceptions from this part make it return false; failures
	 * inside writeIpkFile still let it return true.
	 */
	private boolean writeJarPackage(PresentationItem pi) {
		boolean returnBool = false;
		boolean compress   = ((Boolean)pi.getAttribute(117)).booleanValue();
		try {
			File tempJarFile = File.createTempFile("ImpPackage", ".jar");
			OutputStream jarStream = new FileOutputStream( tempJarFile );
			writeImpArchive( pi, getHelper(), compress, jarStream );
			jarStream.close();
      writeIpkFile(pi, tempJarFile, pi.getBaseType() );
			returnBool = true;
		} catch (IOException ex) {
		}
		return returnBool;
	}



  /**
   * Writes the classic .imp file into the item's directory.
   * Always returns true.
   * @param  pi  The PresentationItem where the converted-movie data resides.
   */
  private boolean writeClassicImp (PresentationItem pi) {
    // The cached film is used when present, otherwise it is regenerated from the converter.
    LOG.debug("Writing Classic .imp file to disk");
    byte[] impBytes = pi.getData();
    if( impBytes == null ) {
      cacheBytes(pi);
      impBytes = pi.getData();
    }
    String fileName = GeneralUtils.normalizeDirPath(pi.asFile().getParent());
    // On macOS (and any system whose paths start at "/") the leading slash that normalizeDirPath
    // strips is put back in front of the directory path.
    if (PlatformUtil.isMacOs() || File.separatorChar == '/')
      fileName = "/" + fileName;
    // The file name is the sanitized import name, appended to the directory path.
    fileName += (GeneralUtils.sanitizeFileName(pi.getImportName()));
    // The result of saveBytesToFile is not checked here, so the method returns true regardless.
    GeneralUtils.saveBytesToFile(impBytes, fileName);
    LOG.info("Wrote file: " + fileName);
    return true;
  }



  /**
	 * Writes the playable -imp.jar file to the file system.
	 * Returns true if jar written successfully.
	 * @param  pi  The PresentationItem where the converted-movie data resides.
	 */
	private boolean writeImpJar (PresentationItem pi) {
		// The archive is written over the item's own file path; an IOException is logged at debug
		// level only and gives false.
		boolean returnBool = false;
		boolean compress   = ((Boolean)pi.getAttribute(117)).booleanValue();
		try {
			OutputStream jarOut = null;
			// FileOutputStream truncates any existing file at this path before writing.
			jarOut = new FileOutputStream(pi.asFile());
			writeImpArchive(pi, getHelper(), compress, jarOut);
			jarOut.close();
			returnBool = true;
			LOG.info("Wrote file: " + pi.asFile());
		} catch (IOException ex) {
			LOG.debug("IOException writing -imp.jar file.",ex);
		}
		return returnBool;
	}


  /**
   * Any exception during serialization is swallowed, and the stream holds whatever bytes were
   * written before it, possibly none.
   */
  private InputStream openImpStream(PresentationItem inItem) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			getHelper().writeTo(baos);
			File impFile = inItem.asFile();
			// Attribute 125 takes the length of the item's file on disk, not of the serialized
			// bytes; File.length gives 0 for a missing file.
			inItem.setAttribute(125, new Long( impFile.length() ));
		} catch (Exception e) {
		}
		return new ByteArrayInputStream(baos.toByteArray());
	}


	/**
	 * Writes Melrolin Playable executable file (.ipk) in .jar format to
	 * the item's directory.
   * @param  inItem The project item containing references to input data sources.
   * @param  jarTempFile An already existing temp file containing the
   *         compressed .imp archive.
   * @param  inBaseName The base-name of the ipk package file to write.
	 */
	private static void writeIpkFile(PresentationItem inItem, File jarTempFile, String inBaseName) {
		// The source stream is the file named in attribute 119 when it opens, otherwise the
		// built-in default bytes.
		InputStream     inputStream  = openSourceStream(inItem);
    String applicationName = getViewerName(inItem);
    try {
      // IpkException and IOException are both swallowed, so callers cannot tell whether the
      // package was written; the stream is closed only on success.
      IpkWriter.createIpkPackage(inBaseName, inItem.asFile().getParent(), jarTempFile, inputStream, applicationName);
      inputStream.close();
    }
    catch (IpkException e) {
    }
    catch (IOException e) {
    }
	}


  /**
   * Writes the film as entry "a.imp", then player classes, the main manifest, a settings file and
   * optional HTML into one jar on jarOut. It finishes but does not close the stream, so the caller
   * can keep using jarOut, as writeZipPackage does when the whole archive is one zip entry.
   */
  private void writeImpArchive(PresentationItem pi, PresentationConverter helper,
                               boolean compressMovie, OutputStream jarOut)
                               throws IOException {
		String applicationName = getViewerName(pi);
    JarOutputStream jarStream = new JarOutputStream(jarOut);
    byte[] impBytes = pi.getData();
    if( impBytes == null ) {
      cacheBytes(pi);
      impBytes = pi.getData();
    }
    // When deflated, the compressed size is known only after closeEntry, so attribute 125 is read
    // from the entry then.
    if( compressMovie ) {
			jarStream.setMethod(ZipOutputStream.DEFLATED);
  		JarEntry jarEntry = new JarEntry("a.imp");
			jarStream.putNextEntry(jarEntry);
			jarStream.write(impBytes);
			jarStream.closeEntry();
			pi.setAttribute( 125, new Long(jarEntry.getCompressedSize()) );
		} else {
      // Must use uncompressed JarEntry if method is ZipOutputStream.STORED,
			// otherwise you'll get ZipException: "STORED entry when not compressed".
  		JarEntry jarEntry = new JarEntry("a.imp");
			// A STORED entry needs its size, compressed size and CRC set before putNextEntry,
			// since ZipOutputStream does not compute them for stored data.
			jarEntry.setSize(impBytes.length);
			jarEntry.setCompressedSize(impBytes.length);
			CRC32 crc = new CRC32();
			crc.update(impBytes);
			jarEntry.setCrc(crc.getValue());

			jarStream.setMethod(ZipOutputStream.STORED);
			jarStream.putNextEntry(jarEntry);
  		jarStream.write(impBytes);
			jarStream.closeEntry();

			pi.setAttribute( 125, new Long(impBytes.length) );
			// Switching back to DEFLATED makes every later entry in this jar compressed.
			jarStream.setMethod(ZipOutputStream.DEFLATED);
		}
		// Write any relevant class files to the Imp jar.
		writeFiles( getClassNameArray(buildJarNameFor(pi, false, false, true)), jarStream );
		// Add anything desired from the player .jar file.
		JarUtil.writeMainManifest(applicationName, jarStream);
		// write player settings to jar file
		Properties playerSettings = new Properties();
		String     useConsole     = ((Boolean)pi.getAttribute(107)).toString();
		// Four item colors and the colour from attribute 115 are written as hex strings, alongside
		// the console flag and the title.
		String     color0         = GeneralUtils.toHexString(pi.getColor(0));
		String     color1         = GeneralUtils.toHexString(pi.getColor(1));
		String     color0a        = GeneralUtils.toHexString(pi.getColor(2));
		String     color1a        = GeneralUtils.toHexString(pi.getColor(3));
    String     bgcolor        = GeneralUtils.toHexString((Color)pi.getAttribute(115));
		String     comment        = "Melrolin playback settings";
		playerSettings.setProperty("COLOR0", color0);
		playerSettings.setProperty("COLOR1", color1);
		playerSettings.setProperty("COLOR0A", color0a);
		playerSettings.setProperty("COLOR1A", color1a);
    playerSettings.setProperty("BGCOLOR", bgcolor);
		playerSettings.setProperty("USECONSOLE", useConsole);
		playerSettings.setProperty("TITLE", pi.getBaseType());
    String jarName = buildJarNameFor(pi, false, false, false);
    String[] playerFiles = getClassNameArray(jarName);
		// PLAYERFILES joins the player file names with '|' and removes the trailing separator, so
		// ["a.class", "b.class"] becomes "a.class|b.class". Both player keys are omitted when the
		// list is null or empty.
		if( playerFiles != null && playerFiles.length > 0 ) {
			StringBuffer fileNames = new StringBuffer();
			for( int i=0; i<playerFiles.length; i++ ) {
				fileNames.append( playerFiles[i] );
				fileNames.append( '|' );
			}
			fileNames.deleteCharAt( fileNames.length() - 1 );
			playerSettings.setProperty( "PLAYERFILES", fileNames.toString() );
			playerSettings.setProperty( "PLAYERNAME", jarName );
		}
		try {
			JarEntry ze = new JarEntry ("ImpSettings.properties");
			jarStream.putNextEntry(ze);
			// Properties.store writes the comment and a timestamp line before the entries, and
			// leaves the stream open, so the jar can still take more entries.
			playerSettings.store(jarStream, comment);
			jarStream.closeEntry();
		}
		catch (IOException e) {
			System.out.println("I/O trouble encountered; could not write to file.");
		}
    try {
      // Add the HTML
      byte[] htmlBytes = pi.getPreviewPanel().renderBytesWithName(pi,false, "__");
      if ((htmlBytes != null) && (htmlBytes.length > 0)) {
   			JarEntry ze = new JarEntry ("a.html");
	   		jarStream.putNextEntry(ze);
	   		jarStream.write(htmlBytes);
		   	jarStream.closeEntry();
      }
    }
    catch (IOException e) {
      System.out.println("I/O trouble encountered; could not write to file.");
    }
    // finish, not close, so the stream given by the caller stays open.
    jarStream.finish();
  }



  /** Returns file or resource stream, depending on the pi. */
	private static InputStream openSourceStream (PresentationItem inItem) {
		// An empty or null path, a missing file or a failed open all fall back to the built-in
		// default bytes, so a stream is always returned.
		String   srcFilePath = (String)inItem.getAttribute(119);
		InputStream important = null;
		if( (srcFilePath != null) && (srcFilePath.length() > 0) ) {
			File file = new File(srcFilePath);
			if (file.exists()) {
				try {
					important = new FileInputStream(file);
				}
				catch (FileNotFoundException e) {
          logException(e);
				}
			}
		}
		if( important == null ) {
			important = new ByteArrayInputStream(DefaultResources.defaultBytes);
		}
		return important;
	}


  /** Rethrows the given throwable without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to the type parameter is unchecked and erased, so a checked exception escapes
    // without being declared. The RuntimeException return type lets callers write "throw
    // sneakyThrow(ex)", and the method never actually returns.
    throw (T) thrown;
  }


  /**
   * The file list takes a presentation file of one of the supported types
   * (ProductInfo.getSupportedExtensions) that exists.
   */
  public boolean containsEntry(ProjectFile entry) {
    // The first extension that matches case-insensitively decides, and the result is then whether
    // the file exists. For example, "Talk.ABC" matches ".abc". A name matching no extension gives
    // false without touching the disk.
    String name = entry.getName().toLowerCase();
    String[] extensions = ProductInfo.getSupportedExtensions();
    for (int i = 0; i < extensions.length; i++) {
      if (name.endsWith(extensions[i].toLowerCase())) {
        return entry.exists();
      }
    }
    return false;
  }
}
