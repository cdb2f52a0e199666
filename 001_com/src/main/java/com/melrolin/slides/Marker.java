/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.melrolin.slides;

class Marker
{
}
