/*
 * Reads a text box's child records, gathering its raw text, text type, paragraph and run styles,
 * character runs, ruler, field records and interactive actions, and registers field-bearing shapes
 * with the document container as masters. layoutText then substitutes field text into the raw text
 * and builds a RichTextSource. renderRuns takes per-run and per-paragraph formatting from the
 * StyleTextBlock, while renderLines splits paragraphs at carriage returns and applies a single
 * master text style. The finished source is stored on the enclosing ShapeContainer and handed to
 * the exporter. readBody must fill the fields before layoutText, applyActions or the getters give
 * results.
 */
package com.melrolin.poja;

import com.melrolin.misc.ChainedInputStream;
import com.melrolin.slides.BulletStyle;
import com.melrolin.slides.Colored;
import com.melrolin.slides.FillPaint;
import com.melrolin.slides.SlideOptions;
import com.melrolin.slides.TextStyle;
import com.melrolin.slides.TickMark;
import java.awt.Color;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class TextBox extends ParentRecord
{
	public TextBox()
	{
		m_s = null;
		m_txType = 0;
		m_mouseDownActions = null;
		m_mouseOverActions = null;
		elements = new Vector();
		runLengths = new HashMap();
	}
	
	/**
	 * Reads children until the count reaches getLength(); each child adds its 8 header bytes plus
	 * its record length, and the result adds 8 for this record's own header, so children of length
	 * 10 and 20 give 46 and a return of 54. Later children of the same kind overwrite what earlier
	 * ones set.
	 */
	@Override
	public final int readBody(ChainedInputStream ci)
	{
		// Kept as the base for the seek past the body when a child cannot be read.
		long position = DataReader.readLongRaw(ci);
		int wh = getLength();
		int bytesRead = 0;
		InteractiveInfoAtom lastChildren = null;
		while (bytesRead < wh)
		{
			RecordNode child = RecordNode.readRecord(ci, this, getContainer());
			if (child == null)
			{
				// unreadable record: skip to the end of the box
				DataReader.seek(ci, position + wh);
				break;
			}
			addChild(child);
			int len = child.getRecordLength();
			bytesRead += 8;
			bytesRead += len;
			if (child instanceof SlidePositionRecord)
			{
				// Pulls text, type, styles and actions from the document's text element for this
				// slide position; a text record read later in the body replaces the text again.
				applyIndexRecord((SlidePositionRecord)child);
			}
			else if (child instanceof TxTypeTag)
			{
				m_txType = ((TxTypeTag)child).getTxType();
			}
			else if (child instanceof TextRecord)
			{
				// The last TextRecord or CharArrayRecord read supplies the raw text.
				m_s = extractText((ShapeLeaf)child);
			}
			else if (child instanceof CharArrayRecord)
			{
				m_s = extractText((ShapeLeaf)child);
			}
			else if (child instanceof StyleTextBlock)
			{
				textBlock = (StyleTextBlock)child;
			}
			else if (child instanceof TextSpecBlock)
			{
				charRunInfos = ((TextSpecBlock)child).getEntries();
			}
			else if (child instanceof TabStopsRecord)
			{
				txRuler = (TabStopsRecord)child;
			}
			else if (child instanceof SlideNumberField)
			{
				// The field is kept for substitution by expandText; the shape holding this box,
				// the parent stored in grandParent, is also registered with the document
				// container.
				elements.add(child);
				ParentRecord container = getContainer(); 
				ParentRecord grandParent = getParent();
				if (container instanceof DocumentContainer)
				{
					if (grandParent instanceof ShapeContainer)
					{
						Slide parentMaster = ((ShapeContainer)grandParent).getGroup();
						// A shape that does not need rendering becomes the primary master for a
						// plain-slide group, else the notes master; a rendered shape on a master
						// group instead records the field's index as ordinal or length and has
						// updates turned off.
						if (!((ShapeContainer)grandParent).needsRender())
						{
							if (parentMaster.isPlainSlide())
								((DocumentContainer)container).setPrimaryMaster(((ShapeContainer)grandParent));
							else
								((DocumentContainer)container).setNotesMaster(((ShapeContainer)grandParent));
						}
						else
						{
							if (parentMaster != null)
							{
								if (parentMaster.isMaster())
								{
									if (parentMaster.isPlainSlide())
										((DocumentContainer)container).putShapeOrdinal(((ShapeContainer)grandParent), (((SlideNumberField)child).getIndex()));
									else
										((DocumentContainer)container).putShapeLength(((ShapeContainer)grandParent), (((SlideNumberField)child).getIndex()));
									((ShapeContainer)grandParent).setUpdatesEnabled(false);
								}
							}
						}
					}					
				}
			}
			else if (child instanceof FooterField)
			{
				elements.add(child);
				ParentRecord container = getContainer(); 
				ParentRecord grandParent = getParent();
				ParentRecord maybeSlide = findAncestor(Slide.class);
				if (container instanceof DocumentContainer)
				{
					if (grandParent instanceof ShapeContainer)
					{
						// The nearest Slide ancestor decides: a plain slide gives the secondary
						// master, anything else, including no Slide ancestor, the handout master.
						if ((maybeSlide instanceof Slide) && ((Slide)maybeSlide).isPlainSlide())
 							((DocumentContainer)container).setSecondaryMaster(((ShapeContainer)grandParent));
 						else
 							((DocumentContainer)container).setHandoutMaster(
 							((ShapeContainer)grandParent));

					}					
				}

			}
			else if (child instanceof GenericDateField)
			{
				elements.add(child);
				ParentRecord container = getContainer(); 
				ParentRecord grandParent = getParent();
				ParentRecord maybeSlide = findAncestor(Slide.class);
				if (container instanceof DocumentContainer)
				{
					if (grandParent instanceof ShapeContainer)
					{
						// Same choice as for footers, here between title and override master.
						if ((maybeSlide instanceof Slide) && ((Slide)maybeSlide).isPlainSlide())
							((DocumentContainer)container).setTitleMaster(((ShapeContainer)grandParent));
						else
 							((DocumentContainer)container).setOverrideMaster(
 							((ShapeContainer)grandParent));
					}					
				}
			}
			else if (child instanceof DateTimeAtom)
			{
				// Only collected; expandText substitutes items only when they are
				// AbstractPositionRecord instances.
				elements.add(child);
			}
			else if (child instanceof InteractiveInfoContainer)
			{
				// Kept only until the next TextInteractiveInfoAtom, which takes it and clears it.
				lastChildren = ((InteractiveInfoContainer)child).getInteractiveInfo();
			}
			else if (child instanceof TextInteractiveInfoAtom)
			{
				// Pairs with the info of the InteractiveInfoContainer read before it, or null when
				// none came since the last pairing; empty atoms go to the mouse-down list, others
				// to the mouse-over list.
				TextInteractiveInfoAtom ok = (TextInteractiveInfoAtom)child;
				ok.setInteractiveInfo(lastChildren);
				lastChildren = null;
				List value = null;
				if (ok.isEmpty())
				{
					// The lists are created on first use, so they stay null for a box with no
					// actions.
					if (m_mouseDownActions == null)
						m_mouseDownActions = new Vector();
					value = m_mouseDownActions;
				}
				else
				{
					if (m_mouseOverActions == null)
						m_mouseOverActions = new Vector();
					value = m_mouseOverActions;
				}
				value.add(ok);
			}
			else if (child instanceof TextAtomReader)
			{
				// Every '*' in the current text is replaced by the same atom text, so "a*b*" with
				// text "XY" becomes "aXYbXY". The text must already be set by an earlier text or
				// index record, since toCharArray on a null m_s throws.
				TextAtomReader atom = (TextAtomReader)child;
				char[] encoded = m_s.toCharArray();
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < encoded.length; i++)
				{
					char val = encoded[i];
					if (val == '*')
					{
						buffer.append(atom.getText());
					}
					else
					{
						buffer.append(val);
					}
				}
				m_s = buffer.toString();
			}
		}
		return bytesRead + 8;
	}
	
	@Override
	public final void dump()
	{
		System.out.println();
		System.out.println(("Client Text Box " + this));
		System.out.println(("m_s "+m_s));
		System.out.println(("m_txType "+m_txType));
		System.out.println(("m_txRuler "+txRuler));
		System.out.println(("m_stpa "+textBlock));
		System.out.println(("m_mouseDownActions "+m_mouseDownActions));
		System.out.println(("m_mouseOverActions "+m_mouseOverActions));
		System.out.println();
	}
	
	public final void layoutText(int x, int y, float lstrut, float rstrut, float tstrut, float bstrut, 
	int anchor, int vs, int hs, float lindent, float cindent, float rindent, float findent, boolean wrap, 
	double radians, float height, float leading, int margins, boolean rotatable, int emphasisCode,
	SlideOptions[] shapeOptions, boolean resizable, Color centralColor, int index, Color outlineColor,
	TextStyle mouseDownAction, TextStyle mouseOverAction, HashMap flags)
	{
		// Substituted text for display; m_s keeps the raw form.
		String text = expandText((int[])null);
		DocumentContainer bridge = (DocumentContainer)getContainer();
		// Nothing is rendered for empty text or when no Slide ancestor exists.
		if (text != null && text.length() > 0)
		{
			ParentRecord slide = findAncestor(Slide.class);
 			if (slide instanceof Slide)
			{				
				PresentationExporter renderer = bridge.getRenderer();
				// With a StyleTextBlock each run has its own formatting; without one a single style
				// covers the whole text.
				if (textBlock != null) {
				    renderRuns(text, x, y, (Slide)slide, renderer, lstrut, rstrut, tstrut, bstrut,
				    	 anchor, vs, hs, lindent, cindent, rindent, findent, wrap, radians, height, leading, 
				    	 margins, rotatable, emphasisCode, shapeOptions, resizable, centralColor, index, 
				    	 outlineColor, mouseDownAction, mouseOverAction, flags);
				} else {
				    renderLines(text, x, y,(Slide)slide, renderer, lstrut, rstrut, tstrut, bstrut, anchor, 
				    	vs, hs, lindent, cindent, rindent, findent, wrap, radians, height, leading, margins, 
				    	rotatable, emphasisCode, shapeOptions, resizable, centralColor, 
						index, outlineColor, mouseDownAction, mouseOverAction, flags);
				}
			}
		}
	}	
	
	/**
	 * Returns m_s, or "" when null, with the character at each field record's position replaced by
	 * its field text, applying records in RankComparator order. A given positions array must be
	 * sorted ascending for the binary search; entries after each replaced position are shifted in
	 * place by the field text length minus one, so an empty field text shifts them back by one.
	 */
	private String expandText(int[] positions) {
		String result = m_s != null ? m_s : "";		
		Object os[] = elements.toArray();
		Arrays.sort(os, new RankComparator(this));		
	    for (int i = 0; i < os.length; i++) 		     		    	    	    
	    {
	    	String name = "";
	    	int index = -1;
	    	int bsearchIndex = -1;
	    	Object item = os[i];
	    	if (item instanceof AbstractPositionRecord) {
	    		name = ((AbstractPositionRecord)item).getFieldText();
	    		index = ((AbstractPositionRecord)item).getPosition();	    		
                if (positions != null && positions.length > 0) {
                    bsearchIndex = Arrays.binarySearch(positions, index);
                }	    		
	    	}
	    	StringBuffer sb = new StringBuffer(result);
	    	// An index outside the current text is skipped, so items without a position (index -1)
	    	// change nothing.
	    	if (index >= 0 && index < sb.length()) {
				sb.replace(index, index + 1, name);
				result = sb.toString();
				if (positions != null && positions.length > 0) {
				    // shift the positions after the replaced character
				    int start = 0;
				    // A position equal to the field's own keeps its value and only later ones
				    // shift: with positions {0,3,6} and a field at 3 named "12", start is 2 and 6
				    // becomes 7; with {0,6}, binarySearch returns -2, start is 1, and 6 again
				    // becomes 7.
				    if (bsearchIndex >= 0) {
                		start = ++bsearchIndex;
                    } else {
                        start = -bsearchIndex - 1;
                    }
				    for (int k = start; k < positions.length; k++) {
				        positions[k] += (name.length() - 1);
				    }				    
				}
	    	}
	    }		
		
	    return result;
	}	
	
	/**
	 * Returns the text of the two text record kinds and null for any other leaf.
	 */
	private String extractText(ShapeLeaf child)
	{
		String result = null;
		if (child instanceof CharArrayRecord)
		{
			result = ((CharArrayRecord)child).getText();
		}
		else if (child instanceof TextRecord)
		{
			result = ((TextRecord)child).getText();
		}
		return result;
	}
		
	public final String getText()
	{
		return m_s;
	}
	
	/**
	 * Looks up the document's text element for the enclosing slide's index and this record's
	 * position and, when one exists, replaces the text, type, style block, both action lists and,
	 * if present, the character runs.
	 */
	private void applyIndexRecord(SlidePositionRecord indexRecord)
	{
		ParentRecord container = getContainer();
		ParentRecord parent = getParent();
		// walk up until a slide or the container is found
		while (!(parent instanceof Slide))
		{
			// Reaching the container first ends the walk with parent equal to container, which the
			// check below treats as no slide.
			if (parent == container)
			{
				break;
			}
			parent = parent.getParent();
		}
		// without a slide in between
		// the record is ignored
		//
		if (parent != container)
		{		
			int master = ((Slide)parent).getSlideIndex();
			if (master >= 0)
			{
				// fetch the text for this frame.
				//
				int index =  indexRecord.getPosition();
				TextElement te = ((DocumentContainer)container).getTextElement(master, index);
				if (te != null)
				{
					// found the text element
					//
					m_s = te.getText();
					m_txType = te.getType();
					textBlock = te.getLengthHandler();
					if (textBlock != null)
					{
						textBlock.setStyleIndex(index);
					}
					TextSpecBlock mark = te.getOutHandler();
					if (mark != null)
					{
						charRunInfos = mark.getEntries();						
					}
					// Both action lists are replaced, dropping any collected earlier from this
					// body.
					m_mouseDownActions = te.getMouseDownActions();
					m_mouseOverActions= te.getMouseOverActions();
				}
			}
		}
	}

	/**
	 * Builds a RichTextSource whose run and paragraph arrays come from the StyleTextBlock; run and
	 * paragraph starts are shifted to match the substituted text, per-paragraph left and right
	 * offsets and tab stops come from the ruler or the master style, and the result goes to the
	 * enclosing shape and the exporter.
	 */
	private void renderRuns(String text, int x, int y, Slide slide, PresentationExporter renderer, float lIndent, float rIndent, float tIndent, float bIndent, 
		int anchor, int vs, int hs, float lindent, float cindent, float rindent, float findent, boolean wrap, double radians, 
		float height, float leading, int margin, boolean rotatable, int emphasisCode, SlideOptions[] shapeOptions, boolean resizable, 
		Color centralColor, int index, Color outlineColor, TextStyle mouseDownAction, TextStyle mouseOverAction, HashMap flags)	
	{
	    RichTextSource value = new RichTextSource(text);
	    value.setAttributeMap(flags);
	    value.setMetrics(lIndent, rIndent, tIndent, bIndent, lindent, cindent, rindent, findent, margin, rotatable, emphasisCode);
	    int[] widths = new int[]{0};
		int[] spanChurn = new int[]{0};
		TickMark[] edges = new TickMark[]{null};		    
		
		// Layout must run first so the run and paragraph arrays read below reflect this text type
		// and slide.
		textBlock.layout(m_txType, slide);
		
	    value.setCharRuns(charRunInfos);
	    
	    // Cloned so that shifting the offsets does not change the arrays held by the StyleTextBlock.
	    int[] offsets = textBlock.getRunStarts().clone();
	    expandText(offsets);
	    
	    value.setRunStarts(offsets);
	    
	    value.setFontSizes(textBlock.getRunScales());
	    value.setStyleFlags(textBlock.getRunFlags());
	    value.setReds(textBlock.getRunReds());
	    value.setGreens(textBlock.getRunGreens());
	    value.setBlues(textBlock.getRunBlues());
	    value.setFontNames(textBlock.getRunTexts());
	    value.setSymbolFonts(textBlock.getRunLabels());
	    value.setPrimaryFallbacks(textBlock.getRunNames());
	    value.setSecondaryFallbacks(textBlock.getRunTags());
	    // One empty slot per run, sized by the run color array.
	    value.setShadows(new FillPaint[textBlock.getRunReds().length]);
	    value.setOutlineColors(new Color[textBlock.getRunReds().length]);
	    value.setOutlineFills(new FillPaint[textBlock.getRunReds().length]);


	    int[] starts = textBlock.getStarts().clone();
	    expandText(starts);
	    
	    value.setParagraphStarts(starts);
	    if (text != null) {
	        // Each paragraph's entry is the gap to the next start minus one, the last measured to
	        // the end of text: starts {0,5} and text length 12 give 0 to 4 and 1 to 6. runLengths
	        // is a field, so entries from an earlier call remain unless overwritten.
	        for (int i = 0; i < starts.length - 1; i++) {
	            runLengths.put(Integer.valueOf(i), Integer.valueOf(starts[i + 1] - starts[i] - 1));
	        } 
	        runLengths.put(Integer.valueOf(starts.length - 1), Integer.valueOf(text.length() - starts[starts.length - 1] - 1));
	    }
	    value.setAlignments(textBlock.getBlues());
	    value.setLineSpacing(textBlock.getSizes());
	    value.setSpaceAbove(textBlock.getReds());
	    value.setSpaceBelow(textBlock.getAlphas());
	    value.setBullets(textBlock.getFonts());
	    value.setSuperScripts(textBlock.getRunSpacing());
	    TextTypeRecord style = textStyle();
	     
	    int[] indexes = textBlock.getIndexes(); 
	    value.setBulletLevels(indexes);
	
	    int[] yOffsets = new int[indexes.length];
	    int[] xOffsets = new int[indexes.length];
	    
	    // Default tab interval when the ruler gives none.
	    int position = 72;
	    
	    if (txRuler != null)
	    {
	    	for (int i = 0; i < indexes.length; i++)
	    	{
	    		int index3 = indexes[i];
	    		int margina =  txRuler.getMargin(index3);
	    		int barns = txRuler.getIndent(index3);
	    		// Integer.MAX_VALUE marks an unset ruler value, which falls back to the style's
	    		// char spacing for that level; every value is divided by 8, so a margin of 576
	    		// becomes 72.
	    		if (margina == Integer.MAX_VALUE)
	    		{
	    			xOffsets[i] = style.getCharSpacing(index3) / 8;
	    		}
	    		else
	    		{
	    		 	xOffsets[i] = margina / 8;
	    		}
	     		if (barns == Integer.MAX_VALUE)
	    		{
	    			yOffsets[i] = style.getCharSpacing(index3) / 8;
	    		}
	    		else
	    		{
		      		yOffsets[i] = barns / 8;
	    		}
	      	}
	    	edges = txRuler.getTabs();
	    	int distance = txRuler.getDefaultTabInterval();
     		// A negative interval keeps the default of 72; otherwise it is divided by 8, so 288
     		// gives 36.
     		if (distance < 0)
	    	{
	    		position = 72;
	    	}
	    	else
	    	{	
	     		position = distance / 8;
	    	}
 	    }
	    else
	    {
	    	for (int i = 0; i < indexes.length; i++)
	    	{
	    		// kerning records are used for the xOffsets
	    		int index3 = indexes[i];
	    		xOffsets[i] = style.getCharSpacing(index3) / 8;
	    		yOffsets[i] = style.getCharSpacing(index3) / 8;
	  	    }
	    	edges = style.getSpans();
	    	position = 72;
	    }
	    // exporter uses  72 as the default
	    //
	    edges = TickMark.extendStops(edges, xOffsets[0]);
	    edges = TickMark.insertStop(edges, position, tIndent / 8f);
	    // Right edges take the ruler indent values and left indents the margin values.
	    value.setRightEdges(yOffsets);   
	    value.setLeftIndents(xOffsets);
	    value.setTabStops(edges);
        
        if (runLengths.size() > 0) {
            value.setStyles(runLengths);
        }
        
        // Without a caller-supplied mouse-over style, the info of the first stored mouse-over atom
        // is used.
        if (mouseOverAction == null && m_mouseOverActions != null && m_mouseOverActions.size() > 0) {
            Object first = m_mouseOverActions.firstElement();
            if (first instanceof TextInteractiveInfoAtom) {
                mouseOverAction = ((TextInteractiveInfoAtom)first).getInteractiveInfo();
            }
        }
        // Only mouse-down actions become colored ranges.
        List actions = collectActions(renderer, outlineColor);        
        if (actions != null && !actions.isEmpty()) {
            value.setColoredRanges((Colored[]) actions.toArray(new Colored[0]));
        }
	    value.setItalic(wrap);
	    value.setBuildReversed(m_txType == 0 || m_txType == 6);
	    value.setScale(radians);
	    value.setOpacity(height);
	    value.setSpread(leading);
	    value.setBorders(shapeOptions);
	    value.setUnderlined(resizable);
	    value.setColor(centralColor);
	    value.setFillType(index);
	    
	    // applyMarkers may move the position through the coords array, which is copied back into x
	    // and y.
	    if (((DocumentContainer)container).hasOptions)
	    {
	    	int[] coords = new int[2];
	    	coords[0] = x;
	    	coords[1] = y;
	    	value.applyMarkers(coords, (DocumentContainer)container);
	    	x = coords[0];
	    	y = coords[1];
	    }
	    // The source is also kept on the nearest ShapeContainer ancestor; without one the exporter
	    // gets shape id -1.
	    ShapeContainer child = (ShapeContainer)findAncestor(ShapeContainer.class);
	    if (child != null)
	    {
	    	child.setProperty(ShapeContainer.TEXT_INFO, value);
	    }
	    
	    renderer.addRichTextElement(child != null ? child.getShapeId() : -1, value,
			x, y, mouseDownAction, mouseOverAction);        	
	}
	    	
	/**
	 * Used when no StyleTextBlock exists: paragraphs start at 0 and after each carriage return,
	 * all at bullet level 0, and a single run plus every paragraph setting come from the master
	 * text style at offset 0, with the ruler's level-0 values or the style supplying indents and
	 * tabs.
	 */
	private void renderLines(String text, int x, int y, Slide slide, PresentationExporter renderer, float lIndent, float rIndent, float tIndent, float bIndent, 
		int anchor, int vs, int hs, float lindent, float cindent, float rindent, float findent, boolean wrap, double radians, 
		float height, float leading, int margin, boolean rotatable, int emphasisCode, SlideOptions[] shapeOptions, boolean resizable, 
		Color centralColor, int index, Color outlineColor, TextStyle mouseDownAction, TextStyle mouseOverAction, HashMap flags)
	{
	    RichTextSource value = new RichTextSource(text);
	    value.setAttributeMap(flags);
	    value.setMetrics(lIndent, rIndent, tIndent, bIndent, lindent, cindent, rindent, findent, margin, rotatable, emphasisCode);
        TextTypeRecord style = textStyle();
	    int offset = 0;
	    // every line break starts a new paragraph
	    Vector values = new Vector();
	    values.addElement(new Integer(0));
	    for (int i = 0; i < text.length(); i++)
	    {
	    	char val = text.charAt(i);
	    	// A trailing '\r' starts no paragraph: "ab\rcd\r" gives starts {0,3}.
	    	if (val == '\r' && i + 1 < text.length())
	    	{
	    		values.addElement(new Integer(i + 1));
	    	}
	    }
	    int[] startsx = new int[values.size()];
	    int[] indexes = new int[values.size()];	    
 	    for (int i = 0; i < values.size(); i++)
	    {
	    	startsx[i] = ((Integer)values.elementAt(i)).intValue();
	    	indexes[i] = 0;
 	    }
	    value.setCharRuns(charRunInfos);

	    value.setRunStarts(new int[]{0});
	    value.setFontSizes(new int[]{ style.getIndent(offset)});
	    value.setStyleFlags(new int[]{style.getBulletType(offset)});
	    ColorAtom bulletColor = style.getBulletColor(offset);
	    if (bulletColor != null)
	    {
	    	Color cf = bulletColor.toColorWithMaster(slide, slide.usesMasterScheme());
	    	value.setReds(new int[] {cf.getRed()});
	    	value.setGreens(new int[] {cf.getGreen()});
	    	value.setBlues(new int[] {cf.getBlue()});
	    }
	    else
	    {
	     	// no bullet color: black
	     	value.setReds(new int[] {0});
	    	value.setGreens(new int[] {0});
	    	value.setBlues(new int[] {0});
	    }
   		String[] items = new String[]{style.getBulletFont(offset)};
  		// A missing bullet font falls back to the exporter's font 0, which also becomes the symbol
  		// font.
  		if (items[0] == null)
  		{
  			items[0] = renderer.getFontName(0);
  		}
   	 	value.setFontNames(items);
    	value.setSymbolFonts(new String[] {items[0]});
	    value.setSuperScripts(new int[] {style.getTabStop(offset)}); 
   	 	value.setPrimaryFallbacks(new String[] {"MS PGothic"});
   	 	// Paragraph starts are shifted to match the substituted text, while startsx keeps the raw
   	 	// ones.
   	 	int[] bullets = startsx.clone();
   	 	expandText(bullets);
		value.setParagraphStarts(bullets);
		value.setBulletLevels(indexes);
    	int alignment = style.getBulletType(offset);
   	 	int[] codes = new int[startsx.length];
    	// Alignment, line spacing and space above and below are the same for every paragraph.
    	for (int x1 = 0; x1 < startsx.length; x1++)
   		{
   			codes[x1] = alignment;
   		}
	    value.setAlignments(codes);
	    float size = (float)style.getLineSpacing(offset);
   	 	float[] sizes = new float[startsx.length];
    	for (int x2 = 0; x2 < startsx.length; x2++)
   		{
    		sizes[x2] = size;
    	}
	    value.setLineSpacing(sizes);
      	size = (float)style.getSpaceBefore(offset);
       	float[] spaceBefores = new float[startsx.length];
    	for (int x3 = 0; x3 < startsx.length; x3++)
   		{
    		spaceBefores[x3] = size;
    	}
	    value.setSpaceAbove(spaceBefores);
      	size = (float)style.getBulletColorAt(offset);
       	float[] spaceAfters = new float[startsx.length];
    	for (int x4 = 0; x4 < startsx.length; x4++)
   		{
    		spaceAfters[x4] = size;
   		}
	    value.setSpaceBelow(spaceAfters);
	    
	    int[] yOffsets = new int[startsx.length];
	    int[] xOffsets = new int[startsx.length];
	    
	    
	    int charSpacing;
	    int kerning;
	    TickMark[] edges;
	    int position;	    
	    if (txRuler != null)
	    {
	    	// The ruler's level-0 indent feeds the right edges and its margin the left indents,
	    	// each falling back to the style's char spacing when unset and then divided by 8.
	    	int barns = txRuler.getIndent(0);
	    	if (barns == Integer.MAX_VALUE)
	    	{
	    		barns = style.getCharSpacing(0);
	    	}   	
	    	charSpacing = barns / 8;
	    	int margins =  txRuler.getMargin(0);
	    	if (margins == Integer.MAX_VALUE)
	    	{
	    		margins = style.getCharSpacing(0);
	    	}   	
	    	kerning = margins / 8;
	    	edges = txRuler.getTabs();
	    	// As in renderRuns, the ruler interval is divided by 8.
	    	position = txRuler.getDefaultTabInterval();
	    	if (position < 0)
	    	{
	    		position = 72;
	    	}
	    	else
	    	{
	    		position = position / 8;
	    	}
 	    }
	    else
	    {
	     	charSpacing = style.getCharSpacing(0) / 8;
	    	kerning = style.getCharSpacing(0) / 8;
	    	edges = style.getSpans();
	    	position = 72;
	    }
	    for (int x5 = 0; x5 < startsx.length; x5++)
	    {
	    	yOffsets[x5] = charSpacing;
	    	xOffsets[x5] = kerning;
	    }
	    // exporter uses  72 as the default
	    //
	    edges = TickMark.extendStops(edges, xOffsets[0]);
	    edges = TickMark.insertStop(edges, position, tIndent / 8f);
	    value.setTabStops(edges);
	    value.setRightEdges(yOffsets);   
	    value.setLeftIndents(xOffsets);
	    
		int styleFlags = style.getFontFace(offset);
		BulletStyle bulletStyle = null;
		// Bit 0 of the font face flags enables a bullet; without it every paragraph gets a null
		// bullet style.
		if (DataReader.testBit(styleFlags, 0))
		{
			int fontSize;
			String fontName;
			int spacing;
			fontSize = style.getFontSize(offset);
			// Bit 1 takes the exporter's font for the style's language; bit 3 scales spacing by
			// the font style as a percentage, so 80 and an indent of 20 give 16.
			if (DataReader.testBit(styleFlags, 1))
	   			fontName = renderer.getFontName(style.getLanguage(offset));
			else
				fontName = style.getBulletFont(offset);
			if (DataReader.testBit(styleFlags, 3))
				spacing = style.getFontStyle(offset) * style.getIndent(offset) / 100;
			else
				spacing = style.getIndent(offset);
			int red = 0;
			int green = 0;
			int blue = 0;		
			boolean done = false;
			Integer styleLevel =  new Integer(style.getInstance()); 
			Integer bulletType = (Integer)style.lookup(new Object[]{ShapeContainer.BULLET_TYPE, styleLevel, new Integer(offset)});
			// Bullet type 2 with a stored picture builds a picture bullet from its images,
			// checksums and third entry; otherwise a character or number bullet is built below.
			if (bulletType != null && bulletType.intValue() == 2)
			{
				Integer pictureRef = (Integer)style.lookup(new Object[]{ShapeContainer.PICTURE_BULLET_REFERENCE, styleLevel, new Integer(offset)});
				if (pictureRef != null)
				{
 					Object[] picture = (Object[])style.lookup(new Object[]{DocumentContainer.pictureBulletKey, pictureRef});
					if (picture != null)
					{
						Image[] wimages = (Image[])picture[0];
						int[] checksums = (int[])picture[1];
						bulletStyle = new BulletStyle(wimages, checksums, ((Integer)picture[2]).intValue(), fontName, spacing);
						done = true;
					}
				}
			}
			if (!done)
			{
				boolean derived = false; 
				
				// Bit 2 uses the style's shadow color resolved for this slide; otherwise the color
				// comes from the source's first size, alpha and offset entries and is marked
				// derived.
				if (DataReader.testBit(styleFlags, 2))
				{
  					Color shadowColor = style.getShadowColor(offset).toColor(slide);
	  				red = shadowColor.getRed();
					green = shadowColor.getGreen();
					blue = shadowColor.getBlue();
				}
				else
				{	
					red = value.getSizes()[0];
					green = value.getAlphas()[0];
					blue = value.getOffsets()[0];
					derived = true;
				}
				// Type 1 is numbered: the scheme and start stored for this slide's ref id are used
				// unless missing, empty or -1, then the style level's values, and a start still
				// missing becomes 1.
				if (bulletType != null && bulletType.intValue() == 1)
				{	
					String autoNumberFormat = null;
					String autoNumberFontName = null;
 					String numberScheme = (String)
					lookup(new Object[]{ShapeContainer.NUMBER_BULLET_STYLE, new Integer(slide.getSlideRefId()), new Integer(0)});
					Integer numberBaseId = (Integer)
					lookup(new Object[]{ShapeContainer.NUMBER_BULLET_START, new Integer(slide.getSlideRefId()), new Integer(0)});
					if (numberScheme == null || numberScheme.length() == 0)
					{
						numberScheme = (String)style.lookup(new Object[]{ShapeContainer.NUMBER_BULLET_STYLE, styleLevel, new Integer(offset)});
					}
					if (numberBaseId == null || numberBaseId.intValue() == -1)
					{
						numberBaseId = (Integer)style.lookup(new Object[]{ShapeContainer.NUMBER_BULLET_START, styleLevel, new Integer(offset)});
					}
					int numberBase = numberBaseId != null ? numberBaseId.intValue() : 1;
					autoNumberFontName = style.getBulletFont(offset);
					bulletStyle = new BulletStyle(numberScheme, numberBase, autoNumberFontName,
					spacing, red, green, blue, derived);
				}
				else
					bulletStyle = new BulletStyle(fontSize, fontName, spacing, red, green, blue, derived);
			}
		}
		// Every paragraph shares the same bullet style, possibly null.
		BulletStyle[] bulletStyles = new BulletStyle[startsx.length];
	   	for (int i = 0; i < startsx.length; i++)
	   	{
	   		bulletStyles[i] = bulletStyle;
	   	}
	    value.setBullets(bulletStyles);

	    if (mouseOverAction == null && m_mouseOverActions != null && m_mouseOverActions.size() > 0) {
	        Object first = m_mouseOverActions.firstElement();
	        if (first instanceof TextInteractiveInfoAtom) {
	            mouseOverAction = ((TextInteractiveInfoAtom)first).getInteractiveInfo();
	        }
	    }
        List actions = collectActions(renderer, outlineColor);        
        if (actions != null && !actions.isEmpty()) {
            value.setColoredRanges((Colored[]) actions.toArray(new Colored[0]));
        }
	    value.setItalic(wrap);
	    value.setBuildReversed(m_txType == 0 || m_txType == 6);
	    value.setScale(radians);
	    value.setOpacity(height);
	    value.setSpread(leading);    
        
        if (runLengths.size() > 0) {
            value.setStyles(runLengths);
        }
        
	    value.setBorders(shapeOptions);
	    value.setUnderlined(resizable);
	    value.setColor(centralColor);
	    value.setFillType(index);
	    	    
	    if (((DocumentContainer)container).hasOptions)
	    {
	    	int[] coords = new int[2];
	    	coords[0] = x;
	    	coords[1] = y;
	    	value.applyMarkers(coords, (DocumentContainer)container);
	    	x = coords[0];
	    	y = coords[1];
	    }

	    ShapeContainer child = (ShapeContainer)findAncestor(ShapeContainer.class);
	    if (child != null)
	    {
	    	child.setProperty(ShapeContainer.TEXT_INFO, value);
	    }	    

	    renderer.addRichTextElement(child != null ? child.getShapeId() : -1, value, x, y, 
	    	mouseDownAction, mouseOverAction);
	}
		
	/**
	 * Returns null when there are no mouse-down actions, else their interactive infos in order:
	 * enabled ones take the default color, and those with a sound ref above 0 get the exporter's
	 * slide index for their hyperlink ref when it is found, that is not -1.
	 */
	private List collectActions(PresentationExporter renderer, Color defaultColor) {
 	    List result = null;
        if (m_mouseDownActions != null && !m_mouseDownActions.isEmpty())
        {
            int count = m_mouseDownActions.size();
            result = new ArrayList(count);
 		    for (Iterator iterator = m_mouseDownActions.iterator(); iterator.hasNext();) {
                TextInteractiveInfoAtom child = (TextInteractiveInfoAtom)iterator.next();
                InteractiveInfoAtom first = child.getInteractiveInfo();
                if (first.isEnabled()) {
                    first.setColor(defaultColor);
                }
   	            if (first.getSoundRef() > 0) {
                    int target = renderer.findSlideIndex(first.getHyperlinkRefId());
                    if (target != -1) {
                        first.setCurrentIndex(target);
                    }
                }
                result.add(first);
    	    }
	    }
	    return result;		

	}
		
	/**
	 * Uses the active master's style for this text type, else the container's master style, which
	 * a failed master lookup (a slide without a master reference) takes too.
	 */
	private TextTypeRecord textStyle()
	{
		TextTypeRecord style = null;
		try
		{
			Slide master = null;
			Integer activeMasterId = (Integer)lookup(Slide.MAIN_MASTER_REF_KEY);
 
			master = (Slide)lookup(new Object[]{DocumentContainer.masterSlideKey, activeMasterId});
			
			if (master != null)
			{
				style = master.getTextStyle(m_txType);				
			}
			else
			{ 
				Object[] path = new Object[] {Slide.TX_MASTER_STYLE_KEY, new Integer(m_txType)};					
				style = (TextTypeRecord)getContainer().lookup(path);
			}		
		}
		catch (Exception e)
		{
			style = (TextTypeRecord)getContainer().lookup(new Object[] {Slide.TX_MASTER_STYLE_KEY, new Integer(m_txType)});
		}
		return style;
		
	}
	
	public final int[] getRunIndices()
	{
		if (textBlock != null)
			return textBlock.getIndexes();
		return null;
	}
	
	/**
	 * Runs the style block layout against the enclosing slide, the same step renderRuns takes,
	 * without rendering; nothing happens without a Slide ancestor or a style block.
	 */
	public final  void applyActions()
	{
		ParentRecord container = findAncestor(Slide.class);
		if (container instanceof Slide)
		{
			if (textBlock != null)
			{
				textBlock.layout(m_txType, (Slide)container);
			}
		}
	}
	
	public final BulletStyle[] getFonts() {
	    if (textBlock != null) {
	        return textBlock.getFonts();
	    } else {
	        return null;
	    }
	}
	
	/**
	 * Raw text; field records replace single characters of it only in expandText's result.
	 */
	private String m_s = null;
	private int m_txType = 0;
	private TabStopsRecord txRuler;
	private StyleTextBlock textBlock;
	private CharRunInfo[] charRunInfos;
	/**
	 * TextInteractiveInfoAtom lists, null until the first atom is read or lists are copied from a
	 * text element.
	 */
	private Vector m_mouseDownActions = null;
	private Vector m_mouseOverActions = null;
	
	/**
	 * Field and date records whose text expandText substitutes.
	 */
	private Vector elements;
	/**
	 * Paragraph index to its length minus one, filled by renderRuns and passed as styles by both
	 * render methods.
	 */
	private HashMap runLengths;	
}
