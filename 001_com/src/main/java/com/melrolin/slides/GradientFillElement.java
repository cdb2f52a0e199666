package com.melrolin.slides;

import com.melrolin.common.MultiGradientPaint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Handle gradient fill shapes.
 * 
 */
public class GradientFillElement extends FillPaintElement
{
    /**
     * Create a gradient fill shape.
     * 
     * @param shapeType <code>int</code> shape.
     * @param rotation <code>int</code> degree of rotation.
     * @param pct <code>int</code> percent of shape to fill.
     * @param patternFlags <code>int</code> shape pattern flags.
     * @param reds <code>int[]</code> red colour components.
     * @param greens <code>int[]</code> green colour components.
     * @param blues <code>int[]</code> blue colour components.
     * @param stops <code>double[]</code> gradient step sizes.
     */
    public GradientFillElement(int shapeType, int rotation, int pct, int patternFlags,
                        int reds[], int greens[], int blues[], double[] stops)
    {
        // Call up to FillPaintElement
        super(shapeType, rotation, pct, patternFlags, reds, greens, blues);
        
        // Keep colour offset data for the stops in the MultiGradientPaint
        this.stops = stops;
        
    } // GradientFillElement()

    
    /**
     * Paint the gradient fill based on the shape type.
     * 
     * @param x X location.
     * @param y Y location.
     * @param w shape width.
     * @param h shape height.
     * @param shape output shape.
     * @param gc graphics context.
     */
    @Override
    final void paintFill(int x, int y, int w, int h, Shape shape, Graphics2D gc)
    {
        // shapeType picks the gradient style; any value other than 9, 10, 11 or 13 paints nothing
        // and leaves the shape unfilled.
        switch (shapeType) 
        {
            // Linear gradients
            case 9:
            case 13:
                // Types 9 and 13 share one linear path, but shapeType is still passed on to
                // MultiGradientPaint, so the two can differ there.
                fillLinear(shape, gc);
                break;
            
            // Gradients clipped to triangular areas
            case 10:
                // Type 10 splits the bounding box into triangles chosen by patternFlags, each
                // filled with its own clip and gradient.
                fillCorners(shape, gc);
                break;
                
            // Directional gradients
            case 11:
                // Type 11 fills the whole shape with one gradient running between the points
                // patternFlags picks.
                fillDirectional(shape, gc);
                break;
                
            // Unknown types are ignored silently rather than failing, so the outline drawn by the
            // caller still appears with no fill.
            default:
                break;
        }
    }
    
    
    /**
     * Create a linear gradient based on the <code>stops</code>
     * and <code>rotation</code>.
     * 
     * @param shape output shape.
     * @param gc graphics context
     */
    private final void fillLinear(Shape shape, Graphics2D gc)
    {
        // Antialiasing is switched off before filling. This hint stays set on the caller's
        // graphics context after the method returns.
        gc.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING, 
            RenderingHints.VALUE_ANTIALIAS_OFF
        );
        
        // Generate Colours from the red, green, and blue arrays
        Color[] colours = new Color[reds.length];
        
        // reds, greens and blues are indexed together, so greens and blues must be at least as
        // long as reds. Each value must lie in 0..255 or the Color constructor throws.
        for (int i=0; i<colours.length; i++) 
        {
            colours[i] = new Color(reds[i], greens[i], blues[i]); 
        }
        
        // Get the rotation of the gradient
        double rad = Math.toRadians(gradientType / 60_000);
            
        // Get the bounding box of the shape to be filled
        Rectangle2D bounds = shape.getBounds2D();
            
       // Get the length of the diagonal
       double diagonalLength = 0;
            
       // The projection below uses the bounding box size only. The gradient therefore runs across
       // a box placed at the origin, not at the bounds' own x and y.
       double h = bounds.getHeight();
       double w = bounds.getWidth();
            
