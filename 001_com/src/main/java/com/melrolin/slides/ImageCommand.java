package com.melrolin.slides;

import java.io.IOException;

/** Picture track written as an image stream (003 twin: ClipSlide). */
public class ImageCommand extends SlideCommand {
	/**
	 * Wraps the bytes taken from the image.
	 */
	public ImageCommand(ImageBounds image) {
		super(image);
	}

	public ImageCommand(byte[] data) {
		super(data);
	}

	public final void refresh() {
		// The index is set before the stream is added, since the add call reads it.
		setIndexFromByte((byte) 6);
		try {
			getContext().addImageStream(getChunkData(), getIndex(), 0, 0);
		} catch (IOException e) {
			// a picture that cannot be read is left out
		}
	}
}
