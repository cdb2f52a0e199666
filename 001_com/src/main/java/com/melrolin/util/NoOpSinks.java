package com.melrolin.util;

/**
 * Methods that accept a value and ignore it.
 */
public class NoOpSinks
{

	/**
	 * Discards both arguments; nothing is stored, printed or thrown.
	 */
	public static final void consumeText(Object source, String message)
	{
		/* Empty */
	}

	/**
	 * Discards both arguments, including NaN or infinite values.
	 */
	public static final void consumeValue(Object source, double value)
	{
		/*Empty*/
	}

}
