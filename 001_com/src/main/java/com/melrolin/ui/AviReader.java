/*
 * Parses an AVI file's header once, in the constructor, and keeps its frame rate, frame size, bit
 * depth and duration for the getters. readAvi walks nested RIFF chunks in file order: the RIFF
 * 'AVI ' header, the 'hdrl' LIST, its 'avih' main header, then 'strl' stream lists until one holds
 * a video stream. Each step reads a four-byte tag and a little-endian length with readLong, and
 * seeks past the chunk so the next step starts at the next tag. Any mismatch makes its step return
 * false or 0, leaving valid false.
 */
package com.melrolin.ui;

import java.io.RandomAccessFile;

public class AviReader {

  //
  // Constructors
  //

  public AviReader(String file) {

    this.path = file;
    try {
      // If the file cannot be opened, valid stays false and every numeric field keeps its -1
      // default.
      this.valid = readAvi(new RandomAccessFile(file, "r"));
    }
    catch(java.io.FileNotFoundException e) {
      // NB: we could not open the file so.....it stays invalid...
    }
  }

  //
  // Public methods
  //

  public final String getPath() {
    return(this.path);
  }

  public final long getFrameRate() {
    return(this.frameRate);
  }

  public final long getHeight() {
    return(this.height);
  }

  public final long getWidth() {
    return(this.width);
  }

  public final long getBitDepth() {
    return(this.bitDepth);
  }

  public final float getDurationSeconds() {
    return(this.durationSeconds);
  }

  public final boolean isValid() {
    return(this.valid);
  }

  //
  // Private methods
  //

  private boolean readAvi(RandomAccessFile avi) {
    boolean retCode = false;

    try {
    	long aviLength;

    	// Returns -1 unless the file starts with 'RIFF' and form type 'AVI '; the pointer then
    	// sits after the form type, and filePosition plus that length becomes the bound for the
    	// header list.
    	aviLength = readRiffAviLength(avi);
    	if (aviLength>0) {
    		long filePosition = avi.getFilePointer();
    		retCode = readHeaderList(avi, filePosition+aviLength);
    	}
    	avi.close();
    }
    catch (java.io.IOException e)
    {
        System.out.println("Exception: AVIReader.readAvi -> " + e);
    }
    return (retCode);
  }

  private boolean readHeaderList(RandomAccessFile avi, long listEnd) {
    boolean retCode = false;

    try {
    	// The && chain stops at the first wrong byte, so a mismatch leaves the pointer partway
    	// through the tag.
    	if (avi.read()=='L' && avi.read()=='I' && avi.read()=='S' && avi.read()=='T') {
    		long listLength = readLong(avi);
    		long nextLong = avi.getFilePointer();
    		// nextLong is the position just after the length field, so the whole list must end at
    		// or before listEnd.
    		if (nextLong+listLength<=listEnd) {
    			if (avi.read()=='h' && avi.read()=='d' && avi.read()=='r' && avi.read()=='l') { // <- AVI's are Little-Endian
    				if (readMainAviHeader(avi, nextLong+listLength)) {
    					int streamHeaderType = 3;
			    		// readStreamHeaderChunk returns 1 for video, 2 for audio, 3 for other
			    		// types and 0 on failure, so audio and other streams are skipped and the
			    		// loop stops at the first video stream or failure; only a video stream
			    		// makes the header valid.
			    		do {
			    			streamHeaderType = readStreamHeaderChunk(avi, nextLong+listLength);
			    		} while (streamHeaderType!=1 && streamHeaderType!=0);

			    		if (streamHeaderType==1) {
			    			retCode = true;
			    		}
    				}
    			}
    		}
    	}
    }
    catch (java.io.IOException e)
    {
        System.out.println("Exception: AVIReader.readHeaderList -> " + e);
    }
    return (retCode);
  }

  private boolean readMainAviHeader(RandomAccessFile avi, long listEnd) {
		boolean retCode = false;

		try {
	    	if (avi.read()=='a' && avi.read()=='v' && avi.read()=='i' && avi.read()=='h') { // <- AVI's are Little-Endian
	    		long chunkLength = readLong(avi);
	    		long nextLong = avi.getFilePointer();
	    		// At least 40 bytes are required because width and height are read at offsets 32
	    		// and 36.
	    		if (nextLong+chunkLength<=listEnd && chunkLength>=40) {		// <- check for whole chunk inside list
	        		// The first field is microseconds per frame: 40000 gives 1E6/40000 = 25. A
	        		// zero gives infinity, which Math.round turns into Long.MAX_VALUE.
	        		frameRate = Math.round(1E6/(double)readLong(avi));		// <- length in microseconds
					avi.seek(nextLong+32);  // Seek to width
					width = readLong(avi);
					height = readLong(avi);
					// Skips any remaining avih bytes so the next read starts at the first stream
					// list.
					avi.seek(nextLong+chunkLength);  // Seek to directly after chunk
					retCode = true;
	    		}
	    	}
		}
    	catch (java.io.IOException e) {
        	System.out.println("Exception: AVIReader.readMainAviHeader -> " + e);
    	}
		return (retCode);
  }

