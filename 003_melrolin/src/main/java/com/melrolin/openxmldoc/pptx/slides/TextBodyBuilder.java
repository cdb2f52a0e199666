/*
 * Converts a DrawingML text body, or body properties alone, into a TextBody node. It first takes
 * the paragraphs and the optional list style (through ListStyleConverter). It then maps body
 * properties onto TextBody fields, converting insets from EMU to whole points and autofit values
 * by integer division. A preset text warp becomes a numeric code, and each paragraph is converted
 * by ParagraphConverter and appended in document order. Exactly one source is set by the chosen
 * constructor.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.ElementGroup;
import com.melrolin.poja.generalelmts.PropertyList;
import com.melrolin.poja.generalelmts.TextBody;
import com.melrolin.util.DrawingMlUtils;

import org.openxmlformats.schemas.drawingml.x2006.main.CTTextBody;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextBodyProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextNormalAutofit;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextParagraph;
import org.openxmlformats.schemas.drawingml.x2006.main.STTextVerticalType;
import org.openxmlformats.schemas.drawingml.x2006.main.STTextWrappingType;

public class TextBodyBuilder implements ContentSource 
{
	private CTTextBody textBody = null;
	private CTTextBodyProperties bodyProps = null;

	public TextBodyBuilder(CTTextBody textBody)
	{
		this.textBody = textBody;
	}
	public TextBodyBuilder(CTTextBodyProperties bodyProps)
	{
		this.bodyProps = bodyProps;
	}
	@Override
	public final TreeNode getContent() 
	{
		TextBody parsedTextBody = new TextBody();
		CTTextParagraph[] paragraphs = null;
		TreeNode animNode = null;


		if(textBody != null){

			paragraphs = textBody.getPArray();
			if(textBody.isSetLstStyle()){
				ListStyleConverter lstStyle = new ListStyleConverter(textBody.getLstStyle());

				PropertyList propList = (PropertyList) lstStyle.getContent();
				parsedTextBody.setStyles(propList);

			}

		}

		CTTextBodyProperties txBodyProperties; 

		// Built from body properties alone, textBody is null and no paragraphs are read. Built
		// from a text body, its bodyPr is used, so a null text body makes this line throw
		// NullPointerException.
		if(bodyProps == null) {
			txBodyProperties = textBody.getBodyPr();
		}else{
			txBodyProperties = bodyProps;
		}
		

	
		// Any vertical type other than horz, such as vert or eaVert, sets wrap; an unset type
		// (null) leaves the default.
		STTextVerticalType.Enum verticalType = txBodyProperties.getVert(); 
		if(verticalType != null && verticalType != STTextVerticalType.HORZ){
			parsedTextBody.setWrap(true);
		}
		if(txBodyProperties.isSetAnchor()){
			// The anchor enum is turned into an index by DrawingMlUtils.anchorIndex and stored
			// through setColumns.
			parsedTextBody.setColumns(DrawingMlUtils.anchorIndex(txBodyProperties.getAnchor()));
		}
		
		if(txBodyProperties.isSetWrap()){
			STTextWrappingType.Enum wrap = txBodyProperties.getWrap();

			boolean autoFit = true;
			
			// Only wrap "none" disables autofit; "square" keeps it true. Without a wrap attribute,
			// setAutoFit is not called at all.
			if(wrap.intValue() == STTextWrappingType.INT_NONE) {
				autoFit = false;
			}

			parsedTextBody.setAutoFit(autoFit);
		}

		// The int cast truncates the converted value, so a result of 7.2 points is stored as 7.
		if(txBodyProperties.isSetLIns()){
			parsedTextBody.setLeftInset((int) DrawingMlUtils.emuToPoints(txBodyProperties.getLIns()));
		}
		if(txBodyProperties.isSetRIns()){
			parsedTextBody.setRightInset((int) DrawingMlUtils.emuToPoints(txBodyProperties.getRIns()));
		}
		if(txBodyProperties.isSetBIns()){
			// The bottom inset is stored through setLineSpacing; the other three insets have their
			// own setters.
			parsedTextBody.setLineSpacing((int) DrawingMlUtils.emuToPoints(txBodyProperties.getBIns()));
		}
		if(txBodyProperties.isSetTIns()){
			parsedTextBody.setTopInset((int) DrawingMlUtils.emuToPoints(txBodyProperties.getTIns()));
		}


		if(txBodyProperties.isSetNormAutofit()) {
			CTTextNormalAutofit textNormAutofit = txBodyProperties.getNormAutofit();

			if(textNormAutofit.isSetFontScale()){
				// Integer division drops the remainder, so 62500 becomes 62 and any value below
				// 1000 becomes 0; the line reduction is handled the same way.
				parsedTextBody.setFontScale(textNormAutofit.getFontScale()/1000);
			}
			if(textNormAutofit.isSetLnSpcReduction()){
				parsedTextBody.setLineCount(textNormAutofit.getLnSpcReduction()/1000);
			}

		}

		if(txBodyProperties.getPrstTxWarp()!= null){

			// The warp preset's string name is passed to presetWarpIndex, and the code it returns
			// is stored as the vertical align.
			parsedTextBody.setVerticalAlign(presetWarpIndex(txBodyProperties.getPrstTxWarp().getPrst().toString()));

		}

		if(txBodyProperties.getScene3D()!=null){
			parsedTextBody.setScene3d(true);
		}
		if(paragraphs != null){
			// Paragraphs are appended in document order. A result that is not an ElementGroup is
			// skipped, and XmlException is rethrown unchecked.
			for(int index = 0; index < paragraphs.length; index++){
				ParagraphConverter paragraphConverter = new ParagraphConverter(paragraphs[index]);
				try {
					animNode = (TreeNode) paragraphConverter.getContent();
				} catch (org.apache.xmlbeans.XmlException e) {
					throw sneakyThrow(e);
				}
				if(animNode instanceof ElementGroup){
					parsedTextBody.addParagraph((ElementGroup) animNode);
				}
			}

		}
		return parsedTextBody;
	}
	// maps a preset text warp name to its shape type code, plain text when unknown
	private int presetWarpIndex(String preset){

		int transformCode = -1;
		if(preset.equalsIgnoreCase("textArchDown")){
			transformCode = 145;

		}else if(preset.equalsIgnoreCase("textArchDownPour")){
			transformCode = 149;

		}else if(preset.equalsIgnoreCase("textArchUp")){
			transformCode = 144;

		}else if(preset.equalsIgnoreCase("textArchUpPour")){
			transformCode = 148;

		}else if(preset.equalsIgnoreCase("textButton")){
			transformCode = 147;

		}else if(preset.equalsIgnoreCase("textButtonPour")){
			transformCode = 151;

		}else if(preset.equalsIgnoreCase("textCanDown")){
			transformCode = 175;

		}else if(preset.equalsIgnoreCase("textCanUp")){
			transformCode = 174;

		}else if(preset.equalsIgnoreCase("textCascadeDown")){
			transformCode = 155;

		}else if(preset.equalsIgnoreCase("textCascadeUp")){
			transformCode = 154;

		}else if(preset.equalsIgnoreCase("textChevron")){
			transformCode = 140;

		}else if(preset.equalsIgnoreCase("textChevronInverted")){
			transformCode = 141;

		}else if(preset.equalsIgnoreCase("textCircle")){
			transformCode = 146;

		}else if(preset.equalsIgnoreCase("textCirclePour")){
			transformCode = 150;

		}else if(preset.equalsIgnoreCase("textCurveDown")){
			transformCode = 153;

		}else if(preset.equalsIgnoreCase("textCurveUp")){
			transformCode = 152;

		}else if(preset.equalsIgnoreCase("textDeflate")){
			transformCode = 161;

		}else if(preset.equalsIgnoreCase("textDeflateBottom")){
			transformCode = 163;

		}else if(preset.equalsIgnoreCase("textDeflateInflate")){
			transformCode = 166;

		}else if(preset.equalsIgnoreCase("textDeflateInflateDeflate")){
			transformCode = 167;

		}else if(preset.equalsIgnoreCase("textDeflateTop")){
			transformCode = 165;

		}else if(preset.equalsIgnoreCase("textDoubleWave1")){
			transformCode = 158;

		}else if(preset.equalsIgnoreCase("textFadeDown")){
			transformCode = 171;

		}else if(preset.equalsIgnoreCase("textFadeLeft")){
			transformCode = 169;

		}else if(preset.equalsIgnoreCase("textFadeRight")){
			transformCode = 168;

		}else if(preset.equalsIgnoreCase("textFadeUp")){
			transformCode = 170;

		}else if(preset.equalsIgnoreCase("textInflate")){
			transformCode = 160;

		}else if(preset.equalsIgnoreCase("textInflateBottom")){
			transformCode = 162;

		}else if(preset.equalsIgnoreCase("textInflateTop")){
			transformCode = 164;

		}else if(preset.equalsIgnoreCase("textPlain")){
			transformCode = 136;

		}else if(preset.equalsIgnoreCase("textRingInside")){
			transformCode = 142;

		}else if(preset.equalsIgnoreCase("textRingOutside")){
			transformCode = 143;

		}else if(preset.equalsIgnoreCase("textSlantDown")){
			transformCode = 173;

		}else if(preset.equalsIgnoreCase("textSlantUp")){
			transformCode = 172;

		}else if(preset.equalsIgnoreCase("textStop")){
			transformCode = 137;

		}else if(preset.equalsIgnoreCase("textTriangle")){
			transformCode = 138;

		}else if(preset.equalsIgnoreCase("textTriangleInverted")){
			transformCode = 139;

		}else if(preset.equalsIgnoreCase("textWave1")){
			transformCode = 156;

		}else if(preset.equalsIgnoreCase("textWave2")){
			transformCode = 157;

		}else if(preset.equalsIgnoreCase("textWave4")){
			transformCode = 159;
		}else{
			transformCode = 136;
		}
		return transformCode;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
