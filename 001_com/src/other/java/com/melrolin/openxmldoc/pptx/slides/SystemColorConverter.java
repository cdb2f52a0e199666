/*
 * Wraps one sysClr element so that build() returns a new ColorElement with only its color set.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ColorElement;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.util.MathUtil;

import org.openxmlformats.schemas.drawingml.x2006.main.CTSystemColor;

/**
 * Resolves a sysClr element to a ColorElement through MathUtil.convertSystemColor; systemColor
 * must not be null.
 */
public class SystemColorConverter implements ContentSource
{
	private CTSystemColor systemColor = null;

	public SystemColorConverter(CTSystemColor systemColor)
	{
		this.systemColor = systemColor;
	}

	/**
	 * Each call makes a new ColorElement, so repeated calls never share one.
	 */
	public final ParentAware build()
	{
		ColorElement ce = new ColorElement();
		// getVal() is read here, not in the constructor, so a null systemColor fails only when
		// build() runs.
		ce.setColor(MathUtil.convertSystemColor(systemColor.getVal()));
		return ce;
	}
}
