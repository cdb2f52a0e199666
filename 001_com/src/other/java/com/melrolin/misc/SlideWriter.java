package com.melrolin.misc;

import com.melrolin.ImpImage;
import com.melrolin.animation.AnimationState;
import com.melrolin.common.PictReader;
import com.melrolin.poja.AnimatedElement;
import com.melrolin.poja.ApplicationBase;
import com.melrolin.poja.ConversionException;
import com.melrolin.poja.Picture;
import com.melrolin.poja.generalelmts.anim.TimedAnimation;
import com.melrolin.poja.shape.AbstractFrameShape;
import com.melrolin.poja.shape.ShapeElement;
import com.melrolin.poja.testing.EMFImageTracker;
import com.melrolin.poja.testing.JPEGImageTracker;
import com.melrolin.poja.testing.PICTImageTracker;
import com.melrolin.poja.testing.PNGImageTracker;
import com.melrolin.poja.testing.WMFImageTracker;
import com.melrolin.slides.ActionGroup;
import com.melrolin.slides.AnimatedGifGraphic;
import com.melrolin.slides.AnimationInfo;
import com.melrolin.slides.AnimationTrack;
import com.melrolin.slides.CropInsets;
import com.melrolin.slides.EntryTrack;
import com.melrolin.slides.FillPaintElement;
import com.melrolin.slides.FilledRectElement;
import com.melrolin.slides.FlashGraphic;
import com.melrolin.slides.FlushCommand;
import com.melrolin.slides.FontElement;
import com.melrolin.slides.GifGraphic;
import com.melrolin.slides.GradientFill;
import com.melrolin.slides.Graphic;
import com.melrolin.slides.GraphicStore;
import com.melrolin.slides.LinkEncoder;
import com.melrolin.slides.OutlineGraphic;
import com.melrolin.slides.PatternFill;
import com.melrolin.slides.PictureData;
import com.melrolin.slides.PictureFill;
import com.melrolin.slides.PlacedElement;
import com.melrolin.slides.RichTextSource;
import com.melrolin.slides.SequenceTrack;
import com.melrolin.slides.ShapeGeometry;
import com.melrolin.slides.ShapeGraphic;
import com.melrolin.slides.SimpleTrack;
import com.melrolin.slides.SlideBuilder;
import com.melrolin.slides.SlideEffect;
import com.melrolin.slides.SlideElement;
import com.melrolin.slides.SlideUpdater;
import com.melrolin.slides.TextureFill;
import com.melrolin.slides.TransparentImage;
import com.melrolin.text.DocumentNavigator;
import com.melrolin.text.ElementStrings;
import com.melrolin.text.ImageTextBase;
import com.melrolin.text.TextNavigator;
import com.melrolin.text.TextSpan;
import com.melrolin.ui.ErrorListener;
import com.melrolin.util.FractionUtil;
import com.melrolin.util.ImageUtil;
import com.melrolin.util.Invocable;
import com.melrolin.util.graphics.ContrastOp;
import com.melrolin.util.graphics.CropOp;
import com.melrolin.util.graphics.ErrorDiffusionOp;
import com.melrolin.util.graphics.ThresholdOp;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.color.ColorSpace;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorConvertOp;
import java.awt.image.IndexColorModel;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Writes the records and the per-frame command stream of a slide show movie.
 */
public class SlideWriter extends RecordWriter 
{
	private static final Logger LOG = Logger.getLogger(
		SlideWriter.class);

	static ImpImage impImage = ImpImage.createImpImage();

	private boolean reencodeImages = true;

	private boolean alwaysResetPriority = true;

	private boolean resetPriorityWhenNeeded = true;

	private boolean defaultForegroundLinks = true;

	private float jpegQuality = 0.7F;

	private boolean fractionalMetricsOn = true;

	private boolean bicubic = false;

	/** Limits the area of JPEG encoded images */
	private boolean renderQuality = false;

	/** Highest repeat count of the flash movies on the current slide */
	private Float maxFlashRepeat = null;

	private GraphicStore graphicStore = new GraphicStore(this);

	private SlideUpdater updater = new SlideUpdater(this);

	private boolean firstSetup = true;

	private int slideIndex = 0;

	private int slideCount = 0;

	private int interactionCount = 0;

	private int width = 720;

	private int height = 540;

	private int slideDuration = 0;

	private Hashtable soundIds = new Hashtable();

	private boolean[] foregroundSlides = null;

	private Hashtable namedGraphics = new Hashtable();

	private SlideBuilder mainBuilder = new SlideBuilder(this);

	private SlideBuilder currentBuilder = mainBuilder;

	private Map backgroundBuilders = null;

	private Set hiddenSlides = null;

	private boolean keepOpen = true;

	private int pendingDelay = 0;

	/** Width scaling factor */
	private double scaleX = 1.0;
	/** Height scaling factor */
	private double scaleY = 1.0;
	/** Width scaling factor for images */
	private double imageScaleX = 1.0;
	/** Height scaling factor for images */
	private double imageScaleY = 1.0;

	private int referenceWidth = -1;

	private int referenceHeight = -1;

	private int imageReferenceWidth = -1;

	private int imageReferenceHeight = -1;

	private boolean rasterize = false;

	private ErrorListener errorListener;

	private Hashtable linkForeground = null;

	WMFImageTracker wmfTracker = null;

	EMFImageTracker emfTracker = null;

	PNGImageTracker pngTracker = null;

	PICTImageTracker pictTracker = null;

	JPEGImageTracker jpegTracker = null;

	static {
		FillPaintElement.impImage = impImage;
		ShapeElement.impImage = impImage;
		ImageTextBase.impImage = impImage;
	}

	public SlideWriter(int width, int height, int frameRate, 
		int slideCount, int qualityPercent, boolean reencodeImages, boolean alwaysResetPriority,
		boolean resetPriorityWhenNeeded, Object linkOptions, boolean keepOpen,
		boolean fractionalMetricsOn, boolean bicubic, ErrorListener errorListener)
	{
		this.width = width;
		this.height = height;
		setFrameSize(scaleWidth(width), scaleHeight(height));
		this.frameRate = frameRate;
		this.slideCount = slideCount;
		jpegQuality = qualityPercent * 0.01F;
		this.reencodeImages = reencodeImages;
		this.alwaysResetPriority = alwaysResetPriority;
		this.resetPriorityWhenNeeded = resetPriorityWhenNeeded;
		this.keepOpen = keepOpen;
		this.errorListener = errorListener;
		foregroundSlides = new boolean[slideCount];
		this.fractionalMetricsOn = fractionalMetricsOn;
		this.bicubic = bicubic;

		if (linkOptions instanceof Hashtable)
		{
			linkForeground = (Hashtable) linkOptions;
		}
		else if (linkOptions instanceof Boolean)
		{
			defaultForegroundLinks = (Boolean) linkOptions;
		}
	}

	public final SlideUpdater getUpdater()
	{
		return updater;
	}

	public final GraphicStore getAbs()
	{
		return graphicStore;
	}

	public final int getCreateGraphics()
	{
		return width;
	}

	public final int getCreateImpImage()
	{
		return height;
	}

	public final int getFrameRate()
	{
		return frameRate;
	}

	public final boolean isStrokeControl()
	{
		return resetPriorityWhenNeeded;
	}

	public final boolean write(
		OutputStream out, 
		boolean allRecords, 
		String audioPath)
	{
		audioFile = audioPath;

		finishSlide();

		if (keepOpen)
			setRepeat(1);

		if (allRecords)
			markAllRecords();

		closeSlides(false);

		endRecord();

		return writeTo(out, false);
	}

	public final void addMovie(String path, int recordId, int movieWidth, int movieHeight)
	{
		String name = path;

		int separator = name.lastIndexOf(File.separatorChar);

		if (separator >= 0)
			name = name.substring(separator + 1);

		if (name.endsWith(".avi"))
			name = name.substring(0, name.lastIndexOf(".avi"));

		beginRecord(recordId);
		reserve(12);
		startData(0);
		writeInt(movieWidth);
		writeInt(movieHeight);
		writeByte(15);
		writeByte(1);
		writeInt(0);
		writeInt(0);
		writeInt(0);
		reserve(1);
		writeByte(name.length());
		writeString(name);

		endRecord();
	}

	@Override
	public final int importData(
		InputStream is, 
		int recordId, 
		int length,
		int flags)
		throws IOException
	{
		return super.importData(is, recordId, length, flags);
	}

	public final int importPicture(
		InputStream is, 
		int recordId, 
		int length)
		throws IOException
	{
		beginRecord(recordId);
		reserve(12);
		skip(12);

		do
		{
			int available = is.available();

			if (available > length)
				available = length;

			if (available == 0)
				available = 1;

			reserve(available);

			int bytesRead = is.read(buffers[0], position, available);

			if (bytesRead < 0)
			{
				length = 0;
			}
			else
			{
				length -= bytesRead;
				position += bytesRead;
			}
		}
		while (length > 0);

		// Make the data end on an aligned position
		int padding = alignedPosition() - currentPosition();

		if (padding != 0)
			pad(padding);

		startData(4);
		writeByte(2);
		writeByte(1);
		writeInt(0);
		writeInt(0);
		writeInt(0);

		Image image = decodeImage(recordId);
		int imageWidth = image.getWidth(null);
		int imageHeight = image.getHeight(null);

		reopenRecord(recordId);
		startData(0);
		writeInt(imageWidth);
		writeInt(imageHeight);

		endRecord();

		return recordId;
	}

