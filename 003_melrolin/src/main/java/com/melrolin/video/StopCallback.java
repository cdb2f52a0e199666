package com.melrolin.video;

import quicktime.QTException;
import quicktime.std.clocks.TimeCallBack;

class StopCallback extends TimeCallBack {
	final MovieModel2 movieModel;
	
	public StopCallback(final MovieModel2 movieModel, MovieModel2 playMovie, int time) throws QTException {
		super(MovieModel2.getPlayMovie(playMovie).getTimeBase(), MovieModel2.getPlayMovie(playMovie).getTimeScale(), time, 1);
		this.movieModel = movieModel;
		this.callMeWhen();
	}
	
	public final void execute() {
		this.movieModel.stop();
	}
}
