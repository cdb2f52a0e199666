/*
 * Container record that adds nothing to ParentRecord's inherited behavior.
 */
package com.melrolin.poja;

public class DrawingContainer
    extends ParentRecord
{
}