       // rotation is in 1/60000 of a degree, and the integer division drops fractions. For example
       // 5400000 / 60000 gives 90 degrees. The span depends on the quadrant because the box's
       // projection onto the gradient axis swaps which side meets sin and which meets cos.
       if ((rad >= Math.toRadians(90) && rad < Math.toRadians(180)) ||
           (rad >= Math.toRadians(270) && rad < Math.toRadians(360))) 
       {
           // In the second and fourth quadrants the angle within the quadrant is measured from the
           // other axis, so h takes cos and w takes sin. For a 100x50 box at 120 degrees: 50*cos30
           // + 100*sin30 = 43.3 + 50 = 93.3.
           diagonalLength =
                h * Math.cos(rad % Math.toRadians(90)) +
                w * Math.sin(rad % Math.toRadians(90));
            }
            else
            {
                // First and third quadrants: at 0 degrees this gives w, and at 45 degrees a
                // 100x100 box gives 141.4, the full diagonal. Angles of 360 or more, and negative
                // angles, fall through here; the % keeps the sign of a negative angle.
                diagonalLength =
                h * Math.sin(rad % Math.toRadians(90)) +
                w * Math.cos(rad % Math.toRadians(90));
            }
		
            // Create the rotation transform
            AffineTransform transform = new AffineTransform();
            // Rotation is applied first, about the origin, so that both endpoints stay symmetric
            // about the box centre after the translation below.
            transform.setToRotation(rad);
            
            // Create the displacement transform
            AffineTransform disp = new AffineTransform();
            // This translation moves the rotated segment so it is centred on the middle of the
            // box.
            disp.setToTranslation(w / 2, h / 2);
            
            // Set the gradient starting coordinates
            Point2D.Double startingPoint = new Point2D.Double(-diagonalLength / 2, 0);
            
            // The transform is applied in place; source and destination are the same point.
            transform.transform(startingPoint, startingPoint);
            // Rotation comes first, then the shift. For a 100x50 box at 0 degrees the span is 100,
            // so the start moves from (-50,0) to (0,25).
            disp.transform(startingPoint, startingPoint);
            
            // Set the gradient ending coordinates
            Point2D.Double endingPoint = new Point2D.Double(diagonalLength / 2, 0);
            
            // The end point takes the same two steps. In that example it lands on (100,25), so the
            // gradient crosses the full width at mid-height. At 90 degrees the span is h, which
            // gives (50,0) to (50,50).
            transform.transform(endingPoint, endingPoint);
            disp.transform(endingPoint, endingPoint);
            
            // Draw the application of the gradient
            gc.setPaint(new MultiGradientPaint(startingPoint,
                                                 endingPoint,
                                                 colours,
                                                 stops,
                                                 shapeType));
            
