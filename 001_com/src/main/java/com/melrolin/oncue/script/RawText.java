package com.melrolin.oncue.script;

/**
 * Text found outside of tags.
 */
class RawText
	extends Node
{
	private String value = "";
	
	RawText(String javatext)
	{
		// Stored without flattening, unlike TextNode, so line breaks in the value are kept.
		this.value = javatext;
	}

	/**
   * @return the text
	 */
	final String getValue()
	{
		return this.value;
	}
}
