/* Stand-in for Jimi's image factory type (see JimiReader). */
package com.sun.jimi.core;

public interface JimiImageFactory {
}
