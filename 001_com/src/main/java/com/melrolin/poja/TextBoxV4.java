package com.melrolin.poja;

import java.awt.Color;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.slides.BulletStyle;
import com.melrolin.slides.Colored;
import com.melrolin.slides.SlideOptions;
import com.melrolin.slides.TextStyle;
import com.melrolin.slides.TickMark;

/**
 * The text box of a shape (record 61453) in the 001 reader: its text, text type, style runs
 * (TextBlockLayout), special info entries, ruler, field atoms and interaction ranges, read from its
 * own atoms or, for an outline text reference, from the slide list's text. PptShape lays it out
 * (render) into a RichTextSource for the writer. 003 TextBox is the same record for the 003 reader.
 */
public class TextBoxV4 extends ParentRecord
{
	private String text = null;
	private int txType = 0;
	private TextBlockLayout style = null;
	private CharRunInfo[] entries = null;
	private TabStopsRecord ruler = null;
	private Vector elements = new Vector();
	private Vector mouseDownActions = null;
	private Vector mouseOverActions = null;

	@Override
	public final int readBody(ChainedInputStream ci)
	{
		// The start of the body, so that an unreadable child can skip the stream to position +
		// length.
		long position = DataReader.readLongValue(ci);
		int length = getLength();
		int bytesRead = 0;
		InteractiveInfoAtomV4 lastInteraction = null;
		while (bytesRead < length)
		{
			RecordNode child = RecordNode.readRecord(ci, this, getRootRecord());
			if (child == null)
			{
				// unreadable record: skip to the end of the box
				DataReader.seek(ci, position + length);
				break;
			}
			addChild(child);
			// Each child counts its record length plus its 8-byte header. The loop ends once the
			// declared body length is covered.
			bytesRead += 8 + child.getRecordLength();
			if (child instanceof ValueRecord)
			{
				// An outline text reference overwrites the text, type, style runs, entries and
				// both range lists. Atoms read after it overwrite those fields again.
				applyTextReference(((ValueRecord) child).getValue());
			}
			else if (child instanceof TxTypeTag)
			{
				txType = ((TxTypeTag) child).getTxType();
			}
			else if (child instanceof CharTextElement || child instanceof WideTextElement)
			{
				// A later text atom replaces an earlier one.
				text = ((TextElement) child).getText();
			}
			else if (child instanceof TextBlockLayout)
			{
				style = (TextBlockLayout) child;
			}
			else if (child instanceof EntryParser)
			{
				entries = ((EntryParser) child).getEntries();
			}
			else if (child instanceof TabStopsRecord)
			{
				ruler = (TabStopsRecord) child;
			}
			else if (child instanceof SlideNumberField)
			{
				elements.add(child);
				// A slide number field is kept for text expansion and also marks its shape on the
				// file.
				registerNumberShape(((SlideNumberField) child).getIndex());
			}
			else if (child instanceof AbstractHeaderSizeReader)
			{
				elements.add(child);
				registerFieldShape(child);
			}
			else if (child instanceof InteractiveInfoContainerV4)
			{
				// Kept only until the next range atom, which takes it and clears it.
				lastInteraction = ((InteractiveInfoContainerV4) child).getInteractiveInfo();
			}
			else if (child instanceof TextInteractiveInfoAtomV4)
			{
				TextInteractiveInfoAtomV4 range = (TextInteractiveInfoAtomV4) child;
				if (lastInteraction != null)
				{
					range.setInteractiveInfo(lastInteraction);
				}
				lastInteraction = null;
				// Empty ranges go to the mouse-down list, others to mouse-over.
				if (range.isEmpty())
				{
					if (mouseDownActions == null)
						mouseDownActions = new Vector();
					mouseDownActions.add(range);
				}
				else
				{
					if (mouseOverActions == null)
						mouseOverActions = new Vector();
					mouseOverActions.add(range);
				}
			}
		}
		// This is the bytes counted from the children plus this record's 8-byte header.
		return bytesRead + 8;
	}

