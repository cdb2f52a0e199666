/*
 * Stand-in for the Jimi image library (com.sun.jimi, not to be had): a reader that decodes the
 * stream through javax.imageio. Formats javax.imageio does not know give no image (null).
 */
package com.sun.jimi.core;

import java.awt.Image;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class JimiReader {
	private final JimiImageFactory factory;
	private final JimiDecoderFactory decoderFactory;
	private final InputStream input;
	private boolean blocking;
	private Image image;

	protected JimiReader(JimiImageFactory factory, JimiDecoderFactory decoderFactory, InputStream input) {
		this.factory = factory;
		this.decoderFactory = decoderFactory;
		this.input = input;
	}

	public void setBlocking(boolean blocking) {
		this.blocking = blocking;
	}

	public Image getImage() throws JimiException {
		if (image == null) {
			try {
				image = ImageIO.read(input);
			} catch (Exception e) {
				throw new JimiException(e.toString());
			}
		}
		return image;
	}
}
