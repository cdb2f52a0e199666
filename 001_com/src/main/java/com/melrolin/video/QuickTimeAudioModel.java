/*
 * Reads the uncompressed audio of a media file by having a separate Java process export it to a
 * temporary WAV file, then serving samples from that file in fixed-size windows. open uses
 * QuickTime to check that the file has a sound track and returns null otherwise. startExport runs
 * this object on a low-priority thread, and that thread launches the exporter process and waits
 * for its reply. readWavFile then parses the WAV header to set sampleCount, bytesPerSample,
 * sampleRate and dataOffset. getSamples and getSample read those fields, and loadBuffer pages the
 * sample data in from tempFile. When run ends, it notifies on this object's monitor, so a caller
 * can wait on the model.
 */
package com.melrolin.video;

import com.melrolin.common.PlatformUtil;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Vector;

import quicktime.QTException;
import quicktime.QTSession;
import quicktime.io.OpenFile;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.sound.SndInfo;
import quicktime.sound.SoundException;
import quicktime.std.movies.Movie;
import quicktime.std.movies.Track;
import quicktime.std.movies.media.Media;
import quicktime.std.movies.media.SoundMedia;

/**
 * A quicktime based implementation for the audio model interface.
 */
public class QuickTimeAudioModel implements AudioModel, Runnable
{

    /**
     * Set to true once a header has been parsed or raw samples have been read, and reset by
     * startExport before the export thread starts.
     */
    private boolean dataReady = false;

    /**
     * Set to true as soon as the export thread is launched, so any later startExport call does
     * nothing, even if that export fails.
     */
    private boolean exported = false;

    /**
     * True when any track of the movie has SoundMedia. open uses it to reject files that have no
     * sound.
     */
    private boolean soundFound = false;

    /**
     * True when a sound track's first description has one of the three formats checked in the
     * constructor.
     */
    private boolean supportedFormat = false;

    private File file = null;

    private File tempFile = null;

    private byte[] buffer = null;

    /**
     * Sample index of the first sample in buffer. The value -1 means no window is loaded, so the
     * next getSample call loads one.
     */
    private int bufferStart = -1;

    /**
     * The defaults for sampleSize, bytesPerSample and sampleRate stay in effect until readWavFile
     * or readAiffFile replaces them.
     */
    private int sampleSize = 8;

    private int bytesPerSample = 1;

    private float sampleRate = 8000;

    /**
     * Total number of samples, taken from the data chunk length. It is zero before export
     * finishes, so millisToSample and getSamples clamp to nothing until then.
     */
    private int sampleCount = 0;

    private int maxSample = 0;

    /**
     * Byte position in tempFile of the first sample. loadBuffer seeks relative to it.
     */
    private int dataOffset = 0;

    /**
     * Scans every track, counting from 1 up to the track count inclusive, because QuickTime track
     * indices start at 1.
     */
    private QuickTimeAudioModel( File file ) throws QTException
    {
        this.file = file;

        OpenMovieFile omf = OpenMovieFile.asRead( new QTFile( file ) );
        Movie movie = null;
        movie = Movie.fromFile( omf );

        Media media = null;

        for ( int i = 1; i <= movie.getTrackCount(); i++ )
        {
            Track track = movie.getIndTrack( i );
            media = track.getMedia();
            if ( media instanceof SoundMedia )
            {
                soundFound = true;
                SoundMedia sm = ( SoundMedia )media;
                // Only the first sound description of each sound track is checked.
                int dataFormat = sm.getSoundDescription( 1 ).getDataFormat();
                if ( dataFormat == 0x72617720 // raw (8 bit)
                        || dataFormat == 0x736f7774 // sowt (16 bit)
                        || dataFormat == 0x74776f73 // twos (16 bit)
                )
                {
                    supportedFormat = true;
                }
            }
        }
    }

