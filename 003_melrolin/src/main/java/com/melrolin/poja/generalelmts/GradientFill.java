/*
 * Holds a gradient as a list of GradientStop objects plus integer settings, and turns it into a
 * renderer fill. addStop keeps the list sorted by position. normalizeStops pads the list to stops
 * at 0 and 100000 and drops duplicate positions. toFill reads the stops into parallel colour and
 * offset arrays. clone copies stops deeply, while copyFrom shares them.
 */
package com.melrolin.poja.generalelmts;

import java.awt.Color;
import java.util.ArrayList;

public class GradientFill extends PresentationElement implements Cloneable
{
	/**
	 * Kept in ascending position order by addStop; getStop indexes into that order.
	 */
	private ArrayList stops = null;

	private int type = 0;

	private int flipX = 0;

	private boolean rotWithShape = false;

	private String schemeColor = "";

	private int flipY = 0;

	private int tileFlag = 0;

	private int alpha = 0;
	private int angle = 0;
	private int prstIndex = -1;
	private int lumOff = -1;
	private int lumMod = -1;
	private int shade = -1;
	private int tint;

	public GradientFill()
	{
		stops = new ArrayList();
	}

	public final GradientStop getStop(final int stopIndex)
	{
		return (GradientStop) stops.get(stopIndex);
	}

	/**
	 * Inserts before the first stop with a larger position, so an equal position lands after the
	 * existing ones: adding 50000 to [0, 50000, 100000] puts it at index 2. The loop keeps running
	 * after the insert, and hasInserted blocks a second insert as later entries shift.
	 */
	public final void addStop(final GradientStop aStop)
	{
		aStop.setParent(this);

		if (stops.size() != 0)
		{
			boolean hasInserted = false;

			for (int index = 0; index < stops.size(); index++)
			{
				final GradientStop nextStop = (GradientStop) stops.get(index);

				if ((aStop.getPosition() < nextStop.getPosition()) && (! hasInserted))
				{
					stops.add(index, aStop);
					hasInserted = true;
				}
			}

			if (! hasInserted)
			{
				stops.add(aStop);
			}
		}
		else
		{
			stops.add(aStop);
		}
	}

	public final int getStopCount()
	{
		return stops.size();
	}

	public final int getType()
	{
		return type;
	}

	public final void setType(final int aType)
	{
		type = aType;
	}

	public final void setRotWithShape(final boolean rot)
	{
		rotWithShape = rot;
	}

	public final int getFlipY()
	{
		return flipY;
	}

	public final void setFlipY(final int flipY)
	{
		this.flipY = flipY;
	}

	public final int getAngle()
	{
		return angle;
	}

	public final void setAngle(final int angle)
	{
		this.angle = angle;
	}

	public final int getAlpha()
	{
		return alpha;
	}

	public final void setAlpha(final int alpha)
	{
		this.alpha = alpha;
	}

	public final void setSchemeColor(final String schemeRef)
	{
		schemeColor = schemeRef;
	}

	public final void setPrstIndex(final int prstIndex)
	{
		this.prstIndex = prstIndex;
	}

	public final int getTileFlag()
	{
		return tileFlag;
	}

	public final void setTileFlag(final int tileFlag)
	{
		this.tileFlag = tileFlag;
	}

	public final int getFlipX()
	{
		return flipX;
	}

	public final void setFlipX(final int flipX)
	{
		this.flipX = flipX;
	}

	public final void setTint(final int tint)
	{
		this.tint = tint;
	}

	public final int getTint()
	{
		return tint;
	}

	public final void setLumOff(final int off)
	{
		lumOff = off;
	}

	public final void setLumMod(final int mod)
	{
		lumMod = mod;
	}

	public final void setShade(final int shade)
	{
		this.shade = shade;
	}

	@Override
	public final Object clone() throws CloneNotSupportedException
	{
		// super.clone copies the fields, then the stop list is rebuilt from clones so the copy
		// shares no stops with this fill.
		final GradientFill o = (GradientFill) super.clone();

		if (stops != null)
		{
			final ArrayList newStops = new ArrayList();

			for (int index = 0; index < stops.size(); index++)
			{
				final GradientStop s = (GradientStop) stops.get(index);

				newStops.add(s.clone());
			}

			o.stops = newStops;

		}

		return o;
	}

