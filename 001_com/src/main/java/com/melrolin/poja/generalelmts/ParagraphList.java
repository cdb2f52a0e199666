package com.melrolin.poja.generalelmts;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>
 * A list of paragraphs that can be searched by level.
 * </p>
 *
 */
public class ParagraphList extends PresentationElement {
	private ArrayList paragraphs = null;

	/**
	 * <p>
	 * Does nothing.
	 * </p>
	 */
	public final void reset() {
	}

	/**
	 * 
	 * <p>
	 * Add the paragraph to the paragraph list.
	 * </p>
	 * 
	 * @param paragraph
	 *            {@link Paragraph}
	 */
	public final void addParagraph(Paragraph paragraph) {
		// The list is created on the first add, so findByLevel on an empty list returns null.
		if (this.paragraphs == null) {
			this.paragraphs = new ArrayList();
		}

		this.paragraphs.add(paragraph);
		paragraph.setParent(this);
	}

	/**
	 * 
	 * <p>
	 * Search a paragraph by level.
	 * </p>
	 * 
	 * @param level
	 *            an integer.
	 * @return the first paragraph of that level, or null.
	 */
	public final Paragraph findByLevel(int level) {
		Paragraph found = null;
		if (this.paragraphs != null) {
			Iterator iterator = this.paragraphs.iterator();

			while (iterator.hasNext()) {
				Paragraph candidate;
				// Only the first paragraph with that level is returned, so duplicate levels after
				// it are never found.
				if ((candidate = (Paragraph) iterator.next()).getLevel() == level) {
					found = candidate;
					break;
				}
			}
		}
		return found;
	}
}
