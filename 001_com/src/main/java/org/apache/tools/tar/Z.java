/*
 * Declares an empty interface in the tar package with no methods or constants.
 */
package org.apache.tools.tar;

public interface Z {}
