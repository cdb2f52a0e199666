package com.melrolin.poja.shape;

import java.awt.Color;

/**
 * A shape whose first part keeps the given default color.
 * 
 * @see Shape
 */
public class AccentBorderCallout2Shape extends AccentCallout2Shape {

	/*
	 * The first part keeps the default color; the other parts are colored
	 * by the superclass.
	 */
	@Override
	public final Color colorOf(int aPart, Color aDefaultColor) {
		// Part 0 always takes aDefaultColor, whatever the superclass would give.
		Color retval;
		// Without this case, part 0 would get null from the parent, which colours only parts 2 and
		// 3.
		switch(aPart) {
			case 0:
				retval = aDefaultColor;
				break;
			default:
				retval = super.colorOf(aPart, aDefaultColor);
				break;
		}
		return retval;
	}

}
