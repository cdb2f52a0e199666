/*
 * Holds the settings and results of one media conversion job, and is itself a File built from the
 * path given to its constructor. Scalar options are read and written through integer codes, and
 * getSettingKey maps the same codes to lower-case names. Per-bit-rate options live in an
 * ItemRegistry of StreamSettings slots, which the context methods reach only once setContext has
 * supplied a registry. EncoderError messages collect in a Vector, and the tally and report methods
 * count them or turn them into HTML or plain text.
 */
package com.melrolin.ui;

import java.io.File;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Extends File, so asFile and the inherited File methods act on the path passed to the
 * constructor.
 */
public class ConversionSettings extends File
{
	/**
	 * These labels are looked up once, when the class loads, through PlayerWindow.lookupString.
	 */
	public final static String stillMode = PlayerWindow.lookupString("STILL");
	public final static String rate56 =  PlayerWindow.lookupString("56");
	public final static String rate64 = PlayerWindow.lookupString("64");
	public final static String rate128 = PlayerWindow.lookupString("128");
	public final static String rate256 = PlayerWindow.lookupString("256");
	public final static String lowFrameRate = PlayerWindow.lookupString("LOW_FRAME_RATE");
	public final static String midFrameRate = PlayerWindow.lookupString("MID_FRAME_RATE");
	public final static String upperFrameRate = PlayerWindow.lookupString("UPPER_FRAME_RATE");
	public final static String str24 = PlayerWindow.lookupString("STR_24");

	private String destFolder = null;
	private String destFileName = null;
	private String tempFolder = null;
	private String destVideoFolder = null;
	private Integer translationTime = null;
	private Hashtable settingsTable = null;
	private Boolean logGenerate = null;
	private Boolean htmlGenerate = null;
	private String player = null;
	private Boolean useJavascript = null;
	private Boolean includeScormSupport = null;
	private Boolean createZipPackage = null;
	private Integer impSoundFormat = null;
	private String emailTo = null;
	private String emailFrom = null;
	private String emailSubject = null;
	private String emailText = null;
	private AccountMenuItem smtpServer = null;
	private Boolean breakAlxForEmail = null;
	private Vector spareList = null;
	protected Boolean checkFlag = null;

	// output settings
	private boolean outputEnabled = false;
	private String outputName = null;
	private String outputPath = null;
	private boolean outputFlag = false;

	private Integer appletWidth = null;
	private Integer appletHeight = null;
	private String label = null;
	private Boolean processVideo = Boolean.TRUE;
	
	/**
	 * Holds the EncoderError entries that addMessage appends, in insertion order; the tally and
	 * report methods read it.
	 */
	private Vector messages = new Vector();
	
	/**
	 * -1 means tallyMessages has not run yet; countMessages checks warningCount for this.
	 */
	private int warningCount = -1;
	private int errorCount = -1;
	private int infoCount = -1;

	private ItemRegistry context = null;	// settings per bit rate slot

	private boolean ready = false;
	
	// temp zip file
	protected boolean hasZipFile = false;
	protected File zipFile = null;

	private Collection tempFiles = null; // temp files
	private com.melrolin.oncue.StatusListener profile = null;
	private String sourcePath = null;

	/**
	 * Each cache size is the message count at the time the matching report was last built; a
	 * report is rebuilt only when the current count differs.
	 */
	private int warningsCacheSize = 0;
	private String warningsHtml = "";
	private int errorsCacheSize = 0;
	private String errorsHtml = "";

	private String warningsText;
	private int warningsTextCacheSize = 0;

	private String errorsText;
	private int errorsTextCacheSize = 0;

public final com.melrolin.oncue.StatusListener getProfile()
{
	return profile;
}

	/**
	 * Overwrites all four output fields at once, so a caller changing one must pass the current
	 * values of the other three.
	 */
	public final void setOutputOptions(
		boolean	outputState,
		String	outputFileName,
		String	outputPath,
		boolean	createCabSetting
	)
	{
		this.outputEnabled = outputState;
		outputName = outputFileName;
		this.outputPath = outputPath;
		this.outputFlag = createCabSetting;
		
	}

	public final boolean isOutputEnabled() { return outputEnabled; }
	public final String getOutputName() { return outputName; }
	public final String getOutputPath() { return outputPath; }
	public final boolean isOutputFlag() { return outputFlag; }

	public ConversionSettings( String filePath )
	{
		super( filePath );
	}

