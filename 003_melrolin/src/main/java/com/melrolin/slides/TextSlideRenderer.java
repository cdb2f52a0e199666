/*
 * Turns a range of a styled document into a group of slide shapes, one per visible character plus
 * any shadow, emboss, outline and underline shapes it carries. getSlide first runs the base class
 * build with the shared cache, then buildSlide walks the range one character at a time, reading
 * positions, widths and fonts from renderer and creating graphics through the cache. createShape
 * and createPlainShape wrap each graphic in a SlideShape, adding the base offsets, while
 * renderImageRun handles characters that carry image frames and reuses named graphics. Fill paints
 * spanning several characters are tracked across loop iterations and registered in the shape cache
 * once their run or line ends.
 */
package com.melrolin.slides;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyleConstants;

import com.melrolin.animation.ShapeStyle;
import com.melrolin.misc.SlideWriter;
import com.melrolin.text.CharClass;
import com.melrolin.text.FallbackFont;
import com.melrolin.text.FloatRect;
import com.melrolin.text.GlyphMetrics;
import com.melrolin.text.ImageLayoutBase;
import com.melrolin.text.StyledTextDocument;
import com.melrolin.text.TextAttributes;
import com.melrolin.text.TextRange;

/**
 * Renders a range of styled text into slide shapes.
 */
public class TextSlideRenderer extends ImageLayoutBase
{
    /// a right angle in radians
	private static final double RIGHT_ANGLE = Math.toRadians(90);
    
	/// The image cache for rendered shapes
	private SlideWriter cache = null;

    /**
     * Constructs a slide renderer using the given styled document
     * and image cache.
     *
     * @param doc the styled text document to lay out
     * @param cache a shape cache for the generated slide
     */
	public TextSlideRenderer(StyledTextDocument doc, SlideWriter cache)
    {
		// The base class takes the document; the cache is kept for getSlide and all rendering
		// helpers below.
		super(doc);
		this.cache = cache;
	}

    
    /**
     * Lays out and renders the document, returning a slide
     * to represent the given text range.
     *
     * @param range the range of text to convert into a slide
     * @return a slide representing the text, or null if nothing was rendered
     */
	@Override
	public final SlideTarget getSlide(TextRange range) {
		// build runs on every call, with the same cache that buildSlide then fills with glyph,
		// shape and fill paint graphics.
		build(cache);
		return buildSlide(range);
	}
	
	/**
	 * Returns true only when the character at strOffset is a space whose run of spaces reaches the
	 * end of the text, stops at a line break, or stops on another y than it started, so spaces at
	 * the end of a visual line get no underline. Non-space characters always return false.
	 */
	private boolean breaksUnderline(String txt, int strOffset, int docOffset) {
		char cc = txt.charAt(strOffset);
		if (CharClass.isSpaceChar(cc)) {
			char nc = '\0';
			int next = strOffset;
			// The loop body is empty: the condition advances next past spaces, and nc is left
			// holding the last character it read.
			for (; next < txt.length() && CharClass.isSpaceChar(nc = txt.charAt(next)) && !CharClass.isLineBreak(nc); ++next) {
			}
			// docOffset turns text offsets into document positions for getCharLocation. For "a  b"
			// at offset 1, next stops at 3 on 'b'; the underline breaks only if 'b' lies on a
			// different y than the space. For "ab \ncd" at offset 2, next stops on the line break
			// and the result is true.
			return next == txt.length() || CharClass.isLineBreak(nc) || renderer.getCharLocation(strOffset + docOffset).getY() != renderer.getCharLocation(next + docOffset).getY();
		}
		return false;
	}
    
    /**
     * Builds the key under which a rendered image run is remembered; sourceBuf and font reach the
     * key only through imageSize. Glyph index 7, a 24 by 24 size and an angle of minus a right
     * angle give "7-24-24-270".
     */
    private String imageCacheKey(int glyphIndex,Image sourceBuf,Font font,Dimension imageSize,double angle) {
        StringBuffer key = new StringBuffer();
        
        int imageAngleInDegrees = (int)Math.round(Math.toDegrees(angle));
        // A single 360 is added to a negative angle, so -90 becomes 270 and matches the key for
        // the same positive angle.
        if (imageAngleInDegrees < 0)
        {
            imageAngleInDegrees += 360;
        }
        
        key.append(glyphIndex);
        key.append("-");
        key.append(imageSize.width);
        key.append("-");
        key.append(imageSize.height);
        key.append("-");
        key.append(imageAngleInDegrees);
        return key.toString();
    }
    
