/*
 * Declares an empty package-private class with no fields or behaviour.
 */
package com.melrolin.text;

class EmptyMarker {
};
