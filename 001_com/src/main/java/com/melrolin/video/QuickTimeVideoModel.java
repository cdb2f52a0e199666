/*
 * Plays a movie file through QuickTime and grabs still frames from it. The constructor loads the
 * movie twice: movie and moviePlayer drive playback, and a second copy built from a memory handle
 * serves getFrameAt, so seeking for frames does not move the playback position. The constructor
 * also scans the video tracks to find their bit depth and frame rate and to check that a
 * decompressor exists for each format. play starts a thread that polls the movie every 100 ms,
 * copies the shared PlaybackState and sends the copy to each StateListener. stop ends that thread,
 * and dispose stops playback before freeing the QuickTime objects and the audio model.
 */
package com.melrolin.video;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

import quicktime.QTException;
import quicktime.QTSession;
import quicktime.app.view.MoviePlayer;
import quicktime.app.view.QTImageProducer;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.io.QTIOException;
import quicktime.std.StdQTException;
import quicktime.std.clocks.TimeRecord;
import quicktime.std.comp.ComponentDescription;
import quicktime.std.image.ImageDescription;
import quicktime.std.movies.Movie;
import quicktime.std.movies.Track;
import quicktime.std.movies.media.VideoMedia;
import quicktime.util.QTHandle;

/**
 * A quicktime based implementation of the VideoPlayer.
 */
public class QuickTimeVideoModel implements VideoPlayer, Runnable
{
    private static final Logger logger = Logger.getLogger( QuickTimeVideoModel.class );

    /**
     * The highest frame rate found among the video sample descriptions.
     */
    private float frameRate = 1.0f;

    private int playState = STOPPED;

    /**
     * The largest bit depth found. Because it starts at 8, only deeper descriptions replace it.
     */
    private int depth = 8;

    /**
     * True when at least one video track exists and every image format checked is 'WRAW' or has an
     * installed decompressor. Once set to false, it stays false.
     */
    private boolean convertible = false;

    private boolean hasVideoTracks = false;

    private boolean hasAudioTracks = false;

    private boolean loaded = false;

    private File file = null;

    private AudioModel audioModel = null;

    private PlaybackState state = null;

    private Movie movie = null;

    private MoviePlayer moviePlayer = null;

    private Thread playThread = null;

    private Vector listeners = null;

    private OpenMovieFile openMovieFile = null;

    /**
     * Units per second of the movie's time values. toMillis and toMovieTime convert with it.
     */
    private int timeScale = -1;

    private int frameCount = -1;

    /**
     * Cached frame producer, rebuilt whenever getFrameAt is asked for a different size.
     */
    private QTImageProducer imageProducer = null;

    /**
     * Stays null if the movie could not be copied into a handle, and getFrameAt then returns null.
     */
    private MoviePlayer handlePlayer = null;

