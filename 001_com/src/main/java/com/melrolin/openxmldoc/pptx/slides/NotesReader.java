package com.melrolin.openxmldoc.pptx.slides;

import com.melrolin.openxmldoc.ContentSource;
import com.melrolin.openxmldoc.pptx.PptxPackage;
import com.melrolin.poja.generalelmts.ParentAware;
import com.melrolin.poja.generalelmts.TextBody;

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
		// A null notes slide gives null, not an empty TextBody. The cast assumes fillSlide returns
		// the TextBody passed to it.
		TextBody slide = null;
		if (notesSlide != null) {
			TextBody model = new TextBody();
			slide = (TextBody) fillSlide(notesSlide.getCSld(), model);
		}
		
		return slide;
	}
}