	public final int addFill(int fillWidth, int fillHeight, int fillType, int recordId, 
		boolean transparent, int fillColor, int fillForeground,
		Polygon p)
	{
		beginRecord(recordId);
		reserve(12);
		startData(0);
		writeInt(fillWidth);
		writeInt(fillHeight);
		writeByte(fillType);
		writeByte(transparent ? 1 : 0);
		writeInt(fillColor);
		writeInt(fillForeground);
		writeInt(0);

		if (p != null)
		{
			int nPoints = p.npoints;

			for (int u = 0; u < nPoints; u++)
			{
				putSigned(p.xpoints[u]);
				putSigned(p.ypoints[u]);
			}
		}

		endRecord();

		return recordId;
	}

	public final int addPatternFill(int fillWidth, int fillHeight, int recordId, 
		Polygon p, int pattern0, int pattern1, int pattern2, int pattern3,
		boolean filled, boolean transparent)
	{
		beginRecord(recordId);
		reserve(18);
		startData(0);
		writeInt(fillWidth + 1);
		writeInt(fillHeight + 1);
		writeByte(14);
		writeByte(0);
		writeInt(0);
		writeInt(0);
		writeInt(0);
		writeByte(pattern0);
		writeByte(pattern1);
		writeByte(pattern2);
		writeByte(pattern3);
		writeByte(filled ? 0 : 1);
		writeByte(transparent ? 1 : 0);

		if (p != null) 
		{
			int nPoints = p.npoints;

			for (int u = 0; u < nPoints; u++)
			{
				putSigned(p.xpoints[u]);
				putSigned(p.ypoints[u]);
			}
		}

		endRecord();

		return recordId;
	}

	public final void endFrame()
	{
		putByte(27);

		frameCount++;
	}

	public final void waitMillis(int millis, boolean atLeastOneFrame)
	{
		int frames = millisToFrames(millis);
		if (atLeastOneFrame)
			frames = Math.max(frames, 1);

		waitFrames(frames);
	}

	public final void delay(int millis)
	{
		waitMillis(millis, false);
	}

	public final void waitFrames(int frames)
	{
		if (pendingDelay != 0)
		{
			frames += Math.max(0, millisToFrames(pendingDelay) - 1);
			pendingDelay = 0;
		}

		if (frames > 1)
		{
			putByte(13);
			putNumber(frames);
			frameCount += frames;
		}
		else if (frames == 1)
		{
			putByte(17);
			frameCount++;
		}
	}

	public final void repeat(int repeats)
	{
		putByte(2);
		putNumber(repeats);
	}

	public final void linkLayers(int layer, int target)
	{
		putByte(41);
		putNumber(layer);
		putNumber(target);
	}

	private void transition(int effect, int frames)
	{
		putByte(19);
		putByte(effect);
		putNumber(frames);
	}

	public final void vectorTransition(int effect, int frames)
	{
		putByte(25);
		putByte(effect);
		putNumber(frames);
	}

	public final void setLayerParams(int layer, int value1, int value2)
	{
		putByte(37);
		putNumber(layer);
		putNumber(value1);
		putNumber(value2);
	}

	public final void setLayerExtras(int layer, int value1, int value2)
	{
		putByte(38);
		putNumber(layer);
		putNumber(value1);
		putNumber(value2);
	}

	public final void showGraphic(int layer, int recordId)
	{
		putByte(9);
		putByte(layer);
		putNumber(recordId - 7);
	}

	public final void setMode(int mode)
	{
		putByte(20);
		putByte(mode);
	}

	public final void attachGraphic(int layer, int recordId)
	{
		putByte(42);
		putNumber(layer);
		putNumber(recordId - 7);
	}

	public final void attachMask(int layer, int recordId)
	{
		putByte(44);
		putNumber(layer);
		putNumber(recordId - 7);
	}

	public final void setPriority(int priority)
	{
		putByte(28);
		putByte(priority);
		putByte(255);
	}

	public final void resetPriority() 
	{
		setPriority(0);
	}

	public final int scaleWidth(int x)
	{
		return (int) Math.round(x * getScaleX());
	}

	public final int scaleHeight(int y)
	{
		return (int) Math.round(y * getScaleY());
	}

	public final double scaleWidthExact(double dx)
	{
		return dx * getScaleX();
	}

	public final double scaleHeightExact(double dy)
	{
		return dy * getScaleY();
	}

	public final int scaleImageWidth(int dx)
	{
		return (int) (dx * imageScaleX);
	}

	public final int scaleImageHeight(int dy)
	{
		return (int) (dy * imageScaleY);
	}

	public final boolean isScaled()
	{
		return getScaleX() != 1.0 || getScaleY() != 1.0;
	}

	public final double getScaleX()
	{
		return scaleX;
	}

	public final double getScaleY()
	{
		return scaleY;
	}

	public final void setReferenceSize(int referenceWidth,
		int referenceHeight)
	{
		this.referenceWidth = referenceWidth;
		this.referenceHeight = referenceHeight;
		updateScale();
		updateImageScale();
	}

	public final void setImageReferenceSize(int imageReferenceWidth, 
		int imageReferenceHeight)
	{
		this.imageReferenceWidth = imageReferenceWidth;
		this.imageReferenceHeight = imageReferenceHeight;
		updateImageScale();
	}

	private void updateImageScale()
	{
		if (imageReferenceWidth < 0 && imageReferenceHeight < 0)
		{
			imageScaleX = scaleX;
			imageScaleY = scaleY;
		}
		else
		{
			double dx = (double) imageReferenceWidth / getCreateGraphics();
			double dy = (double) imageReferenceHeight / getCreateImpImage();

			if (imageReferenceWidth < 0)
			{
				imageScaleY = dy;
				imageScaleX = dy;
			}
			else if (imageReferenceHeight < 0)
			{
				imageScaleY = dx;
				imageScaleX = dx;
			}
			else
				imageScaleX = imageScaleY = Math.min(dx, dy);
		}
	}

	private void updateScale()
	{
		if (referenceWidth < 0 && referenceHeight < 0)
		{
			scaleX = 1.0;
			scaleY = 1.0;
		}
		else
		{
			double dx = (double) referenceWidth / getCreateGraphics();
			double dy = (double) referenceHeight / getCreateImpImage();

			if (referenceWidth < 0)
			{
				scaleY = dy;
				scaleX = dy;
			}
			else if (referenceHeight < 0)
			{
				scaleY = dx;
				scaleX = dx;
			}
			else
				scaleX = scaleY = Math.min(dx, dy);
		}
	}

	/**
	 * Places a graphic record on a layer at the given position.
	 */
	public final void placeGraphic(int layer, int recordId, int x, int y)
	{
		int dx = scaleWidth(x);
		int dy = scaleHeight(y);

		putByte(7);

		putNumber(layer);

		putNumber(recordId - 7);

		putSigned(dx);
		putSigned(dy);
	}

	public final void placeGraphicCropped(
		int layer, 
		int recordId, 
		int x, 
		int y,
		int w, 
		int h, 
		int cropX, 
		int cropY, 
		int cropWidth, 
		int cropHeight)
	{
		int dx = scaleWidth(x);
		int dy = scaleHeight(y);
		int dxs = scaleWidth(w);
		int dys = scaleHeight(h);

		putByte(24);

		putNumber(layer);

		putNumber(recordId - 7);

		putSigned(dx);
		putSigned(dy);

		putNumber(dxs);
		putNumber(dys);

		putNumber(cropX);
		putNumber(cropY);
		putNumber(cropWidth);
		putNumber(cropHeight);
	}

	public final void placeGraphicWithColor(int layer, int recordId, int x, int y, int w, int h,
		int red, int green, int blue)
	{
		int dx = scaleWidth(x);
		int dy = scaleHeight(y);
		int dxs = scaleWidth(w);
		int dys = scaleHeight(h);

		putByte(23);

		putNumber(layer);

		putNumber(recordId - 7);

		putSigned(dx);
		putSigned(dy);

		putNumber(dxs);
		putNumber(dys);

		putByte(red);
		putByte(green);
		putByte(blue);
	}

	public final void endPage()
	{
		putByte(29);
	}

	public final void selectLayer(int layer)
	{
		putByte(43);
		putNumber(layer);
	}

	public final void setColor(int layer, Color color)
	{
		if (color == null)
			return;

		putByte(32);

		putNumber(layer);

		putByte(color.getRed());
		putByte(color.getGreen());
		putByte(color.getBlue());
	}

	public final void moveTo(int layer, int x, int y)
	{
		int dxs = scaleWidth(x);
		int dys = scaleHeight(y);
		putByte(33);
		putNumber(layer);
		putSigned(dxs);
		putSigned(dys);
	}

