package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.openxmldoc.pptx.PptxPackage;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.BodyTextSlide;

import org.openxmlformats.schemas.presentationml.x2006.main.CTNotesSlide;

/**
 * This class is used to build the notes text in the <code>notesSlide</code>.
 * 
 */
public class NotesReader extends BaseSlideConverter implements ContentSource {

	/** The underlying Microsoft notes slide view object. */
	private CTNotesSlide notesSlide = null;
	
	/**
	 * 
	 * @param notesSlide The Microsoft notes slide view object.
	 * @param pptx The containing package.
	 * @param source A string ID used to reference the slide view object.
	 */
	public NotesReader(CTNotesSlide notesSlide, PptxPackage pptx, String source) {
		super(pptx, source, true);
		
		this.notesSlide = notesSlide;
	}
	
	/* (non-Javadoc)
	 * @see com.melrolin.openxmldoc.ContentSource#getContent()
	 */
	public final ParentAware getContent() {		
		// A null notes slide gives null, not an empty BodyTextSlide. The cast assumes fillSlide returns
		// the BodyTextSlide passed to it.
		BodyTextSlide slide = null;
		if (notesSlide != null) {
			BodyTextSlide model = new BodyTextSlide();
			slide = (BodyTextSlide) fillSlide(notesSlide.getCSld(), model);
		}
		
		return slide;
	}
}
