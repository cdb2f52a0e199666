/*
 * Checked exception with no fields or constructors beyond the default one.
 */
package com.melrolin.slides;

public class SlideException extends Exception {}
