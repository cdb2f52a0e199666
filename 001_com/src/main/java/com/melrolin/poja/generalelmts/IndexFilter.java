package com.melrolin.poja.generalelmts;

/**
 * A slide filter of the slide builder (PresentationExporterV4.setFilter): a slide whose zero-based
 * index is not accepted is not printed. Implemented by the v4 PresentationConverter.
 */
public interface IndexFilter {
	/**
	 * Given the zero-based slide index; returning false leaves that slide out of the output.
	 */
	boolean accepts(int index);
}
