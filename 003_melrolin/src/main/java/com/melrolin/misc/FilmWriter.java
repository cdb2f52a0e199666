/*
 * Builds and edits a film held as tracks of bytes inside one growable row buffer, and writes the
 * film out. Each image, sound, label table or raw data block goes into its own track. Sound comes
 * in as a WAV stream and is turned into 16-bit mono, resampled to 8 kHz and then optionally
 * compressed. readOperation, dumpFilm and save each decode the same opcode layouts, so all three
 * must change together. Every edit goes through insertSpace and removeBytes. These keep the
 * pending gap after the current track and the offsets of all later tracks consistent. Switching
 * tracks therefore has to go through selectTrack or finishTrack, which drop that gap.
 */
package com.melrolin.misc;

import com.melrolin.FilmSink;
import com.melrolin.ImpImage;

import java.awt.Color;
import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class FilmWriter extends FilmBuffer implements FilmSink {
	/**
	 * Set whenever track bytes are inserted, removed or a track is created; save clears it once it
	 * succeeds.
	 */
	boolean dirty;
	/**
	 * Written into the save header as a length byte, followed by one byte per character; null or
	 * empty writes a single 0.
	 */
	String title;

	/** Whether the image data added to the film is also kept in images. */
	boolean recordImages=false;

	/** Image data, keyed by track number + ".png". */
	HashMap images=null;
	HashMap extras=null;

	/**
	 * Opcode of the operation most recently decoded by readOperation; countOpsOfType tests it
	 * after each read.
	 */
	int opCode;
	/**
	 * Size of the spare gap reserved in row 0 directly after the current track's data. insertSpace
	 * fills it before it moves any other track, and flushPending removes it.
	 */
	int pending;
	/**
	 * Frames advanced by the last wait operation that readOperation decoded: the operand of opcode
	 * 13, or 1 for opcodes 17 and 27.
	 */
	int frameDelta;

	/**
	 * Created on first use, before the static ImpImage sound routines are called.
	 */
	ImpImage impImage;

	/**
	 @return the track number used
	 */
	int addImage(byte buf[], int track, int offx, int offy) {
		int len;
		selectTrack(track);
		// Reserves the header first, so the cursor after skip(12) is where the image bytes start.
		insertSpace(12);
		len = buf.length;
		if(recordImages && images!=null){
			String imagePath= Integer.toString(track)+ ".png";
			images.put(imagePath, buf);
		}
		skip(12); insertSpace(len);
		System.arraycopy(buf, 0, rows[0], pos, len);pos += len;

        // Dimensions of the decoded image
        Image img = getImage(track);
        int w = img.getWidth(null);
        int h = img.getHeight(null);

        boolean useAppList = !isAppendable(img);

        // Header fields from byte 4 onward are filled in first; the width and height at byte 0
        // come last, after the image has been decoded.
        seek(4);
        if (!recordImages || images == null)
            putByte(22);
        else
            putByte(21);

        putByte(useAppList ? 1 : 0);
        putShort(offx);
        putShort(offy);
        putShort(0);

        updateTrack(track);

        // Drop the image data from the track; it is kept in images
        if(recordImages && images!=null){
        	// The cursor is now just past the 12-byte header, so this cuts exactly the len image
        	// bytes that follow it, leaving a header-only track.
        	removeBytes(len);
        }
        seek(0);

        putShort(w);
        putShort(h);
        finishTrack();
        return track;
	}

	/**
	 @return the track number used
	 */
	int addImageStream(InputStream in, int track, int width, int height) throws IOException {
		selectTrack(track);
		insertSpace(12);
		int len=0;
		boolean traditional=!recordImages || images==null;
		if(!traditional){
			// The stream is read to its end to get the full image.
			ByteArrayOutputStream bytes= new ByteArrayOutputStream();
			byte[] chunk= new byte[4096];
			int n;
			while ((n= in.read(chunk, 0, chunk.length)) != -1)
				bytes.write(chunk, 0, n);
			byte[] buf= bytes.toByteArray();
			len=buf.length;
			String imagePath= Integer.toString(track)+ ".png";
			images.put(imagePath, buf);

			skip(12); insertSpace(len);
			System.arraycopy(buf, 0, rows[0], pos, len);pos += len;
		}
		else{
			skip(12);
			int lenRead;
			// Reads whatever is available, or at least one byte, into freshly inserted space until
			// end of stream. Space may be reserved past what a read actually fills.
			do {
				int blockLen= in.available();
				if (blockLen==0)
					blockLen=1;
				insertSpace(blockLen);
				lenRead=in.read(rows[0], pos, blockLen);
				// The final read returns -1, which moves pos back one byte; the pos++ below undoes
				// that step.
				pos += lenRead;
			} while(lenRead != -1);
			pos++;
			// Any space reserved beyond the bytes actually read is the tail between the cursor and
			// the track end, and is cut here.
			len= trackSize() - position();
			if (len != 0) {
				removeBytes(len);
			}
		}

        // Dimensions of the decoded image
        Image img = getImage(track);
        int w = img.getWidth(null);
        int h = img.getHeight(null);

        boolean useAppList = !isAppendable(img);

        seek(4);
        if (traditional)
            putByte(22);
        else
            putByte(21);

        putByte(useAppList ? 1 : 0);
        putShort(width);
        putShort(height);
        putShort(0);

        updateTrack(track);
        // Drop the image data from the track; it is kept in images
        if(!traditional)
        	removeBytes(len);

        seek(0);

        putShort(w);
        putShort(h);
        finishTrack();
        return track;
	}

	public static final boolean isAppendable(Image img) {
		return true;
	}

	/**
	 * Parses a WAV stream: it skips the 16 bytes up to the fmt chunk length, then reads the format
	 * tag, channel count, sample rate and bits per sample. Only format 1 with 8 or 16 bits is
	 * accepted; anything else throws IOException. It then walks the chunk list to the data chunk
	 * and hands the stream, positioned at the samples, to writeSoundData with that chunk's length.
	 */
	final int addSound(InputStream stream, int track, int compressionType) throws IOException {
		DataInputStream stream2 =
			new DataInputStream(new BufferedInputStream(stream));
		DataInputStream in = stream2;

		int len, format, rate, bits, chans;
		char r, i, f, f2;
		in.skipBytes(16);
		len = readInt32LE(in);
		format = in.readUnsignedByte();
		in.skipBytes(1);
		chans = (in.readUnsignedByte() | (in.readUnsignedByte() << 8));
		rate = readInt32LE(in);
		in.skipBytes(6);
		bits = in.readUnsignedByte();
		if (format != 1 || (bits != 8 && bits != 16))
			throw new IOException("unknown file format");
		// skip extra chunk bits
		in.skipBytes(len + 1 - 16);

		while (true) {
			r = (char) in.readUnsignedByte();
			i = (char) in.readUnsignedByte();
			f = (char) in.readUnsignedByte();
			f2 = (char) in.readUnsignedByte();
			// Each chunk is a four-character id and a little-endian length; chunks other than data
			// are skipped whole.
			len = readInt32LE(in);
			if (r == 'd' && i == 'a' && f == 't' && f2 == 'a')
				break;
			in.skipBytes(len);
		}
		writeSoundData(track, rate, in, len, bits, chans, compressionType);
        return track;
	}
	/**
	 * Assembles four bytes, lowest first. For example, bytes 0x40,0x1F,0,0 give 8000.
	 */
	private int readInt32LE(DataInputStream in) throws IOException {
		return in.readUnsignedByte() | (in.readUnsignedByte() << 8) | (in.readUnsignedByte() << 16) | (in.readUnsignedByte() << 24);
	}

	/**
	 * Prints the operations of the selected track to standard output, one per line, with frame
	 * markers. It reads label names from the label table in track 3, then restores the cursor
	 * afterward. The label table starts with a count at offset 0 and holds 8-byte entries: each
	 * entry has a text start followed by a frame number. The next entry's start, or the final end
	 * offset, bounds each label's text.
	 */
	public final void dumpFilm() {
		int count3, labelOffset, nextFrame;
		int track;
		int oldpos2;

		count3 = readTrackInt(3,0);
		labelOffset = 8;
		nextFrame = readTrackInt(3,labelOffset);
		oldpos2 = position();
		System.out.println("Current film frame= "+currentFrame+" pos= "+oldpos2);
		int frameCount=1;

		seek(0);

		System.out.println("Frame 1");
		while (!atEnd()) {

			// Print the labels that start at this frame
			while (frameCount == nextFrame) {
				int lableStart=readTrackInt(3,labelOffset-4);
				String label= readTrackString(3,lableStart,readTrackInt(3,labelOffset+4)-lableStart);
				System.out.print(label);System.out.println(":");
				// Once the labels run out, nextFrame becomes 0. frameCount starts at 1, so 0 never
				// matches again.
				if (--count3 == 0) nextFrame = 0;
				else {
					labelOffset += 8;
					nextFrame = readTrackInt(3,labelOffset);
				}
			}
			System.out.print(" "+position()+": ");
			switch (readByte()) {
				case 0:
					track = readVarUInt();
					System.out.println("Button "+track+" "+readButton(readVarUInt()));
					break;
				case 2:
					System.out.println("Erase "+readVarUInt());
					break;
				case 3:
					System.out.println("GoFrame "+readVarUInt());
					break;
				case 7:
					System.out.println("Pic track="+readVarUInt()+" id= "+readVarUInt()+" x= "+readSignedVarInt()
						+" y= "+readSignedVarInt());
					break;
				case 8:
					System.out.println("Script "+readVarUInt()+" id "+readVarUInt());
					break;
				case 9:
				case 10:
					System.out.println("Sound "+readByte()+" id "+readVarUInt());
					break;
				case 11:
					System.out.println("Tempo "+readVarUInt());
					break;
				case 13:
					int wait = readVarUInt();
					System.out.println("Wait "+ wait);
					frameCount+=wait;System.out.println("Frame "+frameCount);
					break;
				case 16:
					System.out.println("FrameSize "+readVarUInt()+","+readVarUInt());
					break;
				case 17:
					System.out.println("Wait 1");
					frameCount++;System.out.println("Frame "+frameCount);
					break;
				case 18:
					System.out.println("BackgroundColor "+readByte()+","+readByte()+","+readByte());
					break;
				case 19:
					System.out.println("Wipe "+readByte()+" t "+readVarUInt());
					break;
				case 20:
					System.out.println("SoundWait "+readByte());
					break;
				case 21:
					System.out.println("Pause "+readVarUInt());
					break;
				case 23:
					System.out.println("Shape track="+readVarUInt()+" id= "+readVarUInt()+" x= "+readSignedVarInt()
						+" y= "+readSignedVarInt()+" w= "+readVarUInt()+" h= "+readVarUInt()
						+" r= "+readByte()+" g= "+readByte()+" b= "+readByte());
					break;
				case 24:
					System.out.println("Pic track="+readVarUInt()+" id= "+readVarUInt()+" x= "+readSignedVarInt()
						+" y= "+readSignedVarInt()+" w= "+readVarUInt()+" h= "+readVarUInt()
						+" xcrop= "+readVarUInt()+" ycrop= "+readVarUInt()+" wcrop= "+readVarUInt()
						+" hcrop= "+readVarUInt());
					break;
				case 25:
					System.out.println("WipeFull "+readByte()+" t "+readVarUInt());
					break;
				case 26:
					System.out.println("Button0 "+readButton(readVarUInt()));
					break;
				case 27:
					System.out.println("WaitForever");
					frameCount++;System.out.println("Frame "+frameCount);
					break;
				case 28:
					System.out.println("CueWait "+readByte()+","+readByte());
					break;
				case 29:
					System.out.println("SoundStop");
					break;
				case 30:
					System.out.println("Link "+readVarUInt()+" to "+readVarUInt()+" n "+readVarUInt());
					break;
				case 31:
					System.out.println("Alpha "+readVarUInt()+" "+readByte());
					break;
				case 32:
					System.out.println("Color "+readVarUInt()+" r "+readByte()+" g "+readByte()+" b "+readByte());
					break;
				case 33:
					System.out.println("MoveTo "+readVarUInt()+" "+readSignedVarInt()+" "+readSignedVarInt());
					break;
				case 34:
					System.out.println("Rotate "+readVarUInt()+" degrees "+readSignedVarInt());
					break;
				case 35:
					System.out.println("Scale "+readVarUInt()+" "+readVarUInt()+"/"+readVarUInt()+" "
						+readVarUInt()+"/"+readVarUInt());
					break;
				case 36:
					System.out.println("Scale "+readVarUInt()+" "+readVarUInt()+"/"+readVarUInt());
					break;
				case 37:
					System.out.println("WipeIn "+readVarUInt()+" "+readVarUInt()+" "+readVarUInt());
					break;
				case 38:
					System.out.println("WipeOut "+readVarUInt()+" "+readVarUInt()+" "+readVarUInt());
					break;
				case 39:
					System.out.println("Animate "+readVarUInt()+" "+readVarUInt()+" "+readVarUInt());
					break;
				case 40:
					System.out.println("BitmapFill "+readVarUInt()+" "+readVarUInt());
					break;
				case 41:
					System.out.println("EraseTracks "+readVarUInt()+" "+readVarUInt());
					break;
				case 42:
					System.out.println("SoundOnClick "+readVarUInt()+" "+readVarUInt());
					break;
				case 43:
					System.out.println("SoundStopOnClick "+readVarUInt());
					break;
				case 44:
					System.out.println("SoundOnClick2 "+readVarUInt()+" "+readVarUInt());
					break;
				case 45:
					System.out.println("SoundStopOnClick2 "+readVarUInt());
					break;
				case 46:
					System.out.println("BitmapFill "+readVarUInt()+" "+readVarUInt()+" "+readVarUInt()+" "
						+readVarUInt()+" "+readVarUInt()+" "+readVarUInt());
					break;
				default:
					error("filmDump fop");
			}
		}
		seek(oldpos2);
	}
	/**
	 * Takes a 1-based frame number and clamps it to at least 0 after converting it to 0-based. If
	 * updateFrame carries currentFrame past the target, it falls back to the frame that seekFrame
	 * first reached.
	 */
	private final void seekToFrame(int frame) {
		frame--;
		if (frame < 0) frame = 0;
		seekFrame(frame);
		int frame1 = currentFrame;
		if (frame != 0)
			updateFrame();
		if (currentFrame > frame) {
			seekFrame(frame1);
			updateFrame();
		}
	}

	/** Removes the operations of the given type from the given frame and returns how many were removed. */
	private final int countOpsOfType(int startFrame,int destType) {
		int opCount = 0;
		seekToFrame(startFrame);
		int saveFrame = currentFrame;
		int offset;
		do {
			offset= pos;
			readOperation();
			if (opCode == destType) {
				opCount++;
				int len= pos - offset;
				skip(-len);
				removeBytes(len);
				offset = pos;
			}
		} while (saveFrame == currentFrame);
		pos = offset;
		currentFrame = saveFrame;
		return opCount;
	}

	/**
	 * Each changed property is written once into frame 1: old tempo (11) or background (18)
	 * operations are removed first, then a fresh one is inserted before the frame's wait. With
	 * absolute set, all three are rewritten even if unchanged. The caller's frame is restored at
	 * the end.
	 */
	final void setProperties(boolean absolute, int width, int height,
				 int tempo, int red, int green, int blue) {
		int saveFrame = currentFrame;

		writeBounds(absolute, width, height);
		if (absolute || tempo != currentTempo) {
			setTempo(tempo);
			sync();
			countOpsOfType(1,11);
			writeByte(11);
			writeVarUInt(tempo);
		}
		if (absolute || red != background.getRed() ||
		    green != background.getGreen() || blue != background.getBlue()) {
			setBackground(new Color(red, green, blue));
			sync();
			countOpsOfType(1,18);
			writeByte(18);
			writeByte(red);
			writeByte(green);
			writeByte(blue);
		}
		sync();
		seekFrame(saveFrame);
		updateFrame();
	}
	/**
	 * Replaces any frame-size operation (16) in frame 1 with one carrying the new width and
	 * height, encoded as variable-length integers.
	 */
	private final void writeBounds(boolean absolute, int width, int height) {
		if (absolute || width != bounds().width ||
		    height != bounds().height) {
			setFrameSize(width, height);

			int saveFrame = currentFrame;
			sync();
			countOpsOfType(1,16);
			writeByte(16);
			writeVarUInt(width);
			writeVarUInt(height);
			sync();
			seekFrame(saveFrame);
			updateFrame();
		}

	}

	/** Reads one operation, advancing the frame on waits; returns the track it refers to, if any. */
	private final int readOperation() {
		int trackRef = 0;
		if (atEnd()) {
			currentFrame++;
			return trackRef;
		}
		opCode = readByte();
		switch (opCode) {
		case 0:
			readVarUInt();
		case 26:
			readButton(readVarUInt());
			break;
		case 2:
			trackRef = readVarUInt();
			break;
		case 3:
			readVarUInt();
			break;
		case 7:
			trackRef = readVarUInt();readVarUInt();
			readSignedVarInt();readSignedVarInt();
			break;
		case 8:
			trackRef = readVarUInt();readVarUInt();
			break;
		case 9:
		case 10:
			// Sound operands store the track number plus one as a byte, so 0 becomes -1.
			trackRef = readByte()-1;
			readVarUInt();
			break;
		case 11:
			readVarUInt();
			break;
		case 13:
			frameDelta = readVarUInt();
			currentFrame+=frameDelta;
			break;
		case 16:
			readVarUInt();readVarUInt();
			break;
		case 17:
		case 27:
			frameDelta = 1;
			currentFrame++;
			break;
		case 18:
			readByte();readByte();readByte();
			break;
		case 19:
		case 25:
			readByte();readVarUInt();break;
		case 20:
			trackRef = readByte()-1;
			break;
		case 21:
			readVarUInt();
			break;
		case 23:
			trackRef= readVarUInt();readVarUInt();
			readSignedVarInt();readSignedVarInt();readVarUInt();readVarUInt();
			readByte();readByte();readByte();
			break;
		case 24:
			trackRef= readVarUInt();readVarUInt();
			readSignedVarInt();readSignedVarInt();readVarUInt();readVarUInt();
			readVarUInt();readVarUInt();readVarUInt();readVarUInt();
			break;
		case 28:
			readByte();readByte();
			break;
		case 29:
			break;
		case 30:
			trackRef= readVarUInt();readVarUInt();readVarUInt();
			break;
		case 31:
			readVarUInt();readByte();
			break;
		case 32:
			readVarUInt();
			readByte();readByte();readByte();
			break;
		case 33:
			trackRef = readVarUInt();
			readSignedVarInt();readSignedVarInt();
			break;
		case 34:
			trackRef = readVarUInt();
			readSignedVarInt();
			break;
		case 35:
			trackRef = readVarUInt();
			readVarUInt();readVarUInt();readVarUInt();readVarUInt();
			break;
		case 36:
			trackRef = readVarUInt();
			readVarUInt();readVarUInt();
			break;
		case 37:
		case 38:
			readVarUInt();readVarUInt();readVarUInt();
			break;
		case 39:
			readVarUInt();readVarUInt();readVarUInt();
			break;
		case 40:
			readVarUInt();readVarUInt();
			break;
		case 41:
			readVarUInt();readVarUInt();
			break;
		case 42:
		case 44:
			readVarUInt();readVarUInt();
			break;
		case 43:
		case 45:
			readVarUInt();
			break;
		case 46:
			readVarUInt();readVarUInt();readVarUInt();readVarUInt();readVarUInt();readVarUInt();
			break;
		default:
			error("fop");
		}
		return trackRef;
	}

	/** A new film: image data are kept in images when they are recorded. */
	final void beginFilm() {
		if (recordImages && images == null)
			images = new HashMap();
	}

	/**
	 * Takes the first empty slot at or above preferredTrack; if none is empty below trackCount, it
	 * uses trackCount itself. The new track's type is stored in slot 9 and its data offset in slot
	 * 11, set to the current end of row 0.
	 */
	int newTrack(int preferredTrack, byte fop) {
		int track = preferredTrack;
		while (track < trackCount && tracks[track] != null) track++;
		IntObjectArray node=createTrack(track);
		node.setInt(9, fop);
		node.setInt(11, rowLengths[0]);
		dirty = true;
		return (track);
	}
	final int newSpriteTrack(int preferredTrack) {
		return newTrack(preferredTrack, (byte)3);
	}
	/**
	 * Creates a new track and copies all of buf into it; an empty buf gives an empty track.
	 */
	public final int addTrackData(int preferredTrack, byte fop, byte[] buf) {
		int len;

		int track = newTrack(preferredTrack, fop);
		selectTrack(track);
		len = buf.length;
		insertSpace(len);
		System.arraycopy(buf, 0, rows[0], pos, len);pos += len;
		finishTrack();
		return track;
	}
	/**
	 * Syncs and clears any existing tracks, then starts over with an empty track table and a
	 * single 1000-byte row.
	 */
	public final void reset() {
		if (tracks != null) {
			sync();
			clearTracks();
		}
		close();
		tracks = new IntObjectArray[1];trackCount = 0;
		rows = new byte[1][];rows[0] = new byte[1000];
		rowLengths = new int[1];
		rowCapacities = new int[1];rowCapacities[0] = 1000;
	}

	/**
	 * Moves the stored start offset of every track from index 1 upward whose offset is at least
	 * plimit; track slot 0 is never adjusted.
	 */
	private final void shiftOffsets(int plimit, int bytesShift) {
			for (int i2 = 1; i2 < tracks.length; i2++) {
				IntObjectArray node=tracks[i2];
				if (node!= null && node.ints[11] >= plimit) {
					node.ints[11] += bytesShift;
				}
			}
	}


	/**
	 * Writes a header, a table of tracks and then the track bytes. Only tracks that are needed are
	 * written: tracks of types 1, 2, 3, 4 and 9, resource tracks that operations in track 1 refer
	 * to, and frame-script tracks of type 13. All remaining tracks are written too when saveAnim
	 * is set. Tracks are written in the order they were first found. Returns false, after
	 * optionally reporting, if the stream throws.
	 */
	public final boolean save(OutputStream s, boolean saveAnim) {
		boolean saveSuccess = true;

		try {
			s.write('D');s.write('K');
			s.write(0);s.write(4);
			if (title != null && title.length() != 0) {
				s.write(title.length());
				for (int i = 0; i < title.length(); i += 1)
					s.write(title.charAt(i));
				s.write(0);
			} else
				s.write(0);		// no title
			writeLength(s, rowLengths.length);

			int lastTrackWithNonNull=tracks.length;
			while (lastTrackWithNonNull >1 && tracks[lastTrackWithNonNull-1] == null)
				lastTrackWithNonNull--;
			writeLength(s, lastTrackWithNonNull - 1);	// number of tracks
			// Slot 0 of both arrays is unused; positions start at 1.
			int sortedTracks[] = new int[lastTrackWithNonNull];	// old track numbers by new position
			int usedTracks[] = new int[lastTrackWithNonNull];	// new position by old track number, 0 if unused
			int trackResources[] = new int[1];		// last resource track shown on each display track
			boolean hasFrameScript = false;
			int usedCount = 1;
			for (int i = 1;i < lastTrackWithNonNull; i++) {
				IntObjectArray node=tracks[i];
				if (node!= null) {
					switch (node.ints[9]) {
						case 1:
						case 3:
						case 4:
						case 9:
						case 2:
							usedTracks[i] = usedCount;
							sortedTracks[usedCount++] = i;
							break;
						case 13: hasFrameScript = true;
					}
				}
			}
			selectTrack(1);
			int oldTrack = 0, deferredTrack = 0, displayTrack = 0;
			while (!atEnd()) {
				switch (readByte()) {
				case 0:
					readVarUInt();
				case 26: {
					// Button numbers are a single byte when formatVersion is 514, and a
					// variable-length integer otherwise.
					int button = formatVersion==514?readByte():readVarUInt();
					readButton(button);
					break;
				}
				case 2:
					readVarUInt();
					break;
				case 3:
					readVarUInt();
					break;
				case 7:
					displayTrack = readVarUInt();oldTrack = readVarUInt();
					readSignedVarInt();readSignedVarInt();
					break;
				case 8:
					readVarUInt();oldTrack = readVarUInt();
					break;
				case 9:
				case 10:
					readByte();oldTrack= readVarUInt();
					// The first sound of a frame is held back until the frame's wait (13, 17 or
					// 27), so its track is numbered after the frame's images. Any further sound
					// found while one is held back is entered at once.
					if (deferredTrack == 0) {
						deferredTrack = oldTrack;
						oldTrack = 0;
					}
					break;
				case 11:
					readVarUInt();
					break;
				case 13:
					readVarUInt();
				case 17:
				case 27:
					if (deferredTrack != 0) {
						oldTrack = deferredTrack;
						deferredTrack = 0;
					}
					break;
				case 16:
					readVarUInt();readVarUInt();
					break;
				case 18:
					readByte();readByte();readByte();
					break;
				case 19:
				case 25:
					readByte();readVarUInt();
					break;
				case 20:
					readByte();
					break;
				case 21:
					readVarUInt();
					break;
				case 23:
					displayTrack = readVarUInt();oldTrack = readVarUInt();
					readSignedVarInt();readSignedVarInt();readVarUInt();readVarUInt();
					readByte();readByte();readByte();
					break;
				case 24:
					displayTrack = readVarUInt();oldTrack = readVarUInt();
					readSignedVarInt();readSignedVarInt();readVarUInt();readVarUInt();
					readVarUInt();readVarUInt();readVarUInt();readVarUInt();
					break;
				case 28:
					readByte();readByte();
					break;
				case 29:
					break;
				case 30:
					readVarUInt();readVarUInt();readVarUInt();
					break;
				case 31:
					readVarUInt();readByte();
					break;
				case 32:
					readVarUInt();readByte();readByte();readByte();
					break;
				case 33:
					readVarUInt();
					readSignedVarInt();readSignedVarInt();
					break;
				case 34:
					readVarUInt();readSignedVarInt();
					break;
				case 35:
					readVarUInt();readVarUInt();readVarUInt();readVarUInt();readVarUInt();
					break;
				case 36:
					readVarUInt();readVarUInt();readVarUInt();
					break;
				case 37:
				case 38:
					readVarUInt();readVarUInt();readVarUInt();
					break;
				case 39: {
					// Animate operand: from the resource last shown on display track loopStart,
					// the following loopLen - 1 tracks are marked used. For example, resource 20
					// with loopLen 4 adds tracks 21, 22 and 23. trackResources already holds +7
					// track numbers.
					int loopStart= readVarUInt();readVarUInt();
					int loopLen= readVarUInt();
					oldTrack = loopStart < trackResources.length ? trackResources[loopStart] : 0;
					if (oldTrack != 0) {
						while ((--loopLen) > 0) {
							oldTrack +=1;
							if ((usedTracks[oldTrack]) == 0) {
								usedTracks[oldTrack] = usedCount;
								sortedTracks[usedCount++] = oldTrack;
							}
						}
						oldTrack = 0;
					}
					displayTrack = 0;
					break;
				}
				case 40:
					readVarUInt();
					// This operand is already an absolute track number; subtracting 7 cancels the
					// +7 applied below.
					oldTrack = readVarUInt() - 7;
					break;
				case 41:
					readVarUInt();readVarUInt();
					break;
				case 42:
				case 44:
					readVarUInt();
					oldTrack = readVarUInt();
					if (deferredTrack == 0) {
						deferredTrack = oldTrack;
						oldTrack = 0;
					}
					break;
				case 43:
				case 45:
					readVarUInt();
					break;
				case 46:
					readVarUInt();
					oldTrack = readVarUInt() - 7;
					readVarUInt();readVarUInt();readVarUInt();readVarUInt();
					break;
				default:
					error("libsave op");
				}
				if (oldTrack != 0) {
					// resource numbers in operations are relative to track 7
					oldTrack += 7;
					if ((usedTracks[oldTrack]) == 0) {
						usedTracks[oldTrack] = usedCount;
						sortedTracks[usedCount++] = oldTrack;
					}
					// Remembers which resource a display track showed, so a later Animate on that
					// display track can find it. The array grows 100 entries past the index when
					// needed.
					if (displayTrack != 0) {
						int oldTrackCount = trackResources.length;
						if (displayTrack >= oldTrackCount) {
							int newResources[] = new int[displayTrack + 100];
							System.arraycopy(trackResources, 0, newResources, 0, oldTrackCount);
							trackResources = newResources;
						}
						trackResources[displayTrack] = oldTrack;
					}

					oldTrack = 0;
				}
			}
			finishTrack();

			if (saveAnim || hasFrameScript) {
				for (int i = 1;i < lastTrackWithNonNull; i++) {
					if (usedTracks[i] == 0 && tracks[i] != null) {
						if (saveAnim || tracks[i].ints[9] == 13) {
							usedTracks[i] = usedCount;
							sortedTracks[usedCount++] = i;
						}
					}
				}
			}
			// For each row, writes an entry for every saved track in that row (track number, type
			// byte, byte length), closed by a 0. A second 0 ends the whole table.
			for (int row = 0; row < rowLengths.length; row++) {
				for (int i = 1; i < usedCount; i += 1) {
					IntObjectArray node=tracks[sortedTracks[i]];
					if (node!= null && node.ints[10] == row) {
						writeLength(s, sortedTracks[i]);
						s.write(node.ints[9]);
						writeLength(s, node.ints[7]);
					}
				}
				s.write(0);
			}
			s.write(0);
			for (int row = 0; row < rowLengths.length; row++) {
				for (int i = 1; i < usedCount; i += 1) {
					IntObjectArray node=tracks[sortedTracks[i]];
					if (node!= null && node.ints[10] == row)
						s.write(rows[row], node.ints[11], node.ints[7]);
				}
			}
			dirty = false;
		} catch (IOException e) {
			if (reportErrors)
            	error("Error saving file",e);
			saveSuccess = false;
		}
		return saveSuccess;
	}
	/**
	 * Writes an unsigned value in big-endian groups of 7 bits, with the high bit set on every byte
	 * except the last. For example, 300 is written as 130 then 44, and values up to 127 take one
	 * byte.
	 */
	private final void writeLength(OutputStream s, int len) throws IOException {
		if (len > 127) {
			int len2;
			for (len2 = 28; (len & (127 << len2)) == 0;)
				len2 -= 7;
			for (; len2 != 0; len2 -= 7)
				s.write((len >> len2 & 127) | 128);
		}
		s.write(len & 127);
	}

	@Override
	protected final void finishTrack() {
		if (pending != 0)
			flushPending();
		super.finishTrack();
	}
	/**
	 * Opens bytes of space at the cursor in the current track and updates its stored length. If
	 * the pending gap is large enough, only this track's tail moves into it. Otherwise row 0 is
	 * grown when short, by the shortfall plus 10000 bytes. All later data then moves by bytes plus
	 * up to 200 extra, which become new pending space. For example, inserting 12 bytes with no gap
	 * and ample room moves later tracks by 212 and leaves a 200-byte gap.
	 */
	final void insertSpace(int bytes) {

// Copy values to local variables for speed
		byte buf[] = rows[0];
		int posSaved = pos - trackStart;
		int oldLength = trackLength;

// Save position
		trackLength = oldLength + bytes;
		IntObjectArray node=tracks[currentTrack];
		node.ints[7] = trackLength;

// If already have enough pending space then just copy and pend
		if (bytes <= pending) {
			int tail = oldLength - posSaved;
			if (tail != 0)
				System.arraycopy(buf, pos, buf, pos + bytes,
						 tail);
			pending -= bytes;
		}

// Otherwise flush pending data
		else {
			beginEdit();

			int free = buf.length - rowLengths[0];
			if (free < bytes) {
				int countPend = bytes - free +10000;
				buf = new byte[buf.length + countPend];
				free += countPend;
				System.arraycopy(rows[0], 0, buf, 0, rows[0].length);
				rows[0] = buf;rowCapacities[0] = buf.length;
			}
// Leave extra room for future growth
			int extra = free - bytes;
			if (extra > 200)
				extra = 200;
			int shift = bytes + extra;
			int oldoffset= node.getInt(11);
			shiftOffsets(pos, shift);
        	// shiftOffsets also moves this track when it starts at the cursor, so its own start
        	// offset is put back.
        	node.setInt(11, oldoffset);

	        int pLimit = trackStart + oldLength + pending;

			// Moves everything after this track's existing gap first, then opens the hole inside
			// the track; doing it in the other order would overwrite data.
			System.arraycopy(buf, pLimit, buf, pLimit + shift,
					 rowLengths[0] - pLimit);
			System.arraycopy(buf, pos, buf, pos + bytes,
					 oldLength - posSaved);

			rowLengths[0] += shift;
			pending += extra;
			dirty = true;
		}
	}
	/**
	 * Folds the sign into the low bit: 3 becomes 6 and -3 becomes 7.
	 */
	final void writeSignedVarInt(int val) {
		if (val < 0)
			writeVarUInt((-val << 1) | 1);
		else
			writeVarUInt(val << 1);
	}
	/**
	 * Each character is written as its own variable-length integer, so characters up to 127 take
	 * one byte each.
	 */
	final void writeString(String val) {
		int len = val.length();

		for (int i = 0; i < len; i++)
			writeVarUInt(val.charAt(i));
	}
	final void writeByte(int val) {
		insertSpace(1);
		putByte(val);
	}
	final void writeShort(int val) {
		insertSpace(2);
		putShort(val);
	}
	private final void writeInt32(int val) {
		insertSpace(4);
		writeIntValue(val);
	}
	/**
	 * Same byte format as writeLength: higher 7-bit groups come first, through the recursion, each
	 * with bit 128 set, and the last group is written without it.
	 */
	final void writeVarUInt(int val) {
		writeVarUIntRec(val);
		writeByte(val & 127);
	}
	private void writeVarUIntRec(int val) {
		int remainder = val >> 7;
		if (remainder != 0) {
			writeVarUIntRec(remainder);
			remainder |= 128;				// add 8th bit
			writeByte(remainder&0xff);
		}
	}
	@Override
	public final void selectTrack(int track) {
		flushPending();
		super.selectTrack(track);
	}
	/**
	 * Stores a 32-bit value as two shorts: the low 16 bits, then the high 16 bits.
	 */
	private final void writeIntValue(int val) {
		putShort(val);
		putShort(val >> 16);
	}
	/**
	 * The position is relative to the start of the current track, not to the cursor.
	 */
	private final void setByteAt(int posn, int val) {
		rows[currentRow][trackStart + posn] = (byte) val;
	}
	private final void setShortAt(int posn, int val) {
		setByteAt(posn, val);
		setByteAt(posn + 1, val >> 8);
	}
	/**
	 * Deletes bytes at the cursor in the current track and shortens its stored length; zero or
	 * negative counts do nothing.
	 */
	final void removeBytes(int bytes) {
		if (bytes <= 0)
			return;
		beginEdit();
		removeRange(pos, bytes);
		IntObjectArray node=tracks[currentTrack];
		node.ints[7] -= bytes;
		trackLength -= bytes;
		dirty = true;
	}
	private final void removeRange(int posn, int bytes) {
		byte buf[] = rows[0];
		int pLimit = posn + bytes;
		System.arraycopy(buf, pLimit, buf, posn, rowLengths[0] - pLimit);
		// The +1 keeps a track that begins exactly at the removed position from being moved.
		shiftOffsets(posn+1, -bytes);
		rowLengths[0] -= bytes;
	}

	private void flushPending() {
		if (pending != 0) {
			removeRange(trackStart + trackLength, pending);
			pending = 0;
		}
	}

	private boolean reportErrors = true;
	public final void setReportErrors(boolean s) {
		reportErrors = s;
	}

	/**
	 * Turns len bytes of WAV samples in the track into 16-bit mono at 8 kHz, working in place with
	 * the read cursor staying ahead of the write offset. It then finishes the track. Compression 8
	 * gives mu-law bytes, 16 keeps the 16-bit samples, and 1 gives ADPCM. Each of these three puts
	 * its opcode and sample count in front of the data.
	 */
	private final void writeSoundData(int track, int rate,
					  InputStream in, int len,
					  int srcBits, int srcCh, int dstCompression)
					throws IOException {

     // Make entry for operation
		selectTrack(track);
		insertSpace(len);
		if (in.read(rows[currentRow], pos, len) != len)
           error("soundRead i/o error");

	// Convert 8-bit unsigned samples to 16-bit linear

		if (srcBits == 8) {
			// The new space goes in front, so the raw bytes sit at offset len. Each byte is read
			// before its 16-bit result overwrites it. For example, an unsigned sample of 200
			// becomes 72 << 8 = 18432.
			insertSpace(len);seek(len);
			len = len << 1;
			for (int i = 0; i < len; i += 2) {		// get full little-endian shorts
				setShortAt(i, (readByte() - 128) << 8);
			}
			seek(0);
		}

	// If stereo, mix the two channels
		if (srcCh == 2) {
			// Each left/right pair is averaged into one sample written over the front half, and
			// the back half is then cut. For example, 4000 stereo bytes become 2000.
			len = len >> 1;
			for (int i = 0; i < len; i += 2) {
				int val=(readShort() + readShort()) >> 1;

				if (val > 32767)
					val = 32767;
				else if (val < -32767)
					val = -32767;
				setShortAt(i, val);
			}
			seek(len);
			removeBytes(len);
			seek(0);
		}

	int samples = len >> 1;		// 2 bytes per sample

	// Resample to 8 kHz
	if (rate != 8000 && samples != 0) {
		// Without the mrj.version property, ImpImage resamples in place and returns the new sample
		// count. Otherwise a Resampler is fed chunks, with its input and output sharing one array,
		// and then flushed.
		if (null == System.getProperty("mrj.version")){
			// Lazy initialization of ImpImage
			if (impImage == null) {
				impImage = new ImpImage();
			}
			samples = ImpImage.soundResample(rows[currentRow], pos, samples, rate, 8000);
		} else {
			Resampler mrjSampler= new Resampler();

			mrjSampler.setRates(rate, 8000);
			int inChunk=0, outChunk=0;
			int[] len1 = new int[1], len2 = new int[1];
			short[] linearInput = new short[samples];
			for(int i=0; i<samples; i++)
				linearInput[i] = (short)readShort();
			while(inChunk < samples){
				// len1 and len2 act as in/out counts: they pass the space still available and come
				// back holding how many samples were consumed and produced.
				len1[0] = samples-inChunk;
				len2[0] = samples-outChunk;
				mrjSampler.resample(linearInput, inChunk, linearInput, outChunk, len1, len2);
				inChunk+=len1[0];outChunk+=len2[0];
			}

			// Flush out any samples remaining in the sampler
			len2[0] = samples-outChunk;
			mrjSampler.flush(linearInput, outChunk, len2);
			samples = outChunk+len2[0];

			int offset = 0;
			for (int i = 0; i < samples; i++) {
				setShortAt(offset, linearInput[i]);
				offset += 2;
			}
		}
		// Trims the bytes the resampled data no longer fills. For example, one second at 22050 Hz
		// drops from 44100 bytes to about 16000.
		int newlen = samples * 2;
		seek(newlen);
		removeBytes(len - newlen);
		len= newlen;
	}

      finishTrack();

			if (dstCompression == 8) {
				selectTrack(track);

				// Each 16-bit sample at offset 2i becomes one byte at offset i. The second half is
				// then cut, and the opcode and count are inserted at the front.
				for (int i = 0; i < samples; i+=1)
				      setByteAt(i, encodeMuLaw(readShort()));

				seek(samples);
				removeBytes(samples);
				seek(0);
				writeByte(8);
				writeVarUInt(samples);
				finishTrack();
			} else if (dstCompression == 16) {

				selectTrack(track);
				writeByte(16);writeVarUInt(samples);
				finishTrack();
			} else if (dstCompression == 1) {
				if (null != System.getProperty("mrj.version"))
					writeAdpcm(track);
				else {
					// Lazy initialization of ImpImage
					if (impImage == null) {
						impImage = new ImpImage();
					}

					selectTrack(track);

					// The data is padded with extra bytes to at least 33 before ImpImage
					// compresses it; the compressed length it returns decides how much is trimmed.
					if (len < 33) {	// codec needs at least 33 bytes
						seek(len);insertSpace(33 - len);
						len = 33;
						seek(0);
					}
					int len2= ImpImage.soundCompressE(rows[currentRow], pos, samples);

					seek(len2);
					removeBytes(len - len2);
					seek(0);

					writeByte(1);
					// Round the sample count up to a multiple of 160
					if ((samples % 160) != 0)
						samples += (160 - (samples % 160));

					writeVarUInt(samples);
					finishTrack();
				}
			}
		}
	/**
	 * Pads the 16-bit samples with zero samples to a multiple of 160. For example, 1000 samples
	 * get 120 zeros, giving 1120. The opcode and sample count are inserted at the front.
	 * AudioConverter then compresses the samples in place from the cursor and returns the end of
	 * its output, and everything after that end is cut.
	 */
	private final void writeAdpcm(int track) {
		selectTrack(track);
		int len=trackSize()/2;

		// Pad sound with zero samples to a multiple of 160
		int padCount= len % 160;
		if (padCount != 0) {
			seek(len*2);
			while (padCount < 160) {
				writeShort(0);
				padCount++;
				len++;
			}
			seek(0);
		}

		// Write sound operation to track
		writeByte(1);
		writeVarUInt(len);

		// Replace the uncompressed data with compressed data
		IntObjectArray node=tracks[track];
	    byte[] array= rows[node.getInt(10)];

	 	int offset= pos;
		pos = new AudioConverter().convert(array, offset, array, offset, len);

		removeBytes(trackSize() - position());
		finishTrack();
	}

	/**
	 * Encodes one 16-bit sample as a mu-law byte. The magnitude is clipped to 32635 and biased by
	 * 0x84; then the segment (the highest power-of-two band) and four mantissa bits are packed
	 * with the sign, and the byte is inverted. For example, 1000 + 132 = 1132 lies in segment 3,
	 * its mantissa is (1132 >> 6) & 15 = 1, so the packed value is 0x31 and the result is 206. A
	 * packed 0 is replaced by 2 before inversion, so it encodes as 0xFD.
	 */
	private final int encodeMuLaw(int pcmVal) {
			int i, iSign;

			if (pcmVal <0) {
				pcmVal = -pcmVal;
				iSign = 0x80 ;
			} else {
				iSign = 0x00 ;
			}
			if (pcmVal > 32635) pcmVal = 32635;

		pcmVal += (0x84);
		if (pcmVal <= 0xFF) {
			i = 0x00;
		} else if (pcmVal <= 0x01FF) {
			i = 0x01;
		} else if (pcmVal <= 0x03FF) {
			i = 0x02;
		} else if (pcmVal <= 0x07FF) {
			i = 0x03;
		} else if (pcmVal <= 0x0FFF) {
			i = 0x04;
		} else if (pcmVal <= 0x1FFF) {
			i = 0x05;
		} else if (pcmVal <= 0x3FFF) {
			i = 0x06;
		} else if (pcmVal <= 0x7FFF) {
			i = 0x07;
		} else {
			i = 8;
		}
		if (i == 8) i = 127;
		else i = (((i << 4) | ((pcmVal >> (1 + i + 2)) & 0x0F)));
		i |= iSign;
		if (i == 0) i = 2;
		return (~i)& 0xff;
	}

/**
 * Appends a label to the label table that dumpFilm reads, creating the track if needed. The table
 * holds a count, then for each label its text start and its flags (which dumpFilm reads as a frame
 * number), then the end of the last text. Adding a label inserts an 8-byte entry, so every
 * existing start moves up by 8. The old final end becomes the new label's start, and a new end is
 * written after the text.
 */
final void addLabel(int preferredTrack, String labelText, int flags) {
		int bodyLength;

		if (getInt(preferredTrack) == 0)		// label track -- create if needed
			newTrack(preferredTrack, (byte)3);
		selectTrack(preferredTrack);

	// Update header and get to end of table

		bodyLength = trackSize();
		// The first label's text begins at 16: 4 bytes of count, 4 of start, 4 of flags and 4 of
		// end.
		if (bodyLength == 0) {		// fill in blank header
			writeInt32(1);
			writeInt32(16);
			bodyLength = 16;
		}
		else {				// link in a new entry
			bodyLength += 8;
			int count = readInt();
			skip(-4);
			writeIntValue(count + 1);
			while ((count--) != 0) {
			int v3=readInt();
			skip(-4);
				writeIntValue(v3+8);
				skip(4);
			}
			// Overwrites the old end field; the previous label's end is now the new label's start,
			// which is the old track size plus the 8 inserted bytes.
			writeIntValue(bodyLength);
		}

	// Make new entry

		writeInt32(flags);
		int endField = position();
		// Placeholder end value, replaced below by the real track size once the text's
		// variable-length encoding is written.
		writeInt32(bodyLength + labelText.length());
		seek(bodyLength);
		writeString(labelText);
		int labelEnd = trackSize();
		seek(endField);
		writeIntValue(labelEnd);
		finishTrack();
	}
}
