/* Stand-in for Jimi's decoder factory type (see JimiReader); the format comes from the bytes. */
package com.sun.jimi.core;

public interface JimiDecoderFactory {
}