	/**
	 * The text of an outline text reference: the slide list's text element of the slide at that
	 * index, with its style runs, entries and interaction ranges.
	 */
	private void applyTextReference(int index)
	{
		ParentRecord group = findAncestor(SlideV4.class);
		ParentRecord root = getRootRecord();
		// Nothing changes without an enclosing SlideV4, a PptFileContainer root and a non-negative
		// slide index.
		if (group instanceof SlideV4 && root instanceof PptFileContainer)
		{
			int slideIndex = ((SlideV4) group).getIndex();
			if (slideIndex >= 0)
			{
				TextElement te = ((PptFileContainer) root).getSlideListEntry(slideIndex, index);
				if (te != null)
				{
					text = te.getText();
					txType = te.getType();
					style = te.getStyle();
					if (style != null)
					{
						// The style runs from the slide list take the index of the reference.
						style.setIndex(index);
					}
					if (te.getEntryParser() != null)
					{
						entries = te.getEntryParser().getEntries();
					}
					mouseDownActions = te.getLeadingFds();
					mouseOverActions = te.getTrailingFds();
				}
			}
		}
	}

	/**
	 * A slide number field marks its shape as the number footer of the master it stands on.
	 */
	private void registerNumberShape(int index)
	{
		ParentRecord root = getRootRecord();
		ParentRecord shape = parentRecord();
		if (root instanceof PptFileContainer && shape instanceof PptShape)
		{
			PptFileContainer file = (PptFileContainer) root;
			PptShape owner = (PptShape) shape;
			SlideV4 group = owner.group;
			// A shape that is not rendered becomes the notes slide or source slide. A rendered
			// shape on a top-level group is filed with the field index and then has rendering
			// turned off.
			if (!owner.shouldRender())
			{
				if (group != null && group.isStandalone())
					file.setNotesSlide(owner);
				else
					file.setSourceSlide(owner);
			}
			else if (group != null && group.isTopLevel())
			{
				if (group.isStandalone())
					file.putHyperlinkTarget(owner, index);
				else
					file.putHyperlinkSlide(owner, index);
				owner.setRenderEnabled(false);
			}
		}
	}

	/**
	 * A footer field (date, header, footer text) marks its shape as that footer of the master.
	 */
	private void registerFieldShape(RecordNode field)
	{
		ParentRecord root = getRootRecord();
		ParentRecord shape = parentRecord();
		if (root instanceof PptFileContainer && shape instanceof PptShape
				&& (field instanceof FooterFieldV4 || field instanceof GenericDateFieldV4))
		{
			PptFileContainer file = (PptFileContainer) root;
			ParentRecord group = findAncestor(SlideV4.class);
			// This is false when the box has no SlideV4 ancestor.
			boolean standalone = (group instanceof SlideV4) && ((SlideV4) group).isStandalone();
			if (field instanceof FooterFieldV4)
			{
				if (standalone)
					file.setHandoutSlide((PptShape) shape);
				else
					file.setSourceMaster((PptShape) shape);
			}
			else
			{
				if (standalone)
					file.setMasterSlide((PptShape) shape);
				else
					file.setTitleMaster((PptShape) shape);
			}
		}
	}

	public final String getText()
	{
		return text;
	}

	/**
	 * Lays the style runs out against the master styles of the slide the box stands on.
	 */
	public final void prepareText()
	{
		ParentRecord group = findAncestor(SlideV4.class);
		if (group instanceof SlideV4 && style != null)
		{
			style.layout(txType, (SlideV4) group);
		}
	}

	/** The indent level of each paragraph, or null without style runs. */
	public final int[] getTextStyle()
	{
		return style != null ? style.getGreenValues() : null;
	}

	/** The bullet of each paragraph, or null without style runs. */
	public final BulletStyle[] getTextAttributes()
	{
		return style != null ? style.getFrames() : null;
	}

