/*
 * An empty interface with no methods, so implementing it needs no code.
 */
package com.melrolin.poja;

public interface Marker
{

}
