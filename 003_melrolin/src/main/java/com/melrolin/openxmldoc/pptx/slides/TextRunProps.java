/*
 * Maps DrawingML run character properties onto a RunProperties object. Most properties present in
 * the source are converted and stored together with a matching set flag, so consumers can tell
 * explicit values from ones left untouched. Solid fills and hyperlinks go to SolidFillConverter
 * and HyperlinkConverter. Blip and gradient fills, the line and the effect list go through the
 * inherited PropertyConverter helpers.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ColoredElement;
import com.melrolin.poja.generalelmts.ContentHolder;
import com.melrolin.poja.generalelmts.ElementData;
import com.melrolin.poja.generalelmts.GradientFill;
import com.melrolin.poja.generalelmts.Hyperlink;
import com.melrolin.poja.generalelmts.ImageElement;
import com.melrolin.poja.generalelmts.LineStyle;
import com.melrolin.poja.generalelmts.RunProperties;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.TypefaceName;
import com.melrolin.util.DrawingMlUtils;

import org.openxmlformats.schemas.drawingml.x2006.main.CTHyperlink;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSolidColorFillProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextCharacterProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.STTextCapsType;

/**
 * Bridge OpenXML Text properties for a run [data source] with the POJA textproperties
 * model [data destination].
 * 
 */
public class TextRunProps extends PropertyConverter implements ContentSource {
	private CTTextCharacterProperties textProps = null;
	
	/**
	 * 
	 * @param textProps text template to be converted
	 */
	public TextRunProps(CTTextCharacterProperties textProps) {
		super();
		this.textProps = textProps;
	}
	
    /**
     * Populate the POJA model's property list for a run.
     * 
     * @return  RunProperties instance
     */
	@Override
	public final TreeNode getContent() {
		RunProperties result = new RunProperties();
		Integer stackedValue;
		if (textProps.isSetSz()) {
			// The size attribute is in hundredths of a point and goes through hundredthsToUnits
			// before it is boxed and stored.
			stackedValue = Integer.valueOf(DrawingMlUtils.hundredthsToUnits(textProps.getSz()));
			result.setFontSize(stackedValue);
			result.setFontSizeSet(true);
		}
		
		if (textProps.isSetBaseline()) {
			int bl = textProps.getBaseline();
	
			/* 
			 * convert to percent  */
			result.setBaseline(Integer.valueOf(bl/1000));
			result.setBaselineSet(true);
		}
		
		CTSolidColorFillProperties fp = textProps.getSolidFill();
		if(fp!=null){
			SolidFillConverter sfc=new SolidFillConverter(fp);
			TreeNode tno=sfc.getContent();
			// SolidFillConverter always returns a ContentHolder, even when there is no color, so
			// any solidFill element sets the fill flag.
			if(tno instanceof ContentHolder){
				result.setFill((ContentHolder)tno);
				result.setFillSet(true);
			}
		}
		
		if (textProps.isSetSpc()) {
			result.setSpacing(Integer.valueOf(textProps.getSpc()));
			result.setSpacingSet(true);
		}
		if (textProps.getStrike() != null) {
			result.setFontFamily(textProps.getStrike().toString());
			result.setFontFamilySet(true);
		}
		if (textProps.isSetB()) {
			result.setBold(Boolean.valueOf(textProps.getB()));
			result.setBoldSet(true);
		}
		if (textProps.isSetI()) {
			result.setItalic(Boolean.valueOf(textProps.getI()));
			result.setItalicSet(true);
		}
		if (textProps.getLatin() != null) {
			result.setLatinFont(new TypefaceName(textProps.getLatin().getTypeface()));
			result.setLatinFontSet(true);
		}
		if (textProps.getCs() != null) {
			// The complex-script typeface is stored as the ASCII font, and unlike the other fonts
			// no set flag is raised for it.
			result.setAsciiFont(new TypefaceName(textProps.getCs().getTypeface()));
			
		}
		if (textProps.getEa() != null) {
			result.setEastAsiaFont(new TypefaceName(textProps.getEa().getTypeface()));
			result.setEastAsiaFontSet(true);
		}
		if (textProps.isSetSym()) {
			result.setSymbolFont(new TypefaceName(textProps.getSym().getTypeface()));
			result.setSymbolFontSet(true);
		}
		if (textProps.getU() != null) {
			result.setUnderline(textProps.getU().toString());
			result.setUnderlineSet(true);
		}
		STTextCapsType.Enum stc = textProps.getCap();
		if (stc != null) {
			// capsTypeIndex turns the caps enum into an index, which is stored through
			// setAlignment.
			result.setAlignment(DrawingMlUtils.capsTypeIndex(stc));
			result.setAlignmentSet(true);
		}
		if (textProps.getNormalizeH()) {
			result.setAutoFit(Boolean.valueOf(true));
			result.setCapsSet(true);
		}
		// convertBlipFill receives null when the run has no blip fill, and only a non-null result
		// is stored.
		ElementData ed=convertBlipFill(textProps.getBlipFill());
			if(ed!=null){
				result.setElementData(ed);
				result.setElementDataSet(true);
			}
			
		if(textProps.getEffectDag() != null)
		{
		
		}
		if(textProps.getExtLst() != null)
		{
		
		}

		
		GradientFill gradFill = convertGradientFill(textProps.getGradFill());
		if (gradFill != null) {
			result.setGradient(gradFill);
			result.setGradientSet(true);
			// The gradient's tint becomes the fill kind; a noFill element further down overrides
			// it with -1.
			result.setFillKind(gradFill.getTint());
			result.setSmallCapsSet(true);
		}
		if(textProps.getGrpFill() != null)
		{
		
			result.setDirty(true);
			result.setKerningSet(true);

		}
		
		LineStyle line = convertLine(textProps.getLn());
		
		if(line != null) {
			result.setLineStyle(line);
			result.setLineStyleSet(true);
		}
		
		// cleared is written on every call: true with noFill, false otherwise, whatever an earlier
		// value was.
		if(textProps.getNoFill() != null)
		{
		
		
			result.setCleared(true);
			result.setLanguageSet(true);
			result.setFillKind(-1);
		}
		else{
			result.setCleared(false);
		}
		if(textProps.getPattFill() != null)
		{
			
		}
		
		// The effect list is converted to an ImageElement and stored as the body properties when
		// the result is non-null.
		ImageElement imgEff=convertEffectList(textProps.getEffectLst());
		
		if(imgEff != null)
		{
			
			
			result.setBodyProperties(imgEff);
			result.setBodyPropertiesSet(true);

		}
		CTHyperlink hl = textProps.getHlinkClick();
		
		if(hl != null) {
			HyperlinkConverter hlc=new HyperlinkConverter(hl);
		
			
			// The cast requires the hyperlink converter to produce a Hyperlink, which is wrapped
			// in a ColoredElement.
			ColoredElement ce=new ColoredElement((Hyperlink)hlc.getContent());
			result.setColorElement(ce);
			result.setColorElementSet(true);
			
		}
		
		return result;
	}
}
