/*
 * Turns a DrawingML color mapping into a new DocumentInfo on each getContent call, writing the
 * string form of each of the mapping's twelve slots (six accents, two backgrounds, two texts and
 * two hyperlink colors) into its own DocumentInfo field.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.DocumentInfo;
import com.melrolin.poja.generalelmts.ParentAware;

import org.openxmlformats.schemas.drawingml.x2006.main.CTColorMapping;

public class ColorMappingConverter implements ContentSource {

	/**
	 * Set only by the constructor and read without a null check, so a null mapping makes
	 * getContent throw.
	 */
	private CTColorMapping m_map=null;
	public ColorMappingConverter(CTColorMapping map)
	{
		m_map=map;
	}

	@Override
	public final ParentAware getContent()
	{
		DocumentInfo info=new DocumentInfo();
		info.setTitle(m_map.getAccent1().toString());
		info.setSubject(m_map.getAccent2().toString());
		info.setAuthor(m_map.getAccent3().toString());
		info.setKeywords(m_map.getAccent4().toString());
		info.setCreator(m_map.getAccent5().toString());
		info.setProducer(m_map.getAccent6().toString());
		info.setCreationDate(m_map.getBg1().toString());
		info.setCompany(m_map.getBg2().toString());
		info.setModificationDate(m_map.getTx1().toString());
		info.setManager(m_map.getTx2().toString());
		info.setVersion(m_map.getFolHlink().toString());
		info.setCategory(m_map.getHlink().toString());
		return info;
	}

}
