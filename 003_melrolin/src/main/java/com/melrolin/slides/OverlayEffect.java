/*
 * Writes one op23 record for the track holding the frame, the rounded position and size, and the
 * pen colour, with black when no pen colour is set. A rotation record follows only when a rotation
 * is present and its value is not zero.
 */
package com.melrolin.slides;

import com.melrolin.animation.Animation;

import java.awt.Color;

public abstract class OverlayEffect extends FrameBasedElement
{
	/** @inheritDoc */
	@Override
	public void applyTo(final Track track, final Animation animation)
	{
		Color color = animation.getPenColour() != null ? animation.getPenColour() : Color.black;

		getRenderer().writeOp23(track.getIndex(), getFrame(),
										(int) Math.round(animation.getPosition().getX()),
										(int) Math.round(animation.getPosition().getY()),
										(int) Math.round(animation.getSize().getWidth()),
										(int) Math.round(animation.getSize().getHeight()),
										color.getRed(),
										color.getGreen(),
										color.getBlue());

		if (animation.getRotation() != null) {
			final double angle = animation.getRotation();
			if (angle != 0)
				getRenderer().writeRotation(track.getIndex(), (int) Math.round(angle));
		}
	}
}
