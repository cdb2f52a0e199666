package com.melrolin.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Font;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

/**
 * Paragraph lines of a slide's text: with the line spacing the readers set (type 1, 100 percent)
 * each line goes down by the font's line height, and a spacing of 200 percent doubles it.
 */
class LineSpacingTest {

	private static float secondLineDrop(float percent) throws Exception {
		StyledTextDocument doc = new StyledTextDocument(new FontStyleContext());
		SimpleAttributeSet style = new SimpleAttributeSet();
		TextAttributes.setFont(style, new Font("SansSerif", Font.PLAIN, 20));
		StyleConstants.setLineSpacing(style, percent);
		TextAttributes.setLineSpacingUnit(style, 2);
		TextAttributes.setLineSpacingType(style, 1);
		TextAttributes.setLineHeightDefinition(style, 3);
		TextAttributes.setLineHeightFontRatio(style, 1.2f);
		doc.insertString(0, "First\rSecond", style);
		doc.setParagraphAttributes(0, doc.getLength(), style, false);
		StyledTextLayout layout = new StyledTextLayout(false, null);
		layout.setDocument(doc);
		layout.setSize(400, 300);
		return (float) (layout.getCharLocation(6).getY() - layout.getCharLocation(0).getY());
	}

	@Test
	void linesGoDownByTheLineHeightScaledByTheSpacing() throws Exception {
		float single = secondLineDrop(100f);
		// a 20 pt font's line, times the 1.2 font ratio, is over 20 units
		assertEquals(true, single > 20f, "single spacing drop " + single);
		assertEquals(2 * single, secondLineDrop(200f), 0.5f);
	}
}
