package com.melrolin.ui;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A File that also carries conversion settings. Settings are addressed by integer codes, and those
 * codes are shared by getAttribute, setAttribute, getAttributeName and the track methods.
 */
public class ProjectFile extends File {
    /**
     * These are resolved when the class loads, so message lookup must already work before this
     * class is first touched.
     */
    public static final String STILL_KEY = ConversionController.getMessage("STILL");
    public static final String BITRATE_56_KEY = ConversionController.getMessage("56");
    public static final String BITRATE_64_KEY = ConversionController.getMessage("64");
    public static final String BITRATE_128_KEY = ConversionController.getMessage("128");
    public static final String BITRATE_256_KEY = ConversionController.getMessage("256");
    
    // frame rate keys
	public static final String LOW_FRAME_RATE = ConversionController.getMessage("LOW_FRAME_RATE");
	public static final String MID_FRAME_RATE = ConversionController.getMessage("MID_FRAME_RATE");
	public static final String UPPER_FRAME_RATE = ConversionController.getMessage("UPPER_FRAME_RATE");

	// default label for the ProjectFile's source
	public static final String DEFAULT_LABEL_KEY = ConversionController.getMessage("STR_24");
	
	// for holding the path where the output is to be written
	private String outputName = null;
	
	// for holding the destination file name
	private String cloneName = null;
	private String impBase = null;
	
	// for holding the path of the output folder for video/still files
	private String destVideoFolder = null;
	
	private Integer translationTime = null;
	private Hashtable properties = null;
	
	// these variables hold the setting of the parameters for output
	private Boolean logGenerate = null;
	private Boolean htmlGenerate = null;
	private String player = null;
	private Boolean useJavascript = null;
	private Boolean includeScormSupport = null;
	private Boolean createZipPackage = null;
	private Integer impSoundFormat = null;
	
	// these variables hold the values used to generate email output
	private String emailTo = null;
	private String emailFrom = null;
	private String emailSubject = null;
	private String emailText = null;
	private AccountMenuItem smtpServer = null;
	private Boolean breakAlxForEmail = null;
	
	private Vector pendingTracks = null;
	
	protected Boolean bitrateSelected = null;
	
	// selection state of the input
	private boolean selected = false;
	// store the label and note for the input
	private String sourceLabel = null;
	private String sourceNote = null;
	private boolean hidden = false;
	
	// for holding the dimension of the output
	private Integer appletWidth = null;
	private Integer appletHeight = null;
	
	private String aviName = null;
	
	// track information entries
	private Vector tracks = new Vector();
	
	// cached track counts, -1 until computed
	private int videoCount = -1;
	private int audioCount = -1;
	private int otherCount = -1;
	
	// for holding track properties
	private MediaList trackSet = null;
	
	private boolean dirty = false;
	
	// whether marked as 'temp' file (to be deleted)
	protected boolean tempMarked = false;
	protected File tempFileRef = null;


	public final void setSourceInfo(boolean isSelected, String labelText,
	  		String noteText, boolean isFinished) {
		this.selected = isSelected;
	  	this.sourceLabel = labelText;
	  	this.sourceNote = noteText;
	  	this.hidden = isFinished;
	}
	
	public final boolean isSelected() {
		return this.selected;
	}
	
	/**
	 * Used to access the label text.
	 */
	public final String getSourceLabel() {
		return sourceLabel;
	}
	
	/**
	 * Used to access the note text
	 */
	public final String getSourceNote() {
		return sourceNote;
	}
	
	public final boolean isSourceHidden() {
		return this.hidden;
	}
	

	/**
	 *	ProjectFile constructor.
	 */
	public ProjectFile(String absPath) {
		super(absPath);
	} // end constructor

	public File asFile() {
		return this;
	}
	
	/**
	 * Returns if the output name is set for this conversion.
	 */
	public final boolean hasOutputName() {
		// An empty string counts as unset, the same as null.
		return (this.outputName != null && !("".equals(this.outputName)));
	} // end fn hasOutputName
	
	/**
	 * Returns the output name
	 */
	public final String getOutputName() {
		return this.outputName;
	} // end fn getOutputName

	/**
	 * Sets the output name
	 * @param s
	 */
	public final void setOutputName(String s) {
		this.outputName = s;
	} // end fn setOutputName

