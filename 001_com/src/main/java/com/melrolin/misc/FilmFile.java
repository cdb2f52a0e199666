/*
 * Keeps a film as tracks of bytes in one shared buffer, rows[0], where each track object records
 * its type at ints[9], its row at ints[10], its length at ints[7] and its start offset at
 * ints[11]. Imports copy a picture stream (readStream) or a PCM WAVE stream (readFilm, then
 * readSound) into a track. All edits go through reserve and deleteBytes, which keep pendingSkip
 * bytes of slack after the current track and shift the offsets of later tracks. selectTrack and
 * finishTrack flush that slack, so every edit must sit between them. Frame ops are an opcode byte
 * followed by varints; dump, skipOperation and save each decode them with their own switch.
 */
package com.melrolin.misc;

import com.melrolin.ImpImage;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilmFile extends FilmWriterBase {
	/**
	 * save writes it as a length byte, then one byte per char (the low 8 bits), then a 0.
	 */
	String title;
	
	/**
	 * Set by every buffer edit and object creation, and cleared only after save writes everything
	 * without an IOException.
	 */
	boolean dirty;
	
	/**
	 * opcode and waitFrames are left by the last skipOperation call; pendingSkip counts the spare
	 * bytes kept right after the current track's data, which reserve uses up before it moves the
	 * rest of the buffer.
	 */
	int opcode, pendingSkip, waitFrames;
	
	/**
	 * Created on demand before the static ImpImage calls in readSound.
	 */
	ImpImage codec;

	/**
	 * In the shown code this only decides whether save reports an IOException through error().
	 */
	private boolean soundResample=true;
	
/**
 * Reserves a 12-byte header, appends the whole stream after it, trims what was reserved but never
 * filled, then reads the picture's size from offset 18 and overwrites the header. The caller must
 * pass the id of an existing track.
 */
int readStream(InputStream is, int id, int soundTag, int loopPoint) throws IOException {
	selectTrack(id);
	reserve(12);
	skip(12);
	
	for (;;) {
		// available() may report 0 while data is still coming, so at least one byte is requested
		// and read blocks until it arrives or the stream ends.
		int n=is.available();
		if (n == 0) {
			n= 1;
		}
		reserve(n);
		int nBytes= is.read(rows[0], pos, n);
		// On end of stream pos drops by 1 here; the increment after the loop restores it.
		pos+= nBytes;
		if (nBytes == -1) {
			break;
		}
	}
	++ pos;
	// The last reserve, which met end of stream, leaves bytes that were never filled; for example,
	// a final reserve(1) that got -1 leaves one byte, and it is deleted here.
	int n= trackSize() - position();
	if (n != 0) {
		deleteBytes(n);
	}
	
	seek(18);
	int width= readShort();
	int height= readShort();
	
	// The low three bits k of the packed byte give 2^(k+1) entries of 3 bytes each, plus 2 more
	// bytes; for example, k=7 gives 256*3+2 = 770 bytes to skip.
	int nColors= (1 << ((readByte() & 7) + 1)) * 3 + 2;
	skip(nColors);
	int b= readByte();
	// The film is treated as single-frame unless the next two bytes are 33 then 249, and the
	// second byte is read only when the first is 33.
	boolean singleFrame= b != 33 || readByte() != 249;
	
	// The header is overwritten in place, not inserted: 2+2+1+1+2+2+2 = 12 bytes, exactly the
	// space reserved at the start.
	seek(0);
	putShort(width);
	putShort(height);
	putByte(1);
	putByte(singleFrame ? 1 : 0);
	putShort(soundTag);
	putShort(loopPoint);
	
	putShort(0);
	
	finishTrack();
	
	return id;
}

/**
 * Reads the little-endian WAVE header fields, accepts only PCM at 8 or 16 bits, scans chunks until
 * "data" and hands that payload to readSound. If no data chunk exists, DataInputStream throws
 * EOFException when the stream runs out.
 */
final int readFilm(InputStream is, int id, int maxBitsPerSample) throws IOException {
	 DataInputStream in= new DataInputStream(new BufferedInputStream(is));
	 // Skips the four 4-byte fields up to the fmt chunk's size: RIFF id, RIFF size, WAVE id and
	 // fmt id.
	 in.skipBytes(16);
	 int subChunk1Size= readLittleInt(in);
	 int audioFormat= in.readUnsignedByte();
	 in.skipBytes(1);
	 int nChannels= in.readUnsignedByte() | (in.readUnsignedByte() << 8);
	 int sampleRate= readLittleInt(in);
	 // Skips the byte rate (4 bytes) and block align (2 bytes); only the low byte of bitsPerSample
	 // is read.
	 in.skipBytes(6);
	 int bitsPerSample= in.readUnsignedByte();

	if (audioFormat != 1 || (bitsPerSample != 8 && bitsPerSample != 16)) {
		throw new IOException("unknown file format");
	}
	// The extra 1 skips the high byte of bitsPerSample; anything beyond the standard 16 fmt bytes
	// is skipped as well.
	in.skipBytes(1+subChunk1Size-16);
	
	// Each chunk is a 4-char id and a little-endian size; chunks other than "data" are skipped by
	// that size.
	for (;;) {
		char c= (char)in.readUnsignedByte();
		 char a= (char)in.readUnsignedByte();
		 char t= (char)in.readUnsignedByte();
		 char a2= (char)in.readUnsignedByte();
		 int subChunk2Size= readLittleInt(in);
		 if (c == 'd' && a == 'a' && t == 't' && a2=='a') {
			 // Caps the size so the byte counts readSound derives from it stay within int range,
			 // since 8-bit data is doubled and reserve adds a 10000-byte growth margin.
			 if (subChunk2Size < 0 || subChunk2Size > (Integer.MAX_VALUE - 10000) / 4) {
				 throw new IOException("unknown file format");
			 }
			 readSound(id, sampleRate, in, subChunk2Size, bitsPerSample, nChannels, maxBitsPerSample);
			 return id;
		 }
		 in.skipBytes(subChunk2Size);
	}
}

/**
 * Assembles four bytes, least significant first; for example, bytes 0x40 0x1F 0 0 give 8000.
 */
private int readLittleInt(DataInputStream in) throws IOException {
	return (in.readUnsignedByte()) | (in.readUnsignedByte() << 8) | (in.readUnsignedByte() << 16) | (in.readUnsignedByte() << 24);
}

/**
 * Prints every op of the current track from its start, one per line, with running frame numbers,
 * and restores the position it started from. Before each op it prints the names from track 3 whose
 * paired value equals the current frame.
 */
public final void dump() {
	// Track 3 holds an int count, then one pair per name of start offset and value, then a final
	// end offset. The pair at offsetPos-4 and offsetPos holds offset and value, and the next
	// offset doubles as this name's end.
	int nItems= readTrackInt(3, 0);
	int offsetPos= 8;
	int lineCount= readTrackInt(3, offsetPos);
	
	int rewind= position();
	
	System.out.println("Current film frame= "+currentFrame+" pos= "+rewind);
	seek(0);
	System.out.println("Frame 1");
	// Frame counter; ops 13 add their duration, and ops 17 and 27 add 1.
	int token= 1;
	while (!atEnd()) {
		// Once the last name is printed, lineCount is set to 0, which token (never below 1) can't
		// match, so the loop stops.
		while (token == lineCount) {
			int offset= readTrackInt(3, offsetPos-4);
			int end= readTrackInt(3, offsetPos+4);
			String s= readTrackString(3, offset, end-offset);
			System.out.print(s);
			System.out.println(":");
			if (--nItems == 0) {
				lineCount= 0;
				continue;
			}
			offsetPos+= 8;
			lineCount= readTrackInt(3, offsetPos);
		}
		System.out.print(" "+position()+": ");
		// The operand layouts here must stay the same as those in skipOperation and save, or the
		// walks lose step.
		switch (readByte()) {
			case 0: {
				int button= readVarUInt();
				int id= readVarUInt();
				System.out.println("Button "+button+" "+readButton(id));
				break;
			}
			case 2:
				System.out.println("Erase "+readVarUInt());
				break;
			case 3: {
				int id= readVarUInt();
				System.out.println("GoFrame "+id);
				break;
			}
			case 7: {
				int pIndex= readVarUInt();
				int pId= readVarUInt();
				int px= readSignedVarInt();
				int py= readSignedVarInt();
				System.out.println("Pic track="+pIndex+" id= "+pId+" x= "+px+" y= "+py);
				break;
			}
			case 8: {
				int sIndex= readVarUInt();
				int sId= readVarUInt();
				System.out.println("Script "+sIndex+" id "+sId);
				break;
			}
			case 9:
			case 10: {
				int sId= readByte();
				int sIndex= readVarUInt();
				System.out.println("Sound "+sId+" id "+sIndex);
				break;
			}
			case 11: {
				int convfac= readVarUInt();
				System.out.println("Tempo "+convfac);
				break;
			}
			case 13: {
				int duration= readVarUInt();
				System.out.println("Wait "+duration);
				token+= duration;
				System.out.println("Frame "+token);
				break;
			}
			case 16: {
				int w;
				int h;
				w= readVarUInt();
				h= readVarUInt();
				System.out.println("FrameSize "+w+","+h);
				break;
			}
			case 17:
				System.out.println("Wait 1");
				token++;
				System.out.println("Frame "+token);
				break;
			case 18: {
				int r= readByte();
				int g= readByte();
				int b= readByte();
				System.out.println("BackgroundColor "+r+","+g+","+b);
				break;
			}
			case 19: {
				int mode= readByte();
				int duration= readVarUInt();
				System.out.println("Wipe "+mode+" t "+duration);
				break;
			}
			case 20: {
				int sIndex= readByte();
				System.out.println("SoundWait "+sIndex);
				break;
			}
			case 21: {
				int duration= readVarUInt();
				System.out.println("Pause "+duration);
				break;
			}
			case 23: {
				int sIndex= readVarUInt();
				int sId= readVarUInt();
				int sx= readSignedVarInt();
				int sy= readSignedVarInt();
				int sw= readVarUInt();
				int sh= readVarUInt();
				int sr= readByte();
				int sg= readByte();
				int sb= readByte();
				System.out.println("Shape track="+sIndex+" id= "+sId+" x= "+sx+" y= "+sy+" w= "+sw+" h= "+sh+" r= "+sr+" g= "+sg+" b= "+sb);
				break;
			}
			case 24: {
				int pIndex= readVarUInt();
				int pId= readVarUInt();
				int px= readSignedVarInt();
				int py= readSignedVarInt();
				int pw= readVarUInt();
				int ph= readVarUInt();
				int pcx= readVarUInt();
				int pcy= readVarUInt();
				int pcw= readVarUInt();
				int pch= readVarUInt();
				System.out.println("Pic track="+pIndex+" id= "+pId+" x= "+px+" y= "+py+" w= "+pw+" h= "+ph+" xcrop= "+pcx+" ycrop= "+pcy+" wcrop= "+pcw+" hcrop= "+pch);
				break;
			}
			case 25: {
				int mode= readByte();
				int duration= readVarUInt();
				System.out.println("WipeFull "+mode+" t "+duration);
				break;
			}
			case 26: {
				int id0= readVarUInt();
				System.out.println("Button0 "+readButton(id0));
				break;
			}
			case 27:
				System.out.println("WaitForever");
				token++;
				System.out.println("Frame "+token);
				break;
			case 28: {
				int duration= readByte();
				int interval= readByte();
				System.out.println("CueWait "+duration+","+interval);
				break;
			}
			case 29:
				System.out.println("SoundStop");
				break;
			case 30: {
				int ls= readVarUInt();
				int ln= readVarUInt();
				int lp= readVarUInt();
				System.out.println("Link "+ls+" to "+ln+" n "+lp);
				break;
			}
			case 31: {
				int ts= readVarUInt();
				int a= readByte();
				System.out.println("Alpha "+ts+" "+a);
				break;
			}
			case 32: {
				int ts= readVarUInt();
				int r= readByte();
				int g= readByte();
				int b= readByte();
				System.out.println("Color "+ts+" r "+r+" g "+g+" b "+b);
				break;
			}
			case 33: {
				int ts= readVarUInt();
				int tx= readSignedVarInt();
				int ty= readSignedVarInt();
				System.out.println("MoveTo "+ts+" "+tx+" "+ty);
				break;
			}
			case 34: {
				int ts= readVarUInt();
				int t= readSignedVarInt();
				System.out.println("Rotate "+ts+" degrees "+t);
				break;
			}
			case 35: {
				int ts= readVarUInt();
				int x1, y1, x2, y2;
				x1= readVarUInt();
				y1= readVarUInt();
				x2= readVarUInt();
				y2= readVarUInt();
				System.out.println("Scale "+ts+" "+x1+"/"+y1+" "+x2+"/"+y2);
				break;
			}
			case 36: {
				int ts= readVarUInt();
				int x1, y1;
				x1= readVarUInt();
				y1= readVarUInt();
				System.out.println("Scale "+ts+" "+x1+"/"+y1);
				break;
			}
			case 37: {
				int ts= readVarUInt();
				int craz= readVarUInt();
				int wipeCount= readVarUInt();
				System.out.println("WipeIn "+ts+" "+craz+" "+wipeCount);
				break;
			}
			case 38: {
				int ts= readVarUInt();
				int craz= readVarUInt();
				int wipeCount= readVarUInt();
				System.out.println("WipeOut "+ts+" "+craz+" "+wipeCount);
				break;
			}
			case 39: {
				int ts= readVarUInt();
				int nAnims= readVarUInt();
				int duration= readVarUInt();
				System.out.println("Animate "+ts+" "+nAnims+" "+duration);
				break;
			}
			case 40: {
				int trindex= readVarUInt();
				int trelative= readVarUInt();
				System.out.println("BitmapFill "+trindex+" "+trelative);
				break;
			}
			case 41: {
				int first= readVarUInt();
				int last= readVarUInt();
				System.out.println("EraseTracks "+first+" "+last);
				break;
			}
			case 42: {
				int sIndex= readVarUInt();
				int sId= readVarUInt();
				System.out.println("SoundOnClick "+sIndex+" "+sId);
				break;
			}
			case 43: {
				int sIndex= readVarUInt();
				System.out.println("SoundStopOnClick "+sIndex);
				break;
			}
			case 44: {
				int sIndex= readVarUInt();
				int sId= readVarUInt();
				System.out.println("SoundOnClick2 "+sIndex+" "+sId);
				break;
			}
			case 45: {
				int sIndex= readVarUInt();
				System.out.println("SoundStopOnClick2 "+sIndex);
				break;
			}
			case 46: {
				int pIndex= readVarUInt();
				int pId= readVarUInt();
				int px= readVarUInt();
				int py= readVarUInt();
				int pw= readVarUInt();
				int ph= readVarUInt();
				System.out.println("BitmapFill "+pIndex+" "+pId+" "+px+" "+py+" "+pw+" "+ph);
				break;
			}
			default:
				error("filmDump fop");
		}
	}
	// Restores the position saved before the walk, so dump leaves the track where it found it.
	seek(rewind);
}

			/**
			 * Seek to the beginning of the given frame.
			 */
			private final void seekToFrame(int frameNumber) {
				// Frames are numbered from 1 here, but seekFrame takes a zero-based count, so
				// frame 1, and anything below it, maps to 0.
				int n= frameNumber-1;
				if (n < 0) {
					n= 0;
				}
				seekFrame(n);
				int a= currentFrame;
				if (n != 0) {
					updateFrame();
				}
				// If updateFrame carried currentFrame past the target, the frame recorded right
				// after seekFrame is sought again.
				if (currentFrame > n) {
					seekFrame(a);
					updateFrame();
				}
			}
			
			/**
			 * Deletes every op with the given code in the frame, leaving
			 * the pos right after the last op of the frame.
			 * Returns the number of ops deleted.
			 */
			private final int countOpcode(int frameNumber, int n) {
				// Walks the ops of the frame one by one; p always holds the start of the op about
				// to be skipped.
				int m= 0;
				seekToFrame(frameNumber);
				int g= currentFrame;
				int p, q;
				// A deleted op's bytes are removed and p is reset to the same spot, so the next
				// op, now at that spot, is read next.
				do {
					p= pos;
					skipOperation();
					if (opcode == n) {
						m++;
						q= pos-p;
						skip(-q);
						deleteBytes(q);
						p= pos;
					}
				} while (g == currentFrame);
				// p is the start of the op whose skip moved currentFrame on (a wait op, or the end
				// of the track), so a caller that writes next inserts its op ahead of it, inside
				// the frame.
				pos= p;
				currentFrame= g;
				return m;
			}
			
			/**
			 * Updates the film size, tempo and background color,
			 * replacing their ops in frame 1.
			 */
			final void writeFrameSettings(boolean allFrames, int width, int height, int tempo, int red, int green, int blue) {
				// Each setting that changed (or every setting, when allFrames is set) is applied
				// to the live state, its ops in frame 1 are deleted and one new op is inserted
				// where countOpcode left pos. For example, tempo 12 inserts bytes 11 then 12.
				int g= currentFrame;
				setBounds(allFrames, width, height);
				if (allFrames || tempo != currentTempo) {
					setTempo(tempo);
					sync();
					// Runs countOpcode for its side effect only; the count it returns is not used.
					countOpcode(1, 11);
					writeByte(11);
					writeVarUInt(tempo);
				}
				if (allFrames || red != background.getRed() || green != background.getGreen() || blue != background.getBlue()) {
					setBackground(new Color(red, green, blue));
					sync();
					countOpcode(1, 18);
					writeByte(18);
					writeByte(red);
					writeByte(green);
					writeByte(blue);
				}
				sync();
				seekFrame(g);
				updateFrame();
			}
			
			/**
			 * Updates the film bounds, replacing the frame size op in frame 1.
			 */
			private final void setBounds(boolean first, int width, int height) {
				// Same pattern as the tempo and color steps: opcode 16 followed by width and
				// height as varints replaces every size op in frame 1, after which the caller's
				// frame is sought again.
				if (first || width != bounds().width || height != bounds().height) {
					setFrameSize(width, height);
					int g= currentFrame;
					sync();
					countOpcode(1, 16);
					writeByte(16);
					writeVarUInt(width);
					writeVarUInt(height);
					sync();
					seekFrame(g);
					updateFrame();
				}
			}
			
			/**
			 * Skips one op, leaving its code in opcode, and returns the
			 * track or channel it refers to, or 0.
			 */
			private final int skipOperation() {
				// Skips one op and updates currentFrame; the end of the track also counts as a
				// frame step, which lets the countOpcode loop stop there.
				int n= 0;
				
				if (atEnd()) {
					currentFrame++;
					return n;
				}
				opcode= readByte();
				switch (opcode) {
					// Op 0 falls into case 26 on purpose: it has one extra varint ahead of the
					// button id the two share.
					case 0:
						readVarUInt();
					case 26:
						readButton(readVarUInt());
						break;
					case 2:
						n= readVarUInt();
						break;
					case 3:
						readVarUInt();
						break;
					case 7:
						n= readVarUInt();
						readVarUInt();
						readSignedVarInt();
						readSignedVarInt();
						break;
					case 8:
						n= readVarUInt();
						readVarUInt();
						break;
					case 9:
					case 10:
						// The channel byte is stored counting from 1, so the returned value counts
						// from 0.
						n= readByte()-1;
						readVarUInt();
						break;
					case 11:
						readVarUInt();
						break;
					case 13:
						waitFrames= readVarUInt();
						currentFrame+= waitFrames;
						break;
					case 16:
						readVarUInt();
						readVarUInt();
						break;
					case 17:
					case 27:
						waitFrames= 1;
						currentFrame++;
						break;
					case 18:
						readByte();
						readByte();
						readByte();
						break;
					case 19:
					case 25:
						readByte();
						readVarUInt();
						break;
					case 20:
						n= readByte()-1;
						break;
					case 21:
						readVarUInt();
						break;
					case 23:
						n= readVarUInt();
						readVarUInt();
						readSignedVarInt();
						readSignedVarInt();
						readVarUInt();
						readVarUInt();
						readByte();
						readByte();
						readByte();
						break;
					case 24:
						n= readVarUInt();
						readVarUInt();
						readSignedVarInt();
						readSignedVarInt();
						readVarUInt();
						readVarUInt();
						readVarUInt();
						readVarUInt();
						readVarUInt();
						readVarUInt();
						break;
					case 28:
						readByte();
						readByte();
						break;
					case 29:
						break;
					case 30:
						n= readVarUInt();
						readVarUInt();
						readVarUInt();
						break;
					case 31:
						readVarUInt();
						readByte();
						break;
					case 32:
						readVarUInt();
						readByte();
						readByte();
						readByte();
						break;
					case 33:
						n= readVarUInt();
						readSignedVarInt();
						readSignedVarInt();
						break;
					case 34:
						n= readVarUInt();
						readSignedVarInt();
						break;
					case 35:
						n= readVarUInt();
						readVarUInt();
						readVarUInt();
						readVarUInt();
						readVarUInt();
						break;
					case 36:
						n= readVarUInt();
						readVarUInt();
						readVarUInt();
						break;
					case 37:
					case 38:
						readVarUInt();
						readVarUInt();
						readVarUInt();
						break;
					case 39:
						readVarUInt();
						readVarUInt();
						readVarUInt();
						break;
					case 40:
						readVarUInt();
						readVarUInt();
						break;
					case 41:
						readVarUInt();
						readVarUInt();
						break;
					case 42:
					case 44:
						readVarUInt();
						readVarUInt();
						break;
					case 43:
					case 45:
						readVarUInt();
						break;
					case 46:
						readVarUInt();
						readVarUInt();
						readVarUInt();
						readVarUInt();
						readVarUInt();
						readVarUInt();
						break;
					default:
						error("fop");
						break;
				}
				return n;
			}
			
			/**
			 * Creates a new object in the first free slot from fromId
			 * and returns its id.
			 */
			int newObject(int fromId, byte typeCode) {
				// Finds the first empty slot at or after fromId, scanning up to trackCount, and
				// creates an empty object there of the given type.
				int id;
				for (id= fromId; id < trackCount && tracks[id] != null; id++) {}
				IntObjectArray obj= createTrack(id);
				obj.setInt(9, typeCode);
				// The new object starts empty at the current end of the used buffer, so no other
				// object has to move.
				obj.setInt(11, rowLengths[0]);
				dirty= true;
				return id;
			}

			/**
			 * Type 3 is the same type writeNamedObject uses when it has to create a track.
			 */
			final int newSprite(int fromId) {
				return newObject(fromId, (byte) 3);
			}

			/**
			 * Creates an object and fills it with a copy of data; reserve inserts the space at pos
			 * and finishTrack flushes the slack it leaves.
			 */
			public final int newObjectWithData(int fromId, byte typeCode, byte data[]) {
				int id= newObject(fromId, typeCode);
				selectTrack(id);
				int n= data.length;
				reserve(n);
				System.arraycopy(data, 0, rows[0], pos, n);
				pos+= n;
				finishTrack();
				return id;
			}
	
	/**
			 * Resets this film to an empty state.
			 */
			public final void reset() {
				// Existing tracks are synced and cleared only if there are any, so reset also
				// works on a film that was never set up.
				if (tracks != null) {
					sync();
					clearTracks();
				}
				close();
				// Starts over with one null slot and a 1000-byte buffer holding no data yet.
				tracks= new IntObjectArray[1];
				trackCount= 0;
				rows= new byte[1][];
				rows[0]= new byte[1000];
				rowLengths= new int[1];
				rowCapacities= new int[1];
				rowCapacities[0]= 1000;
			}
			
			/**
			 * Adds delta to the start offset of every object in slots 1 and up whose offset is at
			 * or past buffer index n. For example, n=500 with delta 205 moves an object at 500 to
			 * 705 and leaves one at 499 in place.
			 */
			private final void shiftObjects(int n, int delta) {
				for (int i= 1; i < tracks.length; ++i) {
					IntObjectArray o= tracks[i];
					if (o != null) {
						if (o.ints[11] >= n) {
							o.ints[11]+= delta;
						}
					}
				}
			}
			
			/**
			 * Writes the film to the stream: the tracks used by its ops,
			 * plus every object when standAlone, or the sound tracks when
			 * there are any.  Returns false on an I/O error.
			 */
			public final boolean save(OutputStream os, boolean standAlone) {
				// Writes the signature, the title, the row count and the object count, then a
				// table of listed objects per row and their bytes in table order. Objects are
				// listed if their type is always kept or if track 1's ops refer to them; all other
				// objects are added when standAlone is set, and type-13 objects when one exists.
				// Returns false on an IOException.
				boolean success= true;
				try {
					os.write('D');
					os.write('K');
					os.write(0);
					os.write(4);
					
					// An empty or null title is written as a single 0, without the trailing 0 that
					// follows a non-empty title.
					if (title != null && title.length() != 0) {
						os.write(title.length());
						for (int i= 0; i < title.length(); i++) {
							os.write(title.charAt(i));
						}
						os.write(0);
					} else {
						os.write(0);
					}
					writeVarIntTo(os, rowLengths.length);
					
					// Trims trailing empty slots and drops slot 0. For example, a 10-slot array
					// whose highest used slot is 7 gives nObjects = 7.
					int nObjects= tracks.length;
					while (nObjects > 1 && tracks[nObjects-1] == null) {
						nObjects--;
					}
					nObjects--;
					writeVarIntTo(os, nObjects);
					
					// a lists object ids in write order from index 1; toList maps an id to its
					// place in a, or 0 if not listed yet, which keeps duplicates out.
					int a[]= new int[nObjects+1];
					int toList[]= new int[nObjects+1];
					int trackImages[]= new int[1];
					
					boolean allSounds= false;
					int listCount= 1;
					
					for (int i= 1; i < nObjects+1; i++) {
						IntObjectArray s= tracks[i];
						if (s != null) {
							int val= s.ints[9];
							// Objects of types 1, 2, 3, 4 and 9 are always listed; type 13 marks
							// that sound tracks must be kept.
							if (val == 1 || val == 3 || val == 4 || val == 9 || val == 2) {
								toList[i]= listCount;
								a[listCount++]= i;
							} else if (val == 13) {
								allSounds= true;
							}
						}
					}
					selectTrack(1);
					int usedId= 0;
					int lastSound= 0;
					int track= 0;
					// Walks track 1's ops. Ids read from ops are stored 7 below the slot id, and 7
					// is added back after the switch.
					while (!atEnd()) {
						switch (readByte()) {
							case 0:
								readVarUInt();
							case 26: {
								int id= formatVersion == 514 ? readByte() : readVarUInt();
								readButton(id);
								break;
							}
							case 2:
								readVarUInt();
								break;
							case 3:
								readVarUInt();
								break;
							case 7:
								track= readVarUInt();
								usedId= readVarUInt();
								readSignedVarInt();
								readSignedVarInt();
								break;
							case 8:
								readVarUInt();
								usedId= readVarUInt();
								break;
							case 9:
							case 10:
								readByte();
								usedId= readVarUInt();
								// The first sound id is held in lastSound and listed only when the
								// next wait op comes; a second sound op before that wait is listed
								// at once.
								if (lastSound == 0) {
									lastSound= usedId;
									usedId= 0;
								}
								break;
							case 11:
								readVarUInt();
								break;
							// Op 13 reads its duration and then falls into the wait handling it
							// shares with ops 17 and 27.
							case 13:
								readVarUInt();
							case 17:
							case 27:
								if (lastSound != 0) {
									usedId= lastSound;
									lastSound= 0;
								}
								break;
							case 16:
								readVarUInt();
								readVarUInt();
								break;
							case 18:
								readByte();
								readByte();
								readByte();
								break;
							case 19:
							case 25:
								readByte();
								readVarUInt();
								break;
							case 20:
								readByte();
								break;
							case 21:
								readVarUInt();
								break;
							case 23:
								track= readVarUInt();
								usedId= readVarUInt();
								readSignedVarInt();
								readSignedVarInt();
								readVarUInt();
								readVarUInt();
								readByte();
								readByte();
								readByte();
								break;
							case 24:
								track= readVarUInt();
								usedId= readVarUInt();
								readSignedVarInt();
								readSignedVarInt();
								readVarUInt();
								readVarUInt();
								readVarUInt();
								readVarUInt();
								readVarUInt();
								readVarUInt();
								break;
							case 28:
								readByte();
								readByte();
								break;
							case 29:
								break;
							case 30:
								readVarUInt();
								readVarUInt();
								readVarUInt();
								break;
							case 31:
								readVarUInt();
								readByte();
								break;
							case 32:
								readVarUInt();
								readByte();
								readByte();
								readByte();
								break;
							case 33:
								readVarUInt();
								readSignedVarInt();
								readSignedVarInt();
								break;
							case 34:
								readVarUInt();
								readSignedVarInt();
								break;
							case 35:
								readVarUInt();
								readVarUInt();
								readVarUInt();
								readVarUInt();
								readVarUInt();
								break;
							case 36:
								readVarUInt();
								readVarUInt();
								readVarUInt();
								break;
							case 37:
							case 38:
								readVarUInt();
								readVarUInt();
								readVarUInt();
								break;
							case 39: {
								int animTrack= readVarUInt();
								readVarUInt();
								int nAnims= readVarUInt();
								// trackImages holds the last image listed for each track; an
								// animation lists the nAnims-1 slots right after it. For example,
								// image 20 with nAnims 3 lists slots 21 and 22.
								usedId= trackImages[animTrack];
								if (usedId != 0) {
									int left= nAnims;
									
									// list the following animation frames of the image on that track
									while (--left > 0) {
										usedId++;
										if (toList[usedId] == 0) {
											toList[usedId]= listCount;
											a[listCount++]= usedId;
										}
									}
									usedId= 0;
								}
								track= 0;
								break;
							}
							case 40:
								readVarUInt();
								// These ops carry the slot id itself, so 7 is taken off to cancel
								// the +7 added below.
								usedId= readVarUInt()-7;
								break;
							case 41:
								readVarUInt();
								readVarUInt();
								break;
							case 42:
							case 44:
								readVarUInt();
								usedId= readVarUInt();
								if (lastSound == 0) {
									lastSound= usedId;
									usedId= 0;
								}
								break;
							case 43:
							case 45:
								readVarUInt();
								break;
							case 46:
								readVarUInt();
								usedId= readVarUInt()-7;
								readVarUInt();
								readVarUInt();
								readVarUInt();
								readVarUInt();
								break;
							default:
								error("libsave op");
								break;
						}
						// The op's id is converted back to a slot id and listed once; if the op
						// named a track, that track's image is recorded for any later animate op.
						if (usedId != 0) {
							usedId+= 7;
							if (toList[usedId] == 0) {
								toList[usedId]= listCount;
								a[listCount++]= usedId;
							}
							if (track != 0) {
								// Grows the map to 100 entries past the track number, so a run of
								// nearby track numbers does not regrow it each time.
								int len= trackImages.length;
								if (track >= len) {
									int b[]= new int[track+100];
									System.arraycopy(trackImages, 0, b, 0, len);
									trackImages= b;
								}
								trackImages[track]= usedId;
							}
							usedId= 0;
						}
					}
					finishTrack();
					/* add every object when stand-alone, else the sound tracks */
					if (standAlone || allSounds) {
						for (int i= 1; i < nObjects+1; i++) {
							if (toList[i] == 0 && tracks[i] != null) {
								if (standAlone || tracks[i].ints[9] == 13) {
									toList[i]= listCount;
									a[listCount++]= i;
								}
							}
						}
					}
					// One table section per row, each ended by a 0: the object id, its type byte
					// and its byte length.
					for (int objType= 0; objType < rowLengths.length; objType++) {
						for (int j= 1; j < listCount; j++) {
							IntObjectArray s= tracks[a[j]];
							if (s != null && s.ints[10] == objType) {
								writeVarIntTo(os, a[j]);
								os.write(s.ints[9]);
								writeVarIntTo(os, s.ints[7]);
							}
						}
						os.write(0);
					}
					os.write(0);
					// Bytes go out in the same row and list order as the table, so each object's
					// data directly follows the previous one's and the lengths in the table mark
					// the boundaries.
					for (int objType= 0; objType < rowLengths.length; objType++) {
						for (int j= 1; j < listCount; j++) {
							IntObjectArray s= tracks[a[j]];
							if (s != null && s.ints[10] == objType) {
								os.write(rows[objType], s.ints[11], s.ints[7]);
							}
						}
					}
					dirty= false;
				} catch (IOException e) {
					if (soundResample) {
						error("Error saving file", e);
					}
					success= false;
				}
				return success;
			}

			/**
			 * Writes 7-bit groups from the most significant down, each with 0x80 set, then the low
			 * 7 bits without it. For example, 300 gives 0x82 then 0x2C; values up to 127 are one
			 * byte.
			 */
			private final void writeVarIntTo(OutputStream os, int v) throws IOException {
				if (v > 127) {
					int t= 28;
					while ((v & (127 << t)) == 0) {
						t-= 7;
					}
					do {
						os.write(0x80 | ((v >> t) & 127));
						t-= 7;
					} while (t != 0);
				}
				os.write(v & 127);
			}
			
			/**
			 * Removes the track's leftover slack before the base class closes the track.
			 */
			@Override
			protected final void finishTrack() {
				flushSkip();
				super.finishTrack();
			}
			
			/**
			 * Make room for n bytes following the insertion point.
			 */
			final void reserve(int n) {
				// Inserts n bytes at pos in the current track, in the shared buffer rows[0]. Free
				// slack is used when there is enough; otherwise the buffer grows if needed, and
				// everything after the track is moved once by n plus up to 200 bytes of new slack.
				byte buf[]= rows[0];
				int r= pos-trackStart;
				int g= trackLength;
				trackLength= g+n;
				IntObjectArray s= tracks[currentTrack];
				s.ints[7]= trackLength;
				// The slack lies right after the track's data, so only the track's own tail, g-r
				// bytes, moves n to the right.
				if (n <= pendingSkip) {
					int m= g-r;
					if (m != 0) {
						System.arraycopy(buf, pos, buf, pos+n, m);
					}
					pendingSkip-= n;
				} else {
					beginEdit();
					// When the buffer lacks n free bytes it grows by the shortfall plus 10000; for
					// example, 50 free bytes and n=80 add 10030 bytes.
					int slop= (buf.length-rowLengths[0]);
					if (slop < n) {
						int diff= n-slop+10000;
						buf= new byte[buf.length+diff];
						slop+= diff;
						System.arraycopy(rows[0], 0, buf, 0, rows[0].length);
						rows[0]= buf;
						rowCapacities[0]= buf.length;
					}
					// For example, n=5 with 1000 free bytes gives m=200 and slop=205, so the next
					// 200 bytes reserved on this track need no buffer move.
					int m= slop-n;
					if (m > 200) {
						m= 200;
					}
					slop= n+m;
					// shiftObjects moves every object starting at or after pos, which can
					// include the current one; its own offset is saved and restored so it stays
					// put.
					int start= s.getInt(11);
					shiftObjects(pos, slop);
					s.setInt(11, start);
					// The tail starts after this chunk and its old slack, so the bytes following
					// the object move by slop before the chunk's own tail opens n bytes at
					// pos.
					int tail= trackStart+g+pendingSkip;
					System.arraycopy(buf, tail, buf, tail+slop, rowLengths[0]-tail);
					System.arraycopy(buf, pos, buf, pos+n, g-r);
					rowLengths[0]+= slop;
					pendingSkip+= m;
					dirty= true;
				}
			}
			
			/**
			 * Keeps the sign in the low bit and the magnitude above it; for example, 3 becomes 6
			 * and -3 becomes 7.
			 */
			final void writeSigned(int x) {
				if (x < 0) {
					writeVarUInt((-x) << 1 | 1);
				} else {
					writeVarUInt(x << 1);
				}
			}
			
			/**
			 * Each char is a varint, so chars below 128 take one byte and higher ones take more.
			 */
			final void writeString(String s) {
				int n= s.length();
				for (int i= 0; i < n; i++) {
					writeVarUInt(s.charAt(i));
				}
			}
			
			/**
			 * Inserts the byte rather than overwriting it, since reserve opens the space at pos
			 * first.
			 */
			final void writeByte(int b) {
				reserve(1);
				putByte(b);
			}
			
			final void writeShort(int w) {
				reserve(2);
				putShort(w);
			}
			
			/**
			 * Inserts four bytes, unlike writeInt32, which overwrites in place.
			 */
			private final void writeInt32Reserved(int i) {
				reserve(4);
				writeInt32(i);
			}
			
			/**
			 * Produces the same bytes as writeVarIntTo, but inserts them into the current track.
			 */
			final void writeVarUInt(int x) {
				writeVarUIntHigh(x);
				writeByte(x & 127);
			}
			
			/**
			 * Recursion writes the higher groups first; the &0xff keeps 0x80 plus the low 7 bits
			 * of high. For example, 20000 gives 0x81, 0x9C, then 32 from the caller.
			 */
			private void writeVarUIntHigh(int x) {
				int high= x >>7;
				if (high != 0) {
					writeVarUIntHigh(x >>7);
					writeByte((high | 0x80) & 0xff);
				}
			}
			
			/**
			 * Flushes the old track's slack before switching, since the slack belongs to whichever
			 * track is current.
			 */
			@Override
			public final void selectTrack(int index) {
				flushSkip();
				super.selectTrack(index);
			}
			
			/**
			 * Overwrites four bytes at pos, low half first, without reserving space.
			 */
			private final void writeInt32(int i) {
				putShort(i);
				putShort(i >> 16);
			}
			
			/**
			 * Writes at an offset from the track start without moving pos, so readSound can read
			 * ahead of what it writes.
			 */
			private final void setByte(int pos, int v) {
				rows[currentRow][trackStart+pos]= (byte)v;
			}
			
			private final void setShort(int pos, int v) {
				setByte(pos, v);
				setByte(pos+1, v >> 8);
			}
			
			/**
			 * Nonpositive counts are ignored. Pending slack is flushed first so the removal shifts
			 * the real tail, then the object length and trackLength shrink by n.
			 */
			final void deleteBytes(int n) {
				if (n <= 0) {
					return;
				}
				beginEdit();
				// Removes the n bytes that begin at pos.
				removeBytes(pos, n);
				tracks[currentTrack].ints[7]-= n;
				trackLength-= n;
				dirty= true;
			}
			
			/**
			 * Removes delta bytes at buffer index n by moving the rest of the used buffer left.
			 * Objects starting past n shift down; using n+1 keeps an object that starts exactly at
			 * n in place.
			 */
			private final void removeBytes(int n, int delta) {
				byte buf[]= rows[0];
				int op1= n+delta;
				System.arraycopy(buf, op1, buf, n, rowLengths[0]-op1);
				shiftObjects(n+1, -delta);
				rowLengths[0]-= delta;
			}
			
			/**
			 * Any slack left after the chunk is removed before switching tracks, so other
			 * tracks' offsets stay packed against this one.
			 */
			private void flushSkip() {
				// The slack sits at trackStart+trackLength, right after the data.
				if (pendingSkip != 0) {
					removeBytes(trackStart+trackLength, pendingSkip);
					pendingSkip= 0;
				}
			}

			public final void setSoundResample(boolean soundResample) {
				this.soundResample= soundResample;
			}

			/**
			 * Loads raw PCM into the track, then converts it in place, step by step, to 16-bit
			 * mono at 8000 Hz. Finally it re-encodes to the format chosen by maxBitsPerSample and
			 * prefixes a type byte and the sample count; for other values it writes no prefix.
			 */
			private final void readSound(int id, int sampleRate, InputStream in, int remaining, int bitsPerSample, int nChannels, int maxBitsPerSample) throws IOException {
				selectTrack(id);
				reserve(remaining);
				int got= 0;
				// A stream that ends early is reported and the loop stops, leaving the rest of the
				// reserved bytes as they were.
				while (got < remaining) {
					int r= in.read(rows[currentRow], pos+got, remaining-got);
					if (r < 0) {
						error("soundRead i/o error");
						break;
					}
					got+= r;
				}
				// A second reserve pushes the 8-bit data to offset remaining, then samples are
				// widened from the front. Each unsigned byte is centered and moved to the high
				// byte (200 becomes 72<<8 = 18432), and the write position never passes an unread
				// byte.
				if (bitsPerSample == 8) {
					reserve(remaining);
					seek(remaining);
					remaining <<= 1;
					for (int i= 0; i < remaining; i += 2) {
						setShort(i, (readByte()-128) << 8);
					}
					seek(0);
				}
				
				// Each left/right pair is averaged into one sample written from the front; for
				// example, 4000 bytes become 2000, and the second half is deleted.
				if (nChannels == 2) {
					remaining >>= 1;
					for (int i= 0; i < remaining; i += 2) {
						int w= (readShort()+readShort()) >> 1;
						if (w > 32767) {
							w= 32767;
						} else if (w < -32767) {
							w= -32767;
						}
						setShort(i, w);
					}
					seek(remaining);
					deleteBytes(remaining);
					seek(0);
				}
				
				/* resample */
				int nSamples= remaining >> 1;
				if (sampleRate != 8000 && nSamples != 0) {
									// With no mrj.version property the ImpImage routine resamples
									// in place; otherwise the Resampler loop below does the same
									// in a short array.
									if (null==System.getProperty("mrj.version")) {
										if (codec == null) {
							codec= new ImpImage();
						}
						nSamples= ImpImage.soundResample(rows[currentRow], pos, nSamples, sampleRate, 8000);
									} else {
										Resampler resampler = new Resampler();
										resampler.setRates(sampleRate, 8000);
										int inOffset= 0;
										int outOffset= 0;
										int inFramesUsed[] = new int[1];
					          int outFramesToUse[] = new int[1];
					          //fill short array with samples
					          short samples[]= new short[nSamples];
					          for(int i=0;i<nSamples;i++) {
					            samples[i]=(short)readShort();
					          }
					          // inFramesUsed and outFramesToUse go in as the counts available and
					          // come back as the counts consumed and produced, which advance both
					          // offsets.
					          while(inOffset < nSamples){ //while we have some input remaining
					           inFramesUsed[0] = nSamples - inOffset;  //num frames remaining
					           outFramesToUse[0] = nSamples - outOffset;
					           resampler.resample(
					            samples,
					            inOffset,
					            samples,
					            outOffset,
					            inFramesUsed,
					            outFramesToUse
					           );
		
					          inOffset+=inFramesUsed[0];
					          outOffset+=outFramesToUse[0];
					         }
					         //flush the resampler
					         outFramesToUse[0] = nSamples-outOffset;
					         // flush drains the samples the resampler still holds into the space
					         // left.
					         resampler.flush(
					          samples,
					          outOffset,
					          outFramesToUse
					         );
					         outOffset+=outFramesToUse[0];
					         // write back into expected format
					         int hippo = 0;
					         // The resampled samples are written back from the track start, two
					         // bytes each.
					         for (int i=0;i<outOffset;i++) {
					         	setShort(hippo,samples[i]);
					         	hippo = hippo+2;
					         }
	
	                nSamples = outOffset;
								}
					// Deletes the bytes past the new sample count; for example, 8000 samples keep
					// 16000 bytes.
					int n= nSamples << 1;
					seek(n);
					deleteBytes(remaining-n);
					remaining= n;
				}
				
								finishTrack();
							
				// Each 16-bit sample becomes one μ-law byte at the front; the now-unused second
				// half is deleted and the header 8 plus the count is inserted before the data.
				if (maxBitsPerSample == 8) {
					selectTrack(id);
					for (int i= 0; i < nSamples; ++i) {
						setByte(i, encodeUlaw(readShort()));
					}
					seek(nSamples);
					deleteBytes(nSamples);
					seek(0);
					writeByte(8);
					writeVarUInt(nSamples);
					finishTrack();
				} else if (maxBitsPerSample == 16) {
					selectTrack(id);
					writeByte(16);
					writeVarUInt(nSamples);
					finishTrack();
				} else if (maxBitsPerSample == 1) {
          // The native ImpImage codec is not used under MRJ
          if (null!=System.getProperty("mrj.version")) {
            transcodePcm(id);
		      } else {
            if (codec == null) {
            	codec= new ImpImage();
	          }
	          selectTrack(id);
	          // At least 33 bytes of input are ensured, with zero-extended space, before
	          // soundCompressE runs.
	          if (remaining < 33) {
	          	seek(remaining);
	          	reserve(33-remaining);
	          	remaining= 33;
	          	seek(0);
	          }
	          // soundCompressE returns the compressed byte length, and every byte past it is
	          // deleted.
	          int n= ImpImage.soundCompressE(rows[currentRow], pos, nSamples);
	          seek(n);
	          deleteBytes(remaining-n);
	          seek(0);
	          writeByte(1);
	          // round the sample count up to whole 160-sample blocks
	          int m= nSamples % 160;
	          if (m != 0) {
	          	nSamples+= 160-m;
	          }
	          writeVarUInt(nSamples);
	          finishTrack();
          }
				}
			}

			/**
			 * Pads the 16-bit samples with zeros to whole 160-sample blocks, inserts the header 1
			 * plus the sample count, converts the samples in place after the header and trims the
			 * track to the converter's end position. For example, 1000 samples gain 120 zero
			 * samples.
			 */
			private final void transcodePcm(int id) {
				selectTrack(id);
				int n= trackSize()/2;
				int m= n % 160;
				if (m != 0) {
					seek(n*2);
					while (m++ < 160) {
						writeShort(0);
	          n++;
          }
	        seek(0);
        }
        
        // The header is inserted at the start, which leaves pos at the first sample.
        writeByte(1);
        writeVarUInt(n);
        
        IntObjectArray obj= tracks[id];
        byte buf[]= rows[obj.getInt(10)];
        int off= pos;
        // convert returns the buffer position just past its output; everything after that to the
        // end of the track is deleted.
        pos= new AudioConverter().convert(buf, off, buf, off, n);
        deleteBytes(trackSize()-position());
				finishTrack();
			}
			
			/**
			 * Maps a 16-bit sample to a G.711 μ-law byte. It clips the magnitude to 32635, adds
			 * the bias 0x84, takes the segment from the highest set bit and the next four bits as
			 * mantissa, and inverts the result.
			 */
			private final int encodeUlaw(int sample) {
			  int sign, exp, mantissa, ulawbyte;
			 
			  sign= 0;
			  if (sample < 0) {
			    sample = -sample;
			    sign= 0x80;
			  }
			  if (sample > 32635) {
			  	sample= 32635;
			  }
			  sample+= 0x84;         // add bias
			  if (sample <= 0xff) {
			  	exp= 0;
			  } else if (sample <= 0x1ff) {
			  	exp= 1;
			  } else if (sample <= 0x3ff) {
			  	exp= 2;
			  } else if (sample <= 0x7ff) {
			  	exp= 3;
			  } else if (sample <= 0xfff) {
			  	exp= 4;
			  } else if (sample <= 0x1fff) {
			  	exp= 5;
			  } else if (sample <= 0x3fff) {
			  	exp= 6;
			  } else if (sample <= 0x7fff) {
			  	exp= 7;
			  } else {
			  	exp= 8;
			  }
			  if (exp == 8) {
			  	mantissa= 0x7f;
			  } else {
			  	// For example, 1000 plus 132 gives 1132 (0x46C), so exp is 3 and (1132>>6)&15 is
			  	// 1, giving 0x31; inverted, that is 0xCE.
			  	mantissa= ((exp << 4) | ((sample >> (exp+3)) & 0x0f));
			  }
			  ulawbyte= sign | mantissa;
			  if (ulawbyte == 0) {
			  	ulawbyte= 0x02;   // optional CCITT trap
			  }
			  return (~ulawbyte) & 0xff;
			}

			/**
			 * Appends a name and its paired value to the track's table: an int count, then an
			 * offset and a value per name, then an end offset, with the strings after. For
			 * example, "AB" with value 5 in an empty track gives 1, 16, 5, 18 followed by "AB" at
			 * offset 16.
			 */
			final void writeNamedObject(int id, String name, int type) {
				if (getInt(id) == 0) {
					newObject(id, (byte) 3);
				}
				selectTrack(id);
				// The table grows by 8 bytes, so the new name goes at the old size plus 8, and
				// every existing string offset moves up by 8.
				int n= trackSize();
				if (n != 0) {
					n+= 8;
					int m= readInt();
					skip(-4);
					writeInt32(m+1);
					// shift the existing offsets past the new table entry
					while (m-- != 0) {
						int offset= readInt();
						skip(-4);
						writeInt32(offset+8);
						skip(4);
					}
					// pos now sits on the old end offset, which is overwritten to become the new
					// name's start offset; the value and the new end offset are then inserted
					// after it.
					writeInt32(n);
				} else {
					writeInt32Reserved(1);
					writeInt32Reserved(16);
					n= 16;
				}
				// The end offset counts one byte per char, which matches writeString for chars
				// below 128.
				writeInt32Reserved(type);
				writeInt32Reserved(n+name.length());
				seek(n);
				writeString(name);
				finishTrack();
			}
}
