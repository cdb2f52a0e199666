package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.Paragraph;
import com.melrolin.poja.generalelmts.ParagraphList;

import org.openxmlformats.schemas.drawingml.x2006.main.CTTextListStyle;

/**
 * Turns a DrawingML lstStyle into a ParagraphList holding at most one Paragraph per defined level.
 */
public class TextListStyleConverter implements ContentSource
{
	private CTTextListStyle textListStyle = null;

	public TextListStyleConverter(CTTextListStyle textListStyle)
	{
		this.textListStyle = textListStyle;
	}

	/**
	 * textListStyle must not be null; it is read without a check.
	 */
	public final ParentAware getContent()
	{
		ParagraphList pl = new ParagraphList();
		Paragraph p = null, p1 = null;
		// p holds the defPPr defaults and stays null when they are absent, so every copyFrom(p)
		// below receives null in that case.
		if (textListStyle.isSetDefPPr()) {
			ParagraphPropertiesConverter ppListStyleConverter = new ParagraphPropertiesConverter(textListStyle.getDefPPr());
			p = ppListStyleConverter.getContent();
		}
		// Levels are added in order 1 to 9 and stored zero-based, so lvl1pPr becomes level 0 and
		// lvl9pPr becomes level 8.
		if (textListStyle.isSetLvl1PPr()) {
			ParagraphPropertiesConverter ppListStyleConverter = new ParagraphPropertiesConverter(textListStyle.getLvl1PPr());
			p1 = ppListStyleConverter.getContent();
            //Some attributes of the 0th level may be present in the defaults, in which case, copy them into this level.
			p1.copyFrom(p);
			p1.setLevel(0);
			pl.addParagraph(p1);
		}
		else if(p != null) { // For handling the attributes set for all the levels
			// The defaults paragraph is added on its own only when there is no level 1 entry, and
			// it keeps whatever level it was built with.
			pl.addParagraph(p);
		}
		// Levels are independent: a missing lvl2pPr does not stop lvl3pPr and later levels from
		// being read.
		if (textListStyle.isSetLvl2PPr()) {
			ParagraphPropertiesConverter ppListStyleConverter = new ParagraphPropertiesConverter(textListStyle.getLvl2PPr());
			p1 = ppListStyleConverter.getContent();
            //Some attributes of this level may be present in the defaults, in which case, copy them into this level.
			p1.copyFrom(p);
			p1.setLevel(1);
			pl.addParagraph(p1);
		}
		if (textListStyle.isSetLvl3PPr()) {
			ParagraphPropertiesConverter ppListStyleConverter = new ParagraphPropertiesConverter(textListStyle.getLvl3PPr());
			p1 = ppListStyleConverter.getContent();
			//Some attributes of this level may be present in the defaults, in which case, copy them into this level.
			p1.copyFrom(p);
			p1.setLevel(2);
			pl.addParagraph(p1);
		}
		if (textListStyle.isSetLvl4PPr()) {
			ParagraphPropertiesConverter ppListStyleConverter = new ParagraphPropertiesConverter(textListStyle.getLvl4PPr());
			p1 = ppListStyleConverter.getContent();
			//Some attributes of this level may be present in the defaults, in which case, copy them into this level.
			p1.copyFrom(p);
			p1.setLevel(3);
			pl.addParagraph(p1);
		}
		if (textListStyle.isSetLvl5PPr()) {
			ParagraphPropertiesConverter ppListStyleConverter = new ParagraphPropertiesConverter(textListStyle.getLvl5PPr());
			p1 = ppListStyleConverter.getContent();
			//Some attributes of this level may be present in the defaults, in which case, copy them into this level.
			p1.copyFrom(p);
			p1.setLevel(4);
			pl.addParagraph(p1);
		}
		if (textListStyle.isSetLvl6PPr()) {
			ParagraphPropertiesConverter ppListStyleConverter = new ParagraphPropertiesConverter(textListStyle.getLvl6PPr());
			p1 = ppListStyleConverter.getContent();
			//Some attributes of this level may be present in the defaults, in which case, copy them into this level.
			p1.copyFrom(p);
			p1.setLevel(5);
			pl.addParagraph(p1);
		}
		if (textListStyle.isSetLvl7PPr()) {
			ParagraphPropertiesConverter ppListStyleConverter = new ParagraphPropertiesConverter(textListStyle.getLvl7PPr());
			p1 = ppListStyleConverter.getContent();
			//Some attributes of this level may be present in the defaults, in which case, copy them into this level.
			p1.copyFrom(p);
			p1.setLevel(6);
			pl.addParagraph(p1);
		}
		if (textListStyle.isSetLvl8PPr()) {
			ParagraphPropertiesConverter ppListStyleConverter = new ParagraphPropertiesConverter(textListStyle.getLvl8PPr());
			p1 = ppListStyleConverter.getContent();
			//Some attributes of this level may be present in the defaults, in which case, copy them into this level.
			p1.copyFrom(p);
			p1.setLevel(7);
			pl.addParagraph(p1);
		}
		if (textListStyle.isSetLvl9PPr()) {
			ParagraphPropertiesConverter ppListStyleConverter = new ParagraphPropertiesConverter(textListStyle.getLvl9PPr());
			p1 = ppListStyleConverter.getContent();
			//Some attributes of this level may be present in the defaults, in which case, copy them into this level.
			p1.copyFrom(p);
			p1.setLevel(8);
			pl.addParagraph(p1);
		}
		return pl;
	}//build
}
