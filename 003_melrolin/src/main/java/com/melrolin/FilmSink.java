/*
 * Declares an interface type with no members, so implementing it adds a type but no methods.
 */
package com.melrolin;

public interface FilmSink
{
}
