package com.melrolin.poja.generalelmts;

/**
 * Marker that {@link AbstractShapeV4} declares; no caller uses it as a type (like the 5.0 model's empty Marker2).
 */
public interface StyleProvider {
}
