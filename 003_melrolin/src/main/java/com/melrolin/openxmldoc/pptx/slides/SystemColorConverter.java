/*
 * Converts a DrawingML system colour into a ColorChoice, mapping its named value through
 * DrawingMlUtils and copying the first luminance offset and modulation entries.
 */
package com.melrolin.openxmldoc.pptx.slides;

import java.util.List;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.poja.generalelmts.ColorChoice;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.util.DrawingMlUtils;

import org.openxmlformats.schemas.drawingml.x2006.main.CTPercentage;
import org.openxmlformats.schemas.drawingml.x2006.main.CTSystemColor;

public class SystemColorConverter implements ContentSource
{
	private CTSystemColor systemColor = null;
	
	public SystemColorConverter(CTSystemColor systemColor)
	{
		this.systemColor = systemColor;
	}
	
	@Override
	public final TreeNode getContent()
	{
		ColorChoice color = new ColorChoice();
		color.setColor(DrawingMlUtils.systemColor(systemColor.getVal()));
		List<CTPercentage> includeLum = systemColor.getLumOffList();
		List<CTPercentage> lum = systemColor.getLumModList();
		
		// Only the first entry of each list is read: a null or empty list leaves that field unset,
		// and any further entries are ignored.
		if ((includeLum != null) && (includeLum.size() > 0))
		{
			color.setShade(includeLum.get(0).getVal());
		}
		if ((lum != null) && (lum.size() > 0))
		{
			color.setTint(lum.get(0).getVal());
		}
		return color;
	}

}