    /**
     * Returns null when the file is null or missing, when the QuickTime session is not
     * initialized, when construction throws, or when no sound track was found. A file whose sound
     * format is not supported still gets a model.
     */
    public static final AudioModel open( File file )
    {
        QuickTimeAudioModel model = null;
        if ( file != null && file.exists() && QTSession.isInitialized() )
        {
            try
            {
                model = new QuickTimeAudioModel( file );
                if ( !model.hasSoundTrack() )
                {
                    model = null;
                }
            }
            catch ( QTException cause )
            {
                log( "Error creating audio model from file: " + file.getName() );
            }
        }
        return model;
    }

    private boolean hasSoundTrack()
    {
        return soundFound;
    }

    private static void log( String message )
    {
        // logging is disabled
    }

    // ---- Audio Model interface implementation

    public final void dispose()
    {
        if ( tempFile != null )
        {
            // The same file is also registered with deleteOnExit in run.
            tempFile.delete();
        }
        buffer = null;
    }

    public final void startExport()
    {
        if ( !isExported() )
        {
            log( "Exporting Audio - creating new thread" );
            dataReady = false;
            exported = true;
            Thread thread = new Thread( this, "AudioExportThread" );
            // Minimum priority keeps the export thread, which blocks on the child process, from
            // competing with the caller's work.
            thread.setPriority( Thread.MIN_PRIORITY );
            thread.start();
        }
    }

    public final boolean isExported()
    {
        return exported;
    }

    /**
     * Buffer window of 10485760 bytes. At 2 bytes per sample, that holds 5242880 samples.
     */
    private static final int MAX_BUFFER_SIZE = 10485760;

    /**
     * Returns the sample at the given index, loading the buffer that holds it
     * if needed.
     */
    public final int getSample( int i )
    {
        int sample = 0;

        // Index of the last sample the current window can hold, clamped to sampleCount. For
        // example, with 16-bit data and bufferStart 0, bufferEnd is 5242879. When bufferStart is
        // -1, the first test below forces a load anyway.
        int bufferEnd = bufferStart + MAX_BUFFER_SIZE / bytesPerSample - 1;
        if ( bufferEnd > sampleCount )
        {
            bufferEnd = sampleCount;
        }
        if ( bufferStart == -1 || i < bufferStart || i > bufferEnd )
        {
            loadBuffer( i );
        }

        // Turns the absolute index into an offset within the loaded window.
        i = i - bufferStart;
        if ( buffer != null )
        {
            if ( bytesPerSample == 1 )
            {
                // An 8-bit sample is sign-extended from the byte, giving -128..127.
                sample = buffer[i];
            }
            else
            {
                // Combines two bytes, low byte first, sign extending the high byte, so the result
                // lies in -32768..32767.
                sample = buffer[i * bytesPerSample] & 0xFF | buffer[i * bytesPerSample + 1] << 8;
            }
        }

        return sample;
    }

    public final int millisToSample( int milli )
    {
        // Example: 1500 ms at 8000 Hz gives 12000. The result is capped at sampleCount.
        int sample = ( int )( milli * sampleRate / 1000.0f );
        if ( sample > sampleCount )
        {
            sample = sampleCount;
        }
        return sample;
    }

    public final byte[] getSamples( int start, int count )
    {
        // c is the number of samples that actually exist from start onward. For example, start
        // 100, count 50 and sampleCount 120 give c = 20.
        int c = count;
        if ( start + count > sampleCount )
        {
            c = sampleCount - start;
        }
        // The output always holds two bytes per requested sample, whatever the source sample size.
        byte b[] = new byte[count * 2];
        for ( int i = 0; i < c; i++ )
        {
            int s = getSample( i + start );
            // Each 16-bit sample is written low byte first.
            b[i * bytesPerSample] = ( byte )( s & 0xFF );
            if ( bytesPerSample == 2 )
            {
                b[i * bytesPerSample + 1] = ( byte )( ( s & 0xFF00 ) >> 8 );
            }
            else
            {
                b[i * bytesPerSample + 1] = 0;
            }
        }
        // Zeroes the part past the last real sample. In the example above with 16-bit data, bytes
        // 40 to 99 become zero.
        Arrays.fill( b, c * bytesPerSample, b.length, ( byte )0 );
        return b;
    }

