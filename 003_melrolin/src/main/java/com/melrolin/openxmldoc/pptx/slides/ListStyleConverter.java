/*
 * Flattens a DrawingML text list style into a PropertyList of TextProperties. Each defined level
 * from 1 to 9 is built by ParagraphPropsConverter and merged with the default paragraph
 * properties. Entries are added in level order with indent levels 0 to 8. The default set is added
 * as an entry of its own only when level 1 is absent.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.PropertyList;
import com.melrolin.poja.generalelmts.Renderable;
import com.melrolin.poja.generalelmts.TextProperties;

import org.openxmlformats.schemas.drawingml.x2006.main.CTTextListStyle;

/**
 * DrawingML model ListStyle corresponds to POJA Drawingml PropertyList
 * 
 *
 */
public class ListStyleConverter implements ContentSource {
	private CTTextListStyle listStyle=null;
/**
 * 
 * @param listStyle list style to convert
 */
	public ListStyleConverter(CTTextListStyle listStyle){
		super();
		this.listStyle=listStyle;
	}

	@Override
	public final Renderable getContent(){
		PropertyList rc=new PropertyList();
		ParagraphPropsConverter tpCsr;
		TextProperties tp;
		// tpd holds the default paragraph properties, or null when defPPr is absent; every level
		// merges from it, so mergeFrom receives null in that case.
		TextProperties tpd=null;
		if(listStyle.isSetDefPPr()){
			tpCsr = (new ParagraphPropsConverter(listStyle.getDefPPr()));
			tp	= (TextProperties) tpCsr.getContent();
			tpd=tp;
		}
		
		// Level 1 gets indent 0. When level 1 is absent but defaults exist, the defaults take its
		// place with no indent level set. For example, a style with only defPPr and lvl2PPr yields
		// two entries: the defaults, then level 2 at indent 1.
		if(listStyle.isSetLvl1PPr()){
			tpCsr = (new ParagraphPropsConverter(listStyle.getLvl1PPr()));
			tp	= (TextProperties) tpCsr.getContent();
			tp.mergeFrom(tpd); //basic property set
			tp.setIndentLevel(0);
			rc.addProperty(tp);
		}else if(tpd!=null){
			rc.addProperty(tpd);
		}
		// Each block from here repeats the same steps with an indent one less than the level
		// number. A missing level is skipped, so a position in the list need not match a level.
		if(listStyle.isSetLvl2PPr()){
			tpCsr = (new ParagraphPropsConverter(listStyle.getLvl2PPr()));
			tp	= (TextProperties) tpCsr.getContent();
			tp.mergeFrom(tpd); //basic property set
			tp.setIndentLevel(1);
			rc.addProperty(tp);
		}
		if(listStyle.isSetLvl3PPr()){
			tpCsr = (new ParagraphPropsConverter(listStyle.getLvl3PPr()));
			tp	= (TextProperties) tpCsr.getContent();
			tp.mergeFrom(tpd); //basic property set
			tp.setIndentLevel(2);
			rc.addProperty(tp);
		}
		if(listStyle.isSetLvl4PPr()){
			tpCsr = (new ParagraphPropsConverter(listStyle.getLvl4PPr()));
			tp	= (TextProperties) tpCsr.getContent();
			tp.mergeFrom(tpd); //basic property set
			tp.setIndentLevel(3);
			rc.addProperty(tp);
		}
		if(listStyle.isSetLvl5PPr()){
			tpCsr = (new ParagraphPropsConverter(listStyle.getLvl5PPr()));
			tp	= (TextProperties) tpCsr.getContent();
			tp.mergeFrom(tpd); //basic property set
			tp.setIndentLevel(4);
			rc.addProperty(tp);
		}
		if(listStyle.isSetLvl6PPr()){
			tpCsr = (new ParagraphPropsConverter(listStyle.getLvl6PPr()));
			tp	= (TextProperties) tpCsr.getContent();
			tp.mergeFrom(tpd); //basic property set
			tp.setIndentLevel(5);
			rc.addProperty(tp);
		}
		if(listStyle.isSetLvl7PPr()){
			tpCsr = (new ParagraphPropsConverter(listStyle.getLvl7PPr()));
			tp	= (TextProperties) tpCsr.getContent();
			tp.mergeFrom(tpd); //basic property set
			tp.setIndentLevel(6);
			rc.addProperty(tp);
		}
		if(listStyle.isSetLvl8PPr()){
			tpCsr = (new ParagraphPropsConverter(listStyle.getLvl8PPr()));
			tp	= (TextProperties) tpCsr.getContent();
			tp.mergeFrom(tpd); //basic property set
			tp.setIndentLevel(7);
			rc.addProperty(tp);
		}
		if(listStyle.isSetLvl9PPr()){
			tpCsr = (new ParagraphPropsConverter(listStyle.getLvl9PPr()));
			tp	= (TextProperties) tpCsr.getContent();
			tp.mergeFrom(tpd); //basic property set
			tp.setIndentLevel(8);
			rc.addProperty(tp);
		}
		
		return rc;
	}
}
