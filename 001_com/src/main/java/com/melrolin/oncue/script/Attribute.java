package com.melrolin.oncue.script;

/**
 * Holds the value of any tag the parser does not know. Only the value is flattened to one line;
 * the name is kept as given.
 */
public class Attribute
	extends TextNode
{
	private String name = "";

	/**
	 * @param name the attribute name
	 * @param value the attribute value
	 */
	Attribute(String name, String value)
	{
		super();
		setText(value);
		this.name = name;
	}

	/**
   * @return the attribute name
	 */
	public final String getName()
	{
		return this.name;
	}
}