	/**
	 * Lays the text out into a RichTextSource and hands it to the writer as the text of the shape,
	 * with the paragraphs from start to end.
	 */
	public final void render(int start, int end, float x, float y, float width, float height,
			int anchor, int vs, int hs, float left, float right, float top, float bottom, boolean wrap,
			double radians, float centerX, float centerY, int margins, boolean rotatable, int maxWidth,
			SlideOptions[] animations, boolean resizable, Color background, int fillType,
			Color outlineColor, TextStyle mouseDownAction, TextStyle mouseOverAction)
	{
		// The text is expanded here only to test it. An empty or missing text writes nothing.
		String content = expandText(null);
		ParentRecord root = getRootRecord();
		ParentRecord group = findAncestor(SlideV4.class);
		if (content != null && content.length() > 0 && root instanceof PptFileContainer
				&& group instanceof SlideV4)
		{
			PptFileContainer file = (PptFileContainer) root;
			RichTextSource value = new RichTextSource(content);
			value.setMetrics(x, y, width, height, left, right, top, bottom, margins, rotatable, maxWidth);
			SlideTable table = textStyle((SlideV4) group);
			if (style != null)
			{
				layoutRuns(value, content, (SlideV4) group, table);
			}
			else
			{
				layoutLines(value, content, (SlideV4) group, table, file, width);
			}
			// A mouse-over action passed in takes precedence. Otherwise the interaction of the
			// first mouse-over range is used, which stays null if no interaction was linked to it.
			if (mouseOverAction == null && mouseOverActions != null && mouseOverActions.size() > 0)
			{
				Object first = mouseOverActions.firstElement();
				if (first instanceof TextInteractiveInfoAtomV4)
				{
					mouseOverAction = ((TextInteractiveInfoAtomV4) first).getInteractiveInfo();
				}
			}
			List actions = collectActions(file.getWriter(), outlineColor);
			if (actions != null && !actions.isEmpty())
			{
				value.setColoredRanges((Colored[]) actions.toArray(new Colored[0]));
			}
			value.setItalic(wrap);
			value.setScale(radians);
			value.setOpacity(centerX);
			value.setSpread(centerY);
			value.setBorders(animations);
			value.setUnderlined(resizable);
			value.setColor(background);
			value.setFillType(fillType);
			if (file.hasProperties && file.properties != null)
			{
				// The array carries start and end through applyMap and back, so the map can move
				// them.
				int[] coords = new int[] {start, end};
				value.applyMap(file.properties, coords);
				start = coords[0];
				end = coords[1];
			}
			// The layout is also kept on the shape, which writes it again when it is redrawn.
			ParentRecord shape = findAncestor(PptShape.class);
			if (shape != null)
			{
				shape.put(PptShape.TEXT_INFO_KEY, value);
			}
			// The shape id is -1 when the box has no PptShape ancestor.
			file.getWriter().addGraphic(shape instanceof PptShape ? ((PptShape) shape).getShapeId() : -1,
					value, start, end, mouseDownAction, mouseOverAction);
		}
	}

	private void layoutRuns(RichTextSource value, String content, SlideV4 group, SlideTable table)
	{
		// This lays out again even if prepareText already ran.
		style.layout(txType, group);
		value.setCharRuns(entries);
		// Copied so that shifting the offsets does not change the arrays held by the style runs.
		int[] offsets = style.getRunIndices().clone();
		// Run offsets must be ascending, because expandText finds them by binary search. Example:
		// offsets {0, 5, 9} with a field at 5 whose text is "12" become {0, 5, 10}.
		expandText(offsets);
		value.setRunStarts(offsets);
		value.setFontSizes(style.getSizePercents());
		value.setStyleFlags(style.getFlags());
		value.setReds(style.getColorRed());
		value.setGreens(style.getColorGreen());
		value.setBlues(style.getColorBlue());
		value.setFontNames(style.getFontNames());
		value.setSymbolFonts(style.getAliases());
		value.setPrimaryFallbacks(style.getHints());
		int[] starts = style.getCharOffsets().clone();
		expandText(starts);
		value.setParagraphStarts(starts);
		value.setAlignments(style.getBlueValues());
		value.setLineSpacing(style.getScales());
		value.setSpaceAbove(style.getRedWeights());
		value.setSpaceBelow(style.getRatios());
		value.setBullets(style.getFrames());
		value.setSuperScripts(style.getAlignments());
		int[] levels = style.getGreenValues();
		value.setBulletLevels(levels);
		// One indent per paragraph. The levels must hold at least one entry, since leftIndents[0]
		// is read below.
		int[] rightIndents = new int[levels.length];
		int[] leftIndents = new int[levels.length];
		TickMark[] stops;
		// Default tab interval is 72 when no ruler interval is given.
		int interval = 72;
		if (ruler != null)
		{
			for (int i = 0; i < levels.length; i++)
			{
				int margin = ruler.getMargin(levels[i]);
				int indent = ruler.getIndent(levels[i]);
				// MAX_VALUE marks an unset ruler value, so the master style value is used instead.
				leftIndents[i] = (margin == Integer.MAX_VALUE ? table.getAngle(levels[i]) : margin) / 8;
				rightIndents[i] = (indent == Integer.MAX_VALUE ? table.getAngle(levels[i]) : indent) / 8;
			}
			stops = ruler.getTabs();
			int distance = ruler.getDefaultTabInterval();
			// A negative interval falls back to 72, which is not divided again.
			interval = distance < 0 ? 72 : distance / 8;
		}
		else
		{
			for (int i = 0; i < levels.length; i++)
			{
				leftIndents[i] = table.getAngle(levels[i]) / 8;
				rightIndents[i] = table.getAngle(levels[i]) / 8;
			}
			stops = table.getChildren();
		}
		stops = TickMark.extendStops(stops, leftIndents[0]);
		// The tab stops are filled in at the default interval up to the box width divided by 8.
		stops = TickMark.insertStop(stops, interval, value.getWidth() / 8f);
		value.setRightEdges(rightIndents);
		value.setLeftIndents(leftIndents);
		value.setTabStops(stops);
	}

