package com.melrolin.poja.testing;

/**
 * Tracker of the WMF pictures a conversion meets; SlideWriter keeps one in a field (left null)
 * and calls no member of it.
 */
public class WMFImageTracker {
}
