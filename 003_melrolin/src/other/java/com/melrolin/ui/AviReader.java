package com.melrolin.ui;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A reader for AVI files.
 */
public class AviReader {
    // The path to the AVI file.
    private String path = "";

    // The width of the video.
    private long width = -1;

    // The height of the video.
    private long height = -1;

    // The video frame rate.
    private long frameRate = -1;

    // The bit depth of the video stream.
    private long bitDepth = -1;

    // The scale of the video's time unit.
    private long timeScale = -1;

    // The rate of the video track.
    private long timeRate = -1;

    // The length of the video (in video frames).
    private long streamLength = -1;

    // The duration of the video.
    private float duration = -1;

    // A boolean that indicates whether this AVI file
    // is valid for conversion.
    private boolean valid = false;

    // The RandomAccessFile used to read this AVI file.
    RandomAccessFile file;

    // Create a new reader for the AVI file at 'aviPath'.
    public AviReader(String aviPath) {
        // The path is stored before opening, so getPath works even when the file cannot be opened.
        path = aviPath;

        try {
            file = new RandomAccessFile(aviPath, "r");
            valid = readAvi(file);
        } catch (FileNotFoundException fnfe) {
            // can't open file
            return;
        } finally {
            // The file is always closed once the constructor ends; every read happens inside it,
            // and a second close is harmless.
            this.close();
        }

    }

    // Get the path of the file
    public final String getPath() {
        return path;
    }

    // Get the duration of the video.
    public final float getDuration() {
        return duration;
    }

    // Ask whether the AVI file is valid.
    public final boolean isValid() {
        return valid;
    }

    // Read an AVI file from a RandomAccessFile.
    // Currently, we only check the RIFF header and the header list.
    // We only want to verify that it is parsable.
    private boolean readAvi(RandomAccessFile file) {
        boolean _isAvi = false;
        long aviLength;

        try {
            aviLength = readRiffAviLength(file);

            if (aviLength > 0) {
                // The RIFF size counts from just after the size field, and the "AVI " form type
                // read after it falls inside that count.
                long maxRead = file.getFilePointer() + aviLength;
                _isAvi = readHeaderList(file, maxRead);
                file.close();
            }

        } catch (IOException ioe) {
            System.out.println("Exception: AVIReader.readAvi -> " + ioe);
        }

        return _isAvi;
    }

    // Read the header list.
    // Returns true only if a video stream header is found.
    // 'endPosition' is the maximum number of bytes that can be read
    // without exceeding the file length.
    private boolean readHeaderList(RandomAccessFile file, long endPosition) {
        boolean headerListFound = false;
        // The loop keeps searching while the mode is 2 or 3; the starting value 3 makes the first
        // pass run.
        int searchMode = 3; // 0 = error, 1 = video found, 2 or 3 = other stream, keep searching
        long headerLength = 0;
        long headerListBeginning;

        try {
            if ((file.read() == 'L') && (file.read() == 'I') && (file.read() == 'S') && (file.read() == 'T')) {
                headerLength = readIntLE(file);
                headerListBeginning = file.getFilePointer();

                // Check to see if the header length is longer than what's left
                // of the file.

                if (headerListBeginning + headerLength > endPosition) {
                    headerListFound = false;
                } else {

                    // The main AVI header has to be read successfully first.
                    if ((file.read() == 'h') && (file.read() == 'd') && (file.read() == 'r') && (file.read() == 'l')
                            && readMainAviHeader(file, headerListBeginning + headerLength)) {
                        // Read the stream header.
                        // Loop until we find the video stream, or hit an error.
                        while ((searchMode != 1) && (searchMode != 0)) {
                            // Read a single stream header.
                            searchMode = readStreamHeaderChunk(file, (headerListBeginning + headerLength));
                        }

                        if (searchMode == 1) {
                            headerListFound = true;
                        }
                    }
                }
            }
        } catch (IOException ioe) {
            System.out.println("Exception: AVIReader.readHeaderList -> " + ioe);
        }

        return headerListFound;
    }

    // Read the main AVI header from that RandomAccessFile.
    // We expect 56 bytes.
    // 'endPosition' is the maximum number of bytes that can be read
    // without exceeding the file length.
    private boolean readMainAviHeader(RandomAccessFile file, long endPosition) {
        boolean mainAviHeaderFound = false;
        long avihLength = 0;
        long avihBeginning = 0;
        long maxRead = 0;

        try {
            // Check that the next four characters are surely "avih"
            if ((file.read() == 'a') && (file.read() == 'v') && (file.read() == 'i') && (file.read() == 'h')) {
                avihLength = readIntLE(file);
                avihBeginning = file.getFilePointer();
                maxRead = avihBeginning + avihLength;

                if (maxRead > endPosition) {
                    // Do nothing, because mainAviHeaderFound == false.
                } else {
                    // At least 40 bytes are required because the reads below go up to offset 40:
                    // frame time at 0, then width at 32 and height at 36.
                    if (avihLength >= 40) {
                        // We have a good avih header
                        mainAviHeaderFound = true;

                        // Determine frame rate
                        frameRate = Math.round(1000000.0 / readIntLE(file));

                        // Seek to the width.
                        file.seek(avihBeginning + 32);

                        width = readIntLE(file);
                        height = readIntLE(file);

                        // Seek to the end of the header.
                        file.seek(maxRead);
                    }
                }
            }
        } catch (IOException ioe) {
            System.out.println("Exception: AVIReader.readMainAviHeader -> " + ioe);
        }
        return mainAviHeaderFound;
    }

