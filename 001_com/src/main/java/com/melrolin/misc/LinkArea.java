package com.melrolin.misc;

/** A link of a frame as the Encoder last sent it to the movie: node, address and bounds. */
class LinkArea {
	/**
	 * Values are stored as passed, without clipping.
	 */
	int id;
	String url;
	int x, y, width, height;

	LinkArea(int id, String url, int x, int y, int width, int height) {
		this.id = id;
		this.url = url;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