    /**
     * Create a new model from a file.
     */
    private QuickTimeVideoModel( File file ) throws QTException
    {
        this.file = file;

        openMovieFile = OpenMovieFile.asRead( new QTFile( file ) );
        movie = Movie.fromFile( openMovieFile );
        movie.setPreferredRate( 1.0f );
        timeScale = movie.getTimeScale();
        // length of the movie in milliseconds
        frameCount = durationMillis();

        QTHandle handle = new QTHandle();

        try
        {
            movie.putIntoHandle( handle );
            // The movie rebuilt from the handle is separate from the playback movie, so setting
            // its time does not disturb playback.
            handlePlayer = new MoviePlayer( Movie.fromHandle( handle ) );
            loaded = true;
        }
        catch ( StdQTException e )
        {
            // cannot create persistent video handle
        }

        moviePlayer = new MoviePlayer( movie );
        listeners = new Vector();

        state = new PlaybackState();
        // Must run after state and listeners exist. At this point no listener is registered, so
        // its notification reaches no one.
        initPlaybackState();

        int n = 1;

        // Determine what type of media the file supports.
        // 0x76696465 = 'vide' (video media), 1 = movie track media type
        Track track = movie.getIndTrackType( n++, 0x76696465, 1 );
        if ( track == null )
        {
            // Once convertible is false, the loop below is skipped.
            convertible = false; // Indicates that no video track was found
        }
        else
        {
            convertible = true;
        }

        while ( track != null && convertible )
        {
            hasVideoTracks = true;

            // Each pass handles one video track and then fetches the next one by index n.
            VideoMedia vm = (VideoMedia)track.getMedia();

            int descriptionCount = vm.getSampleDescriptionCount();
            for ( int i = 1; i <= descriptionCount; i++ )
            {
                ImageDescription id = ( ImageDescription )vm.getSampleDescription( i );

                // Get the CType of the image
                int ctype = id.getCType();

                // See if this is a format version that we can handle.
                if ( ctype != 0x57524157 ) // 'WRAW'
                {
                    // 0x696d6463 = 'imdc' (decompressor component type)
                    ComponentDescription cd = new ComponentDescription( 0x696d6463, ctype, 0, 0, 0 );
                    // No installed decompressor matches this CType.
                    if ( cd.count() == 0 )
                    {
                        convertible = false;
                    }
                }
                if ( convertible )
                {
                    int depth = id.getDepth();
                    if ( depth > this.depth || this.depth == -1 )
                    {
                        this.depth = depth;
                    }

                    // Samples times time scale divided by duration. For example, 300 samples,
                    // scale 600 and duration 6000 give 30 frames per second.
                    float frameRate = ( float )vm.getSampleCount() * ( float )vm.getTimeScale()
                            / ( float )vm.getDuration();
                    if ( frameRate > this.frameRate || this.frameRate == -1 )
                    {
                        this.frameRate = frameRate;
                    }
                }
            }
            // The loop ends when there are no more video tracks, or after the track where
            // convertible turned false. In that case track is not null.
            track = movie.getIndTrackType( n++, 0x76696465, 1 );
        }

        // 0x736f756e = 'soun' (sound media)
        Track audioTrack = movie.getIndTrackType( 1, 0x736f756e, 1 );
        if ( audioTrack != null )
        {
            hasAudioTracks = true;
        }

        // Our movie is not going to convert if there are no audio or video
        // tracks
        if ( audioTrack == null && track == null )
        {
            logger.warn( "Warning: Could not convert " + this.file.getName() );
        }

        // Perform clean up.
        openMovieFile.close();
    }

    /**
     * Rounds to the nearest millisecond and then rescales. For example, 1000.4 ms at scale 600
     * gives 600. It returns 0 if QuickTime fails.
     */
    private int toMovieTime( double milli )
    {
        int qtMilli = 0;
        try
        {
            TimeRecord milliTime = new TimeRecord( 1000, ( int )( milli + 0.5 ) );
            milliTime.convertTimeScale( timeScale );
            qtMilli = ( int )milliTime.getValue();
        }
        catch ( StdQTException e )
        {
            System.out.println( "Error getting the movie time: " + e );
        }
        catch ( QTException e )
        {
            System.out.println( "Error getting the movie time: " + e );
        }
        return qtMilli;
    }

    /**
     * Converts movie time units to milliseconds. For example, 1800 at scale 600 gives 3000. It
     * returns 0 on error.
     */
    private int toMillis( int milli )
    {
        int qtMilli = 0;
        try
        {
            TimeRecord milliTime = new TimeRecord( timeScale, milli );
            milliTime.convertTimeScale( 1000 );
            qtMilli = ( int )milliTime.getValue();
        }
        catch ( StdQTException e )
        {
            System.out.println( "Error getting the movie time: " + e );
        }
        catch ( QTException e )
        {
            System.out.println( "Error getting the movie time: " + e );
        }
        return qtMilli;
    }

    // ---- VideoPlayer interface

