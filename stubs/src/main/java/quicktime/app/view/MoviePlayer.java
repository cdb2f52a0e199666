// Stand-in for QuickTime for Java (quicktime.*), which is not to be had here: the members the
// converters call, working on the audio files that javax.sound reads (WAVE, AIFF, AU).
package quicktime.app.view;

import quicktime.QTException;
import quicktime.std.StdQTException;
import quicktime.std.movies.Movie;

/** Plays a movie and moves it to a time. */
public class MoviePlayer {
    private final Movie movie;

    public MoviePlayer(Movie movie) throws QTException {
        this.movie = movie;
    }

    public Movie getMovie() {
        return movie;
    }

    public void setTime(int time) throws StdQTException {
        movie.setTime(time);
    }

    public int getTime() throws StdQTException {
        return movie.getTime();
    }

    public int getDuration() throws StdQTException {
        return movie.getDuration();
    }

    /**
     * Draws nothing in this stub, unlike QuickTime for Java, which redraws the movie.
     */
    public void redraw(Object region) throws QTException {
    }
}