	public final void moveToPoint(int layer, Point2D p)
	{
		moveTo(layer, (int) Math.round(p.getX()),
			(int) Math.round(p.getY()));
	}

	public final void setScaleXY(int layer, int xNumerator, int xDenominator, int yNumerator, int yDenominator)
	{
		putByte(35);
		putNumber(layer);

		putNumber(xNumerator);

		putNumber(xDenominator);
		putNumber(yNumerator);
		putNumber(yDenominator);
	}

	public final void setScale(int layer, int numerator, int denominator)
	{
		putByte(36);
		putNumber(layer);

		putNumber(numerator);

		putNumber(denominator);
	}

	public final void setAlpha(int layer, int intensity) 
	{
		int alpha = Math.min(Math.max(intensity, 0), 255);
		putByte(31);
		putNumber(layer);
		putByte(alpha);
	}

	public final void setOpacity(int layer, float ratio)
	{
		setAlpha(layer, Math.round(ratio * 255.0F));
	}

	public final void rotate(int layer, int rotation)
	{
		int angle = rotation % 360;

		if (angle < 0)
			angle += 360;

		putByte(34);
		putNumber(layer);

		putSigned(angle);
	}

	public final void scale(int layer, double scaleWidth, double scaleHeight)
	{
		double absWidth = Math.abs(scaleWidth);
		double absHeight = Math.abs(scaleHeight);

		int[] lw = FractionUtil.toFraction(absWidth, 
			16383, 16383);
		int[] lh = FractionUtil.toFraction(absHeight, 
			16383, 16383);

		if (lw[0] == lh[0] &&
			lw[1] == lh[1])
		{
			setScale(layer, lw[0], lw[1]);
		}
		else
			setScaleXY(layer, lw[0], lw[1], lh[0], lh[1]);
	}

	public final void setLineStyle(int layer, int value1, int value2)
	{
		putByte(30);
		putNumber(layer);

		putNumber(value1);
		putNumber(value2);
	}

	public final void setArrows(int layer, int startArrow, int endArrow)
	{
		putByte(39);

		putNumber(layer);
		putNumber(startArrow);
		putNumber(endArrow);
	}

	public final void setFill(int layer, int fillId)
	{
		putByte(40);

		putNumber(layer);

		putNumber(fillId);
	}

	public final void setSizedFill(int layer, int fillId, int value1, int value2, int fillWidth, int fillHeight)
	{
		int w2D = scaleWidth(fillWidth);
		int h2D = scaleHeight(fillHeight);

		putByte(46);

		putNumber(layer);
		putNumber(fillId);

		putNumber(value1);
		putNumber(value2);
		putNumber(w2D);
		putNumber(h2D);
	}

	public final void applyFill(int layer, FillPaintElement fill)
	{
		if (fill.isResizable())
		{
		}

		Dimension2D size;
		if ((size = fill.getTileSize()) != null)
		{
			int wDest = (int) Math.round(size.getWidth());
			int hDest = (int) Math.round(size.getHeight());

			setSizedFill(layer, fill.getId(), 0, 0, wDest, hDest);
		}
		else
			setFill(layer, fill.getId());
	}

	public final int getSlideCount()
	{
		return countEntries();
	}

	private int clampSlide(int index, boolean wrap)
	{
		if (wrap)
		{
			if (index < 1)
				return slideCount;

			if (index > slideCount)
				return 1;
		}
		else
		{
			if (index < 1)
				return 1;

			if (index > slideCount)
				return slideCount;
		}

		return index;
	}

	private int nextVisibleSlide(int index, boolean wrap)
	{
		if (index < 1)
			index = 1;

		if (index > slideCount)
			index = slideCount;

		for (int i = index + 1; i <= slideCount; i++)
		{
			if (!isHiddenSlide(i))
				return i;
		}

		if (wrap)
		{
			for (int i = 1; i <= slideCount; i++)
			{
				if (!isHiddenSlide(i))
					return i;
			}
		}

		return index;
	}

	public final boolean isForegroundSlide(int index)
	{
		if (foregroundSlides != null && index <= foregroundSlides.length)
			return foregroundSlides[index - 1];
		else 
			return false;
	}

	public final void linkNextSlide(int layer, boolean wrap)
	{
		int index = clampSlide(slideIndex + 1, wrap);

		addLink(layer, new String(index + "-0"), isForegroundSlide(index));
	}

	public final void linkPreviousSlide(int layer, boolean wrap)
	{
		int index = clampSlide(slideIndex - 1, wrap);

		addLink(layer, new String(index + "-0"), isForegroundSlide(index));
	}

	public final void linkFirstSlide(int layer)
	{
		addLink(layer, "1-0", isForegroundSlide(1));
	}

	public final void linkLastSlide(int layer)
	{
		addLink(layer, new String(slideCount + "-0"), isForegroundSlide(slideCount));
	}

	public final void linkSlide(int layer, int index)
	{
		if (index <= slideCount)
		{
			addLink(layer, new String(index + "-0"), isForegroundSlide(index));
		}
	}

	public final void addLink(int layer, 
		String link, boolean foreground)
	{
		putByte(0);

		putNumber(layer);  

		if (foreground)
			putByte(link.length());
		else
		{
			// Background links are prefixed with '&'
			putByte(link.length() + 1);
			putByte(38);
		}

		putString(link);
	}

	public final void addDocumentLink(int layer, String link)
	{
		if (linkForeground != null)
		{
			Object foreground = linkForeground.get(link);

			if (foreground != null)
				addExternalLink(layer, link, ((Boolean) foreground).booleanValue());
			else
				addExternalLink(layer, link, defaultForegroundLinks);
		}
		else
		{
			addExternalLink(layer, link, defaultForegroundLinks);
		}
	}

	public final void addExternalLink(int layer, String link, boolean foreground)
	{
		// Backslashes in paths are written as forward slashes
		String path = link.replace('\\', '/');

		String linkToSend = LinkEncoder.encode(path) + '\u0001' + path;

		putByte(0);

		putNumber(layer);

		putNumber(linkToSend.length() + 1);

		putByte(foreground ? 94 : 58);

		putString(linkToSend);
	}

	public final void addEmbeddedLink(int layer, String link)
	{
		String path = link.replace('\\', '/');

		String linkToSend = LinkEncoder.encode(path) + '\u0001' + path;

		putByte(0);

		putNumber(layer);

		putNumber(linkToSend.length() + 1);

		putByte(47);

		putString(linkToSend);
	}

	public final void addNextSlideAction(boolean wrap)
	{
		int index = nextVisibleSlide(slideIndex, wrap);
		boolean foreground = isForegroundSlide(index);

		String link;

		if (index == slideIndex && !wrap)
		{
			if (isHiddenSlide(slideIndex))
			{
				addEmptyAction();
				return;
			}

			link = "END-1";
		}
		else
		{
			link = slideLink(index, 0);
		}

		if (!foreground)
			link = "&" + link;

		addAction(link);
	}

	public final void addOffsetAction(int offset, boolean foreground)
	{
		String link = currentSlideLink(offset);

		if (!foreground)
			link = "&" + link;

		addAction(link);
	}

	public final void addContextAction(int offset, boolean wrap, boolean foreground)
	{
		String link = resolveLink(offset, isKeepOpen());
		int dash = link.indexOf('-');
		boolean isForeground;

		if (dash > 0 && link.substring(dash + 1).equals("0"))
		{
			isForeground = isForegroundSlide(clampSlide(slideIndex + 1, wrap));
		}
		else
		{
			isForeground = foreground;
		}

		if (!isForeground)
			link = "&" + link;

		addAction(link);
	}

	public final void addAction(String link)
	{
		putByte(26);
		putByte(link.length());
		putString(link);
	}

	public final void addEmptyAction()
	{
		putByte(26);
		putByte(0);
	}

	public final void setRepeat(int repeat)
	{
		putByte(3);

		putNumber(repeat);
	}

	public final void addStepLabel(int index)
	{
		addNextFrameLabel(slideIndex + "-" + index);
	}

	private void addStartLabel()
	{
		addNextFrameLabel("s-" + slideIndex);
	}

	public final void addStepStartLabel(int index)
	{
		addNextFrameLabel(slideIndex + "-" + index + "S");
	}

	public final void addStepEndLabel(int index)
	{
		addNextFrameLabel(slideIndex + "-" + index + "E");
	}

	private void addNextFrameLabel(String label)
	{
		addLabel(3, label, frameCount + 1);
	}

	private void addFrameLabel(String label)
	{
		addLabel(3, label, frameCount);
	}

	private String currentSlideLink(int offset)
	{
		return slideLink(slideIndex, offset);
	}

	private static String slideLink(int index, int offset)
	{
		return index + "-" + offset;
	}

	private String resolveLink(int offset, boolean wrap)
	{
		if (offset < currentBuilder.getStepCount())
		{
			// A step within the current slide
			return currentSlideLink(offset + 1);
		}

		int index = nextVisibleSlide(slideIndex, wrap);

		if (index == slideIndex && !wrap)
		{
			if (isHiddenSlide(slideIndex))
				return null;

			return "END-1";
		}

		return new String(index + "-0");
	}

