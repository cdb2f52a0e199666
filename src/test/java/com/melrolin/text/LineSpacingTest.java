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

	/**
	 * In "First\rSecond", offset 6 is the "S" that starts the second line, so the result is the
	 * drop from the first line's top to the second's.
	 */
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
		// With replace false, these attributes are merged into the paragraphs' own, not swapped in
		// for them.
		doc.setParagraphAttributes(0, doc.getLength(), style, false);
		StyledTextLayout layout = new StyledTextLayout(false, null);
		layout.setDocument(doc);
		// At 400 wide neither line wraps, so the drop is exactly one line step.
		layout.setSize(400, 300);
		return (float) (layout.getCharLocation(6).getY() - layout.getCharLocation(0).getY());
	}

	@Test
	void linesGoDownByTheLineHeightScaledByTheSpacing() throws Exception {
		float single = secondLineDrop(100f);
		// a 20 pt font's line, times the 1.2 font ratio, is over 20 units
		assertEquals(true, single > 20f, "single spacing drop " + single);
		// At 200 percent the drop must be twice the single one, to within half a unit.
		assertEquals(2 * single, secondLineDrop(200f), 0.5f);
	}

	@Test
	void spaceBelowInPointsIsScaledOnce() {
		// a .ppt paragraph with 10 pt after it (stored as 65536 - 8 * 10), laid out at half size
		com.melrolin.poja.RichTextLayout src = new com.melrolin.poja.RichTextLayout("First\r");
		src.setParagraphStarts(new int[] { 0 });
		src.setLeftIndents(new int[] { 0 });
		src.setRightIndents(new int[] { 0 });
		src.setAlignments(new int[] { 0 });
		src.setLevels(new int[] { 0 });
		src.setSpaceAbove(new float[] { 0 });
		// 65536 - 8 * 10 holds 10 points. At half size that gives 10 * 0.5 = 5. Scaling a second
		// time would give 2.5.
		src.setSpaceBelow(new float[] { 65536 - 80 });
		src.setLineSpacings(new float[] { 100 });
		src.setTabStops(new com.melrolin.slides.TickMark[0]);
		// One bullet slot per paragraph. It is null, so the paragraph has no bullet.
		src.setFigures(new com.melrolin.slides.BulletStyle[1]);
		src.setFontOffsets(new int[] { 0 });
		src.setFontFamilies(new String[] { "SansSerif" });
		src.setFontSizes(new int[] { 20 });
		src.setSmallCapsFlags(new int[] { 0 });
		src.setStyleFlags(new int[] { 0 });
		src.setRedValues(new int[] { 0 });
		src.setGreenValues(new int[] { 0 });
		src.setBlueValues(new int[] { 0 });
		src.setBackgroundColor(java.awt.Color.white);
		StyledTextDocument doc = com.melrolin.poja.RichTextLayout.buildDocument(src, 0.5f);
		assertEquals(5f, StyleConstants.getSpaceBelow(doc.getParagraphElement(0).getAttributes()), 0.01f);
	}

	@Test
	void spaceBelowInPointsIsScaledOnceByThe5Reader() {
		// the same paragraph as the 5.0 .ppt reader hands it over
		com.melrolin.poja.RichTextSource src = new com.melrolin.poja.RichTextSource("First\r");
		src.setParagraphStarts(new int[] { 0 });
		src.setLeftIndents(new int[] { 0 });
		src.setRightEdges(new int[] { 0 });
		src.setAlignments(new int[] { 0 });
		src.setBulletLevels(new int[] { 0 });
		src.setSpaceAbove(new float[] { 0 });
		// The same stored 10 points must again give 5 at half size.
		src.setSpaceBelow(new float[] { 65536 - 80 });
		src.setLineSpacing(new float[] { 100 });
		src.setTabStops(new com.melrolin.slides.TickMark[0]);
		src.setBullets(new com.melrolin.slides.BulletStyle[1]);
		src.setRunStarts(new int[] { 0 });
		src.setFontNames(new String[] { "SansSerif" });
		src.setFontSizes(new int[] { 20 });
		src.setSuperScripts(new int[] { 0 });
		src.setStyleFlags(new int[] { 0 });
		src.setReds(new int[] { 0 });
		src.setGreens(new int[] { 0 });
		src.setBlues(new int[] { 0 });
		src.setColor(java.awt.Color.white);
		StyledTextDocument doc = com.melrolin.poja.RichTextSource.buildDocument(src, 0.5f);
		assertEquals(5f, StyleConstants.getSpaceBelow(doc.getParagraphElement(0).getAttributes()), 0.01f);
	}

	/** "Small" to "Next" in "First\rSmall\rNext": 10 pt lines, single spaced, 100 percent below "Small". */
	private static double dropBelowSmall(int firstSize) throws Exception {
		StyledTextDocument doc = new StyledTextDocument(new FontStyleContext());
		SimpleAttributeSet first = new SimpleAttributeSet();
		TextAttributes.setFont(first, new Font("SansSerif", Font.PLAIN, firstSize));
		SimpleAttributeSet small = new SimpleAttributeSet();
		TextAttributes.setFont(small, new Font("SansSerif", Font.PLAIN, 10));
		doc.insertString(0, "First\r", first);
		// "First\r" takes offsets 0 to 5, so "Small" starts at 6 and "Next" at 12.
		doc.insertString(6, "Small\rNext", small);
		SimpleAttributeSet lines = new SimpleAttributeSet();
		StyleConstants.setLineSpacing(lines, 100f);
		TextAttributes.setLineSpacingUnit(lines, 2);
		doc.setParagraphAttributes(0, doc.getLength(), lines, false);
		SimpleAttributeSet below = new SimpleAttributeSet();
		StyleConstants.setSpaceBelow(below, 100f);
		TextAttributes.setSpaceBelowUnit(below, 2);
		// Offset 6 with length 1 selects only the "Small" paragraph, so only that paragraph gets
		// the 100 percent space below.
		doc.setParagraphAttributes(6, 1, below, false);
		StyledTextLayout layout = new StyledTextLayout(false, null);
		layout.setDocument(doc);
		layout.setSize(400, 300);
		return layout.getCharLocation(12).getY() - layout.getCharLocation(6).getY();
	}

	/** A paragraph's space below in percent is of its own lines, not of the larger line above it. */
	@Test
	void spaceBelowInPercentIsOfItsOwnParagraph() throws Exception {
		// The drop must be more than the 10 pt line alone, which shows the space below is added.
		// It must stay the same when the first line grows from 10 pt to 40 pt.
		double drop = dropBelowSmall(10);
		assertEquals(true, drop > 10, "drop " + drop);
		assertEquals(drop, dropBelowSmall(40), 0.5);
	}
}
