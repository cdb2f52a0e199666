/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.melrolin.poja;

class PlaceholderRecord2 {
}