	public final void startSlideSet()
	{
		if (firstSetup)
		{
			slideIndex = 0;

			resetRecords();

			firstSetup = false;

			beginFile();

			beginRecord(allocateRecord(1, (byte) 4));

			setFormatVersion(3);

			writeMovieHeader(true, 
				scaleWidth(getCreateGraphics()), scaleHeight(getCreateImpImage()), 
				frameRate, 
				backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue());

			frameCount = 0;
			groupCount = 0;
			waitCount = 0;
			volume = 100;
			layer = 0;
		}
	}

	private boolean isHiddenSlide(int index)
	{
		return hiddenSlides != null && hiddenSlides.contains(
			new Integer(index));
	}

	private void startSlide(
		int duration, 
		int effect, 
		int effectFrames, 
		boolean vectorPaths, 
		boolean foreground)
	{
		if (slideIndex == 0)
			slideIndex++;
		else
		{
			finishSlide();
			slideIndex++;
		}

		slideDuration = duration;

		addStepLabel(0);

		if (foreground)
			endPage();

		addSlideTransition(effect, effectFrames, vectorPaths);

		addStartLabel();
	}

	private void addSlideTransition(
		int effect, 
		int frames, 
		boolean vectorPaths)
	{
		boolean usePicture = false;

		if (effect < 0)
		{
			usePicture = true;

			switch (effect)
			{
				case -1:
					break;
				default:
					effect = 53;
					break;
			}
		}

		if (frames > 0 && (effect > 0 || usePicture))
		{
			if (usePicture)
			{
				Graphic rule = createShapeGraphic(9, true);
				int pictureId;

				if (rule != null && rule.getDefinition() instanceof EntryTrack)
				{
					pictureId = ((EntryTrack) rule.getDefinition()).getPictureId();
				}
				else
				{
					pictureId = -1;
				}

				if (pictureId >= 0)
				{
					updater.flush();

					placeGraphicWithColor(1, pictureId, 0, 0, 
						getCreateGraphics(), getCreateImpImage(), 
						0, 0, 0);

					int remaining = frames - framesToMillis(1);

					if (remaining <= 0)
						remaining = frames;

					if (effect != -1)
					{
						if (vectorPaths)
							vectorTransition(effect, remaining);
						else
							transition(effect, remaining);
					}

					waitMillis(remaining, true);
					repeat(1);
				}
			}

			if (effect > 0)
			{
				if (vectorPaths)
					vectorTransition(effect, frames);
				else
					transition(effect, frames);

				pendingDelay = frames;
			}
		}
	}

	/**
	 * Writes the commands needed at the end of a slide.
	 */
	public final void finishSlide()
	{
		boolean endOfShow = !isHiddenSlide(slideIndex) && nextVisibleSlide(slideIndex, keepOpen) == slideIndex;

		updater.flush();

		try
		{
			currentBuilder.finish();
		}
		catch (Exception e)
		{
			System.out.println("ImSlideWriter.filmFinishSlide caught exception: " + e);
			e.printStackTrace(System.out);

			if (errorListener != null)
			{
				ConversionException ve = new ConversionException(
					slideIndex,
					e,
					ApplicationBase.getI18N("SLIDE_RENDER_ERROR"),
					2);

				errorListener.report(ve);
			}
		}

		if (alwaysResetPriority || (resetPriorityWhenNeeded && currentBuilder.getPriorityCount() > 0))
			resetPriority();

		maxFlashRepeat = null;

		waitMillis(slideDuration, true);

		if (slideDuration < 0 || (endOfShow && !keepOpen && interactionCount > 0))
			endFrame();

		if (endOfShow)
			addFrameLabel("END-1");
	}

	public final void reduceDuration(int millis)
	{
		if (slideDuration > 0)
		{
			int remaining = slideDuration - millis;

			slideDuration = remaining > 0 ? remaining : 0;
		}
	}

	public final void incrementContains()
	{
		interactionCount++;
	}

	public final boolean isKeepOpen()
	{
		return keepOpen;
	}

	public final boolean isFractionalMetricsOn()
	{
		return fractionalMetricsOn;
	}

	public final boolean isBicubic()
	{
		return bicubic;
	}

	public final float getAntialiasScale()
	{
		return jpegQuality;
	}

	/**
	 * Starts a new slide, or a background slide stored under the given key.
	 */
	public final void addSlide(
		boolean background, 
		boolean clip, 
		boolean viewerFocus, 
		int backgroundKey, 
		int duration, 
		int effect, 
		int effectFrames, 
		boolean vectorPaths, 
		boolean hidden, 
		boolean foreground,
		int[] rgb, 
		boolean keepOpen,
		int newBackgroundKey)
	{
		if (background)
		{
			startBackgroundSlide(newBackgroundKey);
			currentBuilder.setup(clip, 
				viewerFocus, 
				null,
				duration, 
				effect, 
				effectFrames, 
				hidden, 
				null,
				keepOpen);
		}
		else
		{
			foregroundSlides[slideIndex] = foreground;

			currentBuilder = mainBuilder;

			startSlide(duration, 
				effect, 
				effectFrames, 
				vectorPaths, 
				foreground);

			currentBuilder.setup(clip, 
				viewerFocus, 
				getBackgroundBuilder(backgroundKey),
				duration, 
				effect, 
				effectFrames, 
				hidden, 
				rgb, 
				keepOpen);
		}
	}

	private SlideElement createJpegFill(
		FilledRectElement fill, 
		boolean filled)
	{
		FlushCommand gi = new FlushCommand(fill);

		Graphic g = graphicStore.register(gi);

		AnimationState j = 
			AnimationState.ofRectangle(fill.getBounds());

		return new PlacedElement(g, j);
	}

	private SlideElement createGifFill(
		FilledRectElement fill, 
		boolean filled)
	{
		GifGraphic q = new GifGraphic(fill);

		Graphic g = graphicStore.register(q);

		AnimationState j = AnimationState.ofRectangle(
			fill.getBounds());

		return new PlacedElement(g, j);
	}

	public final void addSound(
		InputStream is, 
		int soundNumber, 
		int duration)
	{
		int id = importSound(is, soundNumber, duration);

		if (id != -1)
			currentBuilder.addSound(id);
	}

	public final void addSyncedSound(
		InputStream is,
		int soundNumber, 
		int duration, 
		boolean sync)
	{
		int id = importSound(is, soundNumber, duration);

		if (id != -1)
			currentBuilder.addSyncedSound(id, sync);
	}

	/**
	 * Imports a sound once; later calls with the same number reuse its record.
	 */
	public final int importSound(
		InputStream is, 
		int soundNumber, 
		int duration)
	{
		Object entryId = soundIds.get(new Integer(soundNumber));
		int id;

		if (entryId == null)
		{
			int recordId = allocateRecord(8, (byte) 7);

			id = recordId;

			try
			{
				id = importWav(is, recordId, duration);
			}
			catch (IOException e)
			{
				LOG.warn("Exception while importing WAV: " + e.getMessage());

				if (errorListener != null)
				{
					ConversionException ce = new ConversionException(
						slideIndex,
						e,
						ApplicationBase.getI18N("COULD_NOT_ADD_SOUND"),
						2);

					errorListener.report(ce);
				}
			}

			soundIds.put(new Integer(soundNumber), new Integer(recordId));
		}
		else
		{
			id = (Integer) entryId;
		}
		return id;
	}

	/**
	 * Adds a flash movie to the slide.
	 */
	public final SlideElement addFlash(
		String url,
		int x,
		int y,
		int flashWidth,
		int flashHeight,
		float repeat)
	{
		FlashGraphic sz = new FlashGraphic(url, flashWidth, flashHeight);
		Graphic g = graphicStore.register(sz);
		AnimationState j =
			AnimationState.ofRect(x, y, flashWidth, flashHeight);
		PlacedElement se = new PlacedElement(g, j);

		// Keep the highest repeat count of the slide
		if (maxFlashRepeat == null || repeat > maxFlashRepeat)
			maxFlashRepeat = new Float(repeat);

		return se;
	}

	public final void addElement(SlideElement element)
	{
		currentBuilder.add(element);
	}

	public final void addElementFlagged(SlideElement element, boolean flag)
	{
		currentBuilder.addWithFlag(element, flag);
	}

	public final void insertElement(SlideElement element)
	{
		currentBuilder.insert(element);
	}

	public final void insertElements(SlideElement[] elements)
	{
		if (elements != null && elements.length != 0)
		{
			for (int i = 0; i < elements.length; i++)
				insertElement(elements[i]);
			return;
		}
	}

	public final ActionGroup addActionGroup()
	{
		ActionGroup group = new ActionGroup(this);
		currentBuilder.addActionGroup(group);
		return group;
	}