	/**
	 * Sets the output title
	 * @param s
	 */
	public final void setCloneName(String s) {
		this.cloneName= s;
	} // end fn setCloneName
	
	public final String getCloneName() {
		return this.cloneName;
	}
	
	/**
	 * String concatenation turns an unset base into the text "null", giving "null.imp".
	 */
	public final String getImportName() {
		return this.getImpBase() + ".imp";
	}
	
	/**
	 * Strips the given suffix, provided as a string from the given string.
	 * 
	 * @param s
	 * @param suffix
	 * @return
	 */
	public static final String stripSuffix(String s, String suffix) {
		String str = null;
		if (s != null && suffix != null) {
			int index = s.toLowerCase().lastIndexOf(suffix);
			if (index != -1) {
				str = s.substring(0, index);
			} else {
				str = s;
			}
		}
		return str;
	} // end fn stripSuffix
	
	public String getBaseType() {
		return null;
	}
	
	/**
	 * Sets the output name and title
	 * @param s
	 * @param title
	 */
	public final void setOutputNames(String s, String title) {
		this.outputName = s;
		this.cloneName = title;
	} // end fn setOutputNames
	
	/**
	 * Returns the value for the attribute with the given code.
	 * The codes are those named by getAttributeName.
	 * @param code
	 * @return
	 */
	public Object getAttribute(int code) {
		Object o = null;
		switch (code) {
			case 0:
				o = this.outputName;
				break;
			case 1:
				o = this.cloneName;
				break;
			case 2:
				o = this.translationTime;
				break;
			case 3:
				o = this.logGenerate;
				break;
			case 4:
				o = appletWidth;
				break;
			case 5:
				o = appletHeight;
				break;
				
			case 6:
				o = this.htmlGenerate;
				break;
			case 7:
				o = this.player;
				break;
			case 8:
				o = this.impSoundFormat;
				break;				
			case 32:
				o = this.emailTo;
				break;
			case 33:
				o = this.emailFrom;
				break;
			case 34:
				o = this.emailSubject;
				break;
			case 35:
				o= this.emailText;
				break;
			case 36:
				o = this.smtpServer;
				break;
			case 31:
				o = this.breakAlxForEmail;
				break;
			case 26:
				o = this.useJavascript;
				break;
			case 21:
				o = this.destVideoFolder;
				break;
			case 29:
				o = this.includeScormSupport;
				break;
			case 30:
				o = this.createZipPackage;
				break;
			default:
				break;
		} // end switch
		return o;
	} // end fn getAttribute
	
	/**
	 * Returns the value for the given option of the track set at the given index.
	 * 
	 * @param option
	 * @param which
	 * @return
	 */
	public final Object getTrackValue(int option, int which) {
		MediaList set = this.getTrackSet();
		if (set != null) {
			return set.getStreamProperty(option, which);
		} // else
		return null;
	} // end fn getTrackValue
	
	
	/**
	 * Returns the attribute value for the track at the given index. Value of
	 * attributes like bitrate, or flags which are natively integer numbers,
	 * get converted to a Long object and carried forward as a generic Object.
	 * 
	 * @param code
	 * @param index
	 * @return
	 */
	public final Object getTrackAttribute(int code, int index) {
		Object o = null;
		MediaList set = this.getTrackSet();
		if (set != null) {
			TrackInfo track = set.getItem(index);
			if (track != null) {
				switch (code) {
					case 25: 
						o = new Boolean(track.isEnabled());
						break;
					case 14:
						o = track.getPath();
						break;
					case 16:
						o = new Long(track.getFrameRate());
						break;
					case 17:
						o = new Long(track.getHeight());
						break;
					case 18:
						o = new Long(track.getWidth());
						break;
					case 19:
						o = new Long(track.getBitDepth());
						break;
					case 24:
						o = track.getTitle();
						break;
					case 22:
						o = new Long(track.getFirstIndex());
						break;
					case 23:
						o = new Long(track.getLastIndex());
						break;
					default:
						break;
				} // end switch
			} // else
		} // else
		return o;
	} // end fn getTrackAttribute
	