	/**
	 * Without style runs every line break starts a paragraph and the whole text takes the master
	 * style of the first level.
	 */
	private void layoutLines(RichTextSource value, String content, SlideV4 group, SlideTable table,
			PptFileContainer file, float width)
	{
		int level = 0;
		Vector values = new Vector();
		// The first paragraph always starts at 0. A '\r' as the last character starts no
		// paragraph, so "ab\rcd\r" gives starts {0, 3}.
		values.addElement(new Integer(0));
		for (int i = 0; i < content.length(); i++)
		{
			if (content.charAt(i) == '\r' && i + 1 < content.length())
			{
				values.addElement(new Integer(i + 1));
			}
		}
		int count = values.size();
		int[] starts = new int[count];
		// Every paragraph stays at level 0.
		int[] levels = new int[count];
		for (int i = 0; i < count; i++)
		{
			starts[i] = ((Integer) values.elementAt(i)).intValue();
		}
		value.setCharRuns(entries);
		// The whole text is one run, so each run array has one entry.
		value.setRunStarts(new int[] {0});
		value.setFontSizes(new int[] {table.getFontSize(level)});
		value.setStyleFlags(new int[] {table.getZIndex(level)});
		ColorAtom textColor = table.getTextColor(level);
		Color color = textColor != null ? group.resolveColor(textColor) : null;
		if (color == null)
		{
			color = Color.black;
		}
		value.setReds(new int[] {color.getRed()});
		value.setGreens(new int[] {color.getGreen()});
		value.setBlues(new int[] {color.getBlue()});
		String[] fonts = new String[] {table.getText(level)};
		if (fonts[0] == null)
		{
			// With no font in the master style, the writer's string 0 is used.
			fonts[0] = file.getWriter().getString(0);
		}
		value.setFontNames(fonts);
		value.setSymbolFonts(new String[] {fonts[0]});
		value.setSuperScripts(new int[] {table.getLinkTarget(level)});
		value.setPrimaryFallbacks(new String[] {"MS PGothic"});
		int[] paragraphStarts = starts.clone();
		expandText(paragraphStarts);
		value.setParagraphStarts(paragraphStarts);
		value.setBulletLevels(levels);
		int[] alignments = new int[count];
		float[] lineSpacings = new float[count];
		float[] spaceAbove = new float[count];
		float[] spaceBelow = new float[count];
		for (int i = 0; i < count; i++)
		{
			alignments[i] = table.getZIndex(level);
			lineSpacings[i] = (float) table.getOpacity(level);
			spaceAbove[i] = (float) table.getFlags(level);
			spaceBelow[i] = (float) table.getScale(level);
		}
		value.setAlignments(alignments);
		value.setLineSpacing(lineSpacings);
		value.setSpaceAbove(spaceAbove);
		value.setSpaceBelow(spaceBelow);

		int rightIndent;
		int leftIndent;
		TickMark[] stops;
		int interval;
		if (ruler != null)
		{
			int indent = ruler.getIndent(0);
			rightIndent = (indent == Integer.MAX_VALUE ? table.getAngle(0) : indent) / 8;
			int margin = ruler.getMargin(0);
			leftIndent = (margin == Integer.MAX_VALUE ? table.getAngle(0) : margin) / 8;
			stops = ruler.getTabs();
			interval = ruler.getDefaultTabInterval();
			if (interval < 0)
			{
				interval = 72;
			}
			else
			{
				interval = interval / 8;
			}
		}
		else
		{
			rightIndent = table.getAngle(0) / 8;
			leftIndent = table.getAngle(0) / 8;
			stops = table.getChildren();
			interval = 72;
		}
		int[] rightIndents = new int[count];
		int[] leftIndents = new int[count];
		Arrays.fill(rightIndents, rightIndent);
		Arrays.fill(leftIndents, leftIndent);
		stops = TickMark.extendStops(stops, leftIndents[0]);
		stops = TickMark.insertStop(stops, interval, width / 8f);
		value.setTabStops(stops);
		value.setRightEdges(rightIndents);
		value.setLeftIndents(leftIndents);

		BulletStyle bullet = null;
		// The bullet bits are read from the master style of level 0 only.
		int bulletFlags = table.getWidth(level);
		// Bit 0 turns bullets on, bit 1 picks the bullet font, bit 2 an explicit colour, bit 3 a
		// size scaled by a percentage.
		if (DataReader.testBit(bulletFlags, 0))
		{
			String fontName = DataReader.testBit(bulletFlags, 1)
					? file.getWriter().getString(table.getY(level)) : table.getText(level);
			int size = DataReader.testBit(bulletFlags, 3)
					? table.getShapeId(level) * table.getFontSize(level) / 100 : table.getFontSize(level);
			Integer styleLevel = new Integer(table.getRecordInstance());
			// Bullet data is looked up by the table's record instance and the level.
			Integer bulletType = (Integer) table.lookup(new Object[] {PptShape.BULLET_TYPE_KEY, styleLevel, new Integer(level)});
			// Type 2 is a picture bullet; it is used only if the picture exists.
			if (bulletType != null && bulletType.intValue() == 2)
			{
				Integer pictureRef = (Integer) table.lookup(new Object[] {PptShape.PICTURE_BULLET_REF_KEY, styleLevel, new Integer(level)});
				Object[] picture = pictureRef == null ? null
						: (Object[]) table.lookup(new Object[] {PptFileContainer.PICTURE_BULLET_KEY, pictureRef});
				if (picture != null)
				{
					// The picture entry holds the images, an int array and an Integer, in that
					// order.
					bullet = new BulletStyle((Image[]) picture[0], (int[]) picture[1], ((Integer) picture[2]).intValue(), fontName, size);
				}
			}
			if (bullet == null)
			{
				boolean derived = false;
				Color bulletColor;
				if (DataReader.testBit(bulletFlags, 2))
				{
					bulletColor = group.resolveColor(table.getFillColor(level));
				}
				else
				{
					// With no explicit colour the first run's colour is taken and marked as derived.
					bulletColor = color;
					derived = true;
				}
				if (bulletType != null && bulletType.intValue() == 1)
				{
					// Numbering scheme and start set for this slide come first. An empty scheme or
					// a start of -1 falls back to the master table, and a missing start becomes 1.
					String scheme = (String) lookup(new Object[] {PptShape.NUMBER_BULLET_STYLE_KEY, new Integer(group.getSlideId()), new Integer(0)});
					Integer base = (Integer) lookup(new Object[] {PptShape.NUMBER_BULLET_START_KEY, new Integer(group.getSlideId()), new Integer(0)});
					if (scheme == null || scheme.length() == 0)
					{
						scheme = (String) table.lookup(new Object[] {PptShape.NUMBER_BULLET_STYLE_KEY, styleLevel, new Integer(level)});
					}
					if (base == null || base.intValue() == -1)
					{
						base = (Integer) table.lookup(new Object[] {PptShape.NUMBER_BULLET_START_KEY, styleLevel, new Integer(level)});
					}
					bullet = new BulletStyle(scheme, base != null ? base.intValue() : 1, table.getText(level), size,
							bulletColor.getRed(), bulletColor.getGreen(), bulletColor.getBlue(), derived);
				}
				else
				{
					bullet = new BulletStyle(table.createByType(level), fontName, size,
							bulletColor.getRed(), bulletColor.getGreen(), bulletColor.getBlue(), derived);
				}
			}
		}
		// Every paragraph gets the same bullet, which is null when bit 0 is clear.
		BulletStyle[] bullets = new BulletStyle[count];
		Arrays.fill(bullets, bullet);
		value.setBullets(bullets);
	}

