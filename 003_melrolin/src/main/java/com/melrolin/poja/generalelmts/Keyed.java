package com.melrolin.poja.generalelmts;

/**
 * No-op interface.
 */
public interface Keyed {
}
