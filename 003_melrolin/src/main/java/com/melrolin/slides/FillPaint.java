/*
 * Turns a fill description into pixels. It paints a linear gradient, either over one region or
 * split into two or four triangles, into an offscreen image and encodes it as JPEG or PNG bytes
 * wrapped in an ImageBounds. It also decodes picture or pattern data (WMF, EMF, JPEG, PNG, DIB)
 * into ARGB pixel arrays. encodeJpeg and renderShapePng both call paintFill, which uses triangle
 * and gradientPoints; gradientPoints calls mirrorPoints and intersect for two of its modes.
 * setSize must come before toBitmap or emit, because width and height drive the image size. emit
 * either looks up the graphic to draw through the exporter or renders this fill with toBitmap and
 * caches the result, leaving it in the fill field that getId and later calls read.
 */
package com.melrolin.slides;

import com.melrolin.ImpImage;
import com.melrolin.animation.Animation;
import com.melrolin.animation.ShapeStyle;
import com.melrolin.misc.SlideWriter;
import com.melrolin.poja.BaseElement;
import com.melrolin.poja.PresentationExporter;
import com.melrolin.poja.PresentationExporterV4;
import com.melrolin.poja.ResourceImageSource;
import com.melrolin.poja.generalelmts.Presentation;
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

import javax.imageio.ImageIO;

/**
 * Base class for fill paints. Renders gradient fills to images,
 * decodes picture and pattern fill data, and can copy itself.
 */
public class FillPaint extends FrameBasedElement
{
  /**
   * pageIndex and pageName are the lookup key passed to findGraphic, findElement, getFont and
   * findSlide; they stay -1 and null until set.
   */
  protected int pageIndex = -1;
  protected String pageName = null;
  protected Presentation pageRef = null;
  /**
   * emit takes its lookup path only when source is non-null; for InterpolatedImage, builder is
   * preferred over source when it is present.
   */
  protected PresentationExporter source = null;
  protected PresentationExporterV4 builder = null;

  /**
   * size is a snapshot of width and height taken by updateSize. When bounds is non-null it
   * supplies the maximum height and width for computeAnimation, and emit replaces it with the
   * computed clip.
   */
  protected Dimension2D size = null;
  protected Rectangle2D bounds = null;

  /**
   * Set true only by emit when the found target is an AnimationSequence; paintFill itself always
   * turns antialiasing off.
   */
  protected boolean antialiased = false;
  /**
   * Pixel dimensions rounded up by setSize; toBitmap picks JPEG or PNG from their product.
   */
  protected int width;
  protected int height;
  protected float alpha;

  /**
   * fillType picks the region layout in paintFill: 5 gives two triangles, 6 gives four, anything
   * else one rectangle. rampStart and rampPercent feed gradientPoints for the single-region case,
   * rampPercent 100 flips the type-6 gradients, and the low two bits of flags pick the type-5
   * split.
   */
  protected int fillType;
  protected int rampStart;
  protected int rampPercent;
  protected int flags;

  /**
   * Parallel colour stops, one entry per stop, all of the same length; only the first and last
   * stop become the gradient ends.
   */
  protected int[] reds;
  protected int[] greens;
  protected int[] blues;

  protected IndexColorModel palette;
  protected int[] pixels;
  protected int imageWidth;
  protected int imageHeight;

  /**
   * Size of the buffer read from input for a PNG when the reader holds no data of its own.
   */
  protected int bufferSize;

  /**
   * For DIB patterns, color1 is the background colour (clear bits, out-of-range indices and
   * unknown headers) and color2 the colour of set bits.
   */
  protected Color color1;
  protected Color color2;
  /**
   * Assigned by the two encode methods; readPixels takes its own parameter of the same name, which
   * shadows this field inside that method.
   */
  protected Component component;
  /**
   * paintFill subtracts the origin from every coordinate, so an origin of (10,5) moves the
   * gradient geometry's top-left corner to (-10,-5); it is created as (0,0) on first paint when
   * unset.
   */
  protected Point2D origin = null;

  /**
   * Static, so one value is shared by every instance.
   */
  public static ImpImage image;

  /// input is the raw image data, reader describes its format and,
  /// for resource images, may hold the data itself.
  /// Remember to check `input` and `reader.getData()`!
  protected InputStream input;
  protected BaseElement reader;

  /**
   * Holder of the graphic this fill resolves to, set by emit or createPaintInstance; its target
   * decides what getId returns.
   */
  protected SlideHolder fill = null;

  /**
   * Gradient form: reader and input stay null, and the colour arrays needed by paintFill are taken
   * by reference, not copied.
   */
  public FillPaint(int fillType, int rampStart, int rampPercent, int flags, int[] reds, int[] greens, int[] blues) {
      this.fillType = fillType;
      this.rampStart = rampStart;
      this.rampPercent = rampPercent;
      this.flags = flags;

      this.reds = reds;
      this.greens = greens;
      this.blues = blues;
  }