	/**
	 * The interactions of the mouse-down ranges; a link to a slide gets that slide's index.
	 */
	private List collectActions(PresentationExporterV4 writer, Color defaultColor)
	{
		List result = null;
		if (mouseDownActions != null && !mouseDownActions.isEmpty())
		{
			result = new ArrayList(mouseDownActions.size());
			for (Iterator iterator = mouseDownActions.iterator(); iterator.hasNext();)
			{
				// Ranges with no linked interaction are skipped.
				InteractiveInfoAtomV4 first = ((TextInteractiveInfoAtomV4) iterator.next()).getInteractiveInfo();
				if (first == null)
				{
					continue;
				}
				if (first.isEnabled())
				{
					first.setColor(defaultColor);
				}
				if (first.getSoundRef() > 0)
				{
					// Only interactions with a positive sound ref are resolved. A result of -1
					// leaves the current index as it was.
					int target = writer.measureImage(first.getHyperlinkRefId());
					if (target != -1)
					{
						first.setCurrentIndex(target);
					}
				}
				result.add(first);
			}
		}
		return result;
	}

	/**
	 * The master style of this box's text type: the slide table of the slide's master.
	 */
	private SlideTable textStyle(SlideV4 group)
	{
		// A nested group takes the slide table of its parent group.
		SlideV4 rootGroup = group.isTopLevel() ? group : group.findParentGroup();
		return rootGroup.findSlideTable(txType);
	}

