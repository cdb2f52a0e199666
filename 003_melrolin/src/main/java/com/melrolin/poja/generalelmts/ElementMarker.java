/*
 * Marker interface with no members; implementing it only tags a type.
 */
package com.melrolin.poja.generalelmts;

public interface ElementMarker {
}
