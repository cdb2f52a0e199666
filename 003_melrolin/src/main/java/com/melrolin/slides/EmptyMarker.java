/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.melrolin.slides;

class EmptyMarker {
}