            // The whole shape is filled with one paint, and no clip is set here, so any clip the
            // caller left on gc still applies.
            gc.fill(shape);
            
    }
    
    
    /**
     * Create a directional  gradient based on the <code>stops</code>,
     * <code>patternFlags</code> and <code>shape</code>.
     * 
     * @param shape output shape.
     * @param gc graphics context
     */
    private final void fillDirectional(Shape shape, Graphics2D gc)
    {
        // Only the five patternFlags values in the switch set these points. Any other value leaves
        // both null when they reach MultiGradientPaint.
        Point2D.Double startingPoint = null;
        
        Point2D.Double endingPoint = null;
            
        // Determine the bounding box of the shape
        Rectangle2D bb = shape.getBounds2D();
		
        // The antialiasing hint stays off on the caller's context after this fill.
        gc.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING, 
            RenderingHints.VALUE_ANTIALIAS_OFF
        );
        
        // Generate Colours from the red, green, and blue arrays
        Color[] colours = new Color[reds.length];
        
        // The colour arrays must be parallel and at least reds.length long, with each component in
        // 0..255.
        for (int i=0; i<colours.length; i++) 
        {
            colours[i] = new Color(reds[i], greens[i], blues[i]); 
        }
        
        // Starting and Ending Points of the Gradient
        switch (patternFlags) 
        {
            // Top Left to Bottom Right
            case 3:
                // The start point is the box origin. Points are relative to the box size, not its
                // x and y.
                startingPoint = new Point2D.Double();
                // For a 200x100 box, flag 3 runs from (0,0) to (200,100), the full diagonal.
                endingPoint = new Point2D.Double(bb.getWidth(), bb.getHeight());
                break;
                
            // Flag 6 runs from bottom-left to top-right.
            case 6:
                startingPoint = new Point2D.Double(0,bb.getHeight());
                endingPoint = new Point2D.Double(bb.getWidth(), 0);
                break;
                
            // Flag 9 runs from top-right to bottom-left.
            case 9:
                startingPoint = new Point2D.Double(bb.getWidth(),0);
                endingPoint = new Point2D.Double(0, bb.getHeight());
                break;
                
            // Flag 12 runs from bottom-right to top-left.
            case 12:
                startingPoint = new Point2D.Double(bb.getWidth(), bb.getHeight());
                endingPoint = new Point2D.Double();
                break;
                
            // Flag 15 runs outward from the box centre to its top-left corner.
            case 15:
                // For a 200x100 box, the gradient runs from (100,50) to (0,0), which covers half
                // the diagonal.
                startingPoint = new Point2D.Double(bb.getWidth() / 2, bb.getHeight() / 2);
                endingPoint = new Point2D.Double();
                break;
        }
        
        // Draw the application of the gradient
        gc.setPaint(new MultiGradientPaint(startingPoint,
                                             endingPoint,
                                             colours,
                                             stops,
                                             shapeType));
        
        // This fill has no clip of its own; whatever clip gc already holds limits it.
        gc.fill(shape);
	}
		
		
    /**
     * Fill the shape with gradients clipped to triangular areas,
     * chosen by <code>patternFlags</code>.
     * 
     * @param shape output shape.
     * @param gc graphics context
     */
    private void fillCorners(Shape shape, Graphics2D gc)
    {
        // Antialiasing stays off so that the edges of the triangular clips meet without blended
        // seams. The hint remains set on gc afterwards.
        gc.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING, 
            RenderingHints.VALUE_ANTIALIAS_OFF
        );
        
        // Generate Colours from the red, green, and blue arrays
        Color[] colours = new Color[reds.length];
        
        // Colours are built once here and shared by every triangle that the chosen split method
        // fills.
        for (int i=0; i<colours.length; i++) 
        {
            colours[i] = new Color(reds[i], greens[i], blues[i]); 
        }
        
        // Choose how the shape is split into triangles
        switch (patternFlags) 
        {
            // The patternFlags values match those used by fillDirectional. A value outside 3, 6,
            // 9, 12 and 15 draws nothing.
            case 3:
                // Flags 3 and 12 split along the top-left to bottom-right diagonal, and flags 6
                // and 9 along the other one.
                fillSplitLeft(colours, shape, gc);
                break;
                
            case 6:
                fillSplitBottom(colours, shape, gc);
                break;
                
            case 9:
                // fillSplitRight clones stops, so stops must be non-null for this flag.
                fillSplitRight(colours, shape, gc);
                break;
                
            case 12:
                fillSplitTop(colours, shape, gc);
                break;
                
            // Four triangles meeting at the midpoint
            case 15:
                // Flag 15 splits the box into four triangles meeting at its centre, each with its
                // own gradient running outward.
                fillSplitCenter(colours, shape, gc);
                break;
        }
        
    } // fillCorners()


    /**
     * Create a gradient whose colours radiate from the midpoint
     * of the rectangular or elliptical shape bounding box.
     * 
     * @param colours colour array.
     * @param shape shape to be painted.
     * @param gc graphics context.
     */
    private void fillSplitCenter(Color[] colours, Shape shape, Graphics2D gc)
    {
        // Straight edged triangle to seperate the differently
        // coloured areas
        Polygon area1 = null;
        
        // Triangle vertices are cast to int, so each odd width or height loses half a pixel at the
        // centre point. For example, a width of 101 gives a centre x of 50.
        Polygon area2 = null;
            
        // Determine the bounding box of the shape
        Rectangle2D bb = shape.getBounds2D();
        
        // Set the starting point of the gradient
        Point2D.Double startingPoint =
            new Point2D.Double(
                (bb.getWidth() / 2),
                (bb.getHeight() / 2)
            );
        
        // Set the ending point of the gradient
        Point2D.Double endingPoint = 
            new Point2D.Double(bb.getWidth() / 2, 0);
        
        // Draw the colour in this triangular clip
        int[] xPoints = {
            0, (int)bb.getWidth(), (int)(bb.getWidth() / 2)
        };
        
        // The first triangle is top-edge to centre, with its gradient running from the centre up
        // to the middle of the top edge.
        int[] yPoints = {
            0, 0, (int)(bb.getHeight() / 2)
        };
        
        // Polygon takes the arrays as given, so the arrays can be reused for the next triangle
        // once this polygon is built.
        area1 = new Polygon(xPoints, yPoints, 3);
        
        // Draw the application of the gradient
        gc.setPaint(
            new MultiGradientPaint(
                startingPoint, 
                endingPoint, 
                colours, 
                stops, 
                shapeType
            )
        );
        
        // Set the clipping path and fill the shape
        gc.setClip(area1);
        // setClip replaces any clip set earlier on gc rather than narrowing it, and the last clip
        // is left on gc when the method returns.
        gc.fill(shape);
        
        // Draw the colour in this triangular clip
        xPoints[0] = (int)bb.getWidth();
        // The second triangle spans the right edge to the centre, with its gradient running centre
        // to right.
        xPoints[1] = (int)bb.getWidth();
        xPoints[2] = (int)(bb.getWidth() / 2);
            
        // With the x values above, this triangle is (w,0), (w,h) and the centre, the right-hand
        // quarter. Its gradient, set below, runs from the centre to the right edge.
        yPoints[0] = 0;
        // The third triangle uses the bottom edge. Its gradient runs from the centre down.
        yPoints[1] = (int)bb.getHeight();
        yPoints[2] = (int)(bb.getHeight() / 2);
        
        // This overwrites area1. The first triangle has already been painted, so losing it is
        // harmless.
        area1 = new Polygon(xPoints, yPoints, 3);
        
        // Set the starting point of the gradient
        startingPoint =
            new Point2D.Double(
                (bb.getWidth()  / 2),
                (bb.getHeight() / 2)
            );
        
        // Set the ending point of the gradient
        endingPoint = new Point2D.Double(bb.getWidth(), (bb.getHeight() / 2));
        
        // Draw the application of the gradient
        gc.setPaint(
            new MultiGradientPaint(
                startingPoint, 
                endingPoint, 
                colours, 
                stops, 
                shapeType
            )
        );
        
        // Each fill is limited to its own triangle. The triangles share edges, so pixels on a
        // shared edge may be painted twice.
        gc.setClip(area1);
        gc.fill(shape);
		
        // Draw the colour in this triangular clip
        xPoints[0] = (int)bb.getWidth();
        // The bottom triangle lists bottom-right, then bottom-left, then the centre.
        xPoints[1] = 0;
        xPoints[2] = (int)(bb.getWidth() / 2);
        
        // For a 101x51 box, this triangle is (101,51), (0,51) and (50,25), because the int casts
        // drop the half pixel.
        yPoints[0] = (int)(bb.getHeight());
        yPoints[1] = (int)(bb.getHeight());
        yPoints[2] = (int)(bb.getHeight() / 2);
        
        area2 = new Polygon(xPoints, yPoints, 3);
        
        // Set the starting point of the gradient
        startingPoint =
            new Point2D.Double(
                (bb.getWidth()  / 2),
                (bb.getHeight() / 2)
            );
        
        // Set the ending point of the gradient
        endingPoint = new Point2D.Double((bb.getWidth() / 2), bb.getHeight());
        
        // Draw the application of the gradient
        gc.setPaint(
            new MultiGradientPaint(
                startingPoint, 
                endingPoint, 
                colours, 
                stops, 
                shapeType
            )
        );
        
        gc.setClip(area2);
        gc.fill(shape);
		
        // Draw the colour in this triangular clip
        xPoints[0] = 0;
        // The last triangle is meant for the left edge, but its vertices are top-left, centre and
        // bottom-left, in that order.
        xPoints[1] = (int)(bb.getWidth()  / 2);
        xPoints[2] = 0;
		
        yPoints[0] = 0;
        yPoints[1] = (int)(bb.getHeight() / 2);
        yPoints[2] = (int)(bb.getHeight());
		
        area2 = new Polygon(xPoints, yPoints, 3);
        
        // Set the starting point of the gradient
        startingPoint =
            new Point2D.Double(
                (bb.getWidth()  / 2),
                (bb.getHeight() / 2)
            );
        
        // Set the ending point of the gradient
        endingPoint = new Point2D.Double(0, (bb.getHeight() / 2));
		
        // Draw the application of the gradient
        gc.setPaint(
            new MultiGradientPaint(
                startingPoint, 
                endingPoint, 
                colours, 
                stops, 
                shapeType
            )
        );
        
        // After this the clip stays set to the left triangle, not cleared.
        gc.setClip(area2);
        gc.fill(shape);
    }


    /**
     * Create a gradient whose colours radiate from the left side 
     * of the rectangular or elliptical shape bounding box.
     * 
     * @param colours colour array.
     * @param shape shape to be painted.
     * @param gc graphics context.
     */
    private void fillSplitLeft(Color[] colours, Shape shape, Graphics2D gc)
    {
        // The box splits along its top-left to bottom-right diagonal. The upper-right half gets a
        // left-to-right gradient, and the lower-left half a top-to-bottom one.
        Polygon area1 = null;
            
        Polygon area2 = null;
        
        // Determine the bounding box of the shape
        Rectangle2D bb = shape.getBounds2D();
		
        // Draw the colour in this triangular clip
        int[] xPoints = {
            0, 
            (int)bb.getWidth(), 
            (int)bb.getWidth()
        };
		
        // The vertices are cast to int while the gradient points keep doubles. A box 100.6 wide
        // clips at 100 while the gradient ends at 100.6.
        int[] yPoints = {
            0, 
            0, 
            (int)bb.getHeight()
        };
        
        // Upper-right triangle: top-left, top-right, bottom-right.
        area1 = new Polygon(xPoints, yPoints, 3);
        
        // Set the starting point of the gradient
        Point2D.Double startingPoint = new Point2D.Double(0, 0);
        
        // Set the ending point of the gradient
        Point2D.Double endingPoint = new Point2D.Double(bb.getWidth(), 0);
        
        // Draw the application of the gradient
        gc.setPaint(
            new MultiGradientPaint(
                startingPoint, 
                endingPoint, 
                colours, 
                stops, 
                shapeType
            )
        );
        
        // Set the clipping path and fill the shape
        gc.setClip(area1);
        // The clip replaces any earlier clip on gc and is left set afterwards.
        gc.fill(shape);

        // Draw the colour in this triangular clip
        xPoints[0] = 0;
        xPoints[1] = (int)bb.getWidth();
        // Lower-left triangle: top-left, bottom-right, bottom-left.
        xPoints[2] = 0;
		
        yPoints[0] = 0;
        yPoints[1] = (int)bb.getHeight();
        yPoints[2] = (int)(bb.getHeight());
		
        area2 = new Polygon(xPoints, yPoints, 3);

        // Set the starting point of the gradient
        startingPoint = new Point2D.Double(0, 0);
        
        // Set the ending point of the gradient
        endingPoint = new Point2D.Double(0, bb.getHeight());
		
        // Draw the application of the gradient
        gc.setPaint(
            new MultiGradientPaint(
                startingPoint, 
                endingPoint, 
                colours, 
                stops, 
                shapeType
            )
        );
        
        gc.setClip(area2);
        // After this the clip is left as the lower-left triangle.
        gc.fill(shape);
    }
	
    
    /**
     * Create a gradient whose colours radiate from the right side 
     * of the rectangular or elliptical shape bounding box.
     * 
     * @param colours colour array.
     * @param shape shape to be painted.
     * @param gc graphics context.
     */
    private void fillSplitRight(Color[] colours, Shape shape, Graphics2D gc)
    {
        // The box splits along its top-right to bottom-left diagonal. Both halves start their
        // gradients at the top-right corner.
        Polygon area1 = null;
        
        Polygon area2 = null;
        
        // Determine the bounding box of the shape
        Rectangle2D bb = shape.getBounds2D();
		
        // Draw the colour in this triangular clip
        int[] xPoints = {
            0, (int) bb.getWidth(), 0
        };
		
        int[] yPoints = {
            0, 0, (int) bb.getHeight()
        };
        
        // Upper-left triangle: top-left, top-right, bottom-left.
        area1 = new Polygon(xPoints, yPoints, 3);
        
        // Set the starting point of the gradient
        Point2D.Double startingPoint = 
            new Point2D.Double(bb.getWidth(), 0);

        // Set the ending point of the gradient 
        Point2D.Double endingPoint = new Point2D.Double(0, 0);
        
        // Draw the application of the gradient
        gc.setPaint(
            new MultiGradientPaint(
                startingPoint, 
                endingPoint, 
                colours.clone(), 
                stops.clone(), 
                shapeType
            )
        );
        
        // The colours and stops are cloned for each paint here, so the MultiGradientPaint cannot
        // share the arrays with the caller's fields.
        gc.setClip(area1);
        gc.fill(shape);
		
        // Draw the colour in this triangular clip
        xPoints[0] = 0;
        yPoints[0] = (int)(bb.getHeight());
        xPoints[1] = (int)(bb.getWidth());
        yPoints[1] = (int)(bb.getHeight());
        xPoints[2] = (int)(bb.getWidth());
        yPoints[2] = 0;
		
        // Lower-right triangle: bottom-left, bottom-right, top-right.
        area2 = new Polygon(xPoints, yPoints, 3);
        
        // Set the starting point of the gradient
        startingPoint = new Point2D.Double((bb.getWidth()), 0);
		
        // Set the ending point of the gradient
        endingPoint = 
            new Point2D.Double((bb.getWidth()), bb.getHeight());
		
        // Draw the application of the gradient
        gc.setPaint(
            new MultiGradientPaint(
                startingPoint, 
                endingPoint, 
                colours.clone(), 
                stops.clone(), 
                shapeType
            )
        );
        
        // Both paints in this method get shallow clones: new arrays that hold the same Color
        // objects and stop values.
        gc.setClip(area2);
        gc.fill(shape);
    }


    /**
     * Create a gradient whose colours radiate from the bottom side 
     * of the rectangular or elliptical shape bounding box.
     * 
     * @param colours colour array.
     * @param shape shape to be painted.
     * @param gc graphics context.
     */
    private void fillSplitBottom(Color[] colours, Shape shape, Graphics2D gc)
    {
        // This uses the same diagonal as fillSplitRight, but both gradients start from the
        // bottom-left corner.
        Polygon area1 = null;
        
        Polygon area2 = null;
                
        // Determine the bounding box of the shape
        Rectangle2D bb = shape.getBounds2D();
		
        // Draw the colour in this triangular clip
        int[] xPoints = {
            0, (int) bb.getWidth(), 0
        };
		
        int[] yPoints = {
            0, 0, (int) bb.getHeight()
        };
        
        // Upper-left triangle, with its gradient running from the bottom-left corner up the left
        // edge.
        area1 = new Polygon(xPoints, yPoints, 3);
        
        // Set the starting point of the gradient
        Point2D.Double startingPoint = 
            new Point2D.Double(0, bb.getHeight());
        
        // Set the ending point of the gradient
        Point2D.Double endingPoint = new Point2D.Double(0, 0);
        
        // Draw the application of the gradient
        gc.setPaint(
            new MultiGradientPaint(
                startingPoint,
                endingPoint,
                colours,
                stops,
                shapeType
            )
        );
        
        // Unlike fillSplitRight, the arrays are passed without cloning, so both paints here share
        // colours and the stops field itself.
        gc.setClip(area1);
        gc.fill(shape);
		
        // Draw the colour in this triangular clip
        xPoints[0] = 0;
        yPoints[0] = (int)(bb.getHeight());
        xPoints[1] = (int)(bb.getWidth());
        yPoints[1] = 0;
        xPoints[2] = (int)(bb.getWidth());
        yPoints[2] = (int)(bb.getHeight());
		
        // Lower-right triangle, with its gradient running along the bottom edge from left to
        // right.
        area2 = new Polygon(xPoints, yPoints, 3);
        
        // Set the starting point of the gradient
        startingPoint = new Point2D.Double(0, (bb.getHeight()));
		
        // Set the ending point of the gradient
        endingPoint = new Point2D.Double(bb.getWidth(), (bb.getHeight()));
		
        // Draw the application of the gradient
        gc.setPaint(
            new MultiGradientPaint(
                startingPoint, 
                endingPoint, 
                colours, 
                stops, 
                shapeType
            )
        );
        
        gc.setClip(area2);
        gc.fill(shape);
    }
	

    /**
     * Create a gradient whose colours radiate from the top side 
     * of the rectangular or elliptical shape bounding box.
     * 
     * @param colours colour array.
     * @param shape shape to be painted.
     * @param gc graphics context.
     */
    private void fillSplitTop(Color[] colours, Shape shape, Graphics2D gc)
    {
        // This uses the same diagonal as fillSplitLeft, but both gradients start from the
        // bottom-right corner.
        Polygon area1 = null;
        
        Polygon area2 = null;
        
        // Determine the bounding box of the shape
        Rectangle2D bb = shape.getBounds2D();
		
        // Draw the colour in this triangular clip
        int[] xPoints = {
            0, (int) bb.getWidth(), (int) bb.getWidth()
        };
		
        int[] yPoints = {
            0, 0, (int) bb.getHeight()
        };
        
        // Upper-right triangle, with its gradient running up the right edge from the bottom-right
        // corner.
        area1 = new Polygon(xPoints, yPoints, 3);
        
        // Set the starting point of the gradient
        Point2D.Double startingPoint = 
            new Point2D.Double((bb.getWidth()), (bb.getHeight()));
        
        // Set the ending point of the gradient
        Point2D.Double endingPoint =
            new Point2D.Double((bb.getWidth()), 0);
        
        // Draw the application of the gradient
        gc.setPaint(
            new MultiGradientPaint(
                startingPoint, 
                endingPoint, 
                colours, 
                stops, 
                shapeType
            )
        );
        
        gc.setClip(area1);
        gc.fill(shape);

        // Draw the colour in this triangular clip
        xPoints[0] = 0;
        xPoints[1] = (int)(bb.getWidth());
        xPoints[2] = 0;
		
        yPoints[0] = 0;
        yPoints[1] = (int)(bb.getHeight());
        yPoints[2] = (int)(bb.getHeight());
		
        // Lower-left triangle, with its gradient running along the bottom edge from right to left.
        area2 = new Polygon(xPoints, yPoints, 3);

        // Set the starting point of the gradient
        startingPoint = new Point2D.Double((bb.getWidth()), (bb.getHeight()));
		
        // Set the ending point of the gradient
        endingPoint = new Point2D.Double(0, (bb.getHeight()));
		
        // Draw the application of the gradient
        gc.setPaint(
            new MultiGradientPaint(
                startingPoint, endingPoint, colours, stops, shapeType
            )
        );
        
        // The clip stays set to the lower-left triangle after return, as in the other split
        // methods.
        gc.setClip(area2);
        gc.fill(shape);
    }

    /**
     * Colour offsets are paired with reds, greens and blues by index. The array is kept by
     * reference, not copied.
     */
    protected double[] stops;
	
} // class GradientFillElement
