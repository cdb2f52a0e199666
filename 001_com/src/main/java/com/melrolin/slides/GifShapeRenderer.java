package com.melrolin.slides;

import com.melrolin.ImpImage;
import com.melrolin.poja.BaseElement;

import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Handle a GIF shape renderer.
 * 
 */
public class GifShapeRenderer extends FillPaintElement
{
    /**
     * Create a GIF shape renderer.
     * 
     * @param shapeType <code>int</code> shape.
     * @param rotation <code>int</code> degree of rotation.
     * @param pct <code>int</code> percent of shape to fill.
     * @param patternFlags <code>int</code> shape pattern flags.
     * @param source shape source.
     * @param input input stream.
     * @param startColour colour at gradient start.
     * @param endColour colour at gradient end.
     */
    public GifShapeRenderer(int shapeType, int rotation, int pct, int patternFlags,
                        BaseElement source, InputStream input, Color startColour,
                        Color endColour)
    {
        // Call up to FillPaintElement
        super(shapeType, rotation, pct, patternFlags, source, input);
        
        // Keep the shape parameters and fill colours
        this.input         = input;
        // These fields are assigned again here even though the super constructor is also given
        // them.
        this.shapeType     = shapeType;
        this.gradientType  = rotation;
        this.gradientPercent = pct;
        this.patternFlags  = patternFlags;
        this.source        = source;
        this.foreColor     = startColour;
        this.backColor     = endColour;
    } // GifShapeRenderer()
    
    
    /**
     * Render a GIF image.
     * 
     * @param x X location.
     * @param y Y location.
     * @param w output image width.
     * @param h output image height.
     * @param shape output shape.
     * @param outlineWidth width of output image outlines.
     * @param outlineColour colour of output image outlines.
     * @param owner owner of created shape/gifs.
     * @return <code>EncodedImage</code> instance.
     */
    @Override
    public final ImageBounds renderGif(int x, int y, int w, int h, Shape shape, int outlineWidth, Color outlineColour, Component owner)
    {
        // Declare output vars
        ImageBounds image = null;

        // owner is held only while rendering and is cleared afterwards; readPixels may use it
        // during paintFill.
        this.owner = owner;
        this.width = w;
        this.height = h;
        // The image is ARGB, so areas outside the shape stay transparent until the GIF palette is
        // applied. w and h must be positive or the BufferedImage constructor throws.
        BufferedImage bim = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D gc = bim.createGraphics();
        
        // A null shape is treated as a fill of the whole image.
        if (shape == null) shape = new Rectangle2D.Float(0, 0, w, h);
        // Once buildPalette has run, its cached palette is reused. Later calls then ignore changes
        // to the outline colour or to startColour and endColour.
        IndexColorModel paletteModel = colorModel;
        
        if (paletteModel == null)
        {
	      // Create a palette array
	      Color palette[] = new Color[4];
	
	      // The first four palette slots are reserved: black, then the outline colour, then the
	      // two gradient ends.
	      palette[0] = Color.black;
	
	      // Add the shape outline colour
	      if (outlineColour != null)
	          palette[1] = outlineColour;
	      else
              palette[1] = Color.black; // default
	          
	      // Add the colours that comprise the gradient
	      palette[2] = foreColor;
	      palette[3] = backColor;
	      
	      // The color argument is null, so slots 2 and 3 of the built palette hold the gradient,
	      // not a fill colour and its brighter version.
	      paletteModel = buildPalette(outlineColour, null, palette);
        }
        
        // Create the shape fill
        paintFill(x, y, w, h, shape, gc);
         
        // Create the outline if specified and width > 0
        if (outlineColour != null && outlineWidth > 0)
        {
	      // Draw the shape
	      gc.setPaint(outlineColour);
	      // The clip is cleared so that the outline is not cut off by the triangular clips left
	      // behind by paintFill.
	      gc.setClip(null);
	      // BasicStroke centres the stroke on the shape's path, so half of outlineWidth falls
	      // outside the shape.
	      BasicStroke stroke = new BasicStroke(outlineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
	      gc.setStroke(stroke);
	      gc.draw(shape);
        }

        // Write the frame image to a byte array
        try 
    	{
    	    ByteArrayOutputStream gif = new ByteArrayOutputStream();
    	    // This reads the whole image as packed ARGB in row order; w is the scan stride.
    	    int[] pixels  = bim.getRGB(0, 0, w, h, null, 0, w);
    	    impImage.rgb2gif(pixels, w, h, paletteModel, gif);

    		bim.flush();
    		bim = null;
    		
    		// If encoding throws an IOException, image stays null and null is returned.
    		image = new ImageBounds(x, y, w, h, gif.toByteArray());
    	}
        catch (IOException iox) {}
        
        // Clear the heap
        gc.dispose();
        this.owner = null;
         
        return image;
    } // renderGif()
    
    
    /**
     * Paint the GIF fill based on the shape type and source image.
     * 
     * @param x X location.
     * @param y Y location.
     * @param w shape width.
     * @param h shape height.
     * @param shape output shape.
     * @param gc graphics context.
     */
    @Override
    public final void paintFill(int x, int y, int w, int h, Shape shape, Graphics2D gc)
    {
        // Utility vars
    	Point[] stops      = null;

        // Bounds are recorded again because paintFill can also be called directly, not only
        // through renderGif.
        this.width = w;
        this.height = h;
        
        // Gradient Fills
        Shape[] clips = new Shape[] 
        {
        	new Rectangle2D.Float(0, 0, (w > h ? 2*w : 2*h), (w > h ? 2*w : 2*h))
        };

        // The result is not used by the texture fill below. An exception in it, such as division
        // by zero, still stops the fill.
        stops = gradientPoints(w, h, gradientType, gradientPercent);
        
        // The palette pixels are read once and then cached. The read depends on owner, which is
        // null unless renderGif is running.
        if (pixelBuffer == null)
        	pixelBuffer = readPixels(owner);
        IndexColorModel cm =
        	ImpImage.paletteGet(pixelBuffer, 256, 0xffffffff);
        
        BufferedImage texture =
        	new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_BYTE_INDEXED, cm);
      
        // The paletteColors array must hold at least textureWidth times textureHeight entries, or
        // setRGB throws.
        texture.setRGB(0, 0, imageWidth, imageHeight, pixelBuffer, 0, imageWidth);
        
        // The anchor has the texture's size, so the texture tiles from the origin without being
        // scaled.
        Rectangle2D anchor = new Rectangle2D.Double(0, 0, imageWidth, imageHeight);
         
        // Create the shape fill
        for (int i=0; i<clips.length; i++) 
        {
        	gc.setPaint(new TexturePaint(texture, anchor));
        	gc.setClip(clips[i]);
        	gc.fill(shape);
        }
    } // paintFill()
    
