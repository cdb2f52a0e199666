/*
 * Builds a box outline with a triangular pointer spliced into one edge, aimed at a tip given as
 * fractions of width and height. initShapes puts the plain box in slot 0 and the outlined path in
 * slot 1. createArea unions both slots, but indexIterator and the two paint lookups expose only
 * slot 1, so that is the only slot that ever gets a paint.
 */
package com.melrolin.poja.shape;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import com.melrolin.slides.FillPaint;
import com.melrolin.util.geom.ShapeUtils;

public class CornerArrowShape extends CompositeShape {
    
    /**
     * Created on first use and shared by every instance; it holds only index 1.
     */
    private static List shapeIndices = null;
    
    @Override
    final void initShapes() {
        parts = new Shape[2];
        parts[0] = new Rectangle2D.Float(0, 0, width, height);
        float magnitude = 0.06f;
        float peak = getScaledParam(0, magnitude);
        float turn = getScaledParam(1, 1.202f);
        
        // edge segment the pointer leaves from; -1 when the tip lies inside the box
        int region = 0;
        // A tip strictly inside the unit square leaves region -1, which matches none of the splice
        // blocks below, so the path stays a plain rectangle.
        if (peak > 0 && peak < 1 && turn > 0 && turn < 1) {
            region = -1;
        } else if (peak < 0.5) {
            if (turn < 0.5) {
                if (turn < peak) {
                    region = 2;
                } else {
                    region = 1;
                }
            } else {
                if (turn < (1 - peak)) {
                    region = 0;
                } else {
                    region = 7;
                }
            }
        } else {
            if (turn < 0.5) {
                if (turn < (1 - peak)) {
                    region = 3;
                } else {
                    region = 4;
                }
            } else {
                if (turn < peak) {
                    region = 5;
                } else {
                    region = 6;
                }
            }
        }

        // The path goes clockwise on screen from the top-left corner through each corner and edge
        // midpoint. At the half-edge chosen by region it detours out to the tip and back, leaving
        // and rejoining the edge at 0.169 and 0.413, or 0.587 and 0.831, of its length.
        GeneralPath p8 = new GeneralPath();
        
        p8.moveTo(0f, 0f);
        // Set once a pointer has been spliced in; each later block checks it before splicing.
        boolean pastCue = false;
        
        if (!pastCue && region == 2) {
            p8.lineTo(0.169f * width, 0f);
            p8.lineTo(peak * width, turn * height);
            p8.lineTo(0.413f * width, 0f);
            pastCue = true;
        }
        
        p8.lineTo(0.5f * width, 0f);
        
        if (!pastCue && region == 3) {
            p8.lineTo(0.587f * width, 0f);
            p8.lineTo(peak * width, turn * height);
            p8.lineTo(0.831f * width, 0f);
            pastCue = true;
        }
        
        p8.lineTo(width, 0f);
        
        if (!pastCue && region == 4) {
            p8.lineTo(width, 0.169f * height);
            p8.lineTo(peak * width, turn * height);
            p8.lineTo(width, 0.413f * height);
            pastCue = true;
        }
        
        p8.lineTo(width, 0.5f * height);
        
        if (!pastCue && region == 5) {
            p8.lineTo(width, 0.587f * height);
            p8.lineTo(peak * width, turn * height);
            p8.lineTo(width, 0.831f * height);
            pastCue = true;
        }
        
        p8.lineTo(width, height);
        
        if (!pastCue && region == 6) {
            p8.lineTo(0.831f * width, height);
            p8.lineTo(peak * width, turn * height);
            p8.lineTo(0.587f * width, height);
            pastCue = true;
        }
        
        p8.lineTo(0.5f * width, height);
        
        if (!pastCue && region == 7) {
            p8.lineTo(0.413f * width, height);
            p8.lineTo(peak * width, turn * height);
            p8.lineTo(0.169f * width, height);
            pastCue = true;
        }
        
        p8.lineTo(0f, height);
        
        if (!pastCue && region == 0) {
            p8.lineTo(0f, 0.831f * height);
            p8.lineTo(peak * width, turn * height);
            p8.lineTo(0f, 0.587f * height);
            pastCue = true;
        }
        
        p8.lineTo(0f, 0.5f * height);
        
        if (!pastCue && region == 1) {
            p8.lineTo(0f, 0.413f * height);
            p8.lineTo(peak * width, turn * height);
            p8.lineTo(0f, 0.169f * height);
            pastCue = true;
        }
        p8.lineTo(0f, 0f);
	
		parts[1] = ShapeUtil.toShape(p8);
	}
	
	@Override
	final Area createArea() {
	    return ShapeUtils.unionOf(parts);
	}
	
    @Override
    final Iterator indexIterator() {
        if (shapeIndices == null) {
            shapeIndices = Collections.singletonList(new Integer(1));
        }
        return shapeIndices.iterator();
    }
	
	@Override
	public final Object pickItem(
		int index, 
	    Color color, 
	    FillPaint fill) {
        Object paint = null;
        switch (index) {
        case 0: 
            break;
        case 1: 
            // A fill paint takes precedence over the plain color; every other index, including 0
            // and 5, yields null.
            paint = fill != null ? 
                fill : color;
            break;
        case 5: 
            break;
        }
		return paint;
	}
	
    @Override
    public final Color colorOf(int i, Color color) {
        Color paint = null;
        switch (i) {
        case 0: 
            break;
        case 1: 
            // Slot 1 is outlined in the given color; every other index gets null.
            paint = color;
            break;
        case 5: 
            break;
        }
        return paint;
    }
	
}
