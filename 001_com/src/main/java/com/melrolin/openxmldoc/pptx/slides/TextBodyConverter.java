/*
 * Converts a DrawingML text body, or a set of body properties alone, into a TextShape. The body
 * properties set the autofit, column count, wrap and inset fields. A list style becomes per-level
 * paragraph properties, and a preset warp name is turned into a number. Each paragraph goes
 * through this package's TextParagraph converter and is appended in document order. Each
 * constructor sets only one of the two fields, and getContent prefers explicit properties over the
 * body's own.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.ParagraphList;
import com.melrolin.poja.generalelmts.TextParagraph;
import com.melrolin.poja.generalelmts.TextShape;
import com.melrolin.util.DrawingMlUtils;

import org.openxmlformats.schemas.drawingml.x2006.main.CTTextBody;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextBodyProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextParagraph;
import org.openxmlformats.schemas.drawingml.x2006.main.STTextVerticalType;
import org.openxmlformats.schemas.drawingml.x2006.main.STTextWrappingType;

public class TextBodyConverter implements ContentSource {

	/**
	 * Exactly one of these two fields is non-null after construction, depending on which
	 * constructor was used.
	 */
	private CTTextBody m_body=null;
	private CTTextBodyProperties m_bodyPr=null;
	public TextBodyConverter(CTTextBody body)
	{
		m_body=body;
	}
	public TextBodyConverter(CTTextBodyProperties bodyPr)
	{
		m_bodyPr=bodyPr;
	}

	@Override
	public final ParentAware getContent()
	{
		TextShape text=new TextShape();
		TextParagraph para=null;
		STTextVerticalType.Enum vertical; 
		STTextWrappingType.Enum wrap;
		CTTextParagraph[] p=null;
		CTTextBodyProperties bodyPr=null;
		ParentAware temp=null;

		// When built from properties alone there is no body, so p stays null and the returned
		// shape has no paragraphs.
		if(m_body != null)
			p=m_body.getPArray();
		// Explicit properties win; otherwise they come from the body, so at least one of the two
		// fields must be non-null or this line throws.
		bodyPr=(m_bodyPr==null)?m_body.getBodyPr():m_bodyPr;
		// Attributes
		vertical=bodyPr.getVert();
		// Any vertical type other than horizontal turns autofit on; an absent vert attribute
		// leaves it unset.
		if(vertical != null && vertical!=STTextVerticalType.HORZ)
			text.setAutoFit(true);
		if(bodyPr.isSetAnchor())
			text.setColumnCount(DrawingMlUtils.anchorIndex(bodyPr.getAnchor()));
		if(bodyPr.isSetWrap())
		{
			wrap=bodyPr.getWrap();
			// In the XMLBeans enum for this type, intValue 1 is the "none" value, which turns
			// wrapping off; any other value turns it on.
			text.setWrapText(wrap.intValue()==1?false:true);
		}
		if(bodyPr.isSetLIns())
			text.setInsetLeft((float)(int)DrawingMlUtils.emuToPoints((long)bodyPr.getLIns()));
		if(bodyPr.isSetRIns())
			text.setInsetRight((float)(int)DrawingMlUtils.emuToPoints((long)bodyPr.getRIns()));
		if(bodyPr.isSetBIns())
			text.setInsetBottom((float)(int)DrawingMlUtils.emuToPoints((long)bodyPr.getBIns()));
		if(bodyPr.isSetTIns())
			text.setInsetTop((float)(int)DrawingMlUtils.emuToPoints((long)bodyPr.getTIns()));

		// A list style can only come from a body, so the properties-only constructor never sets
		// level properties.
		if(m_body != null && m_body.isSetLstStyle())
			text.setLevelProps((ParagraphList)new TextListStyleConverter(m_body.getLstStyle()).getContent());
		if(bodyPr.getPrstTxWarp()!=null)
			text.setOpacity(warpPreset(bodyPr.getPrstTxWarp().getPrst().toString()));
		if(p!=null)
			for(int i=0; i<p.length; i++)
			{
				// The fully qualified name picks this package's paragraph converter over the
				// imported TextParagraph type; any result that is not that type is skipped.
				temp=new com.melrolin.openxmldoc.pptx.slides.TextParagraph(p[i]).getContent();
				if(temp instanceof TextParagraph)
				{
					para=(TextParagraph)temp;
					text.addParagraph(para);
				}
			}
		return text;
	}

	// Maps a preset text warp name to its shape type number; unknown names map to the plain type.
	private int warpPreset(String type)
	{
		// Names are compared ignoring case, and anything unmatched keeps the starting value, the
		// same as textPlain. For example, "TEXTWAVE1" matches textWave1 and yields 156, while
		// "foo" yields 136.
		int ret=136;
		if(type.equalsIgnoreCase("textArchDown"))
			ret=145;
		else if(type.equalsIgnoreCase("textArchDownPour"))
			ret=149;
		else if(type.equalsIgnoreCase("textArchUp"))
			ret=144;
		else if(type.equalsIgnoreCase("textArchUpPour"))
			ret=148;
		else if(type.equalsIgnoreCase("textButton"))
			ret=147;
		else if(type.equalsIgnoreCase("textButtonPour"))
			ret=151;
		else if(type.equalsIgnoreCase("textCanDown"))
			ret=175;
		else if(type.equalsIgnoreCase("textCanUp"))
			ret=174;
		else if(type.equalsIgnoreCase("textCascadeDown"))
			ret=155;
		else if(type.equalsIgnoreCase("textCascadeUp"))
			ret=154;
		else if(type.equalsIgnoreCase("textChevron"))
			ret=140;
		else if(type.equalsIgnoreCase("textChevronInverted"))
			ret=141;
		else if(type.equalsIgnoreCase("textCircle"))
			ret=146;
		else if(type.equalsIgnoreCase("textCirclePour"))
			ret=150;
		else if(type.equalsIgnoreCase("textCurveDown"))
			ret=153;
		else if(type.equalsIgnoreCase("textCurveUp"))
			ret=152;
		else if(type.equalsIgnoreCase("textDeflate"))
			ret=161;
		else if(type.equalsIgnoreCase("textDeflateBottom"))
			ret=163;
		else if(type.equalsIgnoreCase("textDeflateInflate"))
			ret=166;
		else if(type.equalsIgnoreCase("textDeflateInflateDeflate"))
			ret=167;
		else if(type.equalsIgnoreCase("textDeflateTop"))
			ret=165;
		else if(type.equalsIgnoreCase("textDoubleWave1"))
			ret=158;
		else if(type.equalsIgnoreCase("textFadeDown"))
			ret=171;
		else if(type.equalsIgnoreCase("textFadeLeft"))
			ret=169;
		else if(type.equalsIgnoreCase("textFadeRight"))
			ret=168;
		else if(type.equalsIgnoreCase("textFadeUp"))
			ret=170;
		else if(type.equalsIgnoreCase("textInflate"))
			ret=160;
		else if(type.equalsIgnoreCase("textInflateBottom"))
			ret=162;
		else if(type.equalsIgnoreCase("textInflateTop"))
			ret=164;
		else if(type.equalsIgnoreCase("textPlain"))
			ret=136;
		else if(type.equalsIgnoreCase("textRingInside"))
			ret=142;
		else if(type.equalsIgnoreCase("textRingOutside"))
			ret=143;
		else if(type.equalsIgnoreCase("textSlantDown"))
			ret=173;
		else if(type.equalsIgnoreCase("textSlantUp"))
			ret=172;
		else if(type.equalsIgnoreCase("textStop"))
			ret=137;
		else if(type.equalsIgnoreCase("textTriangle"))
			ret=138;
		else if(type.equalsIgnoreCase("textTriangleInverted"))
			ret=139;
		else if(type.equalsIgnoreCase("textWave1"))
			ret=156;
		else if(type.equalsIgnoreCase("textWave2"))
			ret=157;
		else if(type.equalsIgnoreCase("textWave4"))
			ret=159;

		return ret;
	}
	
}
