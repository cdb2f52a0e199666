package com.melrolin.metafiledecoder.gdi;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
  This class defines brush attributes used by metaparsers for Java2D
 */
public class Brush extends DrawStyle {
	/**
	 * Style codes: 0 solid, 1 transparent, 2 hatch, 3 bitmap.
	 */
	int style = 0;
	Color color = Color.white;
	int hatch = 0;
	BitmapReader bitmapReader;

	private TexturePaint paint;
	
	// Caching for hatch patterns
	private int cachedRop2 = 2;
	private Color cachedBackground = null;

	/**  Transparent fill */
	public Brush() {
		this.style = 1;
	}

	/**  Solid, or pixel fill */
	public Brush(Color color) {
		this.style = 0;
		this.color = color;
	}
	
	/**  Hatch fill */
	public Brush(int hatch, Color color) {
		this.color = color;
		this.style = 2;
		this.hatch = hatch;
	}
	
	/** String value used for debugging */
	@Override
	public final String toString() {
		return "Brush Color: " + color + " Style: " + style + " hatch: " + hatch;
	}
	
	/**  Bitmap fill */
	public Brush(BitmapReader bitmapReader) {
		this.style = 3;
		this.bitmapReader = bitmapReader;
		
		// The paint made here uses black and white; refreshPaint rebuilds it with the state's
		// foreground and background on first use.
		BufferedImage image = bitmapReader.createImage(Color.black, Color.white);
		this.paint = new TexturePaint(image, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
	}
	
	/**  Applies attributes to the Java2D graphics object.
	@param Graphics2D stores the attributes used by Java2D to draw.
	@param GdiState object storing the state of the decoder.
	*/
	@Override
	public final void apply(Graphics2D g, GdiState gdiState) {
		// Has to run before the switch so hatch and bitmap paints match the current mode and
		// background.
		refreshPaint(gdiState);

		switch (style)
		{
			case 0 : // Solid
				g.setPaint(color);
				break;
			case 1 : // Transparent
				g.setPaint(new Color(0x0, true));
				break;
			default : // Hatch, Bitmap
				g.setPaint(this.paint);
		}
		
		// Records this brush as the current draw style, which FillRectRecord later reapplies for
		// pattern fills.
		gdiState.setDrawStyle(this);
	}
	
	/**  Rebuilds the hatch or bitmap paint when the state's mode or background color changed.
	@param GdiState object storing the state of the decoder.
	*/
	public final void refreshPaint(GdiState gdiState) {
		if (
			gdiState.getRop2() != cachedRop2 ||
			!gdiState.getBackgroundColor().equals(cachedBackground))
		{
			cachedRop2 = gdiState.getRop2();
			cachedBackground = gdiState.getBackgroundColor();

			if (style == 2)		// hatch
			{
				paint = createHatchPaint(hatch, gdiState);
			}

			if (style == 3)		// bitmap
			{
				BufferedImage image = bitmapReader.createImage(gdiState.getForegroundColor(), gdiState.getBackgroundColor());
				this.paint = new TexturePaint(image, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
			}
		}
	}

	/** Creates the hatch paint.
	@param int hatch values corresponding to lines, vertical, etc.
	@param GdiState object storing the state of the decoder.
	*/
	protected final TexturePaint createHatchPaint(int hatchStyle, GdiState gdiState)
	{
		int size = 8;
		// For an 8 pixel tile, middle is 3, so the horizontal and vertical hatch lines sit on row
		// and column 3.
		int middle = (size / 2) - 1;
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g = image.createGraphics();
		
		// Mode 2 gives an opaque background behind the hatch lines; any other mode leaves the gaps
		// transparent.
		if (gdiState.getRop2() == 2)
		{
			g.setColor(gdiState.getBackgroundColor());
		}
		else
		{
			g.setColor(new Color(0x00, true));		// transparent
		}

		g.fillRect(0,0, size, size);
		g.setColor(color);
		
		switch (hatchStyle)
		{
			case 0 : //horizontal
				g.drawLine(0, middle, size, middle);
				break;
			case 1 : //vertical
				g.drawLine(middle, 0, middle, size);
				break;
			case 2 : //down right diag
				g.drawLine(0, 0, size, size);
				break;
			case 3 : //up right diag
				g.drawLine(0, size - 1, size - 1, 0);
				break;
			case 4 : //vertical horizontal
				g.drawLine(middle, 0, middle, size);
				g.drawLine(0, middle, size, middle);
				break;
			case 5 : //diagonals
				g.drawLine(0, 0, size, size);
				g.drawLine(0, size - 1, size - 1, 0);
				break;
		}
		
		return new TexturePaint(image, new Rectangle(0, 0, size, size));
	}
}
