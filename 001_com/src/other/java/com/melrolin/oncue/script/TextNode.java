package com.melrolin.oncue.script;

/**
 * A node with a single line of text.
 */
abstract class TextNode
	extends Node
{
	private String text = "";

	TextNode()
	{
	}
	
	TextNode(String text)
	{
		setText(text);
	}

	/**
	 * getText
	 * 
	 * @return the tag content
	 */
	public final String getText()
	{
		return text;
	}

	@Override
	final boolean isText()
	{
		return true;
	}

	/**
	 * Replaces line breaks and vertical tabs with spaces.
	 * 
	 * @param contributor the text
    * @return the text on a single line
	 */
	private static String flatten(String contributor)
	{
	   return contributor.replace('\r', ' ').replace('\n', ' ')
	      .replace('\u000b', ' ');
	}
	
	/**
	 * @param newText the text, flattened to a single line
	 */
	public final void setText(String newText)
	{
		this.text = flatten(newText);
	}
}
