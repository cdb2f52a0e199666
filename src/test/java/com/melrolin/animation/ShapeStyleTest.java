package com.melrolin.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/** The 5.0 shape style: a clone equals the style it was made from (equalStyles compares scale, shadow colour and wipe too). */
class ShapeStyleTest {

	@Test
	void aCloneKeepsScaleShadowColourAndWipe() {
		ShapeStyle style = ShapeStyle.ofBounds(10, 20, 30, 40);
		style.setScale(1.375);
		style.setShadowColour(Color.GRAY);
		style.setWipe(new SegmentKey(1, 0, 4, false));
		assertEquals(style, style.clone());
	}
}
