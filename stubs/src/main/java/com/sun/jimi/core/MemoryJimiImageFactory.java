/* Stand-in for Jimi's in-memory image factory (see JimiReader). */
package com.sun.jimi.core;

public class MemoryJimiImageFactory implements JimiImageFactory {
}
