package com.melrolin.slides;

import java.io.IOException;

/**
 * <code>FlushCommand</code> writes its chunk through the writer
 * whenever it is refreshed.
 *
 * @see com.melrolin.slides.SlideCommand
 */
public class FlushCommand extends SlideCommand {
	public FlushCommand(ImageBounds d) {
		super(d);
	}

	public FlushCommand(byte[] initialArgs) {
		super(initialArgs);
	}

	public final void refresh() {
		// The index comes from byte 6 through the writer before the chunk is written with it.
		setIndexFromByte((byte) 6);
		try {
			getContext().addJpegStream(getChunkData(), getIndex(), getChunkSize());
		}
		catch (IOException ioe) {
			// write errors are ignored
		}
	}

}