    /**
     * Fetches all sampleCount samples in one QuickTime call. The sowt branch swaps each byte pair,
     * the twos branch copies pairs unchanged, and any other format keeps the bytes as returned.
     * readAiffFile passes the raw format, so it takes the default branch.
     */
    private void readRawSamples( SoundMedia sm, int dataFormat )
    {
        try
        {
            byte[] rawData = sm.getSample( sampleCount * bytesPerSample, 0, sampleCount ).data.getBytes();
            switch ( dataFormat )
            {
            case 0x736f7774: // sowt - 16 bit little endian
                buffer = new byte[sampleCount * bytesPerSample];
                for ( int i = 0; i < buffer.length; i += 2 )
                {
                    buffer[i] = rawData[i + 1];
                    buffer[i + 1] = rawData[i];
                }
                break;
            case 0x74776f73: // twos - 16 bit big endian
                buffer = new byte[sampleCount * bytesPerSample];
                for ( int i = 0; i < buffer.length; i += 2 )
                {
                    buffer[i] = rawData[i];
                    buffer[i + 1] = rawData[i + 1];
                }
                break;
            default:
                buffer = rawData; // 8 bit data
            }

            dataReady = true;
        }
        catch ( QTException e )
        {
            log( "Error getting raw audio from AIFF file. " + e );
        }
    }

    /**
     * Parses the RIFF header field by field at fixed byte positions, then walks the chunks after
     * 'fmt ' until it finds 'data'. It leaves the sample data itself for loadBuffer to read.
     */
    private synchronized void readWavFile()
    {
        try
        {
            DataInputStream ds = new DataInputStream( new BufferedInputStream( new FileInputStream( tempFile ) ) );

            ds.skipBytes( 16 );// RIFFxxxxWAVEfmt<space>
            // The 'fmt ' chunk length sits at byte 16. The fmt body starts at byte 20, which the
            // later skip relies on.
            int fmtLength = readLittleEndianInt( ds );
            ds.readUnsignedByte(); // 20
            ds.skipBytes( 1 );
            ds.readUnsignedByte(); // 22
            ds.readUnsignedByte(); // 23
            // The sample rate is read at byte 24.
            int sampleRate = readLittleEndianInt( ds );
            ds.skipBytes( 6 );// bytes per second(double word) bytes per sample
                                // (word)
            int bitsPerSample = ds.readUnsignedByte();
            // After bitsPerSample at byte 34, the stream is at byte 35. Skipping 1 + fmtLength -
            // 16 lands at 20 + fmtLength, the end of the fmt chunk. For example, fmtLength 16
            // gives byte 36, and dataOffset becomes 44.
            ds.skipBytes( 1 + fmtLength - 16 );

            char a, b, c, d;
            int l;
            // dataOffset starts at the sample offset if the first chunk after 'fmt ' is 'data' and
            // grows by each skipped chunk's header and length. A file without a 'data' chunk ends in
            // an exception that is logged, and dataReady stays false.
            dataOffset = fmtLength + 28;
            while ( true )
            {
                /* read the name of next chunk. */
                a = ( char )( ds.readUnsignedByte() );
                b = ( char )( ds.readUnsignedByte() );
                c = ( char )( ds.readUnsignedByte() );
                d = ( char )( ds.readUnsignedByte() );

                /* read the length of this chunk. */
                l = readLittleEndianInt( ds );

                if ( a == 'd' && b == 'a' && c == 't' && d == 'a' )
                {
                    // found "data"
                    break;
                }

                ds.skipBytes( l );
                dataOffset += l + 8;
            }

            sampleSize = bitsPerSample;
            bytesPerSample = sampleSize / 8;
            this.sampleRate = sampleRate;
            // l is the byte length of the data chunk. For example, 16000 bytes of 16-bit data
            // gives 8000 samples, which is one second at 8000 Hz.
            sampleCount = l / bytesPerSample;
            // Forces the next getSample call to load a fresh window from the new file.
            bufferStart = -1;
            if ( bytesPerSample == 1 )
            {
                maxSample = 127;
            }
            else
            {
                maxSample = 32767;
            }

            dataReady = true;
            ds.close();
        }
        catch ( Exception e )
        {
            log( "An exception occurred: " + e );
        }
    }