	/**
	 * Returns this same instance typed as File, not a new File.
	 */
	public File asFile()
	{
		return (File)this;
	}

	/**
	 * True only when the folder is non-null and not the empty string.
	 */
	public final boolean hasDestFolder() { return ( destFolder != null &&
																	 !"".equals( destFolder ) ); }

	public final String getDestFolder() { return destFolder; }


	public final void setDestFolder( String dstPath )
	{
		destFolder = dstPath;
	}
	
	public final void setDestFileName( String dstName )
	{
		destFileName = dstName;
	}
	
	public final String getDestFileName() { return destFileName; }
	
	/**
	 * Only the filename is lower-cased before the search, so ext must be lower case to match. The
	 * last occurrence anywhere in the name is cut along with everything after it, e.g. "Movie.AVI"
	 * with ".avi" gives index 5 and returns "Movie". If ext is absent the name comes back
	 * unchanged, and a null argument gives null.
	 */
	public static final String stripSuffix(
															String filename,
															String ext
														)
	{
		String strippedName = null;
		
		if ( filename != null && ext != null )
		{
			int index = filename.toLowerCase().lastIndexOf( ext );
			
			if ( index != -1 )
			{
				strippedName = filename.substring( 0, index );
			}
			else
			{
				strippedName = filename;
			}
		}

		return strippedName;
	}

	/**
	 * Always null in this class.
	 */
	public String getSourceName() { return null; }
	
	public final void setDestNames( String outPath, String outFname )
	{
		destFolder = outPath;
		destFileName = outFname;
	}
	
	// keys as listed in getSettingKey()
	public Object getSetting( int what )
	{
		// Codes that have no field here, such as 10, 11 or 14, fall to the default and return
		// null; per-slot values are read with getContextValue instead.
		switch( what )
		{
			case 0: return destFolder;
			case 1: return destFileName;
			
			case 2: return translationTime;
			case 3: return logGenerate;
			case 4: return appletWidth;
			case 5: return appletHeight;
			case 6: return htmlGenerate;
			case 7: return player;

			case 8: return impSoundFormat;

			case 21: return destVideoFolder;

			case 26: return useJavascript;
			case 29: return includeScormSupport;
			case 30: return createZipPackage;
			case 31: return breakAlxForEmail;
			case 32: return emailTo;
			case 33: return emailFrom;
			case 34: return emailSubject;
			case 35: return emailText;
			case 36: return smtpServer;

			case 42: return processVideo;

			default: return null;
		}
	}
	