    public static final VideoPlayer open( File file )
    {
        QuickTimeVideoModel model = null;
        try
        {
            if ( file != null && file.exists() && QTSession.isInitialized() )
            {
                model = new QuickTimeVideoModel( file );

                if ( !( model.hasAudioTracks() || model.isPlaying() ) )
                {
                    model = null;
                }
            }
        }
        catch ( QTException t )
        {
            // Unable to create quicktime based video model.
        }
        catch ( java.lang.NoClassDefFoundError e )
        {
            // QuickTime classes are not available.
            model = null;
        }
        return model;
    }

    /**
     * Stops playback and notifies the listeners.
     */
    public final void stop()
    {
        try
        {
            // Setting playState first makes the polling loop in run exit at its next check.
            playState = STOPPED;

            movie.stop();

            if ( playThread != null )
            {
                // The interrupt wakes the thread from its sleep. When run calls stop on the play
                // thread itself, the interrupt flag makes join throw at once, and that is ignored.
                playThread.interrupt();
                try
                {
                    playThread.join( 1000 );
                }
                catch ( InterruptedException e )
                {
                }
            }

            state.setState( playState );
            updateTime();
            notifyListeners();
            // Cleared so the next play creates a new thread.
            playThread = null;
        }
        catch ( StdQTException e )
        {
            System.out.println( "Exception trying to stop video: " + e );
        }
    }

    /**
     * Clean up allocated resources.
     */
    public final void dispose()
    {
        // Stopping first ends the polling thread before the movies it calls into are disposed.
        stop();
        if ( audioModel != null )
        {
            audioModel.dispose();
        }

        try
        {
            openMovieFile.close();
            if ( handlePlayer != null )
            {
                Movie m = handlePlayer.getMovie();
                // The movie built from the handle is separate from movie, so it is disposed on its
                // own.
                m.disposeQTObject();
            }
            movie.disposeQTObject();
        }
        catch ( QTIOException x )
        {
            // disposing video data failed.
        }
        catch ( QTException y )
        {
            // closing/disposing video data failed.
        }
    }

    private void notifyListeners()
    {
        PlaybackState cs = null;
        // Iterating a clone lets a listener add or remove listeners during its callback. One copy
        // of the state is made lazily and shared by all listeners in a call, and none is made when
        // the list is empty.
        Vector cloned = ( Vector )listeners.clone();
        Iterator it = cloned.iterator();
        while ( it.hasNext() )
        {
            if ( cs == null )
            {
                cs = copyState();
            }
            StateListener listener = ( StateListener )it.next();
            listener.onStateChange( cs );
        }
    }

    private PlaybackState copyState()
    {
        PlaybackState copy = new PlaybackState( state );
        return copy;
    }

    public final AudioModel getController()
    {
        // Opened lazily. If open returns null, the next call tries again.
        if ( audioModel == null && hasAudioTracks )
        {
            audioModel = QuickTimeAudioModel.open( file );
        }
        return audioModel;
    }

    public final int getBitDepth()
    {
        return depth;
    }

    public final float getFrameRate()
    {
        return frameRate;
    }

    public final int getHeight()
    {
        int height = 0;
        if ( movie != null )
        {
            try
            {
                height = movie.getBounds().getHeight();
            }
            catch ( StdQTException e )
            {
                System.out.println( "Error determining movie height: " + e );
            }
        }
        return height;
    }

    public final Image getFrameAt( double millis, Dimension size )
    {
        // Returns null for a non-positive size, a model that is not convertible, a missing handle
        // player, a time past the end, or a QuickTime error.
        if ( size.width > 0 && size.height > 0 )
        {
            if ( !convertible )
            {
                return null;
            }
            if ( handlePlayer == null )
            {
                return null;
            }
            Image i = null;
            try
            {
                // Locking the handle player makes concurrent callers take turns seeking and
                // rendering, so one caller cannot move the time under another's frame.
                synchronized ( handlePlayer )
                {
                    if ( imageProducer == null || !size.equals( imageProducer.getSize() ) )
                    {
                        imageProducer = new QTImageProducer( handlePlayer, size );
                        imageProducer.setRedrawing( true );
                    }

                    // The millisecond value is truncated to an int before toMovieTime rounds it.
                    int qtTime = toMovieTime( ( int )millis );

                    if ( qtTime <= handlePlayer.getDuration() )
                    {
                        handlePlayer.setTime( qtTime );
                        // The redraw must come before updateConsumers so the producer delivers the
                        // frame at the new time.
                        handlePlayer.redraw( null );
                        imageProducer.updateConsumers( null );
                        i = Toolkit.getDefaultToolkit().createImage( imageProducer );
                    }
                }
            }
            catch ( QTException e )
            {
                System.out.println( "Error getting image from frame: " + e );
            }
            return i;
        }
        return null;
    }