	/**
	 * Sets the attribute value for the track at the given index.
	 * 
	 * @param code
	 * @param value
	 * @param index
	 */
	public final void setTrackAttribute(int code, Object value, int index) {
		MediaList set = this.getTrackSet();
		if (set != null) {
			TrackInfo track = set.getItem(index);
			if (track != null) {
				switch (code) {
					case 25:
						track.setEnabled(((Boolean)value).booleanValue());
						break;
					case 14:
						track.setPath((String)value);
						break;
					case 16:
						track.setFrameRate(((Long)value).longValue());
						break;
					case 17:
						track.setHeight(((Long)value).longValue());
						break;
					case 18:
						track.setWidth(((Long)value).longValue());
						break;
					case 19:
						track.setBitDepth(((Long)value).longValue());
						break;
					case 24:
						track.setTitle((String)value);
						break;
					case 22:
						track.setFirstIndex(((Long)value).longValue());
						break;
					case 23:
						track.setLastIndex(((Long)value).longValue());
						break;
					default:
						break;
				} // end switch
			} // else 
		} // else
	} // end fn setTrackAttribute
	
	/**
	 * Sets the attribute with the given code.
	 * 
	 * @param code
	 * @param value
	 */
	public void setAttribute(int code, Object value) {
		// For Integer and Boolean codes a String value is also accepted and converted.
		// String-valued codes are cast directly. Codes 14 and 25 always go to track 0.
		switch (code) {
			case 0:
				this.outputName = (String)value;
				break;
			case 1:
				this.cloneName = (String)value;
				break;
			case 2:
				this.translationTime = ProjectFile.toInteger(value);
				break;
			case 3:
				this.logGenerate = ProjectFile.toBoolean(value);
				break;
			case 4:
				this.appletWidth = toInteger(value);
				break;
			case 5:
				this.appletHeight = toInteger(value);
				break;
			case 6:
				this.htmlGenerate = ProjectFile.toBoolean(value);
				break;
			case 7:
				this.player = (String)value;
				break;
			case 8:
				this.impSoundFormat = ProjectFile.toInteger(value);
				break;
			case 14:
				this.setTrackAttribute(code, value, 0);
				break;
			case 25:
				this.setTrackAttribute(code, value, 0);
				break;
			case 32:
				this.emailTo = (String)value;
				break;
			case 33:
				this.emailFrom = (String)value;
				break;
			case 34:
				this.emailSubject = (String)value;
				break;
			case 35:
				this.emailText = (String)value;
				break;
			case 36:
				this.smtpServer = (AccountMenuItem)value;
				break;
			case 31:
				this.breakAlxForEmail = ProjectFile.toBoolean(value);
				break;
			case 26:
				this.useJavascript = ProjectFile.toBoolean(value);
				break;
			case 21:
				this.destVideoFolder = (String)value;
				break;
			case 29:
				this.includeScormSupport = ProjectFile.toBoolean(value);
				break;
			case 30:
				this.createZipPackage = ProjectFile.toBoolean(value);
				break;
			default:
				break;
		} // end switch
	} // end fn setAttribute
	
	/**
	 * Sets the custom option for the track with the given code at the given index.
	 * 
	 * @param code 
	 * @param value
	 * @param index
	 */
	public final void setTrackOption(int code, Object value, int index) {
		MediaList set = this.getTrackSet();
		if (set != null) {
			ConversionOptions stream = set.getStream(index);
			if (stream != null) {
				switch (code) {
					case 10:
						stream.setSpeed(((Integer)value).intValue());
						break;
					case 11:
						stream.setFrameRate((String)value);
						break;
					case 13:
						stream.setNetworkOverhead(ProjectFile.toInteger(value).intValue());
						break;
					case 27:
						stream.setSelected(((Boolean)value).booleanValue());
						break;
					default:
						this.setAttribute(code, value);
						break;
				} // end switch
			} // end if stream is not null
		} // end if set is not null
	} // end fn setTrackOption
	
	/**
	 * Converts the given value to instance of Integer.
	 * 
	 * @param value
	 * @return
	 */
	public static final Integer toInteger(Object value) {
		// A non-numeric String throws NumberFormatException. Any other type, and null, gives null.
		if (value instanceof Integer) {
			return (Integer)value;
		} else if (value instanceof String) {
			return new Integer(Integer.parseInt((String)value));
		} // else 
		return null;
	} // end fn toInteger
	
	/**
	 * Converts the given value to instance of Long
	 * 
	 * @param value
	 * @return
	 */
	protected static final Long toLong(Object value) {
		if (value instanceof Long) {
			return (Long)value;
		} else if (value instanceof String) {
			return new Long(Long.parseLong((String)value));
		} // else
		return null;
	} // end fn toLong
	
