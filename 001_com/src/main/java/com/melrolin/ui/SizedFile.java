package com.melrolin.ui;

import java.io.File;

/**
 * A file that carries row, column and scale values alongside its path.
 */
public class SizedFile extends File {
	private int rowCount;
	private int columnCount;
	private float scale;

	public SizedFile(String name, int realNumSamples, int pcmFrameSize,
			float fltScale, int colsCount) {
		super(name);
		// The row count takes pcmFrameSize; realNumSamples is not stored.
		rowCount = pcmFrameSize;
		this.scale = fltScale;
		this.columnCount = colsCount;

	}
}
