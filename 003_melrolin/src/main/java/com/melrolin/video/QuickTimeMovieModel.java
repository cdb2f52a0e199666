/*
 * Wraps a QuickTime movie as a PlaybackControl. The static open method builds the model from a
 * file, or from an empty Movie when the file is null. probeTracks checks each video track's sample
 * descriptions for an installed decompressor and records the largest depth and sample rate.
 * prepare builds the players, the stop callback and a fresh PlaybackState. run is a polling loop
 * for its own thread that shares playState, state and the listener Vector with public calls such
 * as stop. Times are in milliseconds because the movie time scale is set to 1000.
 */
package com.melrolin.video;

import com.melrolin.common.QuickTimeSession;
import com.melrolin.util.QtObjectDisposer;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

import quicktime.QTException;
import quicktime.app.view.MoviePlayer;
import quicktime.app.view.QTImageProducer;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.StdQTException;
import quicktime.std.clocks.TimeCallBack;
import quicktime.std.comp.ComponentDescription;
import quicktime.std.image.ImageDescription;
import quicktime.std.movies.Movie;
import quicktime.std.movies.Track;
import quicktime.std.movies.media.SampleDescription;
import quicktime.std.movies.media.VideoMedia;
import quicktime.util.QTHandle;

public class QuickTimeMovieModel implements PlaybackControl, Runnable {
	private static final Logger logger = Logger.getLogger(QuickTimeMovieModel.class);

	/**
	 * Shared by all models and incremented once per model in probeTracks, so ids count up from 0.
	 */
	private static int instanceCount = 0;
	private int id = 0;

	/**
	 * Raised in probeTracks only when a video sample description gives a larger rate, so the
	 * starting value of 1 is a floor.
	 */
	private float rate = 1;

	/**
	 * Used to save the playback state, whether it's playing at the moment or not.
	 */
	private int playState = PlaybackState.PLAYBACK_STOPPED;
	/**
	 * Like rate, replaced only by a larger depth, so 8 is a floor.
	 */
	private int maxDepth = 8;
	private boolean open = false;
	private boolean hasVideoTrack = false;
	private boolean hasSoundTrack = false;
	private boolean ready = false;

	private File file = null;
	private VideoSource videoSource = null;
	private PlaybackState state = null;


	private Movie playMovie = null;
	private Movie editMovie = null;

	private MoviePlayer moviePlayer = null;
	private Vector listeners = null;
	private OpenMovieFile openFile = null;
	private TimeCallBack stopCallback = null;

	private int sampleDescription = 0;
	private int sampleDescriptionCount = 0;

	/**
	 * -1 means no stop point; otherwise run stops playback once the current time reaches this many
	 * milliseconds.
	 */
	private int stopTime = -1;
	private HoleSkipper holeSkipper = null;
	private Thread thread = null;

	/**
	 * Stays -1 until prepare reads the movie duration.
	 */
	private int duration = -1;

	private QTImageProducer imageProducer = null;
	private MoviePlayer handlePlayer = null;
	/**
	 * Set by syncUp when prepare fails, and thrown at the end of probeTracks so construction
	 * fails.
	 */
	private QTException prepareError = null;

	private QuickTimeMovieModel(Movie fromHandle) throws QTException {
		super();
		this.playMovie = fromHandle;
		this.probeTracks();
	}

	private QuickTimeMovieModel(File file) throws QTException {
		super();
		this.file = file;
		// The file is opened once; the edit and play movies are two separate Movie objects read
		// from it, and it is closed only after probing.
		this.openFile = OpenMovieFile.asRead(new QTFile(this.file));
		this.editMovie = Movie.fromFile(this.openFile);
		this.playMovie = Movie.fromFile(this.openFile);

		System.out.println("PlayObject: " + this.playMovie);
		System.out.println("EditObject: " + this.editMovie);

		this.probeTracks();
		this.openFile.close();
	}

