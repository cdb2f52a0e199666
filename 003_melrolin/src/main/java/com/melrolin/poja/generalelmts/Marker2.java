/*
 * Declares no members, so implementing it only adds a type.
 */
package com.melrolin.poja.generalelmts;

public interface Marker2 {
}
