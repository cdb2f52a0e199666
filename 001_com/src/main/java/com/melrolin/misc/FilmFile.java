package com.melrolin.misc;

import com.melrolin.ImpImage;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilmFile extends FilmWriterBase {
	String title;
	
	boolean dirty;
	
	int opcode, pendingSkip, waitFrames;
	
	ImpImage codec;

	private boolean soundResample=true;
	
/**
 * Builds a 12-byte header, then appends the whole stream; the header holds width, height, a frame
 * flag, the sound tag and loop point.
 */
int readStream(InputStream is, int id, int soundTag, int loopPoint) throws IOException {
	beginObject(id);
	reserve(12);
	adjust(12);
	
	for (;;) {
		// When available() reports 0 the read still asks for one byte, so the loop blocks until
		// data or end of stream.
		int n=is.available();
		if (n == 0) {
			n= 1;
		}
		reserve(n);
		int nBytes= is.read(buffers[0], writePos, n);
		// On end of stream writePos drops by 1 here; the increment after the loop restores it.
		writePos+= nBytes;
		if (nBytes == -1) {
			break;
		}
	}
	++ writePos;
	// Removes the slack reserved by the final one-byte read that returned -1.
	int n= size() - position();
	if (n != 0) {
		deleteBytes(n);
	}
	
	// Reads from offset 18, 6 bytes into the stream after the 12-byte header: the logical screen
	// width and height words, then the packed flags byte.
	seek(18);
	int width= readWord();
	int height= readWord();
	
	// Skips the global color table of 3 * 2^(bits+1) bytes plus the 2 bytes after the flags byte,
	// e.g. low bits 7 give 770.
	int nColors= (1 << ((readByte() & 15) + 1)) * 3 + 2;
	adjust(nColors);
	int b= readByte();
	// The frame flag is set unless the next block starts with the bytes 33, 249.
	boolean singleFrame= b != 33 || readByte() != 249;
	
	seek(0);
	putWord(width);
	putWord(height);
	putByte(1);
	putByte(singleFrame ? 1 : 0);
	putWord(soundTag);
	putWord(loopPoint);
	
	putWord(0);
	
	endObject();
	
	return id;
}

/**
 * Parses a little-endian PCM WAV header; only format 1 at 8 or 16 bits is accepted, otherwise
 * IOException.
 */
final int readFilm(InputStream is, int id, int maxBitsPerSample) throws IOException {
	 DataInputStream in= new DataInputStream(new BufferedInputStream(is));
	 in.skipBytes(16);
	 int subChunk1Size= readLittleInt(in);
	 int audioFormat= in.readUnsignedByte();
	 in.skipBytes(1);
	 // The channel count is a little-endian 16-bit value; audioFormat only reads its low byte.
	 int nChannels= in.readUnsignedByte() | (in.readUnsignedByte() << 8);
	 int sampleRate= readLittleInt(in);
	 in.skipBytes(6);
	 int bitsPerSample= in.readUnsignedByte();

	if (audioFormat != 1 || (bitsPerSample != 8 && bitsPerSample != 16)) {
		throw new IOException("unknown file format");
	}
	// Skips the rest of the format chunk after the 16 standard bytes, plus the high byte of
	// bitsPerSample.
	in.skipBytes(1+subChunk1Size-16);
	
	for (;;) {
		char c= (char)in.readUnsignedByte();
		 char a= (char)in.readUnsignedByte();
		 char t= (char)in.readUnsignedByte();
		 char a2= (char)in.readUnsignedByte();
		 int subChunk2Size= readLittleInt(in);
		 if (c == 'd' && a == 'a' && t == 't' && a2=='a') {
			 // Rejects sizes that would overflow once the 8-bit conversion doubles the buffer and
			 // reserve adds slack.
			 if (subChunk2Size < 0 || subChunk2Size > (Integer.MAX_VALUE - 10000) / 4) {
				 throw new IOException("unknown file format");
			 }
			 readSound(id, sampleRate, in, subChunk2Size, bitsPerSample, nChannels, maxBitsPerSample);
			 return id;
		 }
		 // Chunks other than "data" are skipped whole; the loop ends by EOFException if none is
		 // found.
		 in.skipBytes(subChunk2Size);
	}
}

private int readLittleInt(DataInputStream in) throws IOException {
	return (in.readUnsignedByte()) | (in.readUnsignedByte() << 8) | (in.readUnsignedByte() << 16) | (in.readUnsignedByte() << 24);
}

public final void dump() {
	int nItems= readTagInt(3, 0);
	int offsetPos= 8;
	int lineCount= readTagInt(3, offsetPos);
	
	int rewind= position();
	
	System.out.println("Current film frame= "+cursor+" pos= "+rewind);
	seek(0);
	System.out.println("Frame 1");
	int token= 1;
	while (!atEnd()) {
		while (token == lineCount) {
			int offset= readTagInt(3, offsetPos-4);
			int end= readTagInt(3, offsetPos+4);
			String s= readTagString(3, offset, end-offset);
			System.out.print(s);
			System.out.println(":");
			if (--nItems == 0) {
				lineCount= 0;
				continue;
			}
			offsetPos+= 8;
			lineCount= readTagInt(3, offsetPos);
		}
		System.out.print(" "+position()+": ");
		switch (readByte()) {
			case 0: {
				int button= readVarInt();
				int id= readVarInt();
				System.out.println("Button "+button+" "+lookupName(id));
				break;
			}
			case 2:
				System.out.println("Erase "+readVarInt());
				break;
			case 3: {
				int id= readVarInt();
				System.out.println("GoFrame "+id);
				break;
			}
			case 7: {
				int pIndex= readVarInt();
				int pId= readVarInt();
				int px= readSigned();
				int py= readSigned();
				System.out.println("Pic track="+pIndex+" id= "+pId+" x= "+px+" y= "+py);
				break;
			}
			case 8: {
				int sIndex= readVarInt();
				int sId= readVarInt();
				System.out.println("Script "+sIndex+" id "+sId);
				break;
			}
			case 9:
			case 10: {
				int sId= readByte();
				int sIndex= readVarInt();
				System.out.println("Sound "+sId+" id "+sIndex);
				break;
			}
			case 11: {
				int convfac= readVarInt();
				System.out.println("Tempo "+convfac);
				break;
			}
			case 13: {
				int duration= readVarInt();
				System.out.println("Wait "+duration);
				token+= duration;
				System.out.println("Frame "+token);
				break;
			}
			case 16: {
				int w;
				int h;
				w= readVarInt();
				h= readVarInt();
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
				int duration= readVarInt();
				System.out.println("Wipe "+mode+" t "+duration);
				break;
			}
			case 20: {
				int sIndex= readByte();
				System.out.println("SoundWait "+sIndex);
				break;
			}
			case 21: {
				int duration= readVarInt();
				System.out.println("Pause "+duration);
				break;
			}
			case 23: {
				int sIndex= readVarInt();
				int sId= readVarInt();
				int sx= readSigned();
				int sy= readSigned();
				int sw= readVarInt();
				int sh= readVarInt();
				int sr= readByte();
				int sg= readByte();
				int sb= readByte();
				System.out.println("Shape track="+sIndex+" id= "+sId+" x= "+sx+" y= "+sy+" w= "+sw+" h= "+sh+" r= "+sr+" g= "+sg+" b= "+sb);
				break;
			}
			case 24: {
				int pIndex= readVarInt();
				int pId= readVarInt();
				int px= readSigned();
				int py= readSigned();
				int pw= readVarInt();
				int ph= readVarInt();
				int pcx= readVarInt();
				int pcy= readVarInt();
				int pcw= readVarInt();
				int pch= readVarInt();
				System.out.println("Pic track="+pIndex+" id= "+pId+" x= "+px+" y= "+py+" w= "+pw+" h= "+ph+" xcrop= "+pcx+" ycrop= "+pcy+" wcrop= "+pcw+" hcrop= "+pch);
				break;
			}
			case 25: {
				int mode= readByte();
				int duration= readVarInt();
				System.out.println("WipeFull "+mode+" t "+duration);
				break;
			}
			case 26: {
				int id0= readVarInt();
				System.out.println("Button0 "+lookupName(id0));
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
				int ls= readVarInt();
				int ln= readVarInt();
				int lp= readVarInt();
				System.out.println("Link "+ls+" to "+ln+" n "+lp);
				break;
			}
			case 31: {
				int ts= readVarInt();
				int a= readByte();
				System.out.println("Alpha "+ts+" "+a);
				break;
			}
			case 32: {
				int ts= readVarInt();
				int r= readByte();
				int g= readByte();
				int b= readByte();
				System.out.println("Color "+ts+" r "+r+" g "+g+" b "+b);
				break;
			}
			case 33: {
				int ts= readVarInt();
				int tx= readSigned();
				int ty= readSigned();
				System.out.println("MoveTo "+ts+" "+tx+" "+ty);
				break;
			}
			case 34: {
				int ts= readVarInt();
				int t= readSigned();
				System.out.println("Rotate "+ts+" degrees "+t);
				break;
			}
			case 35: {
				int ts= readVarInt();
				int x1, y1, x2, y2;
				x1= readVarInt();
				y1= readVarInt();
				x2= readVarInt();
				y2= readVarInt();
				System.out.println("Scale "+ts+" "+x1+"/"+y1+" "+x2+"/"+y2);
				break;
			}
			case 36: {
				int ts= readVarInt();
				int x1, y1;
				x1= readVarInt();
				y1= readVarInt();
				System.out.println("Scale "+ts+" "+x1+"/"+y1);
				break;
			}
			case 37: {
				int ts= readVarInt();
				int craz= readVarInt();
				int wipeCount= readVarInt();
				System.out.println("WipeIn "+ts+" "+craz+" "+wipeCount);
				break;
			}
			case 38: {
				int ts= readVarInt();
				int craz= readVarInt();
				int wipeCount= readVarInt();
				System.out.println("WipeOut "+ts+" "+craz+" "+wipeCount);
				break;
			}
			case 39: {
				int ts= readVarInt();
				int nAnims= readVarInt();
				int duration= readVarInt();
				System.out.println("Animate "+ts+" "+nAnims+" "+duration);
				break;
			}
			case 40: {
				int trindex= readVarInt();
				int trelative= readVarInt();
				System.out.println("BitmapFill "+trindex+" "+trelative);
				break;
			}
			case 41: {
				int first= readVarInt();
				int last= readVarInt();
				System.out.println("EraseTracks "+first+" "+last);
				break;
			}
			case 42: {
				int sIndex= readVarInt();
				int sId= readVarInt();
				System.out.println("SoundOnClick "+sIndex+" "+sId);
				break;
			}
			case 43: {
				int sIndex= readVarInt();
				System.out.println("SoundStopOnClick "+sIndex);
				break;
			}
			case 44: {
				int sIndex= readVarInt();
				int sId= readVarInt();
				System.out.println("SoundOnClick2 "+sIndex+" "+sId);
				break;
			}
			case 45: {
				int sIndex= readVarInt();
				System.out.println("SoundStopOnClick2 "+sIndex);
				break;
			}
			case 46: {
				int pIndex= readVarInt();
				int pId= readVarInt();
				int px= readVarInt();
				int py= readVarInt();
				int pw= readVarInt();
				int ph= readVarInt();
				System.out.println("BitmapFill "+pIndex+" "+pId+" "+px+" "+py+" "+pw+" "+ph);
				break;
			}
			default:
				reportError("filmDump fop");
		}
	}
	seek(rewind);
}

			/**
			 * Seek to the beginning of the given frame.
			 */
			private final void seekFrame(int frameNumber) {
				// Frames are numbered from 1 here and cursor from 0; numbers below 1 go to frame
				// 0.
				int n= frameNumber-1;
				if (n < 0) {
					n= 0;
				}
				setCursor(n);
				int a= cursor;
				if (n != 0) {
					finish();
				}
				// If finish moved the cursor past the target, the earlier position is restored.
				if (cursor > n) {
					setCursor(a);
					finish();
				}
			}
			
			/**
			 * Deletes every op with the given code in the frame, leaving
			 * the writePos right after the last op of the frame.
			 * Returns the number of ops deleted.
			 */
			private final int countOpcode(int frameNumber, int n) {
				int m= 0;
				seekFrame(frameNumber);
				int g= cursor;
				int p, q;
				do {
					p= writePos;
					skipOperation();
					if (opcode == n) {
						m++;
						q= writePos-p;
						adjust(-q);
						deleteBytes(q);
						p= writePos;
					}
				} while (g == cursor);
				writePos= p;
				cursor= g;
				return m;
			}
			
			/**
			 * Updates the film size, tempo and background color,
			 * replacing their ops in frame 1.
			 */
			final void writeFrameSettings(boolean allFrames, int width, int height, int tempo, int red, int green, int blue) {
				int g= cursor;
				setBounds(allFrames, width, height);
				if (allFrames || tempo != this.tempo) {
					setTempo(tempo);
					mark();
					countOpcode(1, 11);
					writeByte(11);
					writeVarUInt(tempo);
				}
				if (allFrames || red != background.getRed() || green != background.getGreen() || blue != background.getBlue()) {
					setBackground(new Color(red, green, blue));
					mark();
					countOpcode(1, 18);
					writeByte(18);
					writeByte(red);
					writeByte(green);
					writeByte(blue);
				}
				mark();
				setCursor(g);
				finish();
			}
			
			/**
			 * Updates the film bounds, replacing the frame size op in frame 1.
			 */
			private final void setBounds(boolean first, int width, int height) {
				// Frame size, tempo and background ops are written in frame 1 after the matching
				// old ops are deleted, so each appears once.
				if (first || width != bounds().width || height != bounds().height) {
					setBounds(width, height);
					int g= cursor;
					mark();
					countOpcode(1, 16);
					writeByte(16);
					writeVarUInt(width);
					writeVarUInt(height);
					mark();
					setCursor(g);
					finish();
				}
			}
			
			/**
			 * Skips one op, leaving its code in opcode, and returns the
			 * track or channel it refers to, or 0.
			 */
			private final int skipOperation() {
				int n= 0;
				
				if (atEnd()) {
					// At the end of the data the cursor still advances so callers looping until
					// the frame changes stop.
					cursor++;
					return n;
				}
				opcode= readByte();
				switch (opcode) {
					// Code 0 reads a button number and then falls through to read a name id like
					// code 26.
					case 0:
						readVarInt();
					case 26:
						lookupName(readVarInt());
						break;
					case 2:
						n= readVarInt();
						break;
					case 3:
						readVarInt();
						break;
					case 7:
						n= readVarInt();
						readVarInt();
						readSigned();
						readSigned();
						break;
					case 8:
						n= readVarInt();
						readVarInt();
						break;
					case 9:
					case 10:
						// Sound channel bytes are stored 1-based and returned 0-based.
						n= readByte()-1;
						readVarInt();
						break;
					case 11:
						readVarInt();
						break;
					case 13:
						waitFrames= readVarInt();
						cursor+= waitFrames;
						break;
					case 16:
						readVarInt();
						readVarInt();
						break;
					case 17:
					case 27:
						waitFrames= 1;
						cursor++;
						break;
					case 18:
						readByte();
						readByte();
						readByte();
						break;
					case 19:
					case 25:
						readByte();
						readVarInt();
						break;
					case 20:
						n= readByte()-1;
						break;
					case 21:
						readVarInt();
						break;
					case 23:
						n= readVarInt();
						readVarInt();
						readSigned();
						readSigned();
						readVarInt();
						readVarInt();
						readByte();
						readByte();
						readByte();
						break;
					case 24:
						n= readVarInt();
						readVarInt();
						readSigned();
						readSigned();
						readVarInt();
						readVarInt();
						readVarInt();
						readVarInt();
						readVarInt();
						readVarInt();
						break;
					case 28:
						readByte();
						readByte();
						break;
					case 29:
						break;
					case 30:
						n= readVarInt();
						readVarInt();
						readVarInt();
						break;
					case 31:
						readVarInt();
						readByte();
						break;
					case 32:
						readVarInt();
						readByte();
						readByte();
						readByte();
						break;
					case 33:
						n= readVarInt();
						readSigned();
						readSigned();
						break;
					case 34:
						n= readVarInt();
						readSigned();
						break;
					case 35:
						n= readVarInt();
						readVarInt();
						readVarInt();
						readVarInt();
						readVarInt();
						break;
					case 36:
						n= readVarInt();
						readVarInt();
						readVarInt();
						break;
					case 37:
					case 38:
						readVarInt();
						readVarInt();
						readVarInt();
						break;
					case 39:
						readVarInt();
						readVarInt();
						readVarInt();
						break;
					case 40:
						readVarInt();
						readVarInt();
						break;
					case 41:
						readVarInt();
						readVarInt();
						break;
					case 42:
					case 44:
						readVarInt();
						readVarInt();
						break;
					case 43:
					case 45:
						readVarInt();
						break;
					case 46:
						readVarInt();
						readVarInt();
						readVarInt();
						readVarInt();
						readVarInt();
						readVarInt();
						break;
					default:
						reportError("fop");
						break;
				}
				return n;
			}
			
			/**
			 * Creates a new object in the first free slot from fromId
			 * and returns its id.
			 */
			int newObject(int fromId, byte typeCode) {
				int id;
				for (id= fromId; id < objectLimit && objects[id] != null; id++) {}
				ValueStack obj= getObject(id);
				obj.updateInt(34, typeCode);
				obj.setInt(11, usedLen[0]);
				dirty= true;
				return id;
			}

			final int newSprite(int fromId) {
				return newObject(fromId, (byte) 3);
			}

			public final int newObjectWithData(int fromId, byte typeCode, byte data[]) {
				int id= newObject(fromId, typeCode);
				beginObject(id);
				int n= data.length;
				reserve(n);
				System.arraycopy(data, 0, buffers[0], writePos, n);
				writePos+= n;
				endObject();
				return id;
			}
	
	/**
			 * Resets this film to an empty state.
			 */
			public final void reset() {
				if (objects != null) {
					mark();
					flushObjects();
				}
				close();
				objects= new ValueStack[1];
				objectLimit= 0;
				buffers= new byte[1][];
				buffers[0]= new byte[1000];
				usedLen= new int[1];
				bufferCap= new int[1];
				bufferCap[0]= 1000;
			}
			
			/**
			 * Offsets are kept in values[11]; every object starting at or after n moves by delta.
			 * Slot 0 is never touched.
			 */
			private final void shiftObjects(int n, int delta) {
				for (int i= 1; i < objects.length; ++i) {
					ValueStack o= objects[i];
					if (o != null) {
						if (o.values[11] >= n) {
							o.values[11]+= delta;
						}
					}
				}
			}
			
			/**
			 * Writes the film to the stream: the objects used by its ops,
			 * plus every object when standAlone, or the sound objects when
			 * there are any.  Returns false on an I/O error.
			 */
			public final boolean save(OutputStream os, boolean standAlone) {
				boolean success= true;
				try {
					os.write('D');
					os.write('K');
					os.write(0);
					os.write(4);
					
					if (title != null && title.length() != 0) {
						os.write(title.length());
						for (int i= 0; i < title.length(); i++) {
							os.write(title.charAt(i));
						}
						os.write(0);
					} else {
						os.write(0);
					}
					writeVarIntTo(os, usedLen.length);
					
					// Trailing empty slots are not counted; slot 0 is never written.
					int nObjects= objects.length;
					while (nObjects > 1 && objects[nObjects-1] == null) {
						nObjects--;
					}
					nObjects--;
					writeVarIntTo(os, nObjects);
					
					int a[]= new int[nObjects+1];
					int toList[]= new int[nObjects+1];
					int trackImages[]= new int[1];
					
					boolean allSounds= false;
					int listCount= 1;
					
					for (int i= 1; i < nObjects+1; i++) {
						ValueStack s= objects[i];
						if (s != null) {
							int val= s.values[9];
							// Objects of types 1, 2, 3, 4 and 9 are always listed; type 13 marks
							// that sound objects must be kept.
							if (val == 1 || val == 3 || val == 4 || val == 9 || val == 2) {
								toList[i]= listCount;
								a[listCount++]= i;
							} else if (val == 13) {
								allSounds= true;
							}
						}
					}
					beginObject(1);
					int usedId= 0;
					int lastSound= 0;
					int track= 0;
					while (!atEnd()) {
						switch (readByte()) {
							case 0:
								readVarInt();
							case 26: {
								// Format 514 stores the name id as one byte instead of a varint.
								int id= formatCode == 514 ? readByte() : readVarInt();
								lookupName(id);
								break;
							}
							case 2:
								readVarInt();
								break;
							case 3:
								readVarInt();
								break;
							case 7:
								track= readVarInt();
								usedId= readVarInt();
								readSigned();
								readSigned();
								break;
							case 8:
								readVarInt();
								usedId= readVarInt();
								break;
							case 9:
							case 10:
								readByte();
								usedId= readVarInt();
								// The first sound in a frame is held in lastSound and listed when
								// the frame's wait op arrives.
								if (lastSound == 0) {
									lastSound= usedId;
									usedId= 0;
								}
								break;
							case 11:
								readVarInt();
								break;
							case 13:
								readVarInt();
							case 17:
							case 27:
								if (lastSound != 0) {
									usedId= lastSound;
									lastSound= 0;
								}
								break;
							case 16:
								readVarInt();
								readVarInt();
								break;
							case 18:
								readByte();
								readByte();
								readByte();
								break;
							case 19:
							case 25:
								readByte();
								readVarInt();
								break;
							case 20:
								readByte();
								break;
							case 21:
								readVarInt();
								break;
							case 23:
								track= readVarInt();
								usedId= readVarInt();
								readSigned();
								readSigned();
								readVarInt();
								readVarInt();
								readByte();
								readByte();
								readByte();
								break;
							case 24:
								track= readVarInt();
								usedId= readVarInt();
								readSigned();
								readSigned();
								readVarInt();
								readVarInt();
								readVarInt();
								readVarInt();
								readVarInt();
								readVarInt();
								break;
							case 28:
								readByte();
								readByte();
								break;
							case 29:
								break;
							case 30:
								readVarInt();
								readVarInt();
								readVarInt();
								break;
							case 31:
								readVarInt();
								readByte();
								break;
							case 32:
								readVarInt();
								readByte();
								readByte();
								readByte();
								break;
							case 33:
								readVarInt();
								readSigned();
								readSigned();
								break;
							case 34:
								readVarInt();
								readSigned();
								break;
							case 35:
								readVarInt();
								readVarInt();
								readVarInt();
								readVarInt();
								readVarInt();
								break;
							case 36:
								readVarInt();
								readVarInt();
								readVarInt();
								break;
							case 37:
							case 38:
								readVarInt();
								readVarInt();
								readVarInt();
								break;
							case 39: {
								int animTrack= readVarInt();
								readVarInt();
								int nAnims= readVarInt();
								// An animation lists the next nAnims-1 object ids after the image
								// last placed on that track.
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
								readVarInt();
								// Bitmap fills store the id with an offset of 7, removed here and
								// added back below.
								usedId= readVarInt()-7;
								break;
							case 41:
								readVarInt();
								readVarInt();
								break;
							case 42:
							case 44:
								readVarInt();
								usedId= readVarInt();
								if (lastSound == 0) {
									lastSound= usedId;
									usedId= 0;
								}
								break;
							case 43:
							case 45:
								readVarInt();
								break;
							case 46:
								readVarInt();
								usedId= readVarInt()-7;
								readVarInt();
								readVarInt();
								readVarInt();
								readVarInt();
								break;
							default:
								reportError("libsave op");
								break;
						}
						if (usedId != 0) {
							// Ops store object ids 7 below their slot index.
							usedId+= 7;
							if (toList[usedId] == 0) {
								toList[usedId]= listCount;
								a[listCount++]= usedId;
							}
							if (track != 0) {
								int len= trackImages.length;
								// The track table grows 100 beyond the needed index to avoid
								// frequent copies.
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
					endObject();
					/* add every object when stand-alone, else the sound objects */
					if (standAlone || allSounds) {
						for (int i= 1; i < nObjects+1; i++) {
							if (toList[i] == 0 && objects[i] != null) {
								if (standAlone || objects[i].values[9] == 13) {
									toList[i]= listCount;
									a[listCount++]= i;
								}
							}
						}
					}
					for (int objType= 0; objType < usedLen.length; objType++) {
						for (int j= 1; j < listCount; j++) {
							ValueStack s= objects[a[j]];
							if (s != null && s.values[10] == objType) {
								writeVarIntTo(os, a[j]);
								os.write(s.values[9]);
								writeVarIntTo(os, s.values[7]);
							}
						}
						os.write(0);
					}
					os.write(0);
					for (int objType= 0; objType < usedLen.length; objType++) {
						for (int j= 1; j < listCount; j++) {
							ValueStack s= objects[a[j]];
							if (s != null && s.values[10] == objType) {
								os.write(buffers[objType], s.values[11], s.values[7]);
							}
						}
					}
					dirty= false;
				} catch (IOException e) {
					// The error is reported only while soundResample is set; the return value
					// still reports failure.
					if (soundResample) {
						reportError("Error saving file", e);
					}
					success= false;
				}
				return success;
			}

			/**
			 * Writes v as big-endian 7-bit groups, high bit set on all but the last; e.g. 300
			 * gives 0x82 0x2C. Values up to 127 are a single byte.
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
			 * Flushes the slack before closing so the object's stored length and neighbours'
			 * offsets are final.
			 */
			@Override
			protected final void endObject() {
				flushSkip();
				super.endObject();
			}
			
			/**
			 * Make room for n bytes following the insertion point.
			 */
			final void reserve(int n) {
				byte buf[]= buffers[0];
				int r= writePos-baseOffset;
				int g= chunkLen;
				chunkLen= g+n;
				ValueStack s= objects[currentObject];
				s.values[7]= chunkLen;
				if (n <= pendingSkip) {
					int m= g-r;
					if (m != 0) {
						System.arraycopy(buf, writePos, buf, writePos+n, m);
					}
					pendingSkip-= n;
				} else {
					flushPending();
					// Grows the shared buffer by the shortfall plus 10000 so repeated small writes
					// do not reallocate each time.
					int slop= (buf.length-usedLen[0]);
					if (slop < n) {
						int diff= n-slop+10000;
						buf= new byte[buf.length+diff];
						slop+= diff;
						System.arraycopy(buffers[0], 0, buf, 0, buffers[0].length);
						buffers[0]= buf;
						bufferCap[0]= buf.length;
					}
					// Opens up to 200 extra bytes of slack beyond n, kept in pendingSkip for later
					// writes to the same object.
					int m= slop-n;
					if (m > 200) {
						m= 200;
					}
					slop= n+m;
					// shiftObjects moves every object starting at or after writePos, which can
					// include the current one; its own offset is saved and restored so it stays
					// put.
					int pos= s.getInt(11);
					shiftObjects(writePos, slop);
					s.setInt(11, pos);
					// The tail starts after this chunk and its old slack, so the bytes following
					// the object move by slop before the chunk's own tail opens n bytes at
					// writePos.
					int tail= baseOffset+g+pendingSkip;
					System.arraycopy(buf, tail, buf, tail+slop, usedLen[0]-tail);
					System.arraycopy(buf, writePos, buf, writePos+n, g-r);
					usedLen[0]+= slop;
					pendingSkip+= m;
					dirty= true;
				}
			}
			
			/**
			 * Zigzag-style sign encoding: the low bit holds the sign, so -3 becomes 7 and 3
			 * becomes 6.
			 */
			final void writeSigned(int x) {
				if (x < 0) {
					writeVarUInt((-x) << 1 | 1);
				} else {
					writeVarUInt(x << 1);
				}
			}
			
			final void writeString(String s) {
				int n= s.length();
				for (int i= 0; i < n; i++) {
					writeVarUInt(s.charAt(i));
				}
			}
			
			final void writeByte(int b) {
				reserve(1);
				// An entry's offset counts 8 bytes more once a new table entry is inserted, and
				// existing entries shift the same way.
				putByte(b);
			}
			
			final void writeShort(int w) {
				reserve(2);
				putWord(w);
			}
			
			private final void writeInt32Reserved(int i) {
				reserve(4);
				writeInt32(i);
			}
			
			final void writeVarUInt(int x) {
				writeVarUIntHigh(x);
				writeByte(x & 127);
			}
			
			/**
			 * Emits the high 7-bit groups first by recursion, so the low group written by
			 * writeVarUInt comes last and alone has the top bit clear.
			 */
			private void writeVarUIntHigh(int x) {
				int high= x >>7;
				if (high != 0) {
					writeVarUIntHigh(x >>7);
					writeByte((high | 0x80) & 0xff);
				}
			}
			
			/**
			 * Flushes slack left from the previously open object before a different one is opened.
			 */
			@Override
			public final void beginObject(int index) {
				flushSkip();
				super.beginObject(index);
			}
			
			private final void writeInt32(int i) {
				putWord(i);
				putWord(i >> 16);
			}
			
			private final void setByte(int pos, int v) {
				buffers[currentBuffer][baseOffset+pos]= (byte)v;
			}
			
			private final void setShort(int pos, int v) {
				setByte(pos, v);
				setByte(pos+1, v >> 8);
			}
			
			/**
			 * Nonpositive counts are ignored. Pending slack is flushed first so the removal shifts
			 * the real tail, then the object length and chunkLen shrink by n.
			 */
			final void deleteBytes(int n) {
				if (n <= 0) {
					return;
				}
				flushPending();
				removeBytes(writePos, n);
				objects[currentObject].values[7]-= n;
				chunkLen-= n;
				dirty= true;
			}
			
			/**
			 * Closes a gap of delta bytes at n and moves back every object starting after n.
			 */
			private final void removeBytes(int n, int delta) {
				byte buf[]= buffers[0];
				int op1= n+delta;
				System.arraycopy(buf, op1, buf, n, usedLen[0]-op1);
				shiftObjects(n+1, -delta);
				usedLen[0]-= delta;
			}
			
			/**
			 * Any slack left after the chunk is removed before switching objects, so other
			 * objects' offsets stay packed against this one.
			 */
			private void flushSkip() {
				if (pendingSkip != 0) {
					removeBytes(baseOffset+chunkLen, pendingSkip);
					pendingSkip= 0;
				}
			}

			public final void setSoundResample(boolean soundResample) {
				this.soundResample= soundResample;
			}

			/**
			 * Reads raw PCM into object id, converts it to mono 16-bit, resamples it to 8000 Hz,
			 * then stores it as u-law, raw 16-bit or compressed, preceded by a code byte and
			 * sample count.
			 */
			private final void readSound(int id, int sampleRate, InputStream in, int remaining, int bitsPerSample, int nChannels, int maxBitsPerSample) throws IOException {
				beginObject(id);
				reserve(remaining);
				if (in.read(buffers[currentBuffer], writePos, remaining) != remaining) {
					reportError("soundRead i/o error");
				}
				if (bitsPerSample == 8) {
					// Doubles the room and walks the 8-bit source, which now sits after the
					// reserved space, writing each unsigned byte as a signed 16-bit sample at the
					// start.
					reserve(remaining);
					seek(remaining);
					remaining <<= 1;
					for (int i= 0; i < remaining; i += 2) {
						setShort(i, (readByte()-128) << 8);
					}
					seek(0);
				}
				
				// Averages each stereo pair into one sample clamped to ±32767, halving the byte
				// count; the freed second half is deleted.
				if (nChannels == 2) {
					remaining >>= 1;
					for (int i= 0; i < remaining; i += 2) {
						int w= (readSampleWord()+readSampleWord()) >> 1;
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
				// The native resampler runs only outside MRJ; under MRJ the samples are resampled
				// in place in a short array.
				if (sampleRate != 8000 && nSamples != 0) {
									if (null==System.getProperty("mrj.version")) {
										if (codec == null) {
							codec= new ImpImage();
						}
						nSamples= ImpImage.soundResample(buffers[currentBuffer], writePos, nSamples, sampleRate, 8000);
									} else {
										AudioResampler resampler = new AudioResampler();
										resampler.setRates(sampleRate, 8000);
										int inOffset= 0;
										int outOffset= 0;
										int inFramesUsed[] = new int[1];
					          int outFramesToUse[] = new int[1];
					          //fill short array with samples
					          short samples[]= new short[nSamples];
					          for(int i=0;i<nSamples;i++) {
					            samples[i]=(short)readSampleWord();
					          }
					          while(inOffset < nSamples){ //while we have some input remaining
					           inFramesUsed[0] = nSamples - inOffset;  //num frames remaining
					           outFramesToUse[0] = nSamples - outOffset;
					           resampler.process(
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
					         resampler.flush(
					          samples,
					          outOffset,
					          outFramesToUse
					         );
					         outOffset+=outFramesToUse[0];
					         // write back into expected format
					         int hippo = 0;
					         for (int i=0;i<outOffset;i++) {
					         	setShort(hippo,samples[i]);
					         	hippo = hippo+2;
					         }
	
	                nSamples = outOffset;
								}
					// Trims the data to the resampled length of 2 bytes per sample.
					int n= nSamples << 1;
					seek(n);
					deleteBytes(remaining-n);
					remaining= n;
				}
				
								endObject();
							
				if (maxBitsPerSample == 8) {
					beginObject(id);
					for (int i= 0; i < nSamples; ++i) {
						setByte(i, encodeUlaw(readSampleWord()));
					}
					seek(nSamples);
					deleteBytes(nSamples);
					seek(0);
					writeByte(8);
					writeVarUInt(nSamples);
					endObject();
				} else if (maxBitsPerSample == 16) {
					beginObject(id);
					writeByte(16);
					writeVarUInt(nSamples);
					endObject();
				} else if (maxBitsPerSample == 1) {
          // The native ImpImage codec is not used under MRJ
          if (null!=System.getProperty("mrj.version")) {
            transcodePcm(id);
		      } else {
            if (codec == null) {
            	codec= new ImpImage();
	          }
	          beginObject(id);
	          // The compressor needs at least 33 bytes, so short input is padded to that size
	          // first.
	          if (remaining < 33) {
	          	seek(remaining);
	          	reserve(33-remaining);
	          	remaining= 33;
	          	seek(0);
	          }
	          int n= ImpImage.soundCompressE(buffers[currentBuffer], writePos, nSamples);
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
	          endObject();
          }
				}
			}

			/**
			 * Pads the PCM with zero samples to a whole number of 160-sample blocks, writes code 1
			 * and the count, then converts in place and drops the bytes past the output.
			 */
			private final void transcodePcm(int id) {
				beginObject(id);
				int n= size()/2;
				int m= n % 160;
				if (m != 0) {
					seek(n*2);
					while (m++ < 160) {
						writeShort(0);
	          n++;
          }
	        seek(0);
        }
        
        writeByte(1);
        writeVarUInt(n);
        
        ValueStack obj= objects[id];
        byte buf[]= buffers[obj.getInt(10)];
        int off= writePos;
        writePos= new AudioConverter().convert(buf, off, buf, off, n);
        deleteBytes(size()-position());
				endObject();
			}
			
			/**
			 * Standard G.711 u-law with bias 0x84; input is clipped to 32635, and the result is
			 * inverted as the format requires.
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
			  	mantissa= ((exp << 4) | ((sample >> (exp+3)) & 0x0f));
			  }
			  ulawbyte= sign | mantissa;
			  if (ulawbyte == 0) {
			  	// An all-zero code is replaced with 0x02 before inversion.
			  	ulawbyte= 0x02;   // optional CCITT trap
			  }
			  return (~ulawbyte) & 0xff;
			}

			final void writeNamedObject(int id, String name, int type) {
				if (getCount(id) == 0) {
					newObject(id, (byte) 3);
				}
				beginObject(id);
				int n= size();
				if (n != 0) {
					n+= 8;
					int m= readCount();
					adjust(-4);
					writeInt32(m+1);
					// shift the existing offsets past the new table entry
					while (m-- != 0) {
						int offset= readCount();
						adjust(-4);
						writeInt32(offset+8);
						adjust(4);
					}
					writeInt32(n);
				} else {
					// An empty object gets a count of 1 and a string offset of 16: 4 count bytes
					// plus one 12-byte entry.
					writeInt32Reserved(1);
					writeInt32Reserved(16);
					n= 16;
				}
				writeInt32Reserved(type);
				writeInt32Reserved(n+name.length());
				seek(n);
				writeString(name);
				endObject();
			}
}