	private void probeTracks() throws QTException {
		this.listeners = new Vector();
		this.holeSkipper = new HoleSkipper();
		this.id = QuickTimeMovieModel.instanceCount++;
		// With 1000 units per second, movie times read later are already milliseconds, which is
		// why toModelTime and toStopTime return their input unchanged.
		this.playMovie.setTimeScale(1000);
		// Runs prepare now so the player and state exist; any failure is held in prepareError
		// until the end of this method.
		this.syncUp();

		// video media tracks
		Track t = this.playMovie.getIndTrackType(1, 1986618469, 1);
		int trackIndex = 1;
		
		// open is true only if at least one video track exists, so a sound-only movie is never
		// open.
		if (t == null) {
			this.open = false;
		} else {
			this.open = true;
		}

		// Walks video tracks by index 1, 2, … until none is returned, and ends after the first
		// track whose codec check fails.
		while(t != null && this.open) {
			this.hasVideoTrack = true;
			
			VideoMedia vm = (VideoMedia)t.getMedia();
			
			int sampleDesCount = vm.getSampleDescriptionCount();
			SampleDescription sampleDescription = null;			

			for(int i = 1; i <= sampleDesCount; i++) {
				sampleDescription = vm.getSampleDescription(i);
				
				ImageDescription id = (ImageDescription)sampleDescription;
	
				int type = id.getCType();
				
				// Sample descriptions with this codec type skip the decompressor lookup.
				if (type != 1465008471) {
					// the movie can't be opened if no decompressor exists for this codec
					ComponentDescription cd = new ComponentDescription(1768776803, type, 0, 0, 0);
						
					// count() gives the installed components matching the description; zero means
					// nothing can decode this type, so later descriptions are skipped and the
					// track loop ends.
					if (cd.count() == 0) {
						this.open = false;
					}
				}
	
				if (this.open) {
					int depth = id.getDepth();
	
					if (depth > this.maxDepth || this.maxDepth == -1) {
						this.maxDepth = depth;
					}
	
					// Samples per second, e.g. 250 samples at time scale 600 over duration 6000
					// gives 250 * 600 / 6000 = 25.
					float r = ((float)vm.getSampleCount() * vm.getTimeScale()) / vm.getDuration();
	
					if (r > this.rate || this.rate == -1) {
						this.rate = r;
					}
				}
			}

			trackIndex++;
			t = this.playMovie.getIndTrackType(trackIndex, 1986618469, 1);
		}
		
		// sound media track
		t = this.playMovie.getIndTrackType(1, 1936684398, 1);
		
		if (t != null) {
			this.hasSoundTrack = true;
		}

		// Rebuilds the player and state after probing; only an error from this second call can be
		// thrown below.
		this.syncUp();
		if (this.prepareError != null) {
			throw this.prepareError;
		}
	}


	/**
	 * ready becomes true only if the movie can be copied into a handle for the second player; a
	 * read-only medium leaves it false but still builds a state.
	 */
	private synchronized void prepare() throws QTException {
		this.moviePlayer = new MoviePlayer(this.playMovie);
		this.playMovie.setPreferredRate(1f);
		this.duration = this.readDuration();

		// Cancels the earlier callback before a new one replaces it, since prepare runs more than
		// once per model.
		if (this.stopCallback != null) {
			this.stopCallback.cancel();
		}

		this.stopCallback = new StopCallback(this, this, this.playMovie.getDuration());
		QTHandle qth = new QTHandle();

		try {
			this.playMovie.putIntoHandle(qth);
			this.handlePlayer = new MoviePlayer(Movie.fromHandle(qth));
			this.ready  = true;
		} catch (StdQTException e) {
			e.printStackTrace();
			QuickTimeMovieModel.logger.debug("Could not put movie into handle. Is it a read-only media?");
		}

		this.imageProducer = null;

		// Disposed in both cases, after the second movie has been made from it or after the copy
		// failed.
		QtObjectDisposer.dispose(qth);

		// A fresh state each time, so an earlier time or play state is dropped until publishState
		// fills it in.
		this.state = new PlaybackState();

		this.publishState();
	}

	private int toStopTime(int msTime) {
		return msTime;
	}

	private int toModelTime(int msTime) {
		return msTime;
	}


	/**
	 * Returns null when no QuickTime session is available, when a non-null file does not exist,
	 * when construction throws, or when QuickTime classes cannot be loaded.
	 */
	public static final PlaybackControl open(File file) {
		QuickTimeMovieModel playbackControl = null;

		try {
			if (QuickTimeSession.isAvailable()) {
				if (file != null && file.exists()) {
					playbackControl = new QuickTimeMovieModel(file);
				} else if (file == null) {
					playbackControl = new QuickTimeMovieModel(new Movie());
				}
			}
		} catch (QTException e) {
			QuickTimeMovieModel.logger.debug("Error creating movie model from file: " + (file != null ? file.getName() : null));
			e.printStackTrace();
		} catch (NoClassDefFoundError ncdfe) {
			playbackControl = null;
		}

		return playbackControl;
	}

