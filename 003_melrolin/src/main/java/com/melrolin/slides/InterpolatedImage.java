/*
 * Fills a shape with a picture, either stretched over the shape's bounds or repeated as a tile,
 * and turns the result into GIF or JPEG bytes with their position. The constructor chooses the
 * picture's source, a presentation or an exporter. createPaintInstance looks up the fill and its
 * size, and paintFill draws it. paintFill reads the pixels on first use through the component that
 * renderShapePng or encodeJpeg holds for the length of the call. ElementData picks the mode: a
 * null description stretches, otherwise tileImage builds a tile, mirrored per the description and
 * shifted per the anchor name.
 */
package com.melrolin.slides;

import com.melrolin.ImpImage;
import com.melrolin.animation.ShapeStyle;
import com.melrolin.misc.SlideWriter;
import com.melrolin.poja.BaseElement;
import com.melrolin.poja.PresentationExporter;
import com.melrolin.poja.PresentationExporterV4;
import com.melrolin.poja.generalelmts.ElementData;
import com.melrolin.poja.generalelmts.Presentation;
import com.melrolin.util.DrawingMlUtils;
import com.melrolin.util.geom.MutableDimension;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picture fill that stretches or tiles an image over a shape.
 *
 */
public class InterpolatedImage extends FillPaint
{
    /**
     * When true, updateSize scales the image to cover the target and records the overflow fraction
     * in bounds.
     */
    private boolean fitToBounds = false;
    /**
     * Supplies the tiling mode, scale, offsets, anchor name, crop values and media index.
     * paintFill, tileImage, clone, hasAnchor and encodeJpeg call it directly and need it set; only
     * createPaintInstance allows null.
     */
    private ElementData data = null;

    /**
     * Accepts a Presentation, a PresentationExporter or the 4.0 PresentationExporterV4 as its source.
     * Any other object sets none of these fields.
     */
    public InterpolatedImage(Object object, int j, 
                             String fileName, int imgWidth, 
                             int imgHeight, int width, 
                             int height, Color fillColor, 
                             Color lineColor, boolean fitToBounds, 
                             ElementData data, BaseElement baseElement, 
                             InputStream in, int length)
    {
        super(imgWidth, imgHeight, width, height, baseElement, in);

        if (object instanceof Presentation)
        {
            this.pageRef = (Presentation)object;
        }
        else if (object instanceof PresentationExporter)
        {
            this.source = (PresentationExporter)object;
        }
        else if (object instanceof PresentationExporterV4)
        {
            this.builder = (PresentationExporterV4)object;
        }
        // The page index, file name, data and byte length are stored whatever the type of the
        // source object.
        this.pageIndex = j;
        this.fitToBounds = fitToBounds;
        this.pageName = fileName;
        this.data = data;
        this.bufferSize=length;
    }

