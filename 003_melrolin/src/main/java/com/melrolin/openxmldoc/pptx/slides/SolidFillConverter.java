/*
 * Wraps the color of a DrawingML solid fill in a ContentHolder. It picks one color converter by
 * the first color kind present, in the order scheme, sRGB, system, preset.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ColorChoice;
import com.melrolin.poja.generalelmts.ContentHolder;
import com.melrolin.poja.generalelmts.TreeNode;

import org.openxmlformats.schemas.drawingml.x2006.main.CTPresetColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSRgbColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSchemeColor;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSolidColorFillProperties;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSystemColor;

/**
 * A solid fill fills shapes or text with a single color.
 * 
 * 
 */
public class SolidFillConverter implements ContentSource {
	private CTSolidColorFillProperties solidFill=null;

	public SolidFillConverter(CTSolidColorFillProperties solidFill){
		super();
		this.solidFill=solidFill;
	}
	@Override
	public final TreeNode getContent(){
		ContentHolder holder=new ContentHolder();
		CTSRgbColor srgbColor=solidFill.getSrgbClr();
		CTSchemeColor schemeColor=solidFill.getSchemeClr();
		CTSystemColor systemColor=solidFill.getSysClr();
		CTPresetColor stdColor=solidFill.getPrstClr();
		
		ContentSource contentSource=null;
		
		// Only one color kind is converted. With both a scheme and an sRGB color present, for
		// example, the result is the scheme color.
		if(schemeColor!=null){
			contentSource=new SchemeColorBuilder(schemeColor);
		}else if(srgbColor!=null){
			contentSource=new SRgbColorConverter(srgbColor);	
		}else if(systemColor!=null){
			contentSource=new SystemColorConverter(systemColor);	
		}else if(stdColor!=null){
			contentSource=new PresetColorConverter(stdColor);	
		}
		
		// With no color present, or with a result that is not a ColorChoice, the holder comes back
		// empty rather than null.
		if(contentSource!=null){
			TreeNode tno=(TreeNode)contentSource.getContent();
			if(tno instanceof ColorChoice){
				holder.setContent((ColorChoice)tno);
			}
		}
				
		return holder;
	}
}
