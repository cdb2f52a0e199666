/*
 * An empty package-private class; it declares no state or behavior.
 */
package com.melrolin.text;

class Placeholder
{
}