    // Check whether the bytes of the file are exactly what makes up
    // a RIFF AVI file.
    private static long readRiffAviLength(RandomAccessFile file) {

        long theLength = -1;

        try {
            if (file.read() == 'R' && file.read() == 'I' && file.read() == 'F' && file.read() == 'F') {
                // Returns -1 unless both "RIFF" and the "AVI " form type match.
                long length = readIntLE(file);
                if (file.read() == 'A' && file.read() == 'V' && file.read() == 'I' && file.read() == ' ') {
                    theLength = length;
                }
            }
        } catch (IOException ioe) {
            System.out.println("Exception: AVIReader.readRiffAviLength -> " + ioe);
        }

        return theLength;
    }

    // readStreamHeaderChunk:
    // Given a file pointer pointing to the beginning of a chunk,
    // read a stream header from that RandomAccessFile.
    // 'endPosition' is the maximum number of bytes that can be read
    // without exceeding the file length.
    private int readStreamHeaderChunk(RandomAccessFile file, long endPosition) {
        int searchMode = 0; // 0 = error, otherwise the stream type
        int streamType = 0; // 1 = video, 2 = audio, 3 = other
        long strkBeginning = 0;
        long strkLength = 0;

        try {
            if (file.read() == 'L' && file.read() == 'I' && file.read() == 'S' && file.read() == 'T') {
                strkLength = readIntLE(file);
                strkBeginning = file.getFilePointer();

                if (file.read() == 's' && file.read() == 't' && file.read() == 'r' && file.read() == 'l') {
                    streamType = readStreamHeaderChunkHeader(file, strkBeginning + strkLength);
                    if (streamType != 0) {
                        // Read the stream format chunk.
                        readStreamHeaderChunkFormat(file, strkBeginning + strkLength, streamType);
                        // Move to the end of the stream list so the next list can be found.
                        file.seek(strkBeginning + strkLength);
                        searchMode = streamType;
                    }
                }
            }
        } catch (IOException ioe) {
            System.out.println("Exception: AVIReader.readStreamHeaderChunk -> " + ioe);
        }
        return searchMode;
    }

    // Return true if we find a stream format chunk.
    // 'endPosition' is the maximum number of bytes that can be read
    // without exceeding the file length.
    private boolean readStreamHeaderChunkFormat(RandomAccessFile file, long endPosition, int streamType) {
        boolean formatChunkFound = false;
        long formatLength = 0;
        long formatBeginning;

        try {
            if (file.read() == 's' && file.read() == 't' && file.read() == 'r' && file.read() == 'f') {
                formatLength = readIntLE(file);
                formatBeginning = file.getFilePointer();

                // Check to see that the header length does not run over the end of the file.
                if (formatBeginning + formatLength <= endPosition) {
                    formatChunkFound = true; // Don't verify

                    // If stream is video, then read the bit depth.
                    if (streamType == 1) {
                        // For video, offset 14 in the format data is the low byte of the bit
                        // count.
                        file.seek(formatBeginning + 14);
                        bitDepth = file.read();
                    }
                    // Skip to end of stream format chunk.
                    file.seek(formatBeginning + formatLength);
                }
            }
        } catch (IOException ioe) {
            System.out.println("Exception: AVIReader.readStreamHeaderChunkFormat -> " + ioe);
        }
        return formatChunkFound;
    }

    private int readStreamHeaderChunkHeader(RandomAccessFile file, long endPosition) {
        long strhLength = 0;
        long strhBeginning;
        int searchMode = 0;
        // 0 = error, 1 = video, 2 = audio, 3 = other
        char c1, c2, c3, c4;

        try {
            if (file.read() == 's' && file.read() == 't' && file.read() == 'r' && file.read() == 'h') {

                strhLength = readIntLE(file);
                strhBeginning = file.getFilePointer();

                // Check to see that the header length does not run over the end of the file.
                if (strhBeginning + strhLength <= endPosition) {
                    // Determine what type of stream this is
                    c1 = (char) file.read();
                    c2 = (char) file.read();
                    c3 = (char) file.read();
                    c4 = (char) file.read();

                    if (c1 == 'v' && c2 == 'i' && c3 == 'd' && c4 == 's') {
                        searchMode = 1;
                        // Video chunk

                        // Skip to the interesting part, which is at
                        // byte 20 of the stream header chunk.
                        file.seek(strhBeginning + 20);

                        // TimeLine.
                        // All elements are uInts.
                        timeScale = readIntLE(file);
                        timeRate = readIntLE(file);
                        readIntLE(file);
                        streamLength = readIntLE(file);

                        // The duration is length divided by rate/scale; for example, 250 frames at
                        // a rate of 25 and scale of 1 gives 10 seconds.
                        duration = ((float) (streamLength) / ((float) timeRate / timeScale));

                    } else if (c1 == 'a' && c2 == 'u' && c3 == 'd' && c4 == 's') {
                        // Audio Chunk
                        searchMode = 2;
                    } else {
                        // Other
                        searchMode = 3;
                    }

                    // Seek to the end of the chunk.
                    file.seek(strhBeginning + strhLength);
                }
            }
        } catch (IOException ioe) {
            System.out.println("Exception: AVIReader.readStreamHeaderChunkHeader -> " + ioe);
        }

        return searchMode;
    }

    /**
     * Reads a 4-byte little-endian value. The int shift means values of 2^31 or more come back
     * negative, and end-of-file bytes read as -1 and corrupt the result.
     */
    private static long readIntLE(RandomAccessFile file) {
        long n = 0;
        try {
            n = (file.read()) | (file.read() << 8) | (file.read() << 16) | (file.read() << 24);
        } catch (IOException ioe) {
            n = -1;
        }
        return (n);
    }

    //////////////////////////////////////////////////////////////
    // Closes the RandomAccessFile currently associated with
    // an AVIReader.
    //////////////////////////////////////////////////////////////
    public final void close() {
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