  private static long readRiffAviLength(RandomAccessFile avi) {
    long retLength = -1;

    try {
      if (avi.read()=='R' && avi.read()=='I' && avi.read()=='F' && avi.read()=='F') {  // <- AVI's are Little-Endian
        long riffLength = readLong(avi);
        if (avi.read()=='A' && avi.read()=='V' && avi.read()=='I' && avi.read()==' ') {
          retLength = riffLength;
        }
      }
    }
    catch (java.io.IOException e)
    {
        System.out.println("Exception: AVIReader.readRiffAviLength -> " + e);
    }
    return (retLength);
  }

  private int readStreamHeaderChunk(RandomAccessFile avi, long listEnd) {
    int streamHeaderType = 0;

    try {
    	if (avi.read()=='L' && avi.read()=='I' && avi.read()=='S' && avi.read()=='T') { // <- AVI's are Little-Endian
    	    long chunkLength = readLong(avi);
    	    long nextLong = avi.getFilePointer();
        	if (avi.read()=='s' && avi.read()=='t' && avi.read()=='r' && avi.read()=='l') {
    			// Both chunks are bounded by the end of this strl list, and the strh header must
    			// come before the strf format.
    			streamHeaderType = readStreamHeaderChunkHeader(avi, nextLong+chunkLength);
    			if (streamHeaderType!=0) {
    				readStreamHeaderChunkFormat(avi, nextLong+chunkLength, streamHeaderType);
    			}
    		}
    	}
    }
    catch (java.io.IOException e)
    {
        System.out.println("Exception: AVIReader.readStreamHeaderChunk -> " + e);
    }
    return (streamHeaderType);
  }

  private boolean readStreamHeaderChunkFormat(RandomAccessFile avi, long listEnd, int streamHeaderType) {
	    boolean retCode = false;

	    try {
	    	if (avi.read()=='s' && avi.read()=='t' && avi.read()=='r' && avi.read()=='f') { // <- AVI's are Little-Endian
	    		long chunkLength = readLong(avi);
	    		long nextLong = avi.getFilePointer();
	        	if (nextLong+chunkLength<=listEnd) {
	        		if (streamHeaderType==1) {
	        			// For video, strf holds a BITMAPINFOHEADER, whose bit count sits at offset
	        			// 14; only its low byte is read.
	        			avi.seek(nextLong+14);  // <- bitDepth is at ...(nextLong+14)...
	        			bitDepth= avi.read();
	        		}
	        		avi.seek(nextLong+chunkLength);  // Seek to directly after Format
	        		retCode = true;
	        	}
	    	}
	    }
	    catch (java.io.IOException e)
	    {
	        System.out.println("Exception: AVIReader.readStreamHeaderChunkFormat -> " + e);
	    }
	    return (retCode);
  }

  private int readStreamHeaderChunkHeader(RandomAccessFile avi, long listEnd) {
	    int streamHeaderType = 0;

	    try {
	    	if (avi.read()=='s' && avi.read()=='t' && avi.read()=='r' && avi.read()=='h') { // <- AVI's are Little-Endian
	    		long chunkLength = readLong(avi);
	    		long nextLong = avi.getFilePointer();
	        	if (nextLong+chunkLength<=listEnd) {
	        		char c = (char)avi.read();
	        		char d = (char)avi.read();
	        		char e = (char)avi.read();
	        		char f = (char)avi.read();

	        		if (c=='v' && d=='i' && e=='d' && f=='s') {
	        			streamHeaderType = 1;
	        			// In strh, dwScale is at offset 20, followed by dwRate, dwStart (skipped
	        			// below) and dwLength.
	        			avi.seek(nextLong+20);  // <- For "vids" profile, scale is at ...(nextLong+20)
	        			scale = readLong(avi);
	        			rate = readLong(avi);
	        			readLong(avi);
	        			length = readLong(avi);
	        			// Frames divided by frames per second: scale 1, rate 25 and length 250
	        			// give 250/(25/1) = 10 seconds.
	        			durationSeconds = (float)length/((float)rate/scale);
	        		}
	        		else if (c=='a' && d=='u' && e=='d' && f=='s')
	        			streamHeaderType = 2;
	        		else
	        			streamHeaderType = 3;
	        		avi.seek(nextLong+chunkLength);  // Seek to directly after Stream Header
	        	}
	    	}
	    }
	    catch (java.io.IOException e) {
	        System.out.println("Exception: AVIReader.readStreamHeaderChunkHeader -> " + e);
	    }
	    return (streamHeaderType);
  }

  /**
   * Assembles four bytes, least significant first: 28 00 00 00 gives 40. The int is sign-extended,
   * so a top byte of 0x80 or more yields a negative long, and a read past end of file returns -1,
   * which also makes the result negative.
   */
  private static long readLong(RandomAccessFile avi) {
    try  {
      return(avi.read()                   |
             (avi.read() << 8)            |
             (avi.read() << 16) |
             (avi.read() << 24));
    }
    catch(java.io.IOException e) {
      return(-1);
    }
  }

  //
  // Member variables
  //

  private String path           = "";
  /**
   * Each parsed value keeps -1 when parsing stops before reaching it.
   */
  private long width      = -1;
  private long height    = -1;
  private long frameRate        = -1;
  private long bitDepth			= -1;
  /**
   * scale, rate and length are kept only to compute durationSeconds.
   */
  private long scale			= -1;
  private long rate				= -1;
  private long length			= -1;
  private float durationSeconds = -1;
  private boolean valid         = false;
}
