/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package com.melrolin.ui;

public interface EncoderListener {
}
