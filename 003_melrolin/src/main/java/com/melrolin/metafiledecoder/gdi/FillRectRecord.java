/*
 * Fills a rectangle according to a raster op code: fixed black or white, the current draw style's
 * paint, nothing at all, or a temporary RopComposite that is restored afterwards.
 */
package com.melrolin.metafiledecoder.gdi;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
  Fills a rectangle according to a raster operation
 */
class FillRectRecord extends BoundedShape {

	int rasterOp;

	public FillRectRecord(
		int left,
		int top, 
		int width, 
		int height,
		int rasterOp
	) {
		// Right and bottom are passed one past the far edge, so left 5 with width 10 gives right
		// 16.
		super(left, top, left + width + 1, top + height + 1);
		this.rasterOp = rasterOp;
	}
	
	@Override
	public void apply(Graphics2D g, GdiState gdiState) {
		Rectangle bounds = getBounds(gdiState);
		switch(rasterOp)
		{
			//BLACKNESS 0x00000042
			case 66 :
				g.setColor(Color.black);
				g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
				break;
      
			//PATCOPY 0x00F00021
			case 15728673 :
        
				// The current draw style, such as a Brush, sets the paint before the fill.
				gdiState.getDrawStyle().apply(g, gdiState);
				g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
				break;
          
			//PATPAINT 0x00FB0A09 is ignored
			case 16452105 :
				break;

			//WHITENESS 0x00FF0062
			case 16711778 :
				g.setColor(Color.white);
				g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
				break;

			default :
				//Just draw with the current paint
				Composite composite = g.getComposite();

				// DSTINVERT and PATINVERT swap in a RopComposite; any other code fills with
				// whatever paint and composite are already set.
				switch (rasterOp)
				{	
					//DSTINVERT 0x00550009
					case 5570569  :	
						g.setComposite(new RopComposite(6));
						break;

					//PATINVERT 0x005A0049
					case 5898313  :	
						gdiState.getDrawStyle().apply(g, gdiState);
						g.setComposite(new RopComposite(7));
						break;
				}

				g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
				g.setComposite(composite);
		}
	}
}
