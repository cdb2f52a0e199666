package com.melrolin.poja.generalelmts;

/** The Interface GeometrySource.*/
public interface GeometrySource {

    /**
     * Gets the preset geometry.
     * @return the preset geometry
     */
    PresetGeometry getPresetGeometry();

    /**
     * Gets the composite shape.
     * @return the composite shape
     */
    CompositeShape getCompositeShape();

    /**
     * Gets the shape name.
     * @return the shape name
     */
    String getShapeName();
}