    /**
     * Renders the fill into an ARGB buffer of the given size and encodes it as GIF bytes. Returns
     * null if encoding throws IOException.
     */
    @Override
    public final ImageBounds renderShapePng(int x, int y, int width, 
                                            int height, Shape shape, 
                                            int n, Color color, 
                                            Component component)
    {
        ImageBounds s = null;
        // Held only for this call so readPixels, reached through paintFill or buildPalette, can
        // use it; it is cleared before returning.
        this.component = component;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB );
        Graphics2D g = image.createGraphics();
        // A null shape means the whole width by height area.
        if ( shape == null )
            shape = (Shape)new Rectangle2D.Float( 0.0f, 0.0f, width, height );
        IndexColorModel colorModel;
        // A palette cached by an earlier buildPalette is reused. Otherwise one is built from two
        // black entries, the second replaced by the outline colour when given.
        if (this.palette != null)
        {
            colorModel = this.palette;
        }
        else
        {
            Color[] colorM={Color.black, Color.black};
            if ( color != null)
                colorM[1]=color;
        	colorModel = buildPalette( color, null , colorM);
        }
        paintFill( x , y , width , height , shape , g);
        if ( color != null && n > 0 ) {
            g.setPaint( color );
            // paintFill clipped the graphics to the shape, so the clip is dropped; otherwise the
            // outline stroke, which extends on both sides of the edge, would be cut in half.
            g.setClip( null );
            g.setStroke( new BasicStroke(n, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND) );
            g.draw( shape );
        }
        byte[] byteArr = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The ARGB pixels are read in rows with a scan size equal to width, as rgb2gif
            // receives them together with width and height.
            int[] rgb = image.getRGB( 0 , 0 , width , height , null , 0 , width );
			ImpImage.createImpImage().rgb2gif(rgb, width, height, colorModel, out);
            image.flush();
            image = null;
            byteArr = out.toByteArray();
            s = new ImageBounds(x, y, width, height, byteArr);
        }
        catch ( IOException ioe ) {}
        g.dispose();
        this.component = null;
        return s;
    }
    
    @Override
    public final void paintFill( int x , int y , int width , int height , Shape shape , Graphics2D g)
    {
    	// Records the target size in the shared fields before drawing.
    	this.width = width;
    	this.height = height;
        ImageState state = new ImageState( this );
        
        // A missing origin defaults to (0, 0).
        if ( origin == null ) {
            origin = new Point2D.Double( 0.0 , 0.0 );
        }

        Rectangle2D bounds = new Rectangle2D.Float((float) -origin.getX(), (float) -origin.getY(), width > height ? (float)width : (float)height, width > height ? (float)width : (float)height);
        BufferedImage image = null;
        // Pixels are read once and cached in the field; later calls reuse them.
        if (pixels==null)
            pixels = readPixels( this.component );
        IndexColorModel colorModel;
        // The source is rebuilt as an indexed image of imageWidth by imageHeight, using the
        // palette paletteGet derives from those pixels.
        colorModel = ImpImage.paletteGet( pixels , 256 , -1 );
        image = new BufferedImage(  imageWidth, imageHeight, BufferedImage.TYPE_BYTE_INDEXED , colorModel );
        image.setRGB( 0 , 0 , imageWidth , imageHeight , pixels , 0 , imageWidth );
        // No description means stretch mode: the image is scaled to the shape's integer bounds and
        // clipped to the shape outline.
        if(data.getDescription()==null)        	
        {
            state = this.buildImageState( image, shape );
            Rectangle r = shape.getBounds();
            g.clip( shape );
            g.drawImage( image, r.x, r.y, r.width, r.height, null );
        }
        else
        {        	
            Graphics2D g2 = g;
            // The tile repeats from the graphics origin over the whole shape. Any placement comes
            // from the offsets worked out in tileImage.
            BufferedImage tile = this.tileImage(image,shape);
            g2.setPaint( new TexturePaint( tile, new Rectangle( 0, 0, tile.getWidth(), tile.getHeight() ) ) );
            g2.fill( shape );
        }
    }

    /**
     * Builds one repeating tile: the image scaled by the data's scale factors, mirrored when the
     * description asks, then shifted cyclically so the anchor lands where the name says. Scale
     * 100000 stands for 1.0, so imageWidth 101 with scaleX 50000 gives a tile ceil(50.5) = 51
     * pixels wide.
     */
    private BufferedImage tileImage(BufferedImage image,Shape shape) 
    {
    	IndexColorModel colorModel = ImpImage.paletteGet( pixels , 256 , -1 );
        double scaleX=(double)data.getScaleX()/100000;	
        double scaleY=(double)data.getScaleY()/100000;
        double width=Math.ceil(imageWidth*scaleX);
        double height=Math.ceil(imageHeight*scaleY);
        BufferedImage tempImage;
        // createdTime and modifiedTime act as the horizontal and vertical shift of the tile. They
        // start from the data values converted by DrawingMlUtils.emuToPoints.
        long createdTime = DrawingMlUtils.emuToPoints(data.getCreatedTime());
        long modifiedTime = DrawingMlUtils.emuToPoints(data.getModifiedTime());        
        /* Mirrored tiling: a flipped copy is drawn beside and/or below the original */
        if(data.getDescription().equals("x"))
        {
        	// The tile is twice as wide. The second draw gives destination x from width back to
        	// width/2, so the right half holds a horizontally flipped copy.
        	width*=2;
        	tempImage=new BufferedImage((int)width, (int)height, BufferedImage.TYPE_BYTE_INDEXED, colorModel);
        	Graphics2D g2=tempImage.createGraphics();
        	g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        	g2.drawImage(image, 0, 0, (int)width/2,(int) height, null);
        	g2.drawImage(image, (int)width, 0, (int)width/2,(int) height, 0, 0, image.getWidth(), image.getHeight(), null);    
        }
        else if(data.getDescription().equals("y"))
        {
        	// Same as the x case along the height: destination y runs from height back to
        	// height/2, flipping the lower copy.
        	height*=2;
        	tempImage=new BufferedImage((int)width, (int)height, BufferedImage.TYPE_BYTE_INDEXED, colorModel);
        	Graphics2D g2=tempImage.createGraphics();
        	g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        	g2.drawImage(image, 0, 0, (int)width, (int)height/2, null);
        	g2.drawImage(image,0,(int)height,(int)width,(int) height/2, 0, 0, image.getWidth(), image.getHeight(), null);
        }
        else if(data.getDescription().equals("xy"))
        {
        	// Four copies are drawn: plain top-left, flipped in x top-right, flipped in y
        	// bottom-left, and flipped both ways bottom-right.
        	width*=2;
        	height*=2;
        	tempImage=new BufferedImage((int)width, (int)height, BufferedImage.TYPE_BYTE_INDEXED, colorModel);
        	Graphics2D g2=tempImage.createGraphics();
        	g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        	g2.drawImage(image, 0, 0, (int)width/2,(int) height/2, null);
        	g2.drawImage(image, (int)width, 0, (int)width/2,(int) height/2, 0, 0, image.getWidth(), image.getHeight(), null);    
        	g2.drawImage(image, 0, (int)height, (int)width/2,(int) height/2, 0, 0, image.getWidth(), image.getHeight(), null);    
        	g2.drawImage(image, (int)width,(int)height, (int)width/2,(int)height/2, 0, 0, image.getWidth(), image.getHeight(), null);    
        }
        /* Default case for achieving tiling image */
        else
        {
        	// Plain tiling: one scaled copy fills the tile.
        	tempImage=new BufferedImage((int)width, (int)height, BufferedImage.TYPE_BYTE_INDEXED, colorModel);
        	Graphics2D g2 = tempImage.createGraphics();
        	g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        	g2.drawImage(image, 0, 0, (int)width,(int) height, null);
        }
        // The result has the same size as tempImage, so drawing tempImage shifted four times wraps
        // it around inside.
        BufferedImage bi2=new BufferedImage(tempImage.getWidth(),tempImage.getHeight(),BufferedImage.TYPE_BYTE_INDEXED, colorModel);
        Graphics2D g=bi2.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        AffineTransform  at = new AffineTransform();
        // The anchor name picks which shifts are added. tl keeps the starting offsets, and so does
        // any name not listed.
        if (data.getName().equals("tl")) 
        {
        }
        else if (data.getName().equals("t")) 
        {
            // Centring adds half the shape width minus half the tile width, modulo the tile width:
            // shape width 300 and tile width 80 give (150 - 40) % 80 = 30. A mirrored tile adds a
            // quarter of its width more, which is half of one unmirrored copy.
            createdTime+=(int) ((int) (shape.getBounds().width/2 - width/2) % width);
        	if(data.getDescription().equals("x"))
        		createdTime+=width/4;
        	else if(data.getDescription().equals("xy"))
        	{
        		createdTime+=width/4;
        		modifiedTime+=height/4;
        	}
        } 
        else if (data.getName().equals("tr")) 
        {
            // Right alignment adds what is left of the shape width after whole tiles, for example
            // 300 % 80 = 60. Tiles mirrored in x add half their width.
            createdTime+=shape.getBounds().width%(int)width;
            if(data.getDescription().equals("x"))
        		createdTime+=width/2;
        	else if(data.getDescription().equals("xy"))
        	{
        		createdTime+=width/2;
        	}
        } 
        else if (data.getName().equals("l")) 
        {
            // Vertical centring, worked the same way as the t case but on the height.
            modifiedTime+=(int) ((int) (shape.getBounds().height/2 - height/2) % height);
            if(data.getDescription().equals("y"))
            	modifiedTime+=height/4;
            else if(data.getDescription().equals("xy"))
            {
            	modifiedTime+=height/4;
            }
        } 
        else if (data.getName().equals("ctr")) 
        {
            createdTime+=(int) ((int) (shape.getBounds().width/2 - width/2) % width);
            modifiedTime+=(int) ((int) (shape.getBounds().height/2 - height/2) % height);
            if(data.getDescription().equals("x"))
            	createdTime+=width/4;
            else if(data.getDescription().equals("y"))
            	modifiedTime+=height/4;
            else if(data.getDescription().equals("xy"))
            {
            	createdTime+=width/4;
            	modifiedTime+=height/4;
            }
        } 
        else if (data.getName().equals("r")) 
        {
            createdTime+=shape.getBounds().width%(int)width;
            modifiedTime+=(int) ((int) (shape.getBounds().height/2 - height/2) % height);
            if(data.getDescription().equals("x"))
            	createdTime+=width/2;
            else if(data.getDescription().equals("y"))
            	modifiedTime+=height/4;
            else if(data.getDescription().equals("xy"))
            {
            	createdTime+=width/2;
            	modifiedTime+=height/4;
            }
        } 
        else if (data.getName().equals("bl")) 
        {
            // Bottom alignment uses the height leftover in the same way tr uses the width.
            modifiedTime+=shape.getBounds().height%(int)height;
            if(data.getDescription().equals("y"))
            	modifiedTime+=height/2;
            else if(data.getDescription().equals("xy"))
            	modifiedTime+=height/2;
        } 
        else if (data.getName().equals("b")) 
        {
            createdTime+=(int) ((int) (shape.getBounds().width/2 - width/2) % width);
            modifiedTime+=shape.getBounds().height%(int)height;
            if(data.getDescription().equals("x"))
            	createdTime+=width/4;
            else if(data.getDescription().equals("y"))
            	modifiedTime+=height/2;
            else if(data.getDescription().equals("xy"))
            {
            	createdTime+=width/4;
            	modifiedTime+=height/2;
            }
        } 
        else if (data.getName().equals("br")) 
        {
            createdTime+=shape.getBounds().width%(int)width;
            modifiedTime+=shape.getBounds().height%(int)height;
            if(data.getDescription().equals("x"))
            	createdTime+=width/2;
            else if(data.getDescription().equals("y"))
            	modifiedTime+=height/2;
            else if(data.getDescription().equals("xy"))
            {
            	createdTime+=width/2;
            	modifiedTime+=height/2;
            }
        } 
        // A shift above one tile size is brought down by whole tiles; a shift not above it is left
        // as it is.
        while(createdTime > width)
        	createdTime-=width;
    	while(modifiedTime > height)
    		modifiedTime-=height;
        // The four draws place copies at the shift, then one tile up, one tile left and up, and
        // one tile left. With a shift of (30, 10) on an 80 by 40 tile they start at (30,10),
        // (30,-30), (-50,-30) and (-50,10), and together they cover the whole tile.
        at.translate( createdTime, modifiedTime );
        g.drawImage(tempImage,at, null);
        at.translate( 0.0, -height );
        g.drawImage(tempImage, at, null);
        at.translate( -width, 0.0 );
        g.drawImage(tempImage, at, null);
        at.translate( 0.0, height );
        g.drawImage(tempImage, at, null);
        return bi2;
    }

    /**
     * Wraps the image in an ImageState, passing the shape's bounds height to setAngle and its
     * width to setScale.
     */
    private final ImageState buildImageState( BufferedImage bufferedImage , Shape shape )
    {
        ImageState state = new ImageState( this );
        state.setImage( bufferedImage );
        state.setAngle(shape.getBounds2D().getHeight());
        state.setScale(shape.getBounds2D().getWidth());
        return state;
    }

    /**
     * Assembles a colour list and stores the model paletteGet makes from it in palette, where
     * renderShapePng picks it up next time. Slot 0 is 0 (transparent), slot 1 the start colour,
     * slots 2 and 3 the end colour and its brighter form. The colors array follows from slot 4,
     * then the image pixels.
     */
    public final IndexColorModel buildPalette( Color start , Color end, Color colors[] )
    {
        IndexColorModel model = null;
        if (pixels==null)
            pixels = readPixels( this.component );
        // Room for the pixels plus 65536 extra entries; unset slots stay 0.
        int newPixels[] = new int[ pixels.length+(256*256)];
        if ( start != null ) {
            // Each colour is packed as opaque ARGB, with red, green and blue in bits 16, 8 and 0;
            // shifts bind tighter than the bitwise or.
            newPixels[1] = 0xFF000000 | start.getRed() << 16 | start.getGreen() << 8 | start.getBlue();
        }
        newPixels[0] = 0; /* transparency */
        if ( end != null ) {
            newPixels[2] = 0xFF000000 | end.getRed() << 16 | end.getGreen() << 8 | end.getBlue();
            end = end.brighter();
            newPixels[3] = 0xFF000000 | end.getRed() << 16 | end.getGreen() << 8 | end.getBlue();
        }
        if(colors != null)
        {
        	int[] redArr=new int[colors.length];
        	int[] greenArr=new int[colors.length];
        	int[] blueArr=new int[colors.length];
        	for(int index=0;index< colors.length;index++)
        	{
        		redArr[index]=colors[index].getRed();
        		greenArr[index]=colors[index].getGreen();
        		blueArr[index]=colors[index].getBlue();
        	}        	
        	for(int index=4;index<redArr.length+4;index++)
        	{
        		int red = redArr[index-4]; 
                int green = greenArr[index-4];
                int blue = blueArr[index-4];
                newPixels[index] = (0xFF000000 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF));
        	}
        	// Image pixels follow the fixed slots; with two colors they start at index 6.
        	for(int index = redArr.length+4; index < ((pixels.length)+(redArr.length+4));index++)
        	{
        		newPixels[index]=pixels[index-(redArr.length+4)];        		
        	}        	
        }
        else
        {
        	// Without a colors array only the raw pixels are used, and the start and end entries
        	// set above are discarded.
        	newPixels=pixels;
        }          
        model = ImpImage.paletteGet(newPixels,256, -1);
        palette = model;
        return model;
    }

    /**
     * Without fitToBounds the size is just the current width and height. With it, the image is
     * scaled by the larger ratio so it covers the target, and the overflow fraction goes into
     * bounds. For a 200 by 100 target and a 100 by 100 image the ratios are 2 and 1: height
     * becomes 200 and boundsHeight 1 - 100/200 = 0.5, with boundsWidth 0.
     */
    @Override
    public final void updateSize()
    {
        double width = this.width;
        double height = this.height;

        if (fitToBounds) {
            double widthRatio = (double) this.width / this.imageWidth;
            double heightRatio = (double) this.height / this.imageHeight;

            double boundsWidth = 0, boundsHeight = 0;
            if (widthRatio > heightRatio) {
                height = this.imageHeight * widthRatio;
                boundsHeight = 1.0f - (float) this.height / (float) height;
            } else {
                width = this.imageWidth * heightRatio;
                boundsWidth = 1.0f - (float) this.width / (float) width;
            }

            bounds = new Rectangle2D.Double(0, 0, boundsWidth, boundsHeight);
        }

        size = new MutableDimension(width, 
                height);
    }

    /**
     * Applies the data's crop values to the target rectangle and looks up the fill for pageIndex
     * and pageName, preferring builder over source. Returns a SlideShape for the fill, or null
     * when none is found.
     */
    @Override
    public final SlideTarget createPaintInstance( int x , int y , int width , int height )
    {
        SlideShape imageShape = null;
        ShapeStyle style;
        if(data!=null)
        {

            // l and tp keep the original size, so each crop is a fraction of it rather than of the
            // already reduced value.
            int l = width;
            int tp = height;
            // Each value is divided by 100000 in two steps, so 10000 gives 0.1. On a width of 200
            // the left value then moves x right by 20 and takes 20 off width.
            float fl = data.getLeft()/1000.0F;
            float ft = data.getTop()/1000.0F;
            float fw = data.getWidth()/1000.0F;
            float fh = data.getHeight()/1000.0F;
            float leftPer = fl/100.0F;
            width = width-(int)(l*leftPer);
            x = x +(int)(l*leftPer);
            float topPer = ft/100.0F;
            width = width-(int)(l*topPer);
            float widthPer = fw/100.0F;
            height = height-(int)(tp*widthPer);
            y = y +(int)(tp*widthPer);
            float heightPer = fh/100.0F;
            height = height-(int)(tp*heightPer);
        }
        setSize( width , height );
        try {
            // Any exception from the lookup leaves fill null, and the method then returns null.
            fill = builder != null ? builder.getFont( pageIndex , pageName ) : source.findGraphic( pageIndex , pageName );
        }catch (Exception e){
            fill = null;
        }
        if ( fill != null ) {
            Element2 mo = fill.getTarget();

            // The image size comes from the target element: height from getDuration and width from
            // getStartTime. updateSize needs both before it runs.
            imageHeight = mo.getDuration();

            imageWidth = mo.getStartTime();

            updateSize();

            float topInset = 0.0f;
            float leftInset = 0.0f;

            float bh = 0.0f;
            float bw = 0.0f;
            // When bounds is set, for instance by updateSize under fitToBounds, its height and
            // width fractions are passed on; otherwise both are 0.
            if ( bounds != null ) {
                bh = (float) bounds.getHeight();
                bw = (float) bounds.getWidth();
            }
            Shape shape = null;
            // The element comes from the same source that supplied the fill, with both insets
            // zero.
            style = SlideWriter.computeAnimation( builder != null ? builder.findSlide( pageIndex , pageName ) : source.findElement( pageIndex , pageName ) , 
                    x , y , 
                    width , height , 
                    topInset , leftInset , 
                    bh , bw ,0.0 );
            imageShape = new SlideShape( fill , style );
        }
        return imageShape;
    }

    /**
     * Builds a new fill from the same data, reloading the image bytes at data.getIndex() from
     * pageRef's media map or from source. The copy gets zero sizes, white colours, fitToBounds
     * off, an empty file name and this.reader as its base element. Only pageRef or source is
     * passed, so a copy never has builder set.
     */
    @Override
    public final FillPaint clone()
    {
        FillPaint imgFill = null;
        InputStream is1 = null;
        Object o;
        int length=0;
        if(pageRef != null)
            o = pageRef;
        else
            o=this.source;
        byte[] is = pageRef != null ? (byte[]) pageRef.getMediaMap().get(data.getIndex()) : this.source.getImageBytes(data.getIndex());
        // If the bytes are null the stream constructor throws; the trace is printed, and the copy
        // gets a null stream and length 0.
        try {
            is1 = new ByteArrayInputStream(is);
            length=is.length;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        imgFill =  new InterpolatedImage(o ,data.getIndex(), "" , 0 , 0 ,0, 0 , 
                						Color.WHITE , Color.WHITE ,false, data,this.reader,is1,length);
        return imgFill;
    }
    
    /**
     * True whenever the data carries a name, which tileImage uses as the anchor position.
     */
    public final boolean hasAnchor()
    {
    	boolean flag = false;
    	if(data.getName() != null)
    		flag = true;
    	return flag;
    }

    /**
     * Paints the fill into an RGB canvas sized like one tile, doubled for mirrored modes as in
     * tileImage, and encodes it as JPEG at the given quality. Returns null on IOException.
     */
    @Override
    public final ImageBounds encodeJpeg(int bx, int by,int bwidth, int bheight,int strokeWidth,float jpegQuality, Component component)
    {
        double width = this.imageWidth;
        double height = this.imageHeight;

        // The rectangle moves up and left by half the stroke plus one, so strokeWidth 3 gives
        // delta 2. Its height is one less than bheight.
        int delta = (strokeWidth / 2 + 1);
        Rectangle newBoundsRect = new Rectangle(bx - delta, by - delta, bwidth, bheight - 1);

        this.component = component;
        
        if ( pixels == null )
        {
            pixels = readPixels( this.component );
        width = this.imageWidth;
        height = this.imageHeight;
        }

        // Same scale and mirror doubling as tileImage, so the canvas matches the tile size.
        double scaleX=(double)data.getScaleX()/100000;	
        double scaleY=(double)data.getScaleY()/100000;
        double frameWidth=Math.ceil(imageWidth*scaleX);
        double frameHeight=Math.ceil(imageHeight*scaleY);
        
        if(data.getDescription().equals("x"))
        {
        	frameWidth*=2;
        }
        else if(data.getDescription().equals("y"))
        {
        	    frameHeight*=2;
        }
        else if(data.getDescription().equals("xy"))
        {
            frameWidth*=2;
            frameHeight*=2;
        }        
        
        BufferedImage image = new BufferedImage( (int)frameWidth,(int)frameHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // The fill is drawn at the canvas origin with a rectangle the size of newBoundsRect;
        // anything beyond the canvas is cut off.
        paintFill( newBoundsRect.x, newBoundsRect.y, newBoundsRect.width,
                newBoundsRect.height, new Rectangle2D.Double(0, 0, newBoundsRect.width,
                newBoundsRect.height), g );
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder( out);
        JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam( image );

        param.setQuality( jpegQuality , false );
        encoder.setJPEGEncodeParam( param );
        try {
            encoder.encode( image );
            image.flush();
            image = null;
            // The reported size is the source image size, not the canvas size.
            return new ImageBounds(newBoundsRect.x,newBoundsRect.y,this.imageWidth,this.imageHeight,out.toByteArray());
        }
        catch ( IOException ioe ) {
            return null;
        }
    }
}
