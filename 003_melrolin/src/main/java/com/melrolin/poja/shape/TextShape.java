package com.melrolin.poja.shape;

import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.CharRunInfo;
import com.melrolin.poja.ConversionOptions;
import com.melrolin.poja.ShapeFrame;
import com.melrolin.poja.ShapeTransforms;
import com.melrolin.text.FallbackFont;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * The superclass of drawing objects that are generated from text.
 */
public abstract class TextShape extends AbstractShape {
	private static final String javaVersion = System.getProperty("java.version");
	/**
	 * This is a plain string comparison, not a numeric one: for example "1.10" would sort below
	 * "1.4".
	 */
	private static final boolean isJava14OrLater = (javaVersion.compareTo("1.4") >= 0);
	
	ConversionOptions options = null;
	
	Shape decoration = null;
	
	double displayOffset = 0.0, minX = 0.0;
	double lineHeight = 0.0, maxAdvance = 0.0, descent = 0.0, ascent = 0.0;
	
	abstract Shape buildOutline();
	
	@Override
	final void initShapes() {
		this.decoration = buildOutline();
	}
	
	/**
	 * Lays out the text as a shape based on the conversion options specified.
	 * @param options the conversion options for this shape
	 * @param flipped
	 * @param pointReflected
	 */
	public final void layoutText(ConversionOptions options, boolean flipped, boolean pointReflected) {
		this.options = options;
		// Get a Graphics2D
		BufferedImage image = new BufferedImage(1,1,BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();

		// Build and layout glyphs.
		Vector layout = layoutGlyphs(createGlyphVectors(g));
		
		// Stretch the glyphs to the line height if needed
		if (this.options.isMarked())
			layout = scaleToLineHeight(layout);
		
		// If locked, stack the letters centered on each other.
		// Otherwise advance each letter by its own advance.
		Shape text = null;
		// Locked text is stacked vertically and later rotated -90 degrees, so the shape reads as
		// vertical.
		if (this.options.isLocked()) {
			text = layoutCentered(layout);
		} else {
			text = layoutAdvancing(layout);
		}
		
		// Decorate the shape if needed.
		this.shape = decorate(g, text, flipped, pointReflected);

		// If necessary, rotate 90 degrees for vertical orientation
		if (this.options.isLocked()) {
			this.shape = AffineTransform.getRotateInstance(- Math.PI / 2).createTransformedShape(this.shape);
			// After rotating by -90 degrees the shape lies above the origin, so y moves down by
			// the height to compensate.
			this.y += this.height;
		}

		return;
	}
	
	/**
	 * Returns the text shape deformed by the decoration, if there is one.
	 */
	private Shape decorate(Graphics2D g, Shape text, boolean flipped, boolean pointReflected)
	{
		// Tentative origin point to use.
		Point2D point = new Point2D.Double();
		// The origin sits one ascent above the baseline, that is at the top of the text.
		point.setLocation(0.0, -this.ascent);

		double mx = text.getBounds2D().getWidth(), my = text.getBounds2D().getHeight();
		// Text with zero width or height, or no decoration, is returned unchanged.
		if ((mx > 0) && (my > 0) && (this.decoration != null))
		{
			if (this.options.isLocked())
			{
				AffineTransform transform = new AffineTransform();
				// For locked text the decoration is moved right by its own height and rotated 90
				// degrees about that point to match the vertical layout.
				double offset = this.decoration.getBounds2D().getHeight();
				
				transform.translate(offset, 0);
				this.decoration = transform.createTransformedShape(this.decoration);
				this.decoration = ShapeUtil.rotate(this.decoration, Math.PI / 2, (float)offset, 0);
				
			}
			
			// Perform the transformation of the text shape by the decoration
			text = ShapeTransforms.transform(text, this.decoration, point, this.options.isLocked(), flipped, pointReflected);
		}
		
		return text;
	}
	
	/**
	 * Given a vector of layout items, advance each glyph by the glyphs own advance.
	 * @param layout a Vector<ShapeFrame>
	 * @return a Shape
	 */
	private Shape layoutAdvancing(Vector layout) {
		int count = layout.size();
		AffineTransform transform = new AffineTransform();
		
		GeneralPath path = new GeneralPath();
    	double offset = 0;
    	double scale = this.options.getScale();
		
		// Horizontal coordinates are divided by the scale; for example scale 2 halves every x
		// offset.
		transform.scale(1.0 / scale, 1.0);
		
		Area last = null;
		for (int i = 0; i < count; i++) {
			ShapeFrame i2 = (ShapeFrame) layout.elementAt(i);
			Shape s = i2.getShape();

			double glyphY = i2.getY();
			double next = glyphY * scale;
				   // On these platforms the glyph value is scaled and then reduced by one copy of
				   // itself, so with scale 1 the step is zero.
				   if (PlatformUtil.isMacOs () || isJava14OrLater) next = glyphY * scale - glyphY;

			double dx = next - this.minX;
			// The translation accumulates over the loop, because the same transform is reused for
			// every glyph.
			transform.translate(dx, 0.0);

			// Apply the transformation to create the letter from the glyph.
			s = transform.createTransformedShape(s);
			Area current = new Area(s);
			if (last != null) {
				// Each earlier glyph has the next one subtracted before it is appended, so where
				// glyphs overlap the later glyph wins; the last glyph is appended whole after the
				// loop.
				last.subtract(current);
				path.append(last, false);
			}
			last = current;
		}
		if (last != null) {
			path.append(last, false);
		}

		// Reset to identity before creating the final path
		transform.setToIdentity();
		
    	// Create the final layout path.
		return path.createTransformedShape(transform);
	}

	private Shape layoutCentered(Vector layout) {
		int len = layout.size();
		
		AffineTransform af = new AffineTransform();
		GeneralPath textPath = new GeneralPath();
		
    	for (int j = 0; j < len; j ++)
    	{
			ShapeFrame i2 = (ShapeFrame)layout.elementAt(j);
			// Glyphs with a positive stored top are shifted so that their top sits at zero.
			if (0 < i2.getX()) i2= normalizeGlyph (i2);
			
			Shape s = i2.getShape();
			// Each glyph is centred horizontally within the widest advance.
			double mx = (this.maxAdvance - s.getBounds2D().getWidth ()) / 2.0;
			
			if (PlatformUtil.isMacOs() || isJava14OrLater) { // mac compatibility
				AffineTransform r = new AffineTransform();
				r.translate(- i2.getY(), 0);
				s = r.createTransformedShape(s);
			}
			// Blank glyphs such as spaces take half a line height; other glyphs take their height
			// plus a 10 unit gap.
			double my = s.getBounds2D().getHeight() == 0 ? (this.lineHeight / 2) : s.getBounds2D().getHeight() + 10;
					
			af.translate(mx, my);
			s = af.createTransformedShape(s);
			// Only x is undone, so the y steps accumulate and the glyphs stack downward.
			af.translate(-mx, 0);

			textPath.append(s, false);
    	}
    	
    	af.setToIdentity();
    	
    	return textPath.createTransformedShape(af);
	}

	private Vector layoutGlyphs(GlyphVector[] glyphs)
	{
    	int len = glyphs.length;
    	Vector result = new Vector(len);
    	double x = 0.0, total = 0.0;

    	double maxAllX = Double.NEGATIVE_INFINITY, maxAllY = Double.NEGATIVE_INFINITY;
    	double minAllX = Double.POSITIVE_INFINITY, minAllY = Double.POSITIVE_INFINITY;
		
    	for (int j = 0; j < len; j ++)
    	{
			// Keep track of the height of the current glyph
			double glyphMaxY = Double.NEGATIVE_INFINITY, glyphMinY = 0.0, glyphMinX = Double.POSITIVE_INFINITY;
			
    		// Only glyph 0 is read, because each vector holds exactly one character.
    		Shape s = glyphs[j].getGlyphOutline(0);
    		
    		AffineTransform af = new AffineTransform();
    		af.setToTranslation((float)total, 0.0);
    		((GeneralPath)s).transform(af);
    		
			double mx = glyphs[j].getGlyphMetrics (0).getAdvance();

			// A flatness of 1/80 keeps the bounds sampled from the flattened path close to the
			// real curves.
			FlatteningPathIterator fri = new FlatteningPathIterator(s.getPathIterator(null), 1 / 80.0);
			
			double[] cp = new double[6];
			double cx, cy;
			while(!fri.isDone())
			{
				fri.currentSegment(cp);
		
				cx = cp[0] + x; // Get the current x and y off the path iterator
				cy = cp[1]; // plus the x offset of the character as it should be placed in the string
				
				// Plot the maximum and minimum locations
				if (cx < (minAllX)) {minAllX = cx;}
				if (cx > (maxAllX)) {maxAllX = cx;}
				// glyphMinY starts at 0, so the top value is never above the baseline.
				if (cy < (glyphMinY)) {glyphMinY = cy;} // Keep track of top of the glyph
				if (cy > (glyphMaxY)) {glyphMaxY = cy;} // Keep track of bottom of the glyph
				if (cp[0] < (glyphMinX)) {glyphMinX = cp[0];} // Keep track of left of the glyph
				fri.next ();
			}
			
			if (glyphMinY < minAllY) minAllY = glyphMinY;
			if (glyphMaxY > maxAllY) maxAllY = glyphMaxY;
			
			ShapeFrame jf = new ShapeFrame();
			// The frame fields are reused here: X holds the top extent, Y the bottom extent, Width
			// the previous x offset and Angle the left edge.
			jf.setX(Math.abs (glyphMinY));
			jf.setY(Math.abs (glyphMaxY));
			jf.setWidth (x);
			jf.setShape (s);
			jf.setAngle (glyphMinX);
			
    		result.add(jf); //remember the delta and the glyph, so we can draw it all once
    		
    		total += mx;
    		
	    	if ((PlatformUtil.isMacOs() || isJava14OrLater) && this.options.isLocked ())
    		{
    			// On these platforms locked text uses the running total as its offset; otherwise
    			// only the last glyph's advance is used.
    			x = total;
    		}
    		else
    			x = mx;
    	}
    	
    	this.minX = minAllX;
    	// For example a top of -8 and a bottom of 3 give descent 8, ascent 3 and line height 11.
    	this.descent = Math.abs(minAllY);
    	this.ascent = Math.abs(maxAllY);
    	this.lineHeight = this.descent + this.ascent;

   		return result;
	}
	
	private GlyphVector[] createGlyphVectors(Graphics2D graphics2D) {
    	// Create the font from the options
    	String attr = this.options.getExtension();
    	int size = this.options.getWidth();
    	
    	int style = 0;
    	if (this.options.isVisible()) {
    		style |= Font.BOLD;
    	}
    	if (this.options.isEmbedded()) {
    		style |= Font.ITALIC;
    	}

    	Font scaledFont = FallbackFont.resolve(attr, style, size);

    	// Wrangle the new FontRenderContext
    	FontRenderContext context = graphics2D.getFontRenderContext();

    	String str = this.options.getName();
    	// Falls back to the description when there is no name; if both are null, str.length()
    	// throws.
    	if (str == null) str = this.options.getDescription ();
    	
    	// Translate the string into GlyphVectors    	
    	GlyphVector[] result = new GlyphVector[str.length()];
        Font theFont = null;

    	for (int i = 0; i < str.length (); i ++) {
    		String ch = str.substring (i, i + 1);
    		String fallbackName;
    		
            // A character is drawn in a fallback font only when the main font cannot show it and
            // charClass names one.
            if (!scaledFont.canDisplay (ch.charAt (0)) &&
            	(fallbackName = CharRunInfo.charClass (ch.charAt (0))) != null) {
            	theFont = FallbackFont.resolve (fallbackName, style, size);
            } else {
            	theFont = scaledFont;
            }

            result[i] = theFont.createGlyphVector(context, ch);
    	}

    	this.maxAdvance = computeMaxAdvance(result);
    	
    	return result;
	}
	
	private double computeMaxAdvance(GlyphVector[] glyphs) {
    	double max, mx, my;
    	max = my = 0.0;
    	for (int i = 0; i < glyphs.length; i++) {
    		mx = glyphs[i].getGlyphMetrics (0).getAdvance();
    		if (mx > max) max = mx;
    	}
    	
    	return max;
	}
	
	private Vector scaleToLineHeight(Vector layout) {
        AffineTransform af = new AffineTransform();
        
        int len = layout.size();
        for (int i = 0; i < len; i ++) {
        	ShapeFrame i2 = (ShapeFrame) layout.elementAt(i);
        	
        	if (0 < i2.getX()) i2 = normalizeGlyph (i2);
        	
        	Shape s = i2.getShape();
            double mx, my;
            my = s.getBounds2D().getHeight();
                
            // Only glyphs shorter than the line height are stretched, and only vertically;
            // zero-height glyphs are skipped to avoid dividing by zero.
            if (my < this.lineHeight && my != 0) {
                mx = 1.0;
                my = this.lineHeight / my;
                    
                af.setToIdentity ();
                af.scale (mx, my);
                i2.setShape (af.createTransformedShape (s));
                layout.setElementAt (i2, i);
            }
        }    

        return layout;
	}
	
	private ShapeFrame normalizeGlyph (ShapeFrame i2)
	{
		AffineTransform af = new AffineTransform ();
		Shape s = i2.getShape ();
		double my = i2.getX ();
			
		af.setToIdentity ();
		af.translate (0, - my);
		i2.setShape (af.createTransformedShape (s));
		// Y is cleared after the shift.
		i2.setY (0);
		
		return i2;
	}

	@Override
	public int getIndex() {
		return 2;
	}
}
