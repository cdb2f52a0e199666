/*
 * Builds a fresh CompositeEffect on each render from stored parameters and renders it, so field
 * changes take effect on the next call. It adds a centred size change, a straight unscaled
 * translation and a linear rotation, each only when its values differ from the defaults. Size
 * comes either from the explicit from/to dimensions or, when m_explicit is false, from a ramp of
 * 1x1 to m_scaleX x m_scaleY. The composite wraps around, and each part is added over the full
 * frame range starting at frame 0.
 */
package com.melrolin.animation;

import java.awt.geom.Dimension2D;

import com.melrolin.util.geom.MutableDimension;

/**
 * Utility class for building animations that combine standard motions. Combines
 * rotation, translation, scale and thetaController type animations in a single
 * flexible class.
 * 
 * @see com.melrolin.animation.PathEffect
 * @see com.melrolin.animation.SizeCurve
 */
public class TransformEffect extends BaseEffect
{
	/*************************************************************************************************************************
	 * member variables
	 *************************************************************************************************************************/
	protected double m_fromX = 0.0f;
	protected double m_fromY = 0.0f;
	protected double m_toX = 0.0f;
	protected double m_toY = 0.0f;
	protected double m_scaleX = 1.0f;
	protected double m_scaleY = 1.0f;
	protected double m_theta = 0.0f;
	
	/**
	 * Set by the full constructor, and selects the explicit width/height pair over the
	 * m_scaleX/m_scaleY ramp.
	 */
	protected boolean m_explicit;
	protected double m_fromWidth = 1.0f;
	protected double m_toWidth = 1.0f; 
	protected double m_fromHeight = 1.0f; 
	protected double m_toHeight = 1.0f;
	protected double m_thetaStart = 0.0f;
	/**
	 * Passed to the PathEffect, which then wraps its first and last points for path alignment.
	 */
	boolean alignToPath = false;
	
	/*************************************************************************************************************************
	 * Constructors
	 *************************************************************************************************************************/
	TransformEffect()
	{
		super();
	}
	
	/**
	 * Creates a transform with explicit start and end positions, sizes and rotation.
	 */	
	public TransformEffect(double fromX, double fromY, double toX, double toY, double fromWidth, double toWidth, double fromHeight, double toHeight, double thetaStart, double theta)
	{
		super();
		this.m_fromX = fromX;
		this.m_fromY = fromY;
		this.m_toX = toX;
		this.m_toY = toY;
		this.m_fromWidth = fromWidth;
		this.m_toWidth = toWidth;
		this.m_fromHeight = fromHeight;
		this.m_toHeight = toHeight;
		this.m_thetaStart = thetaStart;
		this.m_theta = theta;
		this.m_explicit = true;
	}
	
	/*************************************************************************************************************************
	 * render()
	 *************************************************************************************************************************/
	@Override
	public Keyframes render(int currentFrame, int totFrames, Animation anim, Dimension2D size)
	{
		// intialize the animation to composite our motions into:
		CompositeEffect mAnimation = new CompositeEffect(true);
		
		// Each size check compares against 1.0, the identity scale, so a 1x1-to-1x1 transform adds
		// no size curve.
		if (m_explicit)
		{
			// scale between the explicit start and end sizes
			if (m_fromWidth != 1.0 || m_fromHeight != 1.0 || m_toWidth != 1.0 || m_toHeight != 1.0)
			{
				// The size curve is relative, so SizeCurve.render also emits location offsets that
				// keep the size change centred.
				mAnimation.add(SizeCurve.between (
					new MutableDimension(m_fromWidth, m_fromHeight), 
					new MutableDimension(m_toWidth, m_toHeight), true));
			}
		}
		else
		{ 
		
			// add scaling
			if (m_scaleX != 1.0f || m_scaleY != 1.0f)
				mAnimation.add(SizeCurve.between(
					new MutableDimension(1.0, 1.0), 
					new MutableDimension(m_scaleX, m_scaleY), true));
		}

		// add linear translation
		if (m_fromX != 0.0f || m_fromY != 0.0f || m_toX != 0.0f || m_toY != 0.0f  )
		{	
			// Anchored, so PathEffect subtracts no offset from the animation's current position
			// and uses these coordinates as given.
			PathEffect pathMotion = new PathEffect(this.m_fromX, this.m_fromY, this.m_toX, this.m_toY, true);  // true = anchored
			// The coordinate constructor leaves scaled true, and without this the coordinates
			// would be multiplied by the screen width and height.
			pathMotion.setScaled(false);
			pathMotion.setAlignToPath(this.alignToPath);
			mAnimation.add(pathMotion);
		}
		
		// m_theta is the amount turned, so the rotation runs from m_thetaStart to m_thetaStart +
		// m_theta.
		if (this.m_thetaStart != 0.0f || this.m_theta != 0.0f)
			mAnimation.add(RotationCurve.linear(m_thetaStart,m_thetaStart + m_theta));
		
		// render the animation:
		int adjustedTotFrames = FrameMath.scaledFloor(currentFrame, totFrames);
		// With currentFrame 40 and totFrames 100, adjustedTotFrames is floor(100*40/1000) = 4 and
		// repeats is ceil(4*1000/40) = 100, so the composite is rendered with 99.
		int repeats = (int)Math.ceil(FrameMath.ceilOfRatio(currentFrame, adjustedTotFrames));
		return mAnimation.render(currentFrame, repeats - 1, anim, size);
	}
	
	/*************************************************************************************************************************
	 * toString()
	 *************************************************************************************************************************/
	@Override
	public final String toString()
	{
		// Lists the positions, the scale and m_theta, and does not print the sizes or
		// m_thetaStart.
		String debugString = "TransformEffect: \n";
		debugString += "-----------------------------------m_fromX: " + m_fromX + "\n";
		debugString += "-----------------------------------m_fromY: "  + m_fromY + "\n";
		debugString += "-----------------------------------m_toX: "  + m_toX + "\n";
		debugString += "-----------------------------------m_toY: "  + m_toY + "\n";
		debugString += "-----------------------------------m_scaleX: "  + m_scaleX + "\n";
		debugString += "-----------------------------------m_scaleY: "  + m_scaleY + "\n";
		debugString += "-----------------------------------m_theta: "  + m_theta;
		return debugString;
	}
	
	public final void setAlignToPath(boolean alignToPath)
	{
		this.alignToPath = alignToPath;
	}
}