	/**
	 * Converts the given value to instance of Boolean
	 * 
	 * @param value
	 * @return
	 */
	protected static final Boolean toBoolean(Object value) {
		if (value instanceof Boolean) {
			return (Boolean)value;
		} else if (value instanceof String) {
			// Only the exact lowercase "true" gives true, so "TRUE" becomes false.
			boolean bval = "true".equals(value);
			return new Boolean(bval);
		} // else
		return null;
	} // end fn toBoolean
	
	/**
	 * Returns the string representation for the attribute based on the given code.
	 * 
	 * @param code
	 * @return
	 */
	public static String getAttributeName(int code) {
		// Codes 37 to 39, 15 and the stream codes have names here but are not held by getAttribute
		// or setAttribute.
		String name = null;
		switch (code) {
			case 0:
				name = "destfolder";
				break;
			case 1:
				name = "destfilename";
				break;
			case 2:
				name = "translationtime";
				break;
			case 3:
				name = "loggenerate";
				break;
			case 4:
				name = "appletwidth";
				break;
			case 5:
				name = "appletheight";
				break;
			case 6:
				name = "htmlgenerate";
				break;
			case 7:
				name = "player";
				break;
			case 8:
				name = "impsoundformat";
				break;
			case 14:
				name = "sourceavifilename";
				break;
			case 15:
				name = "outtarget";
				break;
			case 10:
				name = "bitrate";
				break;
			case 11:
				name = "framerate";
				break;
			case 13:
				name = "networkoverhead";
				break;
			case 27:
				name = "isbitrateselected";
				break;
			case 32:
				name = "emailto";
				break;
			case 33:
				name = "emailfrom";
				break;
			case 34:
				name = "emailsubject";
				break;
			case 35:
				name = "emailtext";
				break;
			case 36:
				name = "smtpserver";
				break;
			case 31:
				name = "breakalxforemail";
				break;
			case 26:
				name = "usejavascript";
				break;
			case 21:
				name = "destvideofolder";
				break;
			case 29:
				name = "includescormsupport";
				break;
			case 30:
				name = "createzippackage";
				break;
			case 37:
				name = "regname-v4";
				break;
			case 38:
				name = "regorg-v4";
				break;
			case 39:
				name = "regcode-v4";
				break;
			default:
				break;
		} // end switch
		return name;
	} // end fn getAttributeName

	/**
	 * Copies some fields of the source ProjectFile to the target.
	 * 
	 * @param source
	 * @param target
	 */
	public static final void copyFields(ProjectFile source, ProjectFile target) {
		// copy this source's output name
		target.outputName = (source.outputName != null) ? new String(source.outputName) : null;
		
		// copy the properties hashtable
		target.properties = (source.properties != null) ? (Hashtable)source.properties.clone() : null;
		
		// copy the html generation flag
		target.htmlGenerate = (source.htmlGenerate != null) ? new Boolean(source.htmlGenerate.booleanValue()) : null;
	} // end fn copyFields
	
	/**
	 * Copies the given set of tracks to another set.
	 * 
	 * @param source
	 * @param target
	 */
	public static final void copyTracks(ProjectFile source, ProjectFile target) {
		// copy 'source' tracks
		for (int i = 0; i < 6; i++) {
			target.setTrackOption(27, source.getTrackValue(27, i), i);
			target.setTrackOption(10, source.getTrackValue(10, i), i);
			String s = (String)source.getTrackValue(11, i);
			try {
				int intval = Integer.parseInt(s);
				MediaList set = target.getTrackSet();
				intval = ProjectFile.keyframeBefore(set, intval);
				s = new Integer(intval).toString();
			} catch (NumberFormatException ignore) {
				// do nothing
			}
			target.setTrackOption(11, s, i);
			target.setTrackOption(13, source.getTrackValue(13, i), i);
		} // end for all 6 tracks
	} // end fn copyTracks
	
	/**
	 * Retrieves the current set of tracks for this conversion.
	 * 
	 * @return
	 */
	public final Vector getTracks() {
		return this.tracks;
	} // end fn getTracks
	
	/**
	 * Adds the given track to the list of tracks known for this conversion.
	 * 
	 * @param e
	 */
	public final void addTrack(EncodeError e) {
		this.tracks.add(e);
	} // end fn addTrack
	