 /**
  * Picture or pattern form: the colour arrays stay null, and paintFill and renderShapePng read
  * reds.length, so this form serves readPixels.
  */
 public FillPaint(int fillType, int rampStart, int rampPercent, int flags, BaseElement reader, InputStream stream) {
     this.fillType = fillType;
     this.rampStart = rampStart;
     this.rampPercent = rampPercent;
     this.flags = flags;

     input = stream;
     this.reader = reader;
 }

/**
 * Render this fill to a ImageBounds in JPEG format. The area
 * to render the image to is defined by a rectangle defined by
 * the coordinants given by x,y,width,height.
 *
 * @param  x location of upper left hand corner of the image
 * @param  y location of upper left hand corner of the image
 * @param  width width of the image
 * @param  height height of the image
 * @param  penWidth width of the pen used to stroke the outline of the shape
 * @param  quality JPEG quality
 * @param  comp component used as image observer
 * @return the resulting ImageBounds, or null if encoding fails.
 */
  public ImageBounds encodeJpeg(  int x, int y, int width, int height, int penWidth, float quality, Component comp)
  {
    // The image moves up and left by half the pen width plus one and loses one row when a pen is
    // given; x=10, y=20, width 100, height 50, pen 4 gives the rectangle (7,17,100,49).
    int pkAdj = (penWidth == 0? 0 : (penWidth/2 + 1));
    int hAdj = (penWidth == 0? 0 : 1);
    Rectangle r = new Rectangle( x - pkAdj, y - pkAdj, width, height - hAdj);

    // RGB without alpha, since JPEG stores no transparency.
    BufferedImage img2d =
    new BufferedImage( r.width, r.height, BufferedImage.TYPE_INT_RGB);

    Graphics2D g2d = img2d.createGraphics();
    component = comp; /* so as to pass on to image observer */
    // paintFill receives the shifted position, but the region it fills is in image-local
    // coordinates starting at 0,0.
    paintFill( r.x, r.y, r.width, r.height,
      new Rectangle2D.Double( 0 , 0, r.width, r.height), g2d);
    g2d.dispose();

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder( bos);

    JPEGEncodeParam ep = encoder.getDefaultJPEGEncodeParam( img2d);
    // The second argument of setQuality is forceBaseline, so the quality value is applied without
    // forcing baseline tables.
    ep.setQuality( quality, false);

    encoder.setJPEGEncodeParam( ep);

    try
    {
      // The byte array is taken only after encode succeeds; an IOException makes the method return
      // null instead of partial data.
      encoder.encode( img2d); img2d.flush(); img2d = null;
      return new ImageBounds( r.x, r.y, r.width, r.height, bos.toByteArray());
    }
    catch( IOException iox){ return null;}
  }

  /**
   * Stores the reference as given; it is not copied, so later changes to the point reach
   * paintFill.
   */
  public final void setOrigin (Point2D newOrigin) {
    origin = newOrigin;
  }