    public final IndexColorModel buildPalette(Color outline,Color color,Color[] gradient)
    {
      byte[] red=null;
      byte[] green=null;
      byte[] blue=null;
      if (pixelBuffer == null)
      	pixelBuffer = readPixels(owner);
    	// This buffer is far larger than the 256 entries passed to paletteGet. Only its leading
    	// entries form the palette.
    	int pixels[] = new int[65536+pixelBuffer.length];
    	// Slot 0 stays 0, which is fully transparent black.
    	pixels[0] = 0;
      if (outline!=null)
      	pixels[1] = 0xff000000 | (outline.getRed()<<16) | (outline.getGreen()<<8) | outline.getBlue();
      if (color!=null)
      {
      	pixels[2] = 0xff000000 | (color.getRed()<<16) | (color.getGreen()<<8) | color.getBlue();
      	Color lighter = color.brighter();
      	pixels[3] = 0xff000000 | (lighter.getRed()<<16) | (lighter.getGreen()<<8) | lighter.getBlue();
      }
      // Gradient colours go in from slot 4 on, after the reserved slots, and then the read palette
      // colours follow them.
      if (gradient!=null)
      {
        red = new byte[gradient.length];
        green = new byte[gradient.length];
        blue = new byte[gradient.length];
        for (int i=0;i<gradient.length;i++)
        {
          // Casting to byte and masking with 0xff below round-trips the 0..255 components.
          red[i] = (byte) gradient[i].getRed();
          green[i] = (byte) gradient[i].getGreen();
          blue[i] = (byte) gradient[i].getBlue();
        }
        for (int i=4;i<red.length+4;i++)
        {
          pixels[i] = 0xff000000 | ((int) red[i-4]&0xff)<<16 | ((int) green[i-4]&0xff)<<8 | (int) blue[i-4]&0xff;
        }
        for (int i=red.length+4;i<pixelBuffer.length + red.length +4;i++)
          pixels[i] = pixelBuffer[i-(red.length+4)];
      }
      else
      	pixels = pixelBuffer;
      final IndexColorModel cm = ImpImage.paletteGet(pixels, 256, 0xffffffff);
      // This result is cached, and renderGif then reuses it in place of building a new palette.
      this.colorModel = cm;
      return cm;
    }

    
    /**
     * Create gradient stops based on the shape, rotation and 
     * percentage of the gradient to appear in the shape.
     * 
     * @param w shape width dimension.
     * @param h shape height dimension.
     * @param rotation shape rotation.
     * @param pct percentage of the gradient to fill the shape.
     * @return gradient stops array.
     */
    private Point[] gradientPoints(int w, int h, int rotation, int pct)
    {
        Point p[] = new Point[2];

        int i1=0;
        int i2 = 1;
        
        // Account for negative percentages which means swapping the 
        // starting and ending points of the gradient
        if (pct <= 0)
        {
        	// A pct of zero or less swaps the start and end points and shifts pct up by 100. For
        	// example, -25 becomes 75.
        	i1 = 1;
        	i2=0;
        	pct+=100;
        }
        
        // Integer division: 100/pct. For example, pct 30 gives 3, so the gradient covers w/3. A
        // pct of 0 here (from exactly -100), or one whose quotient is 0 (such as a pct over 100),
        // uses a scale of 1, so the gradient covers the whole shape.
        int pctScale = pct == 0 ? 1 : 100/pct; 
        if (pctScale == 0) pctScale = 1;
        
        // Selecting the rotation for the gradient
        switch (rotation) 
        {
            case -5898240:
                p[i1] = new Point(w - (w / pctScale), 0);
                p[i2] = new Point(w, 0);
                break;
                
            case -2949120:
                p[i1] = new Point(w - (w / pctScale), h - (h / pctScale));
                p[i2] = new Point(w, h);
                // For angled rotations the end points are replaced by mirrorPoints, so the swap
                // made above no longer decides the order.
                p = mirrorPoints(p);
                break;
                
            case -8847360:
                p[i1] = new Point(w - (w / pctScale), (h / pctScale));
                p[i2] = new Point(w, 0);
                p = mirrorPoints(p);
                break;
                
            default:
                // Any rotation not listed gives a vertical gradient from the top down to
                // h/pctScale.
                p[i1] = new Point(0, 0);
                p[i2] = new Point(0, (h / pctScale));
        }
        
        return p;
        
    } // gradientPoints()
    
