package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ColorElement;
import com.melrolin.poja.generalelmts.Paragraph;
import com.melrolin.poja.generalelmts.PictureRef;
import com.melrolin.poja.generalelmts.TextRunProperties;
import com.melrolin.poja.generalelmts.TypefaceName;
import com.melrolin.util.DrawingMlUtils;

import org.openxmlformats.schemas.drawingml.x2006.main.CTColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextAutonumberBullet;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextParagraphProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextSpacing;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextTabStop;
import org.openxmlformats.schemas.drawingml.x2006.main.STTextTabAlignType;

/**
 * Converts DrawingML paragraph properties (a:pPr, a:lvlNpPr) into a Paragraph; each attribute or
 * element is applied only when set. The fields receive the values the way TextShape and
 * Paragraph.buildBulletRun read them: percentages go to the fields tested against -100, point
 * values to their fall-backs (space before: startAt / fontSize, space after: tabStop /
 * lineSpacing, line spacing: rightMargin / leftMargin), the left margin to spaceAfter, the
 * first line indent to firstLineIndent; bullet size in percent to leftIndent, in points to
 * bulletSize, following the text size to autoIndent; auto-numbering scheme and start to
 * bulletSymbol and bulletScale.
 */
public class ParagraphPropertiesConverter implements ContentSource
{
	private CTTextParagraphProperties props = null;

	public ParagraphPropertiesConverter(CTTextParagraphProperties props)
	{
		this.props = props;
	}

	public final Paragraph getContent()
	{
		Paragraph paragraph = new Paragraph();
		// Each property is applied only under its isSet test, so unset ones keep the Paragraph
		// defaults.
		if (props.isSetLvl())
			paragraph.setLevel(props.getLvl());
		if (props.isSetAlgn())
			paragraph.setAlignment(DrawingMlUtils.toZeroBasedIndexWithSix(props.getAlgn().intValue()));
		if (props.isSetBuFont())
			paragraph.setBulletFont(new TypefaceName(props.getBuFont().getTypeface()));
		if (props.isSetBuChar())
			paragraph.setBulletText(props.getBuChar().getChar());
		if (props.isSetBuAutoNum())
		{
			CTTextAutonumberBullet autoNum = props.getBuAutoNum();
			// numbering starts at 1 unless given
			paragraph.setBulletScale(autoNum.isSetStartAt() ? autoNum.getStartAt() : 1);
			paragraph.setBulletSymbol(DrawingMlUtils.autoNumberLabel(autoNum.getType().intValue()));
		}
		if (props.isSetBuClrTx())
			paragraph.setFollowTextColor(true);
		if (props.isSetBuClr())
		{
			// Only scheme and sRGB colours are read.
			CTColor color = props.getBuClr();
			ColorElement bulletColor = null;
			if (color.getSchemeClr() != null)
			{
				bulletColor = (ColorElement) new SchemeColorReader(color.getSchemeClr()).getContent();
			}
			else if (color.getSrgbClr() != null)
			{
				bulletColor = new ColorElement();
				bulletColor.setImageBytes(color.getSrgbClr().getVal());
			}
			if (bulletColor != null)
			{
				// An explicit colour clears the follow-text flag that buClrTx may have set above.
				// A colour of another kind leaves the flag as it was.
				paragraph.setFollowTextColor(false);
				paragraph.setBulletColor(bulletColor);
			}
		}
		if (props.isSetBuBlip())
			paragraph.setBulletPicture((PictureRef) new BlipBuilder(props.getBuBlip().getBlip()).getContent());
		if (props.isSetBuFontTx())
			paragraph.setBulletEnabled(true);
		// Percentages are in thousandths of a percent, and integer division truncates: 150000
		// gives 150.
		if (props.isSetBuSzPct())
			paragraph.setLeftIndent(props.getBuSzPct().getVal() / 1000);
		// Point sizes are in hundredths of a point: 1200 gives 12.
		if (props.isSetBuSzPts())
			paragraph.setBulletSize(props.getBuSzPts().getVal() / 100);
		if (props.isSetBuSzTx())
			paragraph.setAutoIndent(true);
		if (props.isSetBuNone())
			paragraph.setNoBullet(true);
		if (props.isSetLnSpc())
		{
			CTTextSpacing spacing = props.getLnSpc();
			// Points are checked first; the percent value is read only when no point value is set.
			if (spacing.isSetSpcPts())
				paragraph.setLeftMargin(spacing.getSpcPts().getVal() / 100);
			else if (spacing.isSetSpcPct())
				paragraph.setRightMargin(spacing.getSpcPct().getVal() / 1000);
		}
		if (props.isSetMarL())
			paragraph.setSpaceAfter((int) DrawingMlUtils.emuToPoints((long) props.getMarL()));
		if (props.isSetMarR())
			paragraph.setSpaceBefore((int) DrawingMlUtils.emuToPoints((long) props.getMarR()));
		if (props.isSetSpcBef())
		{
			CTTextSpacing spacing = props.getSpcBef();
			if (spacing.isSetSpcPts())
				paragraph.setFontSize(spacing.getSpcPts().getVal() / 100);
			else if (spacing.isSetSpcPct())
				paragraph.setStartAt(spacing.getSpcPct().getVal() / 1000);
		}
		if (props.isSetSpcAft())
		{
			CTTextSpacing spacing = props.getSpcAft();
			if (spacing.isSetSpcPts())
				paragraph.setLineSpacing(spacing.getSpcPts().getVal() / 100);
			else if (spacing.isSetSpcPct())
				paragraph.setTabStop(spacing.getSpcPct().getVal() / 1000);
		}
		if (props.isSetDefTabSz())
			paragraph.setIndent((int) DrawingMlUtils.emuToPoints((long) props.getDefTabSz()));
		if (props.isSetTabLst())
		{
			CTTextTabStop[] stops = props.getTabLst().getTabArray();
			if (stops != null && stops.length > 0)
			{
				com.melrolin.slides.TickMark[] marks = new com.melrolin.slides.TickMark[stops.length];
				for (int i = 0; i < stops.length; i++)
				{
					marks[i] = new com.melrolin.slides.TickMark(
							(int) DrawingMlUtils.emuToPoints((long) stops[i].getPos()),
							DrawingMlUtils.toZeroBasedIndex(stops[i].isSetAlgn() ? stops[i].getAlgn().intValue() : STTextTabAlignType.INT_L));
				}
				paragraph.setTabStops(marks);
			}
		}
		if (props.isSetIndent())
			paragraph.setFirstLineIndent((int) DrawingMlUtils.emuToPoints((long) props.getIndent()));
		// the default run properties of a list level style the runs (and bullet) of that level
		if (props.isSetDefRPr())
		{
			Object runProps = new TextCharacterPropsBuilder(props.getDefRPr()).getContent();
			// Any other result of the builder is dropped, and the bullet style stays unset.
			if (runProps instanceof TextRunProperties)
				paragraph.setBulletStyle((TextRunProperties) runProps);
		}
		return paragraph;
	}
}