	public static final com.melrolin.slides.FillPaint toFill(
			final GradientFill t, final String dummyColor,
			final Slide pe)
	{
		final int tint = t.getTint();
		final int type = t.getType();
		final int flipX = t.getFlipX();

		// packs four presence flags into the low bits
		int flipY = (t.getAngle() == 0) ? 0 : 1;
		// Example: a nonzero angle, tileFlag 0, a nonzero alpha and flipY 0 step through 1, 2, 2,
		// 4, 5, 10, 10, so 10 is passed on.
		flipY = flipY << 1;
		flipY = flipY + ((t.getTileFlag() == 0) ? 0 : 1);
		flipY = flipY << 1;
		flipY = flipY + ((t.getAlpha() == 0) ? 0 : 1);
		flipY = flipY << 1;
		flipY = flipY + ((t.getFlipY() == 0) ? 0 : 1);

		// mapping parameters
		final int stopCount = t.getStopCount();
		// One slot per stop; a stop whose colour resolves to null keeps 0 in all three channels.
		final int[] rM = new int[stopCount];
		final int[] gM = new int[stopCount];
		final int[] bM = new int[stopCount];
		final double[] offM = new double[stopCount];
		for (int index = 0; index < t.getStopCount(); index++)
		{
			final GradientStop s = t.getStop(index);
			// Needs every stop to carry a colour with a scheme name. The placeholder name is
			// overwritten on the stop itself, so it stays dummyColor after this call.
			if (s.getColor().getSchemeName().equalsIgnoreCase("phClr"))
			{
				s.getColor().setSchemeName(dummyColor);
			}

			ThemeColors theme = null;
			if (pe.getShapeStyle() != null)
			{
				theme = pe.getShapeStyle();
			}

			s.getColor().setColorRef(theme);

			final Color c = s.getColor().getColor();
			if (c != null)
			{
				final int r = c.getRed();
				final int g = c.getGreen();
				final int b = c.getBlue();

				rM[index] = r;
				gM[index] = g;
				bM[index] = b;
			}

			offM[index] = s.getPosition();
		}

		// Only tint codes 5 to 13 produce a gradient; any other value, including the default 0,
		// returns null.
		switch (tint)
		{
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
			final com.melrolin.slides.GradientFill f = new com.melrolin.slides.GradientFill(
					tint, type, flipX, flipY, rM, gM, bM, offM);
			return f;
		}

		return null;
	}

	/**
	 * Runs only when this fill has no stops. The source's stops are added by reference, not
	 * cloned, so both fills hold the same objects, now parented here and sorted again by addStop.
	 */
	public final void copyFrom(final GradientFill t)
	{
		if (getStopCount() == 0)
		{
			for (int index = 0; index < t.getStopCount(); index++)
			{
				final GradientStop s = t.getStop(index);
				s.setParent(this);
				addStop(s);
			}
		}
	}

	/**
	 * Needs at least one stop, since get(0) throws on an empty list. The added end stops are
	 * clones of the current first and last, so they keep those colours. Example: [0, 0, 50000]
	 * gains a copy at 100000, then the second 0 is removed, leaving [0, 50000, 100000].
	 */
	public final void normalizeStops()
	{
		try
		{
			GradientStop aStop = (GradientStop) stops.get(0);
			aStop = (GradientStop) aStop.clone();
			if (aStop.getPosition() != 0)
			{
				aStop.setPosition(0);
				stops.add(0, aStop);
			}

			aStop = (GradientStop) stops.get(stops.size() - 1);
			aStop = (GradientStop) aStop.clone();
			if (aStop.getPosition() != 100000)
			{
				aStop.setPosition(100000);
				stops.add(aStop);
			}

			for (int index = 0; index < stops.size() - 1; index++)
			{
				final GradientStop s1 = (GradientStop) stops.get(index);
				for (int index2 = index + 1; index2 < stops.size(); index2++)
				{
					final GradientStop s2 = (GradientStop) stops.get(index2);
					if (s1.getPosition() == s2.getPosition())
					{
						// Keeps the first stop at each position; the post-decrement makes the next
						// pass read the entry that shifted into index2.
						stops.remove(index2--);
					}
				}
			}
		}
		catch (CloneNotSupportedException cnse)
		{
			// A failed clone ends the method here, keeping any padding already added.
			cnse.printStackTrace();
		}
	}
}
