/*
 * Holds conversion options in a fixed six-slot array indexed by stream kind, and an ordered list
 * of TrackInfo entries. addFile reads a media file's frame rate, size and bit depth, through
 * AviReader for ".avi" files and otherwise through QuickTime when its major version is 6 or later,
 * and records them with the caller's title and time range as a TrackInfo. The stream helpers read
 * options by numeric property id, count selected streams, and collect or delete the frame lists
 * across all slots.
 */
package com.melrolin.ui;

import com.melrolin.common.QuickTimeSession;
import com.melrolin.video.QuickTimeVideoModel;
import com.melrolin.video.VideoPlayer;

import java.io.File;
import java.util.Vector;

public class MediaList {
	/**
	 * Slots are indexed by kind from 0 to 5; setStream and getStream throw
	 * ArrayIndexOutOfBoundsException for any other kind.
	 */
	private ConversionOptions [] streams = new ConversionOptions[6];
	private Vector tracks = new Vector();
	private int [] keyframes;
	
	public MediaList() {
		for (int i = 0; i < streams.length; i++) {
			streams[i] = null;
		}
	}
	
	public final void setStream(int kind, ConversionOptions options) {
		streams[kind] = options;
	}
	
	/**
	 * The ids are 10 speed, 11 frame rate, 13 network overhead, 27 selected flag and 28 rounded
	 * value; primitive results are boxed. An empty slot or any other id gives null.
	 */
	public final Object getStreamProperty(int property, int kind) {
		ConversionOptions options = getStream(kind);
		if (options != null) {
			switch (property) {
			case (10) : {
				return new Integer(options.getSpeed());
			}
			case (11) : {
				return options.getFrameRate();
			}
			case (13) : {
				return new Integer(options.getNetworkOverhead());
			}
			case (27) : {
				return new Boolean(options.isSelected());
			} 
			case (28) : {
				return new Double(options.getRoundedValue());
			} 
			default : {
				return null;
			}
			}
		}
		else {
			return null;
		}
	}
	
	public final boolean addItem(TrackInfo info) {
		boolean added = false;
		// Null and entries already present by equals are rejected; the result tells whether the
		// list grew.
		if (info != null && !tracks.contains(info)) {
			tracks.add(info);
			added = true;
		}
		return added;
	}
	
	public final boolean addFile(String file, String title, long endTime, long startTime) {
		boolean added = false;
		TrackInfo info = null;
		// The extension test ignores case; file must be non-null or this line throws.
		if (file.toLowerCase().endsWith(".avi")) {
			AviReader reader = new AviReader(file);
			if (reader.isValid()) {
				info = new TrackInfo();
				info.setFrameRate(reader.getFrameRate());
				info.setPath(reader.getPath());
				// When no title is given, the file path is used as the title.
				info.setTitle((title == null) ? file : title);
				info.setHeight(reader.getHeight());
				info.setWidth(reader.getWidth());
				info.setFirstIndex(startTime);
				info.setLastIndex(endTime);
				info.setBitDepth(reader.getBitDepth());
			}
		}
		else if (QuickTimeSession.currentMajorVersion() >= 6) {
			VideoPlayer player = QuickTimeVideoModel.open(new File(file));
			if (player != null) {
				info = new TrackInfo();
				// The frame rate is rounded half up, for example 29.97 + 0.5 = 30.47, which
				// becomes 30.
				info.setFrameRate((long)(player.getFrameRate() + 0.5));
				info.setPath(file);
				info.setTitle((title == null) ? file : title);
				info.setHeight(player.getHeight());
				info.setWidth(player.getWidth());
				info.setFirstIndex(startTime);
				info.setLastIndex(endTime);
				info.setBitDepth(player.getBitDepth());
			}
		}
		// info stays null for an invalid AVI, an unopenable file, or a non-AVI file with QuickTime
		// older than 6, and then the result is false.
		if (info != null) {
			added = addItem(info);
		}
		return added;
	}
	
	public final TrackInfo getItem(int index) {
		TrackInfo info = null;
		// Negative or too-large indexes return null instead of throwing.
		if (tracks != null && index > -1 && index < tracks.size()) {
			info = (TrackInfo)tracks.elementAt(index);
		}
		return info;
	}
	
	public final int getItemCount() {
		int count = 0;
		if (tracks != null) {
			count = tracks.size();
		}
		return count;
	}
	
	
	public final ConversionOptions getStream(int kind) {
		return streams[kind];
	}
	
	public final ConversionOptions [] getStreams() {
		return streams;
	}
	
	public final int countEnabledStreams() {
		int count = 0;
		for (int i = 0; i < streams.length; i++) {
			// property 27 is the stream's selected flag
			Boolean en = (Boolean) getStreamProperty(27, i);
			if (en != null && en.booleanValue()) {
				count++;
			}
		}
		return count;
	}
	
        /**
         * Returns a Vector holding the entries of the frame lists of all streams.
         * @return a Vector
         */
	public final Vector gatherAllSamples() {
		// Starts with room for 10 and grows by 10. Entries are added stream by stream in slot
		// order, keeping each frame list's order; the Vector holds the same element references.
		Vector list = new Vector(10, 10);
		if (streams != null) {
			int count = streams.length;
			for (int i = 0; i < count; i++) {
				if (streams[i] != null) {
					Vector vids = streams[i].getFrameList();
					if (vids != null) {
						int vcount = vids.size();
						for (int j = 0; j < vcount; j++) {
							list.add(vids.get(j));
						}
					}
				}
			}
		}
		else {
			list = null;
		}
		return list;
	}
	
	public final int keyframeBefore(int frame) {
		if (keyframes != null) {
			// Keyframes are read as ascending, and the scan stops at the first one past frame. For
			// {0, 30, 60}, frame 45 gives 30 and frame 60 gives 60. A frame before the first
			// keyframe still gets the first one, and a null array gives -1.
			int keyframe = keyframes[0];
			if (keyframes.length> 1) {
				for (int i = 1; i < keyframes.length; i++) {
					if (keyframes[i] <= frame) {
						keyframe = keyframes[i];
					}
					else break;
				}
			}
			return keyframe;
		}
		else {
			return -1;
		}
	}
	
	public final void clearAllSamples() {
		if (streams != null) {
			for (int i = 0; i < streams.length; i++) {
				if (streams[i] != null) {
					Vector samples = streams[i].getFrameList();
					if (samples != null) {
						// The files are deleted before the list is cleared, since clearing first
						// would leave deleteFiles nothing to remove; afterwards gatherAllSamples
						// finds no entries for this stream.
						ProjectFile.deleteFiles(samples);
						samples.clear();
					}
				}
			}
		}
	}
	
}
