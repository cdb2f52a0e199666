/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGImageEncoder (see JPEGCodec): encodes through the
 * javax.imageio JPEG writer. Like the old codec it writes each quantization and Huffman table in
 * a marker segment of its own, so the stream header has the old codec's layout and length.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Node;

public class JPEGImageEncoder {
	private final OutputStream out;
	private JPEGEncodeParam param;

	JPEGImageEncoder(OutputStream out, JPEGEncodeParam param) {
		this.out = out;
		this.param = param != null ? param : new JPEGEncodeParam();
	}

	public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
		// The image is ignored here; the old codec derived the parameters from the image's color
		// model.
		return new JPEGEncodeParam();
	}

	public void setJPEGEncodeParam(JPEGEncodeParam param) {
		this.param = param;
	}

	public void encode(BufferedImage image) throws IOException {
		// JPEG has no alpha: draw the image onto an RGB one first.
		if (image.getColorModel().hasAlpha() || image.getType() == BufferedImage.TYPE_CUSTOM) {
			BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			rgb.createGraphics().drawImage(image, 0, 0, null);
			image = rgb;
		}
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
		ImageWriter writer = writers.next();
		ImageWriteParam wp = writer.getDefaultWriteParam();
		wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		wp.setCompressionQuality(param.quality);
		IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), wp);
		try {
			String fmt = "javax_imageio_jpeg_image_1.0";
			Node root = meta.getAsTree(fmt);
			splitTables(root);
			meta.setFromTree(fmt, root);
		} catch (Exception e) {
			// keep the writer's own layout
		}
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		try {
			writer.setOutput(ios);
			writer.write(null, new IIOImage(image, null, meta), wp);
		} finally {
			ios.flush();
			writer.dispose();
		}
	}

	/** Puts every table of a dqt or dht segment into a segment of its own. */
	private static void splitTables(Node root) {
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!n.getNodeName().equals("markerSequence"))
				continue;
			for (Node seg = n.getFirstChild(); seg != null; seg = seg.getNextSibling()) {
				String name = seg.getNodeName();
				if (!name.equals("dqt") && !name.equals("dht"))
					continue;
				while (seg.getChildNodes().getLength() > 1) {
					Node table = seg.getLastChild();
					seg.removeChild(table);
					Node single = seg.cloneNode(false);
					single.appendChild(table);
					n.insertBefore(single, seg.getNextSibling());
				}
			}
		}
	}
}