 /**
 * Render this fill to a ImageBounds in PNG format. The outline of
 * `shape' is stroked with strokeColour when a pen width is given.
 * The dimensions are given by x,y,width,height.
 *
 * @param  x location of upper left hand corner of the image
 * @param  y location of upper left hand corner of the image
 * @param  width width of the image
 * @param  height height of the image
 * @param  shape shape of the fill
 * @param  penWidth width of the pen used to stroke the outline of the shape
 * @return the resulting ImageBounds.
 */
  public ImageBounds renderShapePng(int x, int y, int width, int height,
    Shape shape, int penWidth, Color strokeColour, Component comp)
  {

    // The shape is only used for the outline stroke; a null shape becomes a rectangle of width by
    // height at 0,0.
    if( shape == null)  /* for shape of all kinds */
      shape = new Rectangle2D.Float( 0, 0, width, height);

    // Pads all four sides by half the pen plus one, so even pen 0 adds one pixel; pen 6 with x=10
    // and width 100 gives r.x=6 and r.width=108.
    int pkAdj = penWidth/2 + 1;
    Rectangle r = new Rectangle( x - pkAdj, y - pkAdj,
      width + 2* pkAdj ,  height + 2 * pkAdj);

    component = comp; /* so as to pass on to image observer */

    byte[][] maps =
      (strokeColour == null?
        buildRamps( reds[0], greens[0], blues[0], reds[reds.length-1], greens[reds.length-1], blues[reds.length-1]) :
        buildColourRamps( reds[0], greens[0], blues[0], reds[reds.length-1], greens[reds.length-1], blues[reds.length-1],
          strokeColour.getRed(), strokeColour.getGreen(), strokeColour.getBlue()));

    // ARGB, so any pixel no region paints stays transparent in the PNG.
    BufferedImage img2d =
      new BufferedImage( r.width, r.height, BufferedImage.TYPE_INT_ARGB);

    Graphics2D g2d = img2d.createGraphics();

    paintFill( r.x, r.y, r.width, r.height,
      new Rectangle( 0, 0, r.width, r.height), g2d);

    // The stroke is drawn only with both a colour and a positive pen. The clip is cleared first
    // because paintFill leaves its last region's clip set, which would otherwise cut the outline.
    if (strokeColour != null && penWidth > 0) {
      g2d.setPaint( strokeColour);
      g2d.setClip( null);
      // Butt caps end the outline exactly at the path ends; round joins smooth its corners.
      g2d.setStroke( new BasicStroke( (float) penWidth, BasicStroke.CAP_BUTT,
        BasicStroke.JOIN_ROUND));
      g2d.draw( shape);
    }

    ImageBounds ib;
    try {
      ByteArrayOutputStream ba = new ByteArrayOutputStream();
      // ImageIO writes the ARGB buffer as PNG into memory; an IOException makes the method return
      // null.
      ImageIO.write( img2d, "png", ba);
      ba.flush();
      img2d.flush(); img2d = null;
      ib = new ImageBounds( r.x, r.y, r.width, r.height, ba.toByteArray());
    }
    catch( IOException ex) { ib = null; }

    g2d.dispose();
    return ib;
  }

/**
 * Read pixels for this image into an array. The
 * image data may be compressed. If so, decompress
 * and then read the pixels.
 *
 */
  protected final int[] readPixels( Component component) {
    // Picks a decoder from the reader's format tests in the order WMF, EMF, JPEG, PNG, DIB. It
    // sets imageWidth and imageHeight and returns ARGB pixels in row-major order. Read failures
    // are printed and yield null, as does an unrecognised format.
    int[] newPixels = null;

    byte[] b = null;
    ByteArrayInputStream bs = null;
    // Bytes held by a ResourceImageSource take priority over input; with no such bytes, every
    // branch reads input.
    if (reader instanceof ResourceImageSource) {
      b = reader.getData();
      if ( b != null)
        bs = new ByteArrayInputStream( b);
    }

    // WMF is rasterised at a fixed 900 by 900, whatever its own size.
    if( this.reader.isWmf()) {
      imageWidth = 900;
      imageHeight = 900;

      try {
        if ( bs != null) {
          // Resource bytes have 22 leading bytes skipped before wmfRead sees them.
          for (int i = 0; i < 22; i++)
            bs.read();

          newPixels = ImpImage.wmfRead( bs, imageWidth, imageHeight);
        } else {
          // Stream data has 33 leading bytes skipped; the rest is read through an
          // InflaterInputStream, which expects zlib-compressed data.
          for (int i = 0; i < 31; i++)
            this.input.read();

          this.input.read();
          this.input.read();

          InflaterInputStream wmfIn = new InflaterInputStream( this.input);
          newPixels = ImpImage.wmfRead( wmfIn, imageWidth, imageHeight);
        }
      }
      catch( IOException e)
      {
        System.out.println( "IO Exception caught in FillPaintPicture.fillPaint ---> PNG");
      }
    } else if( this.reader.isEmf()) {
      imageWidth = 900;
      imageHeight = 900;

      try {
        if (bs != null) {
          // Unlike WMF, EMF resource bytes go to emfRead with nothing skipped.
          newPixels = ImpImage.emfRead( bs, imageWidth, imageHeight);
        } else {
          for( int i = 0; i < 31; i++)
            this.input.read();

          this.input.read();
          this.input.read();

          InflaterInputStream emfIn = new InflaterInputStream( this.input);
          newPixels = ImpImage.emfRead( emfIn, imageWidth, imageHeight);
        }
      }
      catch( IOException e)
      {
        System.out.println( "IO Exception caught in FillPaintPicture.fillPaint ---> EMF");
      }
    } else if( this.reader.isJpeg()) {
      try
      {
        JPEGImageDecoder decoder;
        if ( bs != null) {
          // The JPEG is decoded directly, and the image's own size becomes imageWidth and
          // imageHeight.
          decoder = JPEGCodec.createJPEGDecoder( bs);
        } else {
          decoder = JPEGCodec.createJPEGDecoder( this.input);
        }
        BufferedImage img = decoder.decodeAsBufferedImage();

        int width = img.getWidth();
        int height = img.getHeight();

        imageWidth = width;
        imageHeight = height;

        // getRGB with scan width equal to the image width gives a tightly packed row-major ARGB
        // array.
        newPixels = img.getRGB( 0, 0, width, height, null, 0, width);
      }
      catch( IOException e)
      {
        System.out.println( "IO Exception caught in FillPaintPicture.fillPaint ---> JPG");
      }
    } else if( this.reader.isPng()) {
      int width = 0;
      int height = 0;

      try
      {
        Object img = null;
        byte[] imgData = null;
        // Resource bytes are used as they are. Stream data is read into a bufferSize array with
        // one read call and then passed through stripBackground.
        if (b != null) {
          imgData = b;
        } else {
          imgData = new byte[bufferSize];
          input.read( imgData);
          imgData = stripBackground( imgData);
        }
        // Toolkit images load asynchronously, so the loops poll getWidth and getHeight until they
        // stop being negative or checkImage reports ERROR or ABORT.
        img = Toolkit.getDefaultToolkit().createImage( imgData);
        while ((width = ((Image)img).getWidth( null)) < 0 && (Toolkit.getDefaultToolkit().checkImage(
          (Image) img, -1, -1, null) & (ImageObserver.ERROR | ImageObserver.ABORT)) == 0);
        while ((height = ((Image)img).getHeight( null)) < 0 && (Toolkit.getDefaultToolkit().checkImage(
          (Image) img, -1, -1, null) & (ImageObserver.ERROR | ImageObserver.ABORT)) == 0);
        // A negative size means loading failed; the method returns null and leaves imageWidth and
        // imageHeight as they were.
        if (width < 0 || height < 0)
          return( newPixels);

        imageHeight = height;
        imageWidth = width;

        // With a component, MediaTracker blocks until the pixels are fully loaded; without one,
        // the method just sleeps 300 ms before drawing.
        if( component != null) {
          try { /* wait until the image is loaded */
            MediaTracker mt = new MediaTracker( component);
            mt.addImage( (Image) img, 0);
            mt.waitForID( 0);
            while( !mt.checkID( 0))
              Thread.sleep( 100);
          }
          catch( InterruptedException ix){
            System.out.println( "Interrupted Exception in fillPaint.paintFill");
          }
        } else {
          try {
            Thread.sleep( 300);
          }
          catch( InterruptedException ix){
            System.out.println( "Interrupted Exception in fillPaint.paintFill");
          }
        }
        // Drawing into an RGB buffer turns the Toolkit image into pixels that getRGB can read.
        BufferedImage img2d = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB);
        img2d.getGraphics().drawImage( (Image) img, 0, 0, null);

        newPixels = img2d.getRGB( 0, 0, width, height, null, 0, width);
      }
      catch( IOException e)
      {
        System.out.println( "IO Exception caught in FillPaintPicture.fillPaint ---> PNG");
      }
    } else if( this.reader.isDib()) {
      // DIB patterns default to an 8 by 8 tile; only the 0xBB layout changes this size.
      imageWidth = 8;
      imageHeight = 8;

      int dimX, dimY;

      // DIB structure
      // all the 40+ bytes
      // 2 to 8 groups of 4 bytes each (blue green red unused) aka palette
      // a word of bits for each pixel

      int[] dibHeader = new int[48];
      int[] palleteBits = new int[8];
      int[] bitsInt = new int[64];

      try {
        // The first byte picks one of three layouts: 0x28, 0xBB, or anything else.
        dibHeader[0] = this.input.read();
      }
      catch( IOException e) {
        System.out.println( "IO Exception caught in FillPaintPattern.fillPaint ----> DIB");
      }

      if( dibHeader[0] == 0x28)
      {
        try
        {
          // Reads the remaining 47 header bytes, then eight 4-byte records of which only the first
          // byte is kept; those eight bytes are the tile's eight rows.
          for( int i = 1; i < dibHeader.length; i++)
            dibHeader[i] = this.input.read();

          for( int i = 0; i < palleteBits.length; i++) {
            palleteBits[i] = this.input.read();
            for( int i2 = 0; i2 < 3; i2++)
              this.input.read(); // skip the rest of the palette data
          }

          int pos = 0;
          // Each row byte unpacks least significant bit first: 0x81 sets bitsInt[i] and
          // bitsInt[i+7] to 1 and the six between to 0.
          for( int i = 0; i < 64; i += 8) {
            bitsInt[i+7] = (palleteBits[pos] & 0x80) >> 7;
            bitsInt[i+6] = (palleteBits[pos] & 0x40) >> 6;
            bitsInt[i+5] = (palleteBits[pos] & 0x20) >> 5;
            bitsInt[i+4] = (palleteBits[pos] & 0x10) >> 4;
            bitsInt[i+3] = (palleteBits[pos] & 0x08) >> 3;
            bitsInt[i+2] = (palleteBits[pos] & 0x04) >> 2;
            bitsInt[i+1] = (palleteBits[pos] & 0x02) >> 1;
            bitsInt[i] = palleteBits[pos] & 0x01;
            pos++;
          }
        }
        catch( IOException e)
        {
          System.out.println( "IO Exception caught in FillPaintPattern.fillPaint ----> DIB");
        }

        // Packs each Color into opaque ARGB, so red (255,0,0) becomes 0xFFFF0000; color1 and
        // color2 must be set before this branch runs.
        int backColor = 0xFF000000 | (( color1.getRed() & 0xFF) << 16) |
          (( color1.getGreen() & 0xFF) << 8) | ( color1.getBlue() & 0xFF);
        int foreColor = 0xFF000000 | (( color2.getRed() & 0xFF) << 16) |
          (( color2.getGreen() & 0xFF) << 8) | ( color2.getBlue() & 0xFF);

        newPixels = new int[bitsInt.length];

        for( int i = 0; i < newPixels.length; i++)
          if( bitsInt[i] == 0x01)
            newPixels[i] = foreColor;
          else
            newPixels[i] = backColor;
      }
      else if( dibHeader[0] == 0xBB)
      {
        try
        {
          int[] unusedDibData = new int[15]; // unused data used for align

          for( int i = 0; i < unusedDibData.length; i++)
            unusedDibData[i] = this.input.read();

          for( int i = 0; i < 40; i++)
            dibHeader[i] = this.input.read();

          dimX = Math.max( 0, dibHeader[4]);
          dimY = Math.max( 0, dibHeader[8] - 8);
          int pixels = dimX * dimY;
          int planes = Math.max( 0, dibHeader[32]);

          imageWidth = dimX;
          imageHeight = dimY;

         // ////////// find numbers /////// red green blue unusedByte and Color /////////////
          int len =  planes;
          int[] numsRed = new int[len]; int[] numsGreen = new int[len]; int[] numsBlue = new int[len]; int[] nums = new int[len];

          // Palette records are stored as blue, green, red, reserved; each is packed into an
          // opaque ARGB value.
          for( int i = 0; i < len; i++) {  // these are flipped
            numsBlue[i] = this.input.read();
            numsGreen[i] = this.input.read();
            numsRed[i] = this.input.read();
            // create color integer
            nums[i] = (0xFF000000) | ((numsRed[i] & 0xFF) << 16)
                          | ((numsGreen[i] & 0xFF) << 8) | numsBlue[i] &  0xFF;
            this.input.read(); // skip the reserved byte
          }

          // ////////// the pixels /////////////

          int[] pixArray = new int[pixels];
          int[] pixColors = new int[pixels];
          int[] line = new int[dimX];
          newPixels = new int[pixels];

          // Rows are stored mirrored and the last loop writes in fully reversed order, so the net
          // effect is a vertical flip. For bytes [a b; c d], pixArray is [b a d c] and newPixels
          // is [c d a b].
          for( int rows = 0; rows < dimY; rows++) {
            for( int cols = 0; cols < dimX; cols++)
                line[cols] = this.input.read();
            for( int cols = 0; cols < dimX; cols++)
                pixArray[(dimX*rows)+cols] = line[dimX-1-cols];
          }

          for( int i = 0; i < pixArray.length; i++) {
            // Indices outside the palette, including the -1 that read returns at end of stream,
            // fall back to color1.
            if ( pixArray[i] >= 0 && pixArray[i] < nums.length)
              pixColors[i] = nums[pixArray[i]];
            else // should be the background
              pixColors[i] = 0xFF000000 | (( color1.getRed() & 0xFF) << 16) |
                (( color1.getGreen() & 0xFF) << 8) | ( color1.getBlue() & 0xFF);

              // Despite its indentation this statement sits outside the else, so it runs for every
              // pixel.
              newPixels[newPixels.length-1-i] = pixColors[i]; // flip
          }
        }
        catch( IOException e)
        {
          System.out.println( "IO Exception caught in FillPaintPattern.fillPaint ----> DIB");
        }
      }
      else // unknown header: fill with the background colour
      {
        // An unknown header gives a solid 8 by 8 tile of color1.
        newPixels = new int[bitsInt.length];

        for( int i = 0; i < newPixels.length; i++)
          newPixels[i] =  0xFF000000 | (( color1.getRed() & 0xFF) << 16) |
                (( color1.getGreen() & 0xFF) << 8) | ( color1.getBlue() & 0xFF);
      }
    } else
      System.out.println( "Unrecognized graphics format");

