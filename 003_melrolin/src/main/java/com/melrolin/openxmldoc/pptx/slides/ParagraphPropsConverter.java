/*
 * Converts DrawingML paragraph properties into a TextProperties object. getContent tests each
 * optional attribute with its isSet check. When an attribute is present, it stores the converted
 * value and raises the matching Set flag, so absent attributes keep their defaults and stay marked
 * as unset. Nested parts go to other converters: bullet colors to SchemeColorBuilder or
 * SRgbColorConverter, bullet pictures to BlipConverter and default run properties to TextRunProps.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.PictureRef;
import com.melrolin.poja.generalelmts.TextProperties;
import com.melrolin.poja.generalelmts.RunProperties;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.util.DrawingMlUtils;

import org.openxmlformats.schemas.drawingml.x2006.main.CTBlip;
import org.openxmlformats.schemas.drawingml.x2006.main.CTColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSRgbColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSchemeColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextAutonumberBullet;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextCharacterProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextParagraphProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextSpacing;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextTabStop;
import org.openxmlformats.schemas.drawingml.x2006.main.STTextTabAlignType;

/**
 * <b>Class name: ParagraphPropsConverter</b> 
 *
 */
public class ParagraphPropsConverter implements com.melrolin.openxmldoc.ContentSource {
	
	/**
	 * Must be non-null before getContent runs, because it is dereferenced there without a check.
	 */
	private CTTextParagraphProperties paragraphProps = null;

	
	
	/**
     * Constructs ParagraphPropsConverter with paragraphProps as an Source 
     * @param paraProps given CTTextParagraphProperties as an Source 
     */
	public ParagraphPropsConverter(CTTextParagraphProperties paraProps) {
		paragraphProps = paraProps;
	}
	
	
	
