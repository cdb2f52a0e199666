/* Stand-in for com.sun.image.codec.jpeg.JPEGEncodeParam (see JPEGCodec): the quality setting. */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {
	float quality = 0.75f;

	/**
	 * forceBaseline is ignored, unlike the real codec.
	 */
	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = Math.max(0f, Math.min(1f, quality));
	}
}