	public final SlideElement addShape(
		int x, 
		int y, 
		ShapeGeometry shape, 
		boolean outlined, 
		int lineWidth,
		float[] dash,
		int dashPhase, 
		Color lineColor, 
		float lineOpacity, 
		boolean filled, 
		Color fillColor,
		FillPaintElement fill, float fillOpacity, SlideEffect in, SlideEffect out)
	{
		Graphic g = createOutlineGraphic(shape, outlined, lineWidth, dash, dashPhase, filled);

		Rectangle2D rect = shape.getBounds();

		rect.setRect(x + rect.getX(), y + rect.getY(), rect.getWidth(), rect.getHeight());

		AnimationState j =
			AnimationState.ofRectangle(rect);

		j.setLineColor(lineColor);
		j.setLineOpacity(lineOpacity);

		if (filled)
		{
			j.setFillColor(fillColor);
			j.setFillOpacity(fillOpacity);

			if (fill != null)
			{
				Rectangle2D fillBounds = rect;

				if (shape instanceof AbstractFrameShape)
					fillBounds = ((AbstractFrameShape) shape)
						.getFrameBounds();

				fill.setSize(fillBounds.getWidth() + 1.0, 
					fillBounds.getHeight() + 1.0);
				graphicStore.register(fill);

				j.setFill(fill);
			}
		}

		return new PlacedElement(g, j, in, out);
	}

	private SlideElement createFillRect(
		int x, 
		int y, 
		int w, 
		int h, 
		int fillColor, 
		int fillForeground, 
		int fillStyle, 
		int shapeType, 
		boolean fills,
		boolean filled, 
		int flags, 
		SlideEffect in, SlideEffect out)
	{
		ShapeGraphic pi = new ShapeGraphic(
			shapeType, 100, 100, filled, flags);

		Graphic g = graphicStore.register(pi);

		AnimationState j =
			AnimationState.ofRect(x, y, w, h);
		j.setFillColors(fillColor, fillForeground, 
			fillStyle);

		return new PlacedElement(g, j, in, out);
	}

	/**
	 * Instantiates and adds a filled rectangle element.
	 */
	public final SlideElement addFillRect(int x, int y, 
		int w, int h, int fillColor, int fillForeground, int fillStyle,
		boolean filled, FillPaintElement fill)
	{
		if (fill == null)
			return createFillRect(x, y, w, h, fillColor, fillForeground, fillStyle,
				9, 
				filled, 
				true,
				0,
				null, null);

		if (!(fill instanceof GradientFill) &&
			!(fill instanceof TextureFill) &&
			!(fill instanceof PatternFill) &&
			!(fill instanceof PictureFill))
		{
			return fill.createElement(x, y, w, h);
		}

		// Large fills are encoded as JPEG, small ones as GIF
		if (w * h >= 1000)
		{
			return createJpegFill(
				fill.renderToJpeg(x, y, w, h, 0, jpegQuality, this), filled);
		}

		return createGifFill(
			fill.renderToGif(x, y, w, h, 
			new Rectangle2D.Float(0.0F, 0.0F, w, h), 
			this), filled);
	}

	private SlideElement[][] layoutText(
		int engineType, 
		RichTextSource rtf,
		SlideEffect in, SlideEffect out,
		InputStream is, 
		int level)
	{
		switch (engineType)
		{
			default:
				return layoutTextLines(new DefaultTextLayoutEngine(this), rtf, in, out,
					is, level);
		}
	}

	public final void addNoteRecord(String text)
	{
		int recordId = allocateRecord(8, (byte) 8);

		beginRecord(recordId);

		reserve(15);

		startData(0);

		writeInt(200);
		writeInt(50);

		writeByte(3);
		writeByte(0);
		writeInt(0);
		writeInt(0);
		writeInt(0);

		writeByte(255);
		writeByte(255);
		writeByte(255);

		putByte(0);

		writeString(text);

		endRecord();

		addLabel(4, "N" + slideIndex, recordId - 7);
	}

	public final SlideElement[][] layoutRichText(RichTextSource rtf,
		SlideEffect in, SlideEffect out,
		InputStream is, 
		int level)
	{
		return layoutText(1, rtf, in, out, is, level);
	}

	/**
	 * Configures the text layout and returns the navigator, the alignment code
	 * and the paragraph factory.
	 */
	private Object[] configureLayout(ImageTextBase manager,
		RichTextSource rtfElement, ElementStrings strings)
	{
		manager.setScale(1.0F);
		manager.setPosition(rtfElement.getX(), rtfElement.getY());
		manager.setSize(1.0F * rtfElement.getWidth(), 1.0F * rtfElement.getHeight());
		manager.setSpacing(rtfElement.getWrapMode());
		manager.setMode(true);
		manager.setMode(1.0F * rtfElement.getMarginLeft());
		manager.setSpacing(1.0F * rtfElement.getMarginRight());
		manager.setTopMargin(1.0F * rtfElement.getMarginTop());
		manager.setOption(1.0F * rtfElement.getMarginBottom());
		manager.setOption(rtfElement.getAnchor());
		manager.setOption(rtfElement.getDirection());
		manager.setOption(rtfElement.getAutofit());
		manager.setInsets(rtfElement.getTextLeft() / 8.0F - rtfElement.getX(),
			rtfElement.getTextTop() / 8.0F - rtfElement.getY());
		manager.setOption(rtfElement.getRotation());
		manager.setMode(rtfElement.isVertical());

		int mode = 1000;

		if (rtfElement != null && rtfElement.getAnimations() != null && rtfElement.getAnimations().length > 0)
			mode = rtfElement.getAnimations()[0].getBuildLevel();

		AnimationInfo[] animations = rtfElement.getAnimations();

		TextNavigator navigator = new DocumentNavigator(strings);

		int alignment;

		switch (mode)
		{
			case 2:
				alignment = 0;
				break;
			case 3:
				alignment = 1;
				break;
			case 4:
				alignment = 2;
				break;
			case 5:
				alignment = 3;
				break;
			case 6:
				alignment = 4;
				break;
			case 1000:
				alignment = 1000;
				break;
			default:
				alignment = -1;
				break;
		}

		int buildMode = animations != null && animations.length > 0 && animations[0].getBuildLevel() != 0
			? animations[0].getBuildMode() : 0;

		TextFactory factory = new TextFactory(this, buildMode);

		return new Object[] {navigator, new Integer(alignment), factory};
	}

	private SlideElement[][] layoutTextLines( 
		TextLayoutEngine engine,
		RichTextSource rtf,
		SlideEffect in, SlideEffect out,
		InputStream is, 
		int level)
	{
		try
		{
			ElementStrings strings = rtf.getStrings(1.0F);

			ImageTextBase manager = engine.createLayout(strings);

			Object[] params = configureLayout(manager, rtf, strings);

			engine.prepare(manager, rtf);

			TextNavigator navigator = (TextNavigator) params[0];

			int alignment = (Integer) params[1];

			Invocable factory = (Invocable) params[2];

			List lines = new ArrayList();

			int[] paragraphStarts = rtf.getParagraphStarts();
			int[] levels = rtf.getParagraphLevels();

			TextSpan pending = null;

			// Group the text into one list of elements per build step
			for (int p = 0; p < paragraphStarts.length && navigator.hasNext(); p++)
			{
				TextSpan line = navigator.next();

				if (levels[p] <= alignment && p > 0)
				{
					List group = new LinkedList();

					TextNavigator paragraph =
						(TextNavigator) factory.invoke(new Object[]{pending});

					while (paragraph.hasNext())
					{
						SlideElement element = manager.createElement(paragraph.next());

						if (element != null)
							element.setEffects(in, out);

						group.add(element);
					}

					lines.add(group);

					pending = null;
				}

				pending = pending != null ? pending.append(line) : line;
			}

			if (pending != null)
			{
				List group = new LinkedList();

				TextNavigator paragraph =
					(TextNavigator) factory.invoke(new Object[]{pending});

				while (paragraph.hasNext())
				{
					SlideElement element = manager.createElement(paragraph.next());

					if (element != null)
						element.setEffects(in, out);

					group.add(element);
				}
				lines.add(group);
			}

			if (rtf.getAnimations() != null && rtf.getAnimations().length > 0
				&& (rtf.getAnimations()[0].getFlags() & 1) == 1)
			{
				Collections.reverse(lines);
			}

			SlideElement[][] elements = new SlideElement[lines.size()][];

			Iterator iterator = lines.iterator();

			for (int r = 0; iterator.hasNext() && r < elements.length; r++)
			{
				elements[r] = (SlideElement[]) ((List) iterator.next())
					.toArray(new SlideElement[0]);
			}

			return elements;
		}
		catch (Exception e)
		{
			if (errorListener != null)
			{
				ConversionException ve = new ConversionException(
					slideIndex,
					e,
					ApplicationBase.getI18N("STR_233"),
					2);
				errorListener.report(ve);
			}
			return null;
		}
	}

