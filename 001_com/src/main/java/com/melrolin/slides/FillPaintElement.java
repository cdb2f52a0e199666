/*
 * Renders a slide fill, either a colour gradient over one, two or four triangular regions or
 * pixels decoded from an embedded picture or pattern, and packages it as JPEG or palette image
 * bytes in ImageBounds. paintFill picks clip triangles with createShape and gradient axes with
 * computePoints, which can rotate an axis through perpendicularPoints and findIntersection, and
 * then fills the area once per triangle. renderJpeg and renderGif each prepare a buffered image,
 * call paintFill and encode the result; createRenderable chooses between them by area. refresh and
 * createView bind the element to a presentation slide or to the shape cache, and they store the
 * handle, image dimensions and offset2 that later rendering reads. readPixels turns WMF, EMF,
 * JPEG, PNG or DIB sources into ARGB arrays and sets imageWidth and imageHeight as a side effect.
 */
package com.melrolin.slides;

import com.melrolin.ImpImage;
import com.melrolin.animation.FrameState;
import com.melrolin.animation.ShapeStyle;
import com.melrolin.misc.SlideWriter;
import com.melrolin.poja.BaseElement;
import com.melrolin.poja.PresentationExporterV4;
import com.melrolin.poja.ResourceImageSource;
import com.melrolin.util.geom.MutableDimension;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageDecoder;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class FillPaintElement extends EntryTrack {
	/**
	 * Shared by every instance; renderGif calls rgb2gif on it, so it must be assigned before any
	 * GIF rendering or that call throws NullPointerException.
	 */
	public static ImpImage impImage;

	/**
	 * Stays -1, with slideName null, until set elsewhere; createView and refresh pass both to the
	 * presentation's getFont and findSlide lookups.
	 */
	protected int slideIndex = -1;
	protected String slideName = null;
	protected com.melrolin.poja.generalelmts.Presentation sourceElement = null;
	/**
	 * When null, refresh skips the presentation lookup and builds a cached image renderable
	 * instead.
	 */
	protected PresentationExporterV4 presentation = null;
	/**
	 * Assigned only by updateSize from width and height; until then getSize returns null.
	 */
	protected Dimension2D size = null;
	/**
	 * When non-null, refresh replaces it with the clip of the computed ShapeStyle.
	 */
	protected Rectangle2D bounds = null;
	/**
	 * Becomes true only when refresh finds an AnimationSequence target; paintFill still switches
	 * antialiasing off on every call.
	 */
	protected boolean antialiased = false;
	/**
	 * Whole-pixel size, rounded up by setSize; createRenderable uses it to choose the output
	 * format.
	 */
	protected int width;
	protected int height;

	/**
	 * shapeType 5 gives two triangles, 6 gives four, and any other value gives one rectangle;
	 * gradientType reaches computePoints only in the rectangle case, and patternFlags only matters
	 * through its low two bits in case 5.
	 */
	protected int shapeType, gradientType, gradientPercent, patternFlags;
	/**
	 * Parallel channel arrays read by paintFill and renderGif; only the first and last entries are
	 * used, values must lie in 0..255 for java.awt.Color, and the second constructor leaves them
	 * null.
	 */
	protected int[] reds, greens, blues;
	protected IndexColorModel colorModel;
	protected int[] pixelBuffer;
	/**
	 * imageWidth and imageHeight are overwritten by readPixels and by the target lookup in refresh
	 * and createView; dataLength is the byte count read for a PNG when the source has no in-memory
	 * data.
	 */
	protected int imageWidth, imageHeight, dataLength;
	/**
	 * Used only by the DIB branches of readPixels, so both must be set before a DIB source is
	 * decoded.
	 */
	protected Color foreColor, backColor;
	protected Component owner;
	/**
	 * Subtracted from width and height in paintFill to size the triangles and gradient axes;
	 * renderJpeg resets it to the origin, and refresh copies it from the bound target's origin.
	 */
	protected Point2D offset2 = null;
	protected InputStream input;
	protected BaseElement source;
	private SlideHolder handle = null;

	/**
	 * Gradient-fill constructor; the arrays are kept by reference, so later changes by the caller
	 * show up in rendering.
	 */
	public FillPaintElement(int shapeType, int gradientType,
			int gradientPercent, int patternFlags, int[] reds, int[] greens,
			int[] blues) {
		this.shapeType = shapeType;
		this.gradientType = gradientType;
		this.gradientPercent = gradientPercent;
		this.patternFlags = patternFlags;
		this.reds = reds;
		this.greens = greens;
		this.blues = blues;
	}

	/**
	 * Picture or pattern constructor; source and input are consumed by readPixels, and the colour
	 * arrays stay null.
	 */
	public FillPaintElement(int shapeType, int gradientType,
			int gradientPercent, int patternFlags, BaseElement source,
			InputStream input) {
		this.shapeType = shapeType;
		this.gradientType = gradientType;
		this.gradientPercent = gradientPercent;
		this.patternFlags = patternFlags;
		this.input = input;
		this.source = source;
	}

	public final ImageBounds renderJpeg(int left, int top, int width,
			int height, int linewidth, float quality, Component component) {
		// Half the line width plus one shifts the origin up and left. For example left 10, top 20,
		// width 100, height 50 and line width 0 give the rectangle (9, 19, 100, 49), because the
		// width is kept and the height loses one.
		int i = linewidth / 2 + 1;
		Rectangle rectangle = new Rectangle(left - i, top - i, width,
				height - 1);
		// Image type 1 is TYPE_INT_RGB, so the JPEG has no alpha channel.
		BufferedImage bufferedimage = new BufferedImage(rectangle.width,
				rectangle.height, 1);
		Graphics2D graphics2d = bufferedimage.createGraphics();
		owner = component;
		// Resetting offset2 here discards any origin set by refresh, so JPEG gradients start at
		// the image's own top-left corner.
		offset2 = new Point2D.Double(0D, 0D);
		paintFill(rectangle.x, rectangle.y, rectangle.width, rectangle.height,
				new Rectangle2D.Double(0D, 0D, rectangle.width, rectangle.height),
				graphics2d);
		graphics2d.dispose();
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		JPEGImageEncoder jpegimageencoder = JPEGCodec
				.createJPEGEncoder(bytearrayoutputstream);
		JPEGEncodeParam jpegencodeparam = jpegimageencoder
				.getDefaultJPEGEncodeParam(bufferedimage);
		// JPEG quality is on the codec's 0..1 scale, and false leaves baseline-only encoding
		// unforced.
		jpegencodeparam.setQuality(quality, false);
		jpegimageencoder.setJPEGEncodeParam(jpegencodeparam);
		try {
			jpegimageencoder.encode(bufferedimage);
			bufferedimage.flush();
			bufferedimage = null;
			return new ImageBounds(rectangle.x, rectangle.y,
					rectangle.width, rectangle.height,
					bytearrayoutputstream.toByteArray());
		} catch (IOException _ex) {
			// Encoding failure gives null, so callers such as createRenderable pass null on to the
			// renderable they build.
			return null;
		}
	}

	/**
	 * Builds a 256-entry ARGB table. Slot 0 takes entry iend with zero alpha, entries 0..iend-1
	 * move up one slot as opaque colours, and entries after iend keep their own slot. With iend
	 * 254, ramp slot 254 becomes transparent slot 0, slots 0..253 move to 1..254, and 255 stays at
	 * 255. The channel arrays must have exactly 256 entries.
	 */
	private int[] buildColorTable(byte ared[], byte ag[], byte ab[], int iend) {
		int table[] = new int[256];
		// entry 0 is the transparent color
		table[0] = (0xff & ared[iend]) << 16 | (0xff & ag[iend]) << 8
				| 0xff & ab[iend];
		for (int i = 0; i < iend; i++) {
			table[i + 1] = 0xff000000 | (0xff & ared[i]) << 16
					| (0xff & ag[i]) << 8 | 0xff & ab[i];
		}

		// Only slots above iend are copied unshifted, so with iend 254 just slot 255 is handled
		// here.
		for (int j = iend + 1; j < ared.length; j++) {
			table[j] = 0xff000000 | (0xff & ared[j]) << 16 | (0xff & ag[j]) << 8
					| 0xff & ab[j];
		}
		return table;
	}

	public ImageBounds renderGif(int x, int y, int width, int height,
			Shape shape, int border, Color borderColor, Component owner) {
		java.awt.image.IndexColorModel icm = null;
		ImageBounds rp = null;
		if (shape == null)
			shape = new Rectangle2D.Float(0, 0, width, height);
		// Unlike renderJpeg, the rectangle grows by delta on every side. Border 4 gives delta 3,
		// so x 0, y 0 and size 10 x 10 become (-3, -3, 16, 16).
		int delta = border / 2 + 1;
		Rectangle rect = new Rectangle(x - delta, y - delta, width + 2 * delta,
				height + 2 * delta);
		this.owner = owner;
		// Without a border colour the palette is a 254-step ramp from the first to the last fill
		// colour; with one, slot 253 of each channel holds the border component instead.
		byte rgb[][] = (borderColor == null) ? buildChannelsFromRange(
				reds[0], greens[0], blues[0],
				reds[reds.length - 1],
				greens[reds.length - 1],
				blues[reds.length - 1]) : makeChannels(
				reds[0], greens[0], blues[0],
				reds[reds.length - 1],
				greens[reds.length - 1],
				blues[reds.length - 1], borderColor.getRed(),
				borderColor.getGreen(), borderColor.getBlue());
		// Index 0 of the 8-bit model is marked transparent, and transfer type 0 is
		// DataBuffer.TYPE_BYTE.
		icm = new IndexColorModel(8, 256, buildColorTable(rgb[0], rgb[1],
				rgb[2], 254), 0, true, 0, 0);
		// Type 2 is TYPE_INT_ARGB, so unpainted pixels remain fully transparent.
		BufferedImage image = new BufferedImage(rect.width, rect.height, 2);
		Graphics2D g2d = image.createGraphics();
		paintFill(rect.x, rect.y, rect.width, rect.height, shape, g2d);
		if (borderColor != null && border > 0) {
			g2d.setPaint(borderColor);
			// Clearing the clip is needed because paintFill leaves the last triangle as the clip,
			// which would cut off most of the border stroke.
			g2d.setClip(null);
			g2d.setStroke(new BasicStroke((float) border, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_ROUND));
			g2d.draw(shape);
		}
		ByteArrayOutputStream codeStream = null;
		try {
			codeStream = new ByteArrayOutputStream();
			// The whole image is read as packed ARGB ints and handed, with the palette, to the
			// shared encoder.
			int pixels[] = image.getRGB(0, 0, rect.width, rect.height, null, 0,
					rect.width);
			impImage.rgb2gif(pixels, rect.width, rect.height, icm, codeStream);
			image.flush();
			image = null;
			rp = new ImageBounds(rect.x, rect.y, rect.width, rect.height,
					codeStream.toByteArray());
		} catch (java.io.IOException err) {
		}
		// Disposal happens after encoding and also when encoding failed, in which case rp is still
		// null.
		g2d.dispose();
		return rp;
	}

	/**
	 * Returns ARGB pixels, or null when decoding fails or the format is unknown. In-memory
	 * resource data is preferred; otherwise the method reads from input and advances that stream,
	 * so a second call does not see the same bytes. Formats are tested in the order WMF, EMF,
	 * JPEG, PNG, DIB, and IOExceptions are printed rather than thrown.
	 */
	protected final int[] readPixels(Component c) {
		int[] pixels = null;
		ByteArrayInputStream bais = null;
		byte data[] = null;
		if (this.source instanceof ResourceImageSource) {
			data = this.source.getData();
			if (data != null)
				bais = new ByteArrayInputStream(data);
		}
		if (this.source.isWmf()) {
			// Vector formats are rasterised at a fixed 900 x 900.
			imageWidth = 900;
			imageHeight = 900;
			int j = imageHeight;
			try {
				if (bais != null) {
					// In-memory WMF data starts after 22 skipped bytes, while stream data skips 33
					// bytes and is then read through zlib inflation.
					for (int k = 0; k < 22; k++)
						bais.read();
					pixels = ImpImage.wmfRead(bais, imageWidth, j);
				} else {
					for (int l = 0; l < 31; l++)
						input.read();
					input.read();
					input.read();
					InflaterInputStream iis = new InflaterInputStream(input);
					pixels = ImpImage.wmfRead(iis, imageWidth, j);
				}
			} catch (IOException err) {
				System.out
						.println("IO Exception caught in FillPaintPicture.fillPaint ---> PNG");
			}
		} else if (this.source.isEmf()) {
			imageWidth = 900;
			imageHeight = 900;
			int k = imageHeight;
			try {
				if (bais != null) {
					// In-memory EMF data is read from its first byte, with no skipping.
					pixels = ImpImage.emfRead(bais, imageWidth, k);
				} else {
					for (int n = 0; n < 31; n++) {
						input.read();
					}
					input.read();
					input.read();
					InflaterInputStream iis = new InflaterInputStream(input);
					pixels = ImpImage.emfRead(iis, imageWidth, k);
				}
			} catch (IOException err) {
				System.out
						.println("IO Exception caught in FillPaintPicture.fillPaint ---> EMF");
			}
		} else if (this.source.isJpeg()) {
			try {
				JPEGImageDecoder jpegdecoder;
				if (bais != null)
					jpegdecoder = JPEGCodec.createJPEGDecoder(bais);
				else
					jpegdecoder = JPEGCodec.createJPEGDecoder(input);
				BufferedImage bufferedimage = jpegdecoder
						.decodeAsBufferedImage();
				int w = bufferedimage.getWidth();
				int h = bufferedimage.getHeight();
				// JPEG dimensions come from the decoded image itself.
				imageWidth = w;
				imageHeight = h;
				pixels = bufferedimage.getRGB(0, 0, w, h, null, 0, w);
			} catch (IOException err) {
				System.out
						.println("IO Exception caught in FillPaintPicture.fillPaint ---> JPG");
			}
		} else if (this.source.isPng()) {
			int w = 0;
			int h = 0;
			try {
				byte[] IHDR;
				// In-memory PNG bytes are used as they are; stream bytes first have any bKGD chunk
				// removed.
				if (data != null)
					IHDR = data;
				else {
					byte[] image = new byte[dataLength];
					input.read(image);
					IHDR = stripBackgroundChunk(image);
				}
				Image picture = Toolkit.getDefaultToolkit().createImage(IHDR);
				// wait until the image reports its size
				for (; (w = picture.getWidth(null)) < 0 && (Toolkit.getDefaultToolkit().checkImage(picture,
						-1, -1, null) & (ImageObserver.ERROR | ImageObserver.ABORT)) == 0;)
					;
				for (; (h = picture.getHeight(null)) < 0 && (Toolkit.getDefaultToolkit().checkImage(picture,
						-1, -1, null) & (ImageObserver.ERROR | ImageObserver.ABORT)) == 0;)
					;
				// These busy loops end when the size is known or the toolkit reports ERROR or
				// ABORT; on failure null is returned and the dimensions are left unchanged.
				if (w < 0 || h < 0)
					return pixels;
				imageHeight = h;
				imageWidth = w;
				// With a component, a MediaTracker blocks until the image is fully loaded; without
				// one, a fixed 300 ms sleep is the only wait before drawing.
				if (c != null)
					try {
						MediaTracker mediatracker = new MediaTracker(c);
						mediatracker.addImage(picture, 0);
						mediatracker.waitForID(0);
						while (!mediatracker.checkID(0))
							Thread.sleep(100L);
					} catch (InterruptedException err) {
						System.out
								.println("Interrupted Exception in fillPaint.paintFill");
					}
				else
					try {
						Thread.sleep(300L);
					} catch (InterruptedException err) {
						System.out
								.println("Interrupted Exception in fillPaint.paintFill");
					}
				// Drawing into a type 1 (RGB) image flattens any PNG transparency before the
				// pixels are read.
				BufferedImage rgbImage = new BufferedImage(w, h, 1);
				rgbImage.getGraphics().drawImage(picture, 0, 0, null);
				pixels = rgbImage.getRGB(0, 0, w, h, null, 0, w);
			} catch (IOException err) {
				System.out
						.println("IO Exception caught in FillPaintPicture.fillPaint ---> PNG");
			}
		} else if (this.source.isDib()) {
			// DIB sources are 8 x 8 by default, and the first byte read chooses the layout: 40 for
			// a monochrome pattern, 187 for a palette bitmap, and anything else for a solid fill.
			imageWidth = 8;
			imageHeight = 8;
			int k = imageHeight;
			int header[] = new int[48];
			int patternRows[] = new int[8];
			int patternBits[] = new int[8 * k];
			try {
				header[0] = input.read();
			} catch (IOException err) {
				System.out
						.println("IO Exception caught in FillPaintPattern.fillPaint ----> DIB");
			}
			if (header[0] == 40) {
				// monochrome 8x8 pattern
				try {
					// The remaining 47 header bytes are skipped, then each of the 8 rows is one
					// byte followed by 3 padding bytes.
					for (int i = 1; i < header.length; i++)
						header[i] = input.read();
					for (int row = 0; row < patternRows.length; row++) {
						patternRows[row] = input.read();
						for (int skip = 0; skip < 3; skip++)
							input.read();
					}
					int row = 0;
					// Each row byte becomes 8 entries, with the least significant bit at position
					// 0; row byte 0x03 becomes 1,1,0,0,0,0,0,0.
					for (int bit = 0; bit < 8 * k; bit += 8) {
						patternBits[bit + 7] = (patternRows[row] & 0x80) >> 7;
						patternBits[bit + 6] = (patternRows[row] & 0x40) >> 6;
						patternBits[bit + 5] = (patternRows[row] & 0x20) >> 5;
						patternBits[bit + 4] = (patternRows[row] & 0x10) >> 4;
						patternBits[bit + 3] = (patternRows[row] & 8) >> 3;
						patternBits[bit + 2] = (patternRows[row] & 4) >> 2;
						patternBits[bit + 1] = (patternRows[row] & 2) >> 1;
						patternBits[bit] = (patternRows[row] & 1);
						row++;
					}
				} catch (IOException err) {
					System.out
							.println("IO Exception caught in FillPaintPattern.fillPaint ----> DIB");
				}
				int fore = 0xff000000 | (0xff & foreColor.getRed()) << 16
						| (0xff & foreColor.getGreen()) << 8
						| 0xff & foreColor.getBlue();
				int back = 0xff000000 | (0xff & backColor.getRed()) << 16
						| (0xff & backColor.getGreen()) << 8
						| 0xff & backColor.getBlue();
				pixels = new int[patternBits.length];
				// Set bits take backColor and clear bits take foreColor.
				for (int p = 0; p < pixels.length; p++)
					if (patternBits[p] == 1)
						pixels[p] = back;
					else
						pixels[p] = fore;

			} else if (header[0] == 187) {
				// palette based bitmap
				try {
					int w = 0;
					int h = 0;
					int pixelCount = 0;
					int paletteSize = 0;
					// Skips 15 bytes, then reads 40 header bytes. Width is byte 4 alone, height is
					// byte 8 minus 8, and palette size is byte 32, so for example bytes 16 and 24
					// give a 16 x 16 image. A -1 from end of stream or a byte 8 below 8 fails the
					// negative check.
					int skipped[] = new int[15];
					for (int i = 0; i < skipped.length; i++)
						skipped[i] = input.read();
					for (int i = 0; i < 40; i++)
						header[i] = input.read();
					w = header[4];
					h = header[8] - 8;
					pixelCount = w * h;
					paletteSize = header[32];
					if (w < 0 || h < 0 || paletteSize < 0)
						throw new IOException("Invalid bitmap header");
					imageWidth = w;
					imageHeight = h;
					int paletteGreen[] = new int[paletteSize];
					int paletteBlue[] = new int[paletteSize];
					int paletteRed[] = new int[paletteSize];
					int palette[] = new int[paletteSize];
					// Palette entries are stored blue, green, red, followed by one ignored byte.
					for (int i = 0; i < paletteSize; i++) {
						paletteBlue[i] = input.read();
						paletteGreen[i] = input.read();
						paletteRed[i] = input.read();
						palette[i] = 0xff000000 | (0xff & paletteRed[i]) << 16
								| (0xff & paletteGreen[i]) << 8 | 0xff & paletteBlue[i];
						input.read();
					}
					int indices[] = new int[pixelCount];
					int mapped[] = new int[pixelCount];
					int rowBuffer[] = new int[w];
					pixels = new int[pixelCount];
					for (int row = 0; row < h; row++) {
						for (int col = 0; col < w; col++)
							rowBuffer[col] = input.read();
						for (int col = 0; col < w; col++) {
							// Each row is mirrored into indices, and the later write into pixels
							// reverses the whole array. Together, row r of the stream lands at row
							// h-1-r with its columns in read order.
							indices[w * row + col] = rowBuffer[w - 1 - col];
						}

					}

					for (int i = 0; i < indices.length; i++) {
						// Indices outside the palette, including -1 at end of stream, fall back to
						// foreColor.
						if (indices[i] >= 0 && indices[i] < palette.length)
							mapped[i] = palette[indices[i]];
						else
							mapped[i] = 0xff000000
									| (0xff & foreColor.getRed()) << 16
									| (0xff & foreColor.getGreen()) << 8
									| 0xff & foreColor.getBlue();
						pixels[pixels.length - 1 - i] = mapped[i];
					}

				} catch (IOException err) {
					System.out
							.println("IO Exception caught in FillPaintPattern.fillPaint ----> DIB");
				}
			} else {
				// An unknown first byte yields 64 pixels of foreColor.
				pixels = new int[patternBits.length];
				for (int p = 0; p < pixels.length; p++)
					pixels[p] = 0xff000000
							| (0xff & foreColor.getRed()) << 16
							| (0xff & foreColor.getGreen()) << 8
							| 0xff & foreColor.getBlue();

			}
		} else
			System.out.println("Unrecognized graphics format");
		return pixels;
	}

	public final ImageBounds renderEmpty(int i, int j, int k, int l,
			Shape shape, Component component) {
		return null;
	}

	/**
	 * Each value in the channel arrays becomes a Color, and a shape layout and gradient-axis pair
	 * are picked. For each shape the method sets a cyclic GradientPaint from the first to the last
	 * colour, clips to the shape and fills theClip. setClip replaces any clip the caller had, and
	 * the last shape remains the clip afterwards. Extents are width and height minus offset2.
	 */
	void paintFill(int x, int y, int width, int height, Shape theClip,
			Graphics2D g2) {
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
		Color[] colors = new Color[reds.length];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = new Color(reds[i], greens[i], blues[i]);
		}
		Shape[] shapes = (Shape[]) null;
		Point[][] GDIPlusPolygon = (Point[][]) null;
		int variant;
		if (offset2 == null)
			offset2 = new Point2D.Double(0D, 0D);
		switch (shapeType) {
		case 5: // two triangles, chosen by the low bits of the pattern flags
			// Variants 1 and 2 split along the anti-diagonal with createShape types 0 and 1, while
			// 0 and 3 split along the main diagonal with types 2 and 3; the variants differ only
			// in their gradient axes.
			variant = patternFlags & 0x3;
			shapes = new Shape[2];
			GDIPlusPolygon = new Point[2][];
			switch (variant) {
			case 0:
				shapes[0] = (Shape) createShape((int) (-offset2
						.getX() + (double) width), (int) (-offset2
						.getY() + (double) height), 2);
				shapes[1] = (Shape) createShape((int) (-offset2
						.getX() + (double) width), (int) (-offset2
						.getY() + (double) height), 3);
				GDIPlusPolygon[0] = computePoints((int) (-offset2
						.getX() + (double) width), (int) (-offset2
						.getY() + (double) height), -5898240, 100);
				GDIPlusPolygon[1] = computePoints((int) (-offset2
						.getX() + (double) width), (int) (-offset2
						.getY() + (double) height), 0, 100);
				break;

			case 1:
				shapes[0] = (Shape) createShape((int) (-offset2
						.getX() + (double) width), (int) (-offset2
						.getY() + (double) height), 0);
				shapes[1] = (Shape) createShape((int) (-offset2
						.getX() + (double) width), (int) (-offset2
						.getY() + (double) height), 1);
				GDIPlusPolygon[0] = computePoints((int) (-offset2
						.getX() + (double) width), (int) (-offset2
						.getY() + (double) height), 0, 0);
				GDIPlusPolygon[1] = computePoints((int) (-offset2
						.getX() + (double) width), (int) (-offset2
						.getY() + (double) height), -5898240, 100);
				break;

			case 2:
				shapes[0] = (Shape) createShape((int) (-offset2
						.getX() + (double) width), (int) (-offset2
						.getY() + (double) height), 0);
				shapes[1] = (Shape) createShape((int) (-offset2
						.getX() + (double) width), (int) (-offset2
						.getY() + (double) height), 1);
				GDIPlusPolygon[0] = computePoints((int) (-offset2
						.getX() + (double) width), (int) (-offset2
						.getY() + (double) height), -5898240, 0);
				GDIPlusPolygon[1] = computePoints((int) (-offset2
						.getX() + (double) width), (int) (-offset2
						.getY() + (double) height), 0, 100);
				break;

			default:
				shapes[0] = (Shape) createShape((int) (-offset2
						.getX() + (double) width), (int) (-offset2
						.getY() + (double) height), 2);
				shapes[1] = (Shape) createShape((int) (-offset2
						.getX() + (double) width), (int) (-offset2
						.getY() + (double) height), 3);
				GDIPlusPolygon[0] = computePoints((int) (-offset2
						.getX() + (double) width), (int) (-offset2
						.getY() + (double) height), 0, 0);
				GDIPlusPolygon[1] = computePoints((int) (-offset2
						.getX() + (double) width), (int) (-offset2
						.getY() + (double) height), -5898240, 0);
				break;
			}
			break;

		case 6: // four triangles meeting in the center
			shapes = new Shape[4];
			GDIPlusPolygon = new Point[4][];
			shapes[0] = createShape((int) (-offset2.getX() + (double) width),
					(int) (-offset2.getY() + (double) height), 4);
			shapes[1] = createShape((int) (-offset2.getX() + (double) width),
					(int) (-offset2.getY() + (double) height), 5);
			shapes[2] = createShape((int) (-offset2.getX() + (double) width),
					(int) (-offset2.getY() + (double) height), 6);
			shapes[3] = createShape((int) (-offset2.getX() + (double) width),
					(int) (-offset2.getY() + (double) height), 7);
			// Only the value 100 is tested, and it swaps start and end for the shared axes; top
			// and bottom reuse axis 0, and left and right reuse axis 1.
			if (gradientPercent == 100) {
				GDIPlusPolygon[0] = computePoints((int) (-offset2
						.getX() + (double) width), (int) (-offset2
						.getY() + (double) height), 0, -50);
				GDIPlusPolygon[1] = computePoints((int) (-offset2
						.getX() + (double) width), (int) (-offset2
						.getY() + (double) height), -5898240, 50);
			} else {
				GDIPlusPolygon[0] = computePoints((int) (-offset2
						.getX() + (double) width), (int) (-offset2
						.getY() + (double) height), 0, 50);
				GDIPlusPolygon[1] = computePoints((int) (-offset2
						.getX() + (double) width), (int) (-offset2
						.getY() + (double) height), -5898240, -50);
			}
			GDIPlusPolygon[2] = GDIPlusPolygon[0];
			GDIPlusPolygon[3] = GDIPlusPolygon[1];
			break;

		default: // single linear gradient over the whole area
			shapes = new Shape[1];
			GDIPlusPolygon = new Point[1][];
			shapes[0] = new Rectangle2D.Float((float) -offset2.getX(),
					(float) -offset2.getY(), (float) -offset2.getX() + width,
					(float) -offset2.getY() + height);

			GDIPlusPolygon[0] = computePoints((int) (-offset2.getX() + (double) width),
					(int) (-offset2.getY() + (double) height), gradientType,
					gradientPercent);
			break;
		}

		// Only the first and last colours are used, so middle entries in the channel arrays have
		// no effect.
		int cInit = 0;
		int cFinal = colors.length - 1;

		for (int h = 0; h < shapes.length; h++) {
			// Cyclic paint repeats the colour ramp back and forth beyond the two axis points,
			// instead of holding the end colours.
			g2.setPaint(new GradientPaint(GDIPlusPolygon[h][0].x,
					GDIPlusPolygon[h][0].y, colors[cInit],
					GDIPlusPolygon[h][1].x, GDIPlusPolygon[h][1].y,
					colors[cFinal], true));
			g2.setClip(shapes[h]);
			g2.fill(theClip);
		}

	}

	/**
	 * Returns one of eight triangles in a width x height box. Types 0 and 1 split it along the
	 * anti-diagonal, 2 and 3 along the main diagonal, and 4 to 7 meet at the integer centre; width
	 * 101 and height 51 put that centre at (50, 25).
	 */
	private Polygon createShape(int width, int height, int type) {
		Polygon shapePoly;
		switch (type) {
		case 0:
			int xPoints[] = { 0, width, 0 };
			int yPoints[] = { 0, 0, height };
			shapePoly = new Polygon(xPoints, yPoints, 3);
			return shapePoly;

		case 1:
			int xPoints2[] = { width, width, 0 };
			int yPoints2[] = { 0, height, height };
			shapePoly = new Polygon(xPoints2, yPoints2, 3);
			return shapePoly;

		case 2:
			int xPoints3[] = { 0, width, width };
			int yPoints3[] = { 0, 0, height };
			shapePoly = new Polygon(xPoints3, yPoints3, 3);
			return shapePoly;

		case 3:
			int xPoints4[] = { 0, width, 0 };
			int yPoints4[] = { 0, height, height };
			shapePoly = new Polygon(xPoints4, yPoints4, 3);
			return shapePoly;

		case 4:
			int xPoints6[] = { 0, width, width / 2 };
			int yPoints6[] = { 0, 0, height / 2 };
			shapePoly = new Polygon(xPoints6, yPoints6, 3);
			return shapePoly;

		case 5:
			int xPoints7[] = { 0, width / 2, 0 };
			int yPoints7[] = { 0, height / 2, height };
			shapePoly = new Polygon(xPoints7, yPoints7, 3);
			return shapePoly;

		case 6:
			int xPoints5[] = { width / 2, width, 0 };
			int yPoints5[] = { height / 2, height, height };
			shapePoly = new Polygon(xPoints5, yPoints5, 3);
			return shapePoly;

		default:
			int xPoints8[] = { width, width, width / 2 };
			int yPoints8[] = { 0, height, height / 2 };
			shapePoly = new Polygon(xPoints8, yPoints8, 3);
			return shapePoly;
		}
	}

	private Point[] computePoints(int width, int height, int type, int progress) {
		Point[] points = new Point[2];
		int variant = 0;
		int access = 1;
		// a non-positive percentage swaps the start and end points
		if (progress <= 0) {
			variant = 1;
			access = 0;
			progress += 100;

		}
		// -100 or above 100: the gradient covers the whole area
		int numPoints = progress == 0 ? 1 : 100 / progress;
		if (numPoints == 0)
			numPoints = 1;
		switch (type) {
		case -8847360:
			// These types build a diagonal pair ending at a corner and then replace it with its
			// perpendicular.
			points[variant] = new Point(width - width / numPoints, height
					/ numPoints);
			points[access] = new Point(width, 0);
			return perpendicularPoints(points);

		case -5898240:
			// This type gives a horizontal axis ending at the right edge; width 200 with numPoints
			// 2 runs from (100, 0) to (200, 0).
			points[variant] = new Point(width - width / numPoints, 0);
			points[access] = new Point(width, 0);
			return points;

		case -2949120:
			points[variant] = new Point(width - width / numPoints, height
					- height / numPoints);
			points[access] = new Point(width, height);
			return perpendicularPoints(points);
		}
		// Any other type gives a vertical axis from the top-left corner; height 100 with progress
		// 50 ends at (0, 50).
		points[variant] = new Point(0, 0);
		points[access] = new Point(0, height / numPoints);
		return points;
	}

	/**
	 * Like buildChannelsFromRange, but slot 253 of each channel holds the border component.
	 */
	private static byte[][] makeChannels(int ired, int ig, int ib, int fred,
			int fg, int fb, int bred, int bg, int bb) {
		byte rgb[][] = new byte[3][];
		rgb[0] = buildTintRamp(ired, fred, bred);
		rgb[1] = buildTintRamp(ig, fg, bg);
		rgb[2] = buildTintRamp(ib, fb, bb);
		return rgb;
	}

	private static Point[] perpendicularPoints(Point p[]) {
		// given two points on a line, this method computes two points
		// describing a line perpendicular to it

		double x1 = p[0].getX();
		double x2 = p[1].getX();
		double y1 = p[0].getY();
		double y2 = p[1].getY();
		double ydist = y1 - y2;

		// get the slope of the original line, then solve
		// for the perpendicular line
		double slope = (y1 - y2) / (x1 - x2);
		double perpSlope = -1.0D / slope;

		// now solve for the y-intercept of the perpendicular through (x1, y2)
		double perpYIntercept = y2 - perpSlope * x1;

		// now set a point on the y-intercept line and solve
		double perpPointY = y1;
		double perpPointX = (perpPointY - perpYIntercept) / perpSlope;

		// make two points to describe the line and its perpendicular
		Line2D.Double line2 = new Line2D.Double(x1, y1, x2, y2);
		Line2D.Double perpLine2 = new Line2D.Double(x1, y2, perpPointX,
				perpPointY);

		// now solve for the intersection of these two lines
		Point2D.Double intersection = new Point2D.Double();
		intersection = findIntersection(line2, perpLine2);

		// get the intersection of the two lines
		double ix = intersection.getX();
		double iy = intersection.getY();

		// now we must translate this point so that we know
		// which point corresponds with which color
		double xchange = ix - x1;
		// Continuing the example, the segments meet at (75, 25), which moves to (100, 75), so the
		// result is (50, 0) and (100, 75).
		intersection.setLocation(ix + xchange, iy + ydist);

		// place the start point followed by the translated intersection
		// into an array
		Point p2[] = new Point[2];
		p2[0] = new Point((int) x1, (int) y2);
		p2[1] = new Point((int) intersection.getX(),
				(int) intersection.getY());
		return p2;
	}

	/**
	 * Returns null when the segments do not cross, when both are vertical, or when their slopes
	 * are equal. If exactly one segment is vertical, its x is put into the other line's equation;
	 * otherwise the two slope-intercept forms are solved, which gives (75, 25) for y = -x + 100
	 * and y = x - 50.
	 */
	private static Point2D.Double findIntersection(Line2D l0, Line2D l1) {
		// Relatively easy algorithm for finding two line
		// segments' intersection.
		Point2D.Double answer;
		double m0btm, m0, m1btm, m1;
		if (!l0.intersectsLine(l1))
			return null;
		double x0a = l0.getX1();
		double x0b = l0.getX2();
		double x1a = l1.getX1();
		double x1b = l1.getX2();
		double y0a = l0.getY1();
		double y0b = l0.getY2();
		double y1a = l1.getY1();
		double y1b = l1.getY2();
		if ((x0a == x0b) && (x1a == x1b))
			return null;
		if (x0a == x0b) {
			double x = x0a;
			m1btm = x1b - x1a;
			m1 = (y1b - y1a) / m1btm;
			double y = (m1 * x) + (y1a - (m1 * x1a));
			answer = new Point2D.Double(x, y);
			return answer;
		}
		if (x1a == x1b) {
			double x = x1a;
			m0btm = x0b - x0a;
			m0 = (y0b - y0a) / m0btm;
			double y = (m0 * x) + (y0a - (m0 * x0a));
			answer = new Point2D.Double(x, y);
			return answer;
		}
		m0btm = x0b - x0a;
		m1btm = x1b - x1a;
		m0 = (y0b - y0a) / m0btm;
		m1 = (y1b - y1a) / m1btm;
		if (m0 == m1)
			return null;
		double b0 = y0a - (m0 * x0a);
		double b1 = y1a - (m1 * x1a);
		double x = (b0 - b1) / (m1 - m0);
		double y = (m0 * x) + b0;
		answer = new Point2D.Double(x, y);
		return answer;
	}

	/**
	 * Slots 0..252 interpolate over 253 steps, slot 253 takes the border component, slot 254 is
	 * zero and slot 255 is the end value; start 0 and end 253 give ramp[i] = i. Only the low 8
	 * bits of each value are kept.
	 */
	private static byte[] buildTintRamp(int ired, int end, int bred) {
		int delta = end - ired;
		byte ramp[] = new byte[256];
		for (int i = 0; i < 253; i++) {
			ramp[i] = (byte) (0xff & (ired + ((i * delta) / 253)));
		}
		ramp[255] = (byte) (0xff & end);
		if (ired > end) {
			int temp = ired;
			ired = end;
			end = temp;
		}
		ramp[254] = 0;
		ramp[253] = (byte) (0xff & bred);
		return ramp;
	}

	/**
	 * Builds one 256-entry ramp per channel for renderGif when there is no border.
	 */
	private static byte[][] buildChannelsFromRange(int startRed,
			int startGreen, int startBlue, int endRed, int endGreen,
			int endBlue) {
		byte rgb[][] = new byte[3][];
		rgb[0] = buildRamp(startRed, endRed);
		rgb[1] = buildRamp(startGreen, endGreen);
		rgb[2] = buildRamp(startBlue, endBlue);
		return rgb;
	}

	/**
	 * Slots 0..253 interpolate over 254 steps, slot 254 is zero (it becomes the transparent
	 * palette slot) and slot 255 is the end value; start 0 and end 254 give ramp[i] = i below 254.
	 */
	private static byte[] buildRamp(int start, int end) {
		int delta = end - start;
		byte ramp[] = new byte[256];
		for (int i = 0; i < 254; i++) {
			ramp[i] = (byte) (0xff & (start + ((i * delta) / 254)));
		}
		ramp[255] = (byte) (0xff & end);
		if (start > end) {
			int temp = start;
			start = end;
			end = temp;
		}
		ramp[254] = 0;
		return ramp;
	}

	/**
	 * Returns the PNG bytes with the first bKGD chunk before IDAT removed. Data whose signature is
	 * not at offset 1 is first copied from one byte before the signature, and if no signature is
	 * found the bytes are walked unchanged from offset 8. Stripping stops at a malformed chunk
	 * length, at IDAT or at the end of the data.
	 */
	private static final byte[] stripBackgroundChunk(byte[] image) {
		int offset = 1;
		int length = image.length;
		int chunkOffset;
		// look for the "PNG" signature and drop any leading bytes
		if ((length > offset + 2) && (image[offset] == 80)
				&& (image[offset + 1] == 78) && (image[offset + 2] == 71))
			chunkOffset = 8;
		else {
			boolean hasBackground = false;
			while (!hasBackground && (offset + 3 < length)) {
				offset++;
				if ((image[offset] == 80) && (image[offset + 1] == 78)
						&& (image[offset + 2] == 71)) {
					hasBackground = true;
					// After trimming, the signature found at offset sits at index 1, which matches
					// the fast path above.
					length -= offset - 1;
					byte[] newImage = new byte[length];
					System.arraycopy(image, offset - 1, newImage, 0, length);
					image = newImage;
				}
			}
			chunkOffset = 8;
		}
		for (; chunkOffset >= 0 && chunkOffset + 8 <= length; chunkOffset += 12
				+ ((image[chunkOffset] << 24) | ((image[chunkOffset + 1] & 0xff) << 16)
						| ((image[chunkOffset + 2] & 0xff) << 8) | (image[chunkOffset + 3] & 0xff))) {
			// A chunk's length field does not count its 4-byte length, 4-byte type and 4-byte CRC,
			// hence the 12; a data length of 13 moves the scan on by 25.
			int chunkLength = 12 + ((image[chunkOffset] << 24)
					| ((image[chunkOffset + 1] & 0xff) << 16)
					| ((image[chunkOffset + 2] & 0xff) << 8) | (image[chunkOffset + 3] & 0xff));
			// Stops on a negative length or one that runs past the data, so the copies below stay
			// in bounds.
			if (chunkLength < 12 || chunkLength > length - chunkOffset)
				break;
			// remove a "bKGD" chunk
			if ((image[chunkOffset + 4] == 98) && (image[chunkOffset + 5] == 75)
					&& (image[chunkOffset + 6] == 71) && (image[chunkOffset + 7] == 68)) {
				byte[] newImage = new byte[length - chunkLength];
				System.arraycopy(image, 0, newImage, 0, chunkOffset);
				System.arraycopy(image, chunkOffset + chunkLength, newImage,
						chunkOffset, length - chunkOffset - chunkLength);
				return newImage;
			}
			// stop at the first "IDAT" chunk
			if ((image[chunkOffset + 4] == 73) && (image[chunkOffset + 5] == 68)
					&& (image[chunkOffset + 6] == 65) && (image[chunkOffset + 7] == 84))
				break;
		}
		return image;
	}

	SlideElement createRenderable() {
		SlideElement renderable;
		// Areas of 1000 pixels or more become JPEG and smaller ones a palette image; 40 x 25 is
		// exactly 1000 and goes to JPEG, while 30 x 30 goes to the palette path. Both paths place
		// the image origin at (-1, -1).
		if (width * height >= 1000) {
			Canvas c = new Canvas();
			ImageBounds rendered = renderJpeg(0, 0, width, height, 0, getContext().getJpegQuality(), c);
			renderable = new EmbeddedImage(rendered);
		} else {
			java.awt.Shape shape = new java.awt.Rectangle(width, height);
			Canvas c = new Canvas();
			ImageBounds rendered = renderGif(0, 0, width, height, shape, 0, null, c);
			renderable = new ClipSlide(rendered);
		}
		return renderable;
	}

	/**
	 * The frame state is ignored; a fill's output does not change per frame.
	 */
	@Override
	public final void applyItem(Track type, FrameState frame) {
		return;
	}

	/**
	 * Returns null if the presentation lookup throws, including when presentation is null, or
	 * finds nothing. Otherwise it takes image height and width from the target's duration and
	 * start time and then positions the view with computeAnimation. The bounds height is passed
	 * before the width.
	 */
	public final SlideTarget createView(int left, int top, int viewWidth, int viewHeight) {
		setSize(viewWidth, viewHeight);
		try {
			this.handle = presentation.getFont(this.slideIndex, this.slideName);
		} catch (Exception e) {
			this.handle = null;
		}

		if (this.handle != null) {
			Element2 base = this.handle.getTarget();

			this.imageHeight = base.getDuration();
			this.imageWidth = base.getStartTime();

			// Must follow setSize so that size reflects the requested view dimensions.
			updateSize();

			float x0 = 0;
			float y0 = 0;
			float x = 0;
			float y = 0;
			if (this.bounds != null) {
				y = (float) this.bounds.getHeight();
				x = (float) this.bounds.getWidth();
			}

			ShapeStyle renderState = SlideWriter.computeAnimation(this.presentation
					.findSlide(this.slideIndex, this.slideName), left, top, viewWidth,
					viewHeight, x0, y0, y, x, 0.0d);

			SlideShape renderResult = new SlideShape(this.handle, renderState);

			return renderResult;
		}

		return null;

	}

	@Override
	public final void refresh() {
		// The presentation path applies only when a presentation is set and this is not a
		// GifShapeRenderer, ShadedFillElement or GradientFillElement; every other case renders an
		// image and shares it through the shape cache.
		if (this.presentation != null
				&& !((this instanceof GifShapeRenderer)
						|| (this instanceof ShadedFillElement) || (this instanceof GradientFillElement))) {

			try {
				this.handle = presentation.getFont(this.slideIndex, this.slideName);
			} catch (Exception e) {
				this.handle = null;
			}

			if (this.handle != null) {
				Element2 tb = this.handle.getTarget();

				this.imageHeight = tb.getDuration();
				this.imageWidth = tb.getStartTime();

				// Only SlideElement and AnimationSequence targets update offset2; any other target
				// leaves the previous origin in place.
				if (tb instanceof SlideElement) {
					SlideElement r = (SlideElement) tb;
					Point2D c = r.getOrigin();

					this.offset2 = c;
				} else if (tb instanceof AnimationSequence) {
					AnimationSequence s = (AnimationSequence) tb;

					this.antialiased = true;
					Point2D c = s.getOrigin();

					this.offset2 = c;
				}

				updateSize();

				float x0 = 0;
				float y0 = 0;
				float x = 0;
				float y = 0;
				if (this.bounds != null) {
					y = (float) this.bounds.getHeight();
					x = (float) this.bounds.getWidth();
					ShapeStyle s = SlideWriter.computeAnimation(this.presentation
							.findSlide(this.slideIndex, this.slideName), 0, 0,
							this.width, this.height, x0, y0, y, x, 0.0d);

					this.bounds = s.getClip();
				}
			}
		} else {
			if (this instanceof ShadedFillElement) {
				this.updateSize();
			}

			// Rendering happens before offset2 is updated, so a palette render uses the previous
			// offset2, while a JPEG render resets it to the origin itself.
			SlideElement r = createRenderable();
			this.handle = getContext().getShapeCache().getOrCreate(r);

			Point2D c = this.handle.getTarget().getOrigin();
			this.offset2 = c;
		}
	}

	@Override
	public final boolean sameAs(TrackBase t) {
		// Identity comparison matches hashCode, which is also identity-based.
		return t == this;
	}

	@Override
	public final int hashCode() {
		return identityHash();
	}

	public final void setSize(double width, double height) {
		// Rounds up, so 10.2 becomes 11 and 10.0 stays 10.
		this.width = (int) Math.ceil(width);
		this.height = (int) Math.ceil(height);
	}

	public void updateSize() {
		// A new object is created each time, so dimensions returned earlier by getSize keep their
		// old values.
		this.size = new MutableDimension(this.width, this.height);
	}

	/** Writes this fill to the slot as SlideWriter.writeShape writes a FillPaint. */
	final void writeTo(SlideWriter writer, int slot) {
		// updateSize runs first, so d is null only if a subclass override of updateSize leaves
		// size unset, and the sized form is written otherwise; a 10 x 20 fill writes offsets 0, 0
		// and size 10, 20.
		updateSize();
		Dimension2D d = getSize();
		if (d != null)
			writer.writeOp46(slot, getIndex(), 0, 0, (int) Math.round(d.getWidth()), (int) Math.round(d.getHeight()));
		else
			writer.writeOp40(slot, getIndex());
	}

	public final boolean isAntialiased() {
		return this.antialiased;
	}

	public final Dimension2D getSize() {
		return this.size;
	}
}// end of class FillPaintElement
