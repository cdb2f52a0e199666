/*
 * Checked exception that carries a message and, optionally, a cause.
 */
package com.melrolin.poja;

public class PojaException
    extends Exception
{
	private static final long serialVersionUID = 6680233409960424531L;

	public PojaException(String s)
    {
        super(s);
    }

    public PojaException(String s, Throwable cause)
    {
        super(s, cause);
    }
}