	/**
	 * Passes the code and slot index to the registry's getValue; returns null while no registry is
	 * set.
	 */
	public final Object getContextValue( int what, int bitRateIndex )
	{
		ItemRegistry reg = getContext();
		
		if ( reg != null )
		{
			return ( reg.getValue( what, bitRateIndex ));
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Does nothing when there is no registry or no file stamp in the slot. Values are cast to the
	 * type each code expects, so a wrong type throws ClassCastException, and a null value for 16,
	 * 17 or 25 throws on unboxing. Unknown codes are ignored.
	 */
	public final void setFileStampSetting( int what, Object value, int slot )
	{
		ItemRegistry reg = getContext();

		if ( reg != null )
		{
			FileStamp fs = reg.getEntry( slot );
			
			if ( fs != null )
			{
				switch ( what )
				{
					case 14:
					{
						fs.setName( ( String )value );
						break;
					}
					case 16:
					{
						fs.setSize( (( Long )value ).longValue() );
						break;
					}
					case 17:
					{
						fs.setLastModified(( ( Long )value ).longValue() );
						break;
					}
					case 18:
					{
						fs.setCreationTime(( Long )value );
						break;
					}
					case 19:
					{
						fs.setOffset(( Long )value );
						break;
					}
					case 22:
					{
						fs.setAccessTime(( Long )value );
						break;
					}
					case 23:
					{
						fs.setChangeTime(( Long )value );
						break;
					}
					case 24:
					{
						fs.setPath(( String )value );
						break;
					}
					case 25:
					{
						fs.setLocked((( Boolean )value ).booleanValue() );
						break;
					}
					default: break; // shouldn't get here...
				}
			}
		}
	}
	
	/**
	 * Strings and the SMTP account are cast directly, while number and flag fields go through
	 * toInteger and toBoolean, so those accept either the typed object or its string form. Unknown
	 * codes are ignored.
	 */
	public void setSetting( int what, Object value )
	{
		switch( what )
		{
		case 0:
			destFolder = ( String )value;
			break;

		case 1:
			destFileName = ( String )value;
			break;

		case 2:
			translationTime = toInteger( value );
			break;

		case 3:
			logGenerate = toBoolean( value );
			break;
			
		case 4:
			appletWidth = toInteger( value );
			break;

		case 5:
			appletHeight = toInteger( value );
			break;

		case 6:
			htmlGenerate = toBoolean( value );
			break;

		case 7:
			player = ( String )value;
			break;

		case 26:
			useJavascript = toBoolean( value );
			break;

		case 29:
			includeScormSupport = toBoolean( value );
			break;

		case 30:
			createZipPackage = toBoolean( value );
			break;

		case 31:
			breakAlxForEmail = toBoolean( value );
			break;

		case 8:
			impSoundFormat = toInteger( value );
			break;

		case 32:
			emailTo = ( String )value;
			break;

		case 33:
			emailFrom = ( String )value;
			break;

		case 34:
			emailSubject = ( String )value;
			break;

		case 35:
			emailText = ( String )value;
			break;

		case 36:
			smtpServer = ( AccountMenuItem )value;
			break;

		case 21:
			destVideoFolder = ( String )value;
			break;
			
		// Codes 14 and 25 are stored on the file stamp in slot 0, not in a field of this object.
		case 14:
		case 25:
		{
			setFileStampSetting( what, value, 0 );
			break;
		}

		case 42:
			processVideo = toBoolean( value );
			break;

		default:
			break;
		}
	}

	/**
	 * An Integer comes back as is, and a String is parsed, so "42" gives 42 and "4x" throws
	 * NumberFormatException. null or any other type gives null.
	 */
	public static final Integer toInteger( Object obj )
	{
		if ( obj instanceof Integer )
		{
			return ( Integer )obj;
		}
		else if ( obj instanceof String )
		{
			String integerValue = ( String )obj;

			return new Integer( Integer.parseInt( integerValue ));
		}

		return null;
	}

	/**
	 * Same rules as toInteger, for Long values.
	 */
	protected static final Long toLong( Object obj )
	{
		if ( obj instanceof Long )
		{
			return ( Long )obj;
		}
		else if ( obj instanceof String )
		{
			String longValue = ( String )obj;

			return new Long( Long.parseLong( longValue ));
		}

		return null;
	}


	/**
	 * A String counts as true only when it equals "true" with case ignored, so "TRUE" gives true
	 * and "yes" gives false. null or other types give null.
	 */
	protected static final Boolean toBoolean( Object obj )
	{
		Boolean result = null;

		if ( obj != null )
		{
			if ( obj instanceof Boolean )
			{
				result = ( Boolean )obj;
			}
			else if ( obj instanceof String )
			{
				String booleanValue = ( (String)obj ).toLowerCase();
			
				result = new Boolean( "true".equals( booleanValue ));
			}
		}

		return result;
	}
	
	/**
	 * Codes 9, 12, 16 to 20, 22 to 25 and 28 have no case here and return null.
	 */
	public static String getSettingKey( int what )
	{
		String key = null;
		
		switch ( what )
		{
			case 0: key = "destfolder"; break;
			case 1: key = "destfilename"; break;
			case 2: key = "translationtime"; break;
			case 3: key = "loggenerate"; break;
			case 4: key = "appletwidth"; break;
			case 5: key = "appletheight"; break;
			case 6: key = "htmlgenerate"; break;
			case 7: key = "player"; break;
			case 8: key = "impsoundformat"; break;
			case 10: key = "bitrate"; break;
			case 11: key = "framerate"; break;
			case 13: key = "networkoverhead"; break;
			case 14: key = "sourceavifilename"; break;
			case 15: key = "outtarget"; break;
			case 21: key = "destvideofolder"; break;
			case 26: key = "usejavascript"; break;
			case 27: key = "isbitrateselected"; break;
			case 29: key = "includescormsupport"; break;
			case 30: key = "createzippackage"; break;
			case 31: key = "breakalxforemail"; break;
			case 32: key = "emailto"; break;
			case 33: key = "emailfrom"; break;
			case 34: key = "emailsubject"; break;
			case 35: key = "emailtext"; break;
			case 36: key = "smtpserver"; break;
			case 40: key = "width"; break;
			case 41: key = "height"; break;
			case 42: key = "processvideo"; break;
			
			case 37: key = "regname-v5"; break;
			case 38: key = "regorg-v5"; break;
			case 39: key = "regcode-v5"; break;
		}

		return key;
	}

	/**
	 * Copies only the destination folder, the settings table and the HTML flag. Hashtable.clone is
	 * shallow, so both objects share the table's keys and values.
	 */
	public static final void copyBasics( ConversionSettings from, ConversionSettings to )
	{
		to.destFolder = from.destFolder != null ?
								new String( from.destFolder ) : null;
		
		to.settingsTable = from.settingsTable != null ?
									(Hashtable) from.settingsTable.clone() : null;
		to.htmlGenerate = from.htmlGenerate != null ?
								new Boolean( from.htmlGenerate.booleanValue() ) : null;
	}

	/**
	 * Walks slots 0 to 5 and copies each slot's selection, speed, frame rate, overhead, width and
	 * height. setContextSetting unboxes codes 27 and 10, so the source must yield non-null values
	 * for every slot the target holds.
	 */
	public static final void copyContextSettings( ConversionSettings from,
																ConversionSettings to )
	{
		for ( int i = 0; i < 6; ++i )
		{
			to.setContextSetting(
									27, from.getContextValue(
										27, i ), i );
			
			to.setContextSetting(
									10, from.getContextValue(
										10, i ), i );

			// A numeric frame-rate string is replaced by the target registry's findBreakpoint
			// result for that number, written back as a string; with no target registry this
			// becomes "-1". A null or non-numeric string makes parseInt throw
			// NumberFormatException, and the source value is then kept as it is.
			Object frate = from.getContextValue( 11, i );

			int fps = 0;
			
			try
			{
				fps = Integer.parseInt(( String )frate );
				frate = new Integer( countContextEntries(
											to.getContext(), fps ) ).toString();
			}
			catch ( NumberFormatException e )
			{
				// keep the original frame rate
			}
			
			to.setContextSetting(
									11, frate, i );

			to.setContextSetting(
									13, from.getContextValue(
										13, i ), i );

			to.setContextSetting(
									40, from.getContextValue(
										40, i ), i );
			to.setContextSetting(
									41, from.getContextValue(
										41, i ), i );
		}
	}

	public final Vector getMessages()
	{
		return messages;
	}

	public final void addMessage( EncoderError error )
	{
		addMessage( error, true );
	}

	/**
	 * With addAll false, an error is added only if no stored entry is equal to it by equals. The
	 * check is a linear scan, so a duplicate costs one pass over the list.
	 */
	public final void addMessage( EncoderError error, boolean addAll )
	{
		if ( addAll )
		{
			messages.add( error );
		}
		else
		{
			boolean entryFlag = false;
			if ( messages.size() > 0 )
			{
				for ( int i = 0; i < messages.size(); i++ )
				{
					if (( ( EncoderError )messages.get( i ) ).equals( error ) )
					{
						entryFlag = true;
						break;
					}
				}

				if ( !entryFlag )
				{
					messages.add( error );
				}
			}
			else
			{
				messages.add( error );
			}
		}
	}

	public final int getMessageCount() { return messages.size(); }
	/**
	 * Recounts only before the first tally. After that it returns the stored counts, which do not
	 * include messages added since the last tallyMessages call.
	 */
	public final int countMessages()
	{
		int count = 0;

		if ( warningCount == -1 )
		{
			count = tallyMessages();
		}
		else
		{
			count = warningCount + errorCount + infoCount;
		}

		return count;
	}

	/**
	 * Each call recounts the whole list before returning its count.
	 */
	public int getWarningCount() { tallyMessages(); return warningCount; }
	public int getErrorCount() { tallyMessages(); return errorCount; }

	// codes 1 and 4 are warnings
	public String getWarningsHtml()
	{
		// The cache is keyed on the total message count, so the HTML is rebuilt only when messages
		// are added or removed. For example, two warnings among three messages give the header
		// with the first detail, then "<br>&bull;&nbsp;" with the second detail, then the closing
		// tags.
		if ( getMessageCount() != warningsCacheSize )
		{
			warningsCacheSize = getMessageCount();
			warningsHtml = null;

			for ( Enumeration list = messages.elements();
					list.hasMoreElements(); )
			{
				Object obj = list.nextElement();
				
				if ( obj instanceof EncoderError )
				{
					EncoderError encErr = ( EncoderError )obj;
					int code = encErr.getCode();
					if ( code == 4 
					|| code == 1 )
					{
						// The first warning found opens the document, and each later one is
						// appended after a line break.
						if ( warningsHtml == null )
						{
							warningsHtml =
	  									"<html>\n<head>\n<title>Conversion Warnings</title>\n</head>\n<body>\n&bull;&nbsp;" + encErr.getDetail();
						}
						else
						{
							warningsHtml += "<br>&bull;&nbsp;" + encErr.getDetail();
						}
					}
				}
			}
			
			// The closing tags are added only when at least one warning was found.
			if ( warningsHtml != null )
			{
				warningsHtml += "\n</body>\n</html>";
			}
		}

// if we don't have warnings returns null
		return warningsHtml;
	}

/**
 * Plain-text form of the warnings report: each detail is prefixed with "- " and lines are joined
 * with CRLF. It keeps its own cache counter, so it does not depend on getWarningsHtml having run.
 * The result is null when no message has code 1 or 4.
 */
public final String getWarningsText()
{
	if ( getMessageCount() != warningsTextCacheSize )
	{
		warningsTextCacheSize = getMessageCount();
		warningsText = null;

		for ( Enumeration messages = this.messages.elements(); messages.hasMoreElements(); )
		{
			Object obj = messages.nextElement();

			if ( obj instanceof EncoderError )
			{
				EncoderError encErr = ( EncoderError )obj;
				int code = encErr.getCode();
				if ( code == 4 || 
					code == 1 )
				{
					if ( warningsText == null )
					{
						warningsText = "- " + encErr.getDetail();	
					}
					else
					{
						warningsText += "\r\n- " + encErr.getDetail();
					}
				}
			}
		}
	}
	
	return warningsText;
}

	// code 2 is an error
	public String getErrorsHtml()
	{
		// Same count-keyed caching as getWarningsHtml, but only code 2 is kept, and entries are
		// separated by two line breaks.
		if ( getMessageCount() != errorsCacheSize )
		{
			errorsCacheSize = getMessageCount();
			errorsHtml = null;
			
			for ( Enumeration messages = this.messages.elements();
						messages.hasMoreElements(); )
			{
				Object obj = messages.nextElement();
				
				if ( obj instanceof EncoderError )
				{
					EncoderError encErr = ( EncoderError )obj;
					int code = encErr.getCode();
					if ( code == 2 )
					{
						if ( errorsHtml == null )
						{
							errorsHtml =
	  									"<html>\n<head>\n<title>Conversion Errors</title>\n</head>\n<body>\n&bull;&nbsp;" + encErr.getDetail();
						}
						else
						{
							errorsHtml += "<br><br>&bull;&nbsp;" + encErr.getDetail();
						}
					}
				}
			}
			
			if ( errorsHtml != null )
			{
				errorsHtml += "\n</body>\n</html>";
			}
		}

// if we don't have errors returns null
		return errorsHtml;
	}

/**
 * Plain-text errors report with the same "- " and CRLF layout and its own cache counter; the
 * result is null when no message has code 2.
 */
public final String getErrorsText()
{
	if ( getMessageCount() != errorsTextCacheSize )
	{
		errorsTextCacheSize = getMessageCount();
		errorsText = null;

		for ( Enumeration messages = this.messages.elements(); messages.hasMoreElements(); )
		{
			Object obj = messages.nextElement();

			if ( obj instanceof EncoderError )
			{
				EncoderError encErr = ( EncoderError )obj;
				int code = encErr.getCode();
				if ( code == 2 )
				{
					if ( errorsText == null )
					{
						errorsText = "- " + encErr.getDetail();
					}
					else
					{
						errorsText += "\r\n- " + encErr.getDetail();
					}
				}
			}
		}
	}
	
	return errorsText;
}

	public final ItemRegistry getContext() { return context; }
	public final void setContext( ItemRegistry context )
	{
		this.context = context;
	}
	
	// codes 1 and 4 are warnings, 2 errors, 3 info
	public final int tallyMessages()
	{
		warningCount = 0;
		errorCount = 0;
		infoCount = 0;

		if ( messages != null )
		{
			for ( Enumeration list = messages.elements(); list.hasMoreElements(); )
			{
				Object obj = list.nextElement();
				
				if ( obj instanceof EncoderError )
				{
					if ( ( ( EncoderError )obj ).getCode() ==
														1
						 || ( ( (EncoderError) obj ).getCode() ==
														4 ) )
					{
						warningCount++;
					}
					else if ( ( ( EncoderError )obj ).getCode() ==
														2 )
					{
						errorCount++;
					}
					else if ( ( ( EncoderError )obj ).getCode() ==
														3 )
					{
						infoCount++;
					}
				}
			}
		}

		return warningCount + errorCount + infoCount;
	}

	/**
	 * Records that a zip file exists and keeps a reference to it.
	 */
	public final void setZipFile( File f )
	{
		hasZipFile = true;
		zipFile = f;
		
		deleteOnExit();
	}

	/**
	 * Entries may be path Strings or File objects; any other type is skipped. The boolean from
	 * File.delete is ignored, and a SecurityException is logged so that the loop goes on to the
	 * remaining entries.
	 */
	public static final void deleteFiles( Vector zipFiles )
	{
		if ( zipFiles != null )
		{
			for ( Enumeration list = zipFiles.elements();
					list.hasMoreElements(); )
			{
				Object obj = list.nextElement();

				if ( obj instanceof String )
				{
					File imvFile = new File((String)obj);
					
					try
					{
						imvFile.delete();
					}
					catch (SecurityException e)
					{
						PlayerWindow.printLine("Prox.deleteImvFiles() -> security exception occurred: "+e);
						PlayerWindow.printError(e);
					}
				}
				else if ( obj instanceof File )
				{
					File zipFile = ( File )obj;
					
					try
					{
						zipFile.delete();
					}
					catch (SecurityException e)
					{
						PlayerWindow.printLine("Prox.deleteImvFiles() -> security exception occurred: "+e);
						PlayerWindow.printError(e);
					}
				}
			}
		}
	}

	/**
	 * Does nothing until setContext has supplied a registry.
	 */
	public final void setContextEntry( int slot, StreamSettings stream )
	{
		if ( context != null )
		{
			context.setSlot( slot, stream );
		}
	}

	public final StreamSettings getContextEntry( int slot )
	{
		if ( context != null )
		{
			return context.getSlot( slot );
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Returns the registry's findBreakpoint result for the value, or -1 when no registry is given.
	 */
	public static final int countContextEntries(
														ItemRegistry context,
														int value )
	{
		if ( context != null )
		{
			return context.findBreakpoint(value);
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Does nothing without a registry or a slot entry. Codes 27 and 10 are cast and unboxed
	 * directly, while 13, 40 and 41 go through toInteger, so they also accept numeric strings; a
	 * null value throws on unboxing. Other codes go to setSetting, and only when the slot exists.
	 */
	public final void setContextSetting( int what, Object value, int slot )
	{
		ItemRegistry reg = getContext();

		if ( reg != null )
		{
			StreamSettings ss = reg.getSlot( slot );
			
			if ( ss != null )
			{
				switch ( what )
				{
					case 27:
					{
						ss.setSelected(( ( Boolean )value ).booleanValue() );
						break;
					}
					case 10:
					{
						ss.setSpeed(( ( Integer )value ).intValue() );
						break;
					}
					case 11:
					{
						ss.setFrameRate(( String )value );
						
						break;
					}
					case 13:
					{
						ss.setNetworkOverhead( toInteger( value ).intValue() );
						break;
					}
					case 40:
					{
						ss.setWidth( toInteger( value ).intValue() );
						break;
					}
					case 41:
					{
						ss.setHeight( toInteger( value ).intValue() );
						break;
					}
					default: setSetting( what, value ); break; // ...something else
				}
			}
		}
	}
	
	/**
	 * Empties the registry through clearAll but keeps the registry set on this object.
	 */
	public final void flushContext() {
		if ( context != null ) { context.clearAll(); }
	}

	/**
	 * Always null in this class.
	 */
	public HtmlExporter getReport()
	{
		return null;
	}

	public final String getLabel()
	{
		return label;
	}

	public final void setLabel(String lable)
	{
		this.label = lable;
	}

	public final String getTempFolder()
	{
		return tempFolder;
	}

	public final void setTempFolder( String tempFolder )
	{
		this.tempFolder = tempFolder;
	}

	/**
	 * The collection is created on the first call, so getTempFiles returns null until a temp file
	 * has been added.
	 */
	public final void addTempFile( File tempFile )
	{
		if ( tempFiles == null )
		{
			tempFiles = new Stack();
		}

		tempFiles.add( tempFile );
	}

	public final Collection getTempFiles()
	{
		return tempFiles;
	}


	public final String getSourcePath()
	{
		return sourcePath;
	}

	public final void setSourcePath( String sourcePath )
	{
		this.sourcePath = sourcePath;
	}
}