	/**
	 * Provides the no. of tracks in the input.
	 * 
	 * @return
	 */
	public final int getTrackCount() {
		// The counts are recomputed only when videoCount is still -1.
		int count = 0;
		if (this.videoCount == -1) {
			count = this.computeCounts();
		} else {
			count = this.videoCount + this.audioCount + this.otherCount;
		} // end if : check for no. of tracks
		return count;
	} // end fn getTrackCount
	
	/**
	 * Provides the no. of video tracks in the input.
	 * 
	 * @return
	 */
	public final int getVideoCount() {
		// compute the counts if they are not known yet
		if (this.videoCount == -1) {
			this.computeCounts();
		} // end if number of tracks is -1
		return this.videoCount;
	} // end fn getVideoCount
	
	/**
	 * Provides the no. of audio tracks in the input.
	 * 
	 * @return
	 */
	public final int getAudioCount() {
		// compute the counts if they are not known yet
		if (this.audioCount == -1) {
			this.computeCounts();
		} // end if number of tracks is -1
		return this.audioCount;
	} // end fn getAudioCount
	
	/**
	 * Retrieves the TrackSet associated with this ProjectFile
	 * 
	 * @return the value of the trackSet
	 */
	public final MediaList getTrackSet() {
		return trackSet;
	} // end fn getTrackSet

	/**
	 * Sets the TrackSet to be associated with this ProjectFile
	 * 
	 * @param value The value to assign trackSet.
	 */
	public final void setTrackSet(MediaList value) {
		this.trackSet = value;
	} // end fn setTrackSet

	/**
	 * Passes the given file and range to the TrackSet associated with the ProjectFile.
	 * 
	 * @param file
	 * @param attr
	 * @param start
	 * @param end
	 * @return false if there is no TrackSet or no file
	 */
	public final boolean matchesRange(String file, String attr, long start, long end) {
		if (this.trackSet != null && file != null) {
			return this.trackSet.addFile(file, attr, start, end);
		} // else
		return false;
	} // end fn matchesRange
	
	/**
	 * Computes the number of video, audio and unknown tracks from the
	 * known tracks for this input.
	 * 
	 * @return
	 */
	public final int computeCounts() {
		// reinitialize counters
		this.videoCount = 0;
		this.audioCount = 0;
		this.otherCount = 0;
		if (this.tracks != null) {
			for (Enumeration e = this.tracks.elements(); e.hasMoreElements();) {
				Object next = e.nextElement();
				if (next instanceof EncodeError) {
					// depending on the track line no., increment the counters
					if (((EncodeError)next).getLine() == 1 
					  	|| ((EncodeError)next).getLine() == 4) {
						this.videoCount++;
					} else if (((EncodeError)next).getLine() == 2) {
						this.audioCount++;
					} else if (((EncodeError)next).getLine() == 3) {
						this.otherCount++;
					} // end if : check line # for a track information (like a video track)
				} // end if next is an EncodeError
			} // end for all tracks
		} // end if tracks is not null
		return this.videoCount + this.audioCount + this.otherCount;
	} // end fn computeCounts
	
	/**
	 * Marks this instance to be a 'temp' file
	 * 
	 * @param f possibly null 'File' representation of this instance.
	 */
	public final void markTemp(File f) {
		this.tempMarked = true; 
		this.tempFileRef = f;
		// The path is deleted when the JVM exits normally. Nothing is removed right away.
		this.deleteOnExit();
	} // end fn markTemp
	
	/**
	 * Accepts String paths and File objects and skips anything else. A false result from delete is
	 * ignored. A SecurityException is logged and the loop carries on with the next entry.
	 */
	public static final void deleteFiles(Vector files) {
		if (files != null) {
			for (Enumeration e = files.elements(); e.hasMoreElements(); ) {
				Object src = e.nextElement();
				if (src instanceof String) {
					// if its a String -- make a new File from it
					File f = new File((String)src);
					try {
						f.delete();
					} catch (SecurityException exSecure) {
						ConversionController.logMessage("Prox.deleteImvFiles() -> security exception occurred: " + exSecure);
						ConversionController.logException(exSecure);
					} // end try/catch (SecurityException) when deleting the file
				} else if (src instanceof File) {
					File f = (File)src;
					try {
						f.delete();
					} catch (SecurityException exSecure) {
						ConversionController.logMessage("Prox.deleteImvFiles() -> security exception occurred: " + exSecure);
						ConversionController.logException(exSecure);
					} // end try/catch (SecurityException) when deleting the file
				} // end if src is an File
			} // end for all File objects contained
		} // end if files is not null
	} // end fn deleteFiles
	
