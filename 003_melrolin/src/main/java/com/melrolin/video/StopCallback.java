package com.melrolin.video;

import quicktime.QTException;
import quicktime.std.clocks.TimeCallBack;

class StopCallback extends TimeCallBack {
	final QuickTimeMovieModel movieModel;
	
	public StopCallback(final QuickTimeMovieModel movieModel, QuickTimeMovieModel playMovie, int time) throws QTException {
		super(QuickTimeMovieModel.getPlayMovie(playMovie).getTimeBase(), QuickTimeMovieModel.getPlayMovie(playMovie).getTimeScale(), time, 1);
		this.movieModel = movieModel;
		this.callMeWhen();
	}
	
	public final void execute() {
		this.movieModel.stop();
	}
}