    private static Point[] mirrorPoints(Point p[])
    {
        double x1 = p[0].getX();
        double x2 = p[1].getX();
        double y1 = p[0].getY();
        double y2 = p[1].getY();
        double deltaY = y1 - y2;
        
        // This is the slope perpendicular to the line through p0 and p1. If x1 equals x2 or y1
        // equals y2, the result becomes infinite or NaN.
        double slope2 = -1/((y1-y2)/(x1 - x2));
        double x3 = (y1 - (y2-slope2*x1))/(slope2);
        double y3 = y1;
        
        Line2D.Double ab = new Line2D.Double(x1,y1,x2,y2);
        Line2D.Double pc = new Line2D.Double(x1,y2,x3,y3);
        
        Point2D i = new Point2D.Double();
        // intersect returns null when the lines do not cross. getX below would then throw
        // NullPointerException.
        i = intersect(ab,pc);
        
        double deltaX = i.getX()-x1;
        
        // The crossing point is moved by the same dx again and by the whole dy, which reflects it
        // about the original first point.
        i.setLocation(i.getX()+deltaX,i.getY()+deltaY);
        
        Point[] newPoints = new Point[2];
        
        // The first new point takes p0's x and p1's y.
        newPoints[0] = new Point((int)x1,(int)y2);
        newPoints[1] = new Point((int)i.getX(),(int)i.getY());
       
        return newPoints;
          
    }
	
	
    private static Point2D.Double intersect(Line2D ab, Line2D pc)
    {
        double x1,x2; // ab line
        double x3,x4; // cd line
        double y1,y2; // ab line
        double y3,y4; // cd line
        double a,b;     // y = mx+b for ab line
        double d,e;     // y = cx+d for cd line
        
        double xi = 0, yi = 0;
        
        // A null result covers segments that do not touch, both lines vertical, and parallel
        // lines.
        if (!ab.intersectsLine(pc)) return null;
        
        x1 = ab.getX1();
        x2 = ab.getX2();
        x3 = pc.getX1();
        x4 = pc.getX2();
        y1 = ab.getY1();
        y2 = ab.getY2();
        y3 = pc.getY1();
        y4 = pc.getY2();
        
        if ((x1==x2) && (x3==x4)) return null;
        
        // A vertical line cannot be written as y = mx + b, so x is fixed and y is taken from the
        // other line.
        if (x1==x2)
        {
            xi = x1;
            a = (y4 - y3)/(x4 - x3);
            b = y3 - a*x3;
            yi = a*xi + b;
        }
        else if (x3==x4)
        {
            xi = x3;
            a = (y2 - y1)/(x2 - x1);
            b = y1 - a*x1;
            yi = a*xi + b;
        }
        else 
        {
            a = (y2 - y1)/(x2 - x1);
            b = y1 - a*x1;
            d = (y4 - y3)/(x4 - x3);
            e = y3 - d*x3;
            
            if (a == d) return null;
            
            // Setting ax + b equal to dx + e gives x = (b - e) / (d - a). The a == d check above
            // keeps the divisor non-zero.
            xi = (b - e) / (d - a);
            yi = a*xi + b;
        }
        
        return new Point2D.Double(xi,yi);
    }
    
    
    /**
     * Create a renderable image of the fill at the texture size.
     */
    @Override
    final SlideElement createRenderable()
    {
    	// Outside renderGif there is no owner, so a fresh Canvas is used to read the palette.
    	if (pixelBuffer == null)
    		pixelBuffer = readPixels(new Canvas());

    	// The fill is rendered at texture size with a full rectangle, no outline and a zero
    	// offset.
    	ImageBounds c =
    		renderGif(0, 0, imageWidth, imageHeight, new Rectangle(imageWidth, imageHeight), 0, null, new Canvas());
    	
    	return new ClipSlide(c);
    } // createRenderable()
    
    
    /**
     * Update the size of the track.
     */
    @Override
    public final void updateSize()
    {
        // The source is looked up lazily. If the lookup returns null, isImageLike below throws.
        if (source == null) source = sourceElement != null ? sourceElement.getCachedPart(slideIndex, slideName) : presentation != null ? presentation.findSlide(slideIndex, slideName) : null;
        
        if (source.isReady()) 
        {
	    	Dimension d = source.getDimension();
	    	
	    	// A zero-sized image leaves the size unchanged and skips the parent update.
	    	if (d.height != 0 && d.width != 0) 
	    	{
	    		setSize(d.getWidth(), d.getHeight());
	    		
	    		super.updateSize();
	    	}
        }
    } // updateSize()
	
} // class GifShapeRenderer