    /**
     * Assembles four bytes with the lowest first. For example, bytes 16, 0, 0, 0 give 16. A top
     * byte of 128 or more yields a negative int.
     */
    private static int readLittleEndianInt( DataInputStream ds ) throws IOException
    {
        return ds.readUnsignedByte() | ds.readUnsignedByte() << 8 | ds.readUnsignedByte() << 16
                | ds.readUnsignedByte() << 24;
    }

    /**
     * Reads the format fields from the AIFF header through SndInfo, then reopens the same file as
     * a movie and hands its first sound track to readRawSamples. The file is expected at the
     * source path with ".aif" appended.
     */
    private void readAiffFile()
    {
        // sowt - 16 bit little endian
        // twos - 16 bit big endian
        // raw - 8 bit
        String suffix = ".aif";
        String fileName = file.getPath();
        tempFile = new File( fileName + suffix );
        try
        {
            QTFile qtTemp = new QTFile( tempFile );
            OpenFile omf = OpenFile.asRead( qtTemp );
            SndInfo si = SndInfo.parseAIFFHeader( omf );
            sampleCount = si.sndData.getSampleCount();
            sampleSize = si.sndData.getSampleSize();
            bytesPerSample = sampleSize / 8;
            sampleRate = si.sndData.getSampleRate();
            omf.close();
            omf.disposeQTObject();

            OpenMovieFile omfTemp = OpenMovieFile.asRead( qtTemp );
            Movie movie = Movie.fromFile( omfTemp );
            Media media = null;
            SoundMedia sm = null;
            for ( int i = 1; i <= movie.getTrackCount(); i++ )
            {
                Track track = movie.getIndTrack( i );
                media = track.getMedia();
                if ( media instanceof SoundMedia )
                {
                    sm = ( SoundMedia )media;
                    break;
                }
            }
            readRawSamples( sm, 0x72617720 ); // raw
            omfTemp.close();

        }
        catch ( SoundException e )
        {
            log( "Error getting raw audio from AIFF file. " + e );
        }
        catch ( QTException e )
        {
            // Error reading audio from AIFF
        }
    }

    /**
     * Loads the window that contains pos, with its start aligned to a multiple of the window's
     * sample capacity. For example, with 16-bit data, pos 6000000 gives bufferStart 5242880. If
     * that window would pass sampleCount, only the remaining samples are sized: with sampleCount
     * 6000000 that is 757120 samples, or 1514240 bytes.
     */
    public final void loadBuffer( int pos )
    {
        try
        {
            int samplesPerBuffer = MAX_BUFFER_SIZE / bytesPerSample;
            bufferStart = pos / samplesPerBuffer * samplesPerBuffer;
            int bufferSize = MAX_BUFFER_SIZE;
            if ( bufferStart + samplesPerBuffer > sampleCount )
            {
                bufferSize = sampleCount % samplesPerBuffer * bytesPerSample;
            }

            RandomAccessFile raf = new RandomAccessFile( tempFile, "r" );
            // Converts the sample index to a byte position after the header.
            raf.seek( dataOffset + bufferStart * bytesPerSample );
            // An existing array is reused only when it has the full window size. A shorter
            // last-window array is replaced on every load.
            if ( buffer == null || buffer.length != MAX_BUFFER_SIZE )
            {
                buffer = null;
                buffer = new byte[bufferSize];
            }
            raf.read( buffer );
            raf.close();
        }
        catch ( FileNotFoundException e )
        {
            log( "Audio import file not found" );
        }
        catch ( IOException e )
        {
            log( "Audio import file not found" );
        }
    }