	/**
	 * Adds the laid out text elements to the slide together with their
	 * build animations.
	 */
	public final void animateText(RichTextSource rtf, 
		SlideElement[][] elements, 
		InputStream is, 
		int level)
	{
		try
		{
			AnimationInfo[] animations = rtf.getAnimations();
			AnimationInfo animation;
			AnimationTrack track;

			if (animations != null && animations.length > 0)
			{
				animation = animations[0];

				if (animations.length == 1 && animation instanceof AnimatedElement)
				{
					track = new SimpleTrack(this, animation);
				}
				else
				{
					track = new SequenceTrack(this, animations, animation.getDelay());
				}

				if (animation.hasSound() && is != null)
				{
					track.setSound(importSound(is, animation.getSoundId(), level));

					if (animation.isSoundLooped())
						track.loopSound();

					track.setSoundEnabled(true);
				}
			}
			else
			{
				animation = null;
				track = new SimpleTrack(this);
			}

			boolean animated = animations != null && track != null && animation != null
				&& animation.getBuildLevel() != 0;
			boolean byParts = animated && (animation.getBuildMode() == 2 || animation.getBuildMode() == 1);
			boolean grouped = animated && (animation.getFlags() & 0x4000) == 16384
				&& (rtf.isTitle() || animation.getBuildLevel() == 1 && !byParts);
			boolean firstLevel = animated && animation.getBuildLevel() == 1;
			boolean allAtOnce = animated && grouped && firstLevel && !byParts;

			int lineOffset = 0;

			for (int r = 0; r < elements.length; r++)
			{
				int nextOffset = 0;

				if (elements[r] != null)
				{
					Iterator iterator = Arrays.asList(elements[r]).iterator();
					boolean first = true;
					int position = 1;

					while (iterator.hasNext())
					{
						SlideElement element = (SlideElement) iterator.next();

						if (element != null && animated && !allAtOnce)
						{
							AnimationTrack step = track.copy();

							if (!first || byParts && firstLevel && grouped)
								step.setAutomatic(false);

							if (byParts)
							{
								if (animation instanceof TimedAnimation)
								{
									double overlap = step.getDuration()
										* ((TimedAnimation) animation).getOverlapPercent() / 100.0;
									int start = (int) Math.round(step.getStartTime() + position * overlap);

									if (firstLevel)
									{
										nextOffset = (int) Math.round(start + overlap);
										start += lineOffset;
									}

									step.setStartTime(start);
								}
								else if (animation.getBuildMode() == 1)
								{
									step.setDuration(step.getDuration() / 2);
									step.setStartTime(first ? step.getStartTime() : 0);
								}
								else if (animation.getBuildMode() == 2)
								{
									step.setDuration(step.getDuration() / 4);
									step.setStartTime(first ? step.getStartTime() : 0);
								}
							}

							currentBuilder.addTrack(step);
						}

						currentBuilder.add(element);

						first = false;
						position++;
					}

					lineOffset += nextOffset;
				}
			}
		}
		catch (Exception e)
		{
			if (errorListener != null)
			{
				ConversionException ee = new ConversionException(
					slideIndex,
					e,
					ApplicationBase.getI18N("STR_233"),
					2);
				errorListener.report(ee);
			}
		}
	}

	public final void addDefaultTrack()
	{
		currentBuilder.addTrack(new SimpleTrack(this));
	}

	public final void addSequenceTrack(AnimationInfo[] animations, int delay)
	{
		SequenceTrack track = new SequenceTrack(this, animations, delay);
		currentBuilder.addTrack(track);
	}

	public final void addAnimationTrack(AnimationInfo animation)
	{
		SimpleTrack track = new SimpleTrack(this, animation);
		currentBuilder.addTrack(track);
	}

	private void startBackgroundSlide(int key)
	{
		if (backgroundBuilders == null)
			backgroundBuilders = new HashMap(1);

		SlideBuilder builder = new SlideBuilder(this, true);

		backgroundBuilders.put(new Integer(key), builder);

		currentBuilder = builder;
	}

	private final SlideBuilder getBackgroundBuilder(int key)
	{
		return backgroundBuilders != null ? (SlideBuilder) backgroundBuilders.get(
			new Integer(key)) : null;
	}

	/**
	 * Finds the first occurrence of target within data[start, start + length).
	 */
	private static final int indexOf(byte[] data, int start, int length, byte[] target)
	{
		int end = start + length;
		int targetLength = target.length;
		byte first = target[0];
		int matched;

		for (int pos = start; pos < end; pos = pos - matched + 1)
		{
			matched = 0;

			for (; pos < end && matched < targetLength && data[pos] == target[matched]; pos++, matched++)
			{
			}

			if (matched == targetLength)
				return pos - matched;
		}

		return -1;
	}

	/**
	 * Extracts GIF data stored in an "msOG" chunk. The chunk length is stored
	 * in the four bytes before the tag.
	 */
	private static final byte[] extractGif(byte[] data)
	{
		byte[] gifData = null;

		byte[] label = {'m', 's', 'O', 'G'};
		int position = indexOf(data, 0, data.length, label);

		if (position >= 4)
		{
			int length = (data[position - 1] & 0xff)
				+ ((data[position - 2] & 0xff) << 8)
				+ ((data[position - 3] & 0xff) << 16)
				+ ((data[position - 4] & 0xff) << 24);

			length -= 11;

			int start = position + (11 + label.length);

			if (length >= 0 && start <= data.length && length <= data.length - start)
			{
				gifData = new byte[length];

				System.arraycopy(data, start, gifData, 0, length);
				if (!isGif(gifData))
					gifData = null;
			}
		}

		return gifData;
	}

	/**
	 * Checks for a "GIF87a" or "GIF89a" header.
	 */
	private static final boolean isGif(byte[] data)
	{
		boolean gif = false;

		if (data.length >= 6
				&& data[0] == 'G' && data[1] == 'I' && data[2] == 'F'
				&& data[3] == '8' && (data[4] == '7' || data[4] == '9')
				&& data[5] == 'a')
			gif = true;
		return gif;
	}