    /**
     * Places one image glyph at the given location. The graphic is looked up by key first; when
     * absent, a single frame is rasterized into a ClipSlide and several frames into an
     * AnimationSequence with the given durations, and the result is registered in the shape cache
     * and stored under the key. Returns null when no graphic could be made.
     */
    private SlideShape renderImageRun(int glyphIndex,Image[] buffers,Font font,float locationX,float locationY,double angle,int[] durations) {
        SlideHolder body = null;
        SlideShape currShape = null;
        
        // Only the first frame sets the size, so every frame of an animation shares one key and
        // one box.
        Dimension size = scaledSize(buffers[0],font);
        String key = imageCacheKey(glyphIndex,buffers[0],font,size,angle);
        body = cache.getNamedGraphic(key);
        if (body == null)
        {
            if (buffers.length == 1)
            {
                ImageBounds static_renderer = rasterize(buffers[0],font,locationX,locationY,angle);
                // A null raster leaves body null, so nothing is stored and the method returns
                // null.
                if (static_renderer != null)
                {
                    ClipSlide clip = new ClipSlide(static_renderer);
                    body = cache.getShapeCache().getOrCreate(clip);
                }
            }
            else
            {
                ImageBounds[] image_images = new ImageBounds[buffers.length];
                for (int x=0;x<buffers.length;x++)
                {
                    image_images[x] = rasterize(buffers[x],font,locationX,locationY,angle);
                }
                
                AnimationSequence akt = new AnimationSequence(image_images,durations);
                body = cache.getShapeCache().getOrCreate(akt);
            }
            // Only a non-null graphic is remembered, so a failed rasterization is tried again on
            // the next lookup.
            if (body != null)
            {
                cache.putNamedGraphic(key,body);
            }
        }
        
        if (body != null)
        {
        	// The angle was already passed to rasterize, so the shape is placed at the location
        	// less the rotated offset, with no extra rotation and scale 1.
        	Point2D dim = rotatedOffset(size,angle);
            currShape = createPlainShape(
                body,
                locationX - dim.getX(),
                locationY - dim.getY(),
                size.getWidth(),
                size.getHeight(),
                0.0,
                1.0,
                null);
        }
        return currShape;
    }
	