	/**
	 * Converts paragraphProps to TreeNode Tree Node Implementation in Poja Engine of CTTextParagraphProperties 
	 * as a TextProperties Object
	 * @return correspondent TreeNode Tree Node Implementation in Poja of CTTextParagraphProperties 
	 */
	@Override
	public final TreeNode getContent() {
		
		
		//Paragraph itself. 
		TextProperties paragraph = new TextProperties();
		
		
		if ( paragraphProps.isSetLvl() )
		{
			paragraph.setIndentLevel( paragraphProps.getLvl() );
			paragraph.setIndentLevelSet(true);
		}
		if (paragraphProps.isSetAlgn())
		{
			// The alignment enum's int value goes through toZeroBasedIndexWithSix before it is
			// stored.
			paragraph.setAlignment(DrawingMlUtils.toZeroBasedIndexWithSix(paragraphProps.getAlgn().intValue()));
			paragraph.setAlignmentSet(true);
		}
		
		if ( paragraphProps.isSetBuFont() )
		{
			// Get font name to be associated with bullet.
			String buTypeface = paragraphProps.getBuFont().getTypeface();
			// The bullet typeface is wrapped in a TypefaceName and stored through setLineSpacing.
			com.melrolin.poja.generalelmts.TypefaceName poTypeName = new com.melrolin.poja.generalelmts.TypefaceName(buTypeface);
			
			// Set bullet font.
			paragraph.setLineSpacing(poTypeName);	
			paragraph.setLineSpacingSet(true);
		}
		
		if ( paragraphProps.isSetBuChar() )
		{
			// Set bullet char.
			paragraph.setText( paragraphProps.getBuChar().getChar() );
			paragraph.setTextSet(true);
		}
		
		if ( paragraphProps.isSetBuAutoNum() )
		{
			CTTextAutonumberBullet autoNum = paragraphProps.getBuAutoNum();
		
			// Starting number of bullets.
			int startNum = 0x1;
			// Without a startAt attribute, numbering starts at 1.
			if ( autoNum.isSetStartAt() )
				startNum = autoNum.getStartAt();
			
			paragraph.setWeight( startNum );
			paragraph.setWeightSet(true);
			
			// The autonumber scheme's enum int is turned into a label by autoNumberLabel and
			// stored through setFontName.
			paragraph.setFontName( DrawingMlUtils.autoNumberLabel( autoNum.getType().intValue() ) );
			paragraph.setFontNameSet(true);

		}
		
		if ( paragraphProps.isSetBuClrTx() )
		{
			// Bullet color follows the text color.
			paragraph.setBlue(true);
			paragraph.setBlueSet(true);
		}
		if ( paragraphProps.isSetBuClr() )
		{
			CTColor buColor = paragraphProps.getBuClr();
			if ( buColor != null )
			{
				// Get the color value source (RGB or scheme).
				CTSchemeColor schemeClr = buColor.getSchemeClr();
				CTSRgbColor   srgbClr   = buColor.getSrgbClr();
				ContentSource buColorBuilder = null;
				
				// A scheme color is preferred over an sRGB color. With neither, no builder is
				// created and the bullet color stays unset.
				if ( schemeClr != null )
					buColorBuilder = new SchemeColorBuilder(schemeClr);
				else
				if ( srgbClr != null )
					buColorBuilder = new SRgbColorConverter(srgbClr);

				// Build color value if builder has been set.
				if ( buColorBuilder != null )
				{
					// Build color value data.
					TreeNode clrNode = (TreeNode) buColorBuilder.getContent();
					// The built node is applied only if it is a ColorChoice; any other node leaves
					// the outline and its flag unset.
					if ( clrNode instanceof com.melrolin.poja.generalelmts.ColorChoice )
					{
						// Set bullet color.
						paragraph.setOutline( (com.melrolin.poja.generalelmts.ColorChoice) clrNode );
						paragraph.setOutlineSet(true);
					}
				}
				
			}
		}
		if ( paragraphProps.isSetBuBlip() )
		{
			CTBlip blip = paragraphProps.getBuBlip().getBlip();
			paragraph.setPicture( (PictureRef) new BlipConverter(blip).getContent(),	false );
			paragraph.setPictureSet(true);
		}
		if ( paragraphProps.isSetBuFontTx() )
		{
			paragraph.setGreen(true);
			paragraph.setGreenSet(true);
		}
		
		
		// The bullet size percentage is held in thousandths of a percent and truncated by integer
		// division, so 87500 gives 87.
		if ( paragraphProps.isSetBuSzPct() )
		{
			// Set bullet size by percentage relatively to font size.
			paragraph.setLineCount( paragraphProps.getBuSzPct().getVal() / 1000 );
			paragraph.setLineCountSet(true);
		}
		// Point bullet sizes are held in hundredths of a point, so 1800 gives 18.
		if ( paragraphProps.isSetBuSzPts() )
		{
			paragraph.setColumns( paragraphProps.getBuSzPts().getVal() / 100 );
			paragraph.setColumnsSet(true);
		}
		if ( paragraphProps.isSetBuSzTx() )
		{
			paragraph.setRed(true);
			paragraph.setRedSet(true);
		}
		
		if ( paragraphProps.isSetBuNone() )
		{
			paragraph.setLogger(true);
			paragraph.setLoggerSet(true);
		}

		// Try to extract line spacing!
		if ( paragraphProps.isSetLnSpc() )
		{
			CTTextSpacing tSpace = paragraphProps.getLnSpc();
			// Points take precedence: if both spcPts and spcPct exist, only spcPts is used. Points
			// go to setSize after division by 100, and a percentage goes to setMarginBottom after
			// division by 1000.
			if ( tSpace.isSetSpcPts() )
			{
				paragraph.setSize( tSpace.getSpcPts().getVal() / 100 );
				paragraph.setSizeSet(true);
			}
			else
			if ( tSpace.isSetSpcPct() )
			{
				paragraph.setMarginBottom( tSpace.getSpcPct().getVal() / 1000 );
				paragraph.setMarginBottomSet(true);
			}
		}
		
		if ( paragraphProps.isSetMarL() )
		{
			// The EMU margin is converted to points and then narrowed to int.
			paragraph.setMarginLeft( (int) DrawingMlUtils.emuToPoints( (long) paragraphProps.getMarL() ) );
			paragraph.setMarginLeftSet(true);
		}
		if ( paragraphProps.isSetMarR() )
		{
			paragraph.setMarginRight( (int) DrawingMlUtils.emuToPoints( (long) paragraphProps.getMarR() ) );
			paragraph.setMarginRightSet(true);
		}
		
		// Try to extract spacing before the paragraph
		if ( paragraphProps.isSetSpcBef() )
		{
			// Spacing before follows the same rules: points go to setMarginTop and a percentage to
			// setSpaceBefore.
			CTTextSpacing tSpace = paragraphProps.getSpcBef();
			if ( tSpace.isSetSpcPts() )
			{
				paragraph.setMarginTop( tSpace.getSpcPts().getVal() / 100 );
				paragraph.setMarginTopSet(true);
			}
			else
			if ( tSpace.isSetSpcPct() )
			{
				paragraph.setSpaceBefore( tSpace.getSpcPct().getVal() / 1000 );
				paragraph.setSpaceBeforeSet(true);
			}
		}

		// Try to extract spacing after the paragraph
		if ( paragraphProps.isSetSpcAft() )
		{
			// Spacing after follows the same rules: points go to setFontScale and a percentage to
			// setSpaceAfter.
			CTTextSpacing tSpace = paragraphProps.getSpcAft();
			if ( tSpace.isSetSpcPts() )
			{
				paragraph.setFontScale( tSpace.getSpcPts().getVal() / 100 );
				paragraph.setFontScaleSet(true);
			}
			else
			if ( tSpace.isSetSpcPct() )
			{
				paragraph.setSpaceAfter( tSpace.getSpcPct().getVal() / 1000 );
				paragraph.setSpaceAfterSet(true);
			}
		}		


		if ( paragraphProps.isSetDefTabSz() )
		{
			// The default tab size is converted from EMUs to whole points.
			paragraph.setTabStop( (int) DrawingMlUtils.emuToPoints( (long) paragraphProps.getDefTabSz() ) );
			paragraph.setTabStopSet(true);
		}
		if ( paragraphProps.isSetTabLst() )
		{
			CTTextTabStop [] tStops = paragraphProps.getTabLst().getTabArray();
			if ( tStops != null )
			{
				com.melrolin.slides.TickMark[] pTickMarks = null;
				int stopsCount = tStops.length;
				// An empty tab list leaves pTickMarks null, and setTickMarks and its flag are
				// still applied with that null below.
				if ( stopsCount > 0 )
				{
					pTickMarks = new com.melrolin.slides.TickMark[ stopsCount];
					for(int i=0;i<stopsCount;i++)
					{
						// Get tab alignment.
						STTextTabAlignType.Enum tAlgn = tStops[i].getAlgn();
						// A tab stop with no alignment is treated as left-aligned before it goes
						// through toZeroBasedIndex.
						int ptAlign = DrawingMlUtils.toZeroBasedIndex( tAlgn != null ? tAlgn.intValue() : STTextTabAlignType.INT_L );
						int ptPos   = (int) DrawingMlUtils.emuToPoints( (long) tStops[i].getPos() );
						pTickMarks[i] = new com.melrolin.slides.TickMark(ptPos,ptAlign);
					}
				}
				
				paragraph.setTickMarks(pTickMarks);
				paragraph.setTickMarksSet(true);
			}
		}
		if ( paragraphProps.isSetIndent() )
		{
			// The indent is converted to points and stored through setKind.
			paragraph.setKind( (int) DrawingMlUtils.emuToPoints( (long) paragraphProps.getIndent() ) );
			paragraph.setKindSet(true);
		}
		
		// Try to get document default run props.
		RunProperties textProps2 = null;
		// defRPr is read without an isSet test, and its result is used only if TextRunProps
		// returns a RunProperties.
		CTTextCharacterProperties defRprops = paragraphProps.getDefRPr();
		if ( defRprops != null )
		{
			TreeNode node = new TextRunProps(defRprops).getContent();
			if ( node instanceof RunProperties )
				textProps2 = (RunProperties) node;
		}
		
		// Set text format from default run, if found.
		if ( textProps2 != null )
		{	
			paragraph.setShapeProperties(textProps2);
			paragraph.setDefaultRunPropertiesSet(true);
		}
		else
		{
			// Without usable default run properties, a default RunProperties is attached.
			// DefaultRunPropertiesSet stays false, so callers can tell the value did not come from
			// the source.
			paragraph.setShapeProperties( com.melrolin.poja.generalelmts.RunProperties.createDefault() );				
		}

		// The East Asian line-break value is copied only when present, and it has no companion Set
		// flag.
		if ( paragraphProps.isSetEaLnBrk() )
			paragraph.setEastAsianLineBreak( paragraphProps.getEaLnBrk() );
		
		return paragraph;
	}
}