	public final Graphic createGraphic(
		PictureData picture,
		boolean forceCopy)
	{
		Graphic g = null;

		if (picture.isUnsupported())
		{
			System.out.println("WARNING:  Use of unsupported graphic type");
		}
		else
		{
			Image image = null;
			Image[] images = null;
			int frameDelay = 0;

			int imageWidth = 0;
			int imageHeight = 0;

			byte[] imagedata = picture.getData();

			boolean loadedByToolkit = false;

			try
			{
				if (picture.isWmf() || picture.isEmf() || picture.isPict())
				{
					Dimension originalSize = picture.getOriginalSize();

					if (originalSize != null)
					{
						imageWidth = originalSize.width;
						imageHeight = originalSize.height;
					}

					((Picture) picture).setPixelSize(imageWidth, imageHeight);

					imageWidth = picture.getSize().width;
					imageHeight = picture.getSize().height;

					// Halve the size until it is below twice the frame size
					while (imageWidth >= getCreateGraphics() * 2 ||
						imageHeight >= getCreateImpImage() * 2)
					{
						imageWidth /= 2;
						imageHeight /= 2;
					}

					image = renderVectorImage(picture, imageWidth, imageHeight);
				}
				else if (!picture.isJpeg() && !picture.isPng() && !picture.isGif())
				{
					if (picture.hasImage())
					{
						image = picture.getImage();

						if (image != null)
						{
							imageWidth = image.getWidth(null);
							imageHeight = image.getHeight(null);
						}
					}
				}
				else
				{
					byte[] gifData = null;

					if (picture.isPng())
						gifData = extractGif(imagedata);
					else if (picture.isGif())
						gifData = imagedata;

					if ((picture.isPng() || picture.isGif()) && gifData != null)
					{
						picture.setFormat((byte) 78);

						ByteArrayInputStream gifStream = new ByteArrayInputStream(gifData);
						GifDecoder decoder = new GifDecoder();
						decoder.read(new BufferedInputStream(gifStream));

						int count = decoder.getFrameCount();

						if (count > 0)
						{
							int totalDelay = 0;

							images = new Image[count];

							for (int n = 0; n < count; n++)
							{
								images[n] = decoder.getFrame(n);

								totalDelay += decoder.getDelay(n);
							}

							// Average delay in frames
							frameDelay = Math.round((float) totalDelay * getFrameRate() / count / 1000.0F);
						}
					}

					if (images != null)
					{
						image = images[0];

						if (images.length == 1)
							images = null;

						imageWidth = image.getWidth(null);
						imageHeight = image.getHeight(null);
					}

					if (image == null)
					{
						if (picture.isPng())
						{
							loadedByToolkit = true;
							image = Toolkit.getDefaultToolkit().createImage(imagedata);
						}
						else
						{
							image = Toolkit.getDefaultToolkit().createImage(imagedata);
						}

						if (new ImageIcon(image).getImageLoadStatus() != MediaTracker.ERRORED)
						{
							while ((imageWidth = image.getWidth(this)) < 0)
							{
							}

							while ((imageHeight = image.getHeight(this)) < 0)
							{
							}

							MediaTracker tracker = new MediaTracker(this);
							tracker.addImage(image, 0);
							tracker.waitForID(0);
						}
					}

					if (image != null)
					{
						((Picture) picture).setPixelSize(imageWidth, imageHeight);
					}
				}

				if (image != null)
				{
					if (picture.isBlackAndWhite() || picture.isGrayscale() || picture.isAdjusted())
					{
						if (images != null)
						{
							for (int i = 0; i < images.length; i++)
								images[i] = ImageUtil.toBufferedImage(images[i]);
						}
						else
							image = ImageUtil.toBufferedImage(image);

						if (picture.isAdjusted())
						{
							float contrast = picture.getContrast();
							float brightness = picture.getBrightness();

							if (images != null
								&& ((BufferedImage) images[0]).getColorModel() instanceof IndexColorModel
								|| ((BufferedImage) image).getColorModel() instanceof IndexColorModel)
							{
								if (images != null)
								{
									for (int i = 0; i < images.length; i++)
										images[i] = adjustIndexedImage(
											(BufferedImage) images[i], contrast, brightness);
								}
								else
									image = adjustIndexedImage((BufferedImage) image,
										contrast, brightness);
							}
							else if (images != null)
							{
								for (int i = 0; i < images.length; i++)
									images[i] = adjustImage(
										(BufferedImage) images[i], contrast, brightness);
							}
							else
							{
								image = adjustImage((BufferedImage) image,
									contrast, brightness);
							}
						}

						if (picture.isGrayscale())
						{
							BufferedImageOp filter = new ColorConvertOp(
								ColorSpace.getInstance(ColorSpace.CS_GRAY), null);

							if (images != null)
							{
								for (int i = 0; i < images.length; i++)
									images[i] = filter.filter((BufferedImage) images[i], null);
							}
							else
								image = filter.filter((BufferedImage) image, null);
						}

						if (picture.isBlackAndWhite())
						{
							BufferedImageOp filter = new ThresholdOp(128, 0, 255);

							if (images != null)
							{
								for (int i = 0; i < images.length; i++)
									images[i] = filter.filter((BufferedImage) images[i], null);
							}
							else
								image = filter.filter((BufferedImage) image, null);
						}
					}

					Dimension size = picture.getSize();

					CropInsets crop = picture.getCrop();

					if (isScaled())
					{
						size.width = scaleImageWidth(size.width);
						size.height = scaleImageHeight(size.height);
					}

					if (picture.isJpeg() &&
						!reencodeImages &&
						crop.top == 0.0F &&
						crop.left == 0.0F &&
						crop.bottom == 0.0F &&
						crop.right == 0.0F &&
						imageWidth - size.width <= 2 &&
						imageHeight - size.height <= 2)
					{
						// The original JPEG data can be used as it is
						if (imageWidth > 0 && imageHeight > 0)
						{
							FlushCommand gi = new FlushCommand(imagedata);

							g = graphicStore.register(gi);
						}
					}
					else if (images != null)
					{
						int alphaPixel = picture.getTransparentColor();

						int oneAlphaPixel = alphaPixel < 0 ? 0 : 0xff000000 | alphaPixel;

						boolean isClipped = false;

						if (imageWidth > size.width)
						{
							imageWidth = size.width;
							isClipped = true;
						}

						if (imageHeight > size.height)
						{
							imageHeight = size.height;
							isClipped = true;
						}

						if (imageWidth > 0 && imageHeight > 0)
						{
							int cropX = (int) (imageWidth * crop.left);
							int cropY = (int) (imageHeight * crop.top);

							byte[][] frames = new byte[images.length][];

							for (int n = 0; n < images.length; n++)
							{
								Image frame = images[n];

								if (!(images[n] instanceof BufferedImage))
									images[n].flush();

								images[n] = null;

								BufferedImage scratch = new TransparentImage(imageWidth, imageHeight);

								Graphics2D g2d = scratch.createGraphics();

								int safety = 0;

								setObjectId(g2d);

								if (isClipped)
								{
									while (!g2d.drawImage(frame, -cropX, -cropY, imageWidth, imageHeight, null))
									{
										if (safety > 6000)
											throw new Exception("Image process Time Out");

										safety++;
										Thread.sleep(10L);
									}
								}
								else
								{
									while (!g2d.drawImage(frame, -cropX, -cropY, null))
									{
										if (safety > 6000)
											throw new Exception("Image process Time Out");

										safety++;
										Thread.sleep(10L);
									}
								}

								g2d.dispose();

								int[] mapdata = scratch.getRGB(0, 0, imageWidth, imageHeight, null, 0, imageWidth);

								if (oneAlphaPixel != 0)
									clearColor(mapdata, oneAlphaPixel);

								IndexColorModel ci = ImpImage.paletteGet(mapdata,
									256, Integer.MAX_VALUE, 0);

								if (ci != null)
								{
									ByteArrayOutputStream imgfilestream = new ByteArrayOutputStream();

									impImage.rgb2gif(mapdata, imageWidth, imageHeight, ci, imgfilestream);

									frames[n] = imgfilestream.toByteArray();
								}

								scratch.flush();
							}

							AnimatedGifGraphic animatedGif = new AnimatedGifGraphic(frames, frameDelay);

							animatedGif.setSize(imageWidth, imageHeight);

							g = graphicStore.register(animatedGif);
						}
					}
					else
					{
						int alphaPixel = picture.getTransparentColor();

						int oneAlphaPixel = alphaPixel < 0 ? 0 : 0xff000000 | alphaPixel;

						boolean isJpeg = picture.isJpeg();

						int x1 = (int) (imageWidth * crop.left);
						int y1 = (int) (imageHeight * crop.top);
						int w2 = (int) (imageWidth * (1.0F - crop.right - crop.left));
						int h2 = (int) (imageHeight * (1.0F - crop.bottom - crop.top));

						Image source = image;

						if (x1 != 0 || y1 != 0 || w2 != imageWidth || h2 != imageHeight)
						{
							CropOp cropOp = new CropOp(x1, y1, w2, h2);

							if (source instanceof BufferedImage)
								source = cropOp.filter((BufferedImage) source, null);
							else
								source = cropOp.filter(ImageUtil.toBufferedImage(source), null);
						}

						boolean isClipped = false;

						if (w2 > size.width)
						{
							w2 = size.width;
							isClipped = true;
						}

						if (h2 > size.height)
						{
							h2 = size.height;
							isClipped = true;
						}

						if (w2 > 0 && h2 > 0)
						{
							// Opaque JPEG images stay JPEG, others are tried as GIF first
							boolean useJpeg = isJpeg && oneAlphaPixel == 0;

							if (!useJpeg || loadedByToolkit)
							{
								if (isClipped)
									source = ImageUtil.scale(w2, h2, source);

								BufferedImage scratch = new TransparentImage(w2, h2);

								Graphics2D g2d = scratch.createGraphics();

								setObjectId(g2d);

								int safety = 0;

								while (!g2d.drawImage(source, 0, 0, null))
								{
									if (safety > 6000)
										throw new Exception("Image process Time Out");

									safety++;
									Thread.sleep(10L);
								}

								g2d.dispose();

								int[] mapdata = scratch.getRGB(0, 0, w2, h2, null, 0, w2);

								if (oneAlphaPixel != 0)
									clearColor(mapdata, oneAlphaPixel);

								IndexColorModel gcim = ImpImage.paletteGet(mapdata, 256, 1000, 0);

								if (gcim != null)
								{
									ByteArrayOutputStream imgfilestream = new ByteArrayOutputStream();

									impImage.rgb2gif(mapdata, w2, h2, gcim, imgfilestream);

									GifGraphic q = new GifGraphic(imgfilestream.toByteArray());

									q.setSize(imageWidth, imageHeight);

									g = graphicStore.register(q);
								}
								else
								{
									useJpeg = true;
								}

								scratch.flush();
							}

							if (useJpeg)
							{
								if (renderQuality && w2 * h2 > 480000)
								{
									double ratio = Math.sqrt(480000.0 / (w2 * h2));

									w2 = (int) (w2 * ratio);
									h2 = (int) (h2 * ratio);

									isClipped = true;
								}

								if (isClipped)
									source = ImageUtil.scale(w2, h2, source);

								if (rasterize)
								{
									ErrorDiffusionOp errfil = new ErrorDiffusionOp();

									if (source instanceof BufferedImage)
										source = errfil.filter((BufferedImage) source, null);
									else
										source = errfil.filter(ImageUtil.toBufferedImage(source), null);
								}

								BufferedImage scratch = new BufferedImage(w2, h2, BufferedImage.TYPE_INT_RGB);

								Graphics2D g2d = scratch.createGraphics();

								setObjectId(g2d);

								int safety = 0;

								while (!g2d.drawImage(source, 0, 0, null))
								{
									if (safety > 6000)
										throw new Exception("Image process Time Out");

									safety++;
									Thread.sleep(10L);
								}

								g2d.dispose();

								ByteArrayOutputStream imgfilestream = new ByteArrayOutputStream();

								JPEGImageEncoder encoder =
									JPEGCodec.createJPEGEncoder(imgfilestream);

								JPEGEncodeParam jpegparam = 
									encoder.getDefaultJPEGEncodeParam(scratch);

								jpegparam.setQuality(jpegQuality, false);

								encoder.setJPEGEncodeParam(jpegparam);

								encoder.encode(scratch);

								scratch.flush();

								byte[] jpegdata = imgfilestream.toByteArray();
								FlushCommand qi = new FlushCommand(jpegdata);
								g = graphicStore.register(qi);
							}

							source.flush();
						}
					}
				}
				else
				{
					if (errorListener != null)
						errorListener.reportError(slideIndex, null, "Could not import bitmap image.", 2);
				}

				((Picture) picture).releaseData();
			}
			catch (IOException e)
			{
				if (errorListener != null)
					errorListener.reportError(slideIndex, e, "Could not import bitmap image.", 2);

				System.out.println("WARNING:could not import bitmap image");
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				if (errorListener != null)
					errorListener.reportError(slideIndex, e, "Could not import bitmap image.", 2);

				System.out.println("WARNING:could not import bitmap image");
			} 
			catch (InterruptedException e)
			{
				if (errorListener != null)
					errorListener.reportError(slideIndex, e, "Could not import bitmap image.", 2);

				System.out.println("WARNING:could not import bitmap image");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return g;
	}

	/**
	 * Applies contrast and brightness to the palette of a color model.
	 */
	public static final IndexColorModel adjustColorModel(IndexColorModel cm,
			float contrast,
			float brightness)
	{
		int cmapSize = cm.getMapSize();

		byte[] reds   = new byte[cmapSize];
		byte[] greens = new byte[cmapSize];
		byte[] blues  = new byte[cmapSize];
		byte[] alphas = new byte[cmapSize];

		cm.getReds(reds);
		cm.getGreens(greens);
		cm.getBlues(blues);
		cm.getAlphas(alphas);

		adjustChannel(reds, contrast, brightness);
		adjustChannel(greens, contrast, brightness);
		adjustChannel(blues, contrast, brightness);
		return new IndexColorModel(8, cmapSize, reds,
				greens, blues, alphas);
	}

	public static final void adjustChannel(byte[] a,
			float contrast,
			float brightness)
	{
		for (int i = 0; i < a.length; i++)
		{
			int x = Math.round((0xff & a[i]) * contrast + 
				brightness);

			if (x < 0)
				x = 0;
			else if (x > 255)
				x = 255;

			a[i] = (byte) x;
		}
	}

	public static final BufferedImage adjustIndexedImage(
			BufferedImage bi,
			float contrast,
			float brightness)
	{
		IndexColorModel cm = (IndexColorModel) bi.getColorModel();

		return new BufferedImage(adjustColorModel(cm, contrast, brightness), bi.getRaster(),
			false, null); 
	}

	public static final BufferedImage adjustImage(
			BufferedImage image,
			float contrast,
			float brightness)
	{
		return new ContrastOp(contrast, brightness).filter(image, null);
	}

	/**
	 * Renders a WMF, EMF or PICT picture to an image of the given size.
	 */
	private Image renderVectorImage(PictureData graphic, int w, int h)
	{
		Image image = null;

		byte[] data = graphic.getData();

		if (w > 0 && h > 0 && data != null)
		{
			int[] pixels;

			try
			{
				if (graphic.isWmf())
				{
					pixels = impImage.readWMF(data,
						w, h, errorListener, slideIndex);
				}
				else if (graphic.isEmf())
				{
					pixels = impImage.readEMF(data,
						w, h, errorListener, slideIndex);
				}
				else
				{
					pixels = PictReader.read(new ByteArrayInputStream(data), w, h);
				}
			}
			catch (IOException e)
			{
				pixels = null;
			}

			if (pixels != null)
			{
				IndexColorModel ci = ImpImage.paletteGet(pixels,
						256, -1);

				image = impImage.rgb2image(pixels,
					w, h, ci);
			}
		}

		return image;
	}

	/**
	 * Builds the animation state of a picture whose visible part is given in
	 * fractions of its size, taking the picture's own crop into account.
	 */
	public static final AnimationState createCropState(PictureData picture,
		int x, int y, int w, int h, float top, float left, float bottom, float right)
	{
		AnimationState j = null;
		CropInsets crop = picture.getCrop();

		float relativeTop = (top - crop.top) / (1.0F - crop.top - crop.bottom);
		float relativeLeft = (left - crop.left) / (1.0F - crop.left - crop.right);
		float relativeBottom = (bottom - crop.bottom) / (1.0F - crop.top - crop.bottom);
		float visibleWidth = 1.0F - relativeLeft - (right - crop.right) / (1.0F - crop.left - crop.right);
		float visibleHeight = 1.0F - relativeTop - relativeBottom;

		if (visibleWidth != 0.0F && visibleHeight != 0.0F)
		{
			int scaleWidth = visibleWidth == 1.0F ? 0 : (int) (1024.0 / visibleWidth);
			int scaleHeight = visibleHeight == 1.0F ? 0 : (int) (1024.0 / visibleHeight);
			int offsetX = (int) (1024.0 * relativeLeft / visibleWidth);
			int offsetY = (int) (1024.0 * relativeTop / visibleHeight);

			j = new AnimationState();
			j.setBounds(x, y, w, h);

			j.setCrop(new Rectangle(offsetX, offsetY, scaleWidth, scaleHeight));
		}

		return j;
	}

	public final SlideElement addPicture(
		Graphic g,
		PictureData picture,
		int x, int y, int w, int h,
		float top, float left, float bottom, float right,
		SlideEffect in, SlideEffect out)
	{
		if (g != null && w > 0 && h > 0)
		{
			AnimationState j = createCropState(
				picture, x, y, w, h, top, left, bottom, right);

			if (j != null)
				return new PlacedElement(g, j, in, out);
		}
		else
		{
			System.out.println("WARNING: could not add picture ");
		}

		return null;
	}

	private static final void clearColor(int[] pixels, int rgb)
	{
		for (int i = 0; i < pixels.length; i++)
		{
			if (pixels[i] == rgb)
				pixels[i] = 0;
		}
	}

	public final int pixelsToUnits(int pixel)
	{
		return toUnits(pixel);
	}

	public final int pixelsToScaledUnits(int pixel)
	{
		return toScaledUnits(pixel);
	}

	public final int millisToFrames(int milliseconds)
	{
		return toFrames(getFrameRate(), milliseconds);
	}

	public static final int toFrames(
		int frameRate,
		int milliseconds)
	{
		return (int) Math.round(frameRate * milliseconds / 1000.0);
	}

	public final int framesToMillis(int frames)
	{
		return toMillis(getFrameRate(), frames);
	}

	public static final int toMillis(int frameRate, int frames)
	{
		return (int) Math.round(frames * 1000.0 / frameRate);
	}

	public final Graphic createTextGraphic(
		String fontName, 
		int fontStyle, 
		int fontFlags, 
		String text, 
		float fontSize)
	{
		FontElement afe = new FontElement(fontName, fontStyle, fontFlags, text, fontSize);

		return graphicStore.register(afe);
	}

	public final Graphic createShapeGraphic(int shapeType, boolean filled)
	{
		ShapeGraphic pi = new ShapeGraphic(shapeType, 100, 100, filled, 0);

		return graphicStore.register(pi);
	}

	public final Graphic createPathGraphic(Shape shape, boolean filled)
	{
		ShapeGraphic pi = new ShapeGraphic(shape, filled);

		return graphicStore.register(pi);
	}

	private Graphic createOutlineGraphic(
		ShapeGeometry shape, 
		boolean drawShape, 
		int lineWidth, 
		float[] dashes,
		int dashPhase, 
		boolean filled)
	{
		OutlineGraphic yi = 
			new OutlineGraphic(shape, drawShape, lineWidth, 
				dashes, dashPhase, filled);

		return graphicStore.register(yi);
	}

	@Override
	public final int allocateRecord(int group, byte type)
	{
		return super.allocateRecord(group, type);
	}

	public final Graphic getNamedGraphic(String name)
	{
		return (Graphic) namedGraphics.get(name);
	}

	public final void putNamedGraphic(String name, Graphic graphic)
	{
		namedGraphics.put(name, graphic);
	}

	private void setObjectId(Graphics2D d2d)
	{
		boolean antialias = true;

		RenderingHints qualityHints = new
			RenderingHints(RenderingHints.KEY_RENDERING,
			RenderingHints.VALUE_RENDER_QUALITY);

		qualityHints.put(RenderingHints.KEY_INTERPOLATION,
			RenderingHints.VALUE_INTERPOLATION_BICUBIC);

		qualityHints.put(
			RenderingHints.KEY_STROKE_CONTROL,
			RenderingHints.VALUE_STROKE_PURE);

		qualityHints.put(
			RenderingHints.KEY_FRACTIONALMETRICS,
			RenderingHints.VALUE_FRACTIONALMETRICS_ON);

		if (antialias)
		{
			qualityHints.put(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		}
		else
		{
			qualityHints.put(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
		}

		d2d.setRenderingHints(qualityHints);
	}

	public final void setRasterize(boolean raster)
	{
		rasterize = raster;
	}

	public final void setRenderQuality(boolean high)
	{
		renderQuality = high;
	}
}
