/*
 * A package-private class that declares no members at all.
 */
package com.melrolin.text;

class EmptyTextSentinel {
}
