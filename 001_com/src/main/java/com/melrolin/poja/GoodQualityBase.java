package com.melrolin.poja;

/**
 * Empty subclass of SlideV4.
 */
public class GoodQualityBase extends SlideV4 {

}