    // ---- runnable

    private boolean canExport()
    {
        // Always allows the export.
        return true;
    }

    /**
     * Note, this method isn't called until startExport is called first. So it
     * is the responsibility of that method to make sure we don't do this
     * multiple times.
     */
    public final void run()
    {
        if ( canExport() )
        {
            try
            {
                // exportType is fixed to WAVE, so the suffix is ".wav" and only the readWavFile
                // branch below runs.
                int exportType = 0x57415645; // 'WAVE' - RIFF wave, 16 bit

                String suffix = null;
                String fileName = "ImpAudio" + System.currentTimeMillis();
                suffix = ".wav";
                if ( exportType == 0x41494646 ) // 'AIFF'
                {
                    suffix = ".aif";
                }

                // The current time in milliseconds makes the temporary file's prefix differ
                // between exports.
                tempFile = File.createTempFile( fileName, suffix );
                tempFile.deleteOnExit();

                String javaLocation = System.getProperty( "java.home" ) + File.separator;
                // When the IMP system property is set, the child gets two empty -D properties
                // instead of an explicit -cp with this process's class path.
                boolean bundled = System.getProperty( "IMP" ) != null;
                String bin = javaLocation + "bin" + File.separator;
                String javaExe;
                // On macOS the child is started with java, elsewhere with javaw.
                if ( PlatformUtil.isMacOs() )
                {
                    javaExe = bin.concat( "java" );
                }
                else
                {
                    javaExe = bin.concat( "javaw" );
                }

                Vector commands = new Vector();

                commands.add( javaExe );

                if ( bundled )
                {
                    commands.add( "-DCLASSPATH=" );
                    commands.add( "-DJAVA_HOME=" );
                }
                else
                {
                    commands.add( "-cp" );
                    commands.add( System.getProperty( "java.class.path" ) );
                }

                // The exporter class name comes first, then input path, output path, sample size
                // 16, rate 8000 and the export type as a decimal int. These become the child's
                // program arguments.
                commands.add( "com.melrolin.video.QTSoundModelExporter2" );

                commands.add( "-i" );
                commands.add( file.getPath() );
                commands.add( "-o" );
                commands.add( tempFile.getPath() );
                commands.add( "-s" ); // sample size
                commands.add( "16" );
                commands.add( "-f" ); // sample rate
                commands.add( "8000" );
                commands.add( "-t" ); // type - RIFF_WAVE_16_BIT
                commands.add( String.valueOf( exportType ) );

                String[] cmds = new String[commands.size()];
                for ( int i = 0; i < cmds.length; i++ )
                {
                    cmds[i] = ( String )commands.elementAt( i );
                }
                log( "About to create new process - AudioExport Command: " + commands );

                Process process = Runtime.getRuntime().exec( cmds );

                char reply = ( char )process.getInputStream().read();

                if ( reply == '0' )
                {
                    if ( exportType == 0x41494646 ) // 'AIFF'
                    {
                        readAiffFile();
                    }
                    else if ( exportType == 0x57415645 ) // 'WAVE'
                    {
                        readWavFile();
                    }
                    log( "Audio exported." );
                }
                else
                {
                    log( "Error while exporting audio. Value returned from exporter: " + reply );
                }
            }
            catch ( IOException ioException )
            {
                log( "ioException:  " + ioException );
            }
        }
        // Reached after success, failure or an IOException, so a thread waiting on this model is
        // always woken.
        synchronized ( this )
        {
            notify();
        }
    }

    @Override
    public final String toString()
    {
        return "SampleCount: " + sampleCount + " - Bytes / Sample: " + bytesPerSample + " - Sample Size: "
                + sampleSize + " - Rate: " + sampleRate;
    }
}
