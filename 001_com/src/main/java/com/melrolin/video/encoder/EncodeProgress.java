package com.melrolin.video.encoder;

/**
 * A report from an encoder to its listeners: the kind of report (100 progress, 400 start, 500
 * done, 600 error), the file or message it concerns, and three numbers whose meaning goes with
 * the kind (for progress: percent done, bytes written so far, milliseconds of the movie encoded;
 * for an error: the error code and its values).
 */
public class EncodeProgress {
	/**
	 * All fields are fixed at construction. Each getter pair, such as getText and getPath, returns
	 * the same field under a second name.
	 */
	private final int type;
	private final String text;
	private final int status;
	private final int size;
	private final int elapsed;

	public EncodeProgress(int type, String text, int status, int size, int elapsed) {
		this.type = type;
		this.text = text;
		this.status = status;
		this.size = size;
		this.elapsed = elapsed;
	}

	public final int getType() {
		return type;
	}

	/** The file or message the report concerns. */
	public final String getText() {
		return text;
	}

	/**
	 * Same value as getText.
	 */
	public final String getPath() {
		return text;
	}

	/** Percent done, or the error code. */
	public final int getStatus() {
		return status;
	}

	/**
	 * Same value as getStatus.
	 */
	public final int getFrame() {
		return status;
	}

	/** Bytes written so far, or the first value of an error. */
	public final int getSize() {
		return size;
	}

	/**
	 * Same value as getSize.
	 */
	public final int getValue() {
		return size;
	}

	/** Milliseconds of the movie encoded, or the second value of an error. */
	public final int getElapsed() {
		return elapsed;
	}

	/**
	 * Same value as getElapsed.
	 */
	public final int getDuration() {
		return elapsed;
	}

	@Override
	public String toString() {
		return "EncodeProgress[" + type + " " + text + " " + status + " " + size + " " + elapsed + "]";
	}
}