	/**
	* Actually builds a slide out of the given text range.
	*
    * @param range the range of text to render
    * @return a plain text slide comprising the text in the range, or null if empty
	*/
	@Override
	protected final SlideTarget buildSlide(TextRange range)
	{
		// container to hold the various pieces of the slide
		OffsetElementGroup elemContainer = new OffsetElementGroup(cache);
		
		// fill paint of the current run, on its first line
		FillPaint fp1 = null;
		// Bounds and baseline of the fill paint run on its first line; rect1 grows as further
		// characters of the same run join that line.
		Rectangle2D.Float rect1 = null; 
		float baseInit1 = 0.0f; 
		// copy of the fill paint for a following line
		FillPaint fp2 = null;
		Rectangle2D.Float rect2 = null; 
		// -1.0f marks that no copy for a following line has been started yet.
		float baseInit2 = -1.0f;
		// outline fill paint of the current run, on its first line
		FillPaint ifp1 = null;
		// The outline fill paint is tracked in the same way as the fill paint, in its own set of
		// variables.
		Rectangle2D.Float irect1 = null; 
		float ibaseInit1 = 0.0f; 
		// copy of the outline fill paint for a following line
		FillPaint ifp2 = null;
		Rectangle2D.Float irect2 = null; 
		float ibaseInit2 = -1.0f;
		// A BadLocationException from the document ends the loop silently; any fill paints
		// gathered so far are still flushed after it.
		try
		{
			// Text of the whole range, used by breaksUnderline with offsets relative to the range
			// start.
			String rangeText = context.getText(range.getStart(),range.getEnd() - range.getStart());
			for (int currPos = range.getStart(); currPos < range.getEnd(); ++currPos)
			{
				// Line breaks produce no shapes and leave the fill paint state untouched.
				String c = context.getText(currPos,1);

				if (c != null && !CharClass.isLineBreak(c.charAt(0)))
				{				
					AttributeSet a = context.getCharacterElement(currPos).getAttributes();
					String fontFamily;
					int fontSize, fontStyle;
					
					// A font attribute takes precedence over the separate family, size and style
					// attributes.
					if (TextAttributes.getFont(a) != null)
					{
						Font f = TextAttributes.getFont(a);
						
						fontFamily = f.getFamily();
						fontSize = f.getSize();
						fontStyle = f.getStyle();
					}
					else
					{
						fontFamily = StyleConstants.getFontFamily(a);
						fontSize = StyleConstants.getFontSize(a);
						fontStyle = StyledTextDocument.getFontStyle(a);
					}

					SlideHolder elemghost = null;
					SlideHolder elemghost2 = null;
					double elemboxwidth = 0.0;
					double elemboxheight = 0.0;
					double elemangle = 0.0;
					double globalAngle = getAngle();
					// Layout position of the character; baseX and baseY may be shifted below for
					// flagged text.
					Point2D dim = renderer.getCharLocation(currPos);
					float baseX = (float)dim.getX();
					float baseY = (float)dim.getY();
					
					// Check to see whether image runs are
					// expected for this character
					if (TextAttributes.getAnimatedImages(a) != null)
					{
						// Image characters get only the image shape: underline, shadow, emboss,
						// outline and fill paint handling are all skipped, and the font comes from
						// renderer instead of the attributes.
						Image[] buffers = TextAttributes.getAnimatedImages(a);
						int glyphIndex = TextAttributes.getAnimatedImageId(a).intValue();
						int[] durations = TextAttributes.getAnimatedDelays(a);
						
						elemContainer.addChild(renderImageRun(glyphIndex,buffers,renderer.getFontAt(currPos),baseX,baseY,globalAngle,durations));
					}
					else
					{
						boolean hasUnderline = StyleConstants.isUnderline(a); // should I be underlined?
						boolean hasShadow = TextAttributes.isShadow(a);
						boolean hasEmboss = TextAttributes.isEmboss(a);
						float width = 0.0f;
						double glyphscale = 1.0;
						
						// Spaces get no glyph graphic, so elemghost stays null and the box stays 0
						// by 0.
						if (!CharClass.isSpaceChar(c.charAt(0)))		// don't render space chars.
						{
							elemangle = globalAngle;
										
							width = renderer.getCharWidth(currPos);
														
							// When flagged, an extra style bit is set for italic non-sideways
							// characters before the font is resolved, and those characters are
							// turned a right angle back with their base moved back by their width
							// along the global angle: at angle 0 and width 12, baseX drops by 12
							// and baseY is unchanged.
							if (isFlagged())
							{
								if ((fontStyle & Font.ITALIC) == Font.ITALIC && !CharClass.isSideways(c.charAt(0)))
								{
									fontStyle |= 0x10000;
								}

								if (!CharClass.isSideways(c.charAt(0)))
								{
									elemangle -= RIGHT_ANGLE;
									baseY -= (width * Math.sin(globalAngle));
									baseX -= (width * Math.cos(globalAngle));
								}
							}

							// glyph size before scaling, capped at 32 unless the cache scales
						    int factored = (cache.isScaled() ? fontSize : Math.min(fontSize, 32));
							// scaled glyph size
							int scaledfactored = (cache.isScaled() ? cache.scaleXInt(factored) : factored);

							// grab the glyph's native topY.
							Font glyphFont = FallbackFont.resolve(fontFamily, fontStyle, scaledfactored);
							// With fontSize 48 and an unscaled cache, factored is 32, the graphic
							// is made at 32 and glyphscale becomes 1.5; with a scaled cache
							// factored stays 48, scaleXInt scales the graphic size and glyphscale
							// is 1.0.
							float topy = (float)GlyphMetrics.getGlyphTop(glyphFont, c);
							
							// create the glyph graphic
						    elemghost = cache.addLabel(fontFamily, fontStyle, scaledfactored, c, topy);
						    
						    // and compensate for any font scaling that can occur
						    glyphscale = (double)fontSize / (double)factored;
						        
						    // The graphic's box is read from the holder's count and duration; for
						    // a scaled cache it is divided back by the scale factors into layout
						    // units.
						    elemboxwidth = elemghost.getCount();
						    elemboxheight = elemghost.getDuration();
						    if (cache.isScaled())
						    {
						        elemboxwidth = elemboxwidth / cache.getScaleX();
						        elemboxheight = elemboxheight / cache.getScaleY();
						    }
						}

		    			// Underline and decoration shapes use this reduced angle; it is applied
		    			// after elemangle was taken, and also for spaces and sideways characters.
		    			if (isFlagged())
		    			{
		    				globalAngle -= RIGHT_ANGLE;		// compensate for rotated bounding box
		    			}
		    			
						int ulwidth = 0, ulheight = 0;
						float ulx = 0.0f, uly = 0.0f;
						
						// Trailing spaces at a line end lose their underline, see breaksUnderline.
						if (hasUnderline && breaksUnderline(rangeText, currPos - range.getStart(), range.getStart()))
						{
							hasUnderline = false;
						}
							
						if (hasUnderline)
						{
							// ulx and uly are offsets from the character base; right and bottom
							// are used as the underline width and height.
							FloatRect ulb = renderer.getDecorationAt(currPos,globalAngle,width);
							
							ulx = ulb.getLeft();
							uly = ulb.getTop();
							
							// a 0x0 bounding box gets no underline shape
							if (ulb.getRight() == 0.0f || ulb.getBottom() == 0.0f)
							{
								elemghost2 = null;
							}
							else
							{
								// One 1000 by 1000 rectangle graphic is requested from the cache
								// and placed with the underline's own width and height as bounds.
								Rectangle rect = new Rectangle(1000,1000);
								elemghost2 = cache.addShapeGraphic(rect,true);
								if (isFlagged())
								{
									// Both sizes are at least 1. Flagged text floors the width and
									// rounds the height up; otherwise the reverse, so right 10.3
									// and bottom 1.6 give width 11 and height 1.
									ulwidth = (int)Math.max(1,Math.floor(ulb.getRight()));
									ulheight = (int)Math.max(1,Math.round(ulb.getBottom() + 0.5));
								}
								else
								{
									ulwidth = (int)Math.max(1,Math.round(ulb.getRight() + 0.5));
									ulheight = (int)Math.max(1,Math.floor(ulb.getBottom()));
								}
							}
						}
						
						// Shadow and emboss shapes are added to the container before the glyph, so
						// they come earlier in child order; shadow takes precedence over emboss.
						SlideShape drop = null;		// shadowing drop
						SlideShape emb = null;		// emboss drop
						
						// Should we draw a drop shadow?
						if (hasShadow)
						{
							// A shadow needs both an offset and a color; missing either, no shadow
							// is drawn for this character.
							Point2D ofs = TextAttributes.getShadowOffset(a);
							Color color = TextAttributes.getShadowColor(a);
							
							if (ofs != null && color != null)
							{
								float ofsx = (float)ofs.getX();
								float ofsy = (float)ofs.getY();
								
								if (!CharClass.isSpaceChar(c.charAt(0)))
								{
									drop = createPlainShape(
										elemghost,
										baseX + ofsx,
										baseY + ofsy,
										elemboxwidth,
										elemboxheight,
										elemangle,
										glyphscale,
										color);
									
									elemContainer.addChild(drop);
								}
								
								if (hasUnderline && elemghost2 != null)
								{
									drop = createPlainShape(
										elemghost2,
										baseX + ulx + ofsx,
										baseY + uly + ofsy,
										ulwidth,
										ulheight,
										globalAngle,
										1.0,
										color);
									elemContainer.addChild(drop);
								}
							}
						}
						else if (hasEmboss)
						{
							// emboss wants two shadows, one with a highlight color
							// and one with a shade color.
							Point2D ofs = TextAttributes.getEmbossOffsetA(a);
							// First emboss layer; it and the second layer below are each skipped
							// independently when their offset or color is missing.
							Color color = TextAttributes.getEmbossColorA(a);
							
							if (ofs != null && color != null)
							{
								float ofsx = (float)ofs.getX();
								float ofsy = (float)ofs.getY();
								
								if (!CharClass.isSpaceChar(c.charAt(0)))
								{
									emb = createPlainShape(
										elemghost,
										baseX + ofsx,
										baseY + ofsy,
										elemboxwidth,
										elemboxheight,
										elemangle,
										glyphscale,
										color);
									
									elemContainer.addChild(emb);
								}
								
								if (hasUnderline && elemghost2 != null)
								{
									emb = createPlainShape(
										elemghost2,
										baseX + ulx + ofsx,
										baseY + uly + ofsy,
										ulwidth,
										ulheight,
										globalAngle,
										1.0,
										color);
									elemContainer.addChild(emb);
								}
							}
							
							// Second emboss layer, built exactly like the first with its own
							// offset and color.
							ofs = TextAttributes.getEmbossOffsetB(a);
							color = TextAttributes.getEmbossColorB(a);
							if (ofs != null && color != null)
							{
								float ofsx = (float)ofs.getX();
								float ofsy = (float)ofs.getY();
								
								if (!CharClass.isSpaceChar(c.charAt(0)))
								{
									emb = createPlainShape(
										elemghost,
										baseX + ofsx,
										baseY + ofsy,
										elemboxwidth,
										elemboxheight,
										elemangle,
										glyphscale,
										color);
									
									elemContainer.addChild(emb);
								}
								
								if (hasUnderline && elemghost2 != null)
								{
									emb = createPlainShape(
										elemghost2,
										baseX + ulx + ofsx,
										baseY + uly + ofsy,
										ulwidth,
										ulheight,
										globalAngle,
										1.0,
										color);
									elemContainer.addChild(emb);
								}
							}
						}
						
						Color fillColor	;
						// Embossed text fills the glyph with the background attribute color; other
						// text uses the foreground color.
						if (hasEmboss)
						{
							fillColor = StyleConstants.getBackground(a) ;
						}
						else
						{
							fillColor = StyleConstants.getForeground(a) ;
						}
						TextStyle info = TextAttributes.getShapeAction(a);
						SlideShape elem = null;			// slide shape we generate
						
						// don't create shapes for whitespace
						if (!CharClass.isSpaceChar(c.charAt(0)))
						{
							// elem stays null when the glyph box has no positive size.
							elem = createShape(elemghost,baseX,baseY,elemboxwidth,elemboxheight,elemangle,glyphscale,fillColor,info);
						
							// Fill paint runs are matched by reference. The first paint opens fp1
							// on its baseline; the same paint on that baseline grows rect1; on
							// another baseline a clone fp2 grows rect2; a third baseline flushes
							// fp2 and starts a new clone; a different paint flushes both and
							// restarts. Spaces never reach here, so they do not end a run.
							if (elem != null && TextAttributes.getFillPaint(a)!=null){
								if (fp1==null){
									fp1 = TextAttributes.getFillPaint(a);
									// Padding comes from the glyph's text element spacing; the
									// fill paint alpha is raised to at least its absolute value.
									float padding = ((TextElement)elem.getShape().getTarget()).getSpacing();
									if (fp1.getAlpha()<Math.abs(padding)){
										fp1.setAlpha(Math.abs(padding));
									}										
									// The run rectangle starts at the glyph box moved down by the
									// padding.
									rect1 = new Rectangle2D.Float(baseX,baseY + padding,(float)elemboxwidth,(float)elemboxheight);

									baseInit1 = baseY;
									elem.setParentSlide(fp1);
								}else if (fp1==TextAttributes.getFillPaint(a)){
									// Only characters on the baseline recorded when the run began
									// extend rect1.
									if (baseInit1== baseY){
										float padding = ((TextElement)elem.getShape().getTarget()).getSpacing();
										if (fp1.getAlpha()<Math.abs(padding)){
											fp1.setAlpha(Math.abs(padding));
										}
										rect1.add(new Rectangle2D.Float(baseX,baseY + padding,(float)elemboxwidth,(float)elemboxheight));									
										elem.setParentSlide(fp1);										
									}else{
										// First character of the run on a new baseline: the paint
										// is cloned so each line gets its own sized rectangle.
										if(baseInit2== -1.0f){
											fp2 = fp1.clone();
											float padding = ((TextElement)elem.getShape().getTarget()).getSpacing();								
											if (fp2.getAlpha()<Math.abs(padding)){
												fp2.setAlpha(Math.abs(padding));
											}
											rect2 = new Rectangle2D.Float(baseX,baseY + padding,(float)elemboxwidth,(float)elemboxheight);
											baseInit2 = baseY;
											elem.setParentSlide(fp2);
										} else {
											if(baseInit2 == baseY){
												float padding = ((TextElement)elem.getShape().getTarget()).getSpacing();

												if (fp2.getAlpha()<Math.abs(padding)){
													fp2.setAlpha(Math.abs(padding));
												}
												rect2.add(new Rectangle2D.Float(baseX,baseY + padding,(float)elemboxwidth,(float)elemboxheight));
												elem.setParentSlide(fp2);
											}else{
												// the run went on to yet another line: flush the copy and start a new one
												fp2.setSize(rect2.getWidth(),rect2.getHeight());
												// Flushing sets size and origin from the rectangle
												// plus the base offsets, then registers the paint
												// through getOrCreate.
												fp2.setOrigin(new Point2D.Float(rect2.x + getOffsetX(),rect2.y + getOffsetY()));
												cache.getShapeCache().getOrCreate(fp2);
												fp2 = fp1.clone();
												float padding = ((TextElement)elem.getShape().getTarget()).getSpacing();								
												if (fp2.getAlpha()<Math.abs(padding)){
													fp2.setAlpha(Math.abs(padding));
												}
												rect2 = new Rectangle2D.Float(baseX,baseY + padding,(float)elemboxwidth,(float)elemboxheight);
												baseInit2 = baseY;
												elem.setParentSlide(fp2);											
											}										
										}									
									}
								}else{
									// another fill paint starts: flush the previous one
									fp1.setSize(rect1.getWidth(),rect1.getHeight());
									// The previous paint and any line copy are flushed before the
									// new paint takes over fp1.
									fp1.setOrigin(new Point2D.Float(rect1.x + getOffsetX(),rect1.y + getOffsetY()));
									cache.getShapeCache().getOrCreate(fp1);

									if(fp2!=null){
										fp2.setSize(rect2.getWidth(),rect2.getHeight());
										fp2.setOrigin(new Point2D.Float(rect2.x + getOffsetX(),rect2.y + getOffsetY()));
										cache.getShapeCache().getOrCreate(fp2); 

										fp2 = null;
										rect2 = null;
										baseInit2 = -1.0f;
									}
									fp1 = TextAttributes.getFillPaint(a);
									float padding = ((TextElement)elem.getShape().getTarget()).getSpacing();
									if (fp1.getAlpha()<Math.abs(padding)){
										fp1.setAlpha(Math.abs(padding));
									}
									rect1 = new Rectangle2D.Float(baseX,baseY + padding,(float)elemboxwidth,(float)elemboxheight);
									baseInit1 = baseY;
									elem.setParentSlide(fp1);
								}
							}else if (fp1!=null && TextAttributes.getFillPaint(a)==null){
								fp1.setSize(rect1.getWidth(),rect1.getHeight());
								fp1.setOrigin(new Point2D.Float(rect1.x + getOffsetX(),rect1.y + getOffsetY()));
								cache.getShapeCache().getOrCreate(fp1);

								if(fp2!=null){
									fp2.setSize(rect2.getWidth(),rect2.getHeight());
									fp2.setOrigin(new Point2D.Float(rect2.x + getOffsetX(),rect2.y + getOffsetY()));
									cache.getShapeCache().getOrCreate(fp2); 

									fp2 = null;
									rect2 = null;
									baseInit2 = -1.0f;
								}				
								fp1 = null;
								rect1 = null;
							}

							if (elem != null)
							{
								// A fill type of -1 keeps the glyph shape out of the container;
								// its outline below is still built.
								if (TextAttributes.getFillType(a) != -1)
								{
		    						elemContainer.addChild(elem);
		    						
		    						// applyOffset stays on only while every added shape has the
		    						// same y: ys 10 and 10 keep offsetY at 10, a following 12
		    						// turns it off and clears offsetY.
		    						if (elemContainer.applyOffset)
		    						{
		    							double ypos = elem.getAnimation().getPosition().getY();
		    							if (elemContainer.offsetY == null)
		    							{
		    								elemContainer.offsetY = new Double(ypos);
		    							}
		    							else if (elemContainer.offsetY.doubleValue() != ypos)
		    							{
					    					elemContainer.applyOffset = false;
					    					elemContainer.offsetY = null;
		    							}
		    						}
	    							
		    						// Shapes positioned through a PointWrapper anchor their text
		    						// element to the container.
		    						if (elem.getAnimation().getPosition() instanceof com.melrolin.animation.PointWrapper)
		    						{
		    							((TextElement)elem.getShape().getTarget()).setAnchor(elemContainer);
		    						}
								}
					    		// outlined characters get a second, stroked shape
					    		if (TextAttributes.getOutlineColor(a) != null || TextAttributes.getOutlineFillPaint(a) != null)
					    		{
					    			// Half the outline thickness is passed on with the dash, cap
					    			// and join settings.
					    			float thick = TextAttributes.getOutlineThickness(a) / 2.0f;
									float[] dash = TextAttributes.getOutlineDash(a);
									int endcap = TextAttributes.getOutlineCap(a);
									int join = TextAttributes.getOutlineJoin(a);
					    			
					    			// The outline graphic is derived from this character's glyph
					    			// graphic.
					    			SlideHolder body = cache.addWarpedGraphic(elemghost,thick,dash,endcap,join);
					    			Color color = TextAttributes.getOutlineColor(a);
					    			FormattedTextElement accessory = null;
					    			if (body.getTarget() instanceof FormattedTextElement)
					    			{
					    				accessory = (FormattedTextElement)body.getTarget();
					    			}
					    			// The outline is moved right by the accessory's text width
					    			// when its body holds a FormattedTextElement.
					    			elem = createShape(body,baseX + (accessory != null ? accessory.getTextWidth() : 0),baseY,body.getCount(),body.getDuration(),elemangle,glyphscale,color,info);
					    			// Outline fill paint runs follow the same reference and
					    			// baseline rules as fill paints, but their rectangles still
					    			// use the glyph box, not the outline body size.
					    			if (TextAttributes.getOutlineFillPaint(a)!=null){
										if (ifp1==null){
											ifp1 = TextAttributes.getOutlineFillPaint(a);
											float padding = ((FormattedTextElement)elem.getShape().getTarget()).getSpacing();
											if (ifp1.getAlpha()<Math.abs(padding)){
												ifp1.setAlpha(Math.abs(padding));
											}
											irect1 = new Rectangle2D.Float(baseX,baseY + padding,(float)elemboxwidth,(float)elemboxheight);

											ibaseInit1 = baseY;
											elem.setParentSlide(ifp1);
										}else if (ifp1==TextAttributes.getOutlineFillPaint(a)){
											if (ibaseInit1== baseY){
												float padding = ((FormattedTextElement)elem.getShape().getTarget()).getSpacing();
												if (ifp1.getAlpha()<Math.abs(padding)){
													ifp1.setAlpha(Math.abs(padding));
												}
												irect1.add(new Rectangle2D.Float(baseX,baseY + padding,(float)elemboxwidth,(float)elemboxheight));									

												elem.setParentSlide(ifp1);
											}else{
												if(ibaseInit2== -1.0f){
													ifp2 = ifp1.clone();
													float padding = ((FormattedTextElement)elem.getShape().getTarget()).getSpacing();
													if (ifp2.getAlpha()<Math.abs(padding)){
														ifp2.setAlpha(Math.abs(padding));
													}
													irect2 = new Rectangle2D.Float(baseX,baseY + padding,(float)elemboxwidth,(float)elemboxheight);
													ibaseInit2 = baseY;
													elem.setParentSlide(ifp2);
												} else {
													if(ibaseInit2 == baseY){
														float padding = ((FormattedTextElement)elem.getShape().getTarget()).getSpacing();
														if (ifp2.getAlpha()<Math.abs(padding)){
															ifp2.setAlpha(Math.abs(padding));
														}
														irect2.add(new Rectangle2D.Float(baseX,baseY + padding,(float)elemboxwidth,(float)elemboxheight));
														elem.setParentSlide(ifp2);
													}else{
														// the run went on to yet another line: flush the copy and start a new one
														ifp2.setSize(irect2.getWidth(),irect2.getHeight());
														ifp2.setOrigin(new Point2D.Float(irect2.x + getOffsetX(),irect2.y + getOffsetY()));
														cache.getShapeCache().getOrCreate(ifp2);
														ifp2 = ifp1.clone();
														float padding = ((FormattedTextElement)elem.getShape().getTarget()).getSpacing();
														if (ifp2.getAlpha()<Math.abs(padding)){
															ifp2.setAlpha(Math.abs(padding));
														}
														irect2 = new Rectangle2D.Float(baseX,baseY + padding,(float)elemboxwidth,(float)elemboxheight);
														ibaseInit2 = baseY;
														elem.setParentSlide(ifp2);											
													}										
												}									
											}
										}else{
											// another outline fill paint starts: flush the previous one
											ifp1.setSize(irect1.getWidth(),irect1.getHeight());
											ifp1.setOrigin(new Point2D.Float(irect1.x + getOffsetX(),irect1.y + getOffsetY()));
											cache.getShapeCache().getOrCreate(ifp1);

											if(ifp2!=null){
												ifp2.setSize(irect2.getWidth(),irect2.getHeight());
												ifp2.setOrigin(new Point2D.Float(irect2.x + getOffsetX(),irect2.y + getOffsetY()));
												cache.getShapeCache().getOrCreate(ifp2); 

												ifp2 = null;
												irect2 = null;
												ibaseInit2 = -1.0f;
											}
											ifp1 = TextAttributes.getOutlineFillPaint(a);
											float padding = ((FormattedTextElement)elem.getShape().getTarget()).getSpacing();
											if (ifp1.getAlpha()<Math.abs(padding)){
												ifp1.setAlpha(Math.abs(padding));
											}
											irect1 = new Rectangle2D.Float(baseX,baseY + padding,(float)elemboxwidth,(float)elemboxheight);
											ibaseInit1 = baseY;
											elem.setParentSlide(ifp1);
										}
									}else if (ifp1!=null){
										ifp1.setSize(irect1.getWidth(),irect1.getHeight());
										ifp1.setOrigin(new Point2D.Float(irect1.x + getOffsetX(),irect1.y + getOffsetY()));
										cache.getShapeCache().getOrCreate(ifp1);

										if(ifp2!=null){
											ifp2.setSize(irect2.getWidth(),irect2.getHeight());
											ifp2.setOrigin(new Point2D.Float(irect2.x + getOffsetX(),irect2.y + getOffsetY()));
											cache.getShapeCache().getOrCreate(ifp2); 

											ifp2 = null;
											irect2 = null;
											ibaseInit2 = -1.0f;
										}				
										ifp1 = null;
										irect1 = null;
									}

					    			// The outline shape is added after the glyph, whatever the
					    			// fill type.
					    			elemContainer.addChild(elem);
									if (elem.getAnimation().getPosition() instanceof com.melrolin.animation.PointWrapper)
									{
										((TextElement)elem.getShape().getTarget()).setAnchor(elemContainer);
									}
					    		}
							}
						}

						// The underline is added last, in the fill color, at the adjusted global
						// angle and scale 1.
						if (hasUnderline && elemghost2 != null)
						{
							elem = createShape(elemghost2,baseX + ulx,baseY + uly,ulwidth,ulheight,globalAngle,1.0,fillColor,info);
							elemContainer.addChild(elem);
						}
					}
				} // char test
			}

		}
		catch (BadLocationException e) {}
		
		// flush the remaining fill paints
		if(fp1!=null){
			// A fill paint run still open at the end of the range is flushed here, with its line
			// copy if any.
			fp1.setSize(rect1.getWidth(),rect1.getHeight());
			fp1.setOrigin(new Point2D.Float(rect1.x + getOffsetX(),rect1.y + getOffsetY()));
			cache.getShapeCache().getOrCreate(fp1);

			if(fp2!=null){
				fp2.setSize(rect2.getWidth(),rect2.getHeight());
				fp2.setOrigin(new Point2D.Float(rect2.x + getOffsetX(),rect2.y + getOffsetY()));
				cache.getShapeCache().getOrCreate(fp2);  
				fp2 = null;
				rect2 = null;
				baseInit2 = -1.0f;
			}			
			fp1 = null;
			rect1 = null;
		}
		
		// The same final flush for an open outline fill paint run.
		if (ifp1 != null)
		{
				
			ifp1.setSize(irect1.getWidth(),irect1.getHeight());
			ifp1.setOrigin(new Point2D.Float(irect1.x + getOffsetX(),irect1.y + getOffsetY()));
			cache.getShapeCache().getOrCreate(ifp1);  
	
			if(ifp2 != null)
		    {
				ifp2.setSize(irect2.getWidth(),irect2.getHeight());
				ifp2.setOrigin(new Point2D.Float(irect2.x + getOffsetX(),irect2.y + getOffsetY()));
				cache.getShapeCache().getOrCreate(ifp2);  
				ifp2 = null;
				irect2 = null;
				ibaseInit2 = -1.0f;
		    }	 
			ifp1 = null;
			irect1 = null;
		}
		// Return the container if there is anything in it
		return elemContainer.childCount() > 0 ? elemContainer : null;
	}
	
