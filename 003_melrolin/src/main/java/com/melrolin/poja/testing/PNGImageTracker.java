package com.melrolin.poja.testing;

/**
 * Tracker of the PNG pictures a conversion meets; SlideWriter keeps one in a field (left null)
 * and calls no member of it.
 */
public class PNGImageTracker {
}
