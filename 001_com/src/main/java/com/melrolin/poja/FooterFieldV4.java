/*
 * Returns the footer text of the file loader found through the root container's next slide. It
 * returns an empty string when no loader is found, and it assumes the root record is a
 * PptFileContainer.
 */
package com.melrolin.poja;

public class FooterFieldV4 extends AbstractHeaderSizeReader {

	@Override
	public final String getLabel() {

		String label = "";

		HeadersFootersContainer fileLoader = ((PptFileContainer) getRootRecord()).getNextSlide().findFileLoader();

		if (fileLoader != null) {
			label = fileLoader.getFooterText();
		}

		return label;
	}
}
