/*
 * Abstract base for effects that adds no members to Effect.
 */
package com.melrolin.animation;

public abstract class BaseEffect implements Effect
{
	public BaseEffect ()
	{
	}
}
