package com.melrolin.oncue.script;

/**
 * A paragraph, written as a <p> tag. Elements that follow the tag are
 * added to the paragraph.
 */
public class Paragraph
   extends Block
{
	/**
	 * Creates an empty paragraph.
	 */
	Paragraph()
	{
		// A paragraph has no text of its own; its content is its child nodes.
		super("");
	}
}