    public final int getFrameCount()
    {
        return frameCount;
    }

    public final int getWidth()
    {
        int time = 0;
        if ( movie == null )
        {
            return time;
        }

        try
        {
            time = movie.getBounds().getWidth();
        }
        catch ( StdQTException e )
        {
            System.out.println( "Error determining movie width: " + e );
        }
        return time;
    }

    public final boolean hasAudioTracks()
    {
        return hasAudioTracks;
    }

    public final boolean isPlaying()
    {
        // Returns whether the constructor found a video track, not whether playback is running.
        return hasVideoTracks;
    }

    public final boolean isLoaded()
    {
        return loaded;
    }

    public final boolean isFinished()
    {
        // Returns the convertible flag computed in the constructor.
        return convertible;
    }

    private int durationMillis()
    {
        // Stays 0 when there is no movie or the duration cannot be read.
        int duration = 0;
        if ( movie != null )
        {
            try
            {
                duration = toMillis( movie.getDuration() );
            }
            catch ( StdQTException e )
            {
                System.out.println( "Error getting the movie time: " + e );
            }
        }
        return duration;
    }

    // ---- Runnable interface

    public final void run()
    {
        // Each pass refreshes the time, notifies listeners, stops at the end of the movie, gives
        // QuickTime processing time, then sleeps 100 ms. The loop ends once stop sets playState to
        // STOPPED.
        while ( playState == PLAYING )
        {
            updateTime();
            try
            {
                notifyListeners();
                if ( state.getTime() >= state.getTotalTime() )
                {
                    // Reaching or passing totalTime ends playback through the same path as an
                    // external stop.
                    stop();
                }

                movie.task( 0 );
                Thread.sleep( 100 );
            }
            catch ( InterruptedException e )
            {
                // Playthread was killed.
            }
            catch ( QTException q )
            {
            }
        }
        // A final update, so listeners see the stopped state and final time.
        updateTime();
        notifyListeners();
    }

    /**
     * Starts playback from the current position and notifies the listeners.
     */
    public final void play()
    {
        try
        {
            // playState must be PLAYING before the thread starts, or run would exit at once.
            playState = PLAYING;
            movie.start();
            state.setState( playState );
            start();
            notifyListeners();
        }
        catch ( StdQTException e )
        {
        }
    }

    private void start()
    {
        // At most one polling thread runs at a time. stop clears the field so a later play can
        // start a new one.
        if ( playThread == null )
        {
            playThread = new Thread( this );
            playThread.start();
        }
    }

    /**
     * Fills the shared state with the size, the total length in milliseconds (0 if unreadable),
     * the current time and the play state, then notifies listeners.
     */
    public final void initPlaybackState()
    {
        state.setHeight( getHeight() );
        state.setWidth( getWidth() );

        try
        {
            state.setTotalTime( toMillis( movie.getDuration() ) );
        }
        catch ( StdQTException e )
        {
            state.setTotalTime( 0 );
        }
        updateTime();
        state.setState( playState );
        notifyListeners();
    }

    /**
     * Convenience method that updates the playback state of the video.
     */
    private void updateTime()
    {
        try
        {
            // Movie time is converted to milliseconds. On error the time is set to 0.
            int movieTime = movie.getTime();
            state.setTime( toMillis( movieTime ) );
        }
        catch ( StdQTException e )
        {
            state.setTime( 0 );
        }
    }
}