	/**
	 * The text with each field character replaced by the field's text, fields from the end of the
	 * text backwards; positions after a replacement move by its length minus one.
	 */
	private String expandText(int[] positions)
	{
		String result = text != null ? text : "";
		Object[] fields = elements.toArray();
		// Fields are sorted from the last position to the first, so replacing one never moves a
		// field still to be replaced. Equal positions compare as 0.
		Arrays.sort(fields, new Comparator()
		{
			@Override
			public int compare(Object a, Object b)
			{
				int i = fieldPosition(a);
				int j = fieldPosition(b);
				return i < j ? 1 : (i != j ? -1 : 0);
			}
		});
		for (int i = 0; i < fields.length; i++)
		{
			String name = fieldText(fields[i]);
			int index = fieldPosition(fields[i]);
			// A field outside the text is ignored.
			if (index >= 0 && index < result.length())
			{
				// The single field character is replaced by the whole field text.
				result = new StringBuffer(result).replace(index, index + 1, name).toString();
				if (positions != null && positions.length > 0)
				{
					int found = Arrays.binarySearch(positions, index);
					int from = found >= 0 ? found + 1 : -found - 1;
					for (int k = from; k < positions.length; k++)
					{
						positions[k] += name.length() - 1;
					}
				}
			}
		}
		return result;
	}

	private static int fieldPosition(Object field)
	{
		if (field instanceof SlideNumberField)
			return ((SlideNumberField) field).getIndex();
		// Only slide number fields and AbstractHeaderSizeReader records are ever put in elements.
		return ((AbstractHeaderSizeReader) field).getPosition();
	}

	/** The text of a field: the number of the slide being written for a slide number field. */
	private String fieldText(Object field)
	{
		if (field instanceof SlideNumberField)
		{
			ParentRecord root = getRootRecord();
			SlideV4 slide = root instanceof PptFileContainer ? ((PptFileContainer) root).getNextSlide() : null;
			// The slide number is 1-based from the next slide of the file, and "" when there is
			// none.
			return slide == null ? "" : Integer.toString(slide.getIndex() + 1);
		}
		return ((AbstractHeaderSizeReader) field).getLabel();
	}
}
