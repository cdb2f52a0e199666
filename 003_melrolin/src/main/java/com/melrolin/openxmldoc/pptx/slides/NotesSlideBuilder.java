/*
 * Builds a BodyTextSlide from a notes slide by passing its common slide data to
 * SlideBase.fillSlide, always shown on slide. A null notes slide makes getContent return null.
 */
package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.openxmldoc.pptx.PresentationPackage;
import com.melrolin.poja.generalelmts.TreeNode;
import com.melrolin.poja.generalelmts.BodyTextSlide;

import org.openxmlformats.schemas.presentationml.x2006.main.CTNotesSlide;

public class NotesSlideBuilder extends SlideBase implements ContentSource 
{
	private CTNotesSlide notesSlide = null;

	public NotesSlideBuilder(CTNotesSlide notesSlide, PresentationPackage pPres, String partName)
	{
		super(pPres,partName,true);
		this.notesSlide = notesSlide;
	}

	@Override
	public final TreeNode getContent() 
	{
		BodyTextSlide slide = null;
		if(notesSlide!=null)
		{
			slide = new BodyTextSlide();
			slide = (BodyTextSlide) fillSlide(notesSlide.getCSld(),slide);
		}
		return slide;
	}
}