	/**
	 * Creates a shape based on the information provided and
	 * assigns it the given styles.
	 * 
	 * @param in the text that the shape is built around
	 * @param x the x coordinate for the shape
	 * @param y the y coordinate for the shape
	 * @param width the width in points
	 * @param height the height in points
	 * @param angle the angle in radians
	 * @param scale the scale of the shape
	 * @param color the shape color or null (defaults to Color.BLACK)
	 * @param info the shape info to be associated with the shape or null
	 * @return a shape with the information, or null for an empty size
	 */
	private SlideShape createShape(SlideHolder in, double x, double y, double width, double height, double angle, double scale, Color color, TextStyle info)
	{
		// A zero or negative width or height yields null, so spaces and empty graphics make no
		// shape.
		if (width <= 0.0 || height <= 0.0)
		{
			return null;
		}	

		// The base offsets are added here, so callers pass layout coordinates.
		ShapeStyle style = ShapeStyle.ofBounds(x + getOffsetX(),y + getOffsetY(),width,height);

		if (color == null)
		{
			// A null color becomes black.
			color = new Color(Color.BLACK.getRGB());
		}
		
		style.setPenColour(color);
		// Rotation is set only when non-zero and is given in degrees, so minus a right angle
		// becomes -90.
		if (angle != 0.0)
		{
			style.setRotation(Math.toDegrees(angle));
		}
		// Scale is set only when it differs from 1, such as the 1.5 from glyph size capping.
		if (scale != 1.0)
		{
			style.setScale(scale);
		}
		
		SlideShape elem = new SlideShape(in,style);
		if (info != null)
		{
			// The second argument to setInfo is always null here.
			elem.setInfo(info,null);
		}
		
		return elem;
	}

	/**
	 * Creates a shape based on the information provided and
	 * assigns it the given styles.
	 * 
	 * @param in the text that the shape is built around
	 * @param x the x coordinate for the shape
	 * @param y the y coordinate for the shape
	 * @param angle the angle in radians
	 * @return a shape with the information
	 */
	private SlideShape createPlainShape(SlideHolder in, double x, double y, double width, double height, double angle, double scale, Color color)
	{
		// Shapes made here carry no text style info.
		return createShape(in,x,y,width,height,angle,scale,color,null);
	}
}
