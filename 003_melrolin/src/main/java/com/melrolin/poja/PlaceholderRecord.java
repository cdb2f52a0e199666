/*
 * A Slide subclass that adds no members and inherits everything.
 */
package com.melrolin.poja;

public class PlaceholderRecord extends Slide {
}
