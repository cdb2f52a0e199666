/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not to be had): an operation node whose
 * image is decoded from the stream through javax.imageio.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class RenderedOp {
	private final InputStream source;
	private BufferedImage image;

	public RenderedOp(InputStream source) {
		this.source = source;
	}

	public BufferedImage getAsBufferedImage() {
		if (image == null) {
			try {
				image = ImageIO.read(source);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return image;
	}
}
