/*
 * A GroupRecord subtype that adds no members and inherits all of its behaviour unchanged.
 */
package com.melrolin.poja;

public class PlainProfile
    extends GroupRecord
{
}