	public final void setTrackItem(int index, ConversionOptions item) {
		if (this.trackSet != null) {
			this.trackSet.setStream(index, item);
		}
	}
	
	/**
	 * Retrieves a given stream from the track set.
	 * 
	 * @param index
	 * @return
	 */
	public final ConversionOptions getTrackItem(int index) {
		if (this.trackSet != null) {
			return this.trackSet.getStream(index);
		} // else
		return null;
	} // end fn getTrackItem
	
	/**
	 * Retrieves all streams from the track set.
	 * 
	 * @return
	 */
	public final ConversionOptions[] getTrackItems() {
		if (this.trackSet != null) {
			return this.trackSet.getStreams();
		} // else
		return null;
	} // end fn getTrackItems
	
	/**
	 * Retrieves the stream total from the track set, or -1 without one.
	 * 
	 * @return
	 */
	public final int getTrackTotal() {
		if (this.trackSet != null) {
			return this.trackSet.countEnabledStreams();
		} // else
		return -1;
	} // end fn getTrackTotal
	
	/**
	 * Retrieves the size (length) of the track set.
	 * 
	 * @return
	 */
	public final int getLength() {
		if (this.trackSet != null) {
			return this.trackSet.getItemCount();
		} // else
		return -1;
	} // end fn getLength
	
	/**
	 * Retrieves all samples collected for all tracks 
	 * 
	 * @return
	 */
	public final Vector getTrackList() {
		if (this.trackSet != null) {
			return this.trackSet.gatherAllSamples();
		} // else
		return null;
	} // end fn getTrackList
	
	public static final int keyframeBefore(MediaList set, int val) {
		if (set != null) {
			int found = set.keyframeBefore(val);
			return found;
		} // else
		return -1;
	}
	
	public final void setTrackHeight(long val, int index) {
		if (trackSet != null) {
			TrackInfo track = trackSet.getItem(index);
			if (track != null) {
				track.setHeight(val);
			}
		}		
	}
	
	public final void setTrackWidth(long val, int index) {
		if (trackSet != null) {
			TrackInfo track = trackSet.getItem(index);
			if (track != null) {
				track.setWidth(val);
			}
		}		
	}
	
	public final void clearSamples() {
		if (this.trackSet != null) {
			this.trackSet.clearAllSamples();
		}
	}
	
	/**
	 * The image height is stored in the height slot of track 0, and the image width in its width
	 * slot. The getters below read the same slots back with codes 17 and 18.
	 */
	public final void setImageHeight(long val) {
		this.setTrackHeight(val, 0);
	}
	
	public final void setImageWidth(long val) {
		this.setTrackWidth(val, 0);
	}
	
	public final long getImageHeight() {
		// This throws when there is no track set or no track 0, because the attribute is then
		// null.
		return ((Long)this.getTrackAttribute(17, 0)).longValue();
	}
	
	public final long getImageWidth() {
		return ((Long)this.getTrackAttribute(18, 0)).longValue();
	}
	
	public final File findImageFile() {
		File still = null;
		File par = this.asFile().getParentFile();
		File files[] = par.listFiles();
		boolean foundFile = true;
		// Returns the first name ending in "jpg" or "gif", whatever the case, in the order
		// listFiles returns them. That order is not specified by File.
		for (int i = 0; i < files.length && foundFile; i++) {
			String s = files[i].getName().toLowerCase();
			if (s.endsWith("jpg") || s.endsWith("gif")) {
				still = files[i];
				foundFile = false;
			} // end if file name is a jpg or gif
		} // end for i : traverse names array is a jpg or a gif
		return still;
	} // end findImageFile
	
	public ResultWriter getPreviewPanel() {
		return null;
	}
	
	public final String getAviName() {
		return this.aviName;
	}
	
	public final void setAviName(String s) {
		this.aviName = s;
	}
	
	/**
	 *	@return the impBase
	 */
	public final String getImpBase() {
		return this.impBase;
	}
	
	/**
	 *	@param s the impBase to set
	 */
	public final void setImpBase(String s) {
		this.impBase = s;
	}
	
}