	private void notifyListeners() {
		StateListener listener = null;
		PlaybackState stateCopy = null;

		// The copy is made once per call and only if a listener exists, so all listeners receive
		// the same snapshot.
		for (Iterator iter = this.listeners.iterator(); iter.hasNext(); ) {
			listener = (StateListener)iter.next();

			if (stateCopy == null) {
				stateCopy = this.copyState();
			}

			listener.onStateChange(stateCopy);
		}
	}

	private PlaybackState copyState() {
		return new PlaybackState(this.state);
	}

	public final int getCurrentTime() {
		int currentTime = 0;

		try {
			// Falls back to 0 if QuickTime cannot report the time.
			currentTime = this.toModelTime(this.playMovie.getTime());
		} catch (StdQTException e) {
			System.out.println("Error getting the current movie position: " + e);
		}

		return currentTime;
	}

	public final File getFile() {
		return this.file;
	}

	public final int getHeight() {
		int h = 0;

		if (this.playMovie != null) {
			try {
				h = this.playMovie.getBounds().getHeight();
			} catch (StdQTException e) {
				System.out.println("Error determining movie width: " + e);
			}
		}

		return h;
	}

	public final int getDuration() {
		return this.duration;
	}


	public final int getWidth() {
		int w = 0;

		if (this.playMovie == null) {
		} else {
			try {
				w = this.playMovie.getBounds().getWidth();
			} catch (StdQTException e) {
				System.out.println("Error determining movie width: " + e);
			}
		}

		return w;
	}

	public final boolean isOpen() {
		return this.open;
	}

	private int readDuration() {
		int duration = 0;

		if (this.playMovie != null) {
			try {
				duration = this.toModelTime(this.playMovie.getDuration());
			} catch (StdQTException e) {
				System.out.println("Error getting the movie time: " + e);
			}
		}

		return duration;
	}

	/**
	 * Never returns: while playing it repeats every 100 ms; otherwise it publishes once and waits
	 * until another thread notifies this model, then checks playState again.
	 */
	public final void run() {
		while (true) {
			if (this.playState == PlaybackState.PLAYBACK_PLAYING) {
				try {
					int time = this.getCurrentTime();

					int newTime = this.holeSkipper.skipHoles(time);

					// When skipHoles returns a different time, the player is moved there; the stop
					// check below still uses the time read before the move.
					if (newTime != time) {
						this.moviePlayer.setTime(newTime);
					}

					if (this.stopTime != -1 && time >= this.toStopTime(this.stopTime)) {
						this.stop();
					}

					this.updateTime();
					this.notifyListeners();
					// Gives QuickTime up to 100 ms to service the movie before the sleep.
					this.playMovie.task(100);

					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (QTException e) {
					e.printStackTrace();
				}
			} else {
				this.updateTime();
				this.notifyListeners();
				synchronized (this) {
					try {
						this.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}


	public final void stop() {
		try {
			// Setting playState first makes run take its waiting branch on its next pass; if
			// stopping the movie throws, state and listeners keep the old values.
			this.playState = PlaybackState.PLAYBACK_STOPPED;
			this.playMovie.stop();			
			this.state.setState(this.playState);			
			this.updateTime();
			this.notifyListeners();			
		} catch (StdQTException e) {
			System.out.println("Exception trying to stop video: " + e);
		}
	}

	public final void publishState() {
		// Needs state, so prepare must have run; the total time falls back to 0 if the duration
		// cannot be read.
		this.state.setHeight(this.getHeight());
		this.state.setWidth(this.getWidth());
		try {
			state.setTotalTime(this.toModelTime(this.playMovie.getDuration()));
		} catch (StdQTException e) {
			state.setTotalTime(0);
		}
		this.updateTime();
		this.state.setState(this.playState);

		this.notifyListeners();
	}

	private void updateTime() {
		try {
			int time  = this.toModelTime(this.playMovie.getTime());

			this.state.setTime(time);
		} catch (StdQTException e) {
			e.printStackTrace();
			// A failed read publishes time 0 rather than the previous time.
			this.state.setTime(0);
		}
	}

	/**
	 * To be called whenever the model state is changed
	 */
	private void syncUp() {
		System.out.println("Would sync up here( " + this.id + " ).");
		Exception ex = new Exception();

		ex.printStackTrace();

		try {
			// Cleared before each attempt, so prepareError reflects only the most recent prepare.
			this.prepareError = null;
			this.prepare();
		} catch (StdQTException e) {
			e.printStackTrace();
			this.prepareError = e;
		} catch (QTException e) {
			e.printStackTrace();
			this.prepareError = e;
		}
	}

	/**
	 * Used by the stop callback to reach the played movie
	 */
	static final Movie getPlayMovie(QuickTimeMovieModel movie) {
		return movie.playMovie;
	}
}