    return( newPixels);
  }

  /**
 * Not implemented for this fill; always returns null.
 *
 * @param  x location of upper left hand corner of the image
 * @param  y location of upper left hand corner of the image
 * @param  width width of the bounds of the image
 * @param  height height of the bounds of the image
 * @return null
 */
  public final ImageBounds renderShape( int x, int y, int width, int height, Shape bounds, Component comp)
  { ImageBounds ib = null;

    return( ib);
  }

  /**
   * Paints the gradient into g2d. For each region it sets a GradientPaint between the first and
   * last stop colours, clips to that region and fills the whole area, so every region shows its
   * own gradient. x and y are not read here, and the last region's clip stays set after the method
   * returns.
   */
  void paintFill( int x, int y, int width, int height, Shape area, Graphics2D g2d){

    g2d.setRenderingHint(
    RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

  // seed a GradientPaint with the first and last colours and
  // paint the area through each clip region

    Color[] color = new Color[reds.length];

    for( int i = 0; i < color.length; i++)
      color[i] = new Color( reds[i], greens[i], blues[i]);

    Color a; Color b;
    Point[][] points = null;
    // A missing origin is stored back into the field, so later paints reuse the same (0,0).
    if( origin ==null) origin = new Point2D.Double ( 0, 0);

    Shape[] areas = null;

    // All geometry uses width minus origin x and height minus origin y: width 100 with origin
    // (10,0) gives 90.
    switch( fillType) {
    case 5: {
      // Cases 2 and 1 split the box into triangles 0 and 1, and cases 0 and 3 into triangles 2 and
      // 3. In each pair of cases the same two gradient settings go to opposite triangles.
      int fillrule = flags & 0x03;
      areas = new Shape[2];
      points = new Point[2][];
      switch (fillrule) {
          case 0x02:
              areas[0] = triangle((int) -origin.getX() + width, (int) -origin.getY() + height, 0);
              areas[1] = triangle((int) -origin.getX() + width, (int) -origin.getY() + height, 1);
              points[0] = gradientPoints((int) -origin.getX() + width, (int) -origin.getY() + height, -5898240, 0);
              points[1] = gradientPoints((int) -origin.getX() + width, (int) -origin.getY() + height, 0, 100);
              break;
          case 0x01:
              areas[0] = triangle((int) -origin.getX() + width, (int) -origin.getY() + height, 0);
              areas[1] = triangle((int) -origin.getX() + width, (int) -origin.getY() + height, 1);
              points[0] = gradientPoints((int) -origin.getX() + width, (int) -origin.getY() + height, 0, 0);
              points[1] = gradientPoints((int) -origin.getX() + width, (int) -origin.getY() + height, -5898240, 100);
              break;
          case 0x00:
              areas[0] = triangle((int) -origin.getX() + width, (int) -origin.getY() + height, 2);
              areas[1] = triangle((int) -origin.getX() + width, (int) -origin.getY() + height, 3);
              points[0] = gradientPoints((int) -origin.getX() + width, (int) -origin.getY() + height, -5898240, 100);
              points[1] = gradientPoints((int) -origin.getX() + width, (int) -origin.getY() + height, 0, 100);
              break;
          default:
              areas[0] = triangle((int) -origin.getX() + width, (int) -origin.getY() + height, 2);
              areas[1] = triangle((int) -origin.getX() + width, (int) -origin.getY() + height, 3);
              points[0] = gradientPoints((int) -origin.getX() + width, (int) -origin.getY() + height, 0, 0);
              points[1] = gradientPoints((int) -origin.getX() + width, (int) -origin.getY() + height, -5898240, 0);
              break;
      }
      break;
    }
    case 6: {
              // Four triangles meet at the centre: 4 is the top, 5 the left, 6 the bottom and 7
              // the right. Top and bottom share points[0] and left and right share points[1], so
              // opposite triangles get the same gradient.
              areas = new Shape[4]; points = new Point[4][];
              areas[0] = triangle((int) -origin.getX() + width, (int) -origin.getY() + height, 4);
              areas[1] = triangle((int) -origin.getX() + width, (int) -origin.getY() + height, 5);
              areas[2] = triangle((int) -origin.getX() + width, (int) -origin.getY() + height, 6);
              areas[3] = triangle((int) -origin.getX() + width, (int) -origin.getY() + height, 7);
              if( this.rampPercent == 100) {
                points[0] = gradientPoints((int) -origin.getX() + width, (int) -origin.getY() + height, 0, -50);
                points[1] = gradientPoints((int) -origin.getX() + width, (int) -origin.getY() + height, -5898240, 50);
              } else {
                points[0] = gradientPoints((int) -origin.getX() + width, (int) -origin.getY() + height, 0, 50);
                points[1] = gradientPoints((int) -origin.getX() + width, (int) -origin.getY() + height, -5898240, -50);
              }
              points[2] = points[0]; points[3] = points[1];
                break;
    }
    default: {
            // One rectangular region whose gradient comes from rampStart and rampPercent.
            areas = new Shape[1]; points = new Point[1][];
            Shape bounds = new Rectangle2D.Float( (float) -origin.getX(), (float) -origin.getY(),
            (float) -origin.getX() + width, (float) -origin.getY() + height);
            areas[0] = bounds;
            points[0] = gradientPoints( (int) -origin.getX() + width, (int) -origin.getY() + height, rampStart, rampPercent);
      }
    }

    // With a single stop, a and b are the same colour and the fill comes out flat.
    a = color[ 0]; b = color[ color.length-1];

    for( int i = 0; i < areas.length; i++) {
      // The last argument true makes the gradient cyclic, so it repeats beyond its end points
      // instead of clamping.
      g2d.setPaint( new GradientPaint(
        points[i][0].x, points[i][0].y, a,
        points[i][1].x, points[i][1].y, b, true));

      g2d.setClip( areas[i]);

      g2d.fill( area);
    }
  }
  /**
   * Returns a triangle inside a w by h box. Flip 0 to 6 pick the listed layouts, and every other
   * value gives the right-hand triangle (w,0),(w,h),(w/2,h/2).
   */
  private Polygon triangle( int w, int h, int flip) {
    switch( flip) {
      case 0:
        return new Polygon(
          new int[] { 0, w, 0},
          new int[] { 0, 0, h}, 3);
      case 1:
        return new Polygon(
          new int[] { w, w, 0},
          new int[] { 0, h, h}, 3);
      case 2:
        return new Polygon(
          new int[] { 0, w, w},
          new int[] { 0, 0, h}, 3);
      case 3:
        return new Polygon(
          new int[] { 0, w, 0},
          new int[] { 0, h, h}, 3);
      case 4:
        return new Polygon(
          new int[] { 0, w, w/2},
          new int[] { 0, 0, h/2}, 3);
      case 5:
        return new Polygon(
          new int[] { 0, w/ 2, 0},
          new int[] { 0, h/2, h}, 3);
      case 6:
        return new Polygon(
          new int[] { w/2, w, 0},
          new int[] { h/2, h, h}, 3);
    }
    return new Polygon(
      new int[] { w, w, w/2},
      new int[] { 0, h, h/2}, 3);
  }

  /**
   * Returns the gradient's start and end points. For a positive shift, c is 100/shift in integer
   * division; otherwise the ends are swapped and 100 is added first. Shift 50 gives c=2, shift -50
   * swaps the ends and also gives c=2, and shift 200 gives 0, which is raised to 1.
   */
  private Point[] gradientPoints( int width, int height, int mode, int shift) {
    Point[] points = new Point[2];
    int a = 0; int b = 1; // a non-positive shift swaps the gradient ends
    if( shift <= 0) {
      a = 1; b = 0; shift += 100;
    }
    int c = (shift == 0 ? 1 : 100/shift); // -100 or above 100: the whole area
    if( c == 0) c = 1;
    switch( mode) {
      case( -8847360):
          // This mode and -2949120 build a segment ending at the corner and pass it to
          // mirrorPoints to get diagonal end points.
          points[ a] = new Point( width - (width / c), height / c);
          points[ b] = new Point( width, 0);
          return mirrorPoints( points);
      case( -5898240):
          // Horizontal gradient: width 200 with c=2 runs from (100,0) to (200,0).
          points[ a] = new Point( width - (width / c), 0);
          points[ b] = new Point( width, 0);
          return points;
      case( -2949120):
          points[ a] = new Point( width - (width / c), height - (height / c));
          points[ b] = new Point( width, height);
          return mirrorPoints( points);
      default:
          // Any other mode, such as 0 or a rampStart value, gives a vertical gradient. Height 200
          // with c=2 runs from (0,0) to (0,100) and, being cyclic, repeats every 100 pixels.
          points[ a] = new Point( 0, 0);
          points[ b] = new Point( 0, height / c);
          return points;
    }
  }

  /**
   * Like buildRamps, but each channel's ramp also carries the matching stroke channel at index
   * 253.
   */
  private static byte[][] buildColourRamps(
    int rs, int gs, int bs, int re, int ge, int be,
    int red, int green, int blue)
  {
    byte[][] ramps = new byte[3][];

    ramps[ 0] = buildRampWithAlpha( rs, re, red);
    ramps[ 1] = buildRampWithAlpha( gs, ge, green);
    ramps[ 2] = buildRampWithAlpha( bs, be, blue);

    return ramps;
  }

  /* gradient end points for a diagonal fill */
  private static Point[] mirrorPoints( Point[] points) {
    // Reflects the input segment about a perpendicular line. Example: (100,50),(200,100) has slope
    // 0.5, so the perpendicular slope is -2. Line b runs from (100,100) to (125,50) and meets the
    // segment at (120,60). Mirroring x about 100 and shifting y by -50 gives (140,10), and the
    // result is (100,100),(140,10).
    double ax1, ax2, bx1, bx2, ay1, ay2, by1, by2, slope;
    ax1 = points[0].getX(); bx1 = points[1].getX();
    ay1 = points[0].getY(); by1 = points[1].getY();
    ay2 = ay1 - by1; ax2 = 0; by2 = 0; bx2 = 0;

    Line2D.Double a = new Line2D.Double( ax1, ay1, bx1, by1);
    slope = -1 / ((ay1 - by1) / (ax1 - bx1));

    bx2 = ( ay1 - ( by1 - (slope * ax1) )) / slope;
    by2 = ay1;

    Line2D.Double b = new Line2D.Double( ax1, by1, bx2, by2);

    Point2D p = new Point2D.Double();
    p = intersect( a, b);

    p.setLocation( p.getX() + (p.getX() - ax1), p.getY() + ay2);
    Point[] t = new Point[2];
    t[0] = new Point( (int) ax1, (int) by1);
    t[1] = new Point( (int) p.getX(), (int) p.getY());
    return t;
  }

  /**
   * Returns the crossing point of two segments. It returns null when they do not meet, are both
   * vertical, or have equal slopes, and uses the other line's equation when exactly one is
   * vertical.
   */
  private static Point2D.Double intersect(Line2D a, Line2D b) {
    if ( !a.intersectsLine( b)) return null;
    double ax1, ay1, ax2, ay2;
    double bx1, by1, bx2, by2;
    ax1 = a.getX1(); bx1 = b.getX1();
    ax2 = a.getX2(); bx2 = b.getX2();
    ay1 = a.getY1(); by1 = b.getY1();
    ay2 = a.getY2(); by2 = b.getY2();
    double x, y;
    if( ax1 == ax2 && bx1 == bx2) return null;
    if( ax1 == ax2) {
      x = ax1;
      double slopeB = ( by1 - by2 ) / ( bx1 - bx2);
      double yIntB = ( by1 - ( slopeB * bx1));
      y = slopeB * ( x) + yIntB;
    } else if (bx1 == bx2) {
      x = bx1;
      double slopeA = ( ay1 - ay2 ) / ( ax1 - ax2);
      double yIntA = ( ay1 - ( slopeA * ax1));
      y = slopeA * ( x) + yIntA;
    } else {
      double slopeA = ( ay1 - ay2 ) / ( ax1 - ax2);
      double slopeB = ( by1 - by2 ) / ( bx1 - bx2);
      if( slopeA == slopeB) return null;
      double yIntA = ( ay1 - ( slopeA * ax1));
      double yIntB = ( by1 - ( slopeB * bx1));
      x = ( yIntA - yIntB ) / (slopeB - slopeA);
      y = slopeA * x + yIntA;
    }

    return( new Point2D.Double( x, y));
  }

  /**
   * Indices 0 to 252 interpolate from start to end over 253 steps with truncating division; 253
   * holds the alpha argument, 254 is zero and 255 is end. Start 0 and end 253 give fill[i]=i.
   */
  private static byte[] buildRampWithAlpha( int start, int end, int alpha) {
    int r = end - start;
    byte[] fill = new byte[ 256];
    int i = 0;

    for( i = 0; i < 253; i++)
      fill[i] = (byte) (0xFF & (start  + (i * r / ( 253))));

    fill[ 255] = (byte) (0xFF & end);

    fill[ 254] = 0;
    fill[ 253] = (byte) (0xFF & alpha);
    return( fill);
  }

  /**
   * Builds one 256-entry ramp per channel from the first and last stop.
   */
  private static byte[][] buildRamps( int rs, int gs, int bs, int re, int ge, int be)
  {
    byte[][] ramps = new byte[3][];

    ramps[ 0] = buildRamp( rs, re);
    ramps[ 1] = buildRamp( gs, ge);
    ramps[ 2] = buildRamp( bs, be);

    return ramps;
  }

  /**
   * Indices 0 to 253 interpolate over 254 steps, 254 is zero and 255 is end; start 254 and end 0
   * give 254-i.
   */
  private static byte[] buildRamp( int start, int end) {
    int r = end - start;
    byte[] fill = new byte[ 256];
    int i = 0;

    for( i = 0; i < 254; i++)
      fill[i] = (byte) (0xFF & (start  + (i * r / ( 254))));

    fill[ 255] = (byte) (0xFF & end);

    fill[ 254] = 0;
    return( fill);
  }

  /** Drop bytes before the PNG signature and remove the bKGD chunk. */
  private static final byte[] stripBackground(byte[] bs)
  {
      // begin ends the forward scan once the signature is found; len tracks the length of the
      // possibly trimmed array.
      boolean begin = false;
      int pos = 1;
      int len = bs.length;

      if (len < 4)
          return bs;

      // The PNG standard signature has one byte before "PNG". When "PNG" is not at offset 1, the
      // scan looks further on and copies from one byte before it, so the array again starts at the
      // signature.
      if (!(bs[pos] == (byte) 'P' && bs[pos + 1] == (byte) 'N'
            && bs[pos + 2] == (byte) 'G'))
      {
          while (begin == false && pos + 3 < len)
          {
              pos++;
              if (bs[pos] == (byte) 'P' && bs[pos + 1] == (byte) 'N'
                  && bs[pos + 2] == (byte) 'G')
              {
                  begin = true;
                  len -= (pos - 1);
                  byte[] newArray = new byte[len];
                  System.arraycopy(bs, (pos - 1), newArray, 0, len);
                  bs = newArray;
              }
          }
      }

      // After the 8-byte signature, each chunk is a 4-byte big-endian length, a 4-byte type, the
      // data and a 4-byte CRC.
      pos = 8; // hard coded size of header
      while( pos + 8 <= len)
      {
          // length of chunk data
          int dataLen = bs[pos] << 24 | (bs[pos + 1] & 0xFF) << 16
              | (bs[pos + 2] & 0xFF) << 8 | bs[pos + 3] & 0xFF;

          // A negative length (sign bit set) or one that does not fit with its 12 framing bytes
          // stops the walk and leaves the data unchanged.
          if (dataLen < 0 || dataLen > len - pos - 12)
              break;

          if ( bs[pos + 4] == (byte) 'b' &&
          bs[pos + 5] == (byte) 'K' &&
          bs[pos + 6] == (byte) 'G' &&
          bs[pos + 7] == (byte) 'D')
          {
              // Only the first bKGD is removed, by copying around it: a bKGD at 33 with 6 data
              // bytes removes bytes 33 to 50.
              dataLen += 12; // add the length, type and CRC fields
              byte[] newArray = new byte[len - dataLen];
              System.arraycopy(bs, 0, newArray, 0, pos);
              System.arraycopy(bs, pos + dataLen, newArray,
              pos, len - pos - dataLen);
              return newArray;
          }

          if ( bs[pos + 4] == (byte) 'I' &&
          bs[pos + 5] == (byte) 'D' &&
          bs[pos + 6] == (byte) 'A' &&
          bs[pos + 7] == (byte) 'T')
              break;

          pos += 12 + dataLen; // next chunk
      }

      return bs;
  }

  /* render this fill to an image element: JPEG for large areas, PNG otherwise */
  SlideElement toBitmap()
  {
      SlideElement elm = null;
      ImageBounds ib = null;
      // An area of at least 1000 pixels is encoded as JPEG and wrapped in an EmbeddedImage: 40x25
      // goes to JPEG, 31x32=992 to PNG in a ClipSlide. Both calls use pen 0 and a fresh Canvas as
      // component.
      if( this.width * this.height >= 1000) {
          ib = this.encodeJpeg( 0, 0, this.width, this.height, 0,
            getRenderer().getJpegQuality(), new Canvas());
          elm = new EmbeddedImage( ib);
      } else {
          ib = this.renderShapePng( 0, 0, this.width, this.height,
            new Rectangle( this.width, this.height), 0, null, new Canvas());
          elm = new ClipSlide( ib);
      }
      return( elm);
  }

  @Override
  public final void applyTo(Track track, Animation animation) {
  }

  /**
   * Sets the size, looks up the graphic and, when found, builds a SlideShape whose style comes
   * from computeAnimation using x, y, w, h and the bounds' size. It returns null when the lookup
   * throws or finds nothing.
   */
  public SlideTarget createPaintInstance( int x, int y, int w, int h)
  {

    SlideShape shape = null;
    setSize( w, h);
    try {
        fill = this.source.findGraphic( this.pageIndex, this.pageName);
    } catch (Exception e) {
        fill = null;
    }
    if( fill != null) {
        Element2 element = fill.getTarget();

            // The image height and width are taken from the target's duration and start time.
            this.imageHeight = element.getDuration();
            this.imageWidth = element.getStartTime();

        this.updateSize();

        float wMax = 0.0f, hMax = 0.0f;
        if( this.bounds != null) {
            hMax = (float) this.bounds.getHeight();
            wMax = (float) this.bounds.getWidth();
        }
        BaseElement poja = source.findElement(this.pageIndex,this.pageName);
        ShapeStyle anim = SlideWriter.computeAnimation( poja, x, y, w, h,
                0.0f, 0.0f, hMax, wMax, 0.0d);

        shape = new SlideShape( fill, anim);
      } return( shape);
  }

  @Override
  public final void emit() {
		  // Three paths. With a source and not one of the four listed subclasses, the graphic is
		  // looked up. An InterpolatedImage looks it up through builder when present. Everything
		  // else, including any fill without a source, renders itself with toBitmap and goes
		  // through the shape cache.
		  if( this.source!=null&&!(this instanceof PatternFill) &&
		    !(this instanceof FrameRange) && !(this instanceof GradientFill) &&
		    !(this instanceof InterpolatedImage)) {
			try {
			  fill = this.source.findGraphic( this.pageIndex, this.pageName);
			} catch (Exception e) {
				fill = null;
			}
		  if( fill != null) {
			Element2 element = fill.getTarget();

                this.imageHeight = element.getDuration();
                this.imageWidth = element.getStartTime();

              // The origin comes from the found target when it is a SlideElement or
              // AnimationSequence; the latter also turns antialiasing on. Other targets leave the
              // origin unchanged.
              if (element instanceof SlideElement)
                  this.setOrigin(  ( (SlideElement) element).getOrigin() );
              else {
                  if ( element instanceof AnimationSequence) {
                      this.antialiased = true;
                      this.setOrigin( (( AnimationSequence) element).getOrigin() );
                  }
              }

            this.updateSize();

            float wMax = 0.0f, hMax = 0.0f;
            if ( this.bounds != null) {
                hMax = (float) this.bounds.getHeight();
                wMax = (float) this.bounds.getWidth();
                BaseElement poja = source.findElement(this.pageIndex,this.pageName);
                ShapeStyle anim = SlideWriter.computeAnimation( poja, 0, 0,
                    this.width, this.height, 0.0f, 0.0f, hMax, wMax, 0.0d);
                // bounds is recomputed only when it was already set, and is replaced by the clip
                // computed from this fill's own width and height.
                this.bounds = anim.getClip();
            }
		  } else {this.setEncodedFrame((byte) 6); }
		} else {
          if ( this instanceof InterpolatedImage) {
            try {
              fill = builder != null ? builder.getFont( this.pageIndex, this.pageName) : this.source.findGraphic( this.pageIndex, this.pageName);
            } catch (Exception e) {
              fill = null;
            }
          if( fill != null) {
            Element2 element = fill.getTarget();

                this.imageHeight = element.getDuration();
                this.imageWidth = element.getStartTime();

              if (element instanceof SlideElement)
                  this.setOrigin( (( SlideElement) element).getOrigin() );
              else {
                  if ( element instanceof AnimationSequence) {
                      this.antialiased = true;
                      this.setOrigin( (( AnimationSequence) element).getOrigin() );
                  }
              }

              this.updateSize();

              float wMax = 0.0f, hMax = 0.0f;
              if ( this.bounds != null) {
                  hMax = (float) this.bounds.getHeight();
                  wMax = (float) this.bounds.getWidth();
                  BaseElement poja = builder != null ? builder.findSlide( this.pageIndex,this.pageName) : source.findElement( this.pageIndex,this.pageName);
                  ShapeStyle anim = SlideWriter.computeAnimation( poja, 0, 0,
                      this.width, this.height, 0.0f, 0.0f, hMax, wMax, 0.0d);
                this.bounds = anim.getClip();
              }
            } else {this.setEncodedFrame((byte) 6); }
          } else {
              // FrameRange refreshes size before rendering, while other fills on this path keep
              // any earlier size.
              if ( this instanceof com.melrolin.slides.FrameRange) {
                this.updateSize();
              }
              SlideElement slide = toBitmap();
				// The cache returns a holder for the rendered slide, and the cast below needs its
				// target to be a SlideElement.
				fill = getRenderer().getShapeCache().getOrCreate( slide);
                this.setOrigin(  ( ( SlideElement) fill.getTarget()).getOrigin() );
			}
		}
    }

  @Override
  public final boolean isEqualTo(Element2 element) {
      // Equality by identity, which matches hashCode's identity-based value.
      return element == this;
  }

  @Override
  public final int hashCode() {
      return identityHash();
  }

  public final void setSize(double aWidth, double aHeight) {
    // Rounds up, so 10.2 becomes 11; size keeps its old value until updateSize is called.
    width = (int) Math.ceil(aWidth);
    height = (int) Math.ceil(aHeight);
  }

  /**
   * Takes a new snapshot each call, so a size obtained earlier keeps the old dimensions.
   */
  public void updateSize() {
      size = new MutableDimension(width, height);
  }

  public final boolean isAntialiased()
  {
      return antialiased;
  }
  public final Dimension2D getSize()
  {
      return size;
  }

  /** The image member the fill draws: the graphic it found or rendered, else its own track. */
  public final int getId() {
      // The found or cached target's frame wins, then an AnimationSequence's length; with no fill
      // or another target type, this fill's own frame is used.
      Element2 image = fill != null ? fill.getTarget() : null;
      if (image instanceof FrameBasedElement) return ((FrameBasedElement) image).getFrame();
      if (image instanceof AnimationSequence) return ((AnimationSequence) image).getLength();
      return getFrame();
  }

  public final float getAlpha() { return alpha; }
  public final void setAlpha(float alpha) { this.alpha = alpha; }

  @Override
  public FillPaint clone() {
    // Always builds a plain FillPaint, even for a subclass. It shares the colour arrays, reader
    // and input by reference, and does not copy origin, size, bounds, alpha, antialiased, fill,
    // component, imageWidth or imageHeight.
    FillPaint copy = new FillPaint(
      this.fillType, this.rampStart, this.rampPercent,
      this.flags, this.reds, this.greens, this.blues);
    copy.reader = this.reader; copy.input = this.input; copy.bufferSize = this.bufferSize;
    copy.color1 = this.color1; copy.color2 = this.color2;
    copy.width = this.width; copy.height = this.height;
    copy.pageIndex = this.pageIndex; copy.pageName = this.pageName;
    copy.pageRef = this.pageRef; copy.source = this.source; copy.builder = this.builder;
    return( copy);
  }
}
