package com.melrolin.ui;

/**
 * Declares no methods; a type implements it only to carry the marker type.
 */
public interface Marker {
}
