package com.melrolin.video.encoder;

/** Receives the reports of an encoder (see {@link EncodeProgress}). */
public interface EncoderListener {
	/**
	 * Read the numbers according to progress.getType(), as EncodeProgress describes.
	 */
	void onProgress(EncodeProgress progress);
}
