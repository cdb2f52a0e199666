package com.melrolin.poja.generalelmts;

/**
 * A shape that has a theme style reference (ShapeStyle): the 5.0 SlideElement and the 4.0 PresetShape (whose
 * ShapeProperties2 bodies look their owning shape up by it when they merge, as the 4.0 ShapeProperties looked
 * up its PresetShape).
 */
public interface ShapeStyleSource {
	/**
	 * Each implementing shape returns its own ShapeStyle, which merging ShapeProperties2 bodies
	 * read.
	 */
	ShapeStyle createGeometry();
}
