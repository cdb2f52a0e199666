package com.melrolin.video;

/**
 * Stores the current state of the video including its playback state (playing,
 * stopped), the current time position and the duration of the video.
 */
public class PlaybackState
{
    /** The values of the playback state (as VideoPlayer.STOPPED and VideoPlayer.PLAYING). */
    public static final int PLAYBACK_STOPPED = VideoPlayer.STOPPED;
    public static final int PLAYBACK_PLAYING = VideoPlayer.PLAYING;

    int state = PLAYBACK_STOPPED;

    int width = 0;

    int height = 0;

    int totalTime = 0;

    int time = 0;

    PlaybackState()
    {
    }

    /**
     * Copies every field, so a listener that keeps or changes its copy never touches the live
     * state object.
     */
    PlaybackState( PlaybackState copy )
    {
        width = copy.width;
        height = copy.height;
        state = copy.state;
        totalTime = copy.totalTime;
        time = copy.time;
    }

    public final int getTime()
    {
        return time;
    }

    public final int getTotalTime()
    {
        return totalTime;
    }

    final void setTime( int time )
    {
        this.time = time;
    }

    final void setHeight( int height )
    {
        this.height = height;
    }

    final void setState( int state )
    {
        this.state = state;
    }

    final void setTotalTime( int totalTime )
    {
        this.totalTime = totalTime;
    }

    final void setWidth( int width )
    {
        this.width = width;
    }

    @Override
    public final String toString()
    {
        String s = null;
        // Values other than STOPPED and PLAYING print as UNKNOWN instead of failing.
        switch ( state )
        {
        case VideoPlayer.STOPPED:
            s = "STOPPED";
            break;
        case VideoPlayer.PLAYING:
            s = "PLAYING";
            break;
        default:
            s = "UNKNOWN";
        }
        return "State: " + s + " - Time: " + time + " - TotalTime: " + totalTime;
    }
}
